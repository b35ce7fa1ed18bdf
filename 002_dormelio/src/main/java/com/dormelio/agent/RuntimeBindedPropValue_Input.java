package com.dormelio.agent;

/**
 * 活动运行时的一个输入绑定：节点属性 runtimePropName 绑定到表达式 inputBindingTargetExpress（如 ${var}），
 * currentValue 为运行时取得的值，mappedJavaType 为其 Java 类型的类名。
 */
public class RuntimeBindedPropValue_Input {
	private String runtimePropName;
	private String inputBindingTargetExpress;
	private String mappedJavaType;
	private Object currentValue;
	private int dispSerial;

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
