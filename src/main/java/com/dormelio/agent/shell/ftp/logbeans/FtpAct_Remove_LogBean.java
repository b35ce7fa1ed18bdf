package com.dormelio.agent.shell.ftp.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With PROPERTY access, JAXB binds the getter/setter pairs, so renaming an accessor changes the
 * XML element name.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FtpAct_Remove_LogBean implements I_BlogBean {
	/**
	 * Any int is accepted here. A value that was never set reads as 0, which is neither value
	 * named in the field.
	 */
	private int fileType_1file_2dir;
	private String remoteFileNames; //传入的的远程文件名（多个文件以、号分隔)
	/**
	 * The counts and the name lists are set separately, and nothing here keeps successFiles in
	 * line with successFileNames.
	 */
	private int successFiles; //成功处理的远程文件数量
	private int failureFiles;	//失败处理的远程文件数量
	private String successFileNames; //成功处理的远程文件名（多个文件以、号分隔)
	private String failureFileNames; //失败处理的远程文件名（多个文件以、号分隔)

	@Override
	public String summary() {
		// The summary is always an empty string, whatever the fields hold.
		return String.format("");
	} //获取摘要

	/**
	 * @return the fileType_1file_2dir
	 */
	public int getFileType_1file_2dir() {
		return fileType_1file_2dir;
	}

	/**
	 * @param fileType_1file_2dir the fileType_1file_2dir to set
	 */
	public void setFileType_1file_2dir(int fileType_1file_2dir) {
		this.fileType_1file_2dir = fileType_1file_2dir;
	}

	/**
	 * @return the remoteFileNames
	 */
	public String getRemoteFileNames() {
		return remoteFileNames;
	}

	/**
	 * @param remoteFileNames the remoteFileNames to set
	 */
	public void setRemoteFileNames(String remoteFileNames) {
		this.remoteFileNames = remoteFileNames;
	}

	/**
	 * @return the successFiles
	 */
	public int getSuccessFiles() {
		return successFiles;
	}

	/**
	 * @param successFiles the successFiles to set
	 */
	public void setSuccessFiles(int successFiles) {
		this.successFiles = successFiles;
	}

	/**
	 * @return the failureFiles
	 */
	public int getFailureFiles() {
		return failureFiles;
	}

	/**
	 * @param failureFiles the failureFiles to set
	 */
	public void setFailureFiles(int failureFiles) {
		this.failureFiles = failureFiles;
	}

	/**
	 * @return the successFileNames
	 */
	public String getSuccessFileNames() {
		return successFileNames;
	}

	/**
	 * @param successFileNames the successFileNames to set
	 */
	public void setSuccessFileNames(String successFileNames) {
		this.successFileNames = successFileNames;
	}

	/**
	 * @return the failureFileNames
	 */
	public String getFailureFileNames() {
		return failureFileNames;
	}

	/**
	 * @param failureFileNames the failureFileNames to set
	 */
	public void setFailureFileNames(String failureFileNames) {
		this.failureFileNames = failureFileNames;
	}
}
