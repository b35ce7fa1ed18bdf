/*
 * Connection state of one channel: its mode, the active conference id, the connected channels, the
 * listener registrations, and the channel this one listens to. Its constructor is package-private,
 * and IvrDynChannelStateBean creates one per channel. Listener registrations outlive a connection
 * until clearOvertimeListenerReg runs while the mode is NoConnection.
 */
package com.dormelio.agent.ivr.rt.dyn;

import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <p/> 端口连接状态。
 */
public class IvrConnectionState implements Serializable {
    private static final long serialVersionUID = 20090527l;
    static Log log = LogFactory.getLog();
    final String channelName;

    private ChannelConnectionMode connectionMode = ChannelConnectionMode.NoConnection;
    public int activeConferenceId = 0;
    public final Queue<String> connectedChannels = new ConcurrentLinkedQueue<String>();
    public final Map<String, IvrChannelListenerBean> listenerChannels = new ConcurrentHashMap<String, IvrChannelListenerBean>();
    public String myListenTargetChannel = "";


    IvrConnectionState(String channelName) {
        this.channelName = channelName;
    }

    public void addListenerChannel(String listenerChannel, boolean speakEnable, boolean alwaysListenFlag) {
        // Registering the same listener name again replaces the earlier record.
        this.listenerChannels.put(listenerChannel, new IvrChannelListenerBean(listenerChannel, speakEnable, alwaysListenFlag));
        if (SGlobal.traceLogEnable)
            log.debug("ch<%s> addListenerChannel <%s> at:%s", channelName, listenerChannel, Toolfunc.getCallStack());
    }

    /**
     * 不处于普通连接或会议时，清除非始终监听的登记
     */
    public void clearOvertimeListenerReg() {
        {
            // Of the three modes, only NoConnection gets past this guard.
            if (this.connectionMode == ChannelConnectionMode.Conference
                || this.connectionMode == ChannelConnectionMode.NormalConnection)
                return;
        }
        // ConcurrentHashMap's iterator is weakly consistent, so removing entries inside this loop
        // does not throw. Records with alwaysListenFlag set are kept.
        for (IvrChannelListenerBean bean : this.listenerChannels.values()) {
            if (!bean.alwaysListenFlag) {
                this.listenerChannels.remove(bean.listenerChannelName);
                if (SGlobal.traceLogEnable)
                    log.debug("ch<%s> removeListenserChannel <%s> at:%s", channelName, bean.listenerChannelName, Toolfunc.getCallStack());
            }
        }
    }

    public void removeListenserChannel(String listenerChannel) {
        this.listenerChannels.remove(listenerChannel);
        if (SGlobal.traceLogEnable)
            log.debug("ch<%s> removeListenserChannel <%s> at:%s", channelName, listenerChannel, Toolfunc.getCallStack());
    }

    public ChannelConnectionMode getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(ChannelConnectionMode connectionMode) {
        // Setting the same mode again is a no-op, so the trace log records only real transitions.
        if (this.connectionMode == connectionMode)
            return;
        if (SGlobal.traceLogEnable)
            log.debug("[%s] setConnectionMode: %s->%s at %s",
                channelName, this.connectionMode, connectionMode, Toolfunc.getCallStack());
        this.connectionMode = connectionMode;
    }

}
