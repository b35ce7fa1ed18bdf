package com.dormelio.api.remote;

import com.dormelio.pub.util.WfProperties;

import java.rmi.RemoteException;

/**
 * 平台基础服务(base)的RMI接口：进程登记，流程构造的查询，按模板建流程。
 */
public interface I_WfBaseRemote extends I_WfRemote {

	/** 登记进程，retObject 为进程号（Integer） */
	SRDU regProcess(String appName, String rmiUrl, String ip) throws RemoteException;

	SRDU unregProcess(String appName) throws RemoteException;

	/** 按流程名取流程的登记，retObject 为 WfFlowRegRt */
	SRDU getFlowReg(String flowName) throws RemoteException;

	/** retObject 为 WfFlowBuildRt */
	SRDU getFlowBuild(int flowId, int buildId, boolean forEdit) throws RemoteException;

	/** 以流程 templateFlowName 为模板建流程 newFlowName，args 为新流程变量的初值 */
	SRDU createBcaFlowByTemplate(String templateFlowName, String newFlowName, String newFlowLabel,
			boolean deleteAtExist, WfProperties args) throws RemoteException;
}
