package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

/**
 * 全局变量表的一行：变量名（主键，亲笔的变量以 "Qinbi." 开头）和变量值（可为 null）。
 */
public class QinbiGlobalSetting implements Serializable {

	private String varName;
	private String varValue;

	public QinbiGlobalSetting() {
	}

	public QinbiGlobalSetting(String varName, String varValue) {
		this.varName = varName;
		this.varValue = varValue;
	}

	public String getVarName() {
		return varName;
	}

	public void setVarName(String varName) {
		this.varName = varName;
	}

	public String getVarValue() {
		return varValue;
	}

	public void setVarValue(String varValue) {
		this.varValue = varValue;
	}
}
