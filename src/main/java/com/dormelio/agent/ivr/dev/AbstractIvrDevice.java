/*
 * Base class for the device behind one IVR channel. For optional features such as SIP
 * registration, tone analysis, spying, echo suppression, phone-number probing and billing
 * accounts, it returns failure, "unsupported", false, 0 or -1. Reset, transfer, refuse and
 * hangup-at-open all go through hangup, which a concrete subclass must provide together with
 * resetDevice_aux and startRecordFile_ondev. startRecordFile saves its settings in
 * recordBean_onSession before the subclass starts recording. This lets restoreLastRecording
 * restart the same file in append mode until clearRecSession drops the saved session. Each channel
 * with a name gets a logger that puts the channel name in front of every line.
 */
package com.dormelio.agent.ivr.dev;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.cfg.IvrConfigBean;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.dormelio.tools.log.impl.BcaLogWithLeadingStr;

public abstract class AbstractIvrDevice implements I_VoiceDevice {

    public Log log = LogFactory.getLog();
    protected final IvrChannelRuntime channel;
    public final String channelName;

    protected int extLineVoltageGate = 5; //外线电压检测门限
    /**
     * Static, so the config bean is fetched once when the class loads and is shared by every
     * device instance.
     */
    public static final IvrConfigBean cfgBean = IvrConfig.getConfig().getCfgBean();
    protected I_IvrBoard ivrBoard;

    protected RecordBean_onSession recordBean_onSession = null;

    public AbstractIvrDevice(IvrChannelRuntime channel) {
        this.channel = channel;
        // A null channel gives an empty name. The empty name keeps the shared default logger, and
        // it is also what getName returns.
        this.channelName = channel == null ? "" : channel.getChannelName();
        // Overwrites the field default of 5 with the configured gate, so the 5 only matters to
        // code that runs before this line.
        this.extLineVoltageGate = IvrConfig.getConfig().getCfgBean().getExtLineVoltageGate();

        if (!channelName.isEmpty()) {
            this.log = new BcaLogWithLeadingStr(String.format("[c=%s]:", this.channelName));
        }

    }

    @Override
    public void setIvrBoard(I_IvrBoard b) {
        this.ivrBoard = b;
    }

    @Override
    public String getName() {
        return channelName;
    }

    @Override
    public String getPendingReasonString() {
        return "";
    }

    @Override
    public String getCallFailureReasonString() {
        return "";
    }

    @Override
    public boolean isConnectHoldNecessary() {

        return false;
    }

    @Override
    public void onRingDetected() {

    }

    /**
     * Declared final, so no device can support this check. It always logs a warning and returns
     * false, and it leaves ret, sigWaitLen, resultCode and keyReply untouched.
     */
    @Override
    public final boolean checkPhoneNumberExist(String called, int maxSigWaitLen, int minListenLen, int readInterval, int gateMin, int gateMax, Ret ret, int[] sigWaitLen, StringBuffer resultCode, StringBuffer keyReply) {
        log.warn("不支持的功能:checkPhoneNumberExist");
        return false;
    }

    @Override
    public Ret sipRegOnChannel() {
        return Ret.getFailureRet("通道不支持sip:" + channelName);
    }

    @Override
    public Ret sipUnRegOnChannel() {
        return Ret.getFailureRet("通道不支持sip:" + channelName);
    }

    @Override
    public Ret isSipRegReady() {
        return Ret.getFailureRet("通道不支持sip:" + channelName);
    }

    protected String blockReason = "";

    @Override
    public String getBlockReason() {
        return blockReason;
    }

    @Override
    public void setBlockReason(String blockReason) {
        this.blockReason = blockReason;
    }

    @Override
    public Ret initToneAnalyze() {
        return Ret._FAILURE_UNSURPPORTED_RET_;
    }

    @Override
    public Ret startToneAnalyze() {
        return Ret._FAILURE_UNSURPPORTED_RET_;
    }

    @Override
    public IvrConst.ToneDetectState getToneAnalyzeResult() {
        return IvrConst.ToneDetectState.Unsurpport;
    }

    @Override
    public Ret closeToneAnalyze() {
        return Ret._FAILURE_UNSURPPORTED_RET_;
    }

    @Override
    public int getPoleReverseTimes() {
        return 0;
    }
    
    @Override
    public boolean allocVoxChannel(boolean autoConnect) {        
        return true;
    }
    
    @Override
    public boolean freeBindingVox() {
        return true;
    }    

    @Override
    public void resetDevice() {
        // Order matters: the call is hung up first, then playback and internal ringing are
        // stopped, and only then does the subclass reset its own hardware state in
        // resetDevice_aux.
        hangup("resetDevice");
        stopPlayFile();
        stopRingInternalChannel();

        resetDevice_aux();
    }

    protected abstract void resetDevice_aux();

    /**
     *
     * @param extPhone (可空)原外线电话号码
     * @param origCaller (可空)原主叫号码
     * @param destCalled (可空)第三方电话(内线)
     * @param sbRetCode (out) 返回码
     */
    @Override
    public Ret transferCall(String extPhone, String origCaller, String destCalled, StringBuffer sbRetCode) {
        // The default transfer does not dial anyone. It hangs up and reports success, leaving
        // sbRetCode unchanged; devices that can really transfer override it.
        hangup("transferCall");
        return Ret.getSuccessRet();
    }

    @Override
    public void testDevice() {

        //默认啥也不做
    }

    @Override
    public void onDialtoneFailure() {
        //do nothing
    }

    @Override
    public SRDU setEchoSuppresor(boolean esEnable, IvrChannelRuntime... chrts) {
        return SRDU._FAILURE_UNSURPPORTED_RDU_;
    }

    @Override
    public int getSpyStateOnDev() {

        // -1 is the default spy state for devices that have no spy function.
        return -1;
    }

    @Override
    public boolean isSpyDevice() {

        return false;
    }

    @Override
    public int getSpyCallDir() {
        return 0;
    }

    @Override
    public boolean keepVoiceBusNecessary() {

        return false;
    }

    @Override
    public final long startRecordFile(int bcaTaskID, String fileName, long startCounter, long stopCounter, boolean dchRecord, IvrConst.VoiceFileFormat vfmt, boolean isAppendMode) {
        // Each new recording replaces the saved session, so restoreLastRecording always resumes
        // the latest one.
        recordBean_onSession = new RecordBean_onSession(bcaTaskID, fileName, dchRecord, vfmt);
        return startRecordFile_ondev(recordBean_onSession, startCounter, stopCounter, isAppendMode);
    }

    @Override
    public void restoreLastRecording() {
        log.debug("restoreLastRecording:%s", recordBean_onSession);
        if (recordBean_onSession != null) {
            // Resumes with both counters at 0 and append mode on, so it adds to the existing file
            // and does not truncate it. Because this goes back through startRecordFile, the saved
            // session is rebuilt from the same values.
            startRecordFile(recordBean_onSession.bcaTaskID, recordBean_onSession.fileName, 0, 0, recordBean_onSession.dchRecord, recordBean_onSession.vfmt, true);
        }
    }

    protected abstract long startRecordFile_ondev(RecordBean_onSession bean_onSession, long startCounter, long stopCounter, boolean isAppendMode);

    /**
     * After this call restoreLastRecording does nothing until another recording is started.
     */
    public void clearRecSession() {
        recordBean_onSession = null;
    }

    @Override
    public boolean getTeleAcct(StringBuffer callingAcct, StringBuffer calledAcct) {
        return false;
    }

    @Override
    public void hangupAtOpen() {
        this.hangup("hangupAtOpen");
    }

    @Override
    public SRDU refuseCall() {
        this.hangup("refuseCall");
        return SRDU._SUCCESS_RDU_;
    }

    @Override
    public void blockChannel(String cause) {

    }
}
