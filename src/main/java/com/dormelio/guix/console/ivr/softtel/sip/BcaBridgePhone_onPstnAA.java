/*
 * Bridge phone for a PSTN number that uses the base link-and-wait flow unchanged. It wraps the
 * number and calling number in a PstnBindInfo and prompts the user to answer the ringing phone or
 * set it to auto-answer.
 */
package com.dormelio.guix.console.ivr.softtel.sip;

import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;

public class BcaBridgePhone_onPstnAA extends BcaBridgePhone{	
	final PstnBindInfo remotePhone;

	public BcaBridgePhone_onPstnAA(BcaSoftTelTool stelTool, String remotePhone,String callingNumber,boolean processBarEnable) {
		super(stelTool, processBarEnable);
		this.remotePhone=new PstnBindInfo(remotePhone,callingNumber);
	}
	
	@Override
	protected String getLinkTipText() {
		String s=String.format("<%s>连接sip电话<%s>....听见sip电话铃响请应答，或将sip电话设置为AA模式。",
				loginId,remotePhone);
		return s;
	}

	@Override
	public I_RemotePhoneBindInfo getRemotePhoneBindInfo() {
		return remotePhone;
	}
}
