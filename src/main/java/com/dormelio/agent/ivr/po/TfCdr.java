/*
 * Holds one record of call data as a mutable, serializable bean. A constructor or the setters fill
 * the fields and the getters read them back, with nothing computed or checked in between.
 * toString, equals and hashCode each use the Apache Commons Lang builders and walk all 47 instance
 * fields in declaration order, so two instances are equal only when every field matches. Because
 * equality and hashing both depend on fields that setters can change, any setter call can change
 * an instance's hash.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The class keeps no invariants of its own: it accepts any int, float or boolean and any null
 * String or Timestamp, and it never relates one field to another. Keep an instance out of
 * hash-based collections while it is still being filled, since each setter call can move it to a
 * different hash bucket.
 */
public class TfCdr implements Serializable {

	/**
	 * A fixed stream identifier lets serialized instances stay readable after a recompile that
	 * keeps the fields compatible; changing a field's type still makes older streams unreadable.
	 */
	private static final long serialVersionUID = 20090527L;

	/**
	 * The single-argument constructor sets only this field, yet equals and hashCode weigh it the
	 * same as every other field. Two instances that share a callSerial are still unequal if any
	 * other field differs.
	 */
	private long callSerial;

	/**
	 * dimYyyy, dimMm, dimDd and dimHh are separate ints, set independently of callStartTime.
	 * Nothing in this class derives them from that Timestamp, so callers must keep them consistent
	 * themselves.
	 */
	private int dimYyyy;

	private String chgModeName;

	private int dimMm;

	private String acdLoginId;

	private int dimDd;

	private int dimHh;

	private int callerType;

	private int calledType;

	private String callerNumber;

	private String ocalled;

	private String fcalled;

	private int commResult;

	private String recFilename;

	private boolean isFwdCall;

	/**
	 * Each of the four Timestamp fields holds whatever reference the constructor or setter
	 * receives, and null is allowed. Equality uses Timestamp.equals, which also compares
	 * nanoseconds, so two times in the same millisecond that differ only in nanos make records
	 * unequal.
	 */
	private Timestamp callStartTime;

	private Timestamp queueStartTime;

	private Timestamp talkStartTime;

	private Timestamp callEndTime;

	private int talkLen;

	private int acdResult;

	private String acdUserName;

	private String acdGrpName;

	private int queueSize;

	private int queueTimeLen;

	private int answerWaitLen;

	private String callerChannel;

	private String calledChannel;

	private String callerChExtPhone;

	private String calledChExtPhone;

	private String ivrFlowLabel;

	private int ivrFlowLen;

	private int hangupSide;

	/**
	 * commFee and infoFee are floats, and EqualsBuilder compares floats by their bit patterns. Two
	 * NaN values count as equal, while 0.0f and -0.0f count as different, so a fee held as -0.0f
	 * does not match a stored 0.0f.
	 */
	private float commFee;

	private float infoFee;

	private String servScore;

	private int callDir;

	private String busiLabel;

	private int trunkWaitLen;

	private int callActLen;

	private String callFailureInfo;

	private boolean bsuccessFlag1;

	private boolean bsuccessFlag2;

	private boolean isPcallFlag;

	private int pcallQueueLen;

	private int pcallIvrLen;

	private String keyRecFlags;

	/** full constructor */
	public TfCdr(long callSerial, int dimYyyy, String chgModeName, int dimMm,
			String acdLoginId, int dimDd, int dimHh, int callerType,
			int calledType, String callerNumber, String ocalled,
			String fcalled, int commResult, String recFilename,
			boolean isFwdCall, Timestamp callStartTime,
			Timestamp queueStartTime, Timestamp talkStartTime,
			Timestamp callEndTime, int talkLen, int acdResult,
			String acdUserName, String acdGrpName, int queueSize,
			int queueTimeLen, int answerWaitLen, String callerChannel,
			String calledChannel, String callerChExtPhone,
			String calledChExtPhone, String ivrFlowLabel, int ivrFlowLen,
			int hangupSide, float commFee, float infoFee, String servScore,
			int callDir, String busiLabel, int trunkWaitLen, int callActLen,
			String callFailureInfo, boolean bsuccessFlag1,
			boolean bsuccessFlag2, boolean isPcallFlag, int pcallQueueLen,
			int pcallIvrLen, String keyRecFlags) {
		// Assigns all 47 parameters straight to the fields in declaration order, with no copying,
		// defaults or checks. Many neighbouring parameters share a type; for example dimDd, dimHh,
		// callerType and calledType are all int. Swapping two of them at a call site therefore
		// compiles and silently stores values in the wrong fields.
		this.callSerial = callSerial;
		this.dimYyyy = dimYyyy;
		this.chgModeName = chgModeName;
		this.dimMm = dimMm;
		this.acdLoginId = acdLoginId;
		this.dimDd = dimDd;
		this.dimHh = dimHh;
		this.callerType = callerType;
		this.calledType = calledType;
		this.callerNumber = callerNumber;
		this.ocalled = ocalled;
		this.fcalled = fcalled;
		this.commResult = commResult;
		this.recFilename = recFilename;
		this.isFwdCall = isFwdCall;
		this.callStartTime = callStartTime;
		this.queueStartTime = queueStartTime;
		this.talkStartTime = talkStartTime;
		this.callEndTime = callEndTime;
		this.talkLen = talkLen;
		this.acdResult = acdResult;
		this.acdUserName = acdUserName;
		this.acdGrpName = acdGrpName;
		this.queueSize = queueSize;
		this.queueTimeLen = queueTimeLen;
		this.answerWaitLen = answerWaitLen;
		this.callerChannel = callerChannel;
		this.calledChannel = calledChannel;
		this.callerChExtPhone = callerChExtPhone;
		this.calledChExtPhone = calledChExtPhone;
		this.ivrFlowLabel = ivrFlowLabel;
		this.ivrFlowLen = ivrFlowLen;
		this.hangupSide = hangupSide;
		this.commFee = commFee;
		this.infoFee = infoFee;
		this.servScore = servScore;
		this.callDir = callDir;
		this.busiLabel = busiLabel;
		this.trunkWaitLen = trunkWaitLen;
		this.callActLen = callActLen;
		this.callFailureInfo = callFailureInfo;
		this.bsuccessFlag1 = bsuccessFlag1;
		this.bsuccessFlag2 = bsuccessFlag2;
		this.isPcallFlag = isPcallFlag;
		this.pcallQueueLen = pcallQueueLen;
		this.pcallIvrLen = pcallIvrLen;
		this.keyRecFlags = keyRecFlags;
	}

	/** default constructor */
	public TfCdr() {
	}

	/** minimal constructor */
	public TfCdr(long callSerial) {
		// Every other field keeps its Java default: 0 for the numbers, false for the flags, and
		// null for the Strings and Timestamps. toString shows those nulls as <null>, and equals
		// treats two nulls as equal.
		this.callSerial = callSerial;
	}

	/**
	 * Setters assign without validation, so any order of calls is allowed; each call can change
	 * the value hashCode returns.
	 */
	public void setCallSerial(long callSerial) {
		this.callSerial = callSerial;
	}

	public long getCallSerial() {
		return this.callSerial;
	}

	public void setDimYyyy(int dimYyyy) {
		this.dimYyyy = dimYyyy;
	}

	public int getDimYyyy() {
		return this.dimYyyy;
	}

	public void setChgModeName(String chgModeName) {
		this.chgModeName = chgModeName;
	}

	public String getChgModeName() {
		return this.chgModeName;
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

	public void setDimDd(int dimDd) {
		this.dimDd = dimDd;
	}

	public int getDimDd() {
		return this.dimDd;
	}

	public void setDimHh(int dimHh) {
		this.dimHh = dimHh;
	}

	public int getDimHh() {
		return this.dimHh;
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

	public void setRecFilename(String recFilename) {
		this.recFilename = recFilename;
	}

	public String getRecFilename() {
		return this.recFilename;
	}

	public void setIsFwdCall(boolean isFwdCall) {
		this.isFwdCall = isFwdCall;
	}

	public boolean isIsFwdCall() {
		return this.isFwdCall;
	}

	/**
	 * Stores the caller's Timestamp reference itself. Later changes the caller makes to that
	 * object, such as setTime, show up in this record, in equals and in hashCode.
	 */
	public void setCallStartTime(Timestamp callStartTime) {
		this.callStartTime = callStartTime;
	}

	/**
	 * Returns the stored reference, so changing the returned Timestamp changes this record as
	 * well.
	 */
	public Timestamp getCallStartTime() {
		return this.callStartTime;
	}

	public void setQueueStartTime(Timestamp queueStartTime) {
		this.queueStartTime = queueStartTime;
	}

	public Timestamp getQueueStartTime() {
		return this.queueStartTime;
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

	public void setTalkLen(int talkLen) {
		this.talkLen = talkLen;
	}

	public int getTalkLen() {
		return this.talkLen;
	}

	public void setAcdResult(int acdResult) {
		this.acdResult = acdResult;
	}

	public int getAcdResult() {
		return this.acdResult;
	}

	public void setAcdUserName(String acdUserName) {
		this.acdUserName = acdUserName;
	}

	public String getAcdUserName() {
		return this.acdUserName;
	}

	public void setAcdGrpName(String acdGrpName) {
		this.acdGrpName = acdGrpName;
	}

	public String getAcdGrpName() {
		return this.acdGrpName;
	}

	public void setQueueSize(int queueSize) {
		this.queueSize = queueSize;
	}

	public int getQueueSize() {
		return this.queueSize;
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

	public void setIvrFlowLabel(String ivrFlowLabel) {
		this.ivrFlowLabel = ivrFlowLabel;
	}

	public String getIvrFlowLabel() {
		return this.ivrFlowLabel;
	}

	public void setIvrFlowLen(int ivrFlowLen) {
		this.ivrFlowLen = ivrFlowLen;
	}

	public int getIvrFlowLen() {
		return this.ivrFlowLen;
	}

	public void setHangupSide(int hangupSide) {
		this.hangupSide = hangupSide;
	}

	public int getHangupSide() {
		return this.hangupSide;
	}

	public void setCommFee(float commFee) {
		this.commFee = commFee;
	}

	public float getCommFee() {
		return this.commFee;
	}

	public void setInfoFee(float infoFee) {
		this.infoFee = infoFee;
	}

	public float getInfoFee() {
		return this.infoFee;
	}

	public void setServScore(String servScore) {
		this.servScore = servScore;
	}

	public String getServScore() {
		return this.servScore;
	}

	public void setCallDir(int callDir) {
		this.callDir = callDir;
	}

	public int getCallDir() {
		return this.callDir;
	}

	public void setBusiLabel(String busiLabel) {
		this.busiLabel = busiLabel;
	}

	public String getBusiLabel() {
		return this.busiLabel;
	}

	public void setTrunkWaitLen(int trunkWaitLen) {
		this.trunkWaitLen = trunkWaitLen;
	}

	public int getTrunkWaitLen() {
		return this.trunkWaitLen;
	}

	public void setCallActLen(int callActLen) {
		this.callActLen = callActLen;
	}

	public int getCallActLen() {
		return this.callActLen;
	}

	public void setCallFailureInfo(String callFailureInfo) {
		this.callFailureInfo = callFailureInfo;
	}

	public String getCallFailureInfo() {
		return this.callFailureInfo;
	}

	public void setBsuccessFlag1(boolean bsuccessFlag1) {
		this.bsuccessFlag1 = bsuccessFlag1;
	}

	public boolean isBsuccessFlag1() {
		return this.bsuccessFlag1;
	}

	public void setBsuccessFlag2(boolean bsuccessFlag2) {
		this.bsuccessFlag2 = bsuccessFlag2;
	}

	public boolean isBsuccessFlag2() {
		return this.bsuccessFlag2;
	}

	public void setIsPcallFlag(boolean isPcallFlag) {
		this.isPcallFlag = isPcallFlag;
	}

	public boolean isIsPcallFlag() {
		return this.isPcallFlag;
	}

	public void setPcallQueueLen(int pcallQueueLen) {
		this.pcallQueueLen = pcallQueueLen;
	}

	public int getPcallQueueLen() {
		return this.pcallQueueLen;
	}

	public void setPcallIvrLen(int pcallIvrLen) {
		this.pcallIvrLen = pcallIvrLen;
	}

	public int getPcallIvrLen() {
		return this.pcallIvrLen;
	}

	public void setKeyRecFlags(String keyRecFlags) {
		this.keyRecFlags = keyRecFlags;
	}

	public String getKeyRecFlags() {
		return this.keyRecFlags;
	}

	/**
	 * Uses the default ToStringBuilder style: the class name, @, an identity hash in hex, then
	 * [name=value,...] for all 47 fields in declaration order, with nulls shown as <null>. The
	 * text includes callerNumber, the other number and channel fields, and recFilename.
	 */
	public String toString() {
		return new ToStringBuilder(this)
				.append("callSerial", this.callSerial)
				.append("dimYyyy", this.dimYyyy)
				.append("chgModeName", this.chgModeName)
				.append("dimMm", this.dimMm)
				.append("acdLoginId", this.acdLoginId)
				.append("dimDd", this.dimDd).append("dimHh", this.dimHh)
				.append("callerType", this.callerType)
				.append("calledType", this.calledType)
				.append("callerNumber", this.callerNumber)
				.append("ocalled", this.ocalled)
				.append("fcalled", this.fcalled)
				.append("commResult", this.commResult)
				.append("recFilename", this.recFilename)
				.append("isFwdCall", this.isFwdCall)
				.append("callStartTime", this.callStartTime)
				.append("queueStartTime", this.queueStartTime)
				.append("talkStartTime", this.talkStartTime)
				.append("callEndTime", this.callEndTime)
				.append("talkLen", this.talkLen)
				.append("acdResult", this.acdResult)
				.append("acdUserName", this.acdUserName)
				.append("acdGrpName", this.acdGrpName)
				.append("queueSize", this.queueSize)
				.append("queueTimeLen", this.queueTimeLen)
				.append("answerWaitLen", this.answerWaitLen)
				.append("callerChannel", this.callerChannel)
				.append("calledChannel", this.calledChannel)
				.append("callerChExtPhone", this.callerChExtPhone)
				.append("calledChExtPhone", this.calledChExtPhone)
				.append("ivrFlowLabel", this.ivrFlowLabel)
				.append("ivrFlowLen", this.ivrFlowLen)
				.append("hangupSide", this.hangupSide)
				.append("commFee", this.commFee)
				.append("infoFee", this.infoFee)
				.append("servScore", this.servScore)
				.append("callDir", this.callDir)
				.append("busiLabel", this.busiLabel)
				.append("trunkWaitLen", this.trunkWaitLen)
				.append("callActLen", this.callActLen)
				.append("callFailureInfo", this.callFailureInfo)
				.append("bsuccessFlag1", this.bsuccessFlag1)
				.append("bsuccessFlag2", this.bsuccessFlag2)
				.append("isPcallFlag", this.isPcallFlag)
				.append("pcallQueueLen", this.pcallQueueLen)
				.append("pcallIvrLen", this.pcallIvrLen)
				.append("keyRecFlags", this.keyRecFlags).toString();
	}

	/**
	 * Returns false for null or any non-TfCdr, because instanceof is false for both; an instance
	 * of a subclass passes the check. EqualsBuilder then compares the 47 fields in order and stops
	 * comparing after the first mismatch. For example, two records with callSerial 5 that differ
	 * only in talkLen, 30 versus 31, are unequal.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof TfCdr)) {
			return false;
		}
		TfCdr castOther = (TfCdr) other;
		return new EqualsBuilder()
				.append(this.callSerial, castOther.callSerial)
				.append(this.dimYyyy, castOther.dimYyyy)
				.append(this.chgModeName, castOther.chgModeName)
				.append(this.dimMm, castOther.dimMm)
				.append(this.acdLoginId, castOther.acdLoginId)
				.append(this.dimDd, castOther.dimDd)
				.append(this.dimHh, castOther.dimHh)
				.append(this.callerType, castOther.callerType)
				.append(this.calledType, castOther.calledType)
				.append(this.callerNumber, castOther.callerNumber)
				.append(this.ocalled, castOther.ocalled)
				.append(this.fcalled, castOther.fcalled)
				.append(this.commResult, castOther.commResult)
				.append(this.recFilename, castOther.recFilename)
				.append(this.isFwdCall, castOther.isFwdCall)
				.append(this.callStartTime, castOther.callStartTime)
				.append(this.queueStartTime, castOther.queueStartTime)
				.append(this.talkStartTime, castOther.talkStartTime)
				.append(this.callEndTime, castOther.callEndTime)
				.append(this.talkLen, castOther.talkLen)
				.append(this.acdResult, castOther.acdResult)
				.append(this.acdUserName, castOther.acdUserName)
				.append(this.acdGrpName, castOther.acdGrpName)
				.append(this.queueSize, castOther.queueSize)
				.append(this.queueTimeLen, castOther.queueTimeLen)
				.append(this.answerWaitLen, castOther.answerWaitLen)
				.append(this.callerChannel, castOther.callerChannel)
				.append(this.calledChannel, castOther.calledChannel)
				.append(this.callerChExtPhone, castOther.callerChExtPhone)
				.append(this.calledChExtPhone, castOther.calledChExtPhone)
				.append(this.ivrFlowLabel, castOther.ivrFlowLabel)
				.append(this.ivrFlowLen, castOther.ivrFlowLen)
				.append(this.hangupSide, castOther.hangupSide)
				.append(this.commFee, castOther.commFee)
				.append(this.infoFee, castOther.infoFee)
				.append(this.servScore, castOther.servScore)
				.append(this.callDir, castOther.callDir)
				.append(this.busiLabel, castOther.busiLabel)
				.append(this.trunkWaitLen, castOther.trunkWaitLen)
				.append(this.callActLen, castOther.callActLen)
				.append(this.callFailureInfo, castOther.callFailureInfo)
				.append(this.bsuccessFlag1, castOther.bsuccessFlag1)
				.append(this.bsuccessFlag2, castOther.bsuccessFlag2)
				.append(this.isPcallFlag, castOther.isPcallFlag)
				.append(this.pcallQueueLen, castOther.pcallQueueLen)
				.append(this.pcallIvrLen, castOther.pcallIvrLen)
				.append(this.keyRecFlags, castOther.keyRecFlags).isEquals();
	}

	/**
	 * Appends exactly the fields that equals compares, so equal instances always hash alike. Any
	 * field appended here must also be compared in equals, or equal instances could hash
	 * differently. The append order is part of the result, so reordering the calls changes every
	 * hash value even though equality stays the same. The no-argument HashCodeBuilder starts from
	 * 17 and multiplies by 37 at each append.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.callSerial)
				.append(this.dimYyyy).append(this.chgModeName)
				.append(this.dimMm).append(this.acdLoginId).append(this.dimDd)
				.append(this.dimHh).append(this.callerType)
				.append(this.calledType).append(this.callerNumber)
				.append(this.ocalled).append(this.fcalled)
				.append(this.commResult).append(this.recFilename)
				.append(this.isFwdCall).append(this.callStartTime)
				.append(this.queueStartTime).append(this.talkStartTime)
				.append(this.callEndTime).append(this.talkLen)
				.append(this.acdResult).append(this.acdUserName)
				.append(this.acdGrpName).append(this.queueSize)
				.append(this.queueTimeLen).append(this.answerWaitLen)
				.append(this.callerChannel).append(this.calledChannel)
				.append(this.callerChExtPhone).append(this.calledChExtPhone)
				.append(this.ivrFlowLabel).append(this.ivrFlowLen)
				.append(this.hangupSide).append(this.commFee)
				.append(this.infoFee).append(this.servScore)
				.append(this.callDir).append(this.busiLabel)
				.append(this.trunkWaitLen).append(this.callActLen)
				.append(this.callFailureInfo).append(this.bsuccessFlag1)
				.append(this.bsuccessFlag2).append(this.isPcallFlag)
				.append(this.pcallQueueLen).append(this.pcallIvrLen)
				.append(this.keyRecFlags).toHashCode();
	}

}
