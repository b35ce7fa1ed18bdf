package com.dormelio.kernel.sum;

import java.io.Serializable;

/**
 * 流程实例的摘要：实例号，及其流程号和流程名。
 */
public class InstanceSummary implements Serializable {
	private static final long serialVersionUID = 1L;

	public final int instanceId;
	public final int flowId;
	public final String flowName;

	public InstanceSummary(int instanceId, int flowId, String flowName) {
		this.instanceId = instanceId;
		this.flowId = flowId;
		this.flowName = flowName;
	}
}
