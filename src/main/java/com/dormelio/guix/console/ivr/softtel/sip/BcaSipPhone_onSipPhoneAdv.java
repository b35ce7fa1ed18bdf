/*
 * SIP phone that binds directly without waiting for a ring. linkToRemotePhone allocates an agent
 * SIP channel with one API call, and unlinkToRemotePhone frees it. Both calls are keyed by loginId
 * and the SIP agent binding, and the prompt names the binding's user name.
 */
package com.dormelio.guix.console.ivr.softtel.sip;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.agent.ivr.rt.SipAgentBindingInfo;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.pub.tools.ProgressbarWindow;
import com.dormelio.pub.tools.Toolfunc;

public class BcaSipPhone_onSipPhoneAdv extends BcaBridgePhone{
	//SIP Phone
	private SipAgentBindingInfo sipAgentBindingInfo;

	
	public BcaSipPhone_onSipPhoneAdv(BcaSoftTelTool stelTool,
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
	
	@Override
	public Ret linkToRemotePhone(String loginProcessSerial)
	{
		String s=getLinkTipText();

		//hint
		ProgressbarWindow bar = processBarEnable?new ProgressbarWindow(s, null):null;
		if(processBarEnable)
		{
			bar.setMaximum(380);
			bar.setVisible(true);
			bar.setAlwaysOnTop(true);
			bar.setValue(0);
		}
		
		try {
			BcaCmsClientApi api = stelTool.api;
			Ret r=new Ret();
			I_RemotePhoneBindInfo binfo=getRemotePhoneBindInfo();
			// The returned channel is stored directly as dynSipBridgeChannel, so waitDynSipChannel
			// and onRegSipBridge play no part here. Success or failure is only what allocAgentSip
			// writes into r.
			dynSipBridgeChannel=api.allocAgentSip(loginId, binfo,r);//没有必要等响铃，直接就是要绑定
			return r;
		 
		}  catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ ex.getMessage(), ex);
			return Ret.getFailureRet(ex.toString());
		} finally
		{
			if(processBarEnable)
				bar.close();
		}
	}


	@Override
	public Ret unlinkToRemotePhone(String cause)
	{
		BcaCmsClientApi api = stelTool.api;
		// Frees the channel rather than unlinking it, pairing with allocAgentSip above; the base
		// unlinkSipToPhone path is not used.
		return api.freeAgentSip(loginId,getRemotePhoneBindInfo(),cause);
	}
}
