/*
 * Holds one prize tier of an activity: the pair of activity id and tier order, plus the tier name,
 * the number of users to reward, prize type and description, amount, reference cost, note and
 * scoring basis. Values come in through one of three constructors or through setters and go out
 * through getters. No method checks, converts or derives a value. toString, equals and hashCode
 * all cover the same ten fields, so the object behaves as a value only while its fields stay
 * unchanged.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 活动奖品设置单元
 */

public class BnEnpActPrizeLevel implements Serializable {

    /** 流水号 */
    private int activityid;

    /** 排序 */
    private int prizeLevelOrder;

    /** 奖项名称 */
    private String prizeLevelName;

    /** 获奖人数 */
    private int usersToPrize;

    /** 奖品类型 */
    private String prizeType;

    /** 奖品或者优惠券描述 */
    private String prizeNote;

    /** 价格或额度 */
    private double prizeAmount;

    /** 成本价或打折价 */
    private double refSelfcost;

    /** 其它备注 */
    private String note;

    /** 评分依据 */
    private String scoreType;


    /**
     * Leaves every int and double at 0 and every String at null until setters run.
     */
    public BnEnpActPrizeLevel() { }

    /**
     * Sets only activity id and tier order; the other eight fields stay at their defaults, so this
     * object is not equal to a fully loaded tier that has the same two values.
     */
    public BnEnpActPrizeLevel(int activityid, int prizeLevelOrder){
        this.activityid = activityid;
        this.prizeLevelOrder = prizeLevelOrder;
    }

    /**
     * Assigns all ten fields exactly as passed; the doubles are not rounded, so passing 0.1 + 0.2
     * stores 0.30000000000000004.
     */
    public BnEnpActPrizeLevel(int activityid, int prizeLevelOrder, String prizeLevelName, int usersToPrize, String prizeType, String prizeNote, double prizeAmount, double refSelfcost, String note, String scoreType) {
        this.activityid = activityid;
        this.prizeLevelOrder = prizeLevelOrder;
        this.prizeLevelName = prizeLevelName;
        this.usersToPrize = usersToPrize;
        this.prizeType = prizeType;
        this.prizeNote = prizeNote;
        this.prizeAmount = prizeAmount;
        this.refSelfcost = refSelfcost;
        this.note = note;
        this.scoreType = scoreType;
    }

    /**
     * Changing this or the tier order after the object has gone into a HashSet or become a HashMap
     * key changes its hash code, so the collection can no longer find it.
     */
    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    /**
     * 流水号
     */
    public int getActivityid() {
        return this.activityid;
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

    /**
     * There is no range check, so zero or a negative count is stored as is.
     */
    public void setUsersToPrize(int usersToPrize) {
        this.usersToPrize = usersToPrize;
    }

    /**
     * 获奖人数
     */
    public int getUsersToPrize() {
        return this.usersToPrize;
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

    /**
     * The amount is a binary double rather than a decimal type, so totals built from many amounts
     * can drift by small fractions.
     */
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

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * 其它备注
     */
    public String getNote() {
        return this.note;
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
     * Uses the commons-lang default style, which prints something like
     * BnEnpActPrizeLevel@1b6d3586[activityid=5,prizeLevelOrder=1,...], with null strings shown as
     * <null>.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("activityid", this.activityid)
            .append("prizeLevelOrder", this.prizeLevelOrder)
            .append("prizeLevelName", this.prizeLevelName)
            .append("usersToPrize", this.usersToPrize)
            .append("prizeType", this.prizeType)
            .append("prizeNote", this.prizeNote)
            .append("prizeAmount", this.prizeAmount)
            .append("refSelfcost", this.refSelfcost)
            .append("note", this.note)
            .append("scoreType", this.scoreType)
            .toString();
    }

    /**
     * instanceof is false for null, so equals(null) returns false before any cast. Otherwise all
     * ten fields must match: strings by String.equals with two nulls counted equal, and doubles by
     * their bit patterns, so 0.0 and -0.0 differ.
     */
    public boolean equals(Object other){
        if ( !(other instanceof BnEnpActPrizeLevel) ) return false;
        BnEnpActPrizeLevel castOther = (BnEnpActPrizeLevel) other;
        return new EqualsBuilder()
            .append(this.activityid, castOther.activityid)
            .append(this.prizeLevelOrder, castOther.prizeLevelOrder)
            .append(this.prizeLevelName, castOther.prizeLevelName)
            .append(this.usersToPrize, castOther.usersToPrize)
            .append(this.prizeType, castOther.prizeType)
            .append(this.prizeNote, castOther.prizeNote)
            .append(this.prizeAmount, castOther.prizeAmount)
            .append(this.refSelfcost, castOther.refSelfcost)
            .append(this.note, castOther.note)
            .append(this.scoreType, castOther.scoreType).isEquals();
    }

    /**
     * Starts from the builder's defaults of 17 and 37 and folds in the same fields in the same
     * order as equals. For example, activityid 5 and order 1 give 17*37+5=634, then
     * 634*37+1=23459, and a null name then gives 23459*37=867983. Any field added to or dropped
     * from equals must change here too.
     */
    public int hashCode(){
        return new HashCodeBuilder()
            .append(this.activityid)
            .append(this.prizeLevelOrder)
            .append(this.prizeLevelName)
            .append(this.usersToPrize)
            .append(this.prizeType)
            .append(this.prizeNote)
            .append(this.prizeAmount)
            .append(this.refSelfcost)
            .append(this.note)
            .append(this.scoreType).toHashCode();
    }

}
