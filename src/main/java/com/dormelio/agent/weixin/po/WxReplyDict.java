/*
 * Holds one row of reply data keyed by enterprise code and a serial number, as a mutable,
 * serializable bean read and written only through plain getters and setters. The toString, equals
 * and hashCode methods are all built with commons-lang builders over the same eight fields in the
 * same order, so two objects are equal exactly when every field matches, and they then also share
 * a hash code.
 */
package com.dormelio.agent.weixin.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class WxReplyDict implements Serializable {
    private String enpCode;
    private long wxDictItemSerial;
    private String dictInput;
    private boolean isRegx;
    private String replyText;
    private int idx;
    private Timestamp createTime;
    private String createUserid;
    public WxReplyDict() {
    }

    /**
     * Sets only the two key fields, and the rest keep their defaults: null for the strings and
     * createTime, false for isRegx and 0 for idx. Such a partial object is not equal to a fully
     * loaded one with the same keys, because equals compares every field.
     */
    public WxReplyDict(String enpCode, long wxDictItemSerial) {
        this.enpCode = enpCode;
        this.wxDictItemSerial = wxDictItemSerial;
    }

    public WxReplyDict(String enpCode, long wxDictItemSerial, String dictInput,
                       boolean isRegx, String replyText, int idx, Timestamp createTime,
                       String createUserid) {
        this.enpCode = enpCode;
        this.wxDictItemSerial = wxDictItemSerial;
        this.dictInput = dictInput;
        this.isRegx = isRegx;
        this.replyText = replyText;
        this.idx = idx;
        this.createTime = createTime;
        this.createUserid = createUserid;
    }

    public void setEnpCode(String enpCode) {
        this.enpCode = enpCode;
    }

    public String getEnpCode() {
        return this.enpCode;
    }

    public void setWxDictItemSerial(long wxDictItemSerial) {
        this.wxDictItemSerial = wxDictItemSerial;
    }

    public long getWxDictItemSerial() {
        return this.wxDictItemSerial;
    }

    public void setDictInput(String dictInput) {
        this.dictInput = dictInput;
    }

    public String getDictInput() {
        return this.dictInput;
    }

    public void setIsRegx(boolean isRegx) {
        this.isRegx = isRegx;
    }

    /**
     * The getter is named isIsRegx because the field is isRegx and JavaBeans prefixes boolean
     * getters with is, so bean introspection reports the property as isRegx, matching setIsRegx.
     */
    public boolean isIsRegx() {
        return this.isRegx;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public String getReplyText() {
        return this.replyText;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getIdx() {
        return this.idx;
    }

    /**
     * The Timestamp reference is stored as given, so a later change to the caller's object also
     * changes this bean, its equality and its hash.
     */
    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getCreateTime() {
        return this.createTime;
    }

    public void setCreateUserid(String createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUserid() {
        return this.createUserid;
    }

    public String toString() {
        return new ToStringBuilder(this)
                .append("enpCode", this.enpCode)
                .append("wxDictItemSerial", this.wxDictItemSerial)
                .append("dictInput", this.dictInput)
                .append("isRegx", this.isRegx)
                .append("replyText", this.replyText)
                .append("idx", this.idx)
                .append("createTime", this.createTime)
                .append("createUserid", this.createUserid)
                .toString();
    }

    /**
     * A null or any other type fails the instanceof check and yields false. Fields are compared
     * pairwise with null equal to null. Example: two objects built from the same eight values are
     * equal, but changing idx from 0 to 1 on one of them makes them unequal.
     */
    public boolean equals(Object other) {
        if (!(other instanceof WxReplyDict)) {
            return false;
        }
        WxReplyDict castOther = (WxReplyDict) other;
        return new EqualsBuilder()
                .append(this.enpCode, castOther.enpCode)
                .append(this.wxDictItemSerial, castOther.wxDictItemSerial)
                .append(this.dictInput, castOther.dictInput)
                .append(this.isRegx, castOther.isRegx)
                .append(this.replyText, castOther.replyText)
                .append(this.idx, castOther.idx)
                .append(this.createTime, castOther.createTime)
                .append(this.createUserid, castOther.createUserid)
                .isEquals();
    }

    /**
     * Uses the same fields as equals, so equal objects hash alike. Changing any field while the
     * object sits in a HashSet or as a HashMap key leaves it filed under the old hash.
     */
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.enpCode)
                .append(this.wxDictItemSerial)
                .append(this.dictInput)
                .append(this.isRegx)
                .append(this.replyText)
                .append(this.idx)
                .append(this.createTime)
                .append(this.createUserid)
                .toHashCode();
    }
}
