/*
 * Entry in EmptyHotPool's two-key map: K1 is the mutable time serial used for oldest-first
 * eviction, and K2 is the cached key, which getKeyObj also returns.
 */
package com.dormelio.agent.qinbi.pool;

import com.dormelio.pub.pif.I_DupKey;

public class HotEntry<T> implements I_DupKey<Long, T>
{

    public HotEntry(long timeSerial, T keyObj)
    {
        this.timeSerial = timeSerial;
        this.keyObj = keyObj;
    }

    /**
     * 时间序创建单调增键值
     */
    private long timeSerial;

    /**
     * @return the timeSerial
     */
    public long getTimeSerial()
    {
        return timeSerial;
    }

    /**
     * @param timeSerial the timeSerial to set
     */
    public void setTimeSerial(long timeSerial)
    {
        // Changing the serial alone does not re-index the entry; EmptyHotPool.rehot removes it
        // under the old serial first and re-inserts it afterwards.
        this.timeSerial = timeSerial;
    }

    @Override
    public Long getK1()
    {
        return this.timeSerial;
    }

    private T keyObj;

    @Override
    public T getK2()
    {
        return this.keyObj;
    }

    /**
     * 这是一个别名
     *
     * @return
     */
    public T getKeyObj()
    {
        return this.keyObj;
    }

    /**
     * @param keyObj the keyObj to set
     */
    public void setKeyObj(T keyObj)
    {
        this.keyObj = keyObj;
    }

}
