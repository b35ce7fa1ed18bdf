/*
 * Telephone number, user name and password for a SIP registration.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class Acs_VoIP_SIPREG {
	public String	m_s8TelNo		= "";

	public String	m_s8Username	= "";

	public String	m_s8Password	= "";

	@Override
	public String toString() {
		// The password is replaced by ****, so toString never puts it into log output.
		return "Acs_VoIP_SIPREG{" + "m_s8TelNo=" + m_s8TelNo + ", m_s8Username=" + m_s8Username + ", m_s8Password=" + "****" + '}';
	}
}
