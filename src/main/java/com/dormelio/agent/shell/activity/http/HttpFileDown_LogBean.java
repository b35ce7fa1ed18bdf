/*
 * JAXB root element holding a download's URL, local file name, length limit and file size. With
 * PROPERTY access, the getter/setter pairs rather than the fields are what gets marshalled.
 */
package com.dormelio.agent.shell.activity.http;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class HttpFileDown_LogBean implements I_BlogBean {
	private String httpURL;
	private String localFileName;
	private int maxDownloadLen;
	private long fileSize;
	
	/**
	 * JAXB needs this public no-argument constructor to create instances when unmarshalling.
	 */
	public HttpFileDown_LogBean() {

	}

	public String summary() {
		// The summary is always an empty string.
		return String.format("");
	}
	
	public String getHttpURL() {
		return httpURL;
	}
	
	public void setHttpURL(String httpAddr) {
		this.httpURL = httpAddr;
	}

	public String getLocalFileName() {
		return localFileName;
	}

	public void setLocalFileName(String localFileName) {
		this.localFileName = localFileName;
	}

	public int getMaxDownloadLen() {
		return maxDownloadLen;
	}

	public void setMaxDownloadLen(int maxDownloadLen) {
		this.maxDownloadLen = maxDownloadLen;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
