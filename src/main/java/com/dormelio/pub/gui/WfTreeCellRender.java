package com.dormelio.pub.gui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 显示 WfTreeNode：节点自带图标时用它，否则目录用文件夹图标、条目用叶子图标。
 */
public class WfTreeCellRender extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof WfTreeNode) {
			WfTreeNode node = (WfTreeNode) value;
			if (node.getIcon() != null) {
				setIcon(node.getIcon());
			} else if (node.getNodeType() == WfTreeNode.TreeNodeType.Branch) {
				setIcon(expanded ? getOpenIcon() : getClosedIcon());
			} else {
				setIcon(getLeafIcon());
			}
		}
		return this;
	}
}
