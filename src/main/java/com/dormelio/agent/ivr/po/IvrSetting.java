package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * helpInfo is kept by reference as passed. Later writes to the caller's array therefore change
 * this object's equality and hash.
 */
public class IvrSetting implements Serializable {

	private static final long serialVersionUID = 20090527L;

	private String paraGroup;

	private String paraKey;

	private String paraVal;

	private byte[] helpInfo;

	public IvrSetting() {
		super();
	}

	public IvrSetting(String paraGroup, String paraKey) {
		super();
		this.paraGroup = paraGroup;
		this.paraKey = paraKey;
	}

	public IvrSetting(String paraGroup, String paraKey,
	                  String paraVal, byte[] helpInfo) {
		super();
		this.paraGroup = paraGroup;
		this.paraKey = paraKey;
		this.paraVal = paraVal;
		this.helpInfo = helpInfo;
	}

	public void setParaGroup(String paraGroup) {
		this.paraGroup = paraGroup;
	}

	public String getParaGroup() {
		return this.paraGroup;
	}

	public void setParaKey(String paraKey) {
		this.paraKey = paraKey;
	}

	public String getParaKey() {
		return this.paraKey;
	}

	public void setParaVal(String paraVal) {
		this.paraVal = paraVal;
	}

	public String getParaVal() {
		return this.paraVal;
	}

	public void setHelpInfo(byte[] helpInfo) {
		this.helpInfo = helpInfo;
	}

	public byte[] getHelpInfo() {
		return this.helpInfo;
	}

	/**
	 * Omits helpInfo. Null fields print as "null", so group "g" and key "k" with no value give
	 * "g,k,null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		return sb.append(paraGroup).append(',').append(paraKey).append(',').append(paraVal)
				.toString();
	}

	/**
	 * EqualsBuilder compares helpInfo byte by byte, so distinct arrays with identical contents
	 * count as equal. hashCode hashes the same contents, which keeps the two consistent.
	 */
	@Override
	public boolean equals(Object other) {
		if ( !(other instanceof IvrSetting) ) {
			return false;
		}
		IvrSetting castOther = (IvrSetting) other;
		return new EqualsBuilder().append(this.paraGroup, castOther.paraGroup)
				.append(this.paraKey, castOther.paraKey)
				.append(this.paraVal, castOther.paraVal)
				.append(this.helpInfo, castOther.helpInfo)
				.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder()
				.append(this.paraGroup)
				.append(this.paraKey)
				.append(this.paraVal)
				.append(this.helpInfo)
				.toHashCode();
	}

}
