/*
 * Bridge phone for a PSTN agent that allocates an agent SIP channel through the API in one call
 * instead of linking and then waiting. The bind info is a PstnBindInfo built from the number and
 * calling number. Unlinking frees that allocation using the same bind info.
 */
package com.dormelio.guix.console.ivr.softtel.sip;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.pub.tools.ProgressbarWindow;
import com.dormelio.pub.tools.Toolfunc;

public class BcaBridgePhone_onPstnAdv extends BcaBridgePhone{	
	final PstnBindInfo remotePhone;

	public BcaBridgePhone_onPstnAdv(BcaSoftTelTool stelTool, String remotePhone,String callingNumber,boolean processBarEnable) {
		super(stelTool, processBarEnable);
		this.remotePhone=new PstnBindInfo(remotePhone,callingNumber);
	}
	
	@Override
	protected String getLinkTipText() {
		String s=String.format("<%s>连接pstn座席<%s>....听见电话铃响请应答，或将电话设置为AA模式。",
				loginId,remotePhone);
		return s;
	}
	@Override
	public I_RemotePhoneBindInfo getRemotePhoneBindInfo() {
		return remotePhone;
	}



	@Override
	public Ret linkToRemotePhone(String loginProcessSerial) {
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
			// allocAgentSip fills r and returns the channel, which goes straight into
			// dynSipBridgeChannel. r is returned even if the channel is empty. The bar shows only
			// for the length of this call and never advances.
			dynSipBridgeChannel=api.allocAgentSip(loginId, binfo, r);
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
		return api.freeAgentSip(loginId, getRemotePhoneBindInfo(),cause);
	}
}
