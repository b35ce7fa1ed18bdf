/*
 * Minimal demo activity. runActivity logs only when debug logging is on, then sets runRet to
 * success. The request, fetch and environment hooks do nothing or pass, callBackProcedure reports
 * failure, and there is no business log bean: the parser ID is 0 and the bean is null.
 * cancelRunning returns false.
 */
package com.dormelio.agent.demo.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class DemoAct01 extends AbstractDemoAct {

	public DemoAct01() {
	}

	
	@Override
	public void runActivity() {
		if(SGlobal.debugLogEnable)	log.debug("runActivity: %s",getClass().getName());
		runRet="success";
	}
		

	@Override public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName()));
	}
	@Override public void setRequestVars( ) { }
	@Override protected int getBLogParserId() {	return 0;	}
	@Override protected I_BlogBean getBLogBean() { return null; }

	@Override public boolean fetchRequestVars() {
		return true;
	}

	@Override  public boolean checkEnvExceutable() {  return true; }
	
	@Override public boolean cancelRunning() {
		return false;
	}
	@Override public void beforeCommit() { }
	@Override public void afterCommit(Ret commitRet) { }

	@Override public void buildEnv() { }
}
