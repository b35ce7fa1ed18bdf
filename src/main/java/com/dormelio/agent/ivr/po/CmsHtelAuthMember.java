/*
 * Pairs a member number string with an int group id, both changeable through setters; instances
 * are compared, hashed and printed on both values.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class CmsHtelAuthMember extends Object implements Serializable {
	private static final long serialVersionUID = 20090527L;

	private String authMemNumber;

	private int callAuthGrpId;

	/** full constructor */
	public CmsHtelAuthMember(String authMemNumber, int callAuthGrpId) {
		this.authMemNumber = authMemNumber;
		this.callAuthGrpId = callAuthGrpId;
	}

	/** default constructor */
	public CmsHtelAuthMember() {
	}

	/** minimal constructor */
	public CmsHtelAuthMember(String authMemNumber) {
		// callAuthGrpId stays 0 here, so this instance equals only others with the same number
		// whose group id is also 0.
		this.authMemNumber = authMemNumber;
	}

	public void setAuthMemNumber(String authMemNumber) {
		this.authMemNumber = authMemNumber;
	}

	public String getAuthMemNumber() {
		return this.authMemNumber;
	}

	public void setCallAuthGrpId(int callAuthGrpId) {
		this.callAuthGrpId = callAuthGrpId;
	}

	public int getCallAuthGrpId() {
		return this.callAuthGrpId;
	}

	public String toString() {
		return new ToStringBuilder(this).append("authMemNumber",
				authMemNumber).append("callAuthGrpId", callAuthGrpId)
				.toString();
	}

	public boolean equals(Object other) {
		if (!(other instanceof CmsHtelAuthMember))
			return false;
		CmsHtelAuthMember castOther = (CmsHtelAuthMember) other;
		return new EqualsBuilder().append(this.authMemNumber,
				castOther.authMemNumber).append(this.callAuthGrpId,
				castOther.callAuthGrpId).isEquals();
	}

	public int hashCode() {
		// Worked example: the builder starts at 17, a null number gives 17*37 = 629, and a group
		// id of 5 then gives 629*37+5 = 23278.
		return new HashCodeBuilder().append(authMemNumber).append(
				callAuthGrpId).toHashCode();
	}

}
