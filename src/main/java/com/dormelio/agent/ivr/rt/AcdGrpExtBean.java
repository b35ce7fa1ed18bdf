/*
 * Holds a group's caller-prefix priority settings: an on/off flag, a semicolon-separated prefix
 * list and a wait length in seconds, also kept in milliseconds. buildRuntime parses the prefix
 * text into a trimmed list with no duplicates. getVirtualQueueLen_ms uses that list to give
 * matching callers the wait length, so buildRuntime must run after setPriorityLeading for a new
 * list to take effect.
 */
package com.dormelio.agent.ivr.rt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcdGrpExtBean implements Serializable {
    private static final long serialVersionUID = 20090527L;
    //优先
    private boolean priorityByLeadingEnabled = false;
    //优先客户号码列表,前缀号码段用分号隔开
    private String priorityLeading = "";
    //优先等待时长(秒)
    private int priorytyVirtualQueueLen = 0;
    private int priorytyVirtualQueueLen_ms = 0;

    public void clear() {
        priorityByLeadingEnabled = false;
        priorityLeading = "";
        priorytyVirtualQueueLen = 0;
        priorytyVirtualQueueLen_ms = 0;
    }

    public AcdGrpExtBean() {
    }

    public boolean isPriorityByLeadingEnabled() {
        return priorityByLeadingEnabled;
    }

    public void setPriorityByLeadingEnabled(boolean priorityByLeadingEnabled) {
        this.priorityByLeadingEnabled = priorityByLeadingEnabled;
    }

    public String getPriorityLeading() {
        return priorityLeading;
    }

    public void setPriorityLeading(String priorityLeading) {
        this.priorityLeading = priorityLeading;
    }

    public int getPriorytyVirtualQueueLen() {
        return priorytyVirtualQueueLen;
    }

    public void setPriorytyVirtualQueueLen(int priorytyVirtualQueueLen) {
        this.priorytyVirtualQueueLen = priorytyVirtualQueueLen;
        // The millisecond copy is derived here; for example 5 seconds gives 5000. Only this setter
        // and clear keep the two fields in step.
        this.priorytyVirtualQueueLen_ms = priorytyVirtualQueueLen * 1000;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("priorityByLeadingEnabled=").append(priorityByLeadingEnabled)
                .append("; priorityLeading=").append(priorityLeading)
                .append("; priorytyVirtualQueueLen=").append(priorytyVirtualQueueLen);
        return sb.toString();
    }

    //====runtime===
    final List<String> priorityLeadingList = new ArrayList<String>();

    void buildRuntime() {
        priorityLeadingList.clear();
        // For example " 010; 021;;010 " yields [010, 021]: the empty segment is dropped and the
        // repeated prefix is skipped.
        for (String s : priorityLeading.split(";")) {
            s = s.trim();
            if (!s.isEmpty()) {
                if (!priorityLeadingList.contains(s))
                    priorityLeadingList.add(s);
            }
        }
    }

    /**
     * The first matching prefix wins. A caller matching no prefix, or any caller when the list is
     * empty, gets 0; a null caller throws once the list has entries.
     */
    public int getVirtualQueueLen_ms(String caller) {
        for (String s : priorityLeadingList) {
            if (caller.startsWith(s)) return priorytyVirtualQueueLen_ms;
        }
        return 0;
    }
}
