/*
 * Serializable holder of the shell settings. ShellConfig creates it through the package-private
 * constructor and overwrites every field on each load, some directly and some through setters. As
 * a result, the initializer values here give way to the loader's defaults: maxLinesOnTxtReader
 * becomes 10000 and defaultFtpPoolActiveSize becomes 20 when their keys are absent.
 */
package com.dormelio.agent.shell;

import java.io.Serializable;

/**
 * 配置数据
 *
 */

public class ShellCfgBean implements Serializable {

	/**
	 * The fixed version id keeps the serialized form stable, since ShellApi_Impl returns this bean
	 * over RMI.
	 */
	private static final long serialVersionUID = 20090527L;
	
	/**
	 * hibernate的日志开关
	 */
	boolean isHibernateSqlLogEnabled;

	/**
	 * 是否自动删除临时性的外部命令行文件
	 */
	boolean removeTempShellFile;

	/**
	 * 读取txt文件的最大行数。
	 */
	int maxLinesOnTxtReader=1000;

	
	/**
	 * 是否启用ftp连接池。
	 */
	private boolean ftpPoolEnable=false;
	/**
	 * 默认的ftp连接池最大活动连接数。配置为：Ftp.defaultFtpPoolActiveSize
	 */
	private int defaultFtpPoolActiveSize = 100;
	
	
	
	/**
	 * 默认的ftp连接中断时，系统弹出信息。当ftp客户端连接的远程服务器端，在一段时间后挂掉了，这个是应用程序知道的信息。
	 * 配置为：Ftp.defaultFtpConnectLossText
	 */
	private String defaultFtpConnectLossText="Can't build data connection";


	/**
	 * 是否启用java串口库（调用外部com口的编程接口）。
	 */
	boolean loadJavaCommEnable=false;

	ShellCfgBean(){
	}

	public boolean isIsHibernateSqlLogEnabled() {
		return isHibernateSqlLogEnabled;
	}

	public boolean isRemoveTempShellFile() {
		return removeTempShellFile;
	}


	public int getMaxLinesOnTxtReader() {
		return maxLinesOnTxtReader;
	}


	public int getDefaultFtpPoolActiveSize() {
		return defaultFtpPoolActiveSize;
	}


	public void setDefaultFtpPoolActiveSize(int defaultFtpPoolActiveSize) {
		this.defaultFtpPoolActiveSize = defaultFtpPoolActiveSize;
	}

	public String getDefaultFtpConnectLossText() {
		return defaultFtpConnectLossText;
	}


	public void setDefaultFtpConnectLossText(String defaultFtpConnectLossText) {
		this.defaultFtpConnectLossText = defaultFtpConnectLossText;
	}


	public boolean isFtpPoolEnable() {
		return ftpPoolEnable;
	}


	public void setFtpPoolEnable(boolean ftpPoolEnable) {
		this.ftpPoolEnable = ftpPoolEnable;
	}


	public boolean isLoadJavaCommEnable() {
		return loadJavaCommEnable;
	}

}
