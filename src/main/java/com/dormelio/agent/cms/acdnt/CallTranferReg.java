/*
 * Holds the call-transfer targets registered for one original called number: one each for forward,
 * busy, no answer, queue failure and offline. The called number is fixed at construction, and each
 * target can be replaced through its setter.
 */
package com.dormelio.agent.cms.acdnt;

import java.io.Serializable;

/**
 * 呼叫转移登记信息 */
public class CallTranferReg implements Serializable {
	private static final long serialVersionUID = 20090527L;
	final private String origCalled;
	private String ctTarget_fwd;
	private String ctTarget_busy;
	private String ctTarget_noAns;
	private String ctTarget_queueFailure;
	private String ctTarget_offline;
	public CallTranferReg(String origCalled) {
		super();
		this.origCalled = origCalled;
		// Targets start as empty strings rather than null, so getters return a non-null value
		// until a setter is given null.
		ctTarget_fwd = "";
		ctTarget_busy = "";
		ctTarget_noAns = "";
		ctTarget_queueFailure="";
		ctTarget_offline="";
	}
	public String getOrigCalled() {
		return origCalled;
	}
	public String getCtTarget_fwd() {
		return ctTarget_fwd;
	}
	public void setCtTarget_fwd(String ctTarget_fwd) {
		this.ctTarget_fwd = ctTarget_fwd;
	}
	public String getCtTarget_busy() {
		return ctTarget_busy;
	}
	public void setCtTarget_busy(String ctTarget_busy) {
		this.ctTarget_busy = ctTarget_busy;
	}
	public String getCtTarget_noAns() {
		return ctTarget_noAns;
	}
	public void setCtTarget_noAns(String ctTarget_noAns) {
		this.ctTarget_noAns = ctTarget_noAns;
	}
	public String getCtTarget_offline() {
		return ctTarget_offline;
	}
	public void setCtTarget_offline(String ctTarget_offline) {
		this.ctTarget_offline = ctTarget_offline;
	}
	public String getCtTarget_queueFailure() {
		return ctTarget_queueFailure;
	}
	public void setCtTarget_queueFailure(String ctTarget_queueFailure) {
		this.ctTarget_queueFailure = ctTarget_queueFailure;
	}
}
