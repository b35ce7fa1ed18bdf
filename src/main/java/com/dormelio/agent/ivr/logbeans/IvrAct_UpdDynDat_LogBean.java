/*
 * Log record for updating one item of dynamic data by key and value, together with a parameter XML
 * string. JAXB binds all three through their accessors.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class IvrAct_UpdDynDat_LogBean implements I_BlogBean {
	private String updateKey;
	private String updateVal;
	/**
	 * As a String property, the XML here is marshalled as escaped text content, not as nested
	 * elements.
	 */
	private String paraXml;

	public String summary() {
		return String.format("");
	}

	public String getUpdateKey() {
		return updateKey;
	}

	public void setUpdateKey(String updateKey) {
		this.updateKey = updateKey;
	}

	public String getUpdateVal() {
		return updateVal;
	}

	public void setUpdateVal(String updateVal) {
		this.updateVal = updateVal;
	}

	public String getParaXml() {
		return paraXml;
	}

	public void setParaXml(String paraXml) {
		this.paraXml = paraXml;
	}
}
