/*
 * Keeps Asterisk conferences in memory as AstrConferenceUnit objects keyed by integer id, and acts
 * on calls through the channels of the IVR workspace. Removing a party hangs up that party's
 * channel and drops its number from the unit. Freeing a conference removes the unit from the map,
 * hangs up the channel of each recorded party and then clears the unit's party set. The workspace
 * is set only by init, so init has to run before either path looks a channel up.
 */
package com.dormelio.agent.ivr.dev.astr.old;

import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.cfg.AstrConfigBean;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.I_ConfDevice;
import com.dormelio.agent.ivr.dev.astr.AstrApi;
import com.dormelio.agent.ivr.dev.astr.AstrBoard;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AstrConfDevice implements I_ConfDevice{
	static final Log log = LogFactory.getLog();
	final AstrBoard board;
	final AstrApi api;
	IvrWorkSpace ws;
	final AstrConfigBean astrConfigBean;
	/**
	 * Picks up the board and API singletons and the Asterisk config bean once, when the device is
	 * built, and keeps them in final fields.
	 */
	public AstrConfDevice() {
		board = AstrBoard.getInst();
		api = AstrApi.getInst();
		astrConfigBean = IvrConfig.getConfig().getCfgBean().getAstrConfigBean();
	}

	@Override
	public void init(IvrWorkSpace ws) {
		// channelQuitGrp and freeConference look channels up through this field; until init runs
		// it is null and those lookups throw NullPointerException.
		this.ws  = ws;
		
	}
	@Override
	public Ret channelJoinGrp(String aphoneNumber, int conferenceId,
			boolean listenEnable, boolean speakEnable) {
		return Ret.getFailureRet("--尚未实现： asterisk--");
	}
	@Override
	public Ret channelPrivilege(String aphoneNumber, int conferenceId,
			boolean listenEnable, boolean speakEnable) {
		
		return Ret.getFailureRet(   getClass().getName() + "不支持"   );
	}
	@Override
	public Ret channelQuitGrp(String aphoneNumber, int conferenceId) {
		IvrChannelRuntime tch = ws.getChannel(aphoneNumber);
		if(tch ==null) return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure." , aphoneNumber);
		// The call is hung up before the conference id is checked, so an unknown conferenceId
		// still ends the call and only the returned Ret reports the failure.
		tch.hangup(Toolfunc.getCurrentFunctionName());
		
		
		AstrConferenceUnit conference = confCallsMap.get(conferenceId);
 		if(conference == null)
 			return Ret.getFailureRet(  "conferenceId invalid:" + conferenceId);
 		try {
 			// The party is removed by the number held in the channel bean, not by the aphoneNumber
 			// argument; any exception is logged and returned as a failure result.
 			conference.removeParty( tch.getChannelBean().getAphoneNumber() );
 			return Ret.getSuccessRet();
		}
		catch (Exception ex) {
			log.error(aphoneNumber + " channelJoinGrp error:" + ex.getMessage(), ex);
			return Ret.getFailureRet(ex.getMessage());
		}
	}
	
	
	@Override
	public Ret channelQuitGrp(String aphoneNumber) {
		IvrChannelRuntime tch = ws.getChannel(aphoneNumber);
		if(tch ==null) return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure." , aphoneNumber);
		// Without a conference id the hangup is the only effect; no conference's party set is
		// touched.
		tch.hangup(Toolfunc.getCurrentFunctionName());
		return Ret.getSuccessRet();
	}
	/**
	 * Conference units by id; freeConference removes entries from here and channelQuitGrp reads
	 * them.
	 */
	final Map<Integer, AstrConferenceUnit>  confCallsMap = new HashMap<Integer, AstrConferenceUnit>();
	final AtomicInteger confIdPointer = new AtomicInteger(0);
	@Override
	public int createConferenceGroup(IvrChannelRuntime ch, boolean ivrJoinEnable,
	 String password, Ret ret) {
		ret.setFailure("createConferenceGroup failure. cstach.getMyActiveCall() null");
		return -1;
	}

	@Override
	public Ret freeConference(int conferenceId) {
		// Removing first means a second free of the same id finds nothing and returns a failure
		// result.
		AstrConferenceUnit conference = confCallsMap.remove(conferenceId);
		if(conference == null) 	return Ret.getFailureRet(  "invalid conferenceId:" + conferenceId);
		
		for(String aphoneNum : conference.getAddParties()){
			IvrChannelRuntime tch = ws.getChannel( aphoneNum );
			// The hangup goes through the channel's CSTA bean; numbers that have no channel in the
			// workspace are skipped.
			if(tch != null) tch.getCstaBean().hangup("freeConference");
		}
		
		if(conference!=null) conference.freeAllParties();
		return Ret.getRet(conference != null , "");
		
	}
	
	@Override
	public void startDevice() {
		
	}
	@Override
	public void endDevice() {
		
	}
	@Override
	public boolean isConferencePbxMode() {
		 
		return  true;
	}
	@Override
	public SRDU buildConference_pbxMode(ConfReg_onCms confReg, String chairChannel,
			String number) {
		 
		return SRDU.getFailureRDU("Not supported yet." );
	}
	@Override
	public SRDU confPlay(long callSerial, int myconfid, String channelName,
			String voiceExpr, int startSec) {
		 
		return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());
	}
	@Override
	public SRDU stopConfPlay(long callSerial, int myconfid, String channelName) {
		 
		return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());
	}
	@Override
	public SRDU commitConfInvite(long callSerial, int confid, String chairChannel) {
		 
		return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());
	}
	@Override
	public SRDU cancelConfInvite(long callSerial, int confid, String chairChannel) {
		 
		return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());
	}

	
}
