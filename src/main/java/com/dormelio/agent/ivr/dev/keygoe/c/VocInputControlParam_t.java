/*
 * Holds the input-side voice processing switches, a fixed gain and an echo reference channel, and
 * toString lists all eleven fields as name=value pairs.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class VocInputControlParam_t {
    public byte m_u8AgcEnable = 0;        // '0'-关闭;'1'-打开
    public byte m_u8AgcMode = 0;          // '0'-固定增益;'1'-自适应
    public byte m_u8EcEnable = 0;         // '0'-关闭;'1'-打开
    public byte m_u8EcRefType = 0;        // '0'-右声道;'1'-本地参考
    public byte m_u8VadEnable = 0;        // '0'-关闭;'1'-打开
    public byte m_u8TadEnable = 0;        // '0'-关闭;'1'-打开
    public byte m_u8NrEnable = 0;         // '0'-关闭;'1'-打开
    public byte m_u8Reserved = 0;         // 保留
    /**
     * This is kept as an int although named u16, so values above 65535 are stored without
     * complaint.
     */
    public int m_u16FixGain = 1024;        // 1024为unity gain
    public int m_u16EcRefCh = 0;
    public int m_u32Reserved = 0;

    public VocInputControlParam_t() {

    }

    @Override
    public String toString() {
        // A fresh instance prints every switch as 0 and m_u16FixGain=1024, since only the gain has
        // a non-zero default.
        final StringBuilder sb = new StringBuilder("VocInputControlParam_t{");
        sb.append("m_u8AgcEnable=").append(m_u8AgcEnable);
        sb.append(", m_u8AgcMode=").append(m_u8AgcMode);
        sb.append(", m_u8EcEnable=").append(m_u8EcEnable);
        sb.append(", m_u8EcRefType=").append(m_u8EcRefType);
        sb.append(", m_u8VadEnable=").append(m_u8VadEnable);
        sb.append(", m_u8TadEnable=").append(m_u8TadEnable);
        sb.append(", m_u8NrEnable=").append(m_u8NrEnable);
        sb.append(", m_u8Reserved=").append(m_u8Reserved);
        sb.append(", m_u16FixGain=").append(m_u16FixGain);
        sb.append(", m_u16EcRefCh=").append(m_u16EcRefCh);
        sb.append(", m_u32Reserved=").append(m_u32Reserved);
        sb.append('}');
        return sb.toString();
    }

}
