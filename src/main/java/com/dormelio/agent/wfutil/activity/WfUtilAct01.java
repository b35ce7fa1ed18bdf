/*
 * A workflow activity whose run marks the result as success and commits itself to the workspace,
 * while every other hook is empty or returns a fixed value.
 */
package com.dormelio.agent.wfutil.activity;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

/**
 * Activity that does nothing and always reports success.
 */
public class WfUtilAct01 extends AbstractWfUtilAct{

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap stateMachine) {
		// Callbacks are not supported. Every call returns a failure result naming the concrete
		// class.
		return SRDU.getFailureRDU(
			String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName())
		);
	}

	@Override
	public void runActivity() {
		if(SGlobal.debugLogEnable)
			log.debug("runActivity: %s",this.getClass().getName());
		// runRet is assigned before commitAct is called, so the success value is already set when
		// the workspace receives this activity.
		runRet="success";
		workSpace.commitAct(this);
	}

	@Override
	public void setRequestVars() {
		
	}

	@Override
	protected int getBLogParserId() {
		return 0;
	}

	@Override
	protected I_BlogBean getBLogBean() {
		return null;
	}

	@Override
	public boolean fetchRequestVars() {
		// Fetching request variables and the environment check below both report true, so neither
		// blocks the run.
		return true;
	}

	@Override
	public boolean checkEnvExceutable() {
		return true;
	}

	@Override
	public boolean cancelRunning() {
		// Cancellation is always reported as not done.
		return false;
	}

	@Override
	public void beforeCommit() {
		
	}

	@Override
	public void afterCommit(Ret commitRet) {
		
	}

	@Override
	public void buildEnv() {
		
	}

}
