/*
 * Remote object that ShellContainer binds in the RMI registry. It keeps the owning container and
 * answers getCfgBean by wrapping the ShellConfig singleton's current bean in a success SRDU.
 */
package com.dormelio.agent.shell;

import com.dormelio.agent.shell.api.I_ShellAgent;
import com.dormelio.api.remote.SRDU;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.rmi.RemoteException;

public class ShellApi_Impl extends WfUnicastRemoteObject implements I_ShellAgent {


	public ShellContainer ws;

	public ShellApi_Impl(ShellContainer ws,String wholeURL) throws RemoteException {
		super(wholeURL);
		this.ws = ws;
		assert ws!=null;
	}

	public SRDU getCfgBean() throws RemoteException {
		SRDU rdu = SRDU.getSuccessRDU();
		rdu.setRetObject(ShellConfig.getConfig().getCfgBean());
		return rdu;
	}

	public SRDU getProcessKeyDesc() throws RemoteException {
		return SRDU.getSuccessRDU("尚未实现");
	}


}
