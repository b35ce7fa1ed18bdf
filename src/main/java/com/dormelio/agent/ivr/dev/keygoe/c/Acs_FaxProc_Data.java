/*
 * Holds fax process event data: state, error code, failing step, received T30 command, page total
 * and padding. The constructor sets the six int fields. The remote-ID array (20 chars) and the
 * trailing pad (2 chars) keep their zero-filled defaults.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

/** CTAESRV Fax process data*/
public class Acs_FaxProc_Data {

	public int	m_s32AcsEvtState	= 0;

	public int	m_s32AcsEvtErrCode	= 0;

	public int	m_u8ErrorStep		= 0;

	public int	m_u8RecvT30Cmd		= 0;

	public int	m_u8Rfu1		= 0;                   /* add for align */

	public int	m_u16TotalPages		= 0;

	public char[]	m_s8RemoteID		= new char[20];

	public char[]	m_u8Rfu2		= new char[2];

	public Acs_FaxProc_Data(int m_s32AcsEvtState, int m_s32AcsEvtErrCode, int m_u8ErrorStep, int m_u8RecvT30Cmd, int m_u8Rfu1, int m_u16TotalPages) {
		super();
		this.m_s32AcsEvtState = m_s32AcsEvtState;
		this.m_s32AcsEvtErrCode = m_s32AcsEvtErrCode;
		this.m_u8ErrorStep = m_u8ErrorStep;
		this.m_u8RecvT30Cmd = m_u8RecvT30Cmd;
		this.m_u8Rfu1 = m_u8Rfu1;
		this.m_u16TotalPages = m_u16TotalPages;
	}

	public static String getToStringDesc() {
		return "";
	}
}
