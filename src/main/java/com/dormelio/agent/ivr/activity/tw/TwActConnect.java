/*
 * Connects this activity's channel to a named target channel with a chosen voice gain, retrying
 * until the connect succeeds or a deadline passes. runInWorkThread reads the request variables,
 * resolves the target channel, works out both gain values, sets the deadline and registers the act
 * through ws.regPersistentAct. Each call to runPersistentAct makes one connectToChannel attempt
 * and ends the act on success or once the deadline has passed. Every ending that follows
 * registration goes through closePersistentAct, which removes the act from its thread and commits
 * it; an unknown target is committed at once without registering.
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.cfg.IvrConfigBean;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;

public class TwActConnect extends AbstractIvrAct implements I_IvrPersistentAct {

	String targetChannelName;

	/**
	 * First character of the "direction" property, with 'b' passed to get1stCharFromString as the
	 * fallback; it is passed unchanged to connectToChannel.
	 */
	char direction;

	GainSolution voiceGainSolution;

	private int myVol_db;
	private int targetChVol_db;

	private int maxTryLen;// 如果接续不成功，尝试接续的最大时长，单位毫秒。
	private IvrChannelRuntime targetChannel;

	private long deadLine;

	IvrPersistentActThread myThread;

	enum GainSolution {
		NoGain, GainByConfig, GainByProperty
	}

	@Override
	protected void runInWorkThread() {
		targetChannelName = responsedVarList.getPropValAsString("targetChannel");
		direction = Toolfunc.get1stCharFromString(responsedVarList.getPropValAsString("direction"), 'b');
		try {
			// valueOf throws on a null or unknown name, so any value that is not exactly NoGain,
			// GainByConfig or GainByProperty falls back to GainByConfig after the error is logged.
			voiceGainSolution = GainSolution.valueOf(responsedVarList.getPropValAsString("voiceGainSolution"));
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			voiceGainSolution = GainSolution.GainByConfig;
		}

		log.debug("<%s> connect to <%s>,dir=%s,gain=%s", getChannelName(), targetChannelName, direction,
				voiceGainSolution);
		errInfo.setLength(0);
		targetChannel = ws.getChannel(targetChannelName);
		// An unknown target ends the act here with failure and no registration, so
		// closePersistentAct is never involved on this path.
		if (targetChannel == null) {
			runRet = "failure";
			runInfo.append("channel ").append(targetChannelName).append(" not exist.");
			log.error(runInfo.toString());
			commitMe();
			return;
		}
		// 确定音量增益
		myVol_db = 0;
		targetChVol_db = 0;
		// NoGain keeps both gains at 0.
		switch (voiceGainSolution) {
		case GainByConfig: {
			IvrConfigBean cbean = ws.cfg.getCfgBean();
			myVol_db = 0;
			targetChVol_db = 0;

			// The pair of trunk flags picks the gains. Trunk to trunk uses the trunk gain on both
			// sides if transfer-call gain is enabled. Trunk to non-trunk uses the trunk gain here
			// and the agent gain on the target if io-call gain is enabled. Non-trunk to trunk is
			// the reverse. Non-trunk to non-trunk stays at 0 dB.
			if (channel.getChannelBean().getPojo().isIsTrunk()) {
				if (targetChannel.getChannelBean().getPojo().isIsTrunk()) {
					// 中继交换
					if (cbean.isVoiceGainEnable_onTransCall()) {
						myVol_db = ws.cfg.getCfgBean().getVoiceGain_onTrunkChannel();
						targetChVol_db = ws.cfg.getCfgBean().getVoiceGain_onTrunkChannel();
					}
				} else {
					// 呼到坐席
					if (cbean.isVoiceGainEnable_onIoCall()) {
						myVol_db = ws.cfg.getCfgBean().getVoiceGain_onTrunkChannel();
						targetChVol_db = ws.cfg.getCfgBean().getVoiceGain_onAgentChannel();
					}
				}
			} else {
				if (targetChannel.getChannelBean().getPojo().isIsTrunk()) {
					// 坐席呼出
					if (cbean.isVoiceGainEnable_onIoCall()) {
						myVol_db = ws.cfg.getCfgBean().getVoiceGain_onAgentChannel();
						targetChVol_db = ws.cfg.getCfgBean().getVoiceGain_onTrunkChannel();
					}
				}
			}

		}
			// end of GainByConfig
			break;
		case GainByProperty:
			// GainByProperty takes both dB values straight from the request variables, without the
			// trunk checks.
			myVol_db = responsedVarList.getPropValAsInt("myVol_db");
			targetChVol_db = responsedVarList.getPropValAsInt("targetChVol_db");
			break;
		case NoGain:
			break;
		}

		maxTryLen = responsedVarList.getPropValAsInt("maxTryLen", 0);
		// Example: with maxTryLen 3000 and a start time of 10000 the deadline is 13000, and failed
		// attempts keep the act alive until a call after 13000. With the default of 0 a failed
		// attempt ends the act once the clock has moved past the start millisecond.
		deadLine = System.currentTimeMillis() + maxTryLen;

		if (SGlobal.debugLogEnable)
			log.debug("ch <%s> is connected to <%s>: %s", getChannelName(), targetChannel.getChannelBean().getChannelName(),
					Timetool.getSysTimestamp());

		initPersistentAct();
		// A null thread means nothing will drive runPersistentAct, so the act closes itself as a
		// failure with an explicit cause.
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
		requestVarList.add("direction");
		requestVarList.add("voiceGainSolution");
		requestVarList.add("myVol_db");
		requestVarList.add("targetChVol_db");
		requestVarList.add("maxTryLen");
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
	public boolean fetchRequestVars() {
		return true;
	}

	@Override
	public int showChannelStatePriority() {
		return 80;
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

		// runInfo is cleared before each attempt, so the log and commit show only the last
		// attempt's message.
		runInfo.setLength(0);
		boolean connected = channel.connectToChannel(targetChannel, direction, runInfo, myVol_db, targetChVol_db);
		if (connected) {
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
		// An empty cause is replaced by runRet and runInfo, for example "failure/" followed by the
		// connect message.
		if (cause == null || cause.isEmpty()) {
			cause = runRet + '/' + runInfo.toString();
		}
		if (myThread != null) {
			myThread.remove(this, cause);
		} else {
			log.warn("closePersistentAct but myThread is null....");
		}
		commitMe();
	}

}
