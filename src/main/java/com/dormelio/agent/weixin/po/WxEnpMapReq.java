/*
 * Serializable record of a binding request between an enterprise and a user. It holds a long
 * serial, enpCode, the enterprise and user openids, the request time, a temporary password, a
 * status, the audit time, the auditing login id and a note. Getters and setters cover each field,
 * and toString, equals and hashCode are built with commons-lang builders over all ten.
 */
package com.dormelio.agent.weixin.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class WxEnpMapReq implements Serializable {

    private long enpBindReqSrl;
    private String enpCode;
    private String enpOpenid;
    private String userOpenid;
    private Timestamp reqTime;
    private String tempPwd;
    /**
     * status is free text; no values are checked here.
     */
    private String status;
    private Timestamp auditTime;
    private String auditLoginid;
    private String note;

    /**
     * Leaves enpBindReqSrl at 0 and every other field null.
     */
    public WxEnpMapReq() {
    }

    /**
     * Takes an int that is widened to the long field, so serials beyond the int range need the
     * full constructor or setEnpBindReqSrl.
     */
    public WxEnpMapReq(int enpBindReqSrl) {
        this.enpBindReqSrl = enpBindReqSrl;
    }

    public WxEnpMapReq(long enpBindReqSrl, String enpCode, String enpOpenid, String userOpenid, Timestamp reqTime, String tempPwd, String status, Timestamp auditTime, String auditLoginid, String note) {
        this.enpBindReqSrl = enpBindReqSrl;
        this.enpCode = enpCode;
        this.enpOpenid = enpOpenid;
        this.userOpenid = userOpenid;
        this.reqTime = reqTime;
        this.tempPwd = tempPwd;
        this.status = status;
        this.auditTime = auditTime;
        this.auditLoginid = auditLoginid;
        this.note = note;
    }

    public void setEnpBindReqSrl(long enpBindReqSrl) {
        this.enpBindReqSrl = enpBindReqSrl;
    }

    public long getEnpBindReqSrl() {
        return enpBindReqSrl;
    }

    public void setEnpCode(String enpCode) {
        this.enpCode = enpCode;
    }

    public String getEnpCode() {
        return enpCode;
    }

    public void setEnpOpenid(String enpOpenid) {
        this.enpOpenid = enpOpenid;
    }

    public String getEnpOpenid() {
        return enpOpenid;
    }

    public void setUserOpenid(String userOpenid) {
        this.userOpenid = userOpenid;
    }

    public String getUserOpenid() {
        return userOpenid;
    }

    public void setReqTime(Timestamp reqTime) {
        this.reqTime = reqTime;
    }

    public Timestamp getReqTime() {
        return reqTime;
    }

    public void setTempPwd(String tempPwd) {
        this.tempPwd = tempPwd;
    }

    public String getTempPwd() {
        return tempPwd;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setAuditTime(Timestamp auditTime) {
        this.auditTime = auditTime;
    }

    public Timestamp getAuditTime() {
        return auditTime;
    }

    public void setAuditLoginid(String auditLoginid) {
        this.auditLoginid = auditLoginid;
    }

    public String getAuditLoginid() {
        return auditLoginid;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("enpBindReqSrl", enpBindReqSrl)
            .append("enpCode", enpCode)
            .append("enpOpenid", enpOpenid)
            .append("userOpenid", userOpenid)
            .append("reqTime", reqTime)
            .append("tempPwd", tempPwd)
            .append("status", status)
            .append("auditTime", auditTime)
            .append("auditLoginid", auditLoginid)
            .append("note", note)
            .toString();
    }

    /**
     * Every field takes part, auditTime and status included, so the same request compares unequal
     * before and after an audit. Null or another type is rejected through instanceof.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof WxEnpMapReq) ) return false;
        WxEnpMapReq castOther = (WxEnpMapReq) other;
        return new EqualsBuilder()
            .append(enpBindReqSrl, castOther.enpBindReqSrl)
            .append(enpCode, castOther.enpCode)
            .append(enpOpenid, castOther.enpOpenid)
            .append(userOpenid, castOther.userOpenid)
            .append(reqTime, castOther.reqTime)
            .append(tempPwd, castOther.tempPwd)
            .append(status, castOther.status)
            .append(auditTime, castOther.auditTime)
            .append(auditLoginid, castOther.auditLoginid)
            .append(note, castOther.note)
            .isEquals();
    }

    /**
     * Hashes the same ten fields in equals order. Updating status or auditTime on an object held
     * in a hash-based collection changes its hash while the object stays in its old bucket.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(enpBindReqSrl)
            .append(enpCode)
            .append(enpOpenid)
            .append(userOpenid)
            .append(reqTime)
            .append(tempPwd)
            .append(status)
            .append(auditTime)
            .append(auditLoginid)
            .append(note)
            .toHashCode();
    }



}
