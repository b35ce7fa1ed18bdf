/*
 * Holds one variable: group, name, label, type, value, an int runtimeUpdatable and a byte array
 * helpInfo, each with a setter and a getter. The minimal constructor sets only group and name.
 * equals, hashCode and toString cover all seven fields, so two entries with the same group and
 * name but different values are not equal.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * global vars stored in database
 */
public class CmsGlobalVar extends Object implements Serializable {
	private static final long serialVersionUID = 20090527L;

	private String cmsVarGrp;

	private String cmsVarName;

	private String cmsVarLabel;

	private String varType;

	private String varValue;

	/**
	 * Kept as an int rather than a boolean; the class gives no meaning to any particular value.
	 */
	private int runtimeUpdatable;

	private byte[] helpInfo;

	/** full constructor */
	public CmsGlobalVar(String cmsVarGrp, String cmsVarName,
			String cmsVarLabel, String varType, String varValue,
			int runtimeUpdatable, byte[] helpInfo) {
		this.cmsVarGrp = cmsVarGrp;
		this.cmsVarName = cmsVarName;
		this.cmsVarLabel = cmsVarLabel;
		this.varType = varType;
		this.varValue = varValue;
		this.runtimeUpdatable = runtimeUpdatable;
		this.helpInfo = helpInfo;
	}

	/** default constructor */
	public CmsGlobalVar() {
	}

	/** minimal constructor */
	public CmsGlobalVar(String cmsVarGrp, String cmsVarName) {
		this.cmsVarGrp = cmsVarGrp;
		this.cmsVarName = cmsVarName;
	}

	public void setCmsVarGrp(String cmsVarGrp) {
		this.cmsVarGrp = cmsVarGrp;
	}

	public String getCmsVarGrp() {
		return this.cmsVarGrp;
	}

	public void setCmsVarName(String cmsVarName) {
		this.cmsVarName = cmsVarName;
	}

	public String getCmsVarName() {
		return this.cmsVarName;
	}

	public void setCmsVarLabel(String cmsVarLabel) {
		this.cmsVarLabel = cmsVarLabel;
	}

	public String getCmsVarLabel() {
		return this.cmsVarLabel;
	}

	public void setVarType(String varType) {
		this.varType = varType;
	}

	public String getVarType() {
		return this.varType;
	}

	public void setVarValue(String varValue) {
		this.varValue = varValue;
	}

	public String getVarValue() {
		return this.varValue;
	}

	public void setRuntimeUpdatable(int runtimeUpdatable) {
		this.runtimeUpdatable = runtimeUpdatable;
	}

	public int getRuntimeUpdatable() {
		return this.runtimeUpdatable;
	}

	/**
	 * Stores the caller's array itself, so later edits to that array change this object's equals
	 * and hashCode results.
	 */
	public void setHelpInfo(byte[] helpInfo) {
		this.helpInfo = helpInfo;
	}

	public byte[] getHelpInfo() {
		return this.helpInfo;
	}

	public String toString() {
		return new ToStringBuilder(this).append("cmsVarGrp", cmsVarGrp)
				.append("cmsVarName", cmsVarName).append("cmsVarLabel",
						cmsVarLabel).append("varType", varType)
				.append("varValue", varValue).append("runtimeUpdatable",
						runtimeUpdatable).append("helpInfo",
						helpInfo).toString();
	}

	public boolean equals(Object other) {
		if (!(other instanceof CmsGlobalVar))
			return false;
		CmsGlobalVar castOther = (CmsGlobalVar) other;
		// helpInfo goes through EqualsBuilder's array handling and is compared byte by byte, so
		// two distinct arrays with the same contents count as equal.
		return new EqualsBuilder().append(this.cmsVarGrp,
				castOther.cmsVarGrp).append(this.cmsVarName,
				castOther.cmsVarName).append(this.cmsVarLabel,
				castOther.cmsVarLabel).append(this.varType,
				castOther.varType).append(this.varValue,
				castOther.varValue).append(this.runtimeUpdatable,
				castOther.runtimeUpdatable).append(this.helpInfo,
				castOther.helpInfo).isEquals();
	}

	public int hashCode() {
		// The array is hashed by content as well, keeping hashCode consistent with the
		// content-based equals.
		return new HashCodeBuilder().append(cmsVarGrp).append(
				cmsVarName).append(cmsVarLabel).append(varType)
				.append(varValue).append(runtimeUpdatable).append(
						helpInfo).toHashCode();
	}

}
