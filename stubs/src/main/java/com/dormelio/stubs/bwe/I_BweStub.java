package com.dormelio.stubs.bwe;

import com.dormelio.api.remote.I_BweRemote;
import com.dormelio.api.remote.SRDU;

import java.rmi.RemoteException;

/**
 * 工作流引擎替身的RMI接口：引擎接口加上 RunFlow 读实例运行记录的调用。
 */
public interface I_BweStub extends I_BweRemote {

	/**
	 * 实例从第 from 条起的节点记录：retObject 为 Object[]{记录(List&lt;String&gt;), 实例是否已结束(Boolean)}；
	 * 实例出错时为失败，info 为错误。
	 */
	SRDU getRunLog(int instanceId, int from) throws RemoteException;
}
