/*
 * Keeps one member's balance as a mutable serializable bean, together with its member id and two
 * timestamps. The balance is a double. It is stored exactly as given, with no rounding or range
 * checks, and equals and hashCode compare it bit for bit through the Commons Lang builders. All
 * four values take part in toString, equals and hashCode.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 用户财务统计信息
 * 
 */
public class MtmxMemberFinance implements Serializable {

    // fields
    private int memberId;
    /**
     * A binary double, so decimal amounts are held approximately. For example, a balance set to
     * 0.1 + 0.2 is stored as 0.30000000000000004, not 0.3.
     */
    private double finBalance;
    private java.sql.Timestamp finCreateTime;
    private java.sql.Timestamp lastUpdateTime;

    // constructors
    public MtmxMemberFinance() {
    }

    /**
     * Leaves the balance at 0.0 and both timestamps null.
     */
    public MtmxMemberFinance(int memberId) {
        this.memberId = memberId;
    }

    public MtmxMemberFinance(int memberId, double finBalance, java.sql.Timestamp finCreateTime,
            java.sql.Timestamp lastUpdateTime) {
        this.memberId = memberId;
        this.finBalance = finBalance;
        this.finCreateTime = finCreateTime;
        this.lastUpdateTime = lastUpdateTime;
    }

    // property accessors
    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getMemberId() {
        return this.memberId;
    }

    public void setFinBalance(double finBalance) {
        this.finBalance = finBalance;
    }

    public double getFinBalance() {
        return this.finBalance;
    }

    public void setFinCreateTime(java.sql.Timestamp finCreateTime) {
        this.finCreateTime = finCreateTime;
    }

    public java.sql.Timestamp getFinCreateTime() {
        return this.finCreateTime;
    }

    public void setLastUpdateTime(java.sql.Timestamp lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public java.sql.Timestamp getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public String toString() {
        return new ToStringBuilder(this).append("memberId", getMemberId()).append("finBalance", getFinBalance())
                .append("finCreateTime", getFinCreateTime()).append("lastUpdateTime", getLastUpdateTime()).toString();
    }

    public boolean equals(Object other) {
        if (!(other instanceof MtmxMemberFinance)) {
            return false;
        }
        MtmxMemberFinance castOther = (MtmxMemberFinance) other;
        // EqualsBuilder compares doubles through Double.doubleToLongBits. NaN therefore equals
        // NaN, while 0.0 and -0.0 are unequal, and 0.30000000000000004 does not equal 0.3.
        return new EqualsBuilder().append(this.getMemberId(), castOther.getMemberId()).append(this.getFinBalance(),
                castOther.getFinBalance()).append(this.getFinCreateTime(), castOther.getFinCreateTime()).append(
                this.getLastUpdateTime(), castOther.getLastUpdateTime()).isEquals();
    }

    /**
     * The double is turned into its long bits and then folded to an int, which matches the bitwise
     * comparison in equals. This keeps equal balances hashing alike.
     */
    public int hashCode() {
        return new HashCodeBuilder().append(getMemberId()).append(getFinBalance()).append(getFinCreateTime()).append(
                getLastUpdateTime()).toHashCode();
    }

}
