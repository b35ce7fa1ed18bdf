/*
 * Holds a MtmxDraftCompDir record and the components added to it, kept in insertion order.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.beans.po.MtmxDraftCompDir;
import com.dormelio.agent.qinbi.beans.po.MtmxDraftComponent;
import com.dormelio.pub.I_HasPojo;

import java.util.ArrayList;
import java.util.List;

public class MtmxDraftCompDirX implements I_HasPojo<MtmxDraftCompDir> {
    final MtmxDraftCompDir po;

    public MtmxDraftCompDirX(MtmxDraftCompDir po){
        this.po = po;
    }

    @Override
    public MtmxDraftCompDir getPojo() {
        return po;
    }

    /**
     * A plain ArrayList with no lock of its own; getCompList returns this same list.
     */
    private final List<MtmxDraftComponent> compList = new ArrayList<>();

    /**
     * 本方法需要一个整体外部锁定
     */
    public void addComp(MtmxDraftComponent comp){
        compList.add(comp);
    }

    @Override
    public String toString() {
        // Prints only the wrapped record, not the component list.
        return po.toString();
    }

    public List<MtmxDraftComponent> getCompList() {
        return compList;
    }
}
