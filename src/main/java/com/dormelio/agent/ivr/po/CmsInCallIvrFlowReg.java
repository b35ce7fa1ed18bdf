/*
 * Carries an int serial, a called-number string, a flow name, four boolean switches, a byte-array
 * note and a label, each with a setter and a getter. The booleans use is-prefixed getters. The
 * minimal constructor sets only the serial, leaving the booleans false and the references null.
 * Equality, hashing and toString span all nine fields, and the note is compared by its contents.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * channel flow selection based on dialed number.
 */
public class CmsInCallIvrFlowReg extends Object implements Serializable {
	private static final long serialVersionUID = 20090527L;

	private int diySubSerial;

	private String calledNumber;

	private String diySubFlowName;

	/**
	 * The four flags are false unless the full constructor or a setter sets them, so an instance
	 * from the default or minimal constructor reports every switch off.
	 */
	private boolean enableFlag;

	private boolean tranInternalEnable;

	private boolean tranExternalEnable;

	private boolean cdrSaveEnable;

	private byte[] note;

	private String busiLabel;

	/** full constructor */
	public CmsInCallIvrFlowReg(int diySubSerial, String calledNumber,
			String diySubFlowName, boolean enableFlag,
			boolean tranInternalEnable, boolean tranExternalEnable,
			boolean cdrSaveEnable, byte[] note, String busiLabel) {
		this.diySubSerial = diySubSerial;
		this.calledNumber = calledNumber;
		this.diySubFlowName = diySubFlowName;
		this.enableFlag = enableFlag;
		this.tranInternalEnable = tranInternalEnable;
		this.tranExternalEnable = tranExternalEnable;
		this.cdrSaveEnable = cdrSaveEnable;
		this.note = note;
		this.busiLabel = busiLabel;
	}

	/** default constructor */
	public CmsInCallIvrFlowReg() {
	}

	/** minimal constructor */
	public CmsInCallIvrFlowReg(int diySubSerial) {
		this.diySubSerial = diySubSerial;
	}

	public void setDiySubSerial(int diySubSerial) {
		this.diySubSerial = diySubSerial;
	}

	public int getDiySubSerial() {
		return this.diySubSerial;
	}

	public void setCalledNumber(String calledNumber) {
		this.calledNumber = calledNumber;
	}

	public String getCalledNumber() {
		return this.calledNumber;
	}

	public void setDiySubFlowName(String diySubFlowName) {
		this.diySubFlowName = diySubFlowName;
	}

	public String getDiySubFlowName() {
		return this.diySubFlowName;
	}

	public void setEnableFlag(boolean enableFlag) {
		this.enableFlag = enableFlag;
	}

	/**
	 * Named with the is prefix rather than get, which JavaBeans introspection expects for
	 * primitive boolean properties.
	 */
	public boolean isEnableFlag() {
		return this.enableFlag;
	}

	public void setTranInternalEnable(boolean tranInternalEnable) {
		this.tranInternalEnable = tranInternalEnable;
	}

	public boolean isTranInternalEnable() {
		return this.tranInternalEnable;
	}

	public void setTranExternalEnable(boolean tranExternalEnable) {
		this.tranExternalEnable = tranExternalEnable;
	}

	public boolean isTranExternalEnable() {
		return this.tranExternalEnable;
	}

	public void setCdrSaveEnable(boolean cdrSaveEnable) {
		this.cdrSaveEnable = cdrSaveEnable;
	}

	public boolean isCdrSaveEnable() {
		return this.cdrSaveEnable;
	}

	/**
	 * The array reference is kept as given, so the caller and this object share the same bytes.
	 */
	public void setNote(byte[] note) {
		this.note = note;
	}

	public byte[] getNote() {
		return this.note;
	}

	public void setBusiLabel(String busiLabel) {
		this.busiLabel = busiLabel;
	}

	public String getBusiLabel() {
		return this.busiLabel;
	}

	public String toString() {
		// Each field is appended in declaration order; a null note or label prints as <null>.
		return new ToStringBuilder(this).append("diySubSerial",
				diySubSerial).append("calledNumber", calledNumber)
				.append("diySubFlowName", diySubFlowName).append(
						"enableFlag", enableFlag).append(
						"tranInternalEnable", tranInternalEnable).append(
						"tranExternalEnable", tranExternalEnable).append(
						"cdrSaveEnable", cdrSaveEnable).append("note",
						note).append("busiLabel", busiLabel)
				.toString();
	}

	public boolean equals(Object other) {
		if (!(other instanceof CmsInCallIvrFlowReg))
			return false;
		CmsInCallIvrFlowReg castOther = (CmsInCallIvrFlowReg) other;
		// Booleans are compared with ==, and note is compared byte by byte through EqualsBuilder's
		// array handling, so equal contents in separate arrays still match.
		return new EqualsBuilder().append(this.diySubSerial,
				castOther.diySubSerial).append(this.calledNumber,
				castOther.calledNumber).append(this.diySubFlowName,
				castOther.diySubFlowName)
				.append(this.enableFlag, castOther.enableFlag).append(
						this.tranInternalEnable,
						castOther.tranInternalEnable).append(
						this.tranExternalEnable,
						castOther.tranExternalEnable).append(
						this.cdrSaveEnable, castOther.cdrSaveEnable)
				.append(this.note, castOther.note).append(
						this.busiLabel, castOther.busiLabel)
				.isEquals();
	}

	public int hashCode() {
		// Appending a boolean adds 0 for true and 1 for false after multiplying by 37; note is
		// hashed by content, which keeps hashCode in step with equals.
		return new HashCodeBuilder().append(diySubSerial).append(
				calledNumber).append(diySubFlowName).append(
				enableFlag).append(tranInternalEnable).append(
				tranExternalEnable).append(cdrSaveEnable).append(
				note).append(busiLabel).toHashCode();
	}

}
