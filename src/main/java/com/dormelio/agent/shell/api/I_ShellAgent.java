/*
 * Remote interface of the shell agent, adding a call that returns its configuration inside an SRDU
 * result.
 */
package com.dormelio.agent.shell.api;

import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;

import java.rmi.RemoteException;

public interface I_ShellAgent extends I_WfRemote {
    public SRDU getCfgBean() throws RemoteException;
}
