package com.dormelio.pub.wfconst;

/**
 * 平台版本信息，启动时写入日志。
 */
public class BcaVersionInfo {
	public static final String verText = "1.0";
	public static final String releaseTime = "2026-08-01";
}
