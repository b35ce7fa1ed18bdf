/*
 * Property-table editor for the fax send state: getPropValue returns its text unchanged, and
 * getCellEditor builds a drop-down offering a blank entry, Finished and Failure.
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

public class CellEditor_4_FaxSendState implements I_PropEditStyle {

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
		// The blank item comes first so an empty value can be chosen; each call builds a new combo
		// box and editor.
		comboBox.addItem("");
		comboBox.addItem(FaxManager.FaxSendOrderState.Finished);
		comboBox.addItem(FaxManager.FaxSendOrderState.Failure);
		return new DefaultCellEditor(comboBox);
	}
}
