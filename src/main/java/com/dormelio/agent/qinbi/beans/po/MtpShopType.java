/*
 * Holds one shop type record as a mutable, serializable value made of a string code, a display
 * name and an int sort position. Text form, equality and hashing use all three fields, so a type's
 * name counts toward its identity as much as its code does.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * MtpShopType 商户类型 entity.
 *
 */

public class MtpShopType  implements Serializable {

    private String mtpShopTypeCode;

    private String mtpShopTypeName;

    private int sortNo;

    /** full constructor */
    public MtpShopType(String mtpShopTypeCode, String mtpShopTypeName, int sortNo) {
        this.mtpShopTypeCode = mtpShopTypeCode;
        this.mtpShopTypeName = mtpShopTypeName;
        this.sortNo = sortNo;
    }

    /** default constructor */
    public MtpShopType() {
    }

    /** minimal constructor */
    public MtpShopType(String mtpShopTypeCode) {
        // Sets only the code. The name is left null and sortNo 0, so this object is not equal to a
        // fully loaded one with the same code.
        this.mtpShopTypeCode = mtpShopTypeCode;
    }

    public void setMtpShopTypeCode(String mtpShopTypeCode) {
        this.mtpShopTypeCode = mtpShopTypeCode;
    }

    public String getMtpShopTypeCode() {
        return this.mtpShopTypeCode;
    }

    public void setMtpShopTypeName(String mtpShopTypeName) {
        this.mtpShopTypeName = mtpShopTypeName;
    }

    public String getMtpShopTypeName() {
        return this.mtpShopTypeName;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getSortNo() {
        return this.sortNo;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("mtpShopTypeCode", mtpShopTypeCode)
            .append("mtpShopTypeName", mtpShopTypeName)
            .append("sortNo", sortNo)
            .toString();
    }

    public boolean equals(Object other) {
        // Returns false for null and for unrelated types before the cast, so the cast cannot fail.
        if ( !(other instanceof MtpShopType) ) return false;
        MtpShopType castOther = (MtpShopType) other;
        // Compares fields in declaration order, and once one pair differs the builder stops
        // comparing.
        return new EqualsBuilder()
            .append(this.mtpShopTypeCode, castOther.mtpShopTypeCode)
            .append(this.mtpShopTypeName, castOther.mtpShopTypeName)
            .append(this.sortNo, castOther.sortNo)
            .isEquals();
    }

    public int hashCode() {
        // Uses the same fields as equals, so equal objects always hash alike. Changing any field
        // while the object is a hash key changes its hash and hides it from lookup.
        return new HashCodeBuilder()
            .append(mtpShopTypeCode)
            .append(mtpShopTypeName)
            .append(sortNo)
            .toHashCode();
    }

}
