/*
 * Records one change of a member between two enterprise codes. The record holds a long serial
 * number, the member id, a nickname, the from and to codes, a change time, an event string, its
 * parameter string and a note, nine values in all. Instances are created empty, from the serial
 * number alone, or from all nine values, and are then mutable through the setters. toString,
 * equals and hashCode read all nine values, so two records with the same serial number but
 * different details are not equal.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 账户历史单位变更记录
 * 
 */
public class MtmxMemEnpChangeLog implements Serializable {

    // fields
    private long memEnpChgSerial;
    /**
     * An int, so a record built from the serial number alone reports member 0 until setMemberId is
     * called.
     */
    private int memberId;
    private java.lang.String wxNickName;
    private java.lang.String fromEnpCode;
    private java.lang.String toEnpCode;
    private java.sql.Timestamp changeTime;
    private java.lang.String event;
    private java.lang.String evtPara;
    private java.lang.String note;

    // constructors
    public MtmxMemEnpChangeLog() {
    }

    /**
     * Only the serial number is set. The other eight values stay at their defaults, memberId 0 and
     * the rest null, until the setters fill them.
     */
    public MtmxMemEnpChangeLog(long memEnpChgSerial) {
        this.memEnpChgSerial = memEnpChgSerial;
    }

    /**
     * The parameter order matches the field declaration order. Passing fromEnpCode and toEnpCode
     * the other way round compiles without error, since both are Strings, but records the change
     * in the reverse direction.
     */
    public MtmxMemEnpChangeLog(long memEnpChgSerial, int memberId, java.lang.String wxNickName,
            java.lang.String fromEnpCode, java.lang.String toEnpCode, java.sql.Timestamp changeTime,
            java.lang.String event, java.lang.String evtPara, java.lang.String note) {
        this.memEnpChgSerial = memEnpChgSerial;
        this.memberId = memberId;
        this.wxNickName = wxNickName;
        this.fromEnpCode = fromEnpCode;
        this.toEnpCode = toEnpCode;
        this.changeTime = changeTime;
        this.event = event;
        this.evtPara = evtPara;
        this.note = note;
    }

    // property accessors
    public void setMemEnpChgSerial(long memEnpChgSerial) {
        this.memEnpChgSerial = memEnpChgSerial;
    }

    public long getMemEnpChgSerial() {
        return this.memEnpChgSerial;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getMemberId() {
        return this.memberId;
    }

    public void setWxNickName(java.lang.String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public java.lang.String getWxNickName() {
        return this.wxNickName;
    }

    public void setFromEnpCode(java.lang.String fromEnpCode) {
        this.fromEnpCode = fromEnpCode;
    }

    public java.lang.String getFromEnpCode() {
        return this.fromEnpCode;
    }

    public void setToEnpCode(java.lang.String toEnpCode) {
        this.toEnpCode = toEnpCode;
    }

    public java.lang.String getToEnpCode() {
        return this.toEnpCode;
    }

    public void setChangeTime(java.sql.Timestamp changeTime) {
        this.changeTime = changeTime;
    }

    public java.sql.Timestamp getChangeTime() {
        return this.changeTime;
    }

    public void setEvent(java.lang.String event) {
        this.event = event;
    }

    public java.lang.String getEvent() {
        return this.event;
    }

    public void setEvtPara(java.lang.String evtPara) {
        this.evtPara = evtPara;
    }

    public java.lang.String getEvtPara() {
        return this.evtPara;
    }

    public void setNote(java.lang.String note) {
        this.note = note;
    }

    public java.lang.String getNote() {
        return this.note;
    }

    /**
     * Prints all nine values in declaration order, with null strings and times shown by
     * ToStringBuilder as <null>.
     */
    public String toString() {
        return new ToStringBuilder(this).append("memEnpChgSerial", getMemEnpChgSerial()).append("memberId",
                getMemberId()).append("wxNickName", getWxNickName()).append("fromEnpCode", getFromEnpCode()).append(
                "toEnpCode", getToEnpCode()).append("changeTime", getChangeTime()).append("event", getEvent()).append(
                "evtPara", getEvtPara()).append("note", getNote()).toString();
    }

    /**
     * The two primitive ids are compared by value and the seven object fields by equals, with null
     * matching null. A single differing field, such as evtPara, makes the records unequal.
     */
    public boolean equals(Object other) {
        if (!(other instanceof MtmxMemEnpChangeLog)) {
            return false;
        }
        MtmxMemEnpChangeLog castOther = (MtmxMemEnpChangeLog) other;
        return new EqualsBuilder().append(this.getMemEnpChgSerial(), castOther.getMemEnpChgSerial()).append(
                this.getMemberId(), castOther.getMemberId()).append(this.getWxNickName(), castOther.getWxNickName())
                .append(this.getFromEnpCode(), castOther.getFromEnpCode()).append(this.getToEnpCode(),
                        castOther.getToEnpCode()).append(this.getChangeTime(), castOther.getChangeTime()).append(
                        this.getEvent(), castOther.getEvent()).append(this.getEvtPara(), castOther.getEvtPara())
                .append(this.getNote(), castOther.getNote()).isEquals();
    }

    /**
     * The long serial is reduced to an int by XOR-ing its high and low 32 bits before the usual
     * total * 37 + value step. Two serials that fold to the same int can therefore collide while
     * equals still tells them apart.
     */
    public int hashCode() {
        return new HashCodeBuilder().append(getMemEnpChgSerial()).append(getMemberId()).append(getWxNickName()).append(
                getFromEnpCode()).append(getToEnpCode()).append(getChangeTime()).append(getEvent()).append(getEvtPara())
                .append(getNote()).toHashCode();
    }

}
