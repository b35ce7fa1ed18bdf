/*
 * Answers the call on the act's channel, with charging per chargeEnable, then holds the work
 * thread for waitLen seconds before reporting success.
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;

/**
 Answer活动
 */
public class TwActAnswer extends AbstractIvrAct {

	boolean chargeEnable;
	int waitLen;

	protected int getBLogParserId() {
		return 0;
	}

	protected I_BlogBean getBLogBean() {
		return null;
	}

	public void beforeCommit() {
	}

	/**
	 * @param commitRet
	 *            only valid if add( )'s canWaitCommitResult is true
	 */
	public void afterCommit(Ret commitRet) {
	}

	/**
	 * 用于实现时获取其他地方设置的资源 该方法会在所有的通道未运行时执行, 所以数据库连接等资源正常.
	 */
	@Override
	public void buildEnv() {
	}

	@Override
	public int showChannelStatePriority() {
		return 99;
	}

	@Override
	protected void runInWorkThread() {
		// waitLen is given in seconds and may be fractional; it is scaled to milliseconds, so 1.5
		// becomes 1500, and the int cast drops any fraction of a millisecond.
		this.waitLen = (int)(Numtool.parseFloat(this.responsedVarList.getPropValAsString("waitLen"), 0.0F, 10.0F, 1.0F) * 1000.0F);

		this.chargeEnable = Numtool.parseBooleanEx(this.responsedVarList.getPropValAsString("chargeEnable"));

		// The second argument tags the answer with the class name and ninfo.sum_in(), joined by a
		// slash.
		this.getChannel().answer(this.chargeEnable, getClass().getSimpleName() + '/' + this.ninfo.sum_in());

		if (SGlobal.debugLogEnable) log.debug("channel " + getChannelName() + " Answered. waitLen:" + this.waitLen);
		Toolfunc.sleep(this.waitLen);

		this.runRet = "success";
		this.runInfo.append("Answer ok");
	}

	@Override
	public void setRequestVars() {
		requestVarList.add("waitLen");
		requestVarList.add("chargeEnable");
	}

}
