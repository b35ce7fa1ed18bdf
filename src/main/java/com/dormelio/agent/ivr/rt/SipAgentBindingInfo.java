/*
 * SIP account data used to bind a remote agent phone. It keeps the server, the credentials and the
 * work mode, and answers the remote-phone binding interface with fixed values except for the user
 * name. Readiness depends on the mode, and clear resets everything except the display name.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.logbeans.CmsAct_LocateRoute_LogBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;

import java.io.Serializable;

public class SipAgentBindingInfo implements I_RemotePhoneBindInfo, Serializable {
    private static final long serialVersionUID = 20090527l;

    private IvrConst.SipAgentWorkMode sipAgentWorkMode = IvrConst.SipAgentWorkMode.Siptool;
    private String sipServer = "";
    private String userName = "";
    private String password = "";
    private String sipOnlyIp = "";
    private String displayName = "";
    private String calledNumForBinding = "";


    public String getUri() {
        return String.format("sip:%s@%s", userName, sipServer);
    }

    public boolean isSipReginfoReady() {
        // SipPhoneAA needs only a user name. Every other mode needs server, user name and password
        // all filled.
        switch (sipAgentWorkMode) {
            case SipPhoneAA:
                return !Stringtool.isStringEmpty(userName);
            default:
                return !Stringtool.isAnyStringEmpty(sipServer, userName, password);
        }

    }

    public String getSipServer() {
        return sipServer;
    }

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

    public String getSipOnlyIp() {
        return sipOnlyIp;
    }

    public void setSipOnlyIp(String sipOnlyIp) {
        this.sipOnlyIp = sipOnlyIp;
    }


    /**
     * displayName is left unchanged, and the mode goes back to its Siptool default.
     */
    public void clear() {
        sipServer = "";
        userName = "";
        password = "";
        sipOnlyIp = "";
        calledNumForBinding = "";
        sipAgentWorkMode = IvrConst.SipAgentWorkMode.Siptool;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCalledNumForBinding() {
        return calledNumForBinding;
    }

    public void setCalledNumForBinding(String calledNumForBinding) {
        this.calledNumForBinding = calledNumForBinding;
    }

    public IvrConst.SipAgentWorkMode getSipAgentWorkMode() {
        return sipAgentWorkMode;
    }

    public void setSipAgentWorkMode(IvrConst.SipAgentWorkMode v) {
        this.sipAgentWorkMode = v;
    }

    public void splitServerAndPort(String[] server, int[] port) {
        String[] ss = sipServer.split(":");
        server[0] = ss[0];
        if (ss.length > 1)
            port[0] = Numtool.parseInt(ss[1], 5060);
        if (port[0] == 0) port[0] = 5060;// a port given as 0 falls back to the default
    }

    @Override
    public String getRemotePhone() {
        return userName;
    }

    @Override
    public String getCallingNumberAtLogin() {
        return "";
    }

    @Override
    public BcaSoftTelTool.SoftTelLoginMode getLoginMode() {
        // Always reports BySipPhoneAA, whatever sipAgentWorkMode is set to.
        return BcaSoftTelTool.SoftTelLoginMode.BySipPhoneAA;
    }

    @Override
    public void fixCalledNumber(CmsAct_LocateRoute_LogBean cmsActRouteLog, BcaCmsConfigBean util) {
    }


    @Override
    public String toString() {
        // Leaves out the SIP server and the password.
        return "SipAgentBindingInfo{" +
               "sipAgentWorkMode=" + sipAgentWorkMode +
               ", userName=" + userName +
               ", sipOnlyIp=" + sipOnlyIp +
               ", displayName=" + displayName +
               ", calledNumForBinding=" + calledNumForBinding +
               '}';
    }
}
