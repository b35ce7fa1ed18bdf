/*
 * Reads two request variables and always ends with failure and a "not implemented" message naming
 * the class; the parsed values are not used afterwards.
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Numtool;

public class TwActDemo extends AbstractIvrAct {

	String demoVarString;
	int demoVarInt;

	@Override
	protected void runInWorkThread() {

		demoVarString = responsedVarList.getPropValAsString("demoVarString");
		// 60 is passed to Numtool.parseInt as the default for demoVarInt.
		demoVarInt = Numtool.parseInt(responsedVarList.getPropValAsString("demoVarInt"), 60);

		runRet = "failure";
		runInfo.append("act ").append(this.getClass().getName()).append(" not implemented");
	}

	@Override
	public void setRequestVars() {
		requestVarList.add("demoVarString");
		requestVarList.add("demoVarInt");
	}

	protected int getBLogParserId() {
		return 0;
	}

	protected I_BlogBean getBLogBean() {
		return null;
	}

	@Override
	public boolean fetchRequestVars() {
		return true;
	}

	public void beforeCommit() {
	}

	public void afterCommit(Ret commitRet) {
	}

	@Override
	public void buildEnv() {
	}

	@Override
	public int showChannelStatePriority() {
		return 50;
	}

}
