/*
 * Holds the settings for one recording request, including a nested mixer setting. toString prints
 * them underscore-joined in the order given by getToStringDesc, with the mixer part wrapped in
 * parentheses.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class RecordProperty_t {    
    public int m_u32MaxSize = 0;
    public int m_u32MaxTime = 0;

    public byte m_u8EncodeType = 0;
    public byte m_u8SRCMode = 0;
    public byte m_u8StopMode = 0;
    public byte m_u8StopCode = 0;
    public char m_s8IsMixEnable = 0;
    public byte m_u8TaskID = 0;
    public MixerControlParam_t m_MixerControl = new MixerControlParam_t();
    public char m_s8IsAppend = 0;
    public String m_s8FileName = ""; 

    /**
     * This stays null by default and toString never prints it.
     */
    public char[] m_s8Rfu2;

    public RecordProperty_t() {

    }

    public static String getToStringDesc() {
        return "m_u32MaxSize m_u32MaxTime m_u8EncodeType m_u8SRCMode m_u8StopMode m_u8StopCode m_s8IsMixEnable m_u8TaskID m_MixerControl m_s8IsAppend m_s8FileName";
    }

    @Override
    public String toString() {
        // The char flags are cast to byte so they print as numbers; for example, m_s8IsMixEnable
        // set to 1 gives "1" rather than a control character.
        StringBuilder sb = new StringBuilder();
        sb.append(m_u32MaxSize).append('_')
                .append(m_u32MaxTime).append('_')
                .append(m_u8EncodeType).append('_')
                .append(m_u8SRCMode).append('_')
                .append(m_u8StopMode).append('_')
                .append(m_u8StopCode).append('_')
                .append((byte) m_s8IsMixEnable).append('_')
                .append(m_u8TaskID).append("_(")
                .append(m_MixerControl).append(")_")
                .append((byte) m_s8IsAppend).append('_')
                .append(m_s8FileName);

        return sb.toString();
    }
}
