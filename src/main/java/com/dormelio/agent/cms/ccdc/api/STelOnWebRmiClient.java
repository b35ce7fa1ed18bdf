package com.dormelio.agent.cms.ccdc.api;

import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;

import java.rmi.Naming;

/**
 * client api connected to the ccdcweb onweb remote object.
 */
public class STelOnWebRmiClient extends AbstractLocalRmiApi {
    public I_CcdcNotify onweb = null ;

    /**
	 * not apply pingTimer.
	*/
    public STelOnWebRmiClient() {
        super(false);
    }

    @Override
    public I_WfRemote getWfRemote() { return onweb; }

    /**
     * drops the remote reference so that it can be reconnected.
     */
    protected void disconnectServer() {
        onweb = null ;
        log.info("ccdcweb connection is closed.");
    }

    /**
     * looks up the ccdcweb remote object and marks the api ready on success.
     */
    public Ret reconnectServer() {
        // Any failure, including a failed cast or heartbeat, clears ready and comes back as a
        // failure Ret instead of being thrown.
        try {
            // The URL is built only once; later reconnects reuse it even if the active host
            // changes.
            if (url == null || url.isEmpty()) {
                // first initial connection.
                url = PubConfig.getConfig().getActiveServerHost("bca-ccdcweb")+"/ccdcweb" ;
            }
            if(SGlobal.debugLogEnable ){
                log.debug("start Naming.lookup(%s).....",url);
            }
            onweb = (I_CcdcNotify) Naming.lookup(url);
            assert onweb!=null ;
            // The heartbeat proves the looked-up stub answers before the api is marked ready.
            onweb.heartBeat();
            log.info("ccdcweb connection ready:<%s>.",url);
            setReady(true);
            return Ret.getSuccessRet();
        } catch (Exception ex) {
            log.fatal(ex.toString(), ex);
            setReady(false);
            return Ret.getFailureRet(ex.toString());
        }
    }

    /**
     * Uses a remote in the same process without a lookup. A null remote marks the api not ready,
     * yet true is always returned.
     */
    public boolean loopbackConnect(I_WfRemote remote) {
        onweb = (I_CcdcNotify) remote ;
        setReady(remote!=null);
        return true ;
    }


    @Override

    public String toString() {
        return "STelOnWebRmiClient{" +
                "onweb=" + onweb +
                '}';
    }


}
