/*
 * Carries six values, a code, a name, two image strings, a sort number and a note, as a mutable
 * serializable bean. It is built empty, from the code alone, or from all six values, and
 * afterwards changed only through the setters. toString, equals and hashCode each read the same
 * six values through the getters and pass them to the Apache Commons Lang builders. Equality and
 * the hash code therefore depend on the whole state, not on the code alone.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 草稿元素
 * 
 */
public class MtmxDraftComponent implements Serializable {

    // fields
    private java.lang.String draftCompCode;
    private java.lang.String draftCompName;
    private java.lang.String imgFile;
    private java.lang.String imgUrl;
    /**
     * A primitive, so it reads 0 on any instance built without it, and it never holds null.
     */
    private int sortNo;
    private java.lang.String note;

    // constructors
    public MtmxDraftComponent() {
    }

    /**
     * Sets only draftCompCode, leaving the four strings null and sortNo 0. Such an instance does
     * not equal a fully populated one with the same code, because equals compares all six values.
     */
    public MtmxDraftComponent(java.lang.String draftCompCode) {
        this.draftCompCode = draftCompCode;
    }

    public MtmxDraftComponent(java.lang.String draftCompCode, java.lang.String draftCompName, java.lang.String imgFile,
            java.lang.String imgUrl, int sortNo, java.lang.String note) {
        this.draftCompCode = draftCompCode;
        this.draftCompName = draftCompName;
        this.imgFile = imgFile;
        this.imgUrl = imgUrl;
        this.sortNo = sortNo;
        this.note = note;
    }

    // property accessors
    public void setDraftCompCode(java.lang.String draftCompCode) {
        this.draftCompCode = draftCompCode;
    }

    public java.lang.String getDraftCompCode() {
        return this.draftCompCode;
    }

    public void setDraftCompName(java.lang.String draftCompName) {
        this.draftCompName = draftCompName;
    }

    public java.lang.String getDraftCompName() {
        return this.draftCompName;
    }

    public void setImgFile(java.lang.String imgFile) {
        this.imgFile = imgFile;
    }

    public java.lang.String getImgFile() {
        return this.imgFile;
    }

    public void setImgUrl(java.lang.String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public java.lang.String getImgUrl() {
        return this.imgUrl;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getSortNo() {
        return this.sortNo;
    }

    public void setNote(java.lang.String note) {
        this.note = note;
    }

    public java.lang.String getNote() {
        return this.note;
    }

    /**
     * ToStringBuilder's default style gives the class name, an identity hash and the six
     * name=value pairs in brackets, with null fields shown as <null>.
     */
    public String toString() {
        return new ToStringBuilder(this).append("draftCompCode", getDraftCompCode()).append("draftCompName",
                getDraftCompName()).append("imgFile", getImgFile()).append("imgUrl", getImgUrl()).append("sortNo",
                getSortNo()).append("note", getNote()).toString();
    }

    /**
     * The instanceof test also returns false for a null argument, so no separate null check is
     * needed before the cast.
     */
    public boolean equals(Object other) {
        if (!(other instanceof MtmxDraftComponent)) {
            return false;
        }
        MtmxDraftComponent castOther = (MtmxDraftComponent) other;
        return new EqualsBuilder().append(this.getDraftCompCode(), castOther.getDraftCompCode()).append(
                this.getDraftCompName(), castOther.getDraftCompName()).append(this.getImgFile(),
                castOther.getImgFile()).append(this.getImgUrl(), castOther.getImgUrl()).append(this.getSortNo(),
                castOther.getSortNo()).append(this.getNote(), castOther.getNote()).isEquals();
    }

    /**
     * HashCodeBuilder starts at 17 and does total = total * 37 + hash of each value, with null
     * adding 0. Since every field feeds the hash, changing any field through a setter changes the
     * result, so an instance must not be modified while it sits in a hash-based set or map.
     */
    public int hashCode() {
        return new HashCodeBuilder().append(getDraftCompCode()).append(getDraftCompName()).append(getImgFile())
                .append(getImgUrl()).append(getSortNo()).append(getNote()).toHashCode();
    }

}
