/*
 * Splits channel names of the form "TYPE-number" into a card type and a channel number. On bad
 * input it logs an error and returns UNKNOWN or -1 instead of throwing.
 */
package com.dormelio.agent.ivr.dev;

import com.dormelio.pub.tools.Numtool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class DeviceTypeParser {
    static Log log = LogFactory.getLog();
    public static enum TwChannelType {
        TWPCM,
        TWPCM7,
        TWPCMISDN,
        TW8VID,
        TWU2,
        UNKNOWN
    }

    static TwChannelType getTwCardTypeByChannelName(String channelName) {
        try {
            // The part before the first hyphen must match an enum constant exactly, so "TWPCM-12"
            // gives TWPCM and "twpcm-12" gives UNKNOWN.
            return TwChannelType.valueOf(channelName.split("-")[0]);
        } catch(IllegalArgumentException e) {
            log.error("getTwCardTypeByChannelName IllegalArgumentException : %s on valueOf : %s.", e.getMessage(), channelName);
            return TwChannelType.UNKNOWN;
        }
    }

    static int getTwChannelNoByChannelName(String channelName) {
        try {
            // A name with no hyphen has no second part. The index error that follows is caught, so
            // the method returns -1.
            return Numtool.parseInt(channelName.split("-")[1], -1);
        } catch(Exception e) {
            log.error("getTwChannelNoByChannelName Exception %s : %s on valueOf : %s. ", e.getClass().getName(), e.getMessage(), channelName);
            return -1;
        }
    }
}
