/*
 * Builds the IVR board, channel, channel-group and parameter lists for one host from the devices a
 * Keygoe server reports. getAllPhysicChannels opens the stream and registers the event handler
 * once, registers itself with KeygoeEventCallback as device reader, asks for the device list, and
 * waits until onQueryDeviceEnd sets devQueryEndFlag. While it waits, addDeviceRes receives each
 * device, filters it by the settings bean, classifies it into a name prefix, signalling type and
 * trunk flag, and appends a channel to the group for that prefix, creating the group on first use.
 * The collected lists are then returned in one SRDU.
 */
package com.dormelio.agent.ivr.dev.keygoe;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.AbstractPhysicReader;
import com.dormelio.agent.ivr.dev.keygoe.KeygoeConst.enum_XMS_DEVMAIN_TYPE;
import com.dormelio.agent.ivr.dev.keygoe.KeygoeConst.enum_XMS_INTERFACE_DEVSUB_TYPE;
import com.dormelio.agent.ivr.dev.keygoe.c.Dev_Head;
import com.dormelio.agent.ivr.dev.keygoe.c.DeviceID_t;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.wfconst.Const;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;

public class KeygoePhysicReader extends AbstractPhysicReader implements I_KeygoeDevReader {
	/**
	 * Written by onQueryDeviceEnd and polled by waitQueryEnd; volatile keeps the write visible to
	 * the waiting thread.
	 */
	private volatile boolean devQueryEndFlag = false;

	/**
	 * Host and board of the current read; addDeviceRes stamps them onto every channel, so both are
	 * set before the device list is requested.
	 */
	int myHostId = 0;
	IvrBoard ivrBoard;

	@Override
	public SRDU getAllPhysicChannels() {
		// Empties the inherited result lists so a repeated read starts fresh.
		super.clear();

		setBean = getDevReaderSetBean_keygoe();
		// Settings are parsed again on every read, while the bean itself is created once and
		// reused.
		setBean.parse();

		KeygoeApiX api = KeygoeApiX.getInst();
		KeygoeEventCallback callback = KeygoeEventCallback.getInst();

		try {
			IVR app = IVR.getApp();
			IvrHostRt hrt = app.getWS().getMyIvrHostRt();
			if (hrt == null)
				return SRDU.getFailureRDU("getMyIvrHostRt is null. Please save IVR host first.");
			IvrConfig cfg = IvrConfig.getConfig();
			// A single board holds every channel found in this read.
			ivrBoard = new IvrBoard(super.getNextBoardId(), "KeygoeBoard", "voiceDevice", "extension", KeygoeBoard.class.getName(), KeygoeDevice.class.getName(), true);
			myHostId = hrt.getPojo().getIvrHostId();
			int acsHandle;
			// The stream is opened and the ESR registered until both succeed once. Later calls
			// reuse the handle kept in KeygoeApiX.
			if (!api.isLoadOK()) {
				api.initKeygoePeer("log" + File.separator + "BcaKeygoe.log", callback);
				// Single-element array that XMS_acsOpenStream fills with the new stream handle; a
				// negative return means failure.
				int[] handles = new int[] { 0 };
				Keygo_ServerID_t sid = new Keygo_ServerID_t();
				sid.serverIp = cfg.getCfgBean().getKeygoeConfigBean().getServerIp();
				sid.serverPort = cfg.getCfgBean().getKeygoeConfigBean().getServerPort();
				sid.userName = cfg.getCfgBean().getKeygoeConfigBean().getLoginId();
				sid.pwd = cfg.getCfgBean().getKeygoeConfigBean().getPassword();
				int ret = api.XMS_acsOpenStream(handles, sid, 1, 1024, 1024, true, null);
				if (ret < 0)
					return SRDU.getFailureRDU("XMS_acsOpenStream failure:" + Kgtool.getAcsCodeDesc(ret));
				acsHandle = handles[0];
				api.setAcsHandle(acsHandle);
				ret = api.XMS_acsSetESR_bca(acsHandle);
				if (ret < 0) {
					// Closes the stream just opened; loadOK stays false, so the next read repeats
					// the whole setup.
					api.XMS_acsCloseStream(acsHandle, null);
					return SRDU.getFailureRDU("XMS_acsSetESR_bca failure:" + Kgtool.getAcsCodeDesc(ret));
				}
				api.setLoadOK(true);
			} else {
				acsHandle = api.getAcsHandle();
			}
			// Cleared again after setup, right before devices start arriving.
			clear();
			// The reader is registered before the list is requested, so device callbacks reach
			// addDeviceRes.
			callback.setDevReader(this);
			api.XMS_acsGetDeviceList(acsHandle, null);
			// The result is not checked: on timeout the read goes on with whatever devices have
			// arrived.
			waitQueryEnd(100); // wait up to 100 seconds
			// Makes sure the three SIP groups exist even when no device created them; checkGrp
			// leaves an existing group alone.
			checkGrp("SipAA");
			checkGrp("SipOUT");
			checkGrp("SipIN");
			boards.add(ivrBoard);
			// Returns at once when the end flag is already set; otherwise gives the callbacks up
			// to ten more seconds.
			waitQueryEnd(10); // wait some seconds to complete.

			SRDU rdu = SRDU.getSuccessRDU();
			// Results are returned as a five-element array in this fixed order.
			rdu.setRetObject(new Object[] { boards, channelPojos, channelGroupPojos, channelParaPojos, channelGroupParas });
			return rdu;
		} catch (Exception ex) {
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	@Override
	public String getConfDevClass() {
		return KeygoeConfDevice.class.getName();
	}

	@Override
	public void onQueryDevice(Dev_Head h) {
	}

	@Override
	public boolean isDevQueryEndFlag() {
		return devQueryEndFlag;
	}

	@Override
	public void onQueryDeviceEnd() {
		this.devQueryEndFlag = true;
	}

	@Override
	public void setDevQueryEndFlag(boolean devQueryEndFlag) {
		this.devQueryEndFlag = devQueryEndFlag;
	}

	@Override
	public boolean waitQueryEnd(int seconds) {
		// Polls the flag every 100 ms until the deadline, e.g. seconds=100 puts it 100000 ms after
		// the start time; true as soon as the flag is seen, false on timeout.
		long start = Timetool.nowTime;
		long deadLine = start + seconds * 1000;
		while (Timetool.nowTime < deadLine) {
			if (devQueryEndFlag) {
				log.debug("KeygoePhysicReader.devQueryEnded.");
				return true;
			} else {
				Toolfunc.sleep(100);
			}
		}
		log.warn("KeygoePhysicReader.waitQueryEnd timeout:%s - %s", Timetool.getTimeString(start), Timetool.getSysTimeString());
		return false;
	}

	DevReaderSetBean_keygoe setBean;

	@Override
	public void addDeviceRes(Dev_Head h, DeviceID_t devId) {
		// Runs once per reported device; builds a channel, then drops it when a filter or the
		// classification leaves no prefix.
		log.debug("addDeviceRes(main=%d, sub=%d, dsp=%d, ch=%d)", h.m_s32DeviceMain, devId.m_s16DeviceSub, devId.m_s8ModuleID, devId.getM_s16ChannelID());
		int chid = getNextChannelId();
		int chno = devId.getM_s16ChannelID();
		// The channel and its id are obtained before any filter, so getNextChannelId is called
		// even for devices returned below.
		IvrChannel ch = new IvrChannel(chid, ivrBoard.getBoardId(), myHostId, 0, "ch_" + chno, chno, 100, false, "", 1, "", "", 1, "", "", new byte[0], new byte[0], "", false);
		String namePreFix = "";
		// With onlyViewDsp set, only XMS_DEVMAIN_BOARD devices pass.
		if(setBean.onlyViewDsp&&h.m_s32DeviceMain!=enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_BOARD) return;
		
		// Devices on a module not enabled in the settings are dropped.
		if(!setBean.isDspEnabled(devId.m_s8ModuleID)) return;
		
		switch (h.m_s32DeviceMain) {
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOICE: { // voice
			if(!setBean.isVoiceEnabled(devId.m_s16ChannelID)) return;
			// Only sub-type 0 becomes a voice channel; other sub-types log a warning and keep an
			// empty prefix, so they are dropped.
			if (devId.m_s16DeviceSub == 0) {
				ch.setIsTrunk(false);
				namePreFix = "v_";
				ch.setSignalingType(IvrConst.CallSignalling.Vox.toString());
			} else {
				log.warn("Voice (sub=%d) is ignored:%s (\u8bed\u97f3\u901a\u9053\u672a\u77e5\u5b50\u8bbe\u5907\u7c7b\u578b)", devId.m_s16DeviceSub, devId);
			}
		}
			break;
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_FAX: { // fax
			ch.setIsTrunk(false);
			namePreFix = "f_";
			ch.setSignalingType(IvrConst.CallSignalling.Fax.toString());
		}
			break;
		// Digital ports keep an empty prefix and are not listed.
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_DIGITAL_PORT:
			break;
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_INTERFACE_CH: { // interface channel
			try {
				// An UnknownHostException from the FXS address lookup is logged and leaves the
				// prefix empty, dropping the channel.
				namePreFix = checkInterfaceChannel(h, devId, ch);
			} catch (UnknownHostException ex) {
				log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			}
		}
			break;
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_BOARD: { // XMS_DEVMAIN_BOARD
			log.debug(" --- XMS_DEVMAIN_BOARD: %s  %s", h, devId.getM_s16ChannelID());
			// Board devices also get two default dsp parameters.
			ch.setSignalingType(IvrConst.CallSignalling.Module.toString());
			namePreFix = "dsp_";
			channelParaPojos.add(getChParaBean(ch, "dsp.ExtType", "0"));
			channelParaPojos.add(getChParaBean(ch, "dsp.SysClockType", "1"));
		}
			break;
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOIP_0x0a: { // SIP channel when not in high density mode
			// In high-density mode this type is left unclassified and dropped; SIP channels then
			// come from XMS_DEVMAIN_VOIP_hd, the reverse case below.
			if(cfg.getCfgBean().getKeygoeConfigBean().isHighDensityFlag()) {
				
			}else {
				ch.setIsTrunk(false);
				ch.setSignalingType(IvrConst.CallSignalling.SIP.toString());
				namePreFix = "sip_";
				ch.setListenerEnable(true);
				channelParaPojos.add(getChParaBean(ch, "sip.sipWorkMode", IvrConst.SipWorkMode.SipAgentBridge.toString()));
				channelParaPojos.add(getChParaBean(ch, "sip.sipServer", ""));
				channelParaPojos.add(getChParaBean(ch, "sip.userName", ""));
				channelParaPojos.add(getChParaBean(ch, "sip.password", ""));
			}
		}
			break;
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_CONFERENCE: { // conference
			ch.setIsTrunk(false);
			ch.setSignalingType(IvrConst.CallSignalling.Empty.toString());
			namePreFix = "conf_";
		}
			break;
		case enum_XMS_DEVMAIN_TYPE.XMS_DEVMAIN_VOIP_hd: { // SIP trunk in high density mode
			// Listed only in high-density mode, and as a trunk, unlike the non-trunk SIP channels
			// above.
			if(cfg.getCfgBean().getKeygoeConfigBean().isHighDensityFlag()) {
				ch.setIsTrunk(true);
				ch.setSignalingType(IvrConst.CallSignalling.SIP.toString());
				namePreFix = "sip_";
				ch.setListenerEnable(true);
				channelParaPojos.add(getChParaBean(ch, "sip.sipWorkMode", IvrConst.SipWorkMode.SipAgentBridge.toString()));
				channelParaPojos.add(getChParaBean(ch, "sip.sipServer", ""));
				channelParaPojos.add(getChParaBean(ch, "sip.userName", ""));
				channelParaPojos.add(getChParaBean(ch, "sip.password", ""));
			}
		}
			break;
		// Unknown main types are dropped.
		default: {
			// not used
			return;
		}
		}

		// Every path that set no prefix ends here, so only classified devices become channels.
		if (namePreFix.isEmpty())
			return;

		// The first channel with a new prefix creates its group: "sip_" becomes group "sip" with
		// the SIP listen flow, any other prefix gets the channel listen flow.
		AtomicInteger ai = namePointer.get(namePreFix);
		if (ai == null) {
			ai = new AtomicInteger(0);
			namePointer.put(namePreFix, ai);
			grpid = super.getNextChGrpId();
			String gname = namePreFix;
			if (gname.endsWith("_"))
				gname = gname.substring(0, gname.length() - 1);
			String chListenFlow = "org.bca.ivr.ichlisten";
			if (namePreFix.toLowerCase().contains("sip"))
				chListenFlow = "org.bca.ivr.asiplisten";
			IvrChannelGrp g = new IvrChannelGrp(myHostId, grpid, 0, gname, new byte[0], chListenFlow);
			channelGroupPojos.add(g);
			grpPointer.put(namePreFix, g);
		}
		IvrChannelGrp g = grpPointer.get(namePreFix);
		assert (g != null);
		// Name is prefix, machine, module and channel, zero-padded: prefix "v_", machine 1, module
		// 2, channel 5 gives "v_01_02_005".
		String n = String.format("%s%02d_%02d_%03d", namePreFix, devId.m_s8MachineID, devId.m_s8ModuleID, devId.m_s16ChannelID);
		ch.setChannelName(n);
		ch.setIvrChGrpId(g.getIvrChGrpId());
		// Counts channels per prefix; the count is not read elsewhere in this class.
		ai.incrementAndGet();
		// The full device ID is stored as channel parameters, one entry per field.
		channelParaPojos.add(getChParaBean(ch, "Keygoe.DeviceID.m_s16DeviceMain", devId.getM_s16DeviceMain()));
		channelParaPojos.add(getChParaBean(ch, "Keygoe.DeviceID.m_s16DeviceSub", devId.getM_s16DeviceSub()));
		channelParaPojos.add(getChParaBean(ch, "Keygoe.DeviceID.m_s8ModuleID", devId.getM_s8ModuleID()));
		channelParaPojos.add(getChParaBean(ch, "Keygoe.DeviceID.m_s8MachineID", devId.getM_s8MachineID()));
		channelParaPojos.add(getChParaBean(ch, "Keygoe.DeviceID.m_s16ChannelID", devId.getM_s16ChannelID()));	
		channelParaPojos.add(getChParaBean(ch, "Keygoe.DeviceID.m_s16DeviceGroup", devId.getM_s16DeviceGroup()));
		// Channel 7 gives 7 % 2 = 1, so Odd; channel 8 gives 0, so Even.
		int i = devId.m_s16ChannelID % 2;
		channelParaPojos.add(getChParaBean(ch, "pcm.timeslotParity", i == 0 ? Const.Parity.Even : Const.Parity.Odd));
		channelPojos.add(ch);
	}

	/**
	 * Sets the trunk flag and signalling of an interface channel from its sub-type and returns its
	 * name prefix; unknown sub-types return an empty prefix and the caller drops them.
	 */
	private String checkInterfaceChannel(Dev_Head h, DeviceID_t devId, IvrChannel ch) throws UnknownHostException {
		ch.setIsTrunk(false);
		ch.setListenerEnable(true);
		String prefix = "";

		ch.setSignalingType(IvrConst.CallSignalling.Empty.toString()); // 临时默认为空的
		switch (devId.getM_s16DeviceSub()) {
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_TRUNK: { // FXO
			ch.setIsTrunk(true);
			ch.setSignalingType(IvrConst.CallSignalling.Extension.toString());
			prefix = "fxo_";
		}
			break;
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_ANALOG_USER: { // FXS
			ch.setIsTrunk(false);
			ch.setSignalingType(IvrConst.CallSignalling.Extension.toString());
			ch.setAphoneNumber(getNextExtNumber());
			// An FXS port takes the next host address, moving on once more when that address
			// equals this machine's own; a null address is stored as an empty string.
			InetAddress ip = getNextAHostIp();
			if (ip != null && ip.equals(InetAddress.getByAddress(InetAddress.getLocalHost().getAddress()))) {
				ip = getNextAHostIp();
			}
			ch.setAhostIp(ip != null ? ip.getHostAddress() : "");
			prefix = "fxs_";
		}
			break;
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_CAS: { // CAS Digital Interface trunk
			ch.setIsTrunk(true);
			ch.setSignalingType(IvrConst.CallSignalling.Empty.toString());
			prefix = "cas_";
		}
			break;
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_DSS1: { // ISDN PRI Digital Interface trunk
			ch.setIsTrunk(true);
			ch.setSignalingType(IvrConst.CallSignalling.IsdnPRI.toString());
			prefix = "pri_";
		}
			break;
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_SS7_TUP: { // SS7 TUP
			ch.setIsTrunk(true);
			ch.setSignalingType(IvrConst.CallSignalling.Ss7Mix.toString());
			prefix = "tup_";
		}
			break;
		case enum_XMS_INTERFACE_DEVSUB_TYPE.XMS_DEVSUB_E1_SS7_ISUP: { // SS7 ISUP
			ch.setIsTrunk(true);
			ch.setSignalingType(IvrConst.CallSignalling.Ss7Mix.toString());
			prefix = "isup_";
		}
			break;
		default:
			break;
		}
		return prefix;
	}

	/**
	 * Same group creation as in addDeviceRes but always with the channel listen flow; names
	 * without a trailing underscore, such as "SipAA", keep their full text, and an existing group
	 * is simply returned.
	 */
	private IvrChannelGrp checkGrp(String namePreFix) {
		AtomicInteger ai = namePointer.get(namePreFix);
		if (ai == null) {
			ai = new AtomicInteger(0);
			namePointer.put(namePreFix, ai);
			grpid = super.getNextChGrpId();
			String gname = namePreFix;
			if (gname.endsWith("_"))
				gname = gname.substring(0, gname.length() - 1);
			IvrChannelGrp g = new IvrChannelGrp(myHostId, grpid, 0, gname, new byte[0], "org.bca.ivr.ichlisten");
			channelGroupPojos.add(g);
			grpPointer.put(namePreFix, g);
		}
		return grpPointer.get(namePreFix);
	}

	/**
	 * Created lazily in the inherited privateInfoBean and reused on later reads.
	 */
	private DevReaderSetBean_keygoe getDevReaderSetBean_keygoe() {
		if(privateInfoBean==null) privateInfoBean = new DevReaderSetBean_keygoe();
		return (DevReaderSetBean_keygoe)privateInfoBean;
	}
}
