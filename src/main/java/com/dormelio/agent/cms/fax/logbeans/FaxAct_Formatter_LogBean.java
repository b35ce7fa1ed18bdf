/*
 * JAXB-mapped blog bean holding two file names, srcFileName and tiffFileName. PROPERTY access
 * builds each XML element from its getter and setter pair, and summary yields no text.
 */
package com.dormelio.agent.cms.fax.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FaxAct_Formatter_LogBean implements I_BlogBean {
	private String srcFileName;
	private String tiffFileName;

	@Override
	public String summary() {
		return String.format("");
	}

	public String getSrcFileName() {
		return srcFileName;
	}

	public void setSrcFileName(String srcFileName) {
		this.srcFileName = srcFileName;
	}

	public String getTiffFileName() {
		return tiffFileName;
	}

	public void setTiffFileName(String tiffFileName) {
		this.tiffFileName = tiffFileName;
	}
}
