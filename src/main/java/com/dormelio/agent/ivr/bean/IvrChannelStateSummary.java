/*
 * Serializable record of one IVR channel: its name, an NInfo value, whether and by whom it is
 * seized, and a node label. All fields are public and mutable. Equality, hashing and the text form
 * look only at channelName and ninfo.
 */
package com.dormelio.agent.ivr.bean;

import com.dormelio.pub.util.NInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class IvrChannelStateSummary implements Serializable {
	private static final long serialVersionUID = 20090527L;
	public String  channelName;
	public NInfo   ninfo;
	/**
	 * A new summary starts out unseized, with an empty owner string rather than null.
	 */
	public boolean channelSeizedFlag = false;
	public String  channelSeizeOwner = "";
	public String  nodeLabel;
	  
	public IvrChannelStateSummary(String channelName, NInfo ninfo) {
		super();
		this.channelName = channelName;
		this.ninfo       = ninfo;
	}
	/**
	 * Seizure flag, owner and nodeLabel are ignored, so two summaries that differ only in seizure
	 * state compare equal and hash alike, which matters when they are used as set members or map
	 * keys.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IvrChannelStateSummary))
			return false;
		IvrChannelStateSummary castOther = (IvrChannelStateSummary) obj;
		return new EqualsBuilder().append(channelName, castOther.channelName).append(ninfo, castOther.ninfo).isEquals();
	}
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(channelName).append(ninfo).toHashCode();
	}
	@Override
	public String toString() {
		return new ToStringBuilder(this).append("channelName", channelName).append("ninfo", ninfo).toString();
	}
}
