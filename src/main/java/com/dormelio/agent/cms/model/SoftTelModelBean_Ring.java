package com.dormelio.agent.cms.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * 软电话振铃事件的参数：主叫、被叫（在节点模型中为流程变量的绑定）、原被叫和呼叫流水号。
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class SoftTelModelBean_Ring {
	/**主叫号码 */
	private String caller;
	/**被叫号码 */
	private String called;
	/**原被叫号码 */
	private String origCalled;
	/**呼叫流水号 */
	private long callSerial;
	public String getCaller() {
		return caller;
	}
	public void setCaller(String caller) {
		this.caller = caller;
	}
	public String getCalled() {
		return called;
	}
	public void setCalled(String called) {
		this.called = called;
	}
	public String getOrigCalled() {
		return origCalled;
	}
	public void setOrigCalled(String origCalled) {
		this.origCalled = origCalled;
	}
	public long getCallSerial() {
		return callSerial;
	}
	public void setCallSerial(long callSerial) {
		this.callSerial = callSerial;
	}
}
