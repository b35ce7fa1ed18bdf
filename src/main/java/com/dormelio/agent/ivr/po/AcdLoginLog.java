/*
 * Holds one record of ints, strings, two timestamps and a flag as a mutable serializable bean. It
 * is filled all at once through the long positional constructor or field by field through setters.
 * Nothing in the class computes, checks or links its values: totals, ranges and the order of the
 * two timestamps are whatever the caller stores. Equality, hashing and the text form each take
 * every field through commons-lang builders, so two records match only when all their values are
 * equal, the key and the flag included.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AcdLoginLog implements Serializable {

    /**
     * A fixed version keeps serialized records readable after recompiles; without it the JVM would
     * derive a version from the class shape.
     */
    private static final long serialVersionUID = 20090527L;

    /**
     * Passed alone to the one-argument constructor. Even so, equals compares every field, so two
     * records with the same value here but different counters are not equal.
     */
    private int acdLoginSerial;

    /**
     * These three int fields are set by the positional constructor in this exact declaration
     * order, dimDd then dimYyyy then dimMm. Since all three are int, passing them in another order
     * compiles and stores each value in the wrong field.
     */
    private int dimDd;

    private int dimYyyy;

    private int dimMm;

    private String acdLoginId;

    private String acdGrp;

    /**
     * Setters store the caller's Timestamp object itself and getters return it, so later changes
     * made to it through either reference show up in this record.
     */
    private Timestamp loginTime;

    /**
     * Stays null after either short constructor. EqualsBuilder treats two nulls as equal, and
     * HashCodeBuilder adds a fixed step for a null.
     */
    private Timestamp logoffTime;

    /**
     * Every int from here on defaults to 0 until it is set. Values are stored as given, with no
     * check for negatives or limits, and nothing here adds one counter into another.
     */
    private int calloutTimes;

    private int callinTimes;

    private int icallTimes;

    /**
     * The String fields are stored by reference and may be null. Equality uses String.equals, so
     * it is case-sensitive and takes no notice of surrounding spaces.
     */
    private String chExtPhone;

    private String agentIp;

    private int callInTalkLen;

    private int callOutTalkLen;

    private int postProcessLen;

    private int pauseLen;

    private int ringLen;

    private int idleLen;

    private int ringTimes;

    private int refuseTimes;

    private int timeoutNoAnsTimes;

    private int loginTimeLen;

    private int ansWaitLen;

    private int lineWaitLen;

    private int listenLen;

    private int monitoredLen;

    private int iringAbortTimes;

    private int otalkedCalls;

    private int italkedCalls;

    /**
     * Defaults to false. Following the JavaBeans naming for boolean properties, it is read through
     * isActiveFlag rather than a get method.
     */
    private boolean activeFlag;

    /**
     * Leaves every int at 0, every reference null and the flag false until setters run.
     */
    public AcdLoginLog() {
    }

    /**
     * Sets only the key. Every other int field stays 0, every string and timestamp stays null, and
     * the flag stays false.
     */
    public AcdLoginLog(int acdLoginSerial) {
        this.acdLoginSerial = acdLoginSerial;
    }

    /**
     * Positional constructor whose parameters match the field declarations one for one and in the
     * same order. With long runs of adjacent int and String parameters, an argument shifted by one
     * place still compiles and silently lands in the neighbouring field, so callers should follow
     * the declaration list. Strings and timestamps are kept by reference, not copied.
     */
    public AcdLoginLog(int acdLoginSerial, int dimDd, int dimYyyy, int dimMm, String acdLoginId, String acdGrp, Timestamp loginTime, Timestamp logoffTime, int calloutTimes, int callinTimes, int icallTimes, String chExtPhone, String agentIp, int callInTalkLen, int callOutTalkLen, int postProcessLen, int pauseLen, int ringLen, int idleLen, int ringTimes, int refuseTimes, int timeoutNoAnsTimes, int loginTimeLen, int ansWaitLen, int lineWaitLen, int listenLen, int monitoredLen, int iringAbortTimes, int otalkedCalls, int italkedCalls, boolean activeFlag) {
        this.acdLoginSerial = acdLoginSerial;
        this.dimDd = dimDd;
        this.dimYyyy = dimYyyy;
        this.dimMm = dimMm;
        this.acdLoginId = acdLoginId;
        this.acdGrp = acdGrp;
        this.loginTime = loginTime;
        this.logoffTime = logoffTime;
        this.calloutTimes = calloutTimes;
        this.callinTimes = callinTimes;
        this.icallTimes = icallTimes;
        this.chExtPhone = chExtPhone;
        this.agentIp = agentIp;
        this.callInTalkLen = callInTalkLen;
        this.callOutTalkLen = callOutTalkLen;
        this.postProcessLen = postProcessLen;
        this.pauseLen = pauseLen;
        this.ringLen = ringLen;
        this.idleLen = idleLen;
        this.ringTimes = ringTimes;
        this.refuseTimes = refuseTimes;
        this.timeoutNoAnsTimes = timeoutNoAnsTimes;
        this.loginTimeLen = loginTimeLen;
        this.ansWaitLen = ansWaitLen;
        this.lineWaitLen = lineWaitLen;
        this.listenLen = listenLen;
        this.monitoredLen = monitoredLen;
        this.iringAbortTimes = iringAbortTimes;
        this.otalkedCalls = otalkedCalls;
        this.italkedCalls = italkedCalls;
        this.activeFlag = activeFlag;
    }

    public void setAcdLoginSerial(int acdLoginSerial) {
        this.acdLoginSerial = acdLoginSerial;
    }

    public int getAcdLoginSerial() {
        return this.acdLoginSerial;
    }

    public void setDimDd(int dimDd) {
        this.dimDd = dimDd;
    }

    public int getDimDd() {
        return this.dimDd;
    }

    public void setDimYyyy(int dimYyyy) {
        this.dimYyyy = dimYyyy;
    }

    public int getDimYyyy() {
        return this.dimYyyy;
    }

    public void setDimMm(int dimMm) {
        this.dimMm = dimMm;
    }

    public int getDimMm() {
        return this.dimMm;
    }

    public void setAcdLoginId(String acdLoginId) {
        this.acdLoginId = acdLoginId;
    }

    public String getAcdLoginId() {
        return this.acdLoginId;
    }

    public void setAcdGrp(String acdGrp) {
        this.acdGrp = acdGrp;
    }

    public String getAcdGrp() {
        return this.acdGrp;
    }

    /**
     * Accepts null and keeps the given object without copying it.
     */
    public void setLoginTime(Timestamp loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * Returns the stored object itself, so calling setTime on the result changes this record's
     * equality and hash.
     */
    public Timestamp getLoginTime() {
        return this.loginTime;
    }

    /**
     * Accepts null; nothing compares this value with the login timestamp.
     */
    public void setLogoffTime(Timestamp logoffTime) {
        this.logoffTime = logoffTime;
    }

    /**
     * Returns the stored object, or null if none was set.
     */
    public Timestamp getLogoffTime() {
        return this.logoffTime;
    }

    public void setCalloutTimes(int calloutTimes) {
        this.calloutTimes = calloutTimes;
    }

    public int getCalloutTimes() {
        return this.calloutTimes;
    }

    public void setCallinTimes(int callinTimes) {
        this.callinTimes = callinTimes;
    }

    public int getCallinTimes() {
        return this.callinTimes;
    }

    public void setIcallTimes(int icallTimes) {
        this.icallTimes = icallTimes;
    }

    public int getIcallTimes() {
        return this.icallTimes;
    }

    public void setChExtPhone(String chExtPhone) {
        this.chExtPhone = chExtPhone;
    }

    public String getChExtPhone() {
        return this.chExtPhone;
    }

    public void setAgentIp(String agentIp) {
        this.agentIp = agentIp;
    }

    public String getAgentIp() {
        return this.agentIp;
    }

    public void setCallInTalkLen(int callInTalkLen) {
        this.callInTalkLen = callInTalkLen;
    }

    public int getCallInTalkLen() {
        return this.callInTalkLen;
    }

    public void setCallOutTalkLen(int callOutTalkLen) {
        this.callOutTalkLen = callOutTalkLen;
    }

    public int getCallOutTalkLen() {
        return this.callOutTalkLen;
    }

    public void setPostProcessLen(int postProcessLen) {
        this.postProcessLen = postProcessLen;
    }

    public int getPostProcessLen() {
        return this.postProcessLen;
    }

    public void setPauseLen(int pauseLen) {
        this.pauseLen = pauseLen;
    }

    public int getPauseLen() {
        return this.pauseLen;
    }

    public void setRingLen(int ringLen) {
        this.ringLen = ringLen;
    }

    public int getRingLen() {
        return this.ringLen;
    }

    public void setIdleLen(int idleLen) {
        this.idleLen = idleLen;
    }

    public int getIdleLen() {
        return this.idleLen;
    }

    public void setRingTimes(int ringTimes) {
        this.ringTimes = ringTimes;
    }

    public int getRingTimes() {
        return this.ringTimes;
    }

    public void setRefuseTimes(int refuseTimes) {
        this.refuseTimes = refuseTimes;
    }

    public int getRefuseTimes() {
        return this.refuseTimes;
    }

    public void setTimeoutNoAnsTimes(int timeoutNoAnsTimes) {
        this.timeoutNoAnsTimes = timeoutNoAnsTimes;
    }

    public int getTimeoutNoAnsTimes() {
        return this.timeoutNoAnsTimes;
    }

    public void setLoginTimeLen(int loginTimeLen) {
        this.loginTimeLen = loginTimeLen;
    }

    public int getLoginTimeLen() {
        return this.loginTimeLen;
    }

    public void setAnsWaitLen(int ansWaitLen) {
        this.ansWaitLen = ansWaitLen;
    }

    public int getAnsWaitLen() {
        return this.ansWaitLen;
    }

    public void setLineWaitLen(int lineWaitLen) {
        this.lineWaitLen = lineWaitLen;
    }

    public int getLineWaitLen() {
        return this.lineWaitLen;
    }

    public void setListenLen(int listenLen) {
        this.listenLen = listenLen;
    }

    public int getListenLen() {
        return this.listenLen;
    }

    public void setMonitoredLen(int monitoredLen) {
        this.monitoredLen = monitoredLen;
    }

    public int getMonitoredLen() {
        return this.monitoredLen;
    }

    public void setIringAbortTimes(int iringAbortTimes) {
        this.iringAbortTimes = iringAbortTimes;
    }

    public int getIringAbortTimes() {
        return this.iringAbortTimes;
    }

    public void setOtalkedCalls(int otalkedCalls) {
        this.otalkedCalls = otalkedCalls;
    }

    public int getOtalkedCalls() {
        return this.otalkedCalls;
    }

    public void setItalkedCalls(int italkedCalls) {
        this.italkedCalls = italkedCalls;
    }

    public int getItalkedCalls() {
        return this.italkedCalls;
    }

    /**
     * Any boolean is accepted; the flag is part of equals and hashCode like every other field.
     */
    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public boolean isActiveFlag() {
        return this.activeFlag;
    }

    /**
     * Lists the fields in declaration order. Timestamps print through their own toString, and null
     * fields show as the builder's null marker.
     */
    public String toString() {
        return new ToStringBuilder(this)
                .append("acdLoginSerial", this.acdLoginSerial)
                .append("dimDd", this.dimDd)
                .append("dimYyyy", this.dimYyyy)
                .append("dimMm", this.dimMm)
                .append("acdLoginId", this.acdLoginId)
                .append("acdGrp", this.acdGrp)
                .append("loginTime", this.loginTime)
                .append("logoffTime", this.logoffTime)
                .append("calloutTimes", this.calloutTimes)
                .append("callinTimes", this.callinTimes)
                .append("icallTimes", this.icallTimes)
                .append("chExtPhone", this.chExtPhone)
                .append("agentIp", this.agentIp)
                .append("callInTalkLen", this.callInTalkLen)
                .append("callOutTalkLen", this.callOutTalkLen)
                .append("postProcessLen", this.postProcessLen)
                .append("pauseLen", this.pauseLen)
                .append("ringLen", this.ringLen)
                .append("idleLen", this.idleLen)
                .append("ringTimes", this.ringTimes)
                .append("refuseTimes", this.refuseTimes)
                .append("timeoutNoAnsTimes", this.timeoutNoAnsTimes)
                .append("loginTimeLen", this.loginTimeLen)
                .append("ansWaitLen", this.ansWaitLen)
                .append("lineWaitLen", this.lineWaitLen)
                .append("listenLen", this.listenLen)
                .append("monitoredLen", this.monitoredLen)
                .append("iringAbortTimes", this.iringAbortTimes)
                .append("otalkedCalls", this.otalkedCalls)
                .append("italkedCalls", this.italkedCalls)
                .append("activeFlag", this.activeFlag)
                .toString();
    }

    /**
     * Null and other types fail the instanceof test and give false, while subclasses pass it.
     * EqualsBuilder calls Timestamp.equals for the two timestamps, which includes the nanosecond
     * part, so two times that differ only in nanoseconds make the records unequal. Ints and the
     * boolean are compared by value, and two null references count as equal.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof AcdLoginLog) ) return false;
        AcdLoginLog castOther = (AcdLoginLog) other;
        return new EqualsBuilder()
                .append(this.acdLoginSerial, castOther.acdLoginSerial)
                .append(this.dimDd, castOther.dimDd)
                .append(this.dimYyyy, castOther.dimYyyy)
                .append(this.dimMm, castOther.dimMm)
                .append(this.acdLoginId, castOther.acdLoginId)
                .append(this.acdGrp, castOther.acdGrp)
                .append(this.loginTime, castOther.loginTime)
                .append(this.logoffTime, castOther.logoffTime)
                .append(this.calloutTimes, castOther.calloutTimes)
                .append(this.callinTimes, castOther.callinTimes)
                .append(this.icallTimes, castOther.icallTimes)
                .append(this.chExtPhone, castOther.chExtPhone)
                .append(this.agentIp, castOther.agentIp)
                .append(this.callInTalkLen, castOther.callInTalkLen)
                .append(this.callOutTalkLen, castOther.callOutTalkLen)
                .append(this.postProcessLen, castOther.postProcessLen)
                .append(this.pauseLen, castOther.pauseLen)
                .append(this.ringLen, castOther.ringLen)
                .append(this.idleLen, castOther.idleLen)
                .append(this.ringTimes, castOther.ringTimes)
                .append(this.refuseTimes, castOther.refuseTimes)
                .append(this.timeoutNoAnsTimes, castOther.timeoutNoAnsTimes)
                .append(this.loginTimeLen, castOther.loginTimeLen)
                .append(this.ansWaitLen, castOther.ansWaitLen)
                .append(this.lineWaitLen, castOther.lineWaitLen)
                .append(this.listenLen, castOther.listenLen)
                .append(this.monitoredLen, castOther.monitoredLen)
                .append(this.iringAbortTimes, castOther.iringAbortTimes)
                .append(this.otalkedCalls, castOther.otalkedCalls)
                .append(this.italkedCalls, castOther.italkedCalls)
                .append(this.activeFlag, castOther.activeFlag)
                .isEquals();
    }

    /**
     * Feeds the same fields as equals so that equal records hash alike. HashCodeBuilder multiplies
     * its running total before each append, so the order of the appends decides the result:
     * reordering them changes every hash even though equality stays the same.
     */
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.acdLoginSerial)
                .append(this.dimDd)
                .append(this.dimYyyy)
                .append(this.dimMm)
                .append(this.acdLoginId)
                .append(this.acdGrp)
                .append(this.loginTime)
                .append(this.logoffTime)
                .append(this.calloutTimes)
                .append(this.callinTimes)
                .append(this.icallTimes)
                .append(this.chExtPhone)
                .append(this.agentIp)
                .append(this.callInTalkLen)
                .append(this.callOutTalkLen)
                .append(this.postProcessLen)
                .append(this.pauseLen)
                .append(this.ringLen)
                .append(this.idleLen)
                .append(this.ringTimes)
                .append(this.refuseTimes)
                .append(this.timeoutNoAnsTimes)
                .append(this.loginTimeLen)
                .append(this.ansWaitLen)
                .append(this.lineWaitLen)
                .append(this.listenLen)
                .append(this.monitoredLen)
                .append(this.iringAbortTimes)
                .append(this.otalkedCalls)
                .append(this.italkedCalls)
                .append(this.activeFlag)
                .toHashCode();
    }
}
