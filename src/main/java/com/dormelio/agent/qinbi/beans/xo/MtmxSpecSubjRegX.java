/*
 * Wraps a MtmxSpecSubjReg record with the drafts and draft shortcuts loaded for it, plus child
 * records of the same type. Drafts are kept the same way as in MeituThemeManageX: an ordered list
 * for paging and a map by style id, filled by addDraftX and emptied by clearDraft. getDraftList2
 * returns one page, or every page up to the requested one, with a flag that says whether more
 * items follow.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.Qinbitools;
import com.dormelio.agent.qinbi.beans.po.MtmxSpecSubjDraft;
import com.dormelio.agent.qinbi.beans.po.MtmxSpecSubjReg;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.util.UniqueArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 注意：子类成员要新增到addChild中
 */
public class MtmxSpecSubjRegX implements I_HasPojo<MtmxSpecSubjReg> {
    final MtmxSpecSubjReg po;

    public MtmxSpecSubjRegX(MtmxSpecSubjReg po){
        this.po = po;
    }

    @Override
    public MtmxSpecSubjReg getPojo() {
        return po;
    }

    /**
     * Ordered list read by getDraftList2; the writers and the pager all lock on it.
     */
    private final List<MeituDraftManageX> draftList = new UniqueArrayList();
    //ConcurrentHashMap是二级索引。需要额外在下面的位置手工增加MeituDraftManageX
    private final Map<Integer,MeituDraftManageX> draftMap = new ConcurrentHashMap<>();
    private final List<MtmxSpecSubjDraft> draftShortcutList = new ArrayList<>();

    public List<MeituDraftManageX> getDraftList() {
        return draftList;
    }

    public String getThemeType() {
        final String s = po.getThemeType();
        return s==null? "" :s;
    }

    public void clearDraft() {
        synchronized (draftList){
            draftList.clear();
        }
        draftMap.clear();
    }

    /**
     * A later draft with the same style id replaces the earlier entry in the map.
     */
    public void addDraftX(MeituDraftManageX x) {
        synchronized (draftList){
            draftList.add(x);
        }
        draftMap.put(x.getPojo().getStyleId(),x);
    }

    public void clearDraftShortcut() {
        synchronized (draftShortcutList){
            draftShortcutList.clear();
        }
    }

    public void addDraftShortcut(MtmxSpecSubjDraft po) {
        synchronized (draftShortcutList){
            draftShortcutList.add(po);
        }
    }

    @Override
    public String toString() {
        return "MtmxSpecSubjRegX{" +
                "po=" + po +
                ", draftList=" + draftList +
                ", draftMap=" + draftMap +
                '}';
    }

    public SRDU getDraftList2(int rowWidth, int pageNo, boolean includePrePages) {
        // Page numbers below 1 are treated as page 1 before the shift to a zero-based number.
        if(pageNo<1) pageNo = 1;
        pageNo--; //递进到0为起点
        PageStartEnd pse = Qinbitools.getPageStartEnd(rowWidth, pageNo);
        final List<MeituDraftManageX> list = new ArrayList<>();
        synchronized (draftList){
            // After clamping, a start of -1 means the requested page lies past the end, and
            // nothing is copied.
            pse.fixPtr(draftList.size());
            if(includePrePages) {
                //一次性取1...n的页
                if(pse.startIdx!=-1) {
                    list.addAll(draftList.subList(0, pse.startIdx + pse.pageSize));
                }
            }else{
                //只取1页
                if(pse.startIdx!=-1) {
                    // Copies one page only, e.g. start 10 and size 10 copies items 10 to 19.
                    list.addAll(draftList.subList(pse.startIdx, pse.startIdx + pse.pageSize));
                }
            }
        }
        SRDU rdu = SRDU.getSuccessRDU();
        // The second element is true while items remain after the returned window.
        rdu.setRetObject(new Object[]{list, !pse.isEndPageFlag});
        return rdu;
    }

    /**
     * Child records, appended under a lock on the list; getChildren returns this same list.
     */
    private final List<MtmxSpecSubjReg> children = new ArrayList<>();
    public List<MtmxSpecSubjReg> getChildren(){
        return this.children;
    }
    public void addChild(final MtmxSpecSubjReg pojo) {
        synchronized (this.children){
            this.children.add(pojo);
        }
    }
}
