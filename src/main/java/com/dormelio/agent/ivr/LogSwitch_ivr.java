/*
 * Four global, mutable boolean flags, all false by default, that any code may read or set.
 */
package com.dormelio.agent.ivr;

public class LogSwitch_ivr {
	public static boolean jniLogEnable = false;
	public static boolean comLogEnable = false;
	public static boolean logChannelStateChange = false;
	public static boolean tempLogEnable = false;
}
