/*
 * Client side of the CCDC remote interface: it looks up the remote object by URL, keeps the stub,
 * and offers one wrapper per remote call. Each wrapper forwards its arguments to the stub. Any
 * exception, including the NullPointerException raised when no stub is held, becomes a logged
 * failure result instead of propagating. A stub must be set through reconnectServer or
 * loopbackConnect before the wrappers can succeed.
 */
package com.dormelio.agent.cms.ccdc.api.local;

import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.cms.ccdc.api.remote.I_CCDC;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;

import java.rmi.Naming;

public class CcdcClientApi extends AbstractLocalRmiApi {
    /**
     * Remote stub used by every wrapper; it is null until a connect call sets it and null again
     * after disconnectServer.
     */
    public I_CCDC ccdcapi = null;
    public CcdcClientApi() {
        super(false);
    }

    @Override
    public I_WfRemote getWfRemote() { return ccdcapi; }

    protected void disconnectServer() {
        ccdcapi = null ;
        log.info("ccdc connection is closed.");
    }
    /**
     * Looks up the stub and checks it with one heartbeat call; any exception along the way is
     * logged and returned as a failure Ret.
     */
    public Ret reconnectServer() {
        try {
            // The URL is built only when none is set yet, from the active host configured for
            // bca-ccdc plus the /bcaccdc path; a URL that is already set is reused on later
            // reconnects.
            if (url == null || url.isEmpty()) {
                String ccdc = "bca-ccdc" ;
                url = PubConfig.getConfig().getActiveServerHost(ccdc)+"/bcaccdc" ;
            }
            if(SGlobal.debugLogEnable ){
                log.debug("Naming.lookup(%s)....",url);
            }
            ccdcapi = (I_CCDC) Naming.lookup(url);
            assert ccdcapi!=null ;
            // The heartbeat makes a round trip, so a stub that is bound but unreachable fails here
            // rather than on the first real call.
            ccdcapi.heartBeat();
            log.info("bca-ccdc connection ready:<%s>.",url);
            return Ret.getSuccessRet();
        } catch (Exception ex) {
            log.fatal(ex.toString(), ex);
            return Ret.getFailureRet(ex.toString());
        }
    }

    /**
     * Uses an in-process object in place of a looked-up stub; readiness follows whether that
     * object is non-null, and true is returned in either case.
     */
    public boolean loopbackConnect(I_WfRemote remote) {
        ccdcapi = (I_CCDC) remote ;
        setReady(remote!=null);
        return true ;
    }

    public Ret onCDR(TfCdr cdr){
        Ret ret;
        try {
            // SRDU results from the remote side are returned as Ret directly; only a thrown
            // exception becomes a communication failure.
            ret = ccdcapi.onCDR(cdr);
        } catch (Exception ex) {
            String s = ex.toString() ;
            log.error(s,ex);
            ret = Ret.getCommFailureRet(s);
        }
        return ret;
    }

    public Ret onAcdStateChange(String acdUserLogigId, IvrConst.AcdState oAcdState, IvrConst.AcdState acdState, String stateReason, String acdGrp) {
        Ret ret;
        try {
            ret = ccdcapi.onAcdStateChange(acdUserLogigId,  oAcdState, acdState, stateReason,acdGrp);
        } catch (Exception ex) {
            String s = ex.toString() ;
            log.error(s,ex);
            ret = Ret.getCommFailureRet(s);
        }
        return ret;
    }

    public Ret onChannelCallStateChange(String channelName,  String acdUserLogigId,String state) {
        Ret ret;
        try {
            ret = ccdcapi.onChannelCallStateChange(channelName,  acdUserLogigId,state);
        } catch (Exception ex) {
            String s = ex.toString() ;
            log.error(s,ex);
            ret = Ret.getCommFailureRet(s);
        }
        return ret;
    }

    /**
     * Copies the remote status into the caller's ret and returns the host:port string on success.
     * On a remote failure or an exception it returns an empty string, so the caller must check ret
     * rather than the string.
     */
    public String getSocketURI(Ret ret) {
        try {
            SRDU  rdu  = ccdcapi.getSocketURI();
            ret.copyFrom(rdu);
            if( !rdu.isRetSuccess() ){
                return "" ;
            } else {
                return (String) rdu.getRetObject() ;
            }
        } catch (Exception ex) {
            // On exception, ret is marked as a communication failure, and the log entry is
            // prefixed with the call location taken from the stack trace.
            ret.setCommFailure(ex.toString());
            log.error(Toolfunc.getCallLocation(ex.getStackTrace() )+":"+ex.getMessage() ,ex);
            return "" ;
        }
    }

    public Ret ringChannel(CmsRingBean bean) {
        try {
            return ccdcapi.ringChannel(bean);
        } catch (Exception ex) {
            String s = ex.toString() ;
            log.error(s,ex);
            return Ret.getCommFailureRet(s);
        }
    }

    public Ret stopRingChannel(String channel) {
        try {
            return ccdcapi.stopRingChannel(channel);
        } catch (Exception ex) {
            String s = ex.toString() ;
            log.error(s,ex);
            return Ret.getCommFailureRet(s);
        }
    }

    public Ret regSipBridge(String sipChannel, String loginId) {
        try {
            return ccdcapi.regSipBridge(sipChannel,loginId);
        } catch (Exception ex) {
            String s = ex.toString() ;
            log.error(s,ex);
            return Ret.getCommFailureRet(s);
        }
    }

    public Ret unregSipBridge(String sipChannel, String loginId) {
        try {
            return ccdcapi.unregSipBridge(sipChannel,loginId);
        } catch (Exception ex) {
            String s = ex.toString() ;
            log.error(s,ex);
            return Ret.getCommFailureRet(s);
        }
    }

    /**
     * Unlike the Ret wrappers, this one reports an exception as a plain SRDU failure, not as a
     * communication failure.
     */
    public SRDU sendMessageToAcdUser(String loginId, String message, String paraText) {
        SRDU rdu ;
        try {
            return ccdcapi.sendMessageToAcdUser(loginId,message,paraText);
        } catch (Exception ex) {
            String s = ex.toString() ;
            log.error(s,ex);
            rdu = SRDU.getFailureRDU(s) ;
        }
        return rdu;
    }

    public Ret onBcaccWebStarted(String url) {
        try {
            return ccdcapi.onBcaccWebStarted(url);
        } catch (Exception ex) {
            String s = ex.toString() ;
            log.error(s,ex);
            // These web-side wrappers build the communication failure from the exception itself
            // rather than from its text.
            return Ret.getCommFailureRet(ex) ;
        }
    }

    public Ret rebindLoginid_WebUrl(String loginId, String myRmiUrl) {
        try {
            return ccdcapi.rebindLoginid_WebUrl(loginId,myRmiUrl);
        } catch (Exception ex) {
            String s = ex.toString() ;
            log.error(s,ex);
            return Ret.getCommFailureRet(ex) ;
        }
    }

    public Ret rebindChannel_WebUrl(String channel, String myRmiUrl) {
        try {
            return ccdcapi.rebindChannel_WebUrl(channel,myRmiUrl);
        } catch (Exception ex) {
            String s = ex.toString() ;
            log.error(s,ex);
            return Ret.getCommFailureRet(ex) ;
        }
    }

    public Ret onBcaccWebStopped(String url) {
        try {
            return ccdcapi.onBcaccWebStopped(url);
        } catch (Exception ex) {
            String s = ex.toString() ;
            log.error(s,ex);
            return Ret.getCommFailureRet(ex) ;
        }
    }

    /**
     * An exception becomes an SRDU failure carrying the exception text, matching
     * sendMessageToAcdUser rather than the Ret wrappers.
     */
    public SRDU evalAgentJS(String loginid, String script) {
        try {
            return ccdcapi.evalAgentJS(loginid,script);
        } catch (Exception ex) {
            String s = ex.toString() ;
            log.error(s,ex);
            return SRDU.getFailureRDU(ex.toString()) ;
        }
    }

}
