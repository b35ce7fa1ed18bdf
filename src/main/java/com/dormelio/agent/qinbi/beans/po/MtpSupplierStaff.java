/*
 * Holds one staff account belonging to a supplier as a mutable, serializable record. It carries an
 * int staff id, the owning supplier id string, a name, a card id, genderM1F2, several contact
 * strings (phone, phone2, fixPhone, mail, wxNo, wxOpenid, qq), a manager flag, a sort number, an
 * int onDutyState and a note. No setter validates or derives anything; each stores its argument as
 * given. Text form, equality and hashing all run over the same sixteen fields in declaration
 * order, so any change to any field changes all three.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * MtpSupplierStaff entity.
 * 供应商的工作人员的帐号
 */

public class MtpSupplierStaff  implements Serializable {

    /**
     * A primitive int, unlike the string ids of the other records here. The default constructor
     * leaves it at 0, which cannot be told apart from a real id of 0.
     */
    private int mtpSupplierStaffId;

    /**
     * A plain string whose name matches the supplier id fields of the other classes. Nothing here
     * loads or checks a matching supplier.
     */
    private String mtpSupplierId;

    private String staffName;

    private String cardId;

    /**
     * Any int is stored; neither the constructor nor the setter restricts the value.
     */
    private int genderM1F2;

    private String phone;

    private String phone2;

    private String fixPhone;

    private String mail;

    private String wxNo;

    private String wxOpenid;

    private String qq;

    /**
     * A primitive boolean, false until setManagerFlag(true) or the full constructor sets it.
     */
    private boolean managerFlag;

    private int sortNo;

    /**
     * An int with no range check, defaulting to 0 in the default and one-argument constructors.
     */
    private int onDutyState;

    private String note;

    /** full constructor */
    public MtpSupplierStaff(int mtpSupplierStaffId, String mtpSupplierId, String staffName, String cardId, int genderM1F2, String phone, String phone2, String fixPhone, String mail, String wxNo, String wxOpenid, String qq, boolean managerFlag, int sortNo, int onDutyState, String note) {
        this.mtpSupplierStaffId = mtpSupplierStaffId;
        this.mtpSupplierId = mtpSupplierId;
        this.staffName = staffName;
        this.cardId = cardId;
        this.genderM1F2 = genderM1F2;
        this.phone = phone;
        this.phone2 = phone2;
        this.fixPhone = fixPhone;
        this.mail = mail;
        this.wxNo = wxNo;
        this.wxOpenid = wxOpenid;
        this.qq = qq;
        this.managerFlag = managerFlag;
        this.sortNo = sortNo;
        this.onDutyState = onDutyState;
        this.note = note;
    }

    /** default constructor */
    public MtpSupplierStaff() {
    }

    /** minimal constructor */
    public MtpSupplierStaff(int mtpSupplierStaffId) {
        // Sets only the staff id. All strings stay null, the ints stay 0 and managerFlag stays
        // false.
        this.mtpSupplierStaffId = mtpSupplierStaffId;
    }

    public void setMtpSupplierStaffId(int mtpSupplierStaffId) {
        this.mtpSupplierStaffId = mtpSupplierStaffId;
    }

    public int getMtpSupplierStaffId() {
        return this.mtpSupplierStaffId;
    }

    public void setMtpSupplierId(String mtpSupplierId) {
        this.mtpSupplierId = mtpSupplierId;
    }

    public String getMtpSupplierId() {
        return this.mtpSupplierId;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffName() {
        return this.staffName;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardId() {
        return this.cardId;
    }

    public void setGenderM1F2(int genderM1F2) {
        this.genderM1F2 = genderM1F2;
    }

    public int getGenderM1F2() {
        return this.genderM1F2;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getPhone2() {
        return this.phone2;
    }

    public void setFixPhone(String fixPhone) {
        this.fixPhone = fixPhone;
    }

    public String getFixPhone() {
        return this.fixPhone;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getMail() {
        return this.mail;
    }

    public void setWxNo(String wxNo) {
        this.wxNo = wxNo;
    }

    public String getWxNo() {
        return this.wxNo;
    }

    public void setWxOpenid(String wxOpenid) {
        this.wxOpenid = wxOpenid;
    }

    public String getWxOpenid() {
        return this.wxOpenid;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getQq() {
        return this.qq;
    }

    public void setManagerFlag(boolean managerFlag) {
        this.managerFlag = managerFlag;
    }

    /**
     * Uses the JavaBeans is- prefix for a boolean property, giving the property name managerFlag.
     */
    public boolean isManagerFlag() {
        return this.managerFlag;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getSortNo() {
        return this.sortNo;
    }

    public void setOnDutyState(int onDutyState) {
        this.onDutyState = onDutyState;
    }

    public int getOnDutyState() {
        return this.onDutyState;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return this.note;
    }

    public String toString() {
        // The default ToStringBuilder style prints the class name, identity hash and a bracketed
        // name=value list. The text therefore carries the card id and every contact string exactly
        // as stored.
        return new ToStringBuilder(this)
            .append("mtpSupplierStaffId", mtpSupplierStaffId)
            .append("mtpSupplierId", mtpSupplierId)
            .append("staffName", staffName)
            .append("cardId", cardId)
            .append("genderM1F2", genderM1F2)
            .append("phone", phone)
            .append("phone2", phone2)
            .append("fixPhone", fixPhone)
            .append("mail", mail)
            .append("wxNo", wxNo)
            .append("wxOpenid", wxOpenid)
            .append("qq", qq)
            .append("managerFlag", managerFlag)
            .append("sortNo", sortNo)
            .append("onDutyState", onDutyState)
            .append("note", note)
            .toString();
    }

    public boolean equals(Object other) {
        if ( !(other instanceof MtpSupplierStaff) ) return false;
        MtpSupplierStaff castOther = (MtpSupplierStaff) other;
        // All sixteen fields must match, so two snapshots of the same staff id differ after one
        // phone number or the duty state changes.
        return new EqualsBuilder()
            .append(this.mtpSupplierStaffId, castOther.mtpSupplierStaffId)
            .append(this.mtpSupplierId, castOther.mtpSupplierId)
            .append(this.staffName, castOther.staffName)
            .append(this.cardId, castOther.cardId)
            .append(this.genderM1F2, castOther.genderM1F2)
            .append(this.phone, castOther.phone)
            .append(this.phone2, castOther.phone2)
            .append(this.fixPhone, castOther.fixPhone)
            .append(this.mail, castOther.mail)
            .append(this.wxNo, castOther.wxNo)
            .append(this.wxOpenid, castOther.wxOpenid)
            .append(this.qq, castOther.qq)
            .append(this.managerFlag, castOther.managerFlag)
            .append(this.sortNo, castOther.sortNo)
            .append(this.onDutyState, castOther.onDutyState)
            .append(this.note, castOther.note)
            .isEquals();
    }

    public int hashCode() {
        // Mixes ints directly, strings through their own hashCode, null strings as nothing and the
        // boolean as 0 for true or 1 for false, each after multiplying by 37. Editing any contact
        // field while the object is a hash key moves it out of reach of lookup.
        return new HashCodeBuilder()
            .append(mtpSupplierStaffId)
            .append(mtpSupplierId)
            .append(staffName)
            .append(cardId)
            .append(genderM1F2)
            .append(phone)
            .append(phone2)
            .append(fixPhone)
            .append(mail)
            .append(wxNo)
            .append(wxOpenid)
            .append(qq)
            .append(managerFlag)
            .append(sortNo)
            .append(onDutyState)
            .append(note)
            .toHashCode();
    }

}
