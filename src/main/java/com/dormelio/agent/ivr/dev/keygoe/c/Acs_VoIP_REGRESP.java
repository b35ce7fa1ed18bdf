/*
 * Registration response with slot ID, grant flag and password. Its fields are package-private.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class Acs_VoIP_REGRESP {
	int	m_u16SlotID	= 0;

	byte	m_u8Granted	= 0;

	String	m_s8Password	= "";
}
