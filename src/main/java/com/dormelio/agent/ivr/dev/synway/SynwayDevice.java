/*
 * Adapts an IVR channel to a telephony board by turning each abstract device operation into calls
 * on the SynwayApi singleton, keyed mostly by this channel's number. The operations include
 * ringing, dialing, answering, DTMF, playback, recording, fax, tone analysis, bridging and SIP
 * registration. Long operations come as start, continue and stop methods that the caller polls,
 * and raw integer codes are mapped to IvrConst states or to 1, 0 and -1. startDevice caches the
 * channel type, which steers call, continueCall, ringDetect, appendCalledNum and getTeleNo_cti;
 * hangupDetect, isPcmChannel, isAgentLine and isChannelBlocked read the type again on each call.
 * loadHardParameters decides whether the channel runs as a spy device, which moves number lookup,
 * hangup detection and recording to the Spy functions on the circuit's cic. For type 0 channels,
 * call, appendCalledNum and continueCall share a DTMF buffer and a step flag that together drive
 * the dial sequence.
 */
package com.dormelio.agent.ivr.dev.synway;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.LogSwitch_ivr;
import com.dormelio.agent.ivr.SynwayFaxChannelPool;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.AbstractIvrDevice;
import com.dormelio.agent.ivr.dev.BcaMakeSentence;
import com.dormelio.agent.ivr.dev.I_VoiceDevice;
import com.dormelio.agent.ivr.dev.RecordBean_onSession;
import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.agent.ivr.rt.SipChannelInfo;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;

import java.util.Properties;

public class SynwayDevice extends AbstractIvrDevice {

    /**
     * Shared API singleton; every hardware operation in this class goes through it.
     */
    private final SynwayApi api;
    /**
     * Board channel number, read once from the channel bean at construction; most API calls take
     * it as their first argument.
     */
    private final int chno;

    public SynwayDevice(IvrChannelRuntime channel) {
        super(channel);
        this.api = SynwayApi.getInst();
        this.chno = channel.getChannelBean().getChno();
    }

    /**
     * 获取指定通道的，继承于SynwayDevice的对象，如果没有，返回null
     *
     * @param chname
     * @return
     */
    private SynwayDevice getSynwayDevice(String chname) {
        // Resolves another channel by name through the workspace. Returns null when the name is
        // unknown or that channel's device is not a SynwayDevice, so the fax methods can skip the
        // bridge in those cases.
        IvrChannelRuntime chruntime = channel.ws.getChannel(chname);
        if (chruntime == null) {
            return null;
        }
        I_VoiceDevice vd = chruntime.getChDevice();
        return (vd instanceof SynwayDevice) ? (SynwayDevice) vd : null;
    }

    @Override
    public void stopRingInternalChannel() {
        api.SsmStopRing(chno);
    }

    public boolean checkPhoneNumberExist(String called, int readCycles, int readInterval, Ret ret, int[] cyclesOnBreak) {
        ret.setFailure("checkPhoneNumberExist 不支持:" + getClass().getName());
        return false;
    }

    @Override
    public void ringAndSendCaller(IvrConst.CallerSendMode callerSendMode, String callerNumber) {
        // FSK mode rings with the caller number attached, passing its character count and 500
        // unchanged. DTMF mode and any other mode ring without caller data.
        switch (callerSendMode) {
            case Fsk:
                api.SsmStartRingWithCIDStr(chno, callerNumber.getBytes(), callerNumber.length(), 500);
                break;
            case Dtmf:
                api.SsmStartRing(chno);
                break;
            default:
                api.SsmStartRing(chno);
                break;
        }
    }

    @Override
    public void ringInternalChannel() {
        api.SsmStartRing(chno);
    }

    @Override
    public I_TwSentence getTwApi() {
        return BcaMakeSentence.getInst();
    }

    /**
     * Defaults to true and is overwritten by initExtensionChannel, which always reports success.
     */
    boolean isPoleReverseEnabled = true;//索泰尔忽略了极反

    @Override
    public boolean initExtensionChannel(boolean isPoleReverseEnabled) {
        this.isPoleReverseEnabled = isPoleReverseEnabled;
        return true;
    }

    @Override
    public int ringDetect() {
        // The result depends on the channel type cached by startDevice. Type 0 returns the board's
        // ring count. Type 4 reads the CAS bits and reports 1 when the bit worth 4 is clear: for
        // abcd 9, 9 & 4 is 0, so the result is 1. Every other type reports 1 only while the
        // channel state is 2.
        switch (chtype) {
            case 0:
                return api.SsmGetRingCount(chno);
            case 4:
                //todo 待验证
                int abcd = api.SsmGetCAS(chno);
                return ((abcd & 4) == 0) ? 1 : 0;
            default:
                return 2 == getPhysicStateX() ? 1 : 0;
        }
    }

    @Override
    public boolean offhook() {
        // Pickup counts as success only when SsmPickup returns 0.
        return 0 == api.SsmPickup(chno);
    }

    boolean isProxyCall = false;
    /**
     * Deadline for the wait after DTMF in continueCall. A value of 0 means no wait has started;
     * call and every new DTMF send reset it to 0.
     */
    long txDtmf_finishedTime;
    /**
     * 当isProxyCall为真时，计划要发送的dtmf字符串
     */
    final StringBuffer proxCall_txDtmfBuf = new StringBuffer();
    /**
     * 当isProxyCall为真时，用来指示PhysicState后处于发dtmf的步骤
     */
    boolean proxCall_txDtmfBuf_step_txDtmf = false;

    /**
     * TODO dtmf 拨号暂时不支持
     * <p>
     * 是否支持同步返回呼叫结果需要由具体的device类确定。需要复核以下几点：
     * 1.devAccess的返回均不能阻塞，根据设备常见，一般1秒内返回；
     * 2.如果不支持同步返回，则后续的状态由I_VoiceDevice类提供。
     */
    @Override
    public Ret call(String calling, String called, String origCalled, boolean useAppendNumMode, Object privateObj) {
        // Resets per-call state so that the DTMF phase, the logged dial state or the wait deadline
        // of an earlier call cannot carry into this one.
        isProxyCall = false;
        lastSsmChkAutoDial = 0;
        txDtmf_finishedTime = 0;
        // The caller ID and the original number are set on the channel before dialing starts, so
        // the board can send them with the call.
        api.SsmSetTxCallerId(chno, calling.getBytes());
        api.SsmSetTxOriginalCallerID(chno, origCalled.getBytes());
        switch (chtype) {
            case 0:
                // Type 0 channels are picked up before dialing; all other types dial directly.
                api.SsmPickup(chno);
                break;
            default:
                break;
        }
        int dialResult = api.SsmAutoDial(chno, called.getBytes());
        // Success means only that SsmAutoDial returned 0. The raw code is kept as text in the
        // info.
        Ret ret = Ret.getRet(0 == dialResult, "" + dialResult);//TODO 需要比较一下SsmAutoDial 和 SsmChkAutoDial 返回值的差异，暂时保持签名和实现的一致性
        if (SGlobal.traceLogEnable) {
            log.debug("SsmAutoDial(%d,%s)=%d", chno, called, dialResult);
        }
        // For type 0, this clears digits left from an earlier call and sends continueCall back to
        // its first phase. It also flags numbers shorter than 5 characters: "801" sets
        // isProxyCall, while "80123" does not.
        if (chtype == 0) {
            proxCall_txDtmfBuf.setLength(0);
            if (called.length() < 5) {
                isProxyCall = true;
            }
            proxCall_txDtmfBuf_step_txDtmf = false;
        }
        if (ret.isRetSuccess()) {//索泰尔返回0 只表示device的开始呼叫 成功
            return ret;
        }
        // On failure the info is replaced with the current channel state and the API's last error
        // message.
        int state = getPhysicStateX();
        ret.setInfo("state:" + state + ". sh:" + api.getLastErrMsg());//TODO 这里会导致重复获取错误信息，待日后调整和提高。
        return ret;
    }

    /**
     * Last SsmChkAutoDial value, used only to log changes while trace logging is on. call resets
     * it to 0.
     */
    int lastSsmChkAutoDial = 0;

    @Override
    public IvrConst.CallProcState continueCall(StringBuffer succFlag, StringBuffer errorInfo, StringBuffer callStatus) {
        // Type 0 channels take a two-phase path and never reach the SsmChkAutoDial mapping below.
        // Phase one keeps polling while the channel state is 4 or 5. Any other state switches
        // permanently to phase two, where digits queued by appendCalledNum are sent as DTMF.
        if (chtype == 0) {
            if (!proxCall_txDtmfBuf_step_txDtmf) {
                int physicState = getPhysicStateX();
                switch (physicState) {
                    case 4:
                    case 5:
                        api.SsmChkAutoDial(chno);
                        return IvrConst.CallProcState.CallContinue;
                    default:
                        proxCall_txDtmfBuf_step_txDtmf = true;
                        return IvrConst.CallProcState.CallContinue;
                }
            } else {
                // Phase two example: with "123" queued, a 0 from SsmChkTxDtmf sends "123" and
                // empties the buffer, and 1 results while sending keep the call going. The next 0
                // with an empty buffer sets the deadline to Timetool.nowTime + 3000. Success is
                // reported on the first poll after that deadline.
                int dtmfState = api.SsmChkTxDtmf(chno);
                switch (dtmfState) {
                    case 0://当发送完毕，函数返回0
                        if (proxCall_txDtmfBuf.length() > 0) {
                            dtmfState = api.SsmTxDtmf(chno, proxCall_txDtmfBuf.toString().getBytes());
                            if (SGlobal.debugLogEnable) {
                                log.debug("SsmTxDtmf(%d,%s)=%d at:%s", chno, proxCall_txDtmfBuf, dtmfState, Timetool.getSysTimestamp());
                            }
                            proxCall_txDtmfBuf.setLength(0);
                            txDtmf_finishedTime = 0;
                            return IvrConst.CallProcState.CallContinue;
                        } else {//do not stop!
                            if (txDtmf_finishedTime == 0) {
                                txDtmf_finishedTime = Timetool.nowTime + 3000;//发送完毕后，再等待3秒
                                return IvrConst.CallProcState.CallContinue;
                            }
                            if (Timetool.nowTime > txDtmf_finishedTime) {//等待3秒后，认为发送完毕
                                return IvrConst.CallProcState.CallSuccess;
                            } else {
                                return IvrConst.CallProcState.CallContinue;
                            }
                        }
                    case 1://0 剩余长度为0表示发送结束(一般为0)，1表示正在发送(>0)
                        return IvrConst.CallProcState.CallContinue;
                    default:
                        // Any other SsmChkTxDtmf result fails the call, with the call and its code
                        // appended to errorInfo.
                        String ps = String.format("SsmChkTxDtmf(%d)=%d", chno, dtmfState);
                        errorInfo.append(ps);                        //TODO 继续分解dtmf 失败原因,已经用取
                        log.warn("发送DTMF失败:" + ps);
                        return IvrConst.CallProcState.CallFailure;
                }
            }
        }
        // callStatus is rebuilt on every poll, so it only ever holds the latest SsmChkAutoDial
        // result.
        callStatus.setLength(0);
        int dialState = api.SsmChkAutoDial(chno);
        if (SGlobal.traceLogEnable) {
            // Logs only changes, so a dial that reports the same code on every poll writes a
            // single line.
            if (lastSsmChkAutoDial != dialState) {
                log.debug("SsmChkAutoDial(%d):%d->%d", chno, lastSsmChkAutoDial, dialState);
                lastSsmChkAutoDial = dialState;
            }
        }
        callStatus.append("SsmChkAutoDial=").append(dialState);
        switch (dialState) {
            case 0: // 空闲状态
                // A 0 result on its own keeps waiting. Together with channel state 7 it counts as
                // a failure, and the pending reason is recorded.
                if (7 == getPhysicStateX()) {//忙音监测中
                    int preason = api.SsmGetPendingReason(chno);//TODO 确认open选择支持，不支持返回-1
                    String ps = String.format("SsmGetPendingReason(%d)=%d", chno, preason);
                    errorInfo.append(ps);
                    log.warn("自动拨号因为某种原因失败:" + ps);
                    return IvrConst.CallProcState.CallFailure;
                }
                return IvrConst.CallProcState.CallContinue;
            case 1: // 拨号中
            case 13: // 重拨中(13)
                return IvrConst.CallProcState.CallContinue;
            // Codes 2, 7, 8 and 9 mean success and code 4 means remote busy. Code 11 fails with
            // the auto-dial failure reason, and any unlisted code fails without details.
            case 2:
            case 7:
            case 8:
            case 9:
                return IvrConst.CallProcState.CallSuccess;
            case 4:
                return IvrConst.CallProcState.RemoteBusy;
            //TODO remote busy 是否要再单独？
            case 11: // 拨号失败
                int reason = api.SsmGetAutoDialFailureReason(chno);
                String s = String.format("SsmGetAutoDialFailureReason(%d)=%d", chno, reason);
                errorInfo.append(s);
                log.warn("自动拨号因为某种原因失败:" + s);
                return IvrConst.CallProcState.CallFailure;
            default:
                return IvrConst.CallProcState.CallFailure;
        }
    }

    @Override
    public boolean getTeleNo(StringBuffer calling, StringBuffer called, StringBuffer origCalled) {
        // Spy devices read the numbers of the monitored call through its cic; other devices read
        // them from the channel itself.
        if (isSpyDeviceFlag) {
            return getTeleNo_rec(calling, called, origCalled);
        } else {
            return getTeleNo_cti(calling, called, origCalled);
        }
    }

    /**
     * Each number is read into a zeroed 100-byte buffer and converted up to the length numLen
     * finds. The text is appended to the caller's buffers, which are not cleared here, and the
     * method always returns true.
     */
    private boolean getTeleNo_cti(StringBuffer calling, StringBuffer called, StringBuffer origCalled) {
        //TODO MAXSIZE 优化，可以把循环缓冲区用起来
        byte[] szCallerIdEx = new byte[100];
        byte[] szCalled = new byte[100];
        byte[] szOrigCalled = new byte[100];

        Toolfunc.fillByteArray(szCallerIdEx, (byte) 0);
        Toolfunc.fillByteArray(szCalled, (byte) 0);
        Toolfunc.fillByteArray(szOrigCalled, (byte) 0);

        api.SsmGetCallerId(chno, szCallerIdEx);
        calling.append(new String(szCallerIdEx, 0, numLen(szCallerIdEx)));
        api.SsmGetPhoNumStr(chno, szCalled);//TODO 这个方法不安全
        called.append(new String(szCalled, 0, numLen(szCalled)));
        api.SsmGet1stPhoNumStr(chno, szOrigCalled);//TODO 这个这个未导出方法不安全
        origCalled.append(new String(szOrigCalled, 0, numLen(szOrigCalled)));

        // Type 16 values are cut down to their quoted part by pick_sip_num.
        if (chtype == 16) {
            pick_sip_num(calling);
            pick_sip_num(called);
            pick_sip_num(origCalled);
        }

        return true;
    }

    /**
     * Keeps only the text between the first two double quotes, so "1001" <other text> becomes
     * 1001. With fewer than two quotes the buffer is left unchanged.
     */
    private void pick_sip_num(StringBuffer sip_addr) {
        int idx1 = sip_addr.indexOf("\"");
        int idx2 = sip_addr.indexOf("\"", idx1 + 1);
        if (idx1 >= 0 && idx2 > idx1) {
            CharSequence str = sip_addr.subSequence(idx1 + 1, idx2);
            sip_addr.setLength(0);
            sip_addr.append(str);
        }
    }

    /**
     * Counts bytes up to the first one that is zero or negative. Java bytes are signed, so any
     * byte of 0x80 or above also ends the count: {'8','0',0,'5'} gives 2. A buffer with no stop
     * byte gives its full length.
     */
    private int numLen(byte[] bytes) {
        int len = 0;
        for (byte b : bytes) {
            if (b <= 0) {
                return len;
            }
            len++;
        }
        return len;
    }

    @Override
    public IvrConst.AnsWaitResult checkRemoteAnswered() {
        // Reports Answered only in channel state 3 and Alerting in every other state, so this
        // check never reports a failure.
        return 3 == getPhysicStateX() ? IvrConst.AnsWaitResult.Answered : IvrConst.AnsWaitResult.Alerting;//TODO 索泰尔3为 已应答
    }

    @Override
    public boolean checkRemoteBusy(int minBusyDecideCounts) {
        // Busy is judged from a single read of the channel state, which must be 7.
        return 7 == getPhysicStateX();//TODO 需要专项测试，6000, 2030（本地忙，2040,自动空号

    }

    @Override
    public void startWaitAnswer() {
        // do nothing
    }

    @Override
    public boolean sendKB(int kb) {
        return false;
    }

    @Override
    public boolean answer(boolean chargeFlag) {
        int result;
        // With chargeFlag the call is picked up with SsmPickup; otherwise SsmPickupANX is called
        // with 2. Either way, success means the call returned 0.
        if (chargeFlag) {
            result = api.SsmPickup(chno);
            if (SGlobal.traceLogEnable) {
                log.debug("SsmPickup(%d)=%d", chno, result);
            }
        } else {
            result = api.SsmPickupANX(chno, 2);
            if (SGlobal.traceLogEnable) {
                log.debug("SsmPickupANX(%d. 2)=%d", chno, result);
            }
        }
        return result == 0;
    }

    @Override
    public boolean finishCallProc() {
        return true;
    }

    @Override
    public boolean hangupDetect() {
        // For spy devices only the spy state of the monitored circuit counts. States 2, 3 and 105
        // mean the call is still up; any other value, including error codes, means hung up.
        if (isSpyDeviceFlag) {
            int spystate = api.SpyGetState(this.recChannelBean.cic);
            switch (spystate) {
                case 2:
                case 3:
                case 105:
                    return false;
                default:
                    return true;
            }
        }
        // Types 1 and 2 follow the hook state, and type 3 never reports a hangup. All other types
        // report a hangup in channel states 0, 7 and 11.
        switch (api.SsmGetChType(chno)) {
            case 1:
            case 2:
                return hookStatus() == IvrConst.HookStatus.OnHook;

            case 3:
                // 并口发中继，没有呼入，当被叫应答后，识别拍叉行为
                return false;

            default:
                switch (getPhysicStateX()) {
                    case 0: // 空闲
                    case 7: // 监测忙音
                    case 11: // 拨号失败
                        return true;

                    default:
                        return false;
                }
        }
    }

    @Override
    public boolean hangup(String cause) {
        if (SGlobal.traceLogEnable) {
            log.debug("hangup(%s):%s", cause, Timetool.getSysTimeString());
        }
        // The recording session is cleared before the channel goes on hook. The cause is only
        // logged.
        super.clearRecSession();
        boolean ok = 0 == api.SsmHangup(chno);
        return ok;
    }

    @Override
    public String getCommString() {
        // The pending reason code, as decimal text.
        return String.format("%d", api.SsmGetPendingReason(chno));
    }

    @Override
    public boolean startSendDTMF(String dtmf) {
        if (SGlobal.debugLogEnable) {
            log.debug("chno(" + chno + ")SsmTxDtmf" + "(" + dtmf + ")");
        }
        // Starts sending the whole string at once. Progress is polled through continueSendDtmf,
        // which returns the raw SsmChkTxDtmf code; continueCall treats 0 as finished.
        return 0 == api.SsmTxDtmf(chno, dtmf.getBytes());
    }

    @Override
    public boolean stopSendDtmf() {
        return 0 == api.SsmStopTxDtmf(chno);
    }

    @Override
    public long continueSendDtmf() {
        return api.SsmChkTxDtmf(chno);
    }

    @Override
    public String getDtmfString() {
        // Drains the received-digit buffer one character per call until SsmGet1stDtmfClr reports
        // none, so all waiting digits are returned and cleared together. An empty buffer gives "".
        StringBuilder sb = new StringBuilder();
        byte[] pszDtmf = new byte[1];
        int count;
        while (true) {
            count = api.SsmGet1stDtmfClr(chno, pszDtmf);
            if (count > 0) {
                sb.append(new String(pszDtmf));
            } else {
                break;
            }
        }
        return sb.toString();
    }

    @Override
    public String getDtmfChar() {
        // Takes at most one digit and clears it from the buffer. Returns "" when no digit is
        // waiting.
        byte[] pszDtmf = new byte[1];
        int count = api.SsmGet1stDtmfClr(chno, pszDtmf);
        if (count > 0) {
            return new String(pszDtmf);
        }
        return "";
    }

    @Override
    protected long startRecordFile_ondev(RecordBean_onSession recordBean_onSession, long startByte, long maxBytes, boolean isAppendMode) {
        // isAppendMode only affects the non-spy path; spy recording always starts at startByte.
        if (isSpyDeviceFlag) {
            return startRecordFile_rec(recordBean_onSession.fileName, startByte, maxBytes, recordBean_onSession.dchRecord);
        } else {
            return startRecordFile_cti(recordBean_onSession.fileName, startByte, maxBytes, recordBean_onSession.dchRecord, isAppendMode);
        }
    }

    public long startRecordFile_cti(String fileName, long startByte, long maxBytes, boolean dchRecord, boolean isAppendMode) {
        // Stops any running recording first, through stopRecordFile, before the mixer and the file
        // are set again.
        stopRecordFile(0);
        // 1：双向录音、0：带通最小值 TODO 索泰尔暂时没有实现SsmSetRecBp，录音时，hangup会导致录音停止。 这种录音日后建议改为选择类型。该参数呼入呼出录音都会使用它。 教育类和机器人都需要。
        int mixResult = api.SsmSetRecMixer(chno, dchRecord ? 1 : 0, 0);
        int recResult;
        // In append mode the start offset is the file's current length and startByte is ignored,
        // so an existing 4096-byte file is recorded from offset 4096. Offsets and maxBytes are
        // cast to int, and format code 6 is passed unchanged.
        if (isAppendMode) {
            long len = Filetool.getFileLength(fileName);
            recResult = api.SsmRecToFile(chno, fileName.getBytes(), 6,
                    (int) len, 0, (int) maxBytes, 1);
        } else {
            recResult = api.SsmRecToFile(chno, fileName.getBytes(), 6,
                    (int) startByte, 0, (int) maxBytes, 1);
        }
        if (SGlobal.traceLogEnable) {
            log.debug("chno=%d: SsmSetRecMixer=%d, SsmRecToFile(%s)=%d", chno, mixResult, fileName, recResult);
        }
        // A -1 result is logged with the last error message. The code is returned either way, so
        // the caller must check it.
        if (recResult == -1) {
            String errMsg = api.getLastErrMsg();
            log.error("SsmRecToFile(%d,%s,6,%d,0,%d,1) error:%s", chno, fileName,
                    startByte, maxBytes, errMsg);
        }
        return recResult;
    }

    @Override
    public long continueRecordFile(int bcaTaskID) {
        // Raw SsmChkRecToFile status for this channel; bcaTaskID is not passed on.
        return api.SsmChkRecToFile(chno);//todo 先实现轮回，再实现connect
    }

    @Override
    public long stopRecordFile(int bcaTaskID) {
        // Routes to the spy or the normal stop path. startRecordFile_cti also calls this first, to
        // end any earlier recording.
        if (isSpyDeviceFlag) {
            return stopRecordFile_rec();
        } else {
            return stopRecordFile_cti();
        }
    }

    public long stopRecordFile_cti() {
        int stopResult = api.SsmStopRecToFile(chno);//todo 先实现轮回，再实现connect
        if (SGlobal.traceLogEnable) {
            log.debug("chno=%d: stopRecordFile=%d", chno, stopResult);
        }
        return stopResult;
    }

    @Override
    public long startPlayFile(String fileName, long startByte, long maxLen) {
        //TODO 需要调研 -1,0,1
        int result = api.SsmPlayFile(chno, fileName.getBytes(), 6,
                (int) startByte, (int) maxLen * 8000);
        // Returns 1 when SsmPlayFile returns 0 and -1 otherwise. The length argument is maxLen
        // cast to int and then multiplied by 8000, so maxLen 3 passes 24000.
        return result == 0 ? 1 : -1;
    }

    @Override
    public long startPlayFile(String fileName) {
        // Plays the whole file from offset 0 with Integer.MAX_VALUE as the limit. It logs the
        // error text on -1 and maps the result to 1 or -1 like the ranged overload.
        int result = api.SsmPlayFile(chno, fileName.getBytes(), 6, 0,
                Integer.MAX_VALUE);
        if (result == -1) {
            log.error(getLastErrMsg());
        }
        return result == 0 ? 1 : -1;
    }

    @Override
    public long continuePlayFile() {
        // Returns 1 when SsmCheckPlay returns 0, else 0. continuePlaySentence uses the same
        // mapping.
        int result = api.SsmCheckPlay(chno);
        return result == 0 ? 1 : 0;
    }

    @Override
    public long stopPlayFile() {
        return api.SsmStopPlay(chno);
    }

    @Override
    public long startPlaySentence(byte[] sentence) {
        // Turns the sentence bytes into comma-separated decimal indexes, stopping at the first
        // zero byte: {3, 15, 0, 7} builds "3,15," before reduceLength(sb, 1) is applied. Bytes
        // above 127 appear as negative numbers, because byte is signed.
        StringBuffer sb = new StringBuffer();
        for (byte b : sentence) {
            if (b == 0) {
                break;
            }
            sb.append(b).append(",");
        }
        Stringtool.reduceLength(sb, 1);
        return 0 == api.SsmPlayIndexString(chno, sb.toString().getBytes()) ? 1 : -1;
    }

    @Override
    public long continuePlaySentence() {
        return api.SsmCheckPlay(chno) == 0 ? 1 : 0;
    }

    @Override
    public long stopPlaySentence() {
        return api.SsmStopPlay(chno);
    }

    @Override
    public boolean connectToChannel(IvrChannelRuntime targetChannel, char direction,
                                    StringBuffer errInfo, int myVol_db, int targetChVol_db) {
        // Direction 'h' forces this channel's volume to -18 and 's' forces the target's; any other
        // character keeps both. Both values are then divided by 3 with integer division toward
        // zero, so -18 becomes -6 and -10 becomes -3.
        switch (direction) {
            case 'h': // 哪个开哪个
                myVol_db = -18;
                break;
            case 's':
                targetChVol_db = -18;
                break;
        }
        boolean ok = (0 == api.SsmTalkWithEx(chno, myVol_db / 3, targetChannel.getChannelBean().getChno(), targetChVol_db / 3));
        if (SGlobal.debugLogEnable) {
            log.debug("api.SsmTalkWithEx(%d,%d,%d,%d)=%b",
                    chno, myVol_db / 3, targetChannel.getChannelBean().getChno(), targetChVol_db / 3, ok);
        }
        // On failure the API's last error message is appended to errInfo and logged.
        if (!ok) {
            errInfo.append(getLastErrMsg());
            log.debug("api.SsmTalkWithEx(%d,%d,%d,%d)=%b: %s",
                    chno, myVol_db / 3, targetChannel.getChannelBean().getChno(), targetChVol_db / 3, ok, errInfo);
        }
        return ok;
    }

    @Override
    public boolean disConnectToChannel(IvrChannelRuntime targetChannel, StringBuffer errInfo) {
        // Removes the bridge set up by connectToChannel; on failure the error text is appended to
        // errInfo.
        boolean ok = (0 == api.SsmStopTalkWith(chno, targetChannel.getChannelBean().getChno()));//TODO api的索泰尔实现了，但是科技在驱动中似乎没有实现。
        if (!ok) {
            errInfo.append(getLastErrMsg());
        }
        return ok;
    }

    /**
     * Set only by loadHardParameters, and true only for a recording channel whose cic is 0 or
     * more. The spy paths read recChannelBean without a null check, which holds because this flag
     * is true only after the bean exists.
     */
    private boolean isSpyDeviceFlag = false;

    @Override
    public void startTimer(int len) {
    }

    // 不做设置，原样返回
    @Override
    public int setChannelFreq(int hz) {
        // No frequency is set; hz is returned unchanged.
        return hz;
    }

    @Override
    public int setToneDetectAmp(int v) {
        return 0;
    }

    @Override
    public boolean checkDialtone(int minDialLen) {
        // True only when the tone analysis result is 1, the code getToneAnalyzeResult maps to
        // DialTone.
        return 1 == api.SsmGetToneAnalyzeResult(chno);
    }

    /**
     * Channel type cached by startDevice. It stays 0 until then, so methods that use it treat the
     * channel as type 0 before startup.
     */
    int chtype = 0;

    @Override
    public boolean startDevice() {
        // The type is read once here, then cached and logged.
        this.chtype = api.SsmGetChType(chno);
        log.debug("SsmGetChType(%d)=%d", chno, chtype);
        switch (this.chtype) {
            // Type 9 channels are added to the shared fax pool under this channel's name, where
            // borrowFaxChannel on other channels can find them.
            case 9:
                SynwayFaxChannelPool pool = SynwayFaxChannelPool.getInst();
                pool.addFaxChannel(channelName);
                break;
            case 16:
                // Type 16 channels register only when a user name is configured. They register
                // once now, and then this device is handed to the workspace's SIP register thread.
                SipChannelInfo sipInfo = channel.getChannelBean().checkSipChannelInfo();
                if (sipInfo.getUserName() != null && !sipInfo.getUserName().isEmpty()) {
                    sipRegOnChannel();
                    channel.ws.getSipRegisterThread().putSipRequest(this);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean holdCall() {
        return false;
    }

    @Override
    public boolean unholdCall() {
        return false;
    }

    @Override
    public void holdStateDetect(boolean[] linesHold) {

    }

    @Override
    public IvrConst.HookStatus hookStatus() {
        // Hook state 0 means on hook; any other value, error codes included, means off hook.
        return api.SsmGetHookState(chno) == 0 ? IvrConst.HookStatus.OnHook : IvrConst.HookStatus.OffHook;
    }

    @Override
    public boolean isPcmChannel() {
        // Types 4, 6, 7, 8 and 11 count as PCM channels; -1 and all other types do not.
        switch (api.SsmGetChType(chno)) {
            case -1:
                return false;
            case 6:
            case 7:
            case 8:
            case 11:
                return true;
            case 4:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isAgentLine() {
        // Only types 1 and 2 are agent lines.
        switch (api.SsmGetChType(chno)) {
            case 1:
            case 2:
                return true;
            case 0:
                return false;
        }
        return false;
    }

    @Override
    public boolean isLineFree() {
        // The line is free only in channel state 0.
        return 0 == getPhysicStateX();
    }

    @Override
    public void runWatchDog() {
        //face to synway device. There isn't any watch dog task.
    }

    @Override
    public boolean slapDetect() {
        // True once at least one flash is counted; clearSlapBuffer resets the count.
        return api.SsmGetFlashCount(chno) > 0;
    }

    @Override
    public String getHangupReason() {
        //TODO 暂时使用getCommString代替
        int reason = api.SsmGetPendingReason(chno);
        // The pending reason, as decimal text; getCallFailureReason returns the same value.
        return String.format("%d", reason);
    }

    @Override
    public String getCallFailureReason() {
        //TODO 暂时使用getCommString代替
        int reason = api.SsmGetPendingReason(chno);
        return String.format("%d", reason);
    }

    @Override
    public boolean startSlap(float slapLen) {
        // slapLen is multiplied by 1000 and truncated, so 0.6 passes 600.
        return 0 == api.SsmTxFlash(chno, (int) (slapLen * 1000));
    }

    @Override
    public int continueSlap() {
        // Raw flash-sending status for the caller to poll.
        return api.SsmChkTxFlash(chno);
    }

    @Override
    public boolean isChannelBlocked(StringBuffer blockInfo) {
        // The channel type is read again on each call instead of using the cached chtype.
        switch (api.SsmGetChType(chno)) {
            case 0: {
                // A gate of 0 turns the voltage check off. With gate 10 and voltage -6, |-6| < 10,
                // so the channel is blocked and blockReason becomes "voltage:-6"; an unblocked
                // read resets blockReason to "".
                if (extLineVoltageGate == 0) {
                    return false;
                }
                int voltage = api.SsmGetLineVoltage(chno);
                boolean blocked = Math.abs(voltage) < extLineVoltageGate;
                //检查挂机。否则，语音处理类需要不断的硬挂机
                blockReason = blocked ? ("voltage:" + voltage) : "";
                return blocked;
            }
            case 6:
            case 7:
            case 8:
            case 11:
                // Types 6, 7, 8 and 11 are judged by channel state instead of voltage.
                return isPcmChannelBlocked();
            default:
                return false;
        }
    }

    /**
     * The listed channel states count as blocked and store "state:" plus the code in blockReason.
     * Any other state clears the reason.
     */
    private boolean isPcmChannelBlocked() {
        int state = getPhysicStateX();
        switch (state) {
            case 7: //BUSY
            case 11://FAIL
            case 19:
            case 20://LOCAL_B
            case 123://FAILURE
            case 124://NO_INBAND
                blockReason = "state:" + state;
                return true;
            default:
                blockReason = "";//说明这次调用，是有效的
                return false;
        }
    }

    @Override
    public int continueSendFax(StringBuffer errInfo) {
        // Sending and receiving share continueFax, because both poll the same SsmFaxCheckEnd
        // status.
        return continueFax(errInfo);
    }

    /**
     * Starts at -99 so that the first poll logs whatever state the board reports.
     */
    int lastSsmFaxCheckEnd = -99;//TODO 今后需要研究一下这个最后状态对 是否会出现异常

    private int continueFax(StringBuffer errInfo) {
        int faxState = api.SsmFaxCheckEnd(chno);
        if (lastSsmFaxCheckEnd != faxState) {
            log.debug("SsmFaxCheckEnd(%d)=%d", chno, faxState);
            lastSsmFaxCheckEnd = faxState;
        }
        // Codes 0 and 3 give 1 (finished) and code 1 gives 0 (still running). Any other code gives
        // -1 and appends the code and the last error message to errInfo.
        switch (faxState) {
            case 0:
            case 3:
                return 1;
            case 1:
                return 0;
            default:
                errInfo.append("SsmFaxCheckEnd:" + faxState + ";" + getLastErrMsg());
                return -1;
        }
    }

    @Override
    public Ret startSendFax(String faxFile, int startPage, int endPage) {
        // Non-positive page bounds are normalized, so (0, 0) becomes (1, -1); positive values pass
        // unchanged.
        if (startPage <= 0) {
            startPage = 1;
        }
        if (endPage <= 0) {
            endPage = -1;
        }
        int result = api.SsmFaxStartSendEx(chno, faxFile.getBytes(), startPage, endPage);
        log.debug("SsmFaxStartSendEx(%d,%s,%d,%d)=%d", chno, faxFile, startPage, endPage, result);
        if (result == 0) {
            return Ret.getSuccessRet();
        } else {
            return Ret.getFailureRet("SsmFaxStartSendEx:" + result + ";" + getLastErrMsg());
        }
    }

    @Override
    public int continueRecvFax(StringBuffer errInfo) {
        return continueFax(errInfo);
    }

    @Override
    public Ret startReceiveFax(String faxFile) {
        // Success only when SsmFaxStartReceive returns 0. Otherwise the failure carries the code
        // and the last error message.
        int result = api.SsmFaxStartReceive(chno, faxFile.getBytes());
        if (result == 0) {
            return Ret.getSuccessRet();
        } else {
            return Ret.getFailureRet("SsmFaxStartReceive:" + result + ";" + getLastErrMsg());
        }
    }

    @Override
    public String getLastErrMsg() {
        // Reads the API error text into a 300-byte buffer and keeps it up to its zero terminator.
        byte[] szErrMsgBuf = new byte[300];
        api.SsmGetLastErrMsg(szErrMsgBuf);
        return new String(szErrMsgBuf, 0, Toolfunc.getZeroEndBytesLen(szErrMsgBuf));
    }

    @Override
    public void stopRecvFax() {
        // Receiving and sending faxes both stop with the same SsmFaxStop call.
        api.SsmFaxStop(chno);
    }

    @Override
    public void stopSendFax() {
        api.SsmFaxStop(chno);
    }

    @Override
    public Ret appendCalledNum(String dtmf) {
        // Type 0 channels queue the digits in proxCall_txDtmfBuf for the DTMF phase of
        // continueCall, and this always reports success. Other types append them to the dial in
        // progress with SsmAppendPhoNum.
        if (chtype == 0) {
            proxCall_txDtmfBuf.append(dtmf);
            return Ret._SUCCESS_RET_;
        }
        int result = api.SsmAppendPhoNum(chno, dtmf.getBytes());
        if (SGlobal.debugLogEnable) {
            log.debug("appendCalledNum(%d,%s)=%d at:%s", chno, dtmf, result, Timetool.getSysTimestamp());
        }
        if (result == 0) return Ret.getSuccessRet();
        else return Ret.getFailureRet(getLastErrMsg());
    }

    @Override
    public String getFaxFailReason() {
        // Fax failure reason code, as decimal text.
        int reason = api.SsmFaxGetFailReason(chno);
        return Integer.toString(reason);
    }

    @Override
    public void setFaxLocalID(String localFaxID) {
        api.SsmFaxSetID(chno, localFaxID.getBytes());
    }

    @Override
    public int getChannelStateOnDev() {
        return getPhysicStateX();
    }

    @Override
    public String getDeviceProvider() {
        return "Synway";
    }

    @Override
    public float getLineVoltage() {
        // The board's integer line voltage, widened to float.
        return api.SsmGetLineVoltage(chno);
    }


    /**
     * 此设备在外线空闲状态下，也可软摘挂机
     */
    @Override
    public boolean isSoftHookEnable() {
        return true;
    }

    @Override
    public void setRecordAGC(boolean recAGC) {
        // AGC is switched on with 1 and off with 0.
        api.SsmSetRecAGC(chno, recAGC ? 1 : 0);
    }

    @Override
    public boolean freeVoiceBus() {
        //通道没有硬件总线，内部无adpcm编解码
        int result = api.SsmClearChBusLink(chno);
        log.debug("SsmClearChBusLink(%d)=%s", chno, (Integer) result);
        api.SsmExitConfGroup(chno, 1);
        return false;
    }

    @Override
    public void clearSlapBuffer() {
        // Resets the flash count that slapDetect reads.
        api.SsmClearFlashCount(chno);
    }

    @Override
    public String getPendingReasonString() {
        // Combines the pending reason and the block reason into one diagnostic string.
        return "SsmGetPendingReason=" + api.SsmGetPendingReason(chno) + ",SsmGetBlockReason=" + api.SsmGetBlockReason(chno);
    }

    @Override
    public String getCallFailureReasonString() {
        return "SsmGetAutoDialFailureReason=" + api.SsmGetAutoDialFailureReason(chno);
    }

    @Override
    public Ret sipRegOnChannel() {
        // Reads the SIP settings again on each call and registers with server, user name,
        // password, an empty string and 1000. Success means the call returned 0.
        SipChannelInfo sipInfo = channel.getChannelBean().checkSipChannelInfo();
        int result = api.SsmSipChRegister(chno, sipInfo.getSipServer().getBytes(), sipInfo.getUserName().getBytes(),
                sipInfo.getPassword().getBytes(), "".getBytes(), 1000);
        if (result == 0) return Ret.getSuccessRet();
        else return Ret.getFailureRet(getLastErrMsg());
    }

    /**
     * Last channel state logged; it starts at Integer.MIN_VALUE so that the first read is always
     * logged.
     */
    int lastChState = Integer.MIN_VALUE;

    /**
     * Every channel-state read in this class goes through here. With the state logging switch on,
     * it logs only changes, and on a change to state 7 it also logs the pending reason. The value
     * returned is the same either way.
     */
    private int getPhysicStateX() {
        if (LogSwitch_ivr.logChannelStateChange) {
            int state = api.SsmGetChState(chno);
            if (state != lastChState) {
                log.debug("ch <%s> state:<%d>", channelName, state);
                lastChState = state;
                if (state == 7) {
                    int resson = api.SsmGetPendingReason(chno);
                    log.debug("ch <%s> SsmGetPendingReason:<%d>", channelName, resson);
                }
            }
            return state;
        }
        return api.SsmGetChState(chno);
    }

    @Override
    public Ret isSipRegReady() {
        // In global registration mode the channel itself is not checked. Otherwise only state 0
        // succeeds, and every other state fails with its number as the info.
        if (cfgBean.isSipGlobalRegMode()) {
            return Ret._SUCCESS_RET_;
        }
        int state = getPhysicStateX();
        switch (state) {
            case 0://Idle
                return Ret.getSuccessRet();
            case 134://WaitRegister
            case 151://WaitIncoming
            case 152://WaitOutgoing
                return Ret.getFailureRet(Integer.toString(state));
            default:
                return Ret.getFailureRet(Integer.toString(state));
        }
    }

    /**
     * Stays null unless loadHardParameters finds a channel with act type 2.
     */
    private SynwayRecChannelBean recChannelBean = null;

    /**
     * 录音类通道在能取得cic时按监听设备处理
     */
    @Override
    public void loadHardParameters(Properties channelParameters) {
        // For act type 2 the bean is created and its cic looked up with SpyChToCic. A negative cic
        // keeps the bean but leaves the channel a normal device.
        if (channel.getChannelBean().getPojo().getChannelActType() == 2) {
            recChannelBean = new SynwayRecChannelBean();
            recChannelBean.cic = api.SpyChToCic(chno);
            isSpyDeviceFlag = recChannelBean.cic >= 0;
        }
    }

    @Override
    public Ret initToneAnalyze() {
        // Success only when the clear call returns 0; otherwise the failure carries the API's
        // error text.
        int result = api.SsmClearToneAnalyzeResult(chno);//result 必须为0
        return result == 0 ? Ret._SUCCESS_RET_ : Ret.getFailureRet(api.getLastErrMsg());
    }

    @Override
    public Ret startToneAnalyze() {
        int result = api.SsmStartToneAnalyze(chno);
        return result == 0 ? Ret._SUCCESS_RET_ : Ret.getFailureRet(api.getLastErrMsg());
    }

    @Override
    public IvrConst.ToneDetectState getToneAnalyzeResult() {
        int result = api.SsmGetToneAnalyzeResult(chno);
        // Maps the codes -1 to 9 onto tone states; any other code becomes Unsurpport.
        switch (result) {
            case -1:
                return IvrConst.ToneDetectState.Error;
            case 0:
                return IvrConst.ToneDetectState.Continue;
            case 1:
                return IvrConst.ToneDetectState.DialTone;
            case 2:
                return IvrConst.ToneDetectState.BusyTone;
            case 3:
                return IvrConst.ToneDetectState.RingbackTone;
            case 4:
                return IvrConst.ToneDetectState.RingbackTone_silence;
            case 5:
                return IvrConst.ToneDetectState.Silence;
            case 6:
                return IvrConst.ToneDetectState.Answered;
            case 7:
                return IvrConst.ToneDetectState.Fax1;
            case 8:
                return IvrConst.ToneDetectState.Fax2;
            case 9:
                return IvrConst.ToneDetectState.UserTone;
        }
        return IvrConst.ToneDetectState.Unsurpport;

    }

    @Override
    public Ret closeToneAnalyze() {
        // Success only on 0, the same rule the other tone analysis calls use.
        int result = api.SsmCloseToneAnalyze(chno);
        return result == 0 ? Ret._SUCCESS_RET_ : Ret.getFailureRet(api.getLastErrMsg());
    }

    @Override
    public int getPoleReverseTimes() {
        // Raw polarity reversal count from the board.
        int count = api.SsmGetPolarRvrsCount(chno);
        return count;
    }

    @Override
    protected void resetDevice_aux() {
    }

    @Override
    public Ret freeChannelConnections() {
        // Leaves conference group 1 and always reports success, whatever the API returns.
        api.SsmExitConfGroup(chno, 1);
        return Ret._SUCCESS_RET_;
    }

    @Override
    public String borrowFaxChannel() {
        // Borrows a fax channel name from the pool. When that name resolves to a SynwayDevice,
        // this channel is bridged to it. The name is returned even when no device is found, and
        // then no bridge exists.
        String faxCh = SynwayFaxChannelPool.getInst().borrowFaxChannel(channelName);
        SynwayDevice faxDev = getSynwayDevice(faxCh);
        if (faxDev != null) {
            api.SsmTalkWith(chno, faxDev.chno);
        }
        return faxCh;
    }

    @Override
    public void returnFaxChannel(String faxChName) {
        // Removes the bridge before the channel goes back to the pool, reversing the order of
        // borrowFaxChannel.
        SynwayDevice faxDev = getSynwayDevice(faxChName);
        if (faxDev != null) {
            api.SsmStopTalkWith(chno, faxDev.chno);
        }
        SynwayFaxChannelPool.getInst().returnChannel(faxChName);
    }

    /**
     * Reusable buffer for abcd_toString; each call overwrites its contents.
     */
    final StringBuffer sb_abcd_buf = new StringBuffer();

    /**
     * Renders the bits worth 8 and 4 as two digits: 12 gives "11", 8 gives "10" and 4 gives "01".
     */
    private String abcd_toString(int abcd) {
        sb_abcd_buf.setLength(0);
        sb_abcd_buf.append((abcd & 8) == 0 ? 0 : 1);
        sb_abcd_buf.append((abcd & 4) == 0 ? 0 : 1);
        return sb_abcd_buf.toString();
    }


    @Override
    public int getSpyStateOnDev() {
        // The spy state of the monitored circuit, or -1 when this is not a spy device.
        if (isSpyDeviceFlag) {
            return api.SpyGetState(recChannelBean.cic);
        }
        return -1;
    }

    private boolean getTeleNo_rec(StringBuffer calling, StringBuffer called, StringBuffer origCalled) {
        // Only the caller and callee numbers come from the circuit; origCalled is left untouched.
        assert (this.recChannelBean != null);
        //TODO MAXSIZE 优化，可以把循环缓冲区用起来
        byte[] caller_b = new byte[100];
        byte[] called_b = new byte[100];
        Toolfunc.fillByteArray(caller_b, (byte) 0);
        Toolfunc.fillByteArray(called_b, (byte) 0);

        api.SpyGetCallerId(recChannelBean.cic, caller_b);
        api.SpyGetCalleeId(recChannelBean.cic, called_b);
        calling.append(new String(caller_b, 0, numLen(caller_b)));
        called.append(new String(called_b, 0, numLen(called_b)));

        return true;
    }

    private long startRecordFile_rec(String fileName, long startByte, long maxBytes, boolean dchRecord) {
        assert (this.recChannelBean != null);
        // Refreshes the call-in and call-out channels from the current circuit, so that the
        // reverse channel used below matches the call now being monitored.
        fetchRecBeanInfo();
        api.SsmStopRecToFile(chno);
        // Links the opposite side of the monitored call into this channel before recording starts.
        // Unlike the non-spy path, there is no append mode here.
        api.SsmLinkFrom(recChannelBean.myReverseChNo, chno);
        // 1：双向录音、0：带通最小值 TODO 索泰尔暂时没有实现SsmSetRecBp，录音时，hangup会导致录音停止。 这种录音日后建议改为选择类型。该参数呼入呼出录音都会使用它。 教育类和机器人都需要。
        int mixResult = api.SsmSetRecMixer(chno, dchRecord ? 1 : 0, 0);
        int recResult = api.SsmRecToFile(chno, fileName.getBytes(), 6, (int) startByte, 0, (int) maxBytes, 1);
        if (SGlobal.traceLogEnable) {
            log.debug("chno=%d: SsmSetRecMixer=%d, SsmRecToFile(%s)=%d", chno, mixResult, fileName, recResult);
        }
        if (recResult == -1) {
            String errMsg = api.getLastErrMsg();
            log.error("SsmRecToFile(%d,%s,6,%d,0,%d,1) error:%s", chno, fileName,
                    startByte, maxBytes, errMsg);
        }
        return recResult;
    }

    private long stopRecordFile_rec() {
        assert (this.recChannelBean != null);

        // Undoes startRecordFile_rec: the mixer is reset, the link removed, then recording
        // stopped.
        api.SsmSetRecMixer(chno, 0, 0);
        api.SsmStopLinkFrom(recChannelBean.myReverseChNo, chno);
        int stopResult = api.SsmStopRecToFile(chno);
        if (SGlobal.traceLogEnable) {
            log.debug("chno=%d: stopRecordFile=%d", chno, stopResult);
        }
        return stopResult;
    }

    @Override
    public int getSpyCallDir() {
        if (isSpyDeviceFlag) {
            // Returns 1 when this channel is the call-out side and 2 when it is the call-in side.
            // It returns 0 when it is neither, or when this is not a spy device. The values read
            // here are used only in the log line.
            int ich = api.SpyGetCallInCh(recChannelBean.cic);
            int och = api.SpyGetCallOutCh(recChannelBean.cic);

            log.debug("getSpyCallDir:chno=%d,cic=%d,ich=%d,och=%d", chno, recChannelBean.cic, ich, och);

            if (chno == api.SpyGetCallOutCh(recChannelBean.cic)) {//外拨方向
                return 1;
            } else if (chno == api.SpyGetCallInCh(recChannelBean.cic)) {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public boolean isSpyDevice() {
        return isSpyDeviceFlag;
    }

    private void fetchRecBeanInfo() {
        recChannelBean.callinChNo = api.SpyGetCallInCh(recChannelBean.cic);
        recChannelBean.calloutChNo = api.SpyGetCallOutCh(recChannelBean.cic);

        // The reverse channel is whichever side this channel is not. If neither side matches, a
        // warning is logged and myReverseChNo keeps its previous value.
        if (chno == recChannelBean.callinChNo) {
            recChannelBean.myReverseChNo = recChannelBean.calloutChNo;
        } else if (chno == recChannelBean.calloutChNo) {
            recChannelBean.myReverseChNo = recChannelBean.callinChNo;
        } else {
            log.warn("通道%s，cic=%d: 呼入呼出通道均不匹配！(ch=%d,cic=%d,SpyGetCallInCh=%d,SpyGetCallOutCh=%d)",
                    channelName, recChannelBean.cic, chno, recChannelBean.cic, recChannelBean.callinChNo, recChannelBean.calloutChNo);
        }
        log.debug("recChannelBean:%s", recChannelBean);
    }


    @Override
    public Ret transferCall(String extPhone, String origCaller, String destCalled, StringBuffer sbRetCode) {
        // SIP channels start a transfer to destCalled with SsmIpInitiateTransfer. Other channels
        // just hang up and report success.
        if (channel.isSipChannel()) {
            int result = api.SsmIpInitiateTransfer(chno, destCalled.getBytes());
            if (result == 0) {
                return Ret.getSuccessRet();
            } else {
                return Ret.getFailureRet(api.getLastErrMsg());
            }
        } else {
            this.hangup("transferCall");
            return Ret.getSuccessRet();
        }
    }
}
