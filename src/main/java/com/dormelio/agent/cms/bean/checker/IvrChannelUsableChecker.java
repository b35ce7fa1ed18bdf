/*
 * Implements the same I_CmsResChecker contract, but every method is keyed directly by channel name
 * rather than by login id. Each call looks up the api with checkIvrApiReady and passes the request
 * to it. Seize and free also require api.isReady() before they pass the request on. init must run
 * before any other method.
 */
package com.dormelio.agent.cms.bean.checker;

import com.dormelio.agent.cms.BcaCms;
import com.dormelio.agent.cms.api.I_CmsResChecker;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractApp;

public class IvrChannelUsableChecker implements I_CmsResChecker {

    BcaCms app;
    IvrClientApi api;

    @Override
    public void init(AbstractApp app) {
        this.app = (BcaCms) app;
    }

    @Override
    public boolean isResUsable(String channelName) {
        Ret ret = new Ret();

        api = app.ws.checkIvrApiReady(channelName);
        // If the api is missing, the method returns false and logs nothing, unlike isResBlocked
        // below.
        return (api != null && api.isChannelFree(channelName, ret));
    }

    @Override
    public boolean isResBlocked(String channel, StringBuffer info) {
        Ret ret=new Ret();
        api = app.ws.checkIvrApiReady(channel);
        if (api == null) {
            // Logs through the static logger of CmsAChannelChecker, since this class declares no
            // logger of its own.
            CmsAChannelChecker.log.error("IvrClientApi on <%s> null: %s", channel, Toolfunc.getCallStack());
            return true;
        }

        boolean b = api.isResBlocked(channel, ret);
        info.append(ret.getInfo());
        return b;
    }

    @Override
    public SRDU seizeDevice(String channelName, String ownerId) {
        api = app.ws.checkIvrApiReady(channelName);
        // An api that exists but is not ready is refused the same way as a missing one, with the
        // same {DevNotExist, ""} ret object that CmsAChannelChecker uses.
        if (api == null || !api.isReady()) {
            SRDU rdu = SRDU.getFailureRDU("IVR api not ready.");
            rdu.setRetObject(new Object[]{IvrConst.SeizeDevErrCode.DevNotExist, ""});
            return rdu;
        }
        return api.seizeDevice(channelName, ownerId);

    }

    @Override
    public Ret freeDevice(String channel, String ownerId) {
        api = app.ws.checkIvrApiReady(channel);
        if (api == null || !api.isReady())
        {
            return Ret.getFailureRet("IVR api not ready.");
        }
        return api.freeDevice(channel, ownerId);
    }
}
