/*
 * main constructs a new AstrBoard and fetches the AstrApi singleton; an exception from either step
 * ends the run.
 */
package com.dormelio.agent.ivr.dev.astr.test;

import com.dormelio.agent.ivr.dev.astr.AstrApi;
import com.dormelio.agent.ivr.dev.astr.AstrBoard;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TestAstrApi {
	protected static Log log = LogFactory.getLog();

	static public void main(String[] args){
		TestAstrApi  t = new TestAstrApi();
		t.test();
	}

	private void test() {
		 AstrBoard board = new AstrBoard();
		 AstrApi  api = AstrApi.getInst() ;
		 
	}
}
