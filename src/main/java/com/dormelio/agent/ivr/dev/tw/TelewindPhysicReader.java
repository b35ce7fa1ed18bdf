/*
 * Builds the IVR's inventory of Telewind hardware by starting the PCM and voice-board driver APIs
 * and asking each how many channels it has installed. Each board type with channels gets one board
 * record, and each channel gets a channel record whose trunk flag, signalling and group come from
 * its type code. Channels are put into groups by name prefix. A group is created the first time
 * its prefix is seen, and a per-prefix counter numbers the channels. The boards, channels, groups
 * and parameter lists held by the reader are returned together in one success result, and any
 * exception becomes a failure result.
 */
package com.dormelio.agent.ivr.dev.tw;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.AbstractPhysicReader;
import com.dormelio.agent.ivr.dev.tw.twa.conf.Twa_ConferenceDevice;
import com.dormelio.agent.ivr.dev.tw.twa.nvid.TwA_NvidApi;
import com.dormelio.agent.ivr.dev.tw.twa.nvid.TwA_NvidBoard;
import com.dormelio.agent.ivr.dev.tw.twa.nvid.TwA_NvidDevice;
import com.dormelio.agent.ivr.dev.tw.twa.pcm.TwA_PcmApi;
import com.dormelio.agent.ivr.dev.tw.twa.pcm.TwA_PcmBoard;
import com.dormelio.agent.ivr.dev.tw.twa.pcm.TwA_PcmDevice;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.remote.SRDU;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 黑灯驱动：数字中继板卡和人工座席板卡，分别在两个board组中。
 */
public class TelewindPhysicReader extends AbstractPhysicReader {


	/**
	 * 将所有的通道信息加载到对象中
	 * 
	 * @return 成功时携带板卡、通道、通道组及参数列表
	 */
	@Override
	public SRDU getAllPhysicChannels() {
		TwA_PcmApi pcmApi = TwA_PcmApi.getInst();
		TwA_NvidApi nvidApi = TwA_NvidApi.getInst();
		try {
			IVR app = IVR.getApp();
			IvrHostRt hrt = app.getWS().getMyIvrHostRt();
			// Without the host runtime there is no host ID to stamp on channels and groups, so the
			// method fails before any driver is initialized.
			if (hrt == null) {
				return SRDU.getFailureRDU("getMyIvrHostRt is null. Please save IVR host first.");
			}
			IvrConfig.getConfig();// 初始化配置文件

			// 处理PCM板
			pcmApi.PCM7_Initialize();
			// A count of zero or less skips the PCM board entirely, so no empty board record is
			// added.
			int pcmChannels = pcmApi.PCM7_Installed();
			if (pcmChannels > 0) {
				IvrBoard pcmBoard = new IvrBoard(super.getNextBoardId(), "TelewindPcmBoard", "voiceDevice", "PCM", TwA_PcmBoard.class.getName(),
						TwA_PcmDevice.class.getName(),true);
				boards.add(pcmBoard);
				// Every PCM channel is passed type 10, so it takes the ISDN PRI trunk branch with
				// the "twex_" prefix.
				for (int chno = 0; chno < pcmChannels; chno++) {
					//Telewind的PCM都是数字中继线
					int chtype = 10;
					getIvrChannelByTelewind(chno, chtype, pcmBoard.getBoardId(), hrt.getPojo().getIvrHostId());
				}
			}

			// 处理语音板，通道类型由驱动提供
			nvidApi.TV_Initialize();
			int nvidChannels = nvidApi.TV_Installed();
			if (nvidChannels > 0) {
				IvrBoard nvidBoard = new IvrBoard(super.getNextBoardId(), "TelewindNvidBoard", "voiceDevice", "VID", TwA_NvidBoard.class.getName(),
						TwA_NvidDevice.class.getName(),true);
				boards.add(nvidBoard);
				for (int chno = 0; chno < nvidChannels; chno++) {
					// Types 2 or any unlisted code make the helper return null, and that channel
					// is left out of the inventory.
					int chtype = nvidApi.TV_ChannelType(chno);
					getIvrChannelByTelewind(chno, chtype, nvidBoard.getBoardId(), hrt.getPojo().getIvrHostId());
				}
			}

			SRDU rdu = SRDU.getSuccessRDU();
			// The elements go in this fixed order, so reordering them changes what sits at each
			// index of the returned array.
			rdu.setRetObject(new Object[] { boards, channelPojos, channelGroupPojos,channelParaPojos,channelGroupParas});
			return rdu;
		} catch (Exception ex) {
			// This also catches the IllegalStateException thrown when the local address lookup for
			// an agent channel fails.
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * 根据tw上的chtype动态加载通道组.
	 * 
	 * @return 如果不属于任何通道组，则返回null
	 */
	private IvrChannel getIvrChannelByTelewind(int chno, int chtype, int boardid, int hostid) {
		// The ID is taken before the type is checked, so a channel type that returns null still
		// uses up an ID.
		int chid = getNextChannelId();
		// The "ch_"+chno name is a placeholder that is always overwritten by the prefixed name set
		// further down.
		IvrChannel ch = new IvrChannel(chid, boardid, hostid, 0, "ch_" + chno, chno, 100, false, "", 1, "", "", 1, "", "", new byte[0], new byte[0], "",true);
		String namePreFix = "twex_";
		IvrChannelGrp g;
		switch (chtype) {
		case 0:// 座席通道
			ch.setIsTrunk(false);
			ch.setSignalingType(IvrConst.CallSignalling.Extension.toString());
			namePreFix = "twag_";
			
			try {
				// The first agent channel gets this machine's address, and later agent channels
				// take addresses from getNextAHostIp.
				if(!myIpUsedByAgent){// 还未指定ip给myIp
					ch.setAhostIp(InetAddress.getLocalHost().getHostAddress());
					myIpUsedByAgent = true;
				} else {
					InetAddress ip = getNextAHostIp();
					if(ip != null){
						InetAddress.getLocalHost();
						// If the next address equals this machine's address, one more address is
						// taken; if that is null the channel gets an empty IP.
						if(ip.equals(InetAddress.getByAddress(InetAddress.getLocalHost().getAddress()))){//此ip是自己，则跳过
							ip = getNextAHostIp();
						}
					}
					ch.setAhostIp(ip != null ? ip.getHostAddress() : "");
				}
				ch.setAphoneNumber(getNextExtNumber());
			} catch (UnknownHostException e) {
				// The unchecked wrapper carries the failure up to getAllPhysicChannels, which
				// returns it as a failure result.
				throw new IllegalStateException("Local host address lookup failed for agent channel ch_" + chno, e);
			}
			break;
		case 1:
			ch.setIsTrunk(true);
			ch.setSignalingType(IvrConst.CallSignalling.Extension.toString());
			namePreFix = "twex_";
			break;
		case 2:
			return null;// 不支持此类通道
		// No prefix is set here, so type 3 keeps the default "twex_" and shares the trunk group;
		// only type 0 goes to "twag_".
		case 3:
			ch.setIsTrunk(true);
			ch.setSignalingType(IvrConst.CallSignalling.Extension.toString());
			break;
		case 4:
			ch.setIsTrunk(true);
			ch.setSignalingType(IvrConst.CallSignalling.Extension.toString());
			namePreFix = "twex_";
			break;
		case 10:// PCM 数字中继通道
			ch.setIsTrunk(true);
			ch.setSignalingType(IvrConst.CallSignalling.IsdnPRI.toString());
			namePreFix = "twex_";
			break;
		default:
			return null;
		}
		// The counters and groups live on the reader, so numbering continues across both boards.
		// For example, 30 PCM trunks become twex_000 to twex_029, and the first voice-board trunk
		// becomes twex_030.
		AtomicInteger ai = namePointer.get(namePreFix);
		if (ai == null) {
			ai = new AtomicInteger(0);
			namePointer.put(namePreFix, ai);
			grpid = super.getNextChGrpId();
			// The group name is the prefix minus its trailing underscore, so "twex_" gives group
			// "twex".
			String gname = namePreFix.endsWith("_") ? namePreFix.substring(0, namePreFix.length() - 1) : namePreFix;
			g = new IvrChannelGrp(hostid, grpid, 0, gname, new byte[0], "org.bca.ivr.ichlisten");
			channelGroupPojos.add(g);
			grpPointer.put(namePreFix, g);
		}
		g = grpPointer.get(namePreFix);
		assert (g != null);
		// %03d pads to three digits, so counter 7 gives "twag_007"; from 1000 on the name grows to
		// four digits.
		ch.setChannelName(String.format("%s%03d", namePreFix, ai.get()));
		ch.setIvrChGrpId(g.getIvrChGrpId());

		// The counter is only advanced once the name is used, so the next channel with this prefix
		// gets the following number.
		ai.incrementAndGet();
		channelPojos.add(ch);
		return ch;
	}

	@Override
	public String getConfDevClass() {
		// Conference devices on this platform use the Telewind conference class.
		return Twa_ConferenceDevice.class.getName();
	}
}
