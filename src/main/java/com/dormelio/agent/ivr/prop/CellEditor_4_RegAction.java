/*
 * Builds a non-editable combo box cell editor listing an empty entry, then each CallRegAction
 * constant's toString in declaration order. The selected text becomes the property value
 * unchanged, and initEnv does nothing.
 */
package com.dormelio.agent.ivr.prop;

import com.dormelio.agent.ivr.IvrEventConst;
import com.dormelio.kernel.BcaSuperBean;
import com.dormelio.kernel.po.WfFlowBuildRt;
import com.dormelio.pub.util.WfPropertyView;
import com.dormelio.templ.pub.I_PropEditStyle;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

/**
<p><b>Purpose: </b>注册动作下拉列表</p>
<p><b>Description: </b></p>
<p>注册动作下拉列表。</p>
 **/
public class CellEditor_4_RegAction implements I_PropEditStyle {

    final Log log = LogFactory.getLog();

    public CellEditor_4_RegAction() {
        super();
    }

    @Override
    public TableCellEditor getCellEditor() {
        JComboBox jcomb = new JComboBox();
        // A blank choice is offered first and starts selected, since JComboBox selects the first
        // item added to an empty model.
        jcomb.addItem("");

        // The stored text is each constant's toString, so renaming or overriding it changes which
        // values existing properties must hold.
        IvrEventConst.CallRegAction[] actions = IvrEventConst.CallRegAction.values();
        for(IvrEventConst.CallRegAction m : actions){
            jcomb.addItem(m.toString());
        }

        return new DefaultCellEditor(jcomb);
    }


    @Override
    public void initEnv(WfFlowBuildRt fvb, BcaSuperBean nodeOrSubj, WfPropertyView pv) {

    }


    @Override
    public String getPropValue(String propText) {
        return propText;
    }

}
