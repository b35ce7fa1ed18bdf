/*
 * Conference device for virtual mode that keeps no conference state. Channel operations only check
 * that the workspace knows the channel name, and every other operation reports success or a fixed
 * answer. init must run before the channel operations, because they look channels up through the
 * stored workspace. Conference ids come from one static counter shared by all instances.
 */
package com.dormelio.agent.ivr.dev.virtual;

import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.I_ConfDevice;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.concurrent.atomic.AtomicInteger;

public class VirtualConfDevice implements I_ConfDevice {

    final Log log = LogFactory.getLog();
    IvrWorkSpace ws;


    @Override
    public void init(IvrWorkSpace ws) {
        this.ws = ws;
    }


    @Override
    public Ret channelJoinGrp(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
        IvrChannelRuntime tch = ws.getChannel(channel);
        if (tch == null) {
            return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
        }

        return Ret.getSuccessRet();
    }


    @Override
    public Ret channelPrivilege(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
        IvrChannelRuntime tch = ws.getChannel(channel);
        if (tch == null) {
            return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
        }

        return Ret.getSuccessRet();
    }

    @Override
    public Ret channelQuitGrp(String channel, int conferenceId) {
        IvrChannelRuntime tch = ws.getChannel(channel);
        if (tch == null) {
            return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
        }

        return Ret.getSuccessRet();
    }

    /**
     * Static so ids stay distinct across instances; incrementAndGet makes the first id 1 and gives
     * concurrent callers different values.
     */
    private static final AtomicInteger confIdPointer = new AtomicInteger(0);
    @Override
    public Ret freeConference(int conferenceId) {
        // Only a negative id fails. Any other id succeeds, including one never handed out, since
        // nothing was allocated.
        if(conferenceId < 0){
            return Ret.getFailureRet("freeConference failure for invalid conferenceId :" + conferenceId);
        }
        return Ret.getSuccessRet();
    }

    @Override
    public void startDevice() {

    }

    @Override
    public void endDevice() {

    }

    @Override
    public int createConferenceGroup(IvrChannelRuntime ch, boolean ivrJoinEnable, String password, Ret ret) {
        // Marks ret as successful with an empty message and returns the next counter value; ch,
        // ivrJoinEnable and password have no effect.
        ret.setSuccess("");
        return confIdPointer.incrementAndGet();
    }

    @Override
    public Ret channelQuitGrp(String channel) {
        // Unlike the overload that takes a conference id, this one succeeds without looking the
        // channel up.
        return Ret.getSuccessRet()   ;
    }

    @Override
    public boolean isConferencePbxMode() {
        return false;
    }

    @Override
    public SRDU buildConference_pbxMode(ConfReg_onCms confReg, String chairChannel, String number) {
        // Consistent with isConferencePbxMode returning false, the PBX-mode build is always
        // reported as unsupported.
        return SRDU._FAILURE_UNSURPPORTED_RDU_;
    }

    @Override
    public SRDU confPlay(long callSerial, int myconfid, String channelName, String voiceExpr, int startSec) {
        return SRDU.getSuccessRDU();
    }

    @Override
    public SRDU stopConfPlay(long callSerial, int myconfid, String channelName) {
        return SRDU.getSuccessRDU();
    }

    @Override
    public SRDU commitConfInvite(long callSerial, int confid, String chairChannel) {
        return SRDU.getSuccessRDU();
    }

    @Override
    public SRDU cancelConfInvite(long callSerial, int confid, String chairChannel) {
        return SRDU.getSuccessRDU();
    }

}
