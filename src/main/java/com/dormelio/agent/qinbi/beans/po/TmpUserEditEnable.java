/*
 * Holds a String key, a boolean flag, a Timestamp and two free-text Strings as a mutable
 * Serializable bean, with isEditEnable as the boolean getter under the JavaBeans naming rule.
 * Equality, hashing and the text form cover all five fields through commons-lang builders.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class TmpUserEditEnable implements Serializable {

    private String userOpenid;
    /**
     * Stays false when the instance is built through the no-arg or one-argument constructor and no
     * setter is called.
     */
    private boolean editEnable;
    /**
     * The constructor and setter store the caller's Timestamp reference, so mutating that object
     * afterwards changes this instance's equality and hash.
     */
    private Timestamp regTime;
    private String nickName;
    private String note;

    public TmpUserEditEnable() {
    }

    /**
     * Sets only userOpenid and leaves the other fields at their defaults, so the result is not
     * equal to a fully loaded instance with the same userOpenid.
     */
    public TmpUserEditEnable(String userOpenid) {
        this.userOpenid = userOpenid;
    }

    public TmpUserEditEnable(String userOpenid, boolean editEnable, Timestamp regTime, String nickName, String note) {
        this.userOpenid = userOpenid;
        this.editEnable = editEnable;
        this.regTime = regTime;
        this.nickName = nickName;
        this.note = note;
    }

    public void setUserOpenid(String userOpenid) {
        this.userOpenid = userOpenid;
    }

    public String getUserOpenid() {
        return this.userOpenid;
    }

    public void setEditEnable(boolean editEnable) {
        this.editEnable = editEnable;
    }

    public boolean isEditEnable() {
        return this.editEnable;
    }

    public void setRegTime(Timestamp regTime) {
        this.regTime = regTime;
    }

    public Timestamp getRegTime() {
        return this.regTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return this.note;
    }

    public String toString() {
        return new ToStringBuilder(this).append("userOpenid", this.userOpenid).append("editEnable", this.editEnable).append("regTime", this.regTime).append("nickName", this.nickName).append("note", this.note).toString();
    }

    /**
     * Two instances with the same userOpenid still differ if the flag, time, nickname or note
     * differs, because all five fields are compared.
     */
    public boolean equals(Object other) {
        if (!(other instanceof TmpUserEditEnable)) return false;
        TmpUserEditEnable castOther = (TmpUserEditEnable)other;
        return new EqualsBuilder().append(this.userOpenid, castOther.userOpenid).append(this.editEnable, castOther.editEnable).append(this.regTime, castOther.regTime).append(this.nickName, castOther.nickName).append(this.note, castOther.note).isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder().append(this.userOpenid).append(this.editEnable).append(this.regTime).append(this.nickName).append(this.note).toHashCode();
    }

}
