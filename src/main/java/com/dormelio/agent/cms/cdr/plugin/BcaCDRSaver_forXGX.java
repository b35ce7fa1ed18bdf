/*
 * Writes call detail records from an in-memory queue into two database tables over a pooled JDBC
 * connection. init must run first: it loads the pool configuration and builds both insert
 * statements. saveQueueCDR drains the queue, adding every record to the CDR batch and records with
 * a recording file name also to the recording-log batch. Both batches are executed and committed
 * together every 257 records and once more at the end. getInitCallSerialPointer reads the highest
 * stored call serial.
 */
package com.dormelio.agent.cms.cdr.plugin;

import com.dormelio.agent.cms.BcaCms;
import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.cms.cdr.I_BcaCdrSaver;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.C3p0_onBca;
import com.dormelio.pub.tools.Htool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class BcaCDRSaver_forXGX implements I_BcaCdrSaver {
  public Log log = LogFactory.getLog();

  BcaCms app;

  Ret ret;

  /**
   * Names both the pool taken from C3p0_onBca and the config file loaded in init, e.g.
   * "config/bcacc-xgx.c3p0" on a slash-separated filesystem.
   */
  public final String alias = "bcacc-xgx";
  C3p0_onBca c3p0;

  String cdrSql;
  String recordSql;

  @Override
  public boolean init() {
    app = BcaCms.getApp();
    ret = new Ret();

    c3p0 = C3p0_onBca.getC3p0(alias);
    // A failed config load is only logged; init still returns true.
    try {
      String configName = "config" + File.separator + alias + ".c3p0";
      c3p0.load(configName);
    } catch (Exception ex) {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
    }


    StringBuilder sb = new StringBuilder();
    sb.append("insert into xgx_call_cdr");
    // The 17 columns must stay in the same order as the parameter indexes set in saveQueueCDR.
    sb.append("  (call_serial, call_type, caller_number, called_number, ocalled_number, call_start_time, talk_start_time, call_end_time, acd_login_id, acd_grp_name, acd_result, queue_time_len, talk_time_len, answer_wait_len, hangup_side, call_date, IS_FWD_CALL)");
    sb.append("values");
    sb.append("  (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
    cdrSql = sb.toString();

    sb.setLength(0);
    sb.append("insert into xgx_call_record_log");
    // The 12 columns here must match the parameter order of the recording-log batch in
    // saveQueueCDR.
    sb.append("  (call_serial, call_type, caller_number, called_number, ocalled_number, call_start_time, talk_start_time, call_end_time, acd_login_id, acd_grp_name, rec_filename, call_month)");
    sb.append("values");
    sb.append("  (?,?,?,?,?,?,?,?,?,?,?,?)");
    recordSql = sb.toString();

    return true;
  }

  @Override
  public void saveFileCDR(TfCdr cdr) {
  }

  @Override
  public void saveQueueCDR(Queue<TfCdr> cdrQueue) {

    if (cdrQueue.isEmpty()) {
      return;
    }
    // The connection is released in the finally block whether the batches succeed or fail.
    Connection c = c3p0.getConnection();
    PreparedStatement pstmt_cdr = null;
    PreparedStatement pstmt_record = null;
    // Records polled since the last commit, put back in the queue when their batch fails.
    List<TfCdr> polled = new ArrayList<>();
    try {
      pstmt_cdr = c.prepareStatement(cdrSql);
      int cdrSize = 0;
      int recSize = 0;
      // The queue is drained, and each record leaves it when polled. The SQLException handler
      // below rolls back the failed batch and puts its records back for the next call.
      for (TfCdr pojo = cdrQueue.poll(); pojo != null; pojo = cdrQueue.poll()) {
        polled.add(pojo);
        if (SGlobal.debugLogEnable) {
          log.debug("save CDR:%s", pojo);
        }
        int talkLen;
        String callType;

        int i = 1;
        callType = getCallType(pojo.getCallerType(), pojo.getCalledType());

        // Talk length is counted from talk start to call end only for talked calls; otherwise it
        // is 0 and the talk start is cleared, so both tables get a null talk start time.
        boolean talkedFlag = (pojo.getCommResult() == CmsConst.COMM_RESULT.TALKED);
        talkLen = (talkedFlag ? Timetool.getDiffSeconds(pojo.getTalkStartTime(), pojo.getCallEndTime()) : 0);
        if (!talkedFlag) {
          pojo.setTalkStartTime(null);
        }

        pstmt_cdr.setLong(i++, pojo.getCallSerial());
        pstmt_cdr.setString(i++, callType);
        pstmt_cdr.setString(i++, pojo.getCallerNumber());
        pstmt_cdr.setString(i++, pojo.getFcalled());
        pstmt_cdr.setString(i++, pojo.getOcalled());
        pstmt_cdr.setTimestamp(i++, pojo.getCallStartTime());
        pstmt_cdr.setTimestamp(i++, pojo.getTalkStartTime());
        pstmt_cdr.setTimestamp(i++, pojo.getCallEndTime());
        pstmt_cdr.setString(i++, pojo.getAcdLoginId());
        pstmt_cdr.setString(i++, pojo.getAcdGrpName());
        // The numeric ACD result and hangup side are stored as strings.
        pstmt_cdr.setString(i++, Integer.toString(pojo.getAcdResult()));
        pstmt_cdr.setInt(i++, pojo.getQueueTimeLen());
        pstmt_cdr.setInt(i++, talkLen);
        pstmt_cdr.setInt(i++, pojo.getAnswerWaitLen());
        pstmt_cdr.setString(i++, Integer.toString(pojo.getHangupSide()));
        // call_date holds the two-digit day of the month, e.g. 7 is written as "07".
        pstmt_cdr.setString(i++, String.format("%02d", Timetool.getDayOfMonth(pojo.getCallStartTime())));
        pstmt_cdr.setInt(i++, (pojo.isIsFwdCall()?1:0));
        pstmt_cdr.addBatch();
        cdrSize++;

        // Only records with a non-empty recording file name get a recording-log row; that
        // statement is prepared on the first such record.
        if (pojo.getRecFilename() != null && !pojo.getRecFilename().isEmpty()) {
          if (pstmt_record == null) {
            pstmt_record = c.prepareStatement(recordSql);
          }
          i = 1;
          pstmt_record.setLong(i++, pojo.getCallSerial());
          pstmt_record.setString(i++, callType);
          pstmt_record.setString(i++, pojo.getCallerNumber());
          pstmt_record.setString(i++, pojo.getFcalled());
          pstmt_record.setString(i++, pojo.getOcalled());
          pstmt_record.setTimestamp(i++, pojo.getCallStartTime());
          pstmt_record.setTimestamp(i++, pojo.getTalkStartTime());
          pstmt_record.setTimestamp(i++, pojo.getCallEndTime());
          pstmt_record.setString(i++, pojo.getAcdLoginId());
          pstmt_record.setString(i++, pojo.getAcdGrpName());
          pstmt_record.setString(i++, pojo.getRecFilename());
          // call_month holds the two-digit month, e.g. 3 is written as "03".
          pstmt_record.setString(i++, String.format("%02d", Timetool.getMonth_1_12(pojo.getCallStartTime())));
          pstmt_record.addBatch();
          recSize++;
        }

        // Once 257 CDR rows are batched, both batches are flushed and committed together, and
        // polled is cleared so a later failure requeues only uncommitted records.
        if (cdrSize > 256) {
          pstmt_cdr.executeBatch();
          if (recSize > 0) {
            assert pstmt_record != null;
            pstmt_record.executeBatch();
          }
          c.commit();
          cdrSize = recSize = 0;
          polled.clear();
        }

      }
      // Flushes whatever is left after the queue is empty; pstmt_record is set whenever recSize is
      // above 0.
      if (cdrSize > 0) {
        pstmt_cdr.executeBatch();
      }
      if (recSize > 0) {
        pstmt_record.executeBatch();
      }
      c.commit();
    } catch (SQLException ex) {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
      Htool.rollback(c, new StringBuffer());
      // Batches already committed stay in the database; only the records polled since the last
      // commit go back to the queue for the next call.
      cdrQueue.addAll(polled);
    } finally {
      Htool.closePreparedStatement(pstmt_record, new StringBuffer());
      Htool.closePreparedStatement(pstmt_cdr, new StringBuffer());
      freeConnection(c);
    }
  }

  @Override
  public void close() {
  }

  /**
   * Closes the connection and logs, rather than throws, a close failure.
   */
  private void freeConnection(Connection c) {
    try {
      c.close();
    } catch (SQLException ex) {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
    }
  }

  /**
   * Maps the pair of party types to a call type code: (1,2) gives "1", (1,other) gives "0", (2,2)
   * gives "3", (2,other) gives "2", and any other caller type gives "0".
   */
  private String getCallType(int callerType, int calledType) {
    switch (callerType) {
      case 1:
        return (calledType == 2) ? "1" : "0";
      case 2:
        return (calledType == 2) ? "3" : "2";
    }

    return "0";
  }

  /**
   * Returns the highest stored call serial, 0 when the table is empty because getLong reads SQL
   * NULL as 0, and 0 after a logged query error.
   */
  @Override
  public long getInitCallSerialPointer() {
    Connection c = c3p0.getConnection();
    try (Statement stmt = c.createStatement();
        ResultSet rs = stmt.executeQuery("Select max(t.call_serial) from xgx_call_cdr t")) {
      if (rs != null && rs.next()) {
        return rs.getLong(1);
      }
    } catch (SQLException ex) {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
    } finally {
      freeConnection(c);
    }
    return 0;
  }
}
