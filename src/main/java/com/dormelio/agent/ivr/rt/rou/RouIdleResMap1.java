/*
 * Holds one route's idle channels in two TreeMaps, each keyed by a unique idle timestamp with the
 * channel's K1 id as value, so the first key is the channel idle longest. putToIdleQueue sends a
 * channel to the primary or the secondary map by matching the route's select mode against the
 * channel's timeslot parity. assignOneTime drains the primary map before the secondary one and
 * checks each candidate through the route's resource checker before seizing it. setRou must come
 * before assignOneTime, which reads the route's channel table and checker.
 */
package com.dormelio.agent.ivr.rt.rou;

import com.dormelio.agent.ivr.rt.AcdAchRt;
import com.dormelio.agent.ivr.rt.CmsChRouMapRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TreeMap;

public class RouIdleResMap1
        implements I_RouIdleResMap, Serializable {
    private transient Log log = LogFactory.getLog();

    protected CmsRouteRt rou;

    /**
     * Primary idle map of idle time to channel K1 id, in ascending order, so firstKey is the
     * oldest entry. It holds channels whose parity matches an Even or Odd mode, and every channel
     * under any other mode.
     */
    private final transient TreeMap<Long, Integer> idleResources = new TreeMap();
    /**
     * Secondary idle map, used only for channels whose timeslot parity differs from an Even or Odd
     * select mode.
     */
    private final transient TreeMap<Long, Integer> idleResources2 = new TreeMap();

    /**
     * Reusable buffer that the resource checker fills with a channel's block reason; it is emptied
     * before each check.
     */
    final StringBuffer errInfo = new StringBuffer();

    @Override
    public int getIdleChannels() {
        return this.idleResources.size() + this.idleResources2.size();
    }

    @Override
    public String getIdleResDesc() {
        StringBuilder sb = new StringBuilder();
        sb.append("idleResources=").append(this.idleResources.size())
                .append(",idleResources2").append(this.idleResources2.size());
        return sb.toString();
    }

    @Override
    public void clear() {
        this.idleResources.clear();
        this.idleResources2.clear();
    }

    @Override
    public void putToIdleQueue(AcdAchRt drt)
    {
        TreeMap<Long, Integer> res = null;
        // s1 and s2 collect reasons why the parity rule cannot be applied; either one pins res to
        // the primary map and skips the switch below.
        String s1 = "";
        if (this.rou == null)
            s1 = "rou null!";
        else if (this.rou.rouSelectMode == null) {
            s1 = "rou.rouSelectMode null!";
        }
        if (!s1.isEmpty()) {
            this.log.error("putToIdleQueue null:" + s1);
            res = this.idleResources;
        }
        String s2 = "";
        if (drt == null)
            s2 = "drt null!";
        else if (drt.getChRt() == null)
            s2 = "drt.getChRt() null!";
        else if (drt.getChRt().getTimeslotParity() == null) {
            s2 = "drt.getChRt().getTimeslotParity() null!";
        }
        if (!s2.isEmpty()) {
            this.log.error("putToIdleQueue null:" + s2);
            res = this.idleResources;
        }
        // res is still null only when the route, mode, channel and parity are all present.
        // Example: mode Even with parity Even goes to idleResources, mode Even with parity Odd
        // goes to idleResources2, and any other mode goes to idleResources.
        if (res == null) {
            switch (this.rou.rouSelectMode) {
                case Even:
                case Odd:
                    if (this.rou.rouSelectMode == drt.getChRt().getTimeslotParity())
                        res = this.idleResources;
                    else
                        res = this.idleResources2;
                    break;
                default:
                    res = this.idleResources;
                    break;
            }
        }
        putToIdleQueue(drt, res);
    }

    /**
     * Queues the channel under the current system time unless this map already holds its K1 id,
     * then marks it Idle on the route; with no route set, the entry is still queued.
     */
    private void putToIdleQueue(AcdAchRt drt, TreeMap<Long, Integer> res) {
        checkLog();
        if (drt == null) {
            this.log.warn(" putToIdleQueue : drt is null !");
            return;
        }
        if (res == null) {
            this.log.warn(" putToIdleQueue : idleResources or idleResources2 is null ! 【%s】【%s】", new Object[]{this.idleResources, this.idleResources2});
            return;
        }

        if (SGlobal.traceLogEnable) this.log.debug("putToIdleQueue:%d,%s,  %x  at:%s",
                new Object[]{drt.getK1(), drt.getK2(),
                        Integer.valueOf(res.hashCode()),
                        Toolfunc.getCallStack()
                });

        long t = Timetool.getSysTime();
        synchronized (res) {
            // containsValue scans every entry, so a channel already queued here is ignored with a
            // warning and never appears twice in this map.
            if (!res.containsValue(drt.getK1())) {
                // find a timestamp key not yet used
                while (res.containsKey(t))
                    t += 1L;
                // The stored idle time must equal the map key, because removeChannel finds the
                // entry with it. Example: two channels released at time 5000 get keys 5000 and
                // 5001, which keeps their order and loses neither.
                drt.setIdleTime(t);
                res.put(t, drt.getK1());
                if (this.rou != null)
                    this.rou.updateMappedChannelState(drt.getK1(), "Idle");
                else
                    this.log.error("rou.updateMappedChannelState : rou is null at:" + this);
                if (SGlobal.traceLogEnable) this.log.debug("%s--putToIdleQueue(%s), setIdleTime(%x)",
                        new Object[]{this, drt.getChRt().getChannelName(),
                                Long.valueOf(t)});
            } else {
                this.log.warn("%s--putToIdleQueue(%s)被忽略: res.containsValue(drt.getK1()) == true!", new Object[]{this, drt.getK2()});
            }
        }
    }

    @Override
    public AcdAchRt assignOneTime(String invokerChannel, String cause, Ret ret) {
        AcdAchRt r = assignOneTime(this.idleResources, cause);
        if (r != null) {
            ret.setSuccess("");
            return r;
        }
        r = assignOneTime(this.idleResources2, cause);
        if (r != null) {
            ret.setSuccess("");
            return r;
        }
        ret.setFailure("assion fail");
        return null;
    }

    /**
     * Takes entries from the front of idleRes, oldest first, until one passes the checks and is
     * seized; the whole search runs under the map's lock, and rejected entries are removed and not
     * put back.
     */
    private AcdAchRt assignOneTime(TreeMap<Long, Integer> idleRes, String cause) {
        synchronized (idleRes)
        {
            // The bound is the size at entry, so each entry present then is tried at most once.
            // Example: with three idle channels where the first is blocked, the second is held by
            // another owner and the third is free, the third pass returns the third.
            int maxTryTimes = idleRes.size();
            for (int i = 0; i < maxTryTimes; i++) {
                long key;
                try {
                    key = idleRes.firstKey();
                } catch (NoSuchElementException ex) {
                    return null;
                }
                // The entry leaves the map before any check, and a K1 id with no channel record in
                // the route is discarded.
                AcdAchRt ach = this.rou.myChannelsDRT.getByK1(idleRes.remove(Long.valueOf(key)));

                if (ach != null)//应该非空
                {
                    assert ach != null;
                    // With a checker, the block test runs only when channel checking is enabled,
                    // while the device seize through the checker is always tried.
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

                    if (ach.seizeRes()) {
                        if (SGlobal.debugLogEnable) {
                            this.log.debug("Assign route resource: <%s>(cause:%s) on %s", new Object[]{ach.getK2(), cause, Timetool.getSysTimestamp()});
                        }
                        this.rou.seizedResources.put(ach.getK2(), ach);
                        this.rou.updateMappedChannelState(ach.getK1(), "Seized");
                        return ach;
                    }
                    // When seizeRes fails and channel checking is enabled, the device claimed
                    // through the checker is freed under this object's toString name before the
                    // next entry is tried.
                    if (this.rou.bean.isChCheckEnable()) {
                        if (this.rou.resChecker != null) {
                            this.rou.resChecker.freeDevice(ach.getK2(), toString());
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removes the channel's entry from both maps using its stored idle time; the two-argument
     * remove acts only if that key still maps to this K1 id. Example: if key 5000 now holds
     * channel 9, removing channel 7 with idle time 5000 changes nothing.
     */
    @Override
    public void removeChannel(AcdAchRt achrt) {
        checkLog();
        if ((this.idleResources == null) || (this.idleResources2 == null)) {
            this.log.warn(" removeChannel : idleResources or idleResources2 is null !");
            return;
        }
        synchronized (this.idleResources) {
            this.idleResources.remove(achrt.getIdleTime(), achrt.getK1());
        }
        synchronized (this.idleResources2) {
            this.idleResources2.remove(achrt.getIdleTime(), achrt.getK1());
        }
    }

    /**
     * Values are copied under each lock and resolved through the route afterwards, so route
     * lookups don't hold a map lock; the primary map's names come first, and ids with no mapped
     * channel are skipped.
     */
    @Override
    public List<String> getRouRuntimeMembers_idle() {
        List<String> list = new ArrayList<>();
        List<Integer> ilist;
        synchronized (this.idleResources) {
            ilist = new ArrayList<>(this.idleResources.values());
        }
        for (Integer chid : ilist) {
            CmsChRouMapRt ch = this.rou.getMappedChannel(chid);
            if (ch != null) {
                list.add(ch.getChannel().getChannelName());
            }
        }
        synchronized (this.idleResources2) {
            ilist = new ArrayList<>(this.idleResources2.values());
        }
        for (Integer chid : ilist) {
            CmsChRouMapRt ch = this.rou.getMappedChannel(chid);
            if (ch != null) {
                list.add(ch.getChannelName());
            }
        }
        return list;
    }

    @Override
    public void setRou(CmsRouteRt newRou) {
        checkLog();
        this.log.debug("RouIdleResMap1.setRou:%s->%s", new Object[]{this.rou, newRou});
        this.rou = newRou;
    }

    /**
     * The logger is transient, so a deserialized instance starts with null, and a new logger is
     * fetched here.
     */
    private void checkLog() {
        if (this.log == null) {
            this.log = LogFactory.getLog();
        }
    }

    /**
     * Also used as the owner name passed to freeDevice; it shows the route's K2 value, or nothing
     * when no route is set.
     */
    @Override
    public String toString() {
        return "RouIdleResMap1{" + (this.rou == null ? "" : this.rou.getK2()) + '}';
    }
}
