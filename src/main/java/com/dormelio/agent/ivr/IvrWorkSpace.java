/*
 * Runs the IVR agent's workspace: it builds the two persistent-act controllers, the conference
 * manager and the background threads, then brings devices and services up in a fixed order.
 * loadAllDevice must run first, because it creates ivrPoolNT from the CMS API and starts the
 * watchdog thread. startService then calls startAllDevice, binds the RMI object, registers the
 * notify handler, creates resource folders and starts the SIP register and record daemon threads.
 * Incoming workflow notifications are mapped to a channel runtime through the "channel" property
 * on the message. Acts are queued through loadAct, which limits how many are loading at once.
 */
package com.dormelio.agent.ivr;

import com.dormelio.agent.AbstractAgentRuntimeSubject;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.cms.acdnt.MonitorThread;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.bean.IvrChannelReg;
import com.dormelio.agent.ivr.bean.IvrChannelStateSummary;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.cfg.IvrConfigBean;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.csta.I_CstaDevice;
import com.dormelio.agent.ivr.dev.AbstractIvrBoard;
import com.dormelio.agent.ivr.dev.I_PhysicReader;
import com.dormelio.agent.ivr.dev.IvrPhysicDeviceReader;
import com.dormelio.agent.ivr.dev.avaya.OrigCallInfoProxy;
import com.dormelio.agent.ivr.dev.keygoe.pool.KeygoeVoxChannelPool;
import com.dormelio.agent.ivr.lazy.TransferCallInfo_lazyPool;
import com.dormelio.agent.ivr.rt.IvrBoardRt;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.agent.ivr.tts.TTS_Manager;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.AgentNotifyHandler;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.templ.pub.AbstractApp;

import java.io.File;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class IvrWorkSpace extends AbstractAgentWorkspace {

    /**
     * The same application object that is passed to super, kept with its IVR type so its shutdown
     * flag, local info and CMS access can be reached.
     */
    public final IVR appx;
    public IvrConfig cfg;
    public IvrConfigBean configBean;
    public BcaCmsConfigBean cmsConfigBean;
    private AgentNotifyHandler notifyHandler;
    /**
     * Stays null until loadAllDevice runs, so every method that reads channels or boards from it
     * must not be called before that.
     */
    private IvrPoolNT_Client ivrPoolNT = null;
    /**
     * Resolved by startAllDevice from the local IP address; it stays null if that lookup fails or
     * has not run yet, and stopAllDevice then returns false.
     */
    private IvrHostRt myIvrHostRt = null;
    private final ConferenceManager conferenceManager;
    private IVR_Impl api_Impl;
    /**
     * Started only by loadAllDevice. Thread.start may be called only once per thread, so a second
     * loadAllDevice call would throw IllegalThreadStateException.
     */
    final Thread channelWatchdogThread;
    /**
     * Upper bound checked by loadAct before it queues another act.
     */
    public final int maxActStartThreads;
    /**
     * Both controllers take their thread limits from config here; startAllDevice later lowers each
     * limit to the number of channels that actually loaded.
     */
    protected final IvrPersistentActControler slowPersistentActControl;
    protected final IvrPersistentActControler fastPersistentActControl;
    private final TTS_Manager ttsManager;
    final SipAutoLinkerPool_ivr sipAutoLinkerPool;
    //sip服务的注册线程。
    private final SipRegisterThread sipRegisterThread;
    //录音守护线程，模块名:RecordDaemon。
    private final MonitorThread recordDaemonThread;

    public IvrWorkSpace(IVR app) {
        super(app, app.bweClientApi, app.notifyMsgPool, false, false,1);
        appx = app;
        cfg = app.cfg;
        configBean = cfg.getCfgBean();
        // Config values are read once at construction, so changing them later has no effect on
        // these limits or sleep lengths.
        maxActStartThreads = cfg.getCfgBean().getMaxActStartThreads();
        int maxIvrActThreads = cfg.getCfgBean().getMaxSlowIvrActThreads();
        int slowIvrSleepLen = cfg.getCfgBean().getSlowIvrSleepLen();
        slowPersistentActControl = new IvrPersistentActControler(IvrConst.IvrPersistActType.SlowAct, maxIvrActThreads, slowIvrSleepLen);
        int maxFastIvrActThreads = cfg.getCfgBean().getMaxFastIvrActThreads();
        int fastIvrSleepLen = cfg.getCfgBean().getFastIvrSleepLen();
        fastPersistentActControl = new IvrPersistentActControler(IvrConst.IvrPersistActType.FastAct, maxFastIvrActThreads, fastIvrSleepLen);
        conferenceManager = ConferenceManager.getInst(this);

        ttsManager = TTS_Manager.getInst();
        sipAutoLinkerPool = new SipAutoLinkerPool_ivr(this);

        // If the handler cannot be created, the error is logged and notifyHandler stays null;
        // startService then fails.
        try {
            notifyHandler = new AgentNotifyHandler(this);
        } catch (RemoteException ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }
        // Ticks about once per second until the app's shutdown flag is set; each tick runs the
        // channel watchdog and the main-IVR check.
        channelWatchdogThread = new Thread() {

            @Override
            public void run() {
                // Tick counters: runPerMinute fires when the count reaches zero after 60 ticks,
                // i.e. roughly once a minute plus the time the work takes.
                int cntr_4_min = 60;
                // Measured in ticks. A value of 0 or less is decremented past zero and never
                // returns to it, so thread info would then never be logged.
                int cntr_4_logThreadInfo = configBean.getLogThreadRuntimeInterval();
                while (true) {
                    // Checked once per tick, so the thread ends within about one second after
                    // shutdown is flagged.
                    if (appx.shutdownFlag.get()) {
                        break;
                    }
                    try {
                        sleep(1000L);
                    } catch (InterruptedException ex) {
                    }
                    channelWatchdog();
                    OrigCallInfoProxy.getInst().checkMainIVR();
                    if (--cntr_4_min == 0) {
                        cntr_4_min = 60;
                        runPerMinute();
                    }
                    if (--cntr_4_logThreadInfo == 0) {
                        // The interval is re-read each period, so a changed config value takes
                        // effect after the current countdown ends.
                        cntr_4_logThreadInfo = configBean.getLogThreadRuntimeInterval();
                        if (SGlobal.daemonEnable) {
                            log.debug(getIvrWorkThreadsInfo());
                        }
                    }
                }
            }
        };
        sipRegisterThread = new SipRegisterThread(this);
        recordDaemonThread = new MonitorThread("RecordDaemon", 30);
    }

    public BcaCmsClientApi checkCmsApiReady() {
        return appx.checkCmsApiReady();
    }

    /**
     * Returns null both when the pool has no channel with this name and when the channel has no
     * runtime.
     */
    public IvrChannelRuntime getChannelByName(String channelName) {
        IvrChannelRt crt = ivrPoolNT.getIvrChannel(channelName);
        return crt == null ? null : crt.getChRuntime();
    }

    /**
     * Visits the boards of this host only, skips ids missing from the pool and drivers that do not
     * implement I_CstaDevice, and writes one line per CSTA device; it returns an empty string when
     * none match.
     */
    public String getCstaInfo() {
        Set<Integer> boardIds = myIvrHostRt.getMyBoardIds();
        StringBuffer sb = new StringBuffer();
        for (int bid : boardIds) {
            IvrBoardRt brd = ivrPoolNT.getIvrBoards().getByK1(bid);
            if (brd == null) {
                continue;
            }
            if (!(brd.getBoardDriver() instanceof I_CstaDevice)) {
                continue;
            }
            I_CstaDevice csta = (I_CstaDevice) brd.getBoardDriver();
            sb.append(csta.getRunInfo()).append('\n');
        }
        return sb.toString();
    }
    /**
     * Counts acts that have been queued by loadAct but have not yet finished loading.
     */
    final AtomicInteger actLoadingThreads = new AtomicInteger(0);

    public int getMyInstalledChannels() {
        return ivrPoolNT.getIvrChannels().size();
    }

    /**
     * Blocks the caller, polling every 100 ms, while the count is above the limit. The test uses
     * ">", so with maxActStartThreads=4 a caller that sees 4 still goes on, and the count reaches
     * 5.
     */
    public void loadAct(final IvrChannelRuntime ch, final AbstractIvrAct act) {
        // 流量控制：正在加载的act线程数超过上限时等待。
        while (true) {
            if (actLoadingThreads.get() > maxActStartThreads) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                }
            } else {
                break;
            }
        }
        actLoadingThreads.incrementAndGet();
        invokeLater(new Runnable() {

            public void run() {
                // Counted from queuing until the act has loaded. The finally block lowers the count even
                // when a step throws, so a failed act does not hold a slot.
                try {
                    ch.addRunningAct(act);
                    // errInfo is cleared so that after seizeRemoteTask it holds only this call's
                    // error text.
                    errInfo.setLength(0);
                    NInfo ninfo = act.getNinfo();
                    act.init(IvrWorkSpace.this, ch, ninfo);
                    // setRequestVars fills requestVarList, which seizeRemoteTask then sends to the
                    // server.
                    act.setRequestVars();
                    int seizeResult = bweClientApi.seizeRemoteTask(ninfo.flowId, ninfo.instanceId, ninfo.pathID, ninfo.nodeId, appx.localInfo.getMyIpAddr(), IVR.ver.getAppName(), act.requestVarList, act.responsedVarList, act.failedVarList, null, null, errInfo);
                    // On -2 the call is retried once, after a 5 s pause and a reconnect. The
                    // retry's result is not checked, and the act goes on to fetch variables and
                    // run either way.
                    if (seizeResult == -2) {
                        //服务器端断开，重连后再试一次
                        Toolfunc.sleep(5000);
                        bweClientApi.reconnectServer();
                        errInfo.setLength(0);
                        bweClientApi.seizeRemoteTask(ninfo.flowId, ninfo.instanceId, ninfo.pathID, ninfo.nodeId, appx.localInfo.getMyIpAddr(), IVR.ver.getAppName(), act.requestVarList, act.responsedVarList, act.failedVarList, null, null, errInfo);
                    }
                    // Runs after the seize so that it reads the values the server returned into
                    // the act's variable lists.
                    act.fetchRequestVars();
                    act.buildEnv();
                    act.runActivity();
                } catch (Exception ex) {
                    log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
                } finally {
                    actLoadingThreads.decrementAndGet();
                }
            }
        });
    }

    /**
     * Walks the same boards as getCstaInfo, but asks each CSTA driver to reconnect and collects
     * each result's info text, one line per device.
     */
    public String reconnectCstaServer() {
        Set<Integer> boardIds = myIvrHostRt.getMyBoardIds();
        StringBuffer sb = new StringBuffer();
        for (int bid : boardIds) {
            IvrBoardRt brd = ivrPoolNT.getIvrBoards().getByK1(bid);
            if (brd == null) {
                continue;
            }
            if (!(brd.getBoardDriver() instanceof I_CstaDevice)) {
                continue;
            }
            I_CstaDevice csta = (I_CstaDevice) brd.getBoardDriver();
            Ret r = csta.reconnectCstaServer();
            sb.append(r.getInfoString()).append('\n');
        }
        return sb.toString();
    }

    /**
     * Text written to the debug log by the watchdog thread: the loading-act count and both
     * controllers' thread states.
     */
    String getIvrWorkThreadsInfo() {
        return String.format("IvrWorkspace: actLoadingThreads=%d\n\n fastPersistentActControl:(%s)\n(%s)\n\n slowPersistentActControl:(%s)\n(%s)",
                actLoadingThreads.get(),
                fastPersistentActControl, fastPersistentActControl.getMyThreadsRuntimeDesc(),
                slowPersistentActControl, slowPersistentActControl.getMyThreadsRuntimeDesc());
    }

    /**
     * Binds the remote API in this order: load the security manager, ensure a registry exists at
     * the configured URL, bind under url + "/" + RMI name, then register the app with the base.
     * Naming.rebind replaces any existing binding under that name. Any exception is logged as
     * fatal and gives false.
     */
    private boolean startRmiService() {
        try {
            AbstractApp.loadSecurityManager();
            app.shutdownOnSysFlag();
            String url = cfg.getCfgBean().getMyIvrUrl();
            Nettool.getRmiRegistry(url);
            String wholeURL = url + "/" + appx.getRmiName();
            api_Impl = new IVR_Impl(this, wholeURL);
            log.info("BCA-IVR 远程对象绑定开始：<%s>....", wholeURL);
            Naming.rebind(wholeURL, api_Impl);
            log.info("BCA-IVR 远程对象绑定成功：<%s>:%s\n....IVR代理就绪。", wholeURL, api_Impl);
            appx.regMyAppToBcaBase(url);
            return true;
        } catch (Exception ex) {
            String s = String.format("rmi错误:%s", ex.getMessage());
            log.fatal(s, ex);
            return false;
        }
    }

    /**
     * Unbinds the same name startRmiService bound. Unbinding a name that is not bound throws,
     * which is logged and gives false; stopAllDevice ignores this result.
     */
    private boolean closeRmiServer() {
        try {
            String jndiName = cfg.getCfgBean().getMyIvrUrl() + "/" + appx.getRmiName();
            Naming.unbind(jndiName);
            log.info("BCA-IVR 远程对象绑定已释放:<%s>。", jndiName);
            return true;
        } catch (Exception ex) {
            log.fatal("%s on run<%s.stopBaseService> : %s.。", ex.getClass().getSimpleName(), getClass().getSimpleName(), ex.toString());
            return false;
        }

    }

    private void loadConferenceDevices() {
    }

    /**
     * Called from startAllDevice after the channels and signalling delegates are loaded.
     */
    private void startConferenceDevices() {
        conferenceManager.startDevice();

    }

    /**
     * Fails at once if the CMS API is not reachable, since the channel and board pool is built
     * from it. On success it reloads the pool, writes the config file and starts the watchdog and
     * the transfer-call lazy pool.
     */
    public boolean loadAllDevice() {
        BcaCmsClientApi cmsApi = appx.checkCmsApiReady();
        if (cmsApi == null) {
            log.fatal("cmsApi connect failure. Ivr cannot work.");
            return false;
        }
        ivrPoolNT = new IvrPoolNT_Client(cmsApi);
        ivrPoolNT.reloadAll();
        cfg.writeFile();
        channelWatchdogThread.start();
        TransferCallInfo_lazyPool.getInst().start();
        return true;
    }

    /**
     * Unbinds RMI first so that no new remote calls arrive, then stops conferences and every
     * channel device in the pool. It returns false before touching boards if the host was never
     * resolved. Otherwise only enabled boards of this host are unloaded, and missing board ids are
     * logged and skipped.
     */
    public boolean stopAllDevice() {
        closeRmiServer();
        log.info("stop cards.....");
        conferenceManager.endDevice();
        for (IvrChannelRt ch : ivrPoolNT.getIvrChannels().values()) {
            ch.getChRuntime().stopDevice();
        }
        if (myIvrHostRt == null) {
            return false;
        }
        Set<Integer> boardIds = myIvrHostRt.getMyBoardIds();
        for (int bid : boardIds) {
            IvrBoardRt brd = ivrPoolNT.getIvrBoards().getByK1(bid);
            if (brd == null) {
                log.error("board <%d> not exist. unload ignored.", bid);
                continue;
            }
            if (!brd.getPojo().isEnabled()) {
                continue;
            }
            brd.unload();
        }
        return true;
    }

    /**
     * If startAllDevice returns false, the service does not start. An exception from it is only
     * logged, and startup then goes on to bind RMI.
     */
    public boolean startService() {
        errInfo.setLength(0);
        errInfo.setLength(0);
        try {
            boolean started = startAllDevice();
            if (!started) {
                return false;
            }
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }
        if (!startRmiService()) {
            return false;
        }
        BcaCmsClientApi api = checkCmsApiReady();
        if (api == null) {
            log.fatal("cmsApi connect failure. Ivr cannot work.");
            return false;
        }
        Ret ret = new Ret();
        // The Ret passed in is not inspected, so cmsConfigBean holds whatever the call returns.
        cmsConfigBean = api.getCmsConfigBean(ret);
        if (notifyHandler == null) {
            return false;
        }
        notifyHandler.init(appx.localInfo.getMyIpAddr(), appx.getAppName(), appx.notifyMsgPool);
        appx.bweClientApi.regNotifyParty_byUrl(notifyHandler, appx.getNotifyRmiName(), errInfo);
        // These relative paths resolve against the process working directory.
        Filetool.createPaths("ivrres" + File.separator + "fax" + File.separator + "send");
        Filetool.createPaths("ivrres" + File.separator + "fax" + File.separator + "recv");
        Filetool.createPaths("ivrres" + File.separator + "voice" + File.separator + "chinese");
        Filetool.createPaths("ivrres" + File.separator + "voice" + File.separator + "rec");

        // Started here once. A second successful startService call would throw
        // IllegalThreadStateException on these threads.
        sipRegisterThread.start();
        recordDaemonThread.start();

        return true;
    }
    static int installedTwpcm7Channels = 0;

    /**
     * Finds this machine's IVR host by its local IP address and fails if the pool has none. It
     * then loads every channel in the host's groups, counting those whose load succeeded.
     */
    public boolean startAllDevice() {
        StringBuffer errInfo = new StringBuffer();
        log.info("start cards.....");
        myIvrHostRt = ivrPoolNT.getIvrHosts().getByK2(appx.localInfo.getMyIpAddr());
        if (myIvrHostRt == null) {
            log.error("my host (%s) is not a IVR host. startAllDevice failure.\nSystem available IvrHosts:%s", appx.localInfo.getMyIpAddr(), ivrPoolNT.getIvrHosts().getMapByK2().keySet());
            return false;
        }
        int actChannels = 0;
        for (IvrChannelGrpRt chgrp : myIvrHostRt.getChGrps().values()) {
            for (IvrChannelRt chrt : chgrp.getChannels().values()) {
                // Each channel checks its board's loading before it loads itself.
                chrt.checkBoardLoading();
                boolean loaded = chrt.load();
                if (loaded) {
                    actChannels++;
                }
            }
        }

        // Signalling delegates are loaded in a second pass, only after every channel of every
        // group has been loaded.
        for (IvrChannelGrpRt chgrp : myIvrHostRt.getChGrps().values()) {
            chgrp.loadSignallingDelegate();
        }
        // Thread limits are capped by the number of loaded channels; for example, 20 configured
        // slow threads with 8 loaded channels become 8, and with 0 loaded channels the limit
        // becomes 0.
        slowPersistentActControl.maxThreads = Math.min(slowPersistentActControl.maxThreads, actChannels);
        if (SGlobal.debugLogEnable) {
            log.debug("slowPersistentActControl.maxSlowIvrActThreads is fix to :%d", slowPersistentActControl.maxThreads);
        }
        fastPersistentActControl.maxThreads = Math.min(fastPersistentActControl.maxThreads, actChannels);
        if (SGlobal.debugLogEnable) {
            log.debug("fastPersistentActControl.maxSlowIvrActThreads is fix to :%d", fastPersistentActControl.maxThreads);
        }

        startConferenceDevices();

        // A TTS load failure is only logged as a warning; device startup still succeeds.
        Ret ttsRet = ttsManager.load();
        if (ttsRet.isRetSuccess()) {
            log.info(ttsRet.getInfoString());
        } else {
            log.warn(ttsRet.getInfoString());
        }
        // finishStart is called on every board in the pool that has a driver, not only on this
        // host's boards.
        for (IvrBoardRt brt : ivrPoolNT.getIvrBoards().values()) {
            AbstractIvrBoard brdRT = brt.getBoardDriver();
            if (brdRT != null) {
                brdRT.finishStart();
            }
        }
        // The command space is set up last, once boards have finished starting.
        IvrCommandSpace.getInst().init();

        return true;
    }

    /**
     * Same lookup as getChannelByName: null for an unknown channel or a channel without a runtime.
     */
    public IvrChannelRuntime getChannel(String channelName) {
        IvrChannelRt crt = ivrPoolNT.getIvrChannel(channelName);
        if (crt == null) {
            return null;
        }
        return crt.getChRuntime();
    }

    public boolean isCalledNumberRefused(String calledNumber) {
        return cfg.getCfgBean().isCallRefused(calledNumber);
    }

    public boolean isNowCallingRefused() {
        return cfg.getCfgBean().isNowCallingRefused();
    }

    /**
     * Maps a notify message to a channel runtime and returns null when the bound properties are
     * missing, the "channel" value is null or empty, or no such channel exists. A missing property
     * map is warned about only for NK_RunNode messages; other notify keys return null silently.
     */
    @Override
    protected AbstractAgentRuntimeSubject prepareSubject(NInfo ninfo) {
        WfProperties subjectProps = (WfProperties) ninfo.getObjMap().get("wfSubject.notifyBindedProperties");
        if (subjectProps == null) {
            switch (ninfo.notifyKey) {
                case AgentNotifyHandler.NK_RunNode:
                    log.warn("object wfSubject.notifyBindedProperties not found on notify message, ignored.\n");
                    break;
                default:
                    break;
            }
            return null;
        }
        String channelName = subjectProps.getPropValAsString_null("channel");
        if (channelName == null || channelName.length() == 0) {
            log.warn("property channel value error(" + channelName + ") in wfSubject.notifyBindedProperties, ignored.\n");
            return null;
        }
        IvrChannelRuntime ch = getChannel(channelName);
        if (ch == null) {
            log.warn("channel %s not found. notify message ignored:%s.\n", channelName, ninfo.toString());
            return null;
        }
        return ch;
    }

    protected void onThreadStart() {
    }

    protected void onThreadEnd() {
    }

    public String getAgentWorkSpaceName() {
        return "IVR";
    }

    /**
     * When the message names no known channel, every channel runtime on this host receives the
     * event; otherwise only the named channel does. prepareSubject may log a warning before the
     * broadcast.
     */
    protected void onInstanceDestroyed(NInfo ninfo) {
        IvrChannelRuntime ch = (IvrChannelRuntime) prepareSubject(ninfo);
        if (ch == null) {
            for (IvrChannelGrpRt cgrp : myIvrHostRt.getChGrps().values()) {
                for (IvrChannelRt crt : cgrp.getChannels().values()) {
                    IvrChannelRuntime c = crt.getChRuntime();
                    if (c != null) {
                        c.onInstanceDestroyed(ninfo);
                    }
                }
            }
        } else {
            ch.onInstanceDestroyed(ninfo);
        }
    }

    /**
     * Routes the event the same way as onInstanceDestroyed: broadcast to all of this host's
     * channel runtimes when no channel is identified, otherwise to the named channel only.
     */
    protected void onRuntimePathDestroyed(NInfo ninfo) {
        IvrChannelRuntime ch = (IvrChannelRuntime) prepareSubject(ninfo);
        if (ch == null) {
            for (IvrChannelGrpRt cgrp : myIvrHostRt.getChGrps().values()) {
                for (IvrChannelRt crt : cgrp.getChannels().values()) {
                    IvrChannelRuntime c = crt.getChRuntime();
                    if (c != null) {
                        c.onRuntimePathDestroyed(ninfo);
                    }
                }
            }
        } else {
            ch.onRuntimePathDestroyed(ninfo);
        }

    }

    @Override
    public String getBLogBeanPackageName() {
        return getClass().getPackage().getName();
    }

    /**
     * Unlike the destroy events, a cancel is never broadcast; if no channel is identified it is
     * only logged.
     */
    protected void processCancelRunningNode(NInfo ninfo) {
        IvrChannelRuntime ch = (IvrChannelRuntime) prepareSubject(ninfo);
        if (ch == null) {
            log.warn("IvrChannel not found. processCancelRunningNode on ninfo <%s> ignored.", ninfo);
        } else {
            ch.cancelRunningNode(ninfo);
        }
    }

    /**
     * Gives one registration per channel that has a runtime, in this host's group and channel
     * iteration order.
     */
    public List<IvrChannelReg> getChannelRegs() {
        List<IvrChannelReg> regs = new ArrayList<IvrChannelReg>();
        for (IvrChannelGrpRt cgrp : myIvrHostRt.getChGrps().values()) {
            for (IvrChannelRt crt : cgrp.getChannels().values()) {
                IvrChannelRuntime c = crt.getChRuntime();
                if (c != null) {
                    IvrChannelReg reg = c.getChannelReg();
                    regs.add(reg);
                }
            }
        }
        return regs;
    }

    public IvrChannelStateSummary getChannelState(String channelName) {
        IvrChannelRt crt = ivrPoolNT.getIvrChannel(channelName);
        IvrChannelRuntime ch = crt == null ? null : crt.getChRuntime();
        return ch == null ? null : ch.getStateSummary();
    }

    /**
     * LinkedHashMap keeps the host's iteration order. Entries are keyed by summary.channelName, so
     * a repeated name keeps only the last summary.
     */
    public Map<String, IvrChannelStateSummary> getChannelStates() {
        Map<String, IvrChannelStateSummary> states = new LinkedHashMap<String, IvrChannelStateSummary>();
        for (IvrChannelGrpRt cgrp : myIvrHostRt.getChGrps().values()) {
            for (IvrChannelRt crt : cgrp.getChannels().values()) {
                IvrChannelRuntime c = crt.getChRuntime();
                if (c != null) {
                    IvrChannelStateSummary summary = c.getStateSummary();
                    states.put(summary.channelName, summary);
                }
            }
        }
        return states;
    }

    public ConferenceManager getConferenceManager() {
        return conferenceManager;
    }

    /**
     * A new reader is built for each call with the given starting channel id, extension number and
     * IP.
     */
    SRDU getAllPhysicChannels(String byApi, Object privateInfoBean, int startChannelId, int startExtensionNumber, String startExtensionIp, boolean incCheckFlag) {
        IvrPhysicDeviceReader reader = new IvrPhysicDeviceReader(byApi, privateInfoBean, startChannelId, startExtensionNumber, startExtensionIp, incCheckFlag);
        return reader.getAllPhysicChannels();
    }

    public IvrHostRt getMyIvrHostRt() {
        return myIvrHostRt;
    }

    public IvrPoolNT_Client getIvrPoolNT() {
        return ivrPoolNT;
    }

    /**
     * Covers every channel in the pool, not only this host's groups, and skips channels without a
     * runtime.
     */
    private void channelWatchdog() {
        for (IvrChannelRt ch : ivrPoolNT.getIvrChannels().values()) {
            IvrChannelRuntime r = ch.getChRuntime();
            if (r != null) {
                r.runWatchDog();
            }
        }
    }
    /**
     * 执行该方法的时机是每分钟一次。
     */
    private void runPerMinute() {
        // Runs on the watchdog thread: both controllers requeue their act thread pools, then the
        // fax and voice channel pools log their runtime info.
        fastPersistentActControl.requeueSlowActThreadPool();
        slowPersistentActControl.requeueSlowActThreadPool();
        SynwayFaxChannelPool.getInst().logRuntimeInfo();
        KeygoeVoxChannelPool.getInst().logRuntimeInfo();
    }

    /**
     * Fast and Slow acts go to their own controllers. Any other type is logged and gives null, so
     * callers must handle a null thread.
     */
    public IvrPersistentActThread regPersistentAct(I_IvrPersistentAct act) {
        switch (act.getPersistentActType()) {
            case Fast:
                return fastPersistentActControl.regPersistentAct(act);
            case Slow:
                return slowPersistentActControl.regPersistentAct(act);
            default:
                log.error("unknown PersistentActType (%s) when regPersistentAct(%s).", act.getPersistentActType(), act);
                return null;
        }
    }

    /**
     * Returns a failure result for an unknown byApi. Otherwise it stores that reader's conference
     * device class in the config and writes the config file.
     */
    SRDU saveEnvByApi(String byApi) {
        I_PhysicReader reader = IvrPhysicDeviceReader.getI_PhysicReader(byApi);
        if (reader == null) {
            return SRDU.getFailureRDU("unknown byApi:" + byApi);
        }
        String confDevClass = reader.getConfDevClass();
        cfg.getCfgBean().setConfereceDeviceClass(confDevClass);
        cfg.writeFile();
        return SRDU.getSuccessRDU();
    }

    /**
     * Reads notifyHandler and ivrPoolNT directly, so it needs both to be set, i.e. a successful
     * constructor and loadAllDevice.
     */
    public String getProcessKeyDesc() {
        StringBuffer sb = new StringBuffer();

        sb.append("notifyHandler:").append(notifyHandler.getProcessKeyDesc()).append('\n');
        sb.append("ivrPoolNT:").append(ivrPoolNT.getProcessKeyDesc()).append('\n');
        sb.append("conferenceManager:").append(conferenceManager.getProcessKeyDesc()).append('\n');
        sb.append("slowPersistentActControl:").append(slowPersistentActControl.getProcessKeyDesc()).append('\n');
        sb.append("fastPersistentActControl:").append(fastPersistentActControl.getProcessKeyDesc()).append('\n');
        sb.append("ws.threadPoolExecutor:").append(Wftool.getThreadPoolDesc(threadPool)).append('\n');
        sb.append("Wftool.threadPoolExecutor:").append(Wftool.getMyThreadPoolDesc()).append('\n');
        return sb.toString();
    }

    public IVR_Impl getApi_Impl() {
        return api_Impl;
    }

    public TTS_Manager getTtsManager() {
        return ttsManager;
    }

    void checkNecessaryDirs() {
        Filetool.isDirExist(IvrConst.TTS_HOME_DIR, true);
    }

    SRDU setConfMemberSpeakable(int confid, String channelName, boolean speakEnable) {
        Ret ret = conferenceManager.setChannelSpeakEnable(channelName, confid, speakEnable);
        return new SRDU(ret);
    }

    SRDU setConfMemberListenable(int confid, String channelName, boolean listenEnable) {
        Ret ret = conferenceManager.setChannelListenEnable(channelName, confid, listenEnable);
        return new SRDU(ret);
    }

    SRDU quitConference(String channelName) {
        // The conference id is passed as 0 here, unlike the other conference calls, which take it
        // from the caller.
        Ret ret = conferenceManager.channelQuitGrp(channelName, 0);
        return new SRDU(ret);
    }

    SRDU closeConference(int confid) {
        Ret ret = conferenceManager.freeConference(confid);
        return new SRDU(ret);
    }

    public SipRegisterThread getSipRegisterThread() {
        return sipRegisterThread;
    }

    public MonitorThread getRecordDaemonThread() {
        return recordDaemonThread;
    }

    /**
     * Starts at 0, so the first id is 1. incrementAndGet keeps ids distinct across threads until
     * the int wraps past Integer.MAX_VALUE to negative values.
     */
    final AtomicInteger asynTaskPointer = new AtomicInteger(0);
    /**
     * 为异步执行任务生成队列号码（本工作区实例中唯一）
     */
    public int getNextAsynTaskId() {
        return asynTaskPointer.incrementAndGet();
    }

    /**
     * This workspace adds no text of its own to the agent log info.
     */
    protected String getWsLogInfo_onAgent() {
        return "";
    }
}
