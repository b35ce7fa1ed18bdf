package com.dormelio.agent.shell;

/**
 * 各种类型的运行日志开关
 */
public class LogSwitch_shell {

	/**
	 * 命令行日志开关。默认是关闭
	 */
	public static boolean comLogEnable=false;


}
