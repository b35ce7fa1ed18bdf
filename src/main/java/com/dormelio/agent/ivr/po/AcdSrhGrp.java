/*
 * Holds a record of six fields as a mutable serializable bean: an id, a second int, a name, a
 * byte-array parameter block, a phone number and a boolean. Equality, hashing and the text form
 * are built by commons-lang builders from all six fields, with the array compared, hashed and
 * printed by content. It has the same shape as the first part of the group bean, but it has no
 * extra property bag.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AcdSrhGrp implements Serializable {

    /**
     * A fixed version keeps serialized forms readable across recompiles.
     */
    private static final long serialVersionUID = 20090527L;

    private int srhGrpId;

    private int acdArithmeticId;

    private String srhGrpName;

    /**
     * Stored and returned as the caller's own array, never copied, so writing into it changes
     * equals and hashCode for this record.
     */
    private byte[] assignParameters;

    private String phoneNumber;

    /**
     * Defaults to false and is read through isChCheckEnable.
     */
    private boolean chCheckEnable;

    public AcdSrhGrp() {
    }

    /**
     * Key-only constructor: the other int stays 0, the references stay null and the flag stays
     * false.
     */
    public AcdSrhGrp(int srhGrpId) {
        this.srhGrpId = srhGrpId;
    }

    /**
     * The two int parameters and the two String parameters each sit side by side, so swapped
     * arguments still compile and land in the wrong fields.
     */
    public AcdSrhGrp(int srhGrpId, int acdArithmeticId, String srhGrpName, byte[] assignParameters, String phoneNumber, boolean chCheckEnable) {
        this.srhGrpId = srhGrpId;
        this.acdArithmeticId = acdArithmeticId;
        this.srhGrpName = srhGrpName;
        this.assignParameters = assignParameters;
        this.phoneNumber = phoneNumber;
        this.chCheckEnable = chCheckEnable;
    }

    public void setSrhGrpId(int srhGrpId) {
        this.srhGrpId = srhGrpId;
    }

    public int getSrhGrpId() {
        return this.srhGrpId;
    }

    public void setAcdArithmeticId(int acdArithmeticId) {
        this.acdArithmeticId = acdArithmeticId;
    }

    public int getAcdArithmeticId() {
        return this.acdArithmeticId;
    }

    public void setSrhGrpName(String srhGrpName) {
        this.srhGrpName = srhGrpName;
    }

    public String getSrhGrpName() {
        return this.srhGrpName;
    }

    public void setAssignParameters(byte[] assignParameters) {
        this.assignParameters = assignParameters;
    }

    public byte[] getAssignParameters() {
        return this.assignParameters;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setChCheckEnable(boolean chCheckEnable) {
        this.chCheckEnable = chCheckEnable;
    }

    public boolean isChCheckEnable() {
        return this.chCheckEnable;
    }

    /**
     * The byte array prints element by element, not as an array reference.
     */
    public String toString() {
        return new ToStringBuilder(this)
                .append("srhGrpId", this.srhGrpId)
                .append("acdArithmeticId", this.acdArithmeticId)
                .append("srhGrpName", this.srhGrpName)
                .append("assignParameters", this.assignParameters)
                .append("phoneNumber", this.phoneNumber)
                .append("chCheckEnable", this.chCheckEnable)
                .toString();
    }

    /**
     * Null and foreign types fail the instanceof test and give false. The byte arrays are compared
     * element by element, and two null fields count as equal.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof AcdSrhGrp) ) return false;
        AcdSrhGrp castOther = (AcdSrhGrp) other;
        return new EqualsBuilder()
                .append(this.srhGrpId, castOther.srhGrpId)
                .append(this.acdArithmeticId, castOther.acdArithmeticId)
                .append(this.srhGrpName, castOther.srhGrpName)
                .append(this.assignParameters, castOther.assignParameters)
                .append(this.phoneNumber, castOther.phoneNumber)
                .append(this.chCheckEnable, castOther.chCheckEnable)
                .isEquals();
    }

    /**
     * Uses the same fields and order as equals, array contents included, so equal records hash
     * alike. Keep the fields unchanged while an instance is stored in a hash-based collection.
     */
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.srhGrpId)
                .append(this.acdArithmeticId)
                .append(this.srhGrpName)
                .append(this.assignParameters)
                .append(this.phoneNumber)
                .append(this.chCheckEnable)
                .toHashCode();
    }
}
