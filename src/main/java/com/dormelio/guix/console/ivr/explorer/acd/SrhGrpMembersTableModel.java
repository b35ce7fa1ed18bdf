/*
 * Lists the members of one ACD search group. loadAllDatas adds a row for each AcdSrhGrpMemberRt in
 * the group's getMappedPhones, and getRowData shows each member's extension number, scan order and
 * skill weight. The members map, keyed by extension number, follows the base class's add, save and
 * remove hooks. removeBeanEx asks the pool to delete a member before dropping it from the map.
 */
package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.rt.AcdSrhGrpMemberRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.service.ps.PoUpdateAction;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class SrhGrpMembersTableModel extends TableModelWithAliasCol<AcdSrhGrpMemberRt>{
    /**
     * Keyed by extension number, so a second bean with the same number replaces the first.
     */
    final Map<String, AcdSrhGrpMemberRt> members=new TreeMap<String, AcdSrhGrpMemberRt>();
    final AcdSrhGrpRt sgrp;
    
    public SrhGrpMembersTableModel(AcdSrhGrpRt sgrp) {
        // The group whose mapped phones loadAllDatas turns into rows.
        this.sgrp = sgrp;

        int col=0;
        columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
        columnAliasMap.put("分机号码", new TableColumnAliasUtil(col++, "分机号码", "分机号码", 100));
        columnAliasMap.put("分配序号", new TableColumnAliasUtil(col++, "分配序号", "分配序号", 100));
        columnAliasMap.put("技能权重", new TableColumnAliasUtil(col++, "技能权重", "技能权重", 100));
        
        TableColumnNameCollectionUtil columnCollectionUtil=new TableColumnNameCollectionUtil(columnAliasMap);
        super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
    }
    
    public boolean loadAllDatas() {
        IvrConsoleApp app = IvrConsoleApp.getApp();
        
        app.getIvrPoolNT();
        
        for(AcdSrhGrpMemberRt bean:sgrp.getMappedPhones().values()) {
            super.addRow(bean);
        }

        return true;
    }

    @Override
    public Object[] getRowData(AcdSrhGrpMemberRt bean) {
        // As in the user table, the bean sits in the zero-width first column so it can be read
        // back from a row.
        return new Object[] {
                bean,
                bean.getPojo().getExtNumber()
                ,bean.getPojo().getScanOrder()
                ,bean.getPojo().getSkillWeight()
        };
    }

    public String getDeleteWarnMessage(Collection<AcdSrhGrpMemberRt> deleteTargets) {
        StringBuffer sb=new StringBuffer();
        for(AcdSrhGrpMemberRt target:deleteTargets) {
            sb.append(target.getChannel().getPojo().getChannelName()).append(", ");
        }
        Stringtool.reduceLength(sb, 2);
        // Names come from each member's channel, e.g. two channels give "ch1, ch2". An empty
        // selection leaves the buffer empty and gives an empty string, not a prompt.
        return sb.length()==0?"":String.format("删除如下通道的映射:%s\n确认吗?", sb.toString());
    }

    @Override
    public AcdSrhGrpMemberRt createDefaultBean() {
        
        return null;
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
    protected void addBeanAux(AcdSrhGrpMemberRt bean) {
        members.put(bean.getPojo().getExtNumber(), bean);
    }

    @Override
    protected void saveBeanAux(int row, AcdSrhGrpMemberRt bean) {
        members.put(bean.getPojo().getExtNumber(), bean);
    }

    @Override
    protected AcdSrhGrpMemberRt removeBeanEx(AcdSrhGrpMemberRt bean) {
        IvrConsoleApp app=IvrConsoleApp.getApp();
        IvrPoolNT_Client pool=app.getIvrPoolNT();
        pool.saveIvrResObj(bean, PoUpdateAction.Delete);
        // Returns the entry the map held under that extension number, or null if there was none.
        return members.remove(bean.getPojo().getExtNumber());
    }

}
