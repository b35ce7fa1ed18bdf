/*
 * Represents the TAPI connection as one board. The constructor publishes it as the static instance
 * and links it into the socket API singleton; load connects once and reads the device list, and
 * unload tears the link down. In between, the board keeps three lookups: extension number to
 * device index from the device list, extension number to registered TapiDevice, and call id to
 * TapiCall with its still-active devices. A call entry lives from its first regCallReg until
 * removeCallReg removes its last device.
 */
package com.dormelio.agent.ivr.dev.tapi;

import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.cfg.IvrConfigBean;
import com.dormelio.agent.ivr.dev.AbstractIvrBoard;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.PropertyTool;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/** TapiBoard 是指一块主板. */
public class TapiBoard extends AbstractIvrBoard {

    private static TapiBoard inst = null;

    public static TapiBoard getInst() {
        return inst;
    }

    public TapiBoard() {
        super();
        // Each construction replaces the static instance, so getInst returns the most recently
        // built board, or null before any exists.
        inst = this;

        // 全局的对象，与特定的board 无关.
        configBean = IvrConfig.getConfig().getCfgBean();
        api = BcaTapiApi_bySock.getInst();
        // Back-reference that lets the socket API reach this board.
        BcaTapiApi_bySock.getInst().tapiBoard = this;
        
    }

    /**
     * True only after initTapi succeeds. load returns early while it is set, and unload clears it,
     * so load can run again after unload.
     */
    final AtomicBoolean cstaLinkReady = new AtomicBoolean(false);

    /**
     * 整个TapiBoard下，只有一个api对象.
     */
    final I_TapiSock api; //

    private final Map<String, TapiDevice> tapiChannelByNumber = new ConcurrentHashMap<String, TapiDevice>();

    /**
     * <pre>
     * 填充由如下取得:
     * sDeviceList = api.getDeviceList();
     *  1,1001;2,1002;3,1003;
     * 其中， 1,1001
     *         |   |
     *      jniDevIdx   Extension
     * </pre>
     */
    final Map<String, Integer> jniIdxByTelnum = new HashMap<String, Integer>(); // 用于判断当前号码是否属于本Board, 并取得编号.

    final IvrConfigBean configBean;

    @Override
    public synchronized Ret load() {

        if (cstaLinkReady.get() == true){
            return Ret.getSuccessRet(); // 已经装载过了.
        }

        this.installedChannels = 10000;

        Ret r = initTapi();
        if (r.isRetSuccess() == false) {
            return r;
        }
        // r is successful at this point, so this always sets the flag to true.
        this.cstaLinkReady.set(r.isRetSuccess());

        return r;
    }

    /**
     * 环境是否已经准备好了。
     */
    public boolean isCstaLinkReady() {
        return cstaLinkReady.get();
    }


    final AtomicBoolean fillProvidersRunning = new AtomicBoolean(false);
    final Map<Integer, TapiCall> avayaCallsMap = new ConcurrentHashMap<Integer, TapiCall>();

    // 根据callID存放Call活动状态

    public void regCallReg(int callID, int devIDType, String callingDevice,String calledDevice)
    {
        // A new id creates the entry with both devices; a known id updates the type and adds the
        // parties. For example, registering 1001 to 1002 and then the same id with 1002 to 1003
        // leaves {1001, 1002, 1003}.
        TapiCall c = avayaCallsMap.get(callID);
        if (c == null) {
            c = new TapiCall(callID,devIDType,callingDevice,calledDevice);
            avayaCallsMap.put(callID, c);
        } else {
            c.setDevIDType(devIDType);
            c.addActiveParty(callingDevice);
            c.addActiveParty(calledDevice);
        }
    }

    public void removeCallReg(int callID,String device)
    {
        // Unknown ids are ignored; the entry is dropped only when its last active device is
        // removed.
        TapiCall c = avayaCallsMap.get(callID);
        if (c == null) {
            return ;
        } else {
            c.activeDevices.remove(device);
            if(c.activeDevices.isEmpty())   //到最后电话结束后，该call已经不存在.
               avayaCallsMap.remove(callID);
        }
    }

    public TapiCall getTapiCall(int callID){

        return avayaCallsMap.get(callID);
    }
    
    private Ret initTapi() {
        /*
         * 从devicelist中解出分机号,再作为唯一键放入相关map中.
         */
        jniIdxByTelnum.clear();

        api.open();
        String devList = api.getDeviceList();
        log.info("tapi devlist:<%s>", devList);

        // Text such as 1,1001;2,1002 becomes key/value pairs, which are stored inverted as
        // extension to index. A repeated extension keeps whichever pair is iterated last.
        Properties p = PropertyTool.loadFrom_sepaText(devList);

        for (Map.Entry e : p.entrySet()) {
            int idx = Numtool.parseInt(e.getKey(), 0);
            String telnum = (String) e.getValue();
            jniIdxByTelnum.put(telnum, idx);
        }
        log.debug("jniIdxByTelnum:%s", jniIdxByTelnum);

        // The event daemon starts only after the lookup is filled.
        api.startSockDaemon(); // 启动事件处理模块.

        return Ret.getSuccessRet();
    }

    @Override
    public Ret unload() {
        logout();
        api.shutdownService();
        api.close();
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

    private int acsHandle = 0;
    private int myInvokeId = 0;

    

    // stop and release all resource
    public Ret logout() {


        
        api.close();

        return Ret.getSuccessRet();
    }

    
    final ReentrantLock acsHandleLock = new ReentrantLock();

    public int getAcsHandle() {
        try {
            // The handle is read under acsHandleLock.
            acsHandleLock.lock();
            return acsHandle;
        } finally {
            acsHandleLock.unlock();
        }
    }


    public void regTapiDevice(TapiDevice dev) {
        // Keyed by extension, so registering a second device with the same number replaces the
        // first.
        tapiChannelByNumber.put(dev.getExtNumber(), dev);
        
    }

    public Map<String, TapiDevice> getTapiChannelByNumber() {
        // Returns the live map itself, so callers see later registrations.
        return tapiChannelByNumber;
    }

   
    public I_TapiSock getApi() {
        return api;
    }

    public TapiDevice getTapiChannel(String extNumber){
        return tapiChannelByNumber.get(extNumber);
    }
}
