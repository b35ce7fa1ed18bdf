/*
 * Scans the Synway hardware and turns it into configuration rows: one logical board, one
 * IvrChannel per usable channel, one channel group per name prefix, plus SIP parameter rows.
 * getAllPhysicChannels starts the CTI layer, asks for the channel count and, for each channel, its
 * type and call direction. It then hands these to getIvrChannelBySynway, which classifies the
 * channel, gives it a prefixed sequential name and appends it to the inherited lists. Those
 * inherited lists are returned together as the result.
 */
package com.dormelio.agent.ivr.dev.synway;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.AbstractPhysicReader;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.remote.SRDU;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 完成1.构造主板SynwayBoard对象, 2.填出channelPojos,grpPojos等表结构的内容.
 */
public class SynwayPhysicReader extends AbstractPhysicReader {

	/**
	 * 扫描硬件通道.
	 */
	@Override
	public SRDU getAllPhysicChannels() {
		SynwayApi api = SynwayApi.getInst();

		try {
			IVR app = IVR.getApp();
			IvrHostRt hrt = app.getWS().getMyIvrHostRt();
			// Channels carry the host id, so the host must already be saved; otherwise no board or
			// channel is produced.
			if (hrt == null) {
				return SRDU.getFailureRDU("getMyIvrHostRt is null. Please save IVR host first.");
			}
			IvrConfig cfg = IvrConfig.getConfig();

			// 首先， 将整个系统作为一块免设备的逻辑板， 统一管理起来.
			IvrBoard ivrBoard = new IvrBoard(super.getNextBoardId(), "SynwayBoard", "voiceDevice", "extension",
					SynwayBoard.class.getName(), SynwayDevice.class.getName(), true);

			// A negative start result is only logged, and scanning goes on with whatever
			// SsmGetMaxCh reports. getBytes() encodes the file names with the platform default
			// charset.
			int nIsSsmStartCtiOK = api
					.SsmStartCti(cfg.getCfgBean().getSynwayCfgFileName().getBytes(), cfg.getCfgBean().getSynwayIndexCfgFileName().getBytes());
			if (nIsSsmStartCtiOK < 0) {
				log.error("nIsSsmStartCtiOK:%d, SsmGetLastErrMsg:%s", nIsSsmStartCtiOK, api.getLastErrMsg());
			}

			int channels = api.SsmGetMaxCh();
			// The single logical board is registered before any channel refers to its id.
			boards.add(ivrBoard); // 物理的板卡表

			// 依次填充各个通道:
			for (int chno = 0; chno < channels; chno++) { // 从 0 号开始
				int chtype = api.SsmGetChType(chno); // 通道类型 FXO/FXS/SS1..
				// One-element array used as an out parameter; it stays 0 if the call does not
				// write it.
				int[] pnDirection = new int[] { 0 };
				// 呼叫方向は取得：TSC_CALLIN_CALLOUT：双方向、TSC_CALLIN：入呼のみ、TSC_CALLOUT
				// 通道号： chno
				api.SsmGetAutoCallDirection(chno, pnDirection);

				log.debug("三汇通道:%d,类型%d", chno, chtype);
				// The helper already appends the channel to channelPojos; a null return only means
				// it was skipped, for example because of a duplicate spy cic.
				IvrChannel pojo = getIvrChannelBySynway(chno, chtype, pnDirection[0], ivrBoard.getBoardId(), hrt.getPojo().getIvrHostId());
				if (pojo == null) { // 有些通道找不到，就别登记它用了。
					log.warn("--忽略通道:chno=%d, chtype=%d", chno, chtype);
				}
			}

			SRDU rdu = SRDU.getSuccessRDU();
			// The inherited collections themselves are returned, not copies.
			rdu.setRetObject(new Object[] { boards, channelPojos, channelGroupPojos, channelParaPojos, channelGroupParas });
			return rdu;

		} catch (Exception ex) {
			// Any exception becomes a failure result carrying its toString text, including the
			// IllegalStateException thrown when the FXS address lookup fails.
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Maps each spy cic seen on a bidirectional digital channel to the first channel number that
	 * claimed it; later channels with the same cic are skipped.
	 */
	final Map<Integer, Integer> spy_cic_chno_map = new TreeMap<Integer, Integer>();

	private IvrChannel getIvrChannelBySynway(final int chno, final int chtype, int dirPermit, int boardid, int hostid) {
		// The id is taken before classification, so a channel later skipped for a duplicate cic
		// still consumes one id.
		int chid = getNextChannelId();
		IvrChannel ch = new IvrChannel(chid, boardid, hostid, 0, "ch_" + chno, chno, 100, false, "", 1, "", "", 1, "", "",
				new byte[0], new byte[0], "", true);
		String namePreFix = "shex_";

		boolean isDtpChannel = false; // 是否一炮一中的DTP通道

		// Each case sets the trunk flag, the signalling type and the name prefix; the prefix later
		// picks the channel group and the name. Channel act type 2 is set for the recording types
		// and for bidirectional digital trunks.
		switch (chtype) {
		case 12: // 录音节点
			ch.setIsTrunk(false);
			ch.setSignalingType(IvrConst.CallSignalling.Empty.toString());
			namePreFix = "shrec_";
			ch.setChannelActType(2);// 退化为放音: 特殊
			break;

		case 3: // 中继录音
			ch.setIsTrunk(true);
			ch.setSignalingType(IvrConst.CallSignalling.Extension.toString());
			namePreFix = "rec_";
			ch.setChannelActType(2);// 放音 , 及通道业务模块
			break;

		case 10:
			ch.setIsTrunk(false);
			ch.setSignalingType(IvrConst.CallSignalling.Empty.toString());
			namePreFix = "shin_";
			break;

		case 5: // 传真
			ch.setIsTrunk(false);
			ch.setSignalingType(IvrConst.CallSignalling.Fax.toString());
			namePreFix = "fax_";
			break;

		case 9:
			ch.setIsTrunk(false);
			ch.setSignalingType(IvrConst.CallSignalling.Empty.toString());
			namePreFix = "shfax_";
			ch.setListenerEnable(false);// 不设置监听器
			break;

		case 2: // 用户接口 (FXS)
			ch.setIsTrunk(false);
			ch.setSignalingType(IvrConst.CallSignalling.Extension.toString());
			namePreFix = "fxs_";
			try
			{
				// XXX fxs通道缺省填入本机的ip
				if(!myIpUsedByAgent)
				{
					ch.setAhostIp(InetAddress.getLocalHost().getHostAddress());
					myIpUsedByAgent=true;
				}
				else
				{
					InetAddress ip = getNextAHostIp();
					if (ip != null && ip.equals(InetAddress.getByAddress(InetAddress.getLocalHost().getAddress())))//备份ip是本机ip,继续取下一个
						ip = getNextAHostIp();
					// A null address is stored as an empty string.
					ch.setAhostIp(ip!=null ? ip.getHostAddress() : ""); // must not be null.
				}
				// XXX fxs通道缺省填入用户分机的电话号码.
				ch.setAphoneNumber(getNextExtNumber());

			}
			catch (UnknownHostException e)
			{
				throw new IllegalStateException(e);
			}
			break;

		case 0: // 外线接口 (FXO)
			ch.setIsTrunk(true);
			ch.setSignalingType(IvrConst.CallSignalling.Extension.toString());
			namePreFix = "fxo_";
			break;

		case 4:
			ch.setIsTrunk(true);
			ch.setSignalingType(IvrConst.CallSignalling.Cas.toString());// CAS
			namePreFix = "ss1_";
			break;

		// PRI 通道
		case 7:
		// With dirPermit 3 the PRI channel is renamed dtp_ and joins the dtp group instead of the
		// pri group.
		case 8:
			ch.setIsTrunk(true);
			ch.setSignalingType(IvrConst.CallSignalling.IsdnPRI.toString());
			namePreFix = "pri_";
			if (dirPermit == 3) // 是双向通道
			{
				isDtpChannel = true;
				namePreFix = "dtp_";
				ch.setChannelActType(2);// 放音 这个 通道很特殊., 及通道业务模块.
			}
			break;

		case 6: // 数字中继 (7号信令)
			ch.setIsTrunk(true);
			ch.setSignalingType(IvrConst.CallSignalling.Ss7Mix.toString());
			namePreFix = ("tup_");
			if (dirPermit == 3) // 是双向通道
			{ // DTP
				isDtpChannel = true;
				namePreFix = "dtp_";
				ch.setChannelActType(2);// 放音 这个 通道很特殊., 及通道业务模块.
			}
			break;

		case 11: // ISUP
			ch.setIsTrunk(true);
			ch.setSignalingType(IvrConst.CallSignalling.Ss7Mix.toString());
			namePreFix = "isup_";
			if (dirPermit == 3) // 是双向通道
			{
				isDtpChannel = true;
				namePreFix = "shrec_";
				ch.setChannelActType(2);
			}
			break;

		case 16: // Sip Channel
			ch.setSignalingType(IvrConst.CallSignalling.SIP.toString()); // sip
			namePreFix = "sip_";
			ch.setIsTrunk(true); // 中继，也就是非扩展.
			ch.setListenerEnable(true);// sip通道需要监听
			// SIP channels get four parameter rows; the server, user name and password start
			// empty.
			channelParaPojos.add(getChParaBean(ch,"sip.sipWorkMode",IvrConst.SipWorkMode.SipAgentBridge.toString()));
			channelParaPojos.add(getChParaBean(ch,"sip.sipServer",""));
			channelParaPojos.add(getChParaBean(ch,"sip.userName",""));
			channelParaPojos.add(getChParaBean(ch,"sip.password",""));
			break;

		// Case order does not matter in a Java switch: chtype 15 still reaches its own case below
		// default.
		default:
			ch.setIsTrunk(false);
			ch.setSignalingType(IvrConst.CallSignalling.Empty.toString());
			namePreFix = "empty_"; // 没做特殊处理的通道.
			break;

		case 15:
			ch.setIsTrunk(true);
			ch.setSignalingType(IvrConst.CallSignalling.H323.toString());
			namePreFix = "h323_";
			break;
		}

		/** 如果是一炮一中的DTP通道, 没有必要要全都挂听录音中 */
		if(isDtpChannel&&ch.getChannelActType() == 2)
		{
			SynwayApi api = SynwayApi.getInst();
			int cic = api.SpyChToCic(ch.getChannelNo());
			// A negative cic keeps the channel without recording it in the map.
			if(cic<0) // 无效的cic则直接不处理.
			{
				
			}
			else if(spy_cic_chno_map.containsKey(cic))
			{
				log.info("通道%d: cic(%d)在通道%d中已装载。本次通道检测被忽略!",chno, cic, spy_cic_chno_map.get(cic) )	;
				// Returning here skips the name counter and channelPojos, so this channel uses no
				// name number and joins no group.
				return null; // 检测有误.
			}
			else
			{
				spy_cic_chno_map.put(cic, chno);
			}
		}
		
		// There is one counter and one group per prefix. The first channel with a new prefix
		// creates both, and that first channel's DTP status fixes the group's listen flow.
		AtomicInteger ai = namePointer.get(namePreFix);
		if (ai == null)
		{
			ai = new AtomicInteger(0);
			namePointer.put(namePreFix, ai);

			grpid = super.getNextChGrpId();
			// For example, prefix fxs_ gives group name fxs.
			String gname = namePreFix.endsWith("_") ? namePreFix.substring(0, namePreFix.length() - 1) : namePreFix;
			String listenFlow="org.bca.ivr.ichlisten";
			if(isDtpChannel == true)
				listenFlow = "org.bca.ivr.dtpListen";
			IvrChannelGrp g = new IvrChannelGrp(hostid, grpid, 0, gname, new byte[0], listenFlow);
			channelGroupPojos.add(g);
			grpPointer.put(namePreFix, g);
		}
		IvrChannelGrp g = grpPointer.get(namePreFix);
		assert (g != null);
		// The number is zero-padded to three digits, so the third fxs channel becomes fxs_002;
		// from 1000 on it grows past three digits.
		ch.setChannelName(String.format("%s%03d", namePreFix, ai.get())); // 通道的名子 是
																			// 通道组名 + 自增的序号
		ch.setIvrChGrpId(g.getIvrChGrpId());
		ai.incrementAndGet();

		channelPojos.add(ch);

		return ch; // channel poj already added, and return it's object.
	}

	@Override
	public String getConfDevClass()
	{
		// Reports the conference device class used with Synway boards.
		return SynwayConfDevice.class.getName();
	}
}
