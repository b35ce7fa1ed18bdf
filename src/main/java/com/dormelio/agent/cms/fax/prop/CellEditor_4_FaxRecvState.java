/*
 * Property-table editor for the fax receive state: getPropValue passes the text through unchanged,
 * and getCellEditor offers a drop-down with a blank entry and the Fetched state.
 */
package com.dormelio.agent.cms.fax.prop;

import com.dormelio.agent.cms.fax.FaxManager;
import com.dormelio.kernel.BcaSuperBean;
import com.dormelio.kernel.po.WfFlowBuildRt;
import com.dormelio.pub.util.WfPropertyView;
import com.dormelio.templ.pub.I_PropEditStyle;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

public class CellEditor_4_FaxRecvState implements I_PropEditStyle {

	@Override
	public void initEnv(WfFlowBuildRt fvb, BcaSuperBean nodeOrSubj, WfPropertyView pv) {
	}

	@Override
	public String getPropValue(String propText) {
		return propText;
	}

	@Override
	public TableCellEditor getCellEditor() {
		JComboBox comboBox = new JComboBox();
		// The blank first item lets the user pick an empty value instead of a state.
		comboBox.addItem("");
		comboBox.addItem(FaxManager.FaxRecvOrderState.Fetched);
		return new DefaultCellEditor(comboBox);
	}
}
