/*
 * Holds one log record as a mutable bean: a long serial used as identifier, several String
 * details, an int return code and a timestamp. Instances are built empty, with only the serial, or
 * with all eight fields in declaration order. toString, equals and hashCode each run over the same
 * eight fields in that order through the commons-lang builders.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class CimgLog implements Serializable {
    
    /** identifier field */
    private long cimgSerial;

    private String fileNo;

    private String imgUrl;

    private String busiLabel;

    private String actType;

    private String author;

    private int retCode;

    /**
     * java.sql.Timestamp is mutable and its equals also compares nanoseconds; the getter returns
     * this same object, so changes a caller makes to it alter this record.
     */
    private Timestamp logTime;

    /** full constructor */
    public CimgLog(long cimgSerial, String fileNo, String imgUrl, String busiLabel, String actType, String author, int retCode, Timestamp logTime) {
        this.cimgSerial = cimgSerial;
        this.fileNo = fileNo;
        this.imgUrl = imgUrl;
        this.busiLabel = busiLabel;
        this.actType = actType;
        this.author = author;
        this.retCode = retCode;
        this.logTime = logTime;
    }

    /** default constructor */
    public CimgLog() {
    }

    /** minimal constructor */
    public CimgLog(long cimgSerial) {
        // Only the serial is set; the Strings and logTime stay null and retCode stays 0. Two
        // records built with the same serial are therefore equal until another field changes.
        this.cimgSerial = cimgSerial;
    }

    public long getCimgSerial() {
        return this.cimgSerial;
    }

    public void setCimgSerial(long cimgSerial) {
        // Every field feeds equals and hashCode, so changing any of them while the record sits in
        // a hash-based collection makes later lookups miss it.
        this.cimgSerial = cimgSerial;
    }

    public String getFileNo() {
        return this.fileNo;
    }

    public void setFileNo(String fileNo) {
        this.fileNo = fileNo;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBusiLabel() {
        return this.busiLabel;
    }

    public void setBusiLabel(String busiLabel) {
        this.busiLabel = busiLabel;
    }

    public String getActType() {
        return this.actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getRetCode() {
        return this.retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public Timestamp getLogTime() {
        return this.logTime;
    }

    public void setLogTime(Timestamp logTime) {
        this.logTime = logTime;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("cimgSerial", getCimgSerial())
            .append("fileNo", getFileNo())
            .append("imgUrl", getImgUrl())
            .append("busiLabel", getBusiLabel())
            .append("actType", getActType())
            .append("author", getAuthor())
            .append("retCode", getRetCode())
            .append("logTime", getLogTime())
            .toString();
    }

    public boolean equals(Object other) {
        // Returns false for null and for objects that are not CimgLog; a subclass instance passes
        // and is then compared field by field.
        if ( !(other instanceof CimgLog) ) return false;
        CimgLog castOther = (CimgLog) other;
        return new EqualsBuilder()
            .append(this.getCimgSerial(), castOther.getCimgSerial())
            .append(this.getFileNo(), castOther.getFileNo())
            .append(this.getImgUrl(), castOther.getImgUrl())
            .append(this.getBusiLabel(), castOther.getBusiLabel())
            .append(this.getActType(), castOther.getActType())
            .append(this.getAuthor(), castOther.getAuthor())
            .append(this.getRetCode(), castOther.getRetCode())
            .append(this.getLogTime(), castOther.getLogTime())
            .isEquals();
    }

    public int hashCode() {
        // The long serial is folded to an int as (int)(v ^ (v >>> 32)) before mixing, so for
        // serial 5 the first step is 17*37+5 = 634. Each later field multiplies the total by 37
        // and adds its own hash.
        return new HashCodeBuilder()
            .append(getCimgSerial())
            .append(getFileNo())
            .append(getImgUrl())
            .append(getBusiLabel())
            .append(getActType())
            .append(getAuthor())
            .append(getRetCode())
            .append(getLogTime())
            .toHashCode();
    }

}
