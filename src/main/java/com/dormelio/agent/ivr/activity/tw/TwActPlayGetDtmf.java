/*
 * Plays a voice prompt on a channel and collects DTMF digits until input is complete and valid,
 * attempts run out, the act is cancelled, the caller hangs up or the IVR shuts down.
 * runInWorkThread reads the settings from responsedVarList, then runPlayAndGetDtmfProc starts the
 * entry prompt and registers this object with ws as a persistent act. Each runPersistentAct call
 * makes one pass through runProcOneTime, which advances playback, buffers digits and checks the
 * deadline in nextDialWait_deadLine. A failed attempt replays noInputVoice or errorInputVoice
 * until inputTimes attempts are used. closePersistentAct then unregisters, may free the bound vox,
 * and commits runRet and the dtmfString variable.
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrUtil;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.activity.tw.desc.IvrActDescBean_PlayAndGetDtmf;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.agent.ivr.voice.IvrVoice;
import com.dormelio.agent.ivr.voice.VoiceItem;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Regxtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.Entry;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwActPlayGetDtmf extends AbstractIvrAct implements I_IvrPersistentAct {
	protected String enterVoice;
	protected String noInputVoice;
	protected String errorInputVoice;
	/**
	 * Milliseconds once runInWorkThread multiplies the configured value by 1000; the deadline is
	 * set to now plus this when a prompt ends or when no prompt is replayed.
	 */
	protected int firstDialWait;
	/**
	 * Attempts allowed; runPersistentAct ends the act once keyHits reaches it, and stopProcess
	 * sets it to 0.
	 */
	protected int inputTimes;
	/**
	 * Inter-digit wait in milliseconds: each digit batch that does not complete input moves the
	 * deadline to now plus this value.
	 */
	protected int nextDialWait;
	protected String dtmfEndKey;
	protected boolean clearDtmfBufferEnable;
	protected int maxDtmfInputLen;
	protected int minDtmfInputLen;
	protected String inpRegularExpression;
	/**
	 * Digits of the current attempt, reset to empty at start and before each retry.
	 */
	protected String inputDtmfString;
	/** 文件从此字节处开始播放（TwActPlay 的 startPoint 秒） */
	protected long startByte;
	protected IvrVoice voiceList;
	/**
	 * Item of voiceList now playing; its itemType selects file ('f'), silence ('i') or sentence
	 * ('s') handling in the play methods.
	 */
	protected VoiceItem playingVoiceItem;
	/**
	 * Null means only the length checks in validateRemoteDial apply.
	 */
	protected Pattern regPattern;

	/**
	 * Prefix-to-length pairs parsed from leadingLenMaps, used by addDtmfToInputBuf to end input
	 * early.
	 */
	protected List<Entry<String, Integer>> mapEntrys = null;

	/**
	 * Status shown through getActDescBean; created anew by runPlayAndGetDtmfProc, so it is null
	 * before the first run.
	 */
	protected IvrActDescBean_PlayAndGetDtmf descBean = null;

	/**
	 * Starts playingVoiceItem and returns a positive value while something plays, which
	 * runProcOneTime stores in bytesToPlay; 0 means no item is left, so the prompt is over.
	 */
	public long startPlayCurrentVoiceItem() {
		if (descBean != null)
			descBean.playing = "";
		if (this.playingVoiceItem != null) {
			if (this.playingVoiceItem.itemType == 'f') {
				long result;
				String filename = IvrUtil.getRealFileName(this.playingVoiceItem.filename, getChannel());
				// A bare name with no path separator is resolved in the default play directory.
				if ((filename.indexOf("/") < 0) && (filename.indexOf("\\") < 0))
					filename = ws.cfg.getCfgBean().getDefPlayDir_sepaEnd() + filename;
				long retcode = startByte > 0 ? getVoiceDevice().startPlayFile(filename, startByte, -1L) : getVoiceDevice().startPlayFile(filename);
				if (retcode < 0L) {
					log.warn(getChannel().getChannelBean().getChannelName() + " startPlayFile " + filename
							+ " error: " + retcode);
					// Returns 1 rather than the error so bytesToPlay stays positive and the next
					// continuePlaying call moves on to the following item instead of ending the
					// whole prompt.
					result = 1L;
				} else {
					if (SGlobal.debugLogEnable)
						log.debug("startPlayFile " + filename + " return: " + retcode);
					result = retcode;
					if (descBean != null)
						descBean.playing = "file:" + filename;
				}
				return result;
			}
			if (this.playingVoiceItem.itemType == 'i') {
				// Silence is not sent to the device; continuePlaying compares the clock with
				// silenceEndTime.
				this.silenceEndTime = System.currentTimeMillis() + this.playingVoiceItem.silcenceLen;
				return this.playingVoiceItem.silcenceLen;
			}
			if (this.playingVoiceItem.itemType == 's') {
				long retcode = getVoiceDevice().startPlaySentence(this.playingVoiceItem.sentence);
				if (retcode < 0L) {
					log.warn(getChannel().getChannelBean().getChannelName() + " startPlaySentence "
							+ Toolfunc.listByteArray(this.playingVoiceItem.sentence, true) + " error: " + retcode);
					return 1L;
				}
				if (SGlobal.debugLogEnable)
					log.debug("startPlaySentence " + Toolfunc.listByteArray(this.playingVoiceItem.sentence, true)
							+ " return: " + retcode);
				if (descBean != null)
					descBean.playing = "sentence:" + Toolfunc.listByteArray(this.playingVoiceItem.sentence, true);
				return retcode;
			}
		}
		return 0L;
	}

	protected boolean stopPlayingOnDtmf(String dtmf) {
		return true;
	}

	protected long silenceEndTime;

	/**
	 * Stops any file still playing, parses the expression into a fresh voiceList and starts its
	 * first item.
	 */
	public long startPlayExpression(String voiceExpress) {
		getVoiceDevice().stopPlayFile();
		this.voiceList = new IvrVoice(voiceExpress, getVoiceDevice().getTwApi());
		if (SGlobal.debugLogEnable)
			log.debug("start play voiceExpress:" + voiceExpress);
		this.playingVoiceItem = this.voiceList.getNextVoiceItem();
		return startPlayCurrentVoiceItem();
	}

	/**
	 * Keeps the current item going and, once the device reports it finished (0 or less), starts
	 * the next; the return follows the same positive or 0 rule as startPlayCurrentVoiceItem.
	 */
	public long continuePlaying() {
		if (this.playingVoiceItem != null) {
			if (this.playingVoiceItem.itemType == 'f') {
				long played = getVoiceDevice().continuePlayFile();
				if (played <= 0L) {
					this.playingVoiceItem = this.voiceList.getNextVoiceItem();
					played = startPlayCurrentVoiceItem();
				}
				return played;
			}
			if (this.playingVoiceItem.itemType == 'i') {
				if (System.currentTimeMillis() > this.silenceEndTime) {
					this.playingVoiceItem = this.voiceList.getNextVoiceItem();
					return startPlayCurrentVoiceItem();
				}
				// Returns 1 during silence so the caller keeps treating the prompt as playing.
				return 1L;
			}
			if (this.playingVoiceItem.itemType == 's') {
				long played = getVoiceDevice().continuePlaySentence();
				if (played <= 0L) {
					this.playingVoiceItem = this.voiceList.getNextVoiceItem();
					played = startPlayCurrentVoiceItem();
				}
				return played;
			}
		}
		return 0L;
	}

	public void stopPlaying(String cause) {
		if (SGlobal.traceLogEnable) {
			log.debug("ch<%s> stopPlaying, cause=(%s) ", new Object[] { getChannelName(), cause });
		}
		if (this.playingVoiceItem != null)
			if (this.playingVoiceItem.itemType == 'f')
				getVoiceDevice().stopPlayFile();
			else if (this.playingVoiceItem.itemType == 's')
				getVoiceDevice().stopPlaySentence();
		if (descBean != null)
			descBean.playing = "";
	}

	/**
	 * Appends new digits and returns true when input is complete. Example with end key "#": "12#"
	 * appends "12" and returns true. Because indexOf("") is 0, an empty end key makes every
	 * non-empty batch take the end-key branch and complete at once.
	 */
	public boolean addDtmfToInputBuf(String newDtmfString) {
		log.debug("----ch<%s> addDtmfToInputBuf(%s)", new Object[] { getChannelName(), newDtmfString });
		if ((newDtmfString.isEmpty()) || (newDtmfString.indexOf(this.dtmfEndKey) < 0)) {
			this.inputDtmfString = (this.inputDtmfString + newDtmfString);
			// Maximum length reached: complete.
			if (this.inputDtmfString.length() >= this.maxDtmfInputLen) {
				return true;
			}
			// An entry completes input when the buffer starts with its key, or the key is "*", and
			// the buffer is at least its length; with entry ("9", 4), "91" waits but "9123"
			// completes.
			for (Entry<String, Integer> entry : this.mapEntrys) {
				if ((!this.inputDtmfString.startsWith(entry.getK()))
						&& (!"*".equals(entry.getK())))
					continue;
				if (this.inputDtmfString.length() < entry.getV().intValue())
					continue;
				return true;
			}
		} else {
			newDtmfString = newDtmfString.replace(this.dtmfEndKey, "");
			this.inputDtmfString = (this.inputDtmfString + newDtmfString);
			return true;
		}
		return false;
	}

	/**
	 * Zeroing both values also resets the attempt limit.
	 */
	public void stopProcess(String cause) {
		stopPlaying("stopProcess:" + cause);
		this.nextDialWait = 0;
		this.inputTimes = 0;
	}

	/**
	 * Rejects empty or too-short input; with no expression or no compiled pattern, any input of
	 * sufficient length passes, otherwise the whole string must match.
	 */
	public boolean validateRemoteDial() {
		if (this.inputDtmfString.length() == 0)
			return false;
		if (this.inputDtmfString.length() < this.minDtmfInputLen)
			return false;
		if (this.inpRegularExpression.length() == 0)
			return true;
		if (this.regPattern == null)
			return true;
		Matcher matcher = this.regPattern.matcher(this.inputDtmfString);
		return matcher.matches();
	}

	/**
	 * Absolute time after which runProcOneTime validates the buffer; checked only while no prompt
	 * plays.
	 */
	long nextDialWait_deadLine = 0L;
	String dtmf;
	/**
	 * Positive while a prompt is playing; 0 once it ends or a digit cuts it off.
	 */
	long bytesToPlay;
	String playingVoiceExpress;
	/**
	 * Attempts already ended without success.
	 */
	int keyHits;
	IvrPersistentActThread myThread;

	/**
	 * Reads digits already waiting on the channel; if any exist the entry prompt is skipped, and
	 * because the deadline is still 0 the first pass validates them unless more digits arrive
	 * first.
	 */
	protected void runPlayAndGetDtmfProc() {
		this.channel.getChDevice().allocVoxChannel(true);
		this.inputDtmfString = "";
		String initialDtmf = getDtmfString();
		if (!initialDtmf.isEmpty())
			addDtmfToInputBuf(initialDtmf);

		this.playingVoiceExpress = (this.inputDtmfString.length() == 0 ? this.enterVoice : "");

		this.descBean = new IvrActDescBean_PlayAndGetDtmf();
		if (this.playingVoiceExpress.length() != 0)
			this.bytesToPlay = startPlayExpression(this.playingVoiceExpress);
		else
			this.bytesToPlay = 0L;
		this.keyHits = 0;

		// Tone analysis is set up before registration so digits can be detected on the first pass.
		initPersistentAct();

		this.myThread = this.ws.regPersistentAct(this);
		// Without a thread the act would never be driven, so it fails at once and commits through
		// closePersistentAct.
		if (this.myThread == null) {
			log.error("myThread is null at regPersistentAct(%s). act cannot run!", new Object[] { this });
			this.runRet = "failure";
			this.runInfo.append("regPersistentAct null");
			closePersistentAct("regPersistentAct null:" + getClass().getSimpleName());
			return;
		}
	}

	protected boolean breakOnHangupDetect = true;

	protected void runInWorkThread() {
		// Hangup is checked before any prompt starts, committing "remote-hangup" directly.
		this.breakOnHangupDetect = this.responsedVarList.getPropValAsBoolean("breakOnHangupDetect", true);
		if ((this.breakOnHangupDetect) && (getChannel().hangupDetect())) {
			this.runRet = "remote-hangup";
			commitMe();
			return;
		}

		this.clearDtmfBufferEnable = this.responsedVarList.getPropValAsBoolean("clearDtmfBuffer", true);
		if (this.clearDtmfBufferEnable) {
			String clearedDtmf = getDtmfString();
			if ((clearedDtmf.length() != 0) && (SGlobal.debugLogEnable)) {
				log.debug("cleared dtmf string: %s", new Object[] { clearedDtmf });
			}
		}

		// Clears the output variable so a committed value comes only from this run.
		this.updateVarList.setProp("dtmfString", "");

		// For TwActVoiceMenu the valid keys become a character class, "123" turning into "[123]";
		// end key, lengths and inter-digit wait are not read here for it.
		if (TwActVoiceMenu.class.equals(getClass())) {
			this.inpRegularExpression = this.responsedVarList.getPropValAsString("validKeys");
			if ((!this.inpRegularExpression.isEmpty()) && (!this.inpRegularExpression.startsWith("["))) {
				this.inpRegularExpression = ("[" + this.inpRegularExpression + "]");
			}
		} else {
			this.dtmfEndKey = this.responsedVarList.getPropValAsString("dtmfEndKey");

			// Value multiplied by 1000, so "1.5" gives 1500 for the deadline arithmetic.
			this.nextDialWait = ((int) (1000.0F * Numtool.parseFloat(
					this.responsedVarList.getPropValAsString("nextDialWait"), 0.0F, 60.0F, 3.0F)));
			this.maxDtmfInputLen = Numtool.parseInt(this.responsedVarList.getPropValAsString("maxDtmfInputLen"), 0,
					1000, 20);
			this.minDtmfInputLen = Numtool.parseInt(this.responsedVarList.getPropValAsString("minDtmfInputLen"), 0,
					1000, 0);
			this.inpRegularExpression = this.responsedVarList.getPropValAsString("inpRegularExpression");
		}
		if (SGlobal.debugLogEnable) {
			log.debug("inpRegularExpression is:" + this.inpRegularExpression);
		}
		// An empty expression or "[]" disables the pattern check.
		if ((this.inpRegularExpression.isEmpty()) || (this.inpRegularExpression == null)
				|| ("[]".equals(this.inpRegularExpression)))
			this.regPattern = null;
		else {
			this.regPattern = Regxtool.compileRegularX(this.inpRegularExpression, true, true);
		}

		this.enterVoice = this.responsedVarList.getPropValAsString("enterVoice");

		this.noInputVoice = this.responsedVarList.getPropValAsString("noInputVoice");
		this.errorInputVoice = this.responsedVarList.getPropValAsString("errorInputVoice");
		this.firstDialWait = ((int) (1000.0F * Numtool.parseFloat(
				this.responsedVarList.getPropValAsString("firstDialWait"), 0.0F, 60.0F, 5.0F)));

		this.inputTimes = Numtool.parseInt(this.responsedVarList.getPropValAsString("inputTimes"), 1,
				100, 3);

		String leadingLenMaps = this.responsedVarList.getPropValAsString("leadingLenMaps");
		// A missing map is parsed as an empty string.
		if (leadingLenMaps == null)
			leadingLenMaps = "";
		this.mapEntrys = IvrUtil.parseLeadingLenMap(leadingLenMaps);

		// Must run last, since it starts the prompt with the settings read above.
		runPlayAndGetDtmfProc();
	}

	public void setRequestVars() {
		this.requestVarList.add("enterVoice");
		this.requestVarList.add("noInputVoice");
		this.requestVarList.add("errorInputVoice");
		this.requestVarList.add("firstDialWait");
		this.requestVarList.add("inputTimes");
		this.requestVarList.add("nextDialWait");
		this.requestVarList.add("dtmfEndKey");
		this.requestVarList.add("clearDtmfBuffer");
		this.requestVarList.add("maxDtmfInputLen");
		this.requestVarList.add("minDtmfInputLen");
		this.requestVarList.add("inpRegularExpression");
		this.requestVarList.add("leadingLenMaps");
		this.requestVarList.add("breakOnHangupDetect");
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

	public void buildEnv() {
	}

	public int showChannelStatePriority() {
		return 71;
	}

	/**
	 * While running, the base description is followed by the descBean status.
	 */
	public Object getActDescBean() {
		return this.descBean == null ? super.getActDescBean() : super.getActDescBean() + ":" + this.descBean;
	}

	protected String getDtmfString() {
		return this.channel.getDtmfString();
	}

	protected void onNewDtmfArriving() {
	}

	public I_IvrPersistentAct.IvrPersitentActType getPersistentActType() {
		return I_IvrPersistentAct.IvrPersitentActType.Fast;
	}

	public void initPersistentAct() {
		getChDevice().initToneAnalyze();
	}

	/**
	 * One pass; when runProcOneTime ends an attempt without the end flag, counts it and either
	 * retries or closes with the final result.
	 */
	public void runPersistentAct() {
		boolean oneTimeDone = runProcOneTime();
		if (oneTimeDone) {
			if (this.wholeNodeTaskEndFlag) {
				this.updateVarList.setProp("dtmfString", this.inputDtmfString);
				closePersistentAct(this.runRet);
				return;
			}
			this.keyHits += 1;

			if (this.descBean != null)
				this.descBean.keyHits = this.keyHits;
			if (this.keyHits < this.inputTimes) {
				// Replays the no-input or error prompt chosen by runProcOneTime; if it is empty,
				// no prompt is replayed and the wait starts now, using getDialDeadLine_onLastTry
				// on the final attempt.
				if (this.playingVoiceExpress.length() != 0)
					this.bytesToPlay = startPlayExpression(this.playingVoiceExpress);
				else {
					this.bytesToPlay = 0L;
					this.nextDialWait_deadLine = (this.inputTimes - this.keyHits == 1) ? getDialDeadLine_onLastTry()
							: (Timetool.nowTime + this.firstDialWait);
				}
				this.inputDtmfString = "";
			} else {
				// On exhaustion, an empty buffer ends with getRunRet_onTimeout; otherwise the
				// rejected digits are still saved and the result is "failure".
				if (this.inputDtmfString.length() == 0) {
					this.runRet = getRunRet_onTimeout();
				} else {
					this.updateVarList.setProp("dtmfString", this.inputDtmfString);
					this.runRet = "failure";
					this.runInfo.append("dial validate error");
				}
				closePersistentAct(this.runRet + ":keyHits overtimes");
			}
		}
	}

	/**
	 * Set for terminal outcomes (cancel, success, hangup, shutdown) so runPersistentAct commits
	 * and closes instead of retrying.
	 */
	boolean wholeNodeTaskEndFlag = false;

	/**
	 * Returns true when the attempt is over, whether finished for good or failed; false means keep
	 * waiting. Cancellation is checked first, then new digits, playback, the deadline, hangup and
	 * shutdown.
	 */
	public boolean runProcOneTime() {
		if (this.cancelCommand.get()) {
			if (SGlobal.traceLogEnable) {
				log.debug("ch<%s> cancelCommand, bytesToPlay=%d, stopPlaying on nozero...", new Object[] {
						getChannelName(), Long.valueOf(this.bytesToPlay) });
			}
			if (this.bytesToPlay != 0L) {
				stopPlaying("cancelCommand");
			}
			this.runRet = "canceled";
			this.wholeNodeTaskEndFlag = true;
			if (SGlobal.traceLogEnable) {
				log.debug("play end at: %s", new Object[] { Toolfunc.getCallStack() });
			}
			return true;
		}
		this.dtmf = getDtmfString();
		if (this.dtmf.length() != 0) {
			// A key press cuts off the prompt.
			if (this.bytesToPlay != 0L) {
				stopPlaying("getDtmfString");
				this.bytesToPlay = 0L;
			}
			if (addDtmfToInputBuf(this.dtmf)) {
				if (this.descBean != null)
					this.descBean.dtmfString = this.inputDtmfString;
				// Complete input sets the deadline to now; the check below needs nowTime to be
				// strictly greater, so validation follows on a later pass.
				this.nextDialWait_deadLine = Timetool.nowTime;
			} else {
				// With nextDialWait 3000, a digit at 10000 sets 13000 and another at 12000 pushes
				// it to 15000.
				this.nextDialWait_deadLine = (Timetool.nowTime + this.nextDialWait);
			}
		} else if (this.bytesToPlay > 0L) {
			this.bytesToPlay = continuePlaying();
			// Prompt finished: the wait for the first key starts now.
			if (this.bytesToPlay <= 0L) {
				if (this.inputTimes - this.keyHits == 1)
					this.nextDialWait_deadLine = getDialDeadLine_onLastTry();
				else
					this.nextDialWait_deadLine = (Timetool.nowTime + this.firstDialWait);
			}
		}
		if ((this.bytesToPlay <= 0L) && (Timetool.nowTime > this.nextDialWait_deadLine)) {
			if (validateRemoteDial()) {
				if (this.bytesToPlay != 0L) {
					stopPlaying("validateRemoteDial");
				}
				this.updateVarList.setProp("dtmfString", this.inputDtmfString);
				if (SGlobal.debugLogEnable) {
					log.debug("inputDtmfString is : %s", new Object[] { this.inputDtmfString });
				}
				this.runRet = "success";
				this.wholeNodeTaskEndFlag = true;
				if (SGlobal.traceLogEnable) {
					log.debug("play end at: %s", new Object[] { Toolfunc.getCallStack() });
				}
				return true;
			}
			// Chooses the prompt runPersistentAct plays on the next attempt.
			if (this.inputDtmfString.length() == 0)
				this.playingVoiceExpress = this.noInputVoice;
			else
				this.playingVoiceExpress = this.errorInputVoice;
			return true;
		}
		if ((this.breakOnHangupDetect) && (getChannel().hangupDetect())) {
			if (this.bytesToPlay != 0L) {
				stopPlaying("hangupDetect");
			}
			this.runRet = "remote-hangup";
			this.runInfo.append("remote hangup detected.");
			this.wholeNodeTaskEndFlag = true;
			if (SGlobal.traceLogEnable) {
				log.debug("play end at: %s", new Object[] { Toolfunc.getCallStack() });
			}
			return true;
		}
		if (isAppShutdown()) {
			this.runRet = "failure";
			this.runInfo.append("IVR shutdown.");
			this.wholeNodeTaskEndFlag = true;
			if (SGlobal.traceLogEnable) {
				log.debug("play end at: %s", new Object[] { Toolfunc.getCallStack() });
			}
			return true;
		}
		return false;
	}

	/**
	 * Overridable deadline for the final attempt; by default the same as the others.
	 */
	protected long getDialDeadLine_onLastTry() {
		return Timetool.nowTime + this.firstDialWait;
	}

	protected String getRunRet_onTimeout() {
		return "timeout";
	}

	/**
	 * Returning true frees the vox channel allocated in runPlayAndGetDtmfProc.
	 */
	protected boolean freeBindingVox_onClose() {
		return true;
	}

	/**
	 * Used both for normal completion and for the failed registration, when myThread is null and
	 * only the warning is logged before committing.
	 */
	public void closePersistentAct(String cause) {
		if (this.myThread != null)
			this.myThread.remove(this, cause);
		else {
			log.warn("closePersistentAct but myThread is null....");
		}

		if (freeBindingVox_onClose()) {
			this.channel.getChDevice().freeBindingVox();
		}

		commitMe();
	}
}
