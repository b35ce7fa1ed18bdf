package com.dormelio.pub.gui.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * 树的界面状态：展开的路径和选中的路径（Uitool.getJTreeState 记下，Uitool.restoreJTree 恢复）。
 */
public class JTreeStateBean {
	private final List<TreePath> expandedPaths = new ArrayList<>();
	private final List<TreePath> selectionPaths = new ArrayList<>();

	public List<TreePath> getExpandedPaths() {
		return expandedPaths;
	}

	public List<TreePath> getSelectionPaths() {
		return selectionPaths;
	}
}
