/*
 * Holds the five indicator fields of a TUP ACM message as zero-initialised ints, none of them
 * range checked, and prints them as name=value pairs for logging.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class TUP_spAcmMessageIndicator {
    public int m_u8TypeOfACMIndicator = 0;
    public int m_u8SubscriberFreeIndicator = 0;
    public int m_u8IncomingEchoSuppressorIndicator = 0;
    public int m_u8CallForwardingIndicator = 0;
    public int m_u8SignallingPathIndicator = 0;

    public TUP_spAcmMessageIndicator() {

    }

    @Override
    public String toString() {
        // Fields appear in declaration order, for example
        // "TUP_spAcmMessageIndicator{m_u8TypeOfACMIndicator=0, ...}" for a fresh instance.
        final StringBuilder sb = new StringBuilder("TUP_spAcmMessageIndicator{");
        sb.append("m_u8TypeOfACMIndicator=").append(m_u8TypeOfACMIndicator);
        sb.append(", m_u8SubscriberFreeIndicator=").append(m_u8SubscriberFreeIndicator);
        sb.append(", m_u8IncomingEchoSuppressorIndicator=").append(m_u8IncomingEchoSuppressorIndicator);
        sb.append(", m_u8CallForwardingIndicator=").append(m_u8CallForwardingIndicator);
        sb.append(", m_u8SignallingPathIndicator=").append(m_u8SignallingPathIndicator);
        sb.append('}');
        return sb.toString();
    }
}
