/*
 * Backs a table of operator console registrations, with one CmsOperatorReg per row showing an
 * operator ID, an access number and a state. loadAllDatas adds each registration from an unsorted
 * ICTool query. getRowData lays out the three visible columns after the hidden bean column.
 * Removal deletes through ICTool.doDelete and then reloads. Delete confirmations list the access
 * numbers of the chosen rows.
 */
package com.dormelio.guix.console.ivr.explorer.setting.model;

import com.dormelio.agent.ivr.po.CmsOperatorReg;
import com.dormelio.guix.console.ivr.include.ICTool;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

//话务表
public class OperatorsFormTableModel extends TableModelWithAliasCol<CmsOperatorReg> {
	static final Log log = LogFactory.getLog();
	final Map<Integer, CmsOperatorReg> hosts = new TreeMap<>();

	public OperatorsFormTableModel() {
		// col++ numbers the columns 0–3 in put order, so the positions in getRowData must follow
		// it.
		int col = 0;
		columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
		columnAliasMap.put("话务台ID", new TableColumnAliasUtil(col++, "话务台ID", "话务台ID", 80));
		columnAliasMap.put("接入号码", new TableColumnAliasUtil(col++, "接入号码", "接入号码", 100));
		columnAliasMap.put("话务台状态", new TableColumnAliasUtil(col++, "话务台状态", "话务台状态", 40));

		TableColumnNameCollectionUtil columnCollectionUtil = new TableColumnNameCollectionUtil(columnAliasMap);
		super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
	}

	public boolean loadAllDatas() {
		List<CmsOperatorReg> resultDataList = ICTool.doQuery(CmsOperatorReg.class.getName(), null, null, null);
		for (CmsOperatorReg v : resultDataList) {
			super.addRow(v);
			
		}

		return true;
	}
	
	@Override
	public Object[] getRowData(CmsOperatorReg o) {
		// Element 0 is the bean, kept in the zero-width hidden column.
		return new Object[] { o, //
				o.getOperatorId(), //			
				o.getPhoneNumber(),//
				o.getOperatorState()

		};
	}

	public String getDeleteWarnMessage(Collection<CmsOperatorReg> deleteTargets) {
		if (deleteTargets.isEmpty())
			return "";

		StringBuffer sb = new StringBuffer();
		for (CmsOperatorReg h : deleteTargets) {
			// The access numbers are joined by ", "; reduceLength is passed 2, the length of that
			// separator.
			sb.append(h.getPhoneNumber()).append(", ");
		}
		Stringtool.reduceLength(sb, 2);

		return String.format("删除如下信息:%s\n确认吗?", sb.toString());
	}

	@Override
	public CmsOperatorReg createDefaultBean() {
		// With id 2, the default bean is built from 2, "OperatorState2" and "PhoneNumber2".
		int id = 2;
			CmsOperatorReg b = new CmsOperatorReg(id, "OperatorState"+id,"PhoneNumber"+id);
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
	protected void addBeanAux(CmsOperatorReg e) {
	}

	@Override
	protected void saveBeanAux(int row, CmsOperatorReg e) {

	}

	@Override
	protected CmsOperatorReg removeBeanEx(CmsOperatorReg e) {
		// doDelete takes a list, so the bean is wrapped in a one-element list before the table is
		// reloaded.
		ArrayList dataList = new ArrayList();
		dataList.add(e);
		ICTool.doDelete(CmsOperatorReg.class.getName(), dataList);
		this.loadAllDatas();
		return e;
	}

	public int createNewBean() {
		CmsOperatorReg v = new CmsOperatorReg();
		super.addRow(v);
		// Returns the new last row's index: with 5 rows before the add, this is 5.
		return this.getRowCount()-1;
	}
}
