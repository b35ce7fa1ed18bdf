/*
 * Adapts the IVR board abstraction to one CSTA stream. load initialises the native peer with the
 * shared event callback, opens the stream through login, and starts the invoke pool's event
 * engine; cstaLinkReady becomes true only if login succeeded. The board also keeps three
 * thread-shared tables: device number to AvayaCstaChannel, call id to AvayaCall party set, and
 * call id to calling number. Event handlers can use the last two to route a call id to a channel.
 * reconnectCstaServer rebuilds the stream under acsHandleLock, then asks each channel's CSTA bean
 * to restart its monitor, and unload reverses load.
 */
package com.dormelio.agent.ivr.dev.avaya;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.LogSwitch_ivr;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.cfg.IvrConfigBean;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.csta.I_CstaChannel;
import com.dormelio.agent.ivr.csta.I_CstaDevice;
import com.dormelio.agent.ivr.dev.AbstractIvrBoard;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.weixin.bo.PxzConcurrentHashMap;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.PxzReentrantLock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AvayaBoard extends AbstractIvrBoard implements I_CstaDevice, I_AvayaInvokeUnit {
    private static AvayaBoard inst = null;

    /**
     * Returns the most recently constructed board, or null if none has been constructed yet.
     */
    public static AvayaBoard getInst() {
        return inst;
    }

    public AvayaBoard() {
        inst = this;
        configBean = IvrConfig.getConfig().getCfgBean();
        api = AvayaApi.getInst();
        invokePool = AvayaInvokePool.getInst();
    }

    final AvayaApi api;
    final AvayaInvokePool invokePool;
    /**
     * Keyed by device number; getCstaChannelByCallId resolves call ids into this map through
     * callid_CallingNumber.
     */
    private final Map<String, AvayaCstaChannel> cstaChannelByNumber = new ConcurrentHashMap<>();

    /**
     * Set to true in load() once the CSTA login has succeeded.
     */
    final AtomicBoolean cstaLinkReady = new AtomicBoolean(false);
    final IvrConfigBean configBean;

    /**
     * Synchronized, and it returns at once when the link is already up, so repeated or concurrent
     * calls do not open a second stream. The event engine is started whatever the login result
     * was.
     */
    @Override
    public synchronized Ret load() {
        if (cstaLinkReady.get()) return Ret.getSuccessRet();
        installedChannels = 10000;
        Ret r = initTsapi();
        if (!r.isRetSuccess()) {
            return r;
        }
        IvrConfigBean bean = IvrConfig.getConfig().getCfgBean();
        r = login(bean.getCstaServiceName(), bean.getCstaLogin(), bean.getCstaPassword());
        log.debug("avaya cti login(%s,%s,...): %s", bean.getCstaServiceName(), bean.getCstaLogin(), r);
        api.setLogEnable(LogSwitch_ivr.jniLogEnable);
        invokePool.startEventEngine();
        cstaLinkReady.set(r.isRetSuccess());
        return r;
    }

    public boolean isCstaLinkReady() {
        return cstaLinkReady.get();
    }


    final AtomicBoolean fillProvidersRunning = new AtomicBoolean(false);
    final Map<Integer, AvayaCall> avayaCallsMap = new ConcurrentHashMap<>();

    /**
     * The first event for a call id creates the record with both parties. Later events overwrite
     * devIDType and merge their parties into the existing set, and AvayaCall skips empty device
     * strings. Example: regCallReg(7, t, "1001", "2002") followed by regCallReg(7, t, "2002",
     * "3003") leaves {1001, 2002, 3003}.
     */
    public void regCallReg(int callID, int devIDType, String callingDevice, String calledDevice) {
        AvayaCall c = avayaCallsMap.get(callID);
        if (c == null) {
            c = new AvayaCall(callID, devIDType, callingDevice, calledDevice);
            avayaCallsMap.put(callID, c);
        } else {
            c.setDevIDType(devIDType);
            c.addActiveParty(callingDevice);
            c.addActiveParty(calledDevice);
        }
    }

    /**
     * The call record is dropped only when its last party leaves. For example, with {1001, 2002},
     * removing 1001 keeps call 7, and then removing 2002 deletes it.
     */
    public void removeCallReg(int callID, String device) {
        AvayaCall c = avayaCallsMap.get(callID);
        if (c == null) return;
        c.activeDevices.remove(device);
        if (c.activeDevices.isEmpty()) {
            avayaCallsMap.remove(callID);
        }
    }

    public AvayaCall getAvayaCall(int callID) {
        return avayaCallsMap.get(callID);
    }

    /**
     * Reports failure when initTsapiPeer fails. The log path is relative to the working directory.
     */
    private Ret initTsapi() {
        // The board only checks the boolean result; the callback singleton is handed over to
        // receive native events.
        if (!api.initTsapiPeer("log\\BcaAvaya.log", AvayaEventCallback.getInst())) {
            return Ret.getFailureRet("initTsapiPeer failure");
        }
        api.logText("AvayaApi start:" + Timetool.getSysTimestamp());
        return Ret.getSuccessRet();
    }

    @Override
    public Ret unload() {
        logout();
        invokePool.stopEventEngine();
        api.closeTsapiPeer();
        cstaLinkReady.set(false);
        return Ret.getSuccessRet();
    }

    @Override
    public String getCardType() {
        return "";
    }

    @Override
    public boolean isPcmCard() {
        return false;
    }

    @Override
    public boolean isExtensionCard() {
        return false;
    }

    /**
     * Both values are written by login and read by logout and reconnectCstaServer for
     * acsCloseStream.
     */
    private int acsHandle = 0;
    private int myInvokeId = 0;

    @Override
    public Ret login(String logonString, String loginID, String loginPassword) {
        // Registers this board in the invoke pool under a fresh invoke id, so that replies tagged
        // with that id reach this board's handlers.
        myInvokeId = invokePool.regInvoke_withNewInvokeId(this);
        acsHandle = api.acsOpenStream(logonString, loginID, loginPassword, myInvokeId);
        if (acsHandle > 0) {
            log.debug("acsOpenStream ok, acsHandle:%d", acsHandle);
        } else {
            log.error("acsOpenStream failure, acsHandle:%d", acsHandle);
        }
        // Success is returned only when acsOpenStream gave back a positive handle.
        return Ret.getRet(acsHandle > 0, "acsOpenStream failure");
    }

    @Override
    public void onDeviceEvent(int invokeId, int eventClass, int eventType, String devID) {
        log.debug("onEvent: invokeId=%d,eventClass=%d,eventType=%d(%s),text=%s at(%s)", invokeId, eventClass, eventType, AvayaConst.AvayaCstaEvent.getCstaEventName(eventType), devID);

    }

    @Override
    public void onCallEvent(int callID, int eventClass, int eventType, int cause, int devIDType, String actionDevice, String callingDevice, String calledDevice, String lastRedirectionDevice, int localConnectionState) {
    }

    @Override
    public void onAgentStateEvent(int invokeId, int agentState) {
    }

    public Ret logout() {
        int i = api.acsCloseStream(acsHandle, myInvokeId);
        // Success only when the close call returns ACSPOSITIVE_ACK; any other code yields a
        // failure Ret with an empty message.
        return Ret.getRet(i == AvayaConst.AvayaRetCode.ACSPOSITIVE_ACK, "");
    }

    final PxzReentrantLock acsHandleLock = new PxzReentrantLock("avayaBoard");

    /**
     * Reads the handle under acsHandleLock, so a caller waits while reconnectCstaServer is
     * replacing it.
     */
    public int getAcsHandle() {
        try {
            acsHandleLock.lock();
            return acsHandle;
        } finally {
            acsHandleLock.unlock();
        }
    }

    @Override
    public void onUniversalEvent(int invokeId, int eventClass, int eventType) {
    }

    @Override
    public String getRunInfo() {
        return String.format("acsHandle=%d", acsHandle);
    }

    /**
     * Earliest Timetool.nowTime at which another reconnect is accepted; reconnectCstaServer sets
     * it to nowTime plus 12000 after each attempt that reaches the end of the try block.
     */
    long delayTime_forReconnectAES = 0;


    @Override
    public Ret reconnectCstaServer() {
        acsHandleLock.lock();
        Ret r;
        try {
            // Throttles reconnects. A call that comes before the deadline returns _IGNORED_RET_
            // without touching the stream.
            if (Timetool.nowTime < delayTime_forReconnectAES) {
                log.info("reconnectCstaServer ignored.");
                return Ret._IGNORED_RET_;
            }
            log.info("reconnectCstaServer start:%s...", Timetool.getSysTimestamp());
            api.acsCloseStream(acsHandle, myInvokeId);
            api.closeTsapiPeer();
            r = initTsapi();

            IvrConfigBean bean = IvrConfig.getConfig().getCfgBean();
            // The Ret returned to the caller is the one from login.
            r = login(bean.getCstaServiceName(), bean.getCstaLogin(), bean.getCstaPassword());
            delayTime_forReconnectAES = Timetool.nowTime + 12 * 1000;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getFailureRet(ex.toString());
        } finally {
            acsHandleLock.unlock();
        }
        //restart monitor:
        IvrWorkSpace ws = IVR.getApp().getWS();
        // Runs after the lock is released, so monitor restarts do not hold acsHandleLock. Channels
        // without a runtime or without a CSTA bean are skipped.
        for (IvrChannelRt ch : ws.getIvrPoolNT().getIvrChannels().values()) {
            IvrChannelRuntime rt = ch.getChRuntime();
            if (rt == null) continue;
            I_CstaChannel cstaCh = rt.getCstaBean();
            if (cstaCh == null) continue;
            cstaCh.restartMonitor();
        }
        return r;
    }

    public AvayaApi getApi() {
        return api;
    }


    private final Map<Integer, String> callid_CallingNumber = new PxzConcurrentHashMap<>("callid_CallingNumber");

    public void putMap_CallId_Calling(int callID, String callingDevice) {
        callid_CallingNumber.put(callID, callingDevice);
        if (SGlobal.traceLogEnable)
            log.debug("putMap_CallId_Calling(%d,%s)", callID, callingDevice);
    }


    /**
     * Two-step lookup: call id to calling number, then number to channel. Returns null when the
     * call id is unmapped, or mapped to an empty number, or when no channel is registered for that
     * number.
     */
    public I_AvayaInvokeUnit getCstaChannelByCallId(int callID) {
        String num = callid_CallingNumber.get(callID);
        if (num == null || num.isEmpty()) return null;
        return cstaChannelByNumber.get(num);
    }

    public void removeMap_CallId_Calling(int callID) {
        callid_CallingNumber.remove(callID);
        if (SGlobal.traceLogEnable)
            log.debug("removeMap_CallId_Calling(%d)", callID);
    }

    public AvayaCstaChannel getCstaChannelByNumber(String deviceID) {
        if (deviceID == null || deviceID.isEmpty()) return null;
        return cstaChannelByNumber.get(deviceID);
    }

    public void putCstaChannelByNumber(String deviceID, AvayaCstaChannel channel) {
        // Null or empty device ids and null channels are ignored without any error.
        if (deviceID == null || deviceID.isEmpty() || channel == null) return;
        cstaChannelByNumber.put(deviceID, channel);
    }

    public AvayaCstaChannel removeCstaChannelByNumber(String deviceID) {
        if (deviceID == null || deviceID.isEmpty()) return null;
        return cstaChannelByNumber.remove(deviceID);

    }

}
