/*
 * Pools a route's idle channels per Keygoe machine: two concurrent maps, primary and secondary,
 * map a machine ID read from the channel parameter Keygoe.DeviceID.m_s8MachineID to a PxzTreeMap
 * of idle time to channel K1 id. putToIdleQueue picks primary or secondary by comparing the
 * route's select mode with the channel's timeslot parity, then picks the machine's map, creating
 * it on first use. assignOneTime searches only the map of the invoking channel's machine, primary
 * before secondary, and checks each candidate through the route's resource checker before seizing
 * it. setRou must come first, since most methods read the route's name, mode or channel table.
 */
package com.dormelio.agent.ivr.rt.rou;

import com.dormelio.agent.cms.BcaCms;
import com.dormelio.agent.cms.acdnt.IvrPoolNT_Base;
import com.dormelio.agent.ivr.rt.AcdAchRt;
import com.dormelio.agent.ivr.rt.CmsChRouMapRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.weixin.bo.PxzTreeMap;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RouIdleResMap_keygoe
        implements I_RouIdleResMap, Serializable {
    private transient Log log = LogFactory.getLog();
    /**
     * IVR channel pool read from the application at construction; locateResByChannel resolves
     * invoking channel names through it.
     */
    private transient IvrPoolNT_Base ivrPoolNT;
    protected CmsRouteRt rou;
    /**
     * Primary idle maps keyed by machine ID; getIdleMap and assignOneTime also lock on this map
     * object, because ConcurrentHashMap alone does not make check-then-create atomic.
     */
    private final transient Map<Integer, PxzTreeMap<Long, Integer>> idleResources = new ConcurrentHashMap<>();
    /**
     * Secondary idle maps per machine, for channels whose parity differs from an Even or Odd
     * select mode.
     */
    private final transient Map<Integer, PxzTreeMap<Long, Integer>> idleResources2 = new ConcurrentHashMap<>();

    final StringBuffer errInfo = new StringBuffer();

    public RouIdleResMap_keygoe() {

        BcaCms app = BcaCms.getApp();
        this.ivrPoolNT = app.ws.getIvrPoolNT();
        if (SGlobal.traceLogEnable) {
            this.log.debug("new RouIdleResMap_keygoe at:" + Toolfunc.getCallStack());
        }
    }

    /**
     * Sums every machine map in both outer maps without their locks, so the count is a snapshot.
     */
    @Override
    public int getIdleChannels() {
        int size = 0;
        for (PxzTreeMap m : this.idleResources.values()) {
            size += m.size();
        }
        for (PxzTreeMap m : this.idleResources2.values()) {
            size += m.size();
        }
        return size;
    }

    @Override
    public String getIdleResDesc() {
        StringBuilder sb = new StringBuilder();
        int size1 = 0;
        int size2 = 0;
        for (PxzTreeMap<Long, Integer> m : this.idleResources.values()) {
            size1 += m.size();
        }
        for (PxzTreeMap<Long, Integer> m : this.idleResources2.values()) {
            size2 += m.size();
        }
        sb.append("idleResources=").append(size1).append(",idleResources2").append(size2);
        return sb.toString();
    }

    /**
     * Drops every machine map, empty or not, so the next put creates fresh ones; the route must be
     * set, because its name is logged.
     */
    @Override
    public void clear() {
        checkLog();
        this.log.warn("<%s> RouIdleResMap_keygoe.clear()!", new Object[]{this.rou.bean.getRouteName()});
        this.idleResources.clear();
        this.idleResources2.clear();
    }

    /**
     * There is no null fallback here: the route, its select mode and the channel's record must be
     * present. Example: mode Odd with parity Odd goes to the machine's primary map, parity Even
     * goes to its secondary map, and any other mode goes to the primary one.
     */
    @Override
    public void putToIdleQueue(AcdAchRt drt) {
        PxzTreeMap<Long, Integer> res;
        Timetool.logCodePointX("_keygoe_route_put_");
        switch (this.rou.rouSelectMode) {
            case Even:
            case Odd:
                Timetool.logCodePointX("_keygoe_route_put_");
                if (this.rou.rouSelectMode == drt.getChRt().getTimeslotParity()) {
                    Timetool.logCodePointX("_keygoe_route_put_");
                    res = getResMapByModuleID(drt, this.idleResources);
                    break;
                }

                Timetool.logCodePointX("_keygoe_route_put_");
                res = getResMapByModuleID(drt, this.idleResources2);
                break;
            default:
                Timetool.logCodePointX("_keygoe_route_put_");
                res = getResMapByModuleID(drt, this.idleResources);
                break;
        }

        putToIdleQueue(drt, res);
        Timetool.logCodePointX("_keygoe_route_put_");
    }

    /**
     * A null res means the channel has no machine ID, so it is logged and not queued. Otherwise
     * the channel is added under a unique idle-time key, unless its machine map already holds its
     * K1 id, and is marked Idle on the route.
     */
    private void putToIdleQueue(AcdAchRt drt, PxzTreeMap<Long, Integer> res) {
        checkLog();
        if (SGlobal.traceLogEnable) {
            this.log.debug("<%s> putToIdleQueue:%d,%s,  %x  at:%s", new Object[]{this.rou.bean.getRouteName(), drt.getK1(), drt.getK2(), Integer.valueOf(res == null ? 0 : res.hashCode()), Toolfunc.getCallStack()});
        }
        Timetool.logCodePointX("_keygoe_route_put_");
        if (res == null) {
            Timetool.logCodePointX("_keygoe_route_put_");
            this.log.warn("res null at putToIdleQueue:" + Toolfunc.getCallStack());
            return;
        }
        Timetool.logCodePointX("_keygoe_route_put_");
        long t = Timetool.getSysTime();
        synchronized (res) {
            if (!res.containsValue(drt.getK1())) {
                // find a timestamp key not yet used
                while (res.containsKey(t))
                    t += 1L;
                // The stored idle time must equal the key, because removeChannel finds the entry
                // with it; if 7000 is taken, the channel gets 7001.
                drt.setIdleTime(t);
                res.put(t, drt.getK1());
                this.rou.updateMappedChannelState(drt.getK1(), "Idle");
                if (SGlobal.traceLogEnable) this.log.debug("--putToIdleQueue(%s), setIdleTime(%x)", new Object[]{drt
                        .getChRt().getChannelName(), Long.valueOf(t)});
            }
        }
        if (SGlobal.traceLogEnable) this.log.debug("_keygoe_route_put_: res.size=%d", new Object[]{
                Integer.valueOf(res.size())});
    }


    /**
     * A null or empty invoker returns null without touching ret; the invoker's machine decides
     * which per-machine map is searched.
     */
    @Override
    public AcdAchRt assignOneTime(String invokerChannel, String cause, Ret ret) {
        if ((invokerChannel == null) || (invokerChannel.isEmpty())) {
            this.log.warn("<%s>RouIdleResMap_keygoe.assignOneTime(%s,%s,..): invokerChannel cannot be null!", new Object[]{this.rou.bean.getRouteName(), invokerChannel, cause});
            return null;
        }
        AcdAchRt r = assignOneTime(invokerChannel, this.idleResources, cause);
        if (r != null) {
            ret.setSuccess("");
            return r;
        }
        r = assignOneTime(invokerChannel, this.idleResources2, cause);
        if (r != null) {
            ret.setSuccess("");
            return r;
        }
        ret.setFailure("assion fail");
        return null;
    }

    /**
     * The outer map stays locked for the whole search, so assignments on the same outer map run
     * one at a time; each removal also locks the machine map that puts and removals use.
     */
    private AcdAchRt assignOneTime(String invokerChannel, Map<Integer, PxzTreeMap<Long, Integer>> idleRes, String cause) {
        synchronized (idleRes)
        {
            // maxTryTimes counts entries across every machine, while only the invoker's machine
            // map is drawn from; the loop also ends with null once that map is empty.
            int maxTryTimes = 0;
            for (PxzTreeMap m : idleRes.values()) {
                maxTryTimes += m.size();
            }
            if (SGlobal.traceLogEnable) this.log.debug("_keygoe_route_assign_: invokerChannel=%s, maxTryTimes=%d  size2=%d", new Object[]{invokerChannel, Integer.valueOf(maxTryTimes), Integer.valueOf(idleRes.size())});
            for (int i = 0; i < maxTryTimes; i++) {
                // Looked up on every pass; null when the IVR pool doesn't know the invoker or it
                // has no machine ID, and that ends the search of this outer map.
                PxzTreeMap<Long, Integer> res = locateResByChannel(invokerChannel, idleRes);
                if (res == null) {
                    return null;
                }
                AcdAchRt ach;
                synchronized (res) {
                    long key;
                    try {
                        key = res.firstKey();
                    } catch (NoSuchElementException ex) {
                        return null;
                    }
                    ach = this.rou.myChannelsDRT.getByK1(res.remove(Long.valueOf(key)));

                    // A K1 id with no channel record is dropped, and the next entry is tried.
                    if (ach == null) continue;
                }

                assert ach != null;
                // With a checker, a blocked channel goes to the route's blocked set, and a channel
                // whose device seize the checker refuses goes to the other-seized set; both are
                // skipped and not put back.
                if (this.rou.resChecker != null) {
                    if (this.rou.bean.isChCheckEnable()) {
                        this.errInfo.setLength(0);
                        boolean b = this.rou.resChecker.isResBlocked(ach.getK2(), this.errInfo);
                        if (b) {
                            this.log.debug("----ChannelBlocked.add----rou<%s>.resChecker.isResBlocked(%s):%s",
                                    new Object[]{this.rou.bean.getRouteName(), ach.getK2(), this.errInfo});
                            synchronized (this.rou.blockedResources) {
                                this.rou.blockedResources.add(ach.getK2());
                            }
                            this.rou.updateMappedChannelState(ach.getK1(), "Blocked");
                            continue;
                        }
                    }
                    String channelOwnerName = this.rou.getChannelOwnerName();
                    Ret ret = this.rou.resChecker.seizeDevice(ach.getK2(), channelOwnerName);
                    if (!ret.isRetSuccess()) {
                        synchronized (this.rou.otherSeizedResources) {
                            this.rou.otherSeizedResources.add(ach.getK2());
                        }
                        this.rou.updateMappedChannelState(ach.getK1(), "OtherSeized");
                        continue;
                    }

                } else {
                    this.log.warn("SrhGrp resChecker is null on %s. Device may not work properly. Pleaes check the config", new Object[]{this.rou.getPojo().getRouteName()});
                }


                // On success the channel is recorded in seizedResources under its K2 name and
                // marked Seized.
                if (ach.seizeRes()) {
                    if (SGlobal.debugLogEnable) {
                        this.log.debug("Assign route resource: <%s>(cause:%s) on %s", new Object[]{ach.getK2(), cause, Timetool.getSysTimestamp()});
                    }
                    this.rou.seizedResources.put(ach.getK2(), ach);
                    this.rou.updateMappedChannelState(ach.getK1(), "Seized");
                    return ach;
                }
                // If seizeRes fails and channel checking is enabled, the checker's device claim is
                // released before the next entry is tried.
                if (this.rou.bean.isChCheckEnable()) {
                    if (this.rou.resChecker != null) {
                        this.rou.resChecker.freeDevice(ach.getK2(), toString());
                    }
                }
            }
            return null;
        }
    }

    /**
     * Finds the channel's machine map in each outer map and removes its entry only if the stored
     * idle time still maps to its K1 id; getResMapByModuleID creates an empty machine map when
     * none exists, and a channel without a machine ID is left alone.
     */
    @Override
    public void removeChannel(AcdAchRt achrt) {
        checkLog();
        if ((this.idleResources == null) || (this.idleResources2 == null)) {
            this.log.warn(" removeChannel : idleResources or idleResources2 is null !");
            return;
        }
        PxzTreeMap<Long, Integer> res = getResMapByModuleID(achrt, this.idleResources);
        if (res != null) {
            synchronized (res) {
                res.remove(Long.valueOf(achrt.getIdleTime()), achrt.getK1());
            }
        }

        res = getResMapByModuleID(achrt, this.idleResources2);
        if (res != null) {
            synchronized (res) {
                res.remove(Long.valueOf(achrt.getIdleTime()), achrt.getK1());
            }
        }
    }

    /**
     * Each machine map is locked only while its values are copied; names are resolved afterwards,
     * primary maps first, and ids with no mapped channel are skipped.
     */
    @Override
    public List<String> getRouRuntimeMembers_idle() {
        List<String> list = new ArrayList<>();
        List<Integer> ilist = new ArrayList<>();
        for (PxzTreeMap<Long, Integer> m : this.idleResources.values()) {
            synchronized (m) {
                ilist.addAll(m.values());
            }
        }
        for (Integer chid : ilist) {
            CmsChRouMapRt ch = this.rou.getMappedChannel(chid);
            if (ch != null) {
                list.add(ch.getChannel().getChannelName());
            }
        }
        ilist = new ArrayList<>();
        for (PxzTreeMap<Long, Integer> m : this.idleResources2.values()) {
            synchronized (m) {
                ilist.addAll(m.values());
            }
        }
        for (Integer chid : ilist) {
            CmsChRouMapRt ch = this.rou.getMappedChannel(chid);
            if (ch != null) {
                list.add(ch.getChannelName());
            }
        }
        return list;
    }

    /**
     * With trace logging on, rou must be non-null, because its route name is logged.
     */
    @Override
    public void setRou(CmsRouteRt rou) {
        this.rou = rou;
        if (SGlobal.traceLogEnable) {
            checkLog();
            this.log.debug("RouIdleResMap_keygoe.setRou (" + rou.bean.getRouteName() + ") at:" + Toolfunc.getCallStack());
        }
    }

    /**
     * Maps a channel to its machine's map in m, creating that map when absent; returns null when
     * the channel has no machine ID parameter.
     */
    private PxzTreeMap<Long, Integer> getResMapByModuleID(AcdAchRt drt, Map<Integer, PxzTreeMap<Long, Integer>> m) {
        String machineID = drt.getChRt().getChannelParameters().getProperty("Keygoe.DeviceID.m_s8MachineID");
        if ((machineID == null) || (machineID.isEmpty())) {
            return null;
        }
        PxzTreeMap<Long, Integer> tm = getIdleMap(m, Numtool.parseInt(machineID));

        assert (tm != null);

        return tm;
    }

    /**
     * Same lookup, starting from the invoking channel's name through the IVR pool; returns null
     * when the pool doesn't know the channel or it lacks a machine ID.
     */
    private PxzTreeMap<Long, Integer> locateResByChannel(String invokerChannel, Map<Integer, PxzTreeMap<Long, Integer>> m) {
        IvrChannelRt ch = this.ivrPoolNT.getIvrChannel(invokerChannel);
        if (ch == null) {
            return null;
        }
        String machineID = ch.getChannelParameters().getProperty("Keygoe.DeviceID.m_s8MachineID");
        if ((machineID == null) || (machineID.isEmpty())) {
            return null;
        }
        PxzTreeMap<Long, Integer> tm = getIdleMap(m, Numtool.parseInt(machineID));

        assert (tm != null);
        if (SGlobal.traceLogEnable) this.log.debug("locateResByChannel(%s,..)=%s", new Object[]{invokerChannel, tm.toString()});

        return tm;
    }

    /**
     * Appended to each new machine map's name, so maps made for the same route and machine, such
     * as after clear, get distinct names: route R, machine 2 and the first map give
     * RouIdleResMap_keygoe.R.2.1.
     */
    final AtomicInteger treeMapSerial = new AtomicInteger(0);

    /**
     * A null outer map yields a fresh map that is stored nowhere. Otherwise lookup and creation
     * happen under m's lock, so two getIdleMap calls can't both create a map for one machine; the
     * lock is re-entrant for assignOneTime, which already holds it.
     */
    private PxzTreeMap<Long, Integer> getIdleMap(Map<Integer, PxzTreeMap<Long, Integer>> m, int machineID) {
        if (m == null) {
            return new PxzTreeMap<>("getIdleMap");
        }
        PxzTreeMap<Long, Integer> tm;
        synchronized (m) {
            tm = m.get(machineID);
            if (tm == null) {
                tm = new PxzTreeMap<>("RouIdleResMap_keygoe." + this.rou.bean.getRouteName() + '.' + machineID + '.' + this.treeMapSerial.incrementAndGet());
                m.put(machineID, tm);
            }
        }
        return tm;
    }


    /**
     * The logger is transient, so a deserialized instance starts with null and gets a new logger
     * here.
     */
    private void checkLog() {
        if (this.log == null) this.log = LogFactory.getLog();
    }


}
