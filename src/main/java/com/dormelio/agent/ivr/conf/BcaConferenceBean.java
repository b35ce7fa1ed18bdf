/*
 * Describes one conference by its ID, the chairman's channel, whether IVR may join directly, a
 * password and its creation time, all fixed at construction. It also holds a member map that can
 * change afterwards.
 */
package com.dormelio.agent.ivr.conf;

import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BcaConferenceBean {
    public final int confId;
    public final IvrChannelRuntime chairmanChannel;
    /** ivr是否可以直接接入 */
    public final boolean ivrJoinEnable;
    /**
     * ConcurrentHashMap lets members be added or removed while other threads read or print the
     * map, but it rejects null keys and values.
     */
    public final Map<String, ConfMemberBean> members = new ConcurrentHashMap<String, ConfMemberBean>();
    public final String password;
    public final long createTime;

    public BcaConferenceBean(int confId, IvrChannelRuntime chairmanChannel, boolean ivrJoinEnable, String password) {
        this.confId = confId;
        this.chairmanChannel = chairmanChannel;
        this.ivrJoinEnable = ivrJoinEnable;
        this.password = password;
        createTime = Timetool.nowTime;
    }

    @Override
    public String toString() {
        // The password is left out of this text.
        return "BcaConferenceBean{" +
                "confId=" + confId +
                ", chairmanChannel=" + Toolfunc.toStringX(chairmanChannel) +
                ", ivrJoinEnable=" + ivrJoinEnable +
                ", members=" + members +
                ", createTime=" + Timetool.getTimeString(createTime) +
                '}';
    }
}
