/*
 * Wraps a MeituThemeManage record with the drafts and draft shortcuts loaded for it. Drafts enter
 * through addDraftX, which fills an ordered list and a map keyed by style id. clearDraft empties
 * both, so a reload is clear first, then add. getDraftList2 cuts pages out of the ordered list,
 * using PageStartEnd to clamp the window to the list size.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.Qinbitools;
import com.dormelio.agent.qinbi.beans.po.MeituThemeManage;
import com.dormelio.agent.qinbi.beans.po.MtmxThemeDraftShortcut;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.util.UniqueArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MeituThemeManageX implements I_HasPojo<MeituThemeManage> {
    final MeituThemeManage po;

    public MeituThemeManageX(MeituThemeManage po){
        this.po = po;
    }

    @Override
    public MeituThemeManage getPojo() {
        return po;
    }

    /**
     * Ordered list that paging reads from; addDraftX, clearDraft and getDraftList2 all lock on it.
     */
    private final List<MeituDraftManageX> draftList = new UniqueArrayList();
    //ConcurrentHashMap是二级索引。需要额外在下面的位置手工增加MeituDraftManageX
    private final Map<Integer,MeituDraftManageX> draftMap = new ConcurrentHashMap<>();
    /**
     * Shortcut records, changed only through clearDraftShortcut and addDraftShortcut, both of
     * which lock on this list.
     */
    private final List<MtmxThemeDraftShortcut> draftShortcutList = new ArrayList<>();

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
     * The map is keyed by style id, so a second draft with the same style id replaces the earlier
     * map entry.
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

    public void addDraftShortcut(MtmxThemeDraftShortcut po) {
        synchronized (draftShortcutList){
            draftShortcutList.add(po);
        }
    }

    @Override
    public String toString() {
        return "MeituThemeManageX{" +
                "po=" + po +
                ", draftList=" + draftList +
                ", draftMap=" + draftMap +
                '}';
    }

    public SRDU getDraftList2(int rowWidth, int pageNo, boolean includePrePages) {
        if(pageNo<1) pageNo = 1;
        pageNo--; //递进到0为起点
        PageStartEnd pse = Qinbitools.getPageStartEnd(rowWidth, pageNo);
        final List<MeituDraftManageX> list = new ArrayList<>();
        synchronized (draftList){
            // Clamps the window to the list size inside the lock, so the subList bounds below
            // match the list being read; a start of -1 means the page lies past the end and
            // nothing is copied.
            pse.fixPtr(draftList.size());
            if(includePrePages) {
                //一次性取1...n的页
                if(pse.startIdx!=-1) {
                    // Takes everything from index 0 to the end of the requested page, e.g. start
                    // 20 and size 10 gives items 0 to 29.
                    list.addAll(draftList.subList(0, pse.startIdx + pse.pageSize));
                }
            }else{
                //只取1页
                if(pse.startIdx!=-1) {
                    list.addAll(draftList.subList(pse.startIdx, pse.startIdx + pse.pageSize));
                }
            }
        }
        SRDU rdu = SRDU.getSuccessRDU();
        // The second element is true while more items follow the returned window.
        rdu.setRetObject(new Object[]{list, !pse.isEndPageFlag});
        return rdu;
    }

}
