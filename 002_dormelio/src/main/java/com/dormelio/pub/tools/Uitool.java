package com.dormelio.pub.tools;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;

import javax.swing.JTree;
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
