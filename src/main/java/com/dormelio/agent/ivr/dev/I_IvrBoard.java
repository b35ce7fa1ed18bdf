/*
 * Contract for a physical IVR board: load and unload with Ret results, its card type, and checks
 * of channel range and card kind.
 */
package com.dormelio.agent.ivr.dev;

import com.dormelio.api.pub.Ret;

public interface I_IvrBoard {

    public Ret load();

    public Ret unload();

    public String getCardType();    
    
    /**
     * 只判断是否在配置范围内，不判断业务是否做多了
     */
    public boolean isChannelInstalled(String cardtype, int chno);
    
    public boolean isPcmCard();

    public boolean isExtensionCard();

}
