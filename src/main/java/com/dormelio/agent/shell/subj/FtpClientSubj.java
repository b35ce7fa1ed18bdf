/*
 * Runs FTP work for one flow subject: deleting files or directories, downloading, uploading,
 * listing and raw commands. Each operation borrows a connection through getBcaFtpClient, reports
 * its result through Ret, and hands the connection back to freeFtp in a finally block. With
 * pooling on, connections come from the container's keyed pool under this subject's key, and open
 * only registers connect properties with that pool. With pooling off, open connects and logs in
 * one cached client. That client is lent out under an in-use flag, and while it is busy a
 * temporary client is built from its settings and quit after use. In that mode open must succeed
 * first, because temporary clients copy host, port, mode, locale and credentials from what open
 * stored.
 */
package com.dormelio.agent.shell.subj;

import com.dormelio.agent.shell.ShellContainer;
import com.dormelio.agent.shell.ftp.logbeans.FtpAct_Remove_LogBean;
import com.dormelio.agent.shell.ftp.logbeans.FtpOpen_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.StringEntry;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FtpClientSubj {
	/**
	 * Container that supplies the configuration and, in pool mode, the shared connection pool.
	 */
	public final ShellContainer ws;
	
	final NInfo openNInfo;
	
	final boolean useFtpPool;
	/**
	 * Pool key that gives each flow/subject pair its own connections; for example, flowId 7 and
	 * subjectId 3 give "7.3".
	 */
	final String myPoolKey; // = String.format("%d.%d", flowId, subjectId)

	/**
	 * Connection used only when pooling is off; it is reused across calls while
	 * bcaFtpClientUsingFlag is clear.
	 */
	private final BcaFtpClient bcaFtpClient = new BcaFtpClient();
	/**
	 * Connect settings from the last successful non-pool open; temporary clients log in with these
	 * credentials.
	 */
	FtpOpen_LogBean logBean;
	
	public FtpClientSubj(ShellContainer _ws, NInfo ninfo, boolean useFtpPool) {
		this.ws = _ws;
		this.openNInfo = ninfo;
		this.myPoolKey = String.format("%d.%d", ninfo.flowId, ninfo.subjectId);
		this.useFtpPool = useFtpPool;
		
		// downFile compares exception messages against this text to decide whether to reconnect
		// and retry.
		this.bcaFtpClient.setDefaultFtpConnectLossText(this.ws.shellApp.cfg.getCfgBean().getDefaultFtpConnectLossText());
	}
	
	/**
	 * Directory-listing parser locale; open replaces it and temporary clients copy it.
	 */
	Locale parserLocale = Locale.ENGLISH;

	/**
	 * ftp delete file.
	 * @param logBean
	 * @param log
	 * @return
	 * 		return failure only when all files delete failure.
	 */
	public Ret deleteFile(FtpAct_Remove_LogBean logBean, Log log) {
		if(log==null) log=LogFactory.getLog();
		Ret ret = new Ret();
		BcaFtpClient ftp = getBcaFtpClient(ret, log);
		if(ret.isRetSuccess()==false) return ret;
		try {
			// Names are separated by ';' and blanks are skipped, so "/a/x.txt; ;/b/y.txt"
			// processes two entries; if every entry is blank, both counts stay 0 and the result is
			// success.
			String[] fns = logBean.getRemoteFileNames().split(";");
			StringBuffer successFileNames = new StringBuffer();
			StringBuffer failureFileNames = new StringBuffer();
			int successFiles = 0;
			int failureFiles = 0;
			String lastError = "";
			for(String fn : fns) {
            	fn = fn.trim();
            	if(fn.length()==0) continue;
            	try {
    				// Each entry is split into a directory and a bare name; the client changes
    				// into the directory, then acts on the name.
    				StringEntry se = Filetool.splitPathAndFile_FromWholeFilename(fn, false);
    				ftp.chdirX(se.getKey());
    				// Type 2 removes a directory; any other value deletes a file.
    				switch(logBean.getFileType_1file_2dir()) {
    				case 2:
    					ftp.rmdir(se.getVal());
    					break;
    				default:
    					ftp.delete(se.getVal());
    					break;
    				}

    				successFiles++;
    				successFileNames.append(fn).append(';');
            	}
            	catch(Exception ex) {
            		// A failure is recorded for this entry only and the loop goes on, so one bad
            		// name does not stop the rest.
            		failureFiles++;
            		failureFileNames.append(fn).append(';');
            		lastError = ex.toString();
            		log.warn(lastError, ex);
            	}
            	
			}//foreach
			// Drops the ';' appended after the last name in each list.
			Stringtool.reduceLength(successFileNames, 1);
			Stringtool.reduceLength(failureFileNames, 1);
			
			logBean.setSuccessFiles(successFiles);
			logBean.setFailureFiles(failureFiles);
			logBean.setSuccessFileNames(successFileNames.toString());
			logBean.setFailureFileNames(failureFileNames.toString());

			// Three outcomes: none failed gives success; a mix gives retVal 1 with the last error;
			// all failed gives a failure carrying the last error.
			if(failureFiles==0) {
				return Ret.getSuccessRet();
			}
			else if(successFiles!=0) {
				return new Ret(1, "some file success. lastError:"+lastError);
			}
			else {
				return Ret.getFailureRet(lastError);
			}
		}
		catch(Exception ex) {
			// Reached for errors outside the per-entry handling, such as splitting the name list.
			String s = String.format("deleteFile failure: %s(%s), %s",
					logBean.getRemoteFileNames(),
					logBean.getFileType_1file_2dir()==1?"file":"dir",
							ex.getMessage());
			log.error(s, ex);
			ftp.cancelTransfer();
			return Ret.getFailureRet(s);
		}
		finally {
			// return ftp hook.
			freeFtp(ftp, log);
		}
	}
	
	public Ret open(FtpOpen_LogBean logBean, Log log) {
		if(log==null) log=LogFactory.getLog();
		log.debug("useFtpPool:%b", useFtpPool);
		// Pool mode opens no connection here; it stores the settings under this subject's key for
		// later borrowing.
		if(this.useFtpPool==true) {
			BcaFtpConnectPool pool = this.ws.getFtpConnectPool();
			Ret ret = pool.setConnectProperties(this.myPoolKey, logBean);
			return ret;
		}
		try {
			if(SGlobal.debugLogEnable) {
				log.debug("ftp open: (%s,%d,%s).",
						logBean.getHostName(),
						logBean.getPort(),
						logBean.getUserName());
			}
			bcaFtpClient.setRemoteHost(logBean.getHostName());
			bcaFtpClient.setRemotePort(logBean.getPort());
			bcaFtpClient.setConnectMode(logBean.getConnectMode()==1 ? FTPConnectMode.ACTIVE : FTPConnectMode.PASV);
			//通过FTP连接上服务器
			quitX(bcaFtpClient, log);
			bcaFtpClient.connect();
			//设置用户名和密码
			log.debug("bcaFtpClient.login:<%s,%d,%s,%s>",
					logBean.getHostName(),
					logBean.getPort(),
					logBean.getUserName(),
					"******");
			bcaFtpClient.login(logBean.getUserName(), logBean.getPassword());
			
			// Stored only after login succeeds, so temporary clients reuse credentials known to
			// work.
			this.logBean = logBean;
			
			//设置传送文件的类型(二进制文件类型)
			// 设置为二进制
			bcaFtpClient.setType(FTPTransferType.BINARY);
			// 设置Parser的Locale
			this.parserLocale = Wftool.getLocale(logBean.getParserLocale(), Locale.ENGLISH);
			bcaFtpClient.setParserLocale(this.parserLocale);
			return Ret.getSuccessRet();
		}
		catch (Exception ex)
		{
			String s = Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage();
			log.error(s, ex);
			return Ret.getFailureRet(ex.toString());
		}
	}
	public void close(Log log) {
		if(log==null) log=LogFactory.getLog();
		// Pooled connections stay with the pool, so there is nothing to quit.
		if(this.useFtpPool==true) {
			return;
		}
		try {
			if(SGlobal.debugLogEnable) {
				log.debug("ftp close.");
			}
			bcaFtpClient.quit();
		}
		catch (Exception ex)
		{
			String s = Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage();
			log.error(s, ex);
		}
	}
	
	public Ret downFile(String remoteFileName, String localFileName, int transferType, Log log) {
		if(log==null) log=LogFactory.getLog();
		Ret ret = new Ret();
		BcaFtpClient ftp = getBcaFtpClient(ret, log);
		if(ret.isRetSuccess()==false) return ret;
		try {
			String recentFtpEx = "";
			// FTP连接丢失时，重连后重试。
			for(int downFileTry = 0; downFileTry<2; downFileTry++) {
				try {
					// Type 1 selects binary and 2 selects ASCII; any other value keeps the
					// client's current type.
					switch(transferType) {
					case 1:
						ftp.setType(FTPTransferType.BINARY);
						break;
					case 2:
						ftp.setType(FTPTransferType.ASCII);
						break;
					default:
						// 未设置，不考虑。
						break;
					}
					
					Timestamp startTime = Timetool.getSysTimestamp();
					if(SGlobal.debugLogEnable) {
						log.debug("start downFile: %s->%s, %s", remoteFileName, localFileName, startTime);
					}
					StringEntry se = Filetool.splitPathAndFile_FromWholeFilename(remoteFileName, false);
					ftp.chdirX(se.getKey());
					ftp.get(localFileName, se.getVal());
					Timestamp endTime = Timetool.getSysTimestamp();
					if(SGlobal.debugLogEnable) {
						log.debug("downFile success: %s->%s, %s, used timelen: %s",
								remoteFileName, localFileName, endTime, Timetool.getDiffTimeLenUnit(startTime, endTime).getTimeLenString());
					}
					return Ret.getSuccessRet();
				} catch (FTPException ex) {
					recentFtpEx = ex.getMessage();
					// Any partial transfer is cancelled before deciding between a retry and a
					// failure.
					ftp.cancelTransfer();
					// FTP连接丢失时，重连后重试。
					if(recentFtpEx.contains(ftp.getFtpConnectLossText())) {
						ftp.connectUseProperties_withoutException();
						continue;
					}
					String s = String.format("downFile failure: %s->%s, %s", remoteFileName, localFileName, ex.getMessage());
					log.error(s, ex);
					return Ret.getFailureRet(s);
				}
				catch(Exception ex) {
					String s = String.format("downFile failure: %s->%s, %s", remoteFileName, localFileName, ex.getMessage());
					log.error(s, ex);
					ftp.cancelTransfer();
					return Ret.getFailureRet(s);
				}
			}
			// 重试2次都不成功。
			return Ret.getFailureRet(recentFtpEx);
		}
		finally {
			// return ftp hook.
			freeFtp(ftp, log);
		}

	}

	/**
	 * Uploads with the same steps as downFile but makes a single attempt; any exception, including
	 * a lost connection, returns failure.
	 */
	public Ret upFile(String remoteFileName, String localFileName, int transferType, Log log) {
		if(log==null) log=LogFactory.getLog();
		Ret ret = new Ret();
		BcaFtpClient ftp = getBcaFtpClient(ret, log);
		if(ret.isRetSuccess()==false) return ret;
		try {
			switch(transferType) {
			case 1:
				ftp.setType(FTPTransferType.BINARY);
				break;
			case 2:
				ftp.setType(FTPTransferType.ASCII);
				break;
			default:
				// 未设置，不考虑。
				break;
			}
			
			Timestamp startTime = Timetool.getSysTimestamp();
			if(SGlobal.debugLogEnable) {
				log.debug("start upFile: %s->%s, %s", localFileName, remoteFileName, startTime);
			}
			StringEntry se = Filetool.splitPathAndFile_FromWholeFilename(remoteFileName, false);
			ftp.chdirX(se.getKey());
			ftp.put(localFileName, se.getVal());
			Timestamp endTime = Timetool.getSysTimestamp();
			if(SGlobal.debugLogEnable) {
				log.debug("upFile success: %s->%s, %s, used timelen: %s",
						localFileName, remoteFileName, endTime, Timetool.getDiffTimeLenUnit(startTime, endTime).getTimeLenString());
			}
		}
		 catch(Exception ex) {
			String s = String.format("upFile failure: %s->%s, %s", localFileName, remoteFileName, ex.getMessage());
			 	log.error(s, ex);
			 	ftp.cancelTransfer();
			 	return Ret.getFailureRet(s);
		 } finally {
			// return ftp hook.
			freeFtp(ftp, log);
		}
		// Reached only when the try block finished; finally has already released the connection.
		return Ret.getSuccessRet();
	}
	
	/**
	 * Returns the listing, or null on failure. The outcome goes into the caller's ret, which must
	 * not be null.
	 */
	public String[] dir(String dirName, boolean full, Ret ret, Log log) {
		if(log==null) log=LogFactory.getLog();
		BcaFtpClient ftp = getBcaFtpClient(ret, log);
		if(ret.isRetSuccess()==false) return null;
		try {
			String[] files = ftp.dir(dirName, full);
			// Sets ret explicitly to success with empty info before returning the listing.
			ret.setRetVal(0);
			ret.setInfo("");
			return files;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			ret.copyFrom(Ret.getFailureRet(ex.toString()));
			ftp.cancelTransfer();
			return null;
		}
		finally {
			// return ftp hook.
			freeFtp(ftp, log);
		}		
	}
	
	/**
	 * ftp.cmd fills response, and its boolean result becomes success or failure.
	 */
	public Ret cmd(String cmdText, StringBuffer response, Log log) {
		if(log==null) log=LogFactory.getLog();
		Ret ret = new Ret();
		BcaFtpClient ftp = getBcaFtpClient(ret, log);
		if(ret.isRetSuccess()==false) return ret;
		try {
			boolean b = false;
			b = ftp.cmd(cmdText, response);
			return Ret.getRet(b, "");
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			return Ret.getFailureRet(ex.toString());
		}
		finally {
			// return ftp hook.
			freeFtp(ftp, log);
		}		
	}
	
	/**
	 * True while the cached client is lent out. It is set inside the synchronized block of
	 * getBcaFtpClient and cleared by freeFtp.
	 */
	final AtomicBoolean bcaFtpClientUsingFlag = new AtomicBoolean(false);
	/**
	 * Releases in one of three ways: back to the pool, by clearing the in-use flag for the cached
	 * client, or by quitting a temporary client.
	 */
	public void freeFtp(BcaFtpClient ftp, Log log) {
		if(log==null) log=LogFactory.getLog();
		if(ftp==null) return;
		if(this.useFtpPool==true) {
			try {
				BcaFtpConnectPool p = this.ws.getFtpConnectPool();
				if(SGlobal.debugLogEnable) {
					log.debug("returnObject start:%s", Timetool.getSysTimestamp());
				}
				p.returnObject(this.myPoolKey, ftp);
			}
			catch (Exception ex)
			{
				log.error("returnObject Exception:%s", Timetool.getSysTimestamp());
				String s = Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage();
				log.error(s, ex);
			}
		}
		else if(ftp==(this.bcaFtpClient)) {
			this.bcaFtpClientUsingFlag.set(false);
		}
		else {
			// Temporary clients are not kept, so they are disconnected here.
			quitX(ftp, log);
		}

	}
	
	/**
	 * Returns a ready client and sets ret to success, or returns null with a failure in ret. Each
	 * non-null result must be passed to freeFtp.
	 */
	public BcaFtpClient getBcaFtpClient(Ret ret, Log log) {
		if(log==null) {
			log=LogFactory.getLog();
			AtomicInteger serial = new AtomicInteger(0);
			serial.incrementAndGet();
		}

		
		if(this.useFtpPool==true) {
			try {
				BcaFtpConnectPool p = this.ws.getFtpConnectPool();
				if(SGlobal.debugLogEnable) {
					log.debug("FtpPool -- borrowObject: -"
							+ "-NumActive=%d,NumActive(%s)=%d"
							+ ",NumIdle=%d,NumIdle(%s)=%d"
							+ ",MaxTotal=%d",
							p.getNumActive(),
							this.myPoolKey,
							p.getNumActive(this.myPoolKey),
							p.getNumIdle(),
							this.myPoolKey,
							p.getNumIdle(this.myPoolKey),
							p.getMaxTotal()
							);
				}
				// Borrowed under the same key that open used for setConnectProperties.
				BcaFtpClient ftp = (BcaFtpClient) p.borrowObject(this.myPoolKey);
				ret.setSuccess("");
				return ftp;
			}
			catch (Exception ex)
			{
				log.error("borrowObject Exception:%s", Timetool.getSysTimestamp());
				String s = Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage();
				log.error(s, ex);
				ret.setFailure(ex.toString());
				return null;
			}
		}

		// The check and the set happen together under the client's lock, so two threads cannot
		// both take the cached client.
		synchronized(this.bcaFtpClient) {
			if(this.bcaFtpClientUsingFlag.get()==false) {
				this.bcaFtpClientUsingFlag.set(true);
				// 直接返回缓存的FTPClient，用完归还。
				ret.setSuccess("");
				return this.bcaFtpClient;
			}
		}
		// 被占用，new 返回。用完销毁。
		{
			// The cached client is busy, so a new one is built from its host, port and mode plus
			// the credentials open stored.
			BcaFtpClient ftp = new BcaFtpClient();
			// 这里需要设置，failure的时候还要用到。
			ftp.setDefaultFtpConnectLossText(this.ws.shellApp.cfg.getCfgBean().getDefaultFtpConnectLossText());
			try {
				ftp.setRemoteHost(this.bcaFtpClient.getRemoteHost());
				ftp.setRemotePort(this.bcaFtpClient.getRemotePort());
				ftp.setConnectMode(this.bcaFtpClient.getConnectMode());
				//通过FTP连接上服务器
				ftp.connect();
				//设置用户名和密码
				ftp.login(this.logBean.getUserName(), this.logBean.getPassword());
				//设置传送文件的类型(二进制文件类型)
				// 设置为二进制
				ftp.setType(FTPTransferType.BINARY);
				// 设置Parser的Locale
				ftp.setParserLocale(this.parserLocale);
				
				ret.setSuccess("");
				return ftp;
			}
			catch (Exception ex)
			{
				String s = Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage();
				log.error(s, ex);
				ret.setFailure(ex.toString());
				// Quits the partly set-up client, for example when connect succeeded but login
				// failed.
				quitX(ftp, log);
				return null;
			}
		}
	}
	
	private void quitX(BcaFtpClient ftp, Log log) {
		if(log==null) log=LogFactory.getLog();
		// Pool mode never quits here; connection lifetime is left to the pool.
		if(this.useFtpPool==true) return;
		try {
            // Quits only when connected, so a client that never connected is skipped.
            if(ftp.connected()) ftp.quit();
		}
		catch (Exception ex)
		{
			String s = Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage();
			log.error(s, ex);
		}
	}

}
