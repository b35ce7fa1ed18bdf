/*
 * Background thread that periodically pulls route traffic samples from the local CMS client API
 * and merges them into TF_ROU_FACT, one row per year, month, day, hour and route. Like any Thread,
 * the singleton can be started only once; run calls init to obtain the application, its connection
 * pool and the prebuilt SQL, then loops while the application is running. Each sample first
 * updates the existing row, folding in max, min and running totals, and is inserted only when no
 * row matched.
 */
package com.dormelio.agent.cms.ccdc.tf;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.ccdc.BcaCCDC;
import com.dormelio.agent.cms.ccdc.CcdcConfig;
import com.dormelio.agent.ivr.po.TfRouFact;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.C3p0_onBca;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

public class	CcdcLocalDistPool extends Thread{
	public Log log = LogFactory.getLog();
	/**
	 * Eagerly created; the private constructor only names the thread, so nothing runs until start
	 * is called.
	 */
	private static final CcdcLocalDistPool inst = new CcdcLocalDistPool();
	public static CcdcLocalDistPool getInst() {
		return inst;
	}
	private CcdcLocalDistPool() {
		super("CcdcLocalDistPool");
	}
	/**
	 * A single Ret is reused for every fetch this thread makes.
	 */
	final Ret ret=new Ret();
	C3p0_onBca c3p0;

	@Override
	public void	run(){
		// When init fails because there is no pool, the thread ends before registering with the
		// app.
		if(!init())return;

		app.regWorkingThread(getName(),this);
		// Read once at startup, so a changed sleep length does not reach this loop while it runs.
		int sleepLen = CcdcConfig.getConfig().getCfgBean().getSleepLenOnDistTrafficData();

		while(app.isRunning()){
			try {
				// Sleeping comes before each fetch, so the first batch is read one interval after
				// start; an interrupt only cuts that wait short.
				Thread.sleep(sleepLen);
			} catch (InterruptedException ex) {}

			//获取CMS在本地提供的接口
			BcaCmsClientApi cmsApi=app.checkCmsApiReady();
			// A null API or null queue skips this round, and the loop tries again after the next
			// sleep.
			if(cmsApi!=null){
				Queue<TfRouFact> q = cmsApi.fetchRouSampleDatas(ret);
				if(q!=null){
					saveDirtyData(q);
				}
			}
		}
	}


	private void saveDirtyData(Queue<TfRouFact> q) {
		Connection c=c3p0.getConnection();
		try {
			PreparedStatement pstmt_update=c.prepareStatement(rouUpdateSql);
			PreparedStatement pstmt_insert=null;
			// Mutable parameter index shared with setMeasureValues, so the helper fills its 13
			// placeholders and this method continues numbering right after them.
			AtomicInteger idx =new AtomicInteger();
			for(TfRouFact m:q){
				//update
				idx.set(0);
				// Update placeholders 1 to 13 take the measures and 14 to 18 the key columns,
				// matching the order in rouUpdateSql.
				setMeasureValues(pstmt_update, m, idx);
				//set dims
				pstmt_update.setInt(idx.incrementAndGet(), m.getDimYyyy());
				pstmt_update.setInt(idx.incrementAndGet(), m.getDimMm());
				pstmt_update.setInt(idx.incrementAndGet(), m.getDimDd());
				pstmt_update.setInt(idx.incrementAndGet(), m.getDimHh());
				pstmt_update.setInt(idx.incrementAndGet(), m.getRouteId());
				int rows=pstmt_update.executeUpdate();
				// No row exists yet for this hour and route; the insert statement is prepared on
				// the first miss and reused for later misses in the same batch.
				if(rows==0){
					//insert
					if(pstmt_insert==null) pstmt_insert=c.prepareStatement(rouInsertSql);
					//set dims
					idx.set(0);
					pstmt_insert.setInt(idx.incrementAndGet(), m.getDimYyyy());
					pstmt_insert.setInt(idx.incrementAndGet(), m.getDimMm());
					pstmt_insert.setInt(idx.incrementAndGet(), m.getDimDd());
					pstmt_insert.setInt(idx.incrementAndGet(), m.getDimHh());
					pstmt_insert.setInt(idx.incrementAndGet(), m.getRouteId());
					pstmt_insert.setString(idx.incrementAndGet(), m.getTimeDesc());
					pstmt_insert.setString(idx.incrementAndGet(), m.getRouteName());
					pstmt_insert.setInt(idx.incrementAndGet(), m.getTotalTrunks());
					//set measures
					setMeasureValues(pstmt_insert, m, idx);
					rows=pstmt_insert.executeUpdate();
				}
			}
			// Commits once after all samples; an exception on any row jumps to the catch and skips
			// this commit.
			c.commit();
			pstmt_update.close();
			if(pstmt_insert!=null)pstmt_insert.close();
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
		}

		try{
			/**
			 * 每次在使用完毕后关闭连接
			 * 在一些情况下，有可能关闭的时候，连接已经断开了。所以这里加try\catch，来预防出现exception
			 */
			c.close();
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
		}
	}

	BcaCCDC app = null;

	String rouInsertSql;
	String rouUpdateSql;

	private boolean init() {
		// The cast requires the running application to be a BcaCCDC.
		app =(BcaCCDC)BcaCCDC.getApp();
		if(SGlobal.debugLogEnable) {
		}
		c3p0=app.getBcaccC3p0();
		if(c3p0==null) {
			log.error("getBcaccC3p0 失败，无法保存话务数据，BCACC无法运行。");
			return false;
		}

		/**
		 * 预计算sql
		 */
		StringBuffer sb=new StringBuffer();
		sb.append("insert into TF_ROU_FACT");
		sb.append("(DIM_YYYY,DIM_MM,DIM_DD,DIM_HH,ROUTE_ID,TIME_DESC,ROUTE_NAME,TOTAL_TRUNKS,SAMPLES,IDLE_TRUNKS_MAX,IDLE_TRUNKS_MIN,IDLE_TRUNKS_ACCUM,CALL_QUEUE_MAX,CALL_QUEUE_MIN,CALL_QUEUE_ACCUM,SEIZED_TRUNKS_MAX,SEIZED_TRUNKS_MIN,SEIZED_TRUNKS_ACCUM,BLOCKED_TRUNKS_MAX,BLOCKED_TRUNKS_MIN,BLOCKED_TRUNKS_ACCUM)");
		sb.append("values");
		sb.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		rouInsertSql=sb.toString();
		sb.setLength(0);
		sb.append("update TF_ROU_FACT set");
		// Worked example: with a stored IDLE_TRUNKS_MAX of 5, IDLE_TRUNKS_MIN of 2 and
		// IDLE_TRUNKS_ACCUM of 30, a sample with samples 1 and idle trunks 7 leaves MAX 7, MIN 2,
		// ACCUM 37 and SAMPLES one higher.
		sb.append("  SAMPLES=SAMPLES+?,"
				+ "IDLE_TRUNKS_MAX=greatest(IDLE_TRUNKS_MAX,?),"
				+ "IDLE_TRUNKS_MIN=least(IDLE_TRUNKS_MIN,?),"
				+ "IDLE_TRUNKS_ACCUM=IDLE_TRUNKS_ACCUM+?,"
				+ "CALL_QUEUE_MAX=greatest(CALL_QUEUE_MAX,?),"
				+ "CALL_QUEUE_MIN=least(CALL_QUEUE_MIN,?),"
				+ "CALL_QUEUE_ACCUM=CALL_QUEUE_ACCUM+?,"
				+ "SEIZED_TRUNKS_MAX=greatest(SEIZED_TRUNKS_MAX,?),"
				+ "SEIZED_TRUNKS_MIN=least(SEIZED_TRUNKS_MIN,?),"
				+ "SEIZED_TRUNKS_ACCUM=SEIZED_TRUNKS_ACCUM+?,"
				+ "BLOCKED_TRUNKS_MAX=greatest(BLOCKED_TRUNKS_MAX,?),"
				+ "BLOCKED_TRUNKS_MIN=least(BLOCKED_TRUNKS_MIN,?),"
				+ "BLOCKED_TRUNKS_ACCUM=BLOCKED_TRUNKS_ACCUM+?");
		sb.append("  where DIM_YYYY = ? and DIM_MM = ? and DIM_DD = ? and DIM_HH = ? and ROUTE_ID = ?");
		rouUpdateSql=sb.toString();
		return true;
	}
	
	/**
	 * Binds 13 values, starting from idx's current value so it serves both statements: samples
	 * first, then each of the four measures three times, once each for its max, min and
	 * accumulator placeholder.
	 */
	private void setMeasureValues(PreparedStatement pstmt, TfRouFact m, AtomicInteger idx) throws SQLException {
		pstmt.setInt(idx.incrementAndGet(), m.getSamples());
		pstmt.setInt(idx.incrementAndGet(), m.getIdleTrunks());
		pstmt.setInt(idx.incrementAndGet(), m.getIdleTrunks());
		pstmt.setInt(idx.incrementAndGet(), m.getIdleTrunks());
		pstmt.setInt(idx.incrementAndGet(), m.getCallQueue());
		pstmt.setInt(idx.incrementAndGet(), m.getCallQueue());
		pstmt.setInt(idx.incrementAndGet(), m.getCallQueue());
		pstmt.setInt(idx.incrementAndGet(), m.getSeizedTrunks());
		pstmt.setInt(idx.incrementAndGet(), m.getSeizedTrunks());
		pstmt.setInt(idx.incrementAndGet(), m.getSeizedTrunks());
		pstmt.setInt(idx.incrementAndGet(), m.getBlockedTrunks());
		pstmt.setInt(idx.incrementAndGet(), m.getBlockedTrunks());
		pstmt.setInt(idx.incrementAndGet(), m.getBlockedTrunks());
	}
	
}
