/*
 * Simulates one channel's telephony device so IVR flows can run without hardware. Nearly every
 * operation returns a fixed value at once: calls, answers, DTMF, fax, hold and connections report
 * success, the hook status is always on-hook, and outbound call progress always reports failure.
 * File playback is the one timed behaviour: the start methods store an end time derived from the
 * file length, continuePlayFile counts down to it, and stopPlayFile ends it early. Sentence output
 * goes to a shared VirtualSentenceImpl that discards its input.
 */
package com.dormelio.agent.ivr.dev.virtual;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.AbstractIvrDevice;
import com.dormelio.agent.ivr.dev.RecordBean_onSession;
import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Timetool;

import java.util.Properties;

public class VirtualDevice extends AbstractIvrDevice {
    private final int chno;

    public VirtualDevice(IvrChannelRuntime channel) {
        super(channel);
        // The channel number is copied once, at construction, from the channel bean.
        chno = channel.getChannelBean().getChno();
    }

    @Override
    public void stopRingInternalChannel() {
        ringFlag = true;
    }

    private boolean ringFlag = false;
    @Override
    public void ringAndSendCaller(IvrConst.CallerSendMode callerSendMode, String callerNumber) {
        // Every send mode and caller number lead to the same result: only ringFlag is set.
        switch (callerSendMode) {
            default:
                ringFlag = true;
        }
    }


    @Override
    public void ringInternalChannel() {
        ringFlag = true;
    }

    @Override
    public I_TwSentence getTwApi() {
        // Returns the process-wide singleton, so all virtual channels share one sentence object.
        return VirtualSentenceImpl.getInst();
    }

    @Override
    public boolean initExtensionChannel(boolean isPoleReverseEnabled) {
        // Stores the flag and reports success; until this runs, the field keeps its initial value
        // of true.
        this.isPoleReverseEnabled = isPoleReverseEnabled;

        return true;
    }
    boolean isPoleReverseEnabled = true;

    @Override
    public int ringDetect() {
        return 0;
    }

    @Override
    public boolean offhook() {
        // Always reports that going off-hook failed, while answer reports success.
        return false;
    }

    @Override
    public boolean freeVoiceBus() {
        return true;
    }

    @Override
    public void setRecordAGC(boolean recAGC) {

    }

    @Override
    public boolean isSoftHookEnable() {
        return true;
    }

    @Override
    public String getDeviceProvider() {
        return "";
    }


    @Override
    public int getChannelStateOnDev() {
        return 0;
    }

    @Override
    public String getFaxFailReason() {
        return "";
    }

    @Override
    public void setFaxLocalID(String localFaxID) {
    }

    @Override
    public Ret appendCalledNum(String dtmf) {
        return Ret.getSuccessRet();
    }

    @Override
    public void stopRecvFax() {

    }

    @Override
    public void stopSendFax() {

    }

    @Override
    public int continueRecvFax(StringBuffer errInfo) {
        return 0;
    }

    @Override
    public Ret startReceiveFax(String faxFile) {
        return Ret.getSuccessRet();
    }

    @Override
    public int continueSendFax(StringBuffer errInfo) {
        return 0;
    }

    @Override
    public Ret startSendFax(String faxFile, int startPage, int endPage) {
        return Ret.getSuccessRet();
    }


    @Override
    public boolean isChannelBlocked(StringBuffer blockInfo) {
        return false;
    }

    @Override
    public int continueSlap() {
        return 0;
    }

    @Override
    public boolean startSlap(float slapLen) {
        return true;
    }

    @Override
    public IvrConst.CallProcState continueCall(StringBuffer succFlag, StringBuffer errorInfo, StringBuffer callStatus) {
        // Outbound call progress always ends in CallFailure, even though call itself returns
        // success.
        return IvrConst.CallProcState.CallFailure;
    }

    @Override
    public boolean getTeleNo(StringBuffer calling, StringBuffer called, StringBuffer origCalled) {
        return true;
    }

    @Override
    public boolean checkRemoteBusy(int minBusyDecideCounts) {
        return true;
    }

    @Override
    public void startWaitAnswer() {
    }

    @Override
    public boolean sendKB(int kb) {
        return true;
    }

    @Override
    public boolean answer(boolean chargeFlag) {
        return true;
    }

    @Override
    public boolean finishCallProc() {
        return true;
    }

    @Override
    public boolean hangupDetect() {
        // Reports a hangup on every check, while hookStatus stays on-hook.
        return true;
    }

    @Override
    public boolean hangup(String cause) {
        return true;
    }

    @Override
    public String getCommString() {
        return "";
    }

    @Override
    public boolean startSendDTMF(String dtmf) {
        return true;
    }

    @Override
    public boolean stopSendDtmf() {
        return true;
    }

    @Override
    public long continueSendDtmf() {
        return 0;
    }

    @Override
    public String getDtmfString() {
        return "";
    }

    @Override
    public String getDtmfChar() {
        return "";
    }

    /**
     * Absolute end time of the current simulated playback. It is 0 before any play, so
     * continuePlayFile then returns 0.
     */
    long playFileEndTime = 0;
    @Override
    public long startPlayFile(String fileName, long startByte, long maxLen) {
        // Duration is one millisecond per 8 bytes of file, and startByte and maxLen are not
        // applied. The end time is based on Timetool.nowTime, not on the system clock that
        // continuePlayFile compares against.
        long size = Filetool.getFileLength(fileName);
        playFileEndTime = Timetool.nowTime + (size / 8);

        return size;
    }

    @Override
    public long startPlayFile(String fileName) {
        // For example, a 16000-byte file sets the end 2000 ms after now. The byte size is
        // returned, not the duration.
        long size = Filetool.getFileLength(fileName);
        playFileEndTime = System.currentTimeMillis() + (size / 8);

        return size;
    }

    @Override
    public long continuePlayFile() {
        // Remaining milliseconds, clamped at zero. With the 16000-byte file, a call 500 ms after
        // the start returns 1500.
        long rest = Math.max(0L, playFileEndTime - System.currentTimeMillis());
        if(rest == 0){
            log.debug("continuePlayFile: ended");
        }
        return rest;
    }

    @Override
    public long stopPlayFile() {
        log.debug("stopPlayFile：" + this.getClass().getName());
        // Setting the end to now makes the next continuePlayFile return 0.
        playFileEndTime = System.currentTimeMillis();
        return 0;
    }

    @Override
    public long startPlaySentence(byte[] sentence) {
        // Sentence playback finishes at once: start, continue and stop all return 0.
        return 0;
    }

    @Override
    public long continuePlaySentence() {
        return 0;
    }

    @Override
    public long stopPlaySentence() {
        return 0;
    }

    @Override
    public boolean connectToChannel(IvrChannelRuntime channel, char direction, StringBuffer errInfo, int myVol_db, int targetChVol_db) {
        return true;
    }

    @Override
    public boolean disConnectToChannel(IvrChannelRuntime channel, StringBuffer errInfo) {
        return true;
    }

    @Override
    public void startTimer(int len) {
    }

    @Override
    public int setChannelFreq(int hz) {
        return 0;
    }

    @Override
    public int setToneDetectAmp(int v) {
        return 0;
    }

    @Override
    public boolean checkDialtone(int minDialLen) {
        return true;
    }

    @Override
    public boolean startDevice() {
        return true;
    }

    @Override
    public boolean holdCall() {
        return true;
    }

    @Override
    public boolean unholdCall() {
        return true;
    }

    @Override
    public void holdStateDetect(boolean[] linesHold) {

    }

    @Override
    public IvrConst.HookStatus hookStatus() {
        // Every virtual channel reports on-hook, whatever calls have been made on it.
        return IvrConst.HookStatus.OnHook;
    }

    @Override
    public boolean isPcmChannel() {
        // The PCM and agent-line checks both answer true for every virtual channel, whether trunk
        // or agent.
        return true;
    }

    @Override
    public boolean isAgentLine() {
        return true;
    }

    @Override
    public boolean isLineFree() {
        return true;
    }

    @Override
    public void runWatchDog() {

    }

    @Override
    public void clearSlapBuffer() {

    }

    @Override
    public boolean slapDetect() {
        return true;
    }

    @Override
    public String getHangupReason() {
        return "";
    }

    @Override
    public String getCallFailureReason() {
        return "";
    }

    @Override
    public float getLineVoltage() {
        return 0;
    }

    @Override
    public String getLastErrMsg() {
        return "";
    }

    @Override
    public void loadHardParameters(Properties channelParameters) {

    }

    @Override
    protected void resetDevice_aux() {

    }

    @Override
    public Ret freeChannelConnections() {
        return Ret._SUCCESS_RET_;
    }

    @Override
    public Ret call(String calling, String called, String origCalled, boolean useAppendNumMode, Object privateObj) {
        return Ret._SUCCESS_RET_;
    }

    @Override
    public String borrowFaxChannel() {
        return "";
    }

    @Override
    public void returnFaxChannel(String faxChName) {

    }


    @Override
    protected long startRecordFile_ondev(RecordBean_onSession recordBean_onSession, long startByte, long maxLen, boolean appendMode) {
        // Recording writes nothing; start, continue and stop all return 1.
        return 1;
    }


    @Override
    public IvrConst.AnsWaitResult checkRemoteAnswered() {
        // The remote side is reported as answered on the first check.
        return IvrConst.AnsWaitResult.Answered;
    }

    @Override
    public long continueRecordFile(int bcaTaskID) {
        return 1;
    }

    @Override
    public long stopRecordFile(int bcaTaskID) {
        return 1;
    }
}
