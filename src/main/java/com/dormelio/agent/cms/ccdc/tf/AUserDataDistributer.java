/*
 * Keeps per-agent hourly traffic counts and a log of agent ACD state intervals, and writes both to
 * the database from one background thread. Event methods called from other threads update an
 * in-memory fact atom for each agent and hour, keyed by a time-and-login string. Each closed state
 * interval is put on a queue. The thread's loop drains that queue into ACD_USER_STATE_LOG about
 * every 100 ms, and at a configured interval it adds the buffered hourly counts to TF_AUSER_FACT.
 * init must succeed before anything is saved, because it supplies the connection pool, the SQL
 * text and the starting serial.
 */
package com.dormelio.agent.cms.ccdc.tf;

import com.dormelio.agent.cms.BcaccDAOH;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.ccdc.BcaCCDC;
import com.dormelio.agent.cms.ccdc.CcdcConfig;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.IvrConst.AcdState;
import com.dormelio.agent.ivr.po.TfAuserFact;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.C3p0_onBca;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.tools.Htool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.hibernate.Hibernate;

/**
 * A single instance runs as a thread; getInst creates it on first use, and the caller still has to
 * start it.
 */
public class AUserDataDistributer extends Thread {
	public Log log = LogFactory.getLog();
	private static AUserDataDistributer inst;

	public synchronized static AUserDataDistributer getInst() {
		if (inst == null)
			inst = new AUserDataDistributer();
		return inst;
	}

	/**
	 * Hourly fact atoms keyed by the time-and-login string built in getAUserTfFactAtom; an entry
	 * stays until saveDirtyData finds it can be dropped, or until onHourChanged clears the map.
	 */
	final Map<String, AUserTfFactAtom> bufferedMeasure = new ConcurrentHashMap<String, AUserTfFactAtom>();
	final BcaccDAOH dao;

	private AUserDataDistributer() {
		super("AUserDataDistributer");
		dao = BcaccDAOH.getInst();
	}

	/**
	 * One result holder shared by the HQL query and every CMS lookup in this class.
	 */
	final Ret ret = new Ret();
	C3p0_onBca c3p0;

	@Override
	public void run() {
		// If init fails, the thread ends without registering, so nothing is ever saved.
		if (!init()) {
			return;
		}

		StringBuffer errInfo = new StringBuffer();

		app.regWorkingThread(this.getName(), this);
		long time_4_saveTraffic = 0;
		while (app.isRunning()) {

			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
			}

			errInfo.setLength(0);

			// All state intervals waiting on the queue go through one connection and one prepared
			// statement, with a single commit at the end.
			if (!acdStateMemQueue.isEmpty()) {
				Connection c = null;
				PreparedStatement p = null;
				try {
					c = c3p0.getConnection();
					p = c.prepareStatement(insertSql_auserStateLog);

					// Polling until null also takes entries queued while the drain is running.
					for (AcdStateMem amstate = acdStateMemQueue.poll(); amstate != null; amstate = acdStateMemQueue
							.poll()) {
						saveAcdStateLog(amstate, p);
					}
				} catch (SQLException ex) {
					log.error("saveAcdStateLog:" + ex.getMessage(), ex);
				} finally {
					// The commit runs even after an SQLException, so rows inserted before the
					// failure are kept.
					Htool.commit(c, errInfo);
					Htool.closePreparedStatement(p, errInfo);
					Htool.closeConnection(c);
				}

			}
			// time_4_saveTraffic starts at 0, so the first pass flushes at once; after that the
			// configured interval is added to Timetool.nowTime.
			if (Timetool.nowTime > time_4_saveTraffic) {
				time_4_saveTraffic = Timetool.nowTime
						+ CcdcConfig.getConfig().getCfgBean().getSleepLenOnDistTrafficData();

				if (!bufferedMeasure.isEmpty()) {
					try {
						saveDirtyData();
					} catch (Exception ex) {
						log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
					}
				}

			}

		}

		// One last flush after the application stops, so counts gathered since the last interval
		// still reach the table.
		if (!bufferedMeasure.isEmpty()) {
			try {
				saveDirtyData();
			} catch (Exception ex) {
				log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Seeds acdStateSerial from the highest stored serial, so new log rows go on numbering after a
	 * restart; on an empty table, getLong returns 0 for the SQL NULL.
	 */
	private void loadPointers() {
		Connection c = c3p0.getConnection();
		try {
			Statement stmt = c.createStatement();
			ResultSet rs = stmt.executeQuery("Select max(t.ACD_USERACT_SERIAL) from ACD_USER_STATE_LOG t");
			if (rs == null)
				return;
			if (rs.next()) {
				acdStateSerial.set(rs.getLong(1));
			}
			rs.close();
			stmt.close();
			log.info("ACD_USER_STATE_LOG.ACD_USERACT_SERIAL is :%d", acdStateSerial.get());
		} catch (Exception ex) {
			// A failure is only logged, and the serial then starts from 0.
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
		} finally {
			Htool.closeConnection(c);
		}
	}

	/**
	 * Closed state intervals waiting for the thread; other threads add to it and the run loop
	 * empties it.
	 */
	final Queue<AcdStateMem> acdStateMemQueue = new ConcurrentLinkedQueue<AcdStateMem>();

	/**
	 * Ends the agent's open interval and opens a new one for nState. The old interval is logged
	 * only if its state equals oState; otherwise it is dropped without a row.
	 */
	private void saveActStateChangeLogx(String acdUserLoginId, AcdState oState, AcdState nState, String changeReason,
			String acdGrp) {
		if (oState == nState)
			return;
		// The previous interval is removed even when it is not logged, so each login has at most
		// one open interval.
		AcdStateMem sm_last = acdStateMemList.remove(acdUserLoginId);
		if (sm_last != null && sm_last.nowState == oState) {
			sm_last.leftReason = changeReason;
			sm_last.acdGrp = acdGrp;
			acdStateMemQueue.add(sm_last);
		}

		if (AcdState.Logoff == nState) { // 如果转换进入离线态，将前序状态完成后发给保存模块，并删除之。
			return;
		}

		// Numtool.clearNumberProperties resets the numeric fields before they are filled.
		AcdStateMem sm = new AcdStateMem();
		Numtool.clearNumberProperties(sm);
		sm.acdLoginId = acdUserLoginId;
		// Each new interval takes the next serial, and that serial becomes ACD_USERACT_SERIAL when
		// the interval is written.
		sm.serial = acdStateSerial.incrementAndGet();
		sm.nowState = nState;
		sm.startTime = Timetool.nowTime;
		sm.changeReason = changeReason;
		// Identity comes from the previous interval when there is one, whatever its state; only a
		// login with no open interval asks the CMS API. If the API is not ready, the id and name
		// stay cleared.
		if (sm_last != null) {
			sm.acdLoginId = sm_last.acdLoginId;
			sm.acdUserId = sm_last.acdUserId;
			sm.acdUserName = sm_last.acdUserName;
			sm.loginedAcdGrp = sm_last.loginedAcdGrp;
		} else {
			BcaCmsClientApi cmsApi = app.checkCmsApiReady();
			if (cmsApi != null) {
				AcdAuserRt art = cmsApi.getAcdAUser(acdUserLoginId, ret);
				if (art != null) {
					sm.acdUserId = art.getK1();
					sm.acdUserName = art.getPojo().getAcdUserName();
					sm.loginedAcdGrp = art.getCurrentLoginAcdGrpsStr();
				}
			}
		}
		acdStateMemList.put(acdUserLoginId, sm);
	}

	/**
	 * Folds Idle, Working and PostProcess into Working and returns every other state unchanged.
	 */
	private AcdState getLogableState(AcdState acdState) {

		switch (acdState) {
		case Idle:
		case Working:
		case PostProcess:
			return AcdState.Working;
		default:
			return acdState;
		}
	}

	/**
	 * Records without a login id are ignored. The CDR's own date and hour fields choose the
	 * bucket, so the call counts toward the hour the CDR carries, not the current one. Synchronized
	 * with saveDirtyData, so no count is added while the atoms are being written and cleared.
	 */
	public synchronized void onCDR(TfCdr cdr) {
		if (cdr.getAcdLoginId() == null || cdr.getAcdLoginId().isEmpty())
			return;

		AUserTfFactAtom m;
		m = getAUserTfFactAtom(cdr.getAcdLoginId(), cdr.getDimYyyy(), cdr.getDimMm(), cdr.getDimDd(),
				cdr.getDimHh());
		assert (m != null);
		m.onCDR(cdr);
	}

	/**
	 * Gives null for a login with no open interval, which is also the case after a change into
	 * Logoff.
	 */
	public AcdState getAUserState(String acdUserLogigId) {
		AcdStateMem mem = acdStateMemList.get(acdUserLogigId);
		return mem == null ? null : mem.nowState;
	}

	/**
	 * At an hour change, writes the current counts and then starts new atoms for the current hour.
	 * Each new atom carries over its agent's ACD state and a start time reset to now, so a state
	 * that spans the hour is split between both buckets.
	 */
	public synchronized void onHourChanged() {
		log.info("AUserDataDistributer.onHourChanged:" + Timetool.getSysTimeString());
		if (!bufferedMeasure.isEmpty()) {
			try {
				saveDirtyData();
			} catch (Exception ex) {
				log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			}
			// The values are copied before the map is cleared, so the loop can still read each old
			// atom's login and state.
			List<AUserTfFactAtom> list = new ArrayList<AUserTfFactAtom>(bufferedMeasure.values());
			bufferedMeasure.clear();
			log.debug("AUserDataDistributer.bufferedMeasure cleared.");
			for (AUserTfFactAtom buffered : list) {
				// The no-argument overload keys by the current hour; old atoms for the same login,
				// from several hours, all reach the same new atom.
				AUserTfFactAtom m = getAUserTfFactAtom(buffered.getPojo().getAcdLoginId());
				assert (m != null);
				m.setCurrentAcdState(buffered.getCurrentAcdState());
				m.resetToNowTime();
			}
		}
	}

	/**
	 * Fills a new atom from its stored TF_AUSER_FACT row, matched on the four date parts and the
	 * login. With no row, the atom keeps its cleared values.
	 */
	private void loadAUserTfFactAtom_fromDB(AUserTfFactAtom m) {
		String hql = String.format("from %s t where t.dimYyyy=?" + "and t.dimMm=? " + "and t.dimDd=? "
				+ "and t.dimHh=? and t.acdLoginId=?", TfAuserFact.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.INTEGER, m.getPojo().getDimYyyy());
		p.addParameter(Hibernate.INTEGER, m.getPojo().getDimMm());
		p.addParameter(Hibernate.INTEGER, m.getPojo().getDimDd());
		p.addParameter(Hibernate.INTEGER, m.getPojo().getDimHh());
		p.addParameter(Hibernate.STRING, m.getPojo().getAcdLoginId());

		TfAuserFact af = (TfAuserFact) dao.hqlQuery_uniqueResult(hql, p, ret);
		if (af != null) {
			m.initFromPojo(af);
		}

	}

	/**
	 * One open state interval of one agent: when it started, why it was entered and, once closed,
	 * why it was left and in which group.
	 */
	class AcdStateMem {
		long serial;
		int acdUserId;
		String acdLoginId;
		String acdUserName;
		String loginedAcdGrp;
		AcdState nowState;
		long startTime;
		String changeReason;
		String leftReason;
		/**
		 * Empty unless saveActStateChangeLogx sets the group when it closes the interval.
		 */
		String acdGrp = "";
	}

	final AtomicLong acdStateSerial = new AtomicLong(0);
	/**
	 * The open interval of each login, keyed by the login id given to onAcdStateChange.
	 */
	final Map<String, AcdStateMem> acdStateMemList = new ConcurrentHashMap<String, AcdStateMem>();

	/**
	 * Unchanged states and missing login ids are ignored. The fact atom is updated before the
	 * state log entry is produced. Synchronized with saveDirtyData, as onCDR is.
	 */
	public synchronized void onAcdStateChange(String acdUserLogigId, IvrConst.AcdState oState, IvrConst.AcdState nState,
			String changeReason, String acdGrp) {
		if (oState == nState)
			return;

		if (acdUserLogigId == null || acdUserLogigId.isEmpty())
			return;

		if (SGlobal.debugLogEnable) {
			log.debug("--onAcdStateChange(%s,%s,%s,%s)--%s", acdUserLogigId, oState, nState, changeReason,
					Timetool.getSysTimestamp());
		}
		AUserTfFactAtom m;
		m = getAUserTfFactAtom(acdUserLogigId);
		assert (m != null);
		// The counts go to the atom for the current hour, not to an hour carried by the event.
		m.onAcdStateChange(oState, nState);
		saveActStateChangeLogx(acdUserLogigId, oState, nState, changeReason, acdGrp);
	}

	/**
	 * Binds one interval in the column order of insertSql_auserStateLog. A failed row is only
	 * logged, so the drain in run goes on with the next entry.
	 */
	private void saveAcdStateLog(AcdStateMem sm, PreparedStatement p) {
		try {
			int i = 1;
			p.setLong(i++, sm.serial);
			p.setInt(i++, sm.acdUserId);
			p.setString(i++, sm.acdLoginId);
			p.setString(i++, sm.acdUserName);

			p.setString(i++, sm.nowState.toString());
			p.setString(i++, sm.changeReason);
			// ACT_PARA is always written as an empty string.
			p.setString(i++, "");
			p.setTimestamp(i++, new Timestamp(sm.startTime));
			// The end time and length are taken when the row is written, not when the state
			// changed, so both include any wait on the queue.
			p.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));

			// startTime is in milliseconds, so the length is in whole seconds; for example, an
			// interval started 65,400 ms before the write stores 65.
			p.setInt(i++, (int) ((System.currentTimeMillis() - sm.startTime) / 1000));
			p.setString(i++, sm.leftReason);
			p.setString(i++, sm.acdGrp);

			p.executeUpdate();
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
		}
	}

	/**
	 * Unlike the other event methods, this one is not synchronized and does not check the login
	 * id. It updates the atom for the current hour.
	 */
	public void onAgentCallStateChange(String acdUserLogigId, String state) {
		AUserTfFactAtom m;
		m = getAUserTfFactAtom(acdUserLogigId);
		assert (m != null);
		m.onChannelCallStateChange(state);
	}

	/**
	 * Adds each buffered atom's counts to its row with an additive update, or inserts the row when
	 * none matched. Once written, each atom is either dropped or has its counts cleared, so
	 * nothing is added twice.
	 */
	private synchronized void saveDirtyData() {
		if (bufferedMeasure.isEmpty())
			return;

		Connection c = c3p0.getConnection();
		StringBuffer errInfo = new StringBuffer();
		PreparedStatement pstmt_update = null;
		PreparedStatement pstmt_insert = null;
		try {

			pstmt_update = c.prepareStatement(updateSql_auserFact);

			AtomicInteger idx = new AtomicInteger();

			// The keys are copied into a snapshot, because entries may be removed within the loop
			// and others may be added meanwhile.
			Set<String> kset = new HashSet<String>(bufferedMeasure.keySet());
			for (String key : kset) {
				AUserTfFactAtom m = bufferedMeasure.get(key);
				if (m == null)
					continue;
				// Counts the time spent so far in the current state before the values are read.
				m.countCurrentStateLen();
				m.fillDynDatas();
				TfAuserFact po = m.getPojo();

				if (SGlobal.traceLogEnable) {
					log.debug("--AUserDataDistributer.saveDirtyData--" + po);
				}

				// 完成update更新参数设置
				idx.set(0);
				// The 27 measures fill parameters 1 to 27 and the five key columns fill 28 to 32,
				// following updateSql_auserFact.
				setMeasureValues(pstmt_update, po, idx);

				pstmt_update.setInt(idx.incrementAndGet(), po.getDimYyyy());
				pstmt_update.setInt(idx.incrementAndGet(), po.getDimMm());
				pstmt_update.setInt(idx.incrementAndGet(), po.getDimDd());
				pstmt_update.setInt(idx.incrementAndGet(), po.getDimHh());
				pstmt_update.setString(idx.incrementAndGet(), po.getAcdLoginId());
				int rows = pstmt_update.executeUpdate();
				// No row matched, so the row is inserted. The name and login groups come from the
				// CMS API when it is ready; otherwise the values on the pojo are used.
				if (rows == 0) {
					BcaCmsClientApi cmsApi = app.checkCmsApiReady();
					if (cmsApi != null) {
						AcdAuserRt art = cmsApi.getAcdAUser(po.getAcdLoginId(), ret);
						if (art != null) {
							po.setAcdLoginId(art.getLoginId());
							po.setAcdUserName(art.getPojo().getAcdUserName());
							po.setLoginedAcdGrp(art.getCurrentLoginAcdGrpsStr());
						}
					}
					// The insert statement is prepared only once, when the first insert is needed.
					if (pstmt_insert == null) {
						pstmt_insert = c.prepareStatement(insertSql_auserFact);
					}
					// Eight key and descriptive columns come before the 27 measures, making the 35
					// placeholders of insertSql_auserFact.
					idx.set(0);
					pstmt_insert.setInt(idx.incrementAndGet(), po.getDimYyyy());
					pstmt_insert.setInt(idx.incrementAndGet(), po.getDimMm());
					pstmt_insert.setInt(idx.incrementAndGet(), po.getDimDd());
					pstmt_insert.setInt(idx.incrementAndGet(), po.getDimHh());
					pstmt_insert.setString(idx.incrementAndGet(), po.getAcdLoginId());
					pstmt_insert.setString(idx.incrementAndGet(), po.getTimeDesc());

					pstmt_insert.setString(idx.incrementAndGet(), po.getAcdUserName());
					pstmt_insert.setString(idx.incrementAndGet(), po.getLoginedAcdGrp());

					setMeasureValues(pstmt_insert, po, idx);
					rows = pstmt_insert.executeUpdate();
				}
				// The timeDesc removed here is the same key the atom was stored under in
				// getAUserTfFactAtom.
				if (m.canRemoveFromBuffer()) {
					bufferedMeasure.remove(m.getPojo().getTimeDesc());
					if (SGlobal.traceLogEnable) {
						log.debug("--bufferedMeasure.remove:" + m.getPojo().getTimeDesc());
					}
				} else {
					// The update adds to the stored values, so counts left in an atom after a
					// write would be counted twice.
					m.clearCounts();
				}
			}
			c.commit();

		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			// Atoms already cleared or removed have their rows written, so keep that work.
			Htool.commit(c, errInfo);
		} finally {
			Htool.closePreparedStatement(pstmt_update, errInfo);
			Htool.closePreparedStatement(pstmt_insert, errInfo);
		}

		// The connection is closed after the statements, on both success and failure.
		Htool.closeConnection(c);

	}

	BcaCCDC app = null;
	String insertSql_auserFact;
	String updateSql_auserFact;
	String insertSql_auserStateLog;

	/**
	 * Returns false only when there is no connection pool. Otherwise it builds the three SQL
	 * strings and loads the starting serial.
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
		sb.append("insert into TF_AUSER_FACT");

		// The order of these columns has to match the bind order in saveDirtyData and
		// setMeasureValues.
		sb.append(
				"(DIM_YYYY,DIM_MM,DIM_DD,DIM_HH,ACD_LOGIN_ID,TIME_DESC,ACD_USER_NAME,LOGINED_ACD_GRP,LOGIN_LOGOUT_TIMES,O_CALLS,O_PRE_CALLS,O_TRUNK_WAIT_LEN,O_CALL_ACT_LEN,O_CALL_SUCCESS_TIMES,O_ANSWAIT_LEN,O_TALKED_CALLS,O_TALK_LEN,I_CALLS,I_REFUSE_TIMES,I_RING_TIMEOUT_TIMES,I_TALKED_CALLS,I_ACD_RING_LEN,I_TALK_LEN,INTERNAL_CALL_TIMES,POST_PROCESS_LEN,PAUSE_LEN,IDLE_LEN,LOGIN_TIME_LEN,LISTEN_LEN,MONITORED_LEN,CALL_FWD_TIMES,DISCUSS_TIMES,HOLD_TIMES,HOLD_LEN,I_RING_ABORT_TIMES)");

		sb.append("values");
		sb.append(
				"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

		insertSql_auserFact = sb.toString();

		sb.setLength(0);

		sb.append("update TF_AUSER_FACT set");

		// Each measure is added to the stored value, so the parameters carry only what was counted
		// since the last write.
		sb.append("  LOGIN_LOGOUT_TIMES=LOGIN_LOGOUT_TIMES+?," + "O_CALLS=O_CALLS+?," + "O_PRE_CALLS=O_PRE_CALLS+?,"
				+ "O_TRUNK_WAIT_LEN=O_TRUNK_WAIT_LEN+?," + "O_CALL_ACT_LEN=O_CALL_ACT_LEN+?,"
				+ "O_CALL_SUCCESS_TIMES=O_CALL_SUCCESS_TIMES+?," + "O_ANSWAIT_LEN=O_ANSWAIT_LEN+?,"
				+ "O_TALKED_CALLS=O_TALKED_CALLS+?," + "O_TALK_LEN=O_TALK_LEN+?," + "I_CALLS=I_CALLS+?,"
				+ "I_REFUSE_TIMES=I_REFUSE_TIMES+?," + "I_RING_TIMEOUT_TIMES=I_RING_TIMEOUT_TIMES+?,"
				+ "I_TALKED_CALLS=I_TALKED_CALLS+?," + "I_ACD_RING_LEN=I_ACD_RING_LEN+?," + "I_TALK_LEN=I_TALK_LEN+?,"
				+ "INTERNAL_CALL_TIMES=INTERNAL_CALL_TIMES+?," + "POST_PROCESS_LEN=POST_PROCESS_LEN+?,"
				+ "PAUSE_LEN=PAUSE_LEN+?," + "IDLE_LEN=IDLE_LEN+?," + "LOGIN_TIME_LEN=LOGIN_TIME_LEN+?,"
				+ "LISTEN_LEN=LISTEN_LEN+?," + "MONITORED_LEN=MONITORED_LEN+?," + "CALL_FWD_TIMES=CALL_FWD_TIMES+?,"
				+ "DISCUSS_TIMES=DISCUSS_TIMES+?," + "HOLD_TIMES=HOLD_TIMES+?," + "HOLD_LEN=HOLD_LEN+?,"
				+ "I_RING_ABORT_TIMES=I_RING_ABORT_TIMES+?");

		sb.append("  where DIM_YYYY = ? and DIM_MM = ? and DIM_DD = ? and DIM_HH = ? and ACD_LOGIN_ID = ?");

		updateSql_auserFact = sb.toString();

		sb.setLength(0);

		sb.append("insert into ACD_USER_STATE_LOG");

		// Twelve columns, bound in this order by saveAcdStateLog.
		sb.append(
				"(ACD_USERACT_SERIAL,ACD_USER_ID,ACD_LOGIN_ID,ACD_USER_NAME,ACD_STATE,ACD_ACT_REASON,ACT_PARA,ACT_TIME,ACD_STATE_END_TIME,ACD_STATE_LEN,LEFT_REASON,ACD_GRP)");

		sb.append("values");
		sb.append("(?,?,?,?,?,?,?,?,?,?,?,?)");

		insertSql_auserStateLog = sb.toString();

		// 从数据库中取得起始号
		loadPointers();
		return true;

	}

	/**
	 * Keys by the current local time; Calendar months start at 0, hence the +1.
	 */
	private AUserTfFactAtom getAUserTfFactAtom(String acdUserLogigId) {
		Calendar cal = Calendar.getInstance();
		int dimYyyy = cal.get(Calendar.YEAR);
		int dimMm = cal.get(Calendar.MONTH) + 1;
		int dimDd = cal.get(Calendar.DAY_OF_MONTH);
		int dimHh = cal.get(Calendar.HOUR_OF_DAY);
		return getAUserTfFactAtom(acdUserLogigId, dimYyyy, dimMm, dimDd, dimHh);
	}

	private AUserTfFactAtom getAUserTfFactAtom(String acdUserLogigId, int dimYyyy, int dimMm, int dimDd, int dimHh) {
		// Zero-padded parts then the login; for example, month 3, day 7, hour 9 and login 8001
		// give "-03-07 09@8001" after the year.
		String timeKey = String.format("%d-%02d-%02d %02d@%s", dimYyyy, dimMm, dimDd, dimHh, acdUserLogigId);
		AUserTfFactAtom m;
		// Only the thread that creates the atom loads the stored row, before the atom is buffered:
		// the saving thread must not write and drop an atom whose counts are still to come.
		synchronized (bufferedMeasure) {
			m = bufferedMeasure.get(timeKey);
			if (m == null) {
				TfAuserFact po = new TfAuserFact();
				Numtool.clearNumberProperties(po);
				po.setTimeDesc(timeKey);
				po.setDimDd(dimDd);
				po.setDimHh(dimHh);
				po.setDimMm(dimMm);
				po.setDimYyyy(dimYyyy);
				po.setAcdLoginId(acdUserLogigId);
				m = new AUserTfFactAtom(po, timeKey);
				loadAUserTfFactAtom_fromDB(m);
				bufferedMeasure.put(timeKey, m);
				if (SGlobal.traceLogEnable) {
					log.debug("--getAUserTfFactAtom.new--" + m + " at:" + Toolfunc.getCallStack());
				}
			}
		}
		return m;
	}

	/**
	 * Binds the 27 measures from idx+1 onward and leaves idx on the last index used. The order has
	 * to match the measure columns of both the update and the insert SQL.
	 */
	private void setMeasureValues(PreparedStatement pstmt, TfAuserFact po, AtomicInteger idx) throws SQLException {
		pstmt.setInt(idx.incrementAndGet(), po.getLoginLogoutTimes());
		pstmt.setInt(idx.incrementAndGet(), po.getOcalls());
		pstmt.setInt(idx.incrementAndGet(), po.getOpreCalls());
		pstmt.setInt(idx.incrementAndGet(), po.getOtrunkWaitLen());
		pstmt.setInt(idx.incrementAndGet(), po.getOcallActLen());
		pstmt.setInt(idx.incrementAndGet(), po.getOcallSuccessTimes());
		pstmt.setInt(idx.incrementAndGet(), po.getOanswaitLen());
		pstmt.setInt(idx.incrementAndGet(), po.getOtalkedCalls());
		pstmt.setInt(idx.incrementAndGet(), po.getOtalkLen());
		pstmt.setInt(idx.incrementAndGet(), po.getIcalls());
		pstmt.setInt(idx.incrementAndGet(), po.getIrefuseTimes());
		pstmt.setInt(idx.incrementAndGet(), po.getIringTimeoutTimes());
		pstmt.setInt(idx.incrementAndGet(), po.getItalkedCalls());
		pstmt.setInt(idx.incrementAndGet(), po.getIacdRingLen());
		pstmt.setInt(idx.incrementAndGet(), po.getItalkLen());
		pstmt.setInt(idx.incrementAndGet(), po.getInternalCallTimes());
		pstmt.setInt(idx.incrementAndGet(), po.getPostProcessLen());
		pstmt.setInt(idx.incrementAndGet(), po.getPauseLen());
		pstmt.setInt(idx.incrementAndGet(), po.getIdleLen());
		pstmt.setInt(idx.incrementAndGet(), po.getLoginTimeLen());
		pstmt.setInt(idx.incrementAndGet(), po.getListenLen());
		pstmt.setInt(idx.incrementAndGet(), po.getMonitoredLen());
		pstmt.setInt(idx.incrementAndGet(), po.getCallFwdTimes());
		pstmt.setInt(idx.incrementAndGet(), po.getDiscussTimes());
		pstmt.setInt(idx.incrementAndGet(), po.getHoldTimes());
		pstmt.setInt(idx.incrementAndGet(), po.getHoldLen());
		pstmt.setInt(idx.incrementAndGet(), po.getIringAbortTimes());
	}

}
