/*
 * Checks, seizes and frees IVR channels for the CMS by finding an IvrClientApi through
 * app.ws.checkIvrApiReady and passing each request on to it. The usable and blocked checks take a
 * channel name directly. Seize and free take a login id instead: they resolve the agent user in
 * the IVR pool, then its working channel, and pass that channel's name to the api. init must run
 * before any other method, because app is used without a null check. The api field is overwritten
 * on every call, so it holds only the last api looked up.
 */
package com.dormelio.agent.cms.bean.checker;

import com.dormelio.agent.cms.BcaCms;
import com.dormelio.agent.cms.api.I_CmsResChecker;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class CmsAChannelChecker implements I_CmsResChecker {

    static final Log log = LogFactory.getLog();
    BcaCms app;
    IvrClientApi api;

    public void init(AbstractApp app) {
        this.app = (BcaCms) app;
    }

    public CmsAChannelChecker() {
    }

    /**
     * A missing api counts as unusable, so the method returns false; the Ret passed to
     * isChannelFree is never read afterwards.
     */
    public boolean isResUsable(String channel) {

        Ret ret = new Ret();

        api = app.ws.checkIvrApiReady(channel);
        if (api == null) {
            log.error("IvrClientApi on <%s> null: %s", channel, Toolfunc.getCallStack());
            return false;
        }
        return api.isChannelFree(channel, ret);
    }

    /**
     * A missing api counts as blocked and returns true, leaving blockInfo untouched. Otherwise the
     * api's Ret info is appended, so a buffer reused by the caller collects text across calls.
     */
    public boolean isResBlocked(String channelName, StringBuffer blockInfo) {
        Ret ret = new Ret();
        api = app.ws.checkIvrApiReady(channelName);
        if (api == null) {
            log.error("IvrClientApi on <%s> null: %s", channelName, Toolfunc.getCallStack());
            return true;
        }

        boolean b = api.isResBlocked(channelName, ret);
        blockInfo.append(ret.getInfo());
        return b;
    }

    /**
     * Resolves loginId to its agent user, then to the user's working channel, then to that
     * channel's api. A failure at any of these three steps returns a failure SRDU whose ret object
     * is {DevNotExist, ""}, so callers cannot tell which step failed from the code alone.
     */
    public SRDU seizeDevice(String loginId, String ownerId) {
        AcdAuserRt auser = app.ws.getIvrPoolNT().getAUser(loginId);
        if (auser == null) {
            SRDU rdu = SRDU.getFailureRDU("auser not found:" + loginId);
            rdu.setRetObject(new Object[]{IvrConst.SeizeDevErrCode.DevNotExist, ""});
            return rdu;
        } else {
            IvrChannelRt cbean = auser.getWorkingChannel();
            if (cbean == null) {
                SRDU rdu = SRDU.getFailureRDU("auser's  IvrChannelRt is null:" + loginId);
                rdu.setRetObject(new Object[]{IvrConst.SeizeDevErrCode.DevNotExist, ""});
                return rdu;
            }

            api = app.ws.checkIvrApiReady(cbean.getPojo().getChannelName());
            if (api == null) {
                log.error("IvrClientApi on <%s> null: %s", cbean.getPojo().getChannelName(), Toolfunc.getCallStack());
                SRDU rdu = SRDU.getFailureRDU("IvrClientApi null");
                rdu.setRetObject(new Object[]{IvrConst.SeizeDevErrCode.DevNotExist, ""});
                return rdu;
            }
            else
                 return api.seizeDevice(cbean.getPojo().getChannelName(), ownerId);
        }

    }

    /**
     * Uses the same lookup chain as seizeDevice, but each failure returns a plain failure Ret that
     * carries a message and no error code.
     */
    public Ret freeDevice(String loginId, String ownerId) {
        AcdAuserRt auser = app.ws.getIvrPoolNT().getAUser(loginId);
        if (auser == null) {
             return Ret.getFailureRet( "auser not found:" + loginId);
        } else {
            IvrChannelRt cbean = auser.getWorkingChannel();
            if (cbean == null) {
                return Ret.getFailureRet("auser's  IvrChannelBean is null:" + loginId);
            }

            api = app.ws.checkIvrApiReady(cbean.getPojo().getChannelName());
            if (api == null) {
                log.error("IvrClientApi on <%s> null: %s", cbean.getPojo().getChannelName(), Toolfunc.getCallStack());
                return Ret.getFailureRet("IvrClientApi null");
            }
            return api.freeDevice(cbean.getPojo().getChannelName(), ownerId);
        }
    }
}
