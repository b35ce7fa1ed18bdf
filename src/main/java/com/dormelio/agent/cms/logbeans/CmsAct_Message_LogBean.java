package com.dormelio.agent.cms.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Log bean for a message. Group, word and parameter are strings that start null and are mapped
 * through their accessors.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CmsAct_Message_LogBean implements I_BlogBean {
	/**消息组 */
	private String msgGrp;
	/**消息字码 */
	private String msgWord;
	/**参数 */
	private String parameter;
	@Override
	public String summary() {
		// Always returns an empty string.
		return String.format("");
	}
	/**
	 * @return the msgGrp
	 */
	public String getMsgGrp() {
		return msgGrp;
	}
	/**
	 * @param msgGrp the msgGrp to set
	 */
	public void setMsgGrp(String msgGrp) {
		this.msgGrp = msgGrp;
	}
	/**
	 * @return the msgWord
	 */
	public String getMsgWord() {
		return msgWord;
	}
	/**
	 * @param msgWord the msgWord to set
	 */
	public void setMsgWord(String msgWord) {
		this.msgWord = msgWord;
	}
	/**
	 * @return the parameter
	 */
	public String getParameter() {
		return parameter;
	}
	/**
	 * @param parameter the parameter to set
	 */
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

}
