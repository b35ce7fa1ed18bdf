/*
 * Holds one number-mapping row: a serial, two number strings, separate inbound and outbound enable
 * flags, and a byte array note. Constructors set nothing, only the serial, or every field.
 * toString, equals and hashCode use all six fields, and they read the note by content. No
 * serialVersionUID is declared, so Java serialization derives the stream id from the class
 * structure, and any member change alters it.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>Title: CMS</p>
 * <p>Description: 外显号码呼入呼出受限号码表</p>
 */

public class CmsExInNumMap implements Serializable {
    // 流水号
    private int mapSerial;
    // 外显号码
    private String externalNum;
    // 原号码
    private String internalNum;
    // 呼入启用标识
    private boolean inCallEnable;
    // 呼出启用标识
    private boolean outCallEnable;
    // 备注
    private byte[] note;

    public CmsExInNumMap() {
    }

    /**
     * The other fields keep their defaults: both enable flags are false, and the strings and note
     * are null until the setters run.
     */
    public CmsExInNumMap(int mapSerial) {
        this.mapSerial = mapSerial;
    }

    /**
     * The two flags are independent, so every true/false combination is accepted. The note array
     * is stored by reference.
     */
    public CmsExInNumMap(int mapSerial, String externalNum, String internalNum,
                         boolean inCallEnable, boolean outCallEnable, byte[] note) {
        this.mapSerial = mapSerial;
        this.externalNum = externalNum;
        this.internalNum = internalNum;
        this.inCallEnable = inCallEnable;
        this.outCallEnable = outCallEnable;
        this.note = note;
    }

    public void setMapSerial(int mapSerial) {
        this.mapSerial = mapSerial;
    }

    public int getMapSerial() {
        return this.mapSerial;
    }

    public void setExternalNum(String externalNum) {
        this.externalNum = externalNum;
    }

    public String getExternalNum() {
        return this.externalNum;
    }

    public void setInternalNum(String internalNum) {
        this.internalNum = internalNum;
    }

    public String getInternalNum() {
        return this.internalNum;
    }

    public void setInCallEnable(boolean inCallEnable) {
        this.inCallEnable = inCallEnable;
    }

    public boolean isInCallEnable() {
        return this.inCallEnable;
    }

    public void setOutCallEnable(boolean outCallEnable) {
        this.outCallEnable = outCallEnable;
    }

    public boolean isOutCallEnable() {
        return this.outCallEnable;
    }

    /**
     * The reference is stored, not a copy; later writes into the array by the caller shift this
     * row's equals and hashCode results.
     */
    public void setNote(byte[] note) {
        this.note = note;
    }

    public byte[] getNote() {
        return this.note;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("mapSerial", this.mapSerial)
            .append("externalNum", this.externalNum)
            .append("internalNum", this.internalNum)
            .append("inCallEnable", this.inCallEnable)
            .append("outCallEnable", this.outCallEnable)
            .append("note", this.note)
            .toString();
    }

    /**
     * Rows that differ only in one of the two flags are unequal. The note is compared byte by
     * byte, and a null note matches only null.
     */
    public boolean equals(Object other) {
        if (! (other instanceof CmsExInNumMap)) {
            return false;
        }
        CmsExInNumMap castOther = (CmsExInNumMap) other;
        return new EqualsBuilder()
            .append(this.mapSerial, castOther.mapSerial)
            .append(this.externalNum, castOther.externalNum)
            .append(this.internalNum, castOther.internalNum)
            .append(this.inCallEnable, castOther.inCallEnable)
            .append(this.outCallEnable, castOther.outCallEnable)
            .append(this.note, castOther.note)
            .isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder()
            .append(this.mapSerial)
            .append(this.externalNum)
            .append(this.internalNum)
            .append(this.inCallEnable)
            .append(this.outCallEnable)
            .append(this.note)
            .toHashCode();
    }
}
