/*
 * Tracks the ACD state of one IVR channel and takes both of its keys from the wrapped channel, so
 * it can sit in a two-key map. seizeRes moves Idle to Working and stamps the seize time. free puts
 * the channel back to Idle.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.pif.I_DupKey;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * for single acd channel runtime control
 */
public class AcdAchRt implements I_DupKey<Integer, String>, Serializable {

    private static final long serialVersionUID = 20090527L;
    static final Log log = LogFactory.getLog();

    private final IvrChannelRt chRt;

    private IvrConst.AcdState state = IvrConst.AcdState.Idle;
    private Timestamp recentSeizeTime;
    /**
     * Idle-map key that the owning group records when it queues this channel by longest idle; 0
     * until that happens.
     */
    private long idleTime = 0;

    public AcdAchRt(IvrChannelRt chRt) {
        this.chRt = chRt;
    }

    public void free() {
        setState(IvrConst.AcdState.Idle);
    }

    public Integer getK1() {
        return chRt.getK1();
    }

    public String getK2() {
        return chRt.getK2();
    }

    public IvrChannelRt getChRt() {
        return chRt;
    }

    public IvrConst.AcdState getState() {
        return state;
    }

    /**
     * Only an Idle channel can be seized. Seizing a Working channel logs a warning and returns
     * false without changing anything, so a channel must be freed before it can be assigned again.
     */
    public boolean seizeRes() {
        switch (state) {
            case Idle:
                setState(IvrConst.AcdState.Working);
                recentSeizeTime = Timetool.getSysTimestamp();
                return true;
            default:
                log.warn("illogical operation 'seizeRes' on state <%s>, failure.", state);
                return false;
        }
    }

    public void setRecentFreeTime(long t) {
    }

    public void setState(IvrConst.AcdState state) {
        // Returning early on an unchanged state keeps the trace log to real transitions only.
        if (this.state == state) return;
        if (SGlobal.traceLogEnable)
            log.debug("AcdAchRt <%s> setState: %s->%s", getK2(), this.state, state);
        this.state = state;
    }

    public long getIdleTime() {
        return idleTime;
    }

    public void setIdleTime(long idleTime) {
        this.idleTime = idleTime;
    }

    @Override
    public String toString() {
        return "AcdAchRt{" +
                "chRt=" + chRt +
                '}';
    }


}
