/*
 * Carries one log record as fourteen mutable fields that callers fill through the full constructor
 * or the setters and read back through the getters. Equality, hashing and the text form are all
 * built with the commons-lang builders over the same fields in the same order, so two instances
 * are equal only when every field matches. The class only stores values, and no method depends on
 * another being called first.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class QinbiTemplRechgLog implements Serializable {

    /**
     * The one-argument constructor sets only this field, but equals and hashCode compare it
     * together with every other field, so on its own it does not decide whether two instances are
     * equal.
     */
    private int templRechgSrl;
    private int memberId;
    private String userOpenid;
    private String finOrderno;
    private int quotaBefore;
    /**
     * The constructor and setter store the caller's Timestamp reference itself, so later changes
     * to that object show through this record and alter its equals and hashCode.
     */
    private Timestamp rechgTime;
    /**
     * equals compares this double through its bit pattern, so 0.0 and -0.0 differ while two NaN
     * values count as equal.
     */
    private double inMoney;
    private int rechgedTemplCount;
    private int quotaAfter;
    private String incomeType;
    private String rechgCardno;
    private int dimYyyy;
    private int dimMm;
    private int dimDd;

    /**
     * Leaves every int and the double at zero and every String and the Timestamp null, and the
     * getters return these defaults until a setter runs.
     */
    public QinbiTemplRechgLog() {
    }

    public QinbiTemplRechgLog(int templRechgSrl) {
        this.templRechgSrl = templRechgSrl;
    }

    /**
     * Arguments are positional in field order, and eight of them are ints and four are Strings, so
     * swapping two of the same type still compiles and stores values in the wrong fields.
     */
    public QinbiTemplRechgLog ( int templRechgSrl,int memberId,String userOpenid,String finOrderno,int quotaBefore,Timestamp rechgTime,double inMoney,int rechgedTemplCount,int quotaAfter,String incomeType,String rechgCardno,int dimYyyy,int dimMm,int dimDd ) {
        this.templRechgSrl = templRechgSrl;
        this.memberId = memberId;
        this.userOpenid = userOpenid;
        this.finOrderno = finOrderno;
        this.quotaBefore = quotaBefore;
        this.rechgTime = rechgTime;
        this.inMoney = inMoney;
        this.rechgedTemplCount = rechgedTemplCount;
        this.quotaAfter = quotaAfter;
        this.incomeType = incomeType;
        this.rechgCardno = rechgCardno;
        this.dimYyyy = dimYyyy;
        this.dimMm = dimMm;
        this.dimDd = dimDd;
    }

    public void setTemplRechgSrl (int templRechgSrl) {
        this.templRechgSrl = templRechgSrl;
    }

    public int getTemplRechgSrl () {
        return this.templRechgSrl;
    }

    public void setMemberId (int memberId) {
        this.memberId = memberId;
    }

    public int getMemberId () {
        return this.memberId;
    }

    public void setUserOpenid (String userOpenid) {
        this.userOpenid = userOpenid;
    }

    public String getUserOpenid () {
        return this.userOpenid;
    }

    public void setFinOrderno (String finOrderno) {
        this.finOrderno = finOrderno;
    }

    public String getFinOrderno () {
        return this.finOrderno;
    }

    public void setQuotaBefore (int quotaBefore) {
        this.quotaBefore = quotaBefore;
    }

    public int getQuotaBefore () {
        return this.quotaBefore;
    }

    public void setRechgTime (Timestamp rechgTime) {
        this.rechgTime = rechgTime;
    }

    public Timestamp getRechgTime () {
        return this.rechgTime;
    }

    public void setInMoney (double inMoney) {
        this.inMoney = inMoney;
    }

    public double getInMoney () {
        return this.inMoney;
    }

    public void setRechgedTemplCount (int rechgedTemplCount) {
        this.rechgedTemplCount = rechgedTemplCount;
    }

    public int getRechgedTemplCount () {
        return this.rechgedTemplCount;
    }

    public void setQuotaAfter (int quotaAfter) {
        this.quotaAfter = quotaAfter;
    }

    public int getQuotaAfter () {
        return this.quotaAfter;
    }

    public void setIncomeType (String incomeType) {
        this.incomeType = incomeType;
    }

    public String getIncomeType () {
        return this.incomeType;
    }

    public void setRechgCardno (String rechgCardno) {
        this.rechgCardno = rechgCardno;
    }

    public String getRechgCardno () {
        return this.rechgCardno;
    }

    public void setDimYyyy (int dimYyyy) {
        this.dimYyyy = dimYyyy;
    }

    public int getDimYyyy () {
        return this.dimYyyy;
    }

    public void setDimMm (int dimMm) {
        this.dimMm = dimMm;
    }

    public int getDimMm () {
        return this.dimMm;
    }

    public void setDimDd (int dimDd) {
        this.dimDd = dimDd;
    }

    public int getDimDd () {
        return this.dimDd;
    }

    /**
     * ToStringBuilder's default style gives the class name and identity hash, then name=value
     * pairs in brackets, with null fields printed as <null>.
     */
    public String toString () {
        return new ToStringBuilder(this).append("templRechgSrl", this.templRechgSrl).append("memberId", this.memberId).append("userOpenid", this.userOpenid).append("finOrderno", this.finOrderno).append("quotaBefore", this.quotaBefore).append("rechgTime", this.rechgTime).append("inMoney", this.inMoney).append("rechgedTemplCount", this.rechgedTemplCount).append("quotaAfter", this.quotaAfter).append("incomeType", this.incomeType).append("rechgCardno", this.rechgCardno).append("dimYyyy", this.dimYyyy).append("dimMm", this.dimMm).append("dimDd", this.dimDd).toString();
    }

    /**
     * A null or non-QinbiTemplRechgLog argument fails the instanceof test and returns false;
     * otherwise all fourteen fields are compared, and two null Strings or Timestamps count as
     * equal.
     */
    public boolean equals (Object other) {
        if (!(other instanceof QinbiTemplRechgLog)) return false;
        QinbiTemplRechgLog castOther = (QinbiTemplRechgLog)other;
        return new EqualsBuilder().append(this.templRechgSrl, castOther.templRechgSrl).append(this.memberId, castOther.memberId).append(this.userOpenid, castOther.userOpenid).append(this.finOrderno, castOther.finOrderno).append(this.quotaBefore, castOther.quotaBefore).append(this.rechgTime, castOther.rechgTime).append(this.inMoney, castOther.inMoney).append(this.rechgedTemplCount, castOther.rechgedTemplCount).append(this.quotaAfter, castOther.quotaAfter).append(this.incomeType, castOther.incomeType).append(this.rechgCardno, castOther.rechgCardno).append(this.dimYyyy, castOther.dimYyyy).append(this.dimMm, castOther.dimMm).append(this.dimDd, castOther.dimDd).isEquals();
    }

    /**
     * Hashes the same fields as equals, so equal instances get equal hash codes; changing any
     * field after the object is stored in a hash-based collection changes its hash and can make it
     * unfindable there.
     */
    public int hashCode () {
        return new HashCodeBuilder().append(this.templRechgSrl).append(this.memberId).append(this.userOpenid).append(this.finOrderno).append(this.quotaBefore).append(this.rechgTime).append(this.inMoney).append(this.rechgedTemplCount).append(this.quotaAfter).append(this.incomeType).append(this.rechgCardno).append(this.dimYyyy).append(this.dimMm).append(this.dimDd).toHashCode();
    }

}
