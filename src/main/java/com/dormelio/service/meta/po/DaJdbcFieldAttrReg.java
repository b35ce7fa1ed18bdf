package com.dormelio.service.meta.po;

/**
 * JDBC 字段属性：Java 类型在 PreparedStatement 上绑定时用的参数类型 javaVarType 和方法名 funcSetName（如 setString）。
 */
public class DaJdbcFieldAttrReg {
	private final String javaVarType;
	private final String funcSetName;

	public DaJdbcFieldAttrReg(String javaVarType, String funcSetName) {
		this.javaVarType = javaVarType;
		this.funcSetName = funcSetName;
	}

	public String getJavaVarType() {
		return javaVarType;
	}

	public String getFuncSetName() {
		return funcSetName;
	}
}
