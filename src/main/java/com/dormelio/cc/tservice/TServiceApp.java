/*
 * The entry point of the TService agent. main parses the arguments, builds the app (the
 * constructor loads TServiceConfig), starts a TServiceWorkSpace and runs the inherited main loop.
 * After the loop it waits, stops the workspace and calls Toolfunc.SystemDelayExit with status 0.
 * If startService fails, an error is logged and SystemDelayExit is called with status 1.
 */
package com.dormelio.cc.tservice;

import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.cl.ClassPool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import javax.swing.JFrame;

public class TServiceApp extends AbstractApp {
	/**
	 * The logger is static so it already exists when the constructor configures it. It is named
	 * "tservice" and set up from tservice-log.properties.
	 */
	public static Log log = LogFactory.getLog("tservice", "tservice-log.properties");

	public static void main(String[] args) {
		SGlobal.parseConfigArgs(args);
		TServiceApp appx = new TServiceApp();

		log.info("tservice agent start.");
		TServiceConfig cfg = appx.cfg;
		
		appx.container = new TServiceWorkSpace(appx, cfg.sleepLen);
		// startService returns false if the registry, the RMI bind or the persistence pool is not
		// ready.
		if (!appx.container.startService()) {
			log.error("%s.startService() error, tservice system hated.", appx.getClass().getSimpleName());
			Toolfunc.SystemDelayExit(5000, 1);
		}
		log.info("tservice has been started.");
		// Copied into the static field before the loop starts, so the loop sees the configured
		// mask.
		AbstractApp.runningTipsMask = appx.cfg.runningTipsMask;
		appx.mainRunningLoop();
		Toolfunc.sleep(2000);
		appx.container.stopService();
		appx.unregProcess();
		log.info(appx.getClass().getName() + " shutdown.\n");
		Toolfunc.SystemDelayExit(5000, 0);
	}

	@Override
	public String getAppName() {
		return "TService";
	}

	public Log getLog() {
		return log;
	}

	protected void prepareShutdown() {

	}

	protected void mainLoopProc() {

	}

	@Override
	public String getRmiName() {
		return "tservice";
	}

	public JFrame getMainFrame() {
		return null;
	}

	/**
	 * The stack log level is set before sinit. cfg must be assigned here, because main reads
	 * appx.cfg right after construction.
	 */
	public TServiceApp() {
		log.setStackLogLevel(PubConfig.getConfig().getLogLevelsForStackPrinting());
		super.sinit();
		// getConfig returns the shared singleton, so reloadConfig acts on the same object as every
		// other holder.
		cfg = TServiceConfig.getConfig();
		log.setLibLogsEnable(cfg.isHibernateSqlLogEnabled);
	}


	public TServiceWorkSpace container;
	public TServiceConfig cfg; 
	public final ClassPool classPool = ClassPool.getClassPool();
	
	@Override
	public ClassPool getClassPool() {
		return classPool;
	}	
	
	public boolean isGuiEnabled() {
		return false;
	}
	
	private void unregProcess() {
	}

	/**
	 * Always returns true, whatever happens inside cfg.reloadConfig.
	 */
	public boolean reloadConfig() {
		cfg.reloadConfig();
		return true;
	}

}
