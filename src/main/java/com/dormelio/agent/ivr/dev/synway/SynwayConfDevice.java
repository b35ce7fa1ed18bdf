/*
 * Conference device for Synway boards: channels are looked up by name in the workspace given to
 * init, then joined to or removed from driver conference groups by channel number, and groups are
 * created and freed through SynwayApi. init must run before any channel method, since those read
 * ws. PBX-mode conferences, conference playback and invitation commit or cancel always return
 * failure, and startDevice and endDevice do nothing.
 */
package com.dormelio.agent.ivr.dev.synway;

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

public class SynwayConfDevice implements I_ConfDevice {
	final Log log = LogFactory.getLog();
	final SynwayApi api = SynwayApi.getInst();
	/**
	 * Set by init and null before it; every channel lookup goes through it.
	 */
	IvrWorkSpace ws;

	@Override
	public void init(IvrWorkSpace ws) {
		this.ws = ws;
	}

	@Override
	public boolean isConferencePbxMode() {
		return false;
	}

	@Override
	public SRDU buildConference_pbxMode(final ConfReg_onCms confReg, final String chairChannel, final String number) {
		return SRDU.getFailureRDU("Not supported yet.");
	}

	@Override
	public Ret channelJoinGrp(String channel,
			int conferenceId,
			boolean listenEnable,
			boolean speakEnable) {
		IvrChannelRuntime tch = ws.getChannel(channel);
		if (tch == null) {
			return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
		}
		// listenEnable is not used; only speakEnable picks the join mode.
		int joinMode = speakEnable ? 0 : 2; // 参考 SsmJoinConfGroup() 说明
		int ret = api.SsmJoinConfGroup(conferenceId, tch.getChannelBean().getChno(), joinMode, 0, 1, 1);
		// On success the message is the return code; on failure the driver's last error text is
		// appended to it.
		if (ret == 0) {
			Timetool.logSysTimeFmt("SsmJoinConfGroup:%d,ch=%s,ret=%d", conferenceId, tch.getChannelBean().getChannelName(), ret);
			// ret is 0 here, so this is a success carrying "0".
			return Ret.getRet(ret == 0, Integer.toString(ret));
		}
		String msg = api.getLastErrMsg();
		Timetool.logSysTimeFmt("SsmJoinConfGroup:%d,ch=%s,ret=%d,err=%s", conferenceId, tch.getChannelBean().getChannelName(), ret, msg);
		return Ret.getRet(ret == 0, "SsmJoinConfGroup:" + Integer.toString(ret) + ",err:" + msg);
	}

	/**
	 * Changes a channel's rights by leaving its group and rejoining conferenceId with the new
	 * flags.
	 */
	@Override
	public Ret channelPrivilege(String channel,
			int conferenceId,
			boolean listenEnable,
			boolean speakEnable) {
		IvrChannelRuntime tch = ws.getChannel(channel);
		if (tch == null) {
			return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
		}
		// 先退出会议组，再以新的权限重新加入
		api.SsmExitConfGroup(tch.getChannelBean().getChno(), 0);
		// The exit result is not checked, so the rejoin is attempted even if the channel was in no
		// group.
		return channelJoinGrp(channel,
				conferenceId,
				listenEnable,
				speakEnable);
	}

	@Override
	public Ret channelQuitGrp(String channel) {
		IvrChannelRuntime tch = ws.getChannel(channel);
		if (tch == null) {
			return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
		}
		// The driver is given only the channel number and no conference id, which is why the
		// overload below ignores its conferenceId.
		int ret = api.SsmExitConfGroup(tch.getChannelBean().getChno(), 1);
		Timetool.logSysTimeFmt("SsmExitConfGroup(%d,%d)=%d", tch.getChannelBean().getChno(), 1, ret);
		return Ret.getRet(ret == 0, Integer.toString(ret));
	}

	@Override
	public Ret channelQuitGrp(String channel, int conferenceId) {
		return channelQuitGrp(channel);
	}

	@Override
	public SRDU confPlay(final long callSerial, final int myconfid, final String channelName, final String voiceExpr, int startSec) {
		return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());
	}

	@Override
	public SRDU stopConfPlay(long callSerial, int myconfid, String channelName) {
		return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());
	}

	@Override
	public int createConferenceGroup(IvrChannelRuntime ch, boolean ivrJoinEnable, String password, Ret ret) {
		// All four arguments are -1; a non-negative return is the new id, reported in ret as text,
		// while a negative return is passed back as is with a failure message in ret. ch,
		// ivrJoinEnable and password are not used.
		int conferenceId = api.SsmCreateConfGroup(-1, -1, -1, -1);
		if (conferenceId >= 0) {
			Timetool.logSysTimeFmt("createConferenceGroup:%d", conferenceId);
			ret.setSuccess("" + conferenceId);
		} else {
			ret.setFailure("createConferenceGroup failure. erroe code:" + conferenceId);
		}
		return conferenceId;
	}

	@Override
	public Ret freeConference(int conferenceId) {
		// Negative ids, such as a failed createConferenceGroup result, are rejected without
		// calling the driver.
		if (conferenceId < 0) {
			return Ret.getFailureRet("freeConference failure for invalid conferenceId :" + conferenceId);
		}
		int ret = api.SsmFreeConfGroup(conferenceId);
		// Only a zero return counts as freed; otherwise the driver's last error is logged and
		// returned.
		if (ret == 0) {
			Timetool.logSysTimeFmt("SsmFreeConfGroup(%d)=%d", conferenceId, ret);
			return Ret.getSuccessRet();
		}
		String msg = String.format("SsmFreeConfGroup(%d)=%d,msg:%s", conferenceId, ret, api.getLastErrMsg());
		log.error(msg);
		return Ret.getFailureRet(msg);
	}

	@Override
	public SRDU commitConfInvite(final long callSerial,
			final int confid, final String chairChannel) {
		return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());
	}

	@Override
	public SRDU cancelConfInvite(final long callSerial,
			final int confid, final String chairChannel) {
		return SRDU.getFailureRDU("Not supported yet:" + Toolfunc.getCurrentFunctionName());
	}

	@Override
	public void startDevice() {

	}

	@Override
	public void endDevice() {

	}
}
