/*
 * Keeps the runtime state of one call route: its member channels, which of them are idle, seized
 * by this program, seized by another program or blocked, and how many calls are waiting. Callers
 * get a channel through assign, which polls the pluggable idle map every 500 ms until it hands one
 * out, nothing is seized any more, the request is cancelled or the wait runs out. freeChannel and
 * onChFree put a channel back in the idle map and release it on the remote side through
 * resChecker. A monitor thread started by startMonitor rechecks blocked and other-seized channels
 * against resChecker and frees those that become usable. The route persists its selection mode and
 * idle-map class name as route parameters.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.cms.acdnt.IvrPoolNT;
import com.dormelio.agent.cms.api.I_CmsResChecker;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.po.CmsRouPara;
import com.dormelio.agent.ivr.po.CmsRoute;
import com.dormelio.agent.ivr.rt.dyn.IvrDynRouteStateBean;
import com.dormelio.agent.ivr.rt.rou.I_RouIdleResMap;
import com.dormelio.agent.ivr.rt.rou.RouIdleResMap1;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.cl.ClassPool;
import com.dormelio.pub.collections.DupKeyMap;
import com.dormelio.pub.pif.I_Cancelable;
import com.dormelio.pub.pif.I_DupKey;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.dormelio.tools.log.impl.BcaLogWithLeadingStr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CmsRouteRt implements I_DupKey<Integer, String>, Serializable, I_HasPojo<CmsRoute>, I_hasCtiPara, Runnable {

    private static final long serialVersionUID = 20090527L;

    private transient Log log = LogFactory.getLog();

    /**
     * Route definition; its id and name are the two keys returned by getK1 and getK2.
     */
    public final CmsRoute bean;

    /**
     * Must be set through setPoolNT before reset, which calls loadRouteMembers on it.
     */
    private transient IvrPoolNT poolNT;

    protected Map<Integer, CmsChRouMapRt> mappedChannels = new ConcurrentHashMap(); //cms Pool数据结构的一部分。每个channel的进or出路由，对应一个CmsChRouMapRt.
    public I_DupKeyMap<Integer, String, AcdAchRt> myChannelsDRT = null; //此路由对应的所有线路。包含：空闲的、占用的、blocked的
    /**
     * Class name saved as a route parameter by createParaPojos; loadIdleResMapClass overwrites it
     * even when loading that class fails.
     */
    protected String idleResMapClass = RouIdleResMap1.class.getName();
    private I_RouIdleResMap idleResMap = new RouIdleResMap1(); //空闲的resource。

    public final transient Map<String, AcdAchRt> seizedResources = new ConcurrentHashMap(); //缓存：当前正被占用的channel。用于快速判断是否空闲
    public final transient Set<String> blockedResources = new TreeSet(); //blocked的resource对应的channelName。会每30秒检查。
    public final transient Set<String> otherSeizedResources = new TreeSet(); //占用channel的程序不是本程序时，放在此集合中。
    public transient I_CmsResChecker resChecker; //从sipSvr远程获取资源的接口

    /**
     * Builds the member map indexed by both channel id and channel name, swaps in a logger
     * prefixed with the route name, and binds the default idle map to this route; a failure
     * creating the member map is only logged, leaving myChannelsDRT null.
     */
    public CmsRouteRt(CmsRoute bean) {
        this.bean = bean;

        try {
            this.myChannelsDRT = new DupKeyMap<Integer, String, AcdAchRt>(TreeMap.class);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }

        checkLog();

        this.idleResMap.setRou(this);
    }
    
    public Const.Parity rouSelectMode = Const.Parity.Unknown; //路由内线路的选择方式：轮询或技能组、等case

    /**
     * Registers a route member: maps it by IVR channel id, wraps its channel in an AcdAchRt
     * indexed by id and name, and queues it as idle without trace logging or a remote freeDevice
     * call; a member whose channel is null is logged and ignored.
     */
    public void addCh(CmsChRouMapRt ch) {
        if( ch.getChannel()==null ) {
            log.error("CmsChRouMapRt<routeId=%d,ivrChannelId=%d> failure: IvrChannelRt is null." , ch.getPojo().getRouteId(), ch.getPojo().getIvrChannelId());
            return;
        }
        mappedChannels.put(ch.getPojo().getIvrChannelId(), ch);

        AcdAchRt drt = new AcdAchRt(ch.getChannel());
        this.myChannelsDRT.put(drt);
        onChFree(drt, false, false, "addCh");
    }

    final StringBuffer errInfo = new StringBuffer();

    /**
     * Cancel hooks of assign calls in progress, keyed by request serial; assign adds one only when
     * given a cancelable and removes the serial whenever it returns.
     */
    transient Map<Long, I_Cancelable> reqeustingActs = new ConcurrentHashMap();

    /**
     * 取消cmsAgent中对某个呼叫的占线路操作
     */
    public Ret cancelTrunkReq(long requestSerial, long maxWaitLen_ms) {
        I_Cancelable c = reqeustingActs.get(requestSerial);

        // Only assign calls made with a non-null cancelable are registered, so other requests
        // cannot be cancelled here.
        if (c == null) {
            return Ret.getFailureRet("reqeustingAct not found on requestSerial " + requestSerial);
        }
        c.cancelRunning();

        // Polls every 100 ms until the finally block of assign drops the serial; assign checks the
        // flag only between its 500 ms sleeps, so short waits can time out. Example: maxWaitLen_ms
        // 250 checks at about 100, 200 and 300 ms, then fails.
        for (int i = 0; i < maxWaitLen_ms; i += 100) {
            Toolfunc.sleep(100);
            if (!reqeustingActs.containsKey(requestSerial)) {
                return Ret.getSuccessRet();
            }
        }
        return Ret.getFailureRet("cancelTrunkReq " + requestSerial + ": wait response timeout.");
    }

    /**
     * 释放一个被占用的channel
     */
    public Ret freeChannel(String channelName, String cause) {
        Ret r = freeChannel_a(channelName, cause);
        log.debug("freeChannel(%s,%s)=%s", channelName, cause, r);
        return r;
    }

    /**
     * Finds the channel by name, marks it free, then onChFree releases it remotely and requeues it
     * as idle; an unknown name fails with "ch null".
     */
    private Ret freeChannel_a(String channelName, String cause) {

        AcdAchRt r = myChannelsDRT.getByK2(channelName);
        if (r == null) {
            return Ret.getFailureRet("ch null");
        }
        r.free();
        onChFree(r, cause);

        return Ret.getSuccessRet();
    }

    /**
     * One shared instance refilled on each getDynRouteState call, so every caller receives the
     * same object.
     */
    final IvrDynRouteStateBean dynStateBean = new IvrDynRouteStateBean();

    /**
     * Counts come from the three state sets, the member map size, the idle map and waitingCalls;
     * without an idle map the bean is cleared and returned.
     */
    public IvrDynRouteStateBean getDynRouteState() {
        if (idleResMap == null) {
            log.debug("idleResMap == null(not in cms). getDynRouteState cleared at:"+Toolfunc.getCurrentFunctionName());
            dynStateBean.clear();
            return dynStateBean;
        }
        dynStateBean.otherSeize = otherSeizedResources.size();
        dynStateBean.blockedChannels = blockedResources.size();
        dynStateBean.seizeChannels = seizedResources.size();

        dynStateBean.totalChannels = myChannelsDRT.size();
        dynStateBean.idleChannels = idleResMap.getIdleChannels();
        dynStateBean.waitingCalls = waitingCalls.get();

        return dynStateBean;
    }

    @Override
    public CmsRoute getPojo() {
        return bean;
    }

    /**
     * Route id and route name are the two keys this route offers through I_DupKey.
     */
    @Override
    public Integer getK1() {
        return bean.getRouteId();
    }

    @Override
    public String getK2() {
        return bean.getRouteName();
    }

    public Map<Integer, CmsChRouMapRt> getMappedChannels() {
        return mappedChannels;
    }

    public IvrPoolNT getPoolNT() {
        return poolNT;
    }

    public void logPoolInfo() {
        if (SGlobal.debugLogEnable) {
            log.debug("route<%s>:mappedChannels=%d,%s,seizedResources=%d,blockedResources=%d",
            getPojo().getRouteName(),
            mappedChannels.size(),
                    idleResMap.getIdleResDesc(),
                    seizedResources.size(), blockedResources.size()
            );
        }
    }

    /**
     * channel重置时，释放或重新检查该channel
     */
    public void onChannelReset(int ivrHostId, String channelName) {
        if (SGlobal.debugLogEnable) log.debug("route <%s> onChannelReset: <%s> ", this.getPojo().getRouteName(), channelName);
        // A seized or other-seized channel is freed outright; a blocked one is freed only if
        // resChecker no longer reports it blocked.
        if (seizedResources.containsKey(channelName)) {
            freeChannel(channelName, "onChannelReset");
        }
        if (blockedResources.contains(channelName)) {
            checkBlockedChannel(channelName);
        }
        if( otherSeizedResources.contains(channelName)) {
            freeChannel(channelName, "onChannelReset");
        }
    }

    /**
     * 清空运行时数据并重新装载路由成员
     */
    public void reset() {
        // Order matters: the idle map and member map are emptied, then the three state sets, and
        // only then does poolNT.loadRouteMembers refill the route.
        if (idleResMap == null) {
            log.debug("idleResMap == null(not in cms). reset skipped at:"+Toolfunc.getCurrentFunctionName());
            return;
        }
        idleResMap.clear();
        mappedChannels.clear();
        // These transient sets are null on a deserialized copy, so the reset stops before
        // reloading members.
        if( blockedResources==null || seizedResources==null || otherSeizedResources==null ) {
            log.debug("idleResMap == null(not in cms). reset skipped at:"+Toolfunc.getCurrentFunctionName());
            return;
        }
        synchronized (blockedResources) {
            blockedResources.clear();
        }
        seizedResources.clear();
        synchronized (otherSeizedResources) {
            otherSeizedResources.clear();
        }

        StringBuffer sb = new StringBuffer();
        sb.append("装载呼叫路由：");
        poolNT.loadRouteMembers(this, sb);
        log.debug(sb);
        log.debug("CmsRouteRt<%s> reset ok.", bean.getRouteName());
    }

    public void setPoolNT(IvrPoolNT poolNT) {
        this.poolNT = poolNT;
    }

    /**
     * Owner name given to resChecker.freeDevice; a route named "out1" gives "rou@out1".
     */
    public String getChannelOwnerName() {
        return "rou@" + getK2();
    }

    /**
     * 以remoteFreeEnable=true调用onChFree：会远程调用resChecker的freeDevice()。
     */
    private void onChFree(AcdAchRt ch, String cause) {
        // Exceptions are logged with up to 8 stack frames and swallowed, so a failed release never
        // propagates to callers.
        try {
            onChFree(ch, true, true, cause);
        } catch (Exception ex) {
            String chName = ch == null ? "" : ch.getK2();
            String logTxt = String.format("onChFree(%s,%s) : %s at:%s", chName, cause, ex.getMessage(), Toolfunc.getCallStackText(ex.getStackTrace(), 0, 8));
            log.error(logTxt, ex);
        }
    }

    /**
     * Core release step: drops the channel from the seized and other-seized sets, optionally frees
     * it remotely through resChecker.freeDevice (the result is only logged), then appends it to
     * the idle map. The blocked set is not touched here; the unblocking path removes the channel
     * from it first.
     */
    private void onChFree(AcdAchRt chrt, boolean logEvent, boolean remoteFreeEnable, String cause) {

        // Callers must mark the AcdAchRt free before this; the check only runs with assertions
        // enabled.
        assert (chrt.getState() == IvrConst.AcdState.Idle);
        if (logEvent) {
            if (SGlobal.traceLogEnable) {
                log.debug("onChFree:<%s> Free CmsRoute resource: <%s>(cause:%s) on %s",
                        bean.getRouteName(), chrt.getK2(), cause, Timetool.getSysTimeString());
            }
        }
        // On a deserialized copy these transient fields are null, so the release is skipped.
        if (idleResMap == null || seizedResources == null || otherSeizedResources == null) {
            log.debug("onChFree:<" + bean.getRouteName() + "> idleResMap or seizedResources or otherSeizedResources == null(not in cms). onChFree skipped at:"+Toolfunc.getCurrentFunctionName());
            return;
        }
        seizedResources.remove(chrt.getK2());
        synchronized (otherSeizedResources) {
            otherSeizedResources.remove(chrt.getK2());
        }
        if (remoteFreeEnable) {
            if (resChecker != null) {
                if (logEvent) {
                    if (SGlobal.traceLogEnable) {
                        log.debug("onChFree:resChecker.freeDevice(%s,%s).... on %s",
                                chrt.getK2(), getChannelOwnerName(), Timetool.getSysTimeString());
                    }
                }
                Ret freeRet = resChecker.freeDevice(chrt.getK2(), getChannelOwnerName()); //free resource on sipSvr
                if (logEvent) {
                    if (SGlobal.traceLogEnable) {
                        log.debug("onChFree:resChecker.freeDevice(%s,%s)=【%s】 on %s",
                                chrt.getK2(), getChannelOwnerName(), freeRet, Timetool.getSysTimeString());
                    }
                }
            }
        }
        if (logEvent) {
            if (SGlobal.traceLogEnable) {
                log.debug("%s.putToIdleQueue(%s) start...", this.idleResMap, chrt);
            }
        }
        this.idleResMap.putToIdleQueue(chrt);
        if (logEvent) {
            if (SGlobal.traceLogEnable) {
                log.debug("onChFree: onChFree ok:(%s,%s) on %s",
                        chrt.getK2(), cause, Timetool.getSysTimeString());
            }
        }
    }

    /**
     * Number of assign calls currently polling, reported as waitingCalls by getDynRouteState.
     */
    final AtomicInteger waitingCalls = new AtomicInteger(0);

    /**
     * Each pass checks the cancel flag, asks the idle map for one channel, and when none is idle
     * either fails with ResEmpty or sleeps 500 ms. Example: maxWaitLen_ms 1200 tries at i = 0, 500
     * and 1000, then returns Timeout after about 1.5 s; 0 returns Timeout without trying. Outcomes
     * go into ret and errCode, and null means no channel.
     */
    public AcdAchRt assign(String invokerChannel, long requestSerial, int priority, long maxWaitLen_ms, I_Cancelable cancelable, String cause, Ret ret, StringBuffer errCode) {
        try {
            waitingCalls.incrementAndGet();
            if (cancelable != null) {
                reqeustingActs.put(requestSerial, cancelable);
            }

            for (long i = 0; i < maxWaitLen_ms; i += 500) {
                if (cancelable != null && cancelable.isCancelFlag()) {
                    ret.setFailure("canceled.");
                    errCode.append(CmsConst.AssignErrCode.Cancelled);
                    return null;
                }
                AcdAchRt r = idleResMap.assignOneTime(invokerChannel, cause, ret);
                if (r != null) {
                    ret.setSuccess("");
                    return r;
                }
                // No channel is seized here or by another program, so none can come back and the
                // call fails at once instead of waiting; blocked channels are not counted.
                if (seizedResources.isEmpty() && otherSeizedResources.isEmpty()) {
                    errCode.append(CmsConst.AssignErrCode.ResEmpty);
                    ret.setFailure("ResEmpty");
                    if (SGlobal.traceLogEnable) {
                        log.debug("----CmsRouteRt.assign null----invokerChannel=%s, idleResMap:%d, seizedResources:%d, otherSeizedResources:%d",
                                invokerChannel, idleResMap.getIdleChannels(), seizedResources.size(), otherSeizedResources.size());
                    }
                    return null;
                }
                Toolfunc.sleep(500);
            }
            errCode.append(CmsConst.AssignErrCode.Timeout);
            ret.setFailure("timeout");
            return null;

        } catch (Exception ex) {
            log.error("assign err:%s" + ex.getMessage(), ex);
            return null;
        } finally {
            // Runs on every exit path, so the counter and the cancel map only ever hold calls
            // still in progress.
            waitingCalls.decrementAndGet();
            reqeustingActs.remove(requestSerial);
        }
    }

    public void setResChecker(I_CmsResChecker resChecker) {
        this.resChecker = resChecker;
    }

    /**
     * Each call starts another thread running run(); that thread loops until the application stops
     * running.
     */
    public void startMonitor() {
        Thread t = new Thread(this);
        t.start();
    }

    @Override
    public void run() {
        int cntrFor30s = 5; //第5秒第一次检查blocked线路，以后每30秒一次
        int cntrFor2min_from_30s = 4;	//每4次blocked检查后，再检查一次idle

        AbstractApp app = AbstractApp.getApp();
        // Counters only advance while resChecker is set. With it set from the start, blocked
        // checks run at about 5, 35, 65 and 95 s, the fourth also runs checkIdleResources, and
        // that repeats every 120 s.
        while (app.isRunning()) {
            Toolfunc.sleep(1000);

            if( resChecker==null) {
                continue;
            }
            if (--cntrFor30s == 0) {
                checkBlockedResources();
                cntrFor30s = 30;
                if (--cntrFor2min_from_30s == 0) {
                    checkIdleResources();
                    cntrFor2min_from_30s = 4;
                }
            }

            checkOtherSeizedResources();//每秒执行一次

        }
    }

    /**
     * 每2分钟把blockedResources中的线路再检查一遍
     */
    private void checkIdleResources() {
        if (blockedResources == null) {
            log.debug("blockedResources == null(not in cms). checkIdleResources skipped at:"+Toolfunc.getCurrentFunctionName());
            return;
        }
        Object[] keys;
        // Copy the names under the lock and check them outside it, so slow remote checks never
        // hold the set's lock.
        synchronized (blockedResources) {
            //把所有blocked的线路检查一遍
            keys = blockedResources.toArray();
        }
        for (Object s : keys) {
            checkBlockedChannel((String) s);
        }
        
    }

    /**
     * 检查被其他程序占用的线路，可用时从otherSeizedResources里remove并释放
     */
    private void checkOtherSeizedResources() {
        if (otherSeizedResources == null) {
            log.debug("otherSeizedResources == null(not in cms). checkOtherSeizedResources skipped at:"+Toolfunc.getCurrentFunctionName());
            return;
        }
        Object[] keys;
        synchronized (otherSeizedResources) {
            //把所有被其他程序占用的线路检查一遍
            keys = otherSeizedResources.toArray();
        }
        for (Object s : keys) {
            AcdAchRt r = myChannelsDRT.getByK2((String) s);

            // A name no longer in the route is simply dropped from the set.
            if (r == null) {
                synchronized (otherSeizedResources) {
                    otherSeizedResources.remove(s);
                }
                continue;
            }
            // A channel resChecker reports usable leaves the set, is marked free and goes back to
            // idle through onChFree, which also frees it remotely.
            boolean b = resChecker.isResUsable((String) s);
            if (b) {
                synchronized (otherSeizedResources) {
                    otherSeizedResources.remove(s);
                }
                r.free();
                onChFree(r, "free from otherSeized");
            }
        }
    }

    /**
     * 每30秒检查一下blockedResources，如果可用，就从blockedResources里remove，并释放该线路
     */
    private void checkBlockedResources() {
        if (blockedResources == null) {
            log.debug("blockedResources == null(not in cms). checkBlockedChannel skipped at:"+Toolfunc.getCurrentFunctionName());
            return;
        }
        Object[] keys;
        synchronized (blockedResources) {
            //把所有blocked的线路检查一遍
            keys = blockedResources.toArray();
        }
        for (Object s : keys) {
            checkBlockedChannel((String) s);
        }
    }

    /**
     * Rechecks one blocked channel: a name not in the route is dropped; if resChecker says it is
     * no longer blocked, it is removed from the set, marked free and requeued, with the reason
     * from errInfo logged. A still-blocked channel stays in the set.
     */
    private void checkBlockedChannel(String channel) {
        
        if (blockedResources == null) {
            log.debug("blockedResources == null(not in cms). checkBlockedChannel skipped at:"+Toolfunc.getCurrentFunctionName());
            return;
        }

        AcdAchRt r = myChannelsDRT.getByK2(channel);
        if (r == null) {
            synchronized (blockedResources) {
                blockedResources.remove(channel);
            }
            return;
        }

        // errInfo is a buffer local to this call, filled by isResBlocked for the
        // log line.
        StringBuffer errInfo = new StringBuffer();
        boolean b = resChecker.isResBlocked(channel, errInfo);
        if (!b) {
            log.debug("----ChannelBlocked.remove----rou<%s>.resChecker.isResBlocked(%s):%s", bean.getRouteName(), channel, errInfo);
            synchronized (blockedResources) {
                blockedResources.remove(channel);
            }
            r.free();
            onChFree(r, "unblocked");
        }
    }

    /**
     * Sets a member's state and resets its call serial to 0; an unknown id is ignored.
     */
    public void updateMappedChannelState(Integer k1, String state) {

        CmsChRouMapRt mrt = mappedChannels.get(k1);
        if (mrt != null) {
            mrt.getRouMemberState().setState(state);
            mrt.getRouMemberState().setCallSerial(0);
        }
    }

    /**
     * Same as the overload above, but stores the given call serial.
     */
    public void updateMappedChannelState(Integer k1, String state, long callSerial) {

        CmsChRouMapRt mrt = mappedChannels.get(k1);
        if (mrt != null) {
            mrt.getRouMemberState().setState(state);
            mrt.getRouMemberState().setCallSerial(callSerial);
        }
    }

    public Const.Parity getRouSelectMode() {
        return rouSelectMode;
    }

    public void setRouSelectMode(Const.Parity rouSelectMode) {
        this.rouSelectMode = rouSelectMode;
    }

    @Override
    public String getParaClassName() {
        return CmsRouPara.class.getName();
    }

    @Override
    public String getParaKeyFieldName() {
        return "routeId";
    }

    /**
     * Two route parameters keyed by route id: the selection mode's name and the idle-map class
     * name.
     */
    @Override
    public List createParaPojos() {
        List<CmsRouPara> list = new ArrayList();
        CmsRouPara p;

        p = new CmsRouPara(this.bean.getRouteId(), "rouSelectMode", this.rouSelectMode.toString());
        list.add(p);

        p = new CmsRouPara(this.bean.getRouteId(), "idleResMapClass", this.idleResMapClass);
        list.add(p);

        return list;
    }

    /**
     * memType is "idle", "seized", "total", "otherSeized" or "blocked"; any other value, or a null
     * idle map, gives null. Seized, otherSeized and blocked return copies, and total lists the
     * member channel names.
     */
    public List<String> getRouRuntimeMembers(String memType) {
        if (idleResMap == null) {
            log.debug("idleResMap == null(not in cms). getRouRuntimeMembers skipped at:"+Toolfunc.getCurrentFunctionName());
            return null;
        }
        if ("idle".equals(memType)) {
            return idleResMap.getRouRuntimeMembers_idle();
        }
        if ("seized".equals(memType)) {
            return new ArrayList<String>(this.seizedResources.keySet());
        }
        if ("total".equals(memType)) {
            List<String> list = new ArrayList();
            for (CmsChRouMapRt m : this.mappedChannels.values()) {
                list.add(m.getChannelName());
            }
            return list;
        }
        if( "otherSeized".equals(memType)) {
            synchronized (otherSeizedResources) {
                return new ArrayList(this.otherSeizedResources);
            }
        }
        if( "blocked".equals(memType)) {
            synchronized (blockedResources) {
                return new ArrayList(this.blockedResources);
            }
        }
        return null;
    }

    /**
     * The member map entry is removed even when no AcdAchRt exists for chid; a found AcdAchRt is
     * also removed from the idle map and the three state sets.
     */
    public void removeChannel(int chid) {
        this.mappedChannels.remove(chid);
        AcdAchRt achrt = myChannelsDRT.removeByK1(chid);
        if (achrt == null) {
            log.info("rou <%s> remove member: %d, but AcdAchRt not found.", bean.getRouteName(), chid);
            return;
        }
        if (idleResMap == null) {
            log.debug("idleResMap == null(not in cms). removeChannel skipped at:"+Toolfunc.getCurrentFunctionName());
            return;
        }
        log.info("rou <%s> remove member: %s", bean.getRouteName(), achrt.getK2());
        idleResMap.removeChannel(achrt);
        if (seizedResources != null) {
            seizedResources.remove(achrt.getK2());
            synchronized (blockedResources) {
                blockedResources.remove(achrt.getK2());
            }
            synchronized (otherSeizedResources) {
                otherSeizedResources.remove(achrt.getK2());
            }
        }
    }

    /**
     * Swaps in a logger that prefixes each line with the route name, such as "[rou:out1]:".
     */
    public void checkLog() {
        log = new BcaLogWithLeadingStr("[rou:"+this.bean.getRouteName()+"]:");
    }

    public void clearChMap() {
        this.mappedChannels.clear();
    }

    public CmsChRouMapRt getMappedChannel(int chid) {
        return mappedChannels.get(chid);
    }

    /**
     * Records the class name first. Null or empty keeps the current map, as does a map already of
     * that class; otherwise a new ClassPool instance must implement I_RouIdleResMap, is bound to
     * this route and replaces the current map. A failed load is only logged.
     */
    public void loadIdleResMapClass(String className) {
        this.idleResMapClass = className;

        if (className == null || className.isEmpty()) {
            return;
        }
        if (this.idleResMap != null) {
            if (idleResMap.getClass().getName().equals(className)) {
                return;//don't re create
            }
        }

        StringBuffer sb = new StringBuffer();
        Object o = ClassPool.getClassPool().getNewInstance(className, sb);

        if (o == null) {
            log.error("loadIdleResClassMap fail:" + sb.toString());
            return;
        }
        if (!(o instanceof I_RouIdleResMap)) {
            log.error("loadIdleResClassMap fail: not I_RouIdleResMap:" + o);
            return;
        }

        I_RouIdleResMap newIdleRes = (I_RouIdleResMap) o;
        log.info("rou<%s>:idleResMap set to :%s", bean.getRouteName(), o);
        newIdleRes.setRou(this);
        this.idleResMap = newIdleRes;
    }

    public String getIdleResMapClass() {
        return idleResMapClass;
    }

    public void setIdleResMapClass(String idleResMapClass) {
        this.idleResMapClass = idleResMapClass;
    }

    @Override
    public String toString() {
        return "CmsRouteRt{" + this.bean.getRouteName() + ",hash:" + this.hashCode() + '}';
    }

}
