/*
 * Tracks one Asterisk call channel of an AstrDevice: its AstrChannelState, its creation time, the
 * linked remote channel and user, and a virtual ring flag that ringDetect reports as 1 or 0.
 * setState maps a numeric event reason to a state. It raises the ring flag only for rings that are
 * not part of the device's own callout.
 */
package com.dormelio.agent.ivr.dev.astr;

import com.dormelio.pub.tools.Timetool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class AstrCallChannel {
    static final Log log = LogFactory.getLog();

    public final AstrDevice dev;
    public final String callChannel;
    public AstrConst.AstrChannelState channelState = AstrConst.AstrChannelState.Idle;
    private  boolean virRingFlag = false; /*响铃标记*/
    public final long startTime;

    /* remote party of this call: its channel and SIP user */
    public String remoteSipCh = "";
    public String remoteSipUser = "";

    public AstrCallChannel(AstrDevice dev, String callChannel) {
        this.dev = dev;
        this.callChannel = callChannel;
        this.startTime = Timetool.nowTime;
    }

    /**
     * A reason equal to the current state's value returns early, with no log and no flag change.
     */
    public void setState(int eventReason) {
        if (channelState.getValue() == eventReason) {
            return;
        }
        log.debug("ch(%s) AstrChannelState:%s->%s", callChannel, channelState, eventReason);
        channelState = AstrConst.AstrChannelState.stateOnValue(eventReason);

        switch (channelState) {
            case Idle:
                setVirRingFlag(false);
                break;
            case Ring:
                // For example, a Ring arriving while dev.isInCalloutProcess() is true sets the
                // flag false, so ringDetect returns 0.
                setVirRingFlag(!dev.isInCalloutProcess());
                break;
            default:
                break;
        }
    }

    public void setRemoteLink(String remoteSipCh, String remoteSipUser) {
        this.remoteSipCh = remoteSipCh;
        this.remoteSipUser = remoteSipUser;
    }

    public int ringDetect() {
      return virRingFlag? 1 :0;
    }

    public void setVirRingFlag(boolean virRingFlag) {
        if(this.virRingFlag !=virRingFlag ){
            log.debug("setVirRingFlag(%b-%b): %s",this.virRingFlag ,virRingFlag, Timetool.getSysTimeString());
            this.virRingFlag = virRingFlag;
        }
    }
}
