/*
 * Log record for a file upload with the same three string properties as the download bean,
 * filetype, media and localFileName, bound to XML by JAXB through their accessors.
 */
package com.dormelio.agent.weixin.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class WxAct_UpFile_LogBean implements I_BlogBean {
	/**
	 * Each starts null and is stored exactly as set; no path or type check happens here.
	 */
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
