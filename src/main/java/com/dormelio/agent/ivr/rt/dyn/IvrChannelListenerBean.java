/*
 * Fixed record of one listener channel registered on a channel. In IvrConnectionState it is keyed
 * by listenerChannelName. alwaysListenFlag decides whether clearOvertimeListenerReg keeps the
 * record.
 */
package com.dormelio.agent.ivr.rt.dyn;

import java.io.Serializable;

/**
 * <p/> 用于实现自动的监听队列管理。
 */
public class IvrChannelListenerBean implements Serializable {
    private static final long serialVersionUID = 20090527l;
    public final String listenerChannelName;
    public final boolean speakEnable;
    public final boolean alwaysListenFlag;         //是否始终监听 （无关占线，专线等可以根据连接状态自动清除


    public IvrChannelListenerBean(String listenerChannelName, boolean speakEnable, boolean alwaysListenFlag) {
        this.listenerChannelName = listenerChannelName;
        this.speakEnable = speakEnable;
        this.alwaysListenFlag = alwaysListenFlag;
    }

}
