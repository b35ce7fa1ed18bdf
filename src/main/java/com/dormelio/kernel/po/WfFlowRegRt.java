package com.dormelio.kernel.po;

import java.io.Serializable;

/**
 * 一个流程在 base 上的登记：流程号和流程名。
 */
public class WfFlowRegRt implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int flowId;
	public final String flowName;

	public WfFlowRegRt(int flowId, String flowName) {
		this.flowId = flowId;
		this.flowName = flowName;
	}

	public int getFlowId() {
		return flowId;
	}
}
