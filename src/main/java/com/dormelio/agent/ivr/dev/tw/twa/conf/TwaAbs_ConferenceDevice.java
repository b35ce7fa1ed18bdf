/*
 * Shared base for conference devices built on an I_TwConf binding: it starts and ends the native
 * library, allocates and frees groups, and records who owns each group. createConferenceGroup
 * stores the owner channel in conferenceOwnerChannels, the subclasses' join, privilege and quit
 * methods require that entry before acting, and freeConference removes it. init must run before
 * startDevice and before the subclass channel methods, because they read the workspace. PBX-mode
 * building, conference playback and invites are answered with a failure result.
 */
package com.dormelio.agent.ivr.dev.tw.twa.conf;

import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.I_ConfDevice;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.HashMap;
import java.util.Map;

public abstract class TwaAbs_ConferenceDevice implements I_ConfDevice{
	protected final Log log = LogFactory.getLog();
	/**
	 * Maps each allocated conference id to the channel that created it. An id missing here is
	 * rejected as unknown by freeConference and by every subclass channel method.
	 */
	protected final Map<Integer, IvrChannelRuntime> conferenceOwnerChannels = new HashMap<Integer, IvrChannelRuntime>();
	protected final I_TwConf api;
	protected IvrWorkSpace ws; 
	public TwaAbs_ConferenceDevice(I_TwConf api) {
		this.api = api;
	}
	

	//==================================================================================================================
	// 设备类的接口实现
	//==================================================================================================================
	
	@Override
	public void init(IvrWorkSpace ws) {
		this.ws = ws;
	}

	//==================================================================================================================
	// 所有者通道的会议行为
	//==================================================================================================================
	/**
	 * Allocates a conference group and registers the given channel as its owner.
	 * 
	 * @param ch	owner channel
	 * @param ivrJoinEnable
	 * @param password
	 * @param ret	receives the conference id on success, the error message on failure
	 * @return the allocated conference id, or the error code if not positive
	 */
	@Override
	public int createConferenceGroup(IvrChannelRuntime ch,
			boolean ivrJoinEnable,
			String password, 
			Ret ret) {
		// A positive value is the new group id; zero or negative is an error code. For example, -1
		// produces failure text ending in -1 and is returned unchanged.
		int conferenceId = api.TWC_AllocGroup();
		if (conferenceId>0) {
			if (SGlobal.debugLogEnable) {
				log.debug("createConferenceGroup:%d", conferenceId);
			}
			// The id reaches the caller as a string, e.g. group 7 becomes "7".
			ret.setSuccess(conferenceId+"");
			conferenceOwnerChannels.put(conferenceId, ch);
		}else {
			String message = String.format("createConferenceGroup failure. erroe code:"+conferenceId);
			ret.setFailure(message);
			log.error(message);
		}
		return conferenceId;
	}
	
	@Override
	public Ret freeConference(int conferenceId) {
		IvrChannelRuntime ch = conferenceOwnerChannels.get(conferenceId);
		if (ch==null) 
			return Ret.getFailureRet("Channel not found on conferenceId:", conferenceId);

		int result = api.TWC_FreeGroup(conferenceId);
		if (SGlobal.debugLogEnable) {
			log.debug("createConferenceGroup:%d", conferenceId);
		}
		// The mapping is dropped whatever the native result, so after a failed free the id is
		// still unknown to later calls.
		conferenceOwnerChannels.remove(conferenceId);
		if (result>0) {
			return Ret.getSuccessRet();
		}else {
			return Ret.getFailureRet("freeConference failure. error code:"+result);
		}
	}

	@Override
	public void startDevice() {
		// Native startup runs only when the configuration enables it; otherwise neither call is
		// made.
		if (ws.cfg.getCfgBean().isLoadTelewindConfEnable()) {
			int result = api.TWC_Installed();
			// A positive install result is logged as info and anything else as a warning;
			// initialization is attempted either way.
			if (result>0) {
				log.info("TWC_Installed:%d", result);
			}else {
				log.warn("TWC_Installed:%d", result);
			}
			result = api.TWC_Initialize(32);
			// For initialization, zero rather than a positive value counts as success.
			if (result==0) {
				log.info("TWC_Initialize:%d", result);
			}else {
				log.warn("TWC_Initialize:%d", result);
			}
		}
	}
	@Override
	public void endDevice() {
		// This runs whatever the configuration flag that startDevice checks.
		api.TWC_End();
	}
	@Override
	public boolean isConferencePbxMode() {
		// Returning false tells callers this device does not build conferences in PBX mode,
		// consistent with buildConference_pbxMode failing below.
		return false;
	}


	@Override
	public SRDU buildConference_pbxMode(ConfReg_onCms confReg, String chairChannel, String number) {
		// Each unsupported operation here fails with the current function's name in the message.
		return SRDU.getFailureRDU("Not supported yet:"+Toolfunc.getCurrentFunctionName());
	}


	@Override
	public SRDU confPlay(long callSerial, int myconfid, String channelName, String voiceExpr,
			int startSec) {
		return SRDU.getFailureRDU("Not supported yet:"+Toolfunc.getCurrentFunctionName());
	}


	@Override
	public SRDU stopConfPlay(long callSerial, int myconfid, String channelName) {
		return SRDU.getFailureRDU("Not supported yet:"+Toolfunc.getCurrentFunctionName());
	}


	@Override
	public SRDU commitConfInvite(long callSerial, int confid, String chairChannel) {
		return SRDU.getFailureRDU("Not supported yet:"+Toolfunc.getCurrentFunctionName());
	}


	@Override
	public SRDU cancelConfInvite(long callSerial, int confid, String chairChannel) {
		return SRDU.getFailureRDU("Not supported yet:"+Toolfunc.getCurrentFunctionName());
	}


}
