/*
 * Runs conferences inside the PBX, keyed by ids that createConferenceGroup hands out and stores
 * with the owner channel and its active call in confCallsMap. channelJoinGrp makes the joining
 * channel dial a configured code plus the owner's extension and records it as a party on success.
 * channelQuitGrp hangs up the channel, and freeConference hangs up every recorded party and drops
 * the entry. init must be called before the join, quit and free methods, because they look
 * channels up through the stored workspace.
 */
package com.dormelio.agent.ivr.dev.avaya;

import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.cfg.AvayaConfigBean;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.csta.I_CstaChannel;
import com.dormelio.agent.ivr.dev.I_ConfDevice;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds conferences inside the PBX: a party joins by dialling a code followed by the owner's
 * extension. Play and invite operations return failure.
 */
public class AvayaConfDevice implements I_ConfDevice {
    static final Log log = LogFactory.getLog();


    final AvayaBoard board;
    final AvayaApi api;
    IvrWorkSpace ws;
    final AvayaConfigBean avayaConfigBean;

    /**
     * Reads AvayaBoard.getInst(), so the board must already exist or board stays null.
     */
    public AvayaConfDevice() {
        board = AvayaBoard.getInst();
        api = AvayaApi.getInst();
        avayaConfigBean = IvrConfig.getConfig().getCfgBean().getAvayaConfigBean();
    }

    @Override
    public void init(IvrWorkSpace ws) {
        // The workspace kept here is the only channel registry that the join, quit and free
        // methods use, so it stays null until this runs.
        this.ws = ws;
    }

    @Override
    public Ret channelJoinGrp(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
        IvrChannelRuntime tch = ws.getChannel(channel);
        if (tch == null)
            return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
        // The id must come from an earlier createConferenceGroup that has not yet been freed.
        AvayaConferenceUnit c = confCallsMap.get(conferenceId);
        if (c == null)
            return Ret.getFailureRet("conferenceId invalid:" + conferenceId);
        try {
            // Only speakEnable chooses the code: true dials the conference code and false dials
            // the listen code, while listenEnable is not read.
            String dialCode = speakEnable ? avayaConfigBean.getDialCode_onConference() : avayaConfigBean.getDialCode_onListen();
            if (dialCode == null || dialCode.isEmpty())
                return Ret.getFailureRet("dialCode empty.");
            IvrChannelRuntime ch = c.getOwnerChannel();
            // For example, a configured code 77 and an owner extension 3001 give the dialled
            // string 773001, which the PBX routes into the owner's call.
            String dial = dialCode + ch.getExtNumber();
            //channel.call: 1.呼出目标号码; 2.此通道的Av工号。
            Ret r = tch.getCstaBean().call(dial, tch.getExtNumber());
            // Only channels whose call succeeded are recorded, so freeConference later hangs up
            // just these parties.
            if (r.isRetSuccess()) c.addParty(tch.getChannelBean().getAphoneNumber());
            log.debug("--avaya.channelJoinGrp: %s.call(%s,%s)=%s",
                    tch.getChannelName(), dial, tch.getExtNumber(), r);
            return r;
        } catch (Exception ex) {
            log.error(channel + " channelJoinGrp error:" + ex.getMessage(), ex);
            return Ret.getFailureRet(ex.getMessage());
        }
    }

    @Override
    public Ret channelPrivilege(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
        // Listen and speak rights cannot be changed after joining, because they are fixed by the
        // dial code chosen in channelJoinGrp.
        return Ret.getFailureRet(this.getClass().getName() + "不支持");
    }

    @Override
    public Ret channelQuitGrp(String channel, int conferenceId) {
        IvrChannelRuntime tch = ws.getChannel(channel);
        if (tch == null)
            return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
        // The hangup happens before the id is checked, so an invalid conferenceId still leaves the
        // channel hung up and returns failure.
        tch.hangup(Toolfunc.getCurrentFunctionName());
        AvayaConferenceUnit c = confCallsMap.get(conferenceId);
        if (c == null)
            return Ret.getFailureRet("conferenceId invalid:" + conferenceId);
        try {
            // The party is removed under the same phone number that channelJoinGrp added it with.
            c.removeParty(tch.getChannelBean().getAphoneNumber());
            return Ret.getSuccessRet();
        } catch (Exception ex) {
            log.error(channel + " channelJoinGrp error:" + ex.getMessage(), ex);
            return Ret.getFailureRet(ex.getMessage());
        }
    }

    @Override
    public Ret channelQuitGrp(String channel) {
        IvrChannelRuntime tch = ws.getChannel(channel);
        if (tch == null)
            return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
        // This overload hangs up the channel but leaves every conference's party list unchanged.
        tch.hangup(Toolfunc.getCurrentFunctionName());
        return Ret.getSuccessRet();
    }

    /**
     * Ids come from confIdPointer starting at 1, so the -1 failure return never matches a
     * conference.
     */
    final Map<Integer, AvayaConferenceUnit> confCallsMap = new ConcurrentHashMap<>();
    /**
     * incrementAndGet makes the first id 1 and then 2, 3 and so on, so ids stay positive and
     * unique for the life of this device.
     */
    final AtomicInteger confIdPointer = new AtomicInteger(0);

    @Override
    public int createConferenceGroup(IvrChannelRuntime ch, boolean ivrJoinEnable, String password, Ret ret) {
        I_CstaChannel cstach = ch.getCstaBean();
        if (cstach == null) {
            ret.setFailure("createConferenceGroup failure. ch.getCstaBean() null");
            return -1;
        }
        // A conference can only be built on a call that is already active on the owner channel,
        // and without one no id is used up.
        AvayaCall c = cstach.getMyActiveCall();
        if (c != null) {
            int i = confIdPointer.incrementAndGet();
            AvayaConferenceUnit u = new AvayaConferenceUnit(i, ch, c);
            confCallsMap.put(i, u);
            return i;
        } else {
            ret.setFailure("createConferenceGroup failure. cstach.getMyActiveCall() null");
            return -1;
        }
    }

    @Override
    public Ret freeConference(int conferenceId) {
        // The entry is removed before the hangups, so a second free of the same id finds nothing
        // and returns failure.
        AvayaConferenceUnit c = confCallsMap.remove(conferenceId);
        if (c == null) return Ret.getFailureRet("invalid conferenceId:" + conferenceId);
        for (String aphoneNumber : c.getAddParties()) {
            // Parties are found again by phone number, and a number that no longer maps to a
            // channel with a runtime is skipped.
            IvrChannelRt crt = ws.getIvrPoolNT().getIvrChannelsByPhoneNumber().get(aphoneNumber);
            IvrChannelRuntime tch = crt == null ? null : crt.getChRuntime();
            if (tch != null) tch.getCstaBean().hangup("freeConference");
        }
        if (c != null) c.freeAllParties();
        return Ret.getRet(c != null, "");
    }

    @Override
    public void startDevice() {
    }

    @Override
    public void endDevice() {
    }

    @Override
    public boolean isConferencePbxMode() {
        return true;
    }

    @Override
    public SRDU buildConference_pbxMode(ConfReg_onCms confReg, String chairChannel, String number) {
        return SRDU.getFailureRDU("Not supported yet.");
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
