package com.dormelio.agent.wfutil;

import com.dormelio.agent.wfutil.api.I_WfUtil;
import com.dormelio.api.remote.SRDU;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.rmi.RemoteException;

/**
 * RMI object bound under the agent's URL by WfUtilWorkspace.startRmiService().
 */
public class WfUtilApi_Impl extends WfUnicastRemoteObject implements I_WfUtil {

	public WfUtilWorkspace ws;

	public WfUtilApi_Impl(WfUtilWorkspace ws, String wholeURL) throws RemoteException {
		super(wholeURL);
		this.ws = ws;
		assert ws != null;
	}

	@Override
	public SRDU getFileMonitorList() throws RemoteException {
		return SRDU.getSuccessRDU(ws.getFileMonitorList());
	}

	@Override
	public SRDU getWscStub_defaultPkg() throws RemoteException {
		return SRDU.getSuccessRDU((Object) WfUtilConfig.getConfig().getCfgBean().getWscStub_defaultPkg());
	}

	@Override
	public SRDU getProcessKeyDesc() throws RemoteException {
		return SRDU.getSuccessRDU("尚未实现");
	}
}
