/*
 * SIP phone bridged through the base link-and-wait flow. It supplies the SIP agent binding as bind
 * info, with a prompt naming the binding's user name that asks the user to answer the ringing SIP
 * phone or set it to auto-answer.
 */
package com.dormelio.guix.console.ivr.softtel.sip;

import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.agent.ivr.rt.SipAgentBindingInfo;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;

public class BcaSipPhone_onSipPhoneAA extends BcaBridgePhone {
	private SipAgentBindingInfo sipAgentBindingInfo;

	
	public BcaSipPhone_onSipPhoneAA(BcaSoftTelTool stelTool,
			SipAgentBindingInfo binfo,boolean processBarEnable) {
		super(stelTool,processBarEnable);
		this.sipAgentBindingInfo=binfo;
	}

	@Override
	protected String getLinkTipText() {
		String s=String.format("<%s>连接sip电话<%s>....听见sip电话铃响请应答，或将sip电话设置为AA模式。",
				loginId,sipAgentBindingInfo.getUserName());
		return s;
	}

	@Override
	public I_RemotePhoneBindInfo getRemotePhoneBindInfo() {
		return sipAgentBindingInfo;
	}

}
