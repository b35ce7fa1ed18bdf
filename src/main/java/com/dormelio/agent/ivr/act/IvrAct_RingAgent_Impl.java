/*
 * Rings an agent's channel and waits for it to go off-hook. runInWorkThread checks that the flow
 * seized the channel under ownerId and that the channel may ring, seizes the device, starts
 * ringing with a caller-number delivery mode, may play ring music for a soft phone, and then
 * registers with the workspace's persistent-act thread. That thread calls runPersistentAct
 * repeatedly. It ends the act on the deadline, on a cancel, on off-hook, on a loss of ringing that
 * depends on the signalling type, or when another channel intercepts the ring. Playback steps
 * through an IvrVoice list one item at a time, and closePersistentAct stops playback and ringing,
 * unregisters the act and commits.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.IvrUtil;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.I_DevAuxAct;
import com.dormelio.agent.ivr.logbeans.IvrAct_RingAgent_LogBean;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.agent.ivr.voice.IvrVoice;
import com.dormelio.agent.ivr.voice.VoiceItem;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class IvrAct_RingAgent_Impl extends AbstractIvrAct implements I_IvrPersistentAct {

    public static final IvrConfig cfg = IvrConfig.getConfig();

    final IvrAct_RingAgent_LogBean logBean = new IvrAct_RingAgent_LogBean();
    /**
     * Filled from the "<subjectName>.ownerId" request variable; an empty value means the flow
     * never seized this channel.
     */
    private String ownerId = "";

    @Override 
    protected void runInWorkThread() {
        // Cleared at the start so interceptDestChannel is non-empty only when processRingIntercept
        // ends the act.
        this.updateVarList.setProp("interceptDestChannel", "");
        // The early failures call commitMe directly because the act is not yet registered with a
        // persistent thread.
        if (ownerId == null || ownerId.length() == 0) {
            String s = String.format("ch <%s> not seized. Please seize in flow at first.", getChannelName());
            log.warn(s);
            runRet = "failure";
            runInfo.append(s);
            this.commitMe();
            return;
        }

        if (!isChannelCanRing()) {
            runRet = "failure";
            runInfo.append("ch is not agent:" + getChannelName());
            this.commitMe();
            return;
        }
        try {
            // valueOf throws on a null or unknown name, so a missing or misspelled callerSendMode
            // logs the exception and falls back to Fsk.
            callerSendMode = IvrConst.CallerSendMode.valueOf(responsedVarList.getPropValAsString("callerSendMode"));
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            callerSendMode = IvrConst.CallerSendMode.Fsk;
        }

        // waitLen is converted to seconds and then to milliseconds; a result of zero or less falls
        // back to 60000 ms (60 s).
        int waitLen_ms = Timetool.getTimeLen_Seconds(logBean.getWaitLen()) * 1000;
        if (waitLen_ms <= 0) {
            waitLen_ms = 60000;
        }

        if (SGlobal.debugLogEnable) {
            log.debug("seizeDevice use:<" + ownerId + ">");
        }
        // The seize fails when another owner holds the device; the message names that owner and
        // the node running this act.
        SRDU rdu = channel.seizeDevice(ownerId, "", new boolean[]{false});
        if (!rdu.isRetSuccess()) {
            String s = String.format("ch is other seized by<%s> on running node: %d.%s.", channel.getDynChannelStateBean().getChannelSeizeOwner(), ninfo.nodeId, ninfo.nodeName);
            log.warn(s);
            runRet = "failure";
            runInfo.append(s);
            this.commitMe();
            return;
        }
        // Without a caller number, nothing is sent, whatever mode was requested or chosen above.
        if (logBean.getCallerNumber() == null || logBean.getCallerNumber().length() == 0) {
            callerSendMode = IvrConst.CallerSendMode.NotSend;
        }
        channel.ring(businessType, callerSendMode, logBean.getCallerNumber(), logBean.getCalledNumber(), logBean.getOrigCalled(), ninfo.instanceId, logBean.getCallSerial());

        // Ring music is played only when a soft hook controller is open and a ring-music
        // expression is configured; an empty setting plays nothing.
        if (channel.isSoftHookControlerOpen()) {
            String ringMusicOnSoftTel = cfg.getCfgBean().getRingMusicOnSoftTel();
            if (ringMusicOnSoftTel.length() != 0) {
                getVoiceDevice().stopPlayFile();
                voiceList = new IvrVoice(ringMusicOnSoftTel, getVoiceDevice().getTwApi());
                if (SGlobal.debugLogEnable) {
                    log.debug("start play ringMusicOnSoftTel:" + ringMusicOnSoftTel);
                }
                playingVoiceItem = voiceList.getNextVoiceItem();
                this.startPlayCurrentVoiceItem();
            }

        }

        ringStart_AuxBySignalling();
        // startTime is also the base for the 2000 ms caller-number delay on Extension channels.
        // Both are set before registering, so the persistent thread never sees deadLine 0.
        startTime = Timetool.nowTime;
        deadLine = startTime + waitLen_ms;
        this.initPersistentAct();
        //msp持久任务线程
        myThread = ws.regPersistentAct(this);
        // On failure, closePersistentAct also stops the ring just started and commits, so the
        // channel is not left ringing.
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
        requestVarList.add("businessType");
        requestVarList.add("waitLen");
        requestVarList.add("callerNumber");
        requestVarList.add("callerSendMode");
        requestVarList.add("calledNumber");
        requestVarList.add("origCalled");
        requestVarList.add("callSerial");
        // The owner variable is named after the subject, e.g. subject "agent" requests
        // "agent.ownerId".
        requestVarList.add(this.ninfo.subjectName + "." + "ownerId");
    }

    protected int getBLogParserId() {
        return 0;
    }

    protected I_BlogBean getBLogBean() {
        return logBean;
    }

    @Override
    public boolean fetchRequestVars() {
        logBean.setBusinessType(responsedVarList.getPropValAsString("businessType"));
        logBean.setWaitLen(responsedVarList.getPropValAsString("waitLen"));
        logBean.setCallerNumber(responsedVarList.getPropValAsString("callerNumber"));
        logBean.setCallerSendMode(responsedVarList.getPropValAsString("callerSendMode"));
        logBean.setCalledNumber(responsedVarList.getPropValAsString("calledNumber"));
        logBean.setOrigCalled(responsedVarList.getPropValAsString("origCalled"));
        logBean.setCallSerial(responsedVarList.getPropValAsLong("callSerial"));

        ownerId = responsedVarList.getPropValAsString(this.ninfo.subjectName + "." + "ownerId");

        // The business type is parsed once here and passed to channel.ring in runInWorkThread.
        businessType = IvrConst.parseRingBusinessType(logBean.getBusinessType());
        return true;
    }

    public void beforeCommit() {
    }

    public void afterCommit(Ret commitRet) {
    }

    @Override
    public void buildEnv() {
    }

    protected Jaxbtool getBLogJaxbtool() {
        return Jaxbtool.getJaxbtool(IvrAct_RingAgent_LogBean.class.getPackage().getName());
    }

    @Override
    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",
                this.getClass().getName()));
    }

    @Override
    public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
        return ws instanceof IvrWorkSpace;
    }

    @Override
    public int showChannelStatePriority() {
        return 70;
    }

    /**
     * Playback state shared by the play methods; when playingVoiceItem is null, they do nothing
     * and return 0.
     */
    protected IvrVoice voiceList;
    protected VoiceItem playingVoiceItem;

    ///在进行放音动作时可以调用此方法
    public long startPlayCurrentVoiceItem() {

        if (playingVoiceItem != null) {

            // Item types are handled as 'f' for a file, 'i' for a silence interval and 's' for a
            // sentence; any other type returns 0 without playing.
            if (playingVoiceItem.itemType == 'f') {
                String file = IvrUtil.getRealFileName(playingVoiceItem.filename, this.channel);
                // A name with no / or \ is prefixed with the default play directory, e.g.
                // "ring.wav" becomes that directory followed by "ring.wav".
                if (file.indexOf("/") < 0 && file.indexOf("\\") < 0) {
                    file = this.ws.cfg.getCfgBean().getDefPlayDir_sepaEnd() + playingVoiceItem.filename;
                }
                long i = getVoiceDevice().startPlayFile(file);

                // A negative device result is only logged and is returned to the caller as is.
                if (i < 0) {
                    log.warn(channel.getChannelBean().getChannelName() + " startPlayFile " + file + " error: " + i);
                } else {
                    if (SGlobal.debugLogEnable) {
                        log.debug("startPlayFile " + file + " return: " + i);
                    }
                }
                return i;
            } else if (playingVoiceItem.itemType == 'i') {
                // Silence uses a wall-clock end time, e.g. a silcenceLen of 500 ends 500 ms from
                // now; continuePlaying checks it.
                silenceEndTime = System.currentTimeMillis() + playingVoiceItem.silcenceLen;
                return playingVoiceItem.silcenceLen;
            } else if (playingVoiceItem.itemType == 's') {
                long i = getVoiceDevice().startPlaySentence(playingVoiceItem.sentence);
                if (i < 0) {
                    log.warn(this.getChannelName() + " startPlaySentence " + Toolfunc.listByteArray(playingVoiceItem.sentence, true) + " error: " + i);
                } else {
                    if (SGlobal.debugLogEnable) {
                        log.debug("startPlaySentence " + Toolfunc.listByteArray(playingVoiceItem.sentence, true) + " return: " + i);
                    }
                }
                return i;
            }
        }

        return 0;
    }

    ///当需要连续播放时可以调用此方法
    public long startPlayExpression(String voiceExpress) {
        // The current file is stopped first so the new expression does not overlap it.
        getVoiceDevice().stopPlayFile();
        voiceList = new IvrVoice(voiceExpress, this.getVoiceDevice().getTwApi());
        if (SGlobal.debugLogEnable) {
            log.debug("start play voiceExpress:" + voiceExpress);
        }

        playingVoiceItem = voiceList.getNextVoiceItem();
        return this.startPlayCurrentVoiceItem();
    }

    long silenceEndTime;

    /**
     * Polled on every on-hook pass: a positive result means the item is still playing, 1 means
     * silence is still running, and a device result of 0 or less moves on to the next item and
     * starts it.
     */
    public long continuePlaying() {
        if (playingVoiceItem != null) {

            if (playingVoiceItem.itemType == 'f') {
                long i = getVoiceDevice().continuePlayFile();

                if (i <= 0) {
                    playingVoiceItem = voiceList.getNextVoiceItem();
                    return this.startPlayCurrentVoiceItem();
                }

                return i;
            } else if (playingVoiceItem.itemType == 'i') {
                if (System.currentTimeMillis() > this.silenceEndTime) {
                    playingVoiceItem = voiceList.getNextVoiceItem();
                    return this.startPlayCurrentVoiceItem();
                }
                return 1;
            } else if (playingVoiceItem.itemType == 's') {
                long i = getVoiceDevice().continuePlaySentence();

                if (i <= 0) {
                    playingVoiceItem = voiceList.getNextVoiceItem();
                    return this.startPlayCurrentVoiceItem();
                }

                return i;
            }

        }
        return 0;
    }

    ///当需要中途停止放音时应调用此方法
    public void stopPlaying() {
        // A silence item needs no stop because nothing was started on the device for it.
        if (playingVoiceItem != null) {
            if (playingVoiceItem.itemType == 'f') {
                getVoiceDevice().stopPlayFile();
            } else if (playingVoiceItem.itemType == 's') {
                getVoiceDevice().stopPlaySentence();
            }
        }
    }

    @Override
    public IvrPersitentActType getPersistentActType() {
        return IvrPersitentActType.Fast;
    }
    /**
     * Both values are in Timetool.nowTime milliseconds; deadLine is startTime plus the wait
     * length.
     */
    long startTime;
    long deadLine;
    private IvrConst.CallerSendMode callerSendMode;
    private IvrConst.RingBusinessType businessType;

    /**
     * Set only when the channel device implements I_DevAuxAct; while null, the caller number is
     * never sent on Extension channels.
     */
    I_DevAuxAct defAuxAct = null;

    @Override
    public void initPersistentAct() {

        if (channel.getChDevice() instanceof I_DevAuxAct) {
            defAuxAct = (I_DevAuxAct) channel.getChDevice();
        }
    }

    @Override
    public void runPersistentAct() {
        // The deadline is checked before cancel and hook state, so when more than one holds on the
        // same pass, the result is timeout.
        if (Timetool.nowTime > deadLine) {
            runRet = "timeout";
            closePersistentAct("timeout:1");
            return;
        }
        if (cancelCommand.get()) {
            runRet = "canceled";
            closePersistentAct(runRet);
            return;
        }
        IvrConst.HookStatus hs = channel.getHookStatus();

        // The assert is checked only when assertions are enabled; otherwise a null status skips
        // the OnHook branch and fails at hs.toString().
        assert hs != null;

        // OnHook means the agent has not answered yet, so the act keeps ringing and polling; any
        // other status ends it.
        if (hs == IvrConst.HookStatus.OnHook) {
            this.continuePlaying();
            IvrChannelRt cbean = channel.getChannelBean();
            switch (cbean.getSignalling()) {
                case Csta:
                case Tapi:
                    // As handled here, 0 from ringDetect means ringing has stopped, so the CMS is
                    // told to stop the ring and the act ends as a timeout.
                    int ir = channel.ringDetect();
                    if (ir == 0) {
                        BcaCmsClientApi api = IVR.getApp().checkCmsApiReady();
                        api.stopRingChannel(this.getChannelName(), Toolfunc.getCurrentFunctionName());
                        runRet = "timeout";
                        closePersistentAct("timeout:2");
                        return;
                    }
                    break;
                case Extension:
                    if (!channel.isSoftHookControlerOpen()) {
                        // send the caller number once, 2 seconds after ringing started
                        if (callerNumber_waitSendFlag && defAuxAct != null) {
                            long elapseTime = Timetool.nowTime - startTime;
                            if (elapseTime > 2000) {
                                defAuxAct.ringAux_SendCallerNumber((logBean.getCallerNumber()));
                                // Clearing the flag ensures the caller number is sent at most once
                                // per run.
                                callerNumber_waitSendFlag = false;
                            }
                        }

                    }
                    break;
                case SIP:
                    // For SIP, loss of ringing is checked only in pure soft-switch mode, matching
                    // isChannelCanRing.
                    if (ws.cmsConfigBean.isPureSoftChangeMode()) {
                        int ir2 = channel.ringDetect();
                        if (ir2 == 0) {
                            BcaCmsClientApi api = IVR.getApp().checkCmsApiReady();
                            api.stopRingChannel(this.getChannelName(), Toolfunc.getCurrentFunctionName());
                            runRet = "timeout";
                            closePersistentAct("timeout:3");
                            return;
                        }
                    }
                    break;
                default:
                    break;

            }

            // Interception is checked on every on-hook pass, after playback and signalling
            // handling.
            processRingIntercept();
            return;
        }
        // The hook status name becomes the result, so the flow branches on the kind of off-hook.
        runRet = hs.toString();
        this.stopPlaying();
        // Csta and Tapi always notify the CMS to stop ringing, SIP does so only in pure
        // soft-switch mode, and other signalling types send nothing.
        this.onAgentOffhook_aux();
        closePersistentAct(runRet);
    }

    IvrPersistentActThread myThread;
    /**
     * Starts true, so the delayed caller-number send happens once per act instance.
     */
    boolean callerNumber_waitSendFlag = true;

    @Override
    public void closePersistentAct(String cause) {
        // Playback and ringing are stopped before the act leaves the thread, and commitMe runs
        // even when myThread is null.
        stopPlaying();
        channel.stopRing(Toolfunc.getCurrentFunctionName());
        if (myThread != null) {
            myThread.remove(this, cause);
        } else {
            log.warn("closePersistentAct but myThread is null....");
        }
        commitMe();
    }

    private Ret ringStart_AuxBySignalling() {
        IvrChannelRt cbean = channel.getChannelBean();
        // The Extension and SIP cases do nothing, and every signalling type reaches the success
        // return.
        switch (cbean.getSignalling()) {
            case Extension: {

                break;
            }
            case SIP: {

                break;

            }

        }
        return Ret.getSuccessRet();
    }

    private void onAgentOffhook_aux() {
        IvrChannelRt cbean = channel.getChannelBean();
        switch (cbean.getSignalling()) {
            case Csta:
            case Tapi: {
                BcaCmsClientApi api = IVR.getApp().checkCmsApiReady();
                api.stopRingChannel(this.getChannelName(), Toolfunc.getCurrentFunctionName());
                break;
            }
            case SIP: {
                if (ws.cmsConfigBean.isPureSoftChangeMode()) {
                    BcaCmsClientApi api = IVR.getApp().checkCmsApiReady();
                    api.stopRingChannel(this.getChannelName(), Toolfunc.getCurrentFunctionName());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * SIP channels may ring in pure soft-switch mode or while an agent bridge is working; other
     * channels must be agent channels or have the bridge working.
     */
    private boolean isChannelCanRing() {
        if (this.channel.getChannelBean().getSignalling() == IvrConst.CallSignalling.SIP) {
            return ws.cmsConfigBean.isPureSoftChangeMode() || channel.isAgentBridgeWorkingFlag();
        } else {
            return channel.getChannelBean().isAgent() || channel.isAgentBridgeWorkingFlag();
        }
    }

    private void processRingIntercept() {
        String destCh = channel.fetchRingIntercepter();
        // A non-empty destination ends the act as "intercepted" and exports the intercepting
        // channel in interceptDestChannel.
        if (destCh != null && !destCh.isEmpty()) {
            runRet = "intercepted";
            this.updateVarList.setProp("interceptDestChannel", destCh);
            stopPlaying();
            closePersistentAct(runRet);
        }
    }
}
