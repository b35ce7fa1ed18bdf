/*
 * Carries two source control codes, two source channel numbers and a video flag for a mixer, and
 * prints them as one underscore-joined string in the order given by getToStringDesc.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class MixerControlParam_t {
    public byte m_u8SRC1_Ctrl = 0;
    public byte m_u8SRC2_Ctrl = 0;
    public int m_u16SRC_ChID1 = 0;
    public int m_u16SRC_ChID2 = 0;
    public byte m_u8Video = 0;
    public char m_s8Rfu = 0;

    public MixerControlParam_t() {

    }

    public static String getToStringDesc() {
        return "m_u8SRC1_Ctrl m_u8SRC2_Ctrl m_u16SRC_ChID1 m_u16SRC_ChID2 m_u8Video m_s8Rfu";
    }

    @Override
    public String toString() {
        // m_s8Rfu is a char, so it is appended as a character rather than a number, while the byte
        // fields print as signed decimals.
        StringBuilder sb = new StringBuilder();
        sb.append(m_u8SRC1_Ctrl).append('_')
                .append(m_u8SRC2_Ctrl).append('_')
                .append(m_u16SRC_ChID1).append('_')
                .append(m_u16SRC_ChID2).append('_')
                .append(m_u8Video).append('_')
                .append(m_s8Rfu);
        return sb.toString();
    }
}
