package com.dormelio.agent.shell.ftp.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FTP下载文件的业务日志（上传的 FtpSend_LogBean 沿用这些字段）。
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FtpRecv_LogBean implements I_BlogBean {
	private String remoteFileName;
	private String localFileName;
	private int transferType; //1:二进制，2:ASCII，其它不设置

	@Override
	public String summary() {
		return String.format("%s,%s", remoteFileName, localFileName);
	} //获取摘要

	public String getRemoteFileName() {
		return remoteFileName;
	}

	public void setRemoteFileName(String remoteFileName) {
		this.remoteFileName = remoteFileName;
	}

	public String getLocalFileName() {
		return localFileName;
	}

	public void setLocalFileName(String localFileName) {
		this.localFileName = localFileName;
	}

	public int getTransferType() {
		return transferType;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}
}
