/*
 * Eagerly created singleton meant to be passed to native code. It forwards native log lines and
 * test calls into the Java debug log.
 */
package com.dormelio.agent.ivr.dev.tapi.classic;

import com.dormelio.agent.ivr.LogSwitch_ivr;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TapiEventCallback {
	protected static Log log=LogFactory.getLog();
	public static TapiEventCallback getInst(){
		return inst;
	}
	private static final TapiEventCallback inst=new TapiEventCallback();

	private TapiEventCallback() {
	}
	
	public void onLogToJava(int idx,String text){
		// Both the JNI log switch and the global trace switch must be on, otherwise native log
		// lines are dropped.
		if(LogSwitch_ivr.jniLogEnable&&SGlobal.traceLogEnable)
			log.debug("-jni-<%d>:(%s)",idx,text);
	}
	
	public void test(int idx){
		log.debug("--test:test called from jni:%d",idx);
	}

}//~class
