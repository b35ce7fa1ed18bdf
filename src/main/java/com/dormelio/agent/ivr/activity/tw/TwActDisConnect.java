/*
 * Disconnects this activity's channel from a named channel, or from every channel when the target
 * is "<all>". The "<all>" case runs once and commits straight away. A named target is resolved,
 * given a deadline of maxTryLen milliseconds and registered as a persistent act. Each
 * runPersistentAct call then makes one disConnectToChannel attempt and ends the act on success or
 * once the deadline has passed, through closePersistentAct.
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.api.pub.Ret;

public class TwActDisConnect extends AbstractIvrAct implements I_IvrPersistentAct {

	String targetChannelName;

	private int maxTryLen;// 如果断开不成功，尝试断开的最大时长，单位毫秒。
	IvrChannelRuntime targetChannel;

	private long deadLine;

	IvrPersistentActThread myThread;

	@Override
	protected void runInWorkThread() {
		targetChannelName = responsedVarList.getPropValAsString("targetChannel");
		log.debug("<%s> disconnect to <%s>", getChannelName(), targetChannelName);
		errInfo.setLength(0);

		// "<all>" is handled in a single call, with no retry, deadline or registration; its
		// success or failure comes from the returned Ret.
		if ("<all>".equals(targetChannelName)) {
			Ret ret = channel.disConnectToAllChannels();
			runRet = ret.isRetSuccess() ? "success" : "failure";
			runInfo.append(ret.getInfoString());

			commitMe();
			return;
		}

		targetChannel = ws.getChannel(targetChannelName);
		// An unknown target fails immediately without registering.
		if (targetChannel == null) {
			runRet = "failure";
			runInfo.append("channel ").append(targetChannelName).append(" not exist.");
			commitMe();
			return;
		}

		maxTryLen = responsedVarList.getPropValAsInt("maxTryLen", 0);
		// With the default maxTryLen of 0 the deadline is the start time, so retries stop as soon
		// as a failed attempt sees the clock past it.
		deadLine = System.currentTimeMillis() + maxTryLen;

		initPersistentAct();
		myThread = ws.regPersistentAct(this);
		if (myThread == null) {
			log.error("myThread is null at regPersistentAct(%s). act cannot run!", this);
			runRet = "failure";
			runInfo.append("regPersistentAct null");
			closePersistentAct("regPersistentAct null:" + this.getClass().getSimpleName());
			return;
		}
	}

	@Override
	public void setRequestVars() {
		requestVarList.add("targetChannel");
		requestVarList.add("maxTryLen");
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
		return 81;
	}

	@Override
	public IvrPersitentActType getPersistentActType() {
		return IvrPersitentActType.Fast;
	}

	@Override
	public void initPersistentAct() {
	}

	@Override
	public void runPersistentAct() {

		// Cleared on each attempt so the failure log holds only the last attempt's message.
		runInfo.setLength(0);
		boolean disconnected = channel.disConnectToChannel(targetChannel, runInfo);
		if (disconnected) {
			runRet = "success";
			closePersistentAct("");
		} else if (System.currentTimeMillis() > deadLine) {
			runRet = "failure";
			log.error(runInfo);
			closePersistentAct("");
		}
	}

	@Override
	public void closePersistentAct(String cause) {
		// Unlike the connect act, the empty cause is passed to remove as it is rather than being
		// replaced by runRet and runInfo.
		if (myThread != null) {
			myThread.remove(this, cause);
		} else {
			log.warn("closePersistentAct but myThread is null....");
		}
		commitMe();
	}

}
