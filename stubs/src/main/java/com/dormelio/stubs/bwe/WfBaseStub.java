package com.dormelio.stubs.bwe;

import com.dormelio.api.remote.I_WfBaseRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.bwe.EngineManager;
import com.dormelio.kernel.po.WfFlowBuildRt;
import com.dormelio.kernel.po.WfFlowRegRt;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.templ.pub.WfUnicastRemoteObject;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 平台基础服务(base)的替身：登记和注销进程（同时记入 EngineManager 的代理部署），
 * 给出流程文件的构造，按模板流程文件建新的流程文件。
 */
class WfBaseStub extends WfUnicastRemoteObject implements I_WfBaseRemote {
	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog();

	private final FlowStore store;
	/** 进程名 -> RMI地址 */
	private final Map<String, String> processes = new ConcurrentHashMap<String, String>();
	private int processSerial;

	WfBaseStub(String wholeURL, FlowStore store) throws RemoteException {
		super(wholeURL);
		this.store = store;
	}

	@Override
	public SRDU getProcessKeyDesc() {
		return SRDU.getSuccessRDU("base stand-in: processes " + processes);
	}

	@Override
	public synchronized SRDU regProcess(String appName, String rmiUrl, String ip) {
		processes.put(appName, rmiUrl);
		EngineManager.getEngineManager().localDeployContainer.regAgent(appName, ip);
		log.info("process <%s> registered: %s at %s", appName, rmiUrl, ip);
		return SRDU.getSuccessRDU(++processSerial);
	}

	@Override
	public SRDU unregProcess(String appName) {
		EngineManager.getEngineManager().localDeployContainer.unregAgent(appName);
		log.info("process <%s> unregistered.", appName);
		return SRDU.getRDU(processes.remove(appName) != null, appName);
	}

	@Override
	public SRDU getFlowReg(String flowName) {
		try {
			WfFlowBuildRt build = store.load(flowName);
			return SRDU.getSuccessRDU(new WfFlowRegRt(build.flowId, build.flowName));
		} catch (Exception ex) {
			return SRDU.getFailureRDU("flow %s not loaded: %s", flowName, ex);
		}
	}

	@Override
	public SRDU getFlowBuild(int flowId, int buildId, boolean forEdit) {
		WfFlowBuildRt build = store.getBuild(flowId);
		return build == null ? SRDU.getFailureRDU("flow %d not loaded.", flowId) : SRDU.getSuccessRDU(build);
	}

	@Override
	public SRDU createBcaFlowByTemplate(String templateFlowName, String newFlowName, String newFlowLabel,
			boolean deleteAtExist, WfProperties args) {
		try {
			return store.createByTemplate(templateFlowName, newFlowName, newFlowLabel, deleteAtExist, args);
		} catch (Exception ex) {
			log.error("createBcaFlowByTemplate(%s, %s) failure: %s", templateFlowName, newFlowName, ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}
}
