/*
 * Supplies a property-table cell editor that is an editable combo box of IVR channel names read
 * from the CMS server through the connection shared in CmsClient_4_Studio. The list starts with an
 * empty item. If no connection is ready, a message dialog is shown and the editor holds only that
 * empty item. The chosen or typed text is stored unchanged, and initEnv does nothing.
 */
package com.dormelio.agent.ivr.prop;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.kernel.BcaSuperBean;
import com.dormelio.kernel.po.WfFlowBuildRt;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.WfPropertyView;
import com.dormelio.templ.pub.AbstractStudioApp;
import com.dormelio.templ.pub.I_PropEditStyle;

import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

/**
<p><b>Purpose: </b>选择cms管理的ivr通道名称</p>
<p><b>Description: </b></p>
<p>选择cms管理的ivr通道名称</p>
 **/
public class CellEditor_4_ChannelSelect implements I_PropEditStyle {

    public CellEditor_4_ChannelSelect() {
        super();
    }

    public TableCellEditor getCellEditor() {
        StringBuffer tip = new StringBuffer();
        AbstractStudioApp studioApp = AbstractStudioApp.getApp();

        final JComboBox jcomb = new JComboBox();
        // Editable, so a channel name missing from the list, or one entered while CMS is
        // unreachable, can still be typed.
        jcomb.setEditable(true);
        jcomb.addItem("");

        // Each editor request may trigger one reconnect attempt and returns null when it fails.
        BcaCmsClientApi cmsApi = CmsClient_4_Studio.checkCmsApiReady();
        if(cmsApi == null){
            Wftool.messageDialog(false, "连接cms失败。无法获取channel信息。\n请确认cms进程是否开启。");
            return new DefaultCellEditor(jcomb);
        }

        final Ret ret = new Ret();
        // The names are added in the Set's iteration order; the Ret passed in is not examined
        // afterwards.
        Set<String> channels = cmsApi.getIvrChannelNames(ret);

        Iterator<String> itChannels = channels.iterator();
        String channelName;
        while(itChannels.hasNext()){
            channelName = itChannels.next();
            jcomb.addItem(channelName);
        }

        return new DefaultCellEditor(jcomb);
    }


    public void initEnv(WfFlowBuildRt fvb, BcaSuperBean nodeOrSubj, WfPropertyView pv) {

    }


    public String getPropValue(String propText) {
        return propText;
    }

}
