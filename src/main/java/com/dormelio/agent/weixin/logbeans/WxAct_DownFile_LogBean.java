/*
 * Log record for a file download, written and read by JAXB through its getter and setter pairs as
 * filetype, media and localFileName elements; it has the same shape as the upload log bean.
 */
package com.dormelio.agent.weixin.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * PROPERTY access binds the accessors rather than the fields, so renaming a getter renames its XML
 * element.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class WxAct_DownFile_LogBean implements I_BlogBean {
	private String filetype;
	private String media;
	private String localFileName;
	
	public String summary(){
		String ret="";
		ret=String.format("");
		return ret;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public String getLocalFileName() {
		return localFileName;
	}

	public void setLocalFileName(String localFileName) {
		this.localFileName = localFileName;
	}
	
	
}
