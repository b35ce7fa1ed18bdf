/*
 * Wraps a WxCmdFlowMap record and prepares it for case-insensitive command lookup: the constructor
 * lower-cases the main command and splits the comma-separated synonyms into a lower-cased set.
 * Getters turn null fields into empty strings.
 */
package com.dormelio.agent.weixin.bo;

import com.dormelio.agent.weixin.po.WxCmdFlowMap;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class WxCmdFlowMapBo  implements Serializable {
    
    private static final long serialVersionUID = 20090527L; 
    
    static Log log = LogFactory.getLog();
    final public WxCmdFlowMap po;
    private String mainCommand;
    final public Set<String> synonyms = new HashSet<String>();
    
    public WxCmdFlowMapBo(WxCmdFlowMap po) {
        this.po = po;
        this.mainCommand = po.getMainCommand();
        // A null main command becomes an empty string, so getMainCommand never returns null.
        this.mainCommand = this.mainCommand==null ? "" : this.mainCommand.toLowerCase();
        parseSynonyms();
    }

    private void parseSynonyms() {
        String ss = this.po.getSynonyms();
        if( ss ==null || ss.isEmpty() ){
            return;
        }
        // Example: " Help, ,INFO " splits into " Help", " ", "INFO ", which trim to "Help", "",
        // "INFO"; the empty piece is dropped and the set holds "help" and "info", with duplicates
        // collapsing.
        String[] ssary = ss.split(",");
        for(String s : ssary){
            s = s.trim();
            if( ! s.isEmpty() ){
                synonyms.add(s.toLowerCase());
            }
        }
    }

    public String getMainCommand() {
        return mainCommand;
    }

    public String getWfFlowName() {
        String s = this.po.getWfFlowName();
        return s ==null ? "" : s;
    }
}
