/*
 * Runs one thread that ticks about every 100 ms over the soft-phone tools registered with this
 * unit. On each pass it copies the map's values into a local list so that add can run on other
 * threads while the loop iterates. Each pass calls every unfinished tool's 100 ms handler, then
 * each tool's per-second and per-five-second handlers once their deadlines pass. The map key packs
 * the tool count into the high 32 bits and a shared counter into the low bits, so comparing keys
 * ranks units by how many tools they hold.
 */
package com.dormelio.guix.console.ivr.softtel.stweb;

import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class STelRunnerUnit extends Thread {

    static final Log log = LogFactory.getLog();

    /**
     * Keyed by binding phone, so adding a second tool with the same phone replaces the first.
     */
    final Map<String, BcaSoftTelTool> stelMap = new ConcurrentHashMap<>();
    /**
     * Static, so one counter is shared by every unit and no two key refreshes get the same low
     * part until it wraps.
     */
    static final AtomicInteger ptr = new AtomicInteger(0);
    private long myMapKey = 0L;
    private boolean sysShutdownFlag = false;
    final STelPoolOnWeb pool;

    public STelRunnerUnit(STelPoolOnWeb pool) {
        super("STelRunnerUnit");
        this.pool = pool;
        refillMyMapKey();
    }

    public void add(BcaSoftTelTool tool) {
        stelMap.put(tool.getMyBindingPhone(), tool);
        refillMyMapKey();
    }

    public long getMapKey() {
        return myMapKey;
    }

    private void refillMyMapKey() {
        long key = stelMap.size();
        // With 3 tools and the counter reaching 7, the key is (3 << 32) + 7 = 12884901895.
        myMapKey = (key << 32) + ptr.incrementAndGet();
    }

    /**
     * 100 毫秒的标准循环。
     */
    @Override
    public void run() {
        // Both deadlines start at the current time, so the slower handlers fire on the first pass
        // that ends in a later millisecond.
        long next_per_second = System.currentTimeMillis();
        long next_per_5sec = next_per_second;
        List<BcaSoftTelTool> list = new ArrayList<>();
        while (!sysShutdownFlag) {
            list.clear();
            list.addAll(stelMap.values());
            try {
                long startTime = System.currentTimeMillis();

                run_per_hms(list);

                if (System.currentTimeMillis() > next_per_second) {
                    // The next deadline counts from when the handler fires, not from the previous
                    // deadline, so the period can drift slightly later each time.
                    next_per_second = System.currentTimeMillis() + 1000;
                    run_per_second(list);
                }

                if (System.currentTimeMillis() > next_per_5sec) {
                    next_per_5sec = System.currentTimeMillis() + 5000;
                    run_per_5sec(list);
                }

                // A pass taking 30 ms sleeps 70 ms, and a pass taking 150 ms still sleeps 1 ms.
                long sleepLen = 100 - (System.currentTimeMillis() - startTime);
                Thread.sleep(Math.max(sleepLen, 1));

            } catch (Exception ex) {
            }
        }
    }

    /**
     * 对每个未结束的话机工具执行 100 毫秒处理
     */
    private void run_per_hms(List<BcaSoftTelTool> list) {
        for (BcaSoftTelTool tool : list) {
            // Nothing is caught here, so an exception from one tool ends the rest of this pass and
            // is swallowed by the loop in run.
            if (tool.isThreadEndFlag()) {
                continue;
            }
            tool.run_per_hms();
        }
    }

    private void run_per_second(List<BcaSoftTelTool> list) {
        for (BcaSoftTelTool tool : list) {
            // Each tool gets its own catch, so one failing tool is logged and the rest still run.
            try {
                tool.run_per_second();
            } catch (Exception ex) {
                log.error("run_per_second failed: " + tool.getMyBindingPhone(), ex);
            }
        }
    }

    private void run_per_5sec(List<BcaSoftTelTool> list) {
        for (BcaSoftTelTool tool : list) {
            try {
                tool.run_per_5sec();
            } catch (Exception ex) {
                log.error("run_per_5sec failed: " + tool.getMyBindingPhone(), ex);
            }
        }
    }

}
