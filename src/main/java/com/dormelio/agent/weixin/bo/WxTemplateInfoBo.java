/*
 * Wraps a WxTemplateInfo record and collects its WxTemplateArg entries in a concurrent map keyed
 * by column name.
 */
package com.dormelio.agent.weixin.bo;

import com.dormelio.agent.weixin.po.WxTemplateArg;
import com.dormelio.agent.weixin.po.WxTemplateInfo;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WxTemplateInfoBo implements Serializable{
    
    private static final long serialVersionUID = 20090527L; 
    
    static Log log = LogFactory.getLog();
    final public WxTemplateInfo po;
    final public Map<String, WxTemplateArg> menus = new ConcurrentHashMap<String, WxTemplateArg>();

    public WxTemplateInfoBo(WxTemplateInfo po) {
        this.po = po;
    }

    public void putArg(WxTemplateArg bo) {
        // A second arg with the same column name replaces the first, and a null column name makes
        // ConcurrentHashMap throw NullPointerException.
        this.menus.put(bo.getColumnName(), bo);
    }
    
}
