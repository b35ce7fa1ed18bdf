/*
 * Holds one product type record as a mutable, serializable value made of a string code, a display
 * name and an int sort position. Text form, equality and hashing are all built from these same
 * three fields through the commons-lang builders. As a result, two instances are equal only when
 * code, name and sort number all match.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class MtpProductType  implements Serializable {

    private String mtpProdTypeCode;

    private String mtpProdTypeName;

    private int sortNo;

    /** full constructor */
    public MtpProductType(String mtpProdTypeCode, String mtpProdTypeName, int sortNo) {
        this.mtpProdTypeCode = mtpProdTypeCode;
        this.mtpProdTypeName = mtpProdTypeName;
        this.sortNo = sortNo;
    }

    /** default constructor */
    public MtpProductType() {
    }

    /** minimal constructor */
    public MtpProductType(String mtpProdTypeCode) {
        // Sets only the code. The name stays null and sortNo stays 0, and both still take part in
        // equals and hashCode.
        this.mtpProdTypeCode = mtpProdTypeCode;
    }

    public void setMtpProdTypeCode(String mtpProdTypeCode) {
        this.mtpProdTypeCode = mtpProdTypeCode;
    }

    public String getMtpProdTypeCode() {
        return this.mtpProdTypeCode;
    }

    public void setMtpProdTypeName(String mtpProdTypeName) {
        this.mtpProdTypeName = mtpProdTypeName;
    }

    public String getMtpProdTypeName() {
        return this.mtpProdTypeName;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getSortNo() {
        return this.sortNo;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("mtpProdTypeCode", mtpProdTypeCode)
            .append("mtpProdTypeName", mtpProdTypeName)
            .append("sortNo", sortNo)
            .toString();
    }

    public boolean equals(Object other) {
        // The instanceof test makes equals(null) and any other type return false, but it lets a
        // subclass instance pass.
        if ( !(other instanceof MtpProductType) ) return false;
        MtpProductType castOther = (MtpProductType) other;
        return new EqualsBuilder()
            .append(this.mtpProdTypeCode, castOther.mtpProdTypeCode)
            .append(this.mtpProdTypeName, castOther.mtpProdTypeName)
            .append(this.sortNo, castOther.sortNo)
            .isEquals();
    }

    public int hashCode() {
        // Starts at 17 and, for each field in order, multiplies by 37 and adds that field's hash,
        // where a null adds nothing. With code and name null and sortNo 5, the result is
        // ((17*37)*37)*37+5 = 861106.
        return new HashCodeBuilder()
            .append(mtpProdTypeCode)
            .append(mtpProdTypeName)
            .append(sortNo)
            .toHashCode();
    }

}
