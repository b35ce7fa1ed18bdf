/*
 * Holds the values kept for one voice recognition step as a JAXB root element, bound through its
 * getter and setter pairs: voiceFileName, modelText, text, ip and port, all plain strings.
 * summary() returns an empty string, so callers of it get no text from this bean.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class IvrAct_VoiceRecog_LogBean implements I_BlogBean {
	private String voiceFileName;
	private String modelText;
	private String text;
	/**
	 * ip and port are kept as strings, so nothing here checks that they hold a valid address or a
	 * number in range.
	 */
	private String ip;
	private String port;
	

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * String.format with an empty pattern and no arguments yields the empty string, never null.
	 */
	public String summary() {
		return String.format("");
	}

	public String getVoiceFileName() {
		return voiceFileName;
	}

	public void setVoiceFileName(String voiceFileName) {
		this.voiceFileName = voiceFileName;
	}

	public String getModelText() {
		return modelText;
	}

	public void setModelText(String modelText) {
		this.modelText = modelText;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
