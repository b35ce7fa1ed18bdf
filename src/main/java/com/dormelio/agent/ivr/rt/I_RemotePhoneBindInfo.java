/*
 * Remote-phone binding: the calling number recorded at login, the remote phone, the soft-phone
 * login mode, and a hook that adjusts a locate-route request's called number using the CMS
 * configuration.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.logbeans.CmsAct_LocateRoute_LogBean;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;

public interface I_RemotePhoneBindInfo {

    public String getCallingNumberAtLogin();

    public String getRemotePhone();

    public BcaSoftTelTool.SoftTelLoginMode getLoginMode();

    public void fixCalledNumber(CmsAct_LocateRoute_LogBean req, BcaCmsConfigBean config);

}
