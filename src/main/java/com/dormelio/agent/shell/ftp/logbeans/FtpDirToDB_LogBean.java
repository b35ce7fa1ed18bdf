package com.dormelio.agent.shell.ftp.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With PROPERTY access, JAXB binds the getter/setter pairs, so renaming an accessor renames the
 * XML element.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FtpDirToDB_LogBean implements I_BlogBean {
	private String dirName;
	private String dbAlias;
	private String businessGrp;
	private String fileNamePattern;
	/**
	 * Both ints are primitives, so they always appear in the XML and read 0 when never set.
	 */
	private int filesCount;
	private int saveBatchId;

	@Override
	public String summary() {
		// The summary is always an empty string.
		return String.format("");
	} //获取摘要

	/**
	 * @return the dirName
	 */
	public String getDirName() {
		return dirName;
	}

	/**
	 * @param dirName the dirName to set
	 */
	public void setDirName(String dirName) {
		this.dirName = dirName;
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
	 * @return the businessGrp
	 */
	public String getBusinessGrp() {
		return businessGrp;
	}

	/**
	 * @param businessGrp the businessGrp to set
	 */
	public void setBusinessGrp(String businessGrp) {
		this.businessGrp = businessGrp;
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
	 * @return the filesCount
	 */
	public int getFilesCount() {
		return filesCount;
	}

	/**
	 * @param filesCount the filesCount to set
	 */
	public void setFilesCount(int filesCount) {
		this.filesCount = filesCount;
	}

	/**
	 * @return the saveBatchId
	 */
	public int getSaveBatchId() {
		return saveBatchId;
	}

	/**
	 * @param saveBatchId the saveBatchId to set
	 */
	public void setSaveBatchId(int saveBatchId) {
		this.saveBatchId = saveBatchId;
	}

}
