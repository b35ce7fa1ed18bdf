/*
 * Maps an API key such as ByAstrApi to the class name of a physical reader, creates that reader
 * through the application's class pool, and asks it to list the physical channels. The static
 * table is filled once in a LinkedHashMap, so its keys keep insertion order. Each instance keeps
 * the numbering start points it was given. getAllPhysicChannels saves the chosen key as the
 * default reader in the configuration and writes it out before it lists anything. In incremental
 * mode it first reads the current highest channel group and board ids from CMS, so that new ids
 * follow them.
 */
package com.dormelio.agent.ivr.dev;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.dev.astr.AstrPhysicReader;
import com.dormelio.agent.ivr.dev.avaya.AvayaPhysicReader;
import com.dormelio.agent.ivr.dev.keygoe.KeygoePhysicReader;
import com.dormelio.agent.ivr.dev.medou.MedouPhysicReader;
import com.dormelio.agent.ivr.dev.modem.ModemPhysicReader;
import com.dormelio.agent.ivr.dev.synway.SynwayPhysicReader;
import com.dormelio.agent.ivr.dev.tapi.TapiPhysicReader;
import com.dormelio.agent.ivr.dev.tw.TelewindPhysicReader;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class IvrPhysicDeviceReader
{
    final Log log = LogFactory.getLog();
    final String byApi;
    final int startChannelId;
    final int startExtensionNumber;
    final String startExtensionIp;
    final boolean incCheckFlag;

    /*byApi -> 物理设备读取类的类名*/
    private static final Map<String, String> knownPhysicReader = new LinkedHashMap<>();

    /**
     * Returns the key view of the static map, which keeps insertion order; nothing is copied.
     */
    public static Set<String> getKnownPhysicApis()
    {
        return knownPhysicReader.keySet();
    }

    static
    {
        knownPhysicReader.put("ByAstrApi", AstrPhysicReader.class.getName());
        knownPhysicReader.put("ByKeygoeApi", KeygoePhysicReader.class.getName());
        knownPhysicReader.put("BySynwayApi", SynwayPhysicReader.class.getName());
        knownPhysicReader.put("ByMedouApi", MedouPhysicReader.class.getName());
        knownPhysicReader.put("ByModemApi", ModemPhysicReader.class.getName());
        knownPhysicReader.put("ByTelewindApi", TelewindPhysicReader.class.getName());
        // Given as a string, not a class literal, so the name is only resolved when getNewInstance
        // is called.
        knownPhysicReader.put("ByVirtualApi", "com.dormelio.agent.ivr.dev.virtual.VirtualPhysicReader");
        knownPhysicReader.put("ByTAPI", TapiPhysicReader.class.getName());
        knownPhysicReader.put("ByAvayaApi", AvayaPhysicReader.class.getName());
    }

    Object privateInfoBean = null;

    public IvrPhysicDeviceReader(String byApi, Object privateInfoBean, int startChannelId, int startExtensionNumber, String startExtensionIp, boolean incCheckFlag)
    {
        this.byApi = byApi;
        this.privateInfoBean = privateInfoBean;
        this.startChannelId = startChannelId;
        this.startExtensionNumber = startExtensionNumber;
        this.startExtensionIp = startExtensionIp;
        this.incCheckFlag = incCheckFlag;
    }

    public static I_PhysicReader getI_PhysicReader(String byApi)
    {
        // Public form that throws away the error text gathered while creating the reader.
        return getI_PhysicReader(byApi, new StringBuffer());
    }

    private static I_PhysicReader getI_PhysicReader(String byApi, StringBuffer errInfo)
    {
        // An unknown key returns null at once, without calling the class pool.
        String className = knownPhysicReader.get(byApi);
        if (className == null)
            return null;

        IVR app = IVR.getApp();
        Object physicReader = app.classPool.getNewInstance(className,errInfo);
        if (physicReader==null)
            return null;
        // The cast throws ClassCastException if the created object does not implement
        // I_PhysicReader.
        return (I_PhysicReader)physicReader;
    }

    public SRDU getAllPhysicChannels()
    {
        StringBuffer errInfo = new StringBuffer();
        I_PhysicReader physicReader = getI_PhysicReader(byApi, errInfo);
        if (physicReader==null)
            return SRDU.getFailureRDU(knownPhysicReader.containsKey(byApi) ? "failed to create reader for "+byApi+": "+errInfo : "unknown byApi:"+byApi);
        IVR app = IVR.getApp();
        // The default reader is saved and written before the channels are read, so it stays saved
        // even if listing fails later.
        app.cfg.getCfgBean().setDefaultPhysicReader(byApi);
        app.cfg.writeFile();
        // Without incremental mode, channel group and board numbering both start at 1.
        int startChGrpId=1,startBoardId=1;
        if (incCheckFlag)
        {
            /*增量模式: 从CMS上已有的最大ID之后继续编号*/
            Map<String,Integer> maxIds = app.checkCmsApiReady().getIvrResMaxIds(new Ret());
            if (maxIds == null)
                return SRDU.getFailureRDU("failed to read max resource ids from CMS");
            if (maxIds != null){
                // The key is "chGrps." plus this host's K1 value; if the highest stored group id
                // is 5, new groups start at 6.
                startChGrpId = maxIds.get("chGrps."+app.ws.getMyIvrHostRt().getK1())+1;
                startBoardId = maxIds.get("ivrBoards")+1;
                Wftool.messageDialog(true, maxIds.toString());
            }
        }
        // init has to run first, because it passes in the start ids that the following listing
        // uses.
        physicReader.init(privateInfoBean, startChannelId, startExtensionNumber, startExtensionIp, startChGrpId,startBoardId);
        return physicReader.getAllPhysicChannels();
    }
}
