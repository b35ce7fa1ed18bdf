/*
 * Keeps calling conn.reConnect, with growing pauses after each failure. It stops when the static
 * isWork flag is cleared or when the time reported by reConnect adds up to limitTime.
 */
package com.dormelio.agent.cmall.act.regclient;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 重新连接线程
 *
 */
public class ReConnectTask implements Runnable {

    public static Log log=LogFactory.getLog();
    /**
     * Static, so all instances share it. run returns at once while it is set, and clearing it ends
     * the loop.
     */
    public static boolean isWork;//是否正在作重连尝试的标记
    ConnectHelper conn;
    
    /**
     * Budget in milliseconds; a positive time passed to the constructor replaces the one-hour
     * default.
     */
    long limitTime=60*60*1000l;//一小时
    
    public ReConnectTask(ConnectHelper conn,long time){
        this.conn=conn;
        if(time>0)
            limitTime=time;
    }

    @Override
    public void run() {
        if(isWork)return;//确保只有一个重连线程
        isWork=true;
        log.warn("ReConnectTask("+conn.ghs+") start work to connect.");
        long start=0;
        long doTime=-1l;
        // The pauses cycle from 1 s up to 100 s, then start again at 1 s.
        long[] sleepTimes={1000l,5000l,10000l,20000l,30000l,50000l,80000l,100000l};
        int next=0;
        while(isWork){
            // Only the values returned by reConnect count toward the budget, with negative values
            // taken as 0; the sleeps do not count. If each failed attempt reports 2000 ms, a
            // one-hour budget allows 1800 attempts.
            if(start<limitTime){
                doTime=conn.reConnect();
                if(doTime<0)doTime=0;
                start+=doTime;
                if(!conn.isConnect){
                    // An interrupted sleep is retried once with the same delay.
                    try {
                        Thread.sleep(sleepTimes[next]);
                    } catch (Exception e) {
                        try {
                            Thread.sleep(sleepTimes[next]);
                        } catch (Exception ex) {
                            log.error(ex.toString());
                        }
                    }
                    next++;
                    if(next==sleepTimes.length)next=0;
                }
            }else{
                break;
            }
        }
        // Cleared on exit so that a later run can start again.
        isWork=false;
        log.warn("ReConnectTask("+conn.ghs+") exit.connect state is "+conn.isConnect+".");
    }

}
