/*
 * Holds the values of a text-creation step for logging: how the template was picked, the template
 * itself, its comment and the text produced. Because of the PROPERTY access type, JAXB maps it
 * through its getter and setter pairs.
 */
package com.dormelio.agent.wfutil.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class TextCreator2_LogBean implements I_BlogBean {
	private String templatePickMode;
	private String sTemplate;// 模板
	private String templateComment;
	private String createdText;

	/**
	 * Always returns an empty string, so none of the stored fields appear in the summary.
	 */
	public String summary() {
		return String.format("");
	}

	public String getTemplatePickMode() {
		return templatePickMode;
	}

	public void setTemplatePickMode(String templatePickMode) {
		this.templatePickMode = templatePickMode;
	}

	public String getSTemplate() {
		return sTemplate;
	}

	public void setSTemplate(String sTemplate) {
		this.sTemplate = sTemplate;
	}

	public String getTemplateComment() {
		return templateComment;
	}

	public void setTemplateComment(String templateComment) {
		this.templateComment = templateComment;
	}

	public String getCreatedText() {
		return createdText;
	}

	public void setCreatedText(String createdText) {
		this.createdText = createdText;
	}
}
