/*
 * Lists a directory on this node's FTP subject and returns the names as one CRLF-joined string in
 * the filesList update variable. fetchRequestVars reads dirName and fullFlag, and runInWorkThread
 * passes them to subj.dir. With debug logging on, each name is also re-encoded from every charset
 * the JVM offers into GBK and logged.
 */
package com.dormelio.agent.shell.ftp.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.shell.ShellContainer;
import com.dormelio.agent.shell.activity.AbstractShellAct;
import com.dormelio.agent.shell.subj.FtpClientSubj;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.util.WfProperties;

import java.nio.charset.Charset;
import java.util.HashMap;

/** Ftp目录操作。
 */
public class FtpDir_Impl extends AbstractShellAct {

	private String dirName;
	/**
	 * Passed as is to subj.dir together with dirName.
	 */
	private boolean fullFlag;
	private String filesList;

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
		Ret ret = new Ret();
		String files[] = subj.dir(dirName, fullFlag, ret,log);

		// The conversions are used only for the debug log; the names put into filesList are the
		// raw ones.
		for (String f:files){
			for (Charset cset : Charset.availableCharsets().values()){
				String s = Stringtool.convertEncoding(f,cset.name(),"GBK");
				if (SGlobal.debugLogEnable) log.debug("------%s : %s",cset.name(),s);
			}
		}
		// Joined with "\r\n" into one string, which the caller reads as the filesList update
		// variable.
		filesList = Stringtool.getAllStringsInArray(files, "\r\n");
		if (SGlobal.debugLogEnable) log.debug(filesList);

		// ret is filled by subj.dir, so runRet reflects the listing result.
		runRet = ret.isRetSuccess() ? "success" : "failure";
		updateVarList.setProp("filesList", filesList);
		runInfo.append(ret.getInfo());
		errInfo.setLength(0);
	}

	@Override
	public void setRequestVars() {
		// These names must match the keys read in fetchRequestVars.
		requestVarList.add("dirName");
		requestVarList.add("fullFlag");
	}
	
	protected int getBLogParserId(){
		return 0;
	}
	
	protected I_BlogBean getBLogBean(){
		return null;
	}

	public boolean fetchRequestVars() {
		dirName = responsedVarList.getPropValAsString("dirName");
		fullFlag = responsedVarList.getPropValAsBoolean("fullFlag");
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
}
