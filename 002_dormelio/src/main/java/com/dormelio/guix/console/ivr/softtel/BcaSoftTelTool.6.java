package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.api.I_BcaCallRecordPolicy;
import com.dormelio.agent.cms.api.I_STelJavaScript;
import com.dormelio.agent.cms.api.I_SoftTelStateListner;
import com.dormelio.agent.cms.api.I_SoftTelTool;
import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.bean.CallStateSummary;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrSetting;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.sock.BcaSockLink;
import com.dormelio.pub.sock.I_hasBcaSockLink;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfNativeInfo;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class BcaSoftTelTool implements Runnable, I_SoftTelTool, I_hasBcaSockLink {

    protected Log log = LogFactory.getLog();
    protected BcaCmsConfigBean cmsCfgBean = new BcaCmsConfigBean();
    protected String ccdcSocketURI = "";
    protected BcaSoftTelTool stool_4_Bridge = null;
    protected BcaSockLink ccdcSockLink = null;

    public static enum SoftTelLoginMode {
        ByIp, ByExtNumber, BySiptool, ByChannelName, BySipPhoneAA, ByPstnAA;
    }

    protected final I_BcaSoftTelForm comp;
    protected String cmsServer = "";
    public String myLoginId = "";
    public String myPassEncryption = "";
    public String myIpAddr = "";
    public String channelName = "";
    public String myExtNumber = "";
    protected SoftTelLoginMode loginMode = SoftTelLoginMode.ByIp;
    protected boolean exportObjEnable = false;
    protected CmsRingBean recentRingBean = null;
    /**
     * Sorted by key, so getMyMonitorableGroups lists group names in key order.
     */
    protected final Map<String, AcdUserGrpMapRt> mappedGroups = new TreeMap();
    /**
     * With no comparator this set orders its elements by their own compareTo, so every listener
     * added must be Comparable.
     */
    protected final Set<I_SoftTelStateListner> softTelInfoListeners = new ConcurrentSkipListSet();
    protected final Ret ret = new Ret();
    protected String myBindingPhone = "";
    protected IvrConst.Call_OutIn_State callDirState = IvrConst.Call_OutIn_State.Hangup;
    public long callSerial = 0;
    public int myRmiPort;

    protected String lastInfo = "";
    boolean postProcessStateEnable = true;
    public BcaCmsClientApi api;
    private I_STelJavaScript jsImpl;

    protected int cntr_4_pullAgentState = 2;
    protected Thread myThread;

    protected I_BcaCallRecordPolicy recordPolicy = null;
    protected String recordFileName = "";
    protected String recordDir = "";
    boolean autoSetIdleRequest_atLoginAgain = false;

    protected String out_calledNumber = "";
    protected String out_callerNumber = "";
    protected int myLineListenerInstId = -1;

    protected boolean jsLogEnable = true;

    @Override
    public boolean agentSetPause(String restReason) {
        // A pause cancels any pending automatic idle on the next login.
        this.autoSetIdleRequest_atLoginAgain = false;
        Ret retx = api.agentSetPause(myLoginId, restReason);
        lastInfo = retx.getInfoString();
        // Only ever lowers the counter. From its starting value of 2 this brings the next
        // agent-state pull forward, and an already lower count stays as it is.
        cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 1);
        return retx.isRetSuccess();
    }

    public int agentPlayFile(String fn) {
        Ret ret = api.agentPlayFile(channelName, fn);
        lastInfo = ret.getInfoString();
        // 1 for success, 0 for failure.
        return ret.isRetSuccess() ? 1 : 0;
    }

    public boolean agentPlayStop() {
        Ret ret = api.agentPlayPause(channelName);
        lastInfo = ret.getInfoString();
        return ret.isRetSuccess();
    }

    public boolean agentRecordFile(String fn) {
        Ret ret = api.agentRecordFile(channelName, fn);
        lastInfo = ret.getInfoString();
        return ret.isRetSuccess();

    }

    public boolean agentRecordStop() {
        Ret ret = api.agentRecordStop(channelName);
        lastInfo = ret.getInfoString();
        return ret.isRetSuccess();
    }

    @Override
    public String getLastInfo() {
        return lastInfo;
    }

    @Override
    public boolean disConnect() {
        log.info("!!disConnect...." + Timetool.getSysTimeString());
        // api is cleared first so null-guarded calls stop sending requests. The end flag is set
        // before the interrupt so a woken thread already sees it.
        api = null;
        this.shutdownCcdcSockLink();
        this.setThreadEndFlag(true);
        if (myThread != null) {
            myThread.interrupt();
        }
        return true;
    }

    protected void shutdownCcdcSockLink() {
        if (ccdcSockLink == null) {
            return;
        }
        ccdcSockLink.shutdown();
    }

    @Override
    public String agentGetAcdStatus(String loginId, String pass) {
        if (!checkCmsClientApi()) {
            return null;
        }
        this.setMyLoginId(loginId);
        String passEncryption = getPassEncryption(pass);
        IvrConst.AcdState status = api.agentGetAcdStatus(myLoginId, passEncryption, ret);
        lastInfo = ret.getInfoString();
        // A null status stays null rather than becoming a string.
        return status == null ? null : status.toString();
    }

    @Override
    public String getRecordRootPath() {
        if (recordPolicy != null) {
            return recordPolicy.getRecordFileRoot();
        } else {
            lastInfo = "recordPolicy is null";
            return null;
        }
    }

    @Override
    public String getRecordFileName(long callSerial) {
        // Only the serial of the current call gets a file name. A stale serial yields "" and a
        // note in lastInfo.
        if (this.callSerial == callSerial) {
            if (!checkCmsClientApi()) {
                return null;
            }
            // A failed query refreshes the listener instance id for the next call, but this call
            // still answers from b as it was read.
            boolean b = api.isCallTalked(myLineListenerInstId, ret);
            if (!ret.isRetSuccess()) {
                myLineListenerInstId = api.getCallListenerInstId(channelName, ret);
            }
            // An untalked call yields "". Otherwise, for example, "/rec" and "a.wav" join to
            // "/rec/a.wav" on Unix.
            return b ? recordDir + File.separator + recordFileName : "";
        } else {
            lastInfo = "callSerial is overtime:" + callSerial;
            return "";
        }
    }
    protected String currentMonitorTargetChannel = "";

    @Override
    public boolean listenToChannel(String targetCh, boolean speakEnable, boolean alwaysListenFlag) {
        // With a bridge tool set, monitoring runs entirely on it and this instance's serial and
        // target stay untouched.
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.listenToChannel(targetCh, speakEnable, alwaysListenFlag);
        }

        if (!checkCmsClientApi()) {
            return false;
        }
        // callSerial takes the returned value even when the request fails. Only
        // currentMonitorTargetChannel waits for success.
        callSerial = api.channelListen(channelName, targetCh, speakEnable, alwaysListenFlag, ret);
        if (ret.isRetSuccess()) {
            currentMonitorTargetChannel = targetCh;
        }
        lastInfo = ret.getInfoString();
        log.info("channelListen(%s,%s,%b,%b)=%d,%s", channelName, targetCh, speakEnable, alwaysListenFlag, callSerial, ret);
        return ret.isRetSuccess();
    }

    @Override
    public long agentConference(String targetCh, boolean speakEnable) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.agentConference(targetCh, speakEnable);
        }

        boolean b = listenToChannel(targetCh, speakEnable, false);
        if (b) {
            // A fresh Ret keeps the listen result in the shared ret and lastInfo. This returns -1
            // if listening failed, 0 when no summary exists, otherwise the target's call serial.
            CallStateSummary sum = api.getChannelCallStateSummary(targetCh, new Ret());
            return sum == null ? 0 : sum.getCallSerial();
        } else {
            return -1;
        }
    }

    @Override
    public boolean stopAgentConference() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.stopAgentConference();
        }
        return stopListen();
    }

    @Override
    public boolean stopListen() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.stopListen();
        }

        if (!checkCmsClientApi()) {
            return false;
        }
        Ret ret = api.freeAllConnections(channelName);
        // The monitor target is cleared even when freeing the connections fails.
        currentMonitorTargetChannel = "";
        lastInfo = ret.getInfoString();
        return ret.isRetSuccess();
    }

    @Override
    public boolean initSoftTel(String cmsServer,
            String myIpAddr, int myRmiPort, boolean exportObjEnable
    ) {
        this.cmsServer = cmsServer;
        this.myIpAddr = myIpAddr;
        this.myRmiPort = myRmiPort;
        this.exportObjEnable = exportObjEnable;

        log.debug("--initSoftTel--(%s,%s,%d,%b)", cmsServer, myIpAddr, myRmiPort, exportObjEnable);
        // "__auto__" asks for the local machine's address in place of a given one.
        if ("__auto__".equals(myIpAddr)) {
            this.myIpAddr = WfNativeInfo.getInstance().getMyIpAddr();
            log.debug("myIpAddr: %s->%s", myIpAddr, this.myIpAddr);
        }
        // Every init resets the login mode to ByIp.
        loginMode = SoftTelLoginMode.ByIp;
        // Must follow the assignment of cmsServer, which it parses.
        this.setDefaultSockURI();

        return true;
    }

    // Takes the first dotted IPv4 part of the CMS server address and points the CCDC socket at it
    protected void setDefaultSockURI() {
        String serv1 = cmsServer;
        serv1 = serv1.replace("rmi:", "").replace("//", "");
        String ss[] = serv1.split(":");
        // Any part with exactly three dots matches, numeric or not. If none does, ccdcSocketURI
        // and the setting keep their previous values.
        for (String s : ss) {
            if (Stringtool.countChars(s, '.') == 3) {
                ccdcSocketURI = String.format("%s:%d", s, 1572);
                this.setSetting("ccdcSocketURI", ccdcSocketURI);
                log.info("setDefaultSockURI:%s", ccdcSocketURI);
                return;
            }
        }
    }

    @Override
    public boolean agentRingDetect() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.agentRingDetect();
        }

        if (api == null) {
            return false;
        }

        CmsRingBean ringBean = api.agentRingDetect(channelName, ret);
        lastInfo = ret.getInfoString();
        if (ret.isRetSuccess() && ringBean != null) {
            callSerial = ringBean.getCallSerial();
            recentRingBean = ringBean;

            if (stool_4_Bridge != null) {
                stool_4_Bridge.recentRingBean = ringBean;
                stool_4_Bridge.callSerial = callSerial;
            }

            // Marks the call as incoming so the calling and called numbers come from the ring
            // bean.
            callDirState = IvrConst.Call_OutIn_State.CallIn;
            postProcessStateEnable = true;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getCallingNumber() {
        // CallOut reads the stored outbound numbers. CallIn reads the last ring bean. Every other
        // state, Hangup included, gives "".
        switch (callDirState) {
            case CallOut:
                return out_callerNumber;
            case CallIn:
                return recentRingBean == null ? "" : recentRingBean.getCaller();
            default:
                return "";
        }
    }

    @Override
    public String getCalledNumber() {
        switch (callDirState) {
            case CallOut:
                return out_calledNumber;
            case CallIn:
                return recentRingBean == null ? "" : recentRingBean.getPushCalledString();
            default:
                return "";
        }
    }

    @Override
    public String getMyChannelName() {
        return channelName;
    }

    @Override
    public String getMyExtNumber() {
        return myExtNumber;
    }

    public boolean kickAgentOff(String loginId) {
        Ret ret = api.kickAgentOff(loginId, Toolfunc.getUpFunctionName());
        lastInfo = ret.getInfoString();
        return ret.isRetSuccess();
    }

    public boolean kickAgentOnChannelOff(String channelName) {
        Ret retx = api.kickAgentOnChannelOff(channelName, Toolfunc.getUpFunctionName());
        lastInfo = retx.getInfoString();
        return retx.isRetSuccess();
    }

    public String getAUserStatus() {
        // Both fields start as "", so this check only catches values explicitly set to null.
        if (myLoginId == null || myPassEncryption == null) {
            return "";
        }
        IvrConst.AcdState s = api.agentGetAcdStatus(myLoginId, myPassEncryption, ret);
        return s == null ? "" : s.toString();
    }

    public Map<String, AcdUserGrpMapRt> getAgentMappedGroups(Ret ret) {
        ret.setSuccess("");
        // Returns the field itself, so callers see later changes and their own changes land here.
        return mappedGroups;
    }

    @Override
    public String getMyMonitorableGroups() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.getMyMonitorableGroups();
        }
        StringBuffer sb = new StringBuffer();
        for (AcdUserGrpMapRt mrt : mappedGroups.values()) {
            // A group without the monitor flag is skipped only when the config limits listening to
            // monitors.
            if (!mrt.getPojo().isMonitorFlag() && cmsCfgBean.isOnlyMonitorCanListen()) {
                continue;
            }
            AcdGroupRt grt = mrt.getGrp();
            if (grt == null) {
                log.warn("AcdGroupRt(%d) is null. monitor skipped.", mrt.getPojo().getAcdGrpId());
                continue;
            }
            sb.append(grt.getPojo().getAcdGrpName()).append(";");
        }
        // Drops the trailing separator, for example "g1;g2;" to "g2"-free form "g1;g2".
        Stringtool.reduceLength(sb, 1);
        return sb.toString();
    }

    protected String getLoginAcdGroups(String loginId) {
        StringBuffer sb = new StringBuffer();
        List<String> ids = api.getLoginedAcdGroups(loginId, ret);
        return Stringtool.getAllStringsInList(ids, ",");
    }

    @Override
    public String getAcdGrpMembers(String grpName) {
        AcdGroupRt grt = api.getAcdGroup(grpName, ret);
        if (grt == null) {
            lastInfo = "群组未找到：" + grpName + ". " + ret.toString();
            return "";
        }
        StringBuffer sb = new StringBuffer();

        Map<Integer, AcdUserGrpMapRt> m = api.getAcdUserGrpMaps(grt.getK1(), ret);
        assert ret.isRetSuccess();
        for (AcdUserGrpMapRt mrt : m.values()) {
            AcdAuserRt urt = api.getAcdAUser(mrt.getPojo().getAcdUserId(), ret);
            if (urt == null) {
                continue;
            }
            sb.append(urt.getLoginId()).append(";");
        }
        Stringtool.reduceLength(sb, 1);
        return sb.toString();
    }

    @Override
    public String getGroupsMembers(String grpName) {
        return getAcdGrpMembers(grpName);
    }

    @Override
    public String getAcdUserState(String loginId) {
        AcdAuserRt urt = api.getAcdAUser(loginId, ret);
        if (urt == null) {
            lastInfo = "用户未找到：" + loginId + ". " + ret.toString();
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("acdLoginId=").append(urt.getPojo().getAcdLoginId()).append(";");
        sb.append("acdUserName=").append(urt.getPojo().getAcdUserName()).append(";");
        sb.append("acdState=").append(urt.getAcdState()).append(";");
        sb.append("workingChannelName=").append(urt.getWorkingChannelName()).append(";");
        IvrChannelRt chrt = urt.getWorkingChannel();
        IvrChannel ch = chrt == null ? null : chrt.getPojo();
        sb.append("ahostIp=").append(ch == null ? "" : ch.getAhostIp()).append(";");
        sb.append("aphoneNumber=").append(ch == null ? "" : chrt.getAphoneNumber()).append(";");

        // Without a working channel the call state and the integrated state are both "".
        String callState = ch == null ? "" : api.getCallState(ch.getChannelName(), ret);
        sb.append("callState=").append(callState).append(";");
        // when the line is idle, the ACD state describes the user better than the call state
        String integrateState = "Idle".equals(callState) ? urt.getAcdState().toString() : callState;
        sb.append("integrateState=").append(integrateState);
        return sb.toString();
    }

    @Override
    public String getAcdUserStates_byGrp(String grpName) {
        return api.getAcdUserStates_byGrp(grpName, ret);
    }

    public boolean isExportObjEnable() {
        return exportObjEnable;
    }

    protected SoftTelScriptBean softTelScriptBean = null;

    public void loadSoftTelScriptBean() {
        softTelScriptBean = new SoftTelScriptBean();
        assert softTelScriptBean != null;
        Map<String, Map<String, IvrSetting>> settingsOnDb = api.getIvrSettings(ret);
        assert ret.isRetSuccess();
        final String groupName = "SoftTelSettings";
        // A missing settings group leaves the default script, and the template is built either
        // way.
        Map<String, IvrSetting> m = settingsOnDb.get(groupName);
        if (m != null) {
            softTelScriptBean.loadProperties(m);
        } else {
            log.warn("IvrSettings has not group (" + groupName + "). loadSoftTelScriptBean use default script.");
        }
        softTelScriptBean.buildTemplate();

        log.debug(groupName + ":%s", m);
        log.debug("softTelScriptBean:%s", softTelScriptBean.printAllScript());
    }

    /**
     * Any script failure is logged and swallowed, so refreshState still reaches the listeners.
     */
    protected void callJavaScript(String script, String scriptForLog) {
        try {
            this.callJavaScript_a(script, scriptForLog);
        } catch (Exception ex) {
            log.error("callJavaScript:" + ex.toString());
        }
    }

    private void callJavaScript_a(String script, String scriptForLog) {
        if (script == null || script.isEmpty()) {
            return;
        }
        if (jsImpl != null) {
            if (jsLogEnable) {
                // scriptForLog lets the logged text differ from the script that runs.
                if (scriptForLog != null && !scriptForLog.isEmpty()) {
                    log.info("js:<" + scriptForLog + ">");
                } else {
                    log.info("js:<" + script + ">");
                }
            }
            // The script is evaluated in the context of the bound phone.
            jsImpl.evalJS(myBindingPhone, script);

        } else {
            if (scriptForLog != null && !scriptForLog.isEmpty()) {
                log.error("jsImpl is null. callJavaScript skipped:#%s#", scriptForLog);
            } else {
                log.error("jsImpl is null. callJavaScript skipped:#%s#", script);
            }
        }
    }

    public int getCallListenerInstId(String channelName, Ret ret) {
        return api.getCallListenerInstId(channelName, ret);
    }

    public String getPassEncryption(String pass) {
        String s = api.getPassEncryption(pass, ret);
        // A failed lookup yields "", never null.
        return ret.isRetSuccess() ? s : "";
    }
    protected String ostate = "";

    protected synchronized void refreshState(String nstate) {
        if (comp != null) {
            // The form is told every state, even a repeated one. The script and listeners only see
            // changes, and the initial "" makes the first non-empty state count as one.
            comp.status(true, nstate);
        }

        if (ostate.equals(nstate)) {
            return;
        }
        log.debug("----softTelInfoListeners.size: %d", softTelInfoListeners.size());

        // ostate is updated before the script and listeners run, so a re-entrant call with the
        // same state from them returns early.
        ostate = nstate;

        if (softTelScriptBean != null) {
            String script = softTelScriptBean.getCallStateScript(nstate, "");
            this.callJavaScript(script, null);
        } else {
            log.warn(myBindingPhone + ":softTelScriptBean null");
        }

        // change ui
        synchronized (softTelInfoListeners) {
            for (I_SoftTelStateListner r : softTelInfoListeners) {
                r.showCallState(nstate);
                log.debug("----r.showCallState(%s)", nstate);
            }
        }
    }
    protected IvrConst.AcdState oacdState = IvrConst.AcdState.Blocked;
}
