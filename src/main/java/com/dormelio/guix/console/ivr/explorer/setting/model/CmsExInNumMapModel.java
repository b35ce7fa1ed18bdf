/*
 * Backs an editable table of mappings between external and internal phone numbers, with one
 * CmsExInNumMap bean per row. The constructor fixes five columns and getRowData fills them in the
 * same order. loadAllDatas pulls every mapping through ICTool, sorted by external number. The save
 * and remove hooks write single beans back with SaveOrUpdate or Delete. New beans get their
 * mapSerial from the IVR pool's getNextId before they are added to the table.
 */
package com.dormelio.guix.console.ivr.explorer.setting.model;

import com.dormelio.agent.ivr.po.CmsExInNumMap;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.include.ICTool;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.service.ps.PoUpdateAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CmsExInNumMapModel extends TableModelWithAliasCol<CmsExInNumMap> {

	public CmsExInNumMapModel() {
		// col++ numbers the columns 0–4 in put order, so column 0 is the zero-width hidden column;
		// getRowData must return its values in this same order.
		int col = 0;
		columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
		columnAliasMap.put("外部号码", new TableColumnAliasUtil(col++, "外部号码", "外部号码", 100));
		columnAliasMap.put("内部号码", new TableColumnAliasUtil(col++, "内部号码", "内部号码", 80));
		columnAliasMap.put("(外->内)转换使能", new TableColumnAliasUtil(col++, "(外->内)转换使能", "(外->内)转换使能", 100));
		columnAliasMap.put("(内->外)转换使能", new TableColumnAliasUtil(col++, "(内->外)转换使能", "(内->外)转换使能", 100));

		TableColumnNameCollectionUtil columnCollectionUtil = new TableColumnNameCollectionUtil(columnAliasMap);
		super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
	}

	public boolean loadAllDatas() {
		List<CmsExInNumMap> datas = new ArrayList<>();

		// Clearing first makes a reload replace the existing rows rather than append copies of
		// them.
		super.clear();
		List<CmsExInNumMap> resultDataList = ICTool.doQuery(CmsExInNumMap.class.getName(), null, null, " order by t.externalNum");
		for (CmsExInNumMap v : resultDataList) {
			datas.add(v);
		}

		for (CmsExInNumMap bean : datas) {
			super.addRow(bean);
		}
		return true;
	}

	@Override
	public Object[] getRowData(CmsExInNumMap o) {
		// Element 0 is the bean itself, placed in the hidden column so each row can be tied back
		// to its CmsExInNumMap.
		return new Object[] { o, //
				o.getExternalNum(), //
				o.getInternalNum(), //
				o.isInCallEnable(), //
				o.isOutCallEnable(), //
		};
	}

	public String getDeleteWarnMessage(Collection<CmsExInNumMap> deleteTargets) {
		if (deleteTargets.isEmpty())
			return "";

		StringBuffer sb = new StringBuffer();
		// Each entry is external->internal followed by '\n', for example 8001->101. reduceLength
		// is passed 1, the length of that separator.
		for (CmsExInNumMap h : deleteTargets) {
			sb.append(h.getExternalNum()).append("->").append(h.getInternalNum()).append('\n');
		}
		Stringtool.reduceLength(sb, 1);

		return String.format("删除如下内外号码映射:%s\n确认吗?", sb.toString());
	}

	@Override
	public CmsExInNumMap createDefaultBean() {
		CmsExInNumMap v = new CmsExInNumMap();
		Ret ret = new Ret();
		int serial = IvrConsoleApp.getApp().getIvrPoolNT().getNextId(CmsExInNumMap.class.getName(), ret);
		v.setMapSerial(serial);
		return v;
	}

	/**
	 * The append, save, delete and auto-update flags all return true without any condition.
	 */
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
	protected void addBeanAux(CmsExInNumMap e) {
	}

	@Override
	protected void saveBeanAux(int row, CmsExInNumMap e) {
		// A row whose external or internal number is still empty is not written. For example,
		// external "8001" with internal "" stays in the table only.
		if (e.getExternalNum().isEmpty() || e.getInternalNum().isEmpty())
			return;
		ICTool.doUpdate(CmsExInNumMap.class.getName(), e, PoUpdateAction.SaveOrUpdate);
	}

	@Override
	protected CmsExInNumMap removeBeanEx(CmsExInNumMap e) {
		ICTool.doUpdate(CmsExInNumMap.class.getName(), e, PoUpdateAction.Delete);
		return e;
	}
	
	public int createNewBean() {
		CmsExInNumMap v = new CmsExInNumMap();
		Ret ret = new Ret();
		int serial = IvrConsoleApp.getApp().getIvrPoolNT().getNextId(CmsExInNumMap.class.getName(), ret);
		v.setMapSerial(serial);
		super.addRow(v);
		// Returns the last row's index: with 3 rows before addRow there are 4 after it, so it
		// returns 3.
		return this.getRowCount()-1;
	}
	
}
