/*
 * GSM modem device with its own channel start and SIM-number query. Starting opens the port,
 * writes a burst of AT commands, then closes and reopens the port; the SIM number comes from the
 * AT^SCID reply. Hardware parameters are ignored and the voice bus is never freed.
 */
package com.dormelio.agent.ivr.dev.modem;

import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.pub.tools.Toolfunc;

import java.util.Properties;

public class SimenseGsmModemIvrDevice extends GsmModemIvrDevice {

	public SimenseGsmModemIvrDevice(IvrChannelRuntime channel) {
		super(channel);
	}

	@Override
	protected boolean startChannel_onDevice() {
		// A running send thread means the channel is already started, so a second call does
		// nothing.
		if (sendThread != null) {
			return true;
		}
		// The port is opened only when not ready yet; a failed open aborts the start.
		if (!isReady() && !open()) {
			return false;
		}
		Toolfunc.sleep(1000);
		String atCmd = "AT\r";
		StringBuffer receiveOnThisCommand = new StringBuffer(); // 执行该命令收到的结果
		// Writes "AT" twenty times, 100 ms apart, without reading any reply, before the port is
		// closed and reopened.
		for (int i = 0; i < 20; i++) {
			writePort(atCmd);
			Toolfunc.sleep(100);
		}
		// 关闭端口后重新打开
		stopChannel("暂时关闭");
		// The start result is the result of this second open.
		return open();
	}

	@Override
	protected boolean fetchSimCode() {
		StringBuffer receiveOnThisCommand = new StringBuffer(); // 执行该命令收到的结果

		writePort("AT^SCID\r");
		// Only an OK reply counts as success; the text collected in receiveOnThisCommand is then
		// parsed for the SIM number.
		boolean ok = checkModemResponse(3, null, recvKeywords_OK_ERROR, "OK", receiveOnThisCommand);
		if (ok == false) {
			return false;
		}
		// Success is reported even when no ^SCID line was found and simCode becomes null.
		simCode = pickupSimCode(receiveOnThisCommand);
		return true;
	}

	/**
	 * 从 "^SCID: ..." 行中取出 ':' 之后的 SIM 卡号.
	 */
	@Override
	protected String pickupSimCode(StringBuffer receive) {
		// A reply "^SCID: 89860012345\r\nOK" gives "89860012345"; with no ^SCID line in the reply
		// the result is null.
		for (String line : receive.toString().split("\r\n")) {
			if (line.contains("^SCID:") && line.length() >= 4) {
				int start = line.indexOf(':') + 1;
				if (start == -1) {
					return "";
				}
				return line.substring(start).trim();
			}
		}
		return null;
	}

	@Override
	public void loadHardParameters(Properties channelParameters) {
	}

	@Override
	public String getDeviceProvider() {
		return "Simense";
	}

	@Override
	public boolean freeVoiceBus() {
		return false;
	}
}
