/*
 * Workflow activity that declares four request variables for a file merge but, when run, performs
 * no merge and immediately commits a failure result with a fixed notice.
 */
package com.dormelio.agent.wfutil.activity;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class WfUtilAct_FileMerge extends AbstractWfUtilAct{

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap stateMachine) {
		return SRDU.getFailureRDU(
			String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName())
		);
	}

	@Override
	public void runActivity() {
		// The outcome is failure whatever the request values are; errInfo is emptied so only the
		// runInfo notice goes with the commit.
		runRet="failure";
		runInfo.append("活动已过期.");
		errInfo.setLength(0);
		commitMe();
	}

	@Override
	public void setRequestVars() {
		// These names are still registered, though runActivity reads none of them.
		requestVarList.add("pathPattern");
		requestVarList.add("filePattern");
		requestVarList.add("targetFilePath");
		requestVarList.add("targetFileName");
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
		return true;
	}

	@Override
	public boolean checkEnvExceutable() {
		return true;
	}

	@Override
	public boolean cancelRunning() {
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
