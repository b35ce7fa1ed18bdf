/*
 * Extracts one entry of a zip archive into a single file as a shell activity. setRequestVars
 * registers the sourceFile, entryName and destFile keys, and fetchRequestVars copies their values
 * into the fields. runInWorkThread then streams the chosen entry to destFile and reports the
 * outcome through runRet and runInfo; all three streams are closed in the finally block whatever
 * happens.
 */
package com.dormelio.agent.shell.activity;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ShellAct_Unziptool extends AbstractShellAct {
	String sourceFile;
	String destFile;
	String entryName;

	@Override
	public SRDU callBackProcedure(WfProperties vars , HashMap callbackInput) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
	}

	
	/**
	 * 在工作线程中执行代码的代码块
	 */
	protected void runInWorkThread(){
		FileInputStream origin = null ;
		ZipInputStream zin = null ;
		FileOutputStream dest = null ;
		try {
			origin = new FileInputStream(sourceFile);
			zin = new ZipInputStream(new BufferedInputStream(origin));
			// destFile is opened, and so created or truncated, before the entry is searched for,
			// so it exists even when the entry is not found.
			dest = new FileOutputStream(destFile);

			byte[] data = new byte[BUFFER_SIZE];

			ZipEntry entry = zin.getNextEntry() ;
			// A null or empty entryName takes the first entry. Otherwise entries are skipped until
			// a name matches exactly, and running off the end of the archive leaves entry null.
			if(entryName!=null  && entryName.length()!=0){
				while(entry!=null && !entry.getName().equals(entryName)) {
					entry = zin.getNextEntry();
				}
			}
			if(entry!=null){
				// ZipInputStream.read returns -1 at the end of the current entry, so only the
				// chosen entry's bytes are copied, at most BUFFER_SIZE at a time.
				for (int count = zin.read(data, 0, BUFFER_SIZE); count != -1; count = zin
						.read(data, 0, BUFFER_SIZE)) {
					dest.write(data, 0, count);
				}
				runRet ="success";
				runInfo.setLength(0);
			}else{
				runRet ="failure";
				runInfo.append("entry ").append(entryName)
						.append(" not found");
			}

		} catch (Exception e) {
			log.error(e.toString(),e);
			runRet ="failure";
			runInfo.append(e.toString());
			errInfo.setLength(0);
		}finally{
			Toolfunc.closeX(origin);
			Toolfunc.closeX(zin);
			Toolfunc.closeX(dest);
		}
	}
	
	
	public void setRequestVars(){
		requestVarList.add("sourceFile");
		requestVarList.add("entryName");
		requestVarList.add("destFile");
	}
	
	
	protected int getBLogParserId() {
		return 0;
	}
	
	protected I_BlogBean getBLogBean(){
		return null;
	}
	
	
	public boolean fetchRequestVars(){
		sourceFile = responsedVarList.getPropValAsString("sourceFile");
		entryName = responsedVarList.getPropValAsString("entryName");
		destFile = responsedVarList.getPropValAsString("destFile");
		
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
