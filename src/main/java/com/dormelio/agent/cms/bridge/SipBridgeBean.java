/*
 * Immutable pair that binds a SIP channel name (key 1) to an agent login id (key 2), used as the
 * value in a two-key map so that either key finds the same pair. Two beans are equal only when
 * both fields match, and hashCode mixes both fields.
 */
package com.dormelio.agent.cms.bridge;

import com.dormelio.pub.pif.I_DupKey;

import java.io.Serializable;

public class SipBridgeBean implements I_DupKey<String, String>, Serializable {

    public final String channelName;
    public final String loginId;

    public SipBridgeBean(String channelName, String loginId) {
        this.channelName = channelName;
        this.loginId = loginId;
    }

    @Override
    public String getK1() {
        return channelName;
    }

    @Override
    public String getK2() {
        return loginId;
    }

    @Override
    public String toString() {
        return "SipBridgeBean{" + "c=" + channelName + ", a=" + loginId + '}';
    }

    /**
     * Beans are equal only when they have exactly the same class and both channelName and loginId
     * are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        final SipBridgeBean other = (SipBridgeBean) obj;

        return this.channelName.equals(other.channelName) && this.loginId.equals(other.loginId);
    }

    @Override
    public int hashCode() {
        // Folds loginId first and then channelName: hash = 29 * (29 * 7 + h(loginId)) +
        // h(channelName), where a null field counts as 0. Because both fields are used, equal
        // beans always produce equal hashes.
        int hash = 7;
        hash = 29 * hash + (this.loginId != null ? this.loginId.hashCode() : 0);
        hash = 29 * hash + (this.channelName != null ? this.channelName.hashCode() : 0);
        return hash;
    }
}
