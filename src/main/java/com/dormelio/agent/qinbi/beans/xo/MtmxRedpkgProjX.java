/*
 * Holds a MtmxRedpkgProj record and its MtmxRedpkgAllocX bands, and draws an amount from them.
 * refillRedAllocs rebuilds the bands from records and turns their weights into slices of a 0 to
 * 1000 draw. getRandomRedMoney picks the band whose slice holds a draw, and findAllocRange maps an
 * amount back to a band code.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.beans.po.MtmxRedpkgAlloc;
import com.dormelio.agent.qinbi.beans.po.MtmxRedpkgProj;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.tools.Numtool;

import java.util.List;

public class MtmxRedpkgProjX implements I_HasPojo<MtmxRedpkgProj> {
    final MtmxRedpkgProj po;

    public MtmxRedpkgProjX(MtmxRedpkgProj po){
        this.po = po;
    }

    @Override
    public MtmxRedpkgProj getPojo() {
        return po;
    }

    @Override
    public String toString() {
        return po.toString();
    }

    private MtmxRedpkgAllocX[] allocs=new MtmxRedpkgAllocX[0];
    private double minRedMoney = 0;

    /**
     * Builds the new array completely before swapping it in, along with its minimum. An empty list
     * leaves no bands and a minimum of 0.
     */
    public void refillRedAllocs(List<MtmxRedpkgAlloc> list) {
        MtmxRedpkgAllocX[] allocsNew=new MtmxRedpkgAllocX[list.size()];
        int totalWeight = 0;
        for(int i=0;i<allocsNew.length;i++){
            final MtmxRedpkgAllocX x = new MtmxRedpkgAllocX(list.get(i));
            totalWeight += x.getPojo().getAllocWeight(); //累计权重
            allocsNew[i] = x;
        }
        int gate_ptr = 0;
        double minNew = 0;
        for(MtmxRedpkgAllocX al: allocsNew){
            //找最小的LowGate获取到最小金额
            if(al == allocsNew[0]) {
                //先赋初值
                minNew = al.getPojo().getMoneyLowGate();
            }else{
                minNew = Math.min(minNew, al.getPojo().getMoneyLowGate());
            }
            //根据权重比例分配概率区间 0...1000
            final double perc = (double)al.getPojo().getAllocWeight() / totalWeight;
            al.getPojo().setAllocPercent(perc);
            al.setLowGate_atRandom(gate_ptr);
            al.setHighGate_atRandom(gate_ptr + (int)(1000*perc));
            gate_ptr = al.getHighGate_atRandom(); //重设GATE为下一轮做准备
        }
        //直接替换整个数组
        synchronized (this.allocs) {
            this.allocs = allocsNew;
            this.minRedMoney = minNew;
        }
    }

    public MtmxRedpkgAllocX[] getAllocs() {
        return allocs;
    }

    public double getRandomRedMoney() {
        final int random = Numtool.nextRandom(0, 1000);
        synchronized (this.allocs) {
            for (MtmxRedpkgAllocX alx : this.allocs) {
                if (alx.isRandomShootMe(random)){
                    return alx.getRandomRedMoney();
                }
            }
        }
        // A draw that no slice covers, such as 999 in the example above, falls back to the
        // smallest low money gate.
        return this.minRedMoney;
    }

    /**
     * The first band whose money range holds the amount wins, with the low gate inclusive and the
     * high gate exclusive; no match gives an empty string.
     */
    public String findAllocRange(double money) {
        synchronized (this.allocs) {
            for (MtmxRedpkgAllocX alx : this.allocs) {
                if(money >= alx.getPojo().getMoneyLowGate()
                        && money < alx.getPojo().getMoneyHighGate()) {
                    return alx.getPojo().getRedpkgAllocCode();
                }
            }
        }
        return "";
    }

}
