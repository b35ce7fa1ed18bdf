/*
 * Contract for a conference device. init, startDevice and endDevice form its lifecycle.
 * Conferences are created for a channel and freed by id. Channels join, quit and get privileges by
 * channel name. For conferences in PBX mode there are further operations: build, play and stop a
 * voice file, and commit or cancel an invite to a phone. Plain operations report results as Ret,
 * and PBX-mode and playback operations as SRDU.
 */
package com.dormelio.agent.ivr.dev;

import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;

public interface I_ConfDevice {

    public void init(IvrWorkSpace ws);

    public void startDevice();

    public void endDevice();

    public int createConferenceGroup(IvrChannelRuntime ch, boolean pbxMode, String confName, Ret ret);

    public Ret freeConference(int confId);

    /**
     * 通道入会
     */
    public Ret channelJoinGrp(String chName, int confId, boolean defaultDownBlockTime, boolean listenerMode);

    public Ret channelQuitGrp(String chName, int confId);

    /**
     * Overload that takes only the channel name, without a conference id.
     */
    public Ret channelQuitGrp(String chName);

    Ret channelPrivilege(String chName, int confId, boolean defaultDownBlockTime, boolean isPrivilege);

    public boolean isConferencePbxMode();

    public SRDU buildConference_pbxMode(ConfReg_onCms confReg, String grpName, String phone);

    public SRDU confPlay(long bcaTaskID, int cmConfId, String voiceFile, String playType, int count);

    public SRDU stopConfPlay(long bcaTaskID, int cmConfId, String voiceFile);

    public SRDU commitConfInvite(long bcaTaskID, int cmConfId, String phone);

    public SRDU cancelConfInvite(long bcaTaskID, int cmConfId, String phone);
}
