/*
 * Plays a voice expression on the channel, reusing the prompt-and-collect logic of
 * TwActPlayGetDtmf with input rules that let stop keys or a fax tone end play. runInWorkThread
 * reads the variables and calls runPlay, which starts play and registers a persistent act. In Sync
 * mode this act itself is registered, and its closePersistentAct stores the collected keys. In
 * Asyn mode an inner act restarts play until the play count, a hangup, closeAsynTask or a two-hour
 * limit stops it, while the node commits "success" at once.
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.I_AsyncChannelTask;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.activity.AbstractPersistIvrAct;
import com.dormelio.agent.ivr.activity.tw.desc.IvrActDescBean_PlayAndGetDtmf;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;

public class TwActPlay extends TwActPlayGetDtmf implements I_AsyncChannelTask{



	int orderedPlayTimes; // 放音次数
	int silenceLen; // 按键等待静音时长 ms
	private IvrConst.PlaySyncMode synMode;
	private String stopPlayKeys;

	/**
	 * Set by closeAsynTask, by a hangup or by the play count, and read by the inner act on each
	 * pass; being atomic, a set from another thread is seen by the polling thread.
	 */
	final AtomicBoolean asynShutdownFlag = new AtomicBoolean(false);

	boolean faxtoneDetectEnable = false;
	boolean faxtoneDetected = false;



	/**
	 * Fills the parent's prompt fields before starting: the voice doubles as the no-input prompt,
	 * there is no error prompt, the retry count is the play count and the first wait is the
	 * silence length.
	 */
	public String runPlay(StringBuffer info) {


		channel.getChDevice().allocVoxChannel(true);
		
		super.noInputVoice=enterVoice;
		super.errorInputVoice="";
		super.inputTimes=orderedPlayTimes;
		super.firstDialWait=silenceLen;
		super.nextDialWait=0;

		keyHits = 0;
		inputDtmfString = "";
		playingVoiceExpress = enterVoice;

		descBean =  new IvrActDescBean_PlayAndGetDtmf();

		if (playingVoiceExpress.length() != 0) {
			// bytesToPlay keeps startPlayExpression's result; 0 means nothing was started, and the
			// stop checks skip stopPlaying then.
			bytesToPlay = startPlayExpression(playingVoiceExpress);
		} else {
			bytesToPlay = 0;
		}


		keyHits = 0;
		initPersistentAct();

		if (IvrConst.PlaySyncMode.Sync == synMode) {

			myThread = ws.regPersistentAct(this);

			if (myThread == null) {
				log.error("myThread is null at regPersistentAct(%s). act cannot run!", this);
				runRet = "failure";
				runInfo.append("regPersistentAct null");
				closePersistentAct("regPersistentAct null:" + this.getClass().getSimpleName());
				return "";
			}
		} else {
			// Async play stops at the latest 7200000 ms, two hours, after this point.
			final long playDeadLine = Timetool.nowTime + 7200000L; // 2 hours
			final AtomicInteger asynPlayTimes = new AtomicInteger(0);

			myThread = ws.regPersistentAct(
				new AbstractPersistIvrAct() {

					@Override
					public void initPersistentAct() {
						TwActPlay.this.responsedVarList.setProp("dtmfString", ""); // asyn
					}


					@Override
					public void runPersistentAct() {
						// Once shutdown is flagged or the limit passes, play is stopped if it was
						// started, the task leaves the channel and the inner act removes itself
						// without committing, since the node was already committed when async play
						// began.
						if (TwActPlay.this.asynShutdownFlag.get() || Timetool.nowTime > playDeadLine) {
							if (TwActPlay.this.bytesToPlay != 0) {
								TwActPlay.this.stopPlaying("asynShutdownFlag or playDeadLine");
							}
							TwActPlay.this.channel.unregAsynTask(TwActPlay.this);
							
							closePersistentAct("unregAsynTask");
							
							return;
						}

						boolean b = TwActPlay.this.runProcOneTime();
						
						if (b)  { // run over

							// A hangup only sets the shutdown flag; the next pass does the
							// stopping and unregistering.
							if (TwActPlay.this.breakOnHangupDetect && TwActPlay.this.channel.hangupDetect()) {
								// 异步用户挂机
								log.debug("--%s--2012.07.19 : 加入挂机后的释放。用于解决持续播放 HoldMusic.wav的问题。", TwActPlay.this.getChannelName());
								TwActPlay.this.asynShutdownFlag.set(true);
								return;
							}

							// The start in runPlay is not counted. The counter rises with each
							// restart, and shutdown is set once playTimes plays have finished.
							if (asynPlayTimes.get() + 1 >= TwActPlay.this.orderedPlayTimes) {
								// Example with playTimes 3: rounds end with the counter at 0, 1
								// and 2, and 2 + 1 >= 3 stops after the third play; playTimes 1 or
								// less stops after the first.
								log.debug("--%s--2012.07.19 : 放音次数(%d)超过门限(%d)。异步放音释放...用于解决持续播放 HoldMusic.wav的问题。"
										, TwActPlay.this.getChannelName(), asynPlayTimes.get(), TwActPlay.this.orderedPlayTimes);
								TwActPlay.this.asynShutdownFlag.set(true);
								return;
							}

							if (TwActPlay.this.playingVoiceExpress.length() != 0) {
								TwActPlay.this.bytesToPlay = TwActPlay.this.startPlayExpression(TwActPlay.this.playingVoiceExpress);
								asynPlayTimes.incrementAndGet();
							} else {
								TwActPlay.this.bytesToPlay = 0;
							}
						}
					}


					@Override
					public I_IvrPersistentAct.IvrPersitentActType getPersistentActType() {
						return I_IvrPersistentAct.IvrPersitentActType.Slow;
					}

					@Override
					public void closePersistentAct(String cause) {
						if (TwActPlay.this.myThread != null) {
							TwActPlay.this.myThread.remove(this, cause);
						} else {
							log.warn("closePersistentAct but myThread is null....");
						}
					}

					@Override
					protected void runInWorkThread() { }

					@Override
					public void setRequestVars() { }

					@Override
					public Object getActDescBean() {
						return "AsynPlay";
					}


					@Override
					public int showChannelStatePriority() {
						return 0;
					}
					@Override
	                public void buildEnv() { }

					protected I_BlogBean getBLogBean() {
						return null;
					}

					protected int getBLogParserId() {
						return 0; // no log
                    }

					public void beforeCommit() { }

					public void afterCommit(Ret commitRet) { }
				}

			);

		}


	return "";
	}

	@Override
	protected void runInWorkThread() {

		// Hangup checking defaults to on, and a hung-up channel ends the node with "remote-hangup"
		// before anything plays.
		breakOnHangupDetect = responsedVarList.getPropValAsBoolean("breakOnHangupDetect", true);

		if (breakOnHangupDetect && getChannel().hangupDetect()) {
			runRet = "remote-hangup";
			commitMe();
			return;
		}

		enterVoice = responsedVarList.getPropValAsString("enterVoice");
		orderedPlayTimes =  Numtool.parseInt(responsedVarList.getPropValAsString("playTimes"), 1);
		// silenceLen arrives in seconds and is kept in ms, e.g. "1.5" becomes 1500.
		silenceLen =  (int)(1000.0f * Numtool.parseFloat(responsedVarList.getPropValAsString("silenceLen"), 0.0f, 60, 0.0f)); // ms
		// startPoint seconds become a byte offset at 8000 per second, e.g. 3 gives 24000.
		startByte = 8000L * Numtool.parseInt(responsedVarList.getPropValAsString("startPoint"), 0);

		dtmfEndKey = "";
		inputDtmfString = "";

		try {
			// An unknown or missing mode name makes valueOf throw, and the act falls back to Sync.
			synMode = IvrConst.PlaySyncMode.valueOf(
					 responsedVarList.getPropValAsString("synMode"));
		} catch (Exception ex) {
				log.error("parse PlaySyncMode error: %s.", ex);
				synMode = IvrConst.PlaySyncMode.Sync;
		}

		stopPlayKeys = responsedVarList.getPropValAsString("stopPlayKeys").toLowerCase(); // 字母大小写忽略

		responsedVarList.setProp("dtmfString", ""); // sync


		// An "f" in the stop keys turns on fax tone detection, which getDtmfString reports as the
		// key 'f'.
		faxtoneDetectEnable = stopPlayKeys.contains("f");
		if (SGlobal.debugLogEnable) {
			log.debug("stopPlayKeys=%s,faxtoneDetectEnable=%b", stopPlayKeys, faxtoneDetectEnable);
		}

		if (faxtoneDetectEnable) {
        }

		if (SGlobal.debugLogEnable) {
			log.debug("play(%s)", enterVoice);
		}

		if(IvrConst.PlaySyncMode.Sync == synMode) {
			// runPlay returns "" here; the outcome is set later, e.g. "breaked" in getDtmfString.
			runRet = runPlay(runInfo);

		} else {

			// The task id and the channel registration come first; if registering the inner act
			// fails, play is stopped and the task is removed again.
			myAsynTaskId = ws.getNextAsynTaskId();
			channel.regAsynTask(this);

			StringBuffer info = new StringBuffer();

			runPlay(info);

			if (myThread == null) {
				log.error("myThread is null at regPersistentAct(%s). asyn play cannot run!", this);
				if (bytesToPlay != 0) {
					stopPlaying("regPersistentAct null");
				}
				channel.unregAsynTask(this);
				runRet = "failure";
				runInfo.append("regPersistentAct null");
				commitMe();
				return;
			}

			// The node commits "success" as soon as async play has started, while the inner act
			// keeps playing.
			runRet = "success";
			runInfo.append("asyn play started.");
			commitMe();
		}

	}

	/* （非 Javadoc）初始化候选BIZ变量的列表
	 * @see com.dormelio.agent.AbstractAgentRuntimeActivity#setRequestVars()
	 */
	@Override
	public void setRequestVars() {
		requestVarList.add("enterVoice");
		requestVarList.add("playTimes"); // 放音次数默认为1次
		requestVarList.add("silenceLen");// 静音时长默认为0
		requestVarList.add("synMode");
		requestVarList.add("stopPlayKeys");
		requestVarList.add("breakOnHangupDetect");
		requestVarList.add("startPoint");// 从第几秒开始放音，默认为0
	}



	///////////////////////////////////////////////////////////////////////////////

	private int myAsynTaskId = 0;
	@Override
	public int getTaskId() {
		return myAsynTaskId;
	}

	@Override
	public String getActName() {
		return "异步放音";
	}

	@Override
	public void closeAsynTask() {
		// Only flags shutdown; the inner act stops play and unregisters on its next pass.
		this.asynShutdownFlag.set(true);
	}


	///////////////////////////////////////////////////////////////////////////////
	final StringBuffer dtmfBuffer = new StringBuffer();


	/* 获取按键串的钩子 */
	@Override
	protected String getDtmfString() {
		String s = super.channel.getDtmfString();



		// The fax tone is reported once per act: faxtoneDetected stays true after Fax1 or Fax2,
		// and the appended 'f' stays in dtmfBuffer.
		if (faxtoneDetectEnable  &&  !faxtoneDetected) {
			switch (super.channel.getChDevice().getToneAnalyzeResult()) {
			case Fax1:
			case Fax2:
				s += 'f';
				faxtoneDetected = true;
				break;
			default:
				break;
			}
		}

		if (s.isEmpty()) { // nomore dtmf return
			return "";
		}

		dtmfBuffer.append(s);

		// Any one key of stopPlayKeys among the digits collected so far across polls stops play,
		// e.g. "12" matches "3" then "2". Empty stopPlayKeys never stops play, and "" is returned as
		// no input yet.
		if (  !stopPlayKeys.isEmpty()  &&  StringUtils.containsAny(dtmfBuffer.toString(), stopPlayKeys) ) {
			// A match ends the whole node with "breaked", stops the audio and returns every key
			// collected so far, the stop key included.
			super.runRet = "breaked";
			super.wholeNodeTaskEndFlag = true;
			super.stopPlaying("getDtmfString_TwActPlay");

			if (SGlobal.traceLogEnable) {
				log.debug("play end at: %s", Toolfunc.getCallStack());
			}

			return dtmfBuffer.toString();
		} else {
			return "";
		}
	}

	@Override
	public boolean validateRemoteDial() {
        return false;
    }

	@Override
	protected String getRunRet_onTimeout() {
		return "success";
    }

	@Override
	protected long getDialDeadLine_onLastTry() {
		return 0;
    }

	@Override
	public void initPersistentAct() {
		super.initPersistentAct();
    }
	@Override
	public void closePersistentAct(String cause) {


		// In Asyn mode nothing is stored and the parent's close is not called; in every other mode
		// the collected keys become dtmfString before the parent's close runs.
		switch(this.synMode) {
		case Asyn:
			break;
		default:
			responsedVarList.setProp("dtmfString", inputDtmfString); // == sync

			super.closePersistentAct(cause);
		}


		// The tone analyzer is closed whenever fax detection was enabled, in either mode.
		if (this.faxtoneDetectEnable) {
			channel.getChDevice().closeToneAnalyze();
		}

     }
}
