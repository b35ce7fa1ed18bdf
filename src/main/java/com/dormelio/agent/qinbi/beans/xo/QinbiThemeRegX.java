/*
 * Wraps a QinbiThemeReg record and parses its comma-separated style id text into integers, as
 * QinbiPartnerStyleX does. Here the placeholder is filled from the global QinbiGlobalBean default
 * ids rather than from a per-theme value.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.beans.QinbiGlobalBean;
import com.dormelio.agent.qinbi.beans.po.QinbiThemeReg;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.util.UniqueArrayList;

import java.util.List;

/**
 * 红包活动登记表(parse过的字段表)
 */
public class QinbiThemeRegX implements I_HasPojo<QinbiThemeReg>
{
    final QinbiThemeReg po;

    public QinbiThemeRegX(QinbiThemeReg po)
    {
        this.po = po;
    }

    @Override
    public QinbiThemeReg getPojo()
    {
        return po;
    }

    /**
     * 本模板启用的样式Id[]
     * 已解析后的
     */
    private final List<Integer> styleIdList = new UniqueArrayList<Integer>();

    /**
     * Rebuilds the list from scratch on each call. A null field is read as empty, and an entry is
     * kept only when Numtool.parseInt gives a nonzero value, so ids that parse to zero are
     * dropped.
     */
    public void parseStyleIdList()
    {
        styleIdList.clear();
        String ids = po.getStyleIdList();
        if (ids == null) {
            ids = "";
        }
        ids = ids.replace("_default_", QinbiGlobalBean.getInst().getDefaultStyleIds());
        for (String id : ids.split(",")) {
            id = id.trim();
            int idint = Numtool.parseInt(id);
            if (idint != 0) {
                styleIdList.add(idint);
            }
        }
    }

    public List<Integer> getStyleIdList()
    {
        return styleIdList;
    }

    @Override
    public String toString()
    {
        return po.toString();
    }

}
