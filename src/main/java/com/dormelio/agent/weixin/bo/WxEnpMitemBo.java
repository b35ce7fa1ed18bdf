/*
 * Wraps a WxEnpMitem record, converting its reply-type text once into a WxConst.WxReplyTypeOnBca
 * value at construction, and returns an empty string from getKeyByWeixin when the key is null.
 */
package com.dormelio.agent.weixin.bo;

import com.dormelio.agent.weixin.WxConst;
import com.dormelio.agent.weixin.po.WxEnpMitem;
import com.dormelio.agent.weixin.toolkit.Wxtools;

public class WxEnpMitemBo {
    
    final public WxEnpMitem po;
    final public WxConst.WxReplyTypeOnBca replyType;
    
    public WxEnpMitemBo(WxEnpMitem po) {
        this.po = po;
        this.replyType = Wxtools.parseWxReplyTypeOnBca(this.po.getReplyType());
    }

    public String getKeyByWeixin() {
        return this.po.getKeyByWeixin()==null ? "": this.po.getKeyByWeixin();
    }

    
    
}
