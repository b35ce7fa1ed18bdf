/*
 * Serializable record of one call's extension, original caller and destination, tagged with an int
 * call ID, where only the destroy time can change after construction. It has the same
 * serialVersionUID value as CallerOrigMap, but Java serialization also matches the class name, so
 * the two classes' serialized forms cannot be read as each other.
 */
package com.dormelio.agent.ivr.lazy;

import java.io.Serializable;

public class CallerOrigMap_old implements Serializable {
	private static final long serialVersionUID = 20090527L;
	private final int callID;
	private final String extPhone;
	private final String origCaller;
	private final String destCalled;
	/**
	 * No constructor argument sets this, so it reads zero until setDestroyTime is called.
	 */
	private long destroyTime;

	public CallerOrigMap_old(int callID, String extPhone, String origCaller, String destCalled) {
		this.callID = callID;
		this.extPhone = extPhone;
		this.origCaller = origCaller;
		this.destCalled = destCalled;
	}

	public int getCallID() {
		return callID;
	}

	public String getExtPhone() {
		return extPhone;
	}

	public String getOrigCaller() {
		return origCaller;
	}

	public String getDestCalled() {
		return destCalled;
	}

	public long getDestroyTime() {
		return destroyTime;
	}

	public void setDestroyTime(long destroyTime) {
		this.destroyTime = destroyTime;
	}
}
