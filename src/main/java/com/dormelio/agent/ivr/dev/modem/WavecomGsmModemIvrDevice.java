/*
 * Wavecom GSM modem device that reads the SIM number with AT+CCID and the IMSI with AT+CIMI,
 * ignores hardware parameters and reports its provider name. Each fetch writes a command, waits
 * through checkModemResponse while collecting the reply, and hands that text to the inherited
 * parser.
 */
package com.dormelio.agent.ivr.dev.modem;

import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.pub.tools.Stringtool;

import java.util.Properties;

public class WavecomGsmModemIvrDevice extends GsmModemIvrDevice {

	public WavecomGsmModemIvrDevice(IvrChannelRuntime channel) {
		super(channel);
	}

	@Override
	protected boolean fetchSimCode() {
		// 获取 SIM 卡号.
		StringBuffer receiveOnThisCommand = new StringBuffer();
		writePort("AT+CCID\r");
		// Waits for a "+CCID:" reply instead of OK or ERROR, and also fails when the parsed SIM
		// number is empty.
		boolean ok = checkModemResponse(3, null, null, "+CCID:", receiveOnThisCommand);
		if (!ok) {
			return false;
		}
		simCode = pickupSimCode(receiveOnThisCommand);
		return !Stringtool.isStringEmpty(simCode);
	}

	@Override
	protected boolean fetchImsiCode() {
		fetchReceiveBuffer(); // 取走之前的返回值

		// 获取 IMSI 号.
		StringBuffer receiveOnThisCommand = new StringBuffer();
		writePort("AT+CIMI\r");
		// Unlike the SIM fetch, only OK is needed here; an empty IMSI still returns true.
		boolean ok = checkModemResponse(3, null, recvKeywords_OK_ERROR, "OK", receiveOnThisCommand);
		if (!ok) {
			return false;
		}
		imsiCode = pickupImsiCode(receiveOnThisCommand);
		return true;
	}

	@Override
	public void loadHardParameters(Properties channelParameters) {
		return;
	}

	@Override
	public String getDeviceProvider() {
		return "Wavecom";
	}
}
