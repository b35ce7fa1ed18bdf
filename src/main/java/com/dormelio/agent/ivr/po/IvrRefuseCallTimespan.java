package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One refusal window. Equality and hash use all four fields, so changing one while the object is
 * held in a hash-based collection breaks lookup.
 */
public class IvrRefuseCallTimespan implements Serializable {

	private static final long serialVersionUID = 20090527L;

	private int refuseIdx;

	/**
	 * Times are compared as exact strings, so two spellings of the same time are unequal. Nothing
	 * here parses the times or checks that startTime comes before endTime.
	 */
	private String startTime;

	private String endTime;

	private boolean switchEnable;

	public IvrRefuseCallTimespan() {
		super();
	}

	/**
	 * Only the index is set; both times stay null and switchEnable stays false.
	 */
	public IvrRefuseCallTimespan(int refuseIdx) {
		super();
		this.refuseIdx = refuseIdx;
	}

	public IvrRefuseCallTimespan(int refuseIdx, String startTime,
	                             String endTime, boolean switchEnable) {
		super();
		this.refuseIdx = refuseIdx;
		this.startTime = startTime;
		this.endTime = endTime;
		this.switchEnable = switchEnable;
	}

	public void setRefuseIdx(int refuseIdx) {
		this.refuseIdx = refuseIdx;
	}

	public int getRefuseIdx() {
		return this.refuseIdx;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartTime() {
		return this.startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return this.endTime;
	}

	public void setSwitchEnable(boolean switchEnable) {
		this.switchEnable = switchEnable;
	}

	public boolean isSwitchEnable() {
		return this.switchEnable;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this)
		.append("refuseIdx", this.refuseIdx)
		.append("startTime", this.startTime)
		.append("endTime", this.endTime)
		.append("switchEnable", this.switchEnable)
		.toString();
	}

	@Override
	public boolean equals(Object other) {
		if ( !(other instanceof IvrRefuseCallTimespan) ) {
			return false;
		}
		IvrRefuseCallTimespan castOther = (IvrRefuseCallTimespan) other;
		return new EqualsBuilder().append(this.refuseIdx, castOther.refuseIdx)
		.append(this.startTime, castOther.startTime)
		.append(this.endTime, castOther.endTime)
		.append(this.switchEnable, castOther.switchEnable)
		.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder()
		.append(this.refuseIdx)
		.append(this.startTime)
		.append(this.endTime)
		.append(this.switchEnable)
		.toHashCode();
	}

}
