/*
 * The contract for a pluggable USSD back end: load after creation, close at shutdown, a test call
 * taking and returning a string, and a menu request that returns a Ret.
 */
package com.dormelio.agent.wfutil.ussd;

import com.dormelio.agent.wfutil.ussd.logbeans.UssdAct_Menu_LogBean;
import com.dormelio.api.pub.Ret;

public interface I_BcaUssd  {

	public void load();
	
	public void close();
	
	public String test(String msg);
	
	public Ret ussdMenu(UssdAct_Menu_LogBean params);
	
}
