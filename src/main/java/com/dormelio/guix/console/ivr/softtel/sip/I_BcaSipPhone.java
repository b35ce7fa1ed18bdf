/*
 * Contract for a SIP softphone link used by the soft-telephone console. It covers socket open and
 * close, SIP registration through link and unlink, and call control that reports Ret results. It
 * also covers a talking flag and a dynamic bridge channel, which onRegSipBridge supplies and
 * waitDynSipChannel blocks for.
 */
package com.dormelio.guix.console.ivr.softtel.sip;

import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.ProgressbarWindow;

public interface I_BcaSipPhone
{

	Ret acceptCall();

	Ret agentHangup(String cause);

	Ret call(String channelName, String areaCode, String calledNumber, String callerNumber, String myLoginId, String acdGrpName, boolean recordEnable, String wholeDir, String recordFileName);

	Ret checkAsteriskBindingLink();
	Ret close();

	String getCallerNumber();

	public String getDevName();

	public String getDynSipBridgeChannel();

	boolean isLinkNecessary();

	public void onRegSipBridge(String channel, String loginId);

	public void onUnRegSipBridge(String channel, String loginId);


	Ret open();

	Ret linkToRemotePhone(String loginProcessSerial);

	Ret rejectCall();

	public void setCallerNumber(String callerNumber);
	void setLinkNecessary(boolean linkNecessary);
	void setTalkingFlag(boolean talkingFlag);

	public Ret unlinkToRemotePhone(String cause);

	/**
	 * Returns whatever channel is known when the wait ends, which may be empty.
	 */
	String waitDynSipChannel(String loginProcessSerial, String loginId, ProgressbarWindow bar);

	public boolean isTalkingFlag();

	public String getLoginId();

	public void setLoginId(String loginId);
}
