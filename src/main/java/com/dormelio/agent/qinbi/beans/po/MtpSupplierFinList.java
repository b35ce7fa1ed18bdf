/*
 * Records one entry in a supplier's funds history as a mutable, serializable record. It holds a
 * long serial for the entry, a second long serial, the supplier id, an int type code, the balance
 * before and after the entry, two staff id strings, a Timestamp and a note. The class only stores
 * what it is given and derives nothing. Text form, equality and hashing cover all ten fields in
 * declaration order.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * MtpSupplierFinList entity.
 * 供货商 资金流水
 */

public class MtpSupplierFinList  implements Serializable {

    /**
     * Set alone by the one-argument constructor. A default-constructed entry holds 0 here.
     */
    private long mtpSupplierFinSerial;

    private long mtpProdFinSerial;

    private String mtpSupplierId;

    /**
     * Any int is accepted; neither the constructor nor the setter limits its range.
     */
    private int finIoType;

    /**
     * Doubles are compared by EqualsBuilder through Double.doubleToLongBits, so 0.0 and -0.0 count
     * as different while NaN equals NaN.
     */
    private double balanceBefore;

    /**
     * Nothing ties this value to balanceBefore; each setter stores whatever it receives.
     */
    private double balanceAfter;

    private String mtStaffId;

    private String supplierStaffId;

    /**
     * Stored by reference in both the constructor and the setter, and returned as the same object
     * by the getter. Calling setTime on that Timestamp from outside changes this entry and its
     * hash.
     */
    private Timestamp finTime;

    private String note;

    /** full constructor */
    public MtpSupplierFinList(long mtpSupplierFinSerial, long mtpProdFinSerial, String mtpSupplierId, int finIoType, double balanceBefore, double balanceAfter, String mtStaffId, String supplierStaffId, Timestamp finTime, String note) {
        this.mtpSupplierFinSerial = mtpSupplierFinSerial;
        this.mtpProdFinSerial = mtpProdFinSerial;
        this.mtpSupplierId = mtpSupplierId;
        this.finIoType = finIoType;
        this.balanceBefore = balanceBefore;
        this.balanceAfter = balanceAfter;
        this.mtStaffId = mtStaffId;
        this.supplierStaffId = supplierStaffId;
        this.finTime = finTime;
        this.note = note;
    }

    /** default constructor */
    public MtpSupplierFinList() {
    }

    /** minimal constructor */
    public MtpSupplierFinList(long mtpSupplierFinSerial) {
        // Sets only the entry serial. The other serial is 0, the balances are 0.0, and every
        // string and the Timestamp stay null.
        this.mtpSupplierFinSerial = mtpSupplierFinSerial;
    }

    public void setMtpSupplierFinSerial(long mtpSupplierFinSerial) {
        this.mtpSupplierFinSerial = mtpSupplierFinSerial;
    }

    public long getMtpSupplierFinSerial() {
        return this.mtpSupplierFinSerial;
    }

    public void setMtpProdFinSerial(long mtpProdFinSerial) {
        this.mtpProdFinSerial = mtpProdFinSerial;
    }

    public long getMtpProdFinSerial() {
        return this.mtpProdFinSerial;
    }

    public void setMtpSupplierId(String mtpSupplierId) {
        this.mtpSupplierId = mtpSupplierId;
    }

    public String getMtpSupplierId() {
        return this.mtpSupplierId;
    }

    public void setFinIoType(int finIoType) {
        this.finIoType = finIoType;
    }

    public int getFinIoType() {
        return this.finIoType;
    }

    public void setBalanceBefore(double balanceBefore) {
        this.balanceBefore = balanceBefore;
    }

    public double getBalanceBefore() {
        return this.balanceBefore;
    }

    public void setBalanceAfter(double balanceAfter) {
        this.balanceAfter = balanceAfter;
    }

    public double getBalanceAfter() {
        return this.balanceAfter;
    }

    public void setMtStaffId(String mtStaffId) {
        this.mtStaffId = mtStaffId;
    }

    public String getMtStaffId() {
        return this.mtStaffId;
    }

    public void setSupplierStaffId(String supplierStaffId) {
        this.supplierStaffId = supplierStaffId;
    }

    public String getSupplierStaffId() {
        return this.supplierStaffId;
    }

    public void setFinTime(Timestamp finTime) {
        this.finTime = finTime;
    }

    public Timestamp getFinTime() {
        return this.finTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return this.note;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("mtpSupplierFinSerial", mtpSupplierFinSerial)
            .append("mtpProdFinSerial", mtpProdFinSerial)
            .append("mtpSupplierId", mtpSupplierId)
            .append("finIoType", finIoType)
            .append("balanceBefore", balanceBefore)
            .append("balanceAfter", balanceAfter)
            .append("mtStaffId", mtStaffId)
            .append("supplierStaffId", supplierStaffId)
            .append("finTime", finTime)
            .append("note", note)
            .toString();
    }

    public boolean equals(Object other) {
        if ( !(other instanceof MtpSupplierFinList) ) return false;
        MtpSupplierFinList castOther = (MtpSupplierFinList) other;
        // Requires all ten fields to match, so two objects with the same entry serial but a
        // different note are unequal.
        return new EqualsBuilder()
            .append(this.mtpSupplierFinSerial, castOther.mtpSupplierFinSerial)
            .append(this.mtpProdFinSerial, castOther.mtpProdFinSerial)
            .append(this.mtpSupplierId, castOther.mtpSupplierId)
            .append(this.finIoType, castOther.finIoType)
            .append(this.balanceBefore, castOther.balanceBefore)
            .append(this.balanceAfter, castOther.balanceAfter)
            .append(this.mtStaffId, castOther.mtStaffId)
            .append(this.supplierStaffId, castOther.supplierStaffId)
            .append(this.finTime, castOther.finTime)
            .append(this.note, castOther.note)
            .isEquals();
    }

    public int hashCode() {
        // A long is folded to an int as (int)(v ^ (v >>> 32)). Serial 5 contributes 5, while
        // serial 4294967296 (2^32) contributes 1. Doubles are first turned into their long bit
        // pattern and folded the same way.
        return new HashCodeBuilder()
            .append(mtpSupplierFinSerial)
            .append(mtpProdFinSerial)
            .append(mtpSupplierId)
            .append(finIoType)
            .append(balanceBefore)
            .append(balanceAfter)
            .append(mtStaffId)
            .append(supplierStaffId)
            .append(finTime)
            .append(note)
            .toHashCode();
    }

}
