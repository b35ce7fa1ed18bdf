/*
 * Lazily created singleton that loads the native converter library once, then exposes its entry
 * points as native methods.
 */
package com.dormelio.agent.fmt.tiff.dj;

import com.dormelio.tools.log.LogFactory;

/**
 * pub method invoke for donjin.
 */
public class TiffApi_Donjin {
	private static TiffApi_Donjin inst=null;

	/**
	 * Synchronized so concurrent first calls create one instance and load the library once.
	 */
	public static synchronized TiffApi_Donjin getInst(){
		if(null==inst){
			inst=new TiffApi_Donjin();
		}
		return inst;
	}
	
	private TiffApi_Donjin() {
		try{
		    System.loadLibrary("djConvertAgent_j");
		}catch(Exception ex){
			LogFactory.getLog().error(ex.getMessage(), ex);
		}
	}

	/**
	 * Native entry points; they work only after the library load above succeeded.
	 */
	public native int InitAgent(int maxProcessNum, int timeout, String license, String license1);

	public native int SetConvertParam(int nParamType, int lpValue);

	public native int ConvertDoc(String source, String dest);

	public native void CleanAgent();
};
