/*
 * Keeps the latest call state for each channel name in memory through a lazily created singleton,
 * and answers queries for unknown channels with an empty string.
 */
package com.dormelio.agent.cms.ccdc.tf;

import com.dormelio.agent.cms.ccdc.BcaCCDC;
import com.dormelio.api.pub.Ret;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelDataDistributer {

    public Log log = LogFactory.getLog();
    private static ChannelDataDistributer inst = null;

    public static synchronized ChannelDataDistributer getInst() {
        if (inst == null) {
            inst = new ChannelDataDistributer();
        }
        return inst;
    }

    private ChannelDataDistributer() {
    }
    /**
     * 变量: 当前正在通话的通道及其通话状态.
     */
    final Map<String, String> channelCallStates = new ConcurrentHashMap<>();
    final Ret ret = new Ret();
    final BcaCCDC app = (BcaCCDC) BcaCCDC.getApp();

    /**
     * A missing entry counts as the empty state, so the map is written only when the new state
     * differs; reporting the same state again leaves it untouched.
     */
    public void onChannelCallStateChange(String channelName, String state) {
        String oldState = channelCallStates.get(channelName);
        if (oldState == null) {
            oldState = "";
        }
        if (oldState.equals(state)) {
            //do nothing
        } else {
            channelCallStates.put(channelName, state);
        }
    }

    public String getChannelState(String ch) {
        String callState = channelCallStates.get(ch);
        return callState == null ? "" : callState;
    }
}
