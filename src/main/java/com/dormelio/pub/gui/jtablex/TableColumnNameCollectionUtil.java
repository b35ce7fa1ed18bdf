package com.dormelio.pub.gui.jtablex;

import java.util.Map;

/**
 * 由别名表得出按列号排列的表头文字。
 */
public class TableColumnNameCollectionUtil {
	private final Map<String, TableColumnAliasUtil> columnAliasMap;

	public TableColumnNameCollectionUtil(Map<String, TableColumnAliasUtil> columnAliasMap) {
		this.columnAliasMap = columnAliasMap;
	}

	public String[] getColumnNameArray() {
		String[] names = new String[columnAliasMap.size()];
		for (TableColumnAliasUtil c : columnAliasMap.values()) {
			names[c.getIndex()] = c.getTitle();
		}
		return names;
	}
}
