package com.dormelio.agent.ivr.dev.keygoe.c;

public class Acs_BoardPrivateExt_Data {

	public int	m_u32ExtType;

	/**
	 * This is an int despite its u8 prefix, so values are stored unnarrowed.
	 */
	public int	m_u8SysClockType;

	/** CTAESRV interface private ext data*/ 
	public Acs_BoardPrivateExt_Data() {
		// Every new instance starts with ext type 0 and clock type 1.
		m_u32ExtType = 0;
		m_u8SysClockType = 1;
	}
}
