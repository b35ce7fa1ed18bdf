/*
 * Runs one ACD group as its own thread that matches queued call requests to idle users. User
 * runtime objects move between idle, seized, post-processing, busy, blocked and paused buckets
 * through the onUser* callbacks, mostly under userMapsLock. Waiting requests sit in a FIFO plus
 * two TreeMaps, keyed by adjusted queue start time and by request serial, under acdQueueLock. The
 * run loop calls tryAlloc to pair the first idle user with the request holding the smallest start
 * key, and periodically times out requests and re-checks busy and blocked channels through the
 * I_CmsResChecker. Queue capacity follows the count of queueable users times a configured rate.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.cms.BcaCms;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.cms.api.I_CmsResChecker;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.po.AcdGroup;
import com.dormelio.agent.ivr.po.AcdGroupPara;
import com.dormelio.agent.ivr.rt.dyn.IvrDynAcdGrpStateBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.pif.I_DupKey;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.PxzReentrantLock;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class AcdGroupRt extends Thread implements I_DupKey<Integer, String>, Serializable, I_HasPojo<AcdGroup>,
        I_hasCtiPara, Runnable {

    private static final long serialVersionUID = 20090527L;
    static final Log log = LogFactory.getLog();
    /**
     * Persistent group definition; its name labels both locks and the channel owner, and its id
     * and name are the two keys.
     */
    private final AcdGroup bean;
    /**
     * All users mapped to the group, keyed by acdUserId; putToIdleQueue and monProc_30s look users
     * up here by their K1.
     */
    private Map<Integer, AcdUserGrpMapRt> mappedAUsers;
    final AcdGrpExtBean extBean = new AcdGrpExtBean();
    /**
     * Guards the user buckets; created in the constructor and again in readObject because
     * transient fields are not deserialized.
     */
    transient PxzReentrantLock userMapsLock;
    /**
     * Ordered by AcdUserGrpMapRt's own ordering; allocUserToCallQueue always takes first(), so
     * that ordering decides which idle user gets the next call.
     */
    private transient TreeSet<AcdUserGrpMapRt> idleUsers = new TreeSet<AcdUserGrpMapRt>();
    /**
     * The ConcurrentHashMap buckets are keyed by the user's K2; a user is normally in at most one
     * of them, and every onUser* method removes it from the others.
     */
    private transient Map<String, AcdAuserRt> seizedUsers = new ConcurrentHashMap<String, AcdAuserRt>();
    private transient Map<String, AcdAuserRt> postProcessUsers = new ConcurrentHashMap<String, AcdAuserRt>();
    private transient Map<String, AcdAuserRt> busyUsers = new ConcurrentHashMap<String, AcdAuserRt>();
    private transient Map<String, AcdAuserRt> blockedUsers = new ConcurrentHashMap<String, AcdAuserRt>();
    private transient Set<String> pauseUsers = new ConcurrentSkipListSet<String>();
    private transient I_CmsResChecker resChecker;
    /**
     * Maximum number of queued requests; recomputed by refreshQueueCapacity and zero until some
     * user becomes queueable, so a new group rejects every queue request.
     */
    int queueCapacity = 0;
    /**
     * Login ids of users that count toward queue capacity; added when a user goes idle and removed
     * on pause, block or logoff, so seized and post-processing users still count.
     */
    private final Set<String> queueableAUsers = new ConcurrentSkipListSet<String>();

    /**
     * Creates both locks and the user map; the remaining runtime state comes from field
     * initializers, and resChecker stays null until setResChecker or copyTransientFrom.
     */
    public AcdGroupRt(AcdGroup bean) {
        this.bean = bean;
        userMapsLock = new PxzReentrantLock("acd_um@" + bean.getAcdGrpName());
        acdQueueLock = new PxzReentrantLock("acd_q@" + bean.getAcdGrpName());
        try {
            mappedAUsers = new ConcurrentHashMap<Integer, AcdUserGrpMapRt>();
        }
        catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                    + ex.getMessage(), ex);
        }
    }

    /**
     * Rebuilds every transient field after default deserialization, which leaves them null; the
     * buckets and queues start empty, and resChecker remains null until it is set again.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        userMapsLock = new PxzReentrantLock("acd_um@" + bean.getAcdGrpName());
        acdQueueLock = new PxzReentrantLock("acd_q@" + bean.getAcdGrpName());
        idleUsers = new TreeSet<AcdUserGrpMapRt>();
        seizedUsers = new ConcurrentHashMap<String, AcdAuserRt>();
        postProcessUsers = new ConcurrentHashMap<String, AcdAuserRt>();
        busyUsers = new ConcurrentHashMap<String, AcdAuserRt>();
        blockedUsers = new ConcurrentHashMap<String, AcdAuserRt>();
        pauseUsers = new ConcurrentSkipListSet<String>();
        historyAllocState = new ConcurrentHashMap<Long, CmsConst.AcdAllocState>();
        acdRequestQueue = new ConcurrentLinkedQueue<I_AcdQueueRequest>();
        acdQueueByQStartTime = new TreeMap<Long, I_AcdQueueRequest>();
        acdQueueByRequestSerial = new TreeMap<Long, I_AcdQueueRequest>();
    }

    /**
     * Replaces any earlier mapping with the same acdUserId.
     */
    public void addAuser(AcdUserGrpMapRt m) {
        mappedAUsers.put(m.getPojo().getAcdUserId(), m);
    }

    /**
     * Last known allocation state per request serial: Queue on enqueue, Allocated when polled,
     * Failure when removed or rejected; entries stay until clearBuffer.
     */
    transient Map<Long, CmsConst.AcdAllocState> historyAllocState = new ConcurrentHashMap<Long, CmsConst.AcdAllocState>();

    /**
     * Looks the request up by serial among queued requests only; allocated or already removed
     * requests are reported as failures. maxWaitLen_ms is not read here.
     */
    public Ret cancelAUserReq(long requestSerial, long maxWaitLen_ms) {
        I_AcdQueueRequest req = acdQueueByRequestSerial.get(requestSerial);
        if (req == null) {
            String s = "reqeustingAct not found on requestSerial "
                    + requestSerial;
            log.warn(s + ". cancelAUserReq ignored.");
            return Ret.getFailureRet(s);
        }
        req.cancelRunning();
        return Ret.getSuccessRet();
    }

    /**
     * Returns true only if a state entry for the serial existed and was dropped.
     */
    public boolean clearBuffer(long requestSerial) {
        return null != historyAllocState.remove(requestSerial);
    }

    public CmsConst.AcdAllocState getAUserReqState(long requestSerial) {
        return historyAllocState.get(requestSerial);
    }

    /**
     * Copies the idle set under the lock and reads login ids afterwards, so the lock is not held
     * while calling into user objects.
     */
    public List<String> getAcdIdleUsers() {
        List<String> l = new ArrayList<String>();
        Object[] ids = new Object[0];
        try {
            userMapsLock.tryLockX();
            ids = idleUsers.toArray();
        }
        catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                    + ex.getMessage(), ex);
        }
        finally {
            userMapsLock.unlock();
        }
        for (Object id : ids) {
            AcdUserGrpMapRt m = (AcdUserGrpMapRt) id;
            if (m != null) {
                l.add(m.getUser().getLoginId());
            }
        }
        return l;
    }

    public List<String> getAcdPausedUsers() {
        return new ArrayList<String>(pauseUsers);
    }

    public List<String> getAcdSeizedUsers() {
        return new ArrayList<String>(seizedUsers.keySet());
    }

    /**
     * Currently always returns a new empty list.
     */
    public List<String> getAcdWaitingCalls() {
        List<String> l = new ArrayList<String>();
        return l;
    }

    /**
     * One shared instance, refilled on every getDynAcdGrpState call, so callers holding an earlier
     * result see it change.
     */
    final IvrDynAcdGrpStateBean dynStateBean = new IvrDynAcdGrpStateBean();

    /**
     * Bucket sizes are read under userMapsLock; the waiting count is read afterwards without
     * acdQueueLock.
     */
    public IvrDynAcdGrpStateBean getDynAcdGrpState() {
        try {
            userMapsLock.tryLockX();
            dynStateBean.idleAUsers = idleUsers.size();
            dynStateBean.seizeAUsers = seizedUsers.size();
            dynStateBean.postProcessUsers = postProcessUsers.size();
            dynStateBean.pausedAUsers = pauseUsers.size();
            dynStateBean.totalAUsers = mappedAUsers.size();
            dynStateBean.otherSeize = busyUsers.size();
            dynStateBean.blockedAUsers = blockedUsers.size();

        }
        catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                    + ex.getMessage(), ex);
        }
        finally {
            userMapsLock.unlock();
        }
        dynStateBean.waitingCalls = acdQueueByQStartTime.size();
        // Logged-in count sums idle, seized, paused, busy and blocked users; post-processing users
        // are not added. Example: 2 idle, 1 seized, 1 paused gives 4.
        dynStateBean.loginAUsers = dynStateBean.idleAUsers
                + dynStateBean.seizeAUsers + dynStateBean.pausedAUsers
                + dynStateBean.otherSeize + dynStateBean.blockedAUsers;
        return dynStateBean;
    }

    @Override
    public AcdGroup getPojo() {
        return bean;
    }

    @Override
    public Integer getK1() {
        return bean.getAcdGrpId();
    }

    @Override
    public String getK2() {
        return bean.getAcdGrpName();
    }

    public Map<Integer, AcdUserGrpMapRt> getMappedAUsers() {
        return mappedAUsers;
    }

    /**
     * Frees the user only when it is seized or in post-processing for this group; otherwise the
     * reset is only logged.
     */
    public void onChannelReset(String channelName, AcdAuserRt urt) {
        if (SGlobal.debugLogEnable) {
            log.debug("AcdGrp <%s> onChannelReset: <%s> ", getPojo()
                    .getAcdGrpName(), channelName);
        }
        if (seizedUsers.containsKey(urt.getK2())
                || postProcessUsers.containsKey(urt.getK2())) {
            urt.free(null, "复位");
        }
    }

    /**
     * Expects the user already in Logoff state; clears it from every bucket and then lowers queue
     * capacity.
     */
    void onUserLogoff(AcdUserGrpMapRt m) {
        // class:AcdAuserRt
        AcdAuserRt urt = m.getUser();
        assert urt != null;
        assert urt.getAcdState() == IvrConst.AcdState.Logoff;
        if (SGlobal.debugLogEnable) {
            log.debug("Logoff ACD resource: <%s> on %s", urt.getK2(),
                    Timetool.getSysTimestamp());
        }
        removeUserFromBuffer(m);
        queueableAUsers.remove(urt.getLoginId());
        refreshQueueCapacity();
    }

    /**
     * Moves the user into the paused set and out of queue capacity; paused users are not counted
     * by canAcdQueue, so a group with only paused users cannot queue calls.
     */
    void onUserPause(AcdUserGrpMapRt m) {
        // class:AcdAuserRt
        AcdAuserRt urt = m.getUser();
        assert urt != null;
        assert urt.getAcdState() == IvrConst.AcdState.Pause;

        if (SGlobal.debugLogEnable) {
            log.debug("Pause ACD resource: <%s> on %s", urt.getK2(),
                    Timetool.getSysTimestamp());
        }
        try {
            userMapsLock.tryLockX();

            idleUsers.remove(m);
            seizedUsers.remove(urt.getK2());
            postProcessUsers.remove(urt.getK2());
            pauseUsers.add(urt.getK2());

        }
        catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                    + ex.getMessage(), ex);
        }
        finally {
            userMapsLock.unlock();
        }
        queueableAUsers.remove(urt.getLoginId());
        refreshQueueCapacity();
    }

    /**
     * Moves the user from idle to seized; queueableAUsers is left unchanged, so capacity stays the
     * same.
     */
    void onUserSeized(AcdUserGrpMapRt m) {
        // class:AcdAuserRt
        AcdAuserRt urt = m.getUser();
        assert urt != null;
        try {
            userMapsLock.tryLockX();

            idleUsers.remove(m);
            seizedUsers.put(urt.getK2(), urt);

        }
        catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                    + ex.getMessage(), ex);
            return;
        }
        finally {
            userMapsLock.unlock();
        }
    }

    /**
     * 从工作缓冲中移除用户
     * 
     * @param m
     */
    private void removeUserFromBuffer(AcdUserGrpMapRt m) {
        // class:AcdAuserRt
        AcdAuserRt urt = m.getUser();
        assert urt != null;
        try {
            userMapsLock.tryLockX();

            idleUsers.remove(m);
            seizedUsers.remove(urt.getK2());
            pauseUsers.remove(urt.getK2());
            postProcessUsers.remove(urt.getK2());
            busyUsers.remove(urt.getK2());
            blockedUsers.remove(urt.getK2());

        }
        catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                    + ex.getMessage(), ex);
            return;
        }
        finally {
            userMapsLock.unlock();
        }

    }

    /**
     * Owner name passed to seizeDevice and freeDevice; seize and free calls must use the same
     * name.
     */
    public String getChannelOwnerName() {
        return "acd@" + getK2();
    }

    /**
     * Takes no lock itself; inside allocUserToCallQueue it runs while tryAlloc holds userMapsLock.
     * It does not touch idleUsers, so the caller must have taken the user out of the idle set
     * already.
     */
    private void onUserBusy(AcdUserGrpMapRt r, String cause) {
        AcdAuserRt urt = r.getUser();
        assert urt != null;
        if (SGlobal.debugLogEnable) {
            log
                    .debug(
                            "ACD resource busy(other seized): <%s>, cause=<%s> on %s",
                            urt.getK2(), cause, Timetool.getSysTimestamp());
        }

        seizedUsers.remove(urt.getK2());
        pauseUsers.remove(urt.getK2());
        postProcessUsers.remove(urt.getK2());
        blockedUsers.remove(urt.getK2());
        busyUsers.put(urt.getK2(), urt);
    }

    /**
     * Unlike onUserBusy, also removes the user from idle and from queue capacity; monProc_30s
     * later decides whether it returns.
     */
    private void onUserBlocked(AcdUserGrpMapRt r, boolean logEvent) {
        AcdAuserRt urt = r.getUser();
        assert urt != null;
        if (logEvent && SGlobal.debugLogEnable) {
            log.debug("ACD resource blocked: <%s> on %s", urt.getK2(), Timetool
                    .getSysTimestamp());
        }

        seizedUsers.remove(urt.getK2());
        pauseUsers.remove(urt.getK2());
        postProcessUsers.remove(urt.getK2());
        busyUsers.remove(urt.getK2());
        idleUsers.remove(r);
        blockedUsers.put(urt.getK2(), urt);
        queueableAUsers.remove(urt.getLoginId());
        refreshQueueCapacity();
    }

    /**
     * Moves the user from seized to post-processing; it stays out of idleUsers until onUserIdle.
     */
    void onUserPostProcess(AcdUserGrpMapRt r) {
        AcdAuserRt urt = r.getUser();
        assert urt != null;
        try {
            userMapsLock.tryLockX();

            postProcessUsers.put(urt.getK2(), urt);
            seizedUsers.remove(urt.getK2());
        }
        catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                    + ex.getMessage(), ex);
            return;
        }
        finally {
            userMapsLock.unlock();
        }

    }

    public void onUserIdle(AcdUserGrpMapRt ch) {
        onUserIdle(ch, true, true);
    }

    /**
     * logEvent controls the debug line; remoteFreeEnable controls whether the device is freed
     * through resChecker. allocUserToCallQueue passes false when seizeDevice itself failed.
     */
    private void onUserIdle(AcdUserGrpMapRt r, boolean logEvent,
            boolean remoteFreeEnable) {
        AcdAuserRt urt = r.getUser();
        assert urt != null;
        assert urt.getAcdState() == IvrConst.AcdState.Idle;
        if (logEvent && SGlobal.debugLogEnable) {
            log.debug("Free ACD resource: <%s> on %s", urt.getK2(), Timetool
                    .getSysTimestamp());
        }
        try {
            userMapsLock.tryLockX();

            seizedUsers.remove(urt.getK2());
            pauseUsers.remove(urt.getK2());
            postProcessUsers.remove(urt.getK2());
        }
        catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                    + ex.getMessage(), ex);
        }
        finally {
            userMapsLock.unlock();
        }

        // The channel is freed before the user is offered again, so the next seize by this group
        // finds the device released.
        if (remoteFreeEnable && resChecker != null) {
            resChecker.freeDevice(urt.getWorkingChannelName(),
                    getChannelOwnerName());
        }
        putToIdleQueue(urt);
        queueableAUsers.add(urt.getLoginId());
        refreshQueueCapacity();
    }

    /**
     * Only users whose state is Idle are added; the check runs under the lock so the state and the
     * set update go together.
     */
    private void putToIdleQueue(AcdAuserRt urt) {
        try {
            userMapsLock.tryLockX();

            if (urt.getAcdState() != IvrConst.AcdState.Idle) {
                log.warn("putToIdleQueue(%s) skipped: state=%s",
                        urt.getK2(), urt.getAcdState());
                return;
            }
            // 记录起始时间
            urt.checkIdleStartTime();
            // A user whose K1 is not in mappedAUsers cannot be queued, since the set holds mapping
            // objects, not user objects.
            AcdUserGrpMapRt m = mappedAUsers.get(urt.getK1());
            if (m != null) {
                idleUsers.add(m);
                if (SGlobal.traceLogEnable) {
                    log.debug("acdgrp <%s> idleUsers.add(%s) : %s", getK2(), m
                            .getUser().getLoginId(), Timetool
                            .getSysTimestamp());
                    log
                            .debug("acdgrp <%s> idleUsers:%s", getK2(),
                                    idleUsers);
                }
            }
            else {
                log.warn(
                        "mappedAUsers.get(%d) is null. putToIdleQueue failure.",
                        urt.getK1());
            }

        }
        catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                    + ex.getMessage(), ex);
            return;
        }
        finally {
            userMapsLock.unlock();
        }

    }

    public void setResChecker(I_CmsResChecker resChecker) {
        this.resChecker = resChecker;
    }

    /**
     * Walks requests from the smallest start key and stops at the first whose deadline is still
     * ahead. Each pass must see onQueueFailure remove the request from acdQueueByQStartTime, for
     * example via removeReq; otherwise the same first key repeats.
     */
    public void monProc_1s() {
        // 处理队列超时
        try {
            while (true) {
                if (acdQueueByQStartTime.isEmpty()) {
                    break;
                }
                Long fk = acdQueueByQStartTime.firstKey();
                if (fk == null) {
                    break;
                }
                I_AcdQueueRequest req = acdQueueByQStartTime.get(fk);
                if (req == null) {
                    break;
                }
                assert req != null;
                if (Timetool.nowTime < req.getQueueDeadline()) {
                    break;
                }

                log.debug("acd req timeout: %d. canceled", req.getCallSerial());
                req.onQueueFailure(CmsConst.AssignErrCode.Timeout, "");

            }
        }
        catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                    + ex.getMessage(), ex);
        }
    }

    /**
     * Busy users whose channel is usable again are offered to the idle set and dropped from busy;
     * putToIdleQueue skips non-Idle users, yet they still leave the busy map.
     */
    public void monProc_2s() {
        if (resChecker == null) {
            return;
        }
        for (AcdAuserRt urt : busyUsers.values()) {
            if (resChecker.isResUsable(urt.getWorkingChannelName())) {
                putToIdleQueue(urt);
                try {
                    userMapsLock.tryLockX();

                    busyUsers.remove(urt.getK2());
                }
                catch (Exception ex) {
                    log.error(Toolfunc.getCallLocation(ex.getStackTrace())
                            + ":" + ex.getMessage(), ex);
                }
                finally {
                    userMapsLock.unlock();
                }
            }
        }
    }

    /**
     * Reused buffer that isResBlocked can fill; it is cleared before each check, so only the
     * current user's text is present.
     */
    final StringBuffer errInfo = new StringBuffer();
    transient PxzReentrantLock acdQueueLock;

    /**
     * For each blocked user whose channel is no longer blocked: usable channels go back to idle,
     * others become busy. The user then leaves the blocked map, and only an Idle user regains
     * queue capacity.
     */
    public void monProc_30s() {
        if (resChecker == null) {
            return;
        }
        for (AcdAuserRt urt : blockedUsers.values()) {
            errInfo.setLength(0);
            if (!(resChecker.isResBlocked(urt.getWorkingChannelName(),
                    errInfo))) {
                if (resChecker.isResUsable(urt.getWorkingChannelName())) {
                    putToIdleQueue(urt);
                }
                else {
                    AcdUserGrpMapRt ach = mappedAUsers.get(urt.getK1());
                    if (ach != null) {
                        onUserBusy(ach, "isResUsable:false");
                    }
                }
                try {
                    userMapsLock.tryLockX();
                    blockedUsers.remove(urt.getK2());
                    if (urt.getAcdState() == IvrConst.AcdState.Idle) {
                        queueableAUsers.add(urt.getLoginId());
                        refreshQueueCapacity();
                    }
                }
                catch (Exception ex) {
                    log.error(Toolfunc.getCallLocation(ex.getStackTrace())
                            + ":" + ex.getMessage(), ex);
                }
                finally {
                    userMapsLock.unlock();
                }
            }
        }
    }

    /**
     * Three views of the same waiting requests: arrival FIFO, order by adjusted start time, and
     * lookup by request serial. addCallToQueue, removeReq, pollOldestAcdReq and tryAlloc update
     * all three together under acdQueueLock.
     */
    transient Queue<I_AcdQueueRequest> acdRequestQueue = new ConcurrentLinkedQueue<I_AcdQueueRequest>();
    transient TreeMap<Long, I_AcdQueueRequest> acdQueueByQStartTime = new TreeMap<Long, I_AcdQueueRequest>();
    transient TreeMap<Long, I_AcdQueueRequest> acdQueueByRequestSerial = new TreeMap<Long, I_AcdQueueRequest>();
    /**
     * Shared, reused failure result for the zero-capacity case.
     */
    static final Ret retFailure_onZeroCapacity = Ret
            .getFailureRet("queueCapacity zero");

    /**
     * errCodes must have length one; it stays null on success and is set on rejection. Both
     * capacity checks run before acdQueueLock is taken.
     */
    public Ret addCallToQueue(I_AcdQueueRequest acdQueueBean,
            CmsConst.AssignErrCode[] errCodes) {
        assert (errCodes.length == 1);
        if (queueCapacity == 0) {
            errCodes[0] = CmsConst.AssignErrCode.ZeroCapacity;
            return retFailure_onZeroCapacity;
        }
        if (acdQueueByRequestSerial.size() >= queueCapacity) {
            errCodes[0] = CmsConst.AssignErrCode.QueueFull;
            return Ret
                    .getFailureRet("queue full:%d", acdQueueByRequestSerial
                            .size());
        }

        try {
            acdQueueLock.lock();
            long qstart = acdQueueBean.getQueueStartTime();
            if (qstart == 0) {
                qstart = System.currentTimeMillis();
            }
            // A nonzero virtual queue length for the calling number makes the call look older, so
            // it sorts ahead. Example: start 10000 ms with 3000 ms virtual length gives key 7000.
            int virtualQueueLen_ms = extBean.getVirtualQueueLen_ms(acdQueueBean
                    .getCallingNumber());
            if (virtualQueueLen_ms != 0) {
                qstart -= virtualQueueLen_ms;
            }
            // Start keys must be unique in the TreeMap; a clash moves the key forward by 1 ms.
            // Example: if 7000 and 7001 are taken, the call gets 7002.
            while (acdQueueByQStartTime.containsKey(qstart)) {
                qstart++;
            }
            // The adjusted key is written back to the request so removeReq can later find the same
            // TreeMap entry.
            acdQueueBean.setQueueStartTime(qstart);
            acdQueueByQStartTime.put(qstart, acdQueueBean);
            acdQueueByRequestSerial.put(acdQueueBean.getRequestSerial(),
                    acdQueueBean);
            acdRequestQueue.add(acdQueueBean);
            historyAllocState.put(acdQueueBean.getRequestSerial(),
                    CmsConst.AcdAllocState.Queue);
        }
        catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                    + ex.getMessage(), ex);
        }
        finally {
            acdQueueLock.unlock();
        }
        return Ret._SUCCESS_RET_;
    }

    /**
     * Removes the request from all three queue views and marks it Failure; a request that is no
     * longer queued only gets its state overwritten.
     */
    public void removeReq(I_AcdQueueRequest req) {
        try {
            acdQueueLock.lock();
            acdQueueByQStartTime.remove(req.getQueueStartTime());
            acdQueueByRequestSerial.remove(req.getRequestSerial());
            acdRequestQueue.remove(req);
            historyAllocState.put(req.getRequestSerial(), CmsConst.AcdAllocState.Failure);
        }
        catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                    + ex.getMessage(), ex);
        }
        finally {
            acdQueueLock.unlock();
        }
    }

    /**
     * Returns true only after one call was allocated, so run repeats it up to 100 times per loop.
     * If no user is idle and none are seized, post-processing or busy, every waiting request fails
     * with ResEmpty and the queues are emptied.
     */
    private boolean tryAlloc() {
        if (acdRequestQueue.isEmpty()) {

            return false;
        }

        if (!idleUsers.isEmpty()) {
            try {
                try {
                    // Locks are taken in the order userMapsLock then acdQueueLock on this path,
                    // since allocUserToCallQueue polls and re-queues requests while the user lock
                    // is held.
                    userMapsLock.tryLockX();
                    I_AcdQueueRequest req = allocUserToCallQueue();
                    if (req == null) {

                        return false;
                    }
                    req.onAllocOK();
                    return true;
                }
                catch (Exception ex) {
                    log.error(Toolfunc.getCallLocation(ex.getStackTrace())
                            + ":" + ex.getMessage(), ex);
                    return false;
                }
                finally {
                    userMapsLock.unlock();
                }
            }
            catch (Exception ex) {
                log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                        + ex.getMessage(), ex);
                return false;
            }
        }
        // Any user that may still free up keeps the calls waiting.
        if (!(seizedUsers.isEmpty() && postProcessUsers.isEmpty() && busyUsers
                .isEmpty())) {
            return false;
        }

        // 清除队列请求
        try {
            acdQueueLock.lock();
            for (I_AcdQueueRequest acdQueueBean : acdRequestQueue) {
                acdQueueByQStartTime.remove(acdQueueBean.getQueueStartTime());
                acdQueueByRequestSerial.remove(acdQueueBean.getRequestSerial());
                historyAllocState.put(acdQueueBean.getRequestSerial(),
                        CmsConst.AcdAllocState.Failure);
                acdQueueBean.onQueueFailure(CmsConst.AssignErrCode.ResEmpty, "ResEmpty");
            }
            acdRequestQueue.clear();
            acdQueueByQStartTime.clear();
            acdQueueByRequestSerial.clear();
        }
        catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                    + ex.getMessage(), ex);
            return false;
        }
        finally {
            acdQueueLock.unlock();
        }

        return false;
    }

    /**
     * 把最空闲的用户与队列最老的呼叫连接
     */
    private I_AcdQueueRequest allocUserToCallQueue() {
        // Tries at most 10 idle users in a row. Each is removed from the idle set, and a user
        // whose pending queue is not empty is moved to busy. Example: if the first three are not
        // ready, the fourth is used.
        AcdUserGrpMapRt ach = null;
        AcdAuserRt urt = null;
        boolean user_ready = false;
        for (int i = 0; i < 10; i++) {
            try {
                ach = idleUsers.first();
            }
            catch (Exception ex) {
            }
            if (ach == null) {
                return null;
            }
            boolean b = idleUsers.remove(ach);
            // A failed removal means the set changed under another caller, so this round gives up.
            if (!b) { // 并发情况下的处理：由于idleUsers不是线程安全的，因此，其他线程可能在此时得到额的并发数据。
                return null;
            }
            assert ach != null;
            urt = ach.getUser();
            if (urt.isPQueueEmpty_safely()) {
                user_ready = true;
                break;
            }
            else {
                onUserBusy(ach, "urt.isPQueueEmpty_safely():false");
            }
        }
        if (!user_ready) {
            return null;
        }

        // The device is seized before taking a request, so a failed seize does not use up a
        // waiting call. DevBusy moves the user to busy, DevBlocked to blocked, and any other code
        // returns it to idle without a remote free.
        if (resChecker != null) {
            SRDU rdu = resChecker.seizeDevice(urt.getWorkingChannelName(),
                    getChannelOwnerName());
            if (!rdu.isRetSuccess()) {
                // On failure the result object is expected to be a two-element array whose first
                // element is the error code.
                Object[] oo = (Object[]) rdu.getRetObject();
                assert (oo.length == 2);
                IvrConst.SeizeDevErrCode errCode = (IvrConst.SeizeDevErrCode) oo[0];
                log.warn(
                        "allocUserToCallQueue:seizeDevice(%s,%s):%s,%s : %s",
                        urt.getWorkingChannelName(), getChannelOwnerName(),
                        errCode, rdu.getInfo(), Timetool.getSysTimestamp());
                switch (errCode) {
                case DevBusy:
                    onUserBusy(ach, "seizeDevice:DevBusy");
                    break;
                case DevBlocked:
                    onUserBlocked(ach, false);
                    break;
                default:
                    onUserIdle(ach, false, false);
                }
                return null;
            }
        }
        I_AcdQueueRequest req = pollOldestAcdReq();
        // The queue emptied after the user was chosen; the user goes back to idle and the seized
        // device is freed.
        if (req == null) {
            onUserIdle(ach, false, true);
            return null;
        }
        if (urt.seizeMe(req.getNinfo(), false, "acd:" + getK2())
                .isRetSuccess()) {
            if (SGlobal.debugLogEnable) {
                log.debug("Assign ACD resource: <%s> to call<%d> on %s", urt
                        .getK2(), req.getCallSerial(), Timetool
                        .getSysTimestamp());
            }
            seizedUsers.put(urt.getK2(), urt);
            req.setAllocatedAUser(urt);
            return req;
        }
        // If the user refused the seize, the device is released and the request is put back
        // through addCallToQueue; when that rejects it, the request is marked Failure and told
        // why.
        if (resChecker != null) {
            resChecker.freeDevice(urt.getWorkingChannelName(),
                    getChannelOwnerName());
        }
        CmsConst.AssignErrCode[] errCodes = new CmsConst.AssignErrCode[1];
        addCallToQueue(req, errCodes);
        if (errCodes[0] != null) {
            historyAllocState.put(req.getRequestSerial(),
                    CmsConst.AcdAllocState.Failure);
            req.onQueueFailure(errCodes[0], "");
        }
        return null;
    }

    /**
     * Removes the request with the smallest start key from all three views and marks it Allocated.
     * The empty check before the lock is a quick exit; firstKey is read under the lock.
     */
    private I_AcdQueueRequest pollOldestAcdReq() {

        if (acdQueueByQStartTime.isEmpty()) {

            return null;
        }
        try {
            acdQueueLock.lock();
            Long fk = acdQueueByQStartTime.firstKey();
            if (fk == null) {
                return null;
            }
            I_AcdQueueRequest req = acdQueueByQStartTime.remove(fk);
            assert (req != null);
            acdQueueByRequestSerial.remove(req.getRequestSerial());
            acdRequestQueue.remove(req);
            historyAllocState.put(req.getRequestSerial(), CmsConst.AcdAllocState.Allocated);
            return req;
        }
        catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                    + ex.getMessage(), ex);
            return null;
        }
        finally {
            acdQueueLock.unlock();
        }

    }

    /**
     * Cleared by stopEngine; the run loop checks it together with the application's running state.
     */
    final AtomicBoolean runFlag = new AtomicBoolean(true);

    @Override
    public void run() {
        BcaCms app = BcaCms.getApp();
        app.regWorkingThread("acd@" + getK2(), this);

        int cntr_4_1s = 10;
        int cntr_4_2s = 2;
        int cntr_4_30s = 30;
        final int sleepLen = BcaCmsConfig.getConfig().getCfgBean()
                .getAcdGroupSleepLen();

        while (app.isRunning() && runFlag.get()) {
            for (int i = 0; i < 100; i++) {
                if (!tryAlloc()) {
                    break;
                }
            }

            if (--cntr_4_1s == 0) {
                monProc_1s();
                cntr_4_1s = 10;
                if (--cntr_4_2s == 0) {
                    monProc_2s();
                    cntr_4_2s = 2;
                }
                if (--cntr_4_30s == 0) {
                    monProc_30s();
                    cntr_4_30s = 30;
                }
            }

            try {
                Thread.sleep(sleepLen);
            }
            catch (InterruptedException ex) {
                // An interrupt, as sent by stopEngine, ends the sleep early and goes straight back
                // to the loop condition.
                continue;
            }
        }

    }

    /**
     * Setting the flag before interrupting means the woken thread sees false and leaves the loop.
     */
    public void stopEngine() {
        runFlag.set(false);
        interrupt();
    }

    public Queue<I_AcdQueueRequest> getAcdRequestQueue() {
        return acdRequestQueue;
    }

    /**
     * Repairs an Idle user missing from both the idle set and the busy map: stale bucket entries
     * are cleared and it is offered to the idle set. queueableAUsers is not changed here.
     */
    public void checkIdleAUser(AcdUserGrpMapRt m) {
        AcdAuserRt urt = m.getUser();
        if ((urt != null) && (urt.getAcdState() == IvrConst.AcdState.Idle)) {
            try {
                userMapsLock.tryLockX();
                if (idleUsers.contains(m) || busyUsers.containsKey(urt.getK2())) {
                    return;
                }

                log.info("checkIdleAUser 修正空闲客户到acd队列：%s->%s", urt.getK2(),
                        getK2());
                seizedUsers.remove(urt.getK2());
                pauseUsers.remove(urt.getK2());
                postProcessUsers.remove(urt.getK2());

            }
            catch (Exception ex) {
                log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                        + ex.getMessage(), ex);
            }
            finally {
                userMapsLock.unlock();
            }
            putToIdleQueue(urt);
        }
    }

    /**
     * Paused and blocked users are not counted, so a group with only those returns false.
     */
    public boolean canAcdQueue() {
        try {
            userMapsLock.tryLockX();

            return !(idleUsers.isEmpty() && seizedUsers.isEmpty()
                    && postProcessUsers.isEmpty() && busyUsers.isEmpty());
        }
        catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                    + ex.getMessage(), ex);
            return false;
        }
        finally {
            userMapsLock.unlock();
        }
    }

    /**
     * Capacity is rounded from the queueable user count times the configured rate. Example: 3
     * users at rate 1.5 give 4.5, rounded to 5.
     */
    private void refreshQueueCapacity() {
        queueCapacity = Math.round(queueableAUsers.size()
                * BcaCmsConfig.getConfig().getCfgBean().getAcdQueueRate());
        if (SGlobal.traceLogEnable) {
            log.debug(
                    "acdgrp <%s>:queueableAUsers=%d, queueCapacity=%d", bean
                            .getAcdGrpName(), queueableAUsers.size(),
                    queueCapacity);
        }
    }

    /**
     * Takes over the old instance's locks, buckets, queues, history and checker by reference, so
     * both objects then share that state. The user map, queueableAUsers and queueCapacity are not
     * copied.
     */
    public void copyTransientFrom(AcdGroupRt old) {
        userMapsLock = old.userMapsLock;
        idleUsers = old.idleUsers;
        seizedUsers = old.seizedUsers;
        postProcessUsers = old.postProcessUsers;
        busyUsers = old.busyUsers;
        blockedUsers = old.blockedUsers;
        pauseUsers = old.pauseUsers;
        resChecker = old.resChecker;
        historyAllocState = old.historyAllocState;
        acdQueueLock = old.acdQueueLock;
        acdRequestQueue = old.acdRequestQueue;
        acdQueueByQStartTime = old.acdQueueByQStartTime;
        acdQueueByRequestSerial = old.acdQueueByRequestSerial;
    }

    /**
     * Fills extBean from the group's extended properties with the "ExProp." prefix, then rebuilds
     * its runtime data, such as the virtual queue lengths used by addCallToQueue.
     */
    public void rebuildExBean() {
        PropertyTool.parsePropertiesAndFillBean(bean.getExtendProperties(),
                extBean, "ExProp.");
        extBean.buildRuntime();
    }

    @Override
    public String getParaClassName() {
        return AcdGroupPara.class.getName();
    }

    @Override
    public String getParaKeyFieldName() {
        return "acdGrpId";
    }

    /**
     * One parameter object per extended property, each tagged with this group's id.
     */
    @Override
    public List createParaPojos() {
        List<AcdGroupPara> list = new ArrayList<AcdGroupPara>();
        for (Map.Entry e : bean.getExtendProperties().entrySet()) {
            AcdGroupPara p = new AcdGroupPara(this.getK1().intValue(), (String) e.getKey(),
                    (String) e.getValue());
            list.add(p);
        }
        return list;
    }

    /**
     * Read without userMapsLock, so the value may lag concurrent changes.
     */
    public int getIdleSize() {
        return idleUsers.size();
    }

    public int getWaitingCallSize() {
        return acdRequestQueue.size();
    }

    /**
     * Empties all six user buckets; queued requests, allocation history, queueable users and
     * capacity are left as they are.
     */
    public void reset() {
        try {
            userMapsLock.tryLockX();
            idleUsers.clear();
            seizedUsers.clear();
            postProcessUsers.clear();
            busyUsers.clear();
            blockedUsers.clear();
            pauseUsers.clear();
        }
        catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                    + ex.getMessage(), ex);
        }
        finally {
            userMapsLock.unlock();
        }

    }

}
