/*
 * Builds the IVR's physical channel setup from the Asterisk server: one board, one SIP channel
 * group, and one channel plus two parameter records for each SIP peer returned by AstrApi. It
 * needs the host runtime record first, then connects with the admin credentials from the config,
 * and on success turns SIP global registration mode on and saves the config file. Everything is
 * returned in one SRDU, and any exception becomes a failure SRDU carrying its text.
 */
package com.dormelio.agent.ivr.dev.astr;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.cfg.AstrConfigBean;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.AbstractPhysicReader;
import com.dormelio.agent.ivr.dev.astr.old.AstrConfDevice;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Numtool;

import java.util.List;

/**
 * 从Asterisk服务器读取所有SIP对端，加载为一个板卡和一个通道组
 */
public class AstrPhysicReader extends AbstractPhysicReader
{

	@Override
	public SRDU getAllPhysicChannels()
	{
		AstrApi api = AstrApi.getInst();
		try
		{
			IVR app = IVR.getApp();
			IvrHostRt hrt = app.getWS().getMyIvrHostRt();
			if (hrt == null)
				return SRDU.getFailureRDU("getMyIvrHostRt is null. Please save IVR host first.");
			IvrConfig cfg = IvrConfig.getConfig();
			IvrBoard ivrBoard = new IvrBoard(super.getNextBoardId(),
							"AstrBoard",
							"voiceDevice",
							"extension",
							AstrBoard.class.getName(),
							AstrDevice.class.getName(),
							true);
			// The board is added before the server connection is tried, so it is already in boards
			// when load fails.
			boards.add(ivrBoard);

			AstrConfigBean bean = cfg.getCfgBean().getAstrConfigBean();
			Ret r = api.load(bean.getAsteriskServer(), bean.getAdminUser(), bean.getAdminPasswd());
			if (!r.isRetSuccess())
			{
				log.error("getAllPhysicChannels err:" + r.getInfoString());
				return new SRDU(r);
			}

			String gname = "sip";
			String listenFlow = "org.bca.ivr.astr.alisten";
			// grpid is an inherited field; every channel created below is tied to this single
			// group.
			grpid = super.getNextChGrpId();
			IvrChannelGrp g = new IvrChannelGrp(hrt.getPojo().getIvrHostId(),
							grpid, 0, gname, new byte[0],
							listenFlow);
			channelGroupPojos.add(g);
			List<SipPeerBean> channels = api.getAllSipPeers();
			for (SipPeerBean s : channels)
			{
				log.debug("sip通道:%s(%s)", s.userName, s);
				// The peer's user name is parsed as the channel number and also passed on as the
				// phone number.
				int chno = Numtool.parseInt(s.userName);
				IvrChannel ch = getIvrChannelByAstr(chno, "sip", ivrBoard.getBoardId(),
					hrt.getPojo().getIvrHostId(), s.userName);
				ch.setIvrChGrpId(grpid);
				channelPojos.add(ch);
				channelParaPojos.add(getChParaBean(ch, "Astr.peer.name", s.name));
				channelParaPojos.add(getChParaBean(ch, "Astr.peer.userName", s.userName));
			}
			cfg.setProperty("sip.sipGlobalRegMode", true);
			cfg.writeFile();
			SRDU rdu = SRDU.getSuccessRDU();
			// Consumers read this array by position: boards, channels, channel groups, channel
			// parameters, channel group parameters.
			rdu.setRetObject(new Object[]
				{
					boards,
					channelPojos, channelGroupPojos, channelParaPojos, channelGroupParas
				}
			);
			return rdu;
		}
		catch (Exception ex)
		{
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	@Override
	public String getConfDevClass()
	{
		// Conference devices for this board type are served by AstrConfDevice.
		return AstrConfDevice.class.getName();
	}

	/**
	 * The channel name is type plus user name, so "sip" and "1001" give "sip_1001"; the same
	 * number fills both the constructor argument and channelNo, and the host IP is left empty.
	 */
	private IvrChannel getIvrChannelByAstr(int chno, String chtype, int boardId, int ivrHostId, String telnum)
	{
		IvrChannel ch = new IvrChannel(chno);
		ch.setChannelName(chtype + '_' + telnum);
		ch.setBoardId(boardId);
		ch.setIvrHostId(ivrHostId);
		ch.setChannelNo(chno);
		ch.setAphoneNumber(telnum);
		ch.setAhostIp("");
		ch.setMinRingTimes(1); // 默认一声
		ch.setChannelActType(1);
		ch.setSignalingType(IvrConst.CallSignalling.SIP.toString());
		ch.setListenerEnable(true);
		return ch;
	}
}
