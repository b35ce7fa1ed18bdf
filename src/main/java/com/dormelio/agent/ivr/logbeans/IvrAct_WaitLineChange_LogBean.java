/*
 * Records a wait-for-line-change step as a JAXB root element: waitLineChangeType, logicSymbol,
 * gateValue and lineRealValue, all strings set and read through property pairs. summary() returns
 * an empty string.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class IvrAct_WaitLineChange_LogBean implements I_BlogBean{
	private String  waitLineChangeType;
	/**
	 * Stored as given; this bean never applies logicSymbol to compare gateValue with
	 * lineRealValue, so nothing checks that the symbol is one the comparing code understands.
	 */
	private String logicSymbol;
	private String	gateValue;
	private String	lineRealValue;
	/**
	 * Formats an empty pattern, so the result is always the empty string.
	 */
	public String summary() {
		return String.format("");
	}
	public String getWaitLineChangeType() {
		return waitLineChangeType;
	}
	public void setWaitLineChangeType(String waitLineChangeType) {
		this.waitLineChangeType = waitLineChangeType;
	}
	public String getLogicSymbol() {
		return logicSymbol;
	}
	public void setLogicSymbol(String logicSymbol) {
		this.logicSymbol = logicSymbol;
	}
	public String getGateValue() {
		return gateValue;
	}
	public void setGateValue(String gateValue) {
		this.gateValue = gateValue;
	}
	public String getLineRealValue() {
		return lineRealValue;
	}
	public void setLineRealValue(String lineRealValue) {
		this.lineRealValue = lineRealValue;
	}
	
}
