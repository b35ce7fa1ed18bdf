/*
 * Contract for a USSD back end: register and remove reply listeners by session id, look up stored
 * replies by phone and id, load configuration, start and end sessions, and render return codes as
 * text.
 */
package com.dormelio.agent.wfutil.ussd.sunfly;

import com.dormelio.agent.wfutil.ussd.logbeans.UssdEndSession_LogBean;
import com.dormelio.agent.wfutil.ussd.logbeans.UssdPushMsg_LogBean;
import com.dormelio.agent.wfutil.ussd.logbeans.UssdWaitMsg_LogBean;
import com.dormelio.api.pub.Ret;

public interface I_BcaUssd_old {

	public abstract void callback(int id,int msgtype,byte[] number,int codeScheme,byte[] data,int nLen);

	public abstract void addRecvListener(int ussdId,I_UssdRecvListener listener);

	public abstract UssdWaitMsg_LogBean findReceivedUssdMsg(String phoneNumber,int ussdId);

	public abstract void removeRecvListener(int ussdId);

	void shutdown();

	 /*目前无用*/
	public abstract String test(String s);

	public abstract void setJniLogEnable(boolean b);

	public abstract void load();

	/**
	 * In DialogicUssdImpl_g41_old, failures come back inside the Ret and are not thrown.
	 */
	public abstract Ret beginUssd(UssdPushMsg_LogBean logBean);

	public abstract String getUssdRetCodeString(int rc);

	public abstract int endUssd(UssdEndSession_LogBean logBean);
	
	

}
