package com.dormelio.guix.console.ivr.softtel;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.api.I_SoftTelStateListner;
import com.dormelio.agent.cms.api.I_SoftTelTool;
import com.dormelio.agent.cms.conf.ConfMemberBean;
import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.IvrConst.AcdState;
import com.dormelio.agent.ivr.IvrConst.CallSignalling;
import com.dormelio.agent.ivr.bean.CallStateSummary;
import com.dormelio.agent.ivr.dev.avaya.AvayaConst;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.softtel.confmem.ConfStateListener_onSTel;
import com.dormelio.guix.console.ivr.softtel.confmem.I_ConfNotifyToGui;
import com.dormelio.guix.console.ivr.softtel.monitor.SoftTelPressBean;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.sock.I_hasBcaSockLink;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.MultiCounterBean;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class BcaSoftTelTool implements Runnable, I_SoftTelTool, I_hasBcaSockLink {

    protected Log log = LogFactory.getLog();

    /**
     * When set, most operations forward to this bridged tool and this instance's own channel and
     * login are not used. getActiveCallProp, answerOnTrunk, quitConference, closeConference and
     * the conference queries never check it.
     */
    protected BcaSoftTelTool stool_4_Bridge = null;
    
    private I_ConfNotifyToGui confNotify;
    
    protected final I_BcaSoftTelForm comp;

    public String myLoginId = "";
    public String myPassEncryption = "";
    public String channelName = "";//AGT2000
    public CallSignalling channslSignalling = CallSignalling.Extension;
    /**
     * A ConcurrentSkipListSet keeps its elements ordered, so each listener must be Comparable or
     * adding it fails.
     */
    protected final Set<I_SoftTelStateListner> softTelInfoListeners = new ConcurrentSkipListSet<>();
    /**
     * This result holder is shared by many calls; each method reads it immediately after the api
     * call that filled it.
     */
    protected final Ret ret = new Ret();
    /**
     * The counter is static and shared by all instances; it tracks running wrap-up countdowns.
     */
    public static final MultiCounterBean stelMultiCounter = new MultiCounterBean("stel");

    public enum BridgeType {
        OrigChannel,
        BridgeLogic,
        BridgeCircuit
    };   

    protected IvrConst.Call_OutIn_State callDirState = IvrConst.Call_OutIn_State.Hangup;
    public long callSerial = 0L;
    protected String lastInfo = "";
    //默认情况下，我的电话和我的工作机的信息是独立的。当把我的电话指向我的工作机的时候，我的工作机的信息无效，而是同步我的电话的信息。
    protected BridgeType bridgeType;
    
    public BcaCmsClientApi api;

    /**
     * Every load from CMS checks this flag before querying.
     */
    protected final AtomicBoolean loginReady = new AtomicBoolean(false);
    protected int myLineListenerInstId = -1;

    protected SoftTelScriptBean softTelScriptBean = null;

    protected AcdState oacdState = AcdState.Blocked;

    protected void refreshAcdState(AcdState acdState) {
        if (comp != null) {
            comp.acdStatus(acdState);
        }//do..Later不能在comp为null的时候做。

        // The form is refreshed on every call, but scripts, listeners and the wrap-up countdown
        // run only when the state actually changes.
        if (oacdState == acdState) {
            return;//落得个耳根清静
        }
        oacdState = acdState;

        // The countdown runs through Wftool.invokeLater, so this method returns without waiting
        // for the wrap-up time.
        if (acdState == AcdState.PostProcess) {
            Wftool.invokeLater(new Runnable() {
                @Override
                public void run() {
                    stelMultiCounter.incCntr("refreshAcdState");
                    waitPostProcess();
                    stelMultiCounter.decCntr("refreshAcdState");
                }
                protected void waitPostProcess() {
                    int postProcessLen = api.getAcdPostProcessLen(myLoginId, ret);
                    // The deadline is in the same milliseconds as Timetool.nowTime; for a
                    // 30-second wrap-up it lies 30000 after now, and the loop checks it every 250
                    // ms.
                    long deadline = Timetool.nowTime + postProcessLen * 1000;
                    while (Timetool.nowTime < deadline) {
                        // Leaving PostProcess ends the countdown at once and resets the display to
                        // 0.
                        if (oacdState != AcdState.PostProcess) {
                            refreshAcdPostProcessLen(0);
                            return;//落得个耳根清静
                        }
                        // Integer division truncates, so the shown count drops to 29 right after
                        // the start; with 500 ms left it is already 0 and the loop ends early.
                        int leftTimeLen = (int) ((deadline - Timetool.nowTime) / 1000);
                        if (leftTimeLen <= 0) {
                            refreshAcdPostProcessLen(0);
                            return;//落得个耳根清静
                        }

                        refreshAcdPostProcessLen(leftTimeLen);
                        Toolfunc.sleep(250);
                    }
                    refreshAcdPostProcessLen(0);
                }
            });
        }
        // On Logoff only BridgeCircuit clears channelName and myLoginId. BridgeLogic keeps them
        // because clearing them between linkBridgePhoneAA and login would lose the channel.
        if (acdState == AcdState.Logoff) {
            if (bridgeType == BridgeType.BridgeCircuit) {
                setChannelName("");
                setMyLoginId("");
            }
            if (bridgeType == BridgeType.BridgeLogic) {
                if (SGlobal.traceLogEnable) {//否则凡登录, 都有多余日志
                    log.debug("bridgeType == BridgeType.BridgeLogic "
                            + "对channelName loginID 的清除已经取消，"
                            + " 因在linkBridgePhoneAA和login之间因本函数会丢失通道。");
                }
            }
        }
        if (softTelScriptBean != null) {
            String script = softTelScriptBean.getAcdStateScript(acdState);
            callJavaScript(script, null);
        }

        synchronized (softTelInfoListeners) {
            for (I_SoftTelStateListner r : softTelInfoListeners) {
                r.showAcdState(Toolfunc.toStringX(acdState));
            }
        }
    }

    /**
     * -1 so that the first value, 0 included, always passes the change check.
     */
    protected int opostProcessLen = -1;

    /**
     * Exceptions are logged and swallowed so that a failing script or listener does not end the
     * countdown loop.
     */
    protected void refreshAcdPostProcessLen(int postProcessLen) {
        try{
            refreshAcdPostProcessLen_a(postProcessLen);
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) +":"+ ex.getMessage(), ex);
        }
    }
    /**
     * opostProcessLen starts at -1, so the first value always reaches scripts and listeners;
     * repeated values only refresh the form.
     */
    protected void refreshAcdPostProcessLen_a(int postProcessLen) {
        if (comp != null) {
            comp.acdPostProcessLen(postProcessLen);
        }//do..Later不能在comp为null的时候做。
        if (opostProcessLen == postProcessLen) {
            return;//落得个耳根清静
        }

        opostProcessLen = postProcessLen;
        if (softTelScriptBean != null) {
            String script = softTelScriptBean.getPostProcessScript(postProcessLen);
            callJavaScript(script, null);
        }
        synchronized (softTelInfoListeners) {
            for (I_SoftTelStateListner r : softTelInfoListeners) {
                r.showPostProces(postProcessLen);
            }
        }
    }
    @Override
    public boolean sendFlowMessage(String message, String parameters) {
        // -1 means not fetched yet. The id is cached from the channelName current at first use,
        // and a later setChannelName does not reset it here.
        if (myLineListenerInstId == -1) {
            myLineListenerInstId = api.getCallListenerInstId(channelName, ret);
        }
        Ret retx = api.sendFlowMessage(myLineListenerInstId, message, parameters);
        lastInfo = retx.getInfoString();
        return retx.isRetSuccess();
    }

    
    private String loadChannelStateFromCms() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.loadChannelStateFromCms();
        }
        String state = loadChannelStateFromCms_a();
        return state;
    }
    
    private String loadChannelStateFromCms_a() {
        assert (api.isReady());
        // Not logged in gives null and a CMS failure gives "", so callers can tell the two apart;
        // both clear the shown state.
        if (!loginReady.get()) {
            refreshState("");
            return null;//todo logout status
        }
        CallStateSummary status = api.getChannelCallStateSummary(channelName, ret);
        lastInfo = ret.getInfoString();
        if(status != null){
            refreshState(status.getCallState());
            return status.getCallState();
        }else{
            log.warn("getChannelCallStateSummary(%s):%s", channelName, ret);
            refreshState("");
            return "";
        }
    }
        
    public AcdState loadLoginStateFromCms() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.loadLoginStateFromCms();
        }
        AcdState state = loadLoginStateFromCms_a();
        return state;
    }//UI界面操作是这个函数触发load的。检查有没有登录账户用户的身份为了UI上微调。    
    protected AcdState loadLoginStateFromCms_a() {
        assert (api.isReady());
        if (!loginReady.get()) {
            refreshAcdState(null);
            return null;//null = logout status
        }
        // For Csta signalling the state comes from the channel and is mapped from an Avaya agent
        // state. A negative result returns null without refreshing the display or setting
        // lastInfo.
        if(channslSignalling == CallSignalling.Csta){
            int i1 = api.queryCstaAgentState_byChannel(channelName, ret);
            log.info("--queryCstaAgentState_byChannel--"+ channelName +"="+i1+","+ "【"+ret+"】");
            if(i1 >= 0){
                AcdState status = AvayaConst.getBcaAgentState_byAvayaAgentState(i1);
                refreshAcdState(status);
                return status;
            }
            return null;
        }
        AcdState status = api.agentGetAcdStatus(myLoginId, myPassEncryption, ret);
        lastInfo = ret.getInfoString();
        refreshAcdState(status);
        // Any state other than PostProcess clears the countdown display, including a stale one
        // from an earlier wrap-up.
        if (status != AcdState.PostProcess) {
            refreshAcdPostProcessLen(0);
        }
        return status;
    }
    private SoftTelPressBean pressBean = new SoftTelPressBean();
    @Override
    public void setAutoAnswer(boolean autoAnswer, int delayTime) {
        log.info("【%s】setAutoAnswer(%b,%d)", getWholeIds(), autoAnswer, delayTime);
        pressBean.setAutoAnswer(autoAnswer);
        pressBean.setDelayTime_4_AutoAnswer(delayTime);
        // Unlike the other operations, this one applies locally and also forwards to the bridge,
        // so both instances keep the same setting.
        if (stool_4_Bridge != null) {
            stool_4_Bridge.setAutoAnswer(autoAnswer, delayTime);
        }
    }
    @Override
    public boolean isAutoAnswer() {
        return pressBean.isAutoAnswer();
    }
    @Override
    public boolean callForward(String destCalled, boolean singleStepForward) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.callForward(destCalled, singleStepForward);
        }
        try {
            // The transfer is refused only for an incoming call that is not Talking; outgoing
            // calls go ahead in any state.
            if (!"Talking".equals(getMyCallState())
                    && IvrConst.Call_OutIn_State.CallIn == callDirState) {
                lastInfo = "座席未处于被叫通话状态，不能转移。";
                return false;
            }
            // destCalled must not be null; an empty number is refused with a message in lastInfo.
            if (destCalled.length() == 0) {
                lastInfo = "转移号码不能为空。";
                return false;
            }

            Ret ret = api.callForward(channelName, callSerial, destCalled, singleStepForward);
            lastInfo = ret.getInfoString();
            return ret.isRetSuccess();
        } finally {
            log.info("ch=%s, callForward(%s,%b), info=%s",
                    channelName, destCalled, singleStepForward, lastInfo);
        }
    }

    @Override
    public boolean callForwardExternal(String destCalled, boolean singleStepForward) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.callForwardExternal(destCalled, singleStepForward);
        }
        try {
            if (!"Talking".equals(getMyCallState())
                    && IvrConst.Call_OutIn_State.CallIn == callDirState) {
                lastInfo = "座席未处于被叫通话状态，不能转移。";
                return false;
            }
            if (destCalled.length() == 0) {
                lastInfo = "转移号码不能为空。";
                return false;
            }

            Ret retx = api.callForwardExternal(channelName, callSerial, destCalled, singleStepForward);
            lastInfo = retx.getInfoString();
            return retx.isRetSuccess();
        } finally {
            log.info("ch=%s, callForward(%s,%b), info=%s",
                    channelName, destCalled, singleStepForward, lastInfo);
        }
    }
    @Override
    public boolean sendAgentBreak(String breakPara) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.sendAgentBreak(breakPara);
        }
        try {
            Ret retx = api.sendAgentBreak(channelName, breakPara);
            lastInfo = retx.getInfoString();
            return retx.isRetSuccess();
        } finally {
            log.info("ch=%s, sendAgentBreak(%s), info=%s",
                    channelName, breakPara, lastInfo);
        }
    }    
    
    @Override
    public String getActiveCallProp(long callSerial, String key) {
        Ret retx = new Ret();
        Object o = api.getActiveCallProp(callSerial, key, retx);
        // A missing property comes back as the text "<null>", not as null.
        return o == null ? "<null>" : o.toString();
    }    
    
    @Override
    public String answerOnTrunk(long callSerial, String trunkChannelName, boolean chargeEnable) {
        //将主叫摘机的EXT的callSerial和转到的TRUNK的channName摘机，
        //CALL_SERIAL, DIR_IN, .chargeEnable = chargeEnable, callerID = calledNumber;
        Ret r = api.answerOnTrunk(callSerial, trunkChannelName, chargeEnable);
        // Gives "OK" or "Error:" followed by the CMS message.
        return r.isRetSuccess() ? "OK" : "Error:" + r.getInfoString();
    }    

    protected long getChannelActiveCallSerial(String channelName) {
        Ret retx = new Ret();
        Object o = api.getActiveChannelProp(channelName, "activeCallSerial", retx);
        // -1 when the channel has no active call; any other value must be a Long or the cast
        // throws.
        return o == null ? -1 : ((Long) o).longValue();
    }

    protected boolean jsLogEnable = true;

    @Override
    public void setJsLogEnable(boolean logEnabled) {
        this.jsLogEnable = logEnabled;
    }

    @Override
    public String playVoice(String voiceExpr) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.playVoice(voiceExpr);
        }
        // Voice playback goes to the trunk in use, not to this channel; getMyUsingTrunk must
        // return non-null since isEmpty is called on it.
        String trkChannel = getMyUsingTrunk();
        if(trkChannel.isEmpty()){
            return "err:trkChannel=null";
        }
        Ret retx = api.playVoice(trkChannel, voiceExpr);
        return retx.isRetSuccess() ? "OK" : retx.getInfoString();
    }

    @Override
    public String stopPlay() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.stopPlay();
        }
        String trkChannel = getMyUsingTrunk();
        if(trkChannel.isEmpty()){
            return "err:trkChannel=null";
        }
        Ret retx = api.stopPlay(trkChannel);
        return retx.isRetSuccess() ? "OK" : retx.getInfoString();
    }

    @Override
    public String recordVoice(String voiceFileName, int maxRecLen) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.recordVoice(voiceFileName, maxRecLen);
        }
        // Recording uses this tool's own channel, not the trunk.
        Ret retx = api.recordVoice(channelName, voiceFileName, maxRecLen);
        return retx.isRetSuccess() ? "OK" : retx.getInfoString();
    }

    @Override
    public String stopRecord() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.stopRecord();
        }
        Ret retx = api.stopRecord(channelName);
        return retx.isRetSuccess() ? "OK" : retx.getInfoString();
    }

    @Override
    public boolean takeOverTalk(String targetCh) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.takeOverTalk(targetCh);
        }
        Ret retx = api.takeOverTalk(channelName, targetCh);
        // lastInfo is updated only on failure, so after success it keeps the previous message.
        if (!retx.isRetSuccess()) {
            lastInfo = retx.getInfoString();
        }
        return retx.isRetSuccess();
    }

    @Override
    public String getAgentBlockReason() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.getAgentBlockReason();
        }
        Ret retx = api.getAgentBlockReason(channelName);
        // A failed query gives "" rather than an error text.
        return retx.isRetSuccess() ? retx.getInfoString() : "";
    }
    protected ConfReg_onCms myConfReg_onCms = null;

    @Override
    public String createConference(boolean ivrJoinEnable, String password) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.createConference(ivrJoinEnable, password);
        }
        // myConfReg_onCms is overwritten with the result even when creation fails, and the
        // conference is built on the current callSerial.
        myConfReg_onCms = api.createConference(callSerial, channelName, ivrJoinEnable, password, ret);
        if(!ret.isRetSuccess()){
            lastInfo = ret.getInfoString();
            return "";
        }
        // One notifier is created and reused for every later conference; its callbacks do anything
        // only when softTelScriptBean is set.
        if (confNotify == null) {
            confNotify = new I_ConfNotifyToGui() {
                @Override
                public void onConfDestroyed(long callSerial) {
                    if (softTelScriptBean != null) {
                        String script = softTelScriptBean.getConfDestroyScript(callSerial);
                        callJavaScript(script, null);
                    }
                }

                @Override
                public void onChannelState(long callSerial, ConfMemberBean mbean) {
                    if (softTelScriptBean != null) {
                        log.info("onChannelState:%s,%s ", callSerial, mbean);
                        String script = softTelScriptBean.getConfMemberChangeScript(callSerial, 
                                mbean.getPhoneNumber(), mbean.getChannelName(), mbean.getState().toString(), mbean.getCallState());
                        callJavaScript(script, null);
                    }
                }

                @Override
                public void onMemberQuit(long callSerial, ConfMemberBean mbean) {
                    if (softTelScriptBean != null) {
                        String script = softTelScriptBean.getConfMemberQuitScript(callSerial, 
                                mbean.getPhoneNumber(), mbean.getChannelName());
                        callJavaScript(script, null);
                    }
                }
            };
        }
        // Watch the conference state and pass its changes on to confNotify.
        ConfStateListener_onSTel confLis
                = new ConfStateListener_onSTel(this, myConfReg_onCms, confNotify);
        // The state listener runs later through Wftool, and the returned id is the conference
        // serial from the CMS registration, not callSerial.
        Wftool.invokeLater(confLis);
        return Long.toString(myConfReg_onCms.callSerial);
    }

    @Override
    public boolean inviteToConference(String callSerial, String number, boolean speakEnable) {
        // The short form invites with no calling number and with listening enabled.
        return inviteToConference(callSerial, number, "", speakEnable, true);
    }

    @Override
    public boolean inviteToConference(String callSerial, String number, String callingNumber, boolean speakEnable, boolean listenEnable) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.inviteToConference(callSerial, number, callingNumber, speakEnable, listenEnable);
        }
        Ret rdu = api.inviteToConference(Numtool.parseLong(callSerial), number, callingNumber, speakEnable, listenEnable);
        if (!rdu.isRetSuccess()) {
            lastInfo = rdu.getInfoString();
            return false;
        }
        return true;
    }

    @Override
    public boolean setConfMemberListenable(String callSerial, String channelName, boolean listenEnable) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.setConfMemberListenable(callSerial, channelName, listenEnable);
        }
        Ret rdu = api.setConfMemberListenable(Numtool.parseLong(callSerial), channelName, listenEnable);
        if (!rdu.isRetSuccess()) {
            lastInfo = rdu.getInfoString();
            return false;
        }
        return true;
    }

    @Override
    public boolean setConfMemberSpeakable(String callSerial, String channelName, boolean speakEnable) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.setConfMemberSpeakable(callSerial, channelName, speakEnable);
        }
        Ret rdu = api.setConfMemberSpeakable(Numtool.parseLong(callSerial), channelName, speakEnable);
        if (!rdu.isRetSuccess()) {
            lastInfo = rdu.getInfoString();
            return false;
        }
        return true;
    }

    @Override
    public boolean quitConference(String channelName) {
        Ret rdu = api.quitConference(channelName);
        if (!rdu.isRetSuccess()) {
            lastInfo = rdu.getInfoString();
            return false;
        }
        return true;
    }

    @Override
    public boolean closeConference(String callSerial) {
        Ret rdu = api.closeConference(Numtool.parseLong(callSerial));
        if (!rdu.isRetSuccess()) {
            lastInfo = rdu.getInfoString();
            return false;
        }
        // The stored registration is cleared whichever conference serial was closed.
        myConfReg_onCms = null;
        return true;
    }

    @Override
    public String getConferenceMembers(String callSerial) {
        // A failure gives "", as an empty member list might; lastInfo tells them apart.
        List<String> members = api.getConferenceMembers(Numtool.parseLong(callSerial), ret);
        if (!ret.isRetSuccess()) {
            lastInfo = ret.getInfoString();
            return "";
        }
        return Toolfunc.listArray(members, ",");
    }

    @Override
    public String getSysConferenceList() {
        List<Long> members = api.getConferenceList(ret);
        if (!ret.isRetSuccess()) {
            lastInfo = ret.getInfoString();
            return "";
        }
        return Toolfunc.listArray(members, ",");
    }

    @Override
    public String getConfSID_byChannelName(String channelName) {
        ConfReg_onCms reg = api.getConfSID_byChannelName(channelName, ret);
        if (!ret.isRetSuccess()) {
            lastInfo = ret.getInfoString();
            return "";
        }
        // The registration's callSerial is returned as text; a failed lookup gives "".
        return Long.toString(reg.callSerial);
    }

}
