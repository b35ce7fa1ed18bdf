/*
 * Client side of an RMI link to a remote format-conversion service. reconnectServer (by lookup) or
 * loopbackConnect (with an in-process server) fills fmtApi, and each conversion method then calls
 * through it. A RemoteException is logged and turned into a communication-failure Ret, a null
 * array or false, depending on the method. A connection must be in place before any conversion
 * call, since fmtApi is used without a null check.
 */
package com.dormelio.agent.fmt.api.local;

import com.dormelio.agent.fmt.api.remote.I_FmtService;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Toolfunc;

import java.rmi.Naming;
import java.rmi.RemoteException;

public class FmtClientApi extends AbstractLocalRmiApi {
	/**
	 * Remote stub shared by every call below; it is null until a connect succeeds and is reset to
	 * null on disconnect.
	 */
	public I_FmtService fmtApi=null;

	public FmtClientApi() {
		super(false);
	}
	
	
	
	/**
	 * Returns the same fixed message whatever strLen is.
	 */
	public String getTestString(int strLen){
		return "the new API not implement this func.";
	}
	
	
	@Override
	public I_WfRemote getWfRemote() {
		return fmtApi;
	}

	@Override
	protected void disconnectServer() {
		// Only drops the stub reference; nothing is sent to the server.
		fmtApi=null;
		log.info("FmtService connection is closed.");

	}

	@Override
	public Ret reconnectServer() {
		try {
			// A URL set beforehand is kept; otherwise it is built from the active host configured
			// for "bca-fmt" plus the "/bcafmt" binding name.
			if(url==null||url.isEmpty()){
				url=PubConfig.getConfig().getActiveServerHost("bca-fmt") + "/bcafmt";
			}
			if(SGlobal.debugLogEnable)log.debug("Naming.lookup(%s)....",url);
			fmtApi=(I_FmtService)Naming.lookup(url);
			assert(fmtApi!=null);
			// A heartbeat round trip confirms the looked-up stub answers before success is
			// reported; any failure in lookup or heartbeat lands in the catch and yields a failure
			// Ret.
			fmtApi.heartBeat();
			log.info("FmtService connection ready:<%s>.",url);
			return Ret.getSuccessRet();
		} catch (Exception ex) {
			log.fatal(ex.toString(),ex);
			return Ret.getFailureRet(ex.toString());
		}
	}

	
	@Override
	public boolean loopbackConnect(I_WfRemote server) {
		// Takes a server object in the same process instead of a lookup; ready follows whether it
		// is non-null, but the method returns true either way.
		fmtApi=(I_FmtService)server;
		setReady(fmtApi!=null);
		
		return true;
	}


	public Ret toTiff_local(String sfileName, String tiffFileName) {
		try {
			// Both names are passed to the server unchanged, so they must make sense to the server
			// process.
			return fmtApi.toTiff_local(sfileName, tiffFileName);
		} catch (RemoteException ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return Ret.getCommFailureRet(ex);
		}
	}

	
	public Ret toTiff(String sfileName, String tiffFileName) {
		try{
			String ext="";
			
			// Example: "c:\\in\\Report.DOC" gives "doc"; a name with no dot, or one ending in ".",
			// gives an empty extension.
			int dot=sfileName.lastIndexOf(".");
			if(-1!=dot&&sfileName.length()>dot){
				ext=sfileName.substring(dot+1);
				ext=ext.toLowerCase();
			}
			
			Ret ret=new Ret();
			// The file is read locally and its bytes travel to the server, so the source path only
			// has to exist on this machine.
			byte[] data=Filetool.readByteArrayFromFile(sfileName, ret);
			if(!ret.isRetSuccess()){
				return ret;
			}
			SRDU rdu=fmtApi.toTiff(ext, data);
			if(rdu.isRetSuccess()){
				byte[] tiffBytes=(byte[])rdu.getRetObject();
				StringBuffer fileName=new StringBuffer();
				Ret wr=Filetool.saveBytesToBinaryFile(tiffBytes, tiffFileName);
				if(!wr.isRetSuccess()){
					return wr;
				}
			}
			// The SRDU is returned as the Ret whether or not conversion succeeded; a failed local
			// write returns the write error instead.
			return rdu; 
		}catch(RemoteException ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return Ret.getCommFailureRet(ex);
		}
	}


	public byte[] toTiff(String fileExt, byte[] data) {
		try{
			SRDU rdu=fmtApi.toTiff(fileExt, data);
			// Any service failure collapses to null, so the reason is not passed back to the
			// caller.
			if(!rdu.isRetSuccess()){
				return null;
			}
			byte[] tiffBytes=(byte[])rdu.getRetObject();
			return tiffBytes; 
		}catch(RemoteException ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return null;
		}
	}


	public boolean isFaxFormatterReady() {
		try{
			SRDU rdu=fmtApi.isFaxFormatterReady();
			if(!rdu.isRetSuccess()){
				return false;
			}
			// On success the result object holds a Boolean, unboxed here.
			return (Boolean)rdu.getRetObject();
		}catch(RemoteException ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return false;
		}	
	}
	
	

}
