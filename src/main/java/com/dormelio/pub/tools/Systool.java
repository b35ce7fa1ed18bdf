package com.dormelio.pub.tools;

/**
 * 系统工具：程序的起始目录（配置、日志、语音等相对路径的根）。
 */
public class Systool {
	private static String startDir = System.getProperty("user.dir");

	/** onApplet 时浏览器的当前目录不可用，改用用户主目录 */
	public static void initStartDir(boolean onApplet) {
		startDir = System.getProperty(onApplet ? "user.home" : "user.dir");
	}

	public static String getStartDir() {
		return startDir;
	}
}
