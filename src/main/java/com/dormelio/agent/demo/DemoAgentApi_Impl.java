/*
 * Remote object that DemoWorkSpace binds under its RMI URL. It keeps the workspace it serves, and
 * getProcessKeyDesc answers with a success result that carries a fixed message.
 */
package com.dormelio.agent.demo;

import com.dormelio.agent.demo.api.I_Demo;
import com.dormelio.api.remote.SRDU;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.rmi.RemoteException;

public class DemoAgentApi_Impl extends WfUnicastRemoteObject implements I_Demo {

	public DemoWorkSpace container;	
	public DemoAgentApi_Impl(DemoWorkSpace container, String wholeURL)throws RemoteException {
		super(wholeURL);
		this.container=container;
		assert container!=null;
	}

	@Override
	public SRDU getProcessKeyDesc() throws RemoteException {
		return SRDU.getSuccessRDU("尚未实现");
	}
}
