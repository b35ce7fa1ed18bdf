/*
 * Conference input and output option bytes plus two padding bytes. toString prints only the two
 * options.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class CmdParamData_Conf_t {
	
	public byte m_u8InputOpt  = 0;
	public byte m_u8OutputOpt = 0;
	public byte[] m_u8Rfu    = new byte[2];
	
	@Override
	public String toString() {
		return "CmdParamData_Conf_t{" + "m_u8InputOpt=" + m_u8InputOpt + ", m_u8OutputOpt=" + m_u8OutputOpt + '}';
	}
}
