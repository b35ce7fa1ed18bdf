/*
 * Locates recording files for trunk calls by passing each CDR, after a delay, to the stored
 * procedure p_tf_locateRecFileFromTrunk. onCDR queues CDRs in a map ordered by call end time. The
 * thread that init starts wakes every second and handles, oldest first, each entry whose key is at
 * least 15 seconds in the past. Once the application stops, every queued CDR is handled regardless
 * of age. The database call runs outside the queue lock, so producers are not blocked while it
 * runs.
 */
package com.dormelio.agent.cms.ccdc.tf;

import com.dormelio.agent.cms.ccdc.BcaCCDC;
import com.dormelio.agent.cms.ccdc.I_CdrPostProcess;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.db.C3p0_onBca;
import com.dormelio.pub.tools.Htool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.TreeMap;

/**
 * 当采用Trunk时，为CDR定位录音文件；
 */
public class RecordMatter_CDR_Trunk extends Thread implements I_CdrPostProcess {

    public Log log = LogFactory.getLog();
    BcaCCDC app;
    final Ret ret = new Ret();
    C3p0_onBca c3p0;
    /**
     * 先进先出队列.key 为呼叫结束时间的毫秒数.
     */
    final TreeMap<Long, TfCdr> qbuf = new TreeMap<>();

    public RecordMatter_CDR_Trunk() {
        super("RecordMatter_CDR_Trunk");
    }

    @Override
    public void onCDR(TfCdr cdr) {
        try {
            // 如果当前callend时间为空，默认作为后0端开始计算，即距离END时间为0秒
            long endTime_key = cdr.getCallEndTime() == null ? System.currentTimeMillis() : cdr.getCallEndTime().getTime();
            // Example: two CDRs ending at the same millisecond T get keys T and T+1, so neither
            // replaces the other, and the later arrival is handled second.
            synchronized (qbuf) {
                // 找不到合适的key，就自增1，直到满足；
                while (qbuf.containsKey(endTime_key)) {
                    endTime_key++;
                }
                qbuf.put(endTime_key, cdr);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void run() {
        // app is set by init, which also starts this thread, so init must run before this point.
        app.regWorkingThread("RecordMatter_CDR_Trunk", this);
        long callEndTime;
        long callEndTimeGate;
        while (app.isRunning()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
            // The gate is fixed once per wake-up; entries that age past it during this pass wait
            // for the next second.
            callEndTimeGate = System.currentTimeMillis() - 15 * 1000;// 15秒之前的数据，才进行处理
            try {
                // isEmpty is read outside the lock; if the map empties before firstKey runs,
                // firstKey throws and the outer catch ends this pass until the next wake-up.
                while (!qbuf.isEmpty()) {
                    TfCdr cdr;
                    synchronized (qbuf) {
                        // 检查队列中最老的数据，看是否等待的年头够了（15秒）
                        callEndTime = qbuf.firstKey();
                        // Keys are sorted, so when the oldest entry is still too new, every later
                        // one is too.
                        if (callEndTime > callEndTimeGate) {// 该数据不老
                            break;// 结束本次，循环
                        }
                        // 如无异常发生，该数据已经闲置了足够的时间
                        cdr = qbuf.remove(callEndTime);
                    }
                    if (cdr != null) {
                        locateRecFileNameFromTrunk(cdr);
                    }
                }
            } catch (Exception ex) {
            }
        }
        //最后收尾
        try {
            // Drains the whole queue without the age check.
            while (!qbuf.isEmpty()) {
                TfCdr cdr;
                synchronized (qbuf) {
                    callEndTime = qbuf.firstKey();
                    cdr = qbuf.remove(callEndTime);
                }
                if (cdr != null) {
                    locateRecFileNameFromTrunk(cdr);
                }
            }
        } catch (Exception ex) {
        }
    }

    private void locateRecFileNameFromTrunk(TfCdr cdr) {
        // 定位录音文件；
        Connection c = c3p0.getConnection();
        CallableStatement stmt = null;
        try {
            // 调用p_tf_locateRecFileFromTrunk，返回 1 表示定位成功
            String sql = "{call p_tf_locateRecFileFromTrunk(?,?,?,?,?,?)}";
            stmt = c.prepareCall(sql);
            int idx = 1;
            stmt.setLong(idx++, cdr.getCallSerial());
            stmt.setInt(idx++, cdr.getCallDir());
            stmt.setString(idx++, cdr.getCallerNumber());
            stmt.setString(idx++, cdr.getFcalled());
            stmt.setTimestamp(idx++, cdr.getCallEndTime());
            // The sixth parameter is an integer output, read back after execution.
            stmt.registerOutParameter(idx++, Types.INTEGER);

            log.debug("{call p_tf_locateRecFileFromTrunk(%d,%d,%s,%s,%s,?)}",
                    cdr.getCallSerial(),
                    cdr.getCallDir(),
                    cdr.getCallerNumber(),
                    cdr.getFcalled(),
                    cdr.getCallEndTime()
            );
            stmt.executeUpdate();
            Integer pret = stmt.getInt(6);
            // Only 1 counts as success; any other value is logged as an error, but the transaction
            // is still committed.
            if (pret == 1) {
                log.debug("locateRecFileNameFromTrunk ok:%d", cdr.getCallSerial());
            } else {
                log.error("locateRecFileNameFromTrunk failure:%d", cdr.getCallSerial());
            }
            c.commit();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())
                    + ":" + ex.getMessage(), ex);
        }
        // The statement and the connection are closed whether or not the call failed.
        Htool.closeStatement(stmt, new StringBuffer());
        try {
            c.close();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())
                    + ":" + ex.getMessage(), ex);
        }
    }

    @Override
    public void init() {
        app = (BcaCCDC) BcaCCDC.getApp();
        c3p0 = app.getBcaccC3p0();
        if (c3p0 == null) {
            log.error("getBcaccC3p0 失败，无法保存话务数据，BCACCDC无法运行。");
            return;
        }
        // The thread starts only when the pool was found.
        start();
    }
}
