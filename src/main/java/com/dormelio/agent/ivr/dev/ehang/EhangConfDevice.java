/*
 * Runs conference operations on the Ehang board through EhangApi: creating and deleting a
 * conference, adding a channel with listen and speak rights, and removing it. Channel names are
 * resolved through the IvrWorkSpace given to init(), so init must run before any channel method,
 * and the channel bean's number is what reaches the API. Rights are changed by leaving and
 * rejoining. The PBX-mode methods return failure SRDUs, and the one-argument channelQuitGrp
 * throws.
 */
package com.dormelio.agent.ivr.dev.ehang;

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

public class EhangConfDevice implements I_ConfDevice {

    final Log log = LogFactory.getLog();
    final EhangApi api = EhangApi.getInst();

    /**
     * Null until init() is called; every channel method dereferences it.
     */
    IvrWorkSpace ws;

    @Override
    public void init(IvrWorkSpace ws) {
        this.ws = ws;
    }

    @Override
    public Ret channelJoinGrp(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
        // An unknown channel name fails before any board call. The same failure text is used in
        // all three channel methods.
        IvrChannelRuntime tch = ws.getChannel(channel);
        if (tch == null) {
            return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
        }
        // The attribute is 1 when both listening and speaking, 2 when listening only, and 0
        // otherwise, so speak-only and neither both map to 0.
        int nCh_Attr = 0;
        if (listenEnable && !speakEnable) {
            nCh_Attr = 2;
        }
        if (listenEnable && speakEnable) {
            nCh_Attr = 1;
        }
        // These four values are fixed for every join (priority 0, DTMF shield flag 1, volume 0,
        // bLeaveConf true); callers cannot set them.
        int nPRI = 0;
        int nSndDtmfShield = 1;
        int nVolume = 0;
        boolean bLeaveConf = true;
        int addRet = api.bca_AddToConf(conferenceId, tch.getChannelBean().getChno(), nCh_Attr, nPRI, nSndDtmfShield, nVolume, bLeaveConf);
        // On success the Ret message is just "0". On failure it also carries getLastErrMsg, giving
        // for example "bca_AddToConf:-1,err:" followed by the message.
        if (addRet == 0) {
            Timetool.logSysTimeFmt("bca_AddToConf:%d,ch=%s,ret=%d", conferenceId, tch.getChannelBean().getChannelName(), addRet);
            return Ret.getRet(addRet == 0, Integer.toString(addRet));
        } else {
            String msg = api.getLastErrMsg();
            Timetool.logSysTimeFmt("bca_AddToConf:%d,ch=%s,ret=%d,err=%s", conferenceId, tch.getChannelBean().getChannelName(), addRet, msg);
            return Ret.getRet(addRet == 0, "bca_AddToConf:" + Integer.toString(addRet) + ",err:" + msg);
        }
    }

    @Override
    public Ret channelPrivilege(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
        IvrChannelRuntime tch = ws.getChannel(channel);
        if (tch == null) {
            return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
        }
        // ehang:不支持权限修改，必须先退会再重新加入
        api.MddLnk_LeaveConf(tch.getChannelBean().getChno());
        // The leave call's result is ignored, so the returned Ret reflects only the rejoin with
        // the new rights.
        return channelJoinGrp(channel, conferenceId, listenEnable, speakEnable);
    }

    @Override
    public Ret channelQuitGrp(String channel, int conferenceId) {
        IvrChannelRuntime tch = ws.getChannel(channel);
        if (tch == null) {
            return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
        }
        // conferenceId appears only in the log line; the board is told to remove the channel by
        // its number alone.
        int ret = api.MddLnk_LeaveConf(tch.getChannelBean().getChno());
        Timetool.logSysTimeFmt("MddLnk_LeaveConf:%d,%d=%d", conferenceId, tch.getChannelBean().getChno(), ret);
        return Ret.getRet(ret == 0, Integer.toString(ret));
    }

    @Override
    public int createConferenceGroup(IvrChannelRuntime ch, boolean ivrJoinEnable, String password, Ret ret) {
        // The five arguments are constants, so every conference is created the same way.
        int conferenceId = api.MddLnk_EstablishConf(1000, 1000, 5, 60, true);
        // A nonnegative id means success and is also put in ret as text. A negative value is the
        // error code, returned as the method result and placed in ret's failure message.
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
        // Negative ids, which createConferenceGroup returns on failure, are rejected without
        // calling the board.
        if (conferenceId < 0) {
            return Ret.getFailureRet("freeConference failure for invalid conferenceId :" + conferenceId);
        }
        int ret = api.MddLnk_DelConf(conferenceId);
        Timetool.logSysTimeFmt("MddLnk_DelConf(%d)=%d", conferenceId, ret);
        // Only 0 counts as deleted; any other code goes into the failure text.
        if (ret == 0) {
            return Ret.getSuccessRet();
        }
        return Ret.getFailureRet("freeConference failure. error code:" + ret);
    }

    /**
     * Empty, as are endDevice below: conferences are created per call by createConferenceGroup, so
     * nothing is opened here.
     */
    @Override
    public void startDevice() {
    }

    @Override
    public void endDevice() {
    }

    /**
     * This overload always throws UnsupportedOperationException, so callers must use the version
     * that takes a conferenceId.
     */
    @Override
    public Ret channelQuitGrp(String channel) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    //////////////pbx 模式，暂不支持///////////////////////////////
    @Override
    public boolean isConferencePbxMode() {
        return false;
    }

    @Override
    public SRDU buildConference_pbxMode(ConfReg_onCms confReg, String chairChannel, String number) {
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
