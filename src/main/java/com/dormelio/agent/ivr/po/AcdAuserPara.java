/*
 * A serializable name/value pair tied to an ACD user id: the minimal constructor needs acdUserId
 * and agentParaName, and agentPavaValue is optional. toString, equals and hashCode use Commons
 * Lang builders over all three fields, so two entries with the same user id and name but different
 * values are unequal.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AcdAuserPara implements Serializable {

	// Fields

	private static final long serialVersionUID = 20090527L;
	private int acdUserId;
	private String agentParaName;
	private String agentPavaValue;

	/** default constructor */
	public AcdAuserPara() {
	}

	/** minimal constructor */
	public AcdAuserPara(int acdUserId, String agentParaName) {
		// agentPavaValue stays null after this constructor.
		this.acdUserId = acdUserId;
		this.agentParaName = agentParaName;
	}

	/** full constructor */
	public AcdAuserPara(int acdUserId, String agentParaName,
			String agentPavaValue) {
		this.acdUserId = acdUserId;
		this.agentParaName = agentParaName;
		this.agentPavaValue = agentPavaValue;
	}

	// Property accessors

	public void setAcdUserId(int acdUserId) {
		this.acdUserId = acdUserId;
	}

	public int getAcdUserId() {
		return this.acdUserId;
	}

	public void setAgentParaName(String agentParaName) {
		this.agentParaName = agentParaName;
	}

	public String getAgentParaName() {
		return this.agentParaName;
	}

	public void setAgentPavaValue(String agentPavaValue) {
		this.agentPavaValue = agentPavaValue;
	}

	public String getAgentPavaValue() {
		return this.agentPavaValue;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("acdUserId", this.acdUserId)
				.append("agentParaName", this.agentParaName).append(
						"agentPavaValue", this.agentPavaValue).toString();
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof AcdAuserPara))
			return false;
		AcdAuserPara castOther = (AcdAuserPara) other;
		// Two null names or two null values compare equal, but a null value is not equal to an
		// empty string.
		return new EqualsBuilder().append(this.acdUserId, castOther.acdUserId)
				.append(this.agentParaName, castOther.agentParaName).append(
						this.agentPavaValue, castOther.agentPavaValue)
				.isEquals();
	}

	@Override
	public int hashCode() {
		// The value is part of the hash, so calling setAgentPavaValue on an instance already
		// stored in a hash-based collection leaves it in the wrong bucket.
		return new HashCodeBuilder().append(this.acdUserId).append(
				this.agentParaName).append(this.agentPavaValue).toHashCode();
	}

}
