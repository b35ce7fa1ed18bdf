package com.dormelio.agent.shell.ftp.logbeans;

import com.dormelio.agent.I_BlogBean;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FTP打开连接的参数。FTP连接池以 equals 比较新旧参数，参数未变时不重新测试连接。
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FtpOpen_LogBean implements I_BlogBean {
	private String hostName;
	private int port;
	private String userName;
	private String password;
	private int connectMode; //1:主动模式，其它为被动模式
	private int transferType; //1:二进制，其它为ASCII
	private String remoteDir;
	private boolean useProxyFlag;
	private String proxyHost;
	private int proxyPort;
	private int proxyType;
	private boolean proxyAuthRequired;
	private String proxyAuthUserName;
	private String proxyAuthPassword;
	private String parserLocale;
	private int timeoutLen;

	@Override
	public String summary() {
		return String.format("%s@%s:%d", userName, hostName, port);
	} //获取摘要

	private Object[] values() {
		return new Object[] { hostName, port, userName, password, connectMode, transferType, remoteDir, useProxyFlag,
				proxyHost, proxyPort, proxyType, proxyAuthRequired, proxyAuthUserName, proxyAuthPassword, parserLocale, timeoutLen };
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FtpOpen_LogBean && Arrays.equals(values(), ((FtpOpen_LogBean) obj).values());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values());
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getConnectMode() {
		return connectMode;
	}

	public void setConnectMode(int connectMode) {
		this.connectMode = connectMode;
	}

	public int getTransferType() {
		return transferType;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}

	public String getRemoteDir() {
		return remoteDir;
	}

	public void setRemoteDir(String remoteDir) {
		this.remoteDir = remoteDir;
	}

	public boolean isUseProxyFlag() {
		return useProxyFlag;
	}

	public void setUseProxyFlag(boolean useProxyFlag) {
		this.useProxyFlag = useProxyFlag;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public int getProxyType() {
		return proxyType;
	}

	public void setProxyType(int proxyType) {
		this.proxyType = proxyType;
	}

	public boolean isProxyAuthRequired() {
		return proxyAuthRequired;
	}

	public void setProxyAuthRequired(boolean proxyAuthRequired) {
		this.proxyAuthRequired = proxyAuthRequired;
	}

	public String getProxyAuthUserName() {
		return proxyAuthUserName;
	}

	public void setProxyAuthUserName(String proxyAuthUserName) {
		this.proxyAuthUserName = proxyAuthUserName;
	}

	public String getProxyAuthPassword() {
		return proxyAuthPassword;
	}

	public void setProxyAuthPassword(String proxyAuthPassword) {
		this.proxyAuthPassword = proxyAuthPassword;
	}

	public String getParserLocale() {
		return parserLocale;
	}

	public void setParserLocale(String parserLocale) {
		this.parserLocale = parserLocale;
	}

	public int getTimeoutLen() {
		return timeoutLen;
	}

	public void setTimeoutLen(int timeoutLen) {
		this.timeoutLen = timeoutLen;
	}
}
