package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.api.I_BcaCallRecordPolicy;
import com.dormelio.agent.cms.api.I_SoftTelStateListner;
import com.dormelio.agent.cms.api.I_SoftTelTool;
import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.cms.ccdc.sock.CcdcSockObj;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.dev.avaya.AvayaConst;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.BcaCcConsole_global;
import com.dormelio.guix.console.ivr.applet.SofttelApplet;
import com.dormelio.guix.console.ivr.softtel.monitor.SoftTelPressBean;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.sock.BcaSockLink;
import com.dormelio.pub.sock.I_hasBcaSockLink;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.MultiCounterBean;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Per-second driver of one soft phone: it polls the CMS, keeps the CCDC socket link alive, detects
 * ringing and runs the optional auto-answer, transfer and conference press test.
 */
public class BcaSoftTelTool implements Runnable, I_SoftTelTool, I_hasBcaSockLink {

    protected Log log = LogFactory.getLog();

    protected BcaCmsConfigBean cmsCfgBean = new BcaCmsConfigBean();

    protected String ccdcSocketURI = "";

    protected BcaSoftTelTool stool_4_Bridge = null;
    protected boolean ccdcSockLinkEnable = false;

    protected BcaSockLink ccdcSockLink = null;

    protected final I_BcaSoftTelForm comp;
    public String myLoginId = "";

    public String channelName = "";

    public IvrConst.CallSignalling channslSignalling = IvrConst.CallSignalling.Extension;
    protected CmsRingBean recentRingBean = null;
    protected final Set<I_SoftTelStateListner> softTelInfoListeners= new ConcurrentSkipListSet<>();
    protected final Ret ret = new Ret();
    public static final MultiCounterBean stelMultiCounter = new MultiCounterBean("stel");
    protected final BcaSoftTelSettings settings = new BcaSoftTelSettings(this);
    public static enum BridgeType {
        OrigChannel,
        BridgeLogic,
        BridgeCircuit;
    }
    protected IvrConst.Call_OutIn_State callDirState = IvrConst.Call_OutIn_State.Hangup;
    public long callSerial = 0;
    protected BridgeType bridgeType;
    boolean postProcessStateEnable = true;
    public BcaCmsClientApi api;
    protected SofttelApplet applet;
 
    protected int cntr_4_pullAgentState = 2;
    protected int cntr_4_pullChannelState = 2;
    protected int cntr_4_10s = 10;

    protected boolean ringFlag = false;
    protected String recentCallState = "";
    protected IvrConst.AcdState recentAcdState = null;
    protected int counter_4_AutoAnswer = 1;
    protected int counter_4_autoFree = 0;
    protected int counter_4_AutoTransfer = 1;
    protected int counter_4_AutoConf = 1;
    protected boolean cstaStateScanEnable = false;
    protected int cstaStateScanWaitLen = 5;
    protected final AtomicBoolean brokenFlag = new AtomicBoolean(false);
    protected final AtomicBoolean sockRelinkReq = new AtomicBoolean(false);
    int second_idx = 0;
    protected final AtomicBoolean loginReady = new AtomicBoolean(false);
    
    protected SoftTelScriptBean softTelScriptBean = null;

    private SoftTelPressBean pressBean = new SoftTelPressBean();
    
    /**
     * Run once a second. The login and socket steps run first so that the polling and ring
     * detection below see the current link.
     */
    public void run_per_second() {
        loginlenDaemon_persecond();
        sockLinkPerSecond();
        if (BcaCcConsole_global.isCallSimulaterRunning) {
            stelMultiCounter.printInfoAtNecessary(log);
        }
        run_per_second_auser();
        run_per_second_ringDect();

        if (cstaStateScanEnable) {
            // The first CSTA query comes 5 seconds after Idle and later ones every 30. The counter
            // is only tested for exactly 0, and it is reset there. A negative result means no
            // state, and the ACD state is left unchanged.
            --cstaStateScanWaitLen;
            if (cstaStateScanWaitLen == 0) {
                int i = api.queryCstaAgentState_byChannel(channelName, ret);
                if (i >= 0) {
                    IvrConst.AcdState as = AvayaConst.getBcaAgentState_byAvayaAgentState(i);
                    refreshAcdState(as);
                }
                cstaStateScanWaitLen = 30;
            }
        }
        if (Timetool.nowTime > ccdcSockLink.orderedTime_4_sendHello) {
            assert ccdcSockLink != null;
            AtomicBoolean brokenFlag = new AtomicBoolean(false);
            ccdcSockLink.sendHello(brokenFlag);
        }
        // BridgeCircuit links are never relinked on heartbeat timeout.
        if (bridgeType != BridgeType.BridgeCircuit && Timetool.nowTime > ccdcSockLink.orderedTime_4_sockHeartBeatDeadLine) {
            log.info("ccdcSockLink=%s, now=%d,deadline=%d, systime=%d, bridgeType=%s", ccdcSockLink, Timetool.nowTime, ccdcSockLink.orderedTime_4_sockHeartBeatDeadLine, System.currentTimeMillis(), bridgeType);
            // Re-arms this link's 60000 ms heartbeat deadline before relinking. If
            // relinkCcdcSocket returns early or fails and keeps this link, the check does not fire
            // again at once.
            ccdcSockLink.setOrderedTime_4_sockHeartBeatDeadLine(60000);

            log.warn("心跳超过60秒，ccdcSockLink重新连接:%s (bridgeType=%s)", Timetool.getSysTimestamp(), bridgeType);
            relinkCcdcSocket();
            requestChannelStatePush(CcdcSockObj.CcdcSockAction.RegChannel);
            requestAcdStatePush(CcdcSockObj.CcdcSockAction.RegAgent);
        }
    }

    private void sockLinkPerSecond() {
        if (!loginReady.get()) {
            return;
        }
        if (sockRelinkReq.get()) {
            log.warn("sockRelinkReq，ccdcSockLink重新连接:%s", Timetool.getSysTimestamp());
            relinkCcdcSocket();
            requestChannelStatePush(CcdcSockObj.CcdcSockAction.RegChannel);
            requestAcdStatePush(CcdcSockObj.CcdcSockAction.RegAgent);
            sockRelinkReq.set(false);
            // Events may be lost while the link is rebuilt, so the call state is read again and
            // replayed through onCallStateChanged only if it differs from the last one seen.
            String nstate = getMyCallState();
            if (!recentCallState.equals(nstate)) {
                onCallStateChanged(nstate);
            }
        } else {
            ++second_idx;
            // second_idx cycles 0,1,2,3. Channel state is re-requested on 0 and agent state on 1,
            // so each request goes out once every 4 seconds and seconds 2 and 3 send nothing.
            second_idx &= 3;
            switch (second_idx) {
                case 0:
                    requestChannelStatePush(CcdcSockObj.CcdcSockAction.RegChannel);
                    break;
                case 1:
                    requestAcdStatePush(CcdcSockObj.CcdcSockAction.RegAgent);
                    break;
            }
        }
    }
    /**
     * 负责检测振铃
     */
    private void run_per_second_ringDect() {
        // In bridge login mode no ring detection happens here.
        if (isBridgeLoginMode()) {
            if (stool_4_Bridge != null) {
                return;
            }
            return;
        }
        boolean newRingFlag = agentRingDetect();
        if (ringFlag != newRingFlag) {
            log.info("ringFlag : %b->%b:%s", ringFlag, newRingFlag, Timetool.getSysTimeString());
        }
        // Acts only on transitions: falling edge stops the ring and rising edge announces a new
        // one.
        if (ringFlag) {
            if (!newRingFlag) {
                agentRingDetect();
                onRingStopped();
            }
        } else if (newRingFlag) {
            onNewRingComming(recentRingBean);
        }
    }
    private String last_loadChannelStateFromCms = "";
    private String last_loadLoginStateFromCms = "";
    private String last_heartBeat = "";
    protected void run_per_second_auser() {
        // In bridge login mode this tool does no polling, heartbeat or press test.
        if(isBridgeLoginMode()){
            if (stool_4_Bridge != null) {
                return;
            }
            return;
        }
        // Each pull runs when its counter reaches 0 and is then rescheduled from the config
        // interval. Both counters start at 2, so the first pull comes on the second tick.
        --cntr_4_pullAgentState;
        if (cntr_4_pullAgentState <= 0) {
            IvrConst.AcdState state = loadLoginStateFromCms();
            String str_loadLoginStateFromCms = String.format("loadLoginStateFromCms(%s)=%s", myLoginId, state);
            // The result is logged only when its text changes, which keeps a once-a-second poll
            // from flooding the log.
            if (!str_loadLoginStateFromCms.equals(last_loadLoginStateFromCms)) {
                log.info(str_loadLoginStateFromCms + ":" + Timetool.getSysTimeString());
                last_loadLoginStateFromCms = str_loadLoginStateFromCms;
            }
            cntr_4_pullAgentState = cmsCfgBean.getPullAUserStateInterval();
        }
        --cntr_4_pullChannelState;
        if (cntr_4_pullChannelState <= 0) {
            String state = loadChannelStateFromCms();
            String str_loadChannelStateFromCms = String.format("loadChannelStateFromCms(%s)=%s", channelName, state);
            if (!str_loadChannelStateFromCms.equals(last_loadChannelStateFromCms)) {
                log.info(str_loadChannelStateFromCms + ":" + Timetool.getSysTimeString());
                last_loadChannelStateFromCms = str_loadChannelStateFromCms;
            }
            cntr_4_pullChannelState = cmsCfgBean.getPullChannelStateInterval();
        }
        if (loginReady.get() && api != null && api.isReady()) {
            --cntr_4_10s;
            // Sends a heartbeat every 10 seconds, counted only while login, api and readiness all
            // hold. Otherwise the countdown pauses.
            if (cntr_4_10s == 0) {
                Ret r = api.heartBeat(channelName);
                String s = String.format("heartBeat(%s)=【%s】", channelName, r);
                if (!s.equals(last_heartBeat)) {
                    log.debug(s + ":" + Timetool.getSysTimeString());
                    last_heartBeat = s;
                }

                // loginReady is already true on this path, so the block reason always comes from
                // getAgentBlockReason.
                String blockReason = loginReady.get() ? getAgentBlockReason() : "";
                if (comp != null) {
                    comp.notifyRmiOK(r.isRetSuccess());
                    comp.showBlockReason(blockReason);
                }
                cntr_4_10s = 10;
            }

            if (ringFlag && pressBean.isAutoAnswer()) {
                // Counts down from the delay set in onNewRingComming. After answering, the
                // transfer and conference delays are armed, and they count down only while the
                // state is "Talking".
                --counter_4_AutoAnswer;
                if (counter_4_AutoAnswer <= 0) {
                    agentAnswer();
                    if (pressBean.isAutoTransferEnable()) {
                        counter_4_AutoTransfer = pressBean.getDelayLen_onTransfer();
                    }
                    if(pressBean.isAutoConference()){
                        counter_4_AutoConf = pressBean.getDelayLen_onConference();
                    }

                }
            }
            if ("Talking".equals(recentCallState)) {
                if (pressBean.isAutoTransferEnable()) {
                    --counter_4_AutoTransfer;
                    if (counter_4_AutoTransfer <= 0) {
                        callForward(pressBean.getTransferTarget(), false);
                        Wftool.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                Toolfunc.sleep(5000);
                                agentHangup("BcaSoftTelTool.压力测试：呼叫转移");
                            }
                        });
                    }
                }
                if(pressBean.isAutoConference()){
                    --counter_4_AutoConf;
                    if(counter_4_AutoConf <= 0){
                        createConference(false,"1234");
                        Toolfunc.sleep(1000);
                        for(String dest : pressBean.getConfTargetList()){
                            inviteToConference(Long.toString(callSerial),dest,true);
                        }
                        Wftool.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                Toolfunc.sleep(8000);
                                closeConference(Long.toString(callSerial));
                                Toolfunc.sleep(1000);
                                agentHangup("BcaSoftTelTool.压力测试：会议");
                            }
                        });

                    }
                }
            }
            // A value of 0 means auto free is off. The hangup happens only if the call is still in
            // BusyTone, HangupWait or Failure when the countdown ends.
            if (counter_4_autoFree != 0) {
                --counter_4_autoFree;
                if (counter_4_autoFree == 0 && Stringtool.isStringInList_ncase(recentCallState, "BusyTone", "HangupWait", "Failure")) {
                    agentHangup("BcaSoftTelTool.counter_4_autoFree：" + recentCallState);
                }
            }
        } else {
            // Without a ready login and api, ringing is not tracked.
            ringFlag = false;
        }
    }
    public void onCallStateChanged(String nstate) {
        if (SGlobal.debugLogEnable) {
            log.debug("callState:%s->%s,callDirState=%s", recentCallState, nstate, callDirState);
        }
        if (nstate.equalsIgnoreCase("Idle")) {
            psetCalloutSafeTime();
            callDirState = IvrConst.Call_OutIn_State.Hangup;
            // The periodic CSTA agent-state query is enabled only for CSTA signalling and restarts
            // at 5 seconds on each Idle.
            cstaStateScanEnable = channslSignalling == IvrConst.CallSignalling.Csta;
            if (cstaStateScanEnable) {
                cstaStateScanWaitLen = 5;
            }
        } else if (settings.maxBusytoneLen_toAutoFree != 0 && Stringtool.isStringInList_ncase(nstate,
                "BusyTone", "HangupWait", "Failure")) {
            counter_4_autoFree = settings.maxBusytoneLen_toAutoFree;
        }
        if (comp != null) {
            comp.callFwdVisible(nstate.equalsIgnoreCase("Talking"));
            comp.callHoldVisible(nstate.equalsIgnoreCase("Talking")
                    || nstate.equalsIgnoreCase("Hold"));
        }
        // Once a call reaches Talking, this stays true until the next ring sets it true again.
        // While it is false, PostProcess is skipped through agentSetReady.
        postProcessStateEnable |= nstate.equalsIgnoreCase("Talking");
        refreshState(nstate);
        // recentCallState still holds the previous state while refreshState runs.
        recentCallState = nstate;
        // Forces an agent state pull within 2 seconds of any event, without delaying a pull that
        // is already due sooner.
        cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 2);

    }
    protected void onAcdStateChanged(IvrConst.AcdState nacdState) {
        if (SGlobal.debugLogEnable) {
            log.debug("AcdState:%s->%s", recentAcdState, nacdState);
        }
        refreshAcdState(nacdState);
        recentAcdState = nacdState;
        cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 2);
        if (nacdState == IvrConst.AcdState.PostProcess) {
            if (!postProcessStateEnable) {
                agentSetReady();
            }
        }
    }
    public void notifyEvent_toJS(String event, String para) {
        if (softTelScriptBean != null) {
            String script = softTelScriptBean.getEventScript(event, para);
            callJavaScript(script, null);
        }
    }
    public void onNewRingComming(CmsRingBean ringBean) {
        IvrConst.Call_OutIn_State callDirState = this.callDirState;
        this.callDirState = IvrConst.Call_OutIn_State.CallIn;
        postProcessStateEnable = true;
        recentRingBean = ringBean;
        callSerial = ringBean.getCallSerial();
        // The bridge tool gets the same ring bean and serial, because call and state queries are
        // delegated to it.
        if (stool_4_Bridge != null) {
            stool_4_Bridge.recentRingBean = ringBean;
            stool_4_Bridge.callSerial = callSerial;
        }
        if (comp != null) {
            comp.ring(callSerial, ringBean.getBusitype(), ringBean.getInstId(),
                    ringBean.getPushCalledString(), ringBean.getCaller(),
                    !ringFlag);
        }
        if (softTelScriptBean != null) {
            String script = softTelScriptBean.getRingScript(callSerial, ringBean.getBusitype(),
                    ringBean.getPushCalledString(), ringBean.getCaller());
            // Only the logged text is masked. Each caller character becomes '*', so "12345" logs
            // as "*****", and the script runs unmasked. A null log text is passed when hiding is
            // off.
            String logText = cmsCfgBean.isHidePhoneEnable()
                    ? script.replace(ringBean.getCaller(), Stringtool.getFixCharString('*', ringBean.getCaller().length()))
                    : null;
            callJavaScript(script, logText);
        }
        synchronized (softTelInfoListeners) {
            for (I_SoftTelStateListner r : softTelInfoListeners) {
                r.ring(callSerial, ringBean.getCaller(), ringBean.getCalled(), 
                        ringBean.getOrigCalled());
                log.debug("r.ring(%d,%s,%s,%s)", callSerial,ringBean.getCaller(), ringBean.getCalled(), 
                        ringBean.getOrigCalled());
            }
        }
        cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 2);
        ringFlag = true;
        if (pressBean.isAutoAnswer()) {
            counter_4_AutoAnswer = pressBean.getDelayTime_4_AutoAnswer();
        }
    }

    public void onRingStopped() {
        api.clearCstaAStateBuf(channelName);
        if (comp != null) {
            comp.stopRing();
        }
        if (softTelScriptBean != null) {
            String script = softTelScriptBean.getStopRingScript();
            callJavaScript(script,null);
        }
        synchronized (softTelInfoListeners) {
            for (I_SoftTelStateListner r : softTelInfoListeners) {
                r.stopRing();
            }
        }
        cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 2);
        ringFlag = false;
    }
    @Override
    public String getMyCallState() {
        String s = getMyCallState_a();
        if(SGlobal.traceLogEnable){
            log.debug("getMyCallState()=%s", s);
        }
        return s;
    }
    private String getMyCallState_a() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.getMyCallState();
        }
        // With no channel name the api is not called, and "" is returned.
        return channelName.isEmpty() ? "" : api.getCallState(channelName, new Ret());
    }
    @Override
    public String getMyPState() {
        String s = getMyPState_a();
        if(SGlobal.traceLogEnable){
            log.debug("getMyPState()=%s", s);
        }
        return s;
    }
    private String getMyPState_a() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.getMyPState_a();
        }
        // With no channel name the api is not called, and "" is returned.
        return channelName.isEmpty() ? "" : api.getChannelPhysicState(channelName, new Ret());
    }
    @Override
    public String getChannelCallState(String otherChannel) {
        return api.getCallState(otherChannel, new Ret());
    }
    public void messageDialog(boolean success, String msg) {
        if (comp != null) {
            int messageType = success ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE;
            String title = success ? "信息" : "错误";
            // comp must be a JComponent here to parent the dialog.
            JOptionPane.showMessageDialog((JComponent) comp, msg, title, messageType);
        }
    }
    @Override
    public boolean initSoftTel(String cmsServer, String myIpAddr, int myRmiPort) {
        return initSoftTel(cmsServer, myIpAddr, myRmiPort, false);
    }
    protected I_BcaCallRecordPolicy recordPolicy = null;
    protected String recordFileName = "";
    protected String recordDir = "";
    protected String wholeDir = "";
    protected void checkCcdcSocket() {
        if (ccdcSockLink != null) {
            return;
        }
        if (ccdcSockLink == null) {
            relinkCcdcSocket();
        }
    }
    protected void relinkCcdcSocket() {
        // When the link is disabled nothing is torn down or opened, so any existing link stays.
        if (!ccdcSockLinkEnable) {
            return;
        }
        log.info("relinkCcdcSocket:%s", Toolfunc.getCallStack());

        if (ccdcSockLink != null) {
            // The old link is shut down before the new socket is tried. If connecting fails, the
            // field still refers to the shut-down link.
            ccdcSockLink.shutdown();
        }
        try {
            // ccdcSocketURI is "host:port", for example "host:9000". The host is mapped through
            // the applet or config IP map, and a port that does not parse becomes 0. A URI without
            // ':' throws, and the exception is logged below.
            Object[] oo = ccdcSocketURI.split(":");
            String ip;
            if (applet != null) {
                ip = applet.getIpMap((String) oo[0]);
            } else {
                ip = PubConfig.getConfig().getIpMap((String) oo[0]);
            }
            int port = Numtool.parseInt(oo[1], 0);
            log.debug("link to %s:%d....(bridgeType=%s)", ip, port, bridgeType);
            Socket socket = new Socket(ip, port);
            log.debug("link to %s:%d ok.", ip, port);
            ccdcSockLink = new BcaSockLink(socket, this);
            // A fresh link gets 60 seconds before the per-second check treats it as dead.
            ccdcSockLink.setOrderedTime_4_sockHeartBeatDeadLine(60*1000);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }
    }
}
