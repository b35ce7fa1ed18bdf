/*
 * Adapts one telephony channel to the AbstractIvrDevice contract by forwarding each operation to
 * the shared EhangApi instance, using the channel number captured at construction. Device integer
 * codes are translated into framework results. Zero from most calls means success, MddChl_GetState
 * values drive the free, ringing, answered, blocked and hangup checks, and MddChl_QueryCallOutProc
 * values drive outbound call progress. Outbound calls run call, then repeated continueCall polling
 * alongside checkRemoteAnswered and checkRemoteBusy. Playback, recording and DTMF sending follow a
 * start, continue, stop pattern. Fax, slap and hold operations are not backed by the device and
 * return fixed failure or neutral values.
 */
package com.dormelio.agent.ivr.dev.ehang;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.AbstractIvrDevice;
import com.dormelio.agent.ivr.dev.BcaMakeSentence;
import com.dormelio.agent.ivr.dev.RecordBean_onSession;
import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;

import java.util.Properties;

public class EhangDevice extends AbstractIvrDevice {

    /**
     * Obtained from EhangApi.getInst(), so every device object works through the same API
     * instance.
     */
    private final EhangApi api;
    /**
     * Read once from the channel bean, and every API call in this class targets it, so a later
     * change to the bean's number is not seen here.
     */
    private final int chno;

    public EhangDevice(IvrChannelRuntime channel) {
        super(channel);
        api = EhangApi.getInst();
        chno = channel.getChannelBean().getChno();
    }

    @Override
    public void stopRingInternalChannel() {
        api.MddChl_ClearCall(chno);
    }

    public boolean checkPhoneNumberExist(String called, int readCycles, int readInterval, Ret ret, int[] cyclesOnBreak) {
        // Always reports failure, naming the concrete class in the message, and leaves
        // cyclesOnBreak untouched.
        ret.setFailure("checkPhoneNumberExist 不支持:" + this.getClass().getName());
        return false;
    }

    @Override
    public void ringAndSendCaller(IvrConst.CallerSendMode callerSendMode, String callerNumber) {
        api.MddChl_Pickup(chno);
        // Passes EMPTY_BYTES where call() passes the calling number, and callerNumber in the
        // called position.
        api.MddChl_CallOut(chno, EMPTY_BYTES, callerNumber.getBytes());
        switch (callerSendMode) {//振铃同时发主叫号码
            // Only Fsk mode issues a second pickup after the call-out; every other mode leaves the
            // channel as it is.
            case Fsk:
                api.MddChl_Pickup(chno);
                break;
            default:
                break;
        } //end switch
    }

    /**
     * The bytes of "0000", shared by ringInternalChannel and ringAndSendCaller as number arguments
     * to MddChl_CallOut.
     */
    final static byte[] EMPTY_BYTES = "0000".getBytes();

    @Override
    public void ringInternalChannel() {
        api.MddChl_Pickup(chno);
        // Both number arguments are EMPTY_BYTES, so no distinct caller number accompanies this
        // ring.
        api.MddChl_CallOut(chno, EMPTY_BYTES, EMPTY_BYTES);
    }

    @Override
    public I_TwSentence getTwApi() {
        return BcaMakeSentence.getInst();
    }

    /**
     * Holds the flag last given to initExtensionChannel, and starts as true.
     */
    boolean isPoleReverseEnabled = true;

    @Override
    public boolean initExtensionChannel(boolean isPoleReverseEnabled) {
        this.isPoleReverseEnabled = isPoleReverseEnabled;
        return true;
    }

    @Override
    public int ringDetect() {//判断是否有振铃
        // Only state 13 counts as ringing and yields 1; every other state yields 0.
        return (13 == api.MddChl_GetState(chno)) ? 1 : 0;
    }

    @Override
    public boolean offhook() {
        return api.MddChl_Pickup(chno) == 0;
    }

    @Override
    public Ret call(String calling, String called, String origCalled, boolean useAppendNumMode, Object privateObj) {
        // The pickup result is ignored; only the MddChl_CallOut return decides success.
        api.MddChl_Pickup(chno);
        int ret = api.MddChl_CallOut(chno, calling.getBytes(), called.getBytes());
        Ret rett = Ret.getRet(0 == ret, "");
        if (rett.isRetSuccess()) {
            return rett;
        }
        // On failure the channel state and device error text are put in the Ret info, for example
        // "state:4. Ehang:" followed by the device message.
        int state = api.MddChl_GetState(chno);
        rett.setInfo("state:" + state + ". Ehang:" + api.getLastErrMsg());
        return rett;
    }

    @Override
    public IvrConst.CallProcState continueCall(StringBuffer succFlag, StringBuffer errorInfo, StringBuffer callStatus) {

        // Code 1 keeps polling, and 2, 5 and 6 count as success. Any other value ends the attempt
        // with failure and records the fail reason in callStatus, including 4, which
        // checkRemoteBusy treats as busy.
        int callProc = api.MddChl_QueryCallOutProc(chno);
        switch (callProc) {
            case 1:
                //1 表示呼出尚未完成
                return IvrConst.CallProcState.CallContinue;
            case 2:
                return IvrConst.CallProcState.CallSuccess;
            case 5:
                return IvrConst.CallProcState.CallSuccess;
            case 6://6 表示拨号成功(Ring)
                // Among the successes, only code 6 writes to callStatus, giving
                // "MddChl_QueryCallOutProc=6".
                callStatus.append("MddChl_QueryCallOutProc=").append(callProc);
                return IvrConst.CallProcState.CallSuccess;
            default:
                callStatus.append("MddChl_QueryCallOutProc=").append(callProc);
                callStatus.append(",MddChl_GetCallFailReason=").append(api.MddChl_GetCallFailReason(chno));
                return IvrConst.CallProcState.CallFailure;
        }//end switch
    }

    @Override
    public boolean getTeleNo(StringBuffer calling, StringBuffer called, StringBuffer origCalled) {
        // The 100-byte buffers are zero-filled so numLen finds a terminator when the device writes
        // a shorter number. The strings use the platform default charset, origCalled is left
        // untouched, and the method always returns true.
        byte[] szCallerIdEx = new byte[100];
        byte[] szCalled = new byte[100];
        Toolfunc.fillByteArray(szCallerIdEx, (byte) 0);
        Toolfunc.fillByteArray(szCalled, (byte) 0);
        api.MddChl_CallerNumberGet(chno, szCallerIdEx);
        calling.append(new String(szCallerIdEx, 0, numLen(szCallerIdEx)));
        api.MddChl_CalleeNumberGet(chno, szCalled);
        called.append(new String(szCalled, 0, numLen(szCalled)));
        return true;
    }

    /**
     * Counts bytes up to the first byte that is zero or negative. For {'8','0','1',0,...} it
     * returns 3, and for a buffer with no such byte it returns the full length.
     */
    private int numLen(byte[] szCalled) {
        int len = 0;
        for (byte b : szCalled) {
            if (b <= 0) {
                return len;
            } else {
                ++len;
            }
        }
        return len;
    }

    @Override
    public IvrConst.AnsWaitResult checkRemoteAnswered() {
        // State 2 maps to Answered; every other state, failure states included, reads as Alerting.
        return (2 == api.MddChl_GetState(chno)) ? IvrConst.AnsWaitResult.Answered : IvrConst.AnsWaitResult.Alerting;
    }

    @Override
    public boolean checkRemoteBusy(int minBusyDecideCounts) {
        // Busy is decided by progress code 4 alone; minBusyDecideCounts is not consulted.
        return (4 == api.MddChl_QueryCallOutProc(chno));
    }

    @Override
    public void startWaitAnswer() {
        //Ehang device dos't need do anything
    }

    @Override
    public boolean sendKB(int kb) {
        return false;
    }

    @Override
    public boolean answer(boolean chargeFlag) {
        // chargeFlag reaches the device as 1 or 0.
        return 0 == api.MddChl_AnswerCallEx(chno,chargeFlag?1:0);
    }

    @Override
    public boolean finishCallProc() {
        return true;
    }

    @Override
    public boolean hangupDetect() {
        // Type 7 decides hangup by hook status, and type 8 never reports hangup. Other types treat
        // states 0, 1 and 3 to 7 as hung up, while states such as 2 and 13 are not.
        switch (api.MddChl_GetType(chno)) {
            case 7:
                return hookStatus() == IvrConst.HookStatus.OnHook;
            case 8:
                return false;
            default:
                switch (api.MddChl_GetState(chno)) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        return true;
                    default:
                        return false;
                }//end switch
        }//end switch
    }

    @Override
    public boolean hangup(String cause) {
        return 0 == api.MddChl_ClearCall(chno);
    }

    @Override
    public String getCommString() {
        // Gives the numeric fail reason as decimal text, the same value getCallFailureReason
        // returns.
        return String.format("%d", api.MddChl_GetCallFailReason(chno));
    }

    @Override
    public boolean startSendDTMF(String dtmf) {
        return 0 == api.MddVox_SendDtmf(chno, dtmf.getBytes());
    }

    @Override
    public boolean stopSendDtmf() {
        return 0 == api.MddVox_StopSendDtmf(chno);
    }

    @Override
    public long continueSendDtmf() {
        return api.MddVox_QuerySendDtmfProc(chno);
    }

    @Override
    public String getDtmfString() {

        // With no received digits, the empty string is returned without allocating a buffer.
        int dtmfLen = api.MddVox_GetRcvDtmfLen(chno);
        if (dtmfLen == 0) {
            return "";
        }
        // The buffer has three bytes beyond the reported length. Only the count returned by
        // MddVox_GetDtmfStr is turned into text, and zero or negative yields "".
        byte[] pszDtmf = new byte[dtmfLen + 3];
        int len = api.MddVox_GetDtmfStr(chno, pszDtmf, true);
        if (len > 0) {
            return new String(pszDtmf, 0, len);
        } else {
            return "";
        }
    }

    @Override
    public String getDtmfChar() {
        byte[] pszDtmf = new byte[10];
        // Only the first byte is decoded, so any positive device result yields a single-character
        // string.
        int count = api.MddVox_GetFirstDtmfCode(chno, pszDtmf, true);
        if (count > 0) {
            return new String(pszDtmf, 0, 1);
        }
        return "";
    }

    @Override
    protected long startRecordFile_ondev(RecordBean_onSession recordBean_onSession, long startByte, long maxBytes, boolean isAppendMode) {
        // Bidirectional recording is set from the bean's dchRecord before the recording starts.
        api.MddVox_SetBidirRec(chno, recordBean_onSession.dchRecord, 0);
        // startByte and maxBytes are narrowed to int by plain casts, and the raw device result is
        // returned.
        long ret = api.MddVox_StartFileRec(chno, recordBean_onSession.fileName.getBytes(), 6, (int) startByte, 0L, (int) maxBytes, 1);
        return ret;
    }

    @Override
    public long continueRecordFile(int bcaTaskID) {
        // Always reports 1 regardless of bcaTaskID, so recording progress is never read from the
        // device.
        return 1;
    }

    @Override
    public long stopRecordFile(int bcaTaskID) {
        return api.MddVox_StopRec(chno);
    }

    @Override
    public long startPlayFile(String fileName, long startByte, long maxLen) {
        // maxLen is multiplied by 8000, so maxLen 10 becomes a limit of 80000; a product past int is capped. A
        // device result of 0 maps to 1 and anything else to -1.
        int ret = api.MddVox_FilePlayStart(chno, fileName.getBytes(), 6, (int) startByte, maxLen >= Integer.MAX_VALUE / 8000 ? Integer.MAX_VALUE : (int) maxLen * 8000);
        return ret == 0 ? 1 : -1;
    }

    @Override
    public long startPlayFile(String param) {
        // Plays from offset 0 with Integer.MAX_VALUE as the limit. A -1 result logs the device
        // error text first, then 0 maps to 1 and anything else to -1.
        int ret = api.MddVox_FilePlayStart(chno, param.getBytes(), 6, 0L, 2147483647L);
        if (ret == -1) {
            log.error(getLastErrMsg());
        }

        return ret == 0 ? 1 : -1;
    }

    @Override
    public long continuePlayFile() {
        // File and sentence playback share bca_continuePlay and MddVox_StopPlay, so both query and
        // stop the same channel playback.
        return api.bca_continuePlay(chno);
    }

    @Override
    public long stopPlayFile() {
        return api.MddVox_StopPlay(chno);
    }

    @Override
    public long startPlaySentence(byte[] sentence) {
        StringBuffer sb = new StringBuffer();
        // Builds a comma-separated list of decimal byte values up to the first zero byte, so
        // {5,12,0,7} becomes "5,12" once the trailing comma is trimmed.
        for (byte b : sentence) {
            if (b == 0) {
                break;
            } else {
                sb.append(b).append(",");
            }
        }
        Stringtool.reduceLength(sb, 1);//去掉最后一个逗号

        return 0 == api.MddVox_StartPlayPromptString(chno, sb.toString().getBytes()) ? 1 : -1;
    }

    @Override
    public long continuePlaySentence() {
        return api.bca_continuePlay(chno);
    }

    @Override
    public long stopPlaySentence() {
        return api.MddVox_StopPlay(chno);
    }

    @Override
    public boolean connectToChannel(IvrChannelRuntime ivrChannelOther, char direcion, StringBuffer sb, int myVol_db, int targetChVol_db) {
        boolean linked;
        switch (direcion) {
            case 'h':
                // 'h' links from this channel to the other using the target volume, and 's' links
                // the other way using this channel's volume. Any other character links both ways,
                // each side with its own volume. Volumes use integer division by 3, so 10 becomes
                // 3 and -4 becomes -1.
                linked = 0 == api.MddLnk_LinkFromCh(chno, ivrChannelOther.getChannelBean().getChno(), targetChVol_db / 3);
                break;
            case 's':
                linked = 0 == api.MddLnk_LinkFromCh(ivrChannelOther.getChannelBean().getChno(), chno, myVol_db / 3);
                break;
            default:
                linked = 0 == api.MddLnk_InterLinkSet(chno, myVol_db / 3, ivrChannelOther.getChannelBean().getChno(), targetChVol_db / 3);
                break;
        }//end switch

        // The device failure text is appended to sb so the caller can report it.
        if (!linked) {
            sb.append(getLastErrMsg());
        }
        return linked;
    }

    @Override
    public boolean disConnectToChannel(IvrChannelRuntime channel, StringBuffer sb) {

        // Always issues MddLnk_InterLinkClr for this channel and the other, whatever direction was
        // used when connecting.
        boolean cleared = 0 == api.MddLnk_InterLinkClr(chno, channel.getChannelBean().getChno());
        if (!cleared) {
            sb.append(getLastErrMsg());
        }
        return cleared;
    }

    @Override
    public void startTimer(int len) {
    }

    @Override
    public int setChannelFreq(int hz) {
        return hz;
    }

    @Override
    public int setToneDetectAmp(int v) {
        return 0;
    }

    @Override//拨号音检测
    public boolean checkDialtone(int minLen) {
        // Only analysis result 1 counts as dial tone; minLen is not used.
        int rss = api.MddVox_GetToneAnalyzeResult(chno);
        return (1 == rss);
    }

    @Override
    public boolean startDevice() {
        return true;
    }

    @Override
    public boolean holdCall() {
        // Each hold-related call logs the current method name; the boolean ones return false.
        log.error("Unsurpported: %s", Toolfunc.getCurrentFunctionName());
        return false;
    }

    @Override
    public boolean unholdCall() {
        log.error("Unsurpported: %s", Toolfunc.getCurrentFunctionName());
        return false;
    }

    @Override
    public void holdStateDetect(boolean[] outStatus) {
        log.error("Unsurpported: %s", Toolfunc.getCurrentFunctionName());
    }

    @Override
    public IvrConst.HookStatus hookStatus() {
        // Only hook state 1 is off-hook; any other value reads as on-hook.
        switch (api.MddVox_GetHookState(chno)) {
            case 1:
                return IvrConst.HookStatus.OffHook;
            default:
                return IvrConst.HookStatus.OnHook;
        }
    }

    @Override
    public boolean isPcmChannel() {
        // Types 0 to 4 and 6 to 8 count as PCM; type 5 and every other value do not.
        switch (api.MddChl_GetType(chno)) {
            case 0://逻辑通道
            case 1://GSM
            case 2://本地TRUNK
            case 3://远端TRUNK
            case 4://有软开关的模拟电话机
            case 6://模拟二线通道
            case 7://座席外线
            case 8://座席TRUNK
                return true;
            default://多媒体通道
                return false;
        }//end switch
    }

    @Override
    public boolean isAgentLine() {
        // Only type 7 is an agent line, the same type for which hangupDetect relies on hook
        // status.
        switch (api.MddChl_GetType(chno)) {
            case 7://座席外线
                return true;
            default:
                return false;
        }//end switch
    }

    @Override
    public boolean isLineFree() {
        // State 0 is free, and isChannelBlocked excludes it, so a free channel is never reported
        // blocked.
        return 0 == api.MddChl_GetState(chno);
    }

    @Override
    public void runWatchDog() {
    }

    @Override
    public boolean slapDetect() {
        return false;
    }

    @Override
    public String getHangupReason() {
        return "";
    }

    @Override//呼出失败原因
    public String getCallFailureReason() {
        int reasionNo = api.MddChl_GetCallFailReason(chno);
        return String.format("%d", reasionNo);

    }

    @Override
    public boolean startSlap(float arg) {
        return false;
    }

    @Override
    public int continueSlap() {
        return 0;
    }

    @Override
    public boolean isChannelBlocked(StringBuffer sb) {
        // States 1 and 3 to 7 block the channel; sb is never written.
        switch (api.MddChl_GetState(chno)) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return true;
            default:
                return false;
        }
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
        // Sending and receiving fax both fail with the same fixed message, and getFaxFailReason
        // returns that text too.
        return Ret.getFailureRet("铭道不支持传真");
    }

    @Override
    public int continueRecvFax(StringBuffer errInfo) {
        return 0;
    }

    @Override
    public Ret startReceiveFax(String faxFile) {
        return Ret.getFailureRet("铭道不支持传真");
    }

    /**
     * 获取设备层的错误信息
     *
     * @return 错误信息
     */
    @Override
    public String getLastErrMsg() {

        // The error text is read into a 300-byte buffer and cut at its first zero byte.
        byte[] szErrMsgBuf = new byte[300];
        api.MddSys_GetLastErrMsg(szErrMsgBuf);
        return new String(szErrMsgBuf, 0, Toolfunc.getZeroEndBytesLen(szErrMsgBuf));
    }

    @Override
    public void stopRecvFax() {
        //不支持就不管了
    }

    @Override
    public void stopSendFax() {
        //不支持
    }

    @Override
    public Ret appendCalledNum(String calledNum) {
        // Sends extra called digits on the current call; a nonzero result turns the device error
        // text into the failure message.
        int err = api.MddChl_SubsequentAddr(chno, calledNum.getBytes());
 
        if (err==0){
            return Ret.getSuccessRet();
        }else{
            return Ret.getFailureRet(getLastErrMsg());
        }
    }

    @Override
    public String getFaxFailReason() {
        return "铭道不支持传真";
    }

    @Override
    public void setFaxLocalID(String arg) {
    }

    @Override
    public int getChannelStateOnDev() {

        // Returns the raw device state, in the same codes that isLineFree, ringDetect and
        // hangupDetect test.
        return api.MddChl_GetState(chno);
    }

    @Override
    public String getDeviceProvider() {
        return "Ehang";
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
        // Passes the AGC flag straight to the device for this channel's recordings.
        api.MddVox_SetAGCRecFlag(chno, recAGC);
    }

    @Override
    public boolean freeVoiceBus() {
        return false;
    }

    @Override
    public void clearSlapBuffer() {
        // Throws on every call, so callers cannot rely on clearing slap data here.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void loadHardParameters(Properties channelParameters) {
        //不用做什么
    }

    @Override
    protected void resetDevice_aux() {

    }

    @Override
    public Ret freeChannelConnections() {
        return new Ret(1, "unsurpport");
    }

    @Override
    public String borrowFaxChannel() {
        return "";//不需要支持
    }

    @Override
    public void returnFaxChannel(String faxChannel) {
        //不需要支持
    }

}//end class
