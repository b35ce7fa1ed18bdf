/*
 * Holds the event state, error code and analog interface state of an analog interface event.
 * toString prints these three fields; the padding array is not set by the constructor and is left
 * out of the output.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

/** CTAESRV analog interface data*/
public class Acs_AnalogInterface_Data {
	public int	m_s32AcsEvtState;
	
	public int	m_s32AcsEvtErrCode;       /**<  错误码 */
	
	public byte	m_u8AnalogInterfaceState;

	public byte[]	m_Rfu1;                /* add for align */
	
	public Acs_AnalogInterface_Data(int m_s32AcsEvtState, int m_s32AcsEvtErrCode, int m_u8AnalogInterfaceState) {
		super();
		this.m_s32AcsEvtState = m_s32AcsEvtState;
		this.m_s32AcsEvtErrCode = m_s32AcsEvtErrCode;
		// Keeps only the low eight bits before the narrowing cast, so an argument of 0x1FF becomes
		// 0xFF and is stored as the byte -1.
		m_u8AnalogInterfaceState = (byte) (m_u8AnalogInterfaceState & 0x00FF);
		this.m_u8AnalogInterfaceState = (byte) m_u8AnalogInterfaceState;
	}
	
	public static String getToStringDesc() {
		return "";
	}
	
	@Override
	public String toString() {
		return "Acs_AnalogInterface_Data{" + "m_s32AcsEvtState=" + m_s32AcsEvtState + ", m_s32AcsEvtErrCode=" + m_s32AcsEvtErrCode + ", m_u8AnalogInterfaceState=" + m_u8AnalogInterfaceState + '}';
	}
}
