/*
 * Backs an editable table of internal dialing-length rules, with one CmsInternalDialLen per row
 * holding a prefix, a dial length and a sort order. loadAllDatas clears the table and reloads
 * every rule through ICTool, sorted by sortOrder. getRowData lays each bean out under the four
 * columns built in the constructor. Saves go through SaveOrUpdate and removals through Delete, one
 * bean at a time.
 */
package com.dormelio.guix.console.ivr.explorer.setting.model;

import com.dormelio.agent.ivr.po.CmsInternalDialLen;
import com.dormelio.guix.console.ivr.include.ICTool;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.service.ps.PoUpdateAction;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

//内部拨号长度表
public class InternalPhoneLensFormTableModel extends TableModelWithAliasCol<CmsInternalDialLen> {
	
	final Map<Integer, CmsInternalDialLen> hosts = new TreeMap<>();

	public InternalPhoneLensFormTableModel() {
		// col++ numbers the columns 0–3 in put order, and these must match the positions
		// getRowData returns.
		int col = 0;
		columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
		columnAliasMap.put("字冠", new TableColumnAliasUtil(col++, "字冠", "字冠", 100));
		columnAliasMap.put("拨号长度", new TableColumnAliasUtil(col++, "拨号长度", "拨号长度", 80));
		columnAliasMap.put("顺序号", new TableColumnAliasUtil(col++, "顺序号", "顺序号", 40));

		TableColumnNameCollectionUtil columnCollectionUtil = new TableColumnNameCollectionUtil(columnAliasMap);
		super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
	}

	public boolean loadAllDatas() {
		super.clear();
		List<CmsInternalDialLen> resultDataList = ICTool.doQuery(CmsInternalDialLen.class.getName(), null, null, " order by t.sortOrder");
		for (CmsInternalDialLen bean : resultDataList) { 
			super.addRow(bean);		
		}		
		return true;
	}

	@Override
	public Object[] getRowData(CmsInternalDialLen o) {
		// Element 0 holds the bean in the zero-width hidden column.
		return new Object[] { o, //
				o.getIdialLeading(), //
				o.getDialLen(), //
				o.getSortOrder() //
		};
	}

	public String getDeleteWarnMessage(Collection<CmsInternalDialLen> deleteTargets) {
		if (deleteTargets.isEmpty())
			return "";

		StringBuffer sb = new StringBuffer();
		for (CmsInternalDialLen h : deleteTargets) {
			// Each rule is formatted with its prefix and, through %d, its dial length, and the
			// entries are joined by ", ". reduceLength is passed 2, the length of that separator.
			sb.append(String.format("字冠:%s=号长:%d", h.getIdialLeading(),h.getDialLen())).append(", ");
		}
		Stringtool.reduceLength(sb, 2);
		
		return String.format("删除如下内部号长注册：%s\n确认吗?", sb.toString());
	}

	@Override
	public CmsInternalDialLen createDefaultBean() {
		
		// The default bean is built from ("",0,0).
		CmsInternalDialLen b = new CmsInternalDialLen("",0,0);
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
	protected void addBeanAux(CmsInternalDialLen e) {
	}

	@Override
	protected void saveBeanAux(int row, CmsInternalDialLen e) {
		// A rule with no prefix or with a dial length of 0 is skipped, so a row is persisted only
		// once both values are set.
		if (e.getIdialLeading().isEmpty() || e.getDialLen() == 0)
			return;
		ICTool.doUpdate(CmsInternalDialLen.class.getName(), e, PoUpdateAction.SaveOrUpdate);
	}

	@Override
	protected CmsInternalDialLen removeBeanEx(CmsInternalDialLen e) {
		ICTool.doUpdate(CmsInternalDialLen.class.getName(), e, PoUpdateAction.Delete);
		return e;
	}

	public int createNewBean() {
		CmsInternalDialLen v = new CmsInternalDialLen();
		super.addRow(v);
		// Returns the index of the last row, which is getRowCount() minus one after the add.
		return this.getRowCount()-1;
	}

	
}
