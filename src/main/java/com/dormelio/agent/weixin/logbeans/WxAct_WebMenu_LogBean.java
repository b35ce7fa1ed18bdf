/*
 * Log record for a web menu step: the runtime HTML, an input-key wait length and the input key
 * received, bound to XML by JAXB through the accessors.
 */
package com.dormelio.agent.weixin.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class WxAct_WebMenu_LogBean implements I_BlogBean {
	/**
	 * The HTML is a plain String; JAXB escapes its markup characters when writing, so it
	 * round-trips as text.
	 */
	private String runtimeHTML;
	private int inpKeyWaitLen;
	private String inputKey;
	
	public String summary() {
		String ret = "";
		ret = String.format("");
		return ret;
	}

	public String getRuntimeHTML() {
		return runtimeHTML;
	}

	public void setRuntimeHTML(String runtimeHTML) {
		this.runtimeHTML = runtimeHTML;
	}

	public int getInpKeyWaitLen() {
		return inpKeyWaitLen;
	}

	public void setInpKeyWaitLen(int inpKeyWaitLen) {
		this.inpKeyWaitLen = inpKeyWaitLen;
	}

	public String getInputKey() {
		return inputKey;
	}

	public void setInputKey(String inputKey) {
		this.inputKey = inputKey;
	}
}
