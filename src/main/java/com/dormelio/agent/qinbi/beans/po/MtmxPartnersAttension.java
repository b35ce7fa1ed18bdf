/*
 * Links one member id to one enterprise code, with a registration time, as a mutable serializable
 * bean. The two-argument constructor sets the id and the code. The three-argument constructor also
 * sets the time. toString, equals and hashCode all include all three values, so the same member
 * and code with different times are not equal.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 关注单位的用户信息
 * 
 */
public class MtmxPartnersAttension implements Serializable {

    // fields
    private int memberId;
    private java.lang.String enpCode;
    private java.sql.Timestamp attensionRegTime;

    // constructors
    public MtmxPartnersAttension() {
    }

    /**
     * Leaves attensionRegTime null, and equals then only matches other instances whose time is
     * also null.
     */
    public MtmxPartnersAttension(int memberId, java.lang.String enpCode) {
        this.memberId = memberId;
        this.enpCode = enpCode;
    }

    public MtmxPartnersAttension(int memberId, java.lang.String enpCode, java.sql.Timestamp attensionRegTime) {
        this.memberId = memberId;
        this.enpCode = enpCode;
        this.attensionRegTime = attensionRegTime;
    }

    // property accessors
    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getMemberId() {
        return this.memberId;
    }

    public void setEnpCode(java.lang.String enpCode) {
        this.enpCode = enpCode;
    }

    public java.lang.String getEnpCode() {
        return this.enpCode;
    }

    public void setAttensionRegTime(java.sql.Timestamp attensionRegTime) {
        this.attensionRegTime = attensionRegTime;
    }

    public java.sql.Timestamp getAttensionRegTime() {
        return this.attensionRegTime;
    }

    public String toString() {
        return new ToStringBuilder(this).append("memberId", getMemberId()).append("enpCode", getEnpCode()).append(
                "attensionRegTime", getAttensionRegTime()).toString();
    }

    /**
     * Compares memberId by value, then enpCode and attensionRegTime with equals, treating two
     * nulls as a match.
     */
    public boolean equals(Object other) {
        if (!(other instanceof MtmxPartnersAttension)) {
            return false;
        }
        MtmxPartnersAttension castOther = (MtmxPartnersAttension) other;
        return new EqualsBuilder().append(this.getMemberId(), castOther.getMemberId()).append(this.getEnpCode(),
                castOther.getEnpCode()).append(this.getAttensionRegTime(), castOther.getAttensionRegTime()).isEquals();
    }

    /**
     * Worked example with memberId 5 and both objects null: 17 * 37 + 5 = 634, then 634 * 37 + 0 =
     * 23458, then 23458 * 37 + 0 = 867946.
     */
    public int hashCode() {
        return new HashCodeBuilder().append(getMemberId()).append(getEnpCode()).append(getAttensionRegTime())
                .toHashCode();
    }

}
