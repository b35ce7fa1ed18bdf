/*
 * Records one agent state change as a serial-numbered log entry: the agent's id, login number and
 * name, the state code, a reason and a parameter, the action time, the state end time and a
 * duration in seconds. The bean is filled through its constructors or setters and is compared,
 * hashed and printed over all ten fields, so two entries with the same serial but different end
 * times are not equal. Both time fields keep the Timestamp references passed in, without copying
 * them.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** 
 * AcdUserStateLog类定义了autoacduseractlog表(座席状态流水表)的内容项
 * 所需要的get和set方法，这些方法定义被系统用于数据的保存获取。
 */
public class AcdUserStateLog implements Serializable {

	/** use serialVersionUID for interoperability */
	private static final long serialVersionUID = 20090527L;

	/** 流水号：自增长序列 */
	private long acdUseractSerial;
	/** 座席id：staff.acduserID */
	private int acdUserId;
	/** 座席号：staff.acdLoginID */
	private String acdLoginId;
	/** 座席姓名：staff.name */
	private String acdUserName;
	/** 座席当前状态：登录 未就绪 就绪  通话 采用字符 L N R T */
	private String acdState;
	/** 座席就绪原因：预留 */
	private String acdActReason;
	/** 执行参数：预留 */
	private String actPara;
	/** 执行时间 */
	private Timestamp actTime;
	/** 状态结束时间：总的状态结束时间 该时间在座席状态切换后更新 */
	private Timestamp acdStateEndTime;
	/** 座席状态持续时间长度：单位为秒  预留 */
	private int acdStateLen;

	/** default constructor */
	public AcdUserStateLog() {
	}

	/** minimal constructor */
	public AcdUserStateLog(long acdUseractSerial) {
		// Only the serial is set; the other nine fields stay null or 0 until their setters run.
		this.acdUseractSerial = acdUseractSerial;
	}

	/** full constructor */
	public AcdUserStateLog(long acdUseractSerial, int acdUserId, String acdLoginId, String acdUserName, String acdState, String acdActReason, String actPara, Timestamp actTime, Timestamp acdStateEndTime, int acdStateLen) {
		this.acdUseractSerial = acdUseractSerial;
		this.acdUserId = acdUserId;
		this.acdLoginId = acdLoginId;
		this.acdUserName = acdUserName;
		this.acdState = acdState;
		this.acdActReason = acdActReason;
		this.actPara = actPara;
		this.actTime = actTime;
		this.acdStateEndTime = acdStateEndTime;
		this.acdStateLen = acdStateLen;
	}

	/** 流水号：自增长序列 */
	public void setAcdUseractSerial(long acdUseractSerial) {
		this.acdUseractSerial = acdUseractSerial;
	}
	/** 流水号：自增长序列 */
	public long getAcdUseractSerial() {
		return this.acdUseractSerial;
	}

	/** 座席id：staff.acduserID */
	public void setAcdUserId(int acdUserId) {
		this.acdUserId = acdUserId;
	}
	/** 座席id：staff.acduserID */
	public int getAcdUserId() {
		return this.acdUserId;
	}

	/** 座席号：staff.acdLoginID */
	public void setAcdLoginId(String acdLoginId) {
		this.acdLoginId = acdLoginId;
	}
	/** 座席号：staff.acdLoginID */
	public String getAcdLoginId() {
		return this.acdLoginId;
	}

	/** 座席姓名：staff.name */
	public void setAcdUserName(String acdUserName) {
		this.acdUserName = acdUserName;
	}
	/** 座席姓名：staff.name */
	public String getAcdUserName() {
		return this.acdUserName;
	}

	/** 座席当前状态：登录 未就绪 就绪  通话 采用字符 L N R T */
	public void setAcdState(String acdState) {
		// Stored as given; nothing here restricts the value to the single-letter codes listed on
		// the field.
		this.acdState = acdState;
	}
	/** 座席当前状态：登录 未就绪 就绪  通话 采用字符 L N R T */
	public String getAcdState() {
		return this.acdState;
	}

	/** 座席就绪原因：预留 */
	public void setAcdActReason(String acdActReason) {
		this.acdActReason = acdActReason;
	}
	/** 座席就绪原因：预留 */
	public String getAcdActReason() {
		return this.acdActReason;
	}

	/** 执行参数：预留 */
	public void setActPara(String actPara) {
		this.actPara = actPara;
	}
	/** 执行参数：预留 */
	public String getActPara() {
		return this.actPara;
	}

	/** 执行时间 */
	public void setActTime(Timestamp actTime) {
		// Keeps the caller's Timestamp object, so a later setTime or setNanos on that object also
		// changes this entry.
		this.actTime = actTime;
	}
	/** 执行时间 */
	public Timestamp getActTime() {
		return this.actTime;
	}

	/** 状态结束时间：总的状态结束时间 该时间在座席状态切换后更新 */
	public void setAcdStateEndTime(Timestamp acdStateEndTime) {
		this.acdStateEndTime = acdStateEndTime;
	}
	/** 状态结束时间：总的状态结束时间 该时间在座席状态切换后更新 */
	public Timestamp getAcdStateEndTime() {
		return this.acdStateEndTime;
	}

	/** 座席状态持续时间长度：单位为秒  预留 */
	public void setAcdStateLen(int acdStateLen) {
		// Kept independent of actTime and acdStateEndTime and never derived from them here; for a
		// state from 10:00:00 to 10:02:30 the length reads 150 only if the caller stores 150.
		this.acdStateLen = acdStateLen;
	}
	/** 座席状态持续时间长度：单位为秒  预留 */
	public int getAcdStateLen() {
		return this.acdStateLen;
	}

	/** 该类中定义ToString方法，用于扩展打印调试信息	 */
	public String toString() {
		// ToStringBuilder uses its default style, e.g.
		// AcdUserStateLog@1b2c3d[acdUseractSerial=7,acdUserId=12,...], and prints null fields as
		// <null>.
		return new ToStringBuilder(this)
			.append("acdUseractSerial", this.acdUseractSerial)
			.append("acdUserId", this.acdUserId)
			.append("acdLoginId", this.acdLoginId)
			.append("acdUserName", this.acdUserName)
			.append("acdState", this.acdState)
			.append("acdActReason", this.acdActReason)
			.append("actPara", this.actPara)
			.append("actTime", this.actTime)
			.append("acdStateEndTime", this.acdStateEndTime)
			.append("acdStateLen", this.acdStateLen)
			.toString();
	}

	/** 该类中定义equals方法，用于扩展检验两个对象是否相等	 */
	public boolean equals(Object other) {
		if ( !(other instanceof AcdUserStateLog) ) return false;
		AcdUserStateLog castOther = (AcdUserStateLog) other;
		// Timestamps are compared with Timestamp.equals, which includes nanoseconds, so two
		// entries whose times differ only below the millisecond are unequal.
		return new EqualsBuilder()
			.append(this.acdUseractSerial, castOther.acdUseractSerial)
			.append(this.acdUserId, castOther.acdUserId)
			.append(this.acdLoginId, castOther.acdLoginId)
			.append(this.acdUserName, castOther.acdUserName)
			.append(this.acdState, castOther.acdState)
			.append(this.acdActReason, castOther.acdActReason)
			.append(this.actPara, castOther.actPara)
			.append(this.actTime, castOther.actTime)
			.append(this.acdStateEndTime, castOther.acdStateEndTime)
			.append(this.acdStateLen, castOther.acdStateLen)
			.isEquals();
	}

	/** 该类中定义hashCode方法，用于扩展返回对象的哈西码	 */
	public int hashCode() {
		// Hashes the same ten fields in the same order as equals; the long serial is folded in as
		// the XOR of its two 32-bit halves.
		return new HashCodeBuilder()
			.append(this.acdUseractSerial)
			.append(this.acdUserId)
			.append(this.acdLoginId)
			.append(this.acdUserName)
			.append(this.acdState)
			.append(this.acdActReason)
			.append(this.actPara)
			.append(this.actTime)
			.append(this.acdStateEndTime)
			.append(this.acdStateLen)
			.toHashCode();
	}

}
