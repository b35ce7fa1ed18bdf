/*
 * Runs a background thread that asks a Keygoe board to reconnect when device state traffic stops
 * arriving in time. resetDog pushes a deadline forward, and every five seconds the loop compares
 * it with Timetool.nowTime. regDspDevice registers one device, and the loop requests that device's
 * state on each pass. When no device is registered, a second deadline is checked instead; it stays
 * disabled until a reconnect sets it. A reconnect clears the registered device, so regDspDevice
 * has to be called again afterwards.
 */
package com.dormelio.agent.ivr.dev.keygoe;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class KeygoeWatchdog extends Thread {

    final KeygoeBoard kboard;
    /**
     * At most one device is ever held here: regDspDevice adds one only when the queue is empty,
     * and a reconnect clears it.
     */
    final Queue<KeygoeDevice> dspDevices = new ConcurrentLinkedQueue<>();
    final int watchdogTimeoutLen_ms;
    final boolean sw_ReopenOnDogdead;

    final AtomicLong stateWaitDeadLine = new AtomicLong(Long.MAX_VALUE);
    /**
     * Long.MAX_VALUE means disabled; only a reconnect gives it a finite value, and registering a
     * device disables it again.
     */
    final AtomicLong stateWaitDeadLine_forDspEmpty = new AtomicLong(Long.MAX_VALUE);
    final Log log = LogFactory.getLog();

    public KeygoeWatchdog(KeygoeBoard kboard) {
        super("KeygoeDaemon");
        this.kboard = kboard;
        this.watchdogTimeoutLen_ms = IVR.getApp().cfg.getCfgBean().getKeygoeConfigBean().getWatchdogTimeoutLen() * 1000;
        this.sw_ReopenOnDogdead = IVR.getApp().cfg.getCfgBean().getKeygoeConfigBean().isSw_ReopenOnDogdead();
    }

    @Override
    public void run() {
        if (sw_ReopenOnDogdead) {
            log.info("sw_ReopenOnDogdead 打开。 keygoe设备在 watchdog 超时情况会自动重连");
        } else {
            log.warn("sw_ReopenOnDogdead 关闭。 keygoe设备自动重连功能被取消");
        }

        resetDog();

        while (IVR.getApp().isRunning()) {
            boolean reconnectRequest;

            try {
                // An interrupt only ends this sleep early; the loop goes on to check the deadlines
                // and keeps running while the application runs.
                Thread.sleep(5 * 1000);
            } catch (InterruptedException ex) {
            }

            if (dspDevices.isEmpty()) {
                reconnectRequest = Timetool.nowTime > stateWaitDeadLine_forDspEmpty.get();
                if (reconnectRequest) {
                    log.warn("reconnectRequest cause: stateWaitDeadLine_forDspEmpty overtime !");
                    System.out.println("--con--:reconnectRequest cause: stateWaitDeadLine_forDspEmpty overtime !");
                }
            } else {
                reconnectRequest = Timetool.nowTime > stateWaitDeadLine.get();
                if (reconnectRequest) {
                    log.warn("reconnectRequest cause: stateWaitDeadLine overtime !");
                    System.out.println("--con--:reconnectRequest cause: stateWaitDeadLine overtime !");
                }
            }

            // With the switch off, an overdue deadline is only logged and stays overdue, so the
            // warning repeats on every five-second pass.
            if (reconnectRequest && sw_ReopenOnDogdead) {
                dspDevices.clear();
                kboard.reconnectKeygoe();

                // The wait scales with board size in integer arithmetic: a 30 s timeout gives
                // 30000 ms, times 512 devices, divided by 256, which is 60000 ms.
                stateWaitDeadLine_forDspEmpty.set(Timetool.nowTime + (long) Math.ceil(watchdogTimeoutLen_ms * kboard.getDeviceSize() / 256));
                log.info("stateWaitDeadLine_forDspEmpty set to :%s (%dsec later)", Timetool.getTimeString(stateWaitDeadLine_forDspEmpty.get()), (stateWaitDeadLine_forDspEmpty.get() - Timetool.nowTime) / 1000);
                resetDog();
                continue;
            }

            // Only resetDog moves stateWaitDeadLine. Without a call to it, the deadline lapses one
            // configured timeout after the last reset, even though state is requested here each
            // pass.
            for (KeygoeDevice kdev : dspDevices) {
                kboard.api.XMS_ctsGetDevState(kboard.getAcsHandle(), kdev.devID);
            }
        }
    }

    public void regDspDevice(KeygoeDevice kdsp) {
        resetDog();
        kboard.api.XMS_ctsGetDevState(kboard.getAcsHandle(), kdsp.devID);

        stateWaitDeadLine_forDspEmpty.set(Long.MAX_VALUE);

        // A second registration while a device is held is not queued, although it still resets the
        // deadline and sends one state request.
        if (dspDevices.isEmpty()) {
            dspDevices.add(kdsp);
        }
    }

    public void resetDog() {
        stateWaitDeadLine.set(Timetool.nowTime + watchdogTimeoutLen_ms);
        log.debug("resetDog:%s", Timetool.getSysTimestamp());
    }

    /**
     * Lets a caller choose the wait in milliseconds in place of the configured timeout.
     */
    public void resetDog(int waitLen_ms) {
        stateWaitDeadLine.set(Timetool.nowTime + waitLen_ms);
        log.debug("resetDog to :%s at %s (devSize=%s)", Timetool.getChineseTimeStr(stateWaitDeadLine.get()), Timetool.getSysTimestamp(), kboard.getDeviceSize());
    }
}
