/*
 * Lazy singleton over a native library. The first getInst loads the library and creates the
 * instance, and the native methods then open TAPI with a callback, list devices, place and drop
 * calls, and return system and line information.
 */
package com.dormelio.agent.ivr.dev.tapi.classic;

import com.dormelio.tools.log.LogFactory;

public class BcaTapi {
	static private BcaTapi inst=null;
	
	static public BcaTapi getInst(){
		if(inst==null){
			try{
				System.loadLibrary("BcaTAPI_javaapi");
				inst=new BcaTapi();
			}
			catch(Exception ex){
				LogFactory.getLog().error(ex.getMessage(),ex);
				throw new IllegalStateException(ex.getMessage(),ex);
			}
		}
		return inst;
	}

	private BcaTapi() {
	}
	
	/**
	 * The callback instance lets the native side call back into Java, for example for log lines.
	 */
	public native boolean openTAPI(String appName,String appVersion,TapiEventCallback callbackInst);
	public native String getDeviceList();
	public native void closeTAPI();
	public native void setLogEnable(boolean enable);

	public native void logText(String logText);
	public native int lineMakeCall(int deviceId,String phoneNo);
	public native String getSysInfo();
	public native String getLineInfo(int lineHandle);
	public native boolean DropCall(int callHandle);
	
}//~class
