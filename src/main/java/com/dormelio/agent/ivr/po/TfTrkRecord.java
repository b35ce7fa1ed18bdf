/*
 * A serializable record of one call on an IVR trunk channel, identified by the int trkRecSerial.
 * It stores the channel name and number, the call direction, the caller and called numbers, four
 * Timestamps that mark the call's phases, a result code, a recording file name and a second
 * serial, mcallSerial. One constructor sets only the serial and the other sets every field. equals
 * and hashCode use all thirteen fields, not just trkRecSerial, so two records with the same serial
 * but different times are unequal.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
<p><b>Purpose: </b>PO: TfTrkRecord</p>
<p><b>Description: </b></p>
<p>ivr中继通道通话记录</p>
<p>ivr中继通道名称</p>
<p>ivr中继通道号码</p>
<p>IVR 呼叫方向</p>
<p>呼叫主叫号码</p>
<p>呼叫被叫号码</p>
<p>呼叫开始时间</p>
<p>振铃开始时间</p>
<p>应答开始时间</p>
<p>呼叫结束时间</p>
<p>通信结果编码</p>
<p>录音文件名</p>
 **/
public class TfTrkRecord implements Serializable{

    /**
     * A fixed serialVersionUID keeps earlier serialized records readable; changing it breaks
     * deserialization with InvalidClassException.
     */
    private static final long serialVersionUID = 20090527L;

    /**
     * trkRecSerial is the only field the key constructor sets.
     */
    private int trkRecSerial;
    private String channelName;
    /**
     * channelNo, callDir and commResult are plain ints whose meaning this class does not check or
     * restrict.
     */
    private int channelNo;
    private int callDir;
    private String callerNumber;
    private String calledNumber;
    /**
     * The Timestamps are held by reference: neither the constructor nor the setters and getters
     * copy them. Calling setTime or setNanos on a Timestamp shared with a caller therefore changes
     * this record and its hash. Any of the four may be null.
     */
    private Timestamp callStartTime;
    private Timestamp ringStartTime;
    private Timestamp talkStartTime;
    private Timestamp callEndTime;
    private int commResult;
    private String recFilename;
    private int mcallSerial;

    //default constructor
    public TfTrkRecord() {
    }

    //constructor with the key field
    public TfTrkRecord(int trkRecSerial) {
        // The remaining fields stay null or 0, so equals against a fully populated record with the
        // same serial returns false.
        super();
        this.trkRecSerial = trkRecSerial;
    }

    //constructor with all the fields
    public TfTrkRecord(int trkRecSerial, String channelName, int channelNo, int callDir, String callerNumber, String calledNumber, Timestamp callStartTime, Timestamp ringStartTime, Timestamp talkStartTime, Timestamp callEndTime, int commResult, String recFilename, int mcallSerial) {
        // Arguments are stored as given, with no ordering check between the start, ring, talk and
        // end times.
        super();
        this.trkRecSerial = trkRecSerial;
        this.channelName = channelName;
        this.channelNo = channelNo;
        this.callDir = callDir;
        this.callerNumber = callerNumber;
        this.calledNumber = calledNumber;
        this.callStartTime = callStartTime;
        this.ringStartTime = ringStartTime;
        this.talkStartTime = talkStartTime;
        this.callEndTime = callEndTime;
        this.commResult = commResult;
        this.recFilename = recFilename;
        this.mcallSerial = mcallSerial;
    }


    /**
     * Each setter changes a field used by hashCode; mutating a record held in a hash-based
     * collection leaves it under a stale hash.
     */
    public void setTrkRecSerial(int value) {
        this.trkRecSerial = value;
    }

    public int getTrkRecSerial() {
        return this.trkRecSerial;
    }

    public void setChannelName(String value) {
        this.channelName = value;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public void setChannelNo(int value) {
        this.channelNo = value;
    }

    public int getChannelNo() {
        return this.channelNo;
    }

    public void setCallDir(int value) {
        this.callDir = value;
    }

    public int getCallDir() {
        return this.callDir;
    }

    public void setCallerNumber(String value) {
        this.callerNumber = value;
    }

    public String getCallerNumber() {
        return this.callerNumber;
    }

    public void setCalledNumber(String value) {
        this.calledNumber = value;
    }

    public String getCalledNumber() {
        return this.calledNumber;
    }

    public void setCallStartTime(Timestamp value) {
        this.callStartTime = value;
    }

    public Timestamp getCallStartTime() {
        return this.callStartTime;
    }

    public void setRingStartTime(Timestamp value) {
        this.ringStartTime = value;
    }

    public Timestamp getRingStartTime() {
        return this.ringStartTime;
    }

    public void setTalkStartTime(Timestamp value) {
        this.talkStartTime = value;
    }

    public Timestamp getTalkStartTime() {
        return this.talkStartTime;
    }

    public void setCallEndTime(Timestamp value) {
        this.callEndTime = value;
    }

    public Timestamp getCallEndTime() {
        return this.callEndTime;
    }

    public void setCommResult(int value) {
        this.commResult = value;
    }

    public int getCommResult() {
        return this.commResult;
    }

    public void setRecFilename(String value) {
        this.recFilename = value;
    }

    public String getRecFilename() {
        return this.recFilename;
    }

    public void setMcallSerial(int value) {
        this.mcallSerial = value;
    }

    public int getMcallSerial() {
        return this.mcallSerial;
    }


    /**
     * Timestamps print through their own toString, and null fields print as <null>.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("trkRecSerial", this.trkRecSerial)
            .append("channelName", this.channelName)
            .append("channelNo", this.channelNo)
            .append("callDir", this.callDir)
            .append("callerNumber", this.callerNumber)
            .append("calledNumber", this.calledNumber)
            .append("callStartTime", this.callStartTime)
            .append("ringStartTime", this.ringStartTime)
            .append("talkStartTime", this.talkStartTime)
            .append("callEndTime", this.callEndTime)
            .append("commResult", this.commResult)
            .append("recFilename", this.recFilename)
            .append("mcallSerial", this.mcallSerial)
            .toString();
    }

    /**
     * Timestamp.equals compares nanoseconds as well as milliseconds, so two times that differ only
     * in nanos make the records unequal. instanceof rejects null.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof TfTrkRecord) ) return false;
        TfTrkRecord castOther = (TfTrkRecord) other;
        return new EqualsBuilder()
            .append(this.trkRecSerial, castOther.trkRecSerial)
            .append(this.channelName, castOther.channelName)
            .append(this.channelNo, castOther.channelNo)
            .append(this.callDir, castOther.callDir)
            .append(this.callerNumber, castOther.callerNumber)
            .append(this.calledNumber, castOther.calledNumber)
            .append(this.callStartTime, castOther.callStartTime)
            .append(this.ringStartTime, castOther.ringStartTime)
            .append(this.talkStartTime, castOther.talkStartTime)
            .append(this.callEndTime, castOther.callEndTime)
            .append(this.commResult, castOther.commResult)
            .append(this.recFilename, castOther.recFilename)
            .append(this.mcallSerial, castOther.mcallSerial)
            .isEquals();
    }

    /**
     * The builder starts at 17 and multiplies by 37 before adding each value, in the same order as
     * equals. A Timestamp's hash comes from its millisecond value, so records that differ only in
     * nanos can share a hash but still be unequal, which keeps the equals/hashCode contract.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(this.trkRecSerial)
            .append(this.channelName)
            .append(this.channelNo)
            .append(this.callDir)
            .append(this.callerNumber)
            .append(this.calledNumber)
            .append(this.callStartTime)
            .append(this.ringStartTime)
            .append(this.talkStartTime)
            .append(this.callEndTime)
            .append(this.commResult)
            .append(this.recFilename)
            .append(this.mcallSerial)
            .toHashCode();
    }

}
