/*
 * Serializable JavaBean that holds a host id, a group id, a local net id, a name, a byte-array
 * note and a listener flow name. The short constructor sets only the two ids. Equality, hashing
 * and string output cover all six fields through commons-lang builders, so two objects that share
 * both ids but differ in name or note are not equal. The same host and group id pair also appears
 * as fields in IvrChannel and IvrGrpPara.
 */
package com.dormelio.agent.ivr.po;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class IvrChannelGrp implements java.io.Serializable {

	private static final long serialVersionUID = 20090527L;

	private int ivrHostId;
	private int ivrChGrpId;
	private int localNetId;
	private String ivrChGrpName;
	/**
	 * Held by reference: the constructor, setter and getter share the caller's array, while equals
	 * and hashCode compare its contents.
	 */
	private byte[] note;
	private String chListenerFlowName;

	public IvrChannelGrp() {
	}

	/**
	 * The other four fields stay at 0 or null here.
	 */
	public IvrChannelGrp(int ivrHostId, int ivrChGrpId) {
		this.ivrHostId = ivrHostId;
		this.ivrChGrpId = ivrChGrpId;
	}

	public IvrChannelGrp(int ivrHostId, int ivrChGrpId, int localNetId,
			String ivrChGrpName, byte[] note, String chListenerFlowName) {
		this.ivrHostId = ivrHostId;
		this.ivrChGrpId = ivrChGrpId;
		this.localNetId = localNetId;
		this.ivrChGrpName = ivrChGrpName;
		this.note = note;
		this.chListenerFlowName = chListenerFlowName;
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

	public void setLocalNetId(int localNetId) {
		this.localNetId = localNetId;
	}

	public int getLocalNetId() {
		return this.localNetId;
	}

	public void setIvrChGrpName(String ivrChGrpName) {
		this.ivrChGrpName = ivrChGrpName;
	}

	public String getIvrChGrpName() {
		return this.ivrChGrpName;
	}

	public void setNote(byte[] note) {
		this.note = note;
	}

	public byte[] getNote() {
		return this.note;
	}

	public void setChListenerFlowName(String chListenerFlowName) {
		this.chListenerFlowName = chListenerFlowName;
	}

	public String getChListenerFlowName() {
		return this.chListenerFlowName;
	}

	public String toString() {
		return new ToStringBuilder(this).append("ivrHostId", ivrHostId).append(
				"ivrChGrpId", ivrChGrpId).append("localNetId", localNetId)
				.append("ivrChGrpName", ivrChGrpName).append("note", note)
				.append("chListenerFlowName", chListenerFlowName).toString();
	}

	public boolean equals(Object other) {
		if (!(other instanceof IvrChannelGrp)) {
			return false;
		}
		IvrChannelGrp castOther = (IvrChannelGrp) other;
		return new EqualsBuilder().append(ivrHostId, castOther.ivrHostId)
				.append(ivrChGrpId, castOther.ivrChGrpId).append(localNetId,
						castOther.localNetId).append(ivrChGrpName,
						castOther.ivrChGrpName).append(note, castOther.note)
				.append(chListenerFlowName, castOther.chListenerFlowName)
				.isEquals();
	}

	public int hashCode() {
		// Uses the same fields as equals, so equal groups hash alike; changing any field of a
		// group stored in a hash set leaves it filed under its old hash.
		return new HashCodeBuilder().append(ivrHostId).append(ivrChGrpId)
				.append(localNetId).append(ivrChGrpName).append(note).append(
						chListenerFlowName).toHashCode();
	}

}
