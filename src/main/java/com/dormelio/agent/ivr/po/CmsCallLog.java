/*
 * Holds one call-center call record as a mutable, serializable value object: numbers and types of
 * both parties, start, talk and end timestamps, queueing and ACD outcome, channels, hang-up side,
 * recording file name and score. Constructors fill nothing, only the serial, or every field except
 * the forward flag, and setters then overwrite single fields with no checks. toString, equals and
 * hashCode are built with the commons-lang builders over the same 22 fields in the same order, so
 * equal records always hash alike. The forward-call flag takes part in none of the three.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>Title: CMS</p>
 * <p>Description: 呼叫中心通话记录</p>
 */

public class CmsCallLog implements Serializable {
    /**
     * Fixed stream id, so serialized records stay readable after rebuilds as long as the field
     * layout stays compatible; it is not derived from the class shape.
     */
    private static final long serialVersionUID = 20090527L;
    
    // 通话流水号
    private long callSerial;
    // 主叫类别
    private int callerType;
    // 被叫类别
    private int calledType;
    // 主叫号码
    private String callerNumber;
    // 原被叫号码
    private String ocalled;
    // 最终被叫号码
    private String fcalled;
    // 通话结果
    private int commResult;
    // 呼叫开始时间
    private Timestamp callStartTime;
    // 通话开始时间
    private Timestamp talkStartTime;
    // 结束时间
    private Timestamp callEndTime;
    // ACD结果
    private int acdResult;
    
    /**
     * No value check or default is applied; like the other String fields it stays null until a
     * constructor or setter fills it, and two records both null here still match in equals.
     */
    private String acdGrpName;
    private String acdLoginId;
    // 排队时长
    private int queueTimeLen;
    // 应答等待时长
    private int answerWaitLen;
    // 主叫通道号
    private String callerChannel;
    // 被叫通道号
    private String calledChannel;
    // 主叫内部通道号
    private String callerChExtPhone;
    // 被叫内部通道号码

    private String calledChExtPhone;
    // 挂机方
    private int hangupSide;
    // 录音文件
    private String recFilename;
    // 业务满意度评价分值
    private String servScore;
    /* 转接记录标识 */
    private boolean isFwdCall;

    /**
     * Leaves every field at its Java default: 0 for the numbers, null for the strings and
     * timestamps, and false for the forward flag.
     */
    public CmsCallLog() {
    }

    /**
     * All other fields keep their defaults, so such an instance equals another only if that one
     * carries the same serial and is otherwise empty as well.
     */
    public CmsCallLog(long callSerial) {
        this.callSerial = callSerial;
    }

    /**
     * Copies each argument as given, with no null or range checks and no ordering check among the
     * three timestamps. The Timestamp objects are stored by reference, so later changes by the
     * caller show up here. The forward flag is not a parameter and stays false.
     */
    public CmsCallLog(long callSerial, int callerType, int calledType,
                      String callerNumber, String ocalled, String fcalled,
                      int commResult, Timestamp callStartTime,
                      Timestamp talkStartTime, Timestamp callEndTime,
                      int acdResult, String acdGrpName, String acdLoginId,
                      int queueTimeLen, int answerWaitLen, String callerChannel,
                      String calledChannel, String callerChExtPhone,
                      String calledChExtPhone, int hangupSide, String recFilename,
                      String servScore) {
        this.callSerial = callSerial;
        this.callerType = callerType;
        this.calledType = calledType;
        this.callerNumber = callerNumber;
        this.ocalled = ocalled;
        this.fcalled = fcalled;
        this.commResult = commResult;
        this.callStartTime = callStartTime;
        this.talkStartTime = talkStartTime;
        this.callEndTime = callEndTime;
        this.acdResult = acdResult;
        this.acdGrpName = acdGrpName;
        this.acdLoginId = acdLoginId;
        this.queueTimeLen = queueTimeLen;
        this.answerWaitLen = answerWaitLen;
        this.callerChannel = callerChannel;
        this.calledChannel = calledChannel;
        this.callerChExtPhone = callerChExtPhone;
        this.calledChExtPhone = calledChExtPhone;
        this.hangupSide = hangupSide;
        this.recFilename = recFilename;
        this.servScore = servScore;
    }

    /**
     * Changing a field that feeds hashCode while the record is a key in a hash-based set or map
     * makes later lookups for it miss. The same holds for every setter here except setIsFwdCall.
     */
    public void setCallSerial(long callSerial) {
        this.callSerial = callSerial;
    }

    public long getCallSerial() {
        return this.callSerial;
    }

    public void setCallerType(int callerType) {
        this.callerType = callerType;
    }

    public int getCallerType() {
        return this.callerType;
    }

    public void setCalledType(int calledType) {
        this.calledType = calledType;
    }

    public int getCalledType() {
        return this.calledType;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public String getCallerNumber() {
        return this.callerNumber;
    }

    public void setOcalled(String ocalled) {
        this.ocalled = ocalled;
    }

    public String getOcalled() {
        return this.ocalled;
    }

    public void setFcalled(String fcalled) {
        this.fcalled = fcalled;
    }

    public String getFcalled() {
        return this.fcalled;
    }

    public void setCommResult(int commResult) {
        this.commResult = commResult;
    }

    public int getCommResult() {
        return this.commResult;
    }

    /**
     * Stores the reference; nothing checks that it falls before talkStartTime or callEndTime.
     */
    public void setCallStartTime(Timestamp callStartTime) {
        this.callStartTime = callStartTime;
    }

    /**
     * Returns the stored Timestamp itself, so calling setTime or setNanos on it also changes this
     * record's equality and hash.
     */
    public Timestamp getCallStartTime() {
        return this.callStartTime;
    }

    public void setTalkStartTime(Timestamp talkStartTime) {
        this.talkStartTime = talkStartTime;
    }

    public Timestamp getTalkStartTime() {
        return this.talkStartTime;
    }

    public void setCallEndTime(Timestamp callEndTime) {
        this.callEndTime = callEndTime;
    }

    public Timestamp getCallEndTime() {
        return this.callEndTime;
    }

    public void setAcdResult(int acdResult) {
        this.acdResult = acdResult;
    }

    public int getAcdResult() {
        return this.acdResult;
    }

    public void setAcdGrpName(String acdGrpName) {
        this.acdGrpName = acdGrpName;
    }

    public String getAcdGrpName() {
        return this.acdGrpName;
    }

    public void setAcdLoginId(String acdLoginId) {
        this.acdLoginId = acdLoginId;
    }

    public String getAcdLoginId() {
        return this.acdLoginId;
    }

    public void setQueueTimeLen(int queueTimeLen) {
        this.queueTimeLen = queueTimeLen;
    }

    public int getQueueTimeLen() {
        return this.queueTimeLen;
    }

    public void setAnswerWaitLen(int answerWaitLen) {
        this.answerWaitLen = answerWaitLen;
    }

    public int getAnswerWaitLen() {
        return this.answerWaitLen;
    }

    public void setCallerChannel(String callerChannel) {
        this.callerChannel = callerChannel;
    }

    public String getCallerChannel() {
        return this.callerChannel;
    }

    public void setCalledChannel(String calledChannel) {
        this.calledChannel = calledChannel;
    }

    public String getCalledChannel() {
        return this.calledChannel;
    }

    public void setCallerChExtPhone(String callerChExtPhone) {
        this.callerChExtPhone = callerChExtPhone;
    }

    public String getCallerChExtPhone() {
        return this.callerChExtPhone;
    }

    public void setCalledChExtPhone(String calledChExtPhone) {
        this.calledChExtPhone = calledChExtPhone;
    }

    public String getCalledChExtPhone() {
        return this.calledChExtPhone;
    }

    public void setHangupSide(int hangupSide) {
        this.hangupSide = hangupSide;
    }

    public int getHangupSide() {
        return this.hangupSide;
    }

    public void setRecFilename(String recFilename) {
        this.recFilename = recFilename;
    }

    public String getRecFilename() {
        return this.recFilename;
    }

    public void setServScore(String servScore) {
        this.servScore = servScore;
    }

    public String getServScore() {
        return this.servScore;
    }

    /**
     * Renders the fields in declaration order in the builder's default style, with nulls shown as
     * <null>. isFwdCall is left out, so two records that differ only there print alike.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("callSerial", this.callSerial)
            .append("callerType", this.callerType)
            .append("calledType", this.calledType)
            .append("callerNumber", this.callerNumber)
            .append("ocalled", this.ocalled)
            .append("fcalled", this.fcalled)
            .append("commResult", this.commResult)
            .append("callStartTime", this.callStartTime)
            .append("talkStartTime", this.talkStartTime)
            .append("callEndTime", this.callEndTime)
            .append("acdResult", this.acdResult)
            .append("acdGrpName", this.acdGrpName)
            .append("acdLoginId", this.acdLoginId)
            .append("queueTimeLen", this.queueTimeLen)
            .append("answerWaitLen", this.answerWaitLen)
            .append("callerChannel", this.callerChannel)
            .append("calledChannel", this.calledChannel)
            .append("callerChExtPhone", this.callerChExtPhone)
            .append("calledChExtPhone", this.calledChExtPhone)
            .append("hangupSide", this.hangupSide)
            .append("recFilename", this.recFilename)
            .append("servScore", this.servScore)
            .toString();
    }

    /**
     * Compares primitives by value, and Strings and Timestamps through their own equals. Null
     * matches only null. Timestamp equality also checks nanoseconds.
     */
    public boolean equals(Object other) {
        // instanceof also rejects null, so equals(null) returns false without a separate check; a
        // subclass instance can still compare equal to a plain CmsCallLog.
        if (! (other instanceof CmsCallLog)) {
            return false;
        }
        CmsCallLog castOther = (CmsCallLog) other;
        return new EqualsBuilder()
            .append(this.callSerial, castOther.callSerial)
            .append(this.callerType, castOther.callerType)
            .append(this.calledType, castOther.calledType)
            .append(this.callerNumber, castOther.callerNumber)
            .append(this.ocalled, castOther.ocalled)
            .append(this.fcalled, castOther.fcalled)
            .append(this.commResult, castOther.commResult)
            .append(this.callStartTime, castOther.callStartTime)
            .append(this.talkStartTime, castOther.talkStartTime)
            .append(this.callEndTime, castOther.callEndTime)
            .append(this.acdResult, castOther.acdResult)
            .append(this.acdGrpName, castOther.acdGrpName)
            .append(this.acdLoginId, castOther.acdLoginId)
            .append(this.queueTimeLen, castOther.queueTimeLen)
            .append(this.answerWaitLen, castOther.answerWaitLen)
            .append(this.callerChannel, castOther.callerChannel)
            .append(this.calledChannel, castOther.calledChannel)
            .append(this.callerChExtPhone, castOther.callerChExtPhone)
            .append(this.calledChExtPhone, castOther.calledChExtPhone)
            .append(this.hangupSide, castOther.hangupSide)
            .append(this.recFilename, castOther.recFilename)
            .append(this.servScore, castOther.servScore)
            .isEquals();
    }

    /**
     * Appends the same 22 fields as equals in the same order. Because isFwdCall is excluded from
     * both, toggling it never changes the hash or the equality result.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(this.callSerial)
            .append(this.callerType)
            .append(this.calledType)
            .append(this.callerNumber)
            .append(this.ocalled)
            .append(this.fcalled)
            .append(this.commResult)
            .append(this.callStartTime)
            .append(this.talkStartTime)
            .append(this.callEndTime)
            .append(this.acdResult)
            .append(this.acdGrpName)
            .append(this.acdLoginId)
            .append(this.queueTimeLen)
            .append(this.answerWaitLen)
            .append(this.callerChannel)
            .append(this.calledChannel)
            .append(this.callerChExtPhone)
            .append(this.calledChExtPhone)
            .append(this.hangupSide)
            .append(this.recFilename)
            .append(this.servScore)
            .toHashCode();
    }

    /**
     * This is the only field outside the constructors, toString, equals and hashCode. Setting it
     * therefore has no effect on comparison or on hashed collections.
     */
    public void setIsFwdCall(boolean isFwdCall) {
        this.isFwdCall = isFwdCall;
    }

    /**
     * The getter keeps the doubled prefix, so bean introspection pairs it with setIsFwdCall as a
     * property named isFwdCall.
     */
    public boolean isIsFwdCall() {
        return this.isFwdCall;
    }
}
