/*
 * Hangs up the channel and then waits before committing. Extension, Cas, CasEx and SIP channels
 * wait a fixed time; other signalling types wait until the line is free or a timeout passes.
 * initPersistentAct does the hangup and sets the deadline, but closes the act at once for an agent
 * line or a missing voice device; runInWorkThread checks meClosed so it does not register an act
 * that is already finished. closePersistentAct frees the device for ownerIdToFree before
 * committing, looking up the subject's ownerId variable when the value is "<bySubj>".
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.dev.I_VoiceDevice;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;

public class TwActHangup extends AbstractIvrAct implements I_IvrPersistentAct {

	IvrPersistentActThread myThread;
	long deadLine;
	MyState myState;
	boolean isFirstTime;

	@Override
	protected void runInWorkThread() {

		initPersistentAct();
		if (meClosed) {// initPersistentAct 可能已经结束并提交本活动
			return;
		}

		myThread = ws.regPersistentAct(this);
		if (myThread == null) {
			log.error("myThread is null at regPersistentAct(%s). act cannot run!", this);
			runRet = "failure";
			runInfo.append("regPersistentAct null");
			closePersistentAct("regPersistentAct null:" + this.getClass().getSimpleName());
			return;
		}
		// 结束执行标志： runRet,由后面的PersistentAct控制
	}

	@Override
	public void setRequestVars() {
		requestVarList.add("hangupLen");
		requestVarList.add("ownerIdToFree");
	}

	protected int getBLogParserId() {
		return 0;
	}

	protected I_BlogBean getBLogBean() {
		return null;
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
		return 98;
	}

	@Override
	public IvrPersitentActType getPersistentActType() {
		return IvrPersitentActType.Slow;
	}

	enum MyState {
		PlayingAlarm, Wait;
	}

	@Override
	public void initPersistentAct() {
		I_VoiceDevice voiceDevice = getVoiceDevice();

		if (voiceDevice != null) {
			getChannel().hangup("TwActHangup:" + ninfo.sum_in());
			if (SGlobal.debugLogEnable)
				log.debug(getChannelName() + " hangup ");
			// An agent line ends with success right after the hangup, with no waiting loop.
			if (voiceDevice.isAgentLine()) {
				runRet = "success";
				runInfo.append(getChannelName() + " is agent line, hangupLoop ignored.");
				closePersistentAct();
				return;
			}

			if (isHangupWaitForcely()) {
				// hangupLen is in seconds and is turned into milliseconds, so 1.5 gives a 1500 ms
				// wait; the bounds and the default are whatever Numtool.parseFloat does with 0.0,
				// 2.0 and 0.5.
				int hangupLen = (int) (Numtool
						.parseFloat(responsedVarList.getPropValAsString("hangupLen"), 0.0f, 2.0f, 0.5f) * 1000);
				deadLine = System.currentTimeMillis() + hangupLen;
				return;
			} else {
				// Seconds turned into milliseconds. The fallback of 0 sets the deadline to now, so
				// only a line that is already free reports success, and anything else times out on
				// the first late call.
				int waitLen = Numtool.parseInt(responsedVarList.getPropValAsString("maxChannelFreeWaitLen"), 0) * 1000;
				deadLine = System.currentTimeMillis() + waitLen;
				return;
			}
		}
		// Reached only when there is no voice device.
		runRet = "failure";
		runInfo.append("Voice device not found.");
		closePersistentAct();
	}

	/**
	 * For these signalling types the wait is a fixed time rather than a check for a free line.
	 */
	private boolean isHangupWaitForcely() {
		switch (channel.getChannelBean().getSignalling()) {
		case Extension:
		case Cas:
		case CasEx:
		case SIP:
			return true;
		default:
			return false;
		}
	}

	@Override
	public void runPersistentAct() {

		if (cancelCommand.get() || isAppShutdown()) {
			runRet = "canceled";
			closePersistentAct();
			return;
		}

		// Only non-forced types can finish early, as soon as the line reports free.
		if (!isHangupWaitForcely() && getVoiceDevice().isLineFree()) {
			runRet = "success";
			closePersistentAct();
			return;
		}

		if (System.currentTimeMillis() > deadLine) {
			// For forced types the deadline is the normal end and counts as success; for the
			// others it means the line never became free.
			runRet = isHangupWaitForcely() ? "success" : "timeout";
			closePersistentAct();
			return;
		}
	}

	boolean meClosed = false;

	@Override
	public void closePersistentAct(String cause) {
		if (myThread != null) {
			myThread.remove(this, cause);
		} else {
			log.warn("closePersistentAct but myThread is null....");
		}

		String idToFree = responsedVarList.getPropValAsString("ownerIdToFree");

		// "<bySubj>" reads the variable "<subjectName>.ownerId" from the flow. If that read fails,
		// the act commits failure and skips freeDevice.
		if ("<bySubj>".equals(idToFree)) {
			SRDU rdu = new SRDU();
			String varName = String.format("%s.%s", ninfo.subjectName, "ownerId");
			Object ownerIdValue = getBweClientApi().getVarValue(ninfo.flowId, ninfo.instanceId, ninfo.pathID,
					ninfo.nodeId, varName, rdu);
			if (!rdu.isRetSuccess()) {
				runRet = "failure";
				runInfo.append("freeDevice failure:" + rdu.getInfo());
				commitMe();
				meClosed = true;
				return;
			}
			idToFree = (String) ownerIdValue;

		}
		SRDU rdu = getChannel().freeDevice(idToFree);
		// A failed free is only logged, and only for a non-empty id; runRet is left unchanged.
		if (!rdu.isRetSuccess() && !Stringtool.isStringEmpty(idToFree)) {
			log.warn("freeDevice failure: " + idToFree + ":" + rdu.getInfoString());
		}

		commitMe();
		// Set after the commit so runInWorkThread can tell that initPersistentAct already ended
		// the act.
		meClosed = true;
	}

}
