/*
 * Client side of the file service. reconnectServer looks up the remote stub by URL, defaulting to
 * the active "bca-qbfile" host plus "/qbfile", and confirms it with heartBeat. loopbackConnect
 * installs an object that is already in hand without any lookup, and disconnectServer drops the
 * reference. getWfRemote returns whichever stub is currently held.
 */
package com.dormelio.service.qinbi.api.local;

import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.service.qinbi.api.remote.I_QinbiFileService;

import java.rmi.Naming;

public class QinbiFileClientApi extends AbstractLocalRmiApi {
    /**
     * Stays null until reconnectServer or loopbackConnect sets it, and disconnectServer sets it
     * back to null.
     */
    public I_QinbiFileService qbfileApi = null;

    public QinbiFileClientApi() {
        super(false);
    }

    public String getTestString(int i) {
        return "the new API not implement this func.";
    }

    @Override
    public I_WfRemote getWfRemote() {
        return qbfileApi;
    }

    @Override
    protected void disconnectServer() {
        qbfileApi = null;
        log.info("DemoService connection is closed.");
    }

    @Override
    public Ret reconnectServer() {
        try {

            // The default is built only when url is null or empty, so a preset url is kept.
            if (super.url == null || super.url.isEmpty()) {
                super.url = PubConfig.getConfig().getActiveServerHost("bca-qbfile") + "/qbfile";
            }

            if (SGlobal.debugLogEnable) {
                log.debug("Naming.lookup(%s)....", super.url);
            }
            qbfileApi = (I_QinbiFileService) Naming.lookup(super.url);
            assert (qbfileApi != null); //查找不到指定对象时会抛出
            // heartBeat is a real remote call, so a registry entry whose server is gone fails here
            // instead of on first use.
            qbfileApi.heartBeat();//test connection on server
            log.info("QinbiFileClientApi connection ready:<%s>.", super.url);
            return Ret.getSuccessRet();
        } catch (Exception ex) {
            log.fatal("QinbiFileClientApi.reconnectServer:" + ex.toString(), ex);
            return Ret.getFailureRet(ex.toString());
        }
    }

    @Override
    public boolean loopbackConnect(I_WfRemote api) {
        // A non-null object of another remote type throws ClassCastException. A null argument
        // marks the client not ready, yet the method still returns true.
        qbfileApi = (I_QinbiFileService) api;
        setReady(api !=null);
        return true;
    }


}//end of QinbiFileClientApi class.
