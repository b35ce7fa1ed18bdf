package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.pub.gui.jtablex.TableColumnAliasUtil;
import com.dormelio.pub.gui.jtablex.TableColumnNameCollectionUtil;
import com.dormelio.pub.gui.jtablex.TableModelWithAliasCol;
import com.dormelio.pub.tools.Stringtool;

import java.util.Collection;
import java.util.TreeMap;

/**
 * 一个ACD用户所属的ACD组：每行是用户与组的一个映射，按组ID排列。删除由用户界面的菜单经资源池完成。
 */
public class AUserOwnedGrpsTableModel extends TableModelWithAliasCol<AcdUserGrpMapRt> {

    final AcdAuserRt auser;

    public AUserOwnedGrpsTableModel(AcdAuserRt auser) {
        this.auser = auser;
        int col = 0;
        columnAliasMap.put("hiddenColumn", new TableColumnAliasUtil(col++, "隐藏列", "hiddenColumn", 0));
        columnAliasMap.put("ACD组ID", new TableColumnAliasUtil(col++, "ACD组ID", "ACD组ID", 100));
        columnAliasMap.put("ACD组名", new TableColumnAliasUtil(col++, "ACD组名", "ACD组名", 150));
        columnAliasMap.put("班长标志", new TableColumnAliasUtil(col++, "班长标志", "班长标志", 100));
        columnAliasMap.put("技能权重", new TableColumnAliasUtil(col++, "技能权重", "技能权重", 100));
        columnAliasMap.put("已登录", new TableColumnAliasUtil(col++, "已登录", "已登录", 100));
        TableColumnNameCollectionUtil columnCollectionUtil = new TableColumnNameCollectionUtil(columnAliasMap);
        super.setColumnIdentifiers(columnCollectionUtil.getColumnNameArray());
    }

    public boolean loadAllDatas() {
        clear();
        // 没有组的映射（组已不存在）记日志后跳过
        for (AcdUserGrpMapRt bean : new TreeMap<Integer, AcdUserGrpMapRt>(auser.getMappedAcdGrps()).values()) {
            if (bean.getGrp() == null) {
                log.error("AcdUserGrpMapRt.getGrp is null: %s", bean.getPojo());
                continue;
            }
            addRow(bean);
        }
        return true;
    }

    @Override
    public Object[] getRowData(AcdUserGrpMapRt o) {
        return new Object[] {o,
            o.getPojo().getAcdGrpId(),
            o.getGrp().getPojo().getAcdGrpName(),
            o.getPojo().isMonitorFlag(),
            o.getPojo().getSkillWeight(),
            auser.getCurrentLoginAcdGrps().containsKey(o.getPojo().getAcdGrpId()),};
    }

    public String getDeleteWarnMessage(Collection<AcdUserGrpMapRt> deleteTargets) {
        StringBuffer sb = new StringBuffer();
        for (AcdUserGrpMapRt h : deleteTargets) {
            sb.append(h.getGrp().getPojo().getAcdGrpName()).append(", ");
        }
        Stringtool.reduceLength(sb, 2);
        return sb.length() == 0 ? "" : String.format("删除如下ACD组:%s\n确认吗?", sb.toString());
    }

    @Override
    public AcdUserGrpMapRt createDefaultBean() {
        return null;
    }

    public boolean isAutoUpdateRow() {
        return true;
    }
}
