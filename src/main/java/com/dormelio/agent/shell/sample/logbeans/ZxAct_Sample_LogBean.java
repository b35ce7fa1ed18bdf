/*
 * A JAXB-bound log bean with one text property, demoInfo, read and written through its getter and
 * setter; its summary is always an empty string.
 */
package com.dormelio.agent.shell.sample.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * PROPERTY access makes JAXB use getDemoInfo/setDemoInfo, so both accessors must stay.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ZxAct_Sample_LogBean implements I_BlogBean {
	private String demoInfo;

	// --------------------------------------------------------------------------------------------
	@Override
	public String summary() {
		// Formats an empty pattern, so the result is always "".
		return String.format("");
	}

	public String getDemoInfo() {
		return demoInfo;
	}
	public void setDemoInfo(String demoInfo) {
		this.demoInfo = demoInfo;
	}
	// --------------------------------------------------------------------------------------------
}
