/*
 * Holds one row of an enterprise code, a sort number, an animation URL, an upload time and a note
 * as a mutable serializable bean. It can be built empty, from the code and sort number, or from
 * all five values. toString, equals and hashCode all read the same five values through the
 * getters, so equality depends on every field, not only on the pair the two-argument constructor
 * takes.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 动画背景
 * 
 */
public class MtmxEnpDelayGifUrl implements Serializable {

    // fields
    private java.lang.String enpCode;
    private int sortNo;
    private java.lang.String delayGifUrl;
    /**
     * Compared with Timestamp.equals, which also compares nanoseconds, so two times that differ
     * only below the millisecond are not equal.
     */
    private java.sql.Timestamp uploadTime;
    private java.lang.String note;

    // constructors
    public MtmxEnpDelayGifUrl() {
    }

    /**
     * Leaves delayGifUrl, uploadTime and note null. Two instances built with the same code and
     * sort number are equal until one of those three is set on only one of them.
     */
    public MtmxEnpDelayGifUrl(java.lang.String enpCode, int sortNo) {
        this.enpCode = enpCode;
        this.sortNo = sortNo;
    }

    public MtmxEnpDelayGifUrl(java.lang.String enpCode, int sortNo, java.lang.String delayGifUrl,
            java.sql.Timestamp uploadTime, java.lang.String note) {
        this.enpCode = enpCode;
        this.sortNo = sortNo;
        this.delayGifUrl = delayGifUrl;
        this.uploadTime = uploadTime;
        this.note = note;
    }

    // property accessors
    public void setEnpCode(java.lang.String enpCode) {
        this.enpCode = enpCode;
    }

    public java.lang.String getEnpCode() {
        return this.enpCode;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getSortNo() {
        return this.sortNo;
    }

    public void setDelayGifUrl(java.lang.String delayGifUrl) {
        this.delayGifUrl = delayGifUrl;
    }

    public java.lang.String getDelayGifUrl() {
        return this.delayGifUrl;
    }

    public void setUploadTime(java.sql.Timestamp uploadTime) {
        this.uploadTime = uploadTime;
    }

    public java.sql.Timestamp getUploadTime() {
        return this.uploadTime;
    }

    public void setNote(java.lang.String note) {
        this.note = note;
    }

    public java.lang.String getNote() {
        return this.note;
    }

    public String toString() {
        return new ToStringBuilder(this).append("enpCode", getEnpCode()).append("sortNo", getSortNo()).append(
                "delayGifUrl", getDelayGifUrl()).append("uploadTime", getUploadTime()).append("note", getNote())
                .toString();
    }

    /**
     * Checks all five values in declaration order. Strings and the Timestamp go through their own
     * equals, and a null on both sides counts as a match.
     */
    public boolean equals(Object other) {
        if (!(other instanceof MtmxEnpDelayGifUrl)) {
            return false;
        }
        MtmxEnpDelayGifUrl castOther = (MtmxEnpDelayGifUrl) other;
        return new EqualsBuilder().append(this.getEnpCode(), castOther.getEnpCode()).append(this.getSortNo(),
                castOther.getSortNo()).append(this.getDelayGifUrl(), castOther.getDelayGifUrl()).append(
                this.getUploadTime(), castOther.getUploadTime()).append(this.getNote(), castOther.getNote())
                .isEquals();
    }

    /**
     * Uses the same five values as equals, in the same order, so equal instances always hash
     * alike. With sortNo as a primitive, an unset value contributes 0 rather than a null.
     */
    public int hashCode() {
        return new HashCodeBuilder().append(getEnpCode()).append(getSortNo()).append(getDelayGifUrl()).append(
                getUploadTime()).append(getNote()).toHashCode();
    }

}
