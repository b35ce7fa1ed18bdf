/*
 * Holds one pairing of an extension phone with the original caller; both are fixed at
 * construction, and only the destroy time changes later, when the pool shown here registers the
 * bean.
 */
package com.dormelio.agent.ivr.lazy;

import java.io.Serializable;

public class CallerOrigMap implements Serializable {
	private static final long serialVersionUID = 20090527L;
	private final String extPhone;
	private final String origCaller;
	/**
	 * Stays zero until setDestroyTime runs; the pool sets it to the unique deadline it also uses
	 * as this bean's key.
	 */
	private long destroyTime;

	public CallerOrigMap(String extPhone, String origCaller) {
		this.extPhone = extPhone;
		this.origCaller = origCaller;
	}

	public String getExtPhone() {
		return extPhone;
	}

	public String getOrigCaller() {
		return origCaller;
	}

	public long getDestroyTime() {
		return destroyTime;
	}

	public void setDestroyTime(long destroyTime) {
		this.destroyTime = destroyTime;
	}

	@Override
	public String toString() {
		// This text is what the pool's debug lines print; destroyTime is left out of it.
		StringBuffer sb = new StringBuffer();
		sb.append("extPhone=").append(extPhone).append(",");
		sb.append("origCaller=").append(origCaller);
		return sb.toString();
	}
}
