/*
 * Maps the IVR's conference operations onto Medou board calls, looking up channels by name in the
 * workspace set by init and passing their channel numbers to the board. Creating a conference
 * returns the board's id, and joining turns the listen/speak flags into one attribute value.
 * Changing privileges leaves and rejoins, while quitting or freeing reports the board's result
 * code. PBX-mode building, conference playback and invitations always return failure results.
 */
package com.dormelio.agent.ivr.dev.medou;

import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.I_ConfDevice;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 会议处理功能。
 */
public class MedouConfDevice implements I_ConfDevice {

	final Log log = LogFactory.getLog();
	final MedouApi api = MedouApi.getInst();

	/**
	 * Set by init; every channel lookup and createConferenceGroup read it, so init must run before
	 * them.
	 */
	IvrWorkSpace ws;

	public MedouConfDevice() {
	}

	@Override
	public void init(IvrWorkSpace ws) {
		this.ws = ws;
	}

	/**
	 * 加入会议组
	 */
	@Override
	public Ret channelJoinGrp(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
		IvrChannelRuntime tch = ws.getChannel(channel);
		if (tch == null) {
			return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
		}

		// Flag mapping: listen only gives 2, listen and speak gives 1, and any case without
		// listen, including speak-only, stays 0.
		int nCh_Attr = 0;
		if (listenEnable && speakEnable == false) {
			nCh_Attr = 2;// 只听
		}
		if (listenEnable && speakEnable) {
			nCh_Attr = 1;// 可听可说
		}

		int nPRI = 0;//# 该加入会议的用户的优先级,缺省为普通方式加入会议
		int nSndDtmfShield = 1;//#是否向会议组转发DTMF,0为转发,非0为不转发。
		int nVolume = 0;//# 该加入会议的用户的音量大小，0代表不调节
		boolean bLeaveConf = true;//# 挂机时是否自动退出会议
		int ret = api.bca_AddToConf(conferenceId, tch.getChannelBean().getChno(), nCh_Attr, nPRI, nSndDtmfShield, nVolume, bLeaveConf);
		// A zero return is success and the Ret message is just "0"; otherwise the message carries
		// the code and the board's last error text.
		if (ret == 0) {
			Timetool.logSysTimeFmt("bca_AddToConf:%d,ch=%s,ret=%d", conferenceId, tch.getChannelBean().getChannelName(), ret);
			return Ret.getRet(ret == 0, Integer.toString(ret));
		} else {
			String msg = api.getLastErrMsg();
			Timetool.logSysTimeFmt("bca_AddToConf:%d,ch=%s,ret=%d,err=%s", conferenceId, tch.getChannelBean().getChannelName(), ret, msg);
			return Ret.getRet(ret == 0, "bca_AddToConf:" + Integer.toString(ret) + ",err:" + msg);
		}
	}

	@Override
	public Ret channelPrivilege(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
		IvrChannelRuntime tch = ws.getChannel(channel);
		if (tch == null) {
			return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
		}
		// Leaves whatever conference the channel is in, ignoring that result, then rejoins
		// conferenceId with the new flags. A failed rejoin can therefore leave the channel outside
		// any conference.
		api.MddLnk_LeaveConf(tch.getChannelBean().getChno());
		return channelJoinGrp(channel, conferenceId, listenEnable, speakEnable);
	}

	/**
	 * 离开会议组
	 */
	@Override
	public Ret channelQuitGrp(String channel) {
		IvrChannelRuntime tch = ws.getChannel(channel);
		if (tch == null) {
			return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
		}

		// Leaving goes by channel number only, and the overload taking a conferenceId ignores it
		// and delegates here.
		int result = api.MddLnk_LeaveConf(tch.getChannelBean().getChno());
		Timetool.logSysTimeFmt("MddLnk_LeaveConf:%d=%d", tch.getChannelBean().getChno(), result);
		return Ret.getRet(result == 0, Integer.toString(result));
	}

	@Override
	public Ret channelQuitGrp(String channel, int conferenceId) {
		return channelQuitGrp(channel);
	}

	@Override
	public int createConferenceGroup(IvrChannelRuntime ch, boolean ivrJoinEnable, String password, Ret ret) {
		// Example: with 30 installed channels both limits passed below are 30, and with 240 they
		// are capped at 100.
		int max = Math.min(ws.getMyInstalledChannels(), 100);//# 最多会议人数,改了可能会出错。
		int conferenceId = api.MddLnk_EstablishConf(max, max, 5, 60, true);
		// Non-negative ids mean success. A negative value is an error code returned unchanged, so
		// callers must check the sign or the Ret before using it.
		if (conferenceId >= 0) {
			Timetool.logSysTimeFmt("createConferenceGroup:%d", conferenceId);
			ret.setSuccess("" + conferenceId);
		} else {
			ret.setFailure("createConferenceGroup failure. erroe code:" + conferenceId + ", " + api.getLastErrMsg());
		}
		return conferenceId;
	}

	@Override
	public Ret freeConference(int conferenceId) {
		// Negative ids, such as an error code from createConferenceGroup, are rejected without
		// calling the board.
		if (conferenceId < 0) {
			return Ret.getFailureRet("freeConference failure for invalid conferenceId :" + conferenceId);
		}

		int result = api.MddLnk_DelConf(conferenceId);
		Timetool.logSysTimeFmt("MddLnk_DelConf(%d)=%d", conferenceId, result);

		if (result == 0) {
			return Ret.getSuccessRet();
		}
		return Ret.getFailureRet("freeConference failure. error code:" + result + ", " + api.getLastErrMsg());
	}

	@Override
	public void startDevice() {
	}

	@Override
	public void endDevice() {
	}

	@Override
	public boolean isConferencePbxMode() {
		return false;
	}

	@Override
	public SRDU buildConference_pbxMode(ConfReg_onCms confReg, String chairChannel, String number) {
		// Unsupported operations answer with a failure SRDU naming the current function, so
		// callers get an error result instead of an exception.
		return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());
	}

	@Override
	public SRDU confPlay(long callSerial, int myconfid, String channelName, String voiceExpr, int startSec) {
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
