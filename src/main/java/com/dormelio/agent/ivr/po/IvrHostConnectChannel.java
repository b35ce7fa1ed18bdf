package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Mutable value pairing a channel on host a with a channel on host b. Equality is ordered, so
 * swapping the a and b sides gives an unequal object.
 */
public class IvrHostConnectChannel implements Serializable {

	private static final long serialVersionUID = 20090527L;

	private int hostaId;

	private int hostaChId;

	private int hostbId;

	private int hostbChId;

	private String connectMode;

	private String status;

	public IvrHostConnectChannel() {
		super();
	}

	/**
	 * Leaves connectMode and status null. Equals treats two nulls as equal, so instances built
	 * this way still compare normally.
	 */
	public IvrHostConnectChannel(int hostaId, int hostaChId,
	                             int hostbId, int hostbChId) {
		super();
		this.hostaId = hostaId;
		this.hostaChId = hostaChId;
		this.hostbId = hostbId;
		this.hostbChId = hostbChId;
	}

	public IvrHostConnectChannel(int hostaId, int hostaChId,
	                             int hostbId, int hostbChId,
	                             String connectMode, String status) {
		super();
		this.hostaId = hostaId;
		this.hostaChId = hostaChId;
		this.hostbId = hostbId;
		this.hostbChId = hostbChId;
		this.connectMode = connectMode;
		this.status = status;
	}

	public void setHostaId(int hostaId) {
		this.hostaId = hostaId;
	}

	public int getHostaId() {
		return this.hostaId;
	}

	public void setHostaChId(int hostaChId) {
		this.hostaChId = hostaChId;
	}

	public int getHostaChId() {
		return this.hostaChId;
	}

	public void setHostbId(int hostbId) {
		this.hostbId = hostbId;
	}

	public int getHostbId() {
		return this.hostbId;
	}

	public void setHostbChId(int hostbChId) {
		this.hostbChId = hostbChId;
	}

	public int getHostbChId() {
		return this.hostbChId;
	}

	public void setConnectMode(String connectMode) {
		this.connectMode = connectMode;
	}

	public String getConnectMode() {
		return this.connectMode;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return this.status;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this)
		.append("hostaId", this.hostaId)
		.append("hostaChId", this.hostaChId)
		.append("hostbId", this.hostbId)
		.append("hostbChId", this.hostbChId)
		.append("connectMode", this.connectMode)
		.append("status", this.status)
		.toString();
	}

	/**
	 * All six fields take part. The instanceof test makes equals(null) return false.
	 */
	@Override
	public boolean equals(Object other) {
		if ( !(other instanceof IvrHostConnectChannel) ) {
			return false;
		}
		IvrHostConnectChannel castOther = (IvrHostConnectChannel) other;
		return new EqualsBuilder().append(this.hostaId, castOther.hostaId)
		.append(this.hostaChId, castOther.hostaChId)
		.append(this.hostbId, castOther.hostbId)
		.append(this.hostbChId, castOther.hostbChId)
		.append(this.connectMode, castOther.connectMode)
		.append(this.status, castOther.status)
		.isEquals();
	}

	/**
	 * Mirrors equals field for field. If any field changes while the object sits in a HashSet or
	 * is a HashMap key, it stays under its old hash and lookups miss it.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
		.append(this.hostaId)
		.append(this.hostaChId)
		.append(this.hostbId)
		.append(this.hostbChId)
		.append(this.connectMode)
		.append(this.status)
		.toHashCode();
	}

}
