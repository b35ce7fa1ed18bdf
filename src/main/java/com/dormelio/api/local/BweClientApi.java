package com.dormelio.api.local;

import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.AgentNotifyHandler;
import com.dormelio.api.remote.I_BweRemote;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.kernel.sum.InstanceSummary;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * 工作流引擎(bwe)客户端接口：代理向引擎登记通知处理者，领取和提交节点任务，读写流程变量，取节点和主体的模型，
 * 创建、查询和终止流程实例。连接类型：rmi，对象 "bwe"（地址键 "bca-bwe"）。
 */
public class BweClientApi extends AbstractLocalRmiApi {

	public I_BweRemote bwe = null;

	public BweClientApi() {
		super(false);
	}

	@Override
	public I_BweRemote getWfRemote() {
		return bwe;
	}

	@Override
	protected void disconnectServer() {
		bwe = null;
		log.info("BWE connection is closed.");
	}

	@Override
	public Ret reconnectServer() {
		try {
			if (url == null || url.isEmpty()) {
				url = PubConfig.getConfig().getActiveServerHost("bca-bwe") + "/bwe";
			}
			bwe = (I_BweRemote) Naming.lookup(url);
			bwe.heartBeat(); // 连接后测试
			log.info("BWE connection ready:<%s>.", url);
			setReady(true);
			return Ret.getSuccessRet();
		} catch (Exception ex) {
			log.error(String.format("BWE connection <%s> failure: %s", url, ex.toString()), ex);
			setReady(false);
			return Ret.getCommFailureRet(ex);
		}
	}

	@Override
	public boolean loopbackConnect(I_WfRemote remote) {
		bwe = (I_BweRemote) remote;
		setReady(remote != null);
		return true;
	}

	/**
	 * 把代理的通知处理者绑定到本机注册表（地址键为代理名，缺省 //127.0.0.1:1099）的 notifyRmiName 下，
	 * 再把这个地址连同代理名登记到引擎。
	 */
	public boolean regNotifyParty_byUrl(AgentNotifyHandler handler, String notifyRmiName, StringBuffer errInfo) {
		String agentName = AbstractApp.getApp().getAppName();
		String notifyUrl = PubConfig.getConfig().getActiveServerHost(agentName) + "/" + notifyRmiName;
		try {
			Nettool.getRmiRegistry(notifyUrl);
			Naming.rebind(notifyUrl, handler);
			SRDU rdu = bwe.regNotifyParty(agentName, notifyUrl);
			errInfo.append(rdu.getInfoString());
			log.info("regNotifyParty(%s, %s): %s", agentName, notifyUrl, rdu);
			return rdu.isRetSuccess();
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			errInfo.append(ex.toString());
			return false;
		}
	}

	/**
	 * 领取节点任务：请求的变量中取得到的放入 responsedVarList，取不到的名字放入 failedVarList。
	 * 引擎不提供对象，requestObjList 和 responsedObjMap 不用。
	 * @return 0 成功，-1 引擎拒绝，-2 通讯失败
	 */
	public int seizeRemoteTask(int flowId, int instanceId, int pathID, int nodeId, String ip, String appName,
			List<String> requestVarList, WfProperties responsedVarList, List<String> failedVarList,
			List<String> requestObjList, Map<String, Object> responsedObjMap, StringBuffer errInfo) {
		try {
			SRDU rdu = bwe.seizeTask(flowId, instanceId, pathID, nodeId, ip, appName, requestVarList);
			errInfo.append(rdu.getInfoString());
			if (!rdu.isRetSuccess()) {
				return -1;
			}
			WfProperties vars = (WfProperties) rdu.getRetObject();
			responsedVarList.copyFrom(vars);
			for (String name : requestVarList) {
				if (!vars.containsKey(name)) failedVarList.add(name);
			}
			return 0;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			errInfo.append(ex.toString());
			return -2;
		}
	}

	/** 提交节点的 runRet、runInfo 和要更新的流程变量 */
	public SRDU commitRemoteTask(NInfo ninfo, String runRet, String runInfo, WfProperties updateVarList) {
		Ret ret = new Ret();
		call(log, () -> bwe.commitTask(ninfo, runRet, runInfo, updateVarList), ret);
		return new SRDU(ret);
	}

	/** 实例的流程变量值；"节点名.属性名" 为该节点的属性 */
	public Object getVarValue(int instanceId, String varName, Ret ret) {
		return call(log, () -> bwe.getVarValue(instanceId, varName), ret);
	}

	public Object getVarValue(int flowId, int instanceId, int pathID, int nodeId, String varName, Ret ret) {
		return getVarValue(instanceId, varName, ret);
	}

	public Ret updateFlowVar(int instanceId, String varName, Object value) {
		Ret ret = new Ret();
		call(log, () -> bwe.updateFlowVar(instanceId, varName, value), ret);
		return ret;
	}

	public Ret updateFlowVar(int flowId, int instanceId, int pathID, int nodeId, String varName, Object value) {
		return updateFlowVar(instanceId, varName, value);
	}

	/** 节点模型（压缩的 JAXB XML，Jaxbtool.unzipUnmarshal 可读），没有模型时为 null */
	public byte[] getWfNodeJaxbZip(int instanceId, int nodeId, Ret ret) {
		return call(log, () -> bwe.getWfNodeJaxbZip(instanceId, nodeId), ret);
	}

	public byte[] getWfSubjectJaxbZip(int instanceId, int subjectId, Ret ret) {
		return call(log, () -> bwe.getWfSubjectJaxbZip(instanceId, subjectId), ret);
	}

	/**
	 * 创建一个顶层流程实例，赋值失败的变量名加入 failedVarList。
	 * @return 流程实例号，-1表示引擎拒绝，-2表示通信异常
	 */
	@SuppressWarnings("unchecked")
	public int createTopInstance(String flowName, int saveSerial, int instanceId, WfProperties inArgs,
			List<String> failedVarList, StringBuffer errInfo) {
		try {
			SRDU rdu = bwe.createTopInstance(flowName, saveSerial, instanceId, inArgs);
			errInfo.append(rdu.getInfoString());
			if (!rdu.isRetSuccess()) {
				return -1;
			}
			// objs[0]: 实例号, objs[1]: 赋值失败的变量列表
			Object[] objs = (Object[]) rdu.getRetObject();
			failedVarList.addAll((List<String>) objs[1]);
			return (Integer) objs[0];
		} catch (Exception ex) {
			errInfo.append("bwe.createTopInstance error:" + ex.toString());
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			return -2;
		}
	}

	/** 在运行中的实例里从节点 nodeId 起一条新路径，成功时 retObject 为路径号 */
	public SRDU createLazyPath(int instanceId, int nodeId, int pathType, String pathName, String pathInfo,
			WfProperties inArgs) {
		Ret ret = new Ret();
		call(log, () -> bwe.createLazyPath(instanceId, nodeId, pathType, pathName, pathInfo, inArgs), ret);
		return new SRDU(ret);
	}

	/** 终止实例：运行中的节点收到撤销通知（NK_CancelNode），提交后实例结束 */
	public void killInstance(int instanceId, Ret ret) {
		call(log, () -> bwe.killInstance(instanceId), ret);
	}

	/** 取不到时返回 null，原因在 errInfo 中 */
	public InstanceSummary getInstanceSummary(int instanceId, StringBuffer errInfo) {
		Ret ret = new Ret();
		InstanceSummary sum = call(log, () -> bwe.getInstanceSummary(instanceId), ret);
		errInfo.append(ret.isRetSuccess() ? "" : ret.getInfoString());
		return sum;
	}

	public WfProperties getNodeProperties(int flowId, int nodeId, Ret ret) {
		return call(log, () -> bwe.getNodeProperties(flowId, nodeId), ret);
	}

	/** 实例的流程中编码为 nodeCode 的节点号；取不到时返回 -1，原因在 errInfo 中 */
	public int getNodeIdByCode(int instanceId, String nodeCode, StringBuffer errInfo) {
		Ret ret = new Ret();
		Integer nodeId = call(log, () -> bwe.getNodeIdByCode(instanceId, nodeCode), ret);
		errInfo.append(ret.isRetSuccess() ? "" : ret.getInfoString());
		return nodeId == null ? -1 : nodeId;
	}

	/** 一次远程调用 */
	interface RemoteCall {
		SRDU call() throws RemoteException;
	}

	/** 调用远程对象，结果复制到 ret，成功时返回其中的对象；通讯失败记入日志和 ret */
	@SuppressWarnings("unchecked")
	static <T> T call(Log log, RemoteCall c, Ret ret) {
		try {
			SRDU rdu = c.call();
			ret.copyFrom(rdu);
			return rdu.isRetSuccess() ? (T) rdu.getRetObject() : null;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			ret.setCommFailure(ex.toString());
			return null;
		}
	}
}
