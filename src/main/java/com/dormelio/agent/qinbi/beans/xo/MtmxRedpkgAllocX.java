/*
 * Wraps one MtmxRedpkgAlloc band: the style ids it applies to, the slice of a 0 to 1000 draw that
 * it owns, and a money draw within its money gates. MtmxRedpkgProjX.refillRedAllocs sets each
 * band's slice and later picks a band by matching a draw against it.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.beans.po.MtmxRedpkgAlloc;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.util.UniqueArrayList;

import java.util.List;

/**
 * 动态方法->调用<code>public double getRandomRedMoney()</code>
 */
public class MtmxRedpkgAllocX implements I_HasPojo<MtmxRedpkgAlloc> {
    final MtmxRedpkgAlloc po;

    public MtmxRedpkgAllocX(MtmxRedpkgAlloc po){
        this.po = po;
    }

    @Override
    public MtmxRedpkgAlloc getPojo() {
        return po;
    }

    private final List<Integer> styleIdList = new UniqueArrayList();

    public List<Integer> getStyleIdList(){
        return this.styleIdList;
    }

    /**
     * 本分组下的分成比值在本ALLOC PROJ的概率分布
     */
    private int lowGate_atRandom = 0;

    public int getLowGate_atRandom() {
        return lowGate_atRandom;
    }

    public void setLowGate_atRandom(int lowGate_atRandom) {
        this.lowGate_atRandom = lowGate_atRandom;
    }

    /**
     * Exclusive upper end of the slice. Both gates stay 0 until they are set, and until then
     * isRandomShootMe matches no draw.
     */
    private int highGate_atRandom = 0;

    public int getHighGate_atRandom() {
        return highGate_atRandom;
    }

    public void setHighGate_atRandom(int highGate_atRandom) {
        this.highGate_atRandom = highGate_atRandom;
    }

    /**
     * Half-open range: with gates 333 and 666, a draw of 333 matches and 666 does not, so adjacent
     * bands never both match one draw.
     */
    public boolean isRandomShootMe(int random){
        return (random >= this.lowGate_atRandom && random < this.highGate_atRandom);
    }

    /**
     * Passes the low money gate and the width of the money range (high minus low) to
     * Numtool.nextRandom.
     */
    public double getRandomRedMoney() {
        return Numtool.nextRandom(po.getMoneyLowGate(), po.getMoneyHighGate()-po.getMoneyLowGate());
    }

    @Override
    public String toString() {
        return "MtmxRedpkgAllocX{" +
                "po=" + po +
                ", styleIdList=" + styleIdList +
                ", lowGate_atRandom=" + lowGate_atRandom +
                ", highGate_atRandom=" + highGate_atRandom +
                '}';
    }
}
