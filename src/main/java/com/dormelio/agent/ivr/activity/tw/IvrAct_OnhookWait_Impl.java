/*
 * Holds an agent-line channel until it goes on-hook, its wait length runs out or the act is
 * canceled, and can play an alarm prompt once or repeatedly meanwhile. runInWorkThread reads the
 * request variables through initPersistentAct, which also starts the first playback. It then
 * registers the act with a persistent-act thread that calls runPersistentAct repeatedly. Each call
 * checks cancel, hook state and deadline in that order before advancing the PlayingAlarm/Wait
 * state. closePersistentAct detaches the act from its thread, stops an alarm still in PlayingAlarm
 * and commits.
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.IvrUtil;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;

/**
具体Act实现, 如果实现了Activity 的任何一个接口, 都必须实现对应的方法
*/
public class IvrAct_OnhookWait_Impl extends AbstractIvrAct
		implements I_IvrPersistentAct {
	@Override
	protected void runInWorkThread() {
		// Non-agent channels fail and commit at once, before anything is played or registered.
		if (this.channel.getChannelBean().isAgent() == false) {
			this.runRet = "failure";
			this.runInfo.append("channel is not agent line.");
			commitMe();
			return;
		}
		// Sets the deadline and starts the alarm before registration, so the thread's first call
		// finds them ready; for the same reason the null-thread branch must close the act to stop
		// that alarm.
		initPersistentAct();
		this.myThread = ws.regPersistentAct(this);
		if (myThread == null) {
			log.error("myThread is null at regPersistentAct(%s). act cannot run!",
					new Object[] { this });
			this.runRet = "failure";
			this.runInfo.append("regPersistentAct null");
			closePersistentAct("regPersistentAct null:"
					+ this.getClass().getSimpleName());
			return;
		}
	}

	/**
	 * 设置请求变量
	 */
	@Override
	public void setRequestVars() {
		requestVarList.add("waitLen");
		requestVarList.add("ignoreSoftStatus");
		requestVarList.add("alarmVoiceFile");
		requestVarList.add("alwaysAlarm");
	}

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
		return 63;
	}

	//////////////////////////////////////////////////////////
	// alarm
	//////////////////////////////////////////////////////////

	private String alarmVoiceFile;

	private boolean alwaysAlarm;

	// 是否为第一次次放音
	boolean isFirstTime;

	// 正在播放语音还是等待
	enum MyState {
		PlayingAlarm, Wait
	}

	MyState myState;

	// 还剩余多少bytes, 如果大于0表明还在播放, 如果小于0, 表明播放错误, 如果等于0表明播放结束!
	long bytesToPlay;

	/**
	 * A name with no slash or backslash is taken as relative to the default play directory. A null
	 * or empty alarmVoiceFile plays nothing and leaves bytesToPlay at its default zero, so the
	 * alarm counts as finished on the first tick.
	 */
	private void startPlayAlarmVoice(boolean isFirstTime) {
		if ((alarmVoiceFile == null) || (alarmVoiceFile.length() == 0))
			return;
		String file = IvrUtil.getRealFileName(alarmVoiceFile, getChannel());
		if ((file.indexOf("/") < 0) && (file.indexOf("\\") < 0))
			file = ws.cfg.getCfgBean().getDefPlayDir_sepaEnd() + file;
		bytesToPlay = getVoiceDevice().startPlayFile(file);
		// A negative count is a start error and stays in bytesToPlay, so continuePlayingAlarm
		// reports finished at once; with alwaysAlarm each tick then retries the start, but the
		// warning is logged only the first time.
		if (bytesToPlay < 0) {
			// 错误日志只显示一次, 防止文件错误,造成日志过大!
			if (isFirstTime) {
				log.warn(getChannel().getChannelBean().getChannelName()
						+ " startPlayFile " + file + " error: " + bytesToPlay);
			}
			getVoiceDevice().stopPlayFile();
		} else {
			if (isFirstTime == true)
				if (SGlobal.debugLogEnable)
					log.debug(getChannel().getChannelBean().getChannelName()+ " startPlayFile " + file + " return: " + bytesToPlay);
		}
	}

	// 如果播放结束,返回true.
	private boolean continuePlayingAlarm() {
		if (bytesToPlay > 0) {
			bytesToPlay = getVoiceDevice().continuePlayFile();
			if (bytesToPlay <= 0) {
				if (this.isFirstTime)
					if (SGlobal.debugLogEnable)
						log.debug("channel <%s> playing alarm finished: %s",
								new Object[] { getChannel().getChannelBean().getChannelName(),
								alarmVoiceFile });
				return true;
			} else
				return false;
		} else
			return true;
	}

	private void stopPlayingAlarm() {
		getVoiceDevice().stopPlayFile();
		return;
	}

	//////////////////////////////////////////////////////////
	// alarm end
	//////////////////////////////////////////////////////////

	private String maxWaitLen_hhmmss;

	IvrPersistentActThread myThread;

	private boolean ignoreSoftStatus;

	@Override
	public I_IvrPersistentAct.IvrPersitentActType getPersistentActType() {
		return I_IvrPersistentAct.IvrPersitentActType.Slow;
	}

	/**
	 *  如果限定了最大等待时间,则等待有截至时间
	 */
	boolean waitAlways;

	long deadLine;

	@Override
	public void initPersistentAct() {
		maxWaitLen_hhmmss = responsedVarList.getPropValAsString("waitLen");
		// Example: a waitLen that getTimeLen_Seconds turns into 90 gives a deadline 90000 ms from
		// now; a result of zero disables the deadline.
		int waitLen_ms = (Timetool.getTimeLen_Seconds(maxWaitLen_hhmmss) * 1000);
		waitAlways = (waitLen_ms == 0);

		if (!waitAlways) {
			deadLine = System.currentTimeMillis() + waitLen_ms;
		}
		ignoreSoftStatus = responsedVarList.getPropValAsBoolean("ignoreSoftStatus");
		alarmVoiceFile = responsedVarList.getPropValAsString("alarmVoiceFile");
		alwaysAlarm = responsedVarList.getPropValAsBoolean("alwaysAlarm", false);

		startPlayAlarmVoice(true);
		myState = MyState.PlayingAlarm;
		isFirstTime = true;

	}

	@Override
	public void runPersistentAct() {
		// 当runInWorkThread在设计时必须注意不要花费太多时间, 否则可能造成超时!
		if (cancelCommand.get()) {
			this.runRet = "canceled";
			this.closePersistentAct();
			return;
		}
		if (getChannel().getHookStatus(ignoreSoftStatus) == IvrConst.HookStatus.OnHook) {
			this.runRet = IvrConst.HookStatus.OnHook.toString();
			this.closePersistentAct();
			return;
		}
		if (!waitAlways) {
			if (Timetool.nowTime >= deadLine) {
				this.runRet = "timeout";
				this.closePersistentAct();
				return;
			}
		}
		// In Wait nothing is done per tick, so the act ends only through cancel, on-hook or the
		// deadline.
		switch (myState) {
		case PlayingAlarm: {
			boolean b = continuePlayingAlarm();
			if (b) {
				// With alwaysAlarm the prompt restarts each time it finishes; clearing isFirstTime
				// keeps later finish and error messages out of the log.
				if (alwaysAlarm) {
					startPlayAlarmVoice(false);
					myState = MyState.PlayingAlarm;
					isFirstTime = false;
				} else {
					myState = MyState.Wait;
				}
			}
			return;
		}
		case Wait:
			break;
		}
	}

	@Override
	public void closePersistentAct(String cause) {
		// myThread is null when regPersistentAct returned null; the alarm is still stopped and the
		// act committed.
		if (myThread != null) {
			myThread.remove(this, cause);
		} else {
			log.warn("closePersistentAct but myThread is null....");
		}
		if (myState == MyState.PlayingAlarm) {
			stopPlayingAlarm();
		}
		this.commitMe();

	}

}
