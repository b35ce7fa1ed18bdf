/*
 * Serializable JavaBean that holds the ids achId and bchId with a binding mode string and a byte
 * array. equals, hashCode and toString are value-based and built with commons-lang builders over
 * all four fields.
 */
package com.dormelio.agent.ivr.po;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class IvrChannelBinding implements java.io.Serializable {

	private static final long serialVersionUID = 20090527L;

	private int achId;
	private int bchId;
	private String bindinMode;
	/**
	 * The array is stored and returned by reference without a copy, so changing it after it is set
	 * changes this object's equality and hash.
	 */
	private byte[] beanXml;

	public IvrChannelBinding() {
	}

	/**
	 * Leaves the mode and the array null, so this binding equals another with the same two ids
	 * only when that one's mode and array are also null.
	 */
	public IvrChannelBinding(int achId, int bchId) {
		this.achId = achId;
		this.bchId = bchId;
	}

	public IvrChannelBinding(int achId, int bchId, String bindinMode,
			byte[] beanXml) {
		this.achId = achId;
		this.bchId = bchId;
		this.bindinMode = bindinMode;
		this.beanXml = beanXml;
	}

	public void setAchId(int achId) {
		this.achId = achId;
	}

	public int getAchId() {
		return this.achId;
	}

	public void setBchId(int bchId) {
		this.bchId = bchId;
	}

	public int getBchId() {
		return this.bchId;
	}

	public void setBindinMode(String bindinMode) {
		this.bindinMode = bindinMode;
	}

	public String getBindinMode() {
		return this.bindinMode;
	}

	public void setBeanXml(byte[] beanXml) {
		this.beanXml = beanXml;
	}

	public byte[] getBeanXml() {
		return this.beanXml;
	}

	public String toString() {
		return new ToStringBuilder(this).append("achId", achId).append("bchId",
				bchId).append("bindinMode", bindinMode).append("beanXml",
				beanXml).toString();
	}

	public boolean equals(Object other) {
		if (!(other instanceof IvrChannelBinding)) {
			return false;
		}
		IvrChannelBinding castOther = (IvrChannelBinding) other;
		// All four fields are compared, so two bindings with the same ids but different modes are
		// not equal.
		return new EqualsBuilder().append(achId, castOther.achId).append(bchId,
				castOther.bchId).append(bindinMode, castOther.bindinMode)
				.append(beanXml, castOther.beanXml).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(achId).append(bchId).append(
				bindinMode).append(beanXml).toHashCode();
	}

}
