/*
 * Manages channel assignment for one search group. Each member becomes an AcdAchRt held in a
 * two-key map and starts in an idle TreeMap. The keys of that map set the order in which channels
 * are offered: member scan order or longest idle, chosen by the group's algorithm id. assign polls
 * assignOneTime until it seizes a channel, is cancelled, finds nothing worth waiting for, or times
 * out. freeChannel and the monitor checks return channels to the idle map; channels the device
 * checker rejects wait in the blocked or other-seized sets until monProc finds them usable.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.cms.acdnt.I_Monitorable;
import com.dormelio.agent.cms.acdnt.IvrPoolNT;
import com.dormelio.agent.cms.api.I_CmsResChecker;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.po.AcdSrhGrp;
import com.dormelio.agent.ivr.rt.dyn.IvrDynSrhGrpStateBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.collections.DupKeyMap;
import com.dormelio.pub.pif.I_Cancelable;
import com.dormelio.pub.pif.I_DupKey;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicInteger;

public class AcdSrhGrpRt implements I_DupKey<Integer, String>, Serializable, I_HasPojo<AcdSrhGrp>, I_Monitorable {

    private static final long serialVersionUID = 20090527L;
    static final Log log = LogFactory.getLog();

    private final AcdSrhGrp bean;
    private transient IvrPoolNT poolNT;

    /**
     * members keyed by extension number
     */
    protected Map<String, AcdSrhGrpMemberRt> mappedPhones = new HashMap<String, AcdSrhGrpMemberRt>();

    I_DupKeyMap<Integer, String, AcdAchRt> myChannelsDRT = null;

    /**
     * Idle channels keyed by order key or idle timestamp, each mapped to the channel's K1, so the
     * smallest key is offered first. Scans and inserts lock on this map; being transient, it is
     * null after deserialization until checkTransientObj rebuilds it.
     */
    private transient TreeMap<Long, Integer> idleResources = new TreeMap<Long, Integer>();
    private transient Map<String/*chName*/, AcdAchRt> seizedResources = new ConcurrentHashMap<String, AcdAchRt>();
    private transient Set<String/*chName*/> blockedResources = new ConcurrentSkipListSet<String>();
    private transient Set<String/*chName*/> otherSeizedResources = new ConcurrentSkipListSet<String>();
    private transient I_CmsResChecker resChecker;

    public AcdSrhGrpRt(final AcdSrhGrp bean) {
        this.bean = bean;
        try {
            // If the map cannot be built, the exception is only logged and myChannelsDRT stays
            // null.
            this.myChannelsDRT = (I_DupKeyMap) new DupKeyMap(ConcurrentHashMap.class);
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
        }
    }

    /**
     * The member's channel must be set first, because the new AcdAchRt takes its keys from it. The
     * new channel goes through onChFree with no log line and no remote free, so a new member
     * starts out idle.
     */
    public void addMember(final AcdSrhGrpMemberRt ch) {
        mappedPhones.put(ch.getPojo().getExtNumber(), ch);
        AcdAchRt drt = new AcdAchRt(ch.getChannel());
        myChannelsDRT.put(drt);
        onChFree(drt, false, false);
    }

    /**
     * @return success once the cancelled request has finished within maxWaitLen_ms.
     */
    public Ret cancelChannelReq(long requestSerial, long maxWaitLen_ms) {
        final I_Cancelable c = reqeustingActs.get(requestSerial);
        if (c == null) {
            return Ret.getFailureRet("reqeustingAct not found on requestSerial " + requestSerial);
        }
        c.cancelRunning();
        for (int i = 0; i < maxWaitLen_ms; i = i + 100) {
            Toolfunc.sleep(100);
            if (!reqeustingActs.containsKey(requestSerial))
                return Ret.getSuccessRet();
        }
        return Ret.getFailureRet("cancelChannelReq " + requestSerial + ": wait response timeout.");

    }

    public void checkTransientObj(final IvrPoolNT pool) {
        // Rebuilds the transient collections after deserialization and attaches the pool only when
        // none is set.
        if (this.idleResources == null) this.idleResources = new TreeMap<Long, Integer>();
        if (this.seizedResources == null) this.seizedResources = new ConcurrentHashMap<String, AcdAchRt>();
        if (this.blockedResources == null) this.blockedResources = new ConcurrentSkipListSet<String>();
        if (this.otherSeizedResources == null) this.otherSeizedResources = new ConcurrentSkipListSet<String>();
        if (this.poolNT == null) this.poolNT = pool;
    }

    public Ret freeChannel(String channelName) {
        AcdAchRt r = myChannelsDRT.getByK2(channelName);
        if (r == null) return Ret.getFailureRet("ch null");
        // free sets Idle before onChFree, whose assertion expects that state.
        r.free();
        onChFree(r);
        return Ret.getSuccessRet();
    }

    final IvrDynSrhGrpStateBean dynStateBean = new IvrDynSrhGrpStateBean();

    /**
     * Refills and returns the same bean on each call, so a caller's reference changes on the next
     * call.
     */
    public IvrDynSrhGrpStateBean getDynSrhGrpState() {
        dynStateBean.otherSeize = otherSeizedResources.size();
        dynStateBean.blockedChannels = blockedResources.size();
        dynStateBean.seizeChannels = seizedResources.size();
        dynStateBean.totalChannels = myChannelsDRT.size();
        dynStateBean.idleChannels = idleResources.size();
        dynStateBean.waitingCalls = waitingCalls.get();
        return dynStateBean;
    }

    public AcdSrhGrp getPojo() {
        return bean;
    }

    public Integer getK1() {
        return bean.getSrhGrpId();
    }

    public String getK2() {
        return bean.getSrhGrpName();
    }

    public Map<String, AcdSrhGrpMemberRt> getMappedPhones() {
        return mappedPhones;
    }

    public IvrPoolNT getPoolNT() {
        return poolNT;
    }

    public void logPoolInfo() {
        if (SGlobal.debugLogEnable)
            log.debug("chd<%s>:mappedChannels=%d,idleResources=%d,seizedResources=%d,blockedResources=%d",
                    getPojo().getSrhGrpName(), mappedPhones.size(), idleResources.size(),
                    seizedResources.size(), blockedResources.size());
    }

    /**
     * A channel held by this group or by another owner is freed. A blocked channel is checked
     * again and freed only if it is no longer blocked.
     */
    public void onChannelReset(int ivrHostId, String channelName) {
        if (SGlobal.debugLogEnable)
            log.debug("grp <%s> onChannelReset: <%s> ", getPojo().getSrhGrpName(), channelName);
        if (seizedResources.containsKey(channelName))
            freeChannel(channelName);
        if (blockedResources.contains(channelName))
            checkBlockedChannel(channelName);
        if (otherSeizedResources.contains(channelName))
            freeChannel(channelName);
    }

    /**
     * Clears the tracking sets, the idle map and the members, then reloads members through the
     * pool, so poolNT must be set.
     */
    public void reset() {
        blockedResources.clear();
        synchronized (idleResources) {
            idleResources.clear();
        }
        mappedPhones.clear();
        seizedResources.clear();
        otherSeizedResources.clear();
        poolNT.reloadSrhGrpMembers(this);
        log.debug("AcdSrhGrpRt<%s> reset ok.", bean.getSrhGrpName());
    }

    public void setPoolNT(IvrPoolNT poolNT) {
        this.poolNT = poolNT;
    }

    public String getChannelOwnerName() {
        return "chd@" + getK2();
    }

    /**
     * Tries idle entries in key order and removes each one from the map as it is tried. A channel
     * reported blocked goes to blockedResources, and one the checker refuses to seize goes to
     * otherSeizedResources; both then stay out of the idle map until the monitor frees them. The
     * first channel that seizes locally is recorded as seized and returned; null means no channel
     * succeeded in this pass.
     */
    private AcdAchRt assignOneTime() {

        synchronized (idleResources) {
            // each pass removes one entry, so take the count up front to scan all of them
            int idleCount = idleResources.size();
            for (int i = 0; i < idleCount; i++) {
                long key = idleResources.firstKey();
                AcdAchRt ach = myChannelsDRT.getByK1(idleResources.remove(key));
                // An id with no channel behind it is simply dropped from the idle map.
                if (ach == null) {
                    continue;
                }
                assert ach != null;

                if (resChecker != null) {
                    // The block check runs only when the group enables it, but the remote seize
                    // below runs whenever a checker is set.
                    if (bean.isChCheckEnable()) {
                        errInfo.setLength(0);
                        boolean b = resChecker.isResBlocked(ach.getK2(), errInfo);
                        if (b) {
                            log.debug("----ChannelBlocked.add----srcgrp<%s>.resChecker.isResBlocked(%s):%s",
                                    bean.getSrhGrpName(),
                                    ach.getK2(), errInfo);
                            synchronized (blockedResources) {
                                blockedResources.add(ach.getK2());
                            }
                            continue;
                        }
                    }

                    final String channelOwnerName = getChannelOwnerName();
                    Ret ret = resChecker.seizeDevice(ach.getK2(), channelOwnerName);
                    if (!ret.isRetSuccess()) {
                        otherSeizedResources.add(ach.getK2());
                        continue;
                    }
                } else {
                    log.warn("SrhGrp resChecker is null on %s. Device may not work properly. Pleaes check the config",
                            getPojo().getSrhGrpName());
                }
                // If the local seize fails, the remote device is released again only when checking
                // is enabled, and the channel stays out of the idle map.
                if (ach.seizeRes()) {
                    if (SGlobal.debugLogEnable)
                        log.debug("Assign ACD resource: <%s> on %s", ach.getK2(), Timetool.getSysTimestamp());
                    seizedResources.put(ach.getK2(), ach);
                    return ach;
                } else {
                    if (bean.isChCheckEnable() && resChecker != null)
                        resChecker.freeDevice(ach.getK2(), this.toString());
                }
            }
        }//end synch idle queue
        return null;//none available this time
    }

    private void onChFree(AcdAchRt ch) {
        onChFree(ch, true, true);
    }

    /**
     * Removes the channel from both seized sets, optionally releases the device remotely under
     * this group's owner name, then queues it as idle.
     */
    private void onChFree(AcdAchRt r, boolean logEvent, boolean remoteFreeEnable) {
        assert r.getState() == IvrConst.AcdState.Idle;
        if (logEvent) if (SGlobal.debugLogEnable)
            log.debug("Free SrhGrp resource: <%s> on %s", r.getK2(), Timetool.getSysTimestamp());

        seizedResources.remove(r.getK2());
        otherSeizedResources.remove(r.getK2());
        if (remoteFreeEnable && resChecker != null)
            resChecker.freeDevice(r.getK2(), getChannelOwnerName());

        putToIdleQueue(r);
    }

    /**
     * waitingCalls counts callers currently inside assign; reqeustingActs maps each request serial
     * to its cancel handle while assign runs.
     */
    final AtomicInteger waitingCalls = new AtomicInteger(0);
    final Map<Long, I_Cancelable> reqeustingActs = new ConcurrentHashMap<Long, I_Cancelable>();

    /**
     * Counts the caller and registers the cancelable so cancelChannelReq can find it; the finally
     * block undoes both on every exit. Each round checks for cancellation, makes one pass, then
     * sleeps 500 ms. For example, maxWaitLen_ms 1200 allows passes at 0, 500 and 1000 ms before
     * Timeout, and 0 gives Timeout with no pass at all. The outcome is reported through ret and
     * errCode as well as the return value.
     */
    public AcdAchRt assign(long requestSerial, int priority, long maxWaitLen_ms,
                           I_Cancelable cancelable, Ret ret, StringBuffer errCode) {
        try {
            waitingCalls.incrementAndGet();
            if (cancelable != null) {
                reqeustingActs.put(requestSerial, cancelable);
            }

            final long checkInv = 500;

            for (long i = 0; i < maxWaitLen_ms; ) {
                if (cancelable != null && cancelable.isCancelFlag()) {
                    ret.setFailure("canceled.");
                    errCode.append(CmsConst.AssignErrCode.Cancelled);
                    return null;
                }

                final AcdAchRt r = assignOneTime();
                if (r != null) {
                    ret.setSuccess("");
                    return r;
                }
                // Only seized channels can come back on their own. Blocked channels are not
                // counted, so a group whose channels are all blocked or missing fails at once with
                // ResEmpty instead of waiting.
                if (seizedResources.isEmpty() && otherSeizedResources.isEmpty()) {
                    errCode.append(CmsConst.AssignErrCode.ResEmpty);
                    ret.setFailure("ResEmpty");
                    return null;
                }
                Toolfunc.sleep((int) checkInv);

                i = i + checkInv;
            }
            errCode.append(CmsConst.AssignErrCode.Timeout);
            ret.setFailure("timeout");
            return null;
        } finally {
            waitingCalls.decrementAndGet();
            reqeustingActs.remove(requestSerial);
        }
    }

    private void putToIdleQueue(final AcdAchRt drt) {
        // NATURAL_ORDER sorts by member scan order; every other id sorts by the time the channel
        // went idle, so the channel idle longest comes first.
        switch (bean.getAcdArithmeticId()) {
            case IvrConst.RouteAssignArithmetic.NATURAL_ORDER:
                appendByNaturalOrder(drt);
                break;
            default:
                appendByMaxIdle(drt);
                break;
        }
    }

    private void appendByNaturalOrder(final AcdAchRt drt) {
        // A channel with no member entry for its phone number is not queued.
        AcdSrhGrpMemberRt mrt = mappedPhones.get(drt.getChRt().getAphoneNumber());
        if (mrt == null) return;
        long t = mrt.getOrderKey();
        synchronized (idleResources) {
            // On a key collision the key is raised by one until it is free, so no channel
            // overwrites another.
            while (idleResources.containsKey(t)) {
                t++;
            }
            idleResources.put(t, drt.getK1());
        }
    }

    private void appendByMaxIdle(final AcdAchRt drt) {
        long t = Timetool.getSysTime();
        synchronized (idleResources) {
            // A channel already queued is not added twice. For example, two channels freed in the
            // same millisecond t get keys t and t+1, so the first one freed is offered first.
            if (!idleResources.containsValue(drt.getK1())) {
                while (idleResources.containsKey(t)) {
                    t++;
                }
                drt.setIdleTime(t);
                idleResources.put(t, drt.getK1());
            }
        }
    }


    public void setResChecker(I_CmsResChecker resChecker) {
        this.resChecker = resChecker;
    }

    final StringBuffer errInfo = new StringBuffer();

    /**
     * Counts down monProc calls: blocked channels are checked again once every 30 calls,
     * other-seized channels on every call.
     */
    int cntrFor30s = 30;

    public void monProc() {
        if (resChecker == null) return;
        cntrFor30s--;
        if (cntrFor30s == 0) {
            checkBlockedResources();
            cntrFor30s = 30;
        }
        checkOtherSeizedResources();

    }

    // 检查被其他CTI占用的通道是否能释放
    private void checkOtherSeizedResources() {
        // Takes a snapshot of the names so the set can change while each channel is queried.
        Object[] keys;
        synchronized (otherSeizedResources) {
            keys = otherSeizedResources.toArray();
        }
        for (Object s : keys) {
            AcdAchRt r = myChannelsDRT.getByK2((String) s);
            // Names that no longer belong to this group are dropped.
            if (r == null) {
                synchronized (otherSeizedResources) {
                    otherSeizedResources.remove(s);
                }
                continue;
            }
            // Once the checker reports the device usable, the channel leaves the set and is freed
            // into the idle map.
            boolean b = resChecker.isResUsable((String) s);
            if (b) {
                synchronized (otherSeizedResources) {
                    otherSeizedResources.remove(s);
                }
                r.free();
                onChFree(r);
            }
        }
    }

    private void checkBlockedResources() {
        Object[] keys;
        synchronized (blockedResources) {
            keys = blockedResources.toArray();
        }
        for (Object s : keys) {
            checkBlockedChannel((String) s);
        }
    }


    /**
     * A name not in this group is just dropped from the blocked set. Otherwise the channel is
     * freed into the idle map once the checker stops reporting it blocked.
     */
    private void checkBlockedChannel(String channel) {
        AcdAchRt r = myChannelsDRT.getByK2(channel);
        if (r == null) {
            blockedResources.remove(channel);
            return;
        }
        errInfo.setLength(0);
        boolean b = resChecker.isResBlocked(channel, errInfo);
        if (!b) {
            log.debug("----ChannelBlocked.remove----srcgrp<%s>.resChecker.isResBlocked(%s):%s", bean.getSrhGrpName(),
                    channel, errInfo);
            blockedResources.remove(channel);
            r.free();
            onChFree(r);
        }
    }

}
