/*
 * Uploads one local file to a remote name through this node's FTP subject and records the act in
 * the business log. fetchRequestVars stores the remote name, the local name and the transfer type
 * in FtpSend_LogBean. runInWorkThread registers the log bean parser on the first run in this
 * class, calls blogActStart and then subj.upFile. The result of upFile sets runRet and runInfo.
 */
package com.dormelio.agent.shell.ftp.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.shell.ShellContainer;
import com.dormelio.agent.shell.activity.AbstractShellAct;
import com.dormelio.agent.shell.ftp.logbeans.FtpSend_LogBean;
import com.dormelio.agent.shell.subj.FtpClientSubj;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

/** Ftp send file
 */
public class FtpSend_Impl extends AbstractShellAct {

	final FtpSend_LogBean logBean = new FtpSend_LogBean();
	/**
	 * Static and shared by every instance; it stays 0 until regLogBean runs on the first upload.
	 */
	private static int myBLogParserId = 0; // !!!!!! Must be initialized in REAL ACT CLASS !!!!!!!
	/**
	 * Static, so the parser is registered only on the first run in this class.
	 */
	private static boolean logBeanRegFlag = false;  // !!! Must be initialized in REAL ACT CLASS !!!!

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
		
		FtpClientSubj subj = ws.getFtpClientSubj(ninfo);
		// The flag is set only after regLogBean returns, so a failed registration is tried again
		// on the next run.
		if (!logBeanRegFlag){
			regLogBean();
			logBeanRegFlag = true;
		}
		blogActStart();
		// Same argument order as the receive act, remote name first, but here the local file is
		// the source.
		Ret ret = subj.upFile(logBean.getRemoteFileName(),logBean.getLocalFileName(),logBean.getTransferType(), log);

		runRet = ret.isRetSuccess() ? "success" : "failure";
		runInfo.append(ret.getInfo());
		errInfo.setLength(0);
	}

	@Override
	public void setRequestVars() {
		// These names must match the keys read in fetchRequestVars.
		requestVarList.add("remoteFileName");
		requestVarList.add("localFileName");
		requestVarList.add("transferType");
	}
	
	protected int getBLogParserId(){
		return myBLogParserId;
	}
	
	protected I_BlogBean getBLogBean(){
		return logBean;
	}

	public boolean fetchRequestVars() {
		logBean.setRemoteFileName(responsedVarList.getPropValAsString("remoteFileName"));
		logBean.setLocalFileName(responsedVarList.getPropValAsString("localFileName"));
		logBean.setTransferType(responsedVarList.getPropValAsInt("transferType"));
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
	 * Registers the bean class, its package and the send view form, then stores the parser id the
	 * tool assigned to this node.
	 */
	private void regLogBean(){
		workSpace.getBlogTool().regLogBeanParser(ninfo, FtpSend_LogBean.class.getName(),
				FtpSend_LogBean.class.getPackage().getName(),"com.dormelio.agent.shell.ftp.logviews.FtpSend_LogViewForm");
		myBLogParserId = workSpace.getBlogTool().getLogParserId(ninfo);
	}
	protected Jaxbtool getBLogJaxbtool(){
		return Jaxbtool.getJaxbtool(FtpSend_LogBean.class.getPackage().getName());
	}
}
