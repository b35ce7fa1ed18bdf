/*
 * Serializable JavaBean that holds one named string value under a host id and group id pair, the
 * same pair that IvrChannelGrp carries. equals, hashCode and toString cover all four fields
 * through commons-lang builders.
 */
package com.dormelio.agent.ivr.po;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class IvrGrpPara implements java.io.Serializable {

	private static final long serialVersionUID = 20090527L;

	private int ivrHostId;
	private int ivrChGrpId;
	private String paraName;
	private String paraValue;

	public IvrGrpPara() {
	}

	/**
	 * The value stays null, and in equals a null string is equal only to another null.
	 */
	public IvrGrpPara(int ivrHostId, int ivrChGrpId, String paraName) {
		this.ivrHostId = ivrHostId;
		this.ivrChGrpId = ivrChGrpId;
		this.paraName = paraName;
	}

	public IvrGrpPara(int ivrHostId, int ivrChGrpId, String paraName,
			String paraValue) {
		this.ivrHostId = ivrHostId;
		this.ivrChGrpId = ivrChGrpId;
		this.paraName = paraName;
		this.paraValue = paraValue;
	}

	public void setIvrHostId(int ivrHostId) {
		this.ivrHostId = ivrHostId;
	}

	public int getIvrHostId() {
		return this.ivrHostId;
	}

	public void setIvrChGrpId(int ivrChGrpId) {
		this.ivrChGrpId = ivrChGrpId;
	}

	public int getIvrChGrpId() {
		return this.ivrChGrpId;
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
		return new ToStringBuilder(this).append("ivrHostId", ivrHostId).append(
				"ivrChGrpId", ivrChGrpId).append("paraName", paraName).append(
				"paraValue", paraValue).toString();
	}

	public boolean equals(Object other) {
		// Null, or any object that is not an IvrGrpPara or a subclass of it, gives false before
		// any field is read.
		if (!(other instanceof IvrGrpPara)) {
			return false;
		}
		IvrGrpPara castOther = (IvrGrpPara) other;
		// Because the value is compared too, a set can hold several entries for the same host,
		// group and name as long as their values differ.
		return new EqualsBuilder().append(ivrHostId, castOther.ivrHostId)
				.append(ivrChGrpId, castOther.ivrChGrpId).append(paraName,
						castOther.paraName).append(paraValue,
						castOther.paraValue).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(ivrHostId).append(ivrChGrpId)
				.append(paraName).append(paraValue).toHashCode();
	}

}
