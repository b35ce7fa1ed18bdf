package com.dormelio.agent.ivr.rt.dyn;

/**
 * <p/> 端口当前连接情况
 */
public enum ChannelConnectionMode {
    /**
     * 普通连接
     */
    NormalConnection,
    /**
     * 某个会议
     */
    Conference,
    /**
     * 无连接
     */
    NoConnection,;
}
