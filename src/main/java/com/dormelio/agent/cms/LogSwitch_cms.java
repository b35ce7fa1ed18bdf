/*
 * Holds one mutable static flag, stateEnable, which defaults to true.
 */
package com.dormelio.agent.cms;

/**
 * cms 总打印控制开关
 *
 */
public class LogSwitch_cms {
	public static boolean stateEnable = true;
}
