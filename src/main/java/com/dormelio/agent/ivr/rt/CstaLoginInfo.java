/*
 * Holds login details: the skill groups joined automatically at login, a login id and a password,
 * each starting as an empty string.
 */
package com.dormelio.agent.ivr.rt;

import java.io.Serializable;

public class CstaLoginInfo implements Serializable {

	private static final long serialVersionUID = 20090527L;
	
	String acdGroups=""; //班长自动登录的skillGroup
	String loginId="";
    String password="";

    /**
     * Each setter stores an empty string in place of null.
     */
    public void setLoginId(String loginId) {
        this.loginId = loginId==null ? "": loginId;
    }

    public void setPassword(String password) {
        this.password = password==null ? "": password;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getPassword() {
        return password;
    }

    public String getAcdGroups() {
        return acdGroups;
    }

    public void setAcdGroups(String acdGroups) {
        this.acdGroups = acdGroups==null?"":acdGroups;
    }
    
    /**
     * Resets all three fields to empty strings, the same as a new instance.
     */
    public void clear() {
    	this.acdGroups = "";
    	this.loginId = "";
    	this.password = "";
    }
    
	@Override
	public String toString() {
		return "CstaLoginInfo{" + "acdGroups=" + acdGroups + ", loginId=" + loginId + ", password=" + password + '}';
	}
    


}
