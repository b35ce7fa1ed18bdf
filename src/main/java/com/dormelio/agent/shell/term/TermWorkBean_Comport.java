/*
 * Serial-port terminal built on the javax.comm API. open looks up the named port, discards stale
 * received text and opens the port. It applies the parsed settings string, or 9600,8,N,1 when that
 * string is empty, registers this object as the port's event listener, then fetches the streams
 * and sets ready. serialEvent appends arriving bytes to receiveBuffer on the driver's event
 * thread, while checkResponse drains the buffer every 100 ms on the caller's thread. The buffer's
 * lock is what the two threads share.
 */
package com.dormelio.agent.shell.term;

import com.dormelio.agent.shell.LogSwitch_shell;
import com.dormelio.agent.shell.ShellConst;
import com.dormelio.api.local.BweClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.ComSettingBean;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.comm.SerialBean;
import com.dormelio.pub.comm.SerialParameters;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.NInfo;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

public class TermWorkBean_Comport extends TermWorkBean implements
		SerialPortEventListener
{
	/**
	 * Hides the base class field of the same name; code in this class logs through this one.
	 */
	protected Log log = LogFactory.getLog();

	String comPort = "";
	String comSettings = "";

	CommPortIdentifier commPortIdentifier;

	protected SerialPort serialPort;
	protected OutputStream outStream;
	protected InputStream inStream;

	public TermWorkBean_Comport(String termUniqueName, NInfo ninfo,
			ShellConst.TerminalModel termModel)
	{
		super(termUniqueName, ninfo, termModel);
	}

	@Override
	public Ret loadInitProperties(BweClientApi wf)
	{
		Ret ret = new Ret();

		// Variable names are the node name plus a suffix, so a node named term1 reads
		// term1.comPort and term1.comSettings.
		this.comPort = (String) wf.getVarValue(
				ninfo.instanceId,
				ninfo.nodeName + '.'
						+ "comPort", ret);
		this.comSettings = (String) wf.getVarValue(ninfo.instanceId, ninfo.nodeName
						+ '.' + "comSettings", ret);
		return ret;
	}

	@Override
	public Ret open()
	{
		Toolfunc.listComPortsOnFirstTime();

		// Cleared first so commandInteractive and writePort refuse work while the port is
		// reopened; every failure path below returns with it still false.
		this.ready = false;
		try
		{
			commPortIdentifier = CommPortIdentifier.getPortIdentifier(this.comPort);
		} catch (NoSuchPortException ex)
		{
			String s=String.format("打开%s失败：%s",this.comPort, ex.toString());
			log.error(s,ex);
			return Ret.getFailureRet(s);
		}
		assert commPortIdentifier!=null;

		// Drops text left from an earlier session so the next checkResponse sees only what arrives
		// after this open.
		this.fetchReceiveBuffer();

		try
		{
			if (SGlobal.debugLogEnable)
				this.log.debug("打开COM口<%s>....", commPortIdentifier.getName());

			// The port is opened under the owner name wm with a 1000 ms timeout.
			this.serialPort = (SerialPort) commPortIdentifier.open("wm", 1000);
			if (this.comSettings != null && !this.comSettings.isEmpty())
			{
				ComSettingBean settingBean=Wftool.parseComSettingBean(this.comSettings);
				this.serialPort.setSerialPortParams(settingBean.getBaudRate(), settingBean.getDataBits(), settingBean.getStopBits(),
						settingBean.getParity());
			} else
			{
				if (SGlobal.debugLogEnable)
					this.log.debug(
							"获取端口<%s>设备注册信息<%d>失败，按<9600,N,8,1>进行缺省配置。",
							commPortIdentifier.getName(), 0);
				int baudRate = 9600;
				int dataBits = SerialPort.DATABITS_8;
				int stopBits = SerialPort.STOPBITS_1;
				int parity = SerialPort.PARITY_NONE;
				this.serialPort.setSerialPortParams(baudRate, dataBits,
						stopBits, parity);
			}

			this.serialPort.addEventListener(this);
			this.serialPort.notifyOnDataAvailable(true);
			if (SGlobal.debugLogEnable)
				this.log.debug(
						"port %s(%d,%c,%d,%d) is opened.",
						this.serialPort.getName(),
						this.serialPort.getBaudRate(),
						SerialParameters.getParityChar(this.serialPort
								.getParity()), this.serialPort.getDataBits(),
						this.serialPort.getStopBits());
		} catch (Exception ex)
		{
			String s = String.format("open <%s> 出现异常：%s", commPortIdentifier.getName(), ex.toString());
			log.error(s, ex);
			// A port opened before the failure is closed and cleared, so isConnectionOK then
			// reports false.
			if (this.serialPort != null)
			{
				this.serialPort.close();
				this.serialPort = null;
			}
			return Ret.getFailureRet(s);
		}

		try
		{
			this.inStream = this.serialPort.getInputStream();
			this.outStream = this.serialPort.getOutputStream();
		} catch (IOException ex)
		{
			String s = String.format("%s on %s : %s", ex.getClass()
					.getSimpleName(), SerialBean.class.getName(), ex.getMessage());
			log.error(s, ex);
			return Ret.getFailureRet(s);
		}
		this.ready = true;
		return Ret.getSuccessRet();
	}

	protected final StringBuffer receiveBuffer = new StringBuffer();

	/**
	 * Reads and empties the buffer in one locked step, so text that serialEvent appends can't slip
	 * in between the read and the reset.
	 */
	public String fetchReceiveBuffer()
	{
		String ret;
		synchronized (this.receiveBuffer)
		{
			ret = receiveBuffer.toString();
			receiveBuffer.setLength(0);
		}
		return ret;
	}

	@Override
	public Ret close()
	{
		// Closing a port that was never opened, or is already closed, gives a failure Ret instead
		// of an exception.
		if (this.serialPort == null)
			return Ret.getFailureRet("serialPort null");
		try
		{
			// ready goes false before the listener is removed, so writePort stops writing while
			// the port shuts down.
			this.ready = false;
			this.serialPort.removeEventListener();
			this.serialPort.close();
			Toolfunc.closeX(inStream);
			Toolfunc.closeX(outStream);
			this.serialPort = null;
			this.inStream = null;
			this.outStream = null;
			return Ret.getSuccessRet();
		} catch (Exception ex)
		{
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
					+ ex.getMessage(), ex);
			return Ret.getFailureRet(ex.toString());
		}
	}

	@Override
	public Ret checkResponse(int maxWaitTimeLen_ms, String[] and_keywords,
			String[] or_keywords, String successKeyword, StringBuffer recBuf)
	{
		// Polls every 100 ms. A reply is judged once text has arrived and more than two empty
		// polls follow in a row, about 300 ms of silence. Every and-keyword must then be present,
		// plus at least one non-empty or-keyword, or none when or_keywords is null. Example: with
		// and-keywords null and or-keywords OK and ERROR, a reply ending in OK followed by silence
		// succeeds.
		String recv = "";
		int recvSilenceTimes = 0;
		long deadLine = System.currentTimeMillis() + maxWaitTimeLen_ms;
		while (System.currentTimeMillis() < deadLine)
		{
			Toolfunc.sleep(100);
			String s = this.fetchReceiveBuffer();
			if (s.length() == 0)
			{
				recvSilenceTimes++;
				boolean andReady = true;
				boolean orReady = false;
				if (recvSilenceTimes > 2 && recv.length() != 0)
				{
					if (and_keywords != null)
					{
						for (String key : and_keywords)
						{
							assert key.length() != 0;
							if (recv.contains(key))
								continue;
							// 存在有一项未命中，就退出
							andReady = false;
							break;
						}
					}
					if (andReady)
					{
						if (or_keywords != null)
						{
							for (String key : or_keywords)
							{
								if (key.length() > 0 && recv.contains(key))
								{
									orReady = true;
									break;
								}
							}
						} else
						{
							orReady = true;
						}
					}
					// On a keyword miss the silence count restarts, so the next check needs three
					// more quiet polls. When a success keyword is given, a matched reply succeeds
					// only if it also holds that keyword.
					if (orReady && andReady)
					{
						if (LogSwitch_shell.comLogEnable)
							this.log.debug("R: <%s>", recv);
						if (successKeyword != null && !successKeyword.isEmpty())
						{
							boolean b = recv.contains(successKeyword);
							return Ret.getRet(b,
									(b ? "" : ("(" + successKeyword + ") not received")));
						}
						return Ret.getSuccessRet();
					} else
						recvSilenceTimes = 0;
				} else
					; // 未收到消息，或还未发生静默，继续工作等待。
			} else
			{
				// Each chunk is also copied into recBuf, so the caller gets all received text even
				// when the wait times out.
				recv += s;
				recvSilenceTimes = 0;
				if (recBuf != null)
					recBuf.append(s);
			}
		}
		if (recv.length() != 0)
		{
			if (LogSwitch_shell.comLogEnable)
				this.log.debug("R:<%s>", recv);
		}

		// Reaching the deadline always fails, even with text received, because a matched reply
		// returns from inside the loop.
		Ret r = Ret.getFailureRet(
				"sms channel <%s> checkModemResponse timeout.",
				this.commPortIdentifier == null ? "COM??"
						: this.commPortIdentifier.getName());
		log.warn(r.getInfo());
		return r;
	}

	@Override
	public synchronized boolean writePort(String msg)
	{
		if (!this.ready)
			return false;
		try
		{
			if (LogSwitch_shell.comLogEnable)
				log.debug("W:<%s>", msg);
			this.outStream.write(msg.getBytes());
			return true;
		} catch (Exception e)
		{
			log.error(
					"%s on run<%s.writePort> : %s ",
					e.getClass().getSimpleName(),
					SerialBean.class.getSimpleName(), e.getMessage());
			return false;
		}
	}

	@Override
	public void serialEvent(SerialPortEvent event)
	{
		try
		{
			switch (event.getEventType())
			{
			case SerialPortEvent.DATA_AVAILABLE:
				// With a zero count the handler pauses 100 ms and returns without reading; a
				// negative count is only logged.
				int availableBytes = inStream.available();
				if (availableBytes == 0)
				{
					Toolfunc.sleep(100);
					return;
				}
				if (availableBytes < 0)
				{
					this.log.warn("in.available() is <%d> on <%s>. 可能是端口出现插拔故障.",
							availableBytes, this.commPortIdentifier.getName());
					return;
				}
				assert availableBytes > 0;
				byte[] data = new byte[availableBytes];
				int i = inStream.read(data);
				assert i == availableBytes;
				synchronized (this.receiveBuffer)
				{
					// Bytes are decoded with the platform default charset and appended under the
					// same lock that fetchReceiveBuffer takes.
					this.receiveBuffer.append(new String(data));
				}
				break;
			default:
				this.log.error("未处理事件：" + event);
				break;
			}
		} catch (IOException ex)
		{
			this.log.error(
					Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
							+ ex.getMessage(), ex);
		}
	}

	@Override
	public String getDevName()
	{
		return this.comPort;
	}

	@Override
	public boolean isConnectionOK()
	{
		// True while a port object is held; it does not test whether the device answers, which is
		// what checkConnectioned relies on.
		return this.serialPort != null;
	}
}
