/*
 * Table model listing ACD search groups, one AcdSrhGrpRt per row, with the bean itself in a
 * zero-width first column followed by four fields of its pojo. Rows are loaded from the shared
 * IvrPoolNT_Client, and a TreeMap keyed by getK1 holds the beans passed to the add and save hooks.
 * A new row gets an ID proposed from that map and confirmed by the user, and a deletion is sent to
 * the pool before the local entry is dropped.
 */
package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.po.AcdSrhGrp;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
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

import javax.swing.JOptionPane;

public class SrhGrpsTableModel extends TableModelWithAliasCol<AcdSrhGrpRt> {

    /**
     * Sorted by key, so its last key is the highest ID when createDefaultBean proposes the next
     * one.
     */
    final Map<Integer, AcdSrhGrpRt> srhGroups = new TreeMap<Integer, AcdSrhGrpRt>();

    public SrhGrpsTableModel() {
        // Each column takes the next index from col, so the order of these puts fixes the column
        // positions that getRowData must follow.
        int col = 0;
        columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
        columnAliasMap.put("搜寻组ID", new TableColumnAliasUtil(col++, "搜寻组ID", "搜寻组ID", 100));
        columnAliasMap.put("搜寻组名", new TableColumnAliasUtil(col++, "搜寻组名", "搜寻组名", 100));
        columnAliasMap.put("分配算法", new TableColumnAliasUtil(col++, "分配算法", "分配算法", 200));
        columnAliasMap.put("接入号", new TableColumnAliasUtil(col++, "接入号", "接入号", 200));

        TableColumnNameCollectionUtil columnCollectionUtil = new TableColumnNameCollectionUtil(columnAliasMap);
        super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
    }

    public boolean loadAllDatas() {
        IvrConsoleApp app = IvrConsoleApp.getApp();
        app.checkCmsApiReady();
        IvrPoolNT_Client pool = app.getIvrPoolNT();

        // Always reports true; an empty pool map just leaves the table without rows.
        for (AcdSrhGrpRt bean : pool.getSrhGrps_TreeMap().values()) {
            addRow(bean);
        }

        return true;
    }

    @Override
    public Object[] getRowData(AcdSrhGrpRt bean) {
        // Element order matches the column indices set in the constructor; index 0 carries the
        // bean itself for the hidden column.
        return new Object[]{
                    bean,
                    bean.getPojo().getSrhGrpId(),
                    bean.getPojo().getSrhGrpName(),
                    bean.getPojo().getAcdArithmeticId(),
                    bean.getPojo().getPhoneNumber()
                };
    }

    public String getDeleteWarnMessage(Collection<AcdSrhGrpRt> deleteTargets) {
        // An empty selection gives an empty message rather than a confirmation prompt.
        if (deleteTargets.isEmpty()) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        for (AcdSrhGrpRt target : deleteTargets) {
            sb.append(target.getPojo().getSrhGrpName()).append(", ");
        }
        // Each name is followed by ", ", so for names A and B the buffer holds "A, B, " and the 2
        // passed here is the length of that trailing separator.
        Stringtool.reduceLength(sb, 2);
        return String.format("删除如下ACD组:%s\n确认吗?", sb.toString());
    }

    @Override
    public AcdSrhGrpRt createDefaultBean() {
        // With keys 3 and 7 the proposal is 8, and with no groups it is 1; the user can overwrite
        // it in the dialog.
        TreeSet<Integer> keys = new TreeSet<Integer>(srhGroups.keySet());
        int newId = (keys.isEmpty())
                ? (1)
                : (keys.last() + 1);

        String input = Wftool.inputDialog("输入搜寻组ID", JOptionPane.QUESTION_MESSAGE, Integer.toString(newId), "请输入组ID:");
        // A cancelled or blank dialog, or text that is not an integer, yields null and no bean is
        // created.
        if (input == null || input.length() == 0) {
            return null;
        }
        try {
            newId = Integer.parseInt(input);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return null;
        }
        AcdSrhGrp srhGrp = new AcdSrhGrp();
        srhGrp.setSrhGrpId(newId);
        AcdSrhGrpRt bean = new AcdSrhGrpRt(srhGrp);
        return bean;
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
    protected void addBeanAux(AcdSrhGrpRt bean) {
        srhGroups.put(bean.getK1(), bean);
    }

    @Override
    protected void saveBeanAux(int row, AcdSrhGrpRt bean) {
        srhGroups.put(bean.getK1(), bean);
    }

    @Override
    protected AcdSrhGrpRt removeBeanEx(AcdSrhGrpRt bean) {
        IvrConsoleApp app = IvrConsoleApp.getApp();
        IvrPoolNT_Client pool = app.getIvrPoolNT();
        // The Delete action goes to the pool first; the return is the removed map entry, or null
        // if the key was not present.
        pool.saveIvrResObj(bean, PoUpdateAction.Delete);
        return srhGroups.remove(bean.getK1());
    }
}
