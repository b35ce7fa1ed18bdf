/*
 * Serializable, mutable record linking a channel name, an instance id and a flow name to a
 * listener status. The status starts as None and changes only through setListenerStatus.
 */
package com.dormelio.agent.cms;

import com.dormelio.agent.ivr.IvrConst;

import java.io.Serializable;

public class ChannelListenerBean implements Serializable {
    /**
     * Fixed serialVersionUID so serialized instances remain readable across builds while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 20090527L;

    /**
     * These initializers are overwritten by the constructor, which stores its arguments as given,
     * so passing null replaces the "" defaults with null.
     */
    private String channelName = "";
    private int instId = 0;
    private String flowName = "";
    private IvrConst.ChannelListenerStatus listenerStatus = IvrConst.ChannelListenerStatus.None;

    public ChannelListenerBean(String channelName, int instId, String flowName) {
        this.channelName = channelName;
        this.instId = instId;
        this.flowName = flowName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getInstId() {
        return instId;
    }

    public void setInstId(int instId) {
        this.instId = instId;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public IvrConst.ChannelListenerStatus getListenerStatus() {
        return listenerStatus;
    }

    public void setListenerStatus(IvrConst.ChannelListenerStatus listenerStatus) {
        this.listenerStatus = listenerStatus;
    }

    @Override
    public String toString() {
        return "ChannelListenerBean{" +
                "channelName=" + channelName +
                ", instId=" + instId +
                ", flowName=" + flowName +
                ", listenerStatus=" + listenerStatus +
                '}';
    }
}
