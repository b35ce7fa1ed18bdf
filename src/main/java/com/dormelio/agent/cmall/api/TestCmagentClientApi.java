/*
 * Manual check of the agent client: parses config arguments, connects if the client is not ready,
 * logs the remote timestamp 100 times at 100 ms intervals, then exits after a 5000 ms delay.
 */
package com.dormelio.agent.cmall.api;

import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TestCmagentClientApi {

	public static Log log = LogFactory.getLog();
	
	public void test() {
		CmagentClientApi api = new CmagentClientApi();
		assert(api != null);
		if(!api.isReady())
			api.connectServer();
		assert(api.isReady());
		for (int i = 0; i < 100; i++ ) {
			log.info("test:i=%d,remote time is :%s", i, api.getRemoteTimestamp(new Ret()));
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}

		}
	}
	public static void main(String[] args) {
		SGlobal.parseConfigArgs(args);    	
		TestCmagentClientApi t = new TestCmagentClientApi();
		t.test();
		Toolfunc.SystemDelayExit(5000, 0);
	}

}
