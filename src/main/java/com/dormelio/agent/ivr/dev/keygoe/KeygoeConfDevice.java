/*
 * Runs conferences on the Keygoe board. A conference is a conference channel borrowed from
 * conf_pool and registered there under its conference id. Each joining channel is bridged to it
 * through a voice channel borrowed on the conference's DSP. A channel whose device needs voice on
 * the same DSP gets a second voice channel on its own DSP. Leaving undoes the joins and links,
 * resets the voice channels and returns them to vox_pool. Each party record sits both in the
 * conference bean's party map, keyed by channel name, and on the channel's device, and the leave
 * path clears both.
 */
package com.dormelio.agent.ivr.dev.keygoe;

import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.ConferenceManager;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.cfg.KeygoeConfigBean;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.I_ConfDevice;
import com.dormelio.agent.ivr.dev.keygoe.c.CmdParamData_Conf_t;
import com.dormelio.agent.ivr.dev.keygoe.c.MixerControlParam_t;
import com.dormelio.agent.ivr.dev.keygoe.c.PlayProperty_t;
import com.dormelio.agent.ivr.dev.keygoe.conf.KeygoeConfBean;
import com.dormelio.agent.ivr.dev.keygoe.conf.KeygoeConfParty;
import com.dormelio.agent.ivr.dev.keygoe.pool.KeygoeConfResPool;
import com.dormelio.agent.ivr.dev.keygoe.pool.KeygoeVoxChannelPool;
import com.dormelio.agent.ivr.rt.dyn.ChannelConnectionMode;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.dormelio.tools.log.impl.BcaLogWithLeadingStr;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KeygoeConfDevice implements I_ConfDevice{
	
	Log				log					= LogFactory.getLog();
	
    KeygoeBoard    	board;
	final KeygoeApiX  api;
	IvrWorkSpace ws;
	final KeygoeConfigBean keygoeConfigBean;

	final KeygoeConfResPool conf_pool=KeygoeConfResPool.getInst();
	final KeygoeVoxChannelPool vox_pool = KeygoeVoxChannelPool.getInst();
	
	public KeygoeConfDevice() {
		board=KeygoeBoard.getInst();
		api=KeygoeApiX.getInst();
		keygoeConfigBean=IvrConfig.getConfig().getCfgBean().getKeygoeConfigBean();
		
		// Replaces the logger from the field initializer so every message here carries the
		// "[kconf]" prefix.
		log=new BcaLogWithLeadingStr("[kconf]");
	}

	@Override
	public void init(IvrWorkSpace ws) {
		this.ws=ws;
		board=KeygoeBoard.getInst();    
	}

	
	/**
	 * Gets its result from the join call only; the results of the link calls are not checked.
	 * Calling it for a channel already in a conference creates a second party record, which is why
	 * channelPrivilege quits first.
	 */
	@Override
	public Ret channelJoinGrp(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
		IvrChannelRuntime tch=ws.getChannel(channel);
		if(tch==null){
			Ret ret=Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.",channel);
			log.error(ret);
			return ret;
		}
		
		KeygoeConfBean confBean = conf_pool.getKeygoeConfBean(conferenceId);
		if (confBean == null) {
			Ret ret = Ret.getFailureRet("confid err:" + conferenceId);
			log.error(ret);
			return ret;
		}
		
		KeygoeDevice confdev=confBean.getMainConfDev();
		
		// The voice channel is borrowed on the conference device's module, so it shares a DSP with
		// the conference it will join.
		KeygoeDevice voxCh_confSide = board.getKeygoeDevice(vox_pool.borrowVoxChannel(channel, confdev.devID.m_s8ModuleID));
		assert(voxCh_confSide!=null);
		if(voxCh_confSide==null){
			Ret ret=Ret.getFailureRet("borrowVoxChannel(dsp:%d) is null:%s, channelJoinGrp failure.",confdev.devID.m_s8ModuleID,channel);
			log.error(ret);
			return ret;
		}
		
		KeygoeDevice partDev=(KeygoeDevice) tch.getChDevice();
		
		KeygoeConfParty confParty=new KeygoeConfParty(confBean,partDev);
		confParty.setVoxDev_confSide(voxCh_confSide);
		
		if(partDev.isVoiceMustBeSameDSP()){
			
			// Borrowed on the party device's own module so the party is bridged to a voice channel
			// on its own DSP; the two voice channels are then linked across DSPs.
			KeygoeDevice voxCh_voipSide = board.getKeygoeDevice(vox_pool.borrowVoxChannel(channel, partDev.devID.m_s8ModuleID));
			assert(voxCh_voipSide!=null);
			
			partDev.connectVoxChannel(voxCh_voipSide.devID, 'b', KeygoeConst.KeygoeVoiceAct.Bridge);
			// Linking is directional, so two calls in opposite order carry audio both ways between
			// the conference-side and party-side voice channels.
			api.XMS_ctsLinkDevice(confdev.getAcsHandle(), voxCh_confSide.devID, voxCh_voipSide.devID);
			api.XMS_ctsLinkDevice(confdev.getAcsHandle(), voxCh_voipSide.devID, voxCh_confSide.devID);
			confParty.setVoxDev_partySide(voxCh_voipSide);
			
			if(SGlobal.traceLogEnable){
				log.debug("channelJoinGrp:confid=%d, confdev(%s via %s), sip(%s via %s)",conferenceId,confdev,voxCh_confSide.devID,partDev,voxCh_voipSide.devID);
			}
			
		}else{
			
			
			// Without the same-DSP rule, the party device is linked both ways straight to the
			// conference-side voice channel.
			api.XMS_ctsLinkDevice(confdev.getAcsHandle(), voxCh_confSide.devID, partDev.devID);
			api.XMS_ctsLinkDevice(confdev.getAcsHandle(), partDev.devID, voxCh_confSide.devID);
			
			if(SGlobal.traceLogEnable){
				log.debug("channelJoinGrp:confid=%d, confdev(%s via %s), iface(%s)",conferenceId,confdev,voxCh_confSide.devID,partDev);
			}
		}
		
		

		CmdParamData_Conf_t confData = new CmdParamData_Conf_t();
		// Speak maps to input and listen to output. For example, listen=true and speak=false give
		// input 0x00 and output 0x01, so the party hears the conference but is not heard.
		confData.m_u8InputOpt = speakEnable?(byte)0x01:(byte)0x00;
		confData.m_u8OutputOpt = listenEnable?(byte)0x01:(byte)0x00;
		int joinCode = api.XMS_ctsJoinToConf(confdev.getAcsHandle(), confdev.devID, voxCh_confSide.devID, confData, null);

		// The same options are stored on the party because leaving the conference passes them back
		// to the leave call.
		confParty.setConfData(confData);
		confBean.addParty(confParty);
		partDev.setConfParty(confParty);
		return Kgtool.getRet_kret(joinCode);
		
		
	}


	@Override
	public Ret channelPrivilege(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
		if(SGlobal.traceLogEnable){
			log.debug("channelPrivilege(%s,%d,%b,%b) at:%s",channel,conferenceId,listenEnable,speakEnable,Toolfunc.getCurrentFunctionName());
		}
		// The result of quitting is ignored, so this also works as a plain join for a channel that
		// is in no conference.
		channelQuitGrp(channel);
		return channelJoinGrp(channel,conferenceId,listenEnable,speakEnable);
	}
	
	/**
	 * Finds the party by the device's channel name in the given conference's map. It fails if the
	 * device is in a different conference.
	 */
	private Ret channelQuitGrp(KeygoeDevice kdev,int conferenceId) {
		
		KeygoeConfBean confBean = conf_pool.getKeygoeConfBean(conferenceId);
		if (confBean == null) {
			Ret ret = Ret.getFailureRet("confid err:" + conferenceId);
			log.error(ret);
			return ret;
		}
		
		KeygoeConfParty confParty = confBean.getConfParties().get(kdev.channelName);
		if (confParty == null) {
			Ret ret = Ret.getFailureRet("not in conf:" + kdev.channelName);
			log.error(ret);
			return ret;
		}
		
		return quitConfParty(confBean,confParty);
	}
	/**
	 * Finds the conference through the party record on the device, so the caller does not need a
	 * conference id.
	 */
	@Override
	public Ret channelQuitGrp(String channel) {
		IvrChannelRuntime tch=ws.getChannel(channel);
		if(tch==null){
			Ret ret=Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.",channel);
			log.error(ret);
			return ret;
		}
		
		KeygoeDevice kdev = (KeygoeDevice)tch.getChDevice();
		
		KeygoeConfParty confParty = kdev.getConfParty();
		
		if (confParty == null) {
			Ret ret = Ret.getFailureRet("confParty null");
			log.error(ret);
			return ret;
		}
		
		Ret result=channelQuitGrp(kdev,confParty.getConfBean().getConfId());
		// Cleared even when the quit fails, so the device no longer points at a conference whose
		// map lacks it.
		kdev.setConfParty(null);
		return result;
		
	}
	
	/**
	 * Looks the device up on the board rather than in the workspace. The device's party record is
	 * cleared only when quitConfParty runs.
	 */
	@Override
	public Ret channelQuitGrp(String channel, int conferenceId) {
		
		KeygoeDevice kdev=board.getKeygoeDevice(channel);
		if(kdev==null){
			return Ret.getFailureRet("Channel not found:%s (or not keygoe), channelQuitGrp failure.",channel);
		}
		return channelQuitGrp(kdev,conferenceId);
	}

	@Override
	public boolean isConferencePbxMode() {
		return false;
	}
	@Override
	public SRDU buildConference_pbxMode(ConfReg_onCms confReg, String chairChannel, String number) {
		return SRDU.getFailureRDU("Not supported yet:" +Toolfunc.getCurrentFunctionName());
	}
	/**
	 * The conference id is taken before any resources are checked, so a failed attempt still uses
	 * up an id. On failure it returns -1 with the reason set on ret. On success it returns the id
	 * and sets ret to success.
	 */
	@Override
	public int createConferenceGroup(IvrChannelRuntime ch,boolean ivrJoinEnable,String password,Ret ret) {
		int confId = ConferenceManager.getInst(ws).getNextConfId();
		
		// The DSP chosen here fixes where every later conference-side voice channel is borrowed.
		int dspID = vox_pool.getMaxIdleDspID();
		String confChannel = conf_pool.borrowConfChannel(ch.getChannelName(),dspID);
		if(confChannel==null || confChannel.isEmpty()){
			ret.setFailure("createConferenceGroup at %s failure: borrowConfChannel(dsp:%d) is null",ch.getChannelName(),dspID);
			log.warn(ret.toString());
			return -1;
		}
			
		KeygoeDevice confdev=board.getKeygoeDevice(confChannel);
		if(SGlobal.traceLogEnable){
			log.debug("createConferenceGroup: confid=%d, dspid=%d, confdev=%s",confId,dspID,confdev);
		}
		KeygoeConfBean confBean=new KeygoeConfBean(confId,confdev);
		conf_pool.putKeygoeConfBean(confId, confBean);
		
		IvrChannelRuntime chrt = ws.getChannel(confChannel);
		if (chrt != null) {
			// Marks the conference channel's own runtime state with the new id, if the workspace
			// knows that channel.
			chrt.getDynChannelStateBean().connectionState.activeConferenceId = confId;
		}
		ret.setSuccess("");
		return confId;
	}
	
	/**
	 * Plays into the conference through a voice channel bound to the conference device. It joins
	 * with input option 0x02 and output option 0x01, then starts the play.
	 */
	@Override
	public SRDU confPlay(long callSerial, int conferenceId, String channelName, String voiceExpr, int startSec) {
		
		KeygoeConfBean confBean = conf_pool.getKeygoeConfBean(conferenceId);
		if (confBean == null) {
			SRDU ret = SRDU.getFailureRDU("confid err:" + conferenceId);
			log.error(ret);
			return ret;
		}
		
		KeygoeDevice confdev=confBean.getMainConfDev();
		boolean allocOk = confdev.allocVoxChannel(confdev.devID.m_s8ModuleID,false);
		if(!allocOk){
			return SRDU.getFailureRDU("confdev.allocVoxChannel failure");
		}
		KeygoeDevice voxCh=confdev.bindedVoxCh;
		assert(voxCh!=null);
		
		CmdParamData_Conf_t confData = new CmdParamData_Conf_t();
		confData.m_u8InputOpt = 0x02;
		confData.m_u8OutputOpt = 0x01;
		
		confBean.setConfData_forBindVox(confData);
		int joinCode = api.XMS_ctsJoinToConf(confdev.getAcsHandle(), confdev.devID, voxCh.devID, confData, null);
		if(joinCode<0){
			return SRDU.getFailureRDU("XMS_ctsJoinToConf failure:"+Kgtool.getAcsCodeDesc(joinCode));
		}
		
		// Each play request gets a new task id from the device status.
		int playTaskId = confdev.hstatus.incAngGetplayTaskId();
		PlayProperty_t playProperty = Kgtool.getPlayProperty_t(voiceExpr, startSec, Long.MAX_VALUE, playTaskId);
		// Reset before starting, so a finished flag left by an earlier play is not read as the end
		// of this one.
		confdev.hstatus.playingFinished=false;
		
		int playCode = api.XMS_ctsPlay(confdev.getAcsHandle(), voxCh.devID, playProperty);
		if(SGlobal.traceLogEnable){
			log.debug("XMS_ctsPlay(%d,(%s),(%s))=%s",confdev.getAcsHandle(),voxCh.devID,playProperty,Kgtool.getAcsCodeDesc(playCode));
		}
		if(playCode<0){
			return SRDU.getFailureRDU("XMS_ctsPlay failure:"+Kgtool.getAcsCodeDesc(playCode));
		}
		// Set only after the play call succeeds.
		voxCh.isPlayingFlag = true;
		return SRDU.getSuccessRDU();
	}
	
	@Override
	public SRDU stopConfPlay(long callSerial, int conferenceId, String channelName) {
		KeygoeConfBean confBean = conf_pool.getKeygoeConfBean(conferenceId);
		if (confBean == null) {
			SRDU ret = SRDU.getFailureRDU("confid err:" + conferenceId);
			log.error(ret);
			return ret;
		}
		// The voice channel bound in confPlay stays joined here; freeConference releases it
		// through freeBindingVox.
		KeygoeDevice confdev=confBean.getMainConfDev();
		confdev.stopPlayFile();
		return SRDU.getSuccessRDU();
	}

	
	/**
	 * Moves the chair channel and every channel connected to it into the conference, with listen
	 * and speak enabled. Join results are ignored, so the call reports success whenever the
	 * conference exists.
	 */
	@Override
	public SRDU commitConfInvite(long callSerial, int confid, String chairChannel) {

		KeygoeConfBean confBean = conf_pool.getKeygoeConfBean(confid);
		if (confBean == null) {
			SRDU ret = SRDU.getFailureRDU("confid err:" + confid);
			log.error(ret);
			return ret;
		}
		
		// A set, so each channel's recording is restored once even if it appears twice.
		Set<IvrChannelRuntime> allCh=new HashSet<>();
		
		//总机坐席先加入会议，然后再拉进用户
		IvrChannelRuntime chrt = ws.getChannel(chairChannel);
		Set<String> dchannels=new HashSet<>();
		if(chrt!=null){
			// Peers are copied before disConnectToAllChannels so they are still known afterwards.
			dchannels.addAll(chrt.getConnectedChannels());
			
			chrt.disConnectToAllChannels();
			channelJoinGrp(chairChannel,confid,true,true);
			chrt.getDynChannelStateBean().connectionState.setConnectionMode(ChannelConnectionMode.Conference);
			allCh.add(chrt);
		}else{
			log.error("commitConfInvite(%d,%d,%s) error: chairChannel is null!",callSerial,confid,chairChannel);
		}
		
		for(String ch:dchannels){
			channelJoinGrp(ch,confid,true,true);
			// Reports each moved peer's state as "Conf" / "Talking" through the CMS API for this
			// call serial.
			ws.appx.checkCmsApiReady().setStateOnConfCall(callSerial, "", ch, "Conf", "Talking");
			
			IvrChannelRuntime tch=ws.getChannel(ch);
			if(tch!=null){
				allCh.add(tch);
				tch.getDynChannelStateBean().connectionState.setConnectionMode(ChannelConnectionMode.Conference);
			}
		}
		
		// Recording is restored only after all joins are done.
		for(IvrChannelRuntime chrec:allCh){
			log.debug("restoreRecording(%s) at commitConfInvite(%d,%d,%s)...",chrec.getChannelName(),callSerial,confid,chairChannel);
			chrec.restoreRecording();
		}
		
		return SRDU.getSuccessRDU();
	}
	
	/**
	 * The chair alone joins the conference. The channels it was connected to are hung up instead
	 * of joined.
	 */
	@Override
	public SRDU cancelConfInvite(long callSerial, int confid, String chairChannel) {
		KeygoeConfBean confBean = conf_pool.getKeygoeConfBean(confid);
		if (confBean == null) {
			SRDU ret = SRDU.getFailureRDU("confid err:" + confid);
			log.error(ret);
			return ret;
		}

		
		//总机坐席先加入会议，然后再拉进用户
		IvrChannelRuntime chrt = ws.getChannel(chairChannel);
		Set<String> dchannels=new HashSet<>();
		if(chrt!=null){
			dchannels.addAll(chrt.getConnectedChannels());
			
			chrt.disConnectToAllChannels();
			channelJoinGrp(chairChannel,confid,true,true);
			chrt.getDynChannelStateBean().connectionState.setConnectionMode(ChannelConnectionMode.Conference);
			chrt.restoreRecording();
		}else{
			log.error("commitConfInvite(%d,%d,%s) error: chairChannel is null!",callSerial,confid,chairChannel);
		}

		//挂断原先与主持坐席相连的通道
		for(String ch:dchannels){
			chrt=ws.getChannel(ch);
			if(chrt!=null){
				chrt.hangup("cancelConfInvite:"+callSerial);
			}
		}
		
		return SRDU.getSuccessRDU();
	}

	
	@Override
	public Ret freeConference(int confid) {
		
		// The bean is removed first, so lookups by this id fail while teardown runs.
		KeygoeConfBean confBean = conf_pool.removeKeygoeConfBean(confid);
		if (confBean == null) {
			Ret ret = Ret.getFailureRet("confid err:" + confid);
			log.error(ret);
			return ret;
		}
		// Copied into a list because quitConfParty removes each party from the map being iterated.
		List<KeygoeConfParty> list = new ArrayList<>(confBean.getConfParties().values());
		for (KeygoeConfParty party : list) {
			quitConfParty(confBean, party);
		}
		KeygoeDevice confdev=confBean.getMainConfDev();
		
		confdev.freeBindingVox();
		
		// Each party has already left, so the conference is cleared and its channel returned to
		// conf_pool under its DSP.
		api.XMS_ctsClearConf(confdev.getAcsHandle(), confdev.devID, null);
		conf_pool.returnConfChannel(confdev.channelName, confdev.getDspID());
		
		return Ret._SUCCESS_RET_;
	}
	

	@Override
	public void startDevice() {
		board=KeygoeBoard.getInst();
	}
	
	@Override
	public void endDevice() {
		
	}
	
	/**
	 * Mirrors channelJoinGrp. The conference-side voice channel leaves the conference with the
	 * stored options, falling back to a default if none were saved. The links are then removed and
	 * the voice channels reset and returned. Its result reflects only the leave call.
	 */
	private Ret quitConfParty(KeygoeConfBean confBean,KeygoeConfParty confParty){
		
		KeygoeDevice confdev=confBean.getMainConfDev();
		KeygoeDevice partyDev=confParty.getPartyDev();
		KeygoeDevice voxCh_confSide = confParty.getVoxDev_confSide(); 
		CmdParamData_Conf_t confData = confParty.getConfData();
		if(confData==null){
			confData=new CmdParamData_Conf_t();
			log.warn("quitConfParty : confData is null at : %s",confParty.getChannelName());
		}
		//目的是把party从会议室踢出去
		int leaveCode = api.XMS_ctsLeaveFromConf(confdev.getAcsHandle(), confdev.devID, voxCh_confSide.devID,confData, null);
		
		
		if(partyDev.isVoiceMustBeSameDSP()){
			KeygoeDevice voxCh_partySide = confParty.getVoxDev_partySide();
			if(voxCh_partySide!=null){
				api.XMS_ctsUnlinkDevice(confdev.getAcsHandle(), voxCh_confSide.devID, voxCh_partySide.devID);
				api.XMS_ctsUnlinkDevice(confdev.getAcsHandle(), voxCh_partySide.devID, voxCh_confSide.devID);
				
				MixerControlParam_t paramMixer = new MixerControlParam_t();
				// Sends a default mixer parameter (type 6) to the party device after its bridging
				// voice channel is unlinked.
				api.XMS_ctsSetParam(partyDev.getAcsHandle(), partyDev.devID, 6, paramMixer);
				
				api.XMS_ctsResetDevice(confdev.getAcsHandle(), voxCh_partySide.devID);
				voxCh_partySide.stopMediaAct();
				
				vox_pool.returnVoxChannel(voxCh_partySide.channelName, voxCh_partySide.devID.m_s8ModuleID);
			}else{
				
				log.warn("quitConfParty error: partyDev.isVoiceMustBeSameDSP() == true but voxCh_partySide is null: %s ",partyDev.channelName);
			}
			
		}else{
			api.XMS_ctsUnlinkDevice(confdev.getAcsHandle(), voxCh_confSide.devID, partyDev.devID);
			api.XMS_ctsUnlinkDevice(confdev.getAcsHandle(), partyDev.devID, voxCh_confSide.devID);
			
		}
		// Media is stopped before the device reset and before the channel goes back to the pool,
		// so the next borrower gets a quiet channel.
		voxCh_confSide.stopMediaAct();
		api.XMS_ctsResetDevice(confdev.getAcsHandle(), voxCh_confSide.devID);
		vox_pool.returnVoxChannel(voxCh_confSide.channelName, voxCh_confSide.devID.m_s8ModuleID);

		// Clears both ends of the party record kept by channelJoinGrp.
		confBean.getConfParties().remove(confParty.getChannelName());
		partyDev.setConfParty(null);
		
		return Kgtool.getRet_kret(leaveCode);
	}




}
