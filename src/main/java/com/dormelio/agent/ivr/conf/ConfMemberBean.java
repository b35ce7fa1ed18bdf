/*
 * Records one conference member: the conference ID, the channel name, the join time, and the
 * switches for speaking into and listening from the conference. Only the two switches may change
 * after construction.
 */
package com.dormelio.agent.ivr.conf;

import com.dormelio.pub.tools.Timetool;

import java.io.Serializable;

public class ConfMemberBean implements Serializable {
    private static final long serialVersionUID = 20090527L;
    /** 会议号 */
    public final int confId;
    /** 通道名称 */
    public final String channel;
    /** 是否允许发表信息进会议 */
    public boolean speakEnable;
    /** 是否能从会议收听信息 */
    public boolean listenEnable;
    /**加入会议的时间 */
    public final long joinTime;

    /**
     * The constructor takes listenEnable before speakEnable, the reverse of the field order, so
     * callers must pass the arguments in that order.
     */
    public ConfMemberBean(int confId, String channel, boolean listenEnable, boolean speakEnable) {
        this.confId = confId;
        this.channel = channel;
        this.listenEnable = listenEnable;
        this.speakEnable = speakEnable;
        joinTime = Timetool.nowTime;
    }

    @Override
    public String toString() {
        return "ConfMemberBean{" +
                "channel=" + channel +
                ", speakEnable=" + speakEnable +
                ", listenEnable=" + listenEnable +
                ", joinTime=" + Timetool.getTimeString(joinTime) +
                '}';
    }
}
