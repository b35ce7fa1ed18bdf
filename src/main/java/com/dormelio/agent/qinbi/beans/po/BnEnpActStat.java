/*
 * Holds one member's statistics for one activity under a date string. Beyond that, it carries the
 * member's name, best work, appraise count, rank, a stat timestamp, score type and read count.
 * Both yyyymmdd, a String, and statTime, a Timestamp, carry a stat date, and nothing here keeps
 * them in agreement. Data enters through constructors or setters and leaves through getters
 * untouched. toString, equals and hashCode use all ten fields in the same order.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 活动统计数据
 */

public class BnEnpActStat implements Serializable {

    /** 模特代码 */
    private int memberId;

    /** 活动流水号 */
    private int activityid;

    /** 统计日期 */
    private String yyyymmdd;

    /** 模特名称 */
    private String memberName;

    /** 最佳作品 */
    private int bestWorkId;

    /** 赞次数 */
    private int appraiseCount;

    /** 排名 */
    private int scoreOrder;

    /** 统计日期 */
    private Timestamp statTime;

    /** 评分依据 */
    private String scoreType;

    /** 浏览次数 */
    private int readTimes;


    /**
     * Leaves ints at 0 and the strings and timestamp at null.
     */
    public BnEnpActStat() { }

    /**
     * The argument order puts memberId before activityid, the reverse of the other bean classes,
     * and both are int, so swapping them still compiles. The remaining seven fields stay at their
     * defaults.
     */
    public BnEnpActStat(int memberId, int activityid, String yyyymmdd){
        this.memberId = memberId;
        this.activityid = activityid;
        this.yyyymmdd = yyyymmdd;
    }

    /**
     * Assigns all ten fields as passed, with the same memberId-then-activityid order as the
     * shorter constructor.
     */
    public BnEnpActStat(int memberId, int activityid, String yyyymmdd, String memberName, int bestWorkId, int appraiseCount, int scoreOrder, Timestamp statTime, String scoreType, int readTimes) {
        this.memberId = memberId;
        this.activityid = activityid;
        this.yyyymmdd = yyyymmdd;
        this.memberName = memberName;
        this.bestWorkId = bestWorkId;
        this.appraiseCount = appraiseCount;
        this.scoreOrder = scoreOrder;
        this.statTime = statTime;
        this.scoreType = scoreType;
        this.readTimes = readTimes;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    /**
     * 模特代码
     */
    public int getMemberId() {
        return this.memberId;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    /**
     * 活动流水号
     */
    public int getActivityid() {
        return this.activityid;
    }

    /**
     * Stored with no parsing, so any text or null is accepted, and equals compares it as a plain
     * string rather than as a date.
     */
    public void setYyyymmdd(String yyyymmdd) {
        this.yyyymmdd = yyyymmdd;
    }

    /**
     * 统计日期
     */
    public String getYyyymmdd() {
        return this.yyyymmdd;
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

    public void setBestWorkId(int bestWorkId) {
        this.bestWorkId = bestWorkId;
    }

    /**
     * 最佳作品
     */
    public int getBestWorkId() {
        return this.bestWorkId;
    }

    /**
     * The count is not tied to readTimes or scoreOrder; each is set on its own.
     */
    public void setAppraiseCount(int appraiseCount) {
        this.appraiseCount = appraiseCount;
    }

    /**
     * 赞次数
     */
    public int getAppraiseCount() {
        return this.appraiseCount;
    }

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
     * Stores the caller's Timestamp reference, not a copy, so later changes to that object show up
     * here.
     */
    public void setStatTime(Timestamp statTime) {
        this.statTime = statTime;
    }

    /**
     * 统计日期
     */
    public Timestamp getStatTime() {
        return this.statTime;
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
     * No range check is made, so a negative read count is kept.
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
     * Uses the commons-lang default style: the class name, an identity hash, then each field as
     * name=value inside brackets, with nulls printed as <null>.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("memberId", this.memberId)
            .append("activityid", this.activityid)
            .append("yyyymmdd", this.yyyymmdd)
            .append("memberName", this.memberName)
            .append("bestWorkId", this.bestWorkId)
            .append("appraiseCount", this.appraiseCount)
            .append("scoreOrder", this.scoreOrder)
            .append("statTime", this.statTime)
            .append("scoreType", this.scoreType)
            .append("readTimes", this.readTimes)
            .toString();
    }

    /**
     * equals(null) and objects of other types give false. Otherwise all ten fields must match,
     * with two null strings or timestamps counted equal, and statTime compared down to
     * nanoseconds.
     */
    public boolean equals(Object other){
        if ( !(other instanceof BnEnpActStat) ) return false;
        BnEnpActStat castOther = (BnEnpActStat) other;
        return new EqualsBuilder()
            .append(this.memberId, castOther.memberId)
            .append(this.activityid, castOther.activityid)
            .append(this.yyyymmdd, castOther.yyyymmdd)
            .append(this.memberName, castOther.memberName)
            .append(this.bestWorkId, castOther.bestWorkId)
            .append(this.appraiseCount, castOther.appraiseCount)
            .append(this.scoreOrder, castOther.scoreOrder)
            .append(this.statTime, castOther.statTime)
            .append(this.scoreType, castOther.scoreType)
            .append(this.readTimes, castOther.readTimes).isEquals();
    }

    /**
     * Mixes the same ten fields as equals, in the same order, starting from 17 with multiplier 37.
     * For example, memberId 3 then activityid 7 gives 17*37+3=632, then 632*37+7=23391. Keep it in
     * step with equals whenever fields change.
     */
    public int hashCode(){
        return new HashCodeBuilder()
            .append(this.memberId)
            .append(this.activityid)
            .append(this.yyyymmdd)
            .append(this.memberName)
            .append(this.bestWorkId)
            .append(this.appraiseCount)
            .append(this.scoreOrder)
            .append(this.statTime)
            .append(this.scoreType)
            .append(this.readTimes).toHashCode();
    }

}
