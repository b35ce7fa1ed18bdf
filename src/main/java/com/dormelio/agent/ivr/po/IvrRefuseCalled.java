package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Holds calledLeading and a switch flag. Both fields take part in equals and hashCode.
 */
public class IvrRefuseCalled implements Serializable {

	private static final long serialVersionUID = 20090527L;

	private String calledLeading;

	private boolean switchEnable;

	public IvrRefuseCalled() {
		super();
	}

	public IvrRefuseCalled(String calledLeading) {
		super();
		this.calledLeading = calledLeading;
	}

	public IvrRefuseCalled(String calledLeading, boolean switchEnable) {
		super();
		this.calledLeading = calledLeading;
		this.switchEnable = switchEnable;
	}

	public void setCalledLeading(String calledLeading) {
		this.calledLeading = calledLeading;
	}

	public String getCalledLeading() {
		return this.calledLeading;
	}

	public void setSwitchEnable(boolean switchEnable) {
		this.switchEnable = switchEnable;
	}

	public boolean isSwitchEnable() {
		return this.switchEnable;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this)
		.append("calledLeading", this.calledLeading)
		.append("switchEnable", this.switchEnable)
		.toString();
	}

	@Override
	public boolean equals(Object other) {
		if ( !(other instanceof IvrRefuseCalled) ) {
			return false;
		}
		IvrRefuseCalled castOther = (IvrRefuseCalled) other;
		return new EqualsBuilder().append(this.calledLeading, castOther.calledLeading)
		.append(this.switchEnable, castOther.switchEnable)
		.isEquals();
	}

	/**
	 * Worked value from HashCodeBuilder's 17/37 seeds: with calledLeading null and switchEnable
	 * true, the hash is 17*37*37 + 0 = 23273. With false it is 23274.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
		.append(this.calledLeading)
		.append(this.switchEnable)
		.toHashCode();
	}

}
