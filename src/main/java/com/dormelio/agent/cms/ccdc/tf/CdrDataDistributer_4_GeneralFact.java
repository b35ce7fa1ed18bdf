/*
 * Aggregates call detail records into hourly buckets, split into hard and soft phones, and adds
 * the bucket totals to TF_GENERAL_FACT from time to time. Producers call onCDR, which finds or
 * creates the bucket for the CDR's year, month, day, hour and phone type. The run loop sleeps for
 * the configured interval and then, under the same lock, saveDirtyData updates or inserts one row
 * per bucket and empties the buffer once the commit succeeds. init runs at the start of run and
 * must succeed, since it fetches the connection pool and builds both SQL strings. A last flush
 * runs after the application stops.
 */
package com.dormelio.agent.cms.ccdc.tf;

import com.dormelio.agent.cms.ccdc.BcaCCDC;
import com.dormelio.agent.cms.ccdc.CcdcConfig;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.C3p0_onBca;
import com.dormelio.pub.tools.Htool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class CdrDataDistributer_4_GeneralFact extends Thread {

    public Log log = LogFactory.getLog();
    /**
     * Single instance, created eagerly; the constructor is private, so getInst is the only way to
     * reach it.
     */
    private final static CdrDataDistributer_4_GeneralFact inst = new CdrDataDistributer_4_GeneralFact();

    public static CdrDataDistributer_4_GeneralFact getInst() {
        return inst;
    }

    private CdrDataDistributer_4_GeneralFact() {
        super("CdrDataDistributer_4_GeneralDW");
    }
    /**
     * Keys use onCDR's format, so there is at most one bucket per hour and phone type;
     * saveDirtyData reads and clears the values only while lock is held.
     */
    final Map<String, TfGeneralFactRt> bufferedMeasure = new ConcurrentHashMap<>();// 当前bufferd的业务数据（key为time maker）
    /**
     * Fair lock shared by onCDR and the flush: waiting threads get it in arrival order, and
     * holding it in saveDirtyData stops new CDRs from reaching buckets between the write and the
     * clear.
     */
    private final ReentrantLock lock = new ReentrantLock(true);

    /**
     * The result sets both the H or S suffix of the bucket key and DIM_TEL_TYPE 0 or 1 in onCDR.
     */
    private boolean isHardTel(TfCdr cdr) {
        // 接续成功且不带登录ID，判定为硬电话；
        return cdr.getAcdResult() == 0 && cdr.getAcdLoginId().isEmpty();
    }

    final Ret ret = new Ret();

    @Override
    public void run() {
        // Without a pool the thread ends here and never registers as a working thread.
        if (init() == false) {
            return;
        }
        app.regWorkingThread(getName(), this);
        // The sleep interval in milliseconds is read once, so later configuration changes do not
        // reach this loop.
        int sleepLen = CcdcConfig.getConfig().getCfgBean().getSleepLenOnDistTrafficData();
        while (app.isRunning()) {
            {
                try {
                    // An interrupt only shortens the wait; the loop then checks the buffer and the
                    // running state as usual.
                    Thread.sleep(sleepLen);
                } catch (InterruptedException ex) {
                    // 不需要处理；
                }
                if (bufferedMeasure.isEmpty()) {
                    // 收到的话务量数据都已处理完毕
                } else {
                    // Holding the lock blocks onCDR callers for the whole database write.
                    lock.lock();
                    try {
                        saveDirtyData();
                    } catch (Exception ex) {
                        log.error(Toolfunc.getCallLocation(ex.getStackTrace())
                                + ":" + ex.getMessage(), ex);
                    }
                    lock.unlock();
                }
            }
        }
        // 最后如有未写明细，则强行存盘
        if (bufferedMeasure.isEmpty()) {
            // 收到的话务量数据都已处理完毕
        } else {
            // After isRunning turns false, buckets filled since the last cycle are written once
            // more; if this flush fails, they stay in memory and are not tried again.
            lock.lock();
            try {
                saveDirtyData();
            } catch (Exception ex) {
                log.error(Toolfunc.getCallLocation(ex.getStackTrace())
                        + ":" + ex.getMessage(), ex);
            }
            lock.unlock();
        }
    }

    /**
     * Callable from any producer thread; the lock serialises it against other callers and against
     * the flush.
     */
    public void onCDR(TfCdr cdr) {
        lock.lock();
        boolean htel = isHardTel(cdr);
        // Example: a soft-phone CDR with year Y, month 3, day 5, hour 9 gives the key "Y-03-05
        // 09@S", and hard-phone CDRs of that hour go to the "@H" key, so each hour can yield two
        // rows.
        String timeKey = String.format("%d-%02d-%02d %02d@%s",
                cdr.getDimYyyy(), cdr.getDimMm(), cdr.getDimDd(), cdr.getDimHh(), htel ? "H" : "S");
        TfGeneralFactRt m = bufferedMeasure.get(timeKey);
        if (m == null) {
            m = new TfGeneralFactRt();
            // Zeroes the numeric fields, because the bucket holds deltas that are added to the
            // stored row, not final totals.
            Numtool.clearNumberProperties(m);
            m.setTimeDesc(timeKey);
            m.setDimDd(cdr.getDimDd());
            m.setDimHh(cdr.getDimHh());
            m.setDimMm(cdr.getDimMm());
            m.setDimYyyy(cdr.getDimYyyy());
            bufferedMeasure.put(timeKey, m);
        }
        // Set on every CDR, but it always agrees with the key's H or S suffix, so repeated sets
        // give the same value.
        m.setDimTelType(htel ? 0 : 1);
        // The bucket's own onCDR folds this CDR into its measures.
        m.onCDR(cdr);
        lock.unlock();
    }

    /**
     * Writes each bucket as an increment. First an update adds the deltas to the matching row; if
     * no row matches, an insert creates it with these values. The buffer is emptied only after a
     * successful commit.
     */
    private void saveDirtyData() {
        if (bufferedMeasure.isEmpty()) {
            return;
        }
        Connection c = c3p0.getConnection();
        boolean saved = false;
        try {
            PreparedStatement pstmt_update = c.prepareStatement(gmeasureUpdateSql);// update_sql
            PreparedStatement pstmt_insert = null;
            // Mutable counter passed into setMeasureValues, so parameter numbering carries on
            // across the helper and the inline setInt calls.
            AtomicInteger idx = new AtomicInteger();
            for (TfGeneralFactRt m : bufferedMeasure.values()) {
                idx.set(0);
                // Update binding: measures at positions 1 to 32, then the five dimensions at 33 to
                // 37 for the WHERE clause.
                setMeasureValues(pstmt_update, m, idx);
                pstmt_update.setInt(idx.incrementAndGet(), m.getDimYyyy());
                pstmt_update.setInt(idx.incrementAndGet(), m.getDimMm());
                pstmt_update.setInt(idx.incrementAndGet(), m.getDimDd());
                pstmt_update.setInt(idx.incrementAndGet(), m.getDimHh());
                pstmt_update.setInt(idx.incrementAndGet(), m.getDimTelType());
                int rows = pstmt_update.executeUpdate();
                // No row exists yet for this hour and type, so one is inserted with the bucket's
                // deltas as its starting values; the insert statement is prepared at most once per
                // flush.
                if (rows == 0) {
                    if (pstmt_insert == null) {
                        pstmt_insert = c.prepareStatement(gmeasureInsertSql);
                    }
                    idx.set(0);
                    // Insert binding: the six dimension columns at 1 to 6, then the measures at 7
                    // to 38.
                    pstmt_insert.setInt(idx.incrementAndGet(), m.getDimYyyy());
                    pstmt_insert.setInt(idx.incrementAndGet(), m.getDimMm());
                    pstmt_insert.setInt(idx.incrementAndGet(), m.getDimDd());
                    pstmt_insert.setInt(idx.incrementAndGet(), m.getDimHh());
                    pstmt_insert.setInt(idx.incrementAndGet(), m.getDimTelType());
                    pstmt_insert.setString(idx.incrementAndGet(), m.getTimeDesc());
                    setMeasureValues(pstmt_insert, m, idx);
                    rows = pstmt_insert.executeUpdate();
                }
            }
            // One commit is issued after every bucket has been written.
            c.commit();
            saved = true;
            pstmt_update.close();
            if (pstmt_insert != null) {
                pstmt_insert.close();
            }
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())
                    + ":" + ex.getMessage(), ex);
            // Rolls back only when the failure came before the commit; an error while closing
            // statements after the commit leaves saved true, and the buffer is still cleared.
            if (!saved) {
                Htool.rollback(c, new StringBuffer());
            }
        }
        try {
            c.close();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())
                    + ":" + ex.getMessage(), ex);
        }
        if (saved) {
            // Clearing only after commit keeps the buckets when writing fails, so the next cycle
            // retries their deltas together with whatever onCDR added since.
            bufferedMeasure.clear();
        }
    }
    BcaCCDC app = null;
    C3p0_onBca c3p0;

    /**
     * Resolves the application and its pool, then builds both statements; returns false when the
     * pool is missing, which makes run stop.
     */
    private boolean init() {
        app = (BcaCCDC) BcaCCDC.getApp();
        if (SGlobal.debugLogEnable) {
        }
        c3p0 = app.getBcaccC3p0();
        if (c3p0 == null) {
            log.error("getBcaccC3p0 失败，无法保存话务数据，BCACC无法运行。");
            return false;
        }
        StringBuffer sb = new StringBuffer();
        // Column order must match the binding order: six dimensions, then the 32 measures in the
        // order setMeasureValues writes them, giving 38 placeholders.
        sb.append("insert into TF_GENERAL_FACT");
        sb.append("(DIM_YYYY,DIM_MM,DIM_DD,DIM_HH,DIM_TEL_TYPE,TIME_DESC,"
                + "I_CALLS,I_IVR_CALLS,I_IVR_LEN,I_ACD_CALLS,I_QUEUE_CALLS,"
                + "I_QUEUE_OVFLOW_TIMES,I_QUEUE_ABORT_CALLS,I_QUEUE_ABORT_LEN,"
                + "I_QUEUE_LEN,I_ACD_RINGED_CALLS,I_REFUSE_TIMES,"
                + "I_RING_TIMEOUT_TIMES,I_ACD_TALKED_CALLS,I_ACD_TALK_LEN,"
                + "I_TALKED_CALLS,I_ACD_RING_LEN,I_TALK_LEN,I_FWD_CALLS,"
                + "O_CALLS,O_TRUNK_WAIT_LEN,O_CALL_ACT_LEN,O_CALL_SUCCESS_TIMES,"
                + "O_ANSWAIT_LEN,O_TALKED_CALLS,O_TALK_LEN,"
                + "O_PCALL_TIMES,O_PCALL_SUCC_TIMES,O_PCALL_IVR_LEN,"
                + "O_PCALL_AG_ANSWAIT_LEN,O_PCALL_OVERFLOW_TIMES,O_PCALL_OVERFLOW_LEN,"
                + "I_RING_ABORT_TIMES)");
        sb.append("values");
        sb.append("(?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?)");
        gmeasureInsertSql = sb.toString();
        sb.setLength(0);
        // Each SET adds its parameter to the stored value, so flushes of the same hour add up
        // rather than overwrite.
        sb.append("update TF_GENERAL_FACT set");
        sb.append("  I_CALLS=I_CALLS+?,I_IVR_CALLS=I_IVR_CALLS+?,"
                + "I_IVR_LEN=I_IVR_LEN+?,I_ACD_CALLS=I_ACD_CALLS+?,I_QUEUE_CALLS=I_QUEUE_CALLS+?,"
                + "I_QUEUE_OVFLOW_TIMES=I_QUEUE_OVFLOW_TIMES+?,I_QUEUE_ABORT_CALLS=I_QUEUE_ABORT_CALLS+?,I_QUEUE_ABORT_LEN=I_QUEUE_ABORT_LEN+?,"
                + "I_QUEUE_LEN=I_QUEUE_LEN+?,I_ACD_RINGED_CALLS=I_ACD_RINGED_CALLS+?,I_REFUSE_TIMES=I_REFUSE_TIMES+?,"
                + "I_RING_TIMEOUT_TIMES=I_RING_TIMEOUT_TIMES+?,I_ACD_TALKED_CALLS=I_ACD_TALKED_CALLS+?,I_ACD_TALK_LEN=I_ACD_TALK_LEN+?,"
                + "I_TALKED_CALLS=I_TALKED_CALLS+?,I_ACD_RING_LEN=I_ACD_RING_LEN+?,I_TALK_LEN=I_TALK_LEN+?,"
                + "I_FWD_CALLS=I_FWD_CALLS+?,O_CALLS=O_CALLS+?,O_TRUNK_WAIT_LEN=O_TRUNK_WAIT_LEN+?,"
                + "O_CALL_ACT_LEN=O_CALL_ACT_LEN+?,O_CALL_SUCCESS_TIMES=O_CALL_SUCCESS_TIMES+?,O_ANSWAIT_LEN=O_ANSWAIT_LEN+?,"
                + "O_TALKED_CALLS=O_TALKED_CALLS+?,O_TALK_LEN=O_TALK_LEN+?,O_PCALL_TIMES=O_PCALL_TIMES+?,"
                + "O_PCALL_SUCC_TIMES=O_PCALL_SUCC_TIMES+?,O_PCALL_IVR_LEN=O_PCALL_IVR_LEN+?,O_PCALL_AG_ANSWAIT_LEN=O_PCALL_AG_ANSWAIT_LEN+?,"
                + "O_PCALL_OVERFLOW_TIMES=O_PCALL_OVERFLOW_TIMES+?,O_PCALL_OVERFLOW_LEN=O_PCALL_OVERFLOW_LEN+?,I_RING_ABORT_TIMES=I_RING_ABORT_TIMES+?");
        // The five WHERE placeholders are bound after the measures, at positions 33 to 37.
        sb.append("  where DIM_YYYY = ? and DIM_MM = ? and DIM_DD = ? and DIM_HH = ? and DIM_TEL_TYPE = ?");
        gmeasureUpdateSql = sb.toString();
        return true;
    }

    String gmeasureInsertSql, gmeasureUpdateSql;

    /**
     * Binds the 32 measures as ints, starting one past idx's current value, and leaves idx at the
     * last position used so callers can continue from there; the order must match the column order
     * of both statements.
     */
    private void setMeasureValues(PreparedStatement pstmt, TfGeneralFactRt m, AtomicInteger idx)
            throws SQLException {
        pstmt.setInt(idx.incrementAndGet(), m.getIcalls());
        pstmt.setInt(idx.incrementAndGet(), m.getIivrCalls());
        pstmt.setInt(idx.incrementAndGet(), m.getIivrLen());
        pstmt.setInt(idx.incrementAndGet(), m.getIacdCalls());
        pstmt.setInt(idx.incrementAndGet(), m.getIqueueCalls());

        pstmt.setInt(idx.incrementAndGet(), m.getIqueueOvflowTimes());
        pstmt.setInt(idx.incrementAndGet(), m.getIqueueAbortCalls());
        pstmt.setInt(idx.incrementAndGet(), m.getIqueueAbortLen());
        pstmt.setInt(idx.incrementAndGet(), m.getIqueueLen());
        pstmt.setInt(idx.incrementAndGet(), m.getIacdRingedCalls());

        pstmt.setInt(idx.incrementAndGet(), m.getIrefuseTimes());
        pstmt.setInt(idx.incrementAndGet(), m.getIringTimeoutTimes());
        pstmt.setInt(idx.incrementAndGet(), m.getIacdTalkedCalls());
        pstmt.setInt(idx.incrementAndGet(), m.getIacdTalkLen());
        pstmt.setInt(idx.incrementAndGet(), m.getItalkedCalls());

        pstmt.setInt(idx.incrementAndGet(), m.getIacdRingLen());
        pstmt.setInt(idx.incrementAndGet(), m.getItalkLen());
        pstmt.setInt(idx.incrementAndGet(), m.getIfwdCalls());
        pstmt.setInt(idx.incrementAndGet(), m.getOcalls());
        pstmt.setInt(idx.incrementAndGet(), m.getOtrunkWaitLen());

        pstmt.setInt(idx.incrementAndGet(), m.getOcallActLen());
        pstmt.setInt(idx.incrementAndGet(), m.getOcallSuccessTimes());
        pstmt.setInt(idx.incrementAndGet(), m.getOanswaitLen());
        pstmt.setInt(idx.incrementAndGet(), m.getOtalkedCalls());
        pstmt.setInt(idx.incrementAndGet(), m.getOtalkLen());

        pstmt.setInt(idx.incrementAndGet(), m.getOpcallTimes());
        pstmt.setInt(idx.incrementAndGet(), m.getOpcallSuccTimes());
        pstmt.setInt(idx.incrementAndGet(), m.getOpcallIvrLen());
        pstmt.setInt(idx.incrementAndGet(), m.getOpcallAgAnswaitLen());
        pstmt.setInt(idx.incrementAndGet(), m.getOpcallOverflowTimes());

        pstmt.setInt(idx.incrementAndGet(), m.getOpcallOverflowLen());
        pstmt.setInt(idx.incrementAndGet(), m.getIringAbortTimes());
    }
}
