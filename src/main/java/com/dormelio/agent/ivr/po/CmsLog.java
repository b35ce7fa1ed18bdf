/*
 * Holds one log entry: an int serial, int log and object types, an object name, a byte-array
 * content and a Timestamp, each with a setter and a getter. The class neither assigns the serial
 * nor stamps the time; both hold whatever the constructor or setters were given. Equality, hashing
 * and toString include all six fields, and the content is compared by its array contents.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class CmsLog extends Object implements Serializable {
	private static final long serialVersionUID = 20090527L;

	private int logSerial;

	/**
	 * logType and objType are plain ints; no constants or checks here limit their range.
	 */
	private int logType;

	private int objType;

	private String objName;

	private byte[] content;

	private Timestamp time;

	/** full constructor */
	public CmsLog(int logSerial, int logType, int objType, String objName,
			byte[] content, Timestamp time) {
		this.logSerial = logSerial;
		this.logType = logType;
		this.objType = objType;
		this.objName = objName;
		this.content = content;
		this.time = time;
	}

	/** default constructor */
	public CmsLog() {
	}

	/** minimal constructor */
	public CmsLog(int logSerial) {
		this.logSerial = logSerial;
	}

	public void setLogSerial(int logSerial) {
		this.logSerial = logSerial;
	}

	public int getLogSerial() {
		return this.logSerial;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public int getLogType() {
		return this.logType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

	public int getObjType() {
		return this.objType;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getObjName() {
		return this.objName;
	}

	/**
	 * Keeps the passed array reference, so edits to it by the caller change this entry's content,
	 * equals and hashCode.
	 */
	public void setContent(byte[] content) {
		this.content = content;
	}

	public byte[] getContent() {
		return this.content;
	}

	public void setTime(Timestamp time) {
		this.time = time;
	}

	public Timestamp getTime() {
		return this.time;
	}

	public String toString() {
		return new ToStringBuilder(this).append("logSerial", logSerial)
				.append("logType", logType).append("objType", objType)
				.append("objName", objName).append("content",
						content).append("time", time).toString();
	}

	public boolean equals(Object other) {
		if (!(other instanceof CmsLog))
			return false;
		CmsLog castOther = (CmsLog) other;
		// Every field is compared, so two entries with the same serial but different content or
		// time are unequal; content is compared byte by byte.
		return new EqualsBuilder().append(this.logSerial,
				castOther.logSerial).append(this.logType,
				castOther.logType).append(this.objType,
				castOther.objType).append(this.objName,
				castOther.objName).append(this.content,
				castOther.content).append(this.time,
				castOther.time).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(logSerial).append(logType)
				.append(objType).append(objName).append(content)
				.append(time).toHashCode();
	}

}
