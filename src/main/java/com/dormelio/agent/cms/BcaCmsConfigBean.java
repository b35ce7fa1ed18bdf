/*
 * Holds the settings read by the cms modules as protected fields with built-in defaults, mostly
 * exposed through getters. Only acdQueueSizeNotifyEnable and pureSoftChangeMode have setters here,
 * so any other value can only be changed by subclasses or same-package code writing the protected
 * fields. parseIpMapList is the one method that adds data to the bean: it merges separator text
 * into ipMapList. toString prints every field for logging, and the class is Serializable with a
 * fixed serialVersionUID.
 */
package com.dormelio.agent.cms;

import com.dormelio.guix.console.ivr.softtel.sip.BcaBridgePhone_onPstnAA;
import com.dormelio.guix.console.ivr.softtel.sip.BcaSipPhone_onSipPhoneAdv;
import com.dormelio.pub.tools.PropertyTool;

import java.io.Serializable;
import java.util.Properties;

/** configuration/property settings used by the modules inside cms */
public class BcaCmsConfigBean implements Serializable {
    /**
     * A fixed serialVersionUID lets Java serialization read instances written by other builds, as
     * long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 20090527L;

    /**
     * Static accessor for the same constant; it gives no per-instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    protected int sleepLen = 100;
    protected String ctiOrgClassName;
    /**
     * Float rate defaulting to 1; nothing in this class reads it.
     */
    protected float acdQueueRate = 1f;

    protected String callOutFlowName;
    protected String callInFlowName;
    protected String answerStartNode;
    protected String calloutStartNode;
    protected String loginStartNode;
    protected String logoffStartNode;
    protected String monitorStartNode;
    protected String monitorStopNode;
    protected String msgRespStartNode;
    protected String recordPolicyClass;
    /**
     * Final, so the reference never changes and only its contents do; getRecordPolicyParameters
     * hands out this same object, so callers' puts are visible in the bean.
     */
    protected final Properties recordPolicyParameters = new Properties();
    protected boolean isHibernateSqlLogEnabled;
    protected boolean checkSoftTelHeartEnable = true;

    protected int acdGroupSleepLen = 100;
    /**
     * 90 * 1000 = 90000, which is 90 seconds if the _ms suffix is taken as milliseconds.
     */
    protected int defaultQueueLen_ms = 90 * 1000;

    /**
     * An empty string by default, not null, so callers can test it with isEmpty without a null
     * check.
     */
    protected String cdrSaver = "";
    protected boolean logResourceDetailEnable = false;
    /**
     * Default welcome script made of Voice(...) and Code(...) segments; the ${acdLoginId}
     * placeholder is stored unexpanded and is not substituted anywhere in this class.
     */
    protected String defaultAgentWelcome = "Voice(Hello.wav)Code(${acdLoginId})Voice(AgentServ.wav)";
    protected boolean keepOnlyDigit_atWelcome=false;
    protected int defaultPostProcessLen = 30;
    protected boolean onlyMonitorCanListen = true;
    protected boolean postProcessAll = false;
    protected String confInviteFlowName = "org.bca.ivr.iconfInvite";
    protected String callAndPlayFlowName = "org.bca.ivr.sub.CallAndPlay";
    protected String freeIvrRouName = "FreeIVR";
    protected boolean debugSwitch_ssac_service = false;

    protected String faxFmtConverter_cls = "";
    protected String rou_4_sipPhoneAA = "sipAA";
    protected boolean multiPhoneBindingEnable = false;
    protected boolean multiSipChannelBindingEnable = false;

    /**
     * A single pattern ending in a wildcard; this class only stores the text and does no matching.
     */
    protected String innerNetIpPatterns = "192.168*";

    /**
     * Not final, unlike recordPolicyParameters, but it has no setter; it is filled only through
     * parseIpMapList or direct field access.
     */
    protected Properties ipMapList = new Properties();
    public String getCallOutFlowName() {
        return callOutFlowName;
    }

    public String getCallInFlowName() {
        return callInFlowName;
    }

    public String getAnswerStartNode() {
        return answerStartNode;
    }

    public String getMonitorStartNode() {
        return monitorStartNode;
    }

    public String getCalloutStartNode() {
        return calloutStartNode;
    }

    public String getLoginStartNode() {
        return loginStartNode;
    }

    public String getMsgRespStartNode() {
        return msgRespStartNode;
    }

    public boolean isIsHibernateSqlLogEnabled() {
        return isHibernateSqlLogEnabled;
    }

    public String getRecordPolicyClass() {
        return recordPolicyClass;
    }

    public String getMonitorStopNode() {
        return monitorStopNode;
    }

    public String getCtiOrgClassName() {
        return ctiOrgClassName;
    }

    public String getLogoffStartNode() {
        return logoffStartNode;
    }

    public boolean isCheckSoftTelHeartEnable() {
        return checkSoftTelHeartEnable;
    }

    public String getCdrSaver() {
        return cdrSaver;
    }

    public boolean isLogResourceDetailEnable() {
        return logResourceDetailEnable;
    }

    /**
     * Returns the live Properties object, not a copy.
     */
    public Properties getRecordPolicyParameters() {
        return recordPolicyParameters;
    }

    public String getDefaultAgentWelcome() {
        return defaultAgentWelcome;
    }

    public int getAcdGroupSleepLen() {
        return acdGroupSleepLen;
    }

    public int getDefaultPostProcessLen() {
        return defaultPostProcessLen;
    }

    public boolean isOnlyMonitorCanListen() {
        return onlyMonitorCanListen;
    }


    public String getConfInviteFlowName() {
        return confInviteFlowName;
    }

    public String getCallAndPlayFlowName() {
        return callAndPlayFlowName;
    }

    public String getFreeIvrRouName() {
        return freeIvrRouName;
    }

    public boolean isDebugSwitch_ssac_service() {
        return debugSwitch_ssac_service;
    }

    public float getAcdQueueRate() {
        return acdQueueRate;
    }

    public String getFaxFmtConverter_cls() {
        return faxFmtConverter_cls;
    }

    public boolean isKeepOnlyDigit_atWelcome() {
        return keepOnlyDigit_atWelcome;
    }

    public String getRou_4_sipPhoneAA() {
        return rou_4_sipPhoneAA;
    }

    public boolean isMultiPhoneBindingEnable() {
        return multiPhoneBindingEnable;
    }

    /**
     * Returns the live map, so entries added by callers or by parseIpMapList are visible through
     * every later call.
     */
    public Properties getIpMapList() {
        return ipMapList;
    }

    public String getInnerNetIpPatterns() {
        return innerNetIpPatterns;
    }

    public boolean isMultiSipChannelBindingEnable() {
        return multiSipChannelBindingEnable;
    }

    protected String cdrRemoveLeadings = "";
    public String getCdrRemoveLeadings() {
        return cdrRemoveLeadings;
    }

    /** parses "key-value;key-value" text into the ip map */
    public void parseIpMapList(String ipMapList_s){
        // The text is split using ";" as the separator between entries and "-" as the separator
        // inside each entry, as the two arguments passed here specify.
        Properties p = PropertyTool.loadFrom_sepaText(ipMapList_s , ";", "-");
        // putAll merges into the existing map: keys already present are overwritten, and keys
        // missing from the text are kept. Repeated calls therefore accumulate entries.
        getIpMapList().putAll(p);
        // The format string has no %n, so this stdout message is not followed by a newline and the
        // next output continues on the same line.
        System.out.printf("--con--:parseIpMapList(%s)to:(%s)", ipMapList_s, getIpMapList());
    }

    public boolean isPostProcessAll() {
        return postProcessAll;
    }

    public int getDefaultQueueLen_ms() {
        return defaultQueueLen_ms;
    }

    /**
     * 2500 ms is 2.5 seconds.
     */
    protected int minCallInterval_ms = 2500;
    public int getMinCallInterval_ms(){
        return minCallInterval_ms;
    }

    protected String defaultCallingNum_onPstnBinding = "5550100";
    public String getDefaultCallingNum_onPstnBinding() {
        return defaultCallingNum_onPstnBinding;
    }

    protected boolean hidePhoneEnable = false;

    public boolean isHidePhoneEnable() {
        return hidePhoneEnable;
    }

    /**
     * The defaults are 60 here and 5 for pullAUserStateInterval below; no unit is stated in this
     * class.
     */
    protected int pullChannelStateInterval = 60;
    public int getPullChannelStateInterval() {
        return pullChannelStateInterval;
    }

    protected int pullAUserStateInterval = 5;
    public int getPullAUserStateInterval(){
        return pullAUserStateInterval;
    }

    /**
     * Defaults to 0; this class gives no meaning to that value.
     */
    protected int loginTimeLen_warning = 0;
    public int getLoginTimeLen_warning(){
        return loginTimeLen_warning;
    }

    /**
     * Defaults to 3000; the name carries no unit suffix.
     */
    protected int sleepLenAtLoginAgain = 3000;
    public int getSleepLenAtLoginAgain(){
        return sleepLenAtLoginAgain;
    }

    protected boolean acdQueueSizeNotifyEnable = false;
    public boolean isAcdQueueSizeNotifyEnable() {
        return acdQueueSizeNotifyEnable;
    }

    /**
     * One of the two setters in the class, so this flag can be switched at runtime through the
     * public API.
     */
    public void setAcdQueueSizeNotifyEnable(boolean acdQueueSizeNotifyEnable) {
        this.acdQueueSizeNotifyEnable = acdQueueSizeNotifyEnable;
    }

    protected boolean pureSoftChangeMode = false;
    public boolean isPureSoftChangeMode() {
        return pureSoftChangeMode;
    }

    public void setPureSoftChangeMode(boolean pureSoftChangeMode) {
        this.pureSoftChangeMode = pureSoftChangeMode;
    }

    /**
     * The default is built with Class.getName(), so it holds the fully qualified name and follows
     * the class if it is renamed or moved; pstnBridgeClass below works the same way.
     */
    protected String sipBridgeClass = BcaSipPhone_onSipPhoneAdv.class.getName();
    public String getSipBridgeClass() {
        return sipBridgeClass;
    }

    public int getSleepLen() {
        return sleepLen;
    }

    protected String sipCallingNum = "8000";
    public String getSipCallingNum(){
        return sipCallingNum;
    }

    protected String pstnBridgeClass = BcaBridgePhone_onPstnAA.class.getName();
    public String getPstnBridgeClass() {
        return pstnBridgeClass;
    }

    protected String pstnCallingNum="55500000";
    public String getPstnCallingNum(){
        return pstnCallingNum;
    }

    protected boolean uniCallPerAgentEnable = false;
    public boolean isUniCallPerAgentEnable() {
        return uniCallPerAgentEnable;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as "null", and the two Properties fields print
        // through their own toString.
        return "BcaCmsConfigBean{" +
                "sleepLen=" + sleepLen +
                ", ctiOrgClassName=" + ctiOrgClassName +
                ", acdQueueRate=" + acdQueueRate +
                ", callOutFlowName=" + callOutFlowName +
                ", callInFlowName=" + callInFlowName +
                ", answerStartNode=" + answerStartNode +
                ", calloutStartNode=" + calloutStartNode +
                ", loginStartNode=" + loginStartNode +
                ", logoffStartNode=" + logoffStartNode +
                ", monitorStartNode=" + monitorStartNode +
                ", monitorStopNode=" + monitorStopNode +
                ", msgRespStartNode=" + msgRespStartNode +
                ", recordPolicyClass=" + recordPolicyClass +
                ", recordPolicyParameters=" + recordPolicyParameters +
                ", isHibernateSqlLogEnabled=" + isHibernateSqlLogEnabled +
                ", checkSoftTelHeartEnable=" + checkSoftTelHeartEnable +
                ", acdGroupSleepLen=" + acdGroupSleepLen +
                ", defaultQueueLen_ms=" + defaultQueueLen_ms +
                ", cdrSaver=" + cdrSaver +
                ", logResourceDetailEnable=" + logResourceDetailEnable +
                ", defaultAgentWelcome=" + defaultAgentWelcome +
                ", keepOnlyDigit_atWelcome=" + keepOnlyDigit_atWelcome +
                ", defaultPostProcessLen=" + defaultPostProcessLen +
                ", onlyMonitorCanListen=" + onlyMonitorCanListen +
                ", postProcessAll=" + postProcessAll +
                ", confInviteFlowName=" + confInviteFlowName +
                ", callAndPlayFlowName=" + callAndPlayFlowName +
                ", freeIvrRouName=" + freeIvrRouName +
                ", debugSwitch_ssac_service=" + debugSwitch_ssac_service +
                ", faxFmtConverter_cls=" + faxFmtConverter_cls +
                ", rou_4_sipPhoneAA=" + rou_4_sipPhoneAA +
                ", multiPhoneBindingEnable=" + multiPhoneBindingEnable +
                ", multiSipChannelBindingEnable=" + multiSipChannelBindingEnable +
                ", innerNetIpPatterns=" + innerNetIpPatterns +
                ", ipMapList=" + ipMapList +
                ", cdrRemoveLeadings=" + cdrRemoveLeadings +
                ", minCallInterval_ms=" + minCallInterval_ms +
                ", defaultCallingNum_onPstnBinding=" + defaultCallingNum_onPstnBinding +
                ", hidePhoneEnable=" + hidePhoneEnable +
                ", pullChannelStateInterval=" + pullChannelStateInterval +
                ", pullAUserStateInterval=" + pullAUserStateInterval +
                ", loginTimeLen_warning=" + loginTimeLen_warning +
                ", sleepLenAtLoginAgain=" + sleepLenAtLoginAgain +
                ", acdQueueSizeNotifyEnable=" + acdQueueSizeNotifyEnable +
                ", uniCallPerAgentEnable=" + uniCallPerAgentEnable +
                ", pureSoftChangeMode=" + pureSoftChangeMode +
                ", sipBridgeClass=" + sipBridgeClass +
                ", sipCallingNum=" + sipCallingNum +
                ", pstnBridgeClass=" + pstnBridgeClass +
                ", pstnCallingNum=" + pstnCallingNum +
                '}';
    }
}
