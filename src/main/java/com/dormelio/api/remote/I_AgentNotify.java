package com.dormelio.api.remote;

import com.dormelio.pub.util.NInfo;

import java.rmi.RemoteException;

/**
 * 代理的通知接口：引擎经此把节点运行、撤销、实例和路径销毁的通知交给代理。
 */
public interface I_AgentNotify extends I_WfRemote {
	SRDU notifyAgent(NInfo ninfo) throws RemoteException;
}
