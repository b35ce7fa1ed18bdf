/*
 * Serves the CCDC remote interface over RMI. Each incoming call is handed to a shared
 * BcaCcdcWorkSpace, either to the workspace itself or to its socket pool, and the resulting SRDU
 * is returned to the caller unchanged. The two state-change handlers also log their arguments and
 * result when trace logging is on. The socket-URI query builds its answer locally from the host
 * address and the pool's listening port.
 */
package com.dormelio.agent.cms.ccdc;

import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.cms.ccdc.api.remote.I_CCDC;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.rmi.RemoteException;

public class I_CCDC_Impl extends WfUnicastRemoteObject implements I_CCDC {
    /**
     * Shared workspace that does the real work for the calls below; it is set once in the
     * constructor and read on each delegated call.
     */
    BcaCcdcWorkSpace ws;
    public I_CCDC_Impl(BcaCcdcWorkSpace ws, String wholeURL) throws RemoteException {
        super(wholeURL);
        this.ws = ws ;
    }

    @Override
    public SRDU onCDR(TfCdr cdr) throws RemoteException {
        return ws.onCDR(cdr) ;
    }

    @Override
    public SRDU onAcdStateChange(String acdUserLogigId, IvrConst.AcdState oState, IvrConst.AcdState nState, String changeReason,String acdGrp) throws RemoteException {
        SRDU rdu = ws.onAcdStateChange(acdUserLogigId,  oState, nState,  changeReason,acdGrp);
        // Logging happens after the delegated call so that the returned SRDU can be included; with
        // SGlobal.traceLogEnable off, only the call is made.
        if( SGlobal.traceLogEnable ){
            log.debug("onAcdStateChange(%s,%s,%s,%s,%s)=【%s】",acdUserLogigId,  oState, nState,  changeReason,acdGrp, rdu) ;
        }
        return rdu;
    }

    @Override
    public SRDU onChannelCallStateChange(String channelName, String acdUserLogigId,String state) throws RemoteException {
        SRDU rdu = ws.onChannelCallStateChange(channelName,acdUserLogigId,state);
        if( SGlobal.traceLogEnable ){
            log.debug("onChannelCallStateChange(%s,%s,%s)=【%s】",channelName,acdUserLogigId,state, rdu) ;
        }
        return rdu;
    }

    public SRDU getProcessKeyDesc() throws RemoteException {
        return SRDU.getSuccessRDU("尚未实现");
    }

    @Override
    public SRDU getSocketURI() throws RemoteException {
        String ip = Nettool.getMyHostIp();
        // The port comes from the socket server held by the workspace's pool, so the URI points at
        // that pool's socket server.
        int port = ws.sockpool.getSockServer().getPort();
        SRDU rdu = SRDU.getSuccessRDU() ;
        rdu.setRetObject(String.format("%s:%d", ip,port));
        return rdu;
    }


    @Override
    public SRDU ringChannel(CmsRingBean bean) throws RemoteException {
        return ws.ringChannel(bean);
    }

    @Override
    public SRDU stopRingChannel(String channel) throws RemoteException {
        return ws.stopRingChannel(channel);
    }

    @Override
    public SRDU regSipBridge(String sipChannel, String loginId) throws RemoteException {
        return ws.regSipBridge(sipChannel,loginId);
    }

    @Override
    public SRDU unregSipBridge(String sipChannel, String loginId) throws RemoteException {
        return ws.unregSipBridge(sipChannel,loginId);
    }

    @Override
    public SRDU sendMessageToAcdUser(String loginId, String message, String paraText) throws RemoteException {
        return ws.sendMessageToAcdUser(loginId, message, paraText);
    }

    /**
     * This handler and the ones after it skip the workspace itself and go straight to its socket
     * pool, which handles the web-side start, stop, rebinding and script calls.
     */
    @Override
    public SRDU onBcaccWebStarted(String url) throws RemoteException {
        return ws.sockpool.onBcaccWebStarted(url);
    }

    @Override
    public SRDU onBcaccWebStopped(String url) throws RemoteException {
        return ws.sockpool.onBcaccWebStopped(url);
    }

    @Override
    public SRDU rebindLoginid_WebUrl(String loginId, String rmiUrl) throws RemoteException {
        return ws.sockpool.rebindLoginid_WebUrl(loginId, rmiUrl);
    }

    @Override
    public SRDU rebindChannel_WebUrl(String channel, String rmiUrl) throws RemoteException {
        return ws.sockpool.rebindChannel_WebUrl(channel, rmiUrl);
    }

    @Override
    public SRDU evalAgentJS(String loginId, String script) throws RemoteException {
        return ws.sockpool.evalAgentJS(loginId,script);
    }
}
