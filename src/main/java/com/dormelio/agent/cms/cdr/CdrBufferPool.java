/*
 * Buffers call detail records in memory, hands them to a saver chosen in configuration on a
 * background thread, and issues call serial numbers. appendCDR strips configured leading digits
 * from the called number, queues the record, and schedules notification, file saving and agent
 * traffic counting through Wftool. run loads the saver, raises callSerialPointer to the highest
 * stored serial, then empties the shared queue every 200 ms until the application stops. setWs
 * must be called before serials are issued or CDRs appended, since both use the workspace.
 */
package com.dormelio.agent.cms.cdr;

import com.dormelio.agent.cms.BcaCcdcClientTool;
import com.dormelio.agent.cms.BcaCms;
import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class CdrBufferPool extends Thread {

    public Log log = LogFactory.getLog();

    private static final CdrBufferPool inst = new CdrBufferPool();

    public static CdrBufferPool getInst() {
        return inst;
    }

    /**
     * Last serial handed out; getNextCallSerial increments it and run may raise it to the saver's
     * stored maximum.
     */
    public final AtomicLong callSerialPointer = new AtomicLong(0);
    /**
     * Counts serials issued; past 32, each new serial asks the workspace to save the runtime
     * pointers.
     */
    public final AtomicInteger callSerialUnsaved = new AtomicInteger(0);

    private BcaCmsWorkSpace ws;
    private final BcaCcdcClientTool ccdcTool;
    private BcaCmsConfigBean cfgBean;
    final Queue<TfCdr> cdrQueue;
    /**
     * Stays null until run loads a valid saver; appendCDR and close check it before relying on it.
     */
    I_BcaCdrSaver cdrSaver;

    private CdrBufferPool() {
        super("CdrBufferPool");

        cdrQueue = new ConcurrentLinkedQueue<>();
        ccdcTool = BcaCcdcClientTool.getInst();

        BcaCms app = BcaCms.getApp();
        cfgBean = app.cfg.getCfgBean();

        parseRemoveLeadings(cfgBean.getCdrRemoveLeadings());
    }

    public long getNextCallSerial() {
        long s = callSerialPointer.incrementAndGet();

        if (callSerialUnsaved.incrementAndGet() > 32) {
            ws.saveRuntimePointers();
        }

        return s;
    }

    public void appendCDR(final TfCdr cdr) {
        // A null called number is matched as an empty string.
        String called = cdr.getFcalled() == null ? "" : cdr.getFcalled();
        // Rules are tried in configuration order, and only the first matching prefix is applied.
        for (NumberRemoveUnit r : removeLeadings) {
            if (called.startsWith(r.leading)) {
                cdr.setFcalled(Stringtool.removeLeadingString(called, r.removeLen));
                break;
            }
        }

        // Wait while the queue is full
        while (cdrQueue.size() > 10000) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
            }
        }

        // Without a saver this thread has ended and nothing drains the queue, so the CDR is not
        // queued and the queue stays under the limit waited on above.
        if (cdrSaver != null || isAlive()) {
            cdrQueue.add(cdr);
        }

        // Runs asynchronously on the same TfCdr object that sits in cdrQueue, where the saver may
        // clear its talk start time while these steps run.
        Wftool.invokeLater(new Runnable() {

            @Override
            public void run() {
                ccdcTool.onCDR(cdr);

                if (cdrSaver != null) {
                    cdrSaver.saveFileCDR(cdr);
                }

                // If no agent is found for the CDR's login id, the traffic counter step is
                // skipped.
                final AcdAuserRt urt = ws.getIvrPoolNT().getAUser(cdr.getAcdLoginId());
                if (urt != null) {
                    urt.getCurrentAUserLoginTrafficCounter().onCDR(cdr);
                }

            }
        });

    }

    @Override
    public void run() {
        BcaCms app = BcaCms.getApp();

        // The saver class name comes from configuration. If it is not an I_BcaCdrSaver, the thread
        // returns without registering, and appendCDR then neither waits for nor queues CDRs.
        Object o = app.classPool.getNewInstance(app.ws.cfg.getCdrSaver(), new StringBuffer());

        if (!(o instanceof I_BcaCdrSaver)) {
            log.warn("CdrSaver:(%s) is not instanceof I_BcaCdrSaver. CDR saver ignored.", o);
            return;
        }

        cdrSaver = (I_BcaCdrSaver) o;
        cdrSaver.init();
        
        // The pointer is only raised. With 120 in memory and a stored maximum of 150, it becomes
        // 150 and the next serial is 151; a stored 100 leaves it at 120.
        long ptr = cdrSaver.getInitCallSerialPointer();
        if (ptr > CdrBufferPool.getInst().callSerialPointer.get()) {
            CdrBufferPool.getInst().callSerialPointer.set(ptr);
        }
        if (SGlobal.debugLogEnable) {
            log.debug("callSerialPointer=%d", CdrBufferPool.getInst().callSerialPointer.get());
        }

        app.regWorkingThread(CdrBufferPool.this.getName(), CdrBufferPool.this);

        while (app.isRunning()) {

            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
            }
            
            if (!cdrQueue.isEmpty()) {
                cdrSaver.saveQueueCDR(cdrQueue);
            }
        }

        // Not finish job? save it...
        try {
            // After shutdown, one more second lets appendCDR calls still in progress enqueue
            // before the final save.
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
        }
        if (!cdrQueue.isEmpty()) {
            cdrSaver.saveQueueCDR(cdrQueue);
        }

    }

    /**
     * Saves leftovers on the caller's thread, and does nothing if no saver was registered. Each
     * record is polled by only one drainer, even if run's final save overlaps.
     */
    public void close() {
        if (cdrSaver != null) {
            if (!cdrQueue.isEmpty()) {
                cdrSaver.saveQueueCDR(cdrQueue);
            }
            cdrSaver.close();
        }
    }

    public void setWs(BcaCmsWorkSpace ws) {
        this.ws = ws;
    }

    /**
     * Filled once by the constructor and only read afterwards by appendCDR.
     */
    final List<NumberRemoveUnit> removeLeadings = new ArrayList<>();

    // Format: 13(5),021 - "13(5)" removes 5 chars when the number starts with 13, "021" removes itself
    private void parseRemoveLeadings(String cdrRemoveLeadings) {
        if (cdrRemoveLeadings == null || cdrRemoveLeadings.isEmpty()) {
            return;
        }

        // For "13(5),021", "13(5)" yields leading "13" from the text before '(' and length 5 from
        // between the brackets, while "021" yields leading "021" with its own length 3.
        for (String s : cdrRemoveLeadings.split(",")) {
            if (s.contains("(")) {
                String lenStr = Stringtool.findSubStr(s, 0, "(", ")");
                int len = Numtool.parseInt(lenStr, 0);

                if (len > 0) {
                    removeLeadings.add(new NumberRemoveUnit(s.substring(0, s.indexOf('(')), len));
                } else {
                    // A bracketed length of zero or less drops that entry with an error.
                    log.error("parseRemoveLeadings ignored:%s", s);
                }
            } else {
                removeLeadings.add(new NumberRemoveUnit(s, s.length()));
            }
        }

        log.info("CdrBufferPool.parseRemoveLeadings:%s", removeLeadings);
    }

}
