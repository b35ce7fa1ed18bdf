/*
 * Opens an FTP connection on this node's FTP subject, using the host, login, mode, proxy, locale
 * and timeout settings from the request vars, and records the act in the business log.
 * fetchRequestVars copies every setting into FtpOpen_LogBean. runInWorkThread registers the log
 * bean parser on the first run in this class, calls blogActStart, and then passes the whole bean
 * to subj.open. The parser id, the bean and a JAXB tool for the bean's package are given to the
 * base class through getBLogParserId, getBLogBean and getBLogJaxbtool.
 */
package com.dormelio.agent.shell.ftp.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.shell.ShellContainer;
import com.dormelio.agent.shell.activity.AbstractShellAct;
import com.dormelio.agent.shell.ftp.logbeans.FtpOpen_LogBean;
import com.dormelio.agent.shell.subj.FtpClientSubj;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

/** Ftp open connection。
 */
public class FtpOpen_Impl extends AbstractShellAct {

	/**
	 * Holds the connection settings; subj.open reads them from here and the business log records
	 * the same object.
	 */
	final FtpOpen_LogBean logBean = new FtpOpen_LogBean();
	/**
	 * Static, so every instance of this act shares the id set by regLogBean; it stays 0 until the
	 * first run registers the parser.
	 */
	private static int myBLogParserId = 0; // !!!!!! Must be initialized in REAL ACT CLASS !!!!!!!
	/**
	 * Static, so the parser is registered only on the first run in this class and not once per
	 * instance.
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

		// The flag is set only after regLogBean returns, so if registration throws, the next run
		// tries again.
		if (!logBeanRegFlag){
			regLogBean();
			logBeanRegFlag = true;
		}
		// Comes after registration, so the business log start already has the parser id set by
		// regLogBean.
		blogActStart();
		// The result of the open call alone decides runRet and runInfo.
		Ret ret = subj.open(logBean, log);

		runRet = ret.isRetSuccess() ? "success" : "failure";
		runInfo.append(ret.getInfo());
		errInfo.setLength(0);
	}

	@Override
	public void setRequestVars() {
		// These names must match the keys read in fetchRequestVars; a name missing here leaves the
		// matching bean field at whatever getPropValAs… returns for an absent key.
		requestVarList.add("hostName");
		requestVarList.add("port");
		requestVarList.add("userName");
		requestVarList.add("password");
		requestVarList.add("connectMode");
		requestVarList.add("transferType");
		requestVarList.add("remoteDir");
		requestVarList.add("useProxyFlag");
		requestVarList.add("proxyHost");
		requestVarList.add("proxyPort");
		requestVarList.add("proxyType");
		requestVarList.add("proxyAuthRequired");
		requestVarList.add("proxyAuthUserName");
		requestVarList.add("proxyAuthPassword");
		requestVarList.add("parserLocale");
		requestVarList.add("timeoutLen");
	}
	
	protected int getBLogParserId(){
		return myBLogParserId;
	}
	
	protected I_BlogBean getBLogBean(){
		return logBean;
	}

	public boolean fetchRequestVars() {
		logBean.setHostName(responsedVarList.getPropValAsString("hostName"));
		logBean.setPort(responsedVarList.getPropValAsInt("port"));
		logBean.setUserName(responsedVarList.getPropValAsString("userName"));
		logBean.setPassword(responsedVarList.getPropValAsString("password"));
		logBean.setConnectMode(responsedVarList.getPropValAsInt("connectMode"));
		logBean.setTransferType(responsedVarList.getPropValAsInt("transferType"));
		logBean.setRemoteDir(responsedVarList.getPropValAsString("remoteDir"));
		logBean.setUseProxyFlag(responsedVarList.getPropValAsBoolean("useProxyFlag"));
		logBean.setProxyHost(responsedVarList.getPropValAsString("proxyHost"));
		logBean.setProxyPort(responsedVarList.getPropValAsInt("proxyPort"));
		logBean.setProxyType(responsedVarList.getPropValAsInt("proxyType"));
		logBean.setProxyAuthRequired(responsedVarList.getPropValAsBoolean("proxyAuthRequired"));
		logBean.setProxyAuthUserName(responsedVarList.getPropValAsString("proxyAuthUserName"));
		logBean.setProxyAuthPassword(responsedVarList.getPropValAsString("proxyAuthPassword"));
		logBean.setParserLocale(responsedVarList.getPropValAsString("parserLocale"));
		logBean.setTimeoutLen(responsedVarList.getPropValAsInt("timeoutLen"));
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
	 * Registers the bean class, its package and the view form for this node, then reads back the
	 * parser id the tool assigned.
	 */
	private void regLogBean(){
		workSpace.getBlogTool().regLogBeanParser(ninfo, FtpOpen_LogBean.class.getName(),
				FtpOpen_LogBean.class.getPackage().getName(),"com.dormelio.agent.shell.ftp.logviews.FtpOpen_LogViewForm");
		myBLogParserId = workSpace.getBlogTool().getLogParserId(ninfo);
	}
	/**
	 * Builds the JAXB tool from the bean's package, the same package given to regLogBeanParser.
	 */
	protected Jaxbtool getBLogJaxbtool(){
		return Jaxbtool.getJaxbtool(FtpOpen_LogBean.class.getPackage().getName());
	}
}
