/*
 * Wraps a QinbiPartnerStyle record and turns its comma-separated style id text into a list of
 * integers. parseStyleIdList must run before getStyleIdList returns anything, because the list
 * starts empty and is filled only there. The placeholder in the text is filled from this theme's
 * default ids, which come from QinbiHotdataPool.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.beans.po.QinbiPartnerStyle;
import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.util.UniqueArrayList;

import java.util.List;

public class QinbiPartnerStyleX implements I_HasPojo<QinbiPartnerStyle>
{
    final QinbiPartnerStyle po;

    public QinbiPartnerStyleX(QinbiPartnerStyle po)
    {
        this.po = po;
    }

    @Override
    public QinbiPartnerStyle getPojo()
    {
        return po;
    }
    /**
     * 本模板启用的样式Id[]
     * 已解析后的
     */
    private final List<Integer> styleIdList = new UniqueArrayList<Integer>();

    public void parseStyleIdList()
    {
        String defaultStyleids = QinbiHotdataPool.getInst().getStyleIdStr(po.getQinbiThemeId());

        styleIdList.clear();
        String ids = po.getStyleIdList();
        if (ids == null) {
            ids = "";
        }
        // The placeholder is expanded before splitting, so "3,_default_,7" with defaults "1,2"
        // becomes "3,1,2,7" and yields 3, 1, 2 and 7.
        ids = ids.replace("_default_", defaultStyleids);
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
