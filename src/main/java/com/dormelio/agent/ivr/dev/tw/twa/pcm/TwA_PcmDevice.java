/*
 * Drives one channel of the PCM board by forwarding each voice-device operation to the shared
 * native API singleton, passing this channel's number chno. An outgoing call starts with call and
 * is then polled through continueCall or checkRemoteAnswered. Those two methods map the native
 * call-out status values in CnStatus onto IvrConst results. Playback, recording and DTMF sending
 * use a start call, then repeated rest calls, then a stop call, with the base class driving the
 * file hooks. Operations the board lacks either log an error or return a fixed value.
 */
package com.dormelio.agent.ivr.dev.tw.twa.pcm;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.I_VoiceDevice;
import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.agent.ivr.dev.tw.TwA_AbstractDevice;
import com.dormelio.agent.ivr.dev.tw.twa.nvid.TwA_NvidApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;

import java.util.Properties;

public class TwA_PcmDevice extends TwA_AbstractDevice implements I_VoiceDevice {
    /**
     * This is the same singleton the board uses. Every call made through it here passes the
     * inherited chno, so one instance serves only its own channel.
     */
    public final TwA_PcmApi api;

    public TwA_PcmDevice(IvrChannelRuntime channel) {
        super(channel);
        api = TwA_PcmApi.getInst();
    }

    @Override
    public float getLineVoltage() {
        return 0;
    }

    @Override
    public boolean freeVoiceBus() {
        return false;
    }

    @Override
    public boolean sendKB(int k) {
        log.error("cannot send KB in ss7. channel " + channel.getChannelBean().getChannelName());
        return true;
    }

    @Override
    public String getCommString() {
        return "";
    }

    @Override
    public void startWaitAnswer() {

    }

    @Override
    public void clearSlapBuffer() {

    }

    @Override
    public boolean offhook() {
        log.error("Unsurpported: %s", Toolfunc.getCurrentFunctionName());
        return false;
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
        return;
    }

    @Override
    public IvrConst.HookStatus hookStatus() {
        log.error("hookStatus is not surported.");
        return IvrConst.HookStatus.Unknown;
    }

    @Override
    public boolean isAgentLine() {
        return false;
    }

    @Override
    public boolean startDevice() {
        return true;
    }

    @Override
    public boolean startSendDTMF(String dtmf) {
        // The digits are encoded with the platform default charset. Any native return above zero
        // counts as started, and zero or a negative value gives false.
        long ret = api.PCM7_SendDtmf(chno, dtmf.getBytes());
        if (ret > 0) return true;
        return false;
    }

    @Override
    public boolean stopSendDtmf() {
        api.PCM7_StopSendDtmf(chno);
        return true;
    }

    /**
     * The native result is returned unchanged, and the caller decides from it whether sending has
     * finished.
     */
    @Override
    public long continueSendDtmf() {
        return api.PCM7_SendDtmfRest(chno);
    }

    /**
     * The buffer is shared by every call on this instance and cleared at the start of
     * getDtmfString. The returned String is a separate value.
     */
    StringBuffer dtmfStringBuffer = new StringBuffer();

    @Override
    public String getDtmfString() {
        dtmfStringBuffer.setLength(0);

        // Drains the native digit queue until it returns 0. A code point that Character.isDefined
        // rejects ends the read early, and the digits gathered so far are returned. For example,
        // native results '1', '2', 0 give "12".
        for (char ch = (char) api.PCM7_GetDtmfChar(chno); ch != 0; ch = (char) api.PCM7_GetDtmfChar(chno)) {
            if (!Character.isDefined(ch)) {
                return dtmfStringBuffer.toString();
            }//end if
            dtmfStringBuffer.append(ch);
        }
        return dtmfStringBuffer.toString();
    }

    @Override
    public String getDtmfChar() {
        char ch = (char) api.PCM7_GetDtmfChar(chno);

        // Reads at most one digit. A 0 or an undefined character gives "", so an empty result
        // means no digit was waiting.
        if (ch == 0 || !Character.isDefined(ch)) {
            return "";
        }

        return "" + ch;
    }

    @Override
    public int ringDetect() {
        return api.PCM7_PhoneInDetect(chno);
    } //end method //

    static int dtmfSerial = 0;

    @Override
    public Ret call(String origChannel, String called, String origCalled, boolean bUsePortCounting, Object sw) {
        // The called number and origChannel are passed to the native call-out in that order. The
        // result only says whether the call was started; progress must then be polled.
        int iRet = api.PCM7_StartCallOut(chno, called, origChannel);
        if (SGlobal.debugLogEnable) {
            log.debug("PCM7_StartCallOut(%d,%s,%s) : %d", chno, called, origChannel, iRet);
        }
        // Any positive iRet is success. Otherwise the info holds the raw code, for example -1
        // gives "PCM7_StartCallOut:-1".
        Ret ret = Ret.getRet(iRet > 0, "");
        if (!ret.isRetSuccess()) {
            ret.setInfo("PCM7_StartCallOut:" + iRet);
        }
        return ret;
    }

    @Override
    public IvrConst.CallProcState continueCall(StringBuffer sb_succ, StringBuffer errorInfo, StringBuffer callInfo) {
        // The status is appended to callInfo before any check, so it is recorded even when the
        // call fails.
        int status = api.PCM7_CallOutStatus(chno);
        callInfo.append("PCM7_CallOutStatus=").append(status);
        if (status < 0) {
            log.error("PCM7_CallOutStatus(%d): %d", chno, status);
            return IvrConst.CallProcState.CallFailure;
        }

        // SO_CONNECT (16) and SO_TALK (17) give CallSuccess with "true" in sb_succ. Every value
        // not listed, including the SI_ values 0 to 11 and SO_WORK0 to SO_WORK3 (12 to 15),
        // returns CallContinue so the caller keeps polling.
        switch (status) {
            case TwA_PcmDevice.CnStatus.SO_CONNECT:
            case TwA_PcmDevice.CnStatus.SO_TALK:
                sb_succ.append(true);
                return IvrConst.CallProcState.CallSuccess;
            // This case also returns CallSuccess, but it puts "false" in sb_succ and the status in
            // errorInfo. The caller tells it apart from a real connect only through sb_succ.
            case TwA_PcmDevice.CnStatus.SO_WORK7:
                sb_succ.append(false);
                errorInfo.append("call Status: " + status);
                return IvrConst.CallProcState.CallSuccess;
            case TwA_PcmDevice.CnStatus.SO_WORK8:
                sb_succ.append(false);
                errorInfo.append("Busy");
                return IvrConst.CallProcState.RemoteBusy;
            default:
                return IvrConst.CallProcState.CallContinue;
        }//end switch //
    }

    @Override
    public boolean getTeleNo(StringBuffer calling, StringBuffer called, StringBuffer origCalled) {
        // The native call fills two 100-byte, zero-terminated buffers. Each string stops at the
        // first zero byte and is decoded with the default charset. The first buffer goes to called
        // and the second to calling, and origCalled is left unchanged. Any exception is logged and
        // gives false, so called may already hold text if the failure comes later.
        byte Calleds[] = new byte[100];
        byte Calledd[] = new byte[100];
        try {
            api.PCM7_GetTeleNo(chno, Calleds, Calledd);
            int len = Toolfunc.getZeroEndBytesLen(Calleds);
            called.append(new String(Calleds, 0, len));
            len = Toolfunc.getZeroEndBytesLen(Calledd);
            calling.append(new String(Calledd, 0, len));
        } catch (Exception e) {
            log.error(e.toString());
            return false;
        }
        return true;
    }

    @Override
    public boolean answer(boolean chargeFlag) {
        // chargeFlag selects one of two fixed codes, passed as a char. The native result is not
        // checked, and true is always returned.
        char iChg = (char) ((chargeFlag) ? 0x16 : 0x26);
        api.PCM7_SendAnswer(chno, iChg);
        return true;
    }

    @Override
    public boolean finishCallProc() {
        return true;
    }

    @Override
    public boolean hangupDetect() {
        // Any nonzero native value counts as hung up.
        return api.PCM7_HangUpDetect(chno) != 0 ? true : false;
    }

    @Override
    public boolean hangup(String reason) {
        api.PCM7_HangUpCtrl(chno);
        return true;
    }

    @Override
    public IvrConst.AnsWaitResult checkRemoteAnswered() {
        int status = api.PCM7_CallOutStatus(chno);
        // Only SO_TALK counts as answered. Every other status, including negative failure values,
        // is reported as Alerting.
        return (status == CnStatus.SO_TALK) ? IvrConst.AnsWaitResult.Answered : IvrConst.AnsWaitResult.Alerting;
    }

    @Override
    public boolean checkRemoteBusy(int minBusyDecideCounts) {
        // Busy is judged by the same native hang-up flag as hangupDetect, with no counting.
        return (api.PCM7_HangUpDetect(chno) != 0) ? true : false;
    }

    @Override
    public boolean connectToChannel(IvrChannelRuntime tch, char lineNo, StringBuffer errInfo, int myVol_db, int targetChVol_db) {
        // PCM to PCM takes one native connect. For an extension channel, the PCM side attaches to
        // the extension's channel number, and the extension API then attaches back with the two
        // numbers swapped. Any other card type fails, and its type is written to errInfo.
        if (tch.getBoard().isPcmCard()) {
            api.PCM7_ConnectPcmPcm(chno, tch.getChannelBean().getChno());
            return true;
        } else if (tch.getBoard().isExtensionCard()) {
            api.PCM7_AttachTW8V(chno, tch.getChannelBean().getChno());
            TwA_NvidApi.getInst().TV_AttachTwpcmEx7(tch.getChannelBean().getChno(), chno);
            return true;
        } else {
            errInfo.append("unsurported cardtype:").append(tch.getChannelBean().getCardtype());
            return false;
        }//end if //
    }

    @Override
    public boolean disConnectToChannel(IvrChannelRuntime tch, StringBuffer errInfo) {
        if (tch.getBoard().isPcmCard()) {
            api.PCM7_DisconnectPcmPcm(chno, tch.getChannelBean().getChno());
            return true;
        } else if (tch.getBoard().isExtensionCard()) {
            // Only the PCM side is unattached. The extension API then generates signal 64 on the
            // extension channel instead of making a matching detach call.
            api.PCM7_UnattachTW8V(chno, tch.getChannelBean().getChno());
            TwA_NvidApi.getInst().TV_GenerateSignal(tch.getChannelBean().getChno(), 64);
            return true;
        } else {
            errInfo.append("unsurported cardtype");
            return false;
        }//end if //
    }

    @Override
    public void loadHardParameters(Properties pps) {
    }

    @Override
    public void startTimer(int mms) {
    }


    @Override
    public int setChannelFreq(int freq_Hz) {
        return 0;
    }

    @Override
    public int setToneDetectAmp(int db) {
        return 0;
    }

    @Override
    public boolean checkDialtone(int minDialTime) {
        return false;
    }

    @Override
    public boolean initExtensionChannel(boolean enableReversePolar) {
        return false;
    }


    @Override
    public boolean isLineFree() {
        // The channel is free only when the raw native status equals 2. getChannelStateOnDev
        // returns the same raw value.
        return 2 == api.PCM7_GetChannelStatus(chno);
    }


    /**
     * The start, rest and stop calls for sentences each return the native result unchanged, and
     * the caller drives the polling loop.
     */
    @Override
    public long startPlaySentence(byte[] sentence) {
        return api.PCM7_StartPlaySentence(chno, sentence);
    }

    @Override
    public long continuePlaySentence() {
        return api.PCM7_PlaySentenceRest(chno);
    }

    @Override
    public long stopPlaySentence() {
        return api.PCM7_StopPlaySentence(chno);
    }

    @Override
    public void runWatchDog() {
    }

    @Override
    public I_TwSentence getTwApi() {
        return api;
    }

    @Override
    public void ringAndSendCaller(IvrConst.CallerSendMode sendMode, String send_calling) {
        log.warn("error action here: %s", Toolfunc.getCurrentFunctionName());
    }

    @Override
    public void ringInternalChannel() {
        log.warn("error action here: %s", Toolfunc.getCurrentFunctionName());
    }

    /**
     * These TwApi_ hooks are the native half of the base class's file play and record cycle.
     * enableRecSendCodeSound has no effect on this board.
     */
    @Override
    protected long TwApi_PlayFileRest() {
        return api.PCM7_PlayFileRest(chno);
    }

    @Override
    protected long TwApi_PlayWaveFileRest() {
        return api.PCM7_PlayWaveFileRest(chno);
    }

    @Override
    protected long TwApi_RecordFileRest(boolean enableRecSendCodeSound) {
        return api.PCM7_RecordFileRest(chno);
    }

    @Override
    protected long TwApi_RecordWaveFileRest(boolean enableRecSendCodeSound) {
        return api.PCM7_RecordWaveFileRest(chno);
    }

    @Override
    protected long TwApi_StartPlayFile(String fileName, long offset, long len) {
        return api.PCM7_StartPlayFile(chno, fileName, offset, len);
    }

    @Override
    protected long TwApi_StartPlayWaveFile(String fileName) {
        return api.PCM7_StartPlayWaveFile(chno, fileName);
    }

    @Override
    protected long TwApi_StartRecordFile(String pchFilename, long offset, long len, boolean enableRecSendCodeSound) {
        return api.PCM7_StartRecordFile(chno, pchFilename, offset, len);
    }

    @Override
    protected long TwApi_StartRecordWaveFile(String pchFilename, boolean enableRecSendCodeSound) {
        return api.PCM7_StartRecordWaveFile(chno, pchFilename);
    }

    @Override
    protected long TwApi_StopPlayFile() {
        return api.PCM7_StopPlayFile(chno);
    }

    @Override
    protected long TwApi_StopRecordFile(boolean enableRecSendCodeSound) {
        return api.PCM7_StopRecordFile(chno);
    }

    @Override
    protected long TwApi_StopRecordWaveFile(boolean enableRecSendCodeSound) {
        return api.PCM7_StopRecordWaveFile(chno);
    }

    @Override
    protected long TwApi_StopPlayWaveFile() {
        return api.PCM7_StopPlayWaveFile(chno);
    }

    @Override
    public void stopRingInternalChannel() {
        log.error("函数不支持:" + this.getClass().getName() + " - " + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public boolean isPcmChannel() {
        return true;
    }

    @Override
    public boolean slapDetect() {
        return false;
    }

    @Override
    public String getHangupReason() {
        // Both reasons are native numeric codes formatted as decimal text, so a code of 3 becomes
        // "3".
        return String.format("%d", api.PCM7_GetHangUpReason(chno));
    }

    @Override
    public String getCallFailureReason() {
        return String.format("%d", api.PCM7_GetCallFailureReason(chno));
    }

    @Override
    public boolean startSlap(float slapLen) {
        log.error("Unsurpported:%s", Toolfunc.getCurrentFunctionName());
        return false;
    }

    @Override
    public int continueSlap() {
        log.error("Unsurpported:%s", Toolfunc.getCurrentFunctionName());
        return 0;
    }

    @Override
    public boolean isChannelBlocked(StringBuffer errInfo) {
        return false;
    }

    @Override
    public String getFaxFailReason() {
        return "Maystar fax is unsurpported";
    }

    @Override
    public void setFaxLocalID(String faxID) {

    }

    @Override
    public int getChannelStateOnDev() {
        return api.PCM7_GetChannelStatus(chno);
    }

    @Override
    public boolean isConnectHoldNecessary() {
        return true;
    }

    @Override
    public Ret freeChannelConnections() {
        // No native call is made. The result is a Ret built with code 1 and a fixed info text.
        return new Ret(1, "unsurpport");
    }

    /**
     * These are native channel status values. SI_ values 0 to 11 cover incoming signalling states
     * and SO_ values 12 to 19 cover outgoing ones. continueCall and checkRemoteAnswered compare
     * status only against SO_ values.
     */
    public static class CnStatus {
        /*发送-接收信令状态*/
        public final static int SI_WORK0 = 0;//所有电路处于空闲状态。
        public final static int SI_WORK1 = 1;//接收到IAM。
        public final static int SI_WORK2 = 2;//电路处于过渡状态。
        public final static int SI_WAIT_ACM = 3;//回送ACM,并回送ACM信号给拍发线上。
        public final static int SI_WORK3_1 = 4;//释放对方信号。
        public final static int SI_WORK3_2 = 5;//复位电路。
        public final static int SI_WAIT_ANS = 6;//等待摘机。
        public final static int SI_WORK4 = 7;//处理CPG。
        public final static int SI_TALK = 8;//计费状态。
        public final static int SI_WORK6 = 9;//话路接续成功，等待用户挂机。
        public final static int SI_WORK7 = 10;//用户挂机后，整理电路等状态。
        public final static int SI_WORK8 = 11;//准备释放电路。对方闭塞或雍塞。

        /*发送-接收信令状态*/
        public final static int SO_WORK0 = 12;//所有电路处于空闲状态。
        public final static int SO_WORK1 = 13;//发送IAM
        public final static int SO_WORK2 = 14;//电路由s_work1切换至s_work2
        public final static int SO_WORK3 = 15;//电路由s_work2切换至s_work3
        public final static int SO_CONNECT = 16;//向对方接续电路的ACM。收FAA之;
        public final static int SO_TALK = 17;//收FAA之后
        public final static int SO_WORK7 = 18;//收CGB_HGB_REL_RSC信令。
        public final static int SO_WORK8 = 19;//本局释放电路成功。
    } //end inner class //
}
