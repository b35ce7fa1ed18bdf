/*
 * Runs a background thread that, for as long as the application is running, asks each agent user
 * in a shared queue to try allocating its pending private-queue requests about every 200 ms.
 * addCallToQueue puts the request's allocated user in that queue once and appends the request to
 * the user. removeAUserFromQueueIfEmpty schedules that user's removal through the workspace, so
 * setCmsWorkSpace must be called first.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.cms.BcaCms;
import com.dormelio.agent.cms.BcaCmsWorkSpace;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AUserAllocP_Manager extends Thread {
    private static AUserAllocP_Manager inst;

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first callers all get
     * the same object.
     */
    public static synchronized AUserAllocP_Manager getInst() {
        if (inst == null) {
            inst = new AUserAllocP_Manager();
        }
        return inst;
    }
    public AUserAllocP_Manager() {
        super("AUserAllocP_Thread");
    }
    private BcaCmsWorkSpace ws;
    //caches the allocated ausers
    final Queue<AcdAuserRt> ausersHadPQueue = new ConcurrentLinkedQueue<AcdAuserRt>();

    @Override
    public void run() {
        BcaCms app = BcaCms.getApp();
        app.regWorkingThread("AUserAllocP_Thread", this);
        while (app.isRunning()) {
            for (AcdAuserRt auser : ausersHadPQueue) {
                auser.tryAllocPrivateQueue();
            }
            try {
                sleep(200);
            } catch (InterruptedException e) {
            }
        }
    }
    public void addCallToQueue(I_PQueueRequest pqReq) {
        AcdAuserRt auser = pqReq.getAllocatedAUser();
        // Locking the queue makes the contains-then-add a single step against the matching
        // check-then-remove in removeAUserFromQueueIfEmpty.
        synchronized (ausersHadPQueue) {
            if (!ausersHadPQueue.contains(auser)) {
                ausersHadPQueue.add(auser);
            }
            auser.appendPrivateReq(pqReq);
        }
    }
    public void removeAUserFromQueueIfEmpty(final AcdAuserRt auser) {
        ws.invokeLater(new Runnable() {
            public void run() {
                synchronized (ausersHadPQueue) {
                    if (auser.isPQueueEmpty_safely()) {
                        ausersHadPQueue.remove(auser);
                    }
                }
            }
        });
    }
    public void setCmsWorkSpace(BcaCmsWorkSpace cmsWorkSpace) {
        this.ws = cmsWorkSpace;
    }
}
