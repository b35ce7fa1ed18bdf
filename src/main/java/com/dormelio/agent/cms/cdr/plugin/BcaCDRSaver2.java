/*
 * Persists call detail records (CDRs) either as rows in the tf_cdr table or as comma-separated
 * lines appended to a daily text file. init takes the c3p0 pool, builds both insert statements and
 * registers a daily trigger that renames the text file. It must succeed before saveQueueCDR or
 * getInitCallSerialPointer run, since both use the pool and the prepared SQL. saveQueueCDR drains
 * a queue of TfCdr objects, adds a tf_record_cdr row for calls that have a recording file, and
 * saves the call's conference members through the embedded persistence API.
 * getInitCallSerialPointer reads back the highest stored call serial.
 */
package com.dormelio.agent.cms.cdr.plugin;

import com.dormelio.agent.cms.BcaCms;
import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.cms.cdr.I_BcaCdrSaver;
import com.dormelio.agent.cms.conf.ConferencePool_onCMS;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.agent.ivr.po.TfConfMem;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.C3p0_onBca;
import com.dormelio.pub.pif.I_TimeTrigger_UnitChange;
import com.dormelio.pub.tools.Htool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.TimeConst;
import com.dormelio.pub.util.TimeTrigger;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Queue;

public class BcaCDRSaver2 implements I_BcaCdrSaver{

	public  Log log = LogFactory.getLog();
	BcaCms app;
	Ret ret;
	/**
	 * Name passed to the persistence API to get a handle for saving conference members.
	 */
	public final String alias = "bcacc";
	C3p0_onBca c3p0;
	
	
	/**
	 * 初始化函数，适宜在函数中进行直接或间接的数据库读取
	 * 配置信息，组件管理等操作。
	 * @return true OK，否则失败。
	 */
	@Override
	public boolean init(){
		app = BcaCms.getApp();
		ret = new Ret();
		
		// The trigger fires when the day changes, so each day's file-mode CDRs go to a file named
		// with that day's date.
		TimeTrigger ttrigger = TimeTrigger.getDefaultTimeTrigger();
		ttrigger.addTrigger(new I_TimeTrigger_UnitChange() {
			@Override
			public TimeConst.BcaTimeUnit getTriggerUnit() {
				return TimeConst.BcaTimeUnit.Day;
			}

			@Override
			public void timeChanged(int oldUnit, int newUnit) {
				refreshCdrFileName();
			}
		});
		// Sets the name once now, because the trigger only runs on a day change. This runs before
		// the pool check, so file saving has a name even when init returns false.
		refreshCdrFileName();
		
		//  c3p0数据库连接池初始化。
		c3p0 = app.getBcaccC3p0();
		// Returning false here leaves cdrSql and recordSql unset, so saveQueueCDR must not be used
		// after a failed init.
		if( c3p0==null ){
			log.error("getBcaccC3p0 失败，无法保存CDR数据，BCACC无法运行。");
			return false;
		}
		
		//本地SQL版本准备。
		StringBuffer sb = new StringBuffer();
		// Setters in saveQueueCDR bind by position in this column order, so a new column needs a
		// placeholder and a setter at the same position.
		sb.append("insert into tf_cdr");
		sb.append("(call_serial, dim_yyyy, chg_mode_name, dim_mm, dim_dd, dim_hh, ");
		sb.append("caller_type, called_type, caller_number, ocalled, fcalled, ");
		sb.append("comm_result, rec_filename, is_fwd_call, call_start_time, ");
		sb.append("QUEUE_START_TIME, talk_start_time, call_end_time, talk_len, ");
		sb.append("acd_result, ACD_USER_NAME, acd_grp_name, acd_login_id, queue_size, ");
		sb.append("queue_time_len, answer_wait_len, caller_channel, called_channel, ");
		sb.append("caller_ch_ext_phone, called_ch_ext_phone, ivr_flow_label, ivr_flow_len, ");
		sb.append("hangup_side, comm_fee, info_fee, serv_score, call_dir, busi_label, ");
		sb.append("trunk_wait_len, call_act_len, call_failure_info, bsuccess_flag_1, ");
		sb.append("bsuccess_flag_2,IS_PCALL_FLAG,PCALL_QUEUE_LEN,PCALL_IVR_LEN,key_rec_flags)");
		sb.append("values");
		sb.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		cdrSql = sb.toString();
		
		// Reuses the buffer for the second statement. Unlike tf_cdr, tf_record_cdr lists dim_mm
		// and dim_dd before dim_yyyy, and the record setters follow that order.
		sb.setLength(0);
		sb.append("insert into tf_record_cdr");
		sb.append("  (call_serial, dim_mm, dim_dd, dim_yyyy, dim_hh,");
		sb.append(" caller_type, called_type, caller_number, ocalled, fcalled, ");
		sb.append("comm_result, rec_filename, call_start_time, talk_start_time, call_end_time, ");
		sb.append("acd_grp_name, acd_login_id, serv_score,key_rec_flags)");
		sb.append("values");
		sb.append("  (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		recordSql = sb.toString();
		
		return true;
	}

	String cdrSql;
	String recordSql;

	/**
	 * 保存队列中的CDR信息，每条CDR一条新记录。
	 * @param  cdrQueue.
	 */
	@Override
	public void saveQueueCDR(Queue<TfCdr> cdrQueue){

		// An empty queue returns before taking a pooled connection.
		if( cdrQueue.isEmpty() ){
			return;
		}
		Connection c = c3p0.getConnection();
		TfCdr pojo = null;
		try {
			PreparedStatement pstmt_cdr = c.prepareStatement(cdrSql);
			// Prepared only when the first record with a recording file appears, so a batch with
			// no recordings never prepares this statement.
			PreparedStatement pstmt_record = null;
			
			int cdrSize=0,recSize=0;
			// poll removes each record before it is written. A record whose insert fails is
			// put back in the queue, and the rest of the queue stays unsaved until the next call.
			for(pojo = cdrQueue.poll(); pojo!=null; pojo = cdrQueue.poll() ){
				if(SGlobal.debugLogEnable){
					log.debug("save CDR:%s", pojo);
				}

				int i = 1;
				// For any result other than TALKED, the talk start time is cleared on the object
				// itself, so both inserts and any later requeue carry null.
				boolean talkedFlag = pojo.getCommResult()==CmsConst.COMM_RESULT.TALKED;
				if( !talkedFlag ) pojo.setTalkStartTime(null);
				
				String failInfo = pojo.getCallFailureInfo();
				// Keeps call_failure_info within its column size: a 120-character text is stored
				// as its first 98 characters.
				if( (failInfo!=null)&&(failInfo.length()>98) ){ // 超过长度限制。
					pojo.setCallFailureInfo(failInfo.substring(0, 98));
				}
				
				pstmt_cdr.setLong(i++, pojo.getCallSerial());
				pstmt_cdr.setInt(i++, pojo.getDimYyyy());
				pstmt_cdr.setString(i++, pojo.getChgModeName());
				pstmt_cdr.setInt(i++, pojo.getDimMm());
				pstmt_cdr.setInt(i++, pojo.getDimDd());
				pstmt_cdr.setInt(i++, pojo.getDimHh());

				pstmt_cdr.setInt(i++, pojo.getCallerType());
				pstmt_cdr.setInt(i++, pojo.getCalledType());
				pstmt_cdr.setString(i++, pojo.getCallerNumber());
				pstmt_cdr.setString(i++, pojo.getOcalled());
				pstmt_cdr.setString(i++, pojo.getFcalled());

				pstmt_cdr.setInt(i++, pojo.getCommResult());
				pstmt_cdr.setString(i++, pojo.getRecFilename());
				// is_fwd_call is bound as a boolean, while the success and pcall flags below are
				// written as 1 or 0 ints.
				pstmt_cdr.setBoolean(i++, pojo.isIsFwdCall());
				pstmt_cdr.setTimestamp(i++, pojo.getCallStartTime());
				pstmt_cdr.setTimestamp(i++, pojo.getQueueStartTime());
				pstmt_cdr.setTimestamp(i++, pojo.getTalkStartTime());
				pstmt_cdr.setTimestamp(i++, pojo.getCallEndTime());
				pstmt_cdr.setInt(i++, pojo.getTalkLen());
				pstmt_cdr.setInt(i++, pojo.getAcdResult());
				pstmt_cdr.setString(i++, Stringtool.leftSubstr(pojo.getAcdUserName(),40));
				pstmt_cdr.setString(i++, Stringtool.leftSubstr(pojo.getAcdGrpName(),40));
				pstmt_cdr.setString(i++, pojo.getAcdLoginId());
				pstmt_cdr.setInt(i++, pojo.getQueueSize());
				pstmt_cdr.setInt(i++, pojo.getQueueTimeLen());
				pstmt_cdr.setInt(i++, pojo.getAnswerWaitLen());
				pstmt_cdr.setString(i++, pojo.getCallerChannel());
				pstmt_cdr.setString(i++, pojo.getCalledChannel());
				pstmt_cdr.setString(i++, pojo.getCallerChExtPhone());
				pstmt_cdr.setString(i++, pojo.getCalledChExtPhone());
				pstmt_cdr.setString(i++, pojo.getIvrFlowLabel());
				pstmt_cdr.setInt(i++, pojo.getIvrFlowLen());
				pstmt_cdr.setInt(i++, pojo.getHangupSide());
				pstmt_cdr.setFloat(i++, pojo.getCommFee());
				pstmt_cdr.setFloat(i++, pojo.getInfoFee());
				pstmt_cdr.setString(i++, pojo.getServScore());
				pstmt_cdr.setInt(i++, pojo.getCallDir());
				pstmt_cdr.setString(i++, pojo.getBusiLabel());
				pstmt_cdr.setInt(i++, pojo.getTrunkWaitLen());
				pstmt_cdr.setInt(i++, pojo.getCallActLen());
				pstmt_cdr.setString(i++, pojo.getCallFailureInfo());
				pstmt_cdr.setInt(i++, pojo.isBsuccessFlag1() ? 1:0);
				pstmt_cdr.setInt(i++, pojo.isBsuccessFlag2() ? 1:0);
				
				pstmt_cdr.setInt(i++, pojo.isIsPcallFlag() ? 1:0);
				pstmt_cdr.setInt(i++, pojo.getPcallQueueLen());
				pstmt_cdr.setInt(i++, pojo.getPcallIvrLen());
				pstmt_cdr.setString(i++, pojo.getKeyRecFlags());
				
				
				// Conference members go through the persistence API on its own handle, not through
				// connection c. They are removed from the pool before this record's insert runs.
				saveRelatedConfMembers( pojo );
				
				pstmt_cdr.addBatch();
				cdrSize++;
				
				if( pojo.getRecFilename()!=null && ! pojo.getRecFilename().isEmpty() ){
					if( pstmt_record==null ){
						pstmt_record = c.prepareStatement(recordSql);
					}
					
					// The index restarts at 1 because the record statement has its own parameter
					// list.
					i = 1;
					pstmt_record.setLong(i++, pojo.getCallSerial());
					pstmt_record.setInt(i++, pojo.getDimMm());
					pstmt_record.setInt(i++, pojo.getDimDd());
					pstmt_record.setInt(i++, pojo.getDimYyyy());
					pstmt_record.setInt(i++, pojo.getDimHh());

					pstmt_record.setInt(i++, pojo.getCallerType());
					pstmt_record.setInt(i++, pojo.getCalledType());
					pstmt_record.setString(i++, pojo.getCallerNumber());
					pstmt_record.setString(i++, pojo.getOcalled());
					pstmt_record.setString(i++, pojo.getFcalled());
					
					pstmt_record.setInt(i++, pojo.getCommResult());
					pstmt_record.setString(i++, pojo.getRecFilename());
					pstmt_record.setTimestamp(i++, pojo.getCallStartTime());
					pstmt_record.setTimestamp(i++, pojo.getTalkStartTime());
					pstmt_record.setTimestamp(i++, pojo.getCallEndTime());
					
					pstmt_record.setString(i++, Stringtool.leftSubstr(pojo.getAcdGrpName(),40));
					pstmt_record.setString(i++, pojo.getAcdLoginId());
					pstmt_record.setString(i++, pojo.getServScore());
					pstmt_record.setString(i++, pojo.getKeyRecFlags());
					pstmt_record.addBatch();
					recSize++;
				}
				
				// cdrSize is always 1 at this point, so each record is executed and committed on
				// its own before the next poll. A later failure therefore rolls back only the
				// record in flight.
				if( cdrSize>0 ){
					pstmt_cdr.executeBatch();
					if( recSize>0 ) { 
						assert(pstmt_record!=null);
						pstmt_record.executeBatch(); 
					}
					c.commit();
					
					cdrSize = recSize = 0;
				}
			}
			
			// After the loop both counters are 0, so this only commits with nothing pending.
			if( cdrSize>0 ){
				pstmt_cdr.executeBatch();
			}
			if( recSize>0 ) {
				pstmt_record.executeBatch();
			}
			c.commit();
			
		} catch (SQLException ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			// Rolls back the failed record's uncommitted batch. errInfo is a shared buffer and is
			// cleared so the next failure starts empty.
			Htool.rollback(c, errInfo);
			errInfo.setLength(0);
			// pojo is null when the failure happened before any poll, for example in
			// prepareStatement, so nothing is requeued then.
			if( pojo!=null ){
				cdrQueue.offer(pojo);
			}
		} finally {
			freeConnection(c);
		}
		return;
	}
	/**
	 * 关闭和释放函数。
	 */
	@Override
	public void close(){}
	
	/**
	 * Errors on close are logged and not rethrown, so the finally blocks that call this never
	 * replace an exception from the main work.
	 */
	private  void freeConnection(Connection c) {
		if (c == null)
			return;
		
		try {
			c.close();
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
		}
	}

 	private String getCallType(int callerType, int calledType) {
		switch (callerType) {
		case 1:	// 外线
			return (calledType==2) ? "1" : "0";	// 内线，其它，不会出现。
		case 2:	// 内线
			return (calledType==2) ? "3" : "2";	// 内线(呼叫中心/坐席通知) , 外线
		default:
			return "0";
		}
	}

 	/**
 	 * 获取存储在数据库中最大的呼叫流水。
 	 */
	@Override
	public long getInitCallSerialPointer() {
		// Takes the larger of the two tables' maximum serials, so numbering continues after either
		// table. Example: tf_cdr max 1500 and tf_record_cdr max 1200 give 1500.
		Connection c = c3p0.getConnection();
		try {
			long serial=0,srec;
			Statement stmt = c.createStatement();
			ResultSet rs = stmt.executeQuery("Select max(t.call_serial) from tf_cdr t");
			// On an empty table max returns SQL NULL, getLong reads it as 0, and the result falls
			// back to the other table's value.
			if( rs!=null && rs.next()){
				serial = rs.getLong(1);
			}
			rs.close();
			
			srec=0;
			rs = stmt.executeQuery("Select max(t.call_serial) from tf_record_cdr t");
			if( rs!=null && rs.next()){
				srec = rs.getLong(1);
			}
			rs.close();
			stmt.close();
			
			return Math.max(srec, serial);
		} catch (SQLException ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			// A database error returns 0, the same value as two empty tables.
			return 0;
		} finally {
			freeConnection(c);
		}
	}

	/**
	 * Shared by every rollback in this object and cleared after each use.
	 */
	final StringBuffer errInfo = new StringBuffer();
	
	/**
	 * Starts empty and is filled by init through refreshCdrFileName.
	 */
	String cdrFileName = "";
	private void refreshCdrFileName(){
		// Relative path, resolved against the process working directory, under a status folder,
		// with the date string from Timetool in the name.
		cdrFileName = "status" + File.separator + "CDR_" + Timetool.getSysYyyyMmDd() + ".txt";
	}
	
	/*	保存到文件方式
	 *  
	 */
	@Override
	public void saveFileCDR(TfCdr cdr){
		// Booleans are written as 1 or 0 so the file matches the integer flags stored in the
		// database.
		int isFwdCall = cdr.isIsFwdCall() ? 1 : 0;
		int bsuccessFlag1 = cdr.isBsuccessFlag1() ? 1 : 0;
		int bsuccessFlag2 = cdr.isBsuccessFlag2() ? 1 : 0;
				
		int isPcallFlag = cdr.isIsPcallFlag() ? 1 : 0;
		
		// Column order differs from tf_cdr: acd_login_id comes fifth, right after dim_mm. Null
		// strings and timestamps become empty fields, timestamps print through toString, and the
		// two fees print with %f's six decimals.
		String content = String.format("%s,%d,%s,%d,%s,%d,%d,%d,%d,%s,%s,%s,%d,%s,%d,%s,%s,%s,%s,%d,%d,%s,%s,%d,%d,%d,%s,%s,%s,%s,%s,%d,%d,%f,%f,%s,%d,%s,%d,%d,%s,%d,%d,%d,%d,%d,%s\n",
				cdr.getCallSerial(),
				cdr.getDimYyyy(),
				cdr.getChgModeName()==null?"":cdr.getChgModeName(),
				cdr.getDimMm(),
				cdr.getAcdLoginId()==null?"":cdr.getAcdLoginId(),

				cdr.getDimDd(),
				cdr.getDimHh(),
				cdr.getCallerType(),
				cdr.getCalledType(),
				cdr.getCallerNumber()==null?"":cdr.getCallerNumber(),
				cdr.getOcalled()==null?"":cdr.getOcalled(),
				cdr.getFcalled()==null?"":cdr.getFcalled(),

				cdr.getCommResult(),
				cdr.getRecFilename()==null?"":cdr.getRecFilename(),
				isFwdCall,
				cdr.getCallStartTime()==null?"": cdr.getCallStartTime(),
				cdr.getQueueStartTime()==null?"":cdr.getQueueStartTime(),
				cdr.getTalkStartTime()==null?"":cdr.getTalkStartTime(),
				cdr.getCallEndTime()==null?"":cdr.getCallEndTime(),
				cdr.getTalkLen(),

				cdr.getAcdResult(),
				cdr.getAcdUserName()==null?"":cdr.getAcdUserName(),
				cdr.getAcdGrpName()==null?"":cdr.getAcdGrpName(),
				cdr.getQueueSize(),
				cdr.getQueueTimeLen(),

				cdr.getAnswerWaitLen(),
				cdr.getCallerChannel()==null?"":cdr.getCallerChannel(),
				cdr.getCalledChannel()==null?"":cdr.getCalledChannel(),
				cdr.getCallerChExtPhone()==null?"":cdr.getCallerChExtPhone(),
				cdr.getCalledChExtPhone()==null?"":cdr.getCalledChExtPhone(),
				cdr.getIvrFlowLabel()==null?"":cdr.getIvrFlowLabel(),
				cdr.getIvrFlowLen(),
				cdr.getHangupSide(),
				cdr.getCommFee(),

				cdr.getInfoFee(),
				cdr.getServScore()==null?"":cdr.getServScore(),
				cdr.getCallDir(),
				cdr.getBusiLabel()==null?"":cdr.getBusiLabel(),
				cdr.getTrunkWaitLen(),

				cdr.getCallActLen(),
				cdr.getCallFailureInfo()==null?"":cdr.getCallFailureInfo(),
				bsuccessFlag1,
				bsuccessFlag2,
				isPcallFlag,
				cdr.getPcallQueueLen(),
				cdr.getPcallIvrLen(),
				cdr.getKeyRecFlags()==null?"":cdr.getKeyRecFlags());
		
		FileWriter writer = null;
		try {
			// Opens in append mode for each record, so lines build up in the current day's file.
			// On an IOException the record is only logged and not written again.
			writer = new FileWriter(cdrFileName, true);
			writer.write(content);
		} catch (IOException ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
		} finally {
			Toolfunc.closeX(writer);
		}		
	}

	/**
	 * Looks up conference members registered under this call's serial, saves them, then drops the
	 * registration whether or not any members were found.
	 */
	private void saveRelatedConfMembers(TfCdr pojo) {
		ConferencePool_onCMS pool = ConferencePool_onCMS.getInst();
		
		Queue<TfConfMem> q = pool.getConfPojos(pojo.getCallSerial());
		if (q != null) {
			PersistClientApi api = app.getEmbededPsApi();
			// The handle is freed in finally, so a failed save still releases it. The exception is
			// only logged and the CDR insert goes on.
			int handle = api.getHandle(alias,ret);
			try{
			api.updatePoCollection(handle, PoUpdateAction.Save, q,ret);
			}catch(Exception ex){
				log.error(ex.toString(),ex);
			}finally{
			api.freeHandle(handle,ret);
			}
			// Clears the queue after saving so the same member objects are not saved again through
			// this queue.
			q.clear();
		}
		pool.removeConfReg(pojo.getCallSerial());
	}
	
}
