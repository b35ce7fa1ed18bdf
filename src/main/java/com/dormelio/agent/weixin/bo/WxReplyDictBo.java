/*
 * Serializable wrapper around a WxReplyDict record whose two getters return the reply text and the
 * dictionary input, with an empty string in place of null.
 */
package com.dormelio.agent.weixin.bo;

import com.dormelio.agent.weixin.po.WxReplyDict;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;

public class WxReplyDictBo implements Serializable{
    
    private static final long serialVersionUID = 20090527L; 
    
    static Log log = LogFactory.getLog();
    final public WxReplyDict po;

    
    public WxReplyDictBo(WxReplyDict po) {
        this.po = po;
    }

    public String getReplyText() {
        String s = this.po.getReplyText();
        return s == null ?"":s;
    }

    public String getDictInput() {
        return this.po.getDictInput()==null?"" : this.po.getDictInput();
    }

    
}
