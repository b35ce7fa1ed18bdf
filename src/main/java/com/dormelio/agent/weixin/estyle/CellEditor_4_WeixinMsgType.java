/*
 * Gives property tables a cell editor for Weixin message types: a combo box listing each
 * WxConst.WxMsgType constant's toString text in enum order, editable so that other text can be
 * typed in.
 */
package com.dormelio.agent.weixin.estyle;

import com.dormelio.agent.weixin.WxConst;
import com.dormelio.kernel.BcaSuperBean;
import com.dormelio.kernel.po.WfFlowBuildRt;
import com.dormelio.pub.util.WfPropertyView;
import com.dormelio.templ.pub.I_PropEditStyle;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

// editable combo box listing the Weixin message types
public class CellEditor_4_WeixinMsgType  implements I_PropEditStyle {
	
	@Override
	public TableCellEditor getCellEditor() {		 
		 JComboBox comboBox = new JComboBox(); 
		 for(WxConst.WxMsgType t:WxConst.WxMsgType.values())
			 comboBox.addItem(t.toString()); 
		 comboBox.setEditable(true);
		 return new DefaultCellEditor(comboBox);
	}
	//do nothing
	@Override
	public void initEnv(WfFlowBuildRt fvb, BcaSuperBean nodeOrSubj,
			WfPropertyView pv) {
	 
	}	
	/**
	 * The edited text is saved unchanged, so the stored value is exactly the enum's toString form
	 * or whatever was typed.
	 */
	public String getPropValue(String propText) {		 
		return propText;
	}
	 
}
