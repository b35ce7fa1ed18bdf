/*
 * Log record for sending a fax, holding the file, a page range, the fax channel and a local fax
 * ID. JAXB binds these values through their accessor pairs.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class IvrAct_SendFax_LogBean implements I_BlogBean {
	private String faxFile;
	/**
	 * startPage and endPage are set on their own, with no check that start comes before end, and
	 * both default to 0.
	 */
	private int startPage;
	private int endPage;
	private String faxChannel;
	private String localFaxID;
	
	public String summary() {
		return String.format("");
	}

	public String getFaxFile() {
		return faxFile;
	}
	
	public void setFaxFile(String faxFile) {
		this.faxFile = faxFile;
	}
	
	public int getStartPage() {
		return startPage;
	}
	
	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}
	
	public int getEndPage() {
		return endPage;
	}
	
	public void setEndPage(int endPage) {
		this.endPage = endPage;
	}
	
	public String getFaxChannel() {
		return faxChannel;
	}
	
	public void setFaxChannel(String faxChannel) {
		this.faxChannel = faxChannel;
	}
	
	public String getLocalFaxID() {
		return localFaxID;
	}
	
	public void setLocalFaxID(String localFaxID) {
		this.localFaxID = localFaxID;
	}
}
