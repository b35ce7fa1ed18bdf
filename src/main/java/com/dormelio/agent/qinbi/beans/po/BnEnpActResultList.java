/*
 * Records one winner of an activity in a single row. It holds who won (member id, name, phone),
 * what earned the award (best work, appraise count, read count, rank, score type, stat time), and
 * which tier and prize were given. It also holds the claim details: state, paid flag, time, staff
 * id and name, the claimant's openid and head image URL, and the address. Values arrive through
 * the three constructors or the setters and leave through getters, with no validation or derived
 * value anywhere. toString, equals and hashCode each cover all twenty-five fields in one order, so
 * two rows match only when every field agrees, including the claim fields.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 活动得奖名单
 */

public class BnEnpActResultList implements Serializable {

    /** 活动流水号 */
    private int activityid;

    /** 模特编号 */
    private int memberId;

    /** 模特名称 */
    private String memberName;

    /** 电话 */
    private String memberPhone;

    /** 最佳作品 */
    private int bestWorkId;

    /** 赞次数 */
    private int appraiseCount;

    /** 排名 */
    private int scoreOrder;

    /** 统计日期 */
    private Timestamp statTime;

    /** 奖品类型 */
    private String prizeType;

    /** 奖品或者优惠券描述 */
    private String prizeNote;

    /** 价格或额度 */
    private double prizeAmount;

    /** 成本价或打折价 */
    private double refSelfcost;

    /** 领奖的状态 */
    private int prizeState;

    /** 是否已领 */
    private boolean payFlag;

    /** 领取时间 */
    private Timestamp payTime;

    /** 领取工号 */
    private String opStaffId;

    /** 领取人 */
    private String opStaffName;

    /** 领取微信ID */
    private String opStaffOpenid;

    /** 领取微信头象 */
    private String opStaffHeadurl;

    /** 其它备注 */
    private String note;

    /** 领取地址 */
    private String payAddr;

    /** 排序 */
    private int prizeLevelOrder;

    /** 奖项名称 */
    private String prizeLevelName;

    /** 评分依据 */
    private String scoreType;

    /** 浏览次数 */
    private int readTimes;


    /**
     * Leaves numbers at 0, payFlag false, and all strings and timestamps null.
     */
    public BnEnpActResultList() { }

    /**
     * Fills only activity id, member id and member name. Until their setters run, getStatTime and
     * getPayTime return null and isPayFlag returns false.
     */
    public BnEnpActResultList(int activityid, int memberId, String memberName){
        this.activityid = activityid;
        this.memberId = memberId;
        this.memberName = memberName;
    }

    /**
     * Takes all twenty-five values by position. Neighbours often share a type: prizeAmount and
     * refSelfcost are both double, and prizeLevelOrder and readTimes are both int. An argument
     * placed in the wrong slot therefore still compiles and is stored without notice.
     */
    public BnEnpActResultList(int activityid, int memberId, String memberName, String memberPhone, int bestWorkId, int appraiseCount, int scoreOrder, Timestamp statTime, String prizeType, String prizeNote, double prizeAmount, double refSelfcost, int prizeState, boolean payFlag, Timestamp payTime, String opStaffId, String opStaffName, String opStaffOpenid, String opStaffHeadurl, String note, String payAddr, int prizeLevelOrder, String prizeLevelName, String scoreType, int readTimes) {
        this.activityid = activityid;
        this.memberId = memberId;
        this.memberName = memberName;
        this.memberPhone = memberPhone;
        this.bestWorkId = bestWorkId;
        this.appraiseCount = appraiseCount;
        this.scoreOrder = scoreOrder;
        this.statTime = statTime;
        this.prizeType = prizeType;
        this.prizeNote = prizeNote;
        this.prizeAmount = prizeAmount;
        this.refSelfcost = refSelfcost;
        this.prizeState = prizeState;
        this.payFlag = payFlag;
        this.payTime = payTime;
        this.opStaffId = opStaffId;
        this.opStaffName = opStaffName;
        this.opStaffOpenid = opStaffOpenid;
        this.opStaffHeadurl = opStaffHeadurl;
        this.note = note;
        this.payAddr = payAddr;
        this.prizeLevelOrder = prizeLevelOrder;
        this.prizeLevelName = prizeLevelName;
        this.scoreType = scoreType;
        this.readTimes = readTimes;
    }

    /**
     * Key-like fields such as this and memberId feed hashCode, so changing them while the row sits
     * in a hash-based collection makes it unreachable there.
     */
    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    /**
     * 活动流水号
     */
    public int getActivityid() {
        return this.activityid;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    /**
     * 模特编号
     */
    public int getMemberId() {
        return this.memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * 模特名称
     */
    public String getMemberName() {
        return this.memberName;
    }

    /**
     * The phone is kept as free text, so leading zeros or a plus sign survive, and no format is
     * checked.
     */
    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    /**
     * 电话
     */
    public String getMemberPhone() {
        return this.memberPhone;
    }

    public void setBestWorkId(int bestWorkId) {
        this.bestWorkId = bestWorkId;
    }

    /**
     * 最佳作品
     */
    public int getBestWorkId() {
        return this.bestWorkId;
    }

    public void setAppraiseCount(int appraiseCount) {
        this.appraiseCount = appraiseCount;
    }

    /**
     * 赞次数
     */
    public int getAppraiseCount() {
        return this.appraiseCount;
    }

    /**
     * The rank is stored as given; nothing in this class derives it from appraiseCount or
     * readTimes.
     */
    public void setScoreOrder(int scoreOrder) {
        this.scoreOrder = scoreOrder;
    }

    /**
     * 排名
     */
    public int getScoreOrder() {
        return this.scoreOrder;
    }

    /**
     * Keeps the caller's Timestamp reference rather than a copy, so a later setTime on that object
     * also changes this row.
     */
    public void setStatTime(Timestamp statTime) {
        this.statTime = statTime;
    }

    /**
     * 统计日期
     */
    public Timestamp getStatTime() {
        // Returns the stored reference itself, so a caller that mutates it also changes this row.
        return this.statTime;
    }

    public void setPrizeType(String prizeType) {
        this.prizeType = prizeType;
    }

    /**
     * 奖品类型
     */
    public String getPrizeType() {
        return this.prizeType;
    }

    public void setPrizeNote(String prizeNote) {
        this.prizeNote = prizeNote;
    }

    /**
     * 奖品或者优惠券描述
     */
    public String getPrizeNote() {
        return this.prizeNote;
    }

    public void setPrizeAmount(double prizeAmount) {
        this.prizeAmount = prizeAmount;
    }

    /**
     * 价格或额度
     */
    public double getPrizeAmount() {
        return this.prizeAmount;
    }

    public void setRefSelfcost(double refSelfcost) {
        this.refSelfcost = refSelfcost;
    }

    /**
     * 成本价或打折价
     */
    public double getRefSelfcost() {
        return this.refSelfcost;
    }

    /**
     * The state is a bare int that is set independently of payFlag and payTime; nothing here keeps
     * the three consistent.
     */
    public void setPrizeState(int prizeState) {
        this.prizeState = prizeState;
    }

    /**
     * 领奖的状态
     */
    public int getPrizeState() {
        return this.prizeState;
    }

    /**
     * Setting this to true leaves payTime and the staff fields untouched; each needs its own
     * setter call.
     */
    public void setPayFlag(boolean payFlag) {
        this.payFlag = payFlag;
    }

    /**
     * 是否已领
     */
    public boolean isPayFlag() {
        // Uses the is prefix because the field is a primitive boolean, which lets JavaBeans
        // introspection read it as a property named payFlag.
        return this.payFlag;
    }

    /**
     * As with statTime, the passed Timestamp is stored by reference, not copied.
     */
    public void setPayTime(Timestamp payTime) {
        this.payTime = payTime;
    }

    /**
     * 领取时间
     */
    public Timestamp getPayTime() {
        return this.payTime;
    }

    public void setOpStaffId(String opStaffId) {
        this.opStaffId = opStaffId;
    }

    /**
     * 领取工号
     */
    public String getOpStaffId() {
        return this.opStaffId;
    }

    public void setOpStaffName(String opStaffName) {
        this.opStaffName = opStaffName;
    }

    /**
     * 领取人
     */
    public String getOpStaffName() {
        return this.opStaffName;
    }

    /**
     * The openid is kept as an opaque string; no format or length is checked.
     */
    public void setOpStaffOpenid(String opStaffOpenid) {
        this.opStaffOpenid = opStaffOpenid;
    }

    /**
     * 领取微信ID
     */
    public String getOpStaffOpenid() {
        return this.opStaffOpenid;
    }

    public void setOpStaffHeadurl(String opStaffHeadurl) {
        this.opStaffHeadurl = opStaffHeadurl;
    }

    /**
     * 领取微信头象
     */
    public String getOpStaffHeadurl() {
        return this.opStaffHeadurl;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * 其它备注
     */
    public String getNote() {
        return this.note;
    }

    /**
     * The address is free text, and null is accepted.
     */
    public void setPayAddr(String payAddr) {
        this.payAddr = payAddr;
    }

    /**
     * 领取地址
     */
    public String getPayAddr() {
        return this.payAddr;
    }

    public void setPrizeLevelOrder(int prizeLevelOrder) {
        this.prizeLevelOrder = prizeLevelOrder;
    }

    /**
     * 排序
     */
    public int getPrizeLevelOrder() {
        return this.prizeLevelOrder;
    }

    public void setPrizeLevelName(String prizeLevelName) {
        this.prizeLevelName = prizeLevelName;
    }

    /**
     * 奖项名称
     */
    public String getPrizeLevelName() {
        return this.prizeLevelName;
    }

    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

    /**
     * 评分依据
     */
    public String getScoreType() {
        return this.scoreType;
    }

    /**
     * A negative read count is accepted, since no setter here checks ranges.
     */
    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    /**
     * 浏览次数
     */
    public int getReadTimes() {
        return this.readTimes;
    }

    /**
     * Prints every field, including memberPhone, opStaffOpenid and payAddr, so anything that logs
     * this object writes those values out as well.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("activityid", this.activityid)
            .append("memberId", this.memberId)
            .append("memberName", this.memberName)
            .append("memberPhone", this.memberPhone)
            .append("bestWorkId", this.bestWorkId)
            .append("appraiseCount", this.appraiseCount)
            .append("scoreOrder", this.scoreOrder)
            .append("statTime", this.statTime)
            .append("prizeType", this.prizeType)
            .append("prizeNote", this.prizeNote)
            .append("prizeAmount", this.prizeAmount)
            .append("refSelfcost", this.refSelfcost)
            .append("prizeState", this.prizeState)
            .append("payFlag", this.payFlag)
            .append("payTime", this.payTime)
            .append("opStaffId", this.opStaffId)
            .append("opStaffName", this.opStaffName)
            .append("opStaffOpenid", this.opStaffOpenid)
            .append("opStaffHeadurl", this.opStaffHeadurl)
            .append("note", this.note)
            .append("payAddr", this.payAddr)
            .append("prizeLevelOrder", this.prizeLevelOrder)
            .append("prizeLevelName", this.prizeLevelName)
            .append("scoreType", this.scoreType)
            .append("readTimes", this.readTimes)
            .toString();
    }

    /**
     * Returns false for null and for non-instances. Timestamps are compared with Timestamp.equals,
     * which also counts nanoseconds, so two times that differ only below a millisecond are
     * unequal. Doubles are compared by bit pattern.
     */
    public boolean equals(Object other){
        if ( !(other instanceof BnEnpActResultList) ) return false;
        BnEnpActResultList castOther = (BnEnpActResultList) other;
        return new EqualsBuilder()
            .append(this.activityid, castOther.activityid)
            .append(this.memberId, castOther.memberId)
            .append(this.memberName, castOther.memberName)
            .append(this.memberPhone, castOther.memberPhone)
            .append(this.bestWorkId, castOther.bestWorkId)
            .append(this.appraiseCount, castOther.appraiseCount)
            .append(this.scoreOrder, castOther.scoreOrder)
            .append(this.statTime, castOther.statTime)
            .append(this.prizeType, castOther.prizeType)
            .append(this.prizeNote, castOther.prizeNote)
            .append(this.prizeAmount, castOther.prizeAmount)
            .append(this.refSelfcost, castOther.refSelfcost)
            .append(this.prizeState, castOther.prizeState)
            .append(this.payFlag, castOther.payFlag)
            .append(this.payTime, castOther.payTime)
            .append(this.opStaffId, castOther.opStaffId)
            .append(this.opStaffName, castOther.opStaffName)
            .append(this.opStaffOpenid, castOther.opStaffOpenid)
            .append(this.opStaffHeadurl, castOther.opStaffHeadurl)
            .append(this.note, castOther.note)
            .append(this.payAddr, castOther.payAddr)
            .append(this.prizeLevelOrder, castOther.prizeLevelOrder)
            .append(this.prizeLevelName, castOther.prizeLevelName)
            .append(this.scoreType, castOther.scoreType)
            .append(this.readTimes, castOther.readTimes).isEquals();
    }

    /**
     * Follows the same field order as equals. The builder adds 0 for a true boolean and 1 for
     * false, so two rows differing only in payFlag hash differently. Adding a field to equals
     * without adding it here would break the rule that equal objects share a hash code.
     */
    public int hashCode(){
        return new HashCodeBuilder()
            .append(this.activityid)
            .append(this.memberId)
            .append(this.memberName)
            .append(this.memberPhone)
            .append(this.bestWorkId)
            .append(this.appraiseCount)
            .append(this.scoreOrder)
            .append(this.statTime)
            .append(this.prizeType)
            .append(this.prizeNote)
            .append(this.prizeAmount)
            .append(this.refSelfcost)
            .append(this.prizeState)
            .append(this.payFlag)
            .append(this.payTime)
            .append(this.opStaffId)
            .append(this.opStaffName)
            .append(this.opStaffOpenid)
            .append(this.opStaffHeadurl)
            .append(this.note)
            .append(this.payAddr)
            .append(this.prizeLevelOrder)
            .append(this.prizeLevelName)
            .append(this.scoreType)
            .append(this.readTimes).toHashCode();
    }

}
