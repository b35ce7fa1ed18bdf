package com.dormelio.api.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 各代理和服务的RMI远程接口的公共部分：连接测试、远端时间、进程说明、远端命令和类信息。
 */
public interface I_WfRemote extends Remote {

	/** 连接测试：远端可用时返回成功 */
	SRDU heartBeat() throws RemoteException;

	/** 远端当前时间，retObject 为 java.sql.Timestamp */
	SRDU getRemoteTimestamp() throws RemoteException;

	/** 远端当前时间(毫秒) */
	long getRemoteTime() throws RemoteException;

	/** 远端主机的IP地址，retObject 为 String */
	SRDU getRemoteIp() throws RemoteException;

	/** 远端的平台版本，retObject 为 "版本:发布时间" */
	SRDU getBcaVersionInfo() throws RemoteException;

	/** 远端进程的关键状态说明 */
	SRDU getProcessKeyDesc() throws RemoteException;

	/** 在远端执行命令行，retObject 为命令的输出 */
	SRDU runShellCommand(String cmd) throws RemoteException;

	/** 远端类的公共方法描述，retObject 为 RemoteClassInfo */
	SRDU getRemoteClassInfo(String className) throws RemoteException;

	/** 远端加载某个类的位置（jar 或目录），retObject 为 String */
	SRDU getClassLocation(String className) throws RemoteException;

	SRDU testApi(Object... args) throws RemoteException;
}
