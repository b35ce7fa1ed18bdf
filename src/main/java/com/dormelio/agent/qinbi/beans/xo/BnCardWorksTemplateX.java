/*
 * Wraps a works-template record and keeps its counters (praise, forwards, reads, comments,
 * collects, black reports) up to date in memory. Each counter change is a read-then-write on the
 * record, done under the record's own monitor so that concurrent increments are not lost. Two
 * member-id lists record who has appraised or collected the template, and each list is guarded by
 * its own monitor. dbsaveReq marks a pending save after a black report and is cleared only through
 * its setter.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.pub.I_HasPojo;

import java.util.ArrayList;
import java.util.List;

public class BnCardWorksTemplateX implements  I_HasPojo<BnCardWorksTemplate>{
    final BnCardWorksTemplate po;
    private long hotKeyByTimeSerial = 0;
    /**
     * Set to true by blackrepTemplate and clearBlackrepTemplate. Nothing in this class resets it
     * apart from setDbsaveReq.
     */
    private boolean dbsaveReq = false;
    /**
     * These are plain ArrayLists with no duplicate check, so every access goes through a
     * synchronized block on the list itself.
     */
    private final ArrayList<Integer> appraiseUsers = new ArrayList<>();
    private final ArrayList<Integer> collectedUsers = new ArrayList<>();
    private boolean actOngoingNow = false;  //Is the activity which WorksTemplate refers ongoing?
    private String friendlyLinkImg = "";
    private String friendlyLinkUrl = "";
    private String matchEnterUrl = "";



    public BnCardWorksTemplateX(BnCardWorksTemplate po) {
        this.po = po;
    }

    @Override
    public BnCardWorksTemplate getPojo() {
        return po;
    }

    public long getHotKeyByTimeSerial() {
        return hotKeyByTimeSerial;
    }

    public void setHotKeyByTimeSerial(long hotKeyByTimeSerial) {
        this.hotKeyByTimeSerial = hotKeyByTimeSerial;
    }

    public boolean isDbsaveReq() {
        return dbsaveReq;
    }

    public void setDbsaveReq(boolean dbsaveReq) {
        this.dbsaveReq = dbsaveReq;
    }

    /**
     * The increment runs under the po lock because two concurrent reports could otherwise both
     * read N and both write N+1.
     */
    public void blackrepTemplate(String openid) {
        synchronized (po) {
            po.setBlackRepTimes(po.getBlackRepTimes() + 1);
        }
        dbsaveReq = true;
    }

    /**
     * Sets the black-report counter back to zero and raises the save flag in the same way a new
     * report does.
     */
    public void clearBlackrepTemplate() {
        po.setBlackRepTimes(0);
        dbsaveReq = true;
    }

    @Override
    public String toString() {
        return "BnCardWorksTemplateX{" +
                "po=" + po +
                ", hotKeyByTimeSerial=" + hotKeyByTimeSerial +
                ", dbsaveReq=" + dbsaveReq +
                '}';
    }


    public int getWorksTemplateSerl() {
        return po.getWorksTemplateSerl();
    }

    public void incPraiseCount() {
        synchronized (po) {
            po.setPraiseCount( po.getPraiseCount() + 1);
        }
    }

    /**
     * There is no lower bound here: a call when the praise count is 0 stores -1.
     */
    public void decPraiseCount() {
        synchronized (po) {
            po.setPraiseCount( po.getPraiseCount() - 1);
        }
    }

    public void incWorksFwdTimes() {
        synchronized (po) {
            po.setWorksFwdTimes( po.getWorksFwdTimes() + 1);
        }
    }

    //是否原版?
    public boolean isOrigWorks() {
        return po.getOrigWorksId() == 0;
    }

    public String getEnpCode() {
        // A null enterprise code on the record comes back as an empty string.
        return po.getEnpCode() == null ? "" : po.getEnpCode();
    }

    //inc template read times
    public void incWorksReadCount() {
        synchronized (po) {
            po.setReadTimes( po.getReadTimes() + 1);
        }
    }

    public void incCommentTimes() {
        synchronized (po) {
            po.setCommentTimes( po.getCommentTimes() + 1);
        }
    }

    /**
     * Returns a snapshot copy taken under the lock, so callers can iterate over it while other
     * threads change the list.
     */
    public Integer[] getAppraiseUsers() {
        synchronized (appraiseUsers) {
            return appraiseUsers.toArray(new Integer[appraiseUsers.size()]);
        }
    }

    public boolean isUserAppraised(Integer userMemId) {
        synchronized (appraiseUsers) {
            return appraiseUsers.contains(userMemId);
        }
    }

    /**
     * Because the argument is an Integer, this calls remove(Object), which deletes the first entry
     * equal to the member id, not the entry at that index.
     */
    public boolean removeUserAppraiseFlag(Integer userMemId) {
        synchronized (appraiseUsers) {
            return appraiseUsers.remove(userMemId);
        }
    }

    /**
     * Clearing and refilling under one lock means a concurrent isUserAppraised never sees a
     * half-filled list.
     */
    public void refillAppraiseUsers(List<Integer> appraiseList) {
        synchronized (appraiseUsers) {
            appraiseUsers.clear();
            appraiseUsers.addAll(appraiseList);
        }
    }

    /**
     * Duplicates are allowed. If member 7 is added twice, isUserAppraised(7) stays true after one
     * removeUserAppraiseFlag(7) and turns false only after a second one.
     */
    public void addAppraiseUser(Integer userMemId) {
        synchronized (appraiseUsers) {
            appraiseUsers.add(userMemId);
        }
    }

    public boolean isUserCollected(Integer memid) {
        synchronized (collectedUsers) {
            return collectedUsers.contains(memid);
        }
    }

    public void addCollectUser(Integer memid) {
        synchronized (collectedUsers) {
            collectedUsers.add(memid);
        }
    }

    public void incCollectCount() {
        synchronized (po) {
            po.setCollectCount(po.getCollectCount()+1);
        }
    }

    public void decCollectCount() {
        synchronized (po) {
            po.setCollectCount(po.getCollectCount()-1);
        }
    }

    /**
     * Like the appraise case, an Integer argument removes by value, not by position.
     */
    public boolean removeUserCollectFlag(Integer memid) {
        synchronized (collectedUsers) {
            return collectedUsers.remove(memid);
        }
    }

    /**
     * Each int is autoboxed as it is added. The whole clear-and-refill runs under the list's lock.
     */
    public void refillCollectUsers(int[] collectList) {
        synchronized (collectedUsers) {
            collectedUsers.clear();
            for (int memid : collectList) {
                collectedUsers.add(memid);
            }
        }
    }

    public String getFriendlyLinkImg() {
        return friendlyLinkImg;
    }

    public void setFriendlyLinkImg(String friendlyLinkImg) {
        this.friendlyLinkImg = friendlyLinkImg;
    }

    public String getFriendlyLinkUrl() {
        return friendlyLinkUrl;
    }

    public void setFriendlyLinkUrl(String friendlyLinkUrl) {
        this.friendlyLinkUrl = friendlyLinkUrl;
    }

    public String getMatchEnterUrl() {
        return matchEnterUrl;
    }

    public void setMatchEnterUrl(String matchEnterUrl) {
        this.matchEnterUrl = matchEnterUrl;
    }

    public boolean isActOngoingNow() {
        return actOngoingNow;
    }

    public void setActOngoingNow(boolean actOngoingNow) {
        this.actOngoingNow = actOngoingNow;
    }

    public String getUserNickname() {
        return po.getUserNickname() == null ? "" : po.getUserNickname();
    }

    public void decCommentTimes() {
        synchronized (po) {
            po.setCommentTimes(po.getCommentTimes() - 1);
        }
    }
}
