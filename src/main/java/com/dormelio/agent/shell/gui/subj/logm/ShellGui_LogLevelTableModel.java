/*
 * Table model for editing log-level definitions held in a map keyed by level number. Each row
 * shows a bean's level, name and match expression, with the bean itself in a zero-width first
 * column. Adding, saving and deleting rows write straight through to that map under the bean's
 * current level. New rows start from an input dialog that proposes the next free level number.
 */
package com.dormelio.agent.shell.gui.subj.logm;

import com.dormelio.agent.shell.subj.model.logm.LogmLevelBean;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Collection;
import java.util.Map;
import java.util.TreeSet;

public class ShellGui_LogLevelTableModel extends TableModelWithAliasCol<LogmLevelBean> {
	final static Log log = LogFactory.getLog();
	/**
	 * This is the caller's map, stored by reference, so every add, save and remove below changes
	 * it directly.
	 */
	final Map<Integer, LogmLevelBean> logLevels;
	public ShellGui_LogLevelTableModel(Map<Integer, LogmLevelBean> logLevels) {
		super();
		this.logLevels = logLevels;
		// The order of these puts fixes the column indices 0 to 3, and getRowData must return its
		// values in the same order.
		int col = 0;
		columnAliasMap.put("hiddenColumn",  new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn",         0));
		columnAliasMap.put("日志级别",        new TableColumnAliasUtil(col++, "日志级别", "日志级别",        100));
		columnAliasMap.put("级别名称",        new TableColumnAliasUtil(col++, "级别名称", "级别名称",        100));
        columnAliasMap.put("匹配表达式",       new TableColumnAliasUtil(col++, "匹配表达式", "匹配表达式",       200));
		TableColumnNameCollectionUtil columnCollectionUtil = new TableColumnNameCollectionUtil(columnAliasMap);
		super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
	}

	public boolean loadAllDatas() {
		return true;
	}

	@Override
	public Object[] getRowData(LogmLevelBean o) {
		// Index 0 holds the bean for the hidden zero-width column, so a row can be traced back to
		// its bean.
		return new Object[]{ o, o.getLogLevel(), o.getLevelName(), o.getExpr() };
	}

	public String getDeleteWarnMessage(Collection<LogmLevelBean> deleteTargets) {
		return String.format("删除如下级别:%s\n确认吗?", deleteTargets);
	}

	@Override
	public LogmLevelBean createDefaultBean() {
		// The proposed level is one above the highest key: for keys {1, 3, 5} the TreeSet's last
		// is 5, so 6 is offered, and an empty map offers 1.
		TreeSet<Integer> ks = new TreeSet<>(logLevels.keySet());
		int nk = ks.isEmpty() ? 1 : ks.last() + 1;
		String s = Wftool.inputDialog("输入日志级别", 3, Integer.toString(nk), "请输入级别:");
		// A cancelled or empty dialog yields null, and no bean is created.
		if (s == null || s.length() == 0)
			return null;
		try {
			nk = Integer.parseInt(s);
		}
		catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			return null;
		}
		LogmLevelBean b = new LogmLevelBean();
		b.setLogLevel(nk);
		return b;
	}

	public boolean isAppendEnable() {
		return true;
	}

	public boolean isSaveEnable() {
		return true;
	}

	public boolean isDeleteEnable() {
		return true;
	}

	public boolean isAutoUpdateRow() {
		return true;
	}

	@Override
	protected void addBeanAux(LogmLevelBean e) {
		// Any existing bean with the same level is replaced, so a duplicate level overwrites and
		// does not add a second entry.
		logLevels.put(e.getLogLevel(), e);
	}

	@Override
	protected void saveBeanAux(int row, LogmLevelBean e) {
		logLevels.put(e.getLogLevel(), e);
	}

	@Override
	protected LogmLevelBean removeBeanEx(LogmLevelBean e) {
		// Removes the entry stored under the bean's level and returns it, or null if that level
		// has no entry.
		return logLevels.remove(e.getLogLevel());
	}



}
