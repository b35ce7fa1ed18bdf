/*
 * Holds the state and error code of a failure event. toString prints them as
 * m_s32AcsEvtState=…,m_s32AcsEvtErrCode=…, with the error code as a raw number only.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class Acs_UniFailure_Data {
	public int	m_s32AcsEvtState;

	public int	m_s32AcsEvtErrCode;

	public Acs_UniFailure_Data(int m_s32AcsEvtState, int m_s32AcsEvtErrCode) {
		super();
		this.m_s32AcsEvtState = m_s32AcsEvtState;
		this.m_s32AcsEvtErrCode = m_s32AcsEvtErrCode;
	}
	
	@Override
	public String toString() {
		StringBuilder	sbTmp	= new StringBuilder();
		sbTmp.append("m_s32AcsEvtState=").append(m_s32AcsEvtState).append(",m_s32AcsEvtErrCode=").append(m_s32AcsEvtErrCode);
		return sbTmp.toString();
	}
}
