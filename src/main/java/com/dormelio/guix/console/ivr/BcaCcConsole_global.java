package com.dormelio.guix.console.ivr;

/**
 * 控制台的全局状态。
 */
public class BcaCcConsole_global {

	/**
	 * 呼叫模拟器运行中；置为false后各模拟座席在本轮结束时退出。
	 */
	public static volatile boolean isCallSimulaterRunning = false;
}
