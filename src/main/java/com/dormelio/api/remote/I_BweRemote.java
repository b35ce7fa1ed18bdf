package com.dormelio.api.remote;

import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.WfProperties;

import java.rmi.RemoteException;
import java.util.List;

/**
 * 工作流引擎(bwe)的RMI接口：代理登记通知处理者，领取(seize)和提交(commit)节点任务；流程实例的创建、查询、变量读写和终止。
 */
public interface I_BweRemote extends I_WfRemote {

	/** 登记代理 agentName 的通知处理者，引擎按 notifyUrl 查找它 */
	SRDU regNotifyParty(String agentName, String notifyUrl) throws RemoteException;

	/** 领取节点任务：retObject 为请求变量中取得到的那些（WfProperties） */
	SRDU seizeTask(int flowId, int instanceId, int pathId, int nodeId, String ip, String agentName,
			List<String> requestVarList) throws RemoteException;

	/** 提交节点：runRet、runInfo 和要更新的流程变量；引擎按 runRet 走到下一节点 */
	SRDU commitTask(NInfo ninfo, String runRet, String runInfo, WfProperties updateVarList) throws RemoteException;

	/** retObject 为变量值 */
	SRDU getVarValue(int instanceId, String varName) throws RemoteException;

	SRDU updateFlowVar(int instanceId, String varName, Object value) throws RemoteException;

	/** retObject 为节点模型（压缩的 JAXB XML），没有模型时为 null */
	SRDU getWfNodeJaxbZip(int instanceId, int nodeId) throws RemoteException;

	/** retObject 为主体模型（压缩的 JAXB XML），没有模型时为 null */
	SRDU getWfSubjectJaxbZip(int instanceId, int subjectId) throws RemoteException;

	/** retObject 为 Object[]{实例号(Integer), 赋值失败的变量名(List&lt;String&gt;)} */
	SRDU createTopInstance(String flowName, int saveSerial, int instanceId, WfProperties inArgs) throws RemoteException;

	/** 在运行中的实例里从节点 nodeId 起一条新路径，retObject 为路径号 */
	SRDU createLazyPath(int instanceId, int nodeId, int pathType, String pathName, String pathInfo, WfProperties inArgs)
			throws RemoteException;

	/** 终止实例：运行中的节点收到撤销通知，提交后实例结束 */
	SRDU killInstance(int instanceId) throws RemoteException;

	/** retObject 为 Boolean */
	SRDU isInstanceAlive(int instanceId) throws RemoteException;

	/** retObject 为 InstanceSummary */
	SRDU getInstanceSummary(int instanceId) throws RemoteException;

	/** retObject 为节点属性（WfProperties） */
	SRDU getNodeProperties(int flowId, int nodeId) throws RemoteException;

	/** retObject 为实例的流程中编码为 nodeCode 的节点号（Integer） */
	SRDU getNodeIdByCode(int instanceId, String nodeCode) throws RemoteException;
}
