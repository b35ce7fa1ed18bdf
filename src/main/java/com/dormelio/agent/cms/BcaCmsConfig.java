/*
 * Gathers the agent's settings from one XML file into a single shared bean. getConfig builds the
 * lone instance and loads it. loadConfigEx reads each section in turn: each private load method
 * copies keys into public fields of the bean, converting second values to milliseconds where
 * needed. After reading, the remark and note properties are set and the file is written, so both
 * the settings and those hints end up in it. Callers reach the values through getCfgBean, which
 * hands out the same bean that each load fills in place.
 */
package com.dormelio.agent.cms;

import com.dormelio.agent.cms.acdnt.CtiOrgStandard;
import com.dormelio.agent.cms.cdr.BcaStandardCDRSaver;
import com.dormelio.agent.cms.cdr.plugin.BcaCDRSaver2;
import com.dormelio.agent.cms.plugin.InvestCallRecordPolicy;
import com.dormelio.agent.cms.plugin.SimpleCallRecordPolicy;
import com.dormelio.agent.fmt.tiff.TiffPrinter_Client;
import com.dormelio.agent.fmt.tiff.TiffPrinter_Dummy;
import com.dormelio.agent.fmt.tiff.dj.TiffPrinter_Donjin;
import com.dormelio.guix.console.ivr.softtel.sip.BcaBridgePhone_onPstnAA;
import com.dormelio.guix.console.ivr.softtel.sip.BcaBridgePhone_onPstnAdv;
import com.dormelio.guix.console.ivr.softtel.sip.BcaSipPhone_onSipPhoneAA;
import com.dormelio.guix.console.ivr.softtel.sip.BcaSipPhone_onSipPhoneAdv;
import com.dormelio.pub.cfg.BcaXmlConfiguration;
import com.dormelio.pub.tools.Toolfunc;

import org.apache.commons.configuration.ConfigurationException;

/**
 * Settings from bca-cms-config.xml. Every key is read with a default into one BcaCmsConfigBean,
 * and the file is written back after loading.
 */
public class BcaCmsConfig extends BcaXmlConfiguration {

    public final static String cmsJnidName="bcacms";

    /**
     * Created once with the config object and filled in place by every load, so anyone holding
     * getCfgBean's result sees later changes. A failed load may leave it with a mix of newly read
     * and older section values.
     */
    private final BcaCmsConfigBean cfgBean=new BcaCmsConfigBean();

    /**
     * Set only by getConfig; nothing in this class clears it.
     */
    private static BcaCmsConfig inst;

    /**
     * Private so instances come only from getConfig; the superclass receives the file name and may
     * throw ConfigurationException.
     */
    private BcaCmsConfig() throws ConfigurationException {
      super("bca-cms-config.xml");
    }

    /**
     * Created and loaded on the first call; later calls return the same instance.
     */
    public static BcaCmsConfig  getConfig(){
        if(inst==null)
            try {
                // If the constructor throws, inst stays null, the catch skips the write, and
                // getConfig returns null; the next call tries again. If loadConfig throws instead,
                // the instance is kept and returned after a basic write.
                inst=new BcaCmsConfig();
                inst.loadConfig();
            } catch (ConfigurationException ex) {              
                log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
                if(inst!=null)
                    inst.writeInitialConfig();
            }
        return inst;
    }



    /**
     * Loads every section, sets the remark properties, then writes the file. On any exception it
     * logs, writes only the basic settings and returns false.
     */
    protected boolean loadConfigEx() {
        try {
            loadBasicSettings();
            loadAcdSettings();
            loadSoftTelSettings();
            loadRecordPolicies();
            loadAcdSettings();
            loadFlowNames();
            loadDebugSettings();
            loadFaxSettings();

            loadSipSettings();

            // Remarks and the Sip.note set by loadSipSettings are only properties until writeFile
            // runs, so both must be set before it to reach the saved file.
            writeRemarks();

            writeFile(); 

            return true;
        } catch (Exception ex) {
           log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
           // Sections read before the exception keep their new values in the bean; only the basic
           // section is read again before the write.
           writeInitialConfig();
           return false;
        }
    }

    /**
     * Writes the file after loading basic settings only; no other section is read here.
     */
    public void writeInitialConfig(){
        // Also called from getConfig when loading throws a ConfigurationException, and from
        // loadConfigEx on any other exception.
        loadBasicSettings();
        writeFile();
    }

    private void loadBasicSettings(){
        cfgBean.ctiOrgClassName=getString("BasicSettings.CtiOrgClassName", CtiOrgStandard.class.getName());
        cfgBean.callOutFlowName=getString("BasicSettings.CallOutFlowName", "org.bca.ivr.CallOut");
        cfgBean.callInFlowName=getString("BasicSettings.CallInFlowName", "org.bca.ivr.CallIn");

        cfgBean.answerStartNode=getString("BasicSettings.AnswerStartNode","startAnswer");
        cfgBean.calloutStartNode=getString("BasicSettings.CalloutStartNode","startCallout");
        cfgBean.loginStartNode=getString("BasicSettings.LoginStartNode","startLogin");
        cfgBean.logoffStartNode=getString("BasicSettings.LogoffStartNode","startLogoff");
        cfgBean.monitorStartNode=getString("BasicSettings.MonitorStartNode","startMonitor");
        cfgBean.monitorStopNode=getString("BasicSettings.MonitorStopNode","stopMonitor");
        cfgBean.msgRespStartNode=getString("BasicSettings.MsgRespStartNode","startMsgResp");

        // Defaults to true, unlike the other flags read in this method.
        cfgBean.onlyMonitorCanListen=getBoolean("BasicSettings.onlyMonitorCanListen",true);
        cfgBean.isHibernateSqlLogEnabled=getBoolean("BasicSettings.isHibernateSqlLogEnabled",false);
        cfgBean.cdrSaver=getString("BasicSettings.cdrSaver", BcaCDRSaver2.class.getName());

        cfgBean.logResourceDetailEnable=getBoolean("BasicSettings.logResourceDetailEnable",false);

        // Stored as raw text; with no entry the default is a single wildcard pattern over the
        // 192.168 range.
        cfgBean.innerNetIpPatterns=getString("net.innerNetIpPatterns","192.168.*.*");
        String ipMapList=getString("net.ipMapList","inner_ip-extern_ip");
        // The net.ipMapList string is handed to the bean for parsing; its format is defined there.
        cfgBean.parseIpMapList(ipMapList);

        // Empty by default.
        cfgBean.cdrRemoveLeadings=getString("cdr.cdrRemoveLeadings","");
    }

    //----- 软话机相关配置

    private void loadSoftTelSettings() {
        cfgBean.hidePhoneEnable=getBoolean("SoftTelSettings.hidePhoneEnable", false);
        cfgBean.checkSoftTelHeartEnable=getBoolean("SoftTelSettings.checkHeartEnable", true);
        cfgBean.multiPhoneBindingEnable=getBoolean("SoftTelSettings.multiPhoneBindingEnable", false);
        cfgBean.multiSipChannelBindingEnable=getBoolean("SoftTelSettings.multiSipChannelBindingEnable", false);

        float minCallIntervalSec=getFloat("SoftTelSettings.minCallInterval",2.5f);
        // Seconds are converted to whole milliseconds and truncated: 2.5 gives 2500, 0.0015 gives
        // 1.
        cfgBean.minCallInterval_ms=(int)(minCallIntervalSec*1000.0f);

        // Both intervals are stored as read, without the millisecond conversion applied to the
        // float settings around them.
        cfgBean.pullChannelStateInterval=getInt("SoftTelSettings.pullChannelStateInterval",60);
        cfgBean.pullAUserStateInterval=getInt("SoftTelSettings.pullAUserStateInterval", 5);

        // Defaults to 0.
        cfgBean.loginTimeLen_warning=getInt("SoftTelSettings.loginTimeLen_warning", 0);

        float sleepLenAtLoginAgainSec=getFloat("SoftTelSettings.sleepLenAtLoginAgain", 2.5f);
        // Same conversion as minCallInterval: the default 2.5 s becomes 2500 ms.
        cfgBean.sleepLenAtLoginAgain=(int)(sleepLenAtLoginAgainSec*1000.0f);
        
        cfgBean.acdQueueSizeNotifyEnable=getBoolean("SoftTelSettings.acdQueueSizeNotifyEnable",false);
        cfgBean.uniCallPerAgentEnable=getBoolean("SoftTelSettings.uniCallPerAgentEnable",false);
    }

    
   
    private void loadRecordPolicies(){
        // Read from the BasicSettings section even though it belongs to the record policy; with no
        // entry the simple policy class is named.
        cfgBean.recordPolicyClass=getString("BasicSettings.recordPolicyClass", SimpleCallRecordPolicy.class.getName() );

        // Stored under the full dotted key, so policies must look up "RecordPolicy.rootDir" and
        // "RecordPolicy.fileExt".
        loadRecordParameters("RecordPolicy.rootDir", "E:\\VOICE_FILE\\");
        loadRecordParameters("RecordPolicy.fileExt", ".wav");
    }

    private void loadRecordParameters(String key, String defaultValue){
        // The configured value wins; the default is used only when the key is absent.
        String val= super.getString(key, defaultValue);
        // Each load puts the two entries again under the same keys.
        cfgBean.getRecordPolicyParameters().put(key,val);
    }

    protected void prepareSave() {
    }

    /**
     * Returns the shared bean itself, not a snapshot, so its fields can change if the config is
     * loaded again.
     */
    public BcaCmsConfigBean getCfgBean() {
        return cfgBean;
    }
    

    private void loadAcdSettings() {
        cfgBean.acdQueueRate=getFloat("ACD.acdQueueRate",1.0f);
        cfgBean.defaultAgentWelcome=getString("ACD.DefaultAgentWelcome", "Voice(Hello.wav)Code(${acdLoginId})Voice(AgentServ.wav)" );
        cfgBean.keepOnlyDigit_atWelcome=getBoolean("ACD.keepOnlyDigit_atWelcome", false);
        // Stored as read; unlike defaultQueueLen it is not scaled by 1000.
        cfgBean.defaultPostProcessLen=getInt("ACD.defaultPostProcessLen", 30);
        cfgBean.postProcessAll=getBoolean("ACD.postProcessAll", false);
        cfgBean.acdGroupSleepLen=getInt("ACD.acdGroupSleepLen",100);
        // Configured in seconds and stored in ms: 90 becomes 90000. Values above 2147483 s
        // overflow int.
        cfgBean.defaultQueueLen_ms=getInt("ACD.defaultQueueLen",90)*1000;

        cfgBean.defaultCallingNum_onPstnBinding=getString("ACD.defaultCallingNum_onPstnBinding", "5550100");
    }

    /**
     * Only for people editing the file: it lists known class names and is not read back into the
     * bean.
     */
    private void writeRemarks(){
        // Built fresh on each load and set under Remarks, replacing whatever the file held there.
        StringBuffer sb=new StringBuffer();
        sb.append("Known CDR saver:").append(BcaCDRSaver2.class.getName()).append(" ").append( BcaStandardCDRSaver.class.getName()).append("\n");
        sb.append("Known Acd org:").append(CtiOrgStandard.class.getName()).append(" com.bonc.tss.cti.TSSAcdOrg\n");

        sb.append("Known CallRecordPolicy:").append(InvestCallRecordPolicy.class.getName()).append(" ").append(SimpleCallRecordPolicy.class.getName()).append('\n');

        setProperty("Remarks", sb.toString() );
    }

    private void loadFlowNames() {
         cfgBean.confInviteFlowName=getString("FlowNames.confInviteFlowName", "org.bca.ivr.iconfInvite");
         cfgBean.callAndPlayFlowName=getString("FlowNames.callAndPlayFlowName", "org.bca.ivr.sub.CallAndPlay");

         // Uses the CSTA section prefix although it is read alongside the flow names.
         cfgBean.freeIvrRouName=getString("CSTA.freeIvrRouName", "FreeIVR");
    }

    private void loadDebugSettings() {
        cfgBean.debugSwitch_ssac_service=getBoolean("Debug.debugSwitch_ssac_service", false);
    }

    private void loadFaxSettings() {
        // Stores a class name, not an instance; with no entry the dummy TIFF printer class is
        // named.
        cfgBean.faxFmtConverter_cls=getString("Fax.FmtConverter", TiffPrinter_Dummy.class.getName() );

        // This text is passed only as the default for Fax.note, whereas loadSipSettings sets
        // Sip.note outright.
        StringBuffer mnyNote=new StringBuffer();
        mnyNote.append("known fax formatter: ");
        mnyNote.append( TiffPrinter_Dummy.class.getName() ).append(' ');
        mnyNote.append( TiffPrinter_Client.class.getName() ).append(' ');
        mnyNote.append( TiffPrinter_Donjin.class.getName() );
        // The value is not stored in the bean.
        getString("Fax.note", mnyNote.toString() );
    }

    private void loadSipSettings() {
        cfgBean.rou_4_sipPhoneAA=getString("Sip.rou_4_sipPhoneAA","sipAA");
        cfgBean.pureSoftChangeMode=getBoolean("Sip.pureSoftChangeMode", false);
        // The defaults pair the Adv SIP bridge with the AA PSTN bridge; the note built below names
        // both choices for each.
        cfgBean.sipBridgeClass=getString("Sip.sipBridgeClass", BcaSipPhone_onSipPhoneAdv.class.getName());
        cfgBean.sipCallingNum=getString("Sip.sipCallingNum", "8000");

        cfgBean.pstnBridgeClass=getString("Sip.pstnBridgeClass", BcaBridgePhone_onPstnAA.class.getName());
        cfgBean.pstnCallingNum=getString("Sip.pstnCallingNum", "55501001");

        String mnyNote=String.format("known sipBridgeClass:%s %s  known pstnBridgeClass: %s %s",
                 BcaSipPhone_onSipPhoneAA.class.getName(), BcaSipPhone_onSipPhoneAdv.class.getName() ,
                 BcaBridgePhone_onPstnAA.class.getName(), BcaBridgePhone_onPstnAdv.class.getName() );
        // Rewritten on every load, so edits to Sip.note do not last.
        this.setProperty("Sip.note", mnyNote );

        // Logs the value through the bean's getter, showing what was actually stored.
        log.debug("cfg:rou_4_sipPhoneAA=<%s>",  cfgBean.getRou_4_sipPhoneAA() );
    }
}
