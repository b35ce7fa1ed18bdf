package com.dormelio.pub.util;

import java.io.Serializable;

/**
 * 流程变量的一个取值单元：值及其类型字符。
 * 类型字符：'s' String，'i' Integer，'l' Long，'b' Boolean，'f' Float，'d' Double，'t' 时间(Date/Timestamp)，'o' 其它对象。
 */
public class WfPropUnit implements Serializable {
	private static final long serialVersionUID = 1L;

	public final Object value;
	public final char varType;

	public WfPropUnit(Object value, char varType) {
		this.value = value;
		this.varType = varType;
	}

	public char getVarType() {
		return varType;
	}
}
