package com.dormelio.pub.gui.jtablex;

import com.dormelio.api.pub.Ret;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.table.DefaultTableModel;

/**
 * 以对象为行的表格模型：第0列存放行对象本身，其余各列由 getRowData 给出。
 * 子类在构造时向 columnAliasMap 登记各列，并用其表头文字 setColumnIdentifiers。
 */
public abstract class TableModelWithAliasCol<T> extends DefaultTableModel implements I_JTableDataHandler<T> {
	private static final long serialVersionUID = 1L;

	protected final Log log = LogFactory.getLog(getClass());

	/** 别名 -> 列 */
	protected final Map<String, TableColumnAliasUtil> columnAliasMap = new LinkedHashMap<>();

	/** 装载全部行 */
	public abstract boolean loadAllDatas();

	/** 对象在各列的值，第0列为对象本身 */
	public abstract Object[] getRowData(T bean);

	public abstract String getDeleteWarnMessage(Collection<T> deleteTargets);

	/** 新建行的对象；返回 null 时不新建 */
	public abstract T createDefaultBean();

	/** 为 true 时，加入已在表中的（equals）对象只刷新它所在的行，不再追加 */
	public abstract boolean isAutoUpdateRow();

	/** 加入对象后调用 */
	protected void addBeanAux(T e) {
	}

	/** saveBean 时调用，保存对象 */
	protected void saveBeanAux(int row, T e) {
	}

	/** deleteBeans 时对每个对象调用，删除对象 */
	protected T removeBeanEx(T e) {
		return e;
	}

	/** 加入一行，返回它的行号 */
	public int addRow(T bean) {
		addBeanAux(bean);
		int row = isAutoUpdateRow() ? findRow(bean) : -1;
		if (row >= 0) {
			fillRow(row, bean);
			return row;
		}
		super.addRow(getRowData(bean));
		return getRowCount() - 1;
	}

	@Override
	public Ret saveBean(int row, T bean) {
		saveBeanAux(row, bean);
		fillRow(row, bean);
		return Ret.getSuccessRet();
	}

	@Override
	public void fillRow(int row, T bean) {
		Object[] data = getRowData(bean);
		for (int col = 0; col < data.length; col++) {
			setValueAtX(data[col], row, col);
		}
	}

	/** 删除这些对象和它们所在的行 */
	public void deleteBeans(Collection<T> beans) {
		for (T e : beans) {
			removeBeanEx(e);
			int row = findRow(e);
			if (row >= 0) {
				removeRow(row);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public T getBeanByRow(int row) {
		return (T) getValueAt(row, 0);
	}

	public void clear() {
		setRowCount(0);
	}

	/** 只在值有变化时写入单元格，供定时刷新使用 */
	public void setValueAtX(Object value, int row, int col) {
		if (!Objects.equals(getValueAt(row, col), value)) {
			setValueAt(value, row, col);
		}
	}

	/** 按别名写单元格 */
	public void setValueAt(Object value, int row, String alias) {
		setValueAt(value, row, columnAliasMap.get(alias).getIndex());
	}

	private int findRow(T bean) {
		for (int row = 0; row < getRowCount(); row++) {
			if (Objects.equals(getValueAt(row, 0), bean)) {
				return row;
			}
		}
		return -1;
	}
}
