package com.dormelio.agent.cms.ccdc.api;

import com.dormelio.agent.cms.ccdc.sock.CcdcSockObj;
import com.dormelio.api.remote.I_WfRemote;

import java.rmi.RemoteException;

/**
 * remote callback that receives socket objects from CCDC.
 *  */
public interface I_CcdcNotify extends I_WfRemote {

    /**
     * Invoked remotely for each socket object CCDC pushes to this web node.
     */
    void onCcdcSockObj(CcdcSockObj cobj) throws RemoteException ;

}
