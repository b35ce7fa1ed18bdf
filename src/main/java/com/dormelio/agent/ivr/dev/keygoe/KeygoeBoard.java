/*
 * Acts as the IVR board for a Keygoe server. The constructor makes this object the singleton,
 * links the event callback back to it and turns the configured SIP gains into fixed-point values.
 * load() logs native struct layouts, initialises the native peer and logs in with retries, then
 * hands this object to Wftool and starts the watchdog. The board keeps devices keyed by
 * DeviceID_t, KeygoeCall records keyed by callID (kept by regCallReg and removeCallReg), and a
 * queue of channels whose dial-tone attempt failed, which run() retries every 15 seconds. The
 * acsHandle obtained at login is shared by logout, reconnectKeygoe and getRunInfo.
 */
package com.dormelio.agent.ivr.dev.keygoe;

import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.LogSwitch_ivr;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.cfg.IvrConfigBean;
import com.dormelio.agent.ivr.cfg.KeygoeConfigBean;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.AbstractIvrBoard;
import com.dormelio.agent.ivr.dev.keygoe.c.CmdParamData_AnalogTrunk_t;
import com.dormelio.agent.ivr.dev.keygoe.c.ControlPlay_t;
import com.dormelio.agent.ivr.dev.keygoe.c.ControlRecord_t;
import com.dormelio.agent.ivr.dev.keygoe.c.Dev_Head;
import com.dormelio.agent.ivr.dev.keygoe.c.DeviceID_t;
import com.dormelio.agent.ivr.dev.keygoe.c.MixerControlParam_t;
import com.dormelio.agent.ivr.dev.keygoe.c.PlayProperty_t;
import com.dormelio.agent.ivr.dev.keygoe.c.RecordProperty_t;
import com.dormelio.agent.ivr.dev.keygoe.pool.KeygoePoolOptimizer;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;

import java.io.File;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class KeygoeBoard extends AbstractIvrBoard implements I_KeygoeInvokeUnit, Runnable {

    /**
     * Set by the constructor, so getInst returns null until a board is built, and the most
     * recently built board after that.
     */
    private static KeygoeBoard inst = null;

    public static KeygoeBoard getInst() {
        return inst;
    }

    final KeygoeApiX api;
    final KeygoeWatchdog watchdog;

    /**
     * ConcurrentHashMap rejects null keys, so get(null) on this map or the two below throws
     * NullPointerException rather than returning null.
     */
    private final Map<DeviceID_t, KeygoeDevice> keygoeDevices = new ConcurrentHashMap<DeviceID_t, KeygoeDevice>();
    private final Map<DeviceID_t, KeygoeDevice> voxServedChannels = new ConcurrentHashMap<DeviceID_t, KeygoeDevice>();     //所有使用语音资源的devid
    private final Map<DeviceID_t, KeygoeDevice> voxServedFaxChannels = new ConcurrentHashMap<DeviceID_t, KeygoeDevice>();  //有语音服务的fax channels
    private final Queue<DeviceID_t> dialtoneBlockedChannels = new ConcurrentLinkedQueue<DeviceID_t>(); //待重试的试拨号通道
    /**
     * Gains are fixed-point with 1024 meaning a factor of 1.0; the constructor replaces these
     * defaults from configuration.
     */
    private int sipFixMicGain = 1024;                          //sip服务器适合的音量大小
    private int sipFixSpeakerGain = 1024;

    IvrWorkSpace ws;
    final IvrConfigBean configBean;
    private final KeygoeEventCallback callback;

    //构造函数
    public KeygoeBoard() {
        inst = this;
        configBean = IvrConfig.getConfig().getCfgBean();
        callback = KeygoeEventCallback.getInst();
        callback.setBoard(this);           //连接callback至this，这样可以在callback里面获取到this，进而在event到来后去操作keygoe device。
        api = KeygoeApiX.getInst();
        watchdog = new KeygoeWatchdog(this);
        // The cast truncates, e.g. a configured gain of 1.3 gives 1.3 × 1024 = 1331.2, stored as
        // 1331.
        sipFixMicGain = (int) (configBean.getKeygoeConfigBean().getTemp_sipMicGain() * 1024f);
        sipFixSpeakerGain = (int) (configBean.getKeygoeConfigBean().getTemp_sipSpeakerGain() * 1024f);
    }

    @Override
    public Ret load() {
        logCStruct();
        Ret r = loadKeygoe_a();
        // The retry loop and the watchdog are started whatever loadKeygoe_a returned; the caller
        // only sees the Ret.
        Wftool.invokeLater(this);
        watchdog.start();
        return r;
    }

    private Ret loadKeygoe_a() {
        ws = IVR.getApp().getWS();
        installedChannels = 10000;  //临时配置一个较大的通道数
        Ret r = initKeygoeJava();
        if (!r.isRetSuccess()) {
            return r;
        }

        //登录服务器
        IvrConfigBean bean = IvrConfig.getConfig().getCfgBean();
        KeygoeConfigBean kbean = bean.getKeygoeConfigBean();
        // Can block for up to 30 attempts × 5 s when the server is unreachable; its Ret is not
        // kept, so r still holds the init result.
        login(kbean.getServerIp(), kbean.getServerPort(), kbean.getLoginId(), kbean.getPassword());

        api.setLogEnable(LogSwitch_ivr.jniLogEnable);       //jni层日志开关控制
        // The native layer receives the raw float gains, while this board's fields hold the ×1024
        // values.
        api.setTempConfig(kbean.getTemp_sipMicGain(), kbean.getTemp_sipSpeakerGain());       //设置sip音量增益
        api.logText("--frombca--: time is : " + Timetool.getSysTimestamp());
        return r;
    }


    @Override
    public void finishStart() {
        KeygoePoolOptimizer opt = KeygoePoolOptimizer.getInst();
        opt.start();
    }

    //*************************************KeygoeCall call*************************************************

    final AtomicBoolean fillProvidersRunning = new AtomicBoolean(false);

    //管理KeygoeCall，以callID为索引
    final Map<Integer, KeygoeCall> keygoeCallsMap = new ConcurrentHashMap<Integer, KeygoeCall>();

    //建立KeygoeCall索引
    public void regCallReg(int callID, int devIDType, String callingDevice, String calledDevice) {
        // The first registration of a callID builds the call from both parties; later
        // registrations update the device type and add both parties to the existing call.
        KeygoeCall c = keygoeCallsMap.get(callID);
        if (c == null) {                    //没有建立KeygoeCall标识，则先建立起来
            c = new KeygoeCall(callID, devIDType, callingDevice, calledDevice);
            keygoeCallsMap.put(callID, c);
        } else {                            //如果已经建立过了，则补充activeParty
            c.setDevIDType(devIDType);
            c.addActiveParty(callingDevice);
            c.addActiveParty(calledDevice);
        }
    }

    //删除KeygoeCall中的设备，没有活动设备时删除索引
    public void removeCallReg(int callID, String device) {
        KeygoeCall c = keygoeCallsMap.get(callID);
        // An unknown callID is ignored.
        if (c == null) {
            return;
        }
        c.activeDevices.remove(device);
        // The call record lives only while at least one device is still active in it.
        if (c.activeDevices.isEmpty()) {     //没有在线活动的设备了，则把这个call列表清理掉。
            keygoeCallsMap.remove(callID);
        }
    }

    //索引callid获得KeygoeCall
    public KeygoeCall getKeygoeCall(int callID) {
        return keygoeCallsMap.get(callID);
    }

    //************************************KeygoeCall call end*****************************************

    private Ret initKeygoeJava() {
        api.initKeygoePeer("log" + File.separator + "BcaKeygoe.log", callback);
        api.logText("KeygoeApiX start:" + Timetool.getSysTimestamp());
        return Ret.getSuccessRet();
    }

    @Override
    public Ret unload() {
        logout();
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

    private int acsHandle = 0;
    private int myInvokeId = 0;

    //登录服务器，如果已经登录了则直接返回成功
    public Ret login(String serverIp, int serverPort, String login, String password) {
        // When the native layer already reports a loaded stream, no new stream is opened and the
        // handle is copied from the api.
        if (api.isLoadOK()) {            //已经加载成功则不做任何操作可以
            acsHandle = api.getAcsHandle();
            return Ret.getSuccessRet();
        } else {
            Keygo_ServerID_t serverId = new Keygo_ServerID_t();
            serverId.serverIp = serverIp;
            serverId.pwd = password;
            serverId.userName = login;
            serverId.serverPort = serverPort;
            log.debug("Keygo_ServerID_t:%s", serverId);
            // 30 attempts 5000 ms apart: worst case about 150 s before failure is returned.
            return acsOpenStream_loop(serverId, 30, 5000);      //频率为恒定每5秒去尝试一次
        }
    }

    //尝试连接到服务器，有很多次尝试。尝试次数为loopTimes,间隔为interval_ms毫秒
    private Ret acsOpenStream_loop(Keygo_ServerID_t serverId, int loopTimes, int interval_ms) {
        // A one-element array serves as the out parameter through which the native call returns
        // the new handle.
        int[] handles = {0};
        for (int idx = 0; idx < loopTimes; idx++) {
            api.XMS_acsOpenStream(handles, serverId, 1, 32, 32, true, null);
            acsHandle = handles[0];
            // A positive handle means success; the ESR callback is registered and the handle is
            // stored in the JNI layer before the loaded flag is set.
            if (acsHandle > 0) {
                log.debug("acsOpenStream ok, acsHandle:%d", acsHandle);
                System.out.printf("--con--:acsOpenStream ok, acsHandle:%d\n", acsHandle);
                api.XMS_acsSetESR_bca(acsHandle);   //为acsHandle注册esr回调
                api.setAcsHandle(acsHandle);        //记录一份acsHandle到jni层
                api.setLoadOK(true);
                return Ret.getSuccessRet();
            }//打开服务失败了,等待一段时间之后再次尝试
            log.error("acsOpenStream failure, acsHandle:%d", acsHandle);
            System.out.printf("--con--:acsOpenStream failure, acsHandle:%d\n", acsHandle);
            // The sleep also follows the last failed attempt, so a full failure waits loopTimes ×
            // interval_ms.
            Toolfunc.sleep(interval_ms);
        }
        // Only the JNI copy is reset to 0 here; the acsHandle field keeps whatever the last
        // attempt returned.
        api.setAcsHandle(0);       //清除jni层记录的acsHandle
        api.setLoadOK(false);
        return Ret.getFailureRet("acsOpenStream failure");
    }

    @Override
    public void onDeviceEvent(int invokeId, int eventClass, int eventType, String text) {

    }

    //关闭与服务器的连接
    public Ret logout() {
        // Closes whatever handle is stored and reports success regardless of the native result.
        api.XMS_acsCloseStream(acsHandle, null);
        return Ret.getSuccessRet();
    }


    public int getAcsHandle() {
        return acsHandle;
    }

    @Override
    public void onCallEvent(int callID, int eventClass, int eventType, int cause, int devIDType, String callingDevice, String calledDevice, CmsConst.CallerCalled Caller, int localConnectionState) {
    }


    public String getRunInfo() {
        return String.format("acsHandle=%d", acsHandle);
    }

    //返回callback的引用句柄
    public KeygoeEventCallback getCallback() {
        return callback;
    }

    /**
     * 获取到所有的keygoe设备
     */
    public Map<DeviceID_t, KeygoeDevice> getKeygoeDevices() {
        return keygoeDevices;
    }

    /**
     * 根据devid查找keygoe设备
     */
    public KeygoeDevice findKeygoeDevice(DeviceID_t devid) {
        return keygoeDevices.get(devid);
    }

    /**
     * 获取到正在使用语音资源的所有设备集合
     */
    public Map<DeviceID_t, KeygoeDevice> getVoxServedChannels() {
        return voxServedChannels;
    }

    //********************************keygoe结构体描述******************************

    private void logCStruct() {
        StringBuilder sb = new StringBuilder("Keygoe 结构提示：");
        sb.append("\n  PlayProperty_t:").append(PlayProperty_t.getToStringDesc());
        sb.append("\n  RecordProperty_t:").append(RecordProperty_t.getToStringDesc());
        sb.append("\n  MixerControlParam_t:").append(MixerControlParam_t.getToStringDesc());
        sb.append("\n  DeviceID_t:").append(DeviceID_t.getToStringDesc());
        sb.append("\n  Dev_Head:").append(Dev_Head.getToStringDesc());
        sb.append("\n  ControlRecord_t:").append(ControlRecord_t.getToStringDesc());
        sb.append("\n  ControlPlay_t:").append(ControlPlay_t.getToStringDesc());
        sb.append("\n  CmdParamData_AnalogTrunk_t:").append(CmdParamData_AnalogTrunk_t.getToStringDesc());
        log.debug(sb.toString());
    }

    public KeygoeDevice getKeygoeDevice(String channelName) {
        if (channelName == null || channelName.isEmpty()) {
            return null;
        }
        IvrChannelRuntime chrt = ws.getChannel(channelName);
        // Resolves name → workspace channel → its device; a null or empty name or an unknown
        // channel gives null, and a channel device that is not a KeygoeDevice throws
        // ClassCastException.
        return (KeygoeDevice) (chrt == null ? null : chrt.getChDevice());
    }

    /**
     * 获取到有语音资源的fax channels
     */
    public Map<DeviceID_t, KeygoeDevice> getVoxServedFaxChannels() {
        return voxServedFaxChannels;
    }

    /**
     * 获取到待重试的试拨号通道
     */
    public Queue<DeviceID_t> getDialtoneBlockedChannels() {
        return dialtoneBlockedChannels;
    }


    @Override
    public void run() {
        //每15秒重试一次那些试拨号未能成功的通道
        IVR app = IVR.getApp();
        // Registering the thread lets the application track it; the loop stops once
        // app.isRunning() turns false.
        app.regWorkingThread("KeygoeBoard", Thread.currentThread());
        while (app.isRunning()) {
            // The deadline is taken before the retries, so the 15 s cycle includes the time the
            // retries take.
            long nextTryTime = Timetool.nowTime + 15000;
            if (app.cfg.getCfgBean().getKeygoeConfigBean().isTryDialToneEnable()) {
                // The ConcurrentLinkedQueue iterator allows removal while iterating; ids with no
                // registered device, and devices whose retry fails, stay queued for the next
                // cycle.
                for (DeviceID_t devid: dialtoneBlockedChannels) {
                    KeygoeDevice dev = keygoeDevices.get(devid);
                    if (dev != null) {
                        boolean b = dev.tryDialTone();
                        if (b) {
                            dialtoneBlockedChannels.remove(devid);
                        }
                    }
                }
            }

            // Sleeps only the rest of the cycle, at least 1 ms; e.g. retries taking 4 s leave 11 s
            // of sleep.
            int sleepTime = (int) (nextTryTime - Timetool.nowTime);
            if (sleepTime <= 0) sleepTime = 1;
            Toolfunc.sleep(sleepTime);
        }
    }

    //断开并重新连接keygoe服务器，然后重新打开所有设备
    public void reconnectKeygoe() {
        for (KeygoeDevice dev : keygoeDevices.values()) {
            // Hook states are reset before the stream closes, since no events arrive while the
            // board is offline.
            dev.setHardHookStatus(IvrConst.HookStatus.OnHook);           //重置为挂机状态
        }
        log.info("关闭keygoe.... %s", Timetool.getSysTimestamp());
        System.out.printf("--con--:关闭keygoe.... %s\n", Timetool.getSysTimestamp());

        api.XMS_acsCloseStream(acsHandle, null);        //关闭与keygoe服务器的连接
        // Fixed waits add up to 8.5 s (5 s offline, 2.5 s after reload, 1 s after reopening) on
        // top of the time loadKeygoe_a takes.
        Toolfunc.sleep(5000);                           //保持在离线状态5秒
        log.info("重新装载keygoe.... %s", Timetool.getSysTimestamp());
        System.out.printf("--con--:重新装载keygoe.... %s\n", Timetool.getSysTimestamp());
        // If the api still reports loaded, login reuses its stored handle instead of opening a new
        // stream; r is only logged at the end.
        Ret r = loadKeygoe_a();                         //重新装载keygoe
        Toolfunc.sleep(2500);                // 等待2.5秒上线
        for (KeygoeDevice dev : keygoeDevices.values()) {
            dev.openKeygoeDevice();             //执行打开设备动作
        }
        Toolfunc.sleep(1000);
        // Vox bindings are freed and line states queried only after every device has been
        // reopened, so state events arrive for opened devices.
        for (KeygoeDevice dev : keygoeDevices.values()) {
            dev.freeBindingVox();           //解绑设备与语音服务资源
            //查询线路状态
            api.XMS_ctsGetDevState(getAcsHandle(), dev.devID);
        }
        log.info("重新装载keygoe:%s. %s", r, Timetool.getSysTimestamp());
    }

    public KeygoeWatchdog getWatchdog() {
        return watchdog;
    }


    public SRDU setKeygoeSipAmp(float sipMicGain, float sipSpeakerGain) {
        // The value returned by setTempConfig becomes the mic gain field and the SRDU payload; the
        // speaker gain field is left unchanged.
        sipFixMicGain = api.setTempConfig(sipMicGain, sipSpeakerGain);
        SRDU u = SRDU.getSuccessRDU();
        u.setRetObject(sipFixMicGain);
        return u;
    }

    /**
     * 根据devID查询到KeygoeDevice
     */
    public KeygoeDevice getKeygoeDevice(DeviceID_t devid) {
        return keygoeDevices.get(devid);
    }

    /**
     * Same lookup as getKeygoeDevice, but a miss is logged with the caller's stack; null is still
     * returned.
     */
    public KeygoeDevice getKeygoeDevice_withWarn(DeviceID_t devid) {
        KeygoeDevice kdev = keygoeDevices.get(devid);
        if (kdev == null) {
            log.warn("getKeygoeDevice(%s) is null at: %s", devid, Toolfunc.getCallStack());
        }
        return kdev;
    }

    /**
     * 获取到SIP服务器适合的音量（扬声器）大小
     */
    public int getSipFixSpeakerGain() {
        return sipFixSpeakerGain;
    }

    public int getSipFixMicGain() {
        return sipFixMicGain;
    }

    public int getDeviceSize() {
        return keygoeDevices.size();
    }

    public KeygoeApiX getApi() {
        return api;
    }
}
