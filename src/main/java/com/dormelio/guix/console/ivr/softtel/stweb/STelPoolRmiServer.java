/*
 * RMI endpoint that STelPoolOnWeb.startService binds under its ccdcwebNNN name. Each CCDC socket
 * object received remotely is handed straight to the pool's onCcdcSockObj for routing, and
 * getProcessKeyDesc only returns a fixed success result.
 */
package com.dormelio.guix.console.ivr.softtel.stweb;

import com.dormelio.agent.cms.ccdc.api.I_CcdcNotify;
import com.dormelio.agent.cms.ccdc.sock.CcdcSockObj;
import com.dormelio.api.remote.SRDU;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.rmi.RemoteException;

public class STelPoolRmiServer extends WfUnicastRemoteObject implements I_CcdcNotify{

	STelPoolOnWeb poolOnWeb;

	public STelPoolRmiServer(STelPoolOnWeb app,String wholeURL) throws RemoteException{
		super(wholeURL);
		poolOnWeb = app;
	}

	public SRDU getProcessKeyDesc() throws RemoteException {
		return SRDU.getSuccessRDU("尚未实现");
	}

	@Override
	public void onCcdcSockObj(CcdcSockObj sobj) throws RemoteException {
		poolOnWeb.onCcdcSockObj(sobj);
	}

}
