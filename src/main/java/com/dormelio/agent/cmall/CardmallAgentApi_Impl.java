package com.dormelio.agent.cmall;

import com.dormelio.agent.cmall.api.I_CardmallAgent;
import com.dormelio.api.remote.SRDU;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.rmi.RemoteException;

public class CardmallAgentApi_Impl extends WfUnicastRemoteObject implements I_CardmallAgent {

	
	/**
	 * Remote API object exported at wholeURL. The container must not be null, but this is only
	 * checked when assertions are enabled.
	 */
	public CardmallAgentApi_Impl( CmagentWorkSpace container, String wholeURL) throws RemoteException {
		super( wholeURL);
		this.container = container;
		assert( container != null);
	}
	

	
	public CmagentWorkSpace container;
	


	@Override
	public SRDU getProcessKeyDesc() throws RemoteException {
		return SRDU.getSuccessRDU("尚未实现");
	}

	
}
