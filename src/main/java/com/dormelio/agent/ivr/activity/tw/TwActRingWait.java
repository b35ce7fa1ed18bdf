/*
 * Waits on an IVR channel for an incoming call to ring, as a persistent act that a worker thread
 * polls after registration. runInWorkThread first reads the flow variables and registers for ring
 * detection, then hands the act to the thread. Each call to runPersistentAct runs one step, which
 * ends the act on a timeout, a cancel, a SIP agent bridge event, a listener shutdown, enough
 * rings, repeated hangups or app shutdown. Otherwise it returns and waits for the next poll. Every
 * ending goes through closePersistentAct, which removes the act from its thread, commits the
 * result and unregisters ring detection. The req_logOtherSeized flag carries state between polls
 * while another activity holds the channel.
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
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.TimeLenUnit;

//响铃守候
public class TwActRingWait extends AbstractIvrAct implements I_IvrPersistentAct {
    /**
     * Both values are filled in initPersistentAct from flow variables. minRingTimes is the ring
     * count runRingWaitStep must reach before it answers, and priority is returned by getPriority.
     */
    int minRingTimes,priority;
    boolean cancelEnable=false;
    String ownerId;

    @Override
    protected void runInWorkThread() {
        // The deadline, thresholds and ring detector are set up before registration, so every
        // field runRingWaitStep reads is ready before the act can be polled.
        initPersistentAct();
        myThread=ws.regPersistentAct(this);
        // When registration fails, closePersistentAct finds myThread null and only logs a warning,
        // but it still commits the "failure" result and unregisters the ring detector that
        // initPersistentAct added.
        if(myThread==null){
            log.error("myThread is null at regPersistentAct(%s). act cannot run!",this);
            runRet = "failure";
            runInfo.append("regPersistentAct null");
            closePersistentAct("regPersistentAct null:"+getClass().getSimpleName());
            return;
        }
    }

    @Override
    public void setRequestVars() {
        // The owner variable is namespaced by the node's subject name. The same
        // "<subject>.ownerId" name is rebuilt later when the seized owner is written back to the
        // flow.
        requestVarList.add(ninfo.subjectName + "." + "ownerId");  //分配所有者
        requestVarList.add("waitLen");
        requestVarList.add("minRingTimes");
        requestVarList.add("cancelEnable");
        requestVarList.add("priority");
    }

    protected int getBLogParserId() {
        return 0;
    }

    protected I_BlogBean getBLogBean() {
        return null;
    }

    public void beforeCommit() {
    }

    public void afterCommit(Ret ret) {
    }

    @Override
    public void buildEnv() {
    }

    @Override
    public int showChannelStatePriority() {
        return 82;
    }

    @Override
    public boolean isListenerAct() {
        return true;
    }

    /**
     * Stays true while the channel is free for this listener. It turns false when a seizure by
     * another activity is first logged, so that seizure is logged once. The first free poll after
     * that does the release and hangup cleanup and sets it back to true.
     */
    boolean req_logOtherSeized = true;
    boolean logHoldFlag = true;
    boolean logLockByElseInstFlag = true;
    boolean waitAlways;
    boolean waitForever;
    long deadLine;
    /**
     * Starts at 0, so the first poll that reaches the blocked-channel check runs it at once.
     */
    long nextTimeForCheckBlock = 0L;
    /**
     * Reused on every step: it is cleared first, then isListenerActEnableNow fills it with details
     * of whoever has seized the channel.
     */
    final StringBuffer channelSeizedByOtherLogInfo = new StringBuffer();

    IvrPersistentActThread myThread;
    @Override
    public void initPersistentAct() {
        ownerId = responsedVarList.getPropValAsString(ninfo.subjectName + "." + "ownerId");
        String waitLen = responsedVarList.getPropValAsString("waitLen");
        TimeLenUnit waitLenTimeUnit = TimeLenUnit.parseTimeLenUnit(waitLen,errInfo);
        // A waitLen that parses to 60000 ms gives a deadline one minute from now. A total of 0 ms
        // sets waitForever, so the deadline check is skipped and only other events end the wait.
        this.deadLine = System.currentTimeMillis() + waitLenTimeUnit.getTotalMilliSeconds();
        waitForever = (waitLenTimeUnit.getTotalMilliSeconds() == 0L);
        minRingTimes = Numtool.parseInt(responsedVarList.getPropValAsString("minRingTimes"), 1, 5, 1);
        cancelEnable = responsedVarList.getPropValAsBoolean("cancelEnable");
        priority = Numtool.parseInt(responsedVarList.getPropValAsString("priority"), 0, 9, 0);
        if (SGlobal.debugLogEnable) {
            log.debug(getChannelName() + " wait ring. waitLen: " + waitLen + ", minRingTimes:" + minRingTimes);
        }
        // The counter is cleared so the cancelEnable rule, two or more hangups, counts only
        // hangups seen after this wait began.
        channel.clearHangupCounter();
        // Paired with unregRingDetecter in closePersistentAct, which runs on every ending path.
        channel.regRingDetecter(this);
    }

    //轮寻相关变量
    int loopCntr=0;
    /**
     * Holds the outcome text of the previous step, so the debug line is written only when the
     * outcome changes. A long run of "RingWaitLoop" polls logs once, not once per poll.
     */
    private String recentRetDesc = "";
    @Override
    public void runPersistentAct() {
        String retDesc=runRingWaitStep();
        if (!recentRetDesc.equals(retDesc)) {
            log.debug("TwActRingWait.runPersistentAct.retDesc: (%s)->(%s)",recentRetDesc,retDesc);
            recentRetDesc = retDesc;
        }
    }
    private String runRingWaitStep() {
        // The watchdog is reset at the very start of each poll, so polls that return early still
        // reset it.
        channel.resetWatchDog();

        // While the node cannot do ring detection, the step returns before the deadline check. A
        // wait in this state does not time out until detection becomes possible again.
        boolean ok = channel.canRingDetectByNode(this);
        if(!ok){  //可能变了，节点流程，这个状态会改变
            loopCntr++;
            return "canRingDetectByNode=false";
        }

        // Timeout is checked before cancel, so when both hold in the same poll the result is
        // "timeout".
        if (waitForever == false && Timetool.nowTime > deadLine) {
            runRet = "timeout";
            runInfo.append("ring wait timeout");
            closePersistentAct(runRet);
            return "TIMEOUT";
        }
        if (cancelCommand.get()) {
            runRet = "canceled";
            closePersistentAct(runRet);
            return "CANCELED";
        }

        channelSeizedByOtherLogInfo.setLength(0);
        // A pending SIP agent bridge event is handled before the seizure check and ends the act
        // through onSipAgentBridgeEvent, whatever the listener state.
        if (channel.sipBridgeBean!=null && channel.sipBridgeBean.sipAgentBridgeEventFlag.get()) {
            onSipAgentBridgeEvent();
            return "sipAgentBridgeEventFlag";
        }
        boolean listenerEnabled = channel.isListenerActEnableNow(channelSeizedByOtherLogInfo);
        // While another activity holds the channel, the poll does nothing beyond logging once per
        // seizure, set off by req_logOtherSeized.
        if (!listenerEnabled) {
            if (req_logOtherSeized) {
                if (SGlobal.debugLogEnable) {
                    log.debug("ch <%s> is other seized on running node: %d.%s (%s)", this.channel.getChannelBean().getChannelName(), this.ninfo.nodeId, this.ninfo.nodeName, channelSeizedByOtherLogInfo.toString());
                }
                req_logOtherSeized = false;
            }
            if (this.channel.hookDebugFlag) { //debug断点用
                log.debug("return here...%s", Toolfunc.getCallStack());
            }
            return "otherSeized";
        }

        // The first free poll after a seizure releases the soft hook controller, except on
        // non-trunk SIP channels. It also hangs up on any signalling other than Tapi, then sets
        // the flag so the next seizure is logged again.
        if (req_logOtherSeized == false) {
            if (channel.isSipChannel() && !channel.getChannelBean().getPojo().isIsTrunk()) {
                if (SGlobal.traceLogEnable) {
                    log.debug("skip releaseSoftHookControler by channel.isSipChannel() && channel.getChannelBean().isAgent()");
                }
            } else {
                channel.releaseSoftHookControler("TwActRingWait");
            }

            if (channel.getChannelBean().getSignalling()!= IvrConst.CallSignalling.Tapi) {
                channel.hangup("TwActRingWait:" + ninfo.sum_in());
            }
            if (SGlobal.debugLogEnable) {
                log.debug("ch <%s> free other seize on running node: %d.%s", channel.getChannelBean().getChannelName(), ninfo.nodeId, ninfo.nodeName);
            }
            req_logOtherSeized = true;
        }

        if (channel.getListenerShutdownFlagFlag().get()) {
            if (SGlobal.debugLogEnable) {
                log.debug("channel <%s> listener shutdown is ordered.", getChannelName());
            }
            runRet = "Shutdown";
            closePersistentAct(runRet);
            return "VL_Shutdown";
        }

        if (channel.getRingDetectSleepFlag().get()) {
            if (channel.hookDebugFlag) { //debug断点用
                log.debug("return here...%s", Toolfunc.getCallStack());
            }
            return "RingDetectSleepFlag";
        }

        // With minRingTimes 2, a ringDetect result of 1 keeps looping, and a result of 2 or more
        // takes this branch and answers.
        int ringTimes = channel.ringDetect();  //检查响铃
        if (ringTimes >= minRingTimes) {
            StringBuffer called = new StringBuffer();
            StringBuffer calling = new StringBuffer();
            StringBuffer origCalled = new StringBuffer();
            StringBuffer callingAcct = new StringBuffer();
            StringBuffer calledAcct = new StringBuffer();

            // Every signalling type fills the numbers through getTeleNo. Cas, CasEx and Extension
            // fall back to the channel's configured A number when no called number arrived, and
            // Extension also trims the caller.
            switch (channel.getChannelBean().getSignalling()) {
                case SIP:
                    channel.getTeleNo(calling, called, origCalled,callingAcct,calledAcct);
                    break;
                case Cas:
                case CasEx:
                    channel.getTeleNo(calling, called, origCalled,callingAcct,calledAcct);
                    if (called.length() == 0)
                        called.append(channel.getChannelBean().getPojo().getAphoneNumber());
                    break;
                case Extension:
                    channel.getTeleNo(calling, called, origCalled,callingAcct,calledAcct);
                    if (called.length() == 0)
                        called.append(channel.getChannelBean().getPojo().getAphoneNumber());

                    // With a truncation length of 2 and a calling number "0012345" (7 characters,
                    // more than 2), the first 2 characters are deleted, giving "12345". Numbers no
                    // longer than the length are kept whole.
                    if (ws.configBean.getTruncCallerLen_onAnalogTrunk() > 0
                            && calling.length() > ws.configBean.getTruncCallerLen_onAnalogTrunk()) {
                        calling.delete(0, ws.configBean.getTruncCallerLen_onAnalogTrunk());
                    }
                    break;
                default:
                    channel.getTeleNo(calling, called, origCalled,callingAcct,calledAcct);
                    break;
            }

            this.getVoiceDevice().onRingDetected();

            // The numbers go into updateVarList, which is handed to the flow when
            // closePersistentAct commits the act.
            updateVarList.setProp("calledNum", called.toString());
            updateVarList.setProp("callingNum", calling.toString());
            updateVarList.setProp("origCalled", origCalled.toString());
            updateVarList.setProp("callingAcct", callingAcct.toString());
            updateVarList.setProp("calledAcct", calledAcct.toString());

          runRet = "ring-comming";
          if (SGlobal.debugLogEnable) {
            log.debug("ring comming: times=%d,caller=%s,called=%s",ringTimes,calling,called);
          }

          // seizedThisTime is a one-element output array that seizeByInst can set; this method
          // does not read it.
          boolean[] seizedThisTime = {false};
          SRDU rdu = channel.seizeByInst(ninfo, seizedThisTime);
          String varName = String.format("%s.%s", ninfo.subjectName, "ownerId");
          String ownID="";
          // On success the result object is a two-element array whose second element is the owner
          // id. If seizing fails, ownID stays "", and the flow's owner variable is still updated,
          // to an empty string.
          if (rdu.isRetSuccess()) {  //锁定成功
            Object[] retObjs = (Object[]) rdu.getRetObject();
            assert retObjs.length == 2;
            ownID = (String) retObjs[1];
          }
          getBweClientApi().updateFlowVar(ninfo.flowId, ninfo.instanceId, ninfo.pathID, ninfo.nodeId, varName, ownID);

          // The cause passed here is "Ring:<count>", while the committed runRet is "ring-comming".
          closePersistentAct("Ring:"+ringTimes);
          return "Ring:"+ringTimes;
        } else if (cancelEnable && channel.getHangupCounter_i() >= 2) {
            runRet = "canceled";
            runInfo.append("HangupCounter:").append(channel.getHangupCounter_i());
            closePersistentAct(runRet);
            return "getHangupCounter_i";
        }

        if (isAppShutdown()) {
            closePersistentAct("isAppShutdown");
            return "isAppShutdown";
        } else {
            // The blocked-channel check is limited to once every 30 seconds. After a check at time
            // t, the next one runs on the first poll later than t + 30000 ms.
            if(Timetool.nowTime > nextTimeForCheckBlock) {
                if (this.channel.getChDevice().isChannelBlocked(errInfo)) {
                    channel.getChDevice().hangup("TwActRingWait.isChannelBlocked:" + ninfo.sum_in());
                }
                nextTimeForCheckBlock=Timetool.nowTime+30*1000L;//控制频率为半分钟查一次
            }
            return "RingWaitLoop";
        }
    }

    @Override
    public void closePersistentAct(String cause) {
        if(myThread!=null) {
            myThread.remove(this,cause);
        }else {
            log.warn("closePersistentAct but myThread is null....");
        }
        commitMe();
        channel.unregRingDetecter(this);
    }

    @Override
    public IvrPersitentActType getPersistentActType() {
        return IvrPersitentActType.Slow;
    }

    /**
     * Argument 0 is taken as the called number and argument 1 as the calling number, with
     * origCalled cleared. With fewer than two arguments the numbers are left as they were, but the
     * channel is still seized and the act still closes. The bridge bean is cleared before closing,
     * so the event's flag is not seen again.
     */
    private void onSipAgentBridgeEvent() {
        boolean argsValid = channel.sipBridgeBean!=null && channel.sipBridgeBean.sipAgentBridgeEventArgs != null
                && channel.sipBridgeBean.sipAgentBridgeEventArgs.length >= 2;
        if (argsValid) {
            updateVarList.setProp("calledNum", channel.sipBridgeBean.sipAgentBridgeEventArgs[0]);
            updateVarList.setProp("callingNum", channel.sipBridgeBean.sipAgentBridgeEventArgs[1]);
            updateVarList.setProp("origCalled", "");
        }
        runRet = "SipAgentBridgeEvent";
        if (SGlobal.debugLogEnable && argsValid) {
            log.debug("SipAgentBridgeEvent: loginid=%s,user=%s",channel.sipBridgeBean.sipAgentBridgeEventArgs[1],channel.sipBridgeBean.sipAgentBridgeEventArgs[0]);
        }
        boolean[] seizedThisTime = {false};
        SRDU rdu = channel.seizeByInst(ninfo, seizedThisTime);
        String varName = String.format("%s.%s", ninfo.subjectName, "ownerId");
        String ownID="";
        if (rdu.isRetSuccess()) {  //锁定成功
            Object[] retObjs = (Object[]) rdu.getRetObject();
            assert retObjs.length == 2;
            ownID = (String) retObjs[1];
        }
        getBweClientApi().updateFlowVar(ninfo.flowId, ninfo.instanceId, ninfo.pathID, ninfo.nodeId, varName, ownID);
        channel.clearSipBridgeBean();
        closePersistentAct(runRet);
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        return ninfo.sum_in();
    }
}
