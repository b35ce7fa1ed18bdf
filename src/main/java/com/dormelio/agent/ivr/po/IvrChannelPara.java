/*
 * Serializable JavaBean that holds one named string value for a channel id, with equals, hashCode
 * and toString built with commons-lang builders over the id, name and value.
 */
package com.dormelio.agent.ivr.po;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class IvrChannelPara implements java.io.Serializable {

	private static final long serialVersionUID = 20090527L;

	private int ivrChannelId;
	private String paraName;
	private String paraValue;

	public IvrChannelPara() {
	}

	/**
	 * Leaves the value null; in equals a null value matches only another null value.
	 */
	public IvrChannelPara(int ivrChannelId, String paraName) {
		this.ivrChannelId = ivrChannelId;
		this.paraName = paraName;
	}

	public IvrChannelPara(int ivrChannelId, String paraName, String paraValue) {
		this.ivrChannelId = ivrChannelId;
		this.paraName = paraName;
		this.paraValue = paraValue;
	}

	public void setIvrChannelId(int ivrChannelId) {
		this.ivrChannelId = ivrChannelId;
	}

	public int getIvrChannelId() {
		return this.ivrChannelId;
	}

	public void setParaName(String paraName) {
		this.paraName = paraName;
	}

	public String getParaName() {
		return this.paraName;
	}

	public void setParaValue(String paraValue) {
		this.paraValue = paraValue;
	}

	public String getParaValue() {
		return this.paraValue;
	}

	public String toString() {
		return new ToStringBuilder(this).append("ivrChannelId", ivrChannelId)
				.append("paraName", paraName).append("paraValue", paraValue)
				.toString();
	}

	public boolean equals(Object other) {
		if (!(other instanceof IvrChannelPara)) {
			return false;
		}
		IvrChannelPara castOther = (IvrChannelPara) other;
		// The value takes part in equality, so two entries with the same id and name but different
		// values are both kept in a set rather than one replacing the other.
		return new EqualsBuilder().append(ivrChannelId, castOther.ivrChannelId)
				.append(paraName, castOther.paraName).append(paraValue,
						castOther.paraValue).isEquals();
	}

	public int hashCode() {
		// Uses the same three fields as equals, so equal entries always produce the same hash.
		return new HashCodeBuilder().append(ivrChannelId).append(paraName)
				.append(paraValue).toHashCode();
	}

}
