/*
 * Holds one local-network row as a serializable value object with plain setters: an int id, two
 * Strings and a byte array note. toString, equals and hashCode all treat the note by content,
 * through the array overloads of the commons-lang builders.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>Title: CMS</p>
 * <p>Description: 本地网信息</p>
 */

public class CmsCityLocalNet implements Serializable {
    private static final long serialVersionUID = 20090527L;

    // 本地网ID
    private int localNetId;
    // 区号
    private String dddCode;
    // 城市名称
    private String cityName;
    // 本地网备注
    private byte[] note;

    public CmsCityLocalNet() {
    }

    public CmsCityLocalNet(int localNetId) {
        this.localNetId = localNetId;
    }

    public CmsCityLocalNet(int localNetId, String dddCode, String cityName,
                           byte[] note) {
        this.localNetId = localNetId;
        this.dddCode = dddCode;
        this.cityName = cityName;
        this.note = note;
    }

    public void setLocalNetId(int localNetId) {
        this.localNetId = localNetId;
    }

    public int getLocalNetId() {
        return this.localNetId;
    }

    public void setDddCode(String dddCode) {
        this.dddCode = dddCode;
    }

    public String getDddCode() {
        return this.dddCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return this.cityName;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so writing into it afterwards changes
     * this object's equality and hash.
     */
    public void setNote(byte[] note) {
        this.note = note;
    }

    public byte[] getNote() {
        return this.note;
    }

    /**
     * The byte-array overload prints the note's values one by one rather than the array reference.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("localNetId", this.localNetId)
            .append("dddCode", this.dddCode)
            .append("cityName", this.cityName)
            .append("note", this.note)
            .toString();
    }

    /**
     * Notes are compared element by element, so two distinct arrays holding the same bytes match.
     * A null note matches only another null note.
     */
    public boolean equals(Object other) {
        if (! (other instanceof CmsCityLocalNet)) {
            return false;
        }
        CmsCityLocalNet castOther = (CmsCityLocalNet) other;
        return new EqualsBuilder()
            .append(this.localNetId, castOther.localNetId)
            .append(this.dddCode, castOther.dddCode)
            .append(this.cityName, castOther.cityName)
            .append(this.note, castOther.note)
            .isEquals();
    }

    /**
     * The hash depends on every byte of the note, so a large note makes each call proportionally
     * slower.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(this.localNetId)
            .append(this.dddCode)
            .append(this.cityName)
            .append(this.note)
            .toHashCode();
    }
}
