package com.dormelio.templ.pub;

import com.dormelio.kernel.BcaSuperBean;
import com.dormelio.kernel.po.WfFlowBuildRt;
import com.dormelio.pub.util.WfPropertyView;

import javax.swing.table.TableCellEditor;

/**
 * 属性表中一个属性的编辑方式：设计器取得单元格编辑器，并把编辑出的文本换成属性值。
 */
public interface I_PropEditStyle {
	/** 编辑前交给编辑方式的流程、节点或主体及属性视图 */
	void initEnv(WfFlowBuildRt fvb, BcaSuperBean nodeOrSubj, WfPropertyView pv);

	TableCellEditor getCellEditor();

	/** 编辑出的文本所对应的属性值 */
	String getPropValue(String propText);
}
