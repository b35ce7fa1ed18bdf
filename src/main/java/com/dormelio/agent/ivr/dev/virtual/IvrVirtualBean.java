/*
 * Holds the virtual IVR settings that IvrVirtualCfg fills from its XML file: whether random hook,
 * dial and flash events run, how many trunk and agent channels exist, and the per-channel,
 * per-cycle event rates. Channel numbers are laid out with trunks first and agents after them, and
 * the two range checks below follow that layout.
 */
package com.dormelio.agent.ivr.dev.virtual;

import java.io.Serializable;

/**
 * Virtual - 虚拟ivr配置.
 */
public class IvrVirtualBean implements Serializable {
    /**
     * 是否启用随机事件处理,包括：挂机、拨号、拍叉簧.
     */
    boolean randomProcessEnable = true;

    /** 虚拟模式配置:TRUNK通道数. */
    int totalTrunkChannels = 0;
    /** 虚拟模式配置:Agent通道数. */
    int totalAgentChannels = 0;

    /**
     * 每个通道在一个循环内拍下叉簧概率.
     */
    float offhookRate = 0.0005f;
    /**
     * 每个通道在一个循环内挂机概率.
     */
    float hangupRate = 0.0005f;

    /**
     * 每个通道在一个循环内发出DTMF的概率.
     */
    float dtmfRate = 0.0005f;

    public int getTotalTrunkChannels() {
        return totalTrunkChannels;
    }

    public int getTotalAgentChannels() {
        return totalAgentChannels;
    }

    public int getTotalChannels() {
        return totalTrunkChannels + totalAgentChannels;
    }

    /**
     * True for chno from the trunk count up to but excluding trunk plus agent count. With 512
     * trunk and 512 agent channels, 512 through 1023 are agents, while 1024 and any negative
     * number match neither type.
     */
    public boolean isChanelAgent(int chno) {
        return chno >= totalTrunkChannels && chno < getTotalChannels();
    }

    /**
     * Covers 0 up to but excluding the trunk count, so with zero trunk channels no number
     * qualifies.
     */
    public boolean isChanelTrunk(int chno) {
        return chno >=0 && chno < totalTrunkChannels;
    }


    public boolean isRandomProcessEnable() {
        return randomProcessEnable;
    }

    public float getOffhookRate() {
        return offhookRate;
    }

    public float getHangupRate() {
        return hangupRate;
    }

    public float getDtmfRate() {
        return dtmfRate;
    }
}
