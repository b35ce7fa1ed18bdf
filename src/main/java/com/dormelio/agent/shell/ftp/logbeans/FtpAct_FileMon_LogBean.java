package com.dormelio.agent.shell.ftp.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With PROPERTY access, JAXB binds through the getter/setter pairs and not the private fields.
 * Renaming a getter or setter therefore renames the XML element.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FtpAct_FileMon_LogBean implements I_BlogBean {
	private String busiLabel;
	private String fileNamePattern;
	private String path;
	private String startTime;
	private String endTime;
	private String dbAlias;
	private String newFiles;
	/**
	 * This is a primitive int, so it is always written to XML and reads 0 when never set. The
	 * String fields are left out when they are null.
	 */
	private int fileNames;

	@Override
	public String summary() {
		// The summary is always an empty string, whatever the fields hold.
		return String.format("");
	} //获取摘要

	/**
	 * @return the busiLabel
	 */
	public String getBusiLabel() {
		return busiLabel;
	}

	/**
	 * @param busiLabel the busiLabel to set
	 */
	public void setBusiLabel(String busiLabel) {
		this.busiLabel = busiLabel;
	}

	/**
	 * @return the fileNamePattern
	 */
	public String getFileNamePattern() {
		return fileNamePattern;
	}

	/**
	 * @param fileNamePattern the fileNamePattern to set
	 */
	public void setFileNamePattern(String fileNamePattern) {
		this.fileNamePattern = fileNamePattern;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the startTime
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the endTime
	 */
	public String getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return the dbAlias
	 */
	public String getDbAlias() {
		return dbAlias;
	}

	/**
	 * @param dbAlias the dbAlias to set
	 */
	public void setDbAlias(String dbAlias) {
		this.dbAlias = dbAlias;
	}

	/**
	 * @return the newFiles
	 */
	public String getNewFiles() {
		return newFiles;
	}

	/**
	 * @param newFiles the newFiles to set
	 */
	public void setNewFiles(String newFiles) {
		this.newFiles = newFiles;
	}

	/**
	 * @return the fileNames
	 */
	public int getFileNames() {
		return fileNames;
	}

	/**
	 * @param fileNames the fileNames to set
	 */
	public void setFileNames(int fileNames) {
		this.fileNames = fileNames;
	}
}
