/*
 * An RMI remote object for I_TService. It is built with the full RMI URL passed to its superclass
 * and holds the TServiceWorkSpace that does the real work for each remote call.
 */
package com.dormelio.cc.tservice;

import com.dormelio.api.remote.SRDU;
import com.dormelio.cc.tservice.api.I_TService;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.rmi.RemoteException;

public class TServiceAgentApi_Impl extends WfUnicastRemoteObject implements
		I_TService {

	public TServiceWorkSpace ws;

	public TServiceAgentApi_Impl(TServiceWorkSpace container, String wholeURL) throws RemoteException {
		super(wholeURL);
		this.ws = container;
		// The assert runs only when assertions are enabled. Without it, a null container surfaces
		// later as a NullPointerException in pickBatchCustomers.
		assert container != null;
	}

	public SRDU getProcessKeyDesc() throws RemoteException {
		return SRDU.getSuccessRDU("尚未实现");
	}

	@Override
	public SRDU pickBatchCustomers(String loginId, String acdGrpName, int numberToPick) throws RemoteException {
		// The workspace method is synchronized, so concurrent remote picks run one at a time.
		return ws.pickBatchCustomers(loginId, acdGrpName, numberToPick);
	}

}
