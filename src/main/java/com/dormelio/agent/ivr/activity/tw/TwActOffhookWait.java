/*
 * Waits, as a persistent listener act, for the channel to go off hook, then seizes it for the flow
 * instance and records the owner id. runInWorkThread reads the variables, sets the deadline
 * through initPersistentAct and registers the act with a work thread; each later runPersistentAct
 * call makes one pass of checks. Passes that find the channel seized by another, held by this
 * instance, locked by another instance or on hook return without closing, so the wait goes on.
 * Timeout, cancel, listener shutdown, bridge down and off hook set runRet and end the act.
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;

public class TwActOffhookWait extends AbstractIvrAct implements
		I_IvrPersistentAct {

	String maxWaitLen_hhmmss;
	private String ownerId = "";
	private boolean ignoreSoftHook = false;

	@Override
	protected void runInWorkThread() {

		if (SGlobal.traceLogEnable) {
			log.debug("【是否支持旧版的sip桥】ws.configBean.isSipBridgeMode()=%s",
					ws.configBean.isSipBridgeMode());
		}

		maxWaitLen_hhmmss = responsedVarList
				.getPropValAsString("waitLen");

		// The owner id is requested under the flow subject's name, e.g. subject "line" gives
		// "line.ownerId"; here it is only logged.
		ownerId = responsedVarList.getPropValAsString(ninfo.subjectName + "." + "ownerId");
		ignoreSoftHook = responsedVarList.getPropValAsBoolean("ignoreSoftHook");

		if (SGlobal.debugLogEnable) {
			log.debug("ordered ownerId is :" + ownerId);
		}

		initPersistentAct();
		// Without registration no pass would ever run, so a null thread ends the act at once with
		// "failure".
		myThread = ws.regPersistentAct(this);

		if (myThread == null) {
			log.error(
					"myThread is null at regPersistentAct(%s). act cannot run!",
					this);
			runRet = "failure";
			runInfo.append("regPersistentAct null");
			closePersistentAct("regPersistentAct null:" + this.getClass().getSimpleName());
			return;
		}

		return;
	}

	@Override
	public void setRequestVars() {
		requestVarList.add(ninfo.subjectName + "." + "ownerId");
		requestVarList.add("waitLen");

	}


	protected int getBLogParserId() {
		return 0; // no log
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
		return 63;
	}

	@Override
	public boolean isListenerAct() {
		return true;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////

	boolean logSeizedByOtherFlag = true;
	/**
	 * Together with logSeizedByOtherFlag, these flags make each waiting state log once when it
	 * begins and once when it ends, not on every pass.
	 */
	boolean logHoldFlag = true;
	boolean logLockByElseInstFlag = true;

	boolean waitAlways;
	/**
	 * Absolute time in ms after which a pass ends the act with "timeout"; it is set only when
	 * waitAlways is false.
	 */
	long deadLine;

	final StringBuffer channelSeizedByOtherLogInfo = new StringBuffer();

	@Override
	public void initPersistentAct() {

			// Example: a waitLen of 30 seconds gives 30000 ms, so deadLine falls 30000 ms after
			// this call.
			int waitLen_ms = Timetool.getTimeLen_Seconds(maxWaitLen_hhmmss) * 1000;
			// 等待时长为0表示一直等待
			waitAlways = waitLen_ms == 0;

			if (!waitAlways) {
				deadLine = System.currentTimeMillis() + waitLen_ms;
			}
	}

	private String recentRetDesc = "";

	@Override
	public void runPersistentAct() {

		// retDesc names the state in which a pass ended; only a change is logged, so a long
		// on-hook wait logs "OnHook" once.
		String retDesc = runPersistentAct_a();

		if (!recentRetDesc.equals(retDesc)) {
			log.debug("TwActOffhookWait.runPersistentAct.retDesc: (%s)->(%s) %s", recentRetDesc, retDesc, Timetool.getSysTimeString());
			recentRetDesc = retDesc;
		}
	}

	private String runPersistentAct_a() {

		// The timeout is checked first, so it wins over every other state; a channel that is not
		// seized is freed before closing.
		if (!waitAlways	&& Timetool.nowTime >= deadLine) {

			if (!getChannel().isChannelSeized()) { // 超时释放
				getChannel().freeByInst();
			}
			runRet = "timeout";
			closePersistentAct();
			return "node dead";
		}

		if (cancelCommand.get()) {
			runRet = "canceled";
			closePersistentAct();
			return "CANCELED";
		}

		// The buffer is cleared each pass so it holds only the reason given by
		// isListenerActEnableNow this time.
		channelSeizedByOtherLogInfo.setLength(0);
		boolean b = channel
				.isListenerActEnableNow(channelSeizedByOtherLogInfo);
		if (!b) {// 通道被其它占用
			if (logSeizedByOtherFlag) {
				if (SGlobal.debugLogEnable) {
					log.debug("ch <%s> is other seized (%s) on running node: %d.%s",
							getChannel().getChannelBean().getChannelName(),
							channelSeizedByOtherLogInfo.toString(),
							ninfo.instanceId, ninfo.nodeName);
				}
				logSeizedByOtherFlag = false;
			}
			return "otherSeized";
		}

		if (!logSeizedByOtherFlag) {
			if (SGlobal.debugLogEnable) {
				log.debug("ch <%s> free other seize on running node: %d.%s",
						getChannel().getChannelBean().getChannelName(),
						ninfo.nodeId, ninfo.nodeName);
			}
			logSeizedByOtherFlag = true;
		}

		if (channel.isMyInstHold(ninfo.instanceId)) {

			if (logHoldFlag) {
				if (SGlobal.debugLogEnable) {
					log.debug("channel is hold.");
				}
				logHoldFlag = false;
			}
			
			if (channel.hookDebugFlag) {
				log.debug("return here...%s", Toolfunc.getCallStack());
			}
			
			return "isMyInstHold";
		}

		if (!logHoldFlag) {
			if (SGlobal.debugLogEnable) {
				log.debug("channel is unhold.");
			}
			logHoldFlag = true;
		}

		// A listener lock of 0 means no instance holds it; a lock held by this same instance lets
		// the pass go on.
		if (channel.getDynChannelStateBean().getListenerLockInst() != 0
				&& ninfo.instanceId != channel.getDynChannelStateBean()
						.getListenerLockInst()) {

			if (logLockByElseInstFlag) {
				if (SGlobal.debugLogEnable) {
					log.debug("channel is lock by inst:"
							+ channel.getDynChannelStateBean()
									.getListenerLockInst());
				}
				logLockByElseInstFlag = false;
			}
			
			if (channel.hookDebugFlag) {
				log.debug("return here...%s", Toolfunc.getCallStack());
			}
			
			return "LockByElseInst";
		}

		if (!logLockByElseInstFlag) {
			if (SGlobal.debugLogEnable) {
				log.debug("channel is unlocked by other inst.");
			}
			logLockByElseInstFlag = true;
		}

		if (getChannel().getListenerShutdownFlagFlag().get()) {
			if (SGlobal.debugLogEnable) {
				log.debug(
						"channel <%s> listener shutdown is ordered.",
						getChannelName());
			}

			runRet = "Shutdown";
			closePersistentAct();
			return "ListenerShutdownFlag";
		}

		IvrConst.HookStatus hs = getChannel().getHookStatus(ignoreSoftHook);
		assert hs != null;
		if (hs == IvrConst.HookStatus.OnHook) {

				 // With bridge checking on, an on-hook channel ends the act with "BridgeDown" when
				 // the agent bridge is not working or, while it works, the device detects a
				 // hangup; otherwise waiting continues.
				 if (channel.isChkBridgeEnable()) {

					boolean bridgeDown = false;
					if (!channel.isAgentBridgeWorkingFlag()) {
						bridgeDown = true;
					}

					if (channel.isAgentBridgeWorkingFlag() && channel.getChDevice().hangupDetect()) {
						bridgeDown = true;

					}

					if (bridgeDown) {

						if (SGlobal.debugLogEnable) {
							log.debug("channel.isAgentBridgeWorkingFlag()=【%b】, channel.getChDevice().hangupDetect()=【%s】", channel.isAgentBridgeWorkingFlag(), channel.getChDevice().hangupDetect());
							log.debug("通道处于sip_agent桥工作状态，并且链接电路已释放(isAgentBridgeWorkingFlag=%b,dev_hangupDetect=%b)，返回事件：%s at :%s"
									, channel.isAgentBridgeWorkingFlag()
									, channel.getChDevice().hangupDetect()
									, "BridgeDown", Timetool.getSysTimestamp());
						}

						runRet = "BridgeDown"; // 链接电路已释放
						closePersistentAct();
						return "bridgeDown";
					}
					 
				}
			return "OnHook";
		}
		
		// runRet takes the hook status name, e.g. "OffHook".
		runRet = hs.toString(); // OffHook;

		if (!getChannel().isChannelSeized()) {

			final boolean[] seizedThisTime = new boolean[] { false } ;

			// On success seizeByInst returns a two-element array with the owner id at index 1; on
			// failure the flow variable is set to an empty id.
			SRDU rdu = channel.seizeByInst(ninfo, seizedThisTime);

			String varName = String.format("%s.%s",
					ninfo.subjectName, "ownerId");
			String ownID = "";
			if (rdu.isRetSuccess()) {
				Object[] oo = (Object[]) rdu.getRetObject();
				assert oo.length == 2;
				ownID = (String)oo[1];
			} 

			// The owner id goes into the flow variable subjectName.ownerId for this flow,
			// instance, path and node.
			getBweClientApi().updateFlowVar(ninfo.flowId,
					ninfo.instanceId, ninfo.pathID,
					ninfo.nodeId, varName, ownID);
		
		}
		closePersistentAct();

		return "OffHook";
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void closePersistentAct(String cause) {
		// Clearing hookDebugFlag stops the call-stack logging in the hold and lock branches once
		// this act ends.
		channel.hookDebugFlag = false;

		if (myThread != null) {
			myThread.remove(this, cause);
		} else {
			log.warn("closePersistentAct but myThread is null....");
		}

		// commitMe runs after removal from the thread, even when no thread was registered.
		commitMe();
	}

	IvrPersistentActThread myThread;

	@Override
	public IvrPersitentActType getPersistentActType() {
		return IvrPersitentActType.Slow;
	}

}
