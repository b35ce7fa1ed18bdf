/*
 * Device header of main type, module ID and device number, all set by the constructor. toString
 * prints them as main_module_number in the field order getToStringDesc returns, so 2, 1 and 5 give
 * 2_1_5.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class Dev_Head {
	public int m_s32DeviceMain = 0;

	public int m_s32ModuleID = 0;

	public int m_s32DeviceNum = 0;

	public Dev_Head(int m_s32DeviceMain, int m_s32ModuleID, int m_s32DeviceNum) {
		super();
		this.m_s32DeviceMain = m_s32DeviceMain;
		this.m_s32ModuleID = m_s32ModuleID;
		this.m_s32DeviceNum = m_s32DeviceNum;
	}

	public static String getToStringDesc() {
		return "m_s32DeviceMain m_s32ModuleID m_s32DeviceNum";
	}

	@Override
	public String toString() {
		StringBuilder sbTmp = new StringBuilder();
		sbTmp.append(m_s32DeviceMain).append('_').append(m_s32ModuleID).append('_').append(m_s32DeviceNum);
		return sbTmp.toString();
	}
}
