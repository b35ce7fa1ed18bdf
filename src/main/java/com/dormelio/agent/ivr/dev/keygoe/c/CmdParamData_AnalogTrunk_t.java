/*
 * Analog trunk command parameters: the ring count and the ring timeout for incoming calls.
 * toString joins them as count_timeout in the order getToStringDesc lists the names, so 2 and 30
 * print as 2_30.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class CmdParamData_AnalogTrunk_t {
	public int m_u16CallInRingCount   = 0;
	public int m_u16CallInRingTimeOut = 0;
	
	public CmdParamData_AnalogTrunk_t(int m_u16CallInRingCount, int m_u16CallInRingTimeOut) {
		super();
		this.m_u16CallInRingCount = m_u16CallInRingCount;
		this.m_u16CallInRingTimeOut = m_u16CallInRingTimeOut;
	}
	public static String getToStringDesc(){
		return "m_u16CallInRingCount m_u16CallInRingTimeOut";
	}
	public String toString(){
		StringBuilder	sbTmp	= new StringBuilder();
		sbTmp
		      .append(m_u16CallInRingCount)
		      .append('_').append(m_u16CallInRingTimeOut)
		;
		return sbTmp.toString();
	}
}
