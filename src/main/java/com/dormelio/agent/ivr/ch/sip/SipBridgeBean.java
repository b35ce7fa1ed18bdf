/*
 * Pairs a bridge-event flag with the event's argument array, which is stored by reference; the
 * flag is wrapped in an AtomicBoolean so callers can test and set it atomically.
 */
package com.dormelio.agent.ivr.ch.sip;

import java.util.concurrent.atomic.AtomicBoolean;

public class SipBridgeBean {
    public AtomicBoolean sipAgentBridgeEventFlag;
    public Object[] sipAgentBridgeEventArgs;

    public SipBridgeBean(boolean sipAgentBridgeEventFlag, Object[] sipAgentBridgeEventArgs) {
        this.sipAgentBridgeEventFlag = new AtomicBoolean(sipAgentBridgeEventFlag);
        this.sipAgentBridgeEventArgs = sipAgentBridgeEventArgs;
    }
}
