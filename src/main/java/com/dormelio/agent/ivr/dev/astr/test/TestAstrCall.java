/*
 * Logs a greeting with the logger configured from bca-log.properties, then passes 5000 and 0 to
 * Toolfunc.SystemDelayExit.
 */
package com.dormelio.agent.ivr.dev.astr.test;

import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TestAstrCall {

	static final Log log = LogFactory.getLog("", "bca-log.properties");

	public static void main(String[] args) {
		log.info("hello.....");
		Toolfunc.SystemDelayExit(5000, 0);
	}

}
