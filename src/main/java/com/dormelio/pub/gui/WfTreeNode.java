package com.dormelio.pub.gui;

import com.dormelio.pub.tools.Wftool;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 树节点：目录（Branch）或条目（Leaf），可带显示文字、图标和按键存放的附加属性。
 * 没有设显示文字时显示 userObject。
 */
public class WfTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	public enum TreeNodeType {
		Branch, Leaf
	}

	private final TreeNodeType nodeType;
	private String displayText;
	private ImageIcon icon;
	private final Map<Object, Object> clientProperties = new HashMap<>();

	public WfTreeNode(TreeNodeType nodeType, Object userObject) {
		super(userObject);
		this.nodeType = nodeType;
	}

	/** iconName 为图标目录下的文件名 */
	public WfTreeNode(TreeNodeType nodeType, Object userObject, String iconName) {
		this(nodeType, userObject);
		setIconName(iconName);
	}

	public TreeNodeType getNodeType() {
		return nodeType;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}

	public void setIconName(String iconName) {
		this.icon = Wftool.getIcon(iconName);
	}

	public Object getClientProperty(Object key) {
		return clientProperties.get(key);
	}

	public void setClientProperty(Object key, Object value) {
		clientProperties.put(key, value);
	}

	@Override
	public String toString() {
		return displayText != null ? displayText : super.toString();
	}
}
