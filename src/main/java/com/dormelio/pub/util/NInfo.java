package com.dormelio.pub.util;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 流程节点运行信息：引擎把一个活动交给代理时带上的流程、实例、路径、节点和主体标识。经RMI传递。
 */
public class NInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int flowId;
	public String flowName;
	public int instanceId;
	public int pathID;
	public int nodeId;
	public String nodeName;
	public int subjectId;
	public String subjectName;
	public String subjectTemplateId;
	public int notifyKey;
	/** 随通知带来的对象，如 "wfSubject.notifyBindedProperties" -> WfProperties */
	private final HashMap<String, Object> objMap = new HashMap<String, Object>();

	public HashMap<String, Object> getObjMap() {
		return objMap;
	}

	/** 日志用的节点摘要，如 "f:3,i:42,p:1,n:7.R1" */
	public String sum_in() {
		return String.format("f:%d,i:%d,p:%d,n:%d.%s", flowId, instanceId, pathID, nodeId, nodeName);
	}

	@Override
	public String toString() {
		return sum_in() + ",s:" + subjectName;
	}
}
