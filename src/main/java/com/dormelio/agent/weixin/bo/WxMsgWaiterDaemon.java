/*
 * Background thread that times out pending message waiters, which are kept in a traced concurrent
 * map keyed by deadline. getUniqueDeadLine bumps a proposed deadline until no key clashes. Every
 * five seconds the loop walks the keys in ascending order. It calls onTimeout and removes each
 * waiter whose deadline has passed, stopping at the first one still in time.
 */
package com.dormelio.agent.weixin.bo;

import com.dormelio.agent.weixin.BcaWeixinApp;
import com.dormelio.agent.weixin.BcaWeixinWorkspace;
import com.dormelio.agent.weixin.session.I_WxMessageWaiter;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class WxMsgWaiterDaemon extends Thread {

    static Log log = LogFactory.getLog();
    final BcaWeixinApp app;
    final BcaWeixinWorkspace ws;

    
    // 系统中所有的消息等待者，以超时时间为键
    public Map<Long, I_WxMessageWaiter> msgWaiter_onBca_byDeadline = new PxzConcurrentHashMap<Long, I_WxMessageWaiter>("msgWaiter_onBca_byDeadline");

    public WxMsgWaiterDaemon() {
        super("WxMsgWaiterDaemon");
        this.app = (BcaWeixinApp) BcaWeixinApp.getApp();
        this.ws = this.app.ws;
    }

    @Override
    public void run() {
        long nextDogLogTime = 0;

        log.info("WxMsgWaiterDaemon start: %s", Timetool.getSysTimeString());

        while (this.app.isRunning()) {
            try {
                // An exception from one pass is logged and the loop continues; it ends only when
                // app.isRunning() turns false.
                Thread.sleep(5000);
                onDaemon_5s();
            } catch (Exception ex) {
                log.error("onDaemon_5s:" + ex.getMessage(), ex);
            }
            // Heartbeat: logs that the daemon is alive at most once per 30 seconds of
            // Timetool.nowTime.
            if (Timetool.nowTime > nextDogLogTime) {
                log.info("WxMsgWaiterDaemon running: %s", Timetool.getSysTimeString());
                nextDogLogTime = Timetool.nowTime + 30000;
            }
        }
        log.info("WxMsgWaiterDaemon stopped: %s", Timetool.getSysTimeString());
    }
    
    /**
     * Example: with keys 1000 and 1001 taken, a request for 1000 returns 1002. The check does not
     * reserve the key; it stays free only until another put uses it.
     */
    public synchronized long getUniqueDeadLine(long expectDeadline){
        while( this.msgWaiter_onBca_byDeadline.containsKey(expectDeadline) ){
            expectDeadline++;
        }
        return expectDeadline;
    }

    private void onDaemon_5s() {
        
        // Copying into a TreeSet gives ascending deadline order and a snapshot that can be
        // iterated while entries are removed.
        Set<Long> keys = new TreeSet<Long>(this.msgWaiter_onBca_byDeadline.keySet());
        
        // 按超时时间顺序检查，遇到未超时的即停止
        for(Long key : keys ){
            I_WxMessageWaiter waiter = this.msgWaiter_onBca_byDeadline.get(key);
            if( waiter !=null ){
                // Compares the waiter's own getDeadLine, which can be lower than its map key if
                // getUniqueDeadLine bumped the key.
                if( Timetool.nowTime > waiter.getDeadLine() ){
                    waiter.onTimeout();
                    this.msgWaiter_onBca_byDeadline.remove(key);
                }else{
                    // Stops at the first waiter not yet due, since the remaining keys are larger.
                    break;
                }
            }
        }
    }
}
