/*
 * Identifies a call by flow type and flow channel, both -1 until set. toString joins them with an
 * underscore in the order getToStringDesc names, so type 3 on channel 7 prints as 3_7.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class CallID_t {

	public int	m_s32FlowType		= -1;

	public int	m_s32FlowChannel	= -1;

	public CallID_t(int m_s32FlowType, int m_s32FlowChannel) {
		super();
		this.m_s32FlowType = m_s32FlowType;
		this.m_s32FlowChannel = m_s32FlowChannel;
	}

	public static String getToStringDesc() {
		return "m_s32FlowType m_s32FlowChannel";
	}

	@Override
	public String toString() {
		StringBuilder sbTmp = new StringBuilder();
		sbTmp.append(m_s32FlowType).append('_').append(m_s32FlowChannel);
		return sbTmp.toString();
	}
}
