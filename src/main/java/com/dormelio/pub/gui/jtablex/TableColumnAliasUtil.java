package com.dormelio.pub.gui.jtablex;

/**
 * 表格的一列：列号、表头文字、别名和初始宽度（0 为隐藏列）。别名是 columnAliasMap 中的键，程序按它找列。
 */
public class TableColumnAliasUtil {
	private final int index;
	private final String title;
	private final int width;

	public TableColumnAliasUtil(int index, String title, String alias, int width) {
		this.index = index;
		this.title = title;
		this.width = width;
	}

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public int getWidth() {
		return width;
	}
}
