/*
 * Runs one telephony channel for the IVR layer by mapping each abstract device operation onto
 * calls to the shared MedouApi singleton. Most calls use the channel number cached at
 * construction, and link calls also use the peer's number. An outbound call is started with call
 * and then polled through continueCall. Ring, hangup, idle, blocking and answer checks read the
 * channel's state code or hook state through small code mappings. Play, record and DTMF sending
 * each follow a start, poll-with-continue, stop order on the same channel. Fax, hold and slap
 * operations are stubs that report failure or return fixed values.
 */
package com.dormelio.agent.ivr.dev.medou;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.LogSwitch_ivr;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.cfg.IvrConfigBean;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.AbstractIvrDevice;
import com.dormelio.agent.ivr.dev.BcaMakeSentence;
import com.dormelio.agent.ivr.dev.RecordBean_onSession;
import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;

import java.util.Properties;

public class MedouDevice extends AbstractIvrDevice {

    /**
     * One API instance is shared by every MedouDevice, so channel numbers are what keep calls on
     * different channels apart.
     */
    private final MedouApi api;
    /**
     * Read once from the channel bean in the constructor; later changes to the bean's number are
     * not seen here.
     */
    private final int chno; //缓存chno
    
    public MedouDevice(IvrChannelRuntime channel) {
        super(channel);
        api = MedouApi.getInst();
        this.chno = channel.getChannelBean().getChno();
    }

    @Override
    public void stopRingInternalChannel() {
        // Ringing is ended by clearing the call on this channel, the same call hangup makes.
        api.MddChl_ClearCall(chno);
    }

    public boolean checkPhoneNumberExist(String called, int readCycles,int readInterval,Ret ret,int []cyclesOnBreak) {
        // Always fails: the message is written into ret and false is returned without touching the
        // channel.
        ret.setFailure("checkPhoneNumberExist 不支持:"+getClass().getName());
        return false;
    }
    
    @Override
    public void ringAndSendCaller(IvrConst.CallerSendMode callerSendMode, String callerNumber) {
        // The channel is picked up before the call-out that makes it ring; the caller number goes
        // in as the calling party, with EMPTY_BYTES as the called party.
        api.MddChl_Pickup(chno);
        api.MddChl_CallOut(chno, EMPTY_BYTES, callerNumber.getBytes());    //模拟震铃
        switch (callerSendMode) {
            // In Fsk mode the channel is picked up a second time after the call-out; every other
            // mode stops after the call-out.
            case Fsk:
                api.MddChl_Pickup(chno);
                break;
            default:
                break;
        }
    }
    /**
     * Holds the four characters "0000", not zero bytes; it is passed as the number for the
     * simulated ring in ringAndSendCaller and ringInternalChannel.
     */
    static final byte[] EMPTY_BYTES = "0000".getBytes();
    
    @Override
    public void ringInternalChannel() {
        api.MddChl_Pickup(chno);
        api.MddChl_CallOut(chno, EMPTY_BYTES, EMPTY_BYTES);    //模拟震铃
    }

    @Override
    public I_TwSentence getTwApi() {
        return BcaMakeSentence.getInst();
    }

    boolean isPoleReverseEnabled = true;

    @Override
    public boolean initExtensionChannel(boolean isPoleReverseEnabled) {
        // Only stored here; initialisation never fails, so true is always returned.
        this.isPoleReverseEnabled = isPoleReverseEnabled;
        return true;
    }

    @Override
    public int ringDetect() {
        // Reports 1 (ringing) only when the channel state code is exactly 13, and 0 for every
        // other state.
        return (13 == getPhysicStateX() ? 1 : 0);
    }

    @Override
    public boolean offhook() {
        // True only when the pickup call returns 0; any non-zero return counts as failure.
        return 0 == api.MddChl_Pickup(chno);
    }

    @Override
    public Ret call(String calling, String called, String origCalled, boolean useAppendNumMode, Object privateObj) {
        Ret ret;
        api.MddChl_Pickup(chno);
        // The original called number is set before dialling so that it goes out with this
        // call-out.
        api.MddChl_SetOriginalNumber(chno, origCalled.getBytes()); //强制设置原始被叫号码
        int callResult = api.MddChl_CallOut(chno, called.getBytes(), calling.getBytes());
        // A call-out return of 0 means success; for any other value the info adds the current
        // state code and the API's last error text, for example "state:0. Medou:<text>".
        ret = Ret.getRet(0 == callResult, "");
        if (ret.isRetSuccess()) {
            return ret;
        } else {
            int state = getPhysicStateX();
            ret.setInfo("state:"+state+". Medou:"+api.getLastErrMsg());
            return ret;
        }
    }
    
    @Override
    public IvrConst.CallProcState continueCall(StringBuffer succFlag, StringBuffer errorInfo, StringBuffer callStatus) {

        // Meant to be called repeatedly after call until it returns something other than
        // CallContinue.
        int queryResult = api.MddChl_QueryCallOutProc(chno);
        switch (queryResult) {
            case 1:
                return IvrConst.CallProcState.CallContinue;
            // Codes 2 and 5 both end the poll as CallSuccess.
            case 2://remote answered
            case 5://remote is no answered
                return IvrConst.CallProcState.CallSuccess;
            case 4:
                return IvrConst.CallProcState.RemoteBusy;
            // Code 6 also counts as success, but the raw code is appended to callStatus so the
            // caller can tell it apart.
            case 6:
                callStatus.append("MddChl_QueryCallOutProc=").append(queryResult);
                return IvrConst.CallProcState.CallSuccess;
            default:
                // Any code not listed (0, 3, 7 and up, or negative) is a failure, and the status
                // string gets both the raw code and the API's fail reason.
                callStatus.append("MddChl_QueryCallOutProc=").append(queryResult);
                callStatus.append(",MddChl_GetCallFailReason=").append(api.MddChl_GetCallFailReason(chno));
                return IvrConst.CallProcState.CallFailure;
        }
    }
    
    @Override
    public boolean getTeleNo(StringBuffer calling, StringBuffer called, StringBuffer origCalled) {
        // Buffers are 100 bytes each and cleared to zero, so a number that fills less than the
        // buffer still ends at a zero byte for numLen.
        byte []szCallerIdEx = new byte [100];
        byte []szCalled = new byte [100];
        byte []szOrigCalled = new byte [100];
        
        Toolfunc.fillByteArray(szCallerIdEx, (byte)0x00);
        Toolfunc.fillByteArray(szCalled, (byte)0x00);
        Toolfunc.fillByteArray(szOrigCalled, (byte)0x00);
        
        api.MddChl_CallerNumberGet(chno, szCallerIdEx);
        calling.append(new String(szCallerIdEx, 0, numLen(szCallerIdEx)));
        api.MddChl_CalleeNumberGet(chno, szCalled);
        called.append(new String(szCalled, 0, numLen(szCalled)));
        api.MddChl_GetRxOriginalNumber(chno, szOrigCalled);
        origCalled.append(new String(szOrigCalled, 0, numLen(szOrigCalled)));
        // Returns true whatever the three API calls return; a failed read leaves that number
        // empty.
        return true;
    }

    /**
     * Counts bytes up to the first byte that is zero or negative. Since Java bytes above 0x7F are
     * negative, a byte of 0x80 or more also stops the count. Example: {'8','0','0',0,...} gives 3.
     */
    private int numLen(byte [] bytes) {
        int len = 0;
        for (byte b : bytes) {
            if(b<=0) break;
            len++;
        }
        return len;
    }
    
    @Override
    public IvrConst.AnsWaitResult checkRemoteAnswered() {
        // Only state 2 counts as answered; every other state, including idle or failure states, is
        // reported as still alerting.
        return (2 == getPhysicStateX() ? IvrConst.AnsWaitResult.Answered : IvrConst.AnsWaitResult.Alerting);
    }

    @Override
    public boolean checkRemoteBusy(int minBusyDecideCounts) {
        // minBusyDecideCounts is not used; busy is the same query code 4 that continueCall maps to
        // RemoteBusy.
        return 4 == api.MddChl_QueryCallOutProc(chno);
    }

    @Override
    public void startWaitAnswer() {
        
    }
    @Override
    public boolean sendKB(int kb) {
        return false;
    }

    @Override
    public boolean answer(boolean chargeFlag) {
        // The charge flag is passed as 1 or 0 to the answer call.
        int chg = chargeFlag?1:0;
        int answerResult = api.MddChl_AnswerCallEx(chno, chg);
        log.debug("MddChl_AnswerCallEx(%d, %d)=%d", chno, chg, answerResult);
        return answerResult == 0;
    }

    @Override
    public boolean finishCallProc() {
        return true;
    }
    @Override
    public boolean hangupDetect() {
        // The channel type decides how hangup is seen. Type 7 (agent lines, see isAgentLine) uses
        // the hook state, type 8 never reports hangup, and all other types use the state code.
        switch (api.MddChl_GetType(chno)) {
            case 7:
                return hookStatus() == IvrConst.HookStatus.OnHook;
            case 8:
                return false;
            default:
                switch (getPhysicStateX())
                {
                // States 0, 1, 3, 4, 5, 6 and 7 all count as hung up; any other state, such as 2
                // (answered elsewhere) or 13 (ringing), does not.
                case 1:
                case 0:
                case 3:
                case 5:
                case 4:
                case 6:
                case 7:
                    return true;
                }
                return false;
        }
    }

    @Override
    public boolean hangup(String cause) {
        int clearResult = api.MddChl_ClearCall(chno);
        
        return 0 == clearResult;
    }

    @Override
    public String getCommString() {
        return String.format("%d", api.MddChl_GetCallFailReason(chno));
    }
    
    @Override
    public boolean startSendDTMF(String dtmf) {
        // The digits are sent as the platform's default-charset bytes, and success is a return of
        // 0; progress is then polled through continueSendDtmf.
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
        // When the reported length is 0, no buffer is made and no read call happens.
        int dtmfLen = api.MddVox_GetRcvDtmfLen(chno);
        if (dtmfLen == 0) return "";
        // Three extra bytes are allocated beyond the reported length; only the count that
        // MddVox_GetDtmfStr returns is turned into the string.
        byte [] pszDtmf = new byte [dtmfLen + 3];
        int len = api.MddVox_GetDtmfStr(chno, pszDtmf, true);
        if (len > 0) return new String(pszDtmf,0,len);
        return "";
    }

    @Override
    public String getDtmfChar() {
        byte [] pszDtmf = new byte [10];
        int len = api.MddVox_GetFirstDtmfCode(chno, pszDtmf, true);
        // Only the first byte of the buffer becomes the result, whatever length is returned; a
        // return of 0 or less gives an empty string.
        if (len > 0) return new String(pszDtmf,0,1);
        return "";
    }

    @Override
    protected long startRecordFile_ondev(RecordBean_onSession recordBean_onSession, long startByte, long maxBytes, boolean isAppendMode) {
        // Bidirectional recording is set from the session bean before the file recording starts,
        // so the setting is in place when recording begins.
        api.MddVox_SetBidirRec(chno, recordBean_onSession.dchRecord, 0);
        // The file name is passed as default-charset bytes with format code 6, and the start
        // offset and byte limit are passed straight through; the raw API return is handed back to
        // the base class.
        return api.MddVox_StartFileRec(chno, recordBean_onSession.fileName.getBytes(), 6, startByte, 0L, maxBytes, 1);
    }
    
    @Override
    public long continueRecordFile(int bcaTaskID ) {
        return api.bca_continueRecord(chno);
    }

    @Override
    public long stopRecordFile(int bcaTaskID) {
        return api.MddVox_StopRec(chno);
    }

    @Override
    public long startPlayFile(String fileName, long startByte, long maxLen) {
        // maxLen is scaled by 8000 unless that could overflow an int, in which case
        // Integer.MAX_VALUE is used. Example: maxLen 10 gives 80000, and maxLen 268436 (at least
        // Integer.MAX_VALUE / 8000 = 268435) gives Integer.MAX_VALUE.
        int playResult = api.MddVox_FilePlayStart(chno, fileName.getBytes(), 6,(int)startByte, maxLen >= Integer.MAX_VALUE / 8000 ? Integer.MAX_VALUE : (int) maxLen*8000);
        if (SGlobal.traceLogEnable)log.debug("MddVox_FilePlayStart（%d,%s)=%d", chno, fileName, playResult);
        // The API's 0-for-success code becomes 1 for success and -1 for any failure.
        return playResult == 0 ? 1 : -1;
    }

    @Override
    public long startPlayFile(String fileName) {
        // Plays from offset 0 with the largest int as the length, which in effect has no limit.
        int playResult = api.MddVox_FilePlayStart(chno, fileName.getBytes(), 6, 0L, (long) Integer.MAX_VALUE);
        if(playResult == -1){
            log.error(getLastErrMsg());
        }
        if (SGlobal.traceLogEnable)log.debug("MddVox_FilePlayStart（%d,%s)=%d", chno, fileName, playResult);
        return  playResult == 0 ? 1 : -1;
    }

    @Override
    public long continuePlayFile() {
        return api.bca_continuePlay(chno);
    }

    @Override
    public long stopPlayFile() {
        long stopResult = api.MddVox_StopPlay(chno);
        if (SGlobal.traceLogEnable)log.debug("MddVox_StopPlay（%d)=%d", chno, stopResult);
        return stopResult;
    }

    @Override
    public long startPlaySentence(byte[] sentence) {
        StringBuffer sb = new StringBuffer();
        // Each byte is written as a signed decimal number followed by a comma, and the loop stops
        // at the first zero byte. Example: {3,15,0,7} builds "3,15," before reduceLength is
        // applied.
        for (byte b : sentence) {
            if(b == 0) break;
            sb.append(b).append(",");
        }
        Stringtool.reduceLength(sb, 1);
        long playResult = api.MddVox_StartPlayPromptString(chno, sb.toString().getBytes());
        if (SGlobal.traceLogEnable)log.debug("MddVox_StartPlayPromptString（%d,%s)=%d", chno, sb.toString(), playResult);
        return playResult == 0 ? 1 : -1;
    }

    @Override
    public long continuePlaySentence() {
        return api.bca_continuePlay(chno);
    }

    @Override
    public long stopPlaySentence() {
        long stopResult = api.MddVox_StopPlay(chno);
        if (SGlobal.traceLogEnable)log.debug("MddVox_StopPlay（%d)=%d", chno, stopResult);
        return stopResult;
    }

    @Override
    public boolean connectToChannel(IvrChannelRuntime channel, char direction, StringBuffer errInfo,
            int myVol_db,int targetChVol_db) {
        int linkRet;
        switch (direction) {
        case 's':
            // Volumes are given in dB and divided by 3 with integer division before reaching the
            // API. Example: 7 gives 2 and -4 gives -1.
            linkRet = api.MddLnk_LinkFromCh(channel.getChannelBean().getChno(), chno, myVol_db/3);
            log.debug("mdlink:MddLnk_LinkFromCh(%d, %d, %d)=%d", channel.getChannelBean().getChno(), chno,myVol_db/3, linkRet);
            break;
        case 'h':
            // 'h' makes the same one-way link as 's', but with the two channel numbers swapped and
            // the target channel's volume used.
            linkRet = api.MddLnk_LinkFromCh(chno, channel.getChannelBean().getChno(), targetChVol_db/3);
            log.debug("mdlink:MddLnk_LinkFromCh(%d, %d, %d)=%d", chno, channel.getChannelBean().getChno(),targetChVol_db/3, linkRet);
            break;
        case 'd':
        // 'd' and any unknown direction character fall through to the two-way link, which uses
        // both volumes.
        default:
            linkRet = api.MddLnk_InterLinkSet(chno, myVol_db/3, channel.getChannelBean().getChno(), targetChVol_db/3);
            log.debug("mdlink:MddLnk_InterLinkSet(%d, %d, %d, %d)=%d", chno, myVol_db/3, channel.getChannelBean().getChno(), targetChVol_db/3,linkRet);
            break;
        }
        if (linkRet != 0) {
            errInfo.append(getLastErrMsg());
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean disConnectToChannel(IvrChannelRuntime channel, StringBuffer errInfo) {
        // Clears the two-way link between the channels whichever direction connectToChannel used;
        // the error text is appended only on failure.
        boolean b = (0 == api.MddLnk_InterLinkClr(chno, channel.getChannelBean().getChno()));
        if (!b) {
            errInfo.append(getLastErrMsg());
        }
        return b;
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
    @Override
    public boolean checkDialtone(int minDialLen) {
        // A dial tone is reported only when the tone analysis result is exactly 1; minDialLen is
        // not used.
        return 1 == api.MddVox_GetToneAnalyzeResult(chno);
    }

    @Override
    public boolean startDevice() {
        IvrConfigBean b = IvrConfig.getConfig().getCfgBean();
        // Whether the echo trap is turned on depends on the config flag for the line's kind, agent
        // or trunk. Nothing turns it off here, and true is returned either way.
        if(isAgentLine()){
            if(b.isMedouAgentEchoTrapEnable())
                api.MddChl_EnableEchoTrap(chno, true);
        }else {
            if(b.isMedouTrunkEchoTrapEnable())
                api.MddChl_EnableEchoTrap(chno, true);
        }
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

    /**
     * Starts at -99 so the first hook read is logged unless the API itself returns -99.
     */
    int lastHookState = -99;
    @Override
    public IvrConst.HookStatus hookStatus() {
        int hook = api.MddVox_GetHookState(chno);
        if(hook!=lastHookState){
            log.debug("MddVox_GetHookState(%d): %d -> %d", chno, lastHookState, hook);
            lastHookState = hook;
        }
        switch (hook) {
            // Only hook code 1 means off-hook; 0, error codes and any other value are all treated
            // as on-hook.
            case 1: 
                return IvrConst.HookStatus.OffHook;
            default: 
                return IvrConst.HookStatus.OnHook;
        }
    }

    @Override
    public boolean isPcmChannel() {
        // Channel types 0 to 4 and 6 to 8 count as PCM; type 5 and any unlisted type do not.
        switch (api.MddChl_GetType(chno)) {
            case 0: return true;
            case 1: return true;
            case 2: return true;
            case 3: return true;
            case 4: return true;
            case 6: return true;
            case 7: return true;
            case 8: return true;
            default: return false;
        }
    }

    @Override
    public boolean isAgentLine() {
        switch (api.MddChl_GetType(chno)) {
            case 7: return true;
            default: return false;
        }
    }

    @Override
    public boolean isLineFree() {
        // The line is free only in state 0.
        return 0 == getPhysicStateX();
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
    @Override
    public String getCallFailureReason() {
        int failReason = api.MddChl_GetCallFailReason(chno);
        return String.format("%d", failReason);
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
        switch (getPhysicStateX())
        {
        // Blocked states are the hang-up states of hangupDetect other than 0 and 5.
        case 1:
        case 3:
        case 4:
        case 6:
        case 7:
            return true;
        }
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

    @Override
    public String getLastErrMsg() {
        byte [] szErrMsgBuf = new byte[300];
        api.MddSys_GetLastErrMsg(szErrMsgBuf);
        // The text stops at the end found by getZeroEndBytesLen, so the rest of the 300-byte
        // buffer is ignored.
        return new String(szErrMsgBuf, 0, Toolfunc.getZeroEndBytesLen(szErrMsgBuf));
    }

    @Override
    public void stopRecvFax() {
    }

    @Override
    public void stopSendFax() {
    }
    @Override
    public Ret appendCalledNum(String dtmf) {
        // The extra digits go to the call already placed on this channel; on a non-zero return the
        // failure carries the API's last error text.
        int appendResult = api.MddChl_SubsequentAddr(chno, dtmf.getBytes());
        if (appendResult == 0) {
            return Ret.getSuccessRet();
        } else {
            return Ret.getFailureRet(getLastErrMsg());
        }
    }

    @Override
    public String getFaxFailReason() {
        return "铭道不支持传真";
    }
    @Override
    public void setFaxLocalID(String localFaxID) {
    }
    @Override
    public int getChannelStateOnDev() {
        return getPhysicStateX();
    }
    @Override
    public String getDeviceProvider() {
        return "Medou";
    }
    @Override
    public float getLineVoltage() {
        return 0F;
    }
    @Override
    public boolean isSoftHookEnable() {
        return true;
    }
    @Override
    public void setRecordAGC(boolean recAGC) {
        api.MddVox_SetAGCRecFlag(chno, recAGC);
    }

    @Override
    public boolean freeVoiceBus() {
        // Both the bus link and the conference are released, and the results are ignored; true is
        // always returned.
        api.MddLnk_StopChBusLink(chno);
        api.MddLnk_LeaveConf(chno);
        return true;
    }

    @Override
    public void clearSlapBuffer() {
    }

    @Override
    public String getPendingReasonString() {
        return "MddChl_DisconnectReasonGet="+api.MddChl_DisconnectReasonGet(chno)+",MddChl_GetStateDuration="+api.MddChl_GetStateDuration(chno);
    }
    @Override
    public String getCallFailureReasonString() {
        return "MddChl_GetCallFailReason="+api.MddChl_GetCallFailReason(chno);
    }
    
    /**
     * Starts at Integer.MIN_VALUE so the first state read is always logged when state-change
     * logging is on.
     */
    int lastChState = Integer.MIN_VALUE;
    /**
     * When logging is on, a state is logged only when it differs from the last one logged, and the
     * value read is returned either way. When logging is off, the state is returned without being
     * cached.
     */
    private int getPhysicStateX() {
        if(LogSwitch_ivr.logChannelStateChange){
            int state = api.MddChl_GetState(chno);
            if(state!=lastChState){
                log.debug("ch <%s> state: <%d>", channelName, state);
                lastChState = state;
            }
            return state;
        }
        return api.MddChl_GetState(chno);
    }
    @Override
    public void onRingDetected() {
        // DTMF receiving is switched on when a ring is seen, so digits sent after the caller
        // connects are collected for getDtmfString and getDtmfChar.
        api.MddVox_SetRcvDtmfFlag(chno, true);    //震铃的时候打开收DTMF的开关        
    }

    @Override
    public void loadHardParameters(Properties channelParameters) {
    }

    @Override
    protected void resetDevice_aux() {
    }

    @Override
    public Ret freeChannelConnections() {
        // Returns a fixed "unsurpport" result without calling the API; the channel's links are
        // left as they are.
        return new Ret(1,"unsurpport");

    }

    @Override
    public String borrowFaxChannel() {
        return "";
    }

    @Override
    public void returnFaxChannel(String faxChName) {
    }
}
