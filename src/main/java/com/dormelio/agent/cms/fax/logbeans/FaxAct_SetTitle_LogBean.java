/*
 * JAXB-mapped blog bean of six string fields: from, to, faxSubject, sfaxFile, dfaxFile and
 * datetime. PROPERTY access maps each one through its getter and setter pair, and summary yields
 * no text.
 */
package com.dormelio.agent.cms.fax.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FaxAct_SetTitle_LogBean implements I_BlogBean {
	/**
	 * Under PROPERTY access, the property names from and to become the XML element names.
	 */
	private String from;
	private String to;
	private String faxSubject;
	private String sfaxFile;
	private String dfaxFile;
	/**
	 * Kept as a String rather than a Timestamp as in the other fax beans, so setting it checks no
	 * date format.
	 */
	private String datetime;

	@Override
	public String summary() {
		return String.format("");
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFaxSubject() {
		return faxSubject;
	}

	public void setFaxSubject(String faxSubject) {
		this.faxSubject = faxSubject;
	}

	public String getSfaxFile() {
		return sfaxFile;
	}

	public void setSfaxFile(String sfaxFile) {
		this.sfaxFile = sfaxFile;
	}

	public String getDfaxFile() {
		return dfaxFile;
	}

	public void setDfaxFile(String dfaxFile) {
		this.dfaxFile = dfaxFile;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
