/*
 * Manual check of the socket TAPI API: it opens the API, fetches and logs the device list, places
 * a call from a fixed device id to a fixed number, and waits ten seconds for events before
 * closing.
 */
package com.dormelio.agent.ivr.dev.tapi;

import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TestTAPI {
	static final Log log=LogFactory.getLog();

	public static void main(String[] args){
		TestTAPI app=new TestTAPI();
		app.test();
	}
	
	private void test(){
		I_TapiSock api=BcaTapiApi_bySock.getInst();
		api.open();
		String s=api.getDeviceList();
		Toolfunc.sleep(1000);
		log.info("devlist:%s",s);
		api.lineMakeCall(7, "5205");
		Toolfunc.sleep(10000);
		api.close();
	}
}//~class
