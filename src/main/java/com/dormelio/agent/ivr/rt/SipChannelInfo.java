/*
 * Registration data for one SIP channel. It holds a fixed channel name plus a work mode, server
 * and credentials that can be changed. The mode defaults to SipTrunk and the text fields default
 * to empty.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.ivr.IvrConst;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class SipChannelInfo implements Serializable {
    private static final long serialVersionUID = 20090527l;
    /**
     * Fixed at construction. It is the only value the constructor takes.
     */
    public final String channelName;
    private IvrConst.SipWorkMode sipWorkMode = IvrConst.SipWorkMode.SipTrunk;
    private String sipServer = "";
    private String userName = "";
    private String password = "";


    public SipChannelInfo(String channelName) {
        this.channelName = channelName;
    }

    public String getSipServer() {
        return sipServer;
    }

    /**
     * The setters must not be given null, because isAccountReady calls isEmpty on these fields
     * directly.
     */
    public void setSipServer(String sipServer) {
        this.sipServer = sipServer;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public IvrConst.SipWorkMode getSipWorkMode() {
        return sipWorkMode;
    }

    public void setSipWorkMode(IvrConst.SipWorkMode sipWorkMode) {
        this.sipWorkMode = sipWorkMode;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("channelName", channelName)
                .append("sipWorkMode", sipWorkMode)
                .append("sipServer", sipServer)
                .append("userName", userName)
                .append("password", "****")
                .toString();
    }

    public boolean isAccountReady() {
        // Checks only the server and the user name. The password and the work mode do not affect
        // the result.
        return !sipServer.isEmpty() && !userName.isEmpty();
    }
}
