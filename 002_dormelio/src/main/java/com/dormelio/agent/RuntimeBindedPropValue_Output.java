package com.dormelio.agent;

/**
 * 活动运行时的一个输出绑定：活动的输出值写回流程变量 outputBindingTargetVar。
 */
public class RuntimeBindedPropValue_Output {
	private String outputBindingTargetVar;

	public String getOutputBindingTargetVar() {
		return outputBindingTargetVar;
	}
}
