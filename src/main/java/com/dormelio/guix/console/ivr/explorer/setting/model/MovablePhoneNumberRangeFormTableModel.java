/*
 * Backs a table of movable phone number ranges, with one CmsMovableNumRange per row holding a
 * start number, an end number and help text. loadAllDatas adds every stored range from an unsorted
 * ICTool query. Removal deletes the bean through ICTool.doDelete and then calls loadAllDatas
 * again. Help text is stored as bytes and converted to a String only for display.
 */
package com.dormelio.guix.console.ivr.explorer.setting.model;

import com.dormelio.agent.ivr.po.CmsMovableNumRange;
import com.dormelio.guix.console.ivr.include.ICTool;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Stringtool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MovablePhoneNumberRangeFormTableModel extends TableModelWithAliasCol<CmsMovableNumRange> {

	final Map<Integer, CmsMovableNumRange> hosts = new TreeMap<>();

	public MovablePhoneNumberRangeFormTableModel() {
		// col++ numbers the columns 0–3 in put order, matching the order of getRowData's array.
		int col = 0;
		columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
		columnAliasMap.put("开始号码", new TableColumnAliasUtil(col++, "开始号码", "开始号码", 80));
		columnAliasMap.put("结束号码", new TableColumnAliasUtil(col++, "结束号码", "结束号码", 100));
		columnAliasMap.put("帮助信息", new TableColumnAliasUtil(col++, "帮助信息", "帮助信息", 40));

		TableColumnNameCollectionUtil columnCollectionUtil = new TableColumnNameCollectionUtil(columnAliasMap);
		super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
	}

	public boolean loadAllDatas() {
		List<CmsMovableNumRange> resultDataList = ICTool.doQuery(CmsMovableNumRange.class.getName(), null, null, null);
		for (CmsMovableNumRange v : resultDataList) {
			super.addRow(v);
		}
		return true;
	}

	@Override
	public Object[] getRowData(CmsMovableNumRange o) {
		// A null helpInfo shows as null. Otherwise, new String decodes the bytes with the platform
		// default charset.
		byte[] helpInfo = o.getHelpInfo();
		return new Object[] { 
			o, //
			o.getStartPhoneNumber(), //
			o.getEndPhoneNumber(), //
			helpInfo==null?null:new String(o.getHelpInfo()), //
		};
	}

	public String getDeleteWarnMessage(Collection<CmsMovableNumRange> deleteTargets) {
		if (deleteTargets.isEmpty())
			return "";

		StringBuffer sb = new StringBuffer();
		for (CmsMovableNumRange h : deleteTargets) {
			// Only the start numbers are listed, joined by ", "; reduceLength is passed 2, the
			// length of that separator.
			sb.append(h.getStartPhoneNumber()).append(", ");
		}
		Stringtool.reduceLength(sb, 2);

		return String.format("删除如下信息:%s\n确认吗?", sb.toString());
	}

	@Override
	public CmsMovableNumRange createDefaultBean() {
		// Both numeric constructor arguments are 2 and the third is null.
		int id = 2;
		CmsMovableNumRange b = new CmsMovableNumRange(id, id, null);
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
	protected void addBeanAux(CmsMovableNumRange e) {
	}

	@Override
	protected void saveBeanAux(int row, CmsMovableNumRange e) {
	}

	@Override
	protected CmsMovableNumRange removeBeanEx(CmsMovableNumRange e) {
		// The bean is wrapped in a one-element list because doDelete takes a collection, and the
		// table is then refilled from the store.
		ArrayList dataList = new ArrayList();
		dataList.add(e);
		ICTool.doDelete(CmsMovableNumRange.class.getName(), dataList);
		this.loadAllDatas();
		return e;
	}

	public int createNewBean() {
		CmsMovableNumRange v = new CmsMovableNumRange();
		super.addRow(v);
		// Returns the index of the appended row, which is getRowCount() minus one.
		return this.getRowCount() - 1;
	}
}
