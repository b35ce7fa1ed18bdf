/*
 * Drives one telephony board device behind the IVR voice-device interface. The device can be a
 * trunk or extension interface channel, a VoIP channel, or a voice, fax, conference or board
 * resource. IVR requests become board API calls through api, and asynchronous board events come
 * back through the on*Event handlers. Those handlers write hstatus, callProcState and a set of
 * flags, which the continue*, check* and *Detect methods poll. Interface and VoIP channels borrow
 * a voice resource channel from a pool (bindedVoxCh) for play, record, DTMF and tone detection.
 * Media events arrive on that voice device, so handlers find the channel it serves through the
 * board's voice-served map. While two channels are connected, both sides hold a bridge bean that
 * names the voice channel doing the work.
 */
package com.dormelio.agent.ivr.dev.keygoe;

import com.dormelio.agent.cms.acdnt.I_Monitorable;
import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.AbstractIvrDevice;
import com.dormelio.agent.ivr.dev.BcaMakeSentence;
import com.dormelio.agent.ivr.dev.I_DevAuxAct;
import com.dormelio.agent.ivr.dev.I_VoiceDevice;
import com.dormelio.agent.ivr.dev.RecordBean_onSession;
import com.dormelio.agent.ivr.dev.keygoe.KeygoeConst.enum_DEVICE_CALL_STATE;
import com.dormelio.agent.ivr.dev.keygoe.KeygoeConst.enum_XMS_DEVMAIN_TYPE;
import com.dormelio.agent.ivr.dev.keygoe.KeygoeConst.enum_XMS_EVT_TYPE;
import com.dormelio.agent.ivr.dev.keygoe.KeygoeConst.enum_XMS_INTERFACE_DEVSUB_TYPE;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_AnalogInterface_Data;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_BoardPrivateExt_Data;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_CallControl_Data;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_Evt_t;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_FaxProc_Data;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_GeneralProc_Data;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_IO_Data;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_MediaProc_Data;
import com.dormelio.agent.ivr.dev.keygoe.c.Acs_VoIP_SIPREG;
import com.dormelio.agent.ivr.dev.keygoe.c.CmdParamData_AnalogTrunk_t;
import com.dormelio.agent.ivr.dev.keygoe.c.CmdParamData_Conf_t;
import com.dormelio.agent.ivr.dev.keygoe.c.CmdParamData_Voice_t;
import com.dormelio.agent.ivr.dev.keygoe.c.ControlPlay_t;
import com.dormelio.agent.ivr.dev.keygoe.c.ControlRecord_t;
import com.dormelio.agent.ivr.dev.keygoe.c.DeviceID_t;
import com.dormelio.agent.ivr.dev.keygoe.c.ISUP_spBackwardCallIndicator;
import com.dormelio.agent.ivr.dev.keygoe.c.MixerControlParam_t;
import com.dormelio.agent.ivr.dev.keygoe.c.PlayProperty_t;
import com.dormelio.agent.ivr.dev.keygoe.c.RecordProperty_t;
import com.dormelio.agent.ivr.dev.keygoe.c.TUP_spAcmMessageIndicator;
import com.dormelio.agent.ivr.dev.keygoe.c.VoIPCallPrivate_t;
import com.dormelio.agent.ivr.dev.keygoe.conf.KeygoeConfBean;
import com.dormelio.agent.ivr.dev.keygoe.conf.KeygoeConfParty;
import com.dormelio.agent.ivr.dev.keygoe.pool.KeygoeConfResPool;
import com.dormelio.agent.ivr.dev.keygoe.pool.KeygoeFaxChannelPool;
import com.dormelio.agent.ivr.dev.keygoe.pool.KeygoeVoxChannelPool;
import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.agent.ivr.rt.IvrChannelParaBean;
import com.dormelio.agent.ivr.rt.SipAgentBindingInfo;
import com.dormelio.agent.ivr.rt.SipChannelInfo;
import com.dormelio.agent.ivr.util.Siptool;
import com.dormelio.agent.ivr.voice.SetVoicei;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;

import java.io.File;
import java.sql.Timestamp;
import java.util.Formatter;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Also implements I_Monitorable: while a recording runs, the voice device is registered with the
 * record daemon thread, which calls monProc to enforce the record deadline.
 */
public class KeygoeDevice extends AbstractIvrDevice implements I_DevAuxAct, I_Monitorable {

	/**
	 * Process-wide API wrapper. Every device issues its board commands through this shared
	 * instance.
	 */
	private final KeygoeApiX api;

	/**
	 * Shared board singleton. It supplies the ACS handle and the maps from device IDs to devices,
	 * which event handlers use to route events.
	 */
	final KeygoeBoard board;

	/**
	 * Starts with every field at -1. loadHardParameters fills it in place from channel properties,
	 * and onOpenDeviceOK copies the call-flow fields from the open event. It also serves as the
	 * key in the board's device maps.
	 */
	public final DeviceID_t devID = new DeviceID_t(-1, -1, -1, -1, -1, -1);

	/**
	 * Derived from m_s16DeviceMain in loadHardParameters. It stays Unknown until then, so every
	 * switch on it takes its default path.
	 */
	private KeygoeConst.KeygoeDevTypeJ devTypeJ = KeygoeConst.KeygoeDevTypeJ.Unknown;

	/**
	 * Holds the state that event handlers write and pollers read: device call state, hook status,
	 * call direction, DTMF buffer, play and record finish flags, and the current play task id.
	 */
	public final KeygoeChHStatus hstatus;

	/**
	 * Held by allocVoxChannel and freeBindingVox while they change bindedVoxCh, and by
	 * getWorkVoxCh while it reads bindedVoxCh and bridgeBean.
	 */
	final Lock lock_bindedVoxCh = new ReentrantLock();

	/**
	 * For an interface or VoIP device, the voice channel borrowed from the pool, or null when none
	 * is bound. For a fax device it is the voice channel of the channel that borrowed it, set in
	 * borrowFaxChannel.
	 */
	KeygoeDevice bindedVoxCh = null;

	/**
	 * Set on both sides of a connection by connectToChannel_b and cleared by freeBridgeBean. Its
	 * voxDev is the voice channel that getWorkVoxCh returns while connected.
	 */
	private Keygoe_BridgeBean bridgeBean = null;

	/**
	 * Conference membership. It supplies the conference-side voice channel used for recording in
	 * Conference mode.
	 */
	private KeygoeConfParty confParty = null;

	public KeygoeDevice(IvrChannelRuntime channel) {
		super(channel);
		api = KeygoeApiX.getInst();
		board = KeygoeBoard.getInst();
		hstatus = new KeygoeChHStatus();
	}

	public int getAcsHandle() {
		return board.getAcsHandle();
	}

	/**
	 * Resolves a channel name to its device. Returns null when the workspace has no such channel
	 * or the channel's device is not of this class.
	 */
	private KeygoeDevice getKeygoeDevice(String chname) {
		IvrChannelRuntime chruntime = channel.ws.getChannel(chname);
		if (chruntime == null) {
			return null;
		}
		I_VoiceDevice vd = chruntime.getChDevice();
		return vd instanceof KeygoeDevice ? (KeygoeDevice) vd : null;
	}

	public KeygoeConst.KeygoeDevTypeJ getDevTypeJ() {
		return devTypeJ;
	}

	/**
	 * 若处于通话连接状态，取被连接到的语音通道，否则取自身绑定的语音通道。
	 */
	public KeygoeDevice getWorkVoxCh() {
		// Takes the same lock that allocation and release hold, so the caller does not see
		// bindedVoxCh in the middle of a change.
		lock_bindedVoxCh.lock();
		try {
			return bridgeBean == null ? bindedVoxCh : bridgeBean.voxDev;
		} finally {
			lock_bindedVoxCh.unlock();
		}
	}

	/**
	 * Integer action code passed to bcaBindVox_Voip: Play 1, Rec 2, Bridge 3, and 0 for any other
	 * action.
	 */
	private int getVActInt(KeygoeConst.KeygoeVoiceAct vact) {
		switch (vact) {
		case Play:
			return 1;
		case Rec:
			return 2;
		case Bridge:
			return 3;
		default:
			return 0;
		}
	}

	@Override
	public boolean freeVoiceBus() {
		// Releases the bound voice channel. The method reports true whatever the release returns.
		freeBindingVox();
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
		return "keygoe";
	}

	@Override
	public int getChannelStateOnDev() {
		return hstatus.m_s32DeviceState;
	}

	@Override
	public String getFaxFailReason() {
		return "";
	}

	@Override
	public void setFaxLocalID(String localFaxID) {
	}

	/**
	 * True while a digit-sender task is queued or running. While it is set, further
	 * appendCalledNum calls only add digits to the buffer.
	 */
	private AtomicBoolean appendCalledThreadRunning = new AtomicBoolean(false);

	/**
	 * Set true when the device reaches DES_DSS1_CALLER_RECV_SETUP_ACK and false on DCS_FREE. The
	 * sender task waits for it, but for no more than about one second.
	 */
	private boolean appendCalledReady = false;

	/**
	 * Digits not yet sent. Callers add to this queue and the sender task drains it, so it is a
	 * concurrent queue.
	 */
	final Queue<Character> appendCalledBuffer = new ConcurrentLinkedQueue<>();

	@Override
	public Ret appendCalledNum(String dtmf) {
		Timetool.logCodePointX("appendCalledNum");
		// Only interface channels with a DSS1 or ISUP sub type support overlap digits. Any other
		// type or sub type gets a failure Ret that names both.
		if (devTypeJ != KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_INTERFACE_CH) {
			Timetool.logCodePointX("appendCalledNum");
			return Ret.getFailureRet("设备不支持appendCalledNum:" + devTypeJ + "." + devID.m_s16DeviceSub);
		}
		switch (devID.m_s16DeviceSub) {
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_DSS1:
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_SS7_ISUP:
			break;
		default:
			Timetool.logCodePointX("appendCalledNum");
			return Ret.getFailureRet("设备不支持appendCalledNum:" + devTypeJ + "." + devID.m_s16DeviceSub);
		}

		Timetool.logCodePointX("appendCalledNum");
		return appendCalledNum_a(dtmf);
	}

	/**
	 * Queues every digit of dtmf, then starts a sender task only when none is running. Either way
	 * it returns success at once, before any digit is sent.
	 */
	private Ret appendCalledNum_a(String dtmf) {
		Timetool.logCodePointX("appendCalledNum");
		for (char c : dtmf.toCharArray()) {
			appendCalledBuffer.add(c);
		}
		if (!appendCalledThreadRunning.get()) {
			appendCalledThreadRunning.set(true);
			Timetool.logCodePointX("appendCalledNum");
		} else {
			return Ret._SUCCESS_RET_;
		}
		// The task first polls appendCalledReady up to 10 times at 100 ms. It then loops while
		// callProcState stays CallContinue, taking one digit per pass. If the call leaves
		// CallContinue, the loop ends and any remaining digits stay in the buffer.
		Wftool.invokeLater(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < 10; i++) {
					if (appendCalledReady) {
						break;
					}
					Toolfunc.sleep(100);
				}
				StringBuilder sb = new StringBuilder();
				// The 30 s deadline is fixed when the task starts, not reset after each digit. It
				// is checked only when the buffer is empty, so a task that still has digits to
				// send is never stopped by it.
				long deadLine = Timetool.nowTime + 30000;
				while (callProcState == IvrConst.CallProcState.CallContinue) {
					Character c = appendCalledBuffer.poll();
					if (c != null) {
						// The builder is reused for each digit, so each parameter carries exactly
						// one digit.
						sb.setLength(0);

						Timetool.logCodePointX("appendCalledNum");
						switch (devID.m_s16DeviceSub) {
						case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_DSS1: {
							Timetool.logCodePointX("appendCalledNum");
							// For DSS1 the parameter value is '0' followed by the digit, for
							// example "05" for digit 5, set as parameter 2.
							sb.append('0').append(c.charValue());
							if (SGlobal.traceLogEnable) {
								log.debug("appendCalledNum <%s>--XMS_ctsSetParam(%s)" + Toolfunc.getCallStack(), c,
										sb.toString());
							}
							api.XMS_ctsSetParam(getAcsHandle(), devID, 2, sb.toString());
							// continue skips the 240 ms sleep below, so digits already queued go
							// out back to back. The task pauses only when it finds the buffer
							// empty.
							continue;
						}
						case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_SS7_ISUP: {
							Timetool.logCodePointX("appendCalledNum");
							sb.append(c.charValue());
							if (SGlobal.traceLogEnable) {
								log.debug("appendCalledNum <%s>--XMS_ctsSetParam(%s)" + Toolfunc.getCallStack(), c,
										sb.toString());
							}
							final int CONST_ISUP_SP_SubsequentNumber = 5;
							final int CONST_ISUP_SM_SAM = 2;
							// For ISUP each digit is set as the subsequent-number parameter and
							// then sent in its own SAM message.
							api.XMS_ctsSetParam(getAcsHandle(), devID, CONST_ISUP_SP_SubsequentNumber, sb.toString());
							api.XMS_ctsSendSignalMsg(getAcsHandle(), devID, CONST_ISUP_SM_SAM);
							continue;
						}
						default:
							continue;
						}
					} else if (Timetool.nowTime > deadLine) {
						log.error("appendCalledNum thread overtime.");
						break;
					}

					Toolfunc.sleep(240);
				}
				// Cleared on every exit from the loop, so the next appendCalledNum starts a new
				// task.
				appendCalledThreadRunning.set(false);

			}
		});
		return Ret._SUCCESS_RET_;
	}

	@Override
	public void stopRecvFax() {
	}

	@Override
	public void stopSendFax() {
		api.XMS_ctsStopSendFax(getAcsHandle(), devID, null);
	}

	@Override
	public int continueRecvFax(StringBuffer errInfo) {
		return 0;
	}

	@Override
	public Ret startReceiveFax(String faxFile) {
		return Ret.getFailureRet("");
	}

	/**
	 * Return convention: 1 means keep waiting, 0 means done, -1 means failed. faxStep 0 means no
	 * send was accepted, 1 means the send is accepted and waiting for its event, 2 means
	 * onFaxProcDataEvent stored an event.
	 */
	@Override
	public int continueSendFax(StringBuffer errInfo) {
		switch (faxStep) {
		case 0:
			return -1;
		case 1:
			return 1;
		default:
			break;
		}
		if (last_faxData == null) {
			errInfo.append("no event");
			return -1;
		}
		// An error code of 0 or 1 in the stored event counts as success. Any other code fails, and
		// errInfo gets the state, error code and error step.
		switch (last_faxData.m_s32AcsEvtErrCode) {
		case 0:
		case 1:
			return 0;
		default:
			String s = String.format("Fax Error. St = %d, Err = %d, ErrStep = %d", last_faxData.m_s32AcsEvtState,
					last_faxData.m_s32AcsEvtErrCode, last_faxData.m_u8ErrorStep);
			errInfo.append(s);
			return -1;
		}
	}

	@Override
	public Ret startSendFax(String faxFile, int startPage, int endPage) {

		// Dereferences bindedVoxCh, so a voice channel must already be bound. borrowFaxChannel
		// does this for the fax device it hands out.
		int r = api.XMS_ctsSendFax(getAcsHandle(), devID, bindedVoxCh.devID, faxFile, "", null);
		log.debug("--XMS_ctsSendFax(%d,%s,%s,%s..)=%d", getAcsHandle(), devID, bindedVoxCh.devID, faxFile, r);
		// Only an API result of 1 moves faxStep to 1. Any other result leaves it at 0, and
		// continueSendFax then returns -1.
		faxStep = r == 1 ? 1 : 0;
		// 初始化发送状态
		last_faxData = null;
		return getAcsRet(r, "sendfax:");
	}

	/**
	 * Set by onDialtoneFailure and cleared by tryDialTone once dial tone is heard. Only analog
	 * trunks consult it.
	 */
	private boolean blockedByDialtoneFlag = false;

	@Override
	public boolean isChannelBlocked(StringBuffer blockInfo) {
		// Analog trunks are blocked only while this flag is set, and analog user lines are never
		// blocked. Every other sub type is blocked in the four block or unavailable device states,
		// and the state is then appended to blockInfo.
		switch (devID.m_s16DeviceSub) {
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_TRUNK: {
			blockInfo.append("blockedByDialtoneFlag:").append(blockedByDialtoneFlag);
			return blockedByDialtoneFlag;
		}
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_USER: {
			return false;
		}
		default: {
			switch (hstatus.m_s32DeviceState) {
			case enum_DEVICE_CALL_STATE.DCS_LOCAL_BLOCK:
			case enum_DEVICE_CALL_STATE.DCS_REMOTE_BLOCK:
			case enum_DEVICE_CALL_STATE.DCS_BLOCK:
			case enum_DEVICE_CALL_STATE.DCS_UNAVAILABLE:
				blockInfo.append("m_s32DeviceState:").append(hstatus.m_s32DeviceState);
				return true;
			default:
				return false;
			}
		}
		}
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
	public void stopRingInternalChannel() {
		// Interface channels act only on analog user lines, by clearing the call and releasing the
		// voice channel. Both VoIP kinds stop playback (the ring sound) and release the voice
		// channel. Other device types do nothing.
		switch (devID.m_s16DeviceMain) {
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_INTERFACE_CH:
			stopRingInternalChannel_if();
			break;
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOIP_0x0a: {
			stopPlayFile();
			freeBindingVox();
			break;
		}
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOIP_hd: {
			stopPlayFile();
			freeBindingVox();
			break;
		}
		default: {
			return;
		}
		}
	}

	private void stopRingInternalChannel_if() {
		switch (devID.m_s16DeviceSub) {
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_USER: {
			api.XMS_ctsClearCall(getAcsHandle(), devID, 0);
			freeBindingVox();
			break;
		}
		default:
			return;
		}
	}

	@Override
	public void ringAndSendCaller(IvrConst.CallerSendMode callerSendMode, String callerNumber) {
		// Both arguments are unused here. The device is simply sent a call-out with empty numbers.
		api.XMS_ctsMakeCallOut(getAcsHandle(), devID, "", "");
		if (SGlobal.traceLogEnable) {
			log.debug("ringInternalChannel at:%s", Toolfunc.getCallStack());
		}
	}

	@Override
	public void ringInternalChannel() {
		if (SGlobal.traceLogEnable) {
			log.debug("ringInternalChannel at:%s", Toolfunc.getCallStack());
		}
		// Set to CallIn before the call-out. The CALLOUT, ALERTING and clear-call handlers change
		// hook status only for CallOut, so ringing an internal line does not change its hook
		// state.
		hstatus.callDir = IvrConst.Call_OutIn_State.CallIn;
		api.XMS_ctsMakeCallOut(getAcsHandle(), devID, "", "");
	}

	@Override
	public I_TwSentence getTwApi() {
		return BcaMakeSentence.getInst();
	}

	@Override
	public boolean initExtensionChannel(boolean isPoleReverseEnabled) {
		return true;
	}

	@Override
	public int ringDetect() {
		boolean ringNow;
		// Returns 1 when a ring should be reported to the IVR. In every branch this needs
		// ringDetectFlag, set by onCallinEvent and cleared by the clear-call event, and a device
		// state of CALLIN or ALERTING.
		switch (devID.m_s16DeviceSub) {
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_TRUNK: {
			// With no voice channel bound yet, the numbers are cleared and a voice channel is
			// bound and linked. This lets FSK caller ID (IO type 5) be received and written into
			// callingNum.
			if (bindedVoxCh == null) {
				calledNum.setLength(0);
				callingNum.setLength(0);
				origCalled.setLength(0);
				allocVoxChannel(true);
			}

			ringNow = ringDetectFlag && (hstatus.m_s32DeviceState == enum_DEVICE_CALL_STATE.DCS_CALLIN || hstatus.m_s32DeviceState == enum_DEVICE_CALL_STATE.DCS_ALERTING);

			if (ringNow) {
				// An analog trunk reports the ring once caller ID has arrived or the delay time
				// has passed. For example, with a 3000 ms delay and caller ID arriving after 1000
				// ms, the ring is reported at 1000 ms. Without caller ID it is reported at 3000
				// ms.
				int i = callingNum.length() > 0 || System.currentTimeMillis() > ringOutputDelayedTime ? 1 : 0;
				if (i != 0) {
					log.debug("ring, callingNum=%s, called=%s, origcalled=%s", callingNum, calledNum, origCalled);
				}
				return i;
			} else {
				return 0;
			}
		}
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_SS7_TUP:
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_SS7_ISUP: {
			ringNow = ringDetectFlag && (hstatus.m_s32DeviceState == enum_DEVICE_CALL_STATE.DCS_CALLIN || hstatus.m_s32DeviceState == enum_DEVICE_CALL_STATE.DCS_ALERTING);

			if (ringNow) {
				// SS7 trunks wait for the original called number in the same way. onAuxCallNumber
				// fills it and also sets the delay time to 0, so the ring is reported on the next
				// poll.
				int i = origCalled.length() > 0 || System.currentTimeMillis() > ringOutputDelayedTime ? 1 : 0;
				if (i != 0) {
					log.debug("ring, callingNum=%s, called=%s, origcalled=%s", callingNum, calledNum, origCalled);
				}
				return i;
			} else {
				return 0;
			}
		}
		default:
			return ringDetectFlag && (hstatus.m_s32DeviceState == enum_DEVICE_CALL_STATE.DCS_CALLIN || hstatus.m_s32DeviceState == enum_DEVICE_CALL_STATE.DCS_ALERTING) ? 1 : 0;
		}
	}

	@Override
	public boolean offhook() {

		// Binds a voice channel and links it both ways in record mode, so tone detection can hear
		// the line before the call state changes.
		allocVoxChannel(false);
		connectBindingVoxChannel('b', KeygoeConst.KeygoeVoiceAct.Rec);
		diatoneDetectedFlag = false;
		busytoneDetectedFlag = false;
		faxtoneDetectedFlag = false;
		// For non-trunk devices, checkDialtone reports dial tone only after DCS_CONNECT and once
		// these 2 s have passed.
		dialtoneWait_minTime = Timetool.nowTime + 2000;
		// An incoming call in CALLIN or ALERTING is answered. Otherwise the line is seized with an
		// empty-number call. The result is true only when the API accepts the request.
		if (hstatus.m_s32DeviceState == enum_DEVICE_CALL_STATE.DCS_CALLIN || hstatus.m_s32DeviceState == enum_DEVICE_CALL_STATE.DCS_ALERTING) {
			int i = api.XMS_ctsAnswerCallIn(getAcsHandle(), devID);
			return i == 1;
		} else {
			return call("", "", "", false, null).isRetSuccess();
		}
	}

	/**
	 * 呼叫是异步的,此处立即返回,接续部分的函数continueCall()用于等待接续结果
	 * 
	 * @param useAppendNumMode:是否需要追加号码
	 */

	@Override
	public Ret call(String calling, String called, String origCalled, boolean useAppendNumMode, Object privateObj) {
		// Every call starts as outgoing and off-hook with the answered flag cleared.
		// checkRemoteAnswered then reads only states produced by this call.
		setRemoteAnsweredFlag(false);
		hstatus.callDir = IvrConst.Call_OutIn_State.CallOut;
		setHardHookStatus(IvrConst.HookStatus.OffHook);
		// Taken only for a SIP address without caller-supplied private data. The called URL is
		// parsed and its server and port are written into the one-element arrays, which start at
		// 5060. called is replaced by the URL's user name.
		if (privateObj == null && called.contains("@")) {
			// sip
			SipAgentBindingInfo binfo_called = Siptool.parseSipUrl(called);
			String[] server_called = { "" };
			int[] port_called = { 5060 };
			binfo_called.splitServerAndPort(server_called, port_called);
			SipAgentBindingInfo binfo_calling = null;
			String[] server_calling = { "" };
			int[] port_calling = { 5060 };
			// A calling number without '@' is kept as given. The private data then carries an
			// empty caller user with an empty server and port 5060.
			if (calling.contains("@")) {
				binfo_calling = Siptool.parseSipUrl(calling);
				binfo_calling.splitServerAndPort(server_calling, port_calling);
				calling = binfo_calling.getUserName();
			}
			privateObj = new VoIPCallPrivate_t(2, server_calling[0], port_calling[0],
					binfo_calling == null ? "" : binfo_calling.getUserName(), server_called[0], port_called[0],
					binfo_called.getUserName(), (byte) 0);
			called = binfo_called.getUserName();
		}

		if (SGlobal.debugLogEnable) {
			log.debug("XMS_ctsMakeCallOut(%d,[%s]<%s>,%s,%s,[%s],%s).", getAcsHandle(), devID, devID.toString_mval(),
					calling, called, useAppendNumMode ? "追加模式" : "常规模式", privateObj);
		}
		// Analog trunks need a voice channel to dial through. It is linked both ways only if it is
		// not already linked that way, then prepared for trunk dialing.
		if (devID.m_s16DeviceSub == enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_TRUNK) {
			allocVoxChannel(false);
			if (bindingConnectedFlag != 'b') {
				connectBindingVoxChannel('b', KeygoeConst.KeygoeVoiceAct.Play);
			}
			api.prepareVoxForAnalogTrunk(getAcsHandle(), bindedVoxCh.devID);
		}

		// Cleared so a later DCS_DISCONNECT counts as a VoIP call failure only after this call has
		// reached DCS_CALLOUT.
		sip_DCS_CALLOUT_comming = false;

		int i;
		Timetool.logCodePointX("appendCalledNum");
		if (useAppendNumMode) {
			// In append mode on DSS1, parameter 1 is set to "10" before the call-out. Later digits
			// go through appendCalledNum.
			if (devTypeJ == KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_INTERFACE_CH && devID.m_s16DeviceSub == enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_DSS1) {
				Timetool.logCodePointX("appendCalledNum");
				StringBuilder sb = new StringBuilder();
				sb.append('1').append('0');
				api.XMS_ctsSetParam(getAcsHandle(), devID, 1, sb.toString());
			}
			Timetool.logCodePointX("appendCalledNum");
			i = api.XMS_ctsMakeCallOut(getAcsHandle(), devID, calling, called, privateObj);

			Timetool.logCodePointX("appendCalledNum");
		} else {
			i = api.XMS_ctsMakeCallOut(getAcsHandle(), devID, calling, called, privateObj);
		}
		// The failure text is cleared and the state set to CallContinue after the call-out,
		// whatever the API returned. The result code appears only in the returned Ret. The final
		// state comes later from onCalloutEvent or device state events.
		callfailInf.setLength(0);
		setCallProcState(IvrConst.CallProcState.CallContinue);
		switch (i) {
		case 1: {
			return Ret._SUCCESS_RET_;
		}
		default: {
			Ret ret = Ret.getFailureRet("XMS_ctsMakeCallOut=" + i);
			return ret;
		}
		}
	}

	/**
	 * Written by call, onCalloutEvent and device state changes. It is read by continueCall and by
	 * the digit-sender loop, which runs only while this is CallContinue.
	 */
	private IvrConst.CallProcState callProcState = IvrConst.CallProcState.NoCall;

	boolean sip_DCS_CALLOUT_comming = false;

	/**
	 * Accumulates failure text from callout and disconnect events. call clears it at the start of
	 * each attempt.
	 */
	final StringBuffer callfailInf = new StringBuffer();

	@Override
	public IvrConst.CallProcState continueCall(StringBuffer succFlag, StringBuffer errorInfo,
			StringBuffer callStatus) {
		// Does not block: it copies the failure text so far and returns the current state.
		// succFlag and callStatus are left untouched.
		errorInfo.append(callfailInf);
		return callProcState;
	}

	@Override
	public boolean getTeleNo(StringBuffer calling, StringBuffer called, StringBuffer origCalled) {
		called.append(calledNum);
		calling.append(callingNum);
		origCalled.append(this.origCalled);
		return true;
	}

	/**
	 * 主叫和被叫的用户数据(用户账号，工号等)
	 */
	@Override
	public boolean getTeleAcct(StringBuffer callingAcct, StringBuffer calledAcct) {
		callingAcct.append(this.callingAcct);
		calledAcct.append(this.calledAcct);
		return true;
	}

	/**
	 * Set true on DCS_CONNECT and cleared when a call starts. Once set, checkRemoteAnswered
	 * answers at once without looking at the device state.
	 */
	private boolean remoteAnsweredFlag = false;

	@Override
	public IvrConst.AnsWaitResult checkRemoteAnswered() {
		if (remoteAnsweredFlag) {
			return IvrConst.AnsWaitResult.Answered;
		}
		// VoIP devices treat CALLOUT and the SIP unauthorized state as still alerting. Interface
		// channels treat only ALERTING that way. Any other state, including free, is reported as
		// Refused, and any other device type as Failure.
		switch (devTypeJ) {
		case XMS_DEVMAIN_VOIP:
			return checkRemoteAnswered_onSip();
		case XMS_DEVMAIN_INTERFACE_CH:
			return checkRemoteAnswered_onFace();
		default: {
			break;
		}
		}
		return IvrConst.AnsWaitResult.Failure;
	}

	private IvrConst.AnsWaitResult checkRemoteAnswered_onFace() {
		switch (hstatus.m_s32DeviceState) {
		case enum_DEVICE_CALL_STATE.DCS_ALERTING: {

			return IvrConst.AnsWaitResult.Alerting;
		}
		case enum_DEVICE_CALL_STATE.DCS_CONNECT: {

			return IvrConst.AnsWaitResult.Answered;
		}
		default: {
			return IvrConst.AnsWaitResult.Refused;
		}
		}
	}

	private IvrConst.AnsWaitResult checkRemoteAnswered_onSip() {
		switch (hstatus.m_s32DeviceState) {
		case enum_DEVICE_CALL_STATE.DCS_CALLOUT:
		case enum_DEVICE_CALL_STATE.DCS_ALERTING:
		case enum_DEVICE_CALL_STATE.DES_SIP_UNAUTH: {

			return IvrConst.AnsWaitResult.Alerting;
		}
		case enum_DEVICE_CALL_STATE.DCS_CONNECT: {

			return IvrConst.AnsWaitResult.Answered;
		}
		default: {
			return IvrConst.AnsWaitResult.Refused;
		}
		}
	}

	@Override
	public boolean checkRemoteBusy(int minBusyDecideCounts) {
		return false;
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

		// When the called number is in the configured annCalled list, a no-charge indicator is set
		// before answering.
		if (cfgBean.annCalled.contains(calledNum.toString())) {
			setKeygoeChargePara(false, "answer");
		}
		// CALLIN or ALERTING answers the call and CONNECT skips with a log. Any other state sends
		// an empty-number call-out. The method returns true in all three cases, and chargeFlag is
		// not used.
		switch (hstatus.m_s32DeviceState) {
		case enum_DEVICE_CALL_STATE.DCS_CALLIN:
		case enum_DEVICE_CALL_STATE.DCS_ALERTING: {
			api.XMS_ctsAnswerCallIn(getAcsHandle(), devID);
			break;
		}
		case enum_DEVICE_CALL_STATE.DCS_CONNECT: {
			log.info("ch<%s>:answer skipped by state:%d", devID, hstatus.m_s32DeviceState);
			break;
		}
		default: {
			api.XMS_ctsMakeCallOut(getAcsHandle(), devID, "", "");
			break;
		}
		}
		setHardHookStatus(IvrConst.HookStatus.OffHook);
		return true;
	}

	private void setKeygoeChargePara(boolean chargeFlag, String logLeading) {
		// TUP sets an ACM indicator as parameter 9 and ISUP sets a backward call indicator as
		// parameter 17. Other sub types get no charge parameter.
		switch (devID.m_s16DeviceSub) {
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_SS7_TUP: {
			TUP_spAcmMessageIndicator tup = Kgtool.getTUP_spAcmMessageIndicator(chargeFlag);
			log.debug("%s: para=【%s】 at:%s", logLeading, tup, Toolfunc.getCallStack());
			api.XMS_ctsSetParam(getAcsHandle(), devID, 9, tup);
			break;
		}
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_SS7_ISUP: {
			ISUP_spBackwardCallIndicator p = Kgtool.getISUP_spBackwardCallIndicator(chargeFlag);
			log.debug("%s: para=【%s】 at:%s", logLeading, p, Toolfunc.getCallStack());
			api.XMS_ctsSetParam(getAcsHandle(), devID, 17, p);
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	public boolean finishCallProc() {
		return true;
	}

	@Override
	public boolean hangupDetect() {
		// A ringing line is never reported as hung up. In any other state the result follows the
		// hard hook status that event handlers keep.
		switch (hstatus.m_s32DeviceState) {
		case enum_DEVICE_CALL_STATE.DCS_CALLIN:
		case enum_DEVICE_CALL_STATE.DCS_ALERTING: {
			return false;
		}
		default: {
			return hstatus.hardHookStatus == IvrConst.HookStatus.OnHook;
		}
		}

	}

	@Override
	public boolean hangup(String cause) {
		if (SGlobal.traceLogEnable) {
			log.debug("hangup(%s):%s", cause, Timetool.getSysTimeString());
		}
		// The record session and prepared mixer settings are dropped first, so the next recording
		// builds its own. Numbers are cleared, except on analog trunks.
		super.clearRecSession();
		if (devID.m_s16DeviceSub != enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_TRUNK) {
			calledNum.setLength(0);
			callingNum.setLength(0);
		}
		preparedRecordProperty_t = null;
		// Only VoIP and interface devices can clear calls, and other types return false. A line
		// already free returns true without any API call.
		if (isCallActionSurpported()) {
			if (isLineFree()) {
				return true;
			}
			int i = api.XMS_ctsClearCall(getAcsHandle(), devID, 0);
			// An analog trunk is set on-hook at once, without waiting for a state event.
			if (devID.m_s16DeviceSub == enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_TRUNK) {
				setHardHookStatus(IvrConst.HookStatus.OnHook);
			}
			return i == 1;
		} else {
			return false;
		}
	}

	@Override
	public String getCommString() {
		return "";
	}

	@Override
	public boolean startSendDTMF(String dtmf) {
		allocVoxChannel(false);
		connectBindingVoxChannel('b', KeygoeConst.KeygoeVoiceAct.Play);
		// Completion is estimated at 500 ms per digit: "123" is taken as finished 1500 ms from
		// now. continueSendDtmf uses this estimate, not a board event.
		sentDtmfEndTime = Timetool.nowTime + dtmf.length() * 500;
		sendIoDataFinishFlag = false;
		DeviceID_t voxDevId = bindedVoxCh.devID;
		assert (voxDevId != null);
		// The digits go out as IO data of type 1 on the bound voice channel, which was just linked
		// both ways in play mode.
		int i = api.XMS_ctsSendIOData(getAcsHandle(), voxDevId, 1, dtmf);
		if (SGlobal.traceLogEnable) {
			log.debug("startSendDTMF(%s):%s", dtmf, Timetool.getSysTimestamp());
		}
		return i == 1;
	}

	@Override
	public boolean stopSendDtmf() {
		// Rebuilds the connection stored in myConnectInfoBean, so a bridge whose voice channel was
		// used for DTMF is linked again. With no stored connection it does nothing.
		connectToChannel_b2(myConnectInfoBean);
		return true;
	}

	@Override
	public long continueSendDtmf() {
		return Timetool.nowTime > sentDtmfEndTime ? 0 : 1;
	}

	@Override
	public String getDtmfString() {
		return hstatus.fetchDtmf();
	}

	@Override
	public String getDtmfChar() {
		return hstatus.getDtmfChar();
	}

	// ///////////////////////////////////////////play and record

	boolean isPlayingFlag = false;

	boolean isRecordingFlag = false;

	@Override
	protected long startRecordFile_ondev(RecordBean_onSession recordBean_onSession, long startByte, long maxLen,
			boolean isAppendMode) {
		log.debug("startRecordFile_ondev(%s), v=(%s), m=(%s) now.", recordBean_onSession.fileName, bindedVoxCh,
				channel.getDynChannelStateBean().connectionState.getConnectionMode());

		// Local paths are made absolute unless voice files live on a remote side. The name and
		// format are kept in lastRecFileName and lastRecFileFormat.
		String fileName = recordBean_onSession.fileName;
		if (!cfgBean.isVoiceIsOnRemote()) {
			fileName = new File(fileName).getAbsolutePath();
		}
		lastRecFileName = fileName;
		lastRecFileFormat = recordBean_onSession.vfmt;
		Ret r = null;
		hstatus.setRecordFinished(false);
		// NormalConnection records a mix on the working voice channel. Conference records from the
		// conference device through the conference-side voice channel. NoConnection binds its own
		// voice channel and records alone. Any other mode leaves r null, and 0 is returned.
		switch (channel.getDynChannelStateBean().connectionState.getConnectionMode()) {
		case NormalConnection:
			KeygoeDevice vox = getWorkVoxCh();
			if (vox != null) {
				r = startMixRecord(vox, fileName, startByte, maxLen, recordBean_onSession.vfmt, isAppendMode);
			} else {
				r = Ret.getFailureRet("getWorkVoxCh == null");
				log.error("startRecordFile fail: %s", r);
			}
			break;
		case Conference:
			KeygoeDevice vox1 = getMyConfVoxCh();
			if (SGlobal.traceLogEnable) {
				log.debug("--ConfDebug--:getMyConfVoxCh=%s at:%s)", vox1, Toolfunc.getCurrentFunctionName());
			}
			KeygoeDevice confDev = confParty == null ? null : confParty.getConfBean().getMainConfDev();
			if (SGlobal.traceLogEnable) {
				log.debug("--ConfDebug--:confDev=%s at:%s)", confDev, Toolfunc.getCurrentFunctionName());
			}
			if (vox1 != null && confDev != null) {
				r = startMixRecord_conf(vox1, confDev, fileName, startByte, maxLen, recordBean_onSession.vfmt,
						isAppendMode);
				if (SGlobal.traceLogEnable) {
					log.debug("--ConfDebug--:startMixRecord_conf=%s at:%s)", r, Toolfunc.getCurrentFunctionName());
				}

			} else {
				r = Ret.getFailureRet("getMyConfVoxCh == null");
				log.error("startRecordFile fail: %s", r);
			}
			break;
		case NoConnection:
			allocVoxChannel(false);
			connectBindingVoxChannel('b', KeygoeConst.KeygoeVoiceAct.Rec);
			r = startAloneRecord(fileName, startByte, maxLen, recordBean_onSession.vfmt, isAppendMode);
			break;
		default:
			break;
		}
		return r != null && r.isRetSuccess() ? 1 : 0;
	}

	@Override
	public long continueRecordFile(int bcaTaskID) {
		// Returns 1 until a record event for the serving voice channel sets recordFinished, then
		// 0.
		return hstatus.recordFinished ? 0 : 1;
	}

	@Override
	public long stopRecordFile(int bcaTaskID) {
		// After the stop command it waits at most two 240 ms intervals for the finish event. It
		// returns 0 whether or not the event arrived.
		stopRecordFile_a(bcaTaskID);

		try {
			Timetool.logCodePointX("stopRecordFile_" + devID);
			for (int i = 0; i < 2; i++) {
				Toolfunc.sleep(240);
				if (hstatus.recordFinished) {
					break;
				}
			}
			Timetool.logCodePointX("stopRecordFile_" + devID);
		} catch (Exception e) {
			Timetool.logCodePointX("stopRecordFile_" + devID);
		}
		return 0;
	}

	private void onRecordFinished() {

	}

	public long stopRecordFile_a(int bcaTaskID) {
		// A task id of 0 stops any recording. A non-zero id must match the session's id, so with
		// session id 7, stop(5) returns -1 while stop(7) or stop(0) proceeds.
		int bcaTaskID_rec = recordBean_onSession == null ? 0 : recordBean_onSession.bcaTaskID;
		if (bcaTaskID != 0 && bcaTaskID_rec != bcaTaskID) {
			log.debug("stopRecordFile(%d):bcaTaskID_rec=%d, so ignored! ", bcaTaskID, bcaTaskID_rec);
			return -1;
		}
		KeygoeDevice vox;
		// The same choice of voice channel as the start. With no voice channel there is nothing to
		// stop and 0 is returned.
		switch (channel.getDynChannelStateBean().connectionState.getConnectionMode()) {
		case Conference:
			vox = getMyConfVoxCh();
			break;
		default:
			vox = getWorkVoxCh();
			break;
		}
		if (vox == null) {
			return 0;
		}
		DeviceID_t vox1 = vox.devID;
		if (vox1 == null) {
			log.warn("stopRecordFile: vox is null");
			return -1;
		}
		// 控制类型0：停止录音
		ControlRecord_t cr = new ControlRecord_t();
		cr.m_u32ControlType = 0;
		int r = api.XMS_ctsControlRecord(getAcsHandle(), vox1, cr, null);
		vox.isRecordingFlag = false;
		bcaTaskID_rec = 0;
		logApiRet(r, "XMS_ctsControlRecord=");

		// Removed from the daemon so monProc no longer checks this voice channel's deadline.
		channel.ws.getRecordDaemonThread().removeMonitorTarget(vox);

		return 0;
	}

	@Override
	public long startPlayFile(String fileName, long startByte, long maxLen) {

		// The file path is resolved the same way as for recording. The voice channel gets default
		// output settings and is linked both ways in play mode before playing.
		if (!cfgBean.isVoiceIsOnRemote()) {
			fileName = new File(fileName).getAbsolutePath();
		}
		allocVoxChannel(false);
		setBindingVoxParaDefault(KeygoeConst.KeygoeVoiceAct.Play);
		connectBindingVoxChannel('b', KeygoeConst.KeygoeVoiceAct.Play);
		if (bindedVoxCh == null) {
			log.warn("bindedVoxCh null, startPlayFile failure.");
			return -1;
		}
		DeviceID_t voxDevId = bindedVoxCh.devID;
		assert (voxDevId != null);
		// A fresh task id travels in PlayProperty_t and returns in the play event's m_u8TaskID.
		// onEvtPlay ignores events whose id no longer matches, such as one from a play stopped
		// earlier.
		int playTaskId = hstatus.incAngGetplayTaskId();
		PlayProperty_t p = Kgtool.getPlayProperty_t(fileName, startByte, maxLen, playTaskId);
		hstatus.playingFinished = false;
		int r = api.XMS_ctsPlay(getAcsHandle(), voxDevId, p);
		bindedVoxCh.isPlayingFlag = true;
		if (SGlobal.traceLogEnable) {
			log.debug("XMS_ctsPlay(%d,(%s),(%s))=%s", getAcsHandle(), voxDevId, p, Kgtool.getAcsCodeDesc(r));
		}
		return 1 == r ? 1 : -1;
	}

	@Override
	public long startPlayFile(String fileName) {
		// A maximum length of Long.MAX_VALUE plays the whole file from the start.
		return startPlayFile(fileName, 0, Long.MAX_VALUE);
	}

	@Override
	public long continuePlayFile() {
		return hstatus.playingFinished ? 0 : 1;
	}

	@Override
	public long stopPlayFile() {
		log.debug("stopPlayFile：" + getClass().getName());
		return stopPlaying();
	}

	private long stopPlaying() {
		if (bindedVoxCh == null) {
			log.warn("bindedVoxCh null, stopPlayFile failure.");
			return -1;
		}
		DeviceID_t voxDevId = bindedVoxCh.devID;
		assert (voxDevId != null);
		// Control type 0 stops playback. isPlayingFlag is cleared whatever the API returns.
		ControlPlay_t p = new ControlPlay_t(0, 0, 0, 0);
		int r = api.XMS_ctsControlPlay(getAcsHandle(), voxDevId, p);
		bindedVoxCh.isPlayingFlag = false;
		return 1 == r ? 1 : -1;
	}

	/**
	 * {@link com.dormelio.agent.ivr.voice.SetVoicei#sentenceItemMaps}
	 */
	final Queue<String> sentenceFileQueue = new ConcurrentLinkedQueue<>();

	@Override
	public long startPlaySentence(byte[] sentence) {
		sentenceFileQueue.clear();
		// Binding with auto connect links the voice channel both ways in record mode before the
		// first item plays.
		allocVoxChannel(true);
		if (bindedVoxCh == null) {
			log.warn("bindedVoxCh null, startPlaySentence failure.");
			return -1;
		}
		hstatus.incAngGetplayTaskId();
		DeviceID_t voxDevId = bindedVoxCh.devID;
		assert (voxDevId != null);
		// Builds the shared play index once, on the bound voice device.
		bindedVoxCh.checkIndexBuilder();
		// Bytes are read until the first zero, and each maps to a file through sentenceItemMaps. A
		// byte with no file is skipped with a warning. For example, {3,7,0,9} queues the files for
		// 3 and 7 and never reads 9.
		for (byte b : sentence) {
			if (b == 0) {
				break;
			}
			String fileName = SetVoicei.sentenceItemMaps.get(b);
			if (fileName != null && !fileName.isEmpty()) {
				sentenceFileQueue.add(fileName);
			} else {
				log.warn("sentenceItemMaps(%d) null! playSentence ignored.", b);
			}

		}
		// Starts the first item. If nothing was queued, playingFinished is set at once, yet the
		// method still returns 1.
		playNextSentenceItem();
		return 1;
	}

	/**
	 * @return -1表示尾部了，其他值则是剩余的文件个数
	 */
	private int playNextSentenceItem() {
		// With a queue of two, successive calls start file 1 and return 1, start file 2 and return
		// 0, then set playingFinished and return -1. A file that fails to start also marks
		// playback finished, so the next poll moves on.
		if (sentenceFileQueue.isEmpty()) {
			hstatus.playingFinished = true;
			return -1;
		}
		String f = sentenceFileQueue.poll();
		if (startPlayFile(f) != 1) {
			hstatus.playingFinished = true;
		}
		return sentenceFileQueue.size();
	}

	@Override
	public long continuePlaySentence() {
		// Both this poll and onEvtPlay move through the queue. It returns 0 only when a finished
		// item leaves the queue empty.
		if (hstatus.playingFinished) {
			return playNextSentenceItem() == -1 ? 0 : 1;
		} else {
			return 1;
		}
	}

	@Override
	public long stopPlaySentence() {
		// The queue is cleared before stopping, so a late play event finds nothing more to start.
		sentenceFileQueue.clear();
		return stopPlaying();
	}

	// /////////////////////////////
	private boolean isBindVoxOnDsp(int dspID) {
		// True only when a voice channel is bound and its module ID equals dspID.
		KeygoeDevice vox = bindedVoxCh;
		if (vox == null) {
			return false;
		} else {
			return vox.devID.m_s8ModuleID == dspID;
		}
	}

	/**
	 * Set by connectToChannel on both sides of a connection and cleared by disConnectToChannel.
	 * The side that called connectToChannel has chairmanFlag true. Used to restore the link after
	 * playback or DTMF has used the voice channel.
	 */
	private KeygoeConnectInfo myConnectInfoBean = null;

	@Override
	public boolean connectToChannel(IvrChannelRuntime targetChannel, char direction, StringBuffer errInfo,
			int myVol_db, int targetChVol_db) {
		// Both ends must be devices of this class. The target stores the reverse direction and
		// swapped volumes, so each side sees itself as "my". The volume values are only stored
		// here.
		I_VoiceDevice tvd = targetChannel.getChDevice();
		if (!(tvd instanceof KeygoeDevice)) {
			log.error("targetChannel is not KeygoeDevice: connect failed at:%s", Toolfunc.getCurrentFunctionName());
			return false;
		}
		KeygoeDevice tdev = (KeygoeDevice) tvd;
		setBindingVoxParaDefault(KeygoeConst.KeygoeVoiceAct.Play);
		tdev.setBindingVoxParaDefault(KeygoeConst.KeygoeVoiceAct.Play);

		setMyConnectInfoBean(new KeygoeConnectInfo(tdev, direction, myVol_db, targetChVol_db, true));
		tdev.setMyConnectInfoBean(
				new KeygoeConnectInfo(this, getReverDir(direction), targetChVol_db, myVol_db, false));
		return connectToChannel_b(myConnectInfoBean, false);
	}

	private boolean connectToChannel_b2(KeygoeConnectInfo connectInfo) {
		if (connectInfo == null) {
			return false;
		}
		// The chairman side rebuilds from its own record. The other side asks the chairman to
		// rebuild from the chairman's record, so the link is always rebuilt from one side.
		if (connectInfo.chairmanFlag && bindedVoxCh != null) {
			bindedVoxCh.setVoxParaDefault(KeygoeConst.KeygoeVoiceAct.Play, this);
			return connectToChannel_b(connectInfo, true);
		} else {
			KeygoeDevice tvox = connectInfo.targetDev.bindedVoxCh;
			if (tvox != null) {
				tvox.setVoxParaDefault(KeygoeConst.KeygoeVoiceAct.Play, this);
			}
			return connectInfo.targetDev.connectToChannel_b(connectInfo.targetDev.myConnectInfoBean, true);
		}
	}

	private boolean connectToChannel_b(KeygoeConnectInfo connectInfo, boolean voxAllocForbidden) {

		voxAllocForbidden = false;
		KeygoeDevice tdev = connectInfo.targetDev;

		// Fax, VoIP and conference devices must bind a voice channel on their own DSP. Which sides
		// need this picks one of four ways to link the two devices.
		boolean bind_a = isVoiceMustBeSameDSP();
		boolean bind_b = tdev.isVoiceMustBeSameDSP();
		if (bind_a && bind_b) {
			// 双方语音通道均必须同dsp：各自绑定语音通道后互相连接
			if (!voxAllocForbidden) {
				allocVoxChannel(false);
			}
			connectBindingVoxChannel('b', KeygoeConst.KeygoeVoiceAct.Bridge);
			if (!voxAllocForbidden) {
				tdev.allocVoxChannel(false);
			}
			tdev.connectBindingVoxChannel('b', KeygoeConst.KeygoeVoiceAct.Bridge);
			log.info(
					"----devdebug--bindedVoxCh=%s, bindedVoxCh.devID=%s    tdev=%s, tdev.bindedVoxCh=%s, tdev.bindedVoxCh.devID=%s",
					bindedVoxCh, bindedVoxCh == null ? null : bindedVoxCh.devID, tdev,
					tdev == null ? null : tdev.bindedVoxCh,
					tdev == null || tdev.bindedVoxCh == null ? null : tdev.bindedVoxCh.devID);
			if (bindedVoxCh != null && tdev.bindedVoxCh != null) {

				api.XMS_ctsLinkDevice(getAcsHandle(), bindedVoxCh.devID, tdev.bindedVoxCh.devID);
				api.XMS_ctsLinkDevice(getAcsHandle(), tdev.bindedVoxCh.devID, bindedVoxCh.devID);
			}
			setBridgeBean(new Keygoe_BridgeBean(bindedVoxCh, this, tdev.bindedVoxCh));
			tdev.setBridgeBean(new Keygoe_BridgeBean(tdev.bindedVoxCh, tdev, bindedVoxCh));
		} else if (bind_a && !bind_b) {
			// Only this side needs a same-DSP voice channel, and that one channel serves both
			// ends. The target releases its own voice channel and links to it in the connection's
			// direction. Both sides share one bridge bean.
			if (!voxAllocForbidden) {
				allocVoxChannel(false);
			}
			if (bindedVoxCh == null) {
				log.warn("bindedVoxCh null, connectToChannel failure.");
				return false;
			}
			if (tdev.devID.m_s16DeviceSub == enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_TRUNK) {
				setAnalogTrunkVoicePara(bindedVoxCh);
			}
			connectBindingVoxChannel('b', KeygoeConst.KeygoeVoiceAct.Bridge);
			tdev.freeBindingVox();
			tdev.connectVoxChannel(bindedVoxCh.devID, connectInfo.direction, KeygoeConst.KeygoeVoiceAct.Rec);
			setBridgeBean(new Keygoe_BridgeBean(bindedVoxCh, this, tdev));
			tdev.setBridgeBean(bridgeBean);
		} else if (!bind_a && bind_b) {
			// The mirror of the previous case: the target's voice channel serves both, this side
			// releases its own, and both share the target's bridge bean.
			if (!voxAllocForbidden) {
				tdev.allocVoxChannel(false);
			}
			if (tdev.bindedVoxCh == null) {
				log.warn("tdev.bindedVoxCh null, connectToChannel failure.");
				return false;
			}
			if (devID.m_s16DeviceSub == enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_TRUNK) {
				setAnalogTrunkVoicePara(tdev.bindedVoxCh);
			}
			tdev.connectBindingVoxChannel('b', KeygoeConst.KeygoeVoiceAct.Bridge);
			freeBindingVox();
			connectVoxChannel(tdev.bindedVoxCh.devID, connectInfo.direction, KeygoeConst.KeygoeVoiceAct.Rec);
			setBridgeBean(new Keygoe_BridgeBean(tdev.bindedVoxCh, tdev, this));
			tdev.setBridgeBean(bridgeBean);
		} else {
			/*
			 * 双方都是 keygoe voice in interface
			 */
			freeBindingVox();
			tdev.freeBindingVox();
			api.XMS_ctsLinkDevice(getAcsHandle(), devID, tdev.devID);
			api.XMS_ctsLinkDevice(getAcsHandle(), tdev.devID, devID);
			KeygoeVoxChannelPool vpool = KeygoeVoxChannelPool.getInst();

			if (!voxAllocForbidden) {
				// 在同一dsp上选取idle最多的vox
				int dspID = vpool.findMostIdleResDSP(devID.m_s8ModuleID, tdev.devID.m_s8ModuleID);
				allocVoxChannel(dspID, false);
				tdev.allocVoxChannel(dspID, false);
			}
			connectBindingVoxChannel('s', KeygoeConst.KeygoeVoiceAct.Rec);
			tdev.connectBindingVoxChannel('s', KeygoeConst.KeygoeVoiceAct.Rec);

			if (!voxAllocForbidden) {
				// A shared mixer setting takes both voice channels as sources, so a later
				// recording on either side captures both parties.
				preparedRecordProperty_t = new RecordProperty_t();
				preparedRecordProperty_t.m_s8IsMixEnable = 1;
				preparedRecordProperty_t.m_MixerControl.m_u8SRC1_Ctrl = 1;
				preparedRecordProperty_t.m_MixerControl.m_u16SRC_ChID1 = bindedVoxCh.devID.m_s16ChannelID;
				preparedRecordProperty_t.m_MixerControl.m_u8SRC2_Ctrl = 1;
				preparedRecordProperty_t.m_MixerControl.m_u16SRC_ChID2 = tdev.bindedVoxCh.devID.m_s16ChannelID;
				tdev.preparedRecordProperty_t = preparedRecordProperty_t;
			}
		}

		// When SIP echo suppression is enabled in config, it is switched on for each side that
		// needs a same-DSP voice channel.
		if (bind_a && cfgBean.getKeygoeConfigBean().isSipEchoSuppresorEnable()) {
			setEchoSuppresor_voip(true);
		}
		if (bind_b && cfgBean.getKeygoeConfigBean().isSipEchoSuppresorEnable()) {
			tdev.setEchoSuppresor_voip(true);
		}
		return true;
	}

	private void freeBridgeBean() {
		assert (bridgeBean != null);
		// The working voice channel stops any play or record and is unlinked from both devices.
		// Both bridge beans are cleared, and the voice channel's output settings go back to
		// default.
		KeygoeDevice voxDev = bridgeBean.voxDev;
		if (voxDev != null) {
			voxDev.stopMediaAct();
		}
		if (voxDev != null) {
			voxDev.stopMediaAct();
			bridgeBean.bindingSideDev.disconnectVoxChannel(voxDev.devID);
		}
		if (!this.equals(bridgeBean.bindingSideDev)) {
			bridgeBean.bindingSideDev.setBridgeBean(null);
		}
		if (voxDev != null) {
			bridgeBean.linkSideDev.disconnectVoxChannel(voxDev.devID);
		}
		bridgeBean.linkSideDev.setBridgeBean(null);
		if (voxDev != null) {
			voxDev.setVoxParaDefault(KeygoeConst.KeygoeVoiceAct.Play, this);
		}
		setBridgeBean(null);
	}

	@Override
	public boolean disConnectToChannel(IvrChannelRuntime targetChannel, StringBuffer errInfo) {
		I_VoiceDevice tvd = targetChannel.getChDevice();
		if (!(tvd instanceof KeygoeDevice)) {
			log.error("targetChannel is not KeygoeDevice: connect failed at:%s", Toolfunc.getCurrentFunctionName());
			return false;
		}
		KeygoeDevice tdev = (KeygoeDevice) tvd;
		// After the bridge is torn down, both sides release their voice channels. Both connect
		// records are cleared, so a later play event does not relink the channels.
		if (bridgeBean != null) {
			freeBridgeBean();
		}
		freeWorkingVox();
		tdev.freeWorkingVox();
		setMyConnectInfoBean(null);
		tdev.setMyConnectInfoBean(null);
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

	/**
	 * Earliest time at which a non-trunk device may report dial tone. offhook sets it to 2 s
	 * ahead.
	 */
	long dialtoneWait_minTime = Timetool.nowTime;

	@Override
	public boolean checkDialtone(int minDialLen) {
		// Analog trunks report the dial-tone flag set by tone detection ('G'). Other devices treat
		// a connected call as having dial tone once the 2 s wait has passed. minDialLen is not
		// used.
		switch (devID.m_s16DeviceSub) {
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_TRUNK:

			return diatoneDetectedFlag;
		default:
			return hstatus.m_s32DeviceState == enum_DEVICE_CALL_STATE.DCS_CONNECT && Timetool.nowTime > dialtoneWait_minTime;
		}

	}

	public int openKeygoeDevice() {

		// The board device sends extension data from its properties when it opens, while other
		// devices send none. The device is reset after opening, whatever the open result.
		Object pobj = getPrivateObj_onOpenDev();
		int bret = api.XMS_ctsOpenDevice(getAcsHandle(), devID, pobj);

		if (SGlobal.traceLogEnable) {
			log.debug("--打开 keygoe ch:-----XMS_ctsOpenDevice(%s)=%d at:%s", devID, bret, Toolfunc.getCallStack());
		} else {
			log.info("--打开 keygoe ch:-----XMS_ctsOpenDevice(%s)=%d", devID, bret);
		}

		api.XMS_ctsResetDevice(getAcsHandle(), devID);
		return bret;
	}

	@Override
	public boolean startDevice() {
		int bret = openKeygoeDevice();
		// Registered in the board's device map even when the open fails. Success means an open
		// result of 1.
		board.getKeygoeDevices().put(devID, this);
		return 1 == bret;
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
		return hstatus.hardHookStatus;
	}

	@Override
	public boolean isPcmChannel() {

		return true;
	}

	@Override
	public boolean isAgentLine() {
		// Only analog user lines on interface channels are agent lines.
		if (devID.m_s16DeviceMain == enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_INTERFACE_CH) {
			switch (devID.m_s16DeviceSub) {
			case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_USER:
				return true;
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public boolean isLineFree() {
		// Only DCS_FREE counts as free. hangup uses this to skip clearing a call that is already
		// gone.
		switch (hstatus.m_s32DeviceState) {
		case enum_DEVICE_CALL_STATE.DCS_FREE:
			return true;
		default:
			return false;
		}
	}

	@Override
	public void runWatchDog() {
	}

	@Override
	public void clearSlapBuffer() {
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
		// Fills devID from channel properties under the "Keygoe.DeviceID." prefix, publishes it to
		// the channel's parameter bean and derives devTypeJ. This has to run before startDevice,
		// which opens the device by devID.
		PropertyTool.parsePropertiesAndFillBean(channelParameters, devID, "Keygoe.DeviceID.");
		IvrChannelParaBean pbean = channel.getChannelBean().getParaBean();
		pbean.setKeygoe_DeviceID_t(devID);
		devTypeJ = Kgtool.getDevMainTypeJ(devID.m_s16DeviceMain);
		if (SGlobal.traceLogEnable) {
			log.debug(" -keygoe ch:<%s>=<%s>", channelName, devID);
		}
	}

	public void onCallEvent(Acs_Evt_t evt, Acs_CallControl_Data cctl, Object jcallPrivate_t) {
		// Call-out, call-in and clear-call events have their own handlers. Other call events are
		// only logged.
		switch (evt.m_s32EventType) {
		case enum_XMS_EVT_TYPE.XMS_EVT_CALLOUT: {
			onCalloutEvent(evt, cctl);
			break;
		}
		case enum_XMS_EVT_TYPE.XMS_EVT_CALLIN: {
			onCallinEvent(evt, cctl, jcallPrivate_t);

			break;
		}

		case enum_XMS_EVT_TYPE.XMS_EVT_CLEARCALL: {
			onClearCallEvent(evt, cctl);
			break;
		}
		default: {
			if (SGlobal.traceLogEnable) {
				log.debug("[%s] onCallEvent:%d", evt.m_DeviceID, evt.m_s32EventType);
			}
			break;
		}
		}
	}

	private void onCalloutEvent(Acs_Evt_t evt, Acs_CallControl_Data cctl) {
		log.debug("ch<%s> onCalloutEvent:(%s)", devID, cctl);
		// Event state 0 and any unknown state mark the call failed and append the error code and
		// its text. State 1 changes nothing, since progress comes from device state events.
		switch (cctl.m_s32AcsEvtState) {
		case 0: {
			callfailInf.append("errcode=").append(cctl.m_s32AcsEvtErrCode).append('(')
					.append(Kgtool.getErrCodeDef(cctl.m_s32AcsEvtErrCode)).append(')');
			setCallProcState(IvrConst.CallProcState.CallFailure);
			break;
		}
		case 1: {
			break;
		}

		default: {
			callfailInf.append("unknown cctl.m_s32AcsEvtState:").append(cctl.m_s32AcsEvtState).append(", errcode=")
					.append(cctl.m_s32AcsEvtErrCode).append('(').append(Kgtool.getErrCodeDef(cctl.m_s32AcsEvtErrCode))
					.append(')');
			setCallProcState(IvrConst.CallProcState.CallFailure);
			break;
		}
		}

	}

	/**
	 * Set when an incoming call is alerted and cleared by the clear-call event. ringDetect reports
	 * nothing without it.
	 */
	boolean ringDetectFlag = false;

	/**
	 * Time in ms after which ringDetect reports the ring even before a number arrives.
	 * Long.MAX_VALUE means never by time, and 0 means at once.
	 */
	private long ringOutputDelayedTime = Long.MAX_VALUE;
	final StringBuffer calledNum = new StringBuffer();

	/**
	 * 原被叫，ringDetect中用于判断等待条件
	 */
	final StringBuffer origCalled = new StringBuffer();

	/**
	 * 主叫
	 */
	final StringBuffer callingNum = new StringBuffer();

	/**
	 * 主叫的员工号码，用户id等。
	 */
	final StringBuffer callingAcct = new StringBuffer();

	/**
	 * 收到被叫的用户号码，用户id等。
	 */

	final StringBuffer calledAcct = new StringBuffer();

	private void onCallinEvent(Acs_Evt_t evt, Acs_CallControl_Data cctl, Object jcallPrivate_t) {
		// Agent channels only go off-hook. They are not alerted and their numbers are not
		// recorded.
		if (channel.getChannelBean().isAgent()) {
			setHardHookStatus(IvrConst.HookStatus.OffHook);
			return;
		}
		switch (channel.getChannelBean().getSignalling()) {
		// For SIP, the calling account keeps the raw calling number. The calling number prefers
		// the caller user ID from the VoIP private data and falls back to the raw number when that
		// is missing or empty.
		case SIP:
			calledNum.setLength(0);
			callingNum.setLength(0);
			Timetool.logCodePointX("sipcallin");
			log.debug("sipcallin: cctl:(%s) voip_t:(%s)", cctl, jcallPrivate_t);
			calledNum.append(cctl.m_s8CalledNum);
			callingAcct.setLength(0);
			callingAcct.append(cctl.m_s8CallingNum);

			if (jcallPrivate_t != null) {
				Timetool.logCodePointX("sipcallin");
				VoIPCallPrivate_t voip_t = (VoIPCallPrivate_t) jcallPrivate_t;
				if (voip_t.m_s8CallerUserID != null && !voip_t.m_s8CallerUserID.isEmpty()) {
					callingNum.append(voip_t.m_s8CallerUserID);
				} else {
					callingNum.append(cctl.m_s8CallingNum);
				}
			} else {
				callingNum.append(cctl.m_s8CallingNum);
				Timetool.logCodePointX("sipcallin");
			}
			Timetool.logCodePointX("sipcallin");
			break;
		// Extension lines leave the numbers to FSK caller ID and only start the ring delay.
		case Extension:
			setRingOutputDelayedTime(System.currentTimeMillis()
					+ IVR.getApp().cfg.getCfgBean().getKeygoeConfigBean().getRingOutputDelayedLen());
			break;
		// SS7 mixed signalling resets all three numbers and asks for the original called number.
		// The ring delay starts, and onAuxCallNumber can end it early.
		case Ss7Mix:
			calledNum.setLength(0);
			callingNum.setLength(0);
			origCalled.setLength(0);
			calledNum.append(cctl.m_s8CalledNum);
			callingNum.append(cctl.m_s8CallingNum);
			getOrigCalled_byss7();
			setRingOutputDelayedTime(System.currentTimeMillis()
					+ IVR.getApp().cfg.getCfgBean().getKeygoeConfigBean().getRingOutputDelayedLen());
			break;
		default:
			calledNum.setLength(0);
			callingNum.setLength(0);
			origCalled.setLength(0);
			calledNum.append(cctl.m_s8CalledNum);
			callingNum.append(cctl.m_s8CallingNum);
			break;
		}
		// The no-charge indicator is set before alerting, for the same annCalled list that answer
		// checks.
		if (cfgBean.annCalled.contains(cctl.m_s8CalledNum)) {
			setKeygoeChargePara(false, "AlertCall");
		}
		api.XMS_ctsAlertCall(getAcsHandle(), devID);
		ringDetectFlag = true;

	}

	private void getOrigCalled_byss7() {
		switch (devID.getM_s16DeviceSub()) {
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_SS7_ISUP: {
			// Only ISUP asks for parameter 40. onAuxCallNumber appends numbers of type 3 or 40 to
			// origCalled.
			api.XMS_ctsGetParam(getAcsHandle(), devID, 40, null);

			break;
		}
		default: {
			break;
		}
		}
	}

	private void onClearCallEvent(Acs_Evt_t evt, Acs_CallControl_Data cctl) {
		// Outgoing calls and agent lines go on-hook here. Ring detection and the ring delay are
		// reset for every device.
		if (hstatus.callDir == IvrConst.Call_OutIn_State.CallOut) {
			setHardHookStatus(IvrConst.HookStatus.OnHook);
		}
		ringDetectFlag = false;
		setRingOutputDelayedTime(Long.MAX_VALUE);
		if (channel.getChannelBean().isAgent()) {
			setHardHookStatus(IvrConst.HookStatus.OnHook);
			return;
		}
		switch (channel.getChannelBean().getSignalling()) {

		default:
			break;
		}
	}

	@Override
	public boolean allocVoxChannel(boolean autoConnect) {
		// Uses this device's own module as the DSP.
		return allocVoxChannel(devID.m_s8ModuleID, autoConnect);
	}

	public boolean allocVoxChannel(int dspID, boolean autoConnect) {
		boolean b = false;
		try {
			// Allocation runs under the lock, and any exception is logged and reported as false.
			// Analog trunks then get their detection settings even when allocation failed, since
			// setAnalogTrunkVoicePara skips a null channel.
			lock_bindedVoxCh.lock();
			b = allocVoxChannel_a(dspID, autoConnect, KeygoeConst.KeygoeVoiceAct.Rec);
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			return false;
		} finally {
			lock_bindedVoxCh.unlock();
		}

		if (devID.m_s16DeviceSub == enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_TRUNK) {
			setAnalogTrunkVoicePara(bindedVoxCh);
		}
		return b;
	}

	private boolean allocVoxChannel_a(int dspID, boolean autoConnect, KeygoeConst.KeygoeVoiceAct vact) {
		// A voice channel already on the wanted module is kept. One on another module is released
		// first.
		if (bindedVoxCh != null) {
			if (bindedVoxCh.devID.m_s8ModuleID == dspID) {
				return true;
			} else {
				disconnectBindingVoxChannel();
			}
		}
		KeygoeVoxChannelPool vpool = KeygoeVoxChannelPool.getInst();
		// An empty or null name means the pool had nothing on that module. A name with no
		// workspace channel is returned to the pool.
		String voxchname = vpool.borrowVoxChannel(channelName, dspID);
		if (voxchname == null || voxchname.isEmpty()) {
			log.warn("borrowVoxChannel failure...");
			return false;
		} else {
			IVR app = IVR.getApp();
			IvrWorkSpace ws = app.getWS();
			IvrChannelRuntime voxCh = ws.getChannel(voxchname);
			if (voxCh == null) {
				vpool.returnVoxChannel(voxchname, dspID);
				return false;
			} else {
				setBindedVoxCh((KeygoeDevice) voxCh.getChDevice());
				DeviceID_t voxDevId = bindedVoxCh.devID;
				if (voxDevId == null) {
					vpool.returnVoxChannel(voxchname, dspID);
					log.warn("voxDevId is null when allocVoxChannel_a...");
					return false;
				}
				log.debug("<%s>allocVoxChannel<%s><%s>", devID, bindedVoxCh, bindedVoxCh.devID);
				// Maps the voice device to this channel, so play, record and IO events raised on
				// the voice device reach this channel.
				board.getVoxServedChannels().put(voxDevId, this);
				// Every caller here passes Rec, so auto connect links both ways in record mode.
				if (autoConnect) {
					connectBindingVoxChannel('b', vact);
				}
				return true;
			}
		}

	}

	/**
	 * Last direction given to connectVoxChannel, or ' ' after release. call checks it to avoid
	 * linking again.
	 */
	char bindingConnectedFlag = ' ';

	KeygoeConst.KeygoeVoiceAct bindingVoiceAct = null;

	private boolean connectBindingVoxChannel(char direction, KeygoeConst.KeygoeVoiceAct vact) {
		if (bindedVoxCh == null) {
			return false;
		}
		DeviceID_t voxDevId = bindedVoxCh.devID;
		if (voxDevId == null) {
			log.warn("voxDevId is null when allocVoxChannel_a...");
			return false;
		}
		return connectVoxChannel(voxDevId, direction, vact);
	}

	/**
	 * 连接本设备与语音通道：'h'/'i' 为语音通道到本设备，'o'/'s' 为本设备到语音通道，' ' 不连接，其它为双向。
	 * 必须同DSP的设备改用 bcaBindVox_Voip 绑定。
	 */
	public synchronized boolean connectVoxChannel(DeviceID_t voxDevId, char direction,
			KeygoeConst.KeygoeVoiceAct vact) {
		// The do-while(false) runs its body once. The API results in i are not checked: the
		// direction and action are recorded and true is returned.
		int i = 0;
		do {
			if (SGlobal.traceLogEnable) {
				log.debug("connectVoxChannel(%s, %c, %s) at: %s", voxDevId, direction, vact,
						Toolfunc.getCallStack());
			}
			switch (direction) {
			case ' ': {
				break;
			}
			case 'h':
			case 'i': {
				if (isVoiceMustBeSameDSP()) {
					i = api.bcaBindVox_Voip(getAcsHandle(), devID, voxDevId, getVActInt(vact));
				} else {
					i = api.XMS_ctsLinkDevice(getAcsHandle(), voxDevId, devID);
				}
				break;
			}
			case 'o':
			case 's': {
				if (isVoiceMustBeSameDSP()) {
					i = api.bcaBindVox_Voip(getAcsHandle(), devID, voxDevId, getVActInt(vact));
				} else {
					i = api.XMS_ctsLinkDevice(getAcsHandle(), devID, voxDevId);
				}
				break;
			}

			default: {
				if (isVoiceMustBeSameDSP()) {
					i = api.bcaBindVox_Voip(getAcsHandle(), devID, voxDevId, getVActInt(vact));
				} else {
					i = api.XMS_ctsLinkDevice(getAcsHandle(), devID, voxDevId);
					i = api.XMS_ctsLinkDevice(getAcsHandle(), voxDevId, devID);
				}
				break;
			}
			}

		} while (false);

		bindingConnectedFlag = direction;
		bindingVoiceAct = vact;
		return true;
	}

	@Override
	public boolean freeBindingVox() {
		// Echo suppression is switched off while the voice channel is still bound, because
		// setEchoSuppresor_voip fails once bindedVoxCh is null.
		if (isVoiceMustBeSameDSP() && cfgBean.getKeygoeConfigBean().isSipEchoSuppresorEnable()) {
			setEchoSuppresor_voip(false);
		}

		try {
			lock_bindedVoxCh.lock();
			return disconnectBindingVoxChannel();
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			return false;
		} finally {
			lock_bindedVoxCh.unlock();
		}
	}

	public boolean isVoiceMustBeSameDSP() {
		// Fax, both VoIP kinds and conference devices must use a voice channel on their own DSP,
		// bound with bcaBindVox_Voip instead of a plain link.
		switch (devID.m_s16DeviceMain) {
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_FAX: {
			return true;
		}
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOIP_0x0a: {
			return true;
		}
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_CONFERENCE: {
			return true;
		}
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOIP_hd: {
			return true;
		}
		default: {
			return false;
		}

		}
	}

	private boolean disconnectBindingVoxChannel() {

		// Callers hold lock_bindedVoxCh. Media is stopped and the voice channel unlinked. It
		// leaves the voice-served map, so later events on it no longer reach this channel. Its
		// settings are reset before it goes back to the pool under its own module.
		if (bindedVoxCh == null) {
			return true;
		}
		bindedVoxCh.stopMediaAct();
		DeviceID_t voxDevId = bindedVoxCh.devID;
		if (voxDevId != null) {
			disconnectVoxChannel(voxDevId);
			board.getVoxServedChannels().remove(voxDevId);
			log.debug("<%s>disconnectBindingVoxChannel<%s><%s>", devID, bindedVoxCh, bindedVoxCh.devID);
		} else {
			log.warn("voxDevId is null when freeChannel_a...");
		}
		bindedVoxCh.setVoxParaDefault(KeygoeConst.KeygoeVoiceAct.Play, this);
		api.XMS_ctsResetDevice(getAcsHandle(), bindedVoxCh.devID);
		KeygoeVoxChannelPool vpool = KeygoeVoxChannelPool.getInst();
		vpool.returnVoxChannel(bindedVoxCh.channelName, bindedVoxCh.devID.m_s8ModuleID);
		setBindedVoxCh(null);
		bindingConnectedFlag = ' ';
		bindingVoiceAct = null;
		return true;
	}

	private synchronized void disconnectVoxChannel(DeviceID_t voxDevId) {

		if (SGlobal.traceLogEnable) {
			log.debug("free vox:%s at:%s", voxDevId, Toolfunc.getCallStack());
		}
		// VoIP and fax devices unbind by setting parameter 6 to an empty mixer parameter.
		// Conference devices make the voice channel leave the conference, using the stored bind
		// data or default input and output options. Other devices unlink both ways.
		switch (devTypeJ) {
		case XMS_DEVMAIN_VOIP:
		case XMS_DEVMAIN_FAX: {
			MixerControlParam_t paramMixer = new MixerControlParam_t();
			api.XMS_ctsSetParam(getAcsHandle(), devID, 6, paramMixer);
			return;
		}
		case XMS_DEVMAIN_CONFERENCE: {
			int confid = channel.getDynChannelStateBean().connectionState.activeConferenceId;
			KeygoeConfResPool conf_pool = KeygoeConfResPool.getInst();
			KeygoeConfBean kcbean = conf_pool.getKeygoeConfBean(confid);
			CmdParamData_Conf_t confData = kcbean == null ? null : kcbean.getConfData_forBindVox();
			if (confData == null) {
				confData = new CmdParamData_Conf_t();
				confData.m_u8InputOpt = 2;
				confData.m_u8OutputOpt = 1;
			}
			// 语音通道离开会议
			api.XMS_ctsLeaveFromConf(getAcsHandle(), devID, voxDevId, confData, null);
			if (kcbean != null) {
				kcbean.setConfData_forBindVox(null);
			}
			return;
		}
		default: {
			api.XMS_ctsUnlinkDevice(getAcsHandle(), devID, voxDevId);
			api.XMS_ctsUnlinkDevice(getAcsHandle(), voxDevId, devID);
		}
		}
	}

	public void onOpenDeviceOK(DeviceID_t devId) {
		// Copies the flow type and channel from the open event into devID.
		this.devID.m_CallID.m_s32FlowType = devId.m_CallID.m_s32FlowType;
		this.devID.m_CallID.m_s32FlowChannel = devId.m_CallID.m_s32FlowChannel;
		switch (devTypeJ) {
		case XMS_DEVMAIN_VOIP:
			onOpenDeviceOK_sip();
			break;
		case XMS_DEVMAIN_INTERFACE_CH: {
			// Interface channels are hung up so they start free. An analog trunk then binds a
			// voice channel for detection and sets its trunk parameters (minimum ring count and
			// 6000).
			hangup("onOpenDeviceOK");

			switch (devID.m_s16DeviceSub) {
			case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_TRUNK: {
				allocVoxChannel(true);
				CmdParamData_AnalogTrunk_t trkData = new CmdParamData_AnalogTrunk_t(
						channel.getChannelBean().getPojo().getMinRingTimes(), 6000);
				api.XMS_ctsSetParam(getAcsHandle(), devID, 0, trkData);
				// Trunks start blocked until tryDialTone hears dial tone on them.
				onDialtoneFailure();
				break;
			}
			default:
				break;
			}
			break;
		}
		// Voice, conference and fax resources join their pools under their own module, which lets
		// channels on the same DSP borrow them.
		case XMS_DEVMAIN_VOICE: {
			KeygoeVoxChannelPool pool = KeygoeVoxChannelPool.getInst();
			pool.addVoxChannel(channelName, devID.m_s8ModuleID);
			break;
		}
		case XMS_DEVMAIN_CONFERENCE: {
			KeygoeConfResPool pool = KeygoeConfResPool.getInst();
			pool.addConfChannel(channelName, devID.m_s8ModuleID);
			break;
		}
		case XMS_DEVMAIN_FAX: {
			KeygoeFaxChannelPool pool = KeygoeFaxChannelPool.getInst();
			pool.addFaxChannel(channelName, devID.m_s8ModuleID);
			break;
		}
		case XMS_DEVMAIN_BOARD: {
			board.getWatchdog().regDspDevice(this);
			break;
		}
		default: {
			break;
		}
		}

	}

	private void onOpenDeviceOK_sip() {
		SipChannelInfo sipInfo = channel.getChannelBean().checkSipChannelInfo();
		// A channel with no SIP user name is not registered. Otherwise it registers now and is
		// also queued to the SIP register thread.
		if (sipInfo.getUserName() == null || sipInfo.getUserName().isEmpty()) {
			return;
		}
		sipRegOnChannel();

		channel.ws.getSipRegisterThread().putSipRequest(this);
	}

	public void onMediaEvent(Acs_Evt_t evt, Acs_MediaProc_Data media) {
		switch (evt.m_s32EventType) {
		case enum_XMS_EVT_TYPE.XMS_EVT_PLAY: {
			onEvtPlay(evt, media);
			break;
		}
		case enum_XMS_EVT_TYPE.XMS_EVT_RECORD: {
			onEvtRecord(evt, media);
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * 放音结束事件：若句子中已无待播文件，则标记放音结束。
	 */
	private void onEvtPlay(Acs_Evt_t evt, Acs_MediaProc_Data media) {
		if (SGlobal.traceLogEnable) {
			log.debug("onEvtPlay:media.m_u8TaskID=%d, this.playTaskId=%s, media=(%s)", media.m_u8TaskID,
					hstatus.getPlayTaskId(), media);
		}
		// The event comes from the voice device, so the served channel is looked up. Only the
		// current play task counts. playNextSentenceItem in the condition starts the next sentence
		// item, and only an empty queue (-1) ends playback. For example, an event with task 4
		// after a new play took task 5 is ignored.
		KeygoeDevice faceDev = board.getVoxServedChannels().get(evt.m_DeviceID);
		if (faceDev != null && media.m_u8TaskID == faceDev.hstatus.getPlayTaskId()
				&& faceDev.playNextSentenceItem() == -1) {
			faceDev.hstatus.playingFinished = true;
			// Playback finished, so the connection this play took over is restored.
			faceDev.onPlayingFinished();
			faceDev.hstatus.playingFinished = true;
			if (media.m_s32AcsEvtErrCode != 0) {
				log.error(" onEvtPlay:%s", Kgtool.getPlayErrCodeStr(media.m_s32AcsEvtErrCode));
			}
		}
	}

	private void onEvtRecord(Acs_Evt_t evt, Acs_MediaProc_Data media) {
		if (SGlobal.traceLogEnable) {
			log.debug("onEvtRecord:media.m_u8TaskID=%d, this.playTaskId=%s, media=(%s)", media.m_u8TaskID,
					hstatus.getPlayTaskId(), media);
		}
		// Record events carry no task check: any record event on the voice channel marks the
		// served channel's recording finished.
		KeygoeDevice faceDev = board.getVoxServedChannels().get(evt.m_DeviceID);
		if (faceDev != null) {
			faceDev.hstatus.setRecordFinished(true);
			faceDev.onRecordFinished();
			if (media.m_s32AcsEvtErrCode != 0) {
				log.error(" onEvtRecord:%s", Kgtool.getPlayErrCodeStr(media.m_s32AcsEvtErrCode));
			}
		}
	}

	boolean sendIoDataFinishFlag = false;

	boolean diatoneDetectedFlag = false;

	boolean busytoneDetectedFlag = false;

	boolean faxtoneDetectedFlag = false;

	/**
	 * Estimated end of a DTMF send, set by startSendDTMF.
	 */
	long sentDtmfEndTime = 0;

	public void onIoDataEvent(Acs_Evt_t evt, Acs_IO_Data iodata, String iostr) {
		if (SGlobal.traceLogEnable) {
			log.debug("onIoDataEvent:iodata.m_u16IoType=%d, iostr=%s, %s", iodata.m_u16IoType, iostr,
					Timetool.getSysTimestamp());
		}
		// Events from voice devices go to the served channel. VoIP IO events are handled only for
		// the VoIP type that matches the density mode: 0x0a in normal mode, hd in high-density
		// mode.
		switch (evt.m_DeviceID.m_s16DeviceMain) {
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOICE:
			KeygoeDevice faceDev = board.getVoxServedChannels().get(evt.m_DeviceID);
			if (faceDev != null) {
				faceDev.onIoDataEvent_fromMedia(evt, iodata, iostr);
			}
			break;
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOIP_0x0a:
			if (Kgtool.highDensityFlag) {
				break;
			}
			onIoDataEvent_sip(evt, iodata, iostr);
			break;
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOIP_hd:
			if (Kgtool.highDensityFlag) {
				onIoDataEvent_sip(evt, iodata, iostr);
				break;
			}
			break;
		default:
			log.warn("ignored IoDataEvent:<%s><%s>", devID, iostr);
			break;
		}
	}

	private void onIoDataEvent_sip(Acs_Evt_t evt, Acs_IO_Data iodata, String iostr) {
		// IO type 3 carries RTP DTMF, filtered to digits and appended to the buffer. Types 11 and
		// 12 are only logged.
		switch (iodata.m_u16IoType) {
		case 3:
			log.info("--onIoDataEvent_sip--RTPDTMF:<%s>:%s", iostr, Timetool.getSysTimestamp());
			hstatus.appendDtmf(Kgtool.keepOnlyDtmf(iostr));
			break;
		case 11: {
			log.info("--onIoDataEvent_sip--sip reg ok:<%s>:%s", iostr, Timetool.getSysTimestamp());
			break;
		}
		case 12: {
			log.info("--onIoDataEvent_sip--sip unreg ok:<%s>:%s", iostr, Timetool.getSysTimestamp());
			break;
		}

		default: {
			log.debug("onIoDataEvent_sip unknown m_u16IoType:<%d><%s>", iodata.m_u16IoType, iostr);
			break;
		}
		}
	}

	private void analToneFlags(String iostr) {
		// Each character is read in order, and the last one recognised sets toneDetectState. "GI"
		// sets both the dial and busy flags and ends as BusyTone.
		for (char c : iostr.toCharArray()) {
			switch (c) {
			case 'G':
			case 'g':
				diatoneDetectedFlag = true;
				toneDetectState = IvrConst.ToneDetectState.DialTone;
				break;
			case 'I':
			case 'J':
			case 'K':
			case 'i':
			case 'j':
			case 'k':
				toneDetectState = IvrConst.ToneDetectState.BusyTone;
				busytoneDetectedFlag = true;

				// A busy tone on an analog trunk ends the call as RemoteBusy and goes on-hook. If
				// the channel is connected to at most two channels, any analog trunk among them is
				// also set on-hook.
				if (devID.m_s16DeviceSub == enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_TRUNK) {
					setCallProcState(IvrConst.CallProcState.RemoteBusy);
					setHardHookStatus(IvrConst.HookStatus.OnHook);
				}
				if (channel.getDynChannelStateBean().connectionState.connectedChannels.size() <= 2) {
					for (String ch : channel.getDynChannelStateBean().connectionState.connectedChannels) {
						IvrChannelRuntime chrt = channel.ws.getChannel(ch);
						if (chrt != null) {
							I_VoiceDevice vd = chrt.getChDevice();
							if (vd instanceof KeygoeDevice) {
								KeygoeDevice kdev = (KeygoeDevice) vd;
								if (kdev.devID.m_s16DeviceSub == enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_TRUNK) {
									kdev.setHardHookStatus(IvrConst.HookStatus.OnHook);
								}
							}
						}
					}
				}
				break;
			case 'L':
			case 'M':
			case 'l':
			case 'm':
				toneDetectState = IvrConst.ToneDetectState.Fax1;
				faxtoneDetectedFlag = true;
				break;
			default:
				break;
			}
		}
	}

	public void onGeneralProc_DataEvent(Acs_Evt_t evt, Acs_GeneralProc_Data gpdata) {
		switch (evt.m_s32EventType) {
		case enum_XMS_EVT_TYPE.XMS_EVT_DEVICESTATE: {
			onDevStateChange(evt, gpdata);
			break;
		}
		default: {
			break;
		}
		}
	}

	long callin_persist_deadline = 0;

	private void onDevStateChange(Acs_Evt_t evt, Acs_GeneralProc_Data gpdata) {
		if (SGlobal.traceLogEnable) {
			log.debug("hstate:0x%x->0x%x(%s->%s) %s", hstatus.m_s32DeviceState, gpdata.m_s32DeviceState,
					Kgtool.GetString_DeviceState(hstatus.m_s32DeviceState),
					Kgtool.GetString_DeviceState(gpdata.m_s32DeviceState), Timetool.getSysTimestamp());
		}

		onDevStateChange_a(evt, gpdata);

	}

	private void onDevStateChange_a(Acs_Evt_t evt, Acs_GeneralProc_Data gpdata) {
		// The new state is stored before anything else, so the checks below and any pollers see
		// it.
		hstatus.m_s32DeviceState = gpdata.m_s32DeviceState;
		switch (channel.getChannelBean().getSignalling()) {
		// Non-trunk extension lines copy free and connect into their hook status. For other
		// signalling, a board device resets the watchdog on each state event.
		case Extension:
			if (!channel.getChannelBean().getPojo().isIsTrunk()) {
				onAnalogAgentStateChange(gpdata.m_s32DeviceState);
			}
			break;
		default:
			if (devTypeJ == KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_BOARD) {
				board.getWatchdog().resetDog();
			}
			break;
		}
		switch (hstatus.m_s32DeviceState) {

		case enum_DEVICE_CALL_STATE.DCS_FREE: {
			// A free line cancels readiness for appended digits and goes on-hook, which also sets
			// callDir to Hangup.
			appendCalledReady = false;
			setHardHookStatus(IvrConst.HookStatus.OnHook);
			break;
		}
		case enum_DEVICE_CALL_STATE.DCS_CALLOUT: {
			if (hstatus.callDir == IvrConst.Call_OutIn_State.CallOut) {
				setHardHookStatus(IvrConst.HookStatus.OffHook);
			}
			sip_DCS_CALLOUT_comming = true;
			break;
		}
		case enum_DEVICE_CALL_STATE.DCS_ALERTING: {
			// ALERTING and CONNECT both count as call success. Only CONNECT marks the remote side
			// as answered.
			setCallProcState(IvrConst.CallProcState.CallSuccess);
			if (hstatus.callDir == IvrConst.Call_OutIn_State.CallOut) {
				setHardHookStatus(IvrConst.HookStatus.OffHook);
			}
			break;
		}
		case enum_DEVICE_CALL_STATE.DCS_CONNECT: {
			setCallProcState(IvrConst.CallProcState.CallSuccess);
			setHardHookStatus(IvrConst.HookStatus.OffHook);
			setRemoteAnsweredFlag(true);
			break;
		}
		case enum_DEVICE_CALL_STATE.DCS_DISCONNECT: {
			setHardHookStatus(IvrConst.HookStatus.OnHook);
			// A VoIP call still in progress that already reached DCS_CALLOUT is failed on
			// disconnect, with "10" appended to the failure text.
			if (devTypeJ == KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_VOIP
					&& callProcState == IvrConst.CallProcState.CallContinue && sip_DCS_CALLOUT_comming) {
				callfailInf.append(10);
				setCallProcState(IvrConst.CallProcState.CallFailure);
			}
			break;
		}
		case enum_DEVICE_CALL_STATE.DES_DSS1_CALLER_RECV_SETUP_ACK: {
			// The DSS1 setup acknowledgement lets the digit-sender task start sending.
			appendCalledReady = true;
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void resetDevice_aux() {
		api.XMS_ctsResetDevice(getAcsHandle(), devID);

	}

	@Override
	public void ringAux_SendCallerNumber(String callerNumber) {
		// Binds a voice channel with auto connect and sends the caller number as FSK on it. The
		// result is only logged.
		allocVoxChannel(true);

		DeviceID_t voxDevId = bindedVoxCh.devID;
		assert (voxDevId != null);
		sendIoDataFinishFlag = false;

		int i = api.bcaSendFSK(getAcsHandle(), voxDevId, callerNumber);
		Timetool.logSysTime("ringAux_SendCallerNumber");
		if (SGlobal.traceLogEnable) {
			log.debug("%d=XMS_ctsSendIOData(%s,%s,%d,%s)", i, getAcsHandle(), voxDevId, 5, callerNumber);
		}
	}

	private void onAnalogAgentStateChange(int m_s32DeviceState) {
		switch (m_s32DeviceState) {
		case enum_DEVICE_CALL_STATE.DCS_FREE: {
			setHardHookStatus(IvrConst.HookStatus.OnHook);
			break;
		}
		case enum_DEVICE_CALL_STATE.DCS_CONNECT: {
			setHardHookStatus(IvrConst.HookStatus.OffHook);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Shared by all devices: the play index is built once for the whole process.
	 */
	private static boolean indexBuilderFlag = false;

	/**
	 * 为句子放音建立全局放音索引，只执行一次。
	 */
	private void checkIndexBuilder() {
		// Locks on the class so concurrent first sentences build the index only once. Each
		// sentence map entry is added with its byte as the index key and its file name.
		synchronized (KeygoeDevice.class) {
			if (indexBuilderFlag) {
				return;
			}
			/* 初始化索引 */
			api.XMS_ctsInitPlayIndex(getAcsHandle(), devID, null);
			for (Map.Entry<Byte, String> e : SetVoicei.sentenceItemMaps.entrySet()) {
				int playTaskId = 0;
				int m_u8SrcMode = 0;
				int m_u8DecodeType = 0;

				PlayProperty_t p = new PlayProperty_t(playTaskId, m_u8SrcMode, m_u8DecodeType, 0, 0, 0, 0, 0, 5,
						e.getKey().byteValue(), e.getValue(), 0);

				int i1 = api.XMS_ctsBuildPlayIndex(getAcsHandle(), devID, p, null);
				if (SGlobal.traceLogEnable) {
					log.debug("XMS_ctsBuildPlayIndex(%s)=%d", p, i1);
				}
			}
			indexBuilderFlag = true;
		}
	}

	// //////////////////////////////record
	private RecordProperty_t preparedRecordProperty_t = null;

	String lastRecFileName = "";

	IvrConst.VoiceFileFormat lastRecFileFormat = IvrConst.VoiceFileFormat.Alaw;

	private Ret startAloneRecord(String fileName, long startByte, long maxLen, IvrConst.VoiceFileFormat vfmt,
			boolean appendMode) {
		DeviceID_t vox1 = bindedVoxCh.devID;
		assert (vox1 != null);

		RecordProperty_t rp;

		// VoIP devices mix their own channel as the only source (control 4). Other devices record
		// their own channel with mixing off (control 1).
		if (preparedRecordProperty_t != null) {
			rp = preparedRecordProperty_t;
		} else {
			rp = new RecordProperty_t();
			switch (devID.m_s16DeviceMain) {
			case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOIP_0x0a:
			case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOIP_hd: {
				rp.m_s8IsMixEnable = 1;
				rp.m_MixerControl.m_u16SRC_ChID1 = devID.m_s16ChannelID;
				rp.m_MixerControl.m_u8SRC1_Ctrl = 4;

				rp.m_MixerControl.m_u16SRC_ChID2 = 0;
				rp.m_MixerControl.m_u8SRC2_Ctrl = 0;
				break;
			}
			default: {
				rp.m_s8IsMixEnable = 0;
				rp.m_MixerControl.m_u8SRC1_Ctrl = 1;
				rp.m_MixerControl.m_u16SRC_ChID1 = devID.m_s16ChannelID;

				rp.m_MixerControl.m_u8SRC2_Ctrl = 0;
				rp.m_MixerControl.m_u16SRC_ChID2 = 0;
				break;
			}
			}
		}

		rp.m_u8StopMode = 0;

		rp.m_s8FileName = fileName;
		rp.m_s8IsAppend = appendMode ? (char) 1 : (char) 0;
		setRecordProperty(vfmt, rp);
		int r = api.XMS_ctsRecord(getAcsHandle(), vox1, rp, null);
		bindedVoxCh.isRecordingFlag = true;
		// The deadline comes from the configured maximum record length. The voice device is added
		// to the record daemon, whose monProc stops it once the deadline passes.
		bindedVoxCh.setRecordDeadLine(Timetool.nowTime + channel.ws.cfg.getCfgBean().getRec_maxRecordLen_ms());
		channel.ws.getRecordDaemonThread().addMonitorTarget(bindedVoxCh);
		return getAcsRet(r, "XMS_ctsRecord=");
	}

	private Ret startMixRecord(KeygoeDevice voxDev, String fileName, long startByte, long maxLen,
			IvrConst.VoiceFileFormat vfmt, boolean appendMode) {

		RecordProperty_t rp;

		// Source 1 is the working voice channel. Source 2 is the bridge's binding-side device when
		// one exists, and empty otherwise.
		if (preparedRecordProperty_t != null) {
			rp = preparedRecordProperty_t;
		} else {
			rp = new RecordProperty_t();

			rp.m_s8IsMixEnable = 1;
			rp.m_MixerControl.m_u16SRC_ChID1 = voxDev.devID.m_s16ChannelID;

			rp.m_MixerControl.m_u8SRC1_Ctrl = 1;
			if (bridgeBean == null || bridgeBean.bindingSideDev == null) {
				rp.m_MixerControl.m_u16SRC_ChID2 = 0;
				rp.m_MixerControl.m_u8SRC2_Ctrl = 0;
			} else {
				rp.m_MixerControl.m_u16SRC_ChID2 = bridgeBean.bindingSideDev.devID.m_s16ChannelID;
				rp.m_MixerControl.m_u8SRC2_Ctrl = 4;
			}
		}

		rp.m_u8StopMode = 0;

		rp.m_s8FileName = fileName;
		rp.m_s8IsAppend = appendMode ? (char) 1 : (char) 0;
		setRecordProperty(vfmt, rp);
		voxDev.setRecordDeadLine(Timetool.nowTime + channel.ws.cfg.getCfgBean().getRec_maxRecordLen_ms());
		int r = api.XMS_ctsRecord(getAcsHandle(), voxDev.devID, rp, null);
		voxDev.isRecordingFlag = true;
		channel.ws.getRecordDaemonThread().addMonitorTarget(voxDev);
		return getAcsRet(r, "XMS_ctsRecord=");
	}

	private Ret startMixRecord_conf(KeygoeDevice voxDev, KeygoeDevice confDev, String fileName, long startByte,
			long maxLen, IvrConst.VoiceFileFormat vfmt, boolean appendMode) {

		RecordProperty_t rp;

		if (preparedRecordProperty_t != null) {
			rp = preparedRecordProperty_t;
		} else {
			rp = new RecordProperty_t();
		}

		// Unlike the other two record starts, the mixer fields are set here even when a prepared
		// property exists, so the conference device is always the single source.
		rp.m_s8IsMixEnable = 1;
		rp.m_MixerControl.m_u16SRC_ChID1 = confDev.devID.m_s16ChannelID;

		rp.m_MixerControl.m_u8SRC1_Ctrl = 3;
		rp.m_MixerControl.m_u16SRC_ChID2 = 0;
		rp.m_MixerControl.m_u8SRC2_Ctrl = 0;

		rp.m_u8StopMode = 0;

		rp.m_s8FileName = fileName;
		rp.m_s8IsAppend = appendMode ? (char) 1 : (char) 0;

		setRecordProperty(vfmt, rp);
		voxDev.setRecordDeadLine(Timetool.nowTime + channel.ws.cfg.getCfgBean().getRec_maxRecordLen_ms());
		int r = api.XMS_ctsRecord(getAcsHandle(), voxDev.devID, rp, null);
		voxDev.isRecordingFlag = true;
		channel.ws.getRecordDaemonThread().addMonitorTarget(voxDev);
		return getAcsRet(r, "XMS_ctsRecord=");
	}

	/**
	 * A result of 1 is success. Otherwise the message is prefix, code and API description, for
	 * example "XMS_ctsRecord=:-3(...)".
	 */
	private SRDU getAcsRet(int r, String prefix) {
		if (r == 1) {
			return SRDU._SUCCESS_RDU_;
		} else {
			return SRDU.getFailureRDU(prefix + ":" + r + "(" + Kgtool.GetString_ApiRet(r) + ')');
		}
	}

	private void logApiRet(int r, String prefix) {
		if (r == 1) {
			if (SGlobal.traceLogEnable) {
				log.debug(prefix + ":" + r);
			}
		} else {
			log.error(prefix + ":" + r + "(" + Kgtool.GetString_ApiRet(r) + ')');
		}
	}

	/**
	 * Same as the other logApiRet, but the prefix is formatted from fmt and args first.
	 */
	private void logApiRet(int r, String fmt, Object... args) {
		String prefix = new Formatter().format(fmt, args).toString();
		if (r == 1) {
			if (SGlobal.traceLogEnable) {
				log.debug(prefix + ":" + r);
			}
		} else {
			log.error(prefix + ":" + r + "(" + Kgtool.GetString_ApiRet(r) + ')');
		}
	}

	@Override
	public Ret freeChannelConnections() {
		return new Ret(1, "unsurpport");
	}

	public void setRemoteAnsweredFlag(boolean answeredFlag) {
		// Logs and writes only on a real change.
		if (remoteAnsweredFlag == answeredFlag) {
			return;
		}
		if (SGlobal.traceLogEnable) {
			log.debug("remoteAnsweredFlag:%b->%b at %s", remoteAnsweredFlag, answeredFlag, Toolfunc.getCallStack());
		}
		remoteAnsweredFlag = answeredFlag;
	}

	/**
	 * Shared by every device: the earliest time the next SIP registration may be sent.
	 */
	private static final AtomicLong waitTimeForSipReg = new AtomicLong(0);

	private synchronized void waitSipRegTime() {
		// Polls every 50 ms until the shared mark has passed, then pushes it 240 ms ahead. A call
		// at 1000 with mark 0 sets it to 1240, and a call at 1100 waits until after 1240.
		if (waitTimeForSipReg.get() - Timetool.nowTime > 900) {
			log.debug("waitSipRegTime--waitLen=%,dms", waitTimeForSipReg.get() - Timetool.nowTime);
		}
		while (true) {
			if (Timetool.nowTime > waitTimeForSipReg.get()) {
				break;
			} else {
				try {
					Thread.sleep(50);
				} catch (InterruptedException ex) {
				}
			}
		}
		waitTimeForSipReg.set(Timetool.nowTime + 240);
	}

	@Override
	public Ret sipRegOnChannel() {
		// The request takes the channel's SIP info, with the user name used as both user and
		// telephone number. It is sent as IO type 11 on a worker thread after the spacing wait,
		// and success is returned before sending.
		SipChannelInfo sipInfo = channel.getChannelBean().checkSipChannelInfo();
		Acs_VoIP_SIPREG reg = new Acs_VoIP_SIPREG();
		reg.m_s8Username = sipInfo.getUserName();
		reg.m_s8TelNo = sipInfo.getUserName();
		reg.m_s8Password = sipInfo.getPassword();

		// 注册请求之间保持间隔，异步发送
		Wftool.invokeLater(new Runnable() {
			@Override
			public void run() {
				waitSipRegTime();
				api.XMS_ctsSendIOData(getAcsHandle(), devID, 11, reg);
				if (SGlobal.traceLogEnable) {
					log.debug("sipRegOnChannel(%s):%s", reg, Timetool.getSysTimestamp());
				}
			}
		});

		return Ret.getSuccessRet();
	}

	@Override
	public Ret sipUnRegOnChannel() {
		SipChannelInfo sipInfo = channel.getChannelBean().checkSipChannelInfo();
		Acs_VoIP_SIPREG reg = new Acs_VoIP_SIPREG();
		reg.m_s8Username = sipInfo.getUserName();
		reg.m_s8TelNo = sipInfo.getUserName();
		reg.m_s8Password = sipInfo.getPassword();
		// Unregistration is sent at once as IO type 12, without the spacing wait. A failure
		// message comes from getLastErrMsg, which returns an empty string here.
		int i = api.XMS_ctsSendIOData(getAcsHandle(), devID, 12, reg);
		if (SGlobal.traceLogEnable) {
			log.debug("sipUnRegOnChannel(%s):%s", reg, Timetool.getSysTimestamp());
		}
		if (i == 1) {
			return Ret.getSuccessRet();
		} else {
			return Ret.getFailureRet(getLastErrMsg());
		}
	}

	@Override
	public Ret isSipRegReady() {
		// Ready only for the VoIP type that matches the density mode, the same split that
		// onIoDataEvent uses.
		if (Kgtool.highDensityFlag) {
			return devID.m_s16DeviceMain == enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOIP_hd ? Ret._SUCCESS_RET_ : Ret.getFailureRet("no sip");
		} else {
			return devID.m_s16DeviceMain == enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOIP_0x0a ? Ret._SUCCESS_RET_ : Ret.getFailureRet("no sip");
		}
	}

	private void freeWorkingVox() {
		freeBindingVox();
	}

	public boolean isCallActionSurpported() {
		// Only VoIP and interface devices place, answer or clear calls.
		switch (devTypeJ) {
		case XMS_DEVMAIN_VOIP:
		case XMS_DEVMAIN_INTERFACE_CH:
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public String borrowFaxChannel() {
		// The fax channel is borrowed on the bound voice channel's module because fax devices need
		// a same-DSP voice channel. The fax device shares this voice channel and is mapped from
		// it, so fax events can be routed. The name may be null or empty when none was free.
		allocVoxChannel(false);
		connectBindingVoxChannel('b', KeygoeConst.KeygoeVoiceAct.Rec);
		String faxChName = KeygoeFaxChannelPool.getInst().borrowFaxChannel(channelName,
				bindedVoxCh.devID.m_s8ModuleID);
		KeygoeDevice faxDev = getKeygoeDevice(faxChName);
		if (faxDev != null) {
			faxDev.setBindedVoxCh(bindedVoxCh);
			board.getVoxServedFaxChannels().put(bindedVoxCh.devID, faxDev);
		}
		return faxChName;
	}

	@Override
	public void returnFaxChannel(String faxChName) {
		// Undoes borrowFaxChannel in reverse: unmaps and detaches the shared voice channel,
		// releases this channel's voice channel, then returns the fax channel to its module's
		// pool.
		KeygoeDevice faxDev = getKeygoeDevice(faxChName);
		if (faxDev != null && faxDev.bindedVoxCh != null) {
			board.getVoxServedFaxChannels().remove(faxDev.bindedVoxCh.devID);
			faxDev.setBindedVoxCh(null);
		}
		freeBindingVox();
		if (faxDev != null) {
			KeygoeFaxChannelPool.getInst().returnFaxChannel(faxChName, faxDev.devID.m_s8ModuleID);
		}
	}

	/**
	 * 0 未准备 1 准备好 2 已收到传真事件
	 */
	int faxStep = 0x0;

	/**
	 * Last send or receive fax event. startSendFax clears it and continueSendFax reads it.
	 */
	Acs_FaxProc_Data last_faxData = null;

	void onFaxProcDataEvent(Acs_Evt_t evt, Acs_FaxProc_Data faxData) {
		// Send and receive events both move faxStep to 2 and store the event data.
		switch (evt.m_s32EventType) {
		case enum_XMS_EVT_TYPE.XMS_EVT_SENDFAX:
		case enum_XMS_EVT_TYPE.XMS_EVT_RECVFAX: {
			faxStep = 0x2;
			last_faxData = faxData;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Updated by analToneFlags from the tone letters it reads.
	 */
	private IvrConst.ToneDetectState toneDetectState = IvrConst.ToneDetectState.Unsurpport;

	@Override
	public IvrConst.ToneDetectState getToneAnalyzeResult() {
		return toneDetectState;
	}

	private void setVoxParaDefault(KeygoeConst.KeygoeVoiceAct vact, KeygoeDevice funcDev) {// 仅仅对于vox device
		// Meant only for voice devices: any other type logs and returns. The settings depend on
		// the served device funcDev.
		if (devTypeJ != KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_VOICE) {
			log.warn("setVoxParaDefault erron on " + devID + " : " + devTypeJ);
			return;
		}
		assert (funcDev != null);
		CmdParamData_Voice_t vpara = new CmdParamData_Voice_t();
		vpara.m_u8OutputCtrlValid = 1;
		vpara.m_VocOutputControl.m_u8OutputType = 3;
		// With a VoIP partner, AGC is off both ways and fixed gains come from board settings.
		// Otherwise output AGC is on with fixed gain 1024.
		if (funcDev.devTypeJ == KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_VOIP) {
			vpara.m_VocOutputControl.m_u8AgcEnable = 0;
			vpara.m_VocOutputControl.m_u8AgcMode = 0;
			vpara.m_VocOutputControl.m_u16FixGain = board.getSipFixMicGain();
			vpara.m_VocInputControl.m_u8AgcEnable = 0;
			vpara.m_VocInputControl.m_u8AgcMode = 0;
			vpara.m_VocInputControl.m_u16FixGain = board.getSipFixSpeakerGain();
			log.debug("setVoxParaDefault(%s,%s) at %s", devID, vact, Toolfunc.getCurrentFunctionName());
		} else {
			vpara.m_VocOutputControl.m_u8AgcEnable = 1;
			vpara.m_VocOutputControl.m_u8AgcMode = 0;
			vpara.m_VocOutputControl.m_u16FixGain = 1024;
			log.debug("setVoxParaDefault(%s,%s) at %s", devID, vact, Toolfunc.getCurrentFunctionName());
		}

		switch (vact) {
		case Play:
		case Bridge:
		default: {
			// Every action uses the same output mixer, with the voice channel's own channel as
			// source 1.
			vpara.m_VocOutputControl.m_MixerControl.m_u8SRC1_Ctrl = 2;
			vpara.m_VocOutputControl.m_MixerControl.m_u16SRC_ChID1 = devID.m_s16ChannelID;
			api.XMS_ctsSetParam(getAcsHandle(), devID, 0, vpara);
			break;
		}
		}
	}

	@Override
	public void testDevice() {
		// Registers the channel's SIP account, waits five seconds and unregisters, logging each
		// result. The caller is blocked for those five seconds.
		SipChannelInfo sinfo = new SipChannelInfo(channelName);
		sinfo.setSipServer("203.0.113.4:5297");
		sinfo.setUserName("1001");
		sinfo.setPassword("<password>");
		Ret r = sipRegOnChannel();
		log.info("sipRegOnChannel:%s", r);
		Toolfunc.sleep(5000);
		r = sipUnRegOnChannel();
		log.info("sipUnRegOnChannel:%s", r);

	}

	@Override
	public void onDialtoneFailure() {
		// Only analog trunks are marked blocked and added to the board's dial-tone-blocked set.
		// Other devices return unchanged.
		if (devTypeJ != KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_INTERFACE_CH) {
			return;
		}
		switch (devID.m_s16DeviceSub) {
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_TRUNK: {
			blockedByDialtoneFlag = true;
			board.getDialtoneBlockedChannels().add(devID);
			log.debug("onDialtoneFailure, dev is blocked:%s...", Timetool.getSysTimestamp());
			return;
		}
		default: {
			return;
		}
		}
	}

	boolean tryDialTone() {
		// Goes off-hook and polls the dial-tone flag every 500 ms for up to 5 s. Hearing dial tone
		// unblocks the trunk. The line is hung up either way, and the caller is blocked for up to
		// 5 s.
		log.debug("tryDialTone start:%s...", Timetool.getSysTimestamp());
		diatoneDetectedFlag = false;
		offhook();
		long deadLine = Timetool.nowTime + 5000;
		while (Timetool.nowTime < deadLine) {
			if (diatoneDetectedFlag) {
				blockedByDialtoneFlag = false;
				hangup(Toolfunc.getCurrentFunctionName());

				log.debug("tryDialTone end, dialtone ok! ch is restored:%s...", Timetool.getSysTimestamp());
				return true;
			}

			Toolfunc.sleep(500);
		}

		hangup(Toolfunc.getCurrentFunctionName());
		log.debug("tryDialTone end, nodialtone yet:%s...", Timetool.getSysTimestamp());
		return false;
	}

	private char getReverDir(char dir) {
		// 'h' and 's' swap and 'b' stays 'b', in either case. Any other direction becomes ' ', so
		// connecting with 'h' gives the target 's'.
		switch (dir) {
		case 'h':
		case 'H':
			return 's';
		case 'S':
		case 's':
			return 'h';
		case 'B':
		case 'b':
			return 'b';
		}
		return ' ';
	}

	private void onPlayingFinished() {
		// VoIP and interface channels restore their connection after playback. Conference devices
		// release the voice channel they used for it.
		switch (devTypeJ) {
		case XMS_DEVMAIN_VOIP:
		case XMS_DEVMAIN_INTERFACE_CH: {
			connectToChannel_b2(myConnectInfoBean);
			break;
		}
		case XMS_DEVMAIN_CONFERENCE: {
			disconnectBindingVoxChannel();
			break;
		}
		default: {
			break;
		}
		}
	}

	public void setMyConnectInfoBean(KeygoeConnectInfo myConnectInfoBean) {
		this.myConnectInfoBean = myConnectInfoBean;
	}

	@Override
	public String toString() {
		return channelName;
	}

	/**
	 * Only the first VoIP device among chrts is changed. Without one, success is returned with
	 * true as its result object.
	 */
	@Override
	public SRDU setEchoSuppresor(boolean esEnable, IvrChannelRuntime... chrts) {
		KeygoeDevice dev = null;
		for (IvrChannelRuntime chrt : chrts) {
			if (chrt.getChDevice() instanceof KeygoeDevice) {
				dev = (KeygoeDevice) chrt.getChDevice();
				if (dev.getDevTypeJ() == KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_VOIP) {
					return dev.setEchoSuppresor_voip(esEnable);
				}
			}
		}
		SRDU rdu = SRDU.getSuccessRDU();
		rdu.setRetObject(true);
		return rdu;
	}

	private SRDU setEchoSuppresor_voip(boolean esEnable) {
		if (bindedVoxCh == null) {
			return SRDU.getFailureRDU("bindedVoxCh null");
		}
		// Switches echo cancellation on the bound voice channel, which serves as its own echo
		// reference. Fails when no voice channel is bound.
		CmdParamData_Voice_t p = new CmdParamData_Voice_t();
		p.m_u8InputCtrlValid = 1;
		p.m_VocInputControl.m_u8EcEnable = esEnable ? (byte) 1 : 0;

		// 以绑定的语音通道自身作为回声参考
		p.m_VocInputControl.m_u8EcRefType = 1;
		p.m_VocInputControl.m_u16EcRefCh = bindedVoxCh.devID.m_s16ChannelID;

		int i = api.XMS_ctsSetParam(getAcsHandle(), bindedVoxCh.devID, 0, p);

		log.debug("setEchoSuppresor_voip(%b) to:%s", esEnable, bindedVoxCh.devID);
		return getAcsRet(i, channelName);
	}

	public void setHardHookStatus(IvrConst.HookStatus hardHookStatus) {
		// Acts only on a change. Going on-hook also sets the call direction to Hangup, which ends
		// the CallOut-only hook handling.
		if (hstatus.hardHookStatus != hardHookStatus) {
			if (SGlobal.traceLogEnable) {
				log.debug("setHardHookStatus:(%s)->(%s) (%s) at :%s", hstatus.hardHookStatus, hardHookStatus,
						Timetool.getSysTimestamp(), Toolfunc.getCallStack());
			}
			hstatus.hardHookStatus = hardHookStatus;
			if (hardHookStatus == IvrConst.HookStatus.OnHook) {
				hstatus.callDir = IvrConst.Call_OutIn_State.Hangup;
			}
		}
	}

	private void setAnalogTrunkVoicePara(KeygoeDevice voxch) {
		if (voxch == null) {
			log.warn("setAnalogTrunkVoicePara skipped: voxch null");
			return;
		}
		CmdParamData_Voice_t cmdVoc = new CmdParamData_Voice_t();
		// 启用DTMF、GTD、FSK检测
		cmdVoc.m_u8GtdCtrlValid = 1;
		cmdVoc.m_VocGtdControl.m_u8ChannelEnable = 1;
		cmdVoc.m_VocGtdControl.m_u8DTMFEnable = 1;
		cmdVoc.m_VocGtdControl.m_u8GTDEnable = 1;
		cmdVoc.m_VocGtdControl.m_u8FSKEnable = 1;
		cmdVoc.m_VocGtdControl.m_u8EXTEnable = 2;
		cmdVoc.m_VocGtdControl.m_u8GTDID = "GHIJK";

		api.XMS_ctsSetParam(getAcsHandle(), voxch.devID, 0, cmdVoc);

		log.debug("setAnalogTrunkVoicePara:[%s][%s]", voxch, cmdVoc);
	}

	@Override
	public boolean keepVoiceBusNecessary() {

		return true;
	}

	public void onAnalogInterfaceEvent(Acs_Evt_t evt, Acs_AnalogInterface_Data analogData) {
		log.debug("onAnalogInterfaceEvent:" + analogData);
	}

	/*
	 * ALaw = 0,//ALaw编码 ULaw,//ULaw编码 VOXADPCM,//VOXADPCM编码 PCM8,//8k，8bit PCM码
	 * PCM16,//8k，16bit PCM码, AMR,//AMR G723,//G723 DEFAULT=ALaw,//默认为ALaw编码
	 */
	private byte getVoiceEncodeType(IvrConst.VoiceFileFormat vfmt) {
		switch (vfmt) {
		case Alaw:
			return 0;
		case Ulaw:
			return 1;
		case Vox:
			return 2;
		case PCM8:
			return 3;
		case PCM16:
			return 4;
		case Amr:
			return 5;
		case G723:
			return 6;
		default:
			return 0;
		}
	}

	private void setRecordProperty(IvrConst.VoiceFileFormat vfmt, RecordProperty_t rp) {
		// A file ending in ".vox", in any case, records as Vox whatever vfmt says. Other files
		// never record as Vox: "a.VOX" with Alaw gives Vox, and "a.wav" with Vox gives Alaw.
		// rp.m_s8FileName must already be set.
		String ext = Stringtool.getRightSubstr(rp.m_s8FileName, 4);

		if (".vox".equalsIgnoreCase(ext)) {
			setRecordProperty_a(IvrConst.VoiceFileFormat.Vox, rp);
		} else {
			if (vfmt == IvrConst.VoiceFileFormat.Vox) {
				vfmt = IvrConst.VoiceFileFormat.Alaw;
			}
			setRecordProperty_a(vfmt, rp);
		}
	}

	private void setRecordProperty_a(IvrConst.VoiceFileFormat vfmt, RecordProperty_t rp) {
		// Vox uses SRC mode 1 and every other format mode 0.
		switch (vfmt) {
		case Alaw:
			rp.m_u8EncodeType = 0;
			rp.m_u8SRCMode = 0;
			break;
		case Ulaw:
			rp.m_u8EncodeType = 1;
			rp.m_u8SRCMode = 0;
			break;
		case Vox:
			rp.m_u8EncodeType = 2;
			rp.m_u8SRCMode = 1;
			break;
		case PCM8:
			rp.m_u8EncodeType = 3;
			rp.m_u8SRCMode = 0;
			break;
		case PCM16:
			rp.m_u8EncodeType = 4;
			rp.m_u8SRCMode = 0;
			break;
		case Amr:
			rp.m_u8EncodeType = 5;
			rp.m_u8SRCMode = 0;
			break;
		case G723:
			rp.m_u8EncodeType = 6;
			rp.m_u8SRCMode = 0;
			break;
		default:
			rp.m_u8EncodeType = 0;
			rp.m_u8SRCMode = 0;
			break;
		}
	}

	@Override
	public boolean equals(Object obj) {

		if (!(obj instanceof KeygoeDevice)) {
			return false;
		} else {
			// Two devices are equal when their devIDs are equal.
			return devID == null ? super.equals(obj) : devID.equals(((KeygoeDevice) obj).devID);
		}
	}

	private void setBindingVoxParaDefault(KeygoeConst.KeygoeVoiceAct act) {
		if (bindedVoxCh != null) {
			bindedVoxCh.setVoxParaDefault(act, this);
		}
	}

	private void onIoDataEvent_fromMedia(Acs_Evt_t evt, Acs_IO_Data iodata, String iostr) {
		switch (evt.m_s32EventType) {
		// A send-complete event sets sendIoDataFinishFlag. Received IO types 1 to 3 are DTMF, 4
		// carries tone letters, 5 is FSK caller ID and 7 is ignored.
		case enum_XMS_EVT_TYPE.XMS_EVT_SENDIODATA: // 数据发送完成事件
			sendIoDataFinishFlag = true;
			break;
		case enum_XMS_EVT_TYPE.XMS_EVT_RECVIODATA: // 收到数据事件
			switch (iodata.m_u16IoType) {
			case 1:
			case 2:
			case 3: {
				hstatus.appendDtmf(Kgtool.keepOnlyDtmf(iostr));
				break;
			}
			case 4: {
				analToneFlags(iostr);
				break;
			}
			case 5: {
				// Caller ID replaces callingNum after filtering to DTMF characters and
				// removeLeadingString with 8.
				callingNum.setLength(0);
				callingNum.append(Stringtool.removeLeadingString(Kgtool.keepOnlyDtmf(iostr), 8));
				break;
			}
			case 7: {
				break;
			}
			default: {
				log.debug("<%s> detected unknown event:%d,%s", this, iodata.m_u16IoType, iostr);
			}

			}
			break;
		default:
			break;
		}
	}

	public void setBridgeBean(Keygoe_BridgeBean bridgeBean) {
		if (SGlobal.traceLogEnable) {
			log.debug("setBridgeBean:(%s)->(%s)", this.bridgeBean, bridgeBean);
		}
		this.bridgeBean = bridgeBean;
	}

	/**
	 * 终止通道上正在进行的录音和放音。
	 */
	public void stopMediaAct() {

		// Called on the voice device itself. Record and play each get a stop command only if their
		// own flag is set, and stopping a recording also removes the device from the record
		// daemon.
		if (isRecordingFlag) {
			ControlRecord_t cr = new ControlRecord_t();
			cr.m_u32ControlType = 0;
			int r = api.XMS_ctsControlRecord(getAcsHandle(), devID, cr, null);
			isRecordingFlag = false;
			logApiRet(r, "XMS_ctsControlRecord=");
			channel.ws.getRecordDaemonThread().removeMonitorTarget(this);
		}
		if (isPlayingFlag) {
			ControlPlay_t p = new ControlPlay_t(0, 0, 0, 0);
			api.XMS_ctsControlPlay(getAcsHandle(), devID, p);
			isPlayingFlag = false;
		}

	}

	/**
	 * Long.MAX_VALUE means no deadline. Set when a recording starts on this voice device.
	 */
	private long recordDeadLine = Long.MAX_VALUE;

	private void setRecordDeadLine(long deadline) {
		recordDeadLine = deadline;
		log.debug("<%s>setRecordDeadLine:%s (now:%s)", devID, new Timestamp(deadline), Timetool.getSysTimestamp());
	}

	@Override
	public void monProc() {
		// An overrunning recording is stopped and the deadline reset, so it fires only once.
		if (isRecordingFlag && Timetool.nowTime > recordDeadLine) {
			log.warn("<%s>overtime recordDeadLine:%s, record forcely stopped.", devID,
					new Timestamp(recordDeadLine));
			stopMediaAct();
			recordDeadLine = Long.MAX_VALUE;
		}
	}

	public int getDspID() {
		return devID == null ? 0 : devID.m_s8ModuleID;
	}

	public KeygoeConfParty getConfParty() {
		return confParty;
	}

	public void setConfParty(KeygoeConfParty confParty) {
		this.confParty = confParty;
	}

	private KeygoeDevice getMyConfVoxCh() {
		// Null outside a conference.
		if (confParty == null) {
			return null;
		}
		return confParty.getVoxDev_confSide();
	}

	@Override
	public void hangupAtOpen() {

	}

	@Override
	public void blockChannel(String cause) {
		if (SGlobal.debugLogEnable) {
			log.debug("blockChannel: call(\"\", \"\", \"\", false, null)");
		}
		// Trunk and E1 interface sub types block by seizing the line with an empty-number call.
		// cause is not used, and other devices do nothing.
		if (devTypeJ == KeygoeConst.KeygoeDevTypeJ.XMS_DEVMAIN_INTERFACE_CH) {
			switch (devID.m_s16DeviceSub) {
			case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_TRUNK:
			case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_CAS:
			case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_DSS1:
			case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_SS7_TUP:
			case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_SS7_ISUP: {
				call("", "", "", false, null);
				break;
			}
			default:

				break;
			}
		}
	}

	public void setBindedVoxCh(KeygoeDevice voxch) {
		if (SGlobal.traceLogEnable) {
			log.debug("setBindedVoxCh:%s->%s at:%s", bindedVoxCh, voxch, Toolfunc.getCallStack());
		}
		bindedVoxCh = voxch;
	}

	private Object getPrivateObj_onOpenDev() {
		Properties p = channel.getChannelBean().getChannelParameters();
		// No channel properties means no private data. A board device sends ExtType and
		// SysClockType, defaulting to "0" and "1".
		if (p == null) {
			return null;
		}
		switch (devID.m_s16DeviceMain) {
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_BOARD: {
			// 板卡打开时带上扩展类型与系统时钟类型
			Acs_BoardPrivateExt_Data ext = new Acs_BoardPrivateExt_Data();
			ext.m_u32ExtType = Numtool.parseInt(p.getProperty("dsp.ExtType", "0"));
			ext.m_u8SysClockType = Numtool.parseInt(p.getProperty("dsp.SysClockType", "1"));

			return ext;
		}
		default:
			return null;
		}
	}

	void onAuxCallNumber(Acs_Evt_t evt, int numtype, String numstr) {
		// Under SS7 mixed signalling only number types 3 and 40 are appended. Under ISDN PRI every
		// type is appended. The ring delay drops to 0 whatever the signalling, so ringDetect may
		// report at once.
		if (channel.getChannelBean().getSignalling() == IvrConst.CallSignalling.Ss7Mix) {
			switch (numtype) {
			case 3: {
				origCalled.append(numstr);
				break;
			}
			case 40: {
				origCalled.append(numstr);
				break;
			}
			default: {
				break;
			}
			}
		} else if (channel.getChannelBean().getSignalling() == IvrConst.CallSignalling.IsdnPRI) {
			origCalled.append(numstr);
		}

		if (SGlobal.traceLogEnable) {
			log.debug("----origcalled=%s(%s)----", origCalled, numstr);
		}
		setRingOutputDelayedTime(0);

	}

	public void setRingOutputDelayedTime(long ringOutputDelayedTime) {
		// Logs and writes only on a change.
		if (this.ringOutputDelayedTime == ringOutputDelayedTime) {
			return;
		} else {
			if (SGlobal.traceLogEnable) {
				log.debug("setRingOutputDelayedTime:%d->%d at:%s", this.ringOutputDelayedTime, ringOutputDelayedTime,
						Toolfunc.getCallStack());
			}
			this.ringOutputDelayedTime = ringOutputDelayedTime;
		}
	}

	public void setCallProcState(IvrConst.CallProcState callProcState) {
		if (SGlobal.traceLogEnable) {
			log.debug("setCallProcState:%s->%s at:%s", this.callProcState, callProcState, Toolfunc.getCallStack());
		}
		this.callProcState = callProcState;
	}
}
