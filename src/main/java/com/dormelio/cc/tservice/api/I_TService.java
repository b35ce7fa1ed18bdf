/*
 * Remote contract extending I_WfRemote with one call that returns an SRDU and may throw
 * RemoteException.
 */
package com.dormelio.cc.tservice.api;

import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;

import java.rmi.RemoteException;

public interface I_TService extends I_WfRemote {

	SRDU pickBatchCustomers(String loginId, String agentId, int max) throws RemoteException;
}
