package com.dormelio.agent;

import java.io.Serializable;

/**
 * 活动运行时的一个输出绑定：活动的输出值写回流程变量 outputBindingTargetVar。引擎随节点的通知带来（经RMI传递）。
 */
public class RuntimeBindedPropValue_Output implements Serializable {
	private static final long serialVersionUID = 1L;
	private String outputBindingTargetVar;

	public RuntimeBindedPropValue_Output(String outputBindingTargetVar) {
		this.outputBindingTargetVar = outputBindingTargetVar;
	}

	public String getOutputBindingTargetVar() {
		return outputBindingTargetVar;
	}
}
