/*
 * Holds one staff verification row as a mutable serializable bean. It stores an enterprise code
 * and a work id, a member id, personal and contact details, an import batch id, a registration
 * time, a boolean verify flag, a nickname, a verification time and a note, twelve values in all.
 * Instances are built empty, from the code and the work id, or from all twelve values. toString,
 * equals and hashCode each cover every value, so a change to the flag or to any detail changes
 * equality.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 合作伙伴员工认证
 * 
 */
public class MtmxPartnersStaffVerify implements Serializable {

    // fields
    private java.lang.String enpCode;
    /**
     * Paired with enpCode in the two-argument constructor. Both are Strings, so passing them in
     * the wrong order compiles without error.
     */
    private java.lang.String workId;
    private int memberId;
    private java.lang.String name;
    private java.lang.String department;
    private java.lang.String phoneNumber;
    private java.lang.String impBatchId;
    private java.sql.Timestamp regTime;
    /**
     * A primitive boolean, so it is false on any instance built without it. Its getter is
     * isVerifyFlag rather than getVerifyFlag, following the JavaBeans boolean form.
     */
    private boolean verifyFlag;
    private java.lang.String wxNickname;
    /**
     * Set independently of verifyFlag. Nothing here ties a true flag to a non-null time, or a
     * false flag to a null one.
     */
    private java.sql.Timestamp verifyTime;
    private java.lang.String note;

    // constructors
    public MtmxPartnersStaffVerify() {
    }

    /**
     * Sets only the two string keys. memberId stays 0, verifyFlag stays false, and the other eight
     * objects stay null.
     */
    public MtmxPartnersStaffVerify(java.lang.String enpCode, java.lang.String workId) {
        this.enpCode = enpCode;
        this.workId = workId;
    }

    /**
     * Parameters follow the field declaration order. Seven of them are Strings, and name,
     * department, phoneNumber and impBatchId sit next to each other, so an argument mix-up there
     * compiles silently.
     */
    public MtmxPartnersStaffVerify(java.lang.String enpCode, java.lang.String workId, int memberId,
            java.lang.String name, java.lang.String department, java.lang.String phoneNumber,
            java.lang.String impBatchId, java.sql.Timestamp regTime, boolean verifyFlag, java.lang.String wxNickname,
            java.sql.Timestamp verifyTime, java.lang.String note) {
        this.enpCode = enpCode;
        this.workId = workId;
        this.memberId = memberId;
        this.name = name;
        this.department = department;
        this.phoneNumber = phoneNumber;
        this.impBatchId = impBatchId;
        this.regTime = regTime;
        this.verifyFlag = verifyFlag;
        this.wxNickname = wxNickname;
        this.verifyTime = verifyTime;
        this.note = note;
    }

    // property accessors
    public void setEnpCode(java.lang.String enpCode) {
        this.enpCode = enpCode;
    }

    public java.lang.String getEnpCode() {
        return this.enpCode;
    }

    public void setWorkId(java.lang.String workId) {
        this.workId = workId;
    }

    public java.lang.String getWorkId() {
        return this.workId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getMemberId() {
        return this.memberId;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getName() {
        return this.name;
    }

    public void setDepartment(java.lang.String department) {
        this.department = department;
    }

    public java.lang.String getDepartment() {
        return this.department;
    }

    public void setPhoneNumber(java.lang.String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public java.lang.String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setImpBatchId(java.lang.String impBatchId) {
        this.impBatchId = impBatchId;
    }

    public java.lang.String getImpBatchId() {
        return this.impBatchId;
    }

    public void setRegTime(java.sql.Timestamp regTime) {
        this.regTime = regTime;
    }

    public java.sql.Timestamp getRegTime() {
        return this.regTime;
    }

    public void setVerifyFlag(boolean verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

    public boolean isVerifyFlag() {
        return this.verifyFlag;
    }

    public void setWxNickname(java.lang.String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public java.lang.String getWxNickname() {
        return this.wxNickname;
    }

    public void setVerifyTime(java.sql.Timestamp verifyTime) {
        this.verifyTime = verifyTime;
    }

    public java.sql.Timestamp getVerifyTime() {
        return this.verifyTime;
    }

    public void setNote(java.lang.String note) {
        this.note = note;
    }

    public java.lang.String getNote() {
        return this.note;
    }

    public String toString() {
        // Prints all twelve values, including the name and phone number, so anything that logs
        // this string records those details too.
        return new ToStringBuilder(this).append("enpCode", getEnpCode()).append("workId", getWorkId()).append(
                "memberId", getMemberId()).append("name", getName()).append("department", getDepartment()).append(
                "phoneNumber", getPhoneNumber()).append("impBatchId", getImpBatchId()).append("regTime", getRegTime())
                .append("verifyFlag", isVerifyFlag()).append("wxNickname", getWxNickname()).append("verifyTime",
                        getVerifyTime()).append("note", getNote()).toString();
    }

    public boolean equals(Object other) {
        if (!(other instanceof MtmxPartnersStaffVerify)) {
            return false;
        }
        MtmxPartnersStaffVerify castOther = (MtmxPartnersStaffVerify) other;
        // Walks the twelve values in declaration order. The boolean and the int compare by value,
        // the Timestamps by equals down to the nanosecond, and the strings by equals with null
        // matching null.
        return new EqualsBuilder()
                .append(this.getEnpCode(), castOther.getEnpCode())
                .append(this.getWorkId(), castOther.getWorkId())
                .append(this.getMemberId(), castOther.getMemberId())
                .append(this.getName(), castOther.getName())
                .append(this.getDepartment(), castOther.getDepartment())
                .append(this.getPhoneNumber(), castOther.getPhoneNumber())
                .append(this.getImpBatchId(), castOther.getImpBatchId())
                .append(this.getRegTime(), castOther.getRegTime())
                .append(this.isVerifyFlag(), castOther.isVerifyFlag())
                .append(this.getWxNickname(), castOther.getWxNickname())
                .append(this.getVerifyTime(), castOther.getVerifyTime()).append(this.getNote(), castOther.getNote())
                .isEquals();
    }

    public int hashCode() {
        // For a boolean, HashCodeBuilder adds 0 when it is true and 1 when it is false. For
        // example, with every other field at its default, flipping verifyFlag from false to true
        // lowers that step's term by 1, and the later multiplications by 37 carry the change into
        // the final hash.
        return new HashCodeBuilder().append(getEnpCode()).append(getWorkId()).append(getMemberId()).append(getName())
                .append(getDepartment()).append(getPhoneNumber()).append(getImpBatchId()).append(getRegTime()).append(
                        isVerifyFlag()).append(getWxNickname()).append(getVerifyTime()).append(getNote()).toHashCode();
    }

}
