/*
 * Holds IO event data: state, error code, IO type and the IO data length, all copied unchanged
 * from the constructor. Only the length of the data is kept, not the data itself.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class Acs_IO_Data {
	public int	m_s32AcsEvtState	= 0;

	public int	m_s32AcsEvtErrCode	= 0;

	public int	m_u16IoType		= 0;

	public int	m_u16IoDataLen		= 0;


	/** CTAESRV IO data*/
	public Acs_IO_Data(int m_s32AcsEvtState, int m_s32AcsEvtErrCode, int m_u16IoType, int m_u16IoDataLen) {
		super();
		this.m_s32AcsEvtState = m_s32AcsEvtState;
		this.m_s32AcsEvtErrCode = m_s32AcsEvtErrCode;
		this.m_u16IoType = m_u16IoType;
		this.m_u16IoDataLen = m_u16IoDataLen;
	}

	public static String getToStringDesc() {
		return "";
	}
}
