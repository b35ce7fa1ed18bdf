package com.dormelio.agent.weixin;

/**
 * 开关类<br>
 * 
 *
 */
public class LogSwitch_wx {
	// 微信跟踪日志开关
	public static boolean wxTraceEnable = false;

}
