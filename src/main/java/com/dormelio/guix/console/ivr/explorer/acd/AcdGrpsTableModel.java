/*
 * A table model for ACD groups with five columns. The first column holds the AcdGroupRt itself at
 * width 0, and the rest hold the group id, name, arithmetic id and phone number. loadAllDatas
 * fills rows from the IVR pool's group map after checking that the CMS API is ready. Beans that
 * are added or saved are mirrored into hosts, keyed by getK1. A removal first sends a Delete for
 * the bean to the pool, then drops the hosts entry. createDefaultBean suggests the next id after
 * the largest key in hosts.
 */
package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.po.AcdGroup;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class AcdGrpsTableModel extends TableModelWithAliasCol<AcdGroupRt>{

    public AcdGrpsTableModel(){
        // col++ gives the columns positions 0 to 4 in put order. "hiddenColumn" is therefore index
        // 0, which matches the first element of getRowData.
        int col = 0;
        columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
        columnAliasMap.put("ACD组ID", new TableColumnAliasUtil(col++, "ACD组ID", "ACD组ID", 100));
        columnAliasMap.put("ACD组名", new TableColumnAliasUtil(col++, "ACD组名", "ACD组名", 100));
        columnAliasMap.put("分配算法", new TableColumnAliasUtil(col++, "分配算法", "分配算法", 200));
        columnAliasMap.put("接入号模型", new TableColumnAliasUtil(col++, "接入号模型", "接入号模型", 200));
        TableColumnNameCollectionUtil columnCollectionUtil = new TableColumnNameCollectionUtil(columnAliasMap);
        super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
    }

    public boolean loadAllDatas(){
        IvrConsoleApp app = IvrConsoleApp.getApp();
        app.checkCmsApiReady();
        IvrPoolNT_Client pool = app.getIvrPoolNT();

        for(AcdGroupRt bean : pool.getAcdGrps_TreeMap().values()){
            addRow(bean);
        }
        return true;
    }

    @Override
    public Object[] getRowData(AcdGroupRt o){
        // The array order must match the column positions set in the constructor. Element 0 is the
        // bean itself, which AcdGrpsForm reads back on a double click.
        return new Object[] {o,
            o.getPojo().getAcdGrpId(),
            o.getPojo().getAcdGrpName(),
            o.getPojo().getAcdArithmeticId(),
            o.getPojo().getPhoneNumber(),};
    }

    public String getDeleteWarnMessage(Collection<AcdGroupRt> deleteTargets){
        // An empty selection returns "" before any text is built.
        if(deleteTargets.isEmpty()){
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for(AcdGroupRt h : deleteTargets){
            sb.append(h.getPojo().getAcdGrpName()).append(", ");
        }
        // The value 2 is the length of the ", " appended after each name.
        Stringtool.reduceLength(sb, 2);
        return String.format("删除如下ACD组:%s\n确认吗?", sb.toString());
    }

    @Override
    public AcdGroupRt createDefaultBean(){
        // The suggested id is one past the largest key, or 1 if hosts is empty. Example: keys {3,
        // 7} give a default of 8. hosts only holds beans that went through addBeanAux or
        // saveBeanAux.
        TreeSet<Integer> ks = new TreeSet<Integer>(hosts.keySet());
        int nk = ks.isEmpty() ? 1 : ks.last() + 1;
        String s = Wftool.inputDialog("输入ACD组ID", 3, Integer.toString(nk), "请输入组ID:");
        // If the dialog returns null or an empty string, no bean is created.
        if(s == null || s.length() == 0){
            return null;
        }
        try{
            // Example: input "12" gives group id 12, while "abc" throws NumberFormatException,
            // which is logged and leads to a null return. The chosen id is not checked against
            // existing keys here.
            nk = Integer.parseInt(s);
        } catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return null;
        }

        AcdGroup h = new AcdGroup();
        h.setAcdGrpId(nk);
        AcdGroupRt b = new AcdGroupRt(h);
        return b;
    }

    public boolean isAppendEnable(){
        return true;
    }

    public boolean isSaveEnable(){
        return true;
    }

    public boolean isDeleteEnable(){
        return true;
    }

    public boolean isAutoUpdateRow(){
        return true;
    }

    @Override
    protected void addBeanAux(AcdGroupRt e){
        // Putting an existing getK1 key replaces the earlier bean.
        hosts.put(e.getK1(), e);
    }

    @Override
    protected void saveBeanAux(int row, AcdGroupRt e){
        hosts.put(e.getK1(), e);
    }

    @Override
    protected AcdGroupRt removeBeanEx(AcdGroupRt e){
        IvrConsoleApp app = IvrConsoleApp.getApp();
        IvrPoolNT_Client pool = app.getIvrPoolNT();
        // The Delete goes to the pool before the local entry is removed. The return value is the
        // removed map value, or null if the key was absent.
        pool.saveIvrResObj(e, PoUpdateAction.Delete);
        return hosts.remove(e.getK1());
    }


    /**
     * The TreeMap keeps keys sorted, so createDefaultBean's last-key lookup matches its largest
     * id.
     */
    final Map<Integer, AcdGroupRt> hosts = new TreeMap<Integer, AcdGroupRt>();
}
