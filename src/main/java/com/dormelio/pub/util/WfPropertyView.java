package com.dormelio.pub.util;

import java.io.Serializable;

/**
 * 流程设计器中节点自定义属性的显示定义：属性名、序号、标签、类型和编辑方式。
 */
public class WfPropertyView implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String propKey;
	private final int seq;
	private final String label;
	private final char propClass;
	private final char varType;
	private final String defaultValue;
	private final String tip;
	private final boolean readOnly;
	private final boolean visible;
	private final char editStyle;
	private final String editorClass;
	private final String editorArg1;
	private final String editorArg2;
	private final String editorArg3;
	private final boolean required;
	private final boolean multiLine;
	private final String groupName;
	private final boolean advanced;

	public WfPropertyView(String propKey, int seq, String label, char propClass, char varType, String defaultValue,
			String tip, boolean readOnly, boolean visible, char editStyle, String editorClass, String editorArg1,
			String editorArg2, String editorArg3, boolean required, boolean multiLine, String groupName,
			boolean advanced) {
		this.propKey = propKey;
		this.seq = seq;
		this.label = label;
		this.propClass = propClass;
		this.varType = varType;
		this.defaultValue = defaultValue;
		this.tip = tip;
		this.readOnly = readOnly;
		this.visible = visible;
		this.editStyle = editStyle;
		this.editorClass = editorClass;
		this.editorArg1 = editorArg1;
		this.editorArg2 = editorArg2;
		this.editorArg3 = editorArg3;
		this.required = required;
		this.multiLine = multiLine;
		this.groupName = groupName;
		this.advanced = advanced;
	}

	public String getPropKey() {
		return propKey;
	}

	public char getVarType() {
		return varType;
	}
}
