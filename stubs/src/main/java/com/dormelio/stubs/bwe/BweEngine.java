package com.dormelio.stubs.bwe;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.RuntimeBindedPropValue_Input;
import com.dormelio.agent.RuntimeBindedPropValue_Output;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.AgentNotifyHandler;
import com.dormelio.api.remote.I_AgentNotify;
import com.dormelio.api.remote.SRDU;
import com.dormelio.kernel.WfRuntimeJavaShell;
import com.dormelio.kernel.po.WfFlowBuildRt;
import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.kernel.po.WfSubjectRt;
import com.dormelio.kernel.sum.InstanceSummary;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.WfPropUnit;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.templ.pub.WfUnicastRemoteObject;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 工作流引擎(bwe)的替身：按流程文件运行流程实例。节点经其代理登记的通知处理者交给代理（NK_RunNode，带上节点
 * 输入绑定的变量当前值和输出绑定），
 * 代理领取(seize)请求的变量、运行活动后提交(commit) runRet、runInfo 和要更新的变量，引擎按 runRet 走到下一节点。
 * 节点指名的代理没有运行时，该节点以 failure 结束，实例随之以错误结束。没有代理的路由节点立即以 success 结束，
 * 其 activity 为 "类名.方法名" 时先调用该静态方法（如流程中的一行脚本，节点属性依次为参数），按其结果结束；没有 activity 时
 * 把节点属性的值赋给同名变量。
 * 终止实例时向运行中的节点发 NK_CancelNode，节点提交后实例结束；实例结束时通知登记了通知处理者的各代理（NK_InstanceDestroyed）。
 */
class BweEngine extends WfUnicastRemoteObject implements I_BweStub {
	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog();

	private final FlowStore store;
	/** 代理名 -> 通知处理者的地址 */
	private final Map<String, String> notifyParties = new ConcurrentHashMap<String, String>();
	private final Map<Integer, FlowInstance> instances = new ConcurrentHashMap<Integer, FlowInstance>();
	private int instanceSerial;
	/** 向代理发通知的线程：通知不在引擎的锁中等待 */
	private final ExecutorService notifier = Executors.newSingleThreadExecutor();

	BweEngine(String wholeURL, FlowStore store) throws RemoteException {
		super(wholeURL);
		this.store = store;
	}

	@Override
	public SRDU getProcessKeyDesc() {
		return SRDU.getSuccessRDU(String.format("bwe stand-in: %d instances, agents %s", instances.size(),
				notifyParties.keySet()));
	}

	@Override
	public SRDU regNotifyParty(String agentName, String notifyUrl) {
		notifyParties.put(agentName, notifyUrl);
		log.info("notify party of agent <%s>: %s", agentName, notifyUrl);
		return SRDU.getSuccessRDU();
	}

	@Override
	public synchronized SRDU createTopInstance(String flowName, int saveSerial, int instanceId, WfProperties inArgs) {
		WfFlowBuildRt flow;
		try {
			flow = store.load(flowName);
		} catch (Exception ex) {
			log.error("flow <%s> load failure: %s", flowName, ex);
			return SRDU.getFailureRDU("flow <%s> load failure: %s", flowName, ex);
		}
		if (flow.nodes.isEmpty()) {
			return SRDU.getFailureRDU("flow <%s> has no node.", flowName);
		}
		FlowInstance inst = new FlowInstance(++instanceSerial, flow);
		ArrayList<String> failed = inst.setArgs(inArgs);
		instances.put(inst.instanceId, inst);
		log.info("instance %d of flow <%s> created, failed args: %s", inst.instanceId, flowName, failed);
		dispatch(inst, ++inst.pathSerial, flow.nodes.get(0));
		return SRDU.getSuccessRDU(new Object[] { inst.instanceId, failed });
	}

	@Override
	public synchronized SRDU createLazyPath(int instanceId, int nodeId, int pathType, String pathName,
			String pathInfo, WfProperties inArgs) {
		FlowInstance inst = instances.get(instanceId);
		WfNodeRt node = inst == null || inst.ended ? null : inst.flow.getNode(nodeId);
		if (node == null) {
			return SRDU.getFailureRDU("instance %d is not alive or has no node %d.", instanceId, nodeId);
		}
		ArrayList<String> failed = inst.setArgs(inArgs);
		dispatch(inst, ++inst.pathSerial, node);
		SRDU rdu = SRDU.getSuccessRDU(inst.pathSerial);
		rdu.setInfo(failed.isEmpty() ? "" : "failed args: " + failed);
		return rdu;
	}

	@Override
	public synchronized SRDU seizeTask(int flowId, int instanceId, int pathId, int nodeId, String ip,
			String agentName, List<String> requestVarList) {
		FlowInstance inst = instances.get(instanceId);
		WfNodeRt node = inst == null ? null : inst.runningPaths.get(pathId);
		if (node == null || node.getNodeId() != nodeId) {
			return SRDU.getFailureRDU("node %d of instance %d path %d is not running.", nodeId, instanceId, pathId);
		}
		WfProperties vars = new WfProperties();
		for (String name : requestVarList) {
			WfPropUnit u = inst.expand(node, inst.resolve(node, name));
			if (u != null) vars.setProp(name, u.value, u.varType);
		}
		inst.seized.put(pathId, vars);
		return SRDU.getSuccessRDU(vars);
	}

	@Override
	public synchronized SRDU commitTask(NInfo ninfo, String runRet, String runInfo, WfProperties updateVarList) {
		FlowInstance inst = instances.get(ninfo.instanceId);
		WfNodeRt node = inst == null ? null : inst.runningPaths.get(ninfo.pathID);
		if (node == null || node.getNodeId() != ninfo.nodeId) {
			return SRDU.getFailureRDU("node %s is not running.", ninfo.sum_in());
		}
		if (updateVarList != null) inst.vars.copyFrom(updateVarList);
		endNode(inst, ninfo.pathID, node, runRet, runInfo, updateVarList);
		return SRDU.getSuccessRDU();
	}

	@Override
	public synchronized SRDU killInstance(int instanceId) {
		FlowInstance inst = instances.get(instanceId);
		if (inst == null || inst.ended) {
			return SRDU.getFailureRDU("instance %d is not alive.", instanceId);
		}
		kill(inst);
		if (inst.runningPaths.isEmpty()) endInstance(inst);
		return SRDU.getSuccessRDU();
	}

	@Override
	public synchronized SRDU getVarValue(int instanceId, String varName) {
		FlowInstance inst = instances.get(instanceId);
		WfPropUnit u = inst == null ? null : inst.resolve(null, varName);
		return u == null ? SRDU.getFailureRDU("var <%s> not found in instance %d.", varName, instanceId)
				: SRDU.getSuccessRDU(u.value);
	}

	@Override
	public synchronized SRDU updateFlowVar(int instanceId, String varName, Object value) {
		FlowInstance inst = instances.get(instanceId);
		if (inst == null || inst.ended) {
			return SRDU.getFailureRDU("instance %d is not alive.", instanceId);
		}
		WfPropUnit declared = inst.vars.getPropUnit(varName);
		if (declared == null) inst.vars.setProp(varName, value);
		else inst.vars.setProp(varName, value, declared.varType);
		return SRDU.getSuccessRDU();
	}

	@Override
	public SRDU getWfNodeJaxbZip(int instanceId, int nodeId) {
		FlowInstance inst = instances.get(instanceId);
		WfNodeRt node = inst == null ? null : inst.flow.getNode(nodeId);
		return node == null ? SRDU.getFailureRDU("node %d of instance %d not found.", nodeId, instanceId)
				: SRDU.getSuccessRDU(node.getPojo().getJaxbText());
	}

	@Override
	public SRDU getWfSubjectJaxbZip(int instanceId, int subjectId) {
		FlowInstance inst = instances.get(instanceId);
		WfSubjectRt subject = inst == null ? null : inst.flow.getSubject(subjectId);
		return subject == null ? SRDU.getFailureRDU("subject %d of instance %d not found.", subjectId, instanceId)
				: SRDU.getSuccessRDU(subject.getPojo().getJaxbText());
	}

	@Override
	public SRDU isInstanceAlive(int instanceId) {
		FlowInstance inst = instances.get(instanceId);
		return SRDU.getSuccessRDU(inst != null && !inst.ended);
	}

	@Override
	public SRDU getInstanceSummary(int instanceId) {
		FlowInstance inst = instances.get(instanceId);
		return inst == null ? SRDU.getFailureRDU("instance %d not found.", instanceId)
				: SRDU.getSuccessRDU(new InstanceSummary(instanceId, inst.flow.flowId, inst.flow.flowName));
	}

	@Override
	public SRDU getNodeProperties(int flowId, int nodeId) {
		WfFlowBuildRt flow = store.getBuild(flowId);
		WfNodeRt node = flow == null ? null : flow.getNode(nodeId);
		return node == null ? SRDU.getFailureRDU("node %d of flow %d not found.", nodeId, flowId)
				: SRDU.getSuccessRDU(node.properties);
	}

	@Override
	public SRDU getNodeIdByCode(int instanceId, String nodeCode) {
		FlowInstance inst = instances.get(instanceId);
		WfNodeRt node = inst == null ? null : inst.flow.getNode(nodeCode);
		return node == null ? SRDU.getFailureRDU("node <%s> of instance %d not found.", nodeCode, instanceId)
				: SRDU.getSuccessRDU(node.getNodeId());
	}

	@Override
	public synchronized SRDU getRunLog(int instanceId, int from) {
		FlowInstance inst = instances.get(instanceId);
		if (inst == null) {
			return SRDU.getFailureRDU("instance %d not found.", instanceId);
		}
		SRDU rdu = SRDU.getRDU(inst.error == null, inst.error);
		rdu.setRetObject(new Object[] { new ArrayList<String>(inst.runLog.subList(from, inst.runLog.size())), inst.ended });
		return rdu;
	}

	/** 路径 pathId 走到节点 node：交给节点的代理，路由节点则立即结束 */
	private void dispatch(final FlowInstance inst, final int pathId, final WfNodeRt node) {
		inst.runningPaths.put(pathId, node);
		for (String f : node.forks) {
			if (inst.flow.getNode(f) != null) dispatch(inst, ++inst.pathSerial, inst.flow.getNode(f));
		}
		if (node.agentName.isEmpty()) {
			final WfProperties args = new WfProperties();
			for (String key : node.properties.keySet()) {
				WfPropUnit u = inst.expand(node, node.properties.getPropUnit(key));
				args.setProp(key, u.value, u.varType);
			}
			if (node.activityClass.isEmpty()) {
				inst.vars.copyFrom(args);
				endNode(inst, pathId, node, "success", "route node", args);
				return;
			}
			inst.seized.put(pathId, args);
			notifier.execute(new Runnable() {
				public void run() {
					String[] r = callStatic(node.activityClass, args);
					synchronized (BweEngine.this) {
						if (inst.runningPaths.get(pathId) == node) endNode(inst, pathId, node, r[0], r[1], null);
					}
				}
			});
			return;
		}
		inst.agentNodes.put(node.agentName, node);
		final NInfo ninfo = ninfo(inst, pathId, node, AgentNotifyHandler.NK_RunNode);
		LinkedHashMap<String, RuntimeBindedPropValue_Input> in = new LinkedHashMap<String, RuntimeBindedPropValue_Input>();
		for (Map.Entry<String, String> b : node.inputBindings.entrySet()) {
			WfPropUnit u = inst.resolve(node, b.getValue());
			in.put(b.getKey(), new RuntimeBindedPropValue_Input(b.getKey(), "${" + b.getValue() + "}", javaType(u),
					u == null ? null : u.value, in.size() + 1));
		}
		LinkedHashMap<String, RuntimeBindedPropValue_Output> out = new LinkedHashMap<String, RuntimeBindedPropValue_Output>();
		for (Map.Entry<String, String> b : node.outputBindings.entrySet()) {
			out.put(b.getKey(), new RuntimeBindedPropValue_Output(b.getValue()));
		}
		ninfo.getObjMap().put(AbstractAgentWorkspace.OK_InputBindings, in);
		ninfo.getObjMap().put(AbstractAgentWorkspace.OK_OutputBindings, out);
		notifier.execute(new Runnable() {
			public void run() {
				String url = notifyParties.get(node.agentName);
				String err = url == null ? String.format("agent <%s> is not running (no notify party registered).",
						node.agentName) : notifyAgent(url, ninfo);
				if (err != null) {
					synchronized (BweEngine.this) {
						fail(inst, err);
						endNode(inst, pathId, node, "failure", err, null);
					}
				}
			}
		});
	}

	/**
	 * 流程脚本的一行：调用静态方法 target（"类名.方法名"），参数依次为 args 的值，按参数类型转换；
	 * 答 {runRet, runInfo}：方法抛出异常、答 false 或失败的 Ret 时 runRet 为 failure
	 */
	static String[] callStatic(String target, WfProperties args) {
		int dot = target.lastIndexOf('.');
		String name = target.substring(dot + 1);
		List<Class<?>> primitives = Arrays.asList(int.class, long.class, boolean.class, float.class, double.class);
		try {
			for (Method m : Class.forName(target.substring(0, dot)).getMethods()) {
				Class<?>[] types = m.getParameterTypes();
				if (!m.getName().equals(name) || types.length != args.keySet().size()) continue;
				Object[] values = new Object[types.length];
				int i = 0;
				for (String key : args.keySet()) {
					Object v = args.getPropVal(key);
					int t = primitives.indexOf(types[i]);
					if (types[i] == String.class) v = String.valueOf(v);
					else if (t >= 0 && v instanceof String) v = WfRuntimeJavaShell.getObjectFromStringVal((String) v, "ilbfd".charAt(t));
					values[i++] = v;
				}
				Object r = m.invoke(null, values);
				boolean ok = !Boolean.FALSE.equals(r) && !(r instanceof Ret && !((Ret) r).isRetSuccess());
				return new String[] { ok ? "success" : "failure", String.valueOf(r) };
			}
			return new String[] { "failure", "method not found: " + target };
		} catch (Exception ex) {
			Throwable t = ex instanceof InvocationTargetException ? ex.getCause() : ex;
			log.error("%s: %s", target, t.toString());
			return new String[] { "failure", t.toString() };
		}
	}

	/** 绑定值的 Java 类型：值的类，值为空时按变量的类型字符（同 WfPropUnit） */
	private static String javaType(WfPropUnit u) {
		if (u != null && u.value != null) return u.value.getClass().getName();
		int i = u == null ? -1 : "silbfdt".indexOf(u.varType);
		return i < 0 ? "java.lang.Object" : new String[] { "java.lang.String", "java.lang.Integer", "java.lang.Long",
				"java.lang.Boolean", "java.lang.Float", "java.lang.Double", "java.sql.Timestamp" }[i];
	}

	/** 记下结束的节点，按 runRet 走到下一节点；所有路径都结束时实例结束 */
	private void endNode(FlowInstance inst, int pathId, WfNodeRt node, String runRet, String runInfo,
			WfProperties updated) {
		inst.runLog.add(String.format("node %s (%s on %s): runRet=%s, runInfo=%s%n    read: %s%n    updated: %s",
				node.getNodeName(), node.activityClass, node.agentName, runRet, runInfo,
				FlowInstance.format(inst.seized.remove(pathId)), FlowInstance.format(updated)));
		inst.runningPaths.remove(pathId);
		String nextName = inst.killed ? null : inst.nextNodeName(node, runRet);
		WfNodeRt next = nextName == null ? null : inst.flow.getNode(nextName);
		if (next != null) {
			dispatch(inst, pathId, next);
		} else if (nextName != null) {
			fail(inst, String.format("next node <%s> of <%s> not found.", nextName, node.getNodeName()));
		}
		if (inst.runningPaths.isEmpty()) {
			endInstance(inst);
		} else if (next == null) {
			send(ninfo(inst, pathId, node, AgentNotifyHandler.NK_PathDestroyed), node.agentName);
		}
	}

	private void fail(FlowInstance inst, String err) {
		log.error("instance %d: %s", inst.instanceId, err);
		inst.error = err;
		kill(inst);
	}

	/** 运行中的节点收到 NK_CancelNode，它们提交后不再往下走 */
	private void kill(FlowInstance inst) {
		inst.killed = true;
		for (Map.Entry<Integer, WfNodeRt> e : inst.runningPaths.entrySet()) {
			send(ninfo(inst, e.getKey(), e.getValue(), AgentNotifyHandler.NK_CancelNode), e.getValue().agentName);
		}
	}

	private void endInstance(FlowInstance inst) {
		inst.ended = true;
		log.info("instance %d ended%s", inst.instanceId, inst.error == null ? "." : " with error: " + inst.error);
		// 各代理都得知实例结束，不只是有节点的：CMS 以此得知它建的通道监听实例已结束
		for (String agent : notifyParties.keySet()) {
			WfNodeRt node = inst.agentNodes.get(agent);
			send(ninfo(inst, 0, node != null ? node : inst.flow.nodes.get(0), AgentNotifyHandler.NK_InstanceDestroyed), agent);
		}
	}

	private NInfo ninfo(FlowInstance inst, int pathId, WfNodeRt node, int notifyKey) {
		NInfo ninfo = new NInfo();
		ninfo.flowId = inst.flow.flowId;
		ninfo.flowName = inst.flow.flowName;
		ninfo.instanceId = inst.instanceId;
		ninfo.pathID = pathId;
		ninfo.nodeId = node.getNodeId();
		ninfo.nodeName = node.getNodeName();
		ninfo.subjectId = node.getSubjectId();
		ninfo.subjectName = node.getSubjectName();
		ninfo.subjectTemplateId = node.getSubject() == null ? null : node.getSubject().subjectTemplateId;
		ninfo.notifyKey = notifyKey;
		ninfo.getObjMap().put("wfNode.activityClass", node.activityClass);
		ninfo.getObjMap().put("wfSubject.notifyBindedProperties", inst.subjectProps(node.getSubjectName()));
		return ninfo;
	}

	/** 在通知线程中把 ninfo 发给代理 agentName；失败只记日志 */
	private void send(final NInfo ninfo, final String agentName) {
		notifier.execute(new Runnable() {
			public void run() {
				String url = notifyParties.get(agentName);
				String err = url == null ? "agent not registered" : notifyAgent(url, ninfo);
				if (err != null) log.warn("notice %d of %s to agent <%s> failure: %s", ninfo.notifyKey, ninfo, agentName, err);
			}
		});
	}

	/** 交给代理的通知处理者；成功时返回 null，否则为错误 */
	private String notifyAgent(String url, NInfo ninfo) {
		try {
			SRDU rdu = ((I_AgentNotify) Naming.lookup(url)).notifyAgent(ninfo);
			return rdu.isRetSuccess() ? null : rdu.getInfoString();
		} catch (Exception ex) {
			return String.format("agent notify <%s> failure: %s", url, ex);
		}
	}
}
