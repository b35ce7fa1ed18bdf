/*
 * Builds a non-editable combo box cell editor holding the toString text of each PlaySyncMode
 * constant in declaration order. The text is stored unchanged and initEnv does nothing.
 */
package com.dormelio.agent.ivr.prop;

import com.dormelio.agent.ivr.IvrConst;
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
<p><b>Purpose: </b>放音同步方式CellEditor</p>
<p><b>Description: </b>放音同步方式CellEditor</p>
 **/
public class CellEditor_4_VoicePlaySyncMode implements I_PropEditStyle {

    final Log log = LogFactory.getLog();

    public CellEditor_4_VoicePlaySyncMode() {
        super();
    }

    @Override
    public TableCellEditor getCellEditor() {
        // No empty item is added here, unlike the other editors, so there is no blank choice: the
        // first declared mode becomes the default selection because JComboBox selects the first
        // item it is given.
        JComboBox jcomb = new JComboBox();
        IvrConst.PlaySyncMode[] ms = IvrConst.PlaySyncMode.values();
        for(IvrConst.PlaySyncMode m : ms){
            jcomb.addItem(m.toString());
        }

        return new DefaultCellEditor(jcomb);
    }


    @Override
    public void initEnv(WfFlowBuildRt fvb, BcaSuperBean nodeOrSubj,
            WfPropertyView pv) {

    }


    @Override
    public String getPropValue(String propText) {
        return propText;
    }

}
