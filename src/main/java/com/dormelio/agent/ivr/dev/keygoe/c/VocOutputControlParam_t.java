/*
 * Holds output-side gain settings and a nested mixer setting for a voice channel, and prints a
 * summary of them.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class VocOutputControlParam_t {
    public byte m_u8AgcEnable = 0;
    public byte m_u8AgcMode = 0;          // '0'-固定增益;'1'-自适应
    public byte m_u8OutputType = 0;       // '0'-tvc; '1'-dtx
    public byte[] m_u8Reserved = {0};         // 保留
    public int m_u16FixGain = 1024;        // 1024为unity gain
    public byte[] m_s8Rfu = {0, 0};
    public MixerControlParam_t m_MixerControl = new MixerControlParam_t();
    

    public VocOutputControlParam_t() {

    }

    @Override
    public String toString() {
        // Only five fields are printed and the two arrays are left out. The mixer part uses
        // MixerControlParam_t's underscore form, so a fresh instance shows
        // "m_MixerControl=0_0_0_0_0_" followed by m_s8Rfu as a character.
        final StringBuilder sb = new StringBuilder("VocOutputControlParam_t{");
        sb.append("m_u8AgcEnable=").append(m_u8AgcEnable);
        sb.append(", m_u8AgcMode=").append(m_u8AgcMode);
        sb.append(", m_u8OutputType=").append(m_u8OutputType);
        sb.append(", m_u16FixGain=").append(m_u16FixGain);
        sb.append(", m_MixerControl=").append(m_MixerControl);
        sb.append('}');
        return sb.toString();
    }
}
