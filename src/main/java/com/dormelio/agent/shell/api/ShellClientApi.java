/*
 * RMI client for the shell agent. reconnectServer looks up the remote I_ShellAgent by URL and
 * checks it with a heartbeat, while the loopback constructor and loopbackConnect plug in an
 * in-process object instead. getCfgBean then fetches the configuration through whichever agentApi
 * is set, reporting status through a caller-supplied Ret.
 */
package com.dormelio.agent.shell.api;

import com.dormelio.agent.shell.ShellApi_Impl;
import com.dormelio.agent.shell.ShellCfgBean;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;

import java.rmi.Naming;

public class ShellClientApi extends AbstractLocalRmiApi {

    /**
     * Remote or loopback agent; null until connected and again after disconnectServer.
     */
    public I_ShellAgent agentApi = null;

    public ShellClientApi() {
        super(false);
    }

    /**
     * In loopback mode the given implementation is used directly, with no lookup.
     */
    public ShellClientApi(boolean loopBack, ShellApi_Impl agentApi_Impl) {
        super(false);
        if (loopBack) {
            assert agentApi_Impl != null;
            this.agentApi = agentApi_Impl;
        }
    }

    @Override
    public I_WfRemote getWfRemote() {
        return agentApi;
    }

    protected void disconnectServer() {
        this.agentApi = null;
        log.info("Shell connection is closed.");
    }

    public Ret reconnectServer() {
        try {
            // The default URL is the active "bca-shell" host from configuration followed by
            // "/shell"; an address already set is kept.
            if (this.url == null || this.url.isEmpty()) {
                this.url = PubConfig.getConfig().getActiveServerHost("bca-shell") + "/" + "shell";
            }
            if (SGlobal.debugLogEnable) {
                log.debug("start Naming.lookup(%s).....", this.url);
            }
            this.agentApi = (I_ShellAgent) Naming.lookup(this.url);
            assert this.agentApi != null;
            // The heartbeat proves the looked-up stub answers; any exception from lookup or
            // heartbeat becomes a failure Ret carrying the exception text.
            this.agentApi.heartBeat();
            log.info("Shell connection ready:<%s>.", this.url);
            return Ret.getSuccessRet();
        } catch (Exception ex) {
            log.fatal(ex.toString(), ex);
            return Ret.getFailureRet(ex.toString());
        }
    }

    public boolean loopbackConnect(I_WfRemote remote) {
        this.agentApi = (I_ShellAgent) remote;
        // Ready only for a non-null remote; the method returns true either way.
        setReady(remote != null);
        return true;
    }

    public ShellCfgBean getCfgBean(Ret ret) {
        try {
            SRDU rdu = this.agentApi.getCfgBean();
            // The remote status and message are copied into the caller's Ret; null is returned on
            // a failed result or any exception.
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (ShellCfgBean) rdu.getRetObject();
        } catch (Exception ex) {
            ret.setFailure(ex.toString());
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return null;
        }
    }

}
