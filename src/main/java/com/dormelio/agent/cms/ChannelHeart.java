/*
 * Pairs a heartbeat time with a channel name and exposes them as the two I_DupKey keys. The fields
 * start as 0 and "" and are filled through the setters.
 */
package com.dormelio.agent.cms;

import com.dormelio.pub.pif.I_DupKey;

public class ChannelHeart implements I_DupKey <Long, String> /* keys: heartTime|channelName */{
    private long heartTime = 0;
    private String channelName = "";

    public ChannelHeart() {
    }

    @Override
    public Long getK1() {
        // The primitive long is autoboxed into a new Long for each call.
        return heartTime;
    }

    @Override
    public String getK2() {
        return channelName;
    }

    public void setHeartTime(long heartTime) {
        this.heartTime = heartTime;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public String toString() {
        return "ChannelHeart{" +
                "h=" + heartTime +
                ", c=" + channelName +
                '}';
    }
}
