package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.api.I_BcaCallRecordPolicy;
import com.dormelio.agent.cms.api.I_SoftTelTool;
import com.dormelio.agent.cms.api.I_SofttelThreadContainer;
import com.dormelio.agent.cms.ccdc.sock.CcdcSockObj;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.cfg.I_CstaConfigBean;
import com.dormelio.agent.ivr.po.IvrAgclient;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.SipChannelInfo;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.guix.console.ivr.applet.SofttelApplet;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.sock.BcaSockLink;
import com.dormelio.pub.sock.I_hasBcaSockLink;
import com.dormelio.pub.tools.BcaRmiSocketFactory_onApplet;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.server.RMISocketFactory;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BcaSoftTelTool implements Runnable, I_SoftTelTool, I_hasBcaSockLink {
    protected Log log = LogFactory.getLog();

    public enum SoftTelLoginMode {
        ByIp, ByExtNumber, BySiptool, ByChannelName, BySipPhoneAA, ByPstnAA,
    }

    protected I_BcaCallRecordPolicy recordPolicy = null;

    protected BcaCmsConfigBean cmsCfgBean = new BcaCmsConfigBean();
    protected String ccdcSocketURI = "";
    protected I_CstaConfigBean myCstaConfigBean = null;

    protected BcaSoftTelTool stool_4_Bridge = null;

    protected boolean ccdcSockLinkEnable = false;

    public static final Queue<BcaSoftTelTool> activeTools = new ConcurrentLinkedQueue<>();

    protected BcaSockLink ccdcSockLink = null;

    protected String myIpAtServer = "";

    private I_SofttelThreadContainer threadContainer = null;

    protected final I_BcaSoftTelForm comp;
    protected String cmsServer = "";
    public String myLoginId = "";
    public String myPassEncryption = "";
    public String myIpAddr = "";
    public String channelName = "";
    public String myExtNumber = "";
    protected SoftTelLoginMode loginMode = SoftTelLoginMode.ByIp;
    public IvrConst.CallSignalling channslSignalling = IvrConst.CallSignalling.Extension;
    protected final Map<String, AcdUserGrpMapRt> mappedGroups = new TreeMap<>();
    protected final List<String> nowLoginedAcdGrps = new ArrayList<>();
    protected final Ret ret = new Ret();
    protected String steltool_id = "steltool";
    protected String myBindingPhone = "";
    protected final BcaSoftTelSettings settings = new BcaSoftTelSettings(this);
    protected String lastInfo = "";
    public BcaCmsClientApi api;
    protected SofttelApplet applet;

    protected int cntr_4_pullAgentState = 2;

    protected int myLineListenerInstId = -1;

    @Override
    public boolean connect() {
        log.info("--connect...." + Timetool.getSysTimeString());

        Timetool.startNowTimeEngine();
        setThreadEndFlag(false);
        // Without a container the tool runs on its own thread; with one, the container takes over
        // running it.
        if (this.threadContainer == null) {
            Thread th = new Thread(this, "BcaSoftTelTool");
            th.start();
        } else {
            this.threadContainer.add(this);
        }
        // connect_ccdc runs only when a CCDC URI is configured and this is not the bridge tool;
        // whatever it returns, the RMI connection is made next and its result is what connect
        // returns.
        if (settings.ccdcSocketURI.isEmpty() || this.isBridgeToolFlag()) {
            return connect_rmi();
        } else if (connect_ccdc(settings.ccdcSocketURI) == true) {
            return connect_rmi();
        } else {
            return connect_rmi();
        }
    }

    protected void linkCcdcSocket_1st() {
        if (!this.ccdcSockLinkEnable)
            return;
        log.info("linkCcdcSocket_1st<%s>:%s", ccdcSocketURI, Toolfunc.getCallStack());
        // Any earlier link is shut down before a new one is opened, so this tool holds one CCDC
        // link at a time.
        if (ccdcSockLink != null)
            ccdcSockLink.shutdown();
        try {
            // The URI is expected as "host:port"; a value without a colon throws here and ends up
            // logged, not rethrown.
            Object[] oo = ccdcSocketURI.split(":");
            String ip = (String) oo[0];
            int port = Numtool.parseInt(oo[1], 0);
            log.debug("link to %s:%d....", ip, port);
            Socket socket = new Socket(ip, port);
            log.debug("link to %s:%d ok.", ip, port);
            ccdcSockLink = new BcaSockLink(socket, this);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }
    }

    protected boolean connect_ccdc(String ccdcSocketURI) {
        return false;
    }

    /**
     * Returns null unless the installed RMI socket factory is the applet variant, which includes
     * the case where none was set.
     */
    protected BcaRmiSocketFactory_onApplet getBcaRmiSocketFactory_onApplet_onPossable() {
        RMISocketFactory rsf = RMISocketFactory.getSocketFactory();
        if (rsf instanceof BcaRmiSocketFactory_onApplet) {
            BcaRmiSocketFactory_onApplet brsf = (BcaRmiSocketFactory_onApplet) rsf;
            return brsf;
        }
        return null;
    }

    protected boolean waitConfigInfo() {
        log.info("waitConfigInfo start...%s", Timetool.getSysTimestamp());
        // Polls 30 times at 100 ms, so it gives up after about 3 s unless both the config bean and
        // the server-side IP are present.
        for (int i = 0; i < 30; i++) {
            Toolfunc.sleep(100);
            if (cmsCfgBean == null || myIpAtServer.isEmpty()) {
                continue;
            } else {
                log.info("waitConfigInfo ok.%s", Timetool.getSysTimestamp());
                log.info("myFinalGateIP=%s, cmsCfgBean=%s", myIpAtServer, cmsCfgBean);
                return true;
            }
        }
        lastInfo = String.format("warn: waitConfigInfo timeout.%s", Timetool.getSysTimestamp());
        log.info(lastInfo);

        log.info("myFinalGateIP=%s, cmsCfgBean=%s", myIpAtServer, cmsCfgBean);
        return false;
    }

    protected boolean connect_rmi() {
        // The API client is created once and reused by later reconnects.
        if (api == null) {
            api = new BcaCmsClientApi(true);
        }
        try {
            api.connectServer(cmsServer);
            if (api.isReady()) {
            } else {
                lastInfo = "连接CMS失败。请检查CTI服务器是否就绪。";
                // Always false here, with lastInfo telling the user why.
                return api.isReady();
            }
            api.checkVersionInfo();
            Ret sub = new Ret();
            cmsCfgBean = api.getCmsConfigBean(sub);
            assert (cmsCfgBean != null);
            log.info("cmsCfgBean:" + cmsCfgBean);
            if (ccdcSockLinkEnable) {
                ccdcSocketURI = (String) api.getNamedProperty("ccdcSocketURI", sub);
                checkCcdcSocket();
            }
            // BySiptool and ByChannelName keep the channel already set; ByExtNumber resolves it
            // from the extension; every other mode, including the two AA modes chosen below, goes
            // through the binding lookup again.
            switch (loginMode) {
                case BySiptool:
                case ByChannelName:
                    break;
                case ByExtNumber:
                    setChannelName(api.getAgentChannelName_ByExtNumber(myExtNumber, sub));
                    if (sub.isRetSuccess()) {
                        channslSignalling = api.getAgentChannelSignalling(channelName, sub);
                        log.info("ip地址绑定：%s->%s,%s", myIpAddr, channelName, myExtNumber);
                    } else {
                        messageDialog(false, "获取通道失败:" + sub.toString() + "。\n请检查" + myExtNumber + "对应的通道是否存在。");
                        setChannelName("");
                        return false;
                    }
                    break;
                default:
                    if (applet == null) {
                        myIvrAgclient = getMyBindingAgentClientHostInfo2();
                    } else {
                        myIvrAgclient = getMyBindingAgentClientHostInfo();
                    }

                    log.debug("----stel<%s>: myIvrAgclient=(%s)", myBindingPhone, myIvrAgclient);

                    // A binding phone containing "@" (outside pure soft-change mode) or starting
                    // with "pstn:" switches the login mode and skips the IP-based channel lookup.
                    if(myIvrAgclient != null && !Stringtool.isStringEmpty(myIvrAgclient.getBindingPhone(), true) ) {
                        myExtNumber = myIvrAgclient.getBindingPhone();
                        log.info("ip地址绑定：%s->%s,%s", myIpAddr, channelName, myExtNumber);
                        if (cmsCfgBean.isPureSoftChangeMode() == false && myExtNumber.contains("@")) {
                            loginMode = SoftTelLoginMode.BySipPhoneAA;
                            break;
                        } else if (myExtNumber.startsWith("pstn:")) {
                            loginMode = SoftTelLoginMode.ByPstnAA;
                            break;
                        }
                    }

                    // Reached only when no AA mode applies: the channel, extension and signalling
                    // come from this client's IP address.
                    setChannelName(api.getAgentChannelName(myIpAddr, sub));
                    if (sub.isRetSuccess()) {
                        myExtNumber = api.getAgentChannelTelNumber(channelName, sub);
                        channslSignalling = api.getAgentChannelSignalling(channelName, sub);
                        log.info("ip地址绑定：%s->%s,%s", myIpAddr, channelName, myExtNumber);
                    } else {
                        messageDialog(false, "获取通道失败:" + sub.toString() + "。\n请检查" + myIpAddr + "对应的通道是否存在。");
                        setChannelName("");
                        myExtNumber = "";
                        return false;
                    }
            }
            String recordPolicyName = api.getRecordPolicyClass(sub);
            // The error is only logged; loading the class still runs, and any exception it raises
            // is handled by the catch below.
            if (!sub.isRetSuccess() || Stringtool.isStringEmpty(recordPolicyName)) {
                log.error("getRecordPolicyClass error:%s, recordPolicyName=%s", sub.getInfo(), recordPolicyName);
            }
            Class<?> c = Class.forName(recordPolicyName);
            Object p = c.newInstance();
            if (p instanceof I_BcaCallRecordPolicy) {
                recordPolicy = (I_BcaCallRecordPolicy) p;
                Properties recordPRops = api.getRecordPolicyProperties(ret);
                recordPolicy.loadProperties(recordPRops);
            } else {
                log.error("recordPolicyName is not instanceof %s: %s", I_BcaCallRecordPolicy.class.getName(), p);
            }

            if (comp != null && comp.isIsApplet()) {
                loadSoftTelScriptBean();
            }
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }
        return api.isReady();
    }

    protected SipChannelInfo mySipChannelInfo = null;

    @Override
    public boolean closeSoftTel() {
        this.disConnect();
        return true;
    }

    protected final AtomicBoolean loginReady = new AtomicBoolean(false);

    @Override
    public boolean agentLogin(String loginId, String pass) {
        boolean result;
        try {
            result = this.agentLogin(loginId, pass, "");
        } catch (Throwable e) {
            throw e;
        }
        return result;
    }

    @Override
    public boolean agentLogin(String loginId, String pass, String restrictedAcdGrps) {
        String passEncryption = getPassEncryption(pass);
        return this.agentLoginX(loginId, passEncryption, restrictedAcdGrps);
    }

    @Override
    public boolean agentLoginX(String loginId, String passEncryption) {
        return this.agentLoginX(loginId, passEncryption, "");
    }

    private IvrAgclient myIvrAgclient = null;
    protected final AtomicInteger loginSerial = new AtomicInteger(0);
    static protected boolean timeDiffWarnEnable = true;
    private STelLoginInfo stelLoginInfo = null;
    boolean autoSetIdleRequest_atLoginAgain = false;

    static final AtomicInteger loginProcessSerial_ptr = new AtomicInteger(0);

    @Override
    public synchronized boolean agentLoginX(String loginId, String passEncryption, String restrictedAcdGrps) {
        boolean loginResult = agentLoginX_a(loginId, passEncryption, restrictedAcdGrps);
        // the encrypted password is masked in the log
        log.debug("agentLoginX(%s,%s,%s)=%b : %s", loginId, "***", restrictedAcdGrps, loginResult, (loginResult ? "" : lastInfo));
        return loginResult;
    }

    /**
     * Login is refused unless the CMS reports this login id as Logoff or reports no state at all.
     */
    private synchronized boolean agentLoginX_a(String loginId, String passEncryption, String restrictedAcdGrps) {
        if (!checkCmsClientApi()) {
            return false;
        }

        IvrConst.AcdState state = api.getAcdState(loginId, ret);
        if (state != null) {
            switch (state) {
                case Logoff:
                    break;
                default:
                    lastInfo = "当前状态:" + state + ", 不可登录。";
                    return false;
            }
        }

        stelLoginInfo = new STelLoginInfo(loginId, passEncryption, restrictedAcdGrps);
        // The login length is reset on this tool and on its bridge tool so both start counting
        // from the new login.
        loginLen = 0;
        if (stool_4_Bridge != null) {
            stool_4_Bridge.loginLen = 0;
        }
        log.info("--agentLoginX: loginMode=%s, channelName=%s", loginMode, channelName);

        Timetool.logCodePointX(steltool_id);
        if (timeDiffWarnEnable) {
            checkTimeDiff();
        }
        // This runs before setMyLoginId, so it uses the id of the previous login; the bridge-phone
        // branch rebinds again with the new id once login succeeds.
        if(threadContainer != null)
            threadContainer.rebindAUserSTel(myLoginId, myBindingPhone);
        setMyLoginId(loginId);
        myPassEncryption = passEncryption;
        nowLoginedAcdGrps.clear();
        // Agent state pushes are registered before the login call; in the default branch a failed
        // login unregisters them again.
        this.requestAcdStatePush(CcdcSockObj.CcdcSockAction.RegAgent);
        switch (loginMode) {
            case BySiptool:
            case BySipPhoneAA:
            case ByPstnAA:
                Timetool.logCodePointX(steltool_id);
                setMyLoginId(loginId);
                myPassEncryption = passEncryption;
                nowLoginedAcdGrps.clear();
                // Bridge-phone modes log in without a channel; the rest of the login runs in
                // agentLoginX_byBridgePhone and this method returns true once it has been started.
                Ret sub = api.agentLoginE(myLoginId, myPassEncryption);

                mappedGroups.clear();
                if (!sub.isRetSuccess()) {
                    lastInfo = sub.getInfoString();
                    loginReady.set(false);
                    cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 1);
                    Timetool.logCodePointX(steltool_id);
                    return false;
                }
                if(threadContainer != null)
                    threadContainer.rebindAUserSTel(myLoginId, myBindingPhone);

                // The counter is static, so serials are unique across all tools in the process,
                // e.g. "loginProcess_8001_00000042" for phone 8001 and counter 42.
                String loginProcessSerial = String.format("loginProcess_%s_%08d", myBindingPhone, loginProcessSerial_ptr.incrementAndGet());
                if(SGlobal.debugLogEnable)
                    log.debug("---agentLoginX(%s...) at:%s", loginId, Toolfunc.getCallStack());
                agentLoginX_byBridgePhone(loginProcessSerial, loginId, passEncryption, restrictedAcdGrps);

                Timetool.logCodePointX(steltool_id);
                return true;

            default:
                sub = api.agentLogin(myLoginId, myPassEncryption, channelName, restrictedAcdGrps, true, Toolfunc.getCurrentFunctionName());
                lastInfo = sub.getInfoString();

                mappedGroups.clear();
                if (sub.isRetSuccess()) {
                    myLineListenerInstId = api.getCallListenerInstId(channelName, sub);

                    mappedGroups.clear();
                    Map<Integer, AcdUserGrpMapRt> groupMaps = api.getAgentMappedGroups(myLoginId, new Ret());
                    assert (groupMaps != null);
                    // Mappings whose group lookup returns null are dropped; since the map is keyed
                    // by the group's K2, a later mapping with the same key replaces an earlier
                    // one.
                    for (AcdUserGrpMapRt mrt : groupMaps.values()) {
                        mrt.setGrp(api.getAcdGroup(mrt.getPojo().getAcdGrpId(), sub));
                        mrt.setUser(api.getAcdAUser(mrt.getPojo().getAcdUserId(), sub));
                        AcdGroupRt grt = mrt.getGrp();
                        if (grt != null) {
                            mappedGroups.put(grt.getK2(), mrt);
                        }
                    }

                    List<String> ids = api.getLoginedAcdGroups(loginId, sub);
                    nowLoginedAcdGrps.addAll(ids);
                    loginReady.set(true);

                    cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 1);
                    activeTools.add(this);
                    // Only CSTA channels need the extra CSTA configuration.
                    switch (channslSignalling) {
                        case Csta:
                            myCstaConfigBean = api.getCstaConfigBean(channelName, ret);
                            break;
                    }
                    requestChannelStatePush(CcdcSockObj.CcdcSockAction.RegChannel);
                    return true;
                } else {
                    loginReady.set(false);
                    cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 1);
                    requestChannelStatePush(CcdcSockObj.CcdcSockAction.unRegChannel);
                    this.requestAcdStatePush(CcdcSockObj.CcdcSockAction.unRegAgent);
                    return false;
                }
        }
    }

    protected void checkTimeDiff() {
        try {
            long start = System.currentTimeMillis();
            // Assumes the request and reply take equal time, so half the round trip is added to
            // the server time. Example: start 1000, remote 5000, local 1200 gives a trip of 100
            // and a difference of 5000 + 100 - 1200 = 3900 ms.
            long remoteTime = api.cms.getRemoteTime();
            long localTime = System.currentTimeMillis();
            long travelLen_ret = (localTime - start) / 2;
            long timeDiffLen = remoteTime + travelLen_ret - localTime;

            // 300000 ms is five minutes.
            if (Math.abs(timeDiffLen) > 300000) {
                SRDU rduip = api.cms.getRemoteIp();
                String localIP = Nettool.getMyHostIp();
                String serverIP;
                if (rduip.isRetSuccess()) {
                    serverIP = (String) rduip.getRetObject();
                } else {
                    // Falls back to the API URL when the server cannot report its own IP.
                    serverIP = api.getUrl();
                }
                String s = String.format("本机<%s>与服务器<%s>时间误差过大，可能会影响系统的运行!\n本机时间：%s，服务器时间：%s。\n\n如果您发现服务器时间不正确，请通知系统管理员将系统时间调整到正确时间。", localIP, serverIP, new Timestamp(localTime), new Timestamp(remoteTime));
                Wftool.messageDialog(false, s);
                log.warn(s);
                api.cms.logTimeDiffWarn(remoteTime, localTime, localIP, myIpAtServer);
                // The flag is static, so the warning is shown at most once per process for all
                // tools.
                timeDiffWarnEnable = false;
            } else {
                log.info("时间差:【服务器】-【本机】＝%,dms, api调用耗时:%,dms", timeDiffLen, localTime - start);
            }
        } catch (RemoteException ex) {
            log.error(ex.toString(), ex);
        }
    }

    int loginLen = 0;

}
