/*
 * Adapts one telephony channel to the voice-device contract by forwarding most operations to the
 * native api object, passing this device's chno to select the channel. offhook and answer record
 * the call direction in recentCalltype, and checkRemoteAnswered stamps recentRemoteAnswerTime.
 * hangupDetect reads both values, so for outgoing calls it reports no hangup until minTalkTime
 * after the remote answer. The channel parameter poleReverseEnabled selects either pole-reversal
 * listening or line monitoring in startWaitAnswer, checkRemoteAnswered and hangupDetect.
 * Connecting branches on the peer board: extension cards are linked through this api, PCM cards
 * through the PCM api as well.
 */
package com.dormelio.agent.ivr.dev.tw.twa.nvid;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.I_VoiceDevice_Extension;
import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.agent.ivr.dev.tw.TwA_AbstractDevice;
import com.dormelio.agent.ivr.dev.tw.twa.pcm.TwA_PcmApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;

import java.util.Date;
import java.util.Properties;

public class TwA_NvidDevice extends TwA_AbstractDevice implements I_VoiceDevice_Extension {
	/**
	 * Obtained once from TwA_NvidApi.getInst() in the constructor; every device call goes through
	 * it with this device's chno.
	 */
	public final TwA_NvidApi api;

	/**
	 * Milliseconds after a remote answer during which hangupDetect returns false for outgoing
	 * calls: an answer stamped at 10000 makes checks before 12000 return false.
	 */
	final static int minTalkTime = 2000;
	/**
	 * Epoch milliseconds of the latest answer seen by checkRemoteAnswered; it stays zero until
	 * then, so the time guard in hangupDetect passes at once if no answer was ever stamped.
	 */
	long recentRemoteAnswerTime;
	
	/**
	 * The SIG_ codes are the values TV_CheckSignal returns; checkRemoteBusy and checkDialtone
	 * compare its result against them.
	 */
	public static final int
	SIGNAL_TYPE = 8, 
	MAX_ADAPTERS = 16, MAX_CHANNELS = 128, CHANNEL_MASK = 0x7F, 
	FILE_FLAG = 0x01,       //0001 //放音文件为自定义语音文件
	DTMF_LEN = 24, MAX_CALLINGID_LEN = 24,

    E_DRIVER = 0xFF,   //dedicated to $TwComm
	E_OK = 0,
	E_COMMAND = 1,
	E_LENGTH = 2,
	E_PLAY_RECORD = 3,
	E_CHANNEL	= 4,
	E_ARGUMENT              = 5,
	E_ERR_SYNC = 6,
	E_OUT_OF_MEMORY = 7,
	E_ERR = 8,
	E_RECORD_BUSY	= 9,
	E_FILEOPEN	= 10,
	E_PLAY_BUSY = 11,
	E_NO_CONF_PORT = 32,
	E_NO_FAX_PORT = 33,

	// 定义连接类型
	CT_INTERNAL		    = 0,
	CT_EXTERNAL		    = 1,
	CT_EMPTY            = 2,

	// 定义速率
	RATE_64K	        = 0,
	RATE_32K	        = 1,
	RATE_16K	        = 2,
    RATE_8K		        = 3,
    RATE_48K		    = 4,
    RATE_24K		    = 5,
    RATE_12K		    = 6,
    RATE_6K		        = 7,

    // 定义信号音
    SIG_UNKNOWN         = 96,
    SIG_TIMEOUT         = 97,
    SIG_OFFHOOK         = 98,
    SIG_NOBODY          = 99,

    SIG_SILENCE         = 64,
    SIG_DIAL            = 65,
    SIG_RING            = 0,
    SIG_BUSY1           = 1,
    SIG_BUSY2           = 2,    
	
	// 定义语音解压缩模式
	CM_NORMAL           = 0, //--普通模式
    CM_COMPRESS         = 1; //--压缩模式

	/**
	 * Repeats the signal codes and adds two user signals; disConnectToChannel passes its
	 * SIG_SILENCE to TV_GenerateSignal.
	 */
	public static class TONE_DEFINE {
	    public static final int SIG_UNKNOWN = 96;
	    public static final int SIG_TIMEOUT = 97;
	    public static final int SIG_OFFHOOK = 98;
	    public static final int SIG_NOBODY = 99;

	    public static final int SIG_SILENCE = 64;
	    public static final int SIG_DIAL = 65;

	    public static final int SIG_RING = 0;
	    public static final int SIG_BUSY1 = 1;
	    public static final int SIG_BUSY2 = 2;
	    public static final int SIG_USER_SIG1 = 3;
	    public static final int SIG_USER_SIG2 = 4;
	}
	
	@Override
	public float getLineVoltage() {
		return api.TV_GetLineVoltage(chno);
	}

	@Override
	public boolean freeVoiceBus() {
		return false;
	}

	@Override
	public void startSignalCheck() {}
	
	@Override
	public void clearSlapBuffer() {
		// Issues the same query that slapDetect reads, but drops the result.
		api.TV_OcDetect(chno); //清除截流信号
	}

	/**
	 * The property is read on every call, so a change to the channel parameters applies from the
	 * next check.
	 */
	private boolean isPoleReverseEnabled() {
		return Numtool.parseBoolean(channel.getChannelBean().getChannelParameters().getProperty("poleReverseEnabled"));
	}
	
	private enum CallType {CALLING, CALLED };
	
	/**
	 * Set to CALLING by offhook and to CALLED by answer, and null before either; only CALLING
	 * turns on the talk-time guard and the pole-reverse check in hangupDetect.
	 */
	CallType recentCalltype;
	
	public TwA_NvidDevice(IvrChannelRuntime channel) {
		super(channel);
		api = TwA_NvidApi.getInst();
	}

	@Override
	public String getCommString() {
		return "";
	}
	
	
	@Override
	public void startWaitAnswer() {
	    // Without pole reversal, answer is detected by line monitoring, so monitoring must start
	    // here before checkRemoteAnswered polls TV_MonitorOffHook.
	    if (!isPoleReverseEnabled())
	    	api.TV_StartMonitor(chno); //有极反不用此命令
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
		// A zero from the detector means on hook; any other value counts as off hook.
		return api.TV_OffHookDetect(chno) == 0 ?
			IvrConst.HookStatus.OnHook : IvrConst.HookStatus.OffHook;
	}

	@Override
	public boolean isAgentLine() {
		return  api.TV_ChannelType(chno) == CT_INTERNAL;
	}
	
	
	@Override
	public boolean startDevice() {
		return true;
	}

	@Override
	public boolean startSendDTMF(String dtmf) {
		if(SGlobal.debugLogEnable) log.debug("chno("+chno+")StartSendDTMF"+ "(" + dtmf + ")");
		// The digits are passed as bytes from getBytesWithAdd0; a positive result means dialing
		// started, and zero or a negative value returns false.
		long i = api.TV_StartDial(chno, Toolfunc.getBytesWithAdd0(dtmf));
		return i>0;
	}
	
	@Override
	public boolean stopSendDtmf() {
		api.TV_StopDial(chno);
		return true;
	}
	
	//启动之后由CTI自动停止拨号,因此无需工程代码调用stopSendDtmf
	@Override
	public long continueSendDtmf() {
		// The value from TV_DialRest is returned unchanged; continueCall treats zero or less from
		// the same call as dialing finished.
		long l = api.TV_DialRest(chno);
		return l;
	}

	/** 返回收到的DTMF字符 **/
	StringBuffer dtmfStringBuffer = new StringBuffer();
	
	@Override
	public String getDtmfString(){
		dtmfStringBuffer.setLength(0);;
		// Drains queued digits until the api returns 0 or an undefined character: queued '1', '2'
		// and then 0 give "12".
		char c = (char)api.TV_GetDTMFChar(chno);
		while (c != '\0' && Character.isDefined(c)) {
			dtmfStringBuffer.append(c);
			c = (char)api.TV_GetDTMFChar(chno);
		}
		
		return dtmfStringBuffer.toString();		
	}
	@Override
	public String getDtmfChar(){
		// Reads at most one digit and returns an empty string when none is waiting.
		char c = (char)api.TV_GetDTMFChar(chno);
		if (c != '\0' && Character.isDefined(c)) {
			return Character.toString(c) ;
		} else {
			return "";
		}
	}

	@Override
	public int ringDetect() {
		return api.TV_RingDetect(chno);
	}

	static int dtmfSerial;
	
	
	@Override
	public IvrConst.CallProcState continueCall(StringBuffer succFlag, StringBuffer errorInfo, StringBuffer callStatus) {
		int i = api.TV_DialRest(chno);
		if (i <= 0) 
			return IvrConst.CallProcState.CallSuccess;
		else
			return IvrConst.CallProcState.CallContinue;
	}
    
	private static final int
		CH_SYN = 0,
		CH_SS7 = 1,
		CH_FREE = 2,
		CH_CALLOUT = 3,
		CH_PHONEIN = 4,
		CH_EMPTY = 5;

	@Override
	public boolean getTeleNo(StringBuffer calling, StringBuffer called, StringBuffer origCalled) {
		// The call returns the number of bytes written into this 100-byte buffer; a negative count
		// or one above 100 makes the String constructor throw, which yields false. called and
		// origCalled are left untouched.
		byte[] bCalling = new byte[100];
		try {
			int i = api.TV_ReceiveCallingID(chno, bCalling, bCalling.length);
			calling.append(new String(bCalling, 0, i));
			return true;
		} catch (Exception ex) {
			log.error(ex.toString());
			return false;
		}
	}


	@Override
	public boolean sendKB(int kb) {
	    // Logs an error but returns true, so callers see success.
	    log.error("cannot send KB in ss7. channel "+channel.getChannelBean().getChannelName());
	    return true;
	}

	@Override
	public boolean offhook() {
		// Seizes the line the same way answer does; only recentCalltype differs.
		api.TV_OffHookCtrl(chno);
		recentCalltype = CallType.CALLING;
		return true;
	}

	@Override
	public boolean answer(boolean chargeFlag) {
		api.TV_OffHookCtrl(chno);
		recentCalltype = CallType.CALLED;
		return true;
	}
	
	@Override
	public boolean finishCallProc() {
		return true;
	}

	@Override
	public boolean hangupDetect() {
        // On an agent line a hangup simply means on hook; external lines go through the checks
        // below.
        if(isAgentLine()) {
        	return hookStatus() == IvrConst.HookStatus.OnHook;
        }
        if (recentCalltype == CallType.CALLING) {
        	Date now = new Date();
        	// Example: answer stamped at 50000, now 51500, so 51500 < 52000 and no hangup is
        	// reported yet.
        	if (now.getTime() < recentRemoteAnswerTime + minTalkTime) return false;
        	if (isPoleReverseEnabled())
        		return api.TV_ListenerOffHook(chno) == 0; //当lockListener后用此查询挂机
        }
        
        // Called calls, and calling calls without pole reversal, fall through to busy-tone
        // detection, which needs at least 4 busy-tone counts.
        return checkRemoteBusy(4);
	}

	@Override
	public boolean hangup(String cause) {
		api.TV_HangUpCtrl(chno);
		return true;
	}

	@Override
	public IvrConst.AnsWaitResult checkRemoteAnswered() {		
		int i;
		// Both sources return non-zero once the far end answers; the result drives both the
		// timestamp and the return value.
		if (isPoleReverseEnabled())
			//极反时适用，易于软交换挂机音检测突然改正相位的干扰
			i = api.TV_ListenerOffHook(chno);
		else
			i = api.TV_MonitorOffHook(chno, 25);
		
		// Every non-zero poll moves the stamp forward, so the minTalkTime window runs from the
		// latest answered poll.
		if (i != 0) recentRemoteAnswerTime = new Date().getTime();
		return i != 0 ?
			IvrConst.AnsWaitResult.Answered : IvrConst.AnsWaitResult.Alerting;
	}

	@Override
	public boolean checkRemoteBusy(int minBusyDecideCounts) {
		// Single-element arrays serve as output parameters that TV_CheckSignal fills with the tone
		// count and tone length.
		int[] toneCount = new int[]{0};
		int[] toneLen = new int[]{0};	
		int signal = api.TV_CheckSignal(chno, toneCount, toneLen);
		if (signal == SIG_BUSY1 || signal == SIG_BUSY2 ) {//忙音
			// With minBusyDecideCounts 4, a busy tone counted 3 times gives false and one counted
			// 4 times gives true.
			if(toneCount[0] >= minBusyDecideCounts) {
				return true;
			}
		}
		return false;		
	}

	@Override
	public boolean connectToChannel(IvrChannelRuntime tch, char direction, StringBuffer errInfo, int myVol_db, int targetChVol_db) {
		// Extension peer: 'h' calls TV_ConnectTo with the peer channel first, 's' with this
		// channel first, and any other direction uses TV_ConnectChannels.
		if (tch.getBoard().isExtensionCard()) {
			switch (direction) {
			case 'h':
				api.TV_ConnectTo(tch.getChannelBean().getChno(), chno);
				if(SGlobal.debugLogEnable) log.debug("api.TV_ConnectTo(%d, %s)", tch.getChannelBean().getChno(), chno);
				break;
			case 's':
				api.TV_ConnectTo(chno, tch.getChannelBean().getChno());
				if(SGlobal.debugLogEnable) log.debug("api.TV_ConnectTo(%d, %s)", chno, tch.getChannelBean().getChno());
				break;
			default:
				api.TV_ConnectChannels(chno, tch.getChannelBean().getChno());
				if(SGlobal.debugLogEnable) log.debug("api.TV_ConnectChannels(%d, %d)", chno, tch.getChannelBean().getChno());
				break;
			}
		} else if (tch.getBoard().isPcmCard()) {
			// A PCM peer is attached on both sides, first through the PCM api and then through
			// this api.
			TwA_PcmApi.getInst().PCM7_AttachTW8V(tch.getChannelBean().getChno(), chno);
			api.TV_AttachTwpcmEx7(chno, tch.getChannelBean().getChno());
		} else {
			errInfo.append("unknown cardtype ").append(tch.getChannelBean().getCardtype()).append(" on connectToChannel");
			return false;
		}
		return true;
	}

	@Override
	public boolean disConnectToChannel(IvrChannelRuntime tch, StringBuffer errInfo) {
		// The branch is chosen by the cardtype text, whereas connectToChannel uses the board
		// flags; a cardtype containing both "VID" and "PCM" takes this branch. After
		// disconnecting, this channel is set to generate silence.
		if (tch.getChannelBean().getCardtype().contains("VID")) {
			api.TV_Disconnect(chno);		
			api.TV_DisconnectChannels(chno, tch.getChannelBean().getChno());
			api.TV_GenerateSignal(chno, TONE_DEFINE.SIG_SILENCE);
		} else if (tch.getChannelBean().getCardtype().contains("PCM")) {
			TwA_PcmApi.getInst().PCM7_DisconnectPcmSlic(tch.getChannelBean().getChno(), chno);
			api.TV_GenerateSignal(chno, TONE_DEFINE.SIG_SILENCE);
		} else {
			errInfo.append("unknown cardtype ").append(tch.getChannelBean().getCardtype()).append(" on connectToChannel");
			return false;
		}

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
		int[] toneCount = new int[]{0};
		int[] toneLen = new int[]{0};		
		int signal = api.TV_CheckSignal(chno, toneCount, toneLen);
		
		// Dial tone or an unknown tone is accepted only when counted at least twice.
		if (signal == SIG_DIAL || signal == SIG_UNKNOWN) { // 拨号音或未知音
			if(toneCount[0] > 1) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean initExtensionChannel(boolean isPoleReverseEnabled) {
		return false;
	}

	@Override
	public boolean isLineFree() {
		return true;
	}

	@Override
	public long startPlaySentence(byte[] sentence) {
		// A negative result is printed to standard output with the api's last error and still
		// returned to the caller.
		long l = api.TV_StartPlaySentence(chno, sentence);
		if (l < 0)
			System.out.println("TV_StartPlaySentence:" + l + ",TV_GetLastError" + api.TV_GetLastError());
		return l;
	}

	@Override
	public long continuePlaySentence() {
		return api.TV_PlaySentenceRest(chno);
	}

	@Override
	public long stopPlaySentence() {
		return api.TV_StopPlay(chno);
	}

	@Override
	public Ret call(String calling, String called, String origCalled, boolean useAppendNumMode, Object privateObj) {
		log.error("用户卡不允许执行函数：%s", Toolfunc.getCurrentFunctionName());
		return Ret.getFailureRet("用户卡不允许执行函数");
	}

	@Override
	public I_TwSentence getTwApi() {
		return api;
	}

	@Override
	public void runWatchDog() {
	}

	@Override
	public void ringAndSendCaller(IvrConst.CallerSendMode callerSendMode, String callerNumber) {
		// Fsk mode is sent as 1 and any other mode as 0; the number is passed as bytes from
		// getBytesWithAdd0.
		api.TV_SendCID_Ring(chno, callerSendMode==IvrConst.CallerSendMode.Fsk ? 1 : 0, Toolfunc.getBytesWithAdd0(callerNumber));
	}

	@Override
	public void ringInternalChannel() {
		if(SGlobal.debugLogEnable) log.debug("api.TV_GenerateRing(%d)", chno);
		api.TV_GenerateRing(chno);
	}

	@Override
	protected long TwApi_PlayFileRest() {
		return api.TV_PlayFileRest(chno);
	}

	@Override
	protected long TwApi_PlayWaveFileRest() {
		return api.TV_PlayWaveFileRest(chno);
	}

	@Override
	protected long TwApi_RecordFileRest(boolean dchRecord) {
	    // dchRecord selects the TV_D recording variants here and in the other record methods.
	    if (dchRecord) 
	    	return api.TV_DRecordFileRest(chno);
	    else 
	    	return api.TV_RecordFileRest(chno);
	}

	@Override
	protected long TwApi_RecordWaveFileRest(boolean dchRecord) {
	    if (dchRecord)
	    	return api.TV_DRecordWaveFileRest(chno);
	    else
	    	return api.TV_RecordWaveFileRest(chno);
	}

	@Override
	protected long TwApi_StartPlayFile(String pchFilename, long lStartByte, long lPlayLen) {
		return api.TV_StartPlayFile(chno, pchFilename, lStartByte, lPlayLen);
	}

	@Override
	protected long TwApi_StartPlayWaveFile(String pchFilename) {
		return api.TV_StartPlayWaveFile(chno, pchFilename);
	}

	@Override
	protected long TwApi_StartRecordFile(String pchFilename, long lStartByte, long lPlayLen, boolean dchRecord) {
		if (dchRecord) {
			// The D variant receives -1 as its second argument and ignores lStartByte and
			// lPlayLen.
			return api.TV_DStartRecordFile(chno, -1, pchFilename);
		}
	    return api.TV_StartRecordFile(chno, pchFilename, lStartByte, lPlayLen);
	}

	@Override
	protected long TwApi_StartRecordWaveFile(String pchFilename, boolean dchRecord) {		
		if (dchRecord) {
			if(SGlobal.debugLogEnable) log.debug("TV_DStartRecordWaveFile: %s", Toolfunc.getCurrentFunctionName());
			return api.TV_DStartRecordWaveFile(chno, -1, pchFilename);
		}
	    return api.TV_StartRecordWaveFile(chno, pchFilename);
	}

	@Override
	protected long TwApi_StopPlayFile() {
		return api.TV_StopPlayFile(chno);
	}

	@Override
	protected long TwApi_StopRecordFile(boolean dchRecord) {
		if (dchRecord) 
			return api.TV_DStopRecordFile(chno);
		else 
			return api.TV_StopRecordFile(chno);
	}

	@Override
	protected long TwApi_StopRecordWaveFile(boolean dchRecord) {
	    if (dchRecord)
	    	return api.TV_DStopRecordWaveFile(chno);
	    else
	    	return api.TV_StopRecordWaveFile(chno);
	}

	@Override
	protected long TwApi_StopPlayWaveFile() {
		if(SGlobal.debugLogEnable) log.debug("run: %s", Toolfunc.getCurrentFunctionName());
		return api.TV_StopPlayWaveFile(chno);
	}

	@Override
	public void stopRingInternalChannel() {
		if(SGlobal.debugLogEnable) log.debug("api.TV_PowerCtrl(%d)", chno);
		api.TV_PowerCtrl(chno);
	}

	@Override
	public boolean isPcmChannel() {
		return false;
	}

	@Override
	public boolean slapDetect() {
		return api.TV_OcDetect(chno) != 0; //截流检测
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
		// A slap is sent as the dial string "PR" and its progress is read through
		// continueSendDtmf; slapLen is not used.
		return startSendDTMF("PR");
	}

	@Override
	public int continueSlap() {
		return (int)continueSendDtmf();
	}

	@Override
	public boolean isChannelBlocked(StringBuffer blockInfo) {
		//暂时认为是线路电压小于4V
		return api.TV_GetLineVoltage(chno) < 4;
	}

	@Override
	public String getFaxFailReason() {
		return "Maystar fax is unsurpported";
	}
	
	@Override
	public void setFaxLocalID(String localFaxID) {
	}
	
	@Override
	public int getChannelStateOnDev() {
		return 0;
	}

	@Override
	public boolean isConnectHoldNecessary() {
		return true;
	}

	@Override
	public void loadHardParameters(Properties channelParameters) {
	}

	@Override
	public Ret freeChannelConnections() {
		// Returns code 1 with an "unsurpport" message.
		return new Ret(1,"unsurpport");
	}
}
