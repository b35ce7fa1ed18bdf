package com.dormelio.stubs.ivr;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.RecordBean_onSession;
import com.dormelio.agent.ivr.dev.virtual.VirtualDevice;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Filetool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

/**
 * 电话线路设备的替身（代替语音板卡的一个通道），由 LineBoard 的控制口驱动：外线来电振铃、按键、挂机、
 * 接听呼出的电话、遇忙、拍叉簧、对方说话和发来的传真。中继线的摘挂机由 IVR 控制；坐席线（非中继）的摘挂机
 * 是坐席话机的（answer 摘机，hangup 挂机）。放音的时长取文件长度（见 VirtualDevice），文件不存在时放音失败，
 * 从文件某处放音时 state 的 played 为 文件@起始字节；
 * 录音写 8kHz 16位单声道 WAV 文件：对方说过话（say）时为其语音，否则为录音时长的静音。
 */
public class LineDevice extends VirtualDevice {
	private final boolean trunk;
	/** 外线来电：开始振铃的时刻（0 为未振铃）、主叫和被叫 */
	private long ringStart = 0;
	private String caller = "", called = "";
	/** IVR 摘机（应答、呼出） */
	private boolean lineOffhook = false;
	/** 坐席话机：振铃中、已摘机 */
	private boolean phoneRinging = false, phoneOffhook = false;
	private String phoneCaller = "";
	private boolean remoteHangup = false;
	private final StringBuffer dtmf = new StringBuffer();
	private String sentDtmf = "";
	/** 呼出：状态（null 为无呼出）和被叫 */
	private IvrConst.AnsWaitResult call = null;
	private String callTo = "";
	private boolean held = false, remoteFlash = false;
	private int flashes = 0;
	private final Set<String> connected = new TreeSet<String>();
	private String played = "", transferTo = "";
	private String recFile = "", voiceFile = "";
	private long recStart = 0;
	private boolean recAppend = false;
	private String remoteFaxFile = "", faxFile = "", faxFailReason = "";
	private int faxDir = 0;
	private long faxEnd = 0;

	public LineDevice(IvrChannelRuntime channel) {
		super(channel);
		trunk = channel.getChannelBean().getPojo().isIsTrunk();
		LineBoard.devices.put(channelName, this);
	}

	////////////////////////////////<控制口送来的对方动作>

	synchronized String remoteRing(String caller, String called) {
		if (ringStart != 0 || lineOffhook || phoneOffhook) {
			return "error line busy";
		}
		this.caller = caller;
		this.called = called;
		remoteHangup = false;
		ringStart = System.currentTimeMillis();
		return "ok";
	}

	synchronized String remoteDtmf(String keys) {
		dtmf.append(keys);
		return "ok";
	}

	synchronized String remoteHangup() {
		remoteHangup = true;
		ringStart = 0;
		phoneRinging = false;
		phoneOffhook = false;
		if (call == IvrConst.AnsWaitResult.Alerting) {
			call = IvrConst.AnsWaitResult.Refused;
		}
		return "ok";
	}

	synchronized String remoteAnswer() {
		if (call == IvrConst.AnsWaitResult.Alerting) {
			call = IvrConst.AnsWaitResult.Answered;
		}
		if (!trunk) {
			phoneRinging = false;
			phoneOffhook = true;
			remoteHangup = false;
		}
		return "ok";
	}

	synchronized String remoteBusy() {
		if (call != IvrConst.AnsWaitResult.Alerting) {
			return "error no call alerting";
		}
		call = IvrConst.AnsWaitResult.Busy;
		return "ok";
	}

	synchronized String remoteFlash() {
		remoteFlash = true;
		return "ok";
	}

	synchronized String remoteSay(String file) {
		voiceFile = file;
		return "ok";
	}

	synchronized String remoteFax(String file) {
		remoteFaxFile = file;
		return "ok";
	}

	synchronized String state() {
		return String.format("ch=%s hook=%s ring=%d caller=%s called=%s phone=%s call=%s callTo=%s dtmfSent=%s held=%b flashes=%d"
						+ " connected=%s played=%s record=%s transfer=%s fax=%s",
				channelName, hookStatus(), ringDetect(), caller, called, phoneOffhook ? "offhook" : phoneRinging ? "ringing:" + phoneCaller : "onhook",
				call, callTo, sentDtmf, held, flashes, String.join(",", connected), played, recFile, transferTo, faxFile);
	}

	////////////////////////////////<来电、应答、挂机>

	/** 振铃次数：每4秒一次 */
	@Override
	public synchronized int ringDetect() {
		return ringStart == 0 ? 0 : 1 + (int) ((System.currentTimeMillis() - ringStart) / 4000);
	}

	@Override
	public synchronized boolean getTeleNo(StringBuffer calling, StringBuffer called, StringBuffer origCalled) {
		calling.append(caller);
		called.append(this.called);
		return true;
	}

	@Override
	public synchronized boolean answer(boolean chargeFlag) {
		ringStart = 0;
		lineOffhook = true;
		return !remoteHangup;
	}

	@Override
	public synchronized boolean offhook() {
		lineOffhook = true;
		return true;
	}

	@Override
	public synchronized boolean hangupDetect() {
		return remoteHangup;
	}

	@Override
	public synchronized boolean hangup(String cause) {
		stopPlayFile();
		stopRecordFile(0);
		ringStart = 0;
		phoneRinging = false;
		// 中继如板卡上断开的线路：通话中被挂断（强拆）后报挂机，到下一次来电或呼出
		remoteHangup = trunk && (remoteHangup || lineOffhook);
		lineOffhook = false;
		call = null;
		held = false;
		dtmf.setLength(0);
		voiceFile = "";
		caller = called = callTo = sentDtmf = played = recFile = transferTo = faxFile = "";
		flashes = 0;
		return true;
	}

	@Override
	public synchronized IvrConst.HookStatus hookStatus() {
		return (trunk ? lineOffhook : phoneOffhook) ? IvrConst.HookStatus.OffHook : IvrConst.HookStatus.OnHook;
	}

	@Override
	public synchronized boolean isLineFree() {
		return ringStart == 0 && !lineOffhook && !phoneOffhook;
	}

	@Override
	public synchronized int getChannelStateOnDev() {
		return hookStatus().ordinal();
	}

	@Override
	public boolean isPcmChannel() {
		return trunk;
	}

	@Override
	public boolean isAgentLine() {
		return !trunk;
	}

	@Override
	public String getDeviceProvider() {
		return "Line";
	}

	////////////////////////////////<坐席话机振铃>

	@Override
	public synchronized void ringInternalChannel() {
		phoneRinging = !phoneOffhook;
		phoneCaller = "";
	}

	@Override
	public synchronized void ringAndSendCaller(IvrConst.CallerSendMode callerSendMode, String callerNumber) {
		phoneRinging = !phoneOffhook;
		phoneCaller = callerNumber;
	}

	@Override
	public synchronized void stopRingInternalChannel() {
		phoneRinging = false;
	}

	////////////////////////////////<呼出>

	@Override
	public synchronized Ret call(String calling, String called, String origCalled, boolean useAppendNumMode, Object privateObj) {
		if (ringStart != 0) {
			return Ret.getFailureRet("line is ringing");
		}
		lineOffhook = true;
		remoteHangup = false;
		callTo = called;
		call = IvrConst.AnsWaitResult.Alerting;
		return Ret.getSuccessRet();
	}

	/** 中继呼出：接听为成功，振铃中继续 */
	@Override
	public synchronized IvrConst.CallProcState continueCall(StringBuffer succFlag, StringBuffer errorInfo, StringBuffer callStatus) {
		if (call == null) {
			return IvrConst.CallProcState.NoCall;
		}
		callStatus.append(call);
		switch (call) {
			case Alerting:
				return IvrConst.CallProcState.CallContinue;
			case Answered:
				return IvrConst.CallProcState.CallSuccess;
			case Busy:
				return IvrConst.CallProcState.RemoteBusy;
			default:
				errorInfo.append("remote ").append(call);
				return IvrConst.CallProcState.CallFailure;
		}
	}

	@Override
	public synchronized IvrConst.AnsWaitResult checkRemoteAnswered() {
		return call == null ? IvrConst.AnsWaitResult.Failure : call;
	}

	@Override
	public synchronized boolean checkRemoteBusy(int minBusyDecideCounts) {
		return call == IvrConst.AnsWaitResult.Busy;
	}

	/** 摘机后即有拨号音 */
	@Override
	public synchronized boolean checkDialtone(int minDialLen) {
		return lineOffhook;
	}

	/** 摘机而未通话时发送的号码即被叫（分机线的拨号呼出），通话中则为二次拨号 */
	@Override
	public synchronized boolean startSendDTMF(String dtmf) {
		sentDtmf = dtmf;
		if (lineOffhook && call == null && ringStart == 0 && connected.isEmpty()) {
			callTo = dtmf;
			call = IvrConst.AnsWaitResult.Alerting;
		}
		return true;
	}

	/** 中继呼出后追加的被叫号码 */
	@Override
	public synchronized Ret appendCalledNum(String dtmf) {
		if (call == null) {
			return Ret.getFailureRet("no call");
		}
		callTo += dtmf;
		return Ret.getSuccessRet();
	}

	/** 转移以挂机结束（AbstractIvrDevice），转移的目标在其后记下，到下一次挂机 */
	@Override
	public Ret transferCall(String extPhone, String origCaller, String destCalled, StringBuffer sbRetCode) {
		Ret r = super.transferCall(extPhone, origCaller, destCalled, sbRetCode);
		synchronized (this) {
			transferTo = destCalled;
		}
		return r;
	}

	////////////////////////////////<按键>

	@Override
	public synchronized String getDtmfString() {
		String s = dtmf.toString();
		dtmf.setLength(0);
		return s;
	}

	@Override
	public synchronized String getDtmfChar() {
		if (dtmf.length() == 0) {
			return "";
		}
		String s = dtmf.substring(0, 1);
		dtmf.deleteCharAt(0);
		return s;
	}

	////////////////////////////////<放音和录音>

	@Override
	public long startPlayFile(String fileName, long startByte, long maxLen) {
		if (!new File(fileName).isFile()) {
			return -1;
		}
		played = fileName + "@" + startByte;
		return super.startPlayFile(fileName, startByte, maxLen);
	}

	@Override
	public long startPlayFile(String fileName) {
		if (!new File(fileName).isFile()) {
			return -1;
		}
		played = fileName;
		return super.startPlayFile(fileName);
	}

	@Override
	protected synchronized long startRecordFile_ondev(RecordBean_onSession bean, long startByte, long maxLen, boolean appendMode) {
		recFile = bean.fileName;
		recAppend = appendMode;
		recStart = System.currentTimeMillis();
		return 1;
	}

	@Override
	public synchronized long continueRecordFile(int bcaTaskID) {
		return recStart == 0 ? 0 : 1;
	}

	/** 写出录音：对方的语音，或录音时长的静音 */
	@Override
	public synchronized long stopRecordFile(int bcaTaskID) {
		if (recStart == 0) {
			return 0;
		}
		long ms = System.currentTimeMillis() - recStart;
		recStart = 0;
		try {
			byte[] pcm = voiceFile.isEmpty() ? new byte[(int) (ms * 16)] : readPcm(voiceFile);
			writeWav(new File(recFile), pcm, recAppend);
			return pcm.length;
		} catch (IOException ex) {
			log.error("record <%s> failed: %s", recFile, ex.toString());
			return -1;
		}
	}

	/** WAV 文件的采样数据（跳过44字节的文件头） */
	private static byte[] readPcm(String file) throws IOException {
		byte[] b = Files.readAllBytes(new File(file).toPath());
		return b.length > 44 ? java.util.Arrays.copyOfRange(b, 44, b.length) : new byte[0];
	}

	private static void writeWav(File f, byte[] pcm, boolean append) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		if (append && f.length() > 44) {
			data.write(readPcm(f.getPath()));
		}
		data.write(pcm);
		Filetool.createPaths(f.getAbsoluteFile().getParent());
		try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
			out.setLength(0);
			out.write(wavHeader(data.size()));
			out.write(data.toByteArray());
		}
	}

	private static byte[] wavHeader(int len) {
		java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		h.put("RIFF".getBytes()).putInt(36 + len).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(len);
		return h.array();
	}

	////////////////////////////////<连接、保持、拍叉簧>

	@Override
	public boolean connectToChannel(IvrChannelRuntime other, char direction, StringBuffer errInfo, int myVol_db, int targetChVol_db) {
		link(this, other, true);
		return true;
	}

	@Override
	public boolean disConnectToChannel(IvrChannelRuntime other, StringBuffer errInfo) {
		link(this, other, false);
		return true;
	}

	private static void link(LineDevice d, IvrChannelRuntime other, boolean on) {
		synchronized (d) {
			if (on) {
				d.connected.add(other.getChannelName());
			} else {
				d.connected.remove(other.getChannelName());
			}
		}
		if (other.getChDevice() instanceof LineDevice) {
			LineDevice o = (LineDevice) other.getChDevice();
			synchronized (o) {
				if (on) {
					o.connected.add(d.channelName);
				} else {
					o.connected.remove(d.channelName);
				}
			}
		}
	}

	@Override
	public synchronized Ret freeChannelConnections() {
		connected.clear();
		return Ret._SUCCESS_RET_;
	}

	@Override
	public synchronized boolean holdCall() {
		held = true;
		return true;
	}

	@Override
	public synchronized boolean unholdCall() {
		held = false;
		return true;
	}

	/** 两条线路：第一条为当前的通话（对方未挂机，呼出的已接听），第二条为保持中的通话 */
	@Override
	public synchronized void holdStateDetect(boolean[] linesHold) {
		linesHold[0] = lineOffhook && !remoteHangup && (call == null || call == IvrConst.AnsWaitResult.Answered);
		linesHold[1] = held;
	}

	@Override
	public synchronized boolean startSlap(float slapLen) {
		flashes++;
		return true;
	}

	@Override
	public synchronized boolean slapDetect() {
		boolean b = remoteFlash;
		remoteFlash = false;
		return b;
	}

	@Override
	public synchronized void clearSlapBuffer() {
		remoteFlash = false;
	}

	////////////////////////////////<传真：本通道即传真通道，每页（每10K字节）1秒>

	@Override
	public String borrowFaxChannel() {
		return channelName;
	}

	@Override
	public synchronized Ret startSendFax(String faxFile, int startPage, int endPage) {
		File f = new File(faxFile);
		if (!f.isFile() || !lineOffhook) {
			faxFailReason = !f.isFile() ? "no fax file" : "line not connected";
			return Ret.getFailureRet(faxFailReason);
		}
		this.faxFile = faxFile;
		faxDir = 1;
		faxEnd = System.currentTimeMillis() + 1000 * (1 + f.length() / 10240);
		return Ret.getSuccessRet();
	}

	@Override
	public synchronized int continueSendFax(StringBuffer errInfo) {
		return faxStep(errInfo);
	}

	@Override
	public synchronized Ret startReceiveFax(String faxFile) {
		this.faxFile = faxFile;
		faxDir = 2;
		faxEnd = 0;
		return Ret.getSuccessRet();
	}

	/** 对方发来传真（fax 命令）后按其大小计时，到时写入收传真的文件 */
	@Override
	public synchronized int continueRecvFax(StringBuffer errInfo) {
		if (faxDir == 2 && faxEnd == 0 && !remoteFaxFile.isEmpty()) {
			faxEnd = System.currentTimeMillis() + 1000 * (1 + new File(remoteFaxFile).length() / 10240);
		}
		if (faxDir == 2 && faxEnd != 0 && System.currentTimeMillis() >= faxEnd) {
			try {
				Filetool.createPaths(new File(faxFile).getAbsoluteFile().getParent());
				Files.write(new File(faxFile).toPath(), Files.readAllBytes(new File(remoteFaxFile).toPath()));
				remoteFaxFile = "";
			} catch (IOException ex) {
				faxFailReason = ex.toString();
				errInfo.append(faxFailReason);
				faxDir = 0;
				return -1;
			}
		}
		return faxStep(errInfo);
	}

	/** 0 为完成（或无传真），-1 为失败（对方挂机），1 为进行中 */
	private int faxStep(StringBuffer errInfo) {
		if (faxDir == 0) {
			return 0;
		}
		if (remoteHangup) {
			faxFailReason = "remote hangup";
			errInfo.append(faxFailReason);
			faxDir = 0;
			return -1;
		}
		if (faxEnd != 0 && System.currentTimeMillis() >= faxEnd) {
			faxDir = 0;
			return 0;
		}
		return 1;
	}

	@Override
	public synchronized void stopSendFax() {
		faxDir = 0;
	}

	@Override
	public synchronized void stopRecvFax() {
		faxDir = 0;
	}

	@Override
	public String getFaxFailReason() {
		return faxFailReason;
	}
}
