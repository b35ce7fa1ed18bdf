/*
 * Live state of one hardware channel. It covers seizure (flag and owner), soft hook status and
 * control, the hold instance, the listener lock, activity counters, and the nested connection
 * state. Seizing sets the flag and then the owner, and unseize clears both. Three separate
 * switches gate the logging: trace, debug and channel-state.
 */
package com.dormelio.agent.ivr.rt.dyn;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.LogSwitch_ivr;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 硬件连接的动态状态
 */
public class IvrDynChannelStateBean implements Serializable {
    private static final long serialVersionUID = 20090527l;
    public static Log log = LogFactory.getLog();
    /**
     * Created in the constructor with the same channel name, and never replaced.
     */
    public final IvrConnectionState connectionState;

    private final AtomicBoolean softHookControler = new AtomicBoolean(false);
    private IvrConst.HookStatus softHookStatus = IvrConst.HookStatus.OnHook;
    private final AtomicBoolean channelSeizedFlag = new AtomicBoolean(false);

    /**
     * Stays null until the first seize, unseize or setChannelSeizeOwner call. After that it is
     * never null.
     */
    private String channelSeizeOwner;
    public String holdChannelSeizeOwner = "";
    private int holdChannelInstId = 0;
    public int channelStateOnDev = 0;
    private int listenerLockInst = 0;



    public int actFifoSize;
    public int runningActivities;


    public final List runningActDescBeans = new ArrayList();

    private final String channelName;
    public int activeCallInstId = 0;
    /**
     * The getter hands back this live counter, so callers change it in place.
     */
    private final AtomicInteger seizeTimeLen = new AtomicInteger(0);

    public IvrDynChannelStateBean(String cn) {
        this.channelName = cn;
        this.connectionState = new IvrConnectionState(this.channelName);
    }

    public int getHoldChannelInstId() {
        return holdChannelInstId;
    }

    /**
     * 占用通道
     *
     * @param newOwnerId 新的占用者
     */
    public void seize(String newOwnerId) {
        if (SGlobal.traceLogEnable) {
            // Logged before the change, so the trace shows the previous flag and owner next to the
            // new owner.
            log.debug("ChSeizeUnseize:<%s> seize(%b,%s)->(%s) at:%s",
                channelName, channelSeizedFlag.get(), channelSeizeOwner, newOwnerId, Toolfunc.getCallStack());
        }
        channelSeizedFlag.set(true);
        setChannelSeizeOwner(newOwnerId);
    }

    public void setHoldChannelInstId(int nid) {
        // Logs only a real change, and does so whatever the trace switch says.
        if (holdChannelInstId != nid)
            LogFactory.getLog().debug("setHoldChannelInstId:%d->%d", holdChannelInstId, nid);
        holdChannelInstId = nid;
    }

    public String getChannelSeizeOwner() {
        return channelSeizeOwner;
    }

    public void setChannelSeizeOwner(String newOwner) {
        // Null is stored as "". An owner equal to the current one returns early without any
        // change.
        if (newOwner == null)
            newOwner = "";
        if (newOwner.equals(this.channelSeizeOwner))
            return;
        this.channelSeizeOwner = newOwner;
    }

    public int getListenerLockInst() {
        return listenerLockInst;
    }

    public void setListenerLockInst(int listenerLockInst) {
        this.listenerLockInst = listenerLockInst;
    }

    public AtomicInteger getSeizeTimeLen() {
        return this.seizeTimeLen;
    }

    public boolean getChannelSeizedFlag() {
        return channelSeizedFlag.get();
    }

    /**
     * 释放
     */
    public void unseize() {
        if (SGlobal.traceLogEnable) {
            log.debug("ChSeizeUnseize:<%s> unseize (cur:%b,%s) at:%s",
                channelName, channelSeizedFlag.get(), channelSeizeOwner, Toolfunc.getCallStack());
        }
        channelSeizedFlag.set(false);
        // The owner becomes "" rather than null.
        setChannelSeizeOwner("");
    }

    public IvrConst.HookStatus getSoftHookStatus() {
        return softHookStatus;
    }

    public void setSoftHookStatus(IvrConst.HookStatus softHookStatus) {
        // Logs on every call, including when the status does not change.
        if (LogSwitch_ivr.logChannelStateChange)
            log.debug("ch<%s> setSoftHookStatus:%s->%s at:%s", channelName, this.softHookStatus, softHookStatus, Toolfunc.getCallStack());
        this.softHookStatus = softHookStatus;
    }

    public boolean getSoftHookControler() {
        return this.softHookControler.get();
    }

    public void setSoftHookControler(boolean b, String cause) {
        if (SGlobal.debugLogEnable) {
            // The cause string is used only in this log line.
            log.debug("ch<%s> SetSoftHookControler（%s->%s,%s):%s", channelName, softHookControler.get(), b, cause, Timetool.getSysTimeString_hh_mm_ss());
        }
        this.softHookControler.set(b);
    }


}
