package com.dormelio.agent.shell.activity;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ShellAct_Ziptool extends AbstractShellAct {
	String sourceFile;
	String destFile;
	String entryName;
	boolean appendMode;

	@Override
	public SRDU callBackProcedure(WfProperties vars , HashMap callbackInput) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
	}

	
	/**
	 * 在工作线程中执行代码的代码块
	 */
	protected void runInWorkThread(){
		FileInputStream origin = null ;
		FileOutputStream dest = null ;
		ZipOutputStream out = null ;
		try {
			origin = new FileInputStream(sourceFile);
			dest = new FileOutputStream(destFile , appendMode);
			out = new ZipOutputStream(new BufferedOutputStream(dest));

			byte[] data = new byte[BUFFER_SIZE];

			ZipEntry entry = new ZipEntry(entryName);
			out.putNextEntry(entry);
			int count;
			while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
				out.write(data, 0, count);
			}
			runRet = "success";
			runInfo.setLength(0);
		} catch (Exception e) {
			log.error(e.toString(),e);
			runRet = "failure";
			runInfo.append(e.toString());
		} finally{
			Toolfunc.closeX(origin);
			Toolfunc.closeX(out);
			Toolfunc.closeX(dest);
		}
		
		errInfo.setLength(0);
	}
	
	
	public void setRequestVars(){
		requestVarList.add("sourceFile");
		requestVarList.add("destFile");
		requestVarList.add("entryName");
		requestVarList.add("appendMode");
	}
	
	
	protected int getBLogParserId() {
		return 0;
	}
	
	protected I_BlogBean getBLogBean(){
		return null;
	}
	
	
	public boolean fetchRequestVars(){
		sourceFile = responsedVarList.getPropValAsString("sourceFile");
		destFile = responsedVarList.getPropValAsString("destFile");
		entryName = responsedVarList.getPropValAsString("entryName");
		appendMode = responsedVarList.getPropValAsBoolean("appendMode");
		
		return true;
	}
	
	
	public boolean checkEnvExceutable(){
		return true;
	}
	
	
	public void beforeCommit(){
		
	}
	
	
	public void afterCommit(Ret commitRet){
		
	}
	
	
	
	public void buildEnv(){}

	
	final static int BUFFER_SIZE = 4096 ;
}
