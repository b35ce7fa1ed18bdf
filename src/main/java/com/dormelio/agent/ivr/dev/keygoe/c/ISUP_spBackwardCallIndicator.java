/*
 * Holds the backward call indicator fields of an ISUP message as plain int values, each starting
 * at zero. toString lists every field name and value in declaration order for logging, so a new
 * field appears there only if it is also appended by hand.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class ISUP_spBackwardCallIndicator {
    /**
     * The u8 fields are Java ints, so nothing limits them to a byte range; a value such as 300 is
     * stored and printed as is.
     */
    public int m_u8ChargeIndicator = 0;
    public int m_u8CalledStatusIndicator = 0;
    public int m_u8CalledCategoryIndicator = 0;
    public int m_u8EndToEndMethodIndicator = 0;
    public int m_u8InterworkingIndicator = 0;
    public int m_u8EndToEndInformationIndicator = 0;
    public int m_u8ISDNUserPartIndicator = 0;
    public int m_u8HoldingIndicator = 0;
    public int m_u8ISDNAccessIndicator = 0;
    public int m_u8EchoControlDeviceIndicator = 0;
    public int m_u8SCCPMethodIndicator = 0;
    public int m_u8Reserved = 0;

    public ISUP_spBackwardCallIndicator() {

    }

    @Override
    public String toString() {
        // Prints all twelve fields, m_u8Reserved included, for example
        // "ISUP_spBackwardCallIndicator{m_u8ChargeIndicator=0, ...}" for a fresh instance.
        final StringBuilder sb = new StringBuilder("ISUP_spBackwardCallIndicator{");
        sb.append("m_u8ChargeIndicator=").append(m_u8ChargeIndicator);
        sb.append(", m_u8CalledStatusIndicator=").append(m_u8CalledStatusIndicator);
        sb.append(", m_u8CalledCategoryIndicator=").append(m_u8CalledCategoryIndicator);
        sb.append(", m_u8EndToEndMethodIndicator=").append(m_u8EndToEndMethodIndicator);
        sb.append(", m_u8InterworkingIndicator=").append(m_u8InterworkingIndicator);
        sb.append(", m_u8EndToEndInformationIndicator=").append(m_u8EndToEndInformationIndicator);
        sb.append(", m_u8ISDNUserPartIndicator=").append(m_u8ISDNUserPartIndicator);
        sb.append(", m_u8HoldingIndicator=").append(m_u8HoldingIndicator);
        sb.append(", m_u8ISDNAccessIndicator=").append(m_u8ISDNAccessIndicator);
        sb.append(", m_u8EchoControlDeviceIndicator=").append(m_u8EchoControlDeviceIndicator);
        sb.append(", m_u8SCCPMethodIndicator=").append(m_u8SCCPMethodIndicator);
        sb.append(", m_u8Reserved=").append(m_u8Reserved);
        sb.append('}');
        return sb.toString();
    }
}
