package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Flat, mutable row keyed by year, month, day, hour and group name, with counters and lengths
 * stored as plain ints. Changing the fixed serialVersionUID makes previously serialized instances
 * fail to deserialize.
 */
public class TfAcdgrpFact implements Serializable {

	private static final long serialVersionUID = 20090527L;

	/**
	 * Fields are protected, so subclasses can write them without going through the setters. equals
	 * and hashCode still read every one of them.
	 */
	protected int dimYyyy;

	protected int dimMm;

	protected int dimDd;

	protected int dimHh;

	/**
	 * The only reference among the five key fields, so it is the only key that can be null. equals
	 * and hashCode accept null here.
	 */
	protected String acdGrpName4Fact;

	protected String timeDesc;

	protected String phoneNumber;

	/**
	 * Every counter and length below defaults to 0 when not set. An instance built with the short
	 * constructor is therefore indistinguishable from one whose counters were zeroed explicitly.
	 */
	protected int loginLogoutTimes;

	protected int maxLoginUsers;

	protected int callinTimes;

	protected int inTalkTimes;

	protected int queueOverflowTimes;

	protected int queueAbortTimes;

	protected int iqueueAbortLen;

	protected int callInTalkLen;

	protected int postProcessLen;

	protected int pauseLen;

	protected int ringLen;

	protected int idleLen;

	protected int irefuseTimes;

	protected int iringAbortTimes;

	protected int iringTimeoutTimes;

	protected int iringAbortLen;

	protected int loginTimeLen;

	protected int queueLen;

	/**
	 * The answerCount fields are independent ints. Nothing here checks that they add up to any
	 * other counter.
	 */
	protected int answerCount05;

	protected int answerCount610;

	protected int answerCount1115;

	protected int answerCount1620;

	protected int answerCount2125;

	protected int answerCount2630;

	protected int answerCount3160;

	protected int answerCount61;

	/**
	 * All ints start at 0 and all strings at null. Callers are expected to populate the fields
	 * through the setters.
	 */
	public TfAcdgrpFact() {
		super();
	}

	/**
	 * Sets only the dimension fields. timeDesc and phoneNumber stay null and every counter stays
	 * 0.
	 */
	public TfAcdgrpFact(int dimYyyy, int dimMm, int dimDd,
	                    int dimHh, String acdGrpName4Fact) {
		super();
		this.dimYyyy = dimYyyy;
		this.dimMm = dimMm;
		this.dimDd = dimDd;
		this.dimHh = dimHh;
		this.acdGrpName4Fact = acdGrpName4Fact;
	}

	/**
	 * Thirty-three positional arguments, twenty-nine of them int. Swapping two int arguments still
	 * compiles, so callers must follow exactly the order shown here. A new field must be added
	 * here and in toString, equals and hashCode.
	 */
	public TfAcdgrpFact(int dimYyyy, int dimMm, int dimDd, int dimHh,
	                    String acdGrpName4Fact, String timeDesc,
	                    String phoneNumber, int loginLogoutTimes,
	                    int maxLoginUsers, int callinTimes,
	                    int inTalkTimes, int queueOverflowTimes,
	                    int queueAbortTimes, int iqueueAbortLen,
	                    int callInTalkLen, int postProcessLen,
	                    int pauseLen, int ringLen, int idleLen,
	                    int irefuseTimes, int iringAbortTimes,
	                    int iringTimeoutTimes, int iringAbortLen,
	                    int loginTimeLen, int queueLen,
	                    int answerCount05, int answerCount610,
	                    int answerCount1115, int answerCount1620,
	                    int answerCount2125, int answerCount2630,
	                    int answerCount3160, int answerCount61) {
		super();
		this.dimYyyy = dimYyyy;
		this.dimMm = dimMm;
		this.dimDd = dimDd;
		this.dimHh = dimHh;
		this.acdGrpName4Fact = acdGrpName4Fact;
		this.timeDesc = timeDesc;
		this.phoneNumber = phoneNumber;
		this.loginLogoutTimes = loginLogoutTimes;
		this.maxLoginUsers = maxLoginUsers;
		this.callinTimes = callinTimes;
		this.inTalkTimes = inTalkTimes;
		this.queueOverflowTimes = queueOverflowTimes;
		this.queueAbortTimes = queueAbortTimes;
		this.iqueueAbortLen = iqueueAbortLen;
		this.callInTalkLen = callInTalkLen;
		this.postProcessLen = postProcessLen;
		this.pauseLen = pauseLen;
		this.ringLen = ringLen;
		this.idleLen = idleLen;
		this.irefuseTimes = irefuseTimes;
		this.iringAbortTimes = iringAbortTimes;
		this.iringTimeoutTimes = iringTimeoutTimes;
		this.iringAbortLen = iringAbortLen;
		this.loginTimeLen = loginTimeLen;
		this.queueLen = queueLen;
		this.answerCount05 = answerCount05;
		this.answerCount610 = answerCount610;
		this.answerCount1115 = answerCount1115;
		this.answerCount1620 = answerCount1620;
		this.answerCount2125 = answerCount2125;
		this.answerCount2630 = answerCount2630;
		this.answerCount3160 = answerCount3160;
		this.answerCount61 = answerCount61;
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

	public void setAcdGrpName4Fact(String acdGrpName4Fact) {
		this.acdGrpName4Fact = acdGrpName4Fact;
	}

	public String getAcdGrpName4Fact() {
		return this.acdGrpName4Fact;
	}

	public void setTimeDesc(String timeDesc) {
		this.timeDesc = timeDesc;
	}

	public String getTimeDesc() {
		return this.timeDesc;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public void setLoginLogoutTimes(int loginLogoutTimes) {
		this.loginLogoutTimes = loginLogoutTimes;
	}

	public int getLoginLogoutTimes() {
		return this.loginLogoutTimes;
	}

	public void setMaxLoginUsers(int maxLoginUsers) {
		this.maxLoginUsers = maxLoginUsers;
	}

	public int getMaxLoginUsers() {
		return this.maxLoginUsers;
	}

	public void setCallinTimes(int callinTimes) {
		this.callinTimes = callinTimes;
	}

	public int getCallinTimes() {
		return this.callinTimes;
	}

	public void setInTalkTimes(int inTalkTimes) {
		this.inTalkTimes = inTalkTimes;
	}

	public int getInTalkTimes() {
		return this.inTalkTimes;
	}

	public void setQueueOverflowTimes(int queueOverflowTimes) {
		this.queueOverflowTimes = queueOverflowTimes;
	}

	public int getQueueOverflowTimes() {
		return this.queueOverflowTimes;
	}

	public void setQueueAbortTimes(int queueAbortTimes) {
		this.queueAbortTimes = queueAbortTimes;
	}

	public int getQueueAbortTimes() {
		return this.queueAbortTimes;
	}

	public void setIqueueAbortLen(int iqueueAbortLen) {
		this.iqueueAbortLen = iqueueAbortLen;
	}

	public int getIqueueAbortLen() {
		return this.iqueueAbortLen;
	}

	public void setCallInTalkLen(int callInTalkLen) {
		this.callInTalkLen = callInTalkLen;
	}

	public int getCallInTalkLen() {
		return this.callInTalkLen;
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

	public void setIrefuseTimes(int irefuseTimes) {
		this.irefuseTimes = irefuseTimes;
	}

	public int getIrefuseTimes() {
		return this.irefuseTimes;
	}

	public void setIringAbortTimes(int iringAbortTimes) {
		this.iringAbortTimes = iringAbortTimes;
	}

	public int getIringAbortTimes() {
		return this.iringAbortTimes;
	}

	public void setIringTimeoutTimes(int iringTimeoutTimes) {
		this.iringTimeoutTimes = iringTimeoutTimes;
	}

	public int getIringTimeoutTimes() {
		return this.iringTimeoutTimes;
	}

	public void setIringAbortLen(int iringAbortLen) {
		this.iringAbortLen = iringAbortLen;
	}

	public int getIringAbortLen() {
		return this.iringAbortLen;
	}

	public void setLoginTimeLen(int loginTimeLen) {
		this.loginTimeLen = loginTimeLen;
	}

	public int getLoginTimeLen() {
		return this.loginTimeLen;
	}

	public void setQueueLen(int queueLen) {
		this.queueLen = queueLen;
	}

	public int getQueueLen() {
		return this.queueLen;
	}

	public void setAnswerCount05(int answerCount05) {
		this.answerCount05 = answerCount05;
	}

	public int getAnswerCount05() {
		return this.answerCount05;
	}

	public void setAnswerCount610(int answerCount610) {
		this.answerCount610 = answerCount610;
	}

	public int getAnswerCount610() {
		return this.answerCount610;
	}

	public void setAnswerCount1115(int answerCount1115) {
		this.answerCount1115 = answerCount1115;
	}

	public int getAnswerCount1115() {
		return this.answerCount1115;
	}

	public void setAnswerCount1620(int answerCount1620) {
		this.answerCount1620 = answerCount1620;
	}

	public int getAnswerCount1620() {
		return this.answerCount1620;
	}

	public void setAnswerCount2125(int answerCount2125) {
		this.answerCount2125 = answerCount2125;
	}

	public int getAnswerCount2125() {
		return this.answerCount2125;
	}

	public void setAnswerCount2630(int answerCount2630) {
		this.answerCount2630 = answerCount2630;
	}

	public int getAnswerCount2630() {
		return this.answerCount2630;
	}

	public void setAnswerCount3160(int answerCount3160) {
		this.answerCount3160 = answerCount3160;
	}

	public int getAnswerCount3160() {
		return this.answerCount3160;
	}

	public void setAnswerCount61(int answerCount61) {
		this.answerCount61 = answerCount61;
	}

	public int getAnswerCount61() {
		return this.answerCount61;
	}

	/**
	 * The default ToStringBuilder style prints the class name, the identity hash and every field
	 * in declaration order. Equal instances therefore give different strings, and anything that
	 * logs this output records phoneNumber too.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this)
		.append("dimYyyy", this.dimYyyy)
		.append("dimMm", this.dimMm)
		.append("dimDd", this.dimDd)
		.append("dimHh", this.dimHh)
		.append("acdGrpName4Fact", this.acdGrpName4Fact)
		.append("timeDesc", this.timeDesc)
		.append("phoneNumber", this.phoneNumber)
		.append("loginLogoutTimes", this.loginLogoutTimes)
		.append("maxLoginUsers", this.maxLoginUsers)
		.append("callinTimes", this.callinTimes)
		.append("inTalkTimes", this.inTalkTimes)
		.append("queueOverflowTimes", this.queueOverflowTimes)
		.append("queueAbortTimes", this.queueAbortTimes)
		.append("iqueueAbortLen", this.iqueueAbortLen)
		.append("callInTalkLen", this.callInTalkLen)
		.append("postProcessLen", this.postProcessLen)
		.append("pauseLen", this.pauseLen)
		.append("ringLen", this.ringLen)
		.append("idleLen", this.idleLen)
		.append("irefuseTimes", this.irefuseTimes)
		.append("iringAbortTimes", this.iringAbortTimes)
		.append("iringTimeoutTimes", this.iringTimeoutTimes)
		.append("iringAbortLen", this.iringAbortLen)
		.append("loginTimeLen", this.loginTimeLen)
		.append("queueLen", this.queueLen)
		.append("answerCount05", this.answerCount05)
		.append("answerCount610", this.answerCount610)
		.append("answerCount1115", this.answerCount1115)
		.append("answerCount1620", this.answerCount1620)
		.append("answerCount2125", this.answerCount2125)
		.append("answerCount2630", this.answerCount2630)
		.append("answerCount3160", this.answerCount3160)
		.append("answerCount61", this.answerCount61)
		.toString();
	}

	/**
	 * Equality covers all 33 fields, measures included, not just the five dimension fields. Two
	 * rows for the same hour and group with different counts are unequal. instanceof makes null
	 * unequal and lets a subclass instance equal a base instance with the same fields.
	 */
	@Override
	public boolean equals(Object other) {
		if ( !(other instanceof TfAcdgrpFact) ) {
			return false;
		}
		TfAcdgrpFact castOther = (TfAcdgrpFact) other;
		return new EqualsBuilder().append(this.dimYyyy, castOther.dimYyyy)
		.append(this.dimMm, castOther.dimMm)
		.append(this.dimDd, castOther.dimDd)
		.append(this.dimHh, castOther.dimHh)
		.append(this.acdGrpName4Fact, castOther.acdGrpName4Fact)
		.append(this.timeDesc, castOther.timeDesc)
		.append(this.phoneNumber, castOther.phoneNumber)
		.append(this.loginLogoutTimes, castOther.loginLogoutTimes)
		.append(this.maxLoginUsers, castOther.maxLoginUsers)
		.append(this.callinTimes, castOther.callinTimes)
		.append(this.inTalkTimes, castOther.inTalkTimes)
		.append(this.queueOverflowTimes, castOther.queueOverflowTimes)
		.append(this.queueAbortTimes, castOther.queueAbortTimes)
		.append(this.iqueueAbortLen, castOther.iqueueAbortLen)
		.append(this.callInTalkLen, castOther.callInTalkLen)
		.append(this.postProcessLen, castOther.postProcessLen)
		.append(this.pauseLen, castOther.pauseLen)
		.append(this.ringLen, castOther.ringLen)
		.append(this.idleLen, castOther.idleLen)
		.append(this.irefuseTimes, castOther.irefuseTimes)
		.append(this.iringAbortTimes, castOther.iringAbortTimes)
		.append(this.iringTimeoutTimes, castOther.iringTimeoutTimes)
		.append(this.iringAbortLen, castOther.iringAbortLen)
		.append(this.loginTimeLen, castOther.loginTimeLen)
		.append(this.queueLen, castOther.queueLen)
		.append(this.answerCount05, castOther.answerCount05)
		.append(this.answerCount610, castOther.answerCount610)
		.append(this.answerCount1115, castOther.answerCount1115)
		.append(this.answerCount1620, castOther.answerCount1620)
		.append(this.answerCount2125, castOther.answerCount2125)
		.append(this.answerCount2630, castOther.answerCount2630)
		.append(this.answerCount3160, castOther.answerCount3160)
		.append(this.answerCount61, castOther.answerCount61)
		.isEquals();
	}

	/**
	 * Must append exactly the fields equals compares. Because every field is mutable, changing a
	 * value after the object goes into a HashSet or becomes a HashMap key leaves it under the old
	 * hash, where lookups no longer find it. Append order fixes the hash value, so reordering
	 * changes the hashes without changing equality.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
		.append(this.dimYyyy)
		.append(this.dimMm)
		.append(this.dimDd)
		.append(this.dimHh)
		.append(this.acdGrpName4Fact)
		.append(this.timeDesc)
		.append(this.phoneNumber)
		.append(this.loginLogoutTimes)
		.append(this.maxLoginUsers)
		.append(this.callinTimes)
		.append(this.inTalkTimes)
		.append(this.queueOverflowTimes)
		.append(this.queueAbortTimes)
		.append(this.iqueueAbortLen)
		.append(this.callInTalkLen)
		.append(this.postProcessLen)
		.append(this.pauseLen)
		.append(this.ringLen)
		.append(this.idleLen)
		.append(this.irefuseTimes)
		.append(this.iringAbortTimes)
		.append(this.iringTimeoutTimes)
		.append(this.iringAbortLen)
		.append(this.loginTimeLen)
		.append(this.queueLen)
		.append(this.answerCount05)
		.append(this.answerCount610)
		.append(this.answerCount1115)
		.append(this.answerCount1620)
		.append(this.answerCount2125)
		.append(this.answerCount2630)
		.append(this.answerCount3160)
		.append(this.answerCount61)
		.toHashCode();
	}

}
