/*
 * Adds a local file to a zip archive as an entry named entryName. Without appendMode, or when
 * destFile is missing or empty, destFile is rewritten as an archive holding only that entry. With
 * appendMode, the existing archive is renamed to destFile + ".old", and its entries are copied
 * into a fresh destFile except one with the same name; the new entry is written last. The done
 * flag then decides in finally whether the .old copy is deleted or restored over the partial
 * output.
 */
package com.dormelio.agent.shell.activity;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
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
		File oldZip = null ;
		ZipInputStream oldIn = null ;
		boolean done = false ;
		try {
			origin = new FileInputStream(sourceFile);
			File destF = new File(destFile);
			if (appendMode && destF.isFile() && destF.length() > 0) {
				File tmp = new File(destFile + ".old");
				if (!destF.renameTo(tmp)) throw new IOException("cannot rename " + destFile);
				oldZip = tmp;
				oldIn = new ZipInputStream(new FileInputStream(oldZip));
			}
			dest = new FileOutputStream(destFile);
			out = new ZipOutputStream(new BufferedOutputStream(dest));

			byte[] data = new byte[BUFFER_SIZE];
			int count;
			for (ZipEntry old; oldIn != null && (old = oldIn.getNextEntry()) != null; ) {
				// Skipping the same-named entry lets the new entry replace it; ZipOutputStream
				// rejects a duplicate entry name with a ZipException.
				if (old.getName().equals(entryName)) continue;
				// Only the name and time are carried over, so the data is recompressed and
				// ZipOutputStream computes sizes and CRC afresh.
				ZipEntry copy = new ZipEntry(old.getName());
				copy.setTime(old.getTime());
				out.putNextEntry(copy);
				while ((count = oldIn.read(data, 0, BUFFER_SIZE)) != -1) {
					out.write(data, 0, count);
				}
			}

			ZipEntry entry = new ZipEntry(entryName);
			out.putNextEntry(entry);
			while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
				out.write(data, 0, count);
			}
			// finish writes the central directory. done is set only after this, so any earlier
			// failure triggers the restore in finally.
			out.finish();
			out.flush();
			done = true;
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
			try { if (oldIn != null) oldIn.close(); } catch (IOException ignore) { }
			if (oldZip != null) {
				if (done) {
					oldZip.delete();
				} else {
					new File(destFile).delete();
					oldZip.renameTo(new File(destFile));
				}
			}
		}
		
		// errInfo is cleared on both outcomes, after the streams are closed.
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
