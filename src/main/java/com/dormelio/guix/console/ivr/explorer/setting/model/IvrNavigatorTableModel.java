/*
 * Backs an editable table that registers IVR self-service flows against called numbers, with one
 * CmsInCallIvrFlowReg per row. loadAllDatas clears the table and reloads all registrations through
 * ICTool, sorted by calledNumber. getRowData spreads each bean over six columns and decompresses
 * its note for display. New beans from createDefaultBean or createNewBean take a diySubSerial from
 * the IVR pool's getNextId. The save and remove hooks send single beans through ICTool with
 * SaveOrUpdate or Delete.
 */
package com.dormelio.guix.console.ivr.explorer.setting.model;

import com.dormelio.agent.ivr.po.CmsInCallIvrFlowReg;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.include.ICTool;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Ziptool;
import com.dormelio.service.ps.PoUpdateAction;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class IvrNavigatorTableModel extends TableModelWithAliasCol<CmsInCallIvrFlowReg> {

	final Map<Integer, CmsInCallIvrFlowReg> hosts = new TreeMap<>();

	public IvrNavigatorTableModel() {
		// col++ numbers the columns 0–5 in put order, and getRowData must keep that order.
		int col = 0;
		columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
		columnAliasMap.put("被叫号码", new TableColumnAliasUtil(col++, "被叫号码", "被叫号码", 80));
		columnAliasMap.put("IVR自助流程", new TableColumnAliasUtil(col++, "IVR自助流程", "IVR自助流程", 160));
		columnAliasMap.put("业务标签", new TableColumnAliasUtil(col++, "业务标签", "业务标签", 120));
		columnAliasMap.put("使能标志", new TableColumnAliasUtil(col++, "使能标志", "使能标志", 80));
		columnAliasMap.put("说明", new TableColumnAliasUtil(col++, "说明", "说明", 80));

		TableColumnNameCollectionUtil columnCollectionUtil = new TableColumnNameCollectionUtil(columnAliasMap);
		super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
	}

	public boolean loadAllDatas() {
		super.clear();
		List<CmsInCallIvrFlowReg> resultDataList = ICTool.doQuery(CmsInCallIvrFlowReg.class.getName(), null, null, " order by t.calledNumber");
		for (CmsInCallIvrFlowReg v : resultDataList) {
			super.addRow(v);
		}
		return true;
	}

	@Override
	public Object[] getRowData(CmsInCallIvrFlowReg o) {
		// The bean sits at index 0, in the hidden column, so that each row can be tied back to its
		// registration.
		return new Object[] { o, //
				o.getCalledNumber(), //
				o.getDiySubFlowName(), //
				o.getBusiLabel(), //
				o.isEnableFlag(), //
				Ziptool.unzipByteArrayToString(o.getNote()), //
		};
	}

	public String getDeleteWarnMessage(Collection<CmsInCallIvrFlowReg> deleteTargets) {
		if (deleteTargets.isEmpty())
			return "";

		StringBuffer sb = new StringBuffer();
		for (CmsInCallIvrFlowReg h : deleteTargets) {
			// Only the called numbers are listed, joined by ", "; reduceLength is passed 2, the
			// length of that separator.
			sb.append(h.getCalledNumber()).append(", ");
		}
		Stringtool.reduceLength(sb, 2);

		return String.format("删除如下自助流程注册:%s\n确认吗?", sb.toString());
	}

	@Override
	public CmsInCallIvrFlowReg createDefaultBean() {
		CmsInCallIvrFlowReg b = new CmsInCallIvrFlowReg();
		IvrConsoleApp app = IvrConsoleApp.getApp();
		Ret ret = new Ret();
		long serial = app.getIvrPoolNT().getNextId(CmsInCallIvrFlowReg.class.getName(), ret);
		// getNextId returns a long here, and the (int) cast keeps only its low 32 bits.
		b.setDiySubSerial((int) serial);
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
	protected void addBeanAux(CmsInCallIvrFlowReg e) {
	}

	@Override
	protected void saveBeanAux(int row, CmsInCallIvrFlowReg e) {
		// A registration without a called number is not written to the store.
		if (e.getCalledNumber().isEmpty())
			return;
		ICTool.doUpdate(CmsInCallIvrFlowReg.class.getName(), e, PoUpdateAction.SaveOrUpdate);
	}

	@Override
	protected CmsInCallIvrFlowReg removeBeanEx(CmsInCallIvrFlowReg e) {
		ICTool.doUpdate(CmsInCallIvrFlowReg.class.getName(), e, PoUpdateAction.Delete);
		return e;
	}

	public int createNewBean() {
		// Takes the same steps as createDefaultBean, then appends the bean and returns the new
		// last row's index.
		CmsInCallIvrFlowReg v = new CmsInCallIvrFlowReg();
		IvrConsoleApp app = IvrConsoleApp.getApp();
		Ret ret = new Ret();
		long serial = app.getIvrPoolNT().getNextId(CmsInCallIvrFlowReg.class.getName(), ret);
		v.setDiySubSerial((int) serial);
		super.addRow(v);
		return this.getRowCount() - 1;
	}

}
