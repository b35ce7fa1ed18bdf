/*
 * Adapts one channel of a Donjin board to the IVR device interface by forwarding operations to the
 * shared Donjin_16aApi instance with this channel's number. Start, continue and stop triples map
 * onto the board's start calls and end checks, and each continue method returns 0 once the board
 * reports the operation ended and 1 while it still runs. ringAgentFlag, set when ringing starts
 * and cleared when it stops, decides which detector hookStatus reads. On agent lines, hangupDetect
 * relies on hookStatus and hangup does nothing. Outgoing calls, fax, hold and slap return failure
 * or constant values without touching the board.
 */
package com.dormelio.agent.ivr.dev.dj.dj16a;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.AbstractIvrDevice;
import com.dormelio.agent.ivr.dev.BcaMakeSentence;
import com.dormelio.agent.ivr.dev.I_VoiceDevice_Extension;
import com.dormelio.agent.ivr.dev.RecordBean_onSession;
import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.agent.ivr.voice.SetVoicei;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Toolfunc;

import java.util.Properties;

public class Donjin_16aDevice extends AbstractIvrDevice implements I_VoiceDevice_Extension {

    /**
     * api comes from Donjin_16aApi.getInst() and chno is fixed at construction, so every board
     * call in this class targets the same channel.
     */
    private final Donjin_16aApi api;
    private final int chno;

    public Donjin_16aDevice(IvrChannelRuntime channel) {
        super(channel);
        api = Donjin_16aApi.getInst();
        chno = channel.getChannelBean().getChno();
    }

    @Override
    public void stopRingInternalChannel() {
        // Clearing the flag makes hookStatus go back to reading RingDetect instead of
        // OffHookDetect.
        api.FeedPower(chno);
        ringAgentFlag = false;
    }

    /**
     * Always fails, with the runtime class name in the message; cyclesOnBreak and the read
     * parameters are left untouched.
     */
    public boolean checkPhoneNumberExist(String called, int readCycles, int readInterval, Ret ret, int[] cyclesOnBreak) {
        ret.setFailure("checkPhoneNumberExist 不支持:" + getClass().getName());
        return false;
    }

    /**
     * True after ringAndSendCaller or ringInternalChannel and false after stopRingInternalChannel;
     * hookStatus uses it to choose its detector.
     */
    private boolean ringAgentFlag = false;
    @Override
    public void ringAndSendCaller(IvrConst.CallerSendMode callerSendMode, String callerNumber) {
        api.FeedRealRing(chno);
        ringAgentFlag = true;
        // caller number sending is not supported on this board
        switch (callerSendMode) {
            default:
                break;
        }
    }


    static final byte[] EMPTY_BYTES = "0000".getBytes();

    @Override
    public void ringInternalChannel() {
        api.FeedRealRing(chno);
        ringAgentFlag = true;
    }

    @Override
    public I_TwSentence getTwApi() {
        return BcaMakeSentence.getInst();
    }

    boolean isPoleReverseEnabled = true;

    /**
     * Only records the flag and always reports success, without any board call.
     */
    @Override
    public boolean initExtensionChannel(boolean isPoleReverseEnabled) {
        this.isPoleReverseEnabled = isPoleReverseEnabled;
        return true;
    }

    @Override
    public int ringDetect() {
        // Turns the board's boolean into 1 for ringing and 0 for no ring.
        return api.RingDetect(chno)?1:0;
    }

    @Override
    public boolean offhook() {
        // Reports success without checking any result from the board.
        api.OffHook(chno);
        return true;
    }

    @Override
    public Ret call(String calling, String called, String origCalled, boolean useAppendNumMode, Object privateObj) {
        // Outgoing calls are refused: logs the current function name and returns a failure Ret.
        log.error("用户卡不允许执行函数：%s", Toolfunc.getCurrentFunctionName());
        return Ret.getFailureRet("用户卡不允许执行函数");
    }

    @Override
    public IvrConst.CallProcState continueCall(StringBuffer succFlag, StringBuffer errorInfo, StringBuffer callStatus) {
        // Success is decided only by CheckSendEnd, the same check continueSendDtmf uses; the three
        // buffers are never written.
        return api.CheckSendEnd(chno)? IvrConst.CallProcState.CallSuccess: IvrConst.CallProcState.CallContinue;
    }

    @Override
    public boolean getTeleNo(StringBuffer calling, StringBuffer called, StringBuffer origCalled) {
        // The buffer is zeroed first so that numLen finds a terminator after whatever the board
        // writes, as long as the board writes fewer than 100 bytes.
        byte[] szCallerIdEx = new byte[100];
        Toolfunc.fillByteArray(szCallerIdEx, (byte)0);
        api.GetCallerIDStr(chno, szCallerIdEx);
        // Only calling is filled; called and origCalled stay as passed. Example: bytes
        // '1','3','8',0 append "138".
        calling.append(new String(szCallerIdEx, 0, numLen(szCallerIdEx)));
        return true;
    }

    /**
     * Counts bytes up to the first byte that is zero or negative. Because Java bytes are signed,
     * any byte of 0x80 or above also ends the count. Without a terminator it returns the full
     * array length.
     */
    private int numLen(byte[] bytes) {
        int len = 0;
        for (byte aByte : bytes) {
            if(aByte <= 0){
                return len;
            }
            len ++;
        }
        return len;
    }

    /**
     * Holds the last logged Sig_CheckDial reading; startWaitAnswer resets it to -1 so the next
     * reading is logged again.
     */
    int lastSig_CheckDial = -1;

    /**
     * Logs only when the reading changes, which keeps polling loops from writing one debug line
     * per poll.
     */
    private void logSigCheckDial() {
        int i = api.Sig_CheckDial(chno);
        if(i != lastSig_CheckDial){
            log.debug("Sig_CheckDial(%d)=%d", chno, i);
            lastSig_CheckDial = i;
        }
    }


    @Override
    public IvrConst.AnsWaitResult checkRemoteAnswered() {
        logSigCheckDial();
        // The board is read a second time here, so the value tested can differ from the one just
        // logged.
        int i = api.Sig_CheckDial(chno);
        // Readings S_CONNECT and S_NORESULT count as answered; any other reading keeps the call
        // alerting.
        return (i == Donjin_16aConst.S_CONNECT  || i == Donjin_16aConst.S_NORESULT) ? IvrConst.AnsWaitResult.Answered : IvrConst.AnsWaitResult.Alerting;
    }

    @Override
    public boolean checkRemoteBusy(int minBusyDecideCounts) {
        logSigCheckDial();
        // minBusyDecideCounts is not used; a single S_BUSY reading counts as busy.
        return api.Sig_CheckDial(chno) == Donjin_16aConst.S_BUSY;
    }

    @Override
    public void startWaitAnswer() {
        // The reset must come before StartSigCheck so that the first reading of the new wait is
        // logged even if it matches the previous call's last reading.
        lastSig_CheckDial = -1;
        api.StartSigCheck(chno);
    }

    @Override
    public boolean sendKB(int kb) {
        return false;
    }

    @Override
    public boolean answer(boolean chargeFlag) {
        // Same board call as offhook; chargeFlag is not used.
        api.OffHook(chno);
        return true;
    }

    @Override
    public boolean finishCallProc() {
        return true;
    }

    @Override
    public boolean hangupDetect() {
        // Agent lines report a hang-up when hookStatus says OnHook; other lines compare the
        // board's hang-up flag with HANG_UP_FLAG_TRUE.
        if(isAgentLine()){
            return hookStatus() == IvrConst.HookStatus.OnHook;
        }
        return api.HangUpDetect(chno) == Donjin_16aConst.HANG_UP_FLAG_TRUE;
    }

    @Override
    public boolean hangup(String cause) {
        // Agent lines return false without any board call. Other lines hang up and then stop the
        // signal check started by startWaitAnswer.
        if(isAgentLine()){
            return false;
        }
        api.HangUp(chno);
        api.StopSigCheck(chno);
        return true;
    }

    @Override
    public String getCommString() {
        return "";
    }

    @Override
    public boolean startSendDTMF(String dtmf) {
        // The digits go to the board as bytes in the platform default charset; completion is
        // polled through continueSendDtmf.
        api.SendDtmfBuf(chno, dtmf.getBytes());
        return true;
    }

    @Override
    public boolean stopSendDtmf() {
        api.StopPlay(chno);
        return true;
    }

    @Override
    public long continueSendDtmf() {
        // When sending has ended, playback is stopped and 0 is returned; otherwise 1 means still
        // sending.
        boolean b = api.CheckSendEnd(chno);
        if(b){
            api.StopPlay(chno);
            return 0l;
        }
        return 1l;
    }

    @Override
    public String getDtmfString() {
        // Returns at most one character per call, because it delegates to getDtmfChar.
        return getDtmfChar();
    }

    @Override
    public String getDtmfChar() {
        // Values 0 and 1 to 9 become ASCII digits through 0x30 | i, so 7 gives '7'. Letters use
        // 0x40 | (i - 12), so a code of 13 gives 'A'. Any unmatched code returns an empty string.
        int i =  api.GetDtmfCode(chno);
        switch (i) {
            case Donjin_16aConst.NODTMF:
                return "";
            case 0:
            case Donjin_16aConst.DTMF_CODE_1:
            case Donjin_16aConst.DTMF_CODE_2:
            case Donjin_16aConst.DTMF_CODE_3:
            case Donjin_16aConst.DTMF_CODE_4:
            case Donjin_16aConst.DTMF_CODE_5:
            case Donjin_16aConst.DTMF_CODE_6:
            case Donjin_16aConst.DTMF_CODE_7:
            case Donjin_16aConst.DTMF_CODE_8:
            case Donjin_16aConst.DTMF_CODE_9:
                return new Character((char)(0x30 | i)).toString();
            case Donjin_16aConst.DTMF_CODE_0:
                return "0";
            case Donjin_16aConst.DTMF_CODE_STAR:
                return "*";
            case Donjin_16aConst.DTMF_CODE_SHARP:
                return "#";
            case Donjin_16aConst.DTMF_CODE_A:
            case Donjin_16aConst.DTMF_CODE_B:
            case Donjin_16aConst.DTMF_CODE_C:
            case Donjin_16aConst.DTMF_CODE_D:
                return new Character((char)(0x40 | (i-12))).toString();
        }
        return "";
    }

    @Override
    protected long startRecordFile_ondev(RecordBean_onSession recordBean_onSession, long startByte, long maxBytes, boolean isAppendMode) {
        // isAppendMode is not used. Returns 1 if the board started recording and -1 if it did not.
        return api.StartRecordFileNew(chno, recordBean_onSession.fileName.getBytes(), maxBytes, startByte)?1l:-1L;
    }

    @Override
    public long continueRecordFile(int bcaTaskID) {
        // bcaTaskID is not used; returns 0 once recording has ended and 1 while it continues.
        return api.CheckRecordEnd(chno)? 0l: 1L;
    }

    @Override
    public long stopRecordFile(int bcaTaskID) {
        api.StopRecordFile(chno);
        return 0l;
    }

    @Override
    public long startPlayFile(String fileName, long startByte, long maxLen) {
        // maxLen is not used. Returns 1 if playback started and 0 if it did not.
        return api.StartPlayFile(chno, fileName.getBytes(), startByte)? 1 : 0;
    }

    @Override
    public long startPlayFile(String fileName) {
        return api.StartPlayFile(chno, fileName.getBytes(), 0L)? 1 : 0;
    }

    @Override
    public long continuePlayFile() {
        return api.CheckPlayEnd(chno)? 0: 1;
    }

    @Override
    public long stopPlayFile() {
        api.StopPlayFile(chno);
        return 0;
    }

    @Override
    public long startPlaySentence(byte[] sentence) {
        StringBuffer voiceFiles = new StringBuffer();
        // The index list is reset first so that files from an earlier sentence are not replayed.
        // Each byte before the first zero is looked up in SetVoicei.sentenceItemMaps, and bytes
        // with no mapping are skipped. Example: {3, 7, 0, 5} queues only the files for 3 and 7.
        api.RsetIndexPlayFile(chno);
        for (byte b : sentence) {
            if(b == 0){
                break;
            }
            String fn = SetVoicei.sentenceItemMaps.get(b);
            if(fn != null){
                api.AddIndexPlayFile(chno, fn.getBytes());
            }
        }
        return api.StartIndexPlayFile(chno)?1l:0L;
    }

    @Override
    public long continuePlaySentence() {
        // Returns 0 once CheckIndexPlayFile reports the indexed playback finished, 1 otherwise.
        return api.CheckIndexPlayFile(chno)? 0: 1;
    }

    @Override
    public long stopPlaySentence() {
        api.StopIndexPlayFile(chno);
        return 0;
    }

    @Override
    public boolean connectToChannel(IvrChannelRuntime channel, char direction, StringBuffer errInfo, int myVol_db, int targetChVol_db) {
        String s = "";
        long linkRet ;
        // 'h' calls LinkOneToAnother with this channel first, 's' with the other channel first,
        // and any other direction uses SetLink. Both volume arguments are ignored. A nonzero
        // result counts as failure.
        switch (direction) {
            case 'h':
                linkRet = api.LinkOneToAnother(chno, channel.getChannelBean().getChno());
                s = String.format("LinkOneToAnother(%d, %d)=%d", chno, channel.getChannelBean().getChno(), linkRet);
                break;
            case 's':
                linkRet = api.LinkOneToAnother(channel.getChannelBean().getChno(), chno);
                s = String.format("LinkOneToAnother(%d, %d)=%d", channel.getChannelBean().getChno(), chno, linkRet);
                break;
            default:
                linkRet = api.SetLink(chno, channel.getChannelBean().getChno());
                s = String.format("SetLink(%d, %d)=%d", chno, channel.getChannelBean().getChno(), linkRet);
                break;
        }
        log.debug(s);
        if (linkRet != 0){
            // getLastErrMsg returns an empty string, so the appended text is the call description
            // followed by a newline.
            errInfo.append(s + '\n' + getLastErrMsg());
            return false;
        }
        return true;
    }

    @Override
    public boolean disConnectToChannel(IvrChannelRuntime channel, StringBuffer errInfo) {
        // Unlike connectToChannel, the ClearLink result is not logged; it is only appended to
        // errInfo when nonzero.
        long i = api.ClearLink(chno, channel.getChannelBean().getChno());
        String s = String.format("ClearLink(%d, %d)=%d", chno, channel.getChannelBean().getChno(), i);
        if(i != 0){
            errInfo.append(s + '\n' + getLastErrMsg());
            return false;
        }
        return true;
    }

    @Override
    public void startTimer(int len) {

    }

    @Override
    public int setChannelFreq(int hz) {
        // No hardware change is made; the requested frequency is echoed back.
        return hz;
    }

    @Override
    public int setToneDetectAmp(int v) {
        return 0;
    }

    @Override
    public boolean checkDialtone(int minDialLen) {
        // Any nonzero result from Sig_CheckDialTone counts as dial tone; minDialLen is not used.
        return api.Sig_CheckDialTone(chno) != 0;
    }

    @Override
    public boolean startDevice() {
        // Agent lines first stop ringing, which also clears ringAgentFlag, and then the DTMF
        // buffer is initialised.
        if(isAgentLine()){
            stopRingInternalChannel();
        }
        api.InitDtmfBuf(chno);
        return true;
    }

    @Override
    public boolean holdCall() {
        log.error("Unsurpported: %s", Toolfunc.getCurrentFunctionName());
        return false;
    }

    @Override
    public boolean unholdCall() {
        log.error("Unsurpported: %s", Toolfunc.getCurrentFunctionName());
        return false;
    }

    @Override
    public void holdStateDetect(boolean[] linesHold) {
        log.error("Unsurpported: %s", Toolfunc.getCurrentFunctionName());
    }

    @Override
    public IvrConst.HookStatus hookStatus() {
        // While this channel is ringing the agent, OffHookDetect is read. Otherwise a true
        // RingDetect reading is reported as OffHook.
        boolean val;
        if(ringAgentFlag){
            val = api.OffHookDetect(chno);
        }else {
            val = api.RingDetect(chno);
        }
        return (val) ? IvrConst.HookStatus.OffHook: IvrConst.HookStatus.OnHook;
    }

    @Override
    public boolean isPcmChannel() {
        return false;
    }

    @Override
    public boolean isAgentLine() {
        // The channel type is queried on every call. Only CHTYPE_USER counts as an agent line.
        switch (api.CheckChTypeNew(chno)) {
            case Donjin_16aConst.CHTYPE_USER:
                return true;
        }
        return false;
    }

    @Override
    public boolean isLineFree() {
        return true;
    }

    @Override
    public void runWatchDog() {}

    @Override
    public boolean slapDetect() {
        return false;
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
    public boolean startSlap(float slapLen) {
        return false;
    }

    @Override
    public int continueSlap() {
        return 0;
    }

    @Override
    public boolean isChannelBlocked(StringBuffer blockInfo) {
        return false;
    }

    @Override
    public int continueSendFax(StringBuffer errInfo) {
        return continueFax(errInfo);
    }

    private int continueFax(StringBuffer errInfo) {
        return 0;
    }

    @Override
    public Ret startSendFax(String faxFile, int startPage, int endPage) {
        // Fax start methods return a failure Ret without any board call, and the fax continue
        // methods return 0.
        return Ret.getFailureRet("铭道不支持传真");
    }

    @Override
    public int continueRecvFax(StringBuffer errInfo) {
        return 0;
    }

    @Override
    public Ret startReceiveFax(String faxFile) {
        return Ret.getFailureRet("东进暂不支持传真");
    }

    @Override
    public String getLastErrMsg() {
        return "";
    }

    @Override
    public void stopRecvFax() {
    }

    @Override
    public void stopSendFax() {
    }

    @Override
    public Ret appendCalledNum(String dtmf) {
        String s = String.format("Unsurpported:%s", Toolfunc.getCurrentFunctionName());
        log.error(s);
        return Ret.getFailureRet(s);
    }

    @Override
    public String getFaxFailReason() {
        return "铭道不支持传真";
    }

    @Override
    public void setFaxLocalID(String localFaxID) {}

    @Override
    public int getChannelStateOnDev() {
        return 0;
    }

    @Override
    public String getDeviceProvider() {
        return "Donjin";
    }

    @Override
    public float getLineVoltage() {
        return 0;
    }

    @Override
    public boolean isSoftHookEnable() {
        return true;
    }

    @Override
    public void setRecordAGC(boolean recAGC) {
    }

    @Override
    public boolean freeVoiceBus() {
        return false;
    }

    @Override
    public void startSignalCheck() {
        // Starts dial-signal checking with an empty number of length 0.
        api.Sig_StartDialEx(chno, new byte[0], 0);
    }

    @Override
    public void clearSlapBuffer() {

    }

    @Override
    public void loadHardParameters(Properties channelParameters) {

    }

    @Override
    protected void resetDevice_aux() {

    }

    @Override
    public Ret freeChannelConnections() {
        // Reports code 1 with the text "unsurpport" and does not touch the board.
        return new Ret(1, "unsurpport");
    }

    @Override
    public String borrowFaxChannel() {
        return "";
    }

    @Override
    public void returnFaxChannel(String faxChName) {

    }
}
