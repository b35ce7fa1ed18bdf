/*
 * Record control parameters: control type, step size and speed size. They are printed joined by
 * underscores in getToStringDesc order, so 1, 4 and 0 give 1_4_0.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class ControlRecord_t {

	public int	m_u32ControlType	= 0;

	public int	m_u32StepSize		= 0;

	public int	m_u32SpeedSize		= 0;

	public static String getToStringDesc() {
		return "m_u32ControlType m_u32StepSize m_u32SpeedSize";
	}

	@Override
	public String toString() {
		StringBuilder	sbTmp	= new StringBuilder();
		sbTmp.append(m_u32ControlType).append('_').append(m_u32StepSize).append('_').append(m_u32SpeedSize);
		return sbTmp.toString();
	}
}
