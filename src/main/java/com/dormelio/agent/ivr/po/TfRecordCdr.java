/*
 * Holds one call record as a mutable, serializable bean: a long callSerial, seven int fields,
 * seven String fields and three java.sql.Timestamp fields, 18 in all. Instances are built empty,
 * from callSerial alone, or from all 18 values, and then edited through setters. toString, equals
 * and hashCode all cover every field in declaration order, so callSerial alone does not decide
 * equality.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Unlike TfGeneralFact, the fields here are private, so every read and write outside the class
 * goes through the getters and setters.
 */
public class TfRecordCdr implements Serializable{
    /**
     * The fixed ID lets streams written before a field was added still deserialize. The added
     * field then reads back as 0 or null.
     */
    private static final long serialVersionUID = 20090527L;
    /**
     * A long, unlike the int fields. It is part of equals and hashCode like every other field, not
     * a key on its own.
     */
    private long      callSerial;
    private int       dimMm;
    private int       dimDd;
    private int       dimYyyy;
    private int       dimHh;
    private int       callerType;
    private int       calledType;
    /**
     * Each String field may be null. The builders treat null as <null> in toString, as equal to
     * another null in equals, and as 0 in hashCode.
     */
    private String    callerNumber;
    private String    ocalled;
    private String    fcalled;
    private int       commResult;
    private String    recFilename;
    /**
     * The three Timestamps are kept by reference: the constructor, setter and getter all share the
     * caller's object. Calling setTime on it changes this record's equals and hashCode results.
     * Timestamp.equals also compares nanoseconds, so two records whose times differ below a
     * millisecond are not equal.
     */
    private Timestamp callStartTime;
    private Timestamp talkStartTime;
    private Timestamp callEndTime;
    private String    acdGrpName;
    private String    acdLoginId;
    private String    servScore;

    /**
     * Every field starts at 0 or null.
     */
    public TfRecordCdr() {
    }

    /**
     * Sets callSerial only. The result does not equal a fully loaded record with the same
     * callSerial, because equals compares all 18 fields.
     */
    public TfRecordCdr(long callSerial) {
        this.callSerial = callSerial;
    }

    /**
     * The date arguments come as month, day, year, hour, which differs from TfGeneralFact's year,
     * month, day, hour order. Since all four are int, a mix-up compiles without complaint.
     */
    public TfRecordCdr(
        long callSerial,
        int dimMm,
        int dimDd,
        int dimYyyy,
        int dimHh,
        int callerType,
        int calledType,
        String callerNumber,
        String ocalled,
        String fcalled,
        int commResult,
        String recFilename,
        Timestamp callStartTime,
        Timestamp talkStartTime,
        Timestamp callEndTime,
        String acdGrpName,
        String acdLoginId,
        String servScore
    ) {
        this.callSerial = callSerial;
        this.dimMm = dimMm;
        this.dimDd = dimDd;
        this.dimYyyy = dimYyyy;
        this.dimHh = dimHh;
        this.callerType = callerType;
        this.calledType = calledType;
        this.callerNumber = callerNumber;
        this.ocalled = ocalled;
        this.fcalled = fcalled;
        this.commResult = commResult;
        this.recFilename = recFilename;
        this.callStartTime = callStartTime;
        this.talkStartTime = talkStartTime;
        this.callEndTime = callEndTime;
        this.acdGrpName = acdGrpName;
        this.acdLoginId = acdLoginId;
        this.servScore = servScore;
    }

    /**
     * Each setter stores its argument as is, and each getter returns the field itself. Changing
     * any field of an instance used as a hash key alters its hash code.
     */
    public void setCallSerial(long callSerial) {
        this.callSerial = callSerial;
    }

    public long getCallSerial() {
        return callSerial;
    }

    public void setDimMm(int dimMm) {
        this.dimMm = dimMm;
    }

    public int getDimMm() {
        return dimMm;
    }

    public void setDimDd(int dimDd) {
        this.dimDd = dimDd;
    }

    public int getDimDd() {
        return dimDd;
    }

    public void setDimYyyy(int dimYyyy) {
        this.dimYyyy = dimYyyy;
    }

    public int getDimYyyy() {
        return dimYyyy;
    }

    public void setDimHh(int dimHh) {
        this.dimHh = dimHh;
    }

    public int getDimHh() {
        return dimHh;
    }

    public void setCallerType(int callerType) {
        this.callerType = callerType;
    }

    public int getCallerType() {
        return callerType;
    }

    public void setCalledType(int calledType) {
        this.calledType = calledType;
    }

    public int getCalledType() {
        return calledType;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public String getCallerNumber() {
        return callerNumber;
    }

    public void setOcalled(String ocalled) {
        this.ocalled = ocalled;
    }

    public String getOcalled() {
        return ocalled;
    }

    public void setFcalled(String fcalled) {
        this.fcalled = fcalled;
    }

    public String getFcalled() {
        return fcalled;
    }

    public void setCommResult(int commResult) {
        this.commResult = commResult;
    }

    public int getCommResult() {
        return commResult;
    }

    public void setRecFilename(String recFilename) {
        this.recFilename = recFilename;
    }

    public String getRecFilename() {
        return recFilename;
    }

    public void setCallStartTime(Timestamp callStartTime) {
        this.callStartTime = callStartTime;
    }

    public Timestamp getCallStartTime() {
        return callStartTime;
    }

    public void setTalkStartTime(Timestamp talkStartTime) {
        this.talkStartTime = talkStartTime;
    }

    public Timestamp getTalkStartTime() {
        return talkStartTime;
    }

    public void setCallEndTime(Timestamp callEndTime) {
        this.callEndTime = callEndTime;
    }

    public Timestamp getCallEndTime() {
        return callEndTime;
    }

    public void setAcdGrpName(String acdGrpName) {
        this.acdGrpName = acdGrpName;
    }

    public String getAcdGrpName() {
        return acdGrpName;
    }

    public void setAcdLoginId(String acdLoginId) {
        this.acdLoginId = acdLoginId;
    }

    public String getAcdLoginId() {
        return acdLoginId;
    }

    public void setServScore(String servScore) {
        this.servScore = servScore;
    }

    public String getServScore() {
        return servScore;
    }

    /**
     * The default ToStringBuilder style prints the class name, @ and the identity hash, then
     * [name=value,...] for all 18 fields. Timestamps appear through their own toString, and null
     * fields appear as <null>.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("callSerial", callSerial)
            .append("dimMm", dimMm)
            .append("dimDd", dimDd)
            .append("dimYyyy", dimYyyy)
            .append("dimHh", dimHh)
            .append("callerType", callerType)
            .append("calledType", calledType)
            .append("callerNumber", callerNumber)
            .append("ocalled", ocalled)
            .append("fcalled", fcalled)
            .append("commResult", commResult)
            .append("recFilename", recFilename)
            .append("callStartTime", callStartTime)
            .append("talkStartTime", talkStartTime)
            .append("callEndTime", callEndTime)
            .append("acdGrpName", acdGrpName)
            .append("acdLoginId", acdLoginId)
            .append("servScore", servScore)
            .toString();
    }

    /**
     * Returns false for null or for any non-TfRecordCdr object. Otherwise it compares callSerial
     * and the ints with ==, and the Strings and Timestamps with equals, treating two nulls as a
     * match; it stops at the first difference.
     */
    public boolean equals(Object other) {
        if (!(other instanceof TfRecordCdr) ) return false;
        TfRecordCdr castOther = (TfRecordCdr) other; 
        return new EqualsBuilder()
            .append(callSerial, castOther.callSerial)
            .append(dimMm, castOther.dimMm)
            .append(dimDd, castOther.dimDd)
            .append(dimYyyy, castOther.dimYyyy)
            .append(dimHh, castOther.dimHh)
            .append(callerType, castOther.callerType)
            .append(calledType, castOther.calledType)
            .append(callerNumber, castOther.callerNumber)
            .append(ocalled, castOther.ocalled)
            .append(fcalled, castOther.fcalled)
            .append(commResult, castOther.commResult)
            .append(recFilename, castOther.recFilename)
            .append(callStartTime, castOther.callStartTime)
            .append(talkStartTime, castOther.talkStartTime)
            .append(callEndTime, castOther.callEndTime)
            .append(acdGrpName, castOther.acdGrpName)
            .append(acdLoginId, castOther.acdLoginId)
            .append(servScore, castOther.servScore)
            .isEquals();
    }

    /**
     * Starts at 17 and multiplies by 37 for each field. A long adds (int)(v ^ (v >>> 32)):
     * callSerial=5 gives 17*37+5=634, and callSerial=4294967296 folds to 1, giving 630. Null
     * fields add 0.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(callSerial)
            .append(dimMm)
            .append(dimDd)
            .append(dimYyyy)
            .append(dimHh)
            .append(callerType)
            .append(calledType)
            .append(callerNumber)
            .append(ocalled)
            .append(fcalled)
            .append(commResult)
            .append(recFilename)
            .append(callStartTime)
            .append(talkStartTime)
            .append(callEndTime)
            .append(acdGrpName)
            .append(acdLoginId)
            .append(servScore)
            .toHashCode();
    }
}
