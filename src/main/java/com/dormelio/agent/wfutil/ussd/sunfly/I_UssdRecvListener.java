/*
 * Callback that receives each reply bean stored under the session id it was registered for.
 */
package com.dormelio.agent.wfutil.ussd.sunfly;

import com.dormelio.agent.wfutil.ussd.logbeans.UssdWaitMsg_LogBean;

public interface I_UssdRecvListener {
	public void onUssdMsgArrived(UssdWaitMsg_LogBean wmsg);
}
