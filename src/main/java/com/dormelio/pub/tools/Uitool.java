package com.dormelio.pub.tools;

import com.dormelio.pub.gui.util.JTreeStateBean;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Objects;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * 界面工具：树的展开状态、表格查找、清空表单文字。
 */
public class Uitool {

	/** 树中当前展开的路径；根未展开时为 null */
	public static Enumeration<TreePath> getTreeExpandState(JTree tree) {
		return tree.getExpandedDescendants(new TreePath(tree.getModel().getRoot()));
	}

	/** 重新展开 getTreeExpandState 记下的路径 */
	public static void expandTreePaths(JTree tree, Enumeration<TreePath> paths) {
		while (paths != null && paths.hasMoreElements()) {
			tree.expandPath(paths.nextElement());
		}
	}

	/** 记下树的展开和选中路径 */
	public static JTreeStateBean getJTreeState(JTree tree) {
		JTreeStateBean state = new JTreeStateBean();
		Enumeration<TreePath> expanded = getTreeExpandState(tree);
		if (expanded != null) {
			state.getExpandedPaths().addAll(Collections.list(expanded));
		}
		if (tree.getSelectionPaths() != null) {
			state.getSelectionPaths().addAll(Arrays.asList(tree.getSelectionPaths()));
		}
		return state;
	}

	/**
	 * 在（可能已重建的）树上恢复 getJTreeState 记下的展开和选中路径。新树中的节点按同一对象、
	 * 相等的 userObject 或相同的显示文字与原节点对应；找不到的路径略过。
	 */
	public static void restoreJTree(JTree tree, JTreeStateBean state) {
		for (TreePath p : state.getExpandedPaths()) {
			TreePath np = findTreePath(tree.getModel(), p);
			if (np != null) {
				tree.expandPath(np);
			}
		}
		tree.clearSelection();
		for (TreePath p : state.getSelectionPaths()) {
			TreePath np = findTreePath(tree.getModel(), p);
			if (np != null) {
				tree.addSelectionPath(np);
			}
		}
	}

	private static TreePath findTreePath(TreeModel model, TreePath old) {
		TreePath path = new TreePath(model.getRoot());
		for (int level = 1; level < old.getPathCount() && path != null; level++) {
			Object parent = path.getLastPathComponent(), was = old.getPathComponent(level);
			TreePath next = null;
			for (int i = 0; i < model.getChildCount(parent) && next == null; i++) {
				Object child = model.getChild(parent, i);
				if (sameNode(child, was)) {
					next = path.pathByAddingChild(child);
				}
			}
			path = next;
		}
		return path;
	}

	private static boolean sameNode(Object node, Object was) {
		if (node == was || String.valueOf(node).equals(String.valueOf(was))) {
			return true;
		}
		return node instanceof DefaultMutableTreeNode && was instanceof DefaultMutableTreeNode
				&& Objects.equals(((DefaultMutableTreeNode) node).getUserObject(),
						((DefaultMutableTreeNode) was).getUserObject());
	}

	/** 第 col 列等于 value 的第一行，没有时返回 -1 */
	public static int findTableRowByValue(TableModel model, int col, Object value) {
		for (int row = 0; row < model.getRowCount(); row++) {
			Object v = model.getValueAt(row, col);
			if (v == null ? value == null : v.equals(value)) return row;
		}
		return -1;
	}

	/** 把容器内（含嵌套）所有文本组件的内容设为 value */
	public static void setAllChildTextPaneValue(Container c, String value) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextComponent) {
				((JTextComponent) child).setText(value);
			} else if (child instanceof Container) {
				setAllChildTextPaneValue((Container) child, value);
			}
		}
	}
}
