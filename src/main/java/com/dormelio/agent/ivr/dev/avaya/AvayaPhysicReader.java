/*
 * Builds the board, channel-group and channel records for an Avaya setup and returns them in one
 * SRDU. It first writes the CSTA settings into IvrConfig and saves the file. It then creates an
 * Avaya board with one CSTA agent channel for each number in the agent range, and a Synway board
 * with one trunk channel for each number in the IVR range. The trunk channels sit in a group whose
 * parameters name AvayaSignallingDelegater_4_LineSideE1 and the main IVR URL. Any exception ends
 * the build and returns a failure SRDU with its text.
 */
package com.dormelio.agent.ivr.dev.avaya;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.AbstractPhysicReader;
import com.dormelio.agent.ivr.dev.synway.SynwayBoard;
import com.dormelio.agent.ivr.dev.synway.SynwayDevice;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.po.IvrGrpPara;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.remote.SRDU;

public class AvayaPhysicReader extends AbstractPhysicReader {
	@Override
	public SRDU getAllPhysicChannels() {
		AvayaEventCallback.getInst();//instantiate the callback singleton
		
		try {
			IVR app = IVR.getApp();
			IvrHostRt hrt = app.getWS().getMyIvrHostRt();
			// Returns before the config is touched, so without a saved host nothing is written.
			if (hrt == null) {
				return SRDU.getFailureRDU("getMyIvrHostRt is null. Please save IVR host first.");
			}
			IvrConfig cfg = IvrConfig.getConfig();

			cfg.getCfgBean().setConfereceDeviceClass(AvayaConfDevice.class.getName());
			
			cfg.getCfgBean().setCstaChannelBeanClass(AvayaCstaChannel.class.getName());//For Acs 
			cfg.getCfgBean().setCstaImplementer(AvayaBoard.class.getName());//For Acs 
			cfg.getCfgBean().setCstaLogin("5000");//For Acs
			cfg.getCfgBean().setCstaPassword("CSTA_PASSWORD");//For Acs
			cfg.getCfgBean().setCstaServiceName("AVAYA#S8700#CSTA#LOCALHOST");//For Acs
			
			// Copies two of the bean values into properties under the "csta." keys before the file
			// is written.
			cfg.setProperty("csta.cstaImplementer",cfg.getCfgBean().getCstaImplementer());
			cfg.setProperty("csta.cstaChannelBeanClass",cfg.getCfgBean().getCstaChannelBeanClass());
			// 写回去
			cfg.writeFile();
			
			// The board is created before the channel loop so that its id can be stamped on each
			// agent channel.
			IvrBoard avayaBoard = new IvrBoard(super.getNextBoardId(),"AvayaBoard","voiceDevice","extension",
					AvayaBoard.class.getName(), CstaDevice.class.getName(),
					true);
			boards.add(avayaBoard);

			grpid = super.getNextChGrpId();
			
			IvrChannelGrp g = new IvrChannelGrp(hrt.getK1(), grpid, 1, "Avaya",new byte[0],
					"org.bca.ivr.apbx");
			channelGroupPojos.add(g);
			
			DevReaderSetBean_avaya setBean = getDevReaderSetBean_avaya();
			// The range is inclusive and number 0 is skipped. The channel id and channel number
			// both equal the extension: for example, 6001 to 6003 gives ag_6001, ag_6002 and
			// ag_6003 with numbers 6001 to 6003. If start is greater than end, no agent channels
			// are made.
			for (int extNumber = setBean.startAgentNumber; extNumber <= setBean.endAgentNumber; extNumber++) {//Agent
				if (extNumber == 0)
					continue;// 跳过
				 //avaya_chno, synway_chno
				IvrChannel pojo = getIvrChannelByAvaya(extNumber,
						extNumber, "ag", avayaBoard.getBoardId(), hrt.getPojo()
								.getIvrHostId(), Integer.toString(extNumber));
				pojo.setIvrChGrpId(grpid);
				pojo.setSignalingType(IvrConst.CallSignalling.Csta.toString());
				pojo.setIsTrunk(false);
				channelPojos.add(pojo);
			}
			
			// extension
			IvrChannelGrp g2 = new IvrChannelGrp(hrt.getK1(), super.getNextChGrpId(), 1, "ivr",
					new byte[0], "org.bca.ivr.ichlisten");
			channelGroupPojos.add(g2);
			
			{
			// Both parameters are stored under g2's group id, tying the delegate class and main
			// IVR URL to that group.
			IvrGrpPara para = new IvrGrpPara(hrt.getK1(), g2.getIvrChGrpId(),
					"Delegate.className",AvayaSignallingDelegater_4_LineSideE1.class.getName());
			channelGroupParas.add(para);
			}
			{
			IvrGrpPara para = new IvrGrpPara(hrt.getK1(), g2.getIvrChGrpId(),
					"Delegate.mainIvrUrl","//127.0.0.1:1099/ivr");
			channelGroupParas.add(para);
			}
			
			IvrBoard ivrBoard = new IvrBoard(super.getNextBoardId(),"SynwayBoard","voiceDevice","extension",
					SynwayBoard.class.getName(), SynwayDevice.class.getName(),
					true);
			boards.add(ivrBoard);

			int i = 0;
			int synwayChno = 0;
			// Synway channel numbers count up from 0, separately from the extension, and a skipped
			// 0 uses no number. For example, 8001 to 8003 gives channel numbers 0, 1 and 2 with
			// channel ids 8001 to 8003.
			for (int extNumber = setBean.startIvrNumber; extNumber <= setBean.endIvrNumber; extNumber++) {
				if (extNumber == 0)
					continue;// 跳过
				//avaya_chno, synway_chno
				IvrChannel pojo = getIvrChannelByAvaya(extNumber,
						synwayChno++, "ivr", ivrBoard.getBoardId(), hrt.getPojo()
								.getIvrHostId(), Integer.toString(extNumber));
				pojo.setIvrChGrpId(g2.getIvrChGrpId());
				pojo.setSignalingType(IvrConst.CallSignalling.Extension.toString());
				pojo.setIsTrunk(true);
				channelPojos.add(pojo);
			}

			SRDU rdu = SRDU.getSuccessRDU();
			// The array order is boards, channels, channel groups, channel parameters and group
			// parameters; channelParaPojos is not filled here.
			rdu.setRetObject(new Object[]{boards,channelPojos,channelGroupPojos,channelParaPojos,channelGroupParas});
			return rdu;
		} catch (Exception ex) {
			return SRDU.getFailureRDU(ex.toString());
		}

	}

	@Override
	public String getConfDevClass() {
		return AvayaConfDevice.class.getName();
	}

	// 私有.
	private IvrChannel getIvrChannelByAvaya(int chid,int chno,
			String chtype, int boardId, int ivrHostId, String telnum) {
		IvrChannel ch = new IvrChannel(chid);
		ch.setChannelName(chtype +'_'+ telnum);
		ch.setBoardId(boardId);
		ch.setIvrHostId(ivrHostId);
		ch.setChannelNo(chno);
		ch.setAphoneNumber(telnum);
		ch.setAhostIp("");
		ch.setMinRingTimes(1);
		ch.setListenerEnable(true);
		return ch;
	}

	/**
	 * Creates a default bean when the inherited field is unset. An existing bean of another type
	 * makes the cast throw ClassCastException.
	 */
	private DevReaderSetBean_avaya getDevReaderSetBean_avaya() {
		if (privateInfoBean == null) {
			privateInfoBean = new DevReaderSetBean_avaya();
		}
		return (DevReaderSetBean_avaya) privateInfoBean;
	}

}
