/*
 * Playback control parameters: control type, step size, tune type and speed size. toString joins
 * the four with underscores in the order getToStringDesc names them, so 1, 2, 0 and 5 print as
 * 1_2_0_5.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class ControlPlay_t {
	public int	m_u16ControlType	= 0;

	public int	m_u16StepSize		= 0;

	public int	m_u16TuneType		= 0;

	public int	m_u16SpeedSize		= 0;

	public ControlPlay_t(int m_u16ControlType, int m_u16StepSize, int m_u16TuneType, int m_u16SpeedSize) {
		super();
		this.m_u16ControlType = m_u16ControlType;
		this.m_u16StepSize = m_u16StepSize;
		this.m_u16TuneType = m_u16TuneType;
		this.m_u16SpeedSize = m_u16SpeedSize;
	}

	public static String getToStringDesc() {
		return "m_u16ControlType m_u16StepSize m_u16TuneType m_u16SpeedSize";
	}

	@Override
	public String toString() {
		StringBuilder	sbTmp	= new StringBuilder();
		sbTmp.append(m_u16ControlType).append('_').append(m_u16StepSize).append('_').append(m_u16TuneType).append('_').append(m_u16SpeedSize);
		return sbTmp.toString();
	}
}
