/*
 * Runs the CMS agent workspace: it exposes agent, call, conference and SIP-bridge operations over
 * RMI through BcaCmsApi_Impl, and keeps the runtime state that those operations share. Most agent
 * operations follow one path: look up the ACD user or group in ivrPoolNT, get the IVR client for
 * the channel through ivrApiProxy, then start a BWE flow path on that channel's listener instance
 * at a start node named in cfg. Shared state lives in concurrent maps (active calls,
 * instance-to-call serials, channel listeners, ring beans) and in a heart-beat map guarded by
 * lock_4_headBeatMap. startService must run first: it seeds global variables, restores the
 * call-serial pointer, loads the ACD beans, binds RMI and then starts the background workers. Each
 * channel needs a listener instance from createLineListenerInstance before agentLogin, agentCall
 * or agentLogoff can start flow paths on it.
 */
package com.dormelio.agent.cms;

import com.dormelio.agent.AbstractAgentRuntimeActivity;
import com.dormelio.agent.AbstractAgentRuntimeSubject;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.cms.acdnt.AUserLoginTrafficCounter;
import com.dormelio.agent.cms.acdnt.IvrPoolNT_Base;
import com.dormelio.agent.cms.api.I_BcaCallRecordPolicy;
import com.dormelio.agent.cms.api.I_BcaSoftTelControler;
import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.cms.bridge.SipBridgeBean;
import com.dormelio.agent.cms.bridge.SipBridgeRegPool;
import com.dormelio.agent.cms.cdr.CdrBufferPool;
import com.dormelio.agent.cms.conf.ConfMemberBean;
import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.cms.conf.ConferencePool_onCMS;
import com.dormelio.agent.cms.fax.FaxManager;
import com.dormelio.agent.cms.logbeans.CmsAct_DecodeNumber_LogBean;
import com.dormelio.agent.cms.plugin.SimpleCallRecordPolicy;
import com.dormelio.agent.ivr.I_LocateChannelHost;
import com.dormelio.agent.ivr.IvrApiProxy;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.agent.ivr.bean.CallStateSummary;
import com.dormelio.agent.ivr.bean.IvrChannelStateSummary;
import com.dormelio.agent.ivr.call.ActiveCallBean;
import com.dormelio.agent.ivr.call.ActiveChannelPropBean;
import com.dormelio.agent.ivr.po.AcdLoginLog;
import com.dormelio.agent.ivr.rt.AUserAllocP_Manager;
import com.dormelio.agent.ivr.rt.AcdAchRt;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.agent.ivr.rt.CstaLoginInfo;
import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.agent.ivr.rt.SipAgentBindingInfo;
import com.dormelio.api.local.BweClientApi;
import com.dormelio.api.local.WfBaseClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.AgentNotifyHandler;
import com.dormelio.api.remote.SRDU;
import com.dormelio.guix.console.ivr.softtel.sip.BcaSipPhone_onSipPhoneAA;
import com.dormelio.kernel.po.WfFlowBuildRt;
import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.kernel.sum.InstanceSummary;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.collections.DupKeyMap;
import com.dormelio.pub.db.C3p0_onBca;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Htool;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.PxzReentrantLock;
import com.dormelio.pub.util.TimeUnitsBean;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.service.ps.PoUpdateAction;

import java.io.File;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;

/**
 * Serves as the I_LocateChannelHost for the IVR proxy through getIvrHost and getIvrUrl, which map
 * a channel name to its IVR host.
 */
public class BcaCmsWorkSpace extends AbstractAgentWorkspace implements I_LocateChannelHost {

    /**
     * Pool of ACD users, groups, channels, routes and the channel-to-login-user map; created in
     * the constructor with this workspace as its owner and filled by reloadAll during
     * startService.
     */
    private final IvrPoolNT_Base ivrPoolNT;

    /**
     * Set inside the constructor's try block; if that block throws before the assignment, the
     * field stays null and startService returns false before binding anything.
     */
    public AgentNotifyHandler notifyHandler;

    private BcaCmsApi_Impl api_Impl;

    /**
     * Read once, when the workspace is built; getCmsCfgVal reads the config singleton again
     * instead of using this copy.
     */
    public final BcaCmsConfigBean cfg = BcaCmsConfig.getConfig().getCfgBean();
    public final FaxManager faxManager;

    /**
     * Keyed by call serial; destroyActiveCall removes the entry together with the matching
     * callRuntimeProperties entry and clears the serial on both channels.
     */
    public final Map<Long, ActiveCallBean> activeCalls = new ConcurrentHashMap<>();//key is callSerial
    /**
     * Per-call properties created on demand by getCallRuntimeProperties_a and dropped by
     * destroyActiveCall.
     */
    public final Map<Long, Properties> callRuntimeProperties = new ConcurrentHashMap<>();//key is callSerial
    public final Map<String, ActiveChannelPropBean> activeChannelStates = new ConcurrentHashMap<>();//key is channelName

    /**
     * Maps a listener flow instance id to the call serial it is running; agentCall reads it to
     * refuse a second outbound call on the same agent when uniCallPerAgentEnable is set.
     */
    private final Map<Integer, Long> callSerialMap = new ConcurrentHashMap<>();// linesWatcher inst - Call 映射表。 key:linesWatcher inst id,value:callSerial
    /**
     * Activities keyed by runtimeActId; writes and the cancel scan all synchronize on this map, so
     * a cancel pass never sees a half-updated set.
     */
    private final Map<Integer, AbstractAgentRuntimeActivity> runningActivities = new ConcurrentHashMap<>();

    public final Map<String, I_BcaSoftTelControler> softTelControlers = new HashMap<>();
    /**
     * Dup-key map of call state beans: the first key is the flow instance id (see
     * getByK1(ninfo.instanceId)) and the second the agent channel (see getByK2(agentChannel)).
     */
    I_DupKeyMap<Integer, String, CallStateBean> activeCallStateBeans = null;

    /**
     * Channel name to the ring bean currently ringing it; entries leave at once in stopRingChannel
     * or after a delay through delayRemoveRingBeans.
     */
    private final Map<String, CmsRingBean> ringAgentChannels = Collections.synchronizedMap(new HashMap<>());

    /**
     * Guards heartBeatMap; checkSoftTelHearts, logoffUser_a and softTelHeartBeat take it around
     * their reads and writes of the map.
     */
    final Lock lock_4_headBeatMap = new PxzReentrantLock("cms_ws_heart");

    /**
     * Soft-phone heart beats: the first key is the heart time in milliseconds, kept unique by
     * softTelHeartBeat, and the second is the channel name; the TreeMap backing keeps first keys
     * ordered so the oldest beat comes first.
     */
    private I_DupKeyMap<Long, String, ChannelHeart> heartBeatMap;

    final ConferencePool_onCMS confPool_onCMS = ConferencePool_onCMS.getInst();

    public final IvrApiProxy ivrApiProxy;

    /**
     * The same object as the inherited app, typed as BcaCms; checkGlobalVars uses it to get the
     * database pool.
     */
    final BcaCms cmsApp;

    final BcaccDAOH dao;
    final BcaCcdcClientTool ccdcTool;

    /**
     * Builds the workspace before any service runs; the record policy, notify handler and
     * heart-beat map are created inside one try block, so a failure there is only logged and
     * leaves the later fields in that block unset.
     */
    public BcaCmsWorkSpace(final BcaCms app, int sleepLen) {
        super(app, app.bweClientApi, app.notifyMsgPool, false, false, sleepLen);
        cmsApp = app;
        // Writes the application config file before anything reads configuration.
        app.cfg.writeFile();
        try {
            notifyHandler = new AgentNotifyHandler(this);
            activeCallStateBeans = new DupKeyMap(HashMap.class);
            // The record policy is created by class name from cfg; when that yields null,
            // SimpleCallRecordPolicy is used instead, and either one is then given the configured
            // parameters.
            defaultRecordPolicy = (I_BcaCallRecordPolicy) app.classPool.getNewInstance(cfg.getRecordPolicyClass(), errInfo);
            if (this.defaultRecordPolicy == null) {
                this.defaultRecordPolicy = new SimpleCallRecordPolicy();
                log.warn("defaultRecordPolicy create failure. use:" + SimpleCallRecordPolicy.class.getName());
            }
            defaultRecordPolicy.loadProperties(cfg.getRecordPolicyParameters());

            heartBeatMap = new DupKeyMap(TreeMap.class);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }
        dao = BcaccDAOH.getInst();
        // Created outside the try block, so the pool exists even when the record-policy setup
        // failed.
        ivrPoolNT = new IvrPoolNT_Base(this);

        faxManager = FaxManager.getInst();
        // The fax manager is a singleton bound to this workspace; init runs after ivrPoolNT is
        // set.
        faxManager.init(this);
        ivrApiProxy = new IvrApiProxy(this);

        ccdcTool = BcaCcdcClientTool.getInst();
        // The SIP bridge and auto-linker pools are built last and kept in final fields for the SIP
        // methods below.
        sipBridgeRegPool = new SipBridgeRegPool(this);
        sipAutoLinkerPool = new SipAutoLinkerPool_cms(this);
    }

    public void addRunningAct(AbstractAgentRuntimeActivity act) {
        // Synchronizing on the map as well as using a ConcurrentHashMap makes the put exclusive
        // with the iteration in processCancelRunningNode.
        synchronized (runningActivities) {
            runningActivities.put(act.runtimeActId, act);
        }
    }

    /**
     * Set in the constructor; getRecordFileName uses it to build record directories and file
     * names.
     */
    I_BcaCallRecordPolicy defaultRecordPolicy = null;

    public IvrClientApi checkIvrApiReady(String channelName) {
        return ivrApiProxy.checkIvrApiReady(channelName);
    }

    public I_BcaCallRecordPolicy getDefaultRecordPolicy() {
        return defaultRecordPolicy;
    }

    public void removeRunningAct(int runtimeActId) {
        synchronized (runningActivities) {
            runningActivities.remove(runtimeActId);
        }
    }

    @Override
    protected AbstractAgentRuntimeActivity prepareActivity(NInfo ninfo) {
        // Every activity prepared by the superclass is registered here and stays registered until
        // removeRunningAct is called with its runtimeActId.
        AbstractAgentRuntimeActivity act = super.prepareActivity(ninfo);
        addRunningAct(act);
        return act;
    }

    /**
     * Countdown for the five-second heart check: starting at 5, calls one to four lower it to 1,
     * the fifth reaches 0, runs the check and resets it to 5.
     */
    int cntr_for_5s = 5;

    @Override
    protected void runPerSecond() {
        cntr_for_5s--;
        if (cntr_for_5s <= 0) {
            // Heart checking runs only when isCheckSoftTelHeartEnable is set; an exception is
            // logged so the per-second loop goes on.
            if (cfg.isCheckSoftTelHeartEnable()) {
                try {
                    checkSoftTelHearts();
                } catch (Exception ex) {
                    log.error("checkSoftTelHearts err:" + ex.getMessage(), ex);
                }
            }
            cntr_for_5s = 5;
        }
        // Writes the pointer file only when serials were issued since the last save;
        // saveRuntimePointers sets the unsaved count back to 0, so an idle system writes nothing.
        if (CdrBufferPool.getInst().callSerialUnsaved.get() != 0) {
            saveRuntimePointers();//一秒钟1次
        }
    }

    @Override
    public BcaCms getApp() {
        return (BcaCms) this.app;
    }

    public void onCmsCallMessage(NInfo ninfo, CmsConst.CmsMsgWord_Call word, String para) {
        // Messages for instances without a state bean are ignored; the bean is created by
        // agentCall for outbound calls.
        CallStateBean b = activeCallStateBeans.getByK1(ninfo.instanceId);
        if (b == null) {
            return;
        }
        // Records the latest word first, then updates the flags; RemoteBusy ends call processing
        // but leaves callSuccessFlag as it was, and only RemoteAnswered sets talkFlag, which
        // isCallTalked reports.
        b.recentMsgWord = word;
        switch (word) {
            case RemoteAnswered:
                b.callProcFinished = true;
                b.callSuccessFlag = true;
                b.talkFlag = true;
                break;
            case CallFailure:
                b.callProcFinished = true;
                b.callSuccessFlag = false;
                break;
            case CallRefused:
                b.callProcFinished = true;
                b.callSuccessFlag = false;
                break;
            case RemoteBusy:
                b.callProcFinished = true;
                break;
            case RemoteHangup:
                b.talkEndFlag = true;
                break;
            case LocalHangup:
                b.talkEndFlag = true;
                break;
            case CallSuccess:
                b.callProcFinished = true;
                b.callSuccessFlag = true;
                break;
            case CallDestroyed:
                // CallDestroyed drops the bean, so later messages and isCallTalked for this
                // instance find nothing.
                activeCallStateBeans.remove(b);
                break;
            default:
                //none
                break;
        }
    }

    @Override
    public boolean startService() {
        // Resolves the RMI host for this service and checks the full name before loading any
        // state.
        String url = PubConfig.getConfig().getActiveServerHost("bca-cms");
        Nettool.getRmiRegistry(url);
        String wholeURL = url + '/' + app.getRmiName();
        Nettool.findUrl_exitSysOnAlreadyReady(wholeURL, app.getAppName());

        // Seeds missing global variables, clears the active flag on old login logs, restores the
        // serial pointer and loads the ACD beans, all before RMI is bound, so remote calls see
        // loaded data.
        checkGlobalVars();
        resetTransientStates();

        loadRuntimePointers();
        loadAcdBeansNT();
        // Stops here when the notify handler was not built or the RMI bind failed; the workers
        // below are then never started.
        if (notifyHandler == null || !startRmiService()) {
            return false;
        }
        start();

        // The allocator and the CDR buffer pool both get this workspace before they start, so
        // their threads can call back into it.
        AUserAllocP_Manager auserAllocP_Manager = AUserAllocP_Manager.getInst();
        auserAllocP_Manager.setCmsWorkSpace(this);
        auserAllocP_Manager.start();

        CdrBufferPool cbp = CdrBufferPool.getInst();
        cbp.setWs(this);
        cbp.start();

        // errInfo is a shared buffer and is cleared before the notify registration reports into
        // it.
        errInfo.setLength(0);
        this.notifyHandler.init(app.localInfo.getMyIpAddr(), app.getAppName(), app.notifyMsgPool);
        app.bweClientApi.regNotifyParty_byUrl(notifyHandler, app.getNotifyRmiName(), errInfo);

        // The thread that clears delayed ring beans starts last and runs while app.isRunning() is
        // true.
        startDelayRingClearThread();

        return true;
    }

    @Override
    public boolean stopService() {
        // Saving the pointer on stop lets loadRuntimePointers continue from it at the next start.
        this.saveRuntimePointers();
        log.info("BcaCms stopped.");
        return true;
    }

    /**
     * Remembers only the last created record directory, so repeated calls with the same path skip
     * createPaths while alternating paths create each time.
     */
    String lastCreatedRecordPath = "";

    SRDU activeCall(String channelName, long callSerial) {
        // Fails with an SRDU when no ready IVR client serves the channel; otherwise the IVR
        // activates the call on that channel.
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();
        return new SRDU(api.activeCall(channelName, callSerial));
    }

    SRDU agentCall(long apiSerial, String agentChannel, String areaCode, String calledNumber, String callerNumber,
            String acdLoginId, String acdGrpName, boolean recordEnable, String recordPath, String recordFileName) {
        // Outbound call for a logged-in agent: the agent must be bound to the channel and the
        // channel must have a listener instance, otherwise the call fails before a serial is
        // taken.
        AcdAuserRt user = ivrPoolNT.getChannelLoginUsers().get(agentChannel);
        if (user == null) {
            return SRDU.getFailureRDU("not login.");
        }
        ChannelListenerBean listenerBean = channelListenerInstances.get(agentChannel);
        if (listenerBean == null) {
            return SRDU.getFailureRDU("listener inst not found: " + agentChannel);
        }
        if (SGlobal.traceLogEnable) {
            log.debug("cfg.isUniCallPerAgentEnable() : %s", cfg.isUniCallPerAgentEnable());
        }
        if (cfg.isUniCallPerAgentEnable()) {//双呼防止功能
            // With uniCallPerAgentEnable, an instance that already holds a serial gets that serial
            // back as a success and no second call starts; the mapping is cleared by
            // removeInstCallMap, agentOnhook or agentLogin.
            Long curSerial = callSerialMap.get(listenerBean.getInstId());
            if (curSerial != null) {
                if (SGlobal.traceLogEnable) {
                    log.debug("apiSerial(%012d) agentCall(ch=%s,called=%s,auser=%s): 正在进行呼叫<%d>,直接返回该呼叫！（防止坐席联系点击）。如果需要去掉该功能，请将配置uniCallPerAgentEnable设置为false。否则需要在bca流程中呼叫结束后调用Ivrtools.removeInstCallMap(int instId)",
                            apiSerial, agentChannel, calledNumber, acdLoginId, curSerial);
                }
                SRDU rdu = SRDU.getSuccessRDU();
                rdu.setRetObject(curSerial);
                return rdu;
            }
        }

        String calloutStartNodeName = cfg.getCalloutStartNode();
        // The callout start node id comes from the cached lookup; -1 means the instance, flow or
        // node was not found.
        int nodeId = getNodeId(listenerBean.getInstId(), calloutStartNodeName);
        if (nodeId == -1) {
            return SRDU.getFailureRDU("CalloutStartNode not found on inst :" + listenerBean);
        }
        if (recordPath != null && !recordPath.equals(lastCreatedRecordPath)) {
            Filetool.createPaths(recordPath);
            lastCreatedRecordPath = recordPath;
        }
        // The serial is taken before the flow path starts and stays used even if createLazyPath
        // fails.
        long callSerial = CdrBufferPool.getInst().getNextCallSerial();
        if (SGlobal.traceLogEnable) {
            log.debug("callSerial(%s) for apiSerial(%012d)", callSerial, apiSerial);
        }
        // Mapped before the path starts, so a second agentCall arriving meanwhile already sees
        // this call.
        putInstCallMap(listenerBean.getInstId(), callSerial);
        // With no group given, the group string comes from the user's current login groups.
        if (acdGrpName == null || acdGrpName.isEmpty()) {
            acdGrpName = user.getCurrentLoginAcdGrpsStr();
        }
        // A null, empty or "<byAcdGrp>" caller becomes the group's outbound number; if acdGrpName
        // is not a known group, the first logged-in group is tried, and if neither resolves the
        // caller stays as passed.
        if (callerNumber == null || callerNumber.isEmpty() || callerNumber.equals("<byAcdGrp>")) {
            AcdGroupRt grt = ivrPoolNT.getAcdGrp(acdGrpName);
            if (grt != null) {
                callerNumber = grt.getPojo().getPhoneNumCallOut();
            } else {
                List<String> grps = user.getLoginedAcdGroups();
                if (grps != null && grps.size() > 0) {
                    grt = ivrPoolNT.getAcdGrp(grps.get(0));
                    if (grt != null) {
                        callerNumber = grt.getPojo().getPhoneNumCallOut();
                    }
                }
            }
        }
        //Start a bwe call path....
        WfProperties inArgs = new WfProperties();
        inArgs.setProp("areaCode", areaCode);
        inArgs.setProp("called", calledNumber);
        inArgs.setProp("caller", callerNumber);
        inArgs.setProp("recordEnable", recordEnable);
        // The flow receives the record file as directory, platform separator and file name joined
        // into one string.
        inArgs.setProp("recordFileName", recordPath + File.separator + recordFileName);
        inArgs.setProp("callSerial", callSerial);
        inArgs.setProp("acdLoginId", acdLoginId);
        inArgs.setProp("acdGrpName", acdGrpName);

        BweClientApi bweApi = app.checkBweClientReady();
        // The call runs as a lazy path on the agent's listener instance starting at the callout
        // node; the flow gets the serial in callSerial.
        SRDU rdu = bweApi.createLazyPath(listenerBean.getInstId(), nodeId, 0, "", "", inArgs);
        if (rdu.isRetSuccess()) {
            rdu.setRetObject(callSerial);
            user.seizeMe(null, true, "呼出");
            // Post-processing length is the configured default times the user's weight, truncated
            // to int: 30 times 1.5 gives 45.
            int postProcessLen = (int) (cfg.getDefaultPostProcessLen() * user.getPojo().getPostProcessWeight());
            user.setPostProcessTimeLen(postProcessLen);
        } else {
            // On failure the instance mapping is removed, which also destroys any active call
            // under that serial through destroyActiveCall.
            this.removeInstCallMap(listenerBean.getInstId());
        }
        // Whatever the result, the old state bean for this channel is replaced by a new outbound
        // ('o') bean keyed by instance and channel.
        this.removeCallStateBeansByChannel(agentChannel);
        CallStateBean status = new CallStateBean(callSerial, 'o', listenerBean.getInstId(), agentChannel);
        activeCallStateBeans.put(status);
        return rdu;
    }

    SRDU agentGetAcdStatus(String loginId, String password) {
        AcdAuserRt user = ivrPoolNT.getAUser(loginId);
        if (user == null) {
            return SRDU.getFailureRDU("user not exist.");
        }
        // Returns the user's ACD state only after the password matches; an unknown user and a
        // wrong password fail with different messages.
        if (user.isPasswordMatch(password)) {
            SRDU rdu = SRDU.getSuccessRDU();
            String channelName = user.getWorkingChannelName();
            if (IvrConst.CallSignalling.Csta == ivrPoolNT.getChannelSignalling(channelName)) {
            }
            rdu.setRetObject(user.getAcdState());
            return rdu;
        } else {
            return SRDU.getFailureRDU("pass error.");
        }
    }

    SRDU agentOffhook(String channelName, String cause) {
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();
        try {
            // The cause is prefixed with "agentOffhook/" so the IVR side can see which entry point
            // raised the offhook.
            return api.ivrApi.agentOffhook(channelName, "agentOffhook/" + cause);
        } catch (RemoteException ex) {
            return SRDU.getFailureRDU(ex.toString());
        }
    }

    SRDU agentAnswer(long callSerial, String channelName, String cause) {
        ActiveChannelPropBean bean = activeChannelStates.get(channelName);
        // A channel without a state bean counts as active serial 0, so only the channel's current
        // serial (or 0 with no bean) is answered; any other serial fails.
        long activeCallSerial = (bean == null ? 0 : bean.getActiveCallSerial());
        if (callSerial == activeCallSerial) {
            return agentOffhook(channelName, "agentAnswer/" + callSerial + '/' + cause);
        } else {
            return SRDU.getFailureRDU("call is not active in channel:" + callSerial);
        }
    }

    SRDU agentOnhook(String channelName, String cause) {
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();
        // Hangs up on the IVR first, then frees the logged-in user on every owner with
        // post-processing, then clears the one-call guard for the channel's listener instance.
        SRDU rdu = new SRDU(api.agentHangup(channelName, cause));
        AcdAuserRt user = ivrPoolNT.getChannelLoginUsers().get(channelName);
        if (user != null) {
            freeAcdUser(user.getLoginId(), "<all>", true, "挂机");
        }
        if (cfg.isUniCallPerAgentEnable()) {//双呼防止功能
            ChannelListenerBean listenerBean = channelListenerInstances.get(channelName);
            if (listenerBean != null) {
                removeInstCallMap(listenerBean.getInstId());
            }
        }
        return rdu;
    }

    SRDU agentLogin(String loginId, String password, String channelName, String restrictedAcdGrps,
            boolean softhookEnable, String cause) {
        // Login checks run in order: user exists, password matches, user active; each failure
        // returns before any state changes.
        AcdAuserRt user = ivrPoolNT.getAUser(loginId);
        if (user == null) {
            return SRDU.getFailureRDU("user not exist.");
        }
        if (!user.isPasswordMatch(password)) {
            return SRDU.getFailureRDU("pass error.");
        }
        if (!user.isActive()) {
            return SRDU.getFailureRDU("未激活用户.");
        }
        log.debug("--agentLogin: channelName=%s,loginId=%s,CmsConst.SpecialChannelName.SIP_PHONE=%s,equals=%b, cause=%s",
                channelName, loginId, "_SIP_PHONE_", channelName.equals("_SIP_PHONE_"), cause);
        // The "_SIP_PHONE_" pseudo channel logs in without a channel or listener flow: the user is
        // bound to no channel, put in Pause and given a fresh login log with no phone number or
        // host ip.
        if (channelName.equals("_SIP_PHONE_")) {//SIP网络通讯，用户不需要分配交换机设备进行通讯，直接在服务器内部完成
            user.loginChannnel(null, restrictedAcdGrps);
            TimeUnitsBean b = Timetool.getTimeUnitsBean();
            String grps = Stringtool.getAllStringsInList(user.getLoginedAcdGroups(), ",");
            user.setAcdState(IvrConst.AcdState.Pause, null, "签入");
            // Login log ids come from the pool's incrementing loginIdPointer, so each login gets a
            // new id.
            AcdLoginLog loginLog = new AcdLoginLog(ivrPoolNT.ivrIdPointers.loginIdPointer.incrementAndGet(),
                    b.getDay(), b.getYear(), b.getMonth(), user.getLoginId(), grps, Timetool.getSysTimestamp(), null,
                    0, 0, 0, "", "", 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, true);
            AUserLoginTrafficCounter currentAUserLoginState = new AUserLoginTrafficCounter(loginLog);
            user.setCurrentAUserTrafficCounter(currentAUserLoginState);
            ivrPoolNT.saveLoginLog(user, PoUpdateAction.Save);
            return SRDU.getSuccessRDU();
        }
        IvrChannelRt ch = ivrPoolNT.getIvrChannel(channelName);
        if (ch == null) {
            return SRDU.getFailureRDU("channel <" + channelName + "> not exist.");
        }

        // A listener instance must already exist for the channel; the login flow path runs on it.
        ChannelListenerBean listenerBean = channelListenerInstances.get(channelName);
        if (listenerBean == null) {
            //FIXME 可以在这里动态创建继续执行
            return SRDU.getFailureRDU("listener inst not found: " + channelName + ". Please create listener instance first.");
        }

        String loginStartNode = cfg.getLoginStartNode();
        int loginNodeId = getNodeId(listenerBean.getInstId(), loginStartNode);
        if (loginNodeId == -1) {
            return SRDU.getFailureRDU("LoginStartNode not found on inst :" + listenerBean);
        }

        // Another user on the same channel is forced off through agentLogoff before this login
        // goes on.
        AcdAuserRt elseUser = ivrPoolNT.getChannelLoginUsers().get(channelName);
        if (elseUser != null) {
            log.warn("ch (%s)'s current login user (%s) is kicked off, for user (%s) is login here.", channelName, elseUser.getLoginId(), loginId);
            this.agentLogoff(elseUser.getLoginId(), channelName, true, cause);
        }
        // A user logged in on a different channel is refused; logging in again on the same channel
        // is allowed.
        if (IvrConst.AcdState.Logoff != user.getAcdState() && !channelName.equals(user.getWorkingChannelName())) {
            log.debug("user (%s) is current working at channel (%s). That login is refused.", loginId, user.getWorkingChannelName());
            IvrChannelRt crt = user.getWorkingChannel();
            return SRDU.getFailureRDU("user (%s) is now login on ch (%s). please logoff first.", loginId, (crt == null ? "" : crt.getAphoneNumber()));
        }

        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();

        // Binds the user to the channel; the IVR setup, login map and login flow below run only
        // when this succeeds.
        SRDU rdu = user.loginChannnel(ch, restrictedAcdGrps);
        if (rdu.isRetSuccess()) {
            IvrConst.CallSignalling channelSignalling = ivrPoolNT.getChannelSignalling(channelName);

            // The channel is put soft on-hook before the signalling-specific setup.
            api.setChannelSoftHook(channelName, IvrConst.HookStatus.OnHook, this.getClass().getSimpleName() + ".agentLogin");

            // One-element array used as an out parameter: setSoftHookControler may place a ring
            // bean in it, which is then rung through ringChannel.
            CmsRingBean ringBeans[] = new CmsRingBean[1];

            // Only channels that are neither CSTA nor TAPI get a soft-hook controller, and only
            // when softhookEnable is set.
            switch (channelSignalling) {
                case Csta:
                    break;
                case Tapi:
                    break;
                default:
                    if (softhookEnable) {
                        api.setSoftHookControler(channelName, ringBeans, "agentLogin");
                    }
                    break;
            }
            api.channelActionSleeper(channelName, true, false);
            if (ringBeans[0] != null) {
                ringChannel(ringBeans[0]);
            }

            // CSTA channels set agent state 0; on failure the code sets state 1, waits 500 ms and
            // tries state 0 again, and a second failure logs the user off and returns that Ret.
            if (IvrConst.CallSignalling.Csta == ivrPoolNT.getChannelSignalling(channelName)) {
                CstaLoginInfo cstaLoginInfo = getCstaLoginInfo(user, ch);
                Ret r = api.setCstaAgentState(channelName, 0, cstaLoginInfo);
                if (!r.isRetSuccess()) {
                    log.info("ch<%s>csta: amLogOut -> amLogIn ...", channelName);
                    Toolfunc.sleep(20);
                    api.setCstaAgentState(channelName, 1, cstaLoginInfo);
                    Toolfunc.sleep(500);
                    r = api.setCstaAgentState(channelName, 0, cstaLoginInfo);
                }
                if (!r.isRetSuccess()) {
                    log.error("setCstaAgentState:%s,%d=[%s]", channelName, 0, r);
                    this.agentLogoff(loginId, channelName, true, cause);
                    rdu.copyFrom(r);
                    return rdu;
                } else {
                    log.debug("setCstaAgentState:%s,%d=[%s]", channelName, 0, r);
                }
            }
            api.auserLoginProc(channelName, user);

            // The channel-to-user entry is written only after the CSTA step, so a CSTA failure
            // logs off a user that is not yet in this map.
            ivrPoolNT.getChannelLoginUsers().put(channelName, user);
            if (SGlobal.debugLogEnable) {
                log.debug("reg ChannelLoginUser:%s,%s", channelName, user.getLoginId());
            }

            user.setPause(false, "登录");

            //Start a bwe call path, activeChannel & CallPropBeans ....
            WfProperties inArgs = new WfProperties();
            inArgs.setProp("loginId", user.getLoginId());
            inArgs.setProp("aphoneNumber", ch.getAphoneNumber());
            inArgs.setProp("ahostIp", ch.getPojo().getAhostIp());

            BweClientApi bweApi = app.checkBweClientReady();
            // A failing login flow path does not undo the login: the result gets retVal 1 and the
            // error text while the user stays logged in.
            SRDU rdux = bweApi.createLazyPath(listenerBean.getInstId(), loginNodeId, 0, "", "", inArgs);
            if (!rdux.isRetSuccess()) {
                String s = "createLazyPath on login error:" + rdux.toString();
                log.error(s);
                rdu.setRetVal(1);
                rdu.setInfo(s);
            }

            assert (listenerBean != null);

            // Clears any call serial left on this listener instance so the one-call guard starts
            // empty for the new agent.
            if (cfg.isUniCallPerAgentEnable()) {//双呼防止功能
                removeInstCallMap(listenerBean.getInstId());
            }
        }
        if (SGlobal.debugLogEnable) {
            log.debug("agentLogin:loginId=%s,channelName=%s", loginId, channelName);
        }

        // A heart beat is seeded only for soft-hook logins when heart checking is on, so
        // checkSoftTelHearts can time this channel out.
        if (cfg.isCheckSoftTelHeartEnable()) {
            if (softhookEnable) {
                this.softTelHeartBeat(channelName);
            }
        }

        TimeUnitsBean b = Timetool.getTimeUnitsBean();
        String grps = Stringtool.getAllStringsInList(user.getLoginedAcdGroups(), ",");
        // The login log records the channel's phone number and host ip; for the "_SIP_PHONE_" path
        // those fields are empty.
        AcdLoginLog loginLog = new AcdLoginLog(ivrPoolNT.ivrIdPointers.loginIdPointer.incrementAndGet(),
                b.getDay(), b.getYear(), b.getMonth(), user.getLoginId(), grps, Timetool.getSysTimestamp(), null,
                0, 0, 0, ch.getAphoneNumber(), ch.getPojo().getAhostIp(), 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, true);
        AUserLoginTrafficCounter currentAUserLoginState = new AUserLoginTrafficCounter(loginLog);
        user.setCurrentAUserTrafficCounter(currentAUserLoginState);
        ivrPoolNT.saveLoginLog(user, PoUpdateAction.Save);
        return rdu;
    }

    SRDU agentLogoff(String loginId, String chFromApi, boolean forceyOff, String cause) {
        AcdAuserRt user = ivrPoolNT.getAUser(loginId);
        if (user == null) {
            return SRDU.getFailureRDU("user " + loginId + " cannot not exist");
        }
        String agentChannelName;
        // "<any>" means the channel the user is working on now; any other value must match that
        // channel further down.
        if (chFromApi.equals("<any>")) {
            agentChannelName = user.getWorkingChannelName();
        } else {
            agentChannelName = chFromApi;
        }
        // "_SIP_PHONE_" users are logged off directly, without a channel, IVR hang-up or logoff
        // flow.
        if (agentChannelName.equals("_SIP_PHONE_")) {
            if (!user.canLogoff()) {
                return SRDU.getFailureRDU("user " + loginId + " cannot logoff:" + user.getAcdState());
            }
            return user.logoff();
        }
        IvrChannelRt chrt = ivrPoolNT.getIvrChannel(agentChannelName);
        // CSTA channels receive agent state 1 before the user lock is taken; the result is only
        // logged.
        if (chrt != null && chrt.getSignalling() == IvrConst.CallSignalling.Csta) {
            IvrClientApi api = ivrApiProxy.checkIvrApiReady(agentChannelName);
            if (api != null && api.isReady()) {
                CstaLoginInfo cstaLoginInfo = chrt.checkCstaInfo();
                Ret r = api.setCstaAgentState(agentChannelName, 1, cstaLoginInfo);
                log.debug("setCstaAgentState:%s,%d=[%s]", agentChannelName, 1, r);
            }
        }
        // The rest runs under the user's monitor, the same one logoffUser and logoffAllUsers use,
        // so two logoffs of one user do not interleave.
        synchronized (user) {
            if (!user.canLogoff()) {
                return SRDU.getFailureRDU("user " + loginId + " cannot logoff:" + user.getAcdState());
            }
            IvrChannelRt channel = user.getWorkingChannel();
            if (channel == null) {
                // Without a working channel, a normal logoff naming a channel fails, while a
                // forced or "<any>" logoff still clears the user through logoffUser.
                if (!forceyOff && !("<any>".equals(chFromApi))) {
                    return SRDU.getFailureRDU("getWorkingChannel null:" + loginId);
                } else {
                    this.logoffUser(user);
                    return SRDU.getSuccessRDU();
                }
            }
            // "<any>" skips the channel match check; a named channel must equal the one the user
            // works on.
            if ("<any>".equals(chFromApi)) {

            } else if (!agentChannelName.equals(channel.getChannelName())) {
                return SRDU.getFailureRDU("user <%s> now login at <%s>. cannot logoff by <%s>",
                        loginId, channel.getChannelName(), agentChannelName);
            }

            // Releases the channel on the IVR only when this user is the one registered on it; a
            // different registered user makes the logoff fail.
            AcdAuserRt userInChannel = ivrPoolNT.getChannelLoginUsers().get(channel.getPojo().getChannelName());
            if (userInChannel != null) {
                if (!userInChannel.getLoginId().equals(loginId)) {
                    return SRDU.getFailureRDU(String.format("userInChannel (%s) is not match login(%s). agentLogoff not completed.",
                            userInChannel, loginId));
                }
                IvrClientApi api = ivrApiProxy.checkIvrApiReady(userInChannel.getWorkingChannelName());
                if (api == null) {
                    return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + userInChannel.getWorkingChannelName());
                }
                assert api != null && api.isReady();

                // CSTA channels get agent state 1; other signalling hangs up both the call and the
                // device on the channel.
                switch (ivrPoolNT.getChannelSignalling(agentChannelName)) {
                    case Csta:
                        CstaLoginInfo cstaLoginInfo = this.getCstaLoginInfo(user, channel);
                        Ret r = api.setCstaAgentState(agentChannelName, 1, cstaLoginInfo);
                        log.debug("setCstaAgentState:%s,%d=[%s]", agentChannelName, 1, r);
                        break;
                    default:
                        api.hangupChannelX(agentChannelName, true, true, Toolfunc.getCurrentFunctionName());
                        break;
                }

                api.releaseSoftHookControler(userInChannel.getWorkingChannelName(), "agentLogoff");
                api.setChannelSoftHook(channel.getChannelName(), IvrConst.HookStatus.OnHook, this.getClass().getSimpleName() + ".agentLogoff");
            }

            // The user is logged off before the logoff flow starts, so a missing listener or node
            // only sets retVal 1 with the info and the user stays logged off.
            SRDU rdu = this.logoffUser(user);
            if (!rdu.isRetSuccess()) {
                return rdu;
            }

            ChannelListenerBean listenerBean = channelListenerInstances.get(channel.getPojo().getChannelName());
            if (listenerBean == null) {
                rdu.setRetVal(1);
                rdu.setInfo("listener inst not found: " + channel.getPojo().getChannelName() + ". Script on bwe flow ignored.");
                return rdu;
            }
            String logoffStartId = cfg.getLogoffStartNode();
            int logoffNodeId = getNodeId(listenerBean.getInstId(), logoffStartId);
            if (logoffNodeId == -1) {
                rdu.setRetVal(1);
                rdu.setInfo("logoffNodeId not found on inst :" + listenerBean + ". " + channel.getPojo().getChannelName() + ". Script on bwe flow ignored.");
                return rdu;
            }
            //Start a bwe call path, activeChannel & CallPropBeans ....
            BweClientApi bweApi = app.checkBweClientReady();
            // The logoff flow path starts with no input arguments, unlike the login and call
            // paths.
            SRDU rdux = bweApi.createLazyPath(listenerBean.getInstId(), logoffNodeId, 0, "", "", null);
            if (!rdux.isRetSuccess()) {
                String s = "createLazyPath on logoff error:" + rdux.toString();
                log.error(s);
                rdu.setRetVal(1);
                rdu.setInfo(s);
            }
            return rdu;
        }
    }

    /**
     * 检查用户是否存在、密码是否匹配以及用户是否已激活
     */
    SRDU agentLoginE(String loginId, String password) {
        // Runs the same three checks as agentLogin in the same order, but binds nothing and
        // changes no state.
        AcdAuserRt user = ivrPoolNT.getAUser(loginId);
        if (user == null) {
            return SRDU.getFailureRDU("user not exist.");
        }
        if (!user.isPasswordMatch(password)) {
            return SRDU.getFailureRDU("pass error.");
        }
        if (!user.isActive()) {
            return SRDU.getFailureRDU("未激活用户.");
        }
        return SRDU.getSuccessRDU();
    }

    SRDU callForward(String channelName, long callSerial, String destCalled, boolean singleStepForward) {
        // The destination must be resolved by ivrPoolNT.locateCalled before the forward;
        // callForwardExternal skips this check.
        CmsAct_DecodeNumber_LogBean b = new CmsAct_DecodeNumber_LogBean();
        b.setCalledNumber(destCalled);
        boolean located = ivrPoolNT.locateCalled(b);
        if (!located) {
            return SRDU.getFailureRDU("null number");
        }
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();

        return new SRDU(api.callForward(channelName, callSerial, destCalled, singleStepForward));
    }

    SRDU callForwardExternal(String channelName, long callSerial, String destCalled, boolean singleStepForward) {
        // Forwards to an external number without the locate step that callForward uses.
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();
        return new SRDU(api.callForwardExternal(channelName, callSerial, destCalled, singleStepForward));
    }

    SRDU fireChannelEvent(String channelName, String evetType, String eventName, String paraString, long targetCallSerial) {
        // Hands the event to the IVR serving the channel; targetCallSerial selects the call there.
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();
        return new SRDU(api.fireChannelEvent(channelName, evetType, eventName, paraString, targetCallSerial));
    }

    SRDU getAcdAUser(int acdUserId) {
        // The lookup by id also puts a null result object into a failed SRDU; the lookup by login
        // id below leaves it unset.
        AcdAuserRt urt = ivrPoolNT.getAUser(acdUserId);
        SRDU rdu = SRDU.getRDU(urt != null);
        rdu.setRetObject(urt);
        return rdu;
    }

    SRDU getAcdAUser(String acdUserLoginId) {
        AcdAuserRt urt = ivrPoolNT.getAUser(acdUserLoginId);
        SRDU rdu = SRDU.getRDU(urt != null);
        if (urt != null) {
            rdu.setRetObject(urt);
        }
        return rdu;
    }

    SRDU getAcdState(String acdUserLoginId) {
        AcdAuserRt urt = ivrPoolNT.getAUser(acdUserLoginId);
        SRDU rdu = SRDU.getRDU(urt != null);
        if (urt != null) {
            rdu.setRetObject(urt.getAcdState());
        }
        return rdu;
    }

    SRDU getAcdAUsers() {
        SRDU rdu = SRDU.getSuccessRDU();
        // Returns the pool's user collection as given by getAUsers.
        rdu.setRetObject(ivrPoolNT.getAUsers());
        return rdu;
    }

    SRDU getAcdGroup(int acdGrpId) {
        AcdGroupRt grt = ivrPoolNT.getAcdGrp(acdGrpId);
        SRDU rdu = SRDU.getRDU(grt != null);
        rdu.setRetObject(grt);
        return rdu;
    }

    SRDU getAcdGroup(String grpName) {
        AcdGroupRt grt = ivrPoolNT.getAcdGrp(grpName);
        SRDU rdu = SRDU.getRDU(grt != null);
        rdu.setRetObject(grt);
        return rdu;
    }

    SRDU getAcdGroups() {
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(ivrPoolNT.getAcdGrps());
        return rdu;
    }

    SRDU getAcdIdleUsers(int acdGrpId) {
        // The group queries below share one pattern: an unknown group id or name fails, otherwise
        // the requested user or call list from the group is returned.
        AcdGroupRt g = ivrPoolNT.getAcdGrp(acdGrpId);
        if (g == null) {
            return SRDU.getFailureRDU("AcdGroupRt not found:" + acdGrpId);
        } else {
            SRDU rdu = SRDU.getSuccessRDU();
            rdu.setRetObject(g.getAcdIdleUsers());
            return rdu;
        }
    }

    SRDU getAcdIdleUserSize(String acdGrpName) {
        AcdGroupRt g = ivrPoolNT.getAcdGrp(acdGrpName);
        if (g == null) {
            return SRDU.getFailureRDU("AcdGroupRt not found:" + acdGrpName);
        } else {
            SRDU rdu = SRDU.getSuccessRDU();
            rdu.setRetObject(g.getAcdIdleUsers().size());
            return rdu;
        }
    }

    SRDU getAcdPausedUsers(int acdGrpId) {
        AcdGroupRt g = ivrPoolNT.getAcdGrp(acdGrpId);
        if (g == null) {
            return SRDU.getFailureRDU("AcdGroupRt not found:" + acdGrpId);
        } else {
            SRDU rdu = SRDU.getSuccessRDU();
            rdu.setRetObject(g.getAcdPausedUsers());
            return rdu;
        }
    }

    SRDU getAcdPostProcessLen(String loginId) {
        AcdAuserRt user = ivrPoolNT.getAUser(loginId);
        if (user == null) {
            return SRDU.getFailureRDU("user not exist.");
        }
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(user.getPostProcessTimeLen());
        return rdu;
    }

    SRDU getAcdSeizedUsers(int acdGrpId) {
        AcdGroupRt g = ivrPoolNT.getAcdGrp(acdGrpId);
        if (g == null) {
            return SRDU.getFailureRDU("AcdGroupRt not found:" + acdGrpId);
        } else {
            SRDU rdu = SRDU.getSuccessRDU();
            rdu.setRetObject(g.getAcdSeizedUsers());
            return rdu;
        }
    }

    SRDU getAcdWaitingCalls(int acdGrpId) {
        AcdGroupRt g = ivrPoolNT.getAcdGrp(acdGrpId);
        if (g == null) {
            return SRDU.getFailureRDU("AcdGroupRt not found:" + acdGrpId);
        } else {
            SRDU rdu = SRDU.getSuccessRDU();
            rdu.setRetObject(g.getAcdWaitingCalls());
            return rdu;
        }
    }

    SRDU getAgentMappedGroups(String myLoginId) {
        AcdAuserRt aurt = ivrPoolNT.getAUser(myLoginId);
        if (aurt == null) {
            return SRDU.getFailureRDU("AcdAuserRt not found:" + myLoginId);
        } else {
            SRDU rdu = SRDU.getSuccessRDU();
            rdu.setRetObject(aurt.getMappedAcdGrps());
            return rdu;
        }
    }

    SRDU getChannelCallStateSummary(String channelName) {
        // Needs a listener instance for the channel; the summary uses serial 0 when the channel
        // has no state bean and an empty call state when the channel is unknown.
        ChannelListenerBean o = channelListenerInstances.get(channelName);
        if (o != null) {
            SRDU rdu = SRDU.getSuccessRDU();
            ActiveChannelPropBean bean = activeChannelStates.get(channelName);
            long callSerial = (bean == null ? 0 : bean.getActiveCallSerial());
            IvrChannelRt chrt = ivrPoolNT.getIvrChannel(channelName);
            String callstate = (chrt == null ? "" : chrt.getCallState());
            CallStateSummary sum = new CallStateSummary(channelName, o.getInstId(), callSerial, callstate);
            rdu.setRetObject(sum);
            return rdu;
        }
        return SRDU.getFailureRDU("channelListenerInstance not found.");
    }

    SRDU getChannelLoginInfo(String channelName) {
        AcdAuserRt urt = ivrPoolNT.getChannelLoginUsers().get(channelName);
        if (urt == null) {
            return SRDU.getFailureRDU("no login.");
        }
        // Login info is returned as Properties with loginId, acdState and the logged-in groups
        // joined by commas.
        Properties p = new Properties();
        p.setProperty("loginId", urt.getLoginId());
        p.setProperty("acdState", urt.getAcdState().toString());
        p.setProperty("loginedAcdGroups", Toolfunc.listArray(urt.getLoginedAcdGroups(), ","));
        SRDU r = SRDU.getSuccessRDU();
        r.setRetObject(p);
        return r;
    }

    SRDU getIvrChannels() {
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(ivrPoolNT.getIvrChannels());
        return rdu;
    }

    SRDU getCallListenerInfo(String channelName) {
        // A null channel name fails like an unknown one instead of being passed to the map.
        ChannelListenerBean o = (channelName == null ? null : channelListenerInstances.get(channelName));
        if (o == null) {
            return SRDU.getFailureRDU("channelListenerInstance not found.");
        } else {
            SRDU rdu = SRDU.getSuccessRDU();
            rdu.setRetObject(o);
            return rdu;
        }
    }

    SRDU getSrhGroups() {
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(ivrPoolNT.getSrhGrps());
        return rdu;
    }

    SRDU getSrhGrpChannelMap(int srhGrpId) {
        AcdSrhGrpRt g = ivrPoolNT.getSrhGrp(srhGrpId);
        if (g == null) {
            return SRDU.getFailureRDU("AcdGroupRt not found:" + srhGrpId);
        } else {
            SRDU rdu = SRDU.getSuccessRDU();
            rdu.setRetObject(g.getMappedPhones());
            return rdu;
        }
    }

    SRDU getAcdUserGrpMap(int acdGrpId) {
        AcdGroupRt g = ivrPoolNT.getAcdGrp(acdGrpId);
        if (g == null) {
            return SRDU.getFailureRDU("AcdGroupRt not found:" + acdGrpId);
        } else {
            SRDU rdu = SRDU.getSuccessRDU();
            rdu.setRetObject(g.getMappedAUsers());
            return rdu;
        }
    }

    SRDU getIvrHosts() {
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(ivrPoolNT.getIvrHosts());
        return rdu;
    }

    SRDU getIvrBoardss() {
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(ivrPoolNT.getIvrBoards());
        return rdu;
    }

    /**
     * Cache of instance id to node name to node id, filled only by getNodeId on a successful
     * lookup.
     */
    final Map<Integer, Map<String, Integer>> nodeIdsBuffer = new ConcurrentHashMap<>();

    SRDU holdLine(String channelName, long callSerial) {
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();
        return new SRDU(api.holdLine(channelName, callSerial));
    }

    SRDU isChannelHookBySoft(String channelName) {
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();
        return new SRDU(api.isChannelHookBySoft(channelName));
    }

    SRDU onChannelReset(int ivrHostId, String channelName) {
        // Delegates to the pool and always reports success.
        ivrPoolNT.onChannelReset(ivrHostId, channelName);
        return SRDU.getSuccessRDU();
    }

    SRDU putInstCallMap(int instId, long callSerial) {
        // Overwrites any serial already mapped for the instance without destroying its call;
        // removeInstCallMap does destroy it.
        callSerialMap.put(instId, callSerial);
        if (SGlobal.traceLogEnable) {
            log.debug("putInstCallMap(%d,%d) at:%s", instId, callSerial, Toolfunc.getCallStack());
        }
        return SRDU.getSuccessRDU();
    }

    SRDU removeInstCallMap(int instId) {
        // Removing the mapping also destroys the active call it named, so ending the one-call
        // guard and ending the call happen together.
        Long callSerial = callSerialMap.remove(instId);
        if (callSerial != null) {
            this.destroyActiveCall(callSerial);
        }
        if (SGlobal.traceLogEnable) {
            log.debug("removeInstCallMap(%d) :(removed:%d) at:%s", instId, (callSerial == null ? 0L : callSerial.longValue()), Toolfunc.getCallStack());
        }
        return SRDU.getSuccessRDU();
    }

    SRDU sendFlowMessage(int instId, String message, String parameters) {
        // Looks up the message-response start node on every call instead of using the getNodeId
        // cache; a negative id fails with the text left in errInfo.
        String msgRespStartNodeName = cfg.getMsgRespStartNode();
        BweClientApi bweApi = app.checkBweClientReady();
        errInfo.setLength(0);
        int nodeId = bweApi.getNodeIdByCode(instId, msgRespStartNodeName, errInfo);
        if (nodeId < 0) {
            return SRDU.getFailureRDU(errInfo);
        }
        //Start a bwe call path, activeChannel & CallPropBeans ....
        WfProperties args = new WfProperties();
        args.setProp("message", message);
        args.setProp("parameters", parameters);
        // The flow gets the message and its parameters as path arguments.
        SRDU rdu = bweApi.createLazyPath(instId, nodeId, 0, "", "", args);
        return rdu;
    }

    private void checkSoftTelHearts() {
        // Times out soft-phone heart beats older than 120000 ms, oldest first, and stops at the
        // first beat that is still fresh.
        final TreeSet<Long> timeset;
        lock_4_headBeatMap.lock();
        try {
            // Works on a snapshot of the heart times taken under the lock, so beats added later
            // are not visited in this pass.
            timeset = new TreeSet<>(heartBeatMap.getMapByK1().keySet());
        } catch (Exception ex) {
            log.error("checkSoftTelHearts err:" + ex.getMessage(), ex);
            return;
        } finally {
            lock_4_headBeatMap.unlock();
        }
        long now = System.currentTimeMillis();

        while (true) {
            long f;
            ChannelHeart heart = null;
            lock_4_headBeatMap.lock();
            try {
                if (timeset.isEmpty()) {
                    return;
                }
                f = timeset.first();
                heart = heartBeatMap.getByK1(f);
                // A time whose heart is already gone from the map is dropped from the snapshot and
                // the next oldest is tried.
                while (heart == null) {
                    log.warn("checkSoftTelHearts : heartBeatMap.getByK1(%d) is null, skipped!!! ", f);
                    timeset.remove(f);
                    if (timeset.isEmpty()) {
                        return;
                    }
                    f = timeset.first();
                    heart = heartBeatMap.getByK1(f);
                }
            } catch (Exception ex) {
                log.error("checkSoftTelHearts err:" + ex.getMessage(), ex);
            } finally {
                lock_4_headBeatMap.unlock();
            }

            // heart is still null here only when the lookup threw, which ends this pass.
            if (heart == null) {
                return;
            }

            // Because keys are visited in ascending order, the first fresh beat ends the pass:
            // with now at 1,000,000 a beat at 870,000 (age 130,000) expires, while one at 900,000
            // (age 100,000) stops the loop.
            if (now - heart.getK1() <= 120000) {//2分钟
                return;
            }
            // The entry is acted on only when it is the heart currently held for its channel; an
            // unmatched one is just removed and the loop moves on.
            ChannelHeart hByK2 = heartBeatMap.getByK2(heart.getK2());
            if (heart != hByK2) {
                log.warn("checkSoftTelHearts timeout:%s, but in map is %s, unmatched, removed forcely!(防止错杀)", heart, hByK2);
                lock_4_headBeatMap.lock();
                try {
                    heartBeatMap.remove(heart);
                } catch (Exception ex) {
                    log.error("checkSoftTelHearts err:" + ex.getMessage(), ex);
                } finally {
                    lock_4_headBeatMap.unlock();
                }
                continue;
            }
            // An expired channel with a logged-in user is hung up and that user logged off; with
            // no user or no channel record only warnings are logged.
            IvrChannelRt ch = ivrPoolNT.getIvrChannel(heart.getK2());
            if (ch != null) {
                AcdAuserRt urt = ivrPoolNT.getChannelLoginUsers().get(heart.getK2());
                if (urt != null) {
                    log.warn("channel <%s> has not heart beat in recent 1 min. log off user <%s> forcely.", ch.getChannelName(), urt.getLoginId());
                    hangupChannelX(ch.getChannelName(), true, true, "checkSoftTelHearts:logoff forcely");
                    logoffUser(urt);
                } else {
                    log.warn("channel <%s> has not heart beat in recent 1 min. But binded AUser is null, nothing to logoff. Forcey hangup, act corrupted perhasp!!!", ch.getChannelName());
                    log.warn("checkSoftTelHearts:AUser is null 检查得到的 hangupChannelX 被跳过! ch=" + ch.getChannelName());
                }
            } else {
                log.warn("channel <%s> has not heart beat in recent 1 min, but IvrChannelRt not found. nothing to logoff and hangup, act corrupted perhasp!!!", heart.getK2());
            }
            // The expired heart leaves both the map and the snapshot, so the next pass of the loop
            // looks at the next oldest beat.
            lock_4_headBeatMap.lock();
            try {
                heartBeatMap.remove(heart);
            } catch (Exception ex) {
                log.error("checkSoftTelHearts err:" + ex.getMessage(), ex);
            } finally {
                lock_4_headBeatMap.unlock();
            }
            timeset.remove(heart.getK1());
        }
    }

    //=========================================================================
    // private methods...
    private int getNodeId(int instId, String nodeName) {
        // Cache hits return at once; on a miss the node is found through the instance summary, its
        // flow build and the node name, and each missing step returns -1 without caching.
        Map<String, Integer> mapByNodeName = nodeIdsBuffer.get(instId);
        if (mapByNodeName != null) {
            Integer i = mapByNodeName.get(nodeName);
            if (i != null) {
                return i;
            }
        }
        BweClientApi bweApi = app.checkBweClientReady();
        // Shares the errInfo buffer, so it is cleared before the lookups write into it.
        errInfo.setLength(0);
        InstanceSummary sum = bweApi.getInstanceSummary(instId, errInfo);
        if (sum == null) {
            log.error("getNodeId failure: inst not found:" + instId);
            return -1;
        }
        WfBaseClientApi baseApi = app.checkWfBaseConnection(false);
        WfFlowBuildRt fvb = (baseApi == null ? null : baseApi.getFlowBuild(sum.flowId, 0, false, errInfo));
        if (fvb == null) {
            log.error("getNodeId failure: Flow not found:" + sum.flowName);
            return -1;
        }
        WfNodeRt lazyStartNode = fvb.getNode(nodeName);
        if (lazyStartNode == null) {
            log.error("getNodeId failure: lazyStartNode <%s> not exist in flow <%s>.", nodeName, sum.flowName);
            return -1;
        }
        // Per-instance maps are created on first success; two threads missing at once may both
        // create one and the later put wins.
        if (mapByNodeName == null) {
            mapByNodeName = new ConcurrentHashMap<>();
            nodeIdsBuffer.put(instId, mapByNodeName);
        }
        mapByNodeName.put(nodeName, lazyStartNode.getNodeId());
        return lazyStartNode.getNodeId();
    }

    private void loadAcdBeansNT() {
        ivrPoolNT.reloadAll();
    }

    private void loadRuntimePointers() {
        // With no file the pointer becomes 0 + 32 = 32; a saved value of 1000 restarts the serial
        // pointer at 1032.
        Properties p = Filetool.loadPropertiesFromFile("./config/bca-cms-status.properties");
        if (p == null) {
            p = new Properties();
        }
        CdrBufferPool.getInst().callSerialPointer.set(Numtool.parseLong(
                p.getProperty("callSerialPointer"), 0) + 32);
    }

    /**
     * 注销一个用户，并更新其登录日志。
     * 注销时（通过logoffUser_a）也会把用户对应的心跳删除。
     *
     * @param user 一个非null的用户对象
     * @return SRDU 注销结果
     */
    private SRDU logoffUser(AcdAuserRt user) {
        // Returns early for null before taking the user's monitor.
        if (user == null) {
            return SRDU.getFailureRDU("user null");
        }
        SRDU r;
        // logoffUser_a and the login-log update run under the user's monitor; the logoff time and
        // the log update happen whatever logoffUser_a returned.
        synchronized (user) {
            r = logoffUser_a(user);
            AUserLoginTrafficCounter cntr = user.getCurrentAUserLoginTrafficCounter();
            if (cntr != null) {
                cntr.setLogoffTime();
            }
            ivrPoolNT.saveLoginLog(user, PoUpdateAction.Update);
        }
        return r;
    }

    private SRDU logoffUser_a(AcdAuserRt user) {
        if (user == null) {
            return SRDU.getFailureRDU("user null");
        }
        if (SGlobal.debugLogEnable) {
            log.debug("logoffUser: <%s>(at <%s><%s><%s>", user.getLoginId(),
                    user.getWorkingChannelName(), user.getWorkingChannelNumber(), user.getWorkingIp());
        }
        if (SGlobal.traceLogEnable) {
            log.debug("logoffUser: <%s>at %s", user.getLoginId(), Toolfunc.getCallStack());
        }
        IvrChannelRt channel = user.getWorkingChannel();
        // A user without a working channel gives the empty name "", used for the map, heart and
        // ring removals below.
        String channelName = (channel == null ? "" : channel.getChannelName());
        AcdAuserRt urt = ivrPoolNT.getChannelLoginUsers().remove(channelName);
        if (SGlobal.debugLogEnable) {
            log.debug("remove ChannelLoginUser:%s,%s", channelName, (urt == null ? "" : urt.getLoginId()));
        }

        // The channel's heart beat is removed before the user is logged off, so checkSoftTelHearts
        // does not log the same user off again.
        lock_4_headBeatMap.lock();
        try {
            heartBeatMap.removeByK2(channelName);
        } catch (Exception ex) {
            log.error("checkSoftTelHearts err:" + ex.getMessage(), ex);
        } finally {
            lock_4_headBeatMap.unlock();
        }
        // The user is logged off and ringing stopped before the IVR check, so an IVR that is not
        // ready returns failure with these steps already done.
        SRDU r = user.logoff();
        this.stopRingChannel(channelName, Toolfunc.getCurrentFunctionName());
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();
        // Undoes the login-time channel setup: action sleeper off, soft-hook controller released,
        // channel soft on-hook.
        api.channelActionSleeper(channelName, false, false);
        api.releaseSoftHookControler(channelName, "logoffUser_a");

        api.setChannelSoftHook(channelName, IvrConst.HookStatus.OnHook, this.getClass().getSimpleName() + ".logoffUser_a");

        return r;
    }

    SRDU agentRingDetect(String channelName) {
        SRDU rdu = SRDU.getSuccessRDU();
        // Always succeeds; the result object is the channel's ring bean, or null when the channel
        // is not ringing.
        CmsRingBean bean = ringAgentChannels.get(channelName);
        rdu.setRetObject(bean);
        if (bean != null && bean.isStopDelayFlag()) {

        }
        return rdu;
    }

    SRDU agentSetPause(String loginId, String restReason) {
        AcdAuserRt user = ivrPoolNT.getAUser(loginId);
        if (user == null) {
            return SRDU.getFailureRDU("user not exist.");
        }

        // For a CSTA channel the switch gets agent state 2 before the local state changes, and a
        // switch failure returns without touching the user.
        IvrChannelRt channel = user.getWorkingChannel();
        if (channel != null) {
            String cn = channel.getChannelName();
            IvrClientApi api = ivrApiProxy.checkIvrApiReady(cn);
            if (api != null) {
                assert api != null && api.isReady();
                if (IvrConst.CallSignalling.Csta == ivrPoolNT.getChannelSignalling(cn)) {
                    CstaLoginInfo cstaLoginInfo = this.getCstaLoginInfo(user, channel);
                    Ret r = api.setCstaAgentState(cn, 2, cstaLoginInfo);
                    if (!r.isRetSuccess()) {
                        log.error("setCstaAgentState:%s,%d=[%s]", cn, 1, r);
                        return new SRDU(r);
                    } else {
                        log.debug("setCstaAgentState:%s,%d=[%s]", cn, 1, r);
                    }
                }
            }
        }
        // The local pause is applied when the channel is not CSTA, when no IVR client is ready, or
        // after CSTA succeeded.
        SRDU rdu = user.setPause(false, restReason);
        return rdu;
    }

    SRDU agentSetReady(String loginId) {
        AcdAuserRt user = ivrPoolNT.getAUser(loginId);
        if (user == null) {
            return SRDU.getFailureRDU("user not exist.");
        }

        IvrChannelRt channel = user.getWorkingChannel();
        if (channel != null) {
            String cn = channel.getChannelName();
            IvrClientApi api = ivrApiProxy.checkIvrApiReady(cn);
            if (api != null) {
                assert api != null && api.isReady();
                // Same shape as agentSetPause but with CSTA agent state 3 and user.setReady.
                if (IvrConst.CallSignalling.Csta == ivrPoolNT.getChannelSignalling(cn)) {
                    CstaLoginInfo cstaLoginInfo = this.getCstaLoginInfo(user, channel);
                    Ret r = api.setCstaAgentState(cn, 3, cstaLoginInfo);
                    if (!r.isRetSuccess()) {
                        log.error("setCstaAgentState:%s,%d=[%s]", cn, 1, r);
                        return new SRDU(r);
                    } else {
                        log.debug("setCstaAgentState:%s,%d=[%s]", cn, 1, r);
                    }
                }
            }
        }
        SRDU rdu = user.setReady(null);
        return rdu;
    }

    private String getCallState_a(String channelName) {
        // Returns an empty string for an unknown channel instead of failing.
        IvrChannelRt chrt = ivrPoolNT.getIvrChannel(channelName);
        if (chrt == null) {
            return "";
        }
        return chrt.getCallState();
    }

    SRDU getCallState(String channelName) throws RemoteException {
        IvrChannelRt chrt = ivrPoolNT.getIvrChannel(channelName);
        if (chrt == null) {
            return SRDU.getFailureRDU("ch null");
        }
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(chrt.getCallState());
        return rdu;
    }

    private String getChannelCallState(int instId, String channelName, boolean reloadOnMapNotFound) {
        // Finds the channel's call state through the flow variables of instance instId: a cached
        // subject name is used only if "<subject>.channel" still equals the channel.
        Map<String, String> m = channelName_Subj_Buf.get(instId);
        String subjName = null;
        if (m == null) {
            m = new ConcurrentHashMap<>();
            channelName_Subj_Buf.put(instId, m);
        } else {
            subjName = m.get(channelName);
            if (subjName != null) {
                BweClientApi bweApi = app.checkBweClientReady();
                SRDU rdu = new SRDU();
                String nameFromInst = (String) bweApi.getVarValue(instId, subjName + ".channel", rdu);
                if (channelName.equals(nameFromInst)) {
                    return (String) bweApi.getVarValue(instId, subjName + ".callState", rdu);
                }
            }
        }
        // With reloading off a miss returns null; this is how the recursive call at the end
        // returns after one rebuild.
        if (!reloadOnMapNotFound) {
            return null;
        }
        // Rebuilds the map from the "ch_er", "ch_ed" and "ch_hold" subjects, keyed by the channel
        // each subject names, then retries once without reloading.
        m.clear();
        BweClientApi bweApi = app.checkBweClientReady();
        SRDU rdu = new SRDU();
        subjName = "ch_er";//ch_er, ch_ed
        String channelNameFromInst = (String) bweApi.getVarValue(instId, subjName + ".channel", rdu);
        if (rdu.isRetSuccess() && channelNameFromInst != null) {
            m.put(channelNameFromInst, subjName);
        }
        subjName = "ch_ed";//ch_er, ch_ed
        channelNameFromInst = (String) bweApi.getVarValue(instId, subjName + ".channel", rdu);
        if (rdu.isRetSuccess() && channelNameFromInst != null) {
            m.put(channelNameFromInst, subjName);
        }
        subjName = "ch_hold";
        channelNameFromInst = (String) bweApi.getVarValue(instId, subjName + ".channel", rdu);
        if (rdu.isRetSuccess() && channelNameFromInst != null) {
            m.put(channelNameFromInst, subjName);
        }
        return this.getChannelCallState(instId, channelName, false);
    }

    SRDU getCallListenerInstId(String channelName) {
        ChannelListenerBean o = channelListenerInstances.get(channelName);
        if (o == null) {
            return SRDU.getFailureRDU("channelListenerInstance not found.");
        } else {
            SRDU rdu = SRDU.getSuccessRDU();
            rdu.setRetObject(o.getInstId());
            return rdu;
        }

    }

    SRDU getCallState(int instId) {
        // Reads "flow.callState" from the instance; the SRDU passed to getVarValue also carries
        // the lookup result.
        BweClientApi bweApi = app.checkBweClientReady();
        SRDU rdu = new SRDU();
        String state = (String) bweApi.getVarValue(instId, "flow.callState", rdu);
        rdu.setRetObject(state);
        return rdu;
    }

    SRDU getChannelState(String channel) {
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channel);
        if (api == null || !api.isReady()) {
            return SRDU.getFailureRDU("IvrClientApi not ready.");
        }
        Ret ret = new Ret();
        // getChannelState reports through ret; the summary is returned only when ret succeeds.
        IvrChannelStateSummary l = api.getChannelState(channel, ret);
        if (ret.isRetSuccess()) {
            SRDU rdu = SRDU.getSuccessRDU();
            rdu.setRetObject(l);
            return rdu;
        } else {
            return SRDU.getFailureRDU("getChannelState failure:" + ret.toString());
        }
    }

    SRDU getIvrChannelsByPhoneNumber() {
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(ivrPoolNT.getIvrChannelsByPhoneNumber());
        return rdu;
    }

    SRDU isAgentMonitor(String loginId) {
        AcdAuserRt user = ivrPoolNT.getAUser(loginId);
        if (user == null) {
            return SRDU.getFailureRDU("user not exist.");
        }
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(user.isMonitor());
        return rdu;
    }

    SRDU isCallTalked(int instId) {
        // Unknown instances fail; otherwise the result is talkFlag, which onCmsCallMessage sets on
        // RemoteAnswered.
        CallStateBean state = activeCallStateBeans.getByK1(instId);
        if (state != null) {
            SRDU rdu = SRDU.getSuccessRDU();
            rdu.setRetObject(state.talkFlag);
            return rdu;
        } else {
            return SRDU.getFailureRDU("call not exist:" + instId);
        }
    }

    SRDU kickAgentOff(String loginId, String cause) {
        // A forced logoff on whatever channel the user works on, with the same CSTA and flow steps
        // as agentLogoff.
        return this.agentLogoff(loginId, "<any>", true, cause);
    }

    SRDU kickAgentOnChannelOff(String channelName) {
        AcdAuserRt user = ivrPoolNT.getChannelLoginUsers().get(channelName);
        // A channel with nobody logged in counts as success with info "not login."; otherwise the
        // user is logged off through logoffUser without the logoff flow.
        if (user == null) {
            SRDU rdu = SRDU.getSuccessRDU(true);
            rdu.setInfo("not login.");
            return rdu;
        }
        this.logoffUser(user);
        return SRDU.getSuccessRDU();
    }

    //========================================================
    // RMI area.
    boolean startRmiService() {
        try {
            // Binds the RMI service: a missing registry or any exception returns false, which
            // makes startService fail.
            app.shutdownOnSysFlag();

            String url = PubConfig.getConfig().getActiveServerHost("bca-cms");

            Registry reg = Nettool.getRmiRegistry(url);
            if (reg == null) {
                return false;
            }

            String wholeURL = url + '/' + app.getRmiName();
            api_Impl = new BcaCmsApi_Impl(this, wholeURL);
            log.info("bca-cms 远程对象绑定开始：<%s>....", wholeURL);
            // rebind replaces any object already bound under the name; the app is registered with
            // the base only after the bind succeeded.
            Naming.rebind(wholeURL, api_Impl);
            log.info("bca-cms 远程对象绑定成功：<%s>:%s\n....cms代理就绪。", wholeURL, api_Impl);

            app.regMyAppToBcaBase(url);

            return true;
        } catch (Exception ex) {
            String s = String.format("rmi错误:%s", ex.getMessage());
            log.error(s, ex);
            return false;
        }
    }

    @Override
    protected AbstractAgentRuntimeSubject prepareSubject(NInfo ninfo) {
        // This workspace creates no runtime subjects.
        return null;
    }

    @Override
    public String getAgentWorkSpaceName() {
        return "BcaCmsContainer";
    }

    @Override
    protected void onThreadStart() {
    }

    @Override
    protected void onThreadEnd() {

    }

    @Override
    protected void onInstanceDestroyed(NInfo ninfo) {
        try {
            // Marks the call state bean of a destroyed instance, then handles the listener whose
            // instance it was, stopping at the first match.
            CallStateBean b = activeCallStateBeans.getByK1(ninfo.instanceId);
            if (b != null) {
                b.instDestroyFlag = true;
            }
            for (Map.Entry<String, ChannelListenerBean> e : channelListenerInstances.entrySet()) {
                if (ninfo.instanceId == e.getValue().getInstId()) {
                    ChannelListenerBean listenerBean = e.getValue();
                    synchronized (listenerBean) {
                        // A listener marked ResetOrdered by restartChannelListener gets a new
                        // instance on the same bean; any other status sets None and removes the
                        // channel's listener entry.
                        if (listenerBean.getListenerStatus() == IvrConst.ChannelListenerStatus.ResetOrdered) {
                            this.createLineListenerInstance(listenerBean);
                            if (SGlobal.debugLogEnable) {
                                log.debug("channel <%s>'s Listener is restarted (new inst:<%d>) on bwe.", e.getKey(), listenerBean.getInstId());
                            }
                        } else {
                            listenerBean.setListenerStatus(IvrConst.ChannelListenerStatus.None);
                            this.removeChannelListener(e.getKey());
                            if (SGlobal.debugLogEnable) {
                                log.debug("channel <%s>'s Listener Instance <%d> is destroyed on bwe.", e.getKey(), e.getValue().getInstId());
                            }
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }
    }

    @Override
    protected void onRuntimePathDestroyed(NInfo ninfo) {

    }

    @Override
    public String getBLogBeanPackageName() {
        return this.getClass().getPackage().getName();
    }

    @Override
    protected void processCancelRunningNode(NInfo ninfo) {
        // Cancels every registered activity whose NInfo belongs to the given instance; null
        // entries are skipped.
        synchronized (runningActivities) {
            for (AbstractAgentRuntimeActivity act : runningActivities.values()) {
                if (act == null) {
                    continue;
                }
                NInfo ni = act.getNinfo();
                if (ni.instanceId == ninfo.instanceId) {
                    if (SGlobal.debugLogEnable) {
                        log.debug("cancelRunningNode：[%s]", act.getNinfo());
                    }
                    act.cancelRunning();
                }
            }
        }
    }

    public Map<String, IvrChannelRt> getInternalChannels_byPhoneNumber() {
        return ivrPoolNT.getIvrChannelsByPhoneNumber();
    }

    public Map<String, AcdAuserRt> getChannelLoginUsers() {
        return ivrPoolNT.getChannelLoginUsers();
    }

    public Set<String> getAllLoginIds() {
        // Login ids are the second key of the pool's user map.
        return ivrPoolNT.getAUsers().getMapByK2().keySet();
    }

    private void removeCallStateBeansByChannel(String agentChannel) {
        // At most one bean per channel is held, so this drops the channel's previous call state
        // before agentCall adds a new one.
        CallStateBean state = activeCallStateBeans.getByK2(agentChannel);
        if (state != null) {
            activeCallStateBeans.remove(state);
        }
    }

    SRDU channelListen(String channelName, String targetCh, boolean speakEnable, boolean alwaysListenFlag) {
        // A channel cannot listen to itself; the IVR of the target channel carries out the listen.
        if (channelName.equals(targetCh)) {
            return SRDU.getFailureRDU("channel cannot conference with itself.");
        }
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(targetCh);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi null:ch=<" + targetCh + ">");
        }
        assert api != null && api.isReady();
        return api.channelVoiceListen(channelName, targetCh, speakEnable, alwaysListenFlag);
    }

    SRDU stopVoiceListen(String channelName) {
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi null:ch=<" + channelName + ">");
        }
        assert api != null && api.isReady();
        return api.stopVoiceListen(channelName);
    }

    /**
     * 在ringAgentChannels中注册一个待振铃的分机信息。bean中包括了振铃的逻辑，例如，是否需要持续振铃。
     *
     * @param bean 一个振铃bean
     */
    public void ringChannel(CmsRingBean bean) {
        // A new bean for a channel replaces any earlier one before the external ringing tool is
        // told.
        ringAgentChannels.put(bean.getChannel(), bean);
        if (SGlobal.debugLogEnable) {
            log.debug("ringChannel: %s", bean);
        }
        ccdcTool.ringChannel(bean);
    }

    /**
     * Ring beans awaiting removal, keyed by unique removal time; guarded by its own monitor and
     * drained by the thread from startDelayRingClearThread.
     */
    final TreeMap<Long, CmsRingBean> delayRemoveRingBeans = new TreeMap<>();

    /**
     * stop ringing that channel; if the ring bean asks for a delayed stop, it is removed after a short time.
     *
     * @param channel the channel to stop ringing
     * @param cause the reason, used for logging
     */
    public void stopRingChannel(String channel, String cause) {
        if (SGlobal.debugLogEnable) {
            log.debug("stopRingChannel(%s,%s):%s", channel, cause, Timetool.getSysTimeString());
        }
        // The ringing tool is told to stop even when no bean is held for the channel.
        CmsRingBean bean = ringAgentChannels.get(channel);
        if (bean != null) {
            if (bean.isStopDelayFlag()) {
                synchronized (delayRemoveRingBeans) {
                    // Delayed removal is due 2500 ms after Timetool.nowTime, bumped by 1 on
                    // clashes: two stops at 10,000 get keys 12,500 and 12,501.
                    long delayRemoveTime = Timetool.nowTime + 2500;
                    while (delayRemoveRingBeans.containsKey(delayRemoveTime)) {
                        delayRemoveTime++;
                    }
                    bean.setDelayRemoveTime(delayRemoveTime);
                    delayRemoveRingBeans.put(bean.getDelayRemoveTime(), bean);
                }
            } else {
                ringAgentChannels.remove(channel);
                if (SGlobal.debugLogEnable) {
                    log.debug("stopRingChannel: %s", bean);
                }
            }
        }
        ccdcTool.stopRingChannel(channel);
    }
//////////////////////////////////////////
//SIP-TELPHONE 

    private final SipBridgeRegPool sipBridgeRegPool;

    private final SipAutoLinkerPool_cms sipAutoLinkerPool;
//////////////////////////////////////////

    public IvrPoolNT_Base getIvrPoolNT() {
        return ivrPoolNT;
    }
//===========================================================
//Listener Instance Manager...

    final Map<String, ChannelListenerBean> channelListenerInstances = new ConcurrentHashMap<>();
    final Map<Integer, Map<String, String>> channelName_Subj_Buf = new ConcurrentHashMap<>();

    /**
     * 为channel创建一个Listener流程实例
     *
     * @param flowName 创建实例的流程名称
     * @param channel channel名称
     * @param restartOnExist 该channel已有Listener实例时，是否重启该实例
     * @return 创建或重启的结果
     */
    public SRDU createLineListenerInstance(String flowName, String channel, boolean restartOnExist) {
        // The channel must be known to the pool; an existing listener is restarted when
        // restartOnExist is set, otherwise the call fails.
        IvrChannelRt chrt = (ivrPoolNT.getIvrChannels()).getByK2(channel);
        if (chrt == null) {
            return SRDU.getFailureRDU("IvrChannelRt not found:" + channel);
        }

        if (this.channelListenerInstances.containsKey(channel)) {
            if (restartOnExist) {
                return this.restartChannelListener(channel);
            }
            return SRDU.getFailureRDU("LineListenerInstance already exist:" + channel);
        }

        return this.createLineListenerInstance(flowName, chrt, null);
    }

    public SRDU restartChannelListener(String channelName) {
        IvrChannelRt chrt = (ivrPoolNT.getIvrChannels()).getByK2(channelName);
        if (chrt == null) {
            return SRDU.getFailureRDU("IvrChannelRt not found:" + channelName);
        }

        ChannelListenerBean listenerBean = this.channelListenerInstances.get(channelName);
        if (listenerBean == null) {
            return SRDU.getFailureRDU("ChannelListenerBean not found:" + channelName);
        }
        // The status is set before the IVR check, so it stays ResetOrdered even when the IVR is
        // not ready; the new instance is created by onInstanceDestroyed once the old one ends.
        listenerBean.setListenerStatus(IvrConst.ChannelListenerStatus.ResetOrdered);

        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();
        // Sets the listener shutdown flag on the IVR; the result carries the old instance id.
        api.setChannelListenerShutdownFlag(channelName, true);

        SRDU rdu = SRDU.getSuccessRDU("ResetOrdered:" + channelName);
        rdu.setRetObject(listenerBean.getInstId());
        return rdu;
    }

    private SRDU createLineListenerInstance(ChannelListenerBean listenerBean) {
        // Recreates the instance for an existing bean, reusing its flow name.
        IvrChannelRt chrt = (ivrPoolNT.getIvrChannels()).getByK2(listenerBean.getChannelName());
        if (chrt == null) {
            return SRDU.getFailureRDU("IvrChannelRt not found:" + listenerBean.getChannelName());
        }

        return this.createLineListenerInstance(listenerBean.getFlowName(), chrt, listenerBean);
    }

    private SRDU createLineListenerInstance(String flowName, IvrChannelRt chrt, ChannelListenerBean listenerBean) {
        assert chrt != null;

        IvrClientApi api = ivrApiProxy.checkIvrApiReady(chrt.getChannelName());
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + chrt.getChannelName());

        }
        assert api != null && api.isReady();
        // The shutdown flag is cleared before the new instance starts so the new listener does not
        // stop at once.
        api.setChannelListenerShutdownFlag(chrt.getChannelName(), false);

        final WfProperties inArgs = new WfProperties();
        inArgs.setProp("channel", chrt.getChannelName());
        inArgs.setProp("isChannelListener", true);

        final StringBuffer info = new StringBuffer();
        List<String> failedVarList = new ArrayList<>();
        // The listener is a top-level instance of the flow, given the channel name and
        // isChannelListener=true; -1 means creation failed and info holds the reason.
        int instId = bweClientApi.createTopInstance(
                flowName,
                0, 0,
                inArgs,
                failedVarList,
                info
        );

        if (instId != -1) {
            log.info("createInstance<%s>: instId:<%d>, info:<%s>", flowName, instId, info.toString());
            SRDU rdu = SRDU.getSuccessRDU();
            rdu.setRetObject(instId);

            // A first creation registers a new bean; a restart updates the existing bean's
            // instance id and marks it Running.
            if (listenerBean == null) {
                listenerBean = new ChannelListenerBean(chrt.getChannelName(), instId, flowName);
                setChannelListener(chrt.getChannelName(), listenerBean);
            }
            listenerBean.setListenerStatus(IvrConst.ChannelListenerStatus.Running);
            listenerBean.setInstId(instId);
            return rdu;
        } else {
            log.error("createInstance<%s> failure: err info:<%s>", flowName, info.toString());
            return SRDU.getFailureRDU(info);
        }
    }

    public SRDU shutdownListenerInstance(String channelName) {
        ChannelListenerBean listenerBean = this.channelListenerInstances.get(channelName);
        if (listenerBean == null) {
            return SRDU.getFailureRDU("ChannelListenerBean not found:" + channelName);
        }
        // After ShutdownOrdered, onInstanceDestroyed removes the listener entry when the instance
        // ends, because the status is not ResetOrdered.
        listenerBean.setListenerStatus(IvrConst.ChannelListenerStatus.ShutdownOrdered);
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();
        api.setChannelListenerShutdownFlag(channelName, true);
        SRDU rdu = SRDU.getSuccessRDU("ShutdownOrdered:" + channelName);
        rdu.setRetObject(listenerBean.getInstId());
        return rdu;
    }

    SRDU killLineListenerInstance(String channelName, boolean clearBufferOnFailure) {
        // Kills the listener instance; the entry is removed when the kill succeeds, or on failure
        // too when clearBufferOnFailure is set.
        ChannelListenerBean o = channelListenerInstances.get(channelName);
        if (o == null) {
            if (clearBufferOnFailure) {
                this.removeChannelListener(channelName);
            }
            return SRDU.getFailureRDU("channelListenerInstance not found:" + channelName);
        } else {
            SRDU rdu = new SRDU();
            bweClientApi.killInstance(o.getInstId(), rdu);
            if (rdu.isRetSuccess() || clearBufferOnFailure) {
                this.removeChannelListener(channelName);
            }
            return rdu;
        }
    }

//===========================================================
//Conference Instance Manager...

    /**
     * 为多方会议创建一个对外邀请呼叫的流程实例
     *
     * @param callSerial 会议的呼叫序列号
     * @param number 被邀请的号码
     * @param callingNumber 主叫号码
     * @param speakEnable 是否允许发言
     * @param listenEnable 是否允许收听
     * @return 创建结果
     */
    SRDU createConfInviteInstance(long callSerial, String number, String callingNumber, boolean speakEnable, boolean listenEnable) {
        // The conference must be registered under the call serial; its last invite start time is
        // reset to 0 before the number is checked.
        ConfReg_onCms confReg = confPool_onCMS.getConfReg_byCallSerial(callSerial);
        if (confReg == null) {
            return SRDU.getFailureRDU("conf not exist:" + callSerial);
        }
        confReg.recentInviteStartTime = 0;//复位启动时间
        if (number == null || number.isEmpty()) {
            return SRDU.getFailureRDU("number empty.");
        }

        StringBuffer info = new StringBuffer();

        IvrClientApi api = ivrApiProxy.checkIvrApiReady(confReg.chairChannel);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + confReg.chairChannel);
        }
        assert api != null && api.isReady();

        // In PBX conference mode the IVR builds the conference itself and no invite flow or
        // placeholder member is created.
        if (api.isConferencePbxMode()) {
            return api.buildConference_pbxMode(confReg, confReg.chairChannel, number);
        }

        //创建一个邀请流程实例
        List<String> failedVarList = new ArrayList<>();
        String flowName = cfg.getConfInviteFlowName();
        WfProperties inArgs = new WfProperties();
        inArgs.setProp("callSerial", confReg.callSerial);
        inArgs.setProp("confId", confReg.confid);
        inArgs.setProp("invitedNumber", number);
        inArgs.setProp("callingNumber", callingNumber);
        inArgs.setProp("speakEnable", speakEnable);
        inArgs.setProp("listenEnable", listenEnable);
        inArgs.setProp("chairChannel", confReg.chairChannel);
        int instId = bweClientApi.createTopInstance(
                flowName,
                0, 0,
                inArgs,
                failedVarList,
                info
        );

        // Only a positive instance id counts as success here; the member is added under "num_"
        // plus the number until regChannelOnConfCall re-keys it by channel.
        if (instId > 0) {
            confReg.addMember(new ConfMemberBean("num_" + number,//先用number进行占位
                    number, IvrConst.ConfMemState.Invite, speakEnable, listenEnable,
                    Timetool.getSysTimestamp(), null, "", false));
            confReg.recentInviteStartTime = System.currentTimeMillis();

            SRDU rdu = SRDU.getSuccessRDU();
            return rdu;
        } else {
            return SRDU.getFailureRDU(info);
        }
    }

//===========================================================
//Accees API...
    public void saveRuntimePointers() {
        Properties p = new Properties();
        // The unsaved count is cleared before the pointer is read, so serials issued in between
        // count as unsaved and trigger another save next second.
        CdrBufferPool.getInst().callSerialUnsaved.set(0);
        p.setProperty("callSerialPointer", Long.toString(CdrBufferPool.getInst().callSerialPointer.get()));

        Filetool.savePropertiesToFile(p, "./config/bca-cms-status.properties", "");
    }

    public BcaCmsApi_Impl getApi_Impl() {
        return api_Impl;
    }

    public synchronized void softTelHeartBeat(String channelName) {
        lock_4_headBeatMap.lock();
        try {
            // The channel's existing heart object is removed and reused; a first beat creates a
            // new one.
            ChannelHeart h = heartBeatMap.removeByK2(channelName);
            if (h == null) {
                h = new ChannelHeart();
                h.setChannelName(channelName);
            }
            // Heart times must be unique first keys: two beats in the same millisecond 5000 get
            // keys 5000 and 5001.
            long key = System.currentTimeMillis();
            while (heartBeatMap.containsK1(key)) {
                key++;
            }
            h.setHeartTime(key);
            heartBeatMap.put(h);
        } catch (Exception ex) {
            log.error("checkSoftTelHearts err:" + ex.getMessage(), ex);
        } finally {
            lock_4_headBeatMap.unlock();
        }
    }

    @Override
    public String getIvrHost(final String channelName) {
        // Unknown channels give an empty host string.
        IvrHostRt h = ivrPoolNT.getIvrHost(channelName);
        return h == null ? "" : h.getPojo().getHostIp();
    }

    @Override
    public String getIvrUrl(final String channelName) {
        IvrHostRt h = ivrPoolNT.getIvrHost(channelName);
        // The URL has the form "//host:port/ivr", for example "//hostA:1099/ivr", or an empty
        // string for an unknown channel.
        return h == null ? ""
                : String.format("//%s:%d/%s", h.getPojo().getHostIp(), h.getPojo().getPort(), "ivr");
    }

    SRDU destroyActiveCall(long callSerial) {
        // Both maps are cleared first; when a call bean existed, the IVRs of its caller and called
        // channels destroy their copies and both channels get serial 0, and the result is success
        // even for an unknown serial.
        callRuntimeProperties.remove(callSerial);
        ActiveCallBean cbean = activeCalls.remove(callSerial);
        if (cbean != null) {
            IvrClientApi ivr = ivrApiProxy.checkIvrApiReady(cbean.getCallerChannel());
            if (ivr != null) {
                ivr.destroyActiveCall(cbean.getCallerChannel(), callSerial);
            }
            ivr = ivrApiProxy.checkIvrApiReady(cbean.getCalledChannel());
            if (ivr != null) {
                ivr.destroyActiveCall(cbean.getCalledChannel(), callSerial);
            }
            this.setChannelCallSerial(cbean.getCallerChannel(), 0L);
            this.setChannelCallSerial(cbean.getCalledChannel(), 0L);
        }
        if (SGlobal.traceLogEnable) {
            log.debug("destroyActiveCall(%d)=【%s】", callSerial, cbean);
        }
        return SRDU.getSuccessRDU();
    }

    public void logoffAllUsers() {
        AcdAuserRt urt;
        // Logs off each user whose state allows it, under the same user monitor as agentLogoff.
        for (Iterator<AcdAuserRt> iterator = ivrPoolNT.getAUsers().values().iterator(); iterator.hasNext();) {
            urt = iterator.next();
            synchronized (urt) {
                if (urt.canLogoff()) {
                    logoffUser(urt);
                }
            }
        }
    }

    public String[] getRecordFileName(long callSerial, int callDir, String loginId, String callerNumber, String calledNumber) {
        String recordDir = "";
        String recordFileName = "";
        // Directory and file name come from the record policy for the call direction mapped from
        // callDir; the result holds the relative directory, the full directory ending in a
        // separator, and the file name.
        if (defaultRecordPolicy != null) {
            char dir = Cmstool.getCallDir_int_c(callDir);
            recordDir = defaultRecordPolicy.getRecordDir(dir, loginId, Timetool.getSysTimestamp(), callerNumber, calledNumber);
            recordFileName = defaultRecordPolicy.getRecordFileName(dir, loginId, Timetool.getSysTimestamp(), callerNumber, calledNumber);
        }
        String wholeDir = Filetool.getOsSepaPathWithSepaEnd(defaultRecordPolicy == null ? recordDir : defaultRecordPolicy.getRecordFileRoot() + recordDir);
        // Creates the full record directory if it does not exist.
        Filetool.isDirExist(wholeDir, true);
        return new String[]{recordDir, wholeDir, recordFileName};
    }

    private void checkGlobalVars() {
        // Each row holds group, name, label, type code, default value, runtime-updatable flag and
        // help bytes, matching the insert columns in insertCmsVarRow.
        Object[][] knownVars = {
            {"aop", "defaultOperatorNum", "缺省话务台号码", "s", "2000", 0, new byte[0]},
            {"aop", "dialForToOperator", "查号请拨x", "s", "0", 0, new byte[0]},
            {"aop", "leadingLenMapsOnAOP", "自动总机的收号长度映射表", "s", "0:1;9:1;*:4", 0, new byte[0]},
            {"aop", "welcomeFile", "欢迎词语音文件", "s", "HelloGeneral.wav", 0, new byte[0]},
            {"pbx", "defCallingNum_onTCall", "转发呼出时的缺省主叫号码", "s", "55501234", 0, new byte[0]},
            {"pbx", "extCallGlobalRecordEnable", "内部交换全局录音标志", "b", "FALSE", 0, new byte[0]},
            {"pbx", "inCallGlobalRecordEnable", "呼入全局录音标志", "b", "TRUE", 0, new byte[0]},
            {"pbx", "leakPhoneNotifyEnable", "漏话通知使能", "b", "FALSE", 0, new byte[0]},
            {"pbx", "leakPhoneWsAddr", "漏话通知WebService地址", "s", "<default>", 0, new byte[0]},
            {"pbx", "leakPhoneWsPassword", "漏话通知密码", "s", "", 0, new byte[0]},
            {"pbx", "leakPhoneWsUserID", "漏话通知帐号", "s", "", 0, new byte[0]},
            {"pbx", "maxRediectTimes", "转接呼叫最大重试次数", "i", "5", 0, new byte[0]},
            {"pbx", "outCallGlobalRecordEnable", "呼出全局录音标志", "b", "TRUE", 0, new byte[0]},
            {"pbx", "outDialByLeading", "呼出模式：采用字冠标志", "b", "FALSE", 0, new byte[0]},
            {"pbx", "outDialLeading", "呼出字冠", "s", "0", 0, new byte[0]},
            {"pbx", "voiceMailEnable", "语音信箱总使能标志", "b", "FALSE", 0, new byte[0]}
        };
        Set<String> setInDB = new HashSet<>();
        C3p0_onBca c3p0 = cmsApp.getBcaccC3p0();
        assert c3p0 != null;
        Connection cn = c3p0.getConnection();
        try {
            Statement stmt = cn.createStatement();
            ResultSet rs = stmt.executeQuery("select cms_var_grp, cms_var_name from cms_global_vars");
            String s;
            // Existing variables are collected as "group.name"; a known row missing from the
            // table, such as "pbx.maxRediectTimes", is inserted with its default "5".
            while (rs.next()) {
                s = rs.getString(1) + '.' + rs.getString(2);
                setInDB.add(s);
            }
            rs.close();
            stmt.close();
            for (Object[] row : knownVars) {
                s = (String) row[0] + '.' + row[1];
                if (!setInDB.contains(s)) {
                    insertCmsVarRow(cn, row);
                }
            }
        } catch (Exception ex) {
            log.error("checkSoftTelHearts err:" + ex.getMessage(), ex);
        } finally {
            // The connection goes back through Htool in every case, including after an exception.
            Htool.closeConnection(cn);
        }
    }

    private void insertCmsVarRow(Connection cn, Object[] row) {
        try {
            PreparedStatement pstmt = cn.prepareStatement(
                    "insert into cms_global_vars (CMS_VAR_GRP,CMS_VAR_NAME,CMS_VAR_LABEL,VAR_TYPE,VAR_VALUE,RUNTIME_UPDATABLE,HELP_INFO) values (?,?,?,?,?,?,?)");
            // The index is read for the placeholder before row[i++] advances it, so placeholder 1
            // gets row[0] and placeholder 7 gets row[6].
            int i = 0;
            pstmt.setString(i + 1, (String) row[i++]);
            pstmt.setString(i + 1, (String) row[i++]);
            pstmt.setString(i + 1, (String) row[i++]);
            pstmt.setString(i + 1, (String) row[i++]);
            pstmt.setString(i + 1, (String) row[i++]);
            pstmt.setInt(i + 1, (Integer) row[i++]);
            pstmt.setBytes(i + 1, (byte[]) row[i++]);
            pstmt.executeUpdate();
            // Each inserted row is committed on its own; an SQL error is logged and the other rows
            // still get their own attempt.
            cn.commit();
            pstmt.close();
        } catch (SQLException ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }
    }

    public SRDU freeAcdUser(String loginId, String ownerId, boolean postProcessEnable, String cause) {
        AcdAuserRt auser = ivrPoolNT.getAUser(loginId);
        if (auser == null) {
            return SRDU.getFailureRDU("AcdUser not found:" + loginId);
        }
        Ret ret;
        String ch = auser.getWorkingChannelName();
        // A user with a working channel has it set soft on-hook; owner "<all>" or empty forces the
        // device free, any other owner frees only that owner's hold.
        if (ch != null && !ch.isEmpty()) {
            IvrClientApi api = this.checkIvrApiReady(ch);
            if (api != null) {
                assert (api.isReady());
                api.setChannelSoftHook(ch, IvrConst.HookStatus.OnHook, this.getClass().getSimpleName() + ".freeAcdUser");
                if ("<all>".equals(ownerId) || ownerId.isEmpty()) {
                    api.forceyFreeDevice(ch, "freeAcdUser<" + loginId + ">:" + cause);
                } else {
                    api.freeDevice(ch, ownerId);
                }
            }
        }
        // With post-processing the user goes through postProcess, otherwise free with the given
        // cause.
        if (postProcessEnable) {
            ret = auser.postProcess(null);
        } else {
            ret = auser.free(null, cause);
        }
        return new SRDU(ret);
    }

    SRDU cancelPrivateAUserReq(String loginId, long reqSerial) {
        AcdAuserRt urt = ivrPoolNT.getAUser(loginId);
        if (urt == null) {
            return SRDU.getFailureRDU("user null");
        }
        return urt.cancelPrivateAUserReq(reqSerial);
    }

    private void resetTransientStates() {
        // Clears the active flag on every login log still marked active, so no log stays active
        // from before this start.
        String hql = String.format("update %s t set t.activeFlag=0 where t.activeFlag=1"
                , AcdLoginLog.class.getName()
        );
        dao.hqlExec(hql);
    }

    private void startDelayRingClearThread() {
        Wftool.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Every 200 ms, drains delayed ring beans whose removal time is earlier than
                // Timetool.nowTime, until the app stops running.
                while (app.isRunning()) {//每200毫秒检查一次
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ex) {
                    }
                    synchronized (delayRemoveRingBeans) {
                        if (delayRemoveRingBeans.isEmpty()) {
                            continue;
                        }
                        // Keys are ordered, so draining stops at the first bean not yet due: a key
                        // of 12,500 leaves at a nowTime of 12,501 or later.
                        long first = delayRemoveRingBeans.firstKey();
                        while (first < Timetool.nowTime) {
                            CmsRingBean bean = delayRemoveRingBeans.remove(first);
                            if (bean != null) {
                                ringAgentChannels.remove(bean.getChannel());
                            }
                            if (!delayRemoveRingBeans.isEmpty()) {
                                first = delayRemoveRingBeans.firstKey();
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

//==========================================================================
//Conference Access API..
    SRDU setConfMemberSpeakable(long callSerial, String channelName, boolean speakEnable) {
        // The member's speak flag changes locally only after the chair channel's IVR accepted it.
        ConfReg_onCms confReg = confPool_onCMS.getConfReg_byCallSerial(callSerial);
        if (confReg == null) {
            return SRDU.getFailureRDU("conf not exist:" + callSerial);
        }
        ConfMemberBean mem = confReg.getMember(channelName);
        if (mem == null) {
            return SRDU.getFailureRDU("member not in conf:" + channelName);
        }
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(confReg.chairChannel);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + confReg.chairChannel);
        }
        assert api != null && api.isReady();
        Ret r = api.setConfMemberSpeakable(confReg.confid, channelName, speakEnable);
        if (r.isRetSuccess()) {
            mem.setSpeakable(speakEnable);
        }
        return new SRDU(r);
    }

    public SRDU setConfMemberListenable(long callSerial, String channelName, boolean listenEnable) {
        // Same as setConfMemberSpeakable but for the listen flag.
        ConfReg_onCms confReg = confPool_onCMS.getConfReg_byCallSerial(callSerial);
        if (confReg == null) {
            return SRDU.getFailureRDU("conf not exist:" + callSerial);
        }
        ConfMemberBean mem = confReg.getMember(channelName);
        if (mem == null) {
            return SRDU.getFailureRDU("member not in conf:" + channelName);
        }
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(confReg.chairChannel);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + confReg.chairChannel);
        }
        assert api != null && api.isReady();
        Ret r = api.setConfMemberListenable(confReg.confid, channelName, listenEnable);
        if (r.isRetSuccess()) {
            mem.setListenable(listenEnable);
        }
        return new SRDU(r);
    }
//==========================================================================
//Conference Processor On CMS..

    SRDU quitConference(String channelName) {
        // A member with no channel name counts as not in the conference.
        ConfMemberBean mem = confPool_onCMS.getMember(channelName);
        if (mem == null) {
            return SRDU.getFailureRDU("member not in conf:" + channelName);
        }
        if (Stringtool.isStringEmpty(mem.getChannelName())) {
            return SRDU.getFailureRDU("member not in conf:" + channelName);
        }
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(mem.getChannelName());
        if (api == null) {
            // When the IVR is not ready, a placeholder member named "num_..." is still removed
            // from the pool, and the call reports failure.
            if (channelName.startsWith("num_")) {
                confPool_onCMS.quitConference(mem);
            }
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + mem.getChannelName());
        }

        assert api != null && api.isReady();
        // The member leaves the conference, is hung up, and is then removed from the pool.
        api.quitConference(mem.getChannelName());
        api.hangupChannel(mem.getChannelName(), "quitConference");
        confPool_onCMS.quitConference(mem);
        SRDU rdu = SRDU.getSuccessRDU();
        return rdu;
    }

    SRDU closeConference(long callSerial) {
        ConfReg_onCms confReg = confPool_onCMS.getConfReg_byCallSerial(callSerial);
        if (confReg == null) {
            return SRDU.getFailureRDU("conf not exist:" + callSerial);
        }

        IvrClientApi api = ivrApiProxy.checkIvrApiReady(confReg.chairChannel);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + confReg.chairChannel);
        }
        assert api != null && api.isReady();
        // Each member is taken out and hung up, then the chair channel, and finally the conference
        // itself is closed on the IVR.
        for (ConfMemberBean mem : confReg.getMembers().values()) {
            api.quitConference(mem.getChannelName());
            api.hangupChannel(mem.getChannelName(), "closeConference:mem");
            confPool_onCMS.quitConference(mem);
        }
        api.quitConference(confReg.chairChannel);
        api.hangupChannel(confReg.chairChannel, "closeConference:chair");
        api.closeConference(confReg.confid);

        SRDU rdu = SRDU.getSuccessRDU();
        return rdu;
    }

    SRDU getConferenceMembers(long callSerial) {
        ConfReg_onCms confReg = confPool_onCMS.getConfReg_byCallSerial(callSerial);
        if (confReg == null) {
            return SRDU.getFailureRDU("conf not exist:" + callSerial);
        }
        SRDU rdu = SRDU.getSuccessRDU();
        // Returns a new list of the member keys, channel names or "num_" placeholders.
        rdu.setRetObject(new ArrayList<>(confReg.getMembers().keySet()));
        return rdu;
    }

    SRDU getConferenceList() {
        // Conference call serials come back sorted in a new TreeSet.
        Set<Long> ss = new TreeSet<>(confPool_onCMS.getRegisteredConferences().keySet());
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(ss);
        return rdu;
    }

    SRDU getConfReg_onCms(long callSerial) {
        ConfReg_onCms confReg = confPool_onCMS.getConfReg_byCallSerial(callSerial);
        SRDU rdu = SRDU.getRDU(confReg != null);
        rdu.setRetObject(confReg);
        return rdu;
    }

    SRDU getConfSID_byChannelName(String channelName) {
        ConfReg_onCms confReg = confPool_onCMS.getConfReg_byChannelName(channelName);
        SRDU rdu = SRDU.getRDU(confReg != null);
        rdu.setRetObject(confReg);
        return rdu;
    }

    SRDU regChannelOnConfCall(long callSerial, String number, String channel) {
        ConfReg_onCms confReg = confPool_onCMS.getConfReg_byCallSerial(callSerial);
        if (confReg == null) {
            return SRDU.getFailureRDU("conf not exist:" + callSerial);
        }
        // The placeholder key "num_" plus the number, such as "num_8001", is removed, and the same
        // member is added again with its channel and join time.
        String s = "num_" + number;
        ConfMemberBean mem = confReg.getMembers().remove(s);
        if (mem == null) {
            return SRDU.getFailureRDU("mem not found:" + s);
        }
        mem.setChannelName(channel);
        mem.setJoinTime(Timetool.getSysTimestamp());
        confReg.addMember(mem);
        return SRDU.getSuccessRDU();
    }

    SRDU getConfMemberBean(long callSerial, String memChannel) {
        ConfReg_onCms confReg = confPool_onCMS.getConfReg_byCallSerial(callSerial);
        if (confReg == null) {
            return SRDU.getFailureRDU("conf not exist:" + callSerial);
        }
        ConfMemberBean mem = confReg.getMember(memChannel);
        if (mem == null) {
            return SRDU.getFailureRDU("mem not found:" + memChannel);
        }
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(mem);
        return rdu;
    }

    SRDU setStateOnConfCall(long callSerial, String number, String channel, String confState, String callState) {
        ConfReg_onCms confReg = confPool_onCMS.getConfReg_byCallSerial(callSerial);
        if (confReg == null) {
            return SRDU.getFailureRDU("conf not exist:" + callSerial);
        }
        // An empty channel skips the channel lookup; the "num_" placeholder is tried next, and
        // empty state strings leave that field unchanged.
        ConfMemberBean mem = (channel.isEmpty() ? null : confReg.getMember(channel));
        if (mem == null) {
            mem = confReg.getMember("num_" + number);//有可能会议中还是用number进行占位的。
        }
        if (mem == null) {
            return SRDU.getFailureRDU("is not member");
        }
        if (!confState.isEmpty()) {
            mem.setState(parseConfState(confState));
        }
        if (!callState.isEmpty()) {
            mem.setCallState(callState);
        }
        return SRDU.getSuccessRDU();
    }

    private IvrConst.ConfMemState parseConfState(String confState) {
        try {
            // An unknown state name is logged and becomes Failure.
            return IvrConst.ConfMemState.valueOf(confState);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return IvrConst.ConfMemState.Failure;
        }
    }

    private CstaLoginInfo getCstaLoginInfo(AcdAuserRt user, IvrChannelRt ch) {
        // Agent extended properties with "CstaInfo.loginId" take precedence; otherwise the
        // channel's parameter bean supplies the CSTA login.
        Properties agentExProp = user.getPojo().getExtendProperties();
        if (agentExProp != null && agentExProp.containsKey("CstaInfo.loginId")) {
            CstaLoginInfo ci = new CstaLoginInfo();
            ci.setAcdGroups(agentExProp.getProperty("CstaInfo.acdGroups"));
            ci.setLoginId(agentExProp.getProperty("CstaInfo.loginId"));
            ci.setPassword(agentExProp.getProperty("CstaInfo.password"));
            return ci;
        } else {
            return ch.getParaBean().checkCstaInfo();
        }

    }

    SRDU getAgentExProperties(String loginId) {
        AcdAuserRt user = ivrPoolNT.getAUser(loginId);

        if (user == null) {
            return SRDU.getFailureRDU("user not exist.");
        }
        Properties agentExProp = user.getPojo().getExtendProperties();
        SRDU rdu = new SRDU();
        rdu.setRetObject(agentExProp);
        return rdu;
    }

    SRDU getSipAgentBindingInfo(String loginId) {
        AcdAuserRt user = ivrPoolNT.getAUser(loginId);
        if (user == null) {
            return SRDU.getFailureRDU("user not exist.");
        }
        SipAgentBindingInfo sipAgentBindingInfo = new SipAgentBindingInfo();
        // Only extended properties prefixed "sip." are copied into the binding bean.
        PropertyTool.parsePropertiesAndFillBean(user.getPojo().getExtendProperties(), sipAgentBindingInfo, "sip.");
        SRDU rdu = new SRDU();
        rdu.setRetObject(sipAgentBindingInfo);
        return rdu;
    }

    SRDU canAcdQueue(String acdGrpName) {
        AcdGroupRt grt = ivrPoolNT.getAcdGrp(acdGrpName);
        if (grt == null) {
            return SRDU.getFailureRDU("grp null");
        }
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(grt.canAcdQueue());
        return rdu;
    }

    SRDU regSipBridge(String sipChannel, String loginId) throws RemoteException {
        // The bridge is registered in the local pool before the IVR is checked; a null bean fails
        // before any remote call.
        SipBridgeBean bean = sipBridgeRegPool.regSipBridge(sipChannel, loginId, Toolfunc.getCurrentFunctionName());
        if (bean == null) {
            return SRDU.getFailureRDU("regSipBridge err: null");
        }
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(sipChannel);
        if (api == null) {
            if (SGlobal.traceLogEnable) {
                log.error("regSipBridge(%s,%s):IvrClientApi null", sipChannel, loginId);
            }
            return SRDU.getFailureRDU("IvrClientApi not ready:" + sipChannel);
        }
        assert api != null && api.isReady();
        SRDU rdu = api.getWfRemote().regSipBridge(sipChannel, loginId);
        // On success the channel is set non-trunk only when cfg.sipBridgeClass names
        // BcaSipPhone_onSipPhoneAA, is flagged as a SIP agent bridge, and gets a heart beat.
        if (rdu.isRetSuccess()) {
            IvrChannelRt chrt = this.getIvrPoolNT().getIvrChannel(sipChannel);//此处已经采用sip通讯，则，当前channel应该设置成用户phone.
            if (chrt != null) {
                if (BcaSipPhone_onSipPhoneAA.class.getName().equals(cfg.sipBridgeClass)) {
                    chrt.getPojo().setIsTrunk(false);//设置为非trunk（外线）方式进行业务处理
                } else {
                    log.debug(sipChannel + " chrt.getPojo().setIsTrunk(false) skipped by:" + cfg.sipBridgeClass);
                }
                chrt.setSipAgentBridgeFlag(true);
            }
            this.softTelHeartBeat(sipChannel);
        }

        // The ringing tool is told of the bridge whatever the remote result was.
        ccdcTool.regSipBridge(sipChannel, loginId);
        return rdu;
    }

    public SipBridgeRegPool getSipBridgeRegPool() {
        return sipBridgeRegPool;
    }

    public SipAutoLinkerPool_cms getSipAutoLinkerPool() {
        return sipAutoLinkerPool;
    }

    SRDU unregSipBridge_ifMatch(String sipChannel, String loginId, String cause) throws RemoteException {
        // Unregisters only when the pool confirms that the channel and login id belong together.
        boolean b = sipBridgeRegPool.isSipBridgeMathes(sipChannel, loginId, cause);
        if (b) {
            return this.unregSipBridge(sipChannel, loginId, cause);
        } else {
            if (SGlobal.traceLogEnable) {
                log.debug("unregSipBridge_ifMatch(%s,%s,%s): refused for unmathes.", sipChannel, loginId, cause);
            }
            return SRDU.getFailureRDU("unmatches");
        }
    }

    SRDU unregSipBridge(String sipChannel, String loginId, String cause) throws RemoteException {
        // The pool entry is removed before the IVR is checked; the finally block frees the route
        // device of the removed bean's channel even when the IVR was not ready.
        SipBridgeBean bean = sipBridgeRegPool.unregSipBridge(sipChannel, loginId, cause);
        if (SGlobal.traceLogEnable) {
            log.debug("--unregSipBridge(%s,%s)(cause=%s) = %s: %s", sipChannel, loginId, cause, bean, Timetool.getSysTimestamp());
        }
        try {
            IvrClientApi api = ivrApiProxy.checkIvrApiReady(sipChannel);
            if (api == null) {
                return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + sipChannel);
            }
            assert api != null && api.isReady();
            SRDU rdu = api.getWfRemote().unregSipBridge(sipChannel, loginId);
            this.getIvrPoolNT().getIvrChannel(sipChannel);
            ccdcTool.unregSipBridge(sipChannel, loginId);
            return rdu;
        } finally {
            if (bean != null) {
                // If the pool held the login on a different channel, that channel is the one freed
                // and a warning notes the difference.
                if (!bean.channelName.equals(sipChannel)) {
                    log.warn("unregSipBridge, bean=(%s), but chann in sipBridgeRegPool=(%s). anyway free: %s", bean, sipChannel, bean.channelName);
                }
                freeSipAARouDevice(bean.channelName, "unregSipBridge:" + loginId);
            } else {
                log.warn("--unregSipBridge(%s,%s,%s) error: SipBridgeBean unmatched , freeSipAARouDevice skipped!", sipChannel, loginId, cause);
            }
        }
    }

    private Ret hangupChannelX(String channelName, boolean generalHangup, boolean devHangup, String cause) {
        // A missing IVR returns an SRDU as the Ret; after the hang-up, any user logged in on the
        // channel is freed without post-processing.
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();
        Ret r = api.hangupChannelX(channelName, generalHangup, devHangup, cause);
        AcdAuserRt user = ivrPoolNT.getChannelLoginUsers().get(channelName);
        if (user != null) {
            user.free(null, "挂机");
        }
        return r;
    }

    /**
     * Get-or-create is synchronized so two threads do not create two property sets for one serial.
     */
    public synchronized Properties getCallRuntimeProperties_a(long callSerial) {
        Properties p = callRuntimeProperties.get(callSerial);
        if (p == null) {
            p = new Properties();
            callRuntimeProperties.put(callSerial, p);
        }
        return p;
    }

    SRDU setEchoSuppresor(boolean esEnable, String... channels) {
        // The first channel chooses the IVR, and all given channels are passed to it in one
        // request.
        if (channels.length < 1) {
            return SRDU.getFailureRDU("channels empty");
        }
        IvrChannelRt chrt = ivrPoolNT.getIvrChannel(channels[0]);
        if (chrt == null) {
            return SRDU.getFailureRDU("channel not found:" + channels[0]);
        }
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channels[0]);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channels[0]);
        }
        assert api != null && api.isReady();
        return api.setEchoSuppresor(esEnable, channels);
    }

    SRDU freeSipAARouDevice(String channelName, String cause) {
        if (channelName == null || channelName.isEmpty()) {
            return SRDU.getFailureRDU("channelName null");
        }
        // Frees the channel on the route named by cfg.getRou_4_sipPhoneAA; a missing route is
        // logged and returned as failure.
        CmsRouteRt route = this.getIvrPoolNT().getCallRoute(cfg.getRou_4_sipPhoneAA());
        if (route != null) {
            route.freeChannel(channelName, cause);//释放该分机号码
        } else {
            SRDU rdu = SRDU.getFailureRDU("rou null:" + cfg.getRou_4_sipPhoneAA());
            log.warn("freeSipAARouDevice(%s,%s)=%s", channelName, cause, rdu);
            return rdu;
        }
        return SRDU._SUCCESS_RDU_;
    }

    /**
     *
     * @param offsetLen 向前回退的秒数（取绝对值）
     */
    SRDU setKeyRecStart(long callSerial, int offsetLen) {
        ActiveCallBean t = activeCalls.get(callSerial);
        if (t == null) {
            return SRDU.getFailureRDU("ActiveCallBean is null");
        }
        // The mark is in seconds since recording started, minus the offset and any conference
        // invite offset, clamped at 0: started at 100,000 ms, now 160,000 ms, offset -5 and invite
        // 10 give 60 - 5 - 10 = 45.
        t.keyRecStart = (int) ((Timetool.nowTime - t.recStartTime) / 1000 - Math.abs(offsetLen));
        ConfReg_onCms confReg = confPool_onCMS.getConfReg_byCallSerial(callSerial);
        if (confReg != null) {
            t.keyRecStart -= (confReg.timeLen_onInvite);//由会议呼入产生的偏移时长
        }
        if (t.keyRecStart < 0) {
            t.keyRecStart = 0;
        }
        return SRDU._SUCCESS_RDU_;
    }

    /**
     *
     * @param offsetLen 向前回退的秒数（取绝对值）
     */
    SRDU setKeyRecEnd(long callSerial, int offsetLen) {
        ActiveCallBean t = activeCalls.get(callSerial);
        if (t == null) {
            return SRDU.getFailureRDU("ActiveCallBean is null");
        }
        // A start of 0 means no segment is open, so an end without a start fails.
        if (t.keyRecStart == 0) {
            return SRDU.getFailureRDU("keyRecStart not set");
        }
        t.keyRecEnd = (int) ((Timetool.nowTime - t.recStartTime) / 1000 - Math.abs(offsetLen));
        ConfReg_onCms confReg = confPool_onCMS.getConfReg_byCallSerial(callSerial);
        if (confReg != null) {
            t.keyRecEnd -= (confReg.timeLen_onInvite);//由会议呼入产生的偏移时长
        }
        if (t.keyRecEnd < 0) {
            t.keyRecEnd = 0;
        }
        // Segments are stored as "start-end" joined by ';', for example "45-80;120-150", and the
        // start is reset to 0 to close the segment.
        if (t.keyRecFlags.length() > 0) {
            t.keyRecFlags.append(';');
        }
        t.keyRecFlags.append(t.keyRecStart).append('-').append(t.keyRecEnd);
        t.keyRecStart = 0;
        return SRDU._SUCCESS_RDU_;
    }

    SRDU notifyRecStart(long callSerial) {
        ActiveCallBean t = activeCalls.get(callSerial);
        if (t == null) {
            return SRDU.getFailureRDU("activeCall null :" + callSerial);
        }
        // Sets the base time that setKeyRecStart and setKeyRecEnd measure from.
        t.recStartTime = Timetool.nowTime;
        return SRDU._SUCCESS_RDU_;
    }

    public String getKeyRecFlags(long callSerial) {
        ActiveCallBean t = activeCalls.get(callSerial);
        if (t == null) {
            return "";
        }
        // An open segment is closed at the current time with no offset before the flags are
        // returned.
        if (t.keyRecStart != 0) {
            this.setKeyRecEnd(callSerial, 0);
        }
        return t.keyRecFlags.toString();
    }

    SRDU checkBridgeMatches(String loginId, String channelName) {
        String loginid2 = sipBridgeRegPool.getLoginId_by_ChannelName(channelName);
        SRDU rdu = SRDU.getSuccessRDU();
        // Compares the login registered for the channel with the given one; on a mismatch the info
        // shows both directions of the pool lookup.
        boolean match = Toolfunc.isObjectEquals(loginid2, loginId, false);
        rdu.setRetObject(match);
        if (!match) {
            String ch2 = sipBridgeRegPool.getChanneName_by_LoginId(loginId);
            rdu.setInfo(String.format("(%s->%s)(%s->%s)", channelName, loginid2, loginId, ch2));
        }
        return rdu;
    }

    SRDU resetAllCcRes() {
        log.warn("resetAllCcRes at:%s", Timetool.getSysTimestamp());
        // Clears the bridge pool and the auto-linker login map before the pool resets its own
        // resources.
        sipBridgeRegPool.clear();
        sipAutoLinkerPool.loginid_RouAA_map.clear();
        ivrPoolNT.resetAllCcRes();
        return SRDU._SUCCESS_RDU_;
    }

    SRDU removeChannelFromConf(long callSerial, String channel, String cause) {
        ConfReg_onCms confReg = confPool_onCMS.getConfReg_byCallSerial(callSerial);
        if (SGlobal.traceLogEnable) {
            log.debug("--ConfDebug--:removeMember(%s) from (%s)(sid=%s, cause=%s)", channel, confReg, callSerial, cause);
        }
        if (confReg == null) {
            return SRDU.getFailureRDU("conf not exist:" + callSerial);
        }
        // Removes the channel from a registered conference; an unknown serial fails.
        confReg.removeMember(channel);
        return SRDU._SUCCESS_RDU_;
    }

    SRDU getAcdUserStates_byGrp(String grpName) {
        AcdGroupRt grt = ivrPoolNT.getAcdGrp(grpName);
        if (grt == null) {
            return SRDU.getFailureRDU("grp null");
        }
        Set<String> loginids = new TreeSet<>();
        AcdAuserRt u;
        // Login ids are collected in a sorted set, then written as "u1=Pause;u2=Logoff" with the
        // trailing ';' removed.
        for (AcdUserGrpMapRt m : grt.getMappedAUsers().values()) {
            u = m.getUser();
            if (u != null) {
                loginids.add(u.getLoginId());
            }
        }
        StringBuilder sb = new StringBuilder();
        AcdAuserRt urt;
        for (String loginid : loginids) {
            urt = ivrPoolNT.getAUser(loginid);
            if (urt != null) {
                sb.append(loginid).append('=').append(urt.getAcdState()).append(';');
            }
        }
        Stringtool.reduceLength(sb, 1);
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(sb.toString());
        return rdu;
    }

    @Override
    protected String getWsLogInfo_onAgent() {
        return "";
    }

    SRDU fetchPreparedDtmf(String channelName) throws RemoteException {
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();
        // This and the next three methods forward to the IVR's remote api for the channel, failing
        // when no ready client serves it.
        return api.ivrApi.fetchPreparedDtmf(channelName);
    }

    SRDU sendAgentBreak(String channelName, String breakPara) throws RemoteException {
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();
        return api.ivrApi.sendAgentBreak(channelName, breakPara);
    }

    SRDU lockRingDetectToNode(String channelName, NInfo ninfo) throws RemoteException {
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();
        return api.ivrApi.lockRingDetectToNode(channelName, ninfo);
    }

    SRDU unlockRingDetectNode(String channelName) throws RemoteException {
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api == null) {
            return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
        }
        assert api != null && api.isReady();
        return api.ivrApi.unlockRingDetectNode(channelName);
    }

    /**
     * Each SIP allocation passes the next value of this counter to route.assign.
     */
    final AtomicLong allocAgentSip_ptr = new AtomicLong(0L);

    SRDU allocAgentSip(String loginid, I_RemotePhoneBindInfo binfo) {
        CmsRouteRt route = this.getIvrPoolNT().getCallRoute(cfg.getRou_4_sipPhoneAA());
        if (route != null) {
            SRDU rdu = new SRDU();
            // Takes a channel from the SIP route; a null assignment or a result without a channel
            // fails.
            AcdAchRt achrt = route.assign("", allocAgentSip_ptr.incrementAndGet(), 0, 5000L, null, "allocAgentSip:" + binfo, rdu, errInfo);
            log.info("allocAgentSip(%s,%s):%s", loginid, binfo, achrt);
            if (achrt == null || achrt.getChRt() == null) {
                return SRDU.getFailureRDU_L("route assign <" + route.getK2() + "> failure.");
            }
            String channelName = achrt.getChRt().getChannelName();
            if (SGlobal.debugLogEnable) {
                log.debug("ch<%s> setAphoneNumber(%s) for allocAgentSip by <%s>", channelName, binfo.getRemotePhone(), loginid);
            }
            // The channel's phone number becomes the remote phone, then the bridge is registered
            // in the pool and with the ringing tool, and the listener flow gets the login id and
            // phone.
            achrt.getChRt().setAphoneNumber(binfo.getRemotePhone());
            SipBridgeBean bean = sipBridgeRegPool.regSipBridge(channelName, loginid, "allocAgentSip");
            if (bean == null) {
                log.warn("allocAgentSip(%s,%s) err: sipBridgeRegPool.regSipBridge failure", loginid, binfo);
                return SRDU.getFailureRDU("sipBridgeRegPool.regSipBridge failure");
            }
            ccdcTool.regSipBridge(channelName, loginid);

            this.setChannelListenerProp(channelName, loginid, binfo.getRemotePhone());

            rdu.setRetObject(channelName);
            rdu.setSuccess("");
            return rdu;
        } else {
            SRDU rdu = SRDU.getFailureRDU("rou null:" + cfg.getRou_4_sipPhoneAA());
            log.warn("allocAgentSip(%s)=%s", binfo, rdu);
            return rdu;
        }
    }

    SRDU freeAgentSip(String loginid, I_RemotePhoneBindInfo binfo, String cause) throws RemoteException {
        // Undoes allocAgentSip: the channel is found from the login, unregistered, hung up, its
        // phone number and listener variables cleared, and freed on the SIP route.
        String channelName = sipBridgeRegPool.getChanneName_by_LoginId(loginid);
        sipBridgeRegPool.unregSipBridge(channelName, loginid, cause);
        IvrClientApi api = ivrApiProxy.checkIvrApiReady(channelName);
        if (api != null) {
            if (SGlobal.traceLogEnable) {
                log.debug("hangupChannel(%s) at:freeAgentSip(%s,%s,%s)", channelName, channelName, loginid, cause);
            }
            api.hangupChannel(channelName, cause);
        }
        IvrChannelRt chrt = this.ivrPoolNT.getIvrChannel(channelName);
        if (chrt != null) {
            chrt.setAphoneNumber("");
        }

        this.setChannelListenerProp(channelName, "", "");
        ccdcTool.unregSipBridge(channelName, loginid);
        
        CmsRouteRt route = this.getIvrPoolNT().getCallRoute(cfg.getRou_4_sipPhoneAA());
        if (route != null) {
            route.freeChannel(channelName, cause);
        }
        return SRDU.getSuccessRDU();
    }

    private void setChannelListenerProp(String channelName, String loginid, String remotePhone) {
        ChannelListenerBean listenerBean = this.channelListenerInstances.get(channelName);
        if (listenerBean == null) {
            log.error("setChannelListenerProp err: listener inst not found: " + channelName);
            return;
        }
        BweClientApi bweApi = app.checkBweClientReady();
        // Writes the login id and phone into the listener instance's flow.loginId and
        // channel.aphoneNumber variables.
        bweApi.updateFlowVar(listenerBean.getInstId(), "flow.loginId", loginid);
        bweApi.updateFlowVar(listenerBean.getInstId(), "channel.aphoneNumber", remotePhone);
        log.info("setChannelListenerProp: ch=%s(inst:%d) => %s, %s", channelName, listenerBean.getInstId(), loginid, remotePhone);
    }
//===============================================================================
//Route Several APIs Here...

    SRDU freeRouChannel(int routeId, String channelName, String cause) {
        // Frees a channel on the route with the given id and returns the route's result.
        CmsRouteRt rou = ivrPoolNT.getCallRoute(routeId);
        if (rou == null) {
            return SRDU.getFailureRDU("rou null");
        }
        return new SRDU(rou.freeChannel(channelName, cause));
    }

    SRDU getCmsCfgVal(String key) {
        try {
            BcaCmsConfig cfg = BcaCmsConfig.getConfig();
            // Reads the key with an empty default, then writes the config file.
            String val = cfg.getString(key, "");
            cfg.writeFile();
            SRDU rdu = SRDU.getSuccessRDU();
            rdu.setRetObject(val == null ? "" : val);
            return rdu;
        } catch (Exception ex) {
            return SRDU.getFailureRDU(ex.getMessage());
        }
    }

    SRDU evalAgentJS(String loginid, String script) {
        return ccdcTool.evalAgentJS(loginid, script);
    }

    SRDU getActiveCallBean(String channelName) {
        IvrChannelRt chrt = this.getIvrPoolNT().getIvrChannel(channelName);
        if (chrt == null) {
            return SRDU.getFailureRDU("ch null");
        }
        // Finds the call through the serial held on the channel record.
        ActiveCallBean bean = this.activeCalls.get(chrt.getCallSerial());
        if (bean == null) {
            return SRDU.getFailureRDU("call not found.");
        }
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(bean);
        return rdu;
    }

    public void setChannelCallSerial(String channelName, long callSerial) {
        IvrChannelRt chrt = this.getIvrPoolNT().getIvrChannel(channelName);
        if (chrt != null) {
            chrt.setCallSerial(callSerial);
        }
    }

    SRDU channelRingNotify(String channelName, String busitype, String callerSendMode, String callerNumber,
            String calledNumber, String origCalled, int instanceId, long callSerial) {
        IvrConst.RingBusinessType btype1;
        try {
            // An unknown business type becomes callin, and the ring is registered through
            // ringChannel.
            btype1 = IvrConst.RingBusinessType.valueOf(busitype);
        } catch (Exception ex) {
            btype1 = IvrConst.RingBusinessType.callin;
        }
        CmsRingBean ringBean = new CmsRingBean(channelName, instanceId, callSerial, btype1,
                callerNumber, calledNumber, origCalled);
        this.ringChannel(ringBean);
        return SRDU.getSuccessRDU();
    }

    SRDU setOffhookDetectEnable(String channelName, boolean decEnable, String cause) {
        IvrClientApi api = this.ivrApiProxy.checkIvrApiReady(channelName);
        // Fails when no IVR client serves the channel.
        if (api != null) {
            return api.setOffhookDetectEnable(channelName, decEnable, cause);
        } else {
            return SRDU.getFailureRDU("ivr.api not found");
        }
    }

//==================================================================================
//Call Prop Managed Here
    public Long getCallSerialByInst(int instId) {
        // Returns null when the instance has no call mapped.
        return callSerialMap.get(instId);
    }

    public void setChannelListener(String channelName, ChannelListenerBean listenerBean) {
        // Replaces any listener registered for the channel and logs the call stack.
        channelListenerInstances.put(channelName, listenerBean);
        log.info("setChannelListener(%s,%s) at : %s", channelName, listenerBean, Toolfunc.getCallStack());
    }

    private void removeChannelListener(String channelName) {
        channelListenerInstances.remove(channelName);
        log.info("removeChannelListener(%s) at : %s", channelName, Toolfunc.getCallStack());
    }

    boolean isCallExist(long callSerial) {
        return activeCalls.containsKey(callSerial);
    }

    SRDU removeChannelCallMap(String channelName) {
        ChannelListenerBean o = channelListenerInstances.get(channelName);
        if (o == null) {
            return SRDU.getFailureRDU("channelListenerInstance not found.");
        } else {
            SRDU rdu = SRDU.getSuccessRDU();
            // Unlike removeInstCallMap, this drops the mapping without destroying the call, and
            // returns the removed serial or 0.
            Long callSerial = callSerialMap.remove(o.getInstId());
            rdu.setRetObject(callSerial == null ? 0L : callSerial.longValue());
            return rdu;
        }
    }

}
