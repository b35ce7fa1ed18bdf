/*
 * Carries one picked log record as a serializable bean: its serial, flow and node ids, pick time,
 * raw log bytes, warning level, row, host and file. Equality and hashing cover all nine fields
 * through Commons Lang builders. The byte array is compared and hashed element by element rather
 * than by reference.
 */
package com.dormelio.agent.shell.logm.pojo;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class RmLogPickReport implements Serializable {

	/**
	 * A fixed serialVersionUID keeps streams written with this field set readable; change it if
	 * the fields change incompatibly.
	 */
	private static final long serialVersionUID = 20090527L;

	private int logPickSerial;
	private int flowId;
	private int nodeId;
	private Timestamp pickTime;
	/**
	 * The array is stored as passed, not copied, so later changes the caller makes to it show up
	 * here and in equals and hashCode.
	 */
	private byte[] logContent;
	private int bwarnLevel;
	private int logRow;
	private String host;
	private String logFile;


	/** default constructor */
	public RmLogPickReport() {
	}

	/** minimal constructor */
	public RmLogPickReport(int logPickSerial) {
		// Only the serial is set; the other int fields stay 0 and the references stay null.
		this.logPickSerial = logPickSerial;
	}

	/** full constructor */
	public RmLogPickReport(int logPickSerial, int flowId, int nodeId,
						   Timestamp pickTime, byte[] logContent, int bwarnLevel,
						   int logRow, String host, String logFile) {
		this.logPickSerial = logPickSerial;
		this.flowId = flowId;
		this.nodeId = nodeId;
		this.pickTime = pickTime;
		this.logContent = logContent;
		this.bwarnLevel = bwarnLevel;
		this.logRow = logRow;
		this.host = host;
		this.logFile = logFile;
	}

	public void setLogPickSerial(int logPickSerial) {
		this.logPickSerial = logPickSerial;
	}

	public int getLogPickSerial() {
		return this.logPickSerial;
	}

	public void setFlowId(int flowId) {
		this.flowId = flowId;
	}

	public int getFlowId() {
		return this.flowId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public int getNodeId() {
		return this.nodeId;
	}

	public void setPickTime(Timestamp pickTime) {
		this.pickTime = pickTime;
	}

	public Timestamp getPickTime() {
		return this.pickTime;
	}

	public void setLogContent(byte[] logContent) {
		this.logContent = logContent;
	}

	public byte[] getLogContent() {
		return this.logContent;
	}

	public void setBwarnLevel(int bwarnLevel) {
		this.bwarnLevel = bwarnLevel;
	}

	public int getBwarnLevel() {
		return this.bwarnLevel;
	}

	public void setLogRow(int logRow) {
		this.logRow = logRow;
	}

	public int getLogRow() {
		return this.logRow;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return this.host;
	}

	public void setLogFile(String logFile) {
		this.logFile = logFile;
	}

	public String getLogFile() {
		return this.logFile;
	}

	@Override
	public String toString() {
		// ToStringBuilder prints the contents of logContent rather than the array reference.
		return new ToStringBuilder(this)
				.append("logPickSerial", logPickSerial)
				.append("flowId", flowId)
				.append("nodeId", nodeId)
				.append("pickTime", pickTime)
				.append("logContent", logContent)
				.append("bwarnLevel", bwarnLevel)
				.append("logRow", logRow)
				.append("host", host)
				.append("logFile", logFile)
				.toString();
	}

	@Override
	public boolean equals(Object other) {
		// instanceof is false for null, so equals(null) returns false; a subclass instance can
		// still compare equal.
		if (!(other instanceof RmLogPickReport)) return false;
		RmLogPickReport castOther = (RmLogPickReport) other;
		// The serial is part of equality, so two reports with identical content but different
		// serials are not equal.
		return new EqualsBuilder()
				.append(this.logPickSerial, castOther.logPickSerial)
				.append(this.flowId, castOther.flowId)
				.append(this.nodeId, castOther.nodeId)
				.append(this.pickTime, castOther.pickTime)
				.append(this.logContent, castOther.logContent)
				.append(this.bwarnLevel, castOther.bwarnLevel)
				.append(this.logRow, castOther.logRow)
				.append(this.host, castOther.host)
				.append(this.logFile, castOther.logFile)
				.isEquals();
	}

	@Override
	public int hashCode() {
		// Appends the same fields in the same order as equals, so equal reports hash alike;
		// changing any field while the report sits in a hash-based collection changes its hash.
		return new HashCodeBuilder()
				.append(logPickSerial)
				.append(flowId)
				.append(nodeId)
				.append(pickTime)
				.append(logContent)
				.append(bwarnLevel)
				.append(logRow)
				.append(host)
				.append(logFile)
				.toHashCode();
	}

}
