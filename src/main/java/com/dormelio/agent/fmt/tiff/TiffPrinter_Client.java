/*
 * I_TiffPrinter that delegates to the remote format service through an FmtClientApi. init creates
 * the api and connects; every other method first tries one connectServer if the api is not ready
 * and fails fast if it still is not.
 */
package com.dormelio.agent.fmt.tiff;

import com.dormelio.agent.fmt.api.local.FmtClientApi;
import com.dormelio.agent.fmt.tiff.pub.I_TiffPrinter;
import com.dormelio.api.pub.Ret;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TiffPrinter_Client implements I_TiffPrinter {
	public final Log log=LogFactory.getLog();
	final byte[] emptyBytes=new byte[0];
	/**
	 * Assigned only in init, so init must run before any other method.
	 */
	FmtClientApi api;
	/* (non-Javadoc)
	 * @see com.dormelio.agent.fmt.tiff.pub.I_TiffPrinter#toTiff(java.lang.String, byte[], com.dormelio.api.pub.Ret)
	 */
	@Override
	public byte[] toTiff(String fileExt, byte[] data, Ret r) {
		if(!api.isReady()){
			api.connectServer();
		}
		if(!api.isReady()){
			r.setFailure("api not ready");
			return null;
		}
		// A null result from the api means failure, and only a generic message is recorded in r.
		byte[] tiff=api.toTiff(fileExt, data);
		if(tiff==null){
			r.setFailure("to tiff failed");
		}
		return tiff;
	}

	@Override
	public void init() {
		api=new FmtClientApi();
		api.reconnectServer();
	}

	@Override
	public void close() {
		
	}

	@Override
	public Ret toTiff(String srcFileName, String tiffFileName) {
		if(!api.isReady()){
			api.connectServer();
		}
		if(!api.isReady()){
			return Ret.getFailureRet("api not ready");
		}
		return api.toTiff(srcFileName, tiffFileName);
	}

	@Override
	public Ret simpleTest() {
		return Ret.getSuccessRet();
	}
	
	@Override
	public boolean isReady(){
		if(!api.isReady()){
			api.connectServer();
		}
		if(!api.isReady()){
			return false;
		}
		// Ready means both a live connection and a formatter the server reports as ready.
		return api.isFaxFormatterReady();
	}
}
