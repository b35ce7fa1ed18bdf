/*
 * Holds a single row of figures as a mutable, serializable value object: four int fields named for
 * a year, month, day and hour, four String fields, and twenty-seven int counters or lengths.
 * Callers fill it through one of the three constructors or the setters; no method checks ranges,
 * so any int and any String, including null, is stored as given. toString, equals and hashCode
 * each walk the same thirty-five fields in declaration order, so two instances are equal only when
 * every field matches.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class TfAuserFact implements Serializable{
	/**
	 * Fixed stream identifier for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize, and adding or removing fields changes what such instances can
	 * restore.
	 */
	private static final long serialVersionUID = 20090527;
	
	/**
	 * The four int dimension fields default to 0 until set, and no code here limits them to any
	 * calendar range, so values such as 13 or -1 are kept as passed.
	 */
	private int dimYyyy;
	
	private int dimMm;
	
	private int dimDd;
	
	private int dimHh;
	
	/**
	 * The four String fields default to null; equals, hashCode and toString all tolerate null
	 * here, treating two nulls as equal.
	 */
	private String acdLoginId;
	
	private String timeDesc;
	
	private String acdUserName;
	
	private String loginedAcdGrp;
	
	/**
	 * Every remaining int field starts at 0 when the default or minimal constructor is used, so a
	 * zero can mean either a real zero or a value never set.
	 */
	private int loginLogoutTimes;
	
	private int ocalls;
	
	private int opreCalls;
	
	private int otrunkWaitLen;
	
	private int ocallActLen;
	
	private int ocallSuccessTimes;
	
	private int oanswaitLen;
	
	private int otalkedCalls;
	
	private int otalkLen;
	
	private int icalls;
	
	private int irefuseTimes;
	
	private int iringTimeoutTimes;
	
	private int italkedCalls;
	
	private int iacdRingLen;
	
	private int italkLen;
	
	private int internalCallTimes;
	
	private int postProcessLen;
	
	private int pauseLen;
	
	private int idleLen;
	
	private int loginTimeLen;
	
	private int listenLen;
	
	private int monitoredLen;
	
	private int callFwdTimes;
	
	private int discussTimes;
	
	private int holdTimes;
	
	private int holdLen;
	
	private int iringAbortTimes;

	/** default constructor */
	public TfAuserFact() {
	}
	
	/** minimal constructor */
	public TfAuserFact(int dimYyyy, int dimMm, int dimDd, int dimHh, String acdLoginId){
		// Only these five fields are set; the other thirty stay at 0 or null, so new
		// TfAuserFact(1, 2, 3, 4, "a") compares unequal to an instance with the same five values
		// whose loginLogoutTimes is 1.
		this.dimYyyy = dimYyyy;
		this.dimMm = dimMm;
		this.dimDd = dimDd;
		this.dimHh = dimHh;
		this.acdLoginId = acdLoginId;
	}
	
	/** full constructor */
	public TfAuserFact(int dimYyyy, int dimMm, int dimDd,int dimHh,String acdLoginId,
			String timeDesc,String acdUserName,String loginedAcdGrp,
			int loginLogoutTimes, int ocalls,
			int opreCalls, int otrunkWaitLen, int ocallActLen,
			int ocallSuccessTimes, int oanswaitLen, int otalkedCalls,
			int otalkLen, int icalls, int irefuseTimes,
			int iringTimeoutTimes, int italkedCalls, int iacdRingLen,
			int italkLen, int internalCallTimes, int postProcessLen,
			int pauseLen, int idleLen, int loginTimeLen,
			int listenLen, int monitoredLen, int callFwdTimes,
			int discussTimes, int holdTimes, int holdLen, int iringAbortTimes) {
			// Parameters are assigned in the same order the fields are declared, thirty-five in
			// all; because most adjacent parameters are plain ints, swapping two arguments at a
			// call site still compiles and silently stores values in the wrong fields.
			this.dimYyyy = dimYyyy;
			this.dimMm = dimMm;
			this.dimDd = dimDd;
			this.dimHh = dimHh;
			this.acdLoginId = acdLoginId;	
			this.timeDesc = timeDesc;
			this.acdUserName = acdUserName;
			this.loginedAcdGrp = loginedAcdGrp;
			this.loginLogoutTimes = loginLogoutTimes;
			this.ocalls = ocalls;
			this.opreCalls = opreCalls;
			this.otrunkWaitLen = otrunkWaitLen;
			this.ocallActLen = ocallActLen;
			this.ocallSuccessTimes = ocallSuccessTimes;
			this.oanswaitLen = oanswaitLen;
			this.otalkedCalls = otalkedCalls;
			this.otalkLen = otalkLen;
			this.icalls = icalls;
			this.irefuseTimes = irefuseTimes;
			this.iringTimeoutTimes = iringTimeoutTimes;
			this.italkedCalls = italkedCalls;
			this.iacdRingLen = iacdRingLen;
			this.italkLen = italkLen;
			this.internalCallTimes = internalCallTimes;
			this.postProcessLen = postProcessLen;
			this.pauseLen = pauseLen;
			this.idleLen = idleLen;
			this.loginTimeLen = loginTimeLen;
			this.listenLen = listenLen;
			this.monitoredLen = monitoredLen;
			this.callFwdTimes = callFwdTimes;
			this.discussTimes = discussTimes;
			this.holdTimes = holdTimes;
			this.holdLen = holdLen;
			this.iringAbortTimes = iringAbortTimes;
	}

	/**
	 * Setters overwrite without validation; since equals and hashCode read every field, changing
	 * any field of an instance already used as a HashMap key or HashSet element leaves it filed
	 * under its old hash and it may no longer be found.
	 */
	public void setDimYyyy(int dimYyyy) {
		this.dimYyyy = dimYyyy;
	}
	
	public int getDimYyyy() {
		return this.dimYyyy;
	}
	public void setDimMm(int dimMm) {
		this.dimMm= dimMm;
	}
	
	public int getDimMm() {
		return this.dimMm;
	}
	
	public void setDimDd(int dimDd) {
		this. dimDd= dimDd;
	}
	
	public int getDimDd(){
		return this.dimDd;
	}
	
	public void setDimHh(int dimHh){
		this.dimHh=dimHh;
	}
	
	public int getDimHh() {
		return this.dimHh;
	}

	/**
	 * Accepts null; toString then shows the field as null text rather than throwing, and equals
	 * matches it only against another null.
	 */
	public void setAcdLoginId(String acdLoginId){
		this.acdLoginId=acdLoginId;
	}
	
	public String getAcdLoginId() {
		return this.acdLoginId;
	}
	public void setTimeDesc(String timeDesc){
		this.timeDesc=timeDesc;
	}
	
	public String getTimeDesc() {
		return this.timeDesc;
	}
	
	public void setAcdUserName(String acdUserName){
		this.acdUserName=acdUserName;
	}
	
	public String getAcdUserName() {
		return this.acdUserName;
	}

	public void setLoginedAcdGrp(String loginedAcdGrp){
		this.loginedAcdGrp=loginedAcdGrp;
	}
	
	public String getLoginedAcdGrp() {
		return this.loginedAcdGrp;
	}
	
	/**
	 * Like the other int setters, this stores negative or zero values unchanged; nothing keeps
	 * counters in step with one another.
	 */
	public void setLoginLogoutTimes(int loginLogoutTimes){
		this.loginLogoutTimes=loginLogoutTimes;
	}
	
	public int getLoginLogoutTimes() {
		return this.loginLogoutTimes;
	}	
	public void setOcalls(int ocalls){
		this.ocalls=ocalls;
	}
	
	public int getOcalls() {
		return this.ocalls;
	}
	public void setOpreCalls(int opreCalls){
		this.opreCalls=opreCalls;
	}
	
	public int getOpreCalls() {
		return this.opreCalls;
	}
	/**
	 * Fields ending in Len and fields ending in Times or Calls are all plain ints with no unit
	 * attached in this class; any conversion belongs to the code that fills them.
	 */
	public void setOtrunkWaitLen(int otrunkWaitLen){
		this.otrunkWaitLen=otrunkWaitLen;
	}
	
	public int getOtrunkWaitLen() {
		return this.otrunkWaitLen;
	}
	public void setOcallActLen(int ocallActLen){
		this.ocallActLen=ocallActLen;
	}
	
	public int getOcallActLen() {
		return this.ocallActLen;
	}
	public void setOcallSuccessTimes(int ocallSuccessTimes){
		this.ocallSuccessTimes=ocallSuccessTimes;
	}
	
	public int getOcallSuccessTimes() {
		return this.ocallSuccessTimes;
	}
	
	public void setOanswaitLen(int oanswaitLen){
		this.oanswaitLen=oanswaitLen;
	}
	
	public int getOanswaitLen() {
		return this.oanswaitLen;
	}
	public void setOtalkedCalls(int otalkedCalls){
		this.otalkedCalls=otalkedCalls;
	}
	
	public int getOtalkedCalls() {
		return this.otalkedCalls;
	}	
	
	public void setOtalkLen(int otalkLen){
		this.otalkLen=otalkLen;
	}
	
	public int getOtalkLen() {
		return this.otalkLen;
	}
	
	public void setIcalls(int icalls){
		this.icalls=icalls;
	}
	
	public int getIcalls() {
		return this.icalls;
	}	
	public void setIrefuseTimes(int irefuseTimes){
		this.irefuseTimes=irefuseTimes;
	}
	
	public int getIrefuseTimes() {
		return this.irefuseTimes;
	}
	public void setIringTimeoutTimes(int iringTimeoutTimes){
		this.iringTimeoutTimes=iringTimeoutTimes;
	}
	
	public int getIringTimeoutTimes() {
		return this.iringTimeoutTimes;
	}	
	public void setItalkedCalls(int italkedCalls){
		this.italkedCalls=italkedCalls;
	}
	
	public int getItalkedCalls() {
		return this.italkedCalls;
	}		
	public void setIacdRingLen(int iacdRingLen){
		this.iacdRingLen=iacdRingLen;
	}
	
	public int getIacdRingLen() {
		return this.iacdRingLen;
	}	
	public void setItalkLen(int italkLen){
		this.italkLen=italkLen;
	}
	
	public int getItalkLen() {
		return this.italkLen;
	}	
	public void setInternalCallTimes(int internalCallTimes){
		this.internalCallTimes=internalCallTimes;
	}
	
	public int getInternalCallTimes() {
		return this.internalCallTimes;
	}	
	public void setPostProcessLen(int postProcessLen){
		this.postProcessLen=postProcessLen;
	}
	
	public int getPostProcessLen() {
		return this.postProcessLen;
	}	
	public void setPauseLen(int pauseLen){
		this.pauseLen=pauseLen;
	}
	
	public int getPauseLen() {
		return this.pauseLen;
	}
	public void setIdleLen(int idleLen){
		this.idleLen=idleLen;
	}
	
	public int getIdleLen() {
		return this.idleLen;
	}
	/**
	 * No relation is enforced between this value and the other length fields, so a sum of them may
	 * exceed or fall short of it.
	 */
	public void setLoginTimeLen(int loginTimeLen){
		this.loginTimeLen=loginTimeLen;
	}
	
	public int getLoginTimeLen() {
		return this.loginTimeLen;
	}	
	public void setListenLen(int listenLen){
		this.listenLen=listenLen;
	}
	
	public int getListenLen() {
		return this.listenLen;
	}	
	public void setMonitoredLen(int monitoredLen){
		this.monitoredLen=monitoredLen;
	}
	
	public int getMonitoredLen() {
		return this.monitoredLen;
	}	
	public void setCallFwdTimes(int callFwdTimes){
		this.callFwdTimes=callFwdTimes;
	}
	
	public int getCallFwdTimes() {
		return this.callFwdTimes;
	}	
	public void setDiscussTimes(int discussTimes){
		this.discussTimes=discussTimes;
	}
	
	public int getDiscussTimes() {
		return this.discussTimes;
	}	
	
	public void setHoldTimes(int holdTimes){
		this.holdTimes=holdTimes;
	}
	
	public int getHoldTimes() {
		return this.holdTimes;
	}	
	
	public void setHoldLen(int holdLen){
		this.holdLen=holdLen;
	}
	
	public int getHoldLen() {
		return this.holdLen;
	}	
	
	/**
	 * Last field in declaration order; it is also the last argument of the full constructor and
	 * the last item appended in toString, equals and hashCode.
	 */
	public void setIringAbortTimes(int iringAbortTimes){
		this.iringAbortTimes=iringAbortTimes;
	}
	
	public int getIringAbortTimes() {
		return this.iringAbortTimes;
	}	

	/**
	 * Builds the text with the builder's default style, giving the class name, an identity hash
	 * and a bracketed name=value list of all thirty-five fields in declaration order; null Strings
	 * print as the builder's null marker.
	 */
	public String toString() {
		return new ToStringBuilder(this)
		.append("dimYyyy", this.dimYyyy)
		.append("dimMm", this.dimMm)
		.append("dimDd", this.dimDd)
		.append("dimHh", this.dimHh)
		.append("acdLoginId", this.acdLoginId)
		.append("timeDesc", this.timeDesc)
		.append("acdUserName", this.acdUserName)
		.append("loginedAcdGrp", this.loginedAcdGrp)
		.append("loginLogoutTimes", this.loginLogoutTimes)
		.append("ocalls", this.ocalls)
		.append("opreCalls", this.opreCalls)
		.append("otrunkWaitLen", this.otrunkWaitLen)
		.append("ocallActLen", this.ocallActLen)
		.append("ocallSuccessTimes", this.ocallSuccessTimes)
		.append("oanswaitLen", this.oanswaitLen)
		.append("otalkedCalls", this.otalkedCalls)
		.append("otalkLen", this.otalkLen)
		.append("icalls", this.icalls)
		.append("irefuseTimes", this.irefuseTimes)
		.append("iringTimeoutTimes", this.iringTimeoutTimes)
		.append("italkedCalls", this.italkedCalls)
		.append("iacdRingLen", this.iacdRingLen)
		.append("italkLen", this.italkLen)
		.append("internalCallTimes", this.internalCallTimes)
		.append("postProcessLen", this.postProcessLen)
		.append("pauseLen", this.pauseLen)
		.append("idleLen", this.idleLen)
		.append("loginTimeLen", this.loginTimeLen)
		.append("listenLen", this.listenLen)
		.append("monitoredLen", this.monitoredLen)
		.append("callFwdTimes", this.callFwdTimes)
		.append("discussTimes", this.discussTimes)
		.append("holdTimes", this.holdTimes)
		.append("holdLen", this.holdLen)
		.append("iringAbortTimes", this.iringAbortTimes)
		.toString();
	}

	public boolean equals(Object other) {
		// instanceof is false for null, so equals(null) returns false without a null check; a
		// subclass instance passes this test and is compared field by field.
		if ( !(other instanceof TfAuserFact) ) return false;
		TfAuserFact castOther = (TfAuserFact) other;
		// Each append compares one pair and the builder stops changing its result after the first
		// mismatch; ints compare by value and Strings through equals, with two nulls counted as
		// equal and one null against a non-null counted as different.
		return new EqualsBuilder()
			.append(this.dimYyyy, castOther.dimYyyy)
			.append(this.dimMm, castOther.dimMm)
			.append(this.dimDd, castOther.dimDd)
			.append(this.dimHh, castOther.dimHh)
			.append(this.acdLoginId, castOther.acdLoginId)	
			.append(this.timeDesc, castOther.timeDesc)
			.append(this.acdUserName, castOther.acdUserName)
			.append(this.loginedAcdGrp, castOther.loginedAcdGrp)
			.append(this.loginLogoutTimes, castOther.loginLogoutTimes)
			.append(this.ocalls, castOther.ocalls)
			.append(this.opreCalls, castOther.opreCalls)
			.append(this.otrunkWaitLen, castOther.otrunkWaitLen)
			.append(this.ocallActLen, castOther.ocallActLen)
			.append(this.ocallSuccessTimes, castOther.ocallSuccessTimes)
			.append(this.oanswaitLen, castOther.oanswaitLen)
			.append(this.otalkedCalls, castOther.otalkedCalls)
			.append(this.otalkLen, castOther.otalkLen)
			.append(this.icalls, castOther.icalls)
			.append(this.irefuseTimes, castOther.irefuseTimes)
			.append(this.iringTimeoutTimes, castOther.iringTimeoutTimes)
			.append(this.italkedCalls, castOther.italkedCalls)
			.append(this.iacdRingLen, castOther.iacdRingLen)
			.append(this.italkLen, castOther.italkLen)
			.append(this.internalCallTimes, castOther.internalCallTimes)
			.append(this.postProcessLen, castOther.postProcessLen)
			.append(this.pauseLen, castOther.pauseLen)
			.append(this.idleLen, castOther.idleLen)
			.append(this.loginTimeLen, castOther.loginTimeLen)
			.append(this.listenLen, castOther.listenLen)
			.append(this.monitoredLen, castOther.monitoredLen)
			.append(this.callFwdTimes, castOther.callFwdTimes)
			.append(this.discussTimes, castOther.discussTimes)
			.append(this.holdTimes, castOther.holdTimes)
			.append(this.holdLen, castOther.holdLen)
			.append(this.iringAbortTimes, castOther.iringAbortTimes)
			.isEquals();
	}

	public int hashCode() {
		// The default builder starts from 17 and, for each appended value, multiplies the running
		// total by 37 and adds the value, with a null String adding 0; for a single int field of 5
		// that gives 17 * 37 + 5 = 634. The total wraps on int overflow, and appending the same
		// fields as equals keeps equal instances at equal hash codes.
		return new HashCodeBuilder()
			.append(this.dimYyyy)
			.append(this.dimMm)
			.append(this.dimDd)
			.append(this.dimHh)
			.append(this.acdLoginId)
			.append(this.timeDesc)
			.append(this.acdUserName)
			.append(this.loginedAcdGrp)
			.append(this.loginLogoutTimes)
			.append(this.ocalls)
			.append(this.opreCalls)
			.append(this.otrunkWaitLen)
			.append(this.ocallActLen)
			.append(this.ocallSuccessTimes)
			.append(this.oanswaitLen)
			.append(this.otalkedCalls)
			.append(this.otalkLen)
			.append(this.icalls)
			.append(this.irefuseTimes)
			.append(this.iringTimeoutTimes)
			.append(this.italkedCalls)
			.append(this.iacdRingLen)
			.append(this.italkLen)
			.append(this.internalCallTimes)
			.append(this.postProcessLen)
			.append(this.pauseLen)
			.append(this.idleLen)
			.append(this.loginTimeLen)
			.append(this.listenLen)
			.append(this.monitoredLen)
			.append(this.callFwdTimes)
			.append(this.discussTimes)
			.append(this.holdTimes)
			.append(this.holdLen)
			.append(this.iringAbortTimes)			
			.toHashCode();
	}
}
