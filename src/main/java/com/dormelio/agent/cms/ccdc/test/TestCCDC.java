/*
 * Command-line harness that loads the ccdc configuration, connects the local client API to its
 * server and, when the connection succeeds, asks the server for the location of the AbstractAgent
 * class and logs it before calling the empty testDemo hook. Most lifecycle overrides are empty or
 * return fixed values, so the app has no main loop or shutdown work of its own.
 */
package com.dormelio.agent.cms.ccdc.test;

import com.dormelio.agent.cms.ccdc.CcdcConfig;
import com.dormelio.agent.cms.ccdc.api.local.CcdcClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractAgent;
import com.dormelio.templ.pub.AbstractSysApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import javax.swing.JFrame;

import org.apache.commons.configuration.ConfigurationException;

public class TestCCDC extends AbstractSysApp {

	public static Log log = LogFactory.getLog();
	public CcdcConfig cfg = CcdcConfig.getConfig();

	public CcdcClientApi ccdcApi = new CcdcClientApi();

	public String called = "13000000000";

	/**
	 * The config must be loaded before setLibLogsEnable reads isHibernateSqlLogEnabled and before
	 * sinit runs; when loading fails, an initial config is written and startup continues with
	 * whatever values cfg already holds.
	 */
	public TestCCDC() {
		try {
			cfg.loadConfig();
		} catch (ConfigurationException ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			log.fatal("connot read config, system cannot work.");
			cfg.writeInitialConfig();
		}
		log.setLibLogsEnable(cfg.isHibernateSqlLogEnabled);
		super.sinit();
	}

	@Override
	public String getAppName() {
		return "ccdc";
	}

	public		void	testDemo(){
	}



	public static void main(String[] args) {
		SGlobal.parseConfigArgs(args);
		TestCCDC t = new TestCCDC();
		StringBuffer info = new StringBuffer();
		// The class-location query runs only when connectServer reports success; on failure, main
		// goes straight to SystemDelayExit.
		if(t.ccdcApi.connectServer().isRetSuccess()){
			String objName=AbstractAgent.class.getName();
			String location=t.ccdcApi.getClassLocation(objName,new Ret());
			if(SGlobal.debugLogEnable) log.debug("%s : %s", objName, location, info);

			t.testDemo();
		}
		Toolfunc.SystemDelayExit(5000, 0);
	}

	@Override
	public Log getLog() {
		return log;
	}

	@Override
	protected void prepareShutdown() {

	}

	@Override
	protected void mainLoopProc() {

	}

	@Override
	public JFrame getMainFrame() {
		return null;
	}

	@Override
	public String getRmiName() {
		return "demo";
	}

	@Override
	protected String[] getEmbededPoClasses() {
		return new String[0];
	}

	@Override
	public boolean reloadConfig() {
		// Always returns true, whatever happened inside cfg.reloadConfig.
		cfg.reloadConfig();
		return true;
	}
}
