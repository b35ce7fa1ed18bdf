/*
 * Table model for route-select rows. Each row shows one CmsRouteSelect, with the bean itself in a
 * zero-width first column and the route name shown in place of the route id. refreshAll reloads
 * every row from the CMS client API. Saves, deletes and new-serial lookups go through the
 * persistence client under the name "bcacc" and report their outcome in a dialog. Every call
 * writes its result into the single shared ret field, so it must be read straight after the call
 * it belongs to.
 */
package com.dormelio.guix.console.ivr.explorer.callman;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.po.CmsRouteSelect;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;

import java.util.Collection;
import java.util.Map;

public class RouteSelectTableModel extends TableModelWithAliasCol<CmsRouteSelect> {
	final IvrConsoleApp app;
	/**
	 * Fetched once in the constructor through checkCmsApiReady; refreshAll depends on it.
	 */
	final BcaCmsClientApi api;
	
	public RouteSelectTableModel() {
		// Column indexes follow insertion order, 0 to 5, and must match the order of the cells in
		// getRowData.
		int col = 0;
		columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "\u9690\u85cf\u5217", "hiddenColumn", 0));
		columnAliasMap.put("leadingNumber", new TableColumnAliasUtil(col++, "\u547c\u53eb\u5b57\u51a0", "leadingNumber", 80));
		columnAliasMap.put("routeId", new TableColumnAliasUtil(col++, "\u8def\u7531ID", "routeId", 80));
		columnAliasMap.put("autoTruncLen", new TableColumnAliasUtil(col++, "\u6263\u53d1\u4f4d\u6570", "autoTruncLen", 80));
		columnAliasMap.put("autoAddPrefix", new TableColumnAliasUtil(col++, "\u81ea\u52a8\u52a0\u5165\u7684\u547c\u51fa\u524d\u7f00", "autoAddPrefix", 150));
		columnAliasMap.put("note", new TableColumnAliasUtil(col++, "\u5907\u6ce8", "note", 150));

		TableColumnNameCollectionUtil columnCollectionUtil = new TableColumnNameCollectionUtil(columnAliasMap);
		super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
		this.app = IvrConsoleApp.getApp();
		this.api = app.checkCmsApiReady();
	}
	
	public boolean loadAllDatas() {
		return true;
	}

	@Override
	public Object[] getRowData(CmsRouteSelect o) {
		// Looks up the route by numeric id for display only; a missing route shows an escaped
		// placeholder text instead of the name.
		CmsRouteRt rouRT = app.getIvrPoolNT().getCallRoute(o.getRouteId());
		String rouName = rouRT == null ? "(\u8def\u7531\u4e0d\u5b58\u5728)" : rouRT.getK2();
		
		// The bean goes in the hidden column so each row carries its own object; example: a bean
		// with routeId 3 shows route 3's getK2() name in the third cell.
		return new Object[] { o, o.getLeadingNumber(), rouName, o.getAutoTruncLen(), o.getAutoAddPrefix(),
				o.getNote() };
	}

	@Override
	protected void addBeanAux(CmsRouteSelect e) {
	}

	public String getDeleteWarnMessage(Collection<CmsRouteSelect> deleteTargets) {
		// With no targets, the warning text is empty.
		if(deleteTargets.isEmpty())return "";
		
		StringBuffer sb = new StringBuffer();
		for (CmsRouteSelect h : deleteTargets) {
			sb.append(h.getLeadingNumber()).append(", ");	
		}
		// Called with 2, the length of the trailing ", " separator appended after the last leading
		// number.
		Stringtool.reduceLength(sb, 2);
		return String.format("\u5220\u9664\u5982\u4e0b\u5b57\u51a0:%s\n\u786e\u8ba4\u5417?", sb.toString());
	}
	
	@Override
	public CmsRouteSelect createDefaultBean() {
		// A failed serial lookup yields -1, and that value is then passed into the new bean.
		int serial = getNextRouSelectSerial();
		CmsRouteSelect b = new CmsRouteSelect(serial, 0, 0, "", 0, "", "");
		return b;
	}

	public boolean isAppendEnable() {
		return false;
	}

	public boolean isSaveEnable() {
		return false;
	}

	public boolean isDeleteEnable() {
		return false;
	}

	public boolean isAutoUpdateRow() {
		return false;
	}

	final Ret ret = new Ret(); /* shared result buffer */

	@Override
	protected void saveBeanAux(int row, CmsRouteSelect e) {
		PersistClientApi psApi = app.getPersistClientApi();
		int handle = psApi.getHandle("bcacc", ret);
		psApi.updatePo(handle, PoUpdateAction.SaveOrUpdate, e, ret);
		// Frees the handle with a fresh Ret, so ret still holds the result of updatePo when it is
		// checked below.
		psApi.freeHandle(handle, new Ret());
		if (ret.isRetSuccess()) {
			Wftool.messageDialog(true, "\u4fdd\u5b58\u6210\u529f");
		} else {
			Wftool.messageDialog(false, "\u4fdd\u5b58\u5931\u8d25:" + ret.getInfoString());
		}
	}

	@Override
	protected CmsRouteSelect removeBeanEx(CmsRouteSelect e) {
		PersistClientApi psApi = app.getPersistClientApi();
		// No explicit handle is taken here, unlike in saveBeanAux; the bean is returned whether
		// the delete succeeded or not.
		psApi.saveEx("bcacc", e, PoUpdateAction.Delete, ret);
		if (ret.isRetSuccess()) {
			Wftool.messageDialog(true, "\u5220\u9664\u6210\u529f");
		} else {
			Wftool.messageDialog(false, "\u5220\u9664\u5931\u8d25:" + ret.getInfoString());
		}
		return e;
	}
	
	void refreshAll() {
		// Clears the rows first, then reloads the API's map before reading it, so the table shows
		// the freshly loaded entries only.
		super.clear();
		api.reloadRouteSelectMap();
		Map<String, CmsRouteSelect> m = api.getDefaultRouteSelectMaps(ret);
		assert m != null;
		for (CmsRouteSelect rs : m.values()) {
			addRow(rs);
		}
	}
	
	/**
	 * Next serial is the current maximum rouSelSerial plus one: an empty table gives a null max
	 * and returns 1, and a max of 7 returns 8. A failed query or an exception shows a dialog and
	 * returns -1.
	 */
	private int getNextRouSelectSerial() {
		PersistClientApi psApi = app.getPersistClientApi();
		int handle = psApi.getHandle("bcacc", ret);
		try {
			String hql = String.format("select max(t.rouSelSerial) from %s t", CmsRouteSelect.class.getName());
			Object val = psApi.hqlQuery_uniqueResult(handle, hql, ret);
			if(ret.isRetSuccess()){
				if(val == null){
					return 1;
				}else{
					Number n = (Number) val;
					return n.intValue() + 1;
				}
			}else{
				Wftool.messageDialog(false, "\u521b\u5efa\u8def\u7531\u9009\u62e9\u5355\u5143\u5931\u8d25:" + ret.getInfoString());
			}
		} catch (Exception ex) {
			Wftool.messageDialog(false, "\u521b\u5efa\u8def\u7531\u9009\u62e9\u5355\u5143\u5931\u8d25:" + ex.toString());
		} finally {
			// Runs after the return value is fixed, so the handle is released even on an early
			// return, and overwriting ret here does not change the result.
			psApi.freeHandle(handle, ret);
		}
		return -1;
	}

}
