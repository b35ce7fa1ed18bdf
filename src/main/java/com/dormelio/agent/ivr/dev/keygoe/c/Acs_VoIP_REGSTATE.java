/*
 * Registration status of a VoIP slot: protocol, state, telephone number, address, port and user
 * ID. All fields are public and default to zero or an empty string.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

/** CTAESRV voip interface data**/
public class Acs_VoIP_REGSTATE {

	/* registration status */
	public int	m_u16SlotID	= 0;

	public byte	m_u8Protocol	= 0;

	public byte	m_u8State		= 0;

	public String	m_s8TelNo		= "";

	public String	m_s8Address		= "";

	public int	m_u16Port		= 0;

	public String	m_s8UserID		= "";
}
