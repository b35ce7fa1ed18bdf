/*
 * Holds one supplier's funds account as a mutable, serializable record of a supplier id, a single
 * double balance and two Timestamps. The class stores what it is given and nothing more: changing
 * the balance does not touch either time. Text form, equality and hashing use all four fields.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * MtpSupplierFinance entity.
 * 供货商 资金账户
 */

public class MtpSupplierFinance  implements Serializable {

    private String mtpSupplierId;

    /**
     * A double compared by bit pattern in equals, so 0.0 and -0.0 count as different balances.
     */
    private double finBalance;

    private Timestamp finCreateTime;

    /**
     * setFinBalance leaves this unchanged, so it must be set explicitly whenever the balance is
     * changed.
     */
    private Timestamp lastUpdateTime;

    /** full constructor */
    public MtpSupplierFinance(String mtpSupplierId, double finBalance, Timestamp finCreateTime, Timestamp lastUpdateTime) {
        this.mtpSupplierId = mtpSupplierId;
        this.finBalance = finBalance;
        this.finCreateTime = finCreateTime;
        this.lastUpdateTime = lastUpdateTime;
    }

    /** default constructor */
    public MtpSupplierFinance() {
    }

    /** minimal constructor */
    public MtpSupplierFinance(String mtpSupplierId) {
        // Sets only the supplier id. The balance is 0.0 and both times are null.
        this.mtpSupplierId = mtpSupplierId;
    }

    public void setMtpSupplierId(String mtpSupplierId) {
        this.mtpSupplierId = mtpSupplierId;
    }

    public String getMtpSupplierId() {
        return this.mtpSupplierId;
    }

    public void setFinBalance(double finBalance) {
        this.finBalance = finBalance;
    }

    public double getFinBalance() {
        return this.finBalance;
    }

    public void setFinCreateTime(Timestamp finCreateTime) {
        this.finCreateTime = finCreateTime;
    }

    public Timestamp getFinCreateTime() {
        return this.finCreateTime;
    }

    public void setLastUpdateTime(Timestamp lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Timestamp getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("mtpSupplierId", mtpSupplierId)
            .append("finBalance", finBalance)
            .append("finCreateTime", finCreateTime)
            .append("lastUpdateTime", lastUpdateTime)
            .toString();
    }

    public boolean equals(Object other) {
        if ( !(other instanceof MtpSupplierFinance) ) return false;
        MtpSupplierFinance castOther = (MtpSupplierFinance) other;
        // Two snapshots of the same account differ once the balance or either time differs.
        return new EqualsBuilder()
            .append(this.mtpSupplierId, castOther.mtpSupplierId)
            .append(this.finBalance, castOther.finBalance)
            .append(this.finCreateTime, castOther.finCreateTime)
            .append(this.lastUpdateTime, castOther.lastUpdateTime)
            .isEquals();
    }

    public int hashCode() {
        // The balance enters the hash through its long bit pattern. Updating it while the object
        // is a hash key leaves the object under its old hash.
        return new HashCodeBuilder()
            .append(mtpSupplierId)
            .append(finBalance)
            .append(finCreateTime)
            .append(lastUpdateTime)
            .toHashCode();
    }

}
