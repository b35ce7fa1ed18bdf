/*
 * Voice command parameters: each input, output and GTD control block is paired with a validity
 * byte, alongside a play gain mode and a fixed gain value. All three blocks are created when the
 * object is built, so they start non-null. toString prints them through their own toString and
 * leaves out the padding.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class CmdParamData_Voice_t {
	public byte 	m_u8InputCtrlValid = 0;
	public byte 	m_u8PlayGainMode = 0;
	public int 	m_u16PlayFixGain = 0;
	public VocInputControlParam_t m_VocInputControl = new VocInputControlParam_t();
	public byte 	m_u8OutputCtrlValid = 0;
	public byte 	m_s8Rfu2[] = {0, 0, 0};
	public VocOutputControlParam_t m_VocOutputControl = new VocOutputControlParam_t();
	public byte 	m_u8GtdCtrlValid = 0;
	public byte 	m_s8Rfu3[] = {0, 0, 0};
	public VocGtdControlParam_t m_VocGtdControl = new VocGtdControlParam_t();
	
	@Override
	public String toString() {
		return "CmdParamData_Voice_t{" + "m_u8InputCtrlValid=" + m_u8InputCtrlValid + ", m_u8PlayGainMode=" + m_u8PlayGainMode + ", m_u16PlayFixGain="
		       + m_u16PlayFixGain + ", m_VocInputControl=" + m_VocInputControl + ", m_u8OutputCtrlValid=" + m_u8OutputCtrlValid + ", m_VocOutputControl="
		       + m_VocOutputControl + ", m_u8GtdCtrlValid=" + m_u8GtdCtrlValid + ", m_VocGtdControl=" + m_VocGtdControl + '}';
	}
}
