/*
 * Holds two int phone numbers marking the start and end of a range, plus a byte-array helpInfo;
 * all three have getters and setters and feed equals, hashCode and toString.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class CmsMovableNumRange extends Object implements Serializable {
	private static final long serialVersionUID = 20090527L;

	/**
	 * Stored as an int, so values above 2147483647 cannot be held and leading zeros are lost;
	 * nothing checks that the start does not exceed the end.
	 */
	private int startPhoneNumber;

	private int endPhoneNumber;

	private byte[] helpInfo;

	/** full constructor */
	public CmsMovableNumRange(int startPhoneNumber, int endPhoneNumber,
			byte[] helpInfo) {
		this.startPhoneNumber = startPhoneNumber;
		this.endPhoneNumber = endPhoneNumber;
		this.helpInfo = helpInfo;
	}

	/** default constructor */
	public CmsMovableNumRange() {
	}

	/** minimal constructor */
	public CmsMovableNumRange(int startPhoneNumber) {
		// endPhoneNumber stays 0 and helpInfo stays null here, so this range is compared against
		// others with those values.
		this.startPhoneNumber = startPhoneNumber;
	}

	public void setStartPhoneNumber(int startPhoneNumber) {
		this.startPhoneNumber = startPhoneNumber;
	}

	public int getStartPhoneNumber() {
		return this.startPhoneNumber;
	}

	public void setEndPhoneNumber(int endPhoneNumber) {
		this.endPhoneNumber = endPhoneNumber;
	}

	public int getEndPhoneNumber() {
		return this.endPhoneNumber;
	}

	public void setHelpInfo(byte[] helpInfo) {
		this.helpInfo = helpInfo;
	}

	public byte[] getHelpInfo() {
		return this.helpInfo;
	}

	public String toString() {
		return new ToStringBuilder(this).append("startPhoneNumber",
				startPhoneNumber).append("endPhoneNumber",
				endPhoneNumber).append("helpInfo", helpInfo)
				.toString();
	}

	public boolean equals(Object other) {
		if (!(other instanceof CmsMovableNumRange))
			return false;
		CmsMovableNumRange castOther = (CmsMovableNumRange) other;
		// helpInfo arrays are compared element by element, so a separate array with the same bytes
		// still matches.
		return new EqualsBuilder().append(this.startPhoneNumber,
				castOther.startPhoneNumber).append(
				this.endPhoneNumber, castOther.endPhoneNumber)
				.append(this.helpInfo, castOther.helpInfo).isEquals();
	}

	public int hashCode() {
		// helpInfo is hashed by content, matching how equals compares it; a null array only
		// multiplies the running total by 37.
		return new HashCodeBuilder().append(startPhoneNumber).append(
				endPhoneNumber).append(helpInfo).toHashCode();
	}

}
