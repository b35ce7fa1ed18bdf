/*
 * Builds the IVR configuration for serial-port modems: one board, one channel per serial port
 * named COMn, a single channel group that every such channel joins, and two serial parameters per
 * channel. getAllPhysicChannels creates the board, walks the ports reported by javax.comm and
 * calls getIvrChannelByModem for each usable one. That helper appends to the board, channel, group
 * and parameter lists and to the chGrp field. The method then returns those lists together in a
 * success result.
 */
package com.dormelio.agent.ivr.dev.modem;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.dev.AbstractPhysicReader;
import com.dormelio.agent.ivr.dev.VirtualConfDevice;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Numtool;

import java.util.Enumeration;

import javax.comm.CommPortIdentifier;

/**
 * 提供 Modem(s) 的物理信息.
 * <p>
 * 这里<b>没有探测 comport 是否为 modem 端口</b>.
 */
public class ModemPhysicReader extends AbstractPhysicReader {

	/**
	 * 利用 CommPortIdentifier.getPortIdentifiers() 获取系统 comport 信息.
	 */
	@Override
	public SRDU getAllPhysicChannels() {
		try {
			IVR app = IVR.getApp();
			IvrHostRt hrt = app.getWS().getMyIvrHostRt();
			// A host runtime is required because every channel and group is stamped with its host
			// id; without it nothing is added and the caller gets a failure.
			if (hrt == null) {
				return SRDU.getFailureRDU("getMyIvrHostRt is null. Please save IVR host first.");
			}
			// The board names ModemIvrCard as card class and WavecomGsmModemIvrDevice as device
			// class, so every channel on it uses those classes.
			IvrBoard ivrBoard = new IvrBoard(super.getNextBoardId(),
					"ModemBoard",
					"voiceDevice", "modem",
					ModemIvrCard.class.getName(), WavecomGsmModemIvrDevice.class.getName(), true);
			boards.add(ivrBoard);
			// Enumeration errors are only logged: the board already added is still returned in a
			// success result, possibly with no channels.
			try {
				log.info("开始查找通信口。如果程序出现低级异常而退出，请检查javacomm环境，并用BlackBox.jar检测之，确保正常工作。");
				Enumeration ports = CommPortIdentifier.getPortIdentifiers();
				while (ports.hasMoreElements()) {
					CommPortIdentifier port = (CommPortIdentifier) ports.nextElement();
					// Only serial ports become channels; every other port type is skipped.
					if (port.getPortType() != CommPortIdentifier.PORT_SERIAL) {
						continue;
					}
					// The channel number comes from the port name: "COM3" gives 3, while a name
					// without a number after COM falls back to the default 0 passed here and is
					// skipped below, as is "COM0".
					int portno = Numtool.parseInt(port.getName().replace("COM", ""), 0);
					if (portno == 0) {
						// 名称不是 COMn 形式的端口跳过
						continue;
					}
					getIvrChannelByModem(portno, port.getName(), ivrBoard.getBoardId(), hrt.getPojo().getIvrHostId());
				}
			} catch (Exception ex) {
				log.error("查找通信端口错误：" + ex.toString(), ex);
			}

			// The result object is a five-element array in fixed order: boards, channels, channel
			// groups, channel parameters, group parameters.
			SRDU rdu = SRDU.getSuccessRDU();
			rdu.setRetObject(new Object[] {
					boards,
					channelPojos,
					channelGroupPojos,
					channelParaPojos,
					channelGroupParas});
			return rdu;
		} catch (Exception ex) {
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Kept across calls so every modem channel joins one group; it is created by the first channel
	 * and never reset, so a second scan on the same reader reuses it without adding it to the list
	 * again.
	 */
	IvrChannelGrp chGrp = null;

	/**
	 * Creates the channel for one COM port with a new id from the reader's counter, marks it as a
	 * trunk with modem signalling, attaches it to the shared group and records the port name and
	 * serial settings as channel parameters.
	 */
	private IvrChannel getIvrChannelByModem(int chno, String portName, int boardid, int hostid) {
		int chid = super.getNextChannelId();
		IvrChannel ch = new IvrChannel(
				chid, boardid, hostid, 0,
				"ch_" + chno, chno, 100, false, "", 1, "", "",
				1, "", "", new byte[0], new byte[0], "", true);
		ch.setIsTrunk(true);
		ch.setSignalingType(IvrConst.CallSignalling.Modem.toString());
		// 所有 modem 通道共用一个通道组
		if (chGrp == null) {
			grpid = super.getNextChGrpId();
			chGrp = new IvrChannelGrp(hostid, grpid, 0, "ComIvr", new byte[0], "org.bca.ivr.ichlisten");
			channelGroupPojos.add(chGrp);
		}
		ch.setChannelName(portName);
		ch.setIvrChGrpId(chGrp.getIvrChGrpId());
		channelPojos.add(ch);
		
		channelParaPojos.add(getChParaBean(ch, "Serial.comPort", portName));
		// Every port gets the same settings string: 9600 baud, no parity, 8 data bits, 1 stop bit.
		channelParaPojos.add(getChParaBean(ch, "Serial.comSettings", "9600,n,8,1"));
		
		return ch;
	}

	@Override
	public String getConfDevClass() {
		return VirtualConfDevice.class.getName();
	}
}
