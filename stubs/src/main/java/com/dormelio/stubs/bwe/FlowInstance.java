package com.dormelio.stubs.bwe;

import com.dormelio.kernel.WfRuntimeJavaShell;
import com.dormelio.kernel.po.WfFlowBuildRt;
import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.kernel.po.WfSubjectRt;
import com.dormelio.pub.util.WfPropUnit;
import com.dormelio.pub.util.WfProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工作流引擎替身的一部分（代替引擎的流程实例）：一个流程实例的变量、各路径正在运行的节点和已结束节点的记录。
 * 变量为流程变量，各主体的属性 "主体名.属性名"，以及实例号 flow.instanceId。由 BweEngine 加锁访问。
 */
class FlowInstance {
	private static final Pattern VAR_REF = Pattern.compile("\\$\\{([^}]+)\\}");
	final int instanceId;
	final WfFlowBuildRt flow;
	final WfProperties vars = new WfProperties();
	/** 路径号 -> 正在运行的节点 */
	final Map<Integer, WfNodeRt> runningPaths = new LinkedHashMap<Integer, WfNodeRt>();
	/** 路径号 -> 该路径当前节点领取到的变量 */
	final Map<Integer, WfProperties> seized = new HashMap<Integer, WfProperties>();
	/** 代理名 -> 它在本实例中运行的最后一个节点 */
	final Map<String, WfNodeRt> agentNodes = new LinkedHashMap<String, WfNodeRt>();
	/** 每个已结束的节点一条记录 */
	final List<String> runLog = new ArrayList<String>();
	int pathSerial;
	boolean killed;
	boolean ended;
	String error;

	FlowInstance(int instanceId, WfFlowBuildRt flow) {
		this.instanceId = instanceId;
		this.flow = flow;
		vars.copyFrom(flow.variables);
		vars.setProp("flow.instanceId", instanceId, 'i');
		for (WfSubjectRt s : flow.subjects) {
			for (String key : s.properties.keySet()) {
				WfPropUnit u = s.properties.getPropUnit(key);
				vars.setProp(s.subjectName + "." + key, u.value, u.varType);
			}
		}
	}

	/** 给已有的变量赋值（字符串按变量的类型转换），不是流程变量时赋给主体的同名属性；返回赋值失败的变量名 */
	ArrayList<String> setArgs(WfProperties args) {
		ArrayList<String> failed = new ArrayList<String>();
		for (String arg : args == null ? new WfProperties().keySet() : args.keySet()) {
			String name = arg;
			for (WfSubjectRt s : flow.subjects) {
				if (vars.getPropUnit(name) == null && vars.getPropUnit(s.subjectName + "." + arg) != null) name = s.subjectName + "." + arg;
			}
			WfPropUnit declared = vars.getPropUnit(name);
			Object v = args.getPropVal(arg);
			if (declared == null) {
				failed.add(name);
				continue;
			}
			try {
				vars.setProp(name, v instanceof String ? WfRuntimeJavaShell.getObjectFromStringVal((String) v,
						declared.varType) : v, declared.varType);
			} catch (Exception ex) {
				failed.add(name);
			}
		}
		return failed;
	}

	/** 变量 name：实例变量，节点 node 的属性，或 "节点名.属性名"；都没有时为 null */
	WfPropUnit resolve(WfNodeRt node, String name) {
		WfPropUnit u = vars.getPropUnit(name);
		if (u == null && node != null) u = node.properties.getPropUnit(name);
		int dot = name.indexOf('.');
		WfNodeRt owner = u == null && dot > 0 ? flow.getNode(name.substring(0, dot)) : null;
		return owner == null ? u : owner.properties.getPropUnit(name.substring(dot + 1));
	}

	/** 节点或主体属性值中的 ${变量名} 换成变量的当前值（其值中的 ${..} 也换）；整个值为一个 ${变量名} 时为该变量本身 */
	WfPropUnit expand(WfNodeRt node, WfPropUnit u) {
		String s = u != null && u.value instanceof String ? (String) u.value : "";
		Matcher m = VAR_REF.matcher(s);
		if (!m.find()) return u;
		if (m.start() == 0 && m.end() == s.length()) {
			WfPropUnit v = expand(node, resolve(node, m.group(1)));
			return v == null ? new WfPropUnit("", 's') : v;
		}
		StringBuffer sb = new StringBuffer();
		do {
			WfPropUnit v = expand(node, resolve(node, m.group(1)));
			m.appendReplacement(sb, Matcher.quoteReplacement(v == null || v.value == null ? "" : v.value.toString()));
		} while (m.find());
		m.appendTail(sb);
		return new WfPropUnit(sb.toString(), u.varType);
	}

	/** 节点 node 提交 runRet 后的下一节点名：条件成立的带条件 next 优先；null 表示本路径结束 */
	String nextNodeName(WfNodeRt node, String runRet) {
		for (String[] c : node.conditionalNexts) {
			WfPropUnit v = resolve(node, c[1]);
			if ((c[0].equals(runRet) || c[0].equals("*")) && v != null && String.valueOf(v.value).equals(c[2])) return c[3];
		}
		return node.getNextNodeName(runRet);
	}

	/** 主体 subjectName 的属性（通知代理时带上），其中的 ${变量名} 换成变量的当前值 */
	WfProperties subjectProps(String subjectName) {
		WfProperties p = new WfProperties();
		for (String key : vars.keySet()) {
			if (key.startsWith(subjectName + ".")) {
				WfPropUnit u = expand(null, vars.getPropUnit(key));
				p.setProp(key.substring(subjectName.length() + 1), u.value, u.varType);
			}
		}
		return p;
	}

	static String format(WfProperties p) {
		StringBuilder sb = new StringBuilder();
		for (String key : p == null ? new WfProperties().keySet() : p.keySet()) {
			sb.append(sb.length() == 0 ? "" : ", ").append(key).append('=').append(p.getPropVal(key));
		}
		return sb.toString();
	}
}
