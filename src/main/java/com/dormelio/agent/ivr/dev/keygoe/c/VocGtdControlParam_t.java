/*
 * Groups the per-channel detector switches and a detector ID string, all starting at zero or
 * empty, and prints every field as name=value pairs.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class VocGtdControlParam_t {
    /**
     * Java bytes are signed, so a value above 127 stored here, such as (byte) 200, reads back and
     * prints as -56.
     */
    public byte m_u8ChannelEnable = 0;
    public byte m_u8DTMFEnable = 0;           // '0'-关闭;'1'-使用
    public byte m_u8MR2FEnable = 0;           // '0'-关闭;'1'-使用
    public byte m_u8MR2BEnable = 0;           // '0'-关闭;'1'-使用
    public byte m_u8GTDEnable = 0;            // '0'-关闭;'1'-使用
    public byte m_u8FSKEnable = 0;            // '0'-关闭;'1'-使用
    public byte m_u8EXTEnable = 0;            // '0'-关闭;'1'-使用
    public byte m_u8Reserved = 0;             // 保留
    public String m_u8GTDID = "";

    public VocGtdControlParam_t() {

    }

    @Override
    public String toString() {
        // Bytes widen to int when appended, so the flags print as decimals such as 0 or 1 rather
        // than as characters.
        final StringBuilder sb = new StringBuilder("VocGtdControlParam_t{");
        sb.append("m_u8ChannelEnable=").append(m_u8ChannelEnable);
        sb.append(", m_u8DTMFEnable=").append(m_u8DTMFEnable);
        sb.append(", m_u8MR2FEnable=").append(m_u8MR2FEnable);
        sb.append(", m_u8MR2BEnable=").append(m_u8MR2BEnable);
        sb.append(", m_u8GTDEnable=").append(m_u8GTDEnable);
        sb.append(", m_u8FSKEnable=").append(m_u8FSKEnable);
        sb.append(", m_u8EXTEnable=").append(m_u8EXTEnable);
        sb.append(", m_u8Reserved=").append(m_u8Reserved);
        sb.append(", m_u8GTDID=").append(m_u8GTDID);
        sb.append('}');
        return sb.toString();
    }
}
