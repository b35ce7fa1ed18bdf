/*
 * Adapts the generic IVR device contract to a CSTA-controlled PBX line by forwarding call-control
 * work to the channel's CSTA bean. Each forwarding method fetches the bean from the inherited
 * channel field on every call and returns a fixed failure value when it is null. Otherwise it
 * passes the bean's result through, turning Ret results into booleans with isRetSuccess. Media,
 * fax, tone, slap and bus operations do nothing here and return constants such as 0, false, "" or
 * a "not implemented" failure Ret, so callers get no-op outcomes from them. The only state of its
 * own is the one-shot AGC warning flag.
 */
package com.dormelio.agent.ivr.dev.avaya;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.csta.I_CstaChannel;
import com.dormelio.agent.ivr.dev.AbstractIvrDevice;
import com.dormelio.agent.ivr.dev.RecordBean_onSession;
import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.api.pub.Ret;

import java.util.Properties;

/**
 * 用于剥离PBX接口和基础IVR通道功能
 * 利用基础IVR通道模块的设备接口进行CSTA-PBX接口调用
 */
public class CstaDevice extends AbstractIvrDevice
{
	/**
	 * The channel given here becomes the inherited channel field that every CSTA lookup below
	 * reads.
	 */
	public CstaDevice(IvrChannelRuntime channel)
	{
		super(channel);
	}
	@Override
	public String getDeviceProvider()
	{
		return "CstaPBX";
	}
	@Override
	public int getChannelStateOnDev()
	{
		// No device-level channel state is read, so the result is always 0.
		return 0;
	}
	
	@Override
	public String getFaxFailReason()
	{
		return "";
	}

	@Override
	public void setFaxLocalID(String localFaxID)
	{	
	}

	@Override
	public Ret appendCalledNum(String dtmf)
	{
		// Number appending, like the fax start calls, returns a failure Ret carrying the "not
		// implemented" text rather than doing nothing silently.
		return Ret.getFailureRet("未实现");
	}

	@Override
	public void stopRecvFax()
	{		
	}

	@Override
	public void stopSendFax()
	{
	}

	@Override
	public int continueRecvFax(StringBuffer errInfo)
	{
		return 0;
	}

	@Override
	public Ret startReceiveFax(String faxFile)
	{
		return Ret.getFailureRet("未实现");
	}

	@Override
	public int continueSendFax(StringBuffer errInfo)
	{
		return 0;
	}

	@Override
	public Ret startSendFax(String faxFile, int startPage, int endPage)
	{
		return Ret.getFailureRet("未实现");
	}

	@Override
	public boolean isChannelBlocked(StringBuffer blockInfo)
	{
		return false;
	}

	@Override
	public int continueSlap()
	{
		return 0;
	}

	@Override
	public boolean startSlap(float slapLen)
	{
		return false;
	}

	@Override
	public void stopRingInternalChannel()
	{	
	}

	@Override
	public void ringAndSendCaller(IvrConst.CallerSendMode callerSendMode, String callerNumber)
	{
	}

	@Override
	public void ringInternalChannel()
	{
	}

	@Override
	public I_TwSentence getTwApi()
	{
		// Returns null, so callers must check before using the sentence API.
		return null;
	}

	@Override
	public boolean initExtensionChannel(boolean isPoleReverseEnabled)
	{
		return false;
	}

	/**
	 * Returns 0 when the channel has no CSTA bean; otherwise the bean's own ringDetect value.
	 */
	public int ringDetect()
	{
		I_CstaChannel csta = channel.getCstaBean();
		if (csta == null)
			return 0;
		return csta.ringDetect();
	}
	public void onRingDetected()
	{
		I_CstaChannel csta = channel.getCstaBean();
		if (csta == null)
			return;
		csta.onRingDetected();
	}

	@Override
	public boolean offhook()
	{
		I_CstaChannel csta = channel.getCstaBean();
		if (csta == null)
			return false;
		// Going off-hook is served by answering through CSTA, the same bean call that
		// answer(boolean) makes.
		return csta.answer();
	}
	public Ret call(String calling, String called, String origCalled, boolean useAppendNumMode, Object privateObj)
	{
		I_CstaChannel csta = channel.getCstaBean();
		// Without a CSTA bean the dial attempt fails at once with a "csta null" Ret.
		if (csta == null)
			return Ret.getFailureRet("csta null");
		return csta.call(called);
	}
	/**
	 * Polling step after call. With no bean it reports CallFailure; otherwise the bean fills
	 * succFlag, errorInfo and callStatus and returns its own state.
	 */
	public IvrConst.CallProcState continueCall(StringBuffer succFlag, StringBuffer errorInfo, StringBuffer callStatus)
	{
		I_CstaChannel csta = channel.getCstaBean();
		if (csta == null)
			return IvrConst.CallProcState.CallFailure;
		return csta.continueCall(succFlag, errorInfo, callStatus);
	}
	@Override
	public boolean getTeleNo(StringBuffer calling, StringBuffer called, StringBuffer origCalled)
	{
		I_CstaChannel csta = channel.getCstaBean();
		// Returns false and leaves the three buffers untouched when no bean is attached.
		if (csta == null)
			return false;
		return csta.getTeleNo(calling, called, origCalled);
	}

	@Override
	public IvrConst.AnsWaitResult checkRemoteAnswered()
	{
		I_CstaChannel csta = channel.getCstaBean();
		// A missing bean maps to AnsWaitResult.Failure.
		if (csta == null)
			return IvrConst.AnsWaitResult.Failure;
		return csta.checkRemoteAnswered();
	}

	@Override
	public boolean checkRemoteBusy(int minBusyDecideCounts)
	{
		return false;
	}

	@Override
	public void startWaitAnswer()
	{
	}

	@Override
	public boolean sendKB(int kb)
	{
		return false;
	}

	@Override
	public boolean answer(boolean chargeFlag)
	{
		I_CstaChannel csta = channel.getCstaBean();
		if (csta == null)
			return false;
		return csta.answer();
	}

	@Override
	public boolean finishCallProc()
	{
		return false;
	}

	@Override
	public boolean hangupDetect()
	{
		I_CstaChannel csta = channel.getCstaBean();
		if (csta == null)
			return false;
		return csta.hangupDetect();
	}
	public boolean hangup(String cause)
	{
		I_CstaChannel csta = channel.getCstaBean();
		if (csta == null)
			return false;
		// Only the success flag of the bean's Ret is returned, so its detailed failure text is
		// dropped here.
		return csta.hangup(cause).isRetSuccess();
	}
	@Override
	public String getCommString()
	{
		return "";
	}

	@Override
	public boolean startSendDTMF(String dtmf)
	{
		I_CstaChannel csta = channel.getCstaBean();
		if (csta == null)
			return false;
		return csta.startSendDTMF(dtmf).isRetSuccess();
	}

	@Override
	public boolean stopSendDtmf()
	{
		return false;
	}

	@Override
	public long continueSendDtmf()
	{
		I_CstaChannel csta = channel.getCstaBean();
		// Reports 0 when no bean is attached.
		if (csta == null)
			return 0;
		return csta.continueSendDtmf();
	}

	@Override
	public String getDtmfString()
	{
		return "";
	}

	@Override
	public String getDtmfChar()
	{
		return "";
	}

	@Override
	protected long startRecordFile_ondev(RecordBean_onSession recordBean_onSession, long startByte, long maxLen, boolean isAppendMode)
	{
		return 0;
	}

	@Override
	public long continueRecordFile(int bcaTaskID)
	{
		return 0;
	}

	@Override
	public long stopRecordFile(int bcaTaskID)
	{
		return 0;
	}

	@Override
	public long startPlayFile(String fileName, long startByte, long maxLen)
	{
		return 0;
	}

	@Override
	public long startPlayFile(String fileName)
	{
		return 0;
	}

	@Override
	public long continuePlayFile()
	{
		return 0;
	}

	@Override
	public long stopPlayFile()
	{
		return 0;
	}

	@Override
	public long startPlaySentence(byte[] sentence)
	{
		return 0;
	}

	@Override
	public long continuePlaySentence()
	{
		return 0;
	}

	@Override
	public long stopPlaySentence()
	{
		return 0;
	}

	@Override
	public boolean connectToChannel(IvrChannelRuntime channel, char direction, StringBuffer errInfo, int myVol_db, int targetChVol_db)
	{
		return false;
	}

	@Override
	public boolean disConnectToChannel(IvrChannelRuntime channel, StringBuffer errInfo)
	{
		return false;
	}

	@Override
	public void startTimer(int len)
	{
	}

	@Override
	public int setChannelFreq(int hz)
	{
		return 0;
	}

	@Override
	public int setToneDetectAmp(int v)
	{
		return 0;
	}

	@Override
	public boolean checkDialtone(int minDialLen)
	{
		return false;
	}

	@Override
	public boolean startDevice()
	{
		// Always true; nothing is opened here.
		return true;
	}

	@Override
	public boolean holdCall()
	{
		I_CstaChannel csta = channel.getCstaBean();
		if (csta == null)
			return false;
		// Hold and unhold report the bean's Ret success as a boolean, and false when there is no
		// bean.
		return csta.holdCall().isRetSuccess();
	}

	@Override
	public boolean unholdCall()
	{
		I_CstaChannel csta = channel.getCstaBean();
		if (csta == null)
			return false;
		return csta.unholdCall().isRetSuccess();
	}

	@Override
	public void holdStateDetect(boolean[] linesHold)
	{
	}

	/**
	 * Three outcomes: Unknown without a bean, OffHook when the bean says the agent is off-hook,
	 * and OnHook otherwise.
	 */
	@Override
	public IvrConst.HookStatus hookStatus()
	{
		I_CstaChannel csta = channel.getCstaBean();
		if (csta == null)
			return IvrConst.HookStatus.Unknown;
		return (csta.isAgentOffhooked()? IvrConst.HookStatus.OffHook: IvrConst.HookStatus.OnHook);
		
	}

	@Override
	public boolean isPcmChannel()
	{
		return false;
	}

	@Override
	public boolean isAgentLine()
	{
		return false;
	}

	/**
	 * The line is always reported free and soft hook always enabled, independent of any CSTA
	 * state.
	 */
	@Override
	public boolean isLineFree()
	{
		return true;
	}

	@Override
	public void runWatchDog()
	{
	}

	@Override
	public boolean slapDetect()
	{
		return false;
	}

	@Override
	public String getHangupReason()
	{
		return "";
	}

	@Override
	public String getCallFailureReason()
	{
		return "";
	}

	@Override
	public float getLineVoltage()
	{
		return 0;
	}

	@Override
	public boolean isSoftHookEnable()
	{
		return true;
	}

	/**
	 * Per-instance flag so the AGC warning is logged at most once per device; after the first call
	 * it is false and later calls stay silent.
	 */
	private boolean warningForRecAgc=true;
	@Override
	public void setRecordAGC(boolean recAGC)
	{
		if (this.warningForRecAgc)
		{
			log.warn("setRecordAGC 在本驱动下不支持：%s", this.getClass().getName());
			this.warningForRecAgc=false;
		}
	}

	@Override
	public boolean freeVoiceBus()
	{
		return false;
	}

	@Override
	public void clearSlapBuffer()
	{
	}
	

	@Override
	public String getLastErrMsg()
	{
		return "";
	}

	@Override
	public void loadHardParameters(Properties channelParameters)
	{		
	}

	@Override
	protected void resetDevice_aux()
	{
	}

	@Override
	public Ret freeChannelConnections()
	{
		// Builds the Ret directly with code 1 and the "unsurpport" message instead of going
		// through getFailureRet.
		return new Ret(1, "unsurpport");
	}
	
	public Ret transferCall(String extPhone,         //转接的电话号码
            String origCaller,       //原始主叫号码
            String destCalled ,      //转接的目标号码
            StringBuffer sbRetCode)
	{
		// Without a bean this returns a failure Ret naming I_CstaChannel; otherwise the bean's
		// transfer Ret is returned unchanged.
		I_CstaChannel csta = channel.getCstaBean();
		if (csta == null)
			return Ret.getFailureRet("I_CstaChannel null");
		return csta.transferCall(extPhone, origCaller, destCalled);
	}
	@Override
	public String borrowFaxChannel()
	{
		return "";
	}
	@Override
	public void returnFaxChannel(String faxChName)
	{		
	}

}
