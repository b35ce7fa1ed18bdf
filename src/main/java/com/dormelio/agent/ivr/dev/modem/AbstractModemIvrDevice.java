/*
 * Drives a serial-port modem as an IVR voice device, exchanging AT command text over the port.
 * restartChannel stops any earlier session, opens the configured port with the registered serial
 * settings, then startChannel runs the device-specific start and the initial AT commands on a new
 * thread, registering this object as the port listener so that serialEvent appends incoming bytes
 * to receiveBuffer. checkModemResponse and fetchReceiveBuffer drain that buffer to judge replies,
 * while PduSendThread runs a paced loop that calls fetchNewMessages until stopChannel sets
 * shutdownFlag. Most voice, fax, DTMF and SIP operations of the interface only log and return a
 * failure or neutral value; hangup sends ATH, and several calls reuse it.
 */
package com.dormelio.agent.ivr.dev.modem;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.LogSwitch_ivr;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.I_IvrBoard;
import com.dormelio.agent.ivr.dev.I_VoiceDevice;
import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.comm.SerialBean;
import com.dormelio.pub.comm.SerialParameters;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.dormelio.tools.log.impl.BcaLogWithLeadingStr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

/**
 * 基于串口Modem的IVR设备驱动基类，通过AT指令与设备通讯.
 * 
 */
public abstract class AbstractModemIvrDevice implements I_VoiceDevice,
		SerialPortEventListener {
	/**
	 * Source of the channel number, port name, serial settings and display name used throughout
	 * the device.
	 */
	protected final IvrChannelRuntime channel;
	private final int chno;
	protected Log log = LogFactory.getLog();
	/**
	 * Re-read from the channel bean on each restartChannel; open compares the cached identifier's
	 * name against it to decide whether to look the port up again.
	 */
	public String comPortName; // 实际打开的端口名，也用于日志.
	protected CommPortIdentifier commPortIdentifier;
	protected SerialPort serialPort;
	protected OutputStream outStream;
	protected InputStream inStream;
	/**
	 * Written by the serial event thread in serialEvent and drained by fetchReceiveBuffer; both
	 * lock on this buffer, so each append is either wholly before or wholly after a drain.
	 */
	protected final StringBuffer receiveBuffer = new StringBuffer();
	/**
	 * Becomes true only at the end of a successful open or initExtensionChannel and false in
	 * stopChannel; writePort refuses to write while it is false, and RestartChannelThread polls it
	 * to decide whether to retry.
	 */
	protected boolean ready = false;
	/**
	 * Built in the constructor from the channel's comm settings, so the default-settings branch in
	 * open applies only if a subclass sets this to null.
	 */
	protected SmsDeviceReg deviceReg;
	protected PduSendThread sendThread = null;
	/**
	 * Set by stopChannel and cleared once startChannel_onDevice succeeds; PduSendThread checks it
	 * after every sleep and exits when it is set.
	 */
	protected final AtomicBoolean shutdownFlag = new AtomicBoolean();
	/**
	 * State and run info recorded by stopChannel but applied by PduSendThread when it notices
	 * shutdownFlag, so the final status is published as the sending thread exits.
	 */
	WmIvrChannelState delayedChannelState = WmIvrChannelState.Stopped;
	String delayedChannelRunInfo = "";

	public String imsiCode = "";
	public String simCode = "";
	protected static final int MIN_IMSI_CODE_LEN = 4;
	protected static final int MIN_SIM_CODE_LEN =4;

	/**
	 * 通道运行状态
	 */
	public static enum WmIvrChannelState {
		Stopped, Starting, Delaying, Sending, Receiving,
	}

	/**
	 * 内部属性信息 - 不拟公开
	 */
	protected final WfProperties privateProperties = new WfProperties();

	/**
	 * Stored by setIvrBoard; nothing in this class reads it.
	 */
	protected I_IvrBoard ivrBoard;
	/**
	 * When null, PduSendThread uses 100 ms for its initial delay bound and for every pacing
	 * period.
	 */
	protected WmChannelParaBean paraBean;

	/**
	 * The log prefix is fixed here from the port name at construction, so a port name changed
	 * later by restartChannel does not change the prefix.
	 */
	public AbstractModemIvrDevice(IvrChannelRuntime channel) {
		this.channel = channel;
		this.chno = channel.getChannelBean().getChno();
		this.comPortName = channel.getChannelBean().getComPort();
		this.deviceReg = new SmsDeviceReg(0, "", "", channel
				.getChannelBean().getComSettings());
		log = new BcaLogWithLeadingStr("[ivr-" + comPortName+ "]:");
	}

	@Override
	public String getName() {
		return channel.getChannelName();
	}

	@Override
	public void setIvrBoard(I_IvrBoard board) {
		ivrBoard = board;
	}

	/**
	 * Called on the start thread after this object is registered as the port listener, so modem
	 * replies reach receiveBuffer; a true result leads to regChannelRunInfo and the sending
	 * thread.
	 */
	protected abstract boolean runInitialAtCommands();

	/**
	 * Runs on the serial library's event thread, which delivers DATA_AVAILABLE here because
	 * notifyOnDataAvailable(true) is requested in startChannel and initExtensionChannel.
	 */
	public void serialEvent(SerialPortEvent event) {
		try {
			switch (event.getEventType()) {
			case SerialPortEvent.DATA_AVAILABLE: {
				int availableBytes = inStream.available();
				// A wake-up with nothing to read waits 100 ms and returns without touching the
				// buffer.
				if (availableBytes == 0) {
					Toolfunc.sleep(100);
					return;
				} else if (availableBytes < 0) {
					this.log.warn(
							"in.available() is <%d> on <%s>. 可能是端口出现插拔故障.",
							availableBytes, commPortIdentifier.getName());
					return;
				}
				assert (availableBytes > 0);
				byte[] data = new byte[availableBytes];
				int i = inStream.read(data);
				assert (i == availableBytes);
				synchronized (receiveBuffer) {
					// The append happens under the buffer lock so a concurrent fetchReceiveBuffer
					// cannot clear data between reading and appending.
					receiveBuffer.append(new String(data));
				}
				break;
			}

			// Only data-available events are handled; any other event type is logged as an error
			// and otherwise ignored.
			default: {
				this.log.error("未处理事件：" + event);
				break;
			}
			}// ~switch end
		} catch (IOException ex) {
			/**
			 * IOException: 可能是串口被移除。此时必须重新启动该链接。
			 */
			this.log.error(ex);
			this.log.info("端口%s遇到故障，自动重新启动。", commPortIdentifier.getName());
			// The restart runs on its own thread because restartChannel removes this listener,
			// closes the port and sleeps, which lets this callback return first.
			new RestartChannelThread().start();
		}
	}

	/**
	 * Restarts the channel immediately, then every 30 s until ready is true; ready is set by open
	 * before the asynchronous start in startChannel finishes, so the loop ends once the port
	 * opens.
	 */
	protected class RestartChannelThread extends Thread {
		@Override
		public void run() {
			/**
			 * 首次启动，不要Sleep了。
			 */
			restartChannel();
			while (!isReady()) {
				log.warn("重启失败。30秒后再次尝试。");
				try {
					// An interrupted wait is logged and the next restart attempt follows at once.
					sleep(30000);
				} catch (InterruptedException ex) {
					log.error(Toolfunc.getCallLocation(ex.getStackTrace())
							+ ":" + ex.getMessage(), ex);
				}
				restartChannel();
			}
		}
	}

	public boolean isReady() {
		return this.ready;
	}

	/**
	 * Locks this instance, the same lock as both writePort methods, so a write in progress
	 * completes before the port is closed; shutdownFlag is set even when no port is open.
	 */
	public void stopChannel(String runInfo) {
		synchronized (this) {
			shutdownFlag.set(true);
			if (this.serialPort == null) {
				return;
			}

			if (SGlobal.debugLogEnable) {
				log.debug("关闭COM口：<%s>", serialPort.getName());
			}

			if (this.sendThread != null) {
				// Interrupting wakes the sending thread from its sleep; it logs the interruption,
				// sees shutdownFlag and exits, publishing the delayed state.
				sendThread.interrupt();
			}
			this.ready = false;

			// Stored for PduSendThread to apply on exit rather than set directly, so the sending
			// thread's own state updates do not overwrite the stopped status afterwards.
			delayedChannelState = WmIvrChannelState.Stopped;
			delayedChannelRunInfo = runInfo;
			if ( this.serialPort != null ) {
				//todo 小概率异常，未处理。
				serialPort.removeEventListener();
				serialPort.close();
				this.outStream = null;
				this.inStream = null;
			}
			this.sendThread = null;
		}
	}

	@Override
	public boolean startDevice() {
		// Always reports true; whether the channel really started is only logged by the responder
		// created in restartChannel.
		restartChannel();
		log.info("channel <%s> on port <%s> start.",
				this.channel.getChannelBean().getChannelName(),
				(this.commPortIdentifier == null ? "null" : this.commPortIdentifier
						.getName()));
		return true;
	}

	/**
	 * Order matters: stop the old session, re-read the port name, open the port, pause 100 ms,
	 * then start; each step returns early on failure and leaves ready false.
	 */
	public void restartChannel() {
		stopChannel("重新启动");
		comPortName = this.channel.getChannelBean().getComPort();
		// An empty or missing port name ends the restart after the stop, so the channel stays
		// stopped.
		if (comPortName == null || comPortName.length() == 0) {
			log.error("端口配置错误：IVR通道不能工作： %s", chno);
			return;
		} else {
			if (SGlobal.debugLogEnable) {
				log.debug("通道<%d> 端口:<%s>", chno, comPortName);
			}
		}
		if (!open()) {
			return;
		}

		Toolfunc.sleep(100);

		// This responder only logs the start outcome; startChannel calls it once from its worker
		// thread.
		ChannelStartResponser resp = new ChannelStartResponser() {
			@Override
			public void onChannelStarted(boolean b) {
				if (b) {
					log.info("通道<%s>启动成功", comPortName);
				} else {
					log.warn("通道<%s>启动失败", comPortName);
				}
			}
		};
		this.startChannel(resp);
	}

	/**
	 * Sets the Starting state, runs the slow device start on a new thread and returns after a
	 * fixed one-second wait whether or not that thread has finished.
	 */
	public void startChannel(final ChannelStartResponser responser) {
		/**
		 * 这个耗费时间，需要支持新线程。
		 */
		setChannelState(WmIvrChannelState.Starting);
		setRunInfo("启动中");

		assert responser != null;
		Thread t = new Thread() {
			@Override
			public void run() {
				boolean b = AbstractModemIvrDevice.this.startChannel_onDevice();
				// A failed device start stops the channel, choosing "port missing" when no
				// identifier was found and "start failed" otherwise, and reports false.
				if (!b) {
					stopChannel(AbstractModemIvrDevice.this.commPortIdentifier == null ? "端口不存在" : "启动失败");
					responser.onChannelStarted(false);
					setChannelState(WmIvrChannelState.Stopped);
					setRunInfo(AbstractModemIvrDevice.this.commPortIdentifier == null ? "端口不存在" : "启动失败");
					return;
				}
				// Cleared before the sending thread is created, otherwise it would see the flag
				// left by stopChannel and exit at its first check.
				shutdownFlag.set(false);
				try {
					// getThis is needed because plain this here is the anonymous thread; a
					// TooManyListenersException is only logged and the start continues.
					AbstractModemIvrDevice.this.serialPort.addEventListener(AbstractModemIvrDevice.this.getThis());
				} catch (TooManyListenersException ex) {
					log.error(ex);
				}
				AbstractModemIvrDevice.this.serialPort.notifyOnDataAvailable(true);
				// The listener and data notification are in place before the initial AT commands,
				// so their replies are captured for checkModemResponse.
				b = runInitialAtCommands();
				if (b) {
					// The result of regChannelRunInfo is not checked; success starts the sending
					// thread, reports true and leaves the state at Delaying.
					regChannelRunInfo();
					sendThread = new PduSendThread();
					sendThread.start();
					responser.onChannelStarted(true);
					setChannelState(WmIvrChannelState.Delaying);
					return;
				} else {
					stopChannel(AbstractModemIvrDevice.this.commPortIdentifier == null ? "端口不存在" : "启动失败");
				}
				responser.onChannelStarted(false);
				setChannelState(WmIvrChannelState.Stopped);
			}
		};
		t.start();
		/**
		 * 这儿timeout
		 */
		Toolfunc.sleep(1000);
	}

	protected abstract boolean regChannelRunInfo();

	/**
	 * Returns the outer device so anonymous inner classes can pass it where the listener is
	 * expected.
	 */
	protected AbstractModemIvrDevice getThis() {
		return this;
	}

	/**
	 * 冷启动入口 startChannel_onDevice -> runInitialAtCommands -> ChannelStartResponser
	 * 
	 * @return
	 */
	protected abstract boolean startChannel_onDevice();

	/**
	 * 通道工作状态
	 */
	WmIvrChannelState channelState = WmIvrChannelState.Stopped;
	/**
	 * Written by the start thread, the sending thread and stopChannel without a lock.
	 */
	String runInfo = "";

	public String getRunInfo() {
		return runInfo;
	}

	public void setRunInfo(String runInfo) {
		this.runInfo = runInfo;
	}

	public void setChannelState(WmIvrChannelState channelState) {
		this.channelState = channelState;
	}

	/**
	 * 查询新短信
	 */
	protected abstract void fetchNewMessages();

	protected abstract boolean fetchImsiCode();
	
	protected abstract boolean fetchSimCode();
	/**
	 * Used as the either-of list for replies: a response counts as complete once OK or ERROR
	 * appears.
	 */
	public static final String[] recvKeywords_OK_ERROR = { "OK", "ERROR" };

	/**
	 * Pacing loop of the sending thread; counterOnRead starts at 1000 ms of accumulated sleep, so
	 * the first fetchNewMessages comes after about one second and later ones after about 10000 ms
	 * each.
	 */
	protected class PduSendThread extends Thread {
		private int counterOnRead = 1000;

		@Override
		public void run() {
			// The random initial delay lies in [0, period); for example with no paraBean the
			// period is 100, giving 0 to 99 ms. Random.nextInt rejects a bound of zero or less, so
			// getMinSmsSendPeriod must be positive here.
			int sleepLen = AbstractModemIvrDevice.this.paraBean == null ? 100 : paraBean
					.getMinSmsSendPeriod();
			sleepLen = Toolfunc.random().nextInt(sleepLen);
			/**
			 * 随机初始延时。
			 */
			log.info("通道<%s>发送线程启动。使用参数组：<%s>. 初始延迟：<%d>ms",
					commPortIdentifier.getName(), paraBean, sleepLen);
			try {
				setChannelState(WmIvrChannelState.Delaying);
				setRunInfo("初始延时");
				Thread.sleep(sleepLen);
			} catch (InterruptedException ex) {
				log.error("(不应有的) - 发送线程Interrupt:%s", ex.toString());
			}
			log.info("通道<%s>发送线程初始延迟完毕。", commPortIdentifier.getName());

			int virtualPassedTimeLen = paraBean == null ? 100 : paraBean
					.getMinSmsSendPeriod();

			// Starting lastSendTime one period in the past makes the first computed sleep zero or
			// less, which the clamp raises to 100 ms.
			long lastSendTime = Timetool.getSysTime() - virtualPassedTimeLen;
			int maxSleepLen = AbstractModemIvrDevice.this.paraBean == null ? 100 : paraBean
					.getMinSmsSendPeriod();
			while (true) {
				try {
					// Sleep is the period minus the time since lastSendTime, clamped to [100,
					// period]; with a 3000 ms period and 1200 ms elapsed it is 1800, with 3500 ms
					// elapsed it is raised to 100, and with a 50 ms period the upper clamp yields
					// 50.
					sleepLen = AbstractModemIvrDevice.this.paraBean == null ? 100
							: (paraBean.getMinSmsSendPeriod() - (int) (Timetool
									.getSysTime() - lastSendTime));
					// 将休眠时长限制在100ms与最大周期之间.
					sleepLen = Math.max(sleepLen, 100);
					sleepLen = Math.min(sleepLen, maxSleepLen);
					setChannelState(WmIvrChannelState.Delaying);
					sleep(sleepLen);
					// Only a sleep that completes is subtracted; an interrupted sleep skips the
					// subtraction.
					counterOnRead -= sleepLen;
				} catch (InterruptedException ex) {
					log.error("(不应有的) - 发送线程Interrupt:%s", ex.toString());
				}

				// Checked after every sleep, so shutdown is noticed within at most one period.
				if (shutdownFlag.get()) {
					setChannelState(delayedChannelState);
					setRunInfo(delayedChannelRunInfo);
					break;
				}

				// Any overshoot below zero is discarded, since the counter is reset to a flat
				// 10000 ms.
				if (counterOnRead <= 0) {
					setChannelState(WmIvrChannelState.Receiving);
					fetchNewMessages();
					counterOnRead = 10000;
				}

				// When the quota check fails, lastSendTime is not advanced, so the next sleep is
				// computed from the older time.
				boolean b = isSmsQuotaEnabled();
				if (!b) {
					setRunInfo("发送配额已用完");
					continue;
				}

				// Recording the time here makes the next computed sleep close to a full period.
				lastSendTime = Timetool.getSysTime();
			}

		}
	}

	/**
	 * Returns true unconditionally, so the sending loop always records a new send time.
	 */
	private boolean isSmsQuotaEnabled() {
		return true;
	}

	/**
	 * 循环等待xxx 秒，检查命令返回值。
	 * 
	 * @param maxWaitTimeLen_Seconds
	 * @param and_keywords
	 * @param or_keyword
	 * @param success_keyword
	 * @param recBuf
	 *            可为空。
	 * @return
	 */
	public boolean checkModemResponse(int maxWaitTimeLen_Seconds,
			String[] and_keywords, String[] or_keyword, String success_keyword,
			StringBuffer recBuf) {
		// Polls the receive buffer every 100 ms until the deadline, then judges the text
		// accumulated so far once three polls in a row have brought nothing new.
		String recv = "";
		int recvSilenceTimes = 0;
		boolean andReady;
		boolean orReady;
		// The deadline is in milliseconds, for example 3 seconds becomes now plus 3000.
		long deadLine = System.currentTimeMillis() + maxWaitTimeLen_Seconds
				* 1000;
		while (System.currentTimeMillis() < deadLine) {
			Toolfunc.sleep(100);
			// Drained text is consumed here, so it is no longer in receiveBuffer for any other
			// reader.
			String s = fetchReceiveBuffer();
			if (s.length() != 0) {
				recv += s;
				recvSilenceTimes = 0;
				if (recBuf != null) {
					recBuf.append(s);
				}
			} else if (++recvSilenceTimes > 2 && recv.length() != 0) {
				andReady = true;
				orReady = false;
				// Every and-keyword must be present; a null list passes.
				if (and_keywords != null) {
					for (String key : and_keywords) {
						assert key.length() != 0;
						if (!recv.contains(key)) {
							andReady = false;
							break;
						}
					}
				}

				if (andReady) {
					// At least one or-keyword must be present; a null list passes.
					if (or_keyword != null) {
						for (String key : or_keyword) {
							assert key.length() != 0;
							if (recv.contains(key)) {
								orReady = true;
								break;
							}
						}
					} else {
						orReady = true;
					}
				} // else: andReady不满足，则不需要进一步判断orReady

				if (andReady && orReady) {
					if (LogSwitch_ivr.comLogEnable) {
						log.debug("R: <%s>", recv);
					}
					// With both conditions met, the result is whether success_keyword appears, or
					// true when it is null; in hangup a reply containing ERROR but not OK returns
					// false.
					if ( success_keyword == null ) {
						return true;
					}
					return recv.contains(success_keyword);
				} else {
					// Keywords not yet complete: the silence count restarts, so evaluation waits
					// for another three quiet polls.
					recvSilenceTimes = 0;
				}
			}
		}
		// On timeout the partial reply is logged if port logging is on, and the method returns
		// false.
		if (recv.length() != 0) {
			if (LogSwitch_ivr.comLogEnable) {
				log.debug("R:<%s>", recv);
			}
		}
		
		log.warn("sms channel <%s> checkModemResponse timeout.", commPortIdentifier == null? "COM??" : commPortIdentifier.getName());
		return false;
	}

	/**
	 * 获取当前接收缓冲区，如果缓冲区为空，则返回""
	 * 
	 * @return
	 */
	public String fetchReceiveBuffer() {
		// Copies and clears under one lock, so data appended by serialEvent lands either in this
		// result or in the next call's.
		String s;
		synchronized (receiveBuffer) {
			s = receiveBuffer.toString();
			receiveBuffer.setLength(0);
		}
		return s;
	}

	/**
	 * Shares the instance lock with stopChannel; returns false when the port is not ready or the
	 * write throws, and the text is encoded with the platform default charset.
	 */
	public synchronized boolean writePort(String msg) {
		if (!ready) {
			return false;
		}
		try {
			if (LogSwitch_ivr.comLogEnable) {
				log.debug("W:<%s>", msg);
			}
			this.outStream.write(msg.getBytes());
		} catch (Exception e) {
			log.error("%s on run<%s.writePort> : %s ", e.getClass()
					.getSimpleName(), SerialBean.class.getSimpleName(),
					e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Same rules as the String version, writing the raw bytes unchanged.
	 */
	public synchronized boolean writePort(byte[] msg) {
		if (!ready) {
			return false;
		}
		try {
			if (LogSwitch_ivr.comLogEnable) {
				log.debug("W:<%s>", Toolfunc.listByteArray(msg, false));
			}
			this.outStream.write(msg);
		} catch (Exception e) {
			log.error("%s on run<%s.writePort> : %s ", e.getClass()
					.getSimpleName(), SerialBean.class.getSimpleName(),
					e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Clears ready first, so any failure below leaves the device not ready; the listener is not
	 * attached here but in startChannel or initExtensionChannel.
	 */
	public boolean open() {
		Toolfunc.listComPortsOnFirstTime();
		ready = false;
		// The identifier is looked up again whenever the configured port name differs.
		if (commPortIdentifier == null
				|| !commPortIdentifier.getName().equals(comPortName)) {
			try {
				commPortIdentifier = CommPortIdentifier
						.getPortIdentifier(comPortName);
			} catch (NoSuchPortException ex) {
				log.error("打开%s失败：%s", comPortName, ex.toString());
				return false;
			}
		}
		assert commPortIdentifier != null;
		// 完成初始化.
		fetchReceiveBuffer();
		try {
			if (SGlobal.debugLogEnable) {
				log.debug("打开COM口<%s>....", commPortIdentifier.getName());
			}
			// Opens the port under the owner name wm, waiting up to 1000 ms if another owner holds
			// it.
			serialPort = (SerialPort) commPortIdentifier.open("wm", 1000);
			int parity = SerialPort.PARITY_NONE;
			if (deviceReg == null) {
				if (SGlobal.debugLogEnable) {
					log.debug(
							"获取端口<%s>设备注册信息<%d>失败，按<9600,N,8,1>进行缺省配置。",
							commPortIdentifier.getName(), 0);
				}
				// Default serial settings used only when no device registration is present.
				serialPort.setSerialPortParams(9600, 8,
						SerialPort.STOPBITS_1, parity);
			} else {
				serialPort
						.setSerialPortParams(deviceReg.getBaudRate(),
								deviceReg.getDataBits(),
								deviceReg.getStopBits(),
								deviceReg.getParity());
			}
			if (SGlobal.debugLogEnable) {
				log.debug("port %s(%d,%c,%d,%d) is opened.",
						serialPort.getName(), serialPort.getBaudRate(),
						SerialParameters.getParityChar(serialPort.getParity()),
						serialPort.getDataBits(), serialPort.getStopBits());
			}
		} catch (Exception ex) {
			String s1 = String.format("open <%s> 出现异常：%s",
					commPortIdentifier.getName(), ex.toString());
			log.error(s1, ex);
			return false;
		}

		try {
			this.inStream = this.serialPort.getInputStream();
			this.outStream = this.serialPort.getOutputStream();
		} catch (IOException e) {
			log.error("%s on %s : %s", e.getClass().getSimpleName(),
					SerialBean.class.getName(), e.getMessage());
			return false;
		}
		// Ready is set only after both streams are obtained.
		this.ready = true;
		return true;
	}

	protected boolean logPortText = true;

	@Override
	public boolean initExtensionChannel(boolean isPoleReverseEnabled) {
		try {
			this.commPortIdentifier = CommPortIdentifier
					.getPortIdentifier(comPortName);
			
			boolean b = this.open();
			if ( !b ) {
				log.error("open channel <%s> failure. initExtensionChannel skipped:%s",comPortName, this.channel.getChannelName());
				return false;
			}
			
			this.serialPort.setSerialPortParams(this.deviceReg.getBaudRate(),
					this.deviceReg.getDataBits(), this.deviceReg.getStopBits(),
					this.deviceReg.getParity());

			/**
			 * 初始化成功才设置这个端口为 ready状态
			 */
			try {
				this.serialPort.addEventListener(this);
			} catch (TooManyListenersException ex) {
				log.error(ex);
			}
			this.serialPort.notifyOnDataAvailable(true);
			// Already set by open; set again after the listener is attached.
			this.ready = true;

			if (SGlobal.debugLogEnable) {
				log.debug("port %s(%d,%c,%d,%d) is opened.",
						serialPort.getName(), serialPort.getBaudRate(),
						SerialParameters.getParityChar(serialPort.getParity()),
						serialPort.getDataBits(), serialPort.getStopBits());
			}
			return true;
		} catch (Exception ex) {
			this.log.error(
					"%s, port <%s> (ch<%s>) start failure.",
					ex,
					this.channel.getChannelBean().getComPort(),
					this.channel.getChannelName()
					);
		}
		return false;
	}

	@Override
	public int ringDetect() {
		// Telephony operations that a modem channel does not provide log an error naming the
		// method and class and return a neutral value such as 0, false or an empty string, so
		// callers see a failure rather than an exception.
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return 0;
	}

	@Override
	public final void stopRingInternalChannel() {
		log.error("函数不支持:" + getClass().getName() + " - " + Toolfunc.getCurrentFunctionName());
	}

	@Override
	public boolean offhook() {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return false;
	}

	@Override
	public IvrConst.HookStatus hookStatus() {
		log.error("hookStatus is not surported.");
		return IvrConst.HookStatus.Unknown;
	}

	
	@Override
	public boolean checkDialtone(int minDialLen) {
		// Reports true, so callers that wait on dial tone or a free line proceed at once.
		return true;
	}

	@Override
	public boolean isLineFree() {
		return true;
	}

	@Override
	public void runWatchDog() {
		return;
	}

	@Override
	public IvrConst.CallProcState continueCall(StringBuffer succFlag, StringBuffer errorInfo, StringBuffer callStatus) {
		// Always reports the call as continuing; the buffers are left untouched.
		return IvrConst.CallProcState.CallContinue;
	}

	@Override
	public boolean getTeleNo(StringBuffer calling, StringBuffer called,
			StringBuffer origCalled) {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return false;
	}

	@Override
	public IvrConst.AnsWaitResult checkRemoteAnswered() {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return IvrConst.AnsWaitResult.Failure;
	}

	@Override
	public boolean checkRemoteBusy(int minBusyDecideCounts) {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return false;
	}

	@Override
	public void startWaitAnswer() {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
	}

	@Override
	public boolean sendKB(int kb) {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return false;
	}

	@Override
	public boolean answer(boolean chargeFlag) {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return false;
	}

	@Override
	public boolean finishCallProc() {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return false;
	}

	@Override
	public boolean hangupDetect() {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return false;
	}

	@Override
	public boolean hangup(String cause) {
		// Sends ATH with a carriage return and waits up to 3 s for OK or ERROR, succeeding only on
		// OK; the write result is not checked, so with nothing written the wait normally runs out
		// and returns false.
		writePort("ATH\r");
		boolean b = checkModemResponse(3, null, recvKeywords_OK_ERROR, "OK", null);
		return b;
	}

	@Override
	public String getCommString() {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return "";
	}

	@Override
	public boolean startSendDTMF(String dtmf) {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return false;
	}

	@Override
	public boolean stopSendDtmf() {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return false;
	}

	@Override
	public long continueSendDtmf() {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return 0;
	}

	@Override
	public String getDtmfString() {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return "";
	}

	@Override
	public String getDtmfChar() {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return "";
	}

	@Override
	public long startRecordFile(int bcaTaskID,
			String fileName, long startByte, long maxBytes,
			boolean dchRecord,IvrConst.VoiceFileFormat vfmt,
			boolean isAppendMode) {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return 0;
	}

	@Override
	public long continueRecordFile(int bcaTaskID) {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return 0;
	}

	@Override
	public long stopRecordFile(int bcaTaskID) {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return 0;
	}

	@Override
	public long startPlayFile(String fileName, long startByte, long maxLen) {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return 0;
	}

	@Override
	public long startPlayFile(String fileName) {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return 0;
	}

	@Override
	public long continuePlayFile() {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return 0;
	}

	@Override
	public long stopPlayFile() {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return 0;
	}

	@Override
	public long startPlaySentence(byte[] sentence) {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return 0;
	}

	@Override
	public long continuePlaySentence() {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return 0;
	}

	@Override
	public long stopPlaySentence() {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return 0;
	}

	@Override
	public boolean connectToChannel(IvrChannelRuntime channel,
			char direction, StringBuffer errInfo, int myVol_db,
			int targetChVol_db) {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return false;
	}

	@Override
	public boolean disConnectToChannel(IvrChannelRuntime channel, StringBuffer errInfo) {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return false;
	}

	@Override
	public void startTimer(int len) {
		log.error("%s is unsurpported in %s", Toolfunc.getCurrentFunctionName(), getClass().getName());
		return;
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
	public void ringAndSendCaller(IvrConst.CallerSendMode callerSendMode, String callerNumber) {
		log.warn("not surpport: %s", Toolfunc.getCurrentFunctionName());
	}

	@Override
	public void ringInternalChannel() {
		log.warn("not surpport: %s", Toolfunc.getCurrentFunctionName());		
	}

	@Override
	public I_TwSentence getTwApi() {
		return null;
	}

	public boolean checkPhoneNumberExist(String called, int readCycles,
			int readInterval, Ret ret, int[] cyclesOnBreak) {
		// Writes the failure text into ret, so ret must not be null.
		ret.setFailure("checkPhoneNumberExist 不支持:" + getClass().getName());
		return false;
	}

	@Override
	public final boolean isAgentLine() {
		return false;
	}
	
	@Override
	public final boolean isPcmChannel() {
		return false;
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
	public boolean isChannelBlocked(StringBuffer blockInfo) {
		return false;
	}

	@Override
	public int continueSendFax(StringBuffer errInfo) {
		log.error("Unsurpported:%s", Toolfunc.getCurrentFunctionName());
		return 0;
	}

	@Override
	public Ret startSendFax(String faxFile, int startPage, int endPage) {
		log.error("Unsurpported:%s", Toolfunc.getCurrentFunctionName());
		return Ret.getFailureRet("Unsurpported");
	}

	@Override
	public int continueRecvFax(StringBuffer errInfo) {
		log.error("Unsurpported:%s", Toolfunc.getCurrentFunctionName());
		return 0;
	}

	@Override
	public Ret startReceiveFax(String faxFile) {
		log.error("Unsurpported:%s", Toolfunc.getCurrentFunctionName());
		return Ret.getFailureRet("Unsurpported");
	}

	@Override
	public void stopRecvFax() {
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

	@Override
	public String getFaxFailReason() {
		String s = String.format("Unsurpported:%s", Toolfunc.getCurrentFunctionName());
		log.error(s);
		return "";
	}

	@Override
	public void setFaxLocalID(String localFaxID) {
		String s = String.format("Unsurpported:%s", Toolfunc.getCurrentFunctionName());
		log.error(s);
	}

	@Override
	public int getChannelStateOnDev() {
		return 0;
	}

	@Override
	public float getLineVoltage() {
		return 0;
	}
	/**
	 * Lets setRecordAGC warn only on its first call per instance.
	 */
	private boolean warningForRecAgc = true;
	@Override
	public void setRecordAGC(boolean recAGC) {
		if (warningForRecAgc) {
			log.warn("setRecordAGC 在本驱动下不支持：%s", getClass().getName());
			warningForRecAgc = false;
		}
	}

	@Override
	public boolean freeVoiceBus() {
		return false;
	}

	@Override
	public void clearSlapBuffer() {
	}

	@Override
	public String getPendingReasonString() {
		return "";
	}

	@Override
	public String getCallFailureReasonString() {
		return "";
	}

	@Override
	public boolean isConnectHoldNecessary() {
		return false;
	}

	@Override
	public String getLastErrMsg() {
		return "";
	}

	@Override
	public void onRingDetected() {
	}

	@Override
	public Ret sipRegOnChannel() {
		// SIP calls fail with a message naming the port.
		return Ret.getFailureRet("通道不支持sip:" + comPortName);
	}

	@Override
	public Ret isSipRegReady() {
		return Ret.getFailureRet("通道不支持sip:" + comPortName);
	}

	@Override
	public String getBlockReason() {
		return "";
	}

	@Override
	public void setBlockReason(String blockReason) {
	}

	@Override
	public Ret initToneAnalyze() {
		return Ret._FAILURE_UNSURPPORTED_RET_;
	}

	@Override
	public Ret startToneAnalyze() {
		return Ret._FAILURE_UNSURPPORTED_RET_;
	}

	@Override
	public IvrConst.ToneDetectState getToneAnalyzeResult() {
		return IvrConst.ToneDetectState.Unsurpport;
	}

	@Override
	public Ret closeToneAnalyze() {
		return Ret._FAILURE_UNSURPPORTED_RET_;
	}

	@Override
	public int getPoleReverseTimes() {
		return 0;
	}

	@Override
	public boolean allocVoxChannel(boolean autoConnect) {
		// Reports success without allocating anything.
		return true;
	}

	@Override
	public boolean  freeBindingVox() {
		return true;
	}

	@Override
	public void resetDevice() {
		// Only the hangup does real work; the two following calls just log that they are
		// unsupported.
		hangup(Toolfunc.getCurrentFunctionName());
		stopPlayFile();
		stopRingInternalChannel();
	}

	@Override
	public Ret freeChannelConnections() {
		return new Ret(1, "unsurpport");
	}

	@Override
	public Ret transferCall(String extPhone, String origCaller,
			String destCalled, StringBuffer sbRetCode) {
		// Hangs up and reports success whatever the hangup result was; the transfer arguments are
		// not used.
		hangup(Toolfunc.getCurrentFunctionName());
		
		return Ret.getSuccessRet();
	}

	@Override
	public String borrowFaxChannel() {
		return "";
	}

	@Override
	public void returnFaxChannel(String faxChName) {		
	}

	@Override
	public void testDevice() {		
	}

	@Override
	public void onDialtoneFailure() {
	}

	@Override
	public SRDU setEchoSuppresor(boolean esEnable,
			IvrChannelRuntime... channels) {
		return SRDU._FAILURE_UNSURPPORTED_RDU_;
	}

	@Override
	public boolean isSpyDevice() {
		return false;
	}

	@Override
	public int getSpyCallDir() {
		return 0;
	}

	@Override
	public boolean keepVoiceBusNecessary() {
		return false;
	}

	@Override
	public Ret sipUnRegOnChannel() {
		return Ret.getFailureRet("通道不支持sip:" + comPortName);
	}

	@Override
	public void restoreLastRecording() {
	}

	@Override
	public boolean getTeleAcct(StringBuffer callingAcct, StringBuffer calledAcct) {
		return false;
	}

	@Override
	public void hangupAtOpen() {
		hangup("hangupAtOpen");
	}

	@Override
	public SRDU refuseCall() {
		// Reports success whatever the hangup result was.
		hangup("refuseCall");
		return SRDU._SUCCESS_RDU_;
	}

	@Override
	public void blockChannel(String cause) {		
	}

}// ~class.
