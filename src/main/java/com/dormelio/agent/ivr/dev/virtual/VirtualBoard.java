/*
 * Stands in for a voice board with no hardware. load takes the channel total from the shared
 * virtual configuration bean and publishes it as installedChannels, and unload only logs. The
 * board reports itself as an extension card, not a PCM card.
 */
package com.dormelio.agent.ivr.dev.virtual;

import com.dormelio.agent.ivr.dev.AbstractIvrBoard;
import com.dormelio.api.pub.Ret;

/**
 * 虚拟IvrBoard,负责加载ivr-virtual.xml以获得虚拟通道数.
 */
public class VirtualBoard extends AbstractIvrBoard {
    IvrVirtualBean virtualBean;

    @Override
    public Ret load() {
        IvrVirtualCfg cfg = IvrVirtualCfg.getConfig();
        this.virtualBean = cfg.getCfgBean();


        installedChannels = virtualBean.getTotalChannels();

        log.info("VirtualBoard.installedChannels:%d", installedChannels);
        return Ret.getSuccessRet();
    }

    @Override
    public Ret unload() {
        log.info("close virtual");
        return Ret.getSuccessRet();
    }

    @Override
    public String getCardType() {
        return getCardtype();
    }

    @Override
    public boolean isPcmCard() {
        return false;
    }
    @Override
    public boolean isExtensionCard() {
        return true;
    }
}
