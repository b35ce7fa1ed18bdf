/*
 * Scans an FTP directory for file names that match the configured patterns and saves each hit as
 * an FtpFileScan row in the database named by dbAlias. fetchRequestVars copies the request vars
 * into logBean, and both runInWorkThread and savePojos read them from there. runInWorkThread
 * borrows a client from this node's FTP subject, lists the directory into a queue, passes a
 * non-empty queue to savePojos, and hands the client back in finally. savePojos opens the session
 * factory for the alias if needed and takes a persistence handle. It seeds two process-wide
 * counters from the largest stored values, then gives the whole queue one new batch id and each
 * row the next serial.
 */
package com.dormelio.agent.shell.ftp.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.shell.ShellContainer;
import com.dormelio.agent.shell.activity.AbstractShellAct;
import com.dormelio.agent.shell.ftp.logbeans.FtpDirToDB_LogBean;
import com.dormelio.agent.shell.ftp.pojo.FtpFileScan;
import com.dormelio.agent.shell.subj.BcaFtpClient;
import com.dormelio.agent.shell.subj.FtpClientSubj;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.kernel.LocalMetaDataContainer;
import com.dormelio.pub.db.WfSessionManager;
import com.dormelio.pub.tools.GlobalAppVars;
import com.dormelio.pub.tools.Regxtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.service.meta.hibernate.HibDataConnect;
import com.dormelio.service.ps.PoUpdateAction;

import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/** Ftp目录扫描并保存到数据库。
 */
public class FtpDirToDB_Impl extends AbstractShellAct {

	/**
	 * Filled only by fetchRequestVars, so that call must come before runInWorkThread or the
	 * directory, alias, patterns and group are all unset.
	 */
	final FtpDirToDB_LogBean logBean = new FtpDirToDB_LogBean();

	// //////////////////////////////////////////////////////////////////
	// /////////// Callback procedure related implementation. ////////////
	// //////////////////////////////////////////////////////////////////
	/** Callback from the shell server; not implemented for this act,
	 * always answers with a failure.
	 */
	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s."
				, this.getClass().getName()));
	}

	@Override
	protected void runInWorkThread() {
		ShellContainer ws = getShellContainer();
		// The pattern setting can hold several expressions; the whole compiled list goes to the
		// listing call, which filters the names.
		List<Pattern> filePatterns = Regxtool.compileMultiRegularX2(logBean.getFileNamePattern(),false,false);
		
		FtpClientSubj subj = ws.getFtpClientSubj(ninfo);
		Ret ret = new Ret();
		// If no client is obtained, ftp is null and the scan is skipped; runRet then follows the
		// ret passed into this call.
		BcaFtpClient ftp = subj.getBcaFtpClient(ret,log);

		if (ftp!=null){
			try {
				// If the queue is empty nothing is written and ret keeps the listing result.
				Queue<FtpFileScan> q = ftp.dirDetailsx(logBean.getDirName(), filePatterns,ninfo.sum_in(),ret);
				if (!q.isEmpty()){
					// ret is replaced by the save outcome, so runInfo then reports the save and
					// not the listing.
					ret = savePojos(q);
				}
			} catch (Exception ex) {
				log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
				ret.setFailure(ex.toString());
			} finally {
				// 归还FTP连接（连接池模式下不归还会耗尽连接池）。
				subj.freeFtp(ftp, log);
			}
		}

		// Both the FTP and the database outcome end up in ret, so this one flag covers the whole
		// act.
		runRet = ret.isRetSuccess() ? "success" : "failure";
		runInfo.append(ret.getInfo());
		errInfo.setLength(0);
	}

	@Override
	public void setRequestVars() {
		// These names must match the keys read back in fetchRequestVars.
		requestVarList.add("dirName");
		requestVarList.add("dbAlias");
		requestVarList.add("fileNamePattern");
		requestVarList.add("businessGrp");
	}
	
	protected int getBLogParserId(){
		return 0;
	}
	
	protected I_BlogBean getBLogBean(){
		return null;
	}

	public boolean fetchRequestVars() {
		logBean.setDirName(responsedVarList.getPropValAsString("dirName"));
		logBean.setDbAlias(responsedVarList.getPropValAsString("dbAlias"));
		logBean.setFileNamePattern(responsedVarList.getPropValAsString("fileNamePattern"));
		logBean.setBusinessGrp(responsedVarList.getPropValAsString("businessGrp"));
		return true;
	}
	
	public boolean checkEnvExceutable() {
		return true;
	}

	public void beforeCommit() {
	}

	public void afterCommit(Ret commitRet) {
	}

	@Override
	public void buildEnv() {
	}
	
	/**
	 * Drains the queue into the database and returns a fresh Ret; the handle taken here is freed
	 * on every exit path.
	 */
	private Ret savePojos(Queue<FtpFileScan> q){
		ShellContainer ws = getShellContainer();
		Ret ret = new Ret();
		// The session factory is opened once per alias; later calls find it open and skip the
		// setup.
		if(!WfSessionManager.isSessionManagerOpened(logBean.getDbAlias())){
			LocalMetaDataContainer mc = LocalMetaDataContainer.getLocalMetaDataContainer();
			mc.checkReady(errInfo);
			//取连接参数，并同时缓存该连接参数
			HibDataConnect hdc = mc.getHibDataConnect(logBean.getDbAlias(),true,ret);
			mc.getHibDataConnectArgValues(hdc,true,errInfo);
			WfSessionManager sm = WfSessionManager.getWfSessionManager(logBean.getDbAlias());
			sm.openSessionFactory(hdc.getArgValues(),errInfo);
		}
		PersistClientApi api = ws.shellApp.getEmbededPsApi();
		// -1 means no handle was obtained; ret, filled by getHandle, is returned unchanged and
		// nothing is saved.
		int handle = api.getHandle(logBean.getDbAlias(),ret);
		if(handle == -1) return ret;
		
		// Serials are counted per database alias across all business groups, while batch ids are
		// counted per alias and group.
		String key01 = "FtpFileScan.serialPtr."+logBean.getDbAlias();
		String key02 = "FtpFileScan.batchPtr."+logBean.getDbAlias()+"."+logBean.getBusinessGrp();
		GlobalAppVars vars = GlobalAppVars.getInst();
		AtomicLong serialPtr_4_MyFtpScan = vars.getGlobalLong(key01);
		AtomicInteger batchPtr_4_MyFtpScan = GlobalAppVars.getGlobalInteger(key02);
		
		try {
			int batchId;
			//long型指针初始化
			if(serialPtr_4_MyFtpScan==null || serialPtr_4_MyFtpScan.get()==0){
				api.checkPoClassLoaded(handle,FtpFileScan.class.getName(),ret);
				String hql = String.format("Select max(t.ftpScanSerial) from %s t",FtpFileScan.class.getName());
				Number ptr_r = (Number)api.hqlQuery_uniqueResult(handle,hql, ret);
				if(ptr_r!=null) serialPtr_4_MyFtpScan.compareAndSet(0, ptr_r.longValue());
			}
			// The batch counter is seeded only from rows of this business group, so each group
			// numbers its batches on its own.
			if(batchPtr_4_MyFtpScan==null || batchPtr_4_MyFtpScan.get()==0){
				// quotes doubled so the group name stays inside the HQL string literal
				String busiGrp = logBean.getBusinessGrp();
				String busiGrpLiteral = busiGrp == null ? null : busiGrp.replace("'", "''");
				String hql = String.format("Select max(t.scanBatchId) from %s t where t.busiName='%s'",FtpFileScan.class.getName(),busiGrpLiteral);
				Number ptr_r = (Number)api.hqlQuery_uniqueResult(handle,hql, ret);
				if(ptr_r!=null) batchPtr_4_MyFtpScan.compareAndSet(0, ptr_r.intValue());
				
				log.info("long指针初始化:key=%s,val=%d; key=%s,val=%d", key01,serialPtr_4_MyFtpScan.longValue(),key02,batchPtr_4_MyFtpScan.intValue());
			}
			// One batch id for the whole call: if the stored max for the group is 7, every row in
			// this queue gets batch 8.
			batchId = batchPtr_4_MyFtpScan.incrementAndGet();
			updateVarList.setProp("saveBatchId", batchId);				
			// Read before the loop, because the loop empties the queue.
			updateVarList.setProp("filesCount", q.size());				
			
			// poll removes each record, so after a full run the queue is empty.
			for(FtpFileScan pojo = q.poll();pojo!=null; pojo = q.poll()){
				long serial = serialPtr_4_MyFtpScan.incrementAndGet();
				pojo.setFtpScanSerial(serial);
				pojo.setScanBatchId(batchId);
				pojo.setBusiName(logBean.getBusinessGrp());
				pojo.setFtpDir(logBean.getDirName());
				// A failed save or a thrown exception turns the returned result into a failure;
				// ret is copied because freeHandle below overwrites it.
				api.updatePo(handle, PoUpdateAction.Save, pojo, ret);
				// Saving stops at the first failure; the serial already taken for that row is not
				// given back, so stored serials can have gaps.
				if(!ret.isRetSuccess()) return Ret.getRet(false, ret.getInfoString());
			}
			
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			return Ret.getRet(false, ex.toString());
		}
		finally{
			// Runs after the early returns too, so the handle is released on failure and on
			// exception.
			api.freeHandle(handle, ret);
		}
		return Ret.getSuccessRet();
	}
}
