/*
 * Serializable JavaBean that holds one host's id, bcaAgentName, IP, port, host name, fax channel
 * count and a byte array of help data. Its constructors set no field, only the id, or all seven.
 * Equality, hashing and string output use all seven fields through commons-lang builders,
 * comparing the byte array by content. The same id is also a field of IvrChannel, IvrChannelGrp
 * and IvrGrpPara.
 */
package com.dormelio.agent.ivr.po;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class IvrHost implements java.io.Serializable {

	private static final long serialVersionUID = 20090527L;

	private int ivrHostId;
	private String bcaAgentName;
	private String hostIp;
	private int port;
	private String hostName;
	private int faxChannels;
	/**
	 * Shared with the caller by reference through the constructor, setter and getter, so edits to
	 * the array after it is handed over show up in equals and hashCode.
	 */
	private byte[] helpInfo;

	public IvrHost() {
	}

	/**
	 * Leaves the strings and the array null, and the port and fax count at 0.
	 */
	public IvrHost(int ivrHostId) {
		this.ivrHostId = ivrHostId;
	}

	public IvrHost(int ivrHostId, String bcaAgentName, String hostIp, int port,
			String hostName, int faxChannels, byte[] helpInfo) {
		this.ivrHostId = ivrHostId;
		this.bcaAgentName = bcaAgentName;
		this.hostIp = hostIp;
		this.port = port;
		this.hostName = hostName;
		this.faxChannels = faxChannels;
		this.helpInfo = helpInfo;
	}

	public void setIvrHostId(int ivrHostId) {
		this.ivrHostId = ivrHostId;
	}

	public int getIvrHostId() {
		return this.ivrHostId;
	}

	public void setBcaAgentName(String bcaAgentName) {
		this.bcaAgentName = bcaAgentName;
	}

	public String getBcaAgentName() {
		return this.bcaAgentName;
	}

	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}

	public String getHostIp() {
		return this.hostIp;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return this.port;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostName() {
		return this.hostName;
	}

	public void setFaxChannels(int faxChannels) {
		this.faxChannels = faxChannels;
	}

	public int getFaxChannels() {
		return this.faxChannels;
	}

	public void setHelpInfo(byte[] helpInfo) {
		this.helpInfo = helpInfo;
	}

	public byte[] getHelpInfo() {
		return this.helpInfo;
	}

	public String toString() {
		return new ToStringBuilder(this).append("ivrHostId", ivrHostId).append(
				"bcaAgentName", bcaAgentName).append("hostIp", hostIp).append(
				"port", port).append("hostName", hostName).append(
				"faxChannels", faxChannels).append("helpInfo", helpInfo)
				.toString();
	}

	public boolean equals(Object other) {
		if (!(other instanceof IvrHost)) {
			return false;
		}
		IvrHost castOther = (IvrHost) other;
		// Every field is compared, so two hosts with the same id but, for example, different ports
		// are not equal.
		return new EqualsBuilder().append(ivrHostId, castOther.ivrHostId)
				.append(bcaAgentName, castOther.bcaAgentName).append(hostIp,
						castOther.hostIp).append(port, castOther.port).append(
						hostName, castOther.hostName).append(faxChannels,
						castOther.faxChannels).append(helpInfo,
						castOther.helpInfo).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(ivrHostId).append(bcaAgentName)
				.append(hostIp).append(port).append(hostName).append(
						faxChannels).append(helpInfo).toHashCode();
	}

}
