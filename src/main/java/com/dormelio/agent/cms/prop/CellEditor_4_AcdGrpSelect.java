/*
 * Property-table editor offering ACD group names in a drop-down. The first getCellEditor call
 * connects to the CMS server, fetches the groups and caches their names, and later calls reuse
 * that list. A failed connect or fetch logs an error and leaves the cache null, so the next call
 * retries. In that case the editor returns an empty combo box.
 */
package com.dormelio.agent.cms.prop;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.kernel.BcaSuperBean;
import com.dormelio.kernel.po.WfFlowBuildRt;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.util.UniqueArrayList;
import com.dormelio.pub.util.WfPropertyView;
import com.dormelio.templ.pub.AbstractStudioApp;
import com.dormelio.templ.pub.I_PropEditStyle;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

public class CellEditor_4_AcdGrpSelect implements I_PropEditStyle {

    static final Log log = LogFactory.getLog();

    /**
     * Cached group names; null means they have not yet been loaded successfully.
     */
    List<String> acdGroups = null;
    
    boolean checkGroupsLoading() {
        if (acdGroups != null)
            return true;
        
        BcaCmsClientApi api = new BcaCmsClientApi(false);
        if (!api.connectServer().isRetSuccess()) {
            log.error("BcaCmsClientApi.connectServer() error, load resources failure.");
            return false;
        }
        
        Ret ret = new Ret();
        // Success is judged from the Ret filled in by this call, not from the returned map.
        I_DupKeyMap<Integer, String, AcdGroupRt> groups = api.getAcdGroups(ret);
        if (ret.isRetSuccess()) {
            acdGroups = new UniqueArrayList<String>();
            for (AcdGroupRt g : groups.values()) {
                acdGroups.add(g.getPojo().getAcdGrpName());
            }
            return true;
        }
        log.error(ret.toString());
        return false;
    }

    @Override
    public TableCellEditor getCellEditor() {
        StringBuffer sb = new StringBuffer();
        AbstractStudioApp as = AbstractStudioApp.getApp();

        // A new combo box is built on each call, and, unlike the route and search-group editors,
        // no blank entry is added before the names.
        JComboBox comboBox = new JComboBox();

        if (checkGroupsLoading()) {
            for (String s : acdGroups) {
                comboBox.addItem(s);
            }
        }
        return new DefaultCellEditor(comboBox);
    }

    @Override
    public void initEnv(WfFlowBuildRt fvb, BcaSuperBean nodeOrSubj, WfPropertyView pv) {
    }

    @Override
    public String getPropValue(String propText) {
        return propText;
    }

}
