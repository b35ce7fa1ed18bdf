/*
 * Log record for receiving a fax, holding the fax channel and two file names, faxFile and
 * rfaxFile, each set on its own. JAXB marshals all three through their accessors.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class IvrAct_RecvFax_LogBean implements I_BlogBean {
	private String faxFile;
	private String faxChannel;
	/**
	 * Independent of faxFile; neither setter derives or checks the other value.
	 */
	private String rfaxFile;

	public String summary() {
		return String.format("");
	}

	public String getFaxFile() {
		return faxFile;
	}

	public void setFaxFile(String faxFile) {
		this.faxFile = faxFile;
	}

	public String getFaxChannel() {
		return faxChannel;
	}

	public void setFaxChannel(String faxChannel) {
		this.faxChannel = faxChannel;
	}

	public String getRfaxFile() {
		return rfaxFile;
	}

	public void setRfaxFile(String rfaxFile) {
		this.rfaxFile = rfaxFile;
	}
}
