/*
 * Builds the physical channel inventory for a TAPI setup by asking the socket TAPI API for its
 * device list and turning each numeric extension into channel records. Extensions in the
 * configured agent range become "ag" channels on a TAPI board in a listener group. Extensions in
 * the IVR range become "ivr" trunk channels on a second board, in a group whose parameters name
 * TapiSignallingDelegater_4_LineSideE1 as its delegate. Results gather in the inherited lists and
 * come back together in a success SRDU, and any exception becomes a failure SRDU carrying its
 * text.
 */
package com.dormelio.agent.ivr.dev.tapi;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.AbstractPhysicReader;
import com.dormelio.agent.ivr.dev.avaya.DevReaderSetBean_avaya;
import com.dormelio.agent.ivr.dev.synway.SynwayBoard;
import com.dormelio.agent.ivr.dev.synway.SynwayDevice;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.po.IvrGrpPara;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.PropertyTool;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class TapiPhysicReader extends AbstractPhysicReader {
	@Override
	public SRDU getAllPhysicChannels() {
		I_TapiSock api = BcaTapiApi_bySock.getInst();
		try {
			IVR app=IVR.getApp();

			IvrHostRt hrt=app.getWS().getMyIvrHostRt();
			// Returns before the API is opened or any board or group is added, so a missing host
			// runtime leaves the inherited lists untouched.
			if(hrt==null)
				return SRDU.getFailureRDU("getMyIvrHostRt is null. Please save IVR host first.");
			IvrConfig.getConfig();

			IvrBoard tapiBoard=new IvrBoard(super.getNextBoardId(),//boardid
					"TapiBoard", //boardname
					"voiceDevice", //boardtype
					"extension",//boardcategory
					TapiBoard.class.getName(),//boardobjectclass
					TapiDevice.class.getName(),//channelObjectClass
					true);//isOpened

			String devList;
			// The close sits in finally so the socket is released even when getDeviceList throws,
			// and the device list is read before any board or group is recorded.
			api.open();
			try{
				devList=api.getDeviceList();
				log.info("dev:%s",devList);
			}finally{
				api.close();
			}
			
			this.boards.add(tapiBoard);
			DevReaderSetBean_avaya setBean=this.getDevReaderSetBean_avaya();
			
			// The listener group takes this id and the IVR group below uses grpid+1 directly,
			// without a second getNextChGrpId call.
			this.grpid=super.getNextChGrpId();
			IvrChannelGrp g=new IvrChannelGrp(hrt.getK1(),this.grpid,1,"tapi",
					new byte[0],
					"org.bca.ivr.tapi_lsn");
			this.channelGroupPojos.add(g);
			
			IvrChannelGrp g2=new IvrChannelGrp(hrt.getK1(),this.grpid+1,1,"ivr",
					new byte[0],
					"org.bca.ivr.ichlisten");
			this.channelGroupPojos.add(g2);
			
			IvrGrpPara para;
			para=new IvrGrpPara(hrt.getK1(),
					g2.getIvrChGrpId(),
					"Delegate.className",
					TapiSignallingDelegater_4_LineSideE1.class.getName()
					);
			this.channelGroupParas.add(para);
			para=new IvrGrpPara(hrt.getK1(),
					g2.getIvrChGrpId(),
					"Delegate.mainIvrUrl",
					"//127.0.0.1:1099/ivr"
					);
			this.channelGroupParas.add(para);
			
			// Only the property values are kept, and the TreeSet drops duplicates and orders them
			// as strings, so "1000" comes before "999".
			Properties p=PropertyTool.loadFrom_sepaText(devList);
			Set<String> numbers=new TreeSet<String>();
			for(Map.Entry e:p.entrySet()){
				String value=(String)e.getValue();
				numbers.add(value);
			}
			
			IvrBoard ivrBoard=new IvrBoard(super.getNextBoardId(),//boardid
					"SynwayBoard", //boardname
					"voiceDevice", //boardtype
					"extension",//boardcategory
					SynwayBoard.class.getName(),//boardobjectclass
					SynwayDevice.class.getName(),//channelObjectClass
					true);//isOpened
			this.boards.add(ivrBoard);
			
			int i=0;
			int synwayChno=0;
			for(String extNumStr:numbers){
				// A value that does not parse yields the default 0 and is skipped, as is a literal
				// extension 0.
				int extNumber=Numtool.parseInt(extNumStr, 0);
				if(extNumber==0)
					continue;
				
				//ag
				if(extNumber>=setBean.startAgentNumber&&extNumber<=setBean.endAgentNumber){
					// Agent channels use the extension as both channel id and channel number.
					IvrChannel pojo=getIvrChannelByTapi(extNumber,//chid
							extNumber,//chno
							"ag",//chtype
							tapiBoard.getBoardId(),
							hrt.getPojo().getIvrHostId(),
							extNumStr);
					pojo.setIvrChGrpId(grpid);
					pojo.setSignalingType(IvrConst.CallSignalling.Tapi.toString());
					pojo.setIsTrunk(false);
					
					this.channelPojos.add(pojo);
				}
								
				//ivr
				if(extNumber>=setBean.startIvrNumber&&extNumber<=setBean.endIvrNumber){
					// IVR channels get consecutive channel numbers from 0 in sorted order, so
					// in-range extensions 8001 and 8002 get 0 and 1. An extension inside both
					// ranges yields two channels with the same id.
					IvrChannel pojo=getIvrChannelByTapi(
							extNumber,//chid
							synwayChno++,//chno
							"ivr",//chtype
							ivrBoard.getBoardId(),
							hrt.getPojo().getIvrHostId(),
							extNumStr);
					pojo.setIvrChGrpId(g2.getIvrChGrpId());
					pojo.setSignalingType(IvrConst.CallSignalling.Extension.toString());
					pojo.setIsTrunk(true);

					this.channelPojos.add(pojo);
				}

				
				++i;
			}//for each ext num

			SRDU rdu=SRDU.getSuccessRDU();
			// The array order is boards, channels, channel groups, channel parameters and group
			// parameters; this method adds nothing to channelParaPojos.
			rdu.setRetObject(new Object[]{this.boards,this.channelPojos,
					this.channelGroupPojos,this.channelParaPojos,
					this.channelGroupParas});
			return rdu; 
		}
		catch(Exception ex){
			return SRDU.getFailureRDU(ex.toString());
		}

	}

	@Override
	public String getConfDevClass() {
		return TapiConfDevice.class.getName();
	}

	/**
	 * Names the channel chtype_telnum, for example "ag_8001", and sets a minimum ring count of 1
	 * with the listener enabled.
	 */
	private IvrChannel getIvrChannelByTapi(int chid,int chno,String chtype,int boardId,int ivrHostId,String telnum){
		IvrChannel ch=new IvrChannel(chid);
		ch.setChannelName(chtype+'_'+telnum);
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
	 * Creates the private settings bean lazily. An existing bean of another type fails the cast,
	 * and getAllPhysicChannels turns that into a failure SRDU.
	 */
	private DevReaderSetBean_avaya getDevReaderSetBean_avaya() {
		if (super.privateInfoBean == null)
			super.privateInfoBean = new DevReaderSetBean_avaya();
		return (DevReaderSetBean_avaya) super.privateInfoBean;
	}
}//~class
