/*
 * Remembers keys already found to have no data, so a repeat lookup can be answered by isKeyEmpty
 * without querying again. Each key sits in a two-key map as a HotEntry, indexed both by the key
 * itself and by a serial taken from timeKeyPtr. rehot gives a key a fresh serial, and remove drops
 * it once data appears. The run loop must be started on its own thread; it advances removeKeyPtr
 * to evict the oldest serials, so only about HotEmptyCapacity recent serials survive. Writers lock
 * on hotMap.
 */
package com.dormelio.agent.qinbi.pool;

import com.dormelio.agent.qinbi.beans.QinbiGlobalBean;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.collections.DupKeyMap;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 缓存已查询过的空键，以减少重复的空查询。
 * 如果键已有数据，则应从缓存中清除。
 *
 * 防止缓存无限增长的策略：保持缓存大小在 HotEmptyCapacity 条以内。
 *
 * 实现细节：
 * 所有条目按时间序号排序，后台线程从最老的条目开始删除。
 *
 */
public class EmptyHotPool<T> implements Runnable
{

    protected static final Log log = LogFactory.getLog();
    private final String hotpoolName;
    /**
     * 本地引用常用全局配置信息
     */
    private final QinbiGlobalBean gbean;

    public EmptyHotPool(String hotpoolName, int capacity)
    {
        this.hotpoolName = hotpoolName;
        this.timeKeyPtr = new AtomicLong(0);
        this.removeKeyPtr = new AtomicLong(0);
        gbean = QinbiGlobalBean.getInst();
        try {
            this.hotMap = new DupKeyMap<Long, T, HotEntry<T>>(ConcurrentHashMap.class, capacity);
        } catch (Exception ex) {
        }
    }
    /**
     * 2个单键Map的组合Map
     */
    private I_DupKeyMap<Long, T, HotEntry<T>> hotMap;
    /**
     * 时间序创建单调增键值
     */
    private final AtomicLong timeKeyPtr;
    /**
     * 超时删除游标
     */
    private final AtomicLong removeKeyPtr;

    /**
     * 热点池是否打开
     */
    private boolean emptyHotPoolEnable = true;

    //<editor-fold defaultstate="collapsed" desc="Qr_GrpMem_EmptyHotPool 的增删改查插">  
    public void remove(T t)
    {
        // 全局冲断/恢复查询缓存
        if (!this.emptyHotPoolEnable) {
            return;
        }
        synchronized (this.hotMap) {
            this.hotMap.removeByK2(t);
        }
    }

    public void rehot(T t)
    {
        // 全局冲断/恢复查询缓存
        if (!this.emptyHotPoolEnable) {
            return;
        }
        synchronized (this.hotMap) {
        // A key already present is not added twice: its old serial is unlinked from the serial
        // index, a new serial is assigned and the entry is re-linked, so the eviction loop treats
        // it as the newest.
        HotEntry<T> e = this.hotMap.getByK2(t);
        if (e == null) {
            e = new HotEntry<T>(this.timeKeyPtr.incrementAndGet(), t);
            synchronized (this.hotMap) {
                this.hotMap.put(e);
            }
        } else {
            synchronized (this.hotMap) {
                // The old serial must be removed before setTimeSerial overwrites it; otherwise the
                // stale serial would stay in the serial index.
                this.hotMap.getMapByK1().remove(e.getTimeSerial());
                e.setTimeSerial(this.timeKeyPtr.incrementAndGet());
                this.hotMap.getMapByK1().put(e.getTimeSerial(), e);
            }
        }
        }
    }
    //</editor-fold>

    /**
     * 主体线程
     */
    @Override
    public void run()
    {
        AbstractApp app = AbstractApp.getApp();
        QinbiGlobalBean gbean = QinbiGlobalBean.getInst();

        // 本地运行副本
        int cntr_4_logEmptyHotPool = 12;

        while (app.isRunning()) {
            Toolfunc.sleep(5 * 1000);

            // While the pool is disabled, the thread keeps sleeping in 5-second steps but evicts
            // nothing.
            if (!this.emptyHotPoolEnable) {
                continue;
            }

            // Example: timeKeyPtr 100, capacity 30 and removeKeyPtr 60 give removeLine 70, so
            // serials 61 through 70 are removed and the cursor ends at 70.
            long removeLine = this.timeKeyPtr.get() - gbean.getHotEmptyCapacity();
            // 从前删（移出最老的条目）
            while (this.removeKeyPtr.get() < removeLine) {
                synchronized (this.hotMap) {
                    this.hotMap.removeByK1(this.removeKeyPtr.incrementAndGet());
                }
            }

            if (SGlobal.traceLogEnable) {
                // With trace logging on, the status line is written once every 12 passes, about
                // every 60 seconds.
                cntr_4_logEmptyHotPool--;
                if (cntr_4_logEmptyHotPool <= 0) {
                    log.debug("EmptyHotPool<%s>:removeKeyPtr=%,d timeKeyPtr=%,d  hotMap.size=%,d ： %s",
                            hotpoolName,
                            this.removeKeyPtr.get(),
                            this.timeKeyPtr.get(),
                            this.hotMap.size(),
                            Timetool.getSysTimeString()
                    );
                    cntr_4_logEmptyHotPool = 12;
                }
            }

        }
    }

    /*
     * 查询指定的key是否在空转池中
     */
    public boolean isKeyEmpty(T keyObj)
    {
        // 全局冲断/恢复查询缓存
        if (!this.emptyHotPoolEnable) {
            return false;
        }

        return this.hotMap.containsK2(keyObj);
    }

    public void clear()
    {
        // Clearing leaves timeKeyPtr and removeKeyPtr as they are, so later serials and eviction
        // continue from the old counts.
        this.hotMap.clear();
    }

    // <editor-fold defaultstate="collapsed" desc="emptyHotPoolEnable的getter setter ">
    /**
     * 热点池是否打开
     *
     * @return the emptyHotPoolEnable
     */
    public boolean isEmptyHotPoolEnable()
    {
        return emptyHotPoolEnable;
    }

    /**
     * @param emptyHotPoolEnable the emptyHotPoolEnable to set
     */
    public void setEmptyHotPoolEnable(boolean emptyHotPoolEnable)
    {
        this.emptyHotPoolEnable = emptyHotPoolEnable;
    }
    // </editor-fold>
}
