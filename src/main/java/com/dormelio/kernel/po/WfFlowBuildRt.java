package com.dormelio.kernel.po;

import com.dormelio.pub.util.WfProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个流程的构造：流程变量（含类型字符）、主体和节点，第一个节点为开始节点。
 */
public class WfFlowBuildRt implements Serializable {
	private static final long serialVersionUID = 1L;

	public final int flowId;
	public final String flowName;
	public final WfProperties variables = new WfProperties();
	public final List<WfSubjectRt> subjects = new ArrayList<WfSubjectRt>();
	public final List<WfNodeRt> nodes = new ArrayList<WfNodeRt>();

	public WfFlowBuildRt(int flowId, String flowName) {
		this.flowId = flowId;
		this.flowName = flowName;
	}

	/** 按节点名（节点编码）找节点，没有时为 null */
	public WfNodeRt getNode(String nodeName) {
		for (WfNodeRt n : nodes) {
			if (n.getNodeName().equals(nodeName)) return n;
		}
		return null;
	}

	public WfNodeRt getNode(int nodeId) {
		for (WfNodeRt n : nodes) {
			if (n.getNodeId() == nodeId) return n;
		}
		return null;
	}

	public WfSubjectRt getSubject(int subjectId) {
		for (WfSubjectRt s : subjects) {
			if (s.subjectId == subjectId) return s;
		}
		return null;
	}
}
