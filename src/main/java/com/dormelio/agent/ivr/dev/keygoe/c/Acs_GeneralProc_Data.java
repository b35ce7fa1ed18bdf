/*
 * Holds general process event data: the event state, error code, device state and a reserved
 * value. Each is copied unchanged from the constructor. getToStringDesc returns an empty string
 * and no toString is defined.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class Acs_GeneralProc_Data {
	public int m_s32AcsEvtState = 0;

	public int m_s32AcsEvtErrCode = 0;

	public int m_s32DeviceState = 0;

	public int m_s32Resrv = 0;

	/**CTAESRV General Process Data*/
	public Acs_GeneralProc_Data(int m_s32AcsEvtState, int m_s32AcsEvtErrCode, int m_s32DeviceState, int m_s32Resrv) {
		super();
		this.m_s32AcsEvtState = m_s32AcsEvtState;
		this.m_s32AcsEvtErrCode = m_s32AcsEvtErrCode;
		this.m_s32DeviceState = m_s32DeviceState;
		this.m_s32Resrv = m_s32Resrv;
	}

	public static String getToStringDesc() {
		return "";
	}
}
