/*
 * Accumulates call-detail records into in-memory counters per hour and per ACD group, and writes
 * them to TF_ACDGRP_FACT from one background thread. Callers feed records through onCDR, which
 * finds or creates the accumulator for the record's date, hour and group and lets it absorb the
 * record. run must call init first; it then sleeps for a configured interval and calls
 * saveDirtyData while the application runs, and flushes once more after it stops. Each flush adds
 * the buffered values onto a matching row or inserts a new one, and empties the buffer only after
 * its commit succeeds.
 */
package com.dormelio.agent.cms.ccdc.tf;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.ccdc.BcaCCDC;
import com.dormelio.agent.cms.ccdc.CcdcConfig;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.C3p0_onBca;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CdrDataDistributer_4_AcdGrpFact extends Thread {
	public Log log = LogFactory.getLog();
	/**
	 * Created eagerly through the private constructor, so a single object both receives records
	 * and, once started, runs the flush loop under the thread name set there.
	 */
	private static final CdrDataDistributer_4_AcdGrpFact inst = new CdrDataDistributer_4_AcdGrpFact();

	public static CdrDataDistributer_4_AcdGrpFact getInst() {
		return inst;
	}

	private CdrDataDistributer_4_AcdGrpFact() {
		super("CdrDataDistributer_4_AcdGrpFact");
	}

	/**
	 * Keyed by the string built in onCDR; each accumulator holds only the increments gathered
	 * since the last committed flush, because the update statement adds them onto the stored row.
	 */
	final Map<String, TfAcdgrpFactRt> bufferedMeasure = new ConcurrentHashMap<String, TfAcdgrpFactRt>();
	/**
	 * Reused as the result holder passed to the group lookup during inserts.
	 */
	final Ret ret = new Ret();
	/**
	 * Pool taken from the application in init; saveDirtyData borrows one connection per flush.
	 */
	C3p0_onBca c3p0;

	public void run() {
		// If the pool is missing, the thread ends here without registering, and nothing buffered
		// by onCDR is written.
		if (!init())
			return;

		app.regWorkingThread(getName(), this);

		// Read once before the loop, so this thread keeps the interval it started with.
		int sleepLen = CcdcConfig.getConfig().getCfgBean().getSleepLenOnDistTrafficData();
		// 应用运行期间定时保存缓存的数据
		while (app.isRunning()) {
			try {
				// An interrupt only cuts the sleep short; the loop then re-checks isRunning and
				// may flush early.
				Thread.sleep(sleepLen);
			} catch (InterruptedException ex) {

			}

			// No connection is opened when nothing arrived in the interval; exceptions are logged
			// so the loop keeps running.
			if (!bufferedMeasure.isEmpty()) {
				try {
					saveDirtyData();
				} catch (Exception ex) {
					log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
				}
			}
		}

		// Final flush after the application stops, so counts gathered in the last interval are
		// still written.
		if (!bufferedMeasure.isEmpty()) {
			try {
				saveDirtyData();
			} catch (Exception ex) {
				log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			}
		}
	}

	/**
	 * 按小时和技能组累计话单数据。Synchronized with saveDirtyData, so no count is added while the
	 * buffer is being written and cleared.
	 */
	public synchronized void onCDR(TfCdr cdr) {
		// Records without a group name are dropped and counted nowhere.
		if (cdr.getAcdGrpName() == null || cdr.getAcdGrpName().isEmpty())
			return;

		// Year, month and day joined by dashes, a space and the hour, followed directly by the
		// group name; the same string becomes the row's TIME_DESC.
		String timeKey = "" + cdr.getDimYyyy() + '-' + cdr.getDimMm() + '-' + cdr.getDimDd() + ' ' + cdr.getDimHh()
				+ cdr.getAcdGrpName();
		TfAcdgrpFactRt m = null;
		// 进行进行同步。使用同步化的数据处理方式。
		synchronized (bufferedMeasure) {
			// Get-or-create under the map lock, so each key gets one accumulator that all later
			// records for it update.
			m = bufferedMeasure.get(timeKey);
			if (m == null) {
				m = new TfAcdgrpFactRt();
				Numtool.clearNumberProperties(m);
				m.setDimDd(cdr.getDimDd());
				m.setDimHh(cdr.getDimHh());
				m.setDimMm(cdr.getDimMm());
				m.setDimYyyy(cdr.getDimYyyy());
				m.setAcdGrpName4Fact(cdr.getAcdGrpName());

				m.setTimeDesc(timeKey);

				bufferedMeasure.put(timeKey, m);
			}
		}

		// Outside the map block but still inside the method lock, so a flush cannot read or clear
		// this accumulator while it changes.
		m.onCDR(cdr);
	}

	/**
	 * Writes every buffered accumulator over one connection: an additive update by date, hour and
	 * group, with an insert when no row matched.
	 */
	private synchronized void saveDirtyData() {
		if (bufferedMeasure.isEmpty())
			return;

		// The connection is closed below whether or not the writes succeed.
		Connection c = c3p0.getConnection();
		boolean saved = false;
		try {
			PreparedStatement pstmt_update = c.prepareStatement(updateSql);
			PreparedStatement pstmt_insert = null;
			// Parameter counter reset before each statement and passed to setMeasureValues, so
			// numbering continues after the fields bound here.
			AtomicInteger idx = new AtomicInteger();
			// A snapshot of the keys; onCDR waits until the save ends, so no key is added meanwhile.
			Set<String> kset = new HashSet<String>(bufferedMeasure.keySet());
			for (String key : kset) {
				TfAcdgrpFactRt m = bufferedMeasure.get(key);
				if (m == null)
					continue;

				idx.set(0);
				// Update parameters: 1 is LOGIN_LOGOUT_TIMES, 2 to 25 come from setMeasureValues
				// in SET-list order, and 26 to 30 bind the WHERE keys.
				pstmt_update.setInt(idx.incrementAndGet(), m.getLoginLogoutTimes());
				setMeasureValues(pstmt_update, m, idx);
				pstmt_update.setInt(idx.incrementAndGet(), m.getDimYyyy());
				pstmt_update.setInt(idx.incrementAndGet(), m.getDimMm());
				pstmt_update.setInt(idx.incrementAndGet(), m.getDimDd());
				pstmt_update.setInt(idx.incrementAndGet(), m.getDimHh());
				pstmt_update.setString(idx.incrementAndGet(), m.getAcdGrpName4Fact());
				int rows = pstmt_update.executeUpdate();
				if (rows == 0) {
					// 没有更新到记录时插入新记录
					BcaCmsClientApi cmsApi = app.checkCmsApiReady();
					if (cmsApi != null) {
						// 更新话机号码
						AcdGroupRt art = cmsApi.getAcdGroup(m.getAcdGrpName4Fact(), ret);
						if (art != null)
							m.setPhoneNumber(art.getPojo().getPhoneNumber());
					}

					// Prepared lazily, at most once per flush and only if some key needs an
					// insert.
					if (pstmt_insert == null) {
						pstmt_insert = c.prepareStatement(insertSql);
					}

					idx.set(0);
					pstmt_insert.setInt(idx.incrementAndGet(), m.getDimYyyy());
					pstmt_insert.setInt(idx.incrementAndGet(), m.getDimMm());
					pstmt_insert.setInt(idx.incrementAndGet(), m.getDimDd());
					pstmt_insert.setInt(idx.incrementAndGet(), m.getDimHh());
					pstmt_insert.setString(idx.incrementAndGet(), m.getAcdGrpName4Fact());
					pstmt_insert.setString(idx.incrementAndGet(), m.getTimeDesc());
					pstmt_insert.setString(idx.incrementAndGet(), m.getPhoneNumber());
					pstmt_insert.setInt(idx.incrementAndGet(), m.getLoginLogoutTimes());
					// MAX_LOGIN_USERS is bound only here; the update statement leaves it unchanged
					// on later flushes.
					pstmt_insert.setInt(idx.incrementAndGet(), m.getMaxLoginUsers());

					// Binds insert parameters 10 to 33, the 24 measure columns after
					// MAX_LOGIN_USERS.
					setMeasureValues(pstmt_insert, m, idx);

					rows = pstmt_insert.executeUpdate();
				}
			}
			// saved becomes true only after commit returns; an exception anywhere earlier jumps to
			// the log below with saved still false.
			c.commit();
			saved = true;
			pstmt_update.close();
			if (pstmt_insert != null)
				pstmt_insert.close();
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
		}

		try {
			// Runs after both success and failure so the borrowed connection is released.
			c.close();
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
		}

		// A failed flush is not committed: its counts stay buffered for the next one.
		if (saved)
			bufferedMeasure.clear();
	}

	BcaCCDC app = null;
	String insertSql;
	String updateSql;

	/**
	 * Resolves the application and its pool and builds both SQL strings; returns false only when
	 * the pool is missing, which stops run.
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
		sb.append("insert into TF_ACDGRP_FACT");
		// This column order fixes the insert binding order in saveDirtyData: nine key and header
		// columns, then the 24 measures.
		sb.append(
				"(DIM_YYYY,DIM_MM,DIM_DD,DIM_HH,ACD_GRP_NAME_4_FACT,TIME_DESC,PHONE_NUMBER,LOGIN_LOGOUT_TIMES,MAX_LOGIN_USERS,CALLIN_TIMES,IN_TALK_TIMES,QUEUE_OVERFLOW_TIMES,QUEUE_ABORT_TIMES,I_QUEUE_ABORT_LEN,CALL_IN_TALK_LEN,POST_PROCESS_LEN,PAUSE_LEN,RING_LEN,IDLE_LEN,I_REFUSE_TIMES,I_RING_ABORT_TIMES,I_RING_TIMEOUT_TIMES,I_RING_ABORT_LEN,LOGIN_TIME_LEN,QUEUE_LEN,ANSWER_COUNT_0_5,ANSWER_COUNT_6_10,ANSWER_COUNT_11_15,ANSWER_COUNT_16_20,ANSWER_COUNT_21_25,ANSWER_COUNT_26_30,ANSWER_COUNT_31_60,ANSWER_COUNT_61_)");
		sb.append("values");
		sb.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		insertSql = sb.toString();

		sb.setLength(0);
		sb.append("update TF_ACDGRP_FACT set");
		// Each SET term adds a parameter to the stored value, which is why only increments since
		// the last committed flush may be bound.
		sb.append(
				"  LOGIN_LOGOUT_TIMES=LOGIN_LOGOUT_TIMES+?,CALLIN_TIMES=CALLIN_TIMES+?,IN_TALK_TIMES=IN_TALK_TIMES+?,QUEUE_OVERFLOW_TIMES=QUEUE_OVERFLOW_TIMES+?,QUEUE_ABORT_TIMES=QUEUE_ABORT_TIMES+?,I_QUEUE_ABORT_LEN=I_QUEUE_ABORT_LEN+?,CALL_IN_TALK_LEN=CALL_IN_TALK_LEN+?,POST_PROCESS_LEN=POST_PROCESS_LEN+?,PAUSE_LEN=PAUSE_LEN+?,RING_LEN=RING_LEN+?,IDLE_LEN=IDLE_LEN+?,I_REFUSE_TIMES=I_REFUSE_TIMES+?,I_RING_ABORT_TIMES=I_RING_ABORT_TIMES+?,I_RING_TIMEOUT_TIMES=I_RING_TIMEOUT_TIMES+?,I_RING_ABORT_LEN=I_RING_ABORT_LEN+?,LOGIN_TIME_LEN=LOGIN_TIME_LEN+?,QUEUE_LEN=QUEUE_LEN+?,ANSWER_COUNT_0_5=ANSWER_COUNT_0_5+?,ANSWER_COUNT_6_10=ANSWER_COUNT_6_10+?,ANSWER_COUNT_11_15=ANSWER_COUNT_11_15+?,ANSWER_COUNT_16_20=ANSWER_COUNT_16_20+?,ANSWER_COUNT_21_25=ANSWER_COUNT_21_25+?,ANSWER_COUNT_26_30=ANSWER_COUNT_26_30+?,ANSWER_COUNT_31_60=ANSWER_COUNT_31_60+?,ANSWER_COUNT_61_=ANSWER_COUNT_61_+?");
		sb.append("  where DIM_YYYY = ? and DIM_MM = ? and DIM_DD = ? and DIM_HH = ? and ACD_GRP_NAME_4_FACT = ?");

		updateSql = sb.toString();
		return true;
	}

	/**
	 * Binds the 24 measure counters in a fixed order, starting just after idx's current value and
	 * leaving idx at the last index used; for the update it runs from 2 to 25, for the insert from
	 * 10 to 33.
	 */
	private void setMeasureValues(PreparedStatement pstmt, TfAcdgrpFactRt m, AtomicInteger idx) throws SQLException {
		pstmt.setInt(idx.incrementAndGet(), m.getCallinTimes());
		pstmt.setInt(idx.incrementAndGet(), m.getInTalkTimes());
		pstmt.setInt(idx.incrementAndGet(), m.getQueueOverflowTimes());
		pstmt.setInt(idx.incrementAndGet(), m.getQueueAbortTimes());
		pstmt.setInt(idx.incrementAndGet(), m.getIqueueAbortLen());
		pstmt.setInt(idx.incrementAndGet(), m.getCallInTalkLen());
		pstmt.setInt(idx.incrementAndGet(), m.getPostProcessLen());
		pstmt.setInt(idx.incrementAndGet(), m.getPauseLen());
		pstmt.setInt(idx.incrementAndGet(), m.getRingLen());
		pstmt.setInt(idx.incrementAndGet(), m.getIdleLen());
		pstmt.setInt(idx.incrementAndGet(), m.getIrefuseTimes());
		pstmt.setInt(idx.incrementAndGet(), m.getIringAbortTimes());
		pstmt.setInt(idx.incrementAndGet(), m.getIringTimeoutTimes());
		pstmt.setInt(idx.incrementAndGet(), m.getIringAbortLen());
		pstmt.setInt(idx.incrementAndGet(), m.getLoginTimeLen());
		pstmt.setInt(idx.incrementAndGet(), m.getQueueLen());
		pstmt.setInt(idx.incrementAndGet(), m.getAnswerCount05());
		pstmt.setInt(idx.incrementAndGet(), m.getAnswerCount610());
		pstmt.setInt(idx.incrementAndGet(), m.getAnswerCount1115());
		pstmt.setInt(idx.incrementAndGet(), m.getAnswerCount1620());
		pstmt.setInt(idx.incrementAndGet(), m.getAnswerCount2125());
		pstmt.setInt(idx.incrementAndGet(), m.getAnswerCount2630());
		pstmt.setInt(idx.incrementAndGet(), m.getAnswerCount3160());
		pstmt.setInt(idx.incrementAndGet(), m.getAnswerCount61());
	}
}
