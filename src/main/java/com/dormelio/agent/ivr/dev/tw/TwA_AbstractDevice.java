/*
 * Base class for Telewind channel devices that routes play and record requests to one of two
 * driver styles, file or wave, chosen from the config by file name. The style picked at each start
 * is saved, along with the mixer flag for recording. Later continue and stop calls then reach the
 * matching pair of primitives, so a start must come before them. Subclasses supply the twelve
 * TwApi_ primitives. Fax, called-number appending and phone-number checks are reported as
 * unsupported.
 */
package com.dormelio.agent.ivr.dev.tw;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.AbstractIvrDevice;
import com.dormelio.agent.ivr.dev.RecordBean_onSession;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Toolfunc;

/**
 * 黑灯平台设备的通用基类，提供放音、录音等操作
 */
@SuppressWarnings("restriction")
public abstract class TwA_AbstractDevice extends AbstractIvrDevice {

	/**
	 * The config is read once per device and decides the voice method for each file name.
	 */
	protected final IvrConfig cfg = IvrConfig.getConfig();
	protected final int chno;

	public TwA_AbstractDevice(IvrChannelRuntime channel) {
		super(channel);
		// The channel number is cached from the channel bean for use by subclasses.
		chno = channel.getChannelBean().getChno();
	}

	/**
	 * Both default to file mode, so a continue or stop before any start goes to the file
	 * primitives.
	 */
	IvrConst.TelewindVoiceMethod recentRecordTelewindVoiceMethod = IvrConst.TelewindVoiceMethod.TelewindFile;
	IvrConst.TelewindVoiceMethod recentPlayTelewindVoiceMethod = IvrConst.TelewindVoiceMethod.TelewindFile;
	/**
	 * Holds the dchRecord flag of the last recording start, which is passed on to the continue and
	 * stop primitives.
	 */
	private boolean recentRecordMixerFlag = true;

	@Override
	protected long startRecordFile_ondev(RecordBean_onSession recordBean_onSession,
			long startByte, long maxBytes, boolean isAppendMode) {
		// The method is stored so that continueRecordFile and stopRecordFile match this start. The
		// wave path takes neither startByte nor maxBytes.
		recentRecordTelewindVoiceMethod = cfg.getTelewindVoiceMethod(recordBean_onSession.fileName);
		recentRecordMixerFlag = recordBean_onSession.dchRecord;
		switch (recentRecordTelewindVoiceMethod) {
		case TelewindWave:
			return TwApi_StartRecordWaveFile(recordBean_onSession.fileName, recordBean_onSession.dchRecord);
		case TelewindFile:
		default:
			return TwApi_StartRecordFile(recordBean_onSession.fileName, startByte, maxBytes, recordBean_onSession.dchRecord);
		}
	}

	@Override
	public long continueRecordFile(int bcaTaskID) {
		// The dispatch uses the method and mixer flag saved by the latest start, so a new start on
		// this device replaces them.
		switch (recentRecordTelewindVoiceMethod) {
		case TelewindWave:
			return TwApi_RecordWaveFileRest(recentRecordMixerFlag);
		case TelewindFile:
		default:
			return TwApi_RecordFileRest(recentRecordMixerFlag);
		}
	}

	@Override
	public long stopRecordFile(int bcaTaskID) {
		switch (recentRecordTelewindVoiceMethod) {
		case TelewindWave:
			return TwApi_StopRecordWaveFile(recentRecordMixerFlag);
		case TelewindFile:
		default:
			return TwApi_StopRecordFile(recentRecordMixerFlag);
		}
	}

	@Override
	public final long startPlayFile(String fileName) {
		// Start byte 0 and max length 0 are passed through to the file primitive; the wave
		// primitive takes neither.
		return startPlayFile(fileName, 0, 0);
	}

	// 按配置选择黑灯文件方式或WAVE方式放音
	@Override
	public final long startPlayFile(String fileName, long startByte, long maxLen) {
		// Play keeps its own method field, separate from the record method, so a recording and a
		// playback can use different methods at the same time.
		recentPlayTelewindVoiceMethod = cfg.getTelewindVoiceMethod(fileName);
		switch (recentPlayTelewindVoiceMethod) {
		case TelewindWave:
			return TwApi_StartPlayWaveFile(fileName);
		case TelewindFile:
		default:
			return TwApi_StartPlayFile(fileName, startByte, maxLen);
		}

	}

	@Override
	public final long continuePlayFile() {
		switch (recentPlayTelewindVoiceMethod) {
		case TelewindWave:
			return TwApi_PlayWaveFileRest();
		case TelewindFile:
		default:
			return TwApi_PlayFileRest();
		}
	}

	@Override
	public final long stopPlayFile() {
		switch (recentPlayTelewindVoiceMethod) {
		case TelewindWave:
			return TwApi_StopPlayWaveFile();
		case TelewindFile:
		default:
			return TwApi_StopPlayFile();
		}
	}

	/**
	 * 精确判断电话是否存在. 本驱动不支持，设置ret为失败并返回false
	 * 
	 * @param called
	 *            被叫号码
	 * @param ret
	 *            返回信息
	 * @return 始终为false
	 */
	public boolean checkPhoneNumberExist(String called, int readCycles, int readInterval, Ret ret, int[] cyclesOnBreak) {
		// Fails on every call, whatever number is given, and leaves cyclesOnBreak untouched.
		ret.setFailure("checkPhoneNumberExist 不支持:" + this.getClass().getName());
		return false;
	}

	@Override
	public int continueSendFax(StringBuffer errInfo) {
		// Returns 0 without writing anything to errInfo.
		return 0;
	}

	@Override
	public Ret startSendFax(String faxFile, int startPage, int endPage) {
		return Ret.getFailureRet("Unsurpported:" + Toolfunc.getCurrentFunctionName());
	}

	@Override
	public int continueRecvFax(StringBuffer errInfo) {
		return 0;
	}

	@Override
	public Ret startReceiveFax(String faxFile) {
		return Ret.getFailureRet("Unsurpported:" + Toolfunc.getCurrentFunctionName());
	}

	@Override
	public void stopRecvFax() {
		// Only an error is logged; no state changes.
		log.error("Unsurpported:%s", Toolfunc.getCurrentFunctionName());
	}

	@Override
	public void stopSendFax() {
		log.error("Unsurpported:%s", Toolfunc.getCurrentFunctionName());
	}

	@Override
	public Ret appendCalledNum(String dtmf) {
		String s = String.format("Unsurpported:%s", Toolfunc.getCurrentFunctionName());
		log.error(s);
		return Ret.getFailureRet(s);
	}

	protected abstract long TwApi_PlayFileRest();

	protected abstract long TwApi_PlayWaveFileRest();

	protected abstract long TwApi_RecordFileRest(boolean dchRecord);

	protected abstract long TwApi_RecordWaveFileRest(boolean dchRecord);

	protected abstract long TwApi_StartPlayFile(String fileName, long startByte, long maxLen);

	protected abstract long TwApi_StartPlayWaveFile(String fileName);

	protected abstract long TwApi_StartRecordFile(String fileName, long startByte, long maxBytes, boolean mixParam);

	protected abstract long TwApi_StartRecordWaveFile(String fileName, boolean mixParam);

	protected abstract long TwApi_StopPlayFile();

	protected abstract long TwApi_StopPlayWaveFile();

	protected abstract long TwApi_StopRecordFile(boolean mixParam);

	protected abstract long TwApi_StopRecordWaveFile(boolean mixParam);

	@Override
	public String getDeviceProvider() {
		return "Telewind";
	}

	@Override
	public boolean isSoftHookEnable() {
		return true;
	}

	/**
	 * Makes setRecordAGC warn only on its first call for each device instance, after which later
	 * calls are ignored without a message.
	 */
	private boolean warningForRecAgc = true;

	@Override
	public void setRecordAGC(boolean recAGC) {
		if (warningForRecAgc) {
			log.warn("setRecordAGC 在本驱动下不支持：%s", this.getClass().getName());
			warningForRecAgc = false;
		}
	}

	@Override
	public String getLastErrMsg() {
		// No driver error text is kept, so this is always empty.
		return "";
	}

	@Override
	protected void resetDevice_aux() {
	}

	@Override
	public String borrowFaxChannel() {
		// No fax channel can be lent, so an empty name is returned.
		return "";
	}

	@Override
	public void returnFaxChannel(String faxChName) {
	}
}
