/*
 * Holds one supplier registration as a mutable, serializable record. It carries a supplier id, a
 * shop type code string, a name, two strings for a business licence file and its URL, and an
 * enable flag. The shop type code is only stored; nothing here loads or checks an MtpShopType with
 * that code. Text form, equality and hashing all cover the six fields, so the licence strings
 * count toward equality as much as the id does.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * MtpSupllierReg entity.
 * 供货商的账号
 */

public class MtpSupllierReg  implements Serializable {

    private String mtpSupplierId;

    private String mtpShopTypeCode;

    private String mtpSupplierName;

    private String busiLicenceFile;

    private String busiLicenceUrl;

    /**
     * A primitive boolean, so an instance built by the default or one-argument constructor reads
     * false until setSupplierEnableFlag is called.
     */
    private boolean supplierEnableFlag;

    /** full constructor */
    public MtpSupllierReg(String mtpSupplierId, String mtpShopTypeCode, String mtpSupplierName, String busiLicenceFile, String busiLicenceUrl, boolean supplierEnableFlag) {
        this.mtpSupplierId = mtpSupplierId;
        this.mtpShopTypeCode = mtpShopTypeCode;
        this.mtpSupplierName = mtpSupplierName;
        this.busiLicenceFile = busiLicenceFile;
        this.busiLicenceUrl = busiLicenceUrl;
        this.supplierEnableFlag = supplierEnableFlag;
    }

    /** default constructor */
    public MtpSupllierReg() {
    }

    /** minimal constructor */
    public MtpSupllierReg(String mtpSupplierId) {
        // Sets only the id. The shop type code, name and licence strings stay null and the flag
        // stays false.
        this.mtpSupplierId = mtpSupplierId;
    }

    public void setMtpSupplierId(String mtpSupplierId) {
        this.mtpSupplierId = mtpSupplierId;
    }

    public String getMtpSupplierId() {
        return this.mtpSupplierId;
    }

    public void setMtpShopTypeCode(String mtpShopTypeCode) {
        this.mtpShopTypeCode = mtpShopTypeCode;
    }

    public String getMtpShopTypeCode() {
        return this.mtpShopTypeCode;
    }

    public void setMtpSupplierName(String mtpSupplierName) {
        this.mtpSupplierName = mtpSupplierName;
    }

    public String getMtpSupplierName() {
        return this.mtpSupplierName;
    }

    public void setBusiLicenceFile(String busiLicenceFile) {
        this.busiLicenceFile = busiLicenceFile;
    }

    public String getBusiLicenceFile() {
        return this.busiLicenceFile;
    }

    public void setBusiLicenceUrl(String busiLicenceUrl) {
        this.busiLicenceUrl = busiLicenceUrl;
    }

    public String getBusiLicenceUrl() {
        return this.busiLicenceUrl;
    }

    public void setSupplierEnableFlag(boolean supplierEnableFlag) {
        this.supplierEnableFlag = supplierEnableFlag;
    }

    /**
     * Uses the is- prefix that JavaBeans naming gives boolean properties, so a bean-style property
     * named supplierEnableFlag resolves to this method.
     */
    public boolean isSupplierEnableFlag() {
        return this.supplierEnableFlag;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("mtpSupplierId", mtpSupplierId)
            .append("mtpShopTypeCode", mtpShopTypeCode)
            .append("mtpSupplierName", mtpSupplierName)
            .append("busiLicenceFile", busiLicenceFile)
            .append("busiLicenceUrl", busiLicenceUrl)
            .append("supplierEnableFlag", supplierEnableFlag)
            .toString();
    }

    public boolean equals(Object other) {
        if ( !(other instanceof MtpSupllierReg) ) return false;
        MtpSupllierReg castOther = (MtpSupllierReg) other;
        // Two registrations with the same supplier id but different licence URLs or flag values
        // are not equal.
        return new EqualsBuilder()
            .append(this.mtpSupplierId, castOther.mtpSupplierId)
            .append(this.mtpShopTypeCode, castOther.mtpShopTypeCode)
            .append(this.mtpSupplierName, castOther.mtpSupplierName)
            .append(this.busiLicenceFile, castOther.busiLicenceFile)
            .append(this.busiLicenceUrl, castOther.busiLicenceUrl)
            .append(this.supplierEnableFlag, castOther.supplierEnableFlag)
            .isEquals();
    }

    public int hashCode() {
        // Each step multiplies the running total by 37. A null string then adds nothing, and the
        // boolean adds 0 for true or 1 for false. So with every string null, flag true and flag
        // false give hashes exactly one apart, even after int wraparound.
        return new HashCodeBuilder()
            .append(mtpSupplierId)
            .append(mtpShopTypeCode)
            .append(mtpSupplierName)
            .append(busiLicenceFile)
            .append(busiLicenceUrl)
            .append(supplierEnableFlag)
            .toHashCode();
    }

}
