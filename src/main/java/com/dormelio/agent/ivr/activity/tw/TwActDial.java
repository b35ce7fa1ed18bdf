/*
 * Sends a dial string as DTMF, treating each comma as a 2-second pause. runInWorkThread splits the
 * string into a queue of tasks (send a segment, or delay) and registers the act. runPersistentAct
 * is a small state machine on dtmfSendingState: NOT_STARTED takes the next task, SENDING polls
 * continueSendDtmf until it returns 0, and DELAYING waits until the pause ends. An empty queue
 * ends with success, a cancel command stops sending with "canceled", and one hour in total ends
 * with "timeout".
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;

import java.util.LinkedList;
import java.util.Queue;

public class TwActDial extends AbstractIvrAct implements I_IvrPersistentAct {

	String dialString;
	long deadLine = 0;
	IvrPersistentActThread myThread;

	/**
	 * The first element holds STATE_SENDING with a digit String, or STATE_DELAYING with an unused
	 * 0.
	 */
	final Queue<Object[]> dialTasks = new LinkedList<>();// 0-int type,1-info

	private int dtmfSendingState;// 0-not started; 1-sending; 2-delaying

	long delayStepEndTime;

	static final int STATE_NOT_STARTED = 0;
	static final int STATE_SENDING = 1;
	static final int STATE_DELAYING = 2;

	@Override
	protected void runInWorkThread() {

		dialString = responsedVarList.getPropValAsString("dialString");
		if (SGlobal.debugLogEnable) {
			log.debug("ch<%s> dial:<%s>", getChannelName(), dialString);
		}

		// 解析dialString,先处理逗号
		for (int i, idx = 0; idx < dialString.length(); idx = i + 1) {
			// Example: "12,,34" gives send "12", delay, delay, send "34", because the empty text
			// between the commas is skipped but each comma still adds a delay. A trailing comma
			// adds a final delay, and an empty string gives no tasks, so the first run reports
			// success.
			i = dialString.indexOf(",", idx);
			if (i >= 0) {
				String s = dialString.substring(idx, i);
				if (!s.isEmpty()) {
					dialTasks.add(new Object[] { STATE_SENDING, s });
				}
				dialTasks.add(new Object[] { STATE_DELAYING, 0 });
			} else {
				String s = dialString.substring(idx);
				if (!s.isEmpty()) {
					dialTasks.add(new Object[] { STATE_SENDING, s });
				}
				break;
			}
		}
		dtmfSendingState = STATE_NOT_STARTED;
		// The one-hour limit is measured with Timetool.nowTime, while the pauses use
		// System.currentTimeMillis.
		deadLine = Timetool.nowTime + (1000 * 60 * 60);// 最多打一个小时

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
		requestVarList.add("dialString");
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
		return 97;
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
		// Cancel is checked before any state work, so it takes effect even in the middle of a
		// segment or a pause.
		if (cancelCommand.get()) {
			// 停止发送DTMF
			getVoiceDevice().stopSendDtmf();
			runRet = "canceled";
			closePersistentAct();
			return;
		}

		switch (dtmfSendingState) {
		case STATE_SENDING: {
			long continueResult = getVoiceDevice().continueSendDtmf();
			// 0 means the segment is finished. Returning without the deadline check lets the next
			// call start the next task; any other value keeps the state at SENDING.
			if (continueResult == 0) {
				dtmfSendingState = STATE_NOT_STARTED;
				// 不等待，继续发起下一次DTMF
				return;
			}
		}
			break;
		case STATE_DELAYING:
			// After the pause the state goes back to NOT_STARTED and the next call takes the next
			// task.
			if (System.currentTimeMillis() > delayStepEndTime) {
				dtmfSendingState = STATE_NOT_STARTED;
				// 延时结束,继续下一个任务
				return;
			}
			break;
		case STATE_NOT_STARTED:
			Object[] task = dialTasks.poll();
			// An empty queue is the only way to end with success.
			if (task == null) {
				// 没有别的发送任务,发送完毕
				runRet = "success";
				runInfo.append("dial finished");
				closePersistentAct();
				return;
			}
			int ttype = (Integer) task[0];
			if (ttype == STATE_SENDING) {
				getVoiceDevice().startSendDTMF((String) task[1]);
				dtmfSendingState = STATE_SENDING;
			} else {
				// 延时2秒
				delayStepEndTime = System.currentTimeMillis() + 2000;
				dtmfSendingState = STATE_DELAYING;
			}
			break;
		default:
			break;
		}

		// Only reached by calls that did not return early. Once the hour has passed, sending is
		// stopped before the timeout is committed.
		if (Timetool.nowTime > deadLine) {
			getVoiceDevice().stopSendDtmf();
			runRet = "timeout";
			runInfo.append("sent dtmf time out: 3600000ms");
			closePersistentAct();
			return;
		}

		if (this.isAppShutdown()) {
			return;
		}

	}

	@Override
	public void closePersistentAct(String cause) {
		// The cause is passed through unchanged, and the act is committed even when no thread was
		// registered.
		if (myThread != null) {
			myThread.remove(this, cause);
		} else {
			log.warn("closePersistentAct but myThread is null....");
		}
		commitMe();
	}
}
