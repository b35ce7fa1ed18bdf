/*
 * Manual driver that connects a TServiceClientApi if it is not ready, then logs the remote
 * timestamp 100 times, 100 ms apart; main parses the config arguments first and ends with a
 * delayed exit.
 */
package com.dormelio.cc.tservice.api;

import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TestTServiceClientApi {
	public static Log log = LogFactory.getLog();
	
	public void test(){
		TServiceClientApi sapi = new TServiceClientApi();
		assert(sapi != null);
		if(!sapi.isReady()){
			sapi.connectServer();
		}
		// Java asserts run only with -ea; without that flag the loop starts even when connecting
		// failed.
		assert(sapi.isReady()); 
		
		for(int i=0; i < 100; i++){
			log.info("test:i=%d,remote time is :%s",i,sapi.getRemoteTimestamp(new Ret()));
			try{
				Thread.sleep(100);  //sleep 100 ms.
			}catch(InterruptedException e){
			}
		}
		return;
	}
	
	public static void main(String args[]){
		SGlobal.parseConfigArgs(args);  
		
		TestTServiceClientApi t = new TestTServiceClientApi();
		t.test();
		
		
		Toolfunc.SystemDelayExit(5000,0);
	}

}
