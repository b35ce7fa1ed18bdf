package com.dormelio.agent;

import java.io.Serializable;

/**
 * 活动运行时的一个输入绑定：节点属性 runtimePropName 绑定到表达式 inputBindingTargetExpress（如 ${var}），
 * currentValue 为运行时取得的值，mappedJavaType 为其 Java 类型的类名。引擎随节点的通知带来（经RMI传递）。
 */
public class RuntimeBindedPropValue_Input implements Serializable {
	private static final long serialVersionUID = 1L;
	private String runtimePropName;
	private String inputBindingTargetExpress;
	private String mappedJavaType;
	private Object currentValue;
	private int dispSerial;

	public RuntimeBindedPropValue_Input(String runtimePropName, String inputBindingTargetExpress, String mappedJavaType,
			Object currentValue, int dispSerial) {
		this.runtimePropName = runtimePropName;
		this.inputBindingTargetExpress = inputBindingTargetExpress;
		this.mappedJavaType = mappedJavaType;
		this.currentValue = currentValue;
		this.dispSerial = dispSerial;
	}

	public String getRuntimePropName() {
		return runtimePropName;
	}

	public String getInputBindingTargetExpress() {
		return inputBindingTargetExpress;
	}

	public String getMappedJavaType() {
		return mappedJavaType;
	}

	public Object getCurrentValue() {
		return currentValue;
	}

	public int getDispSerial() {
		return dispSerial;
	}
}
