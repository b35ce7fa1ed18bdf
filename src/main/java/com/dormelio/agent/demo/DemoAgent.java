/*
 * Boots the demo agent process. The constructor sets the stack log levels, runs base init, loads
 * the shared DemoConfig and applies its library-log flag. main connects to BWE and returns at once
 * if that fails, then loads the embedded persistence engines and creates and starts the
 * DemoWorkSpace. It then blocks in mainRunningLoop. After the loop returns, it waits two seconds,
 * stops the workspace, unregisters the process and exits after a delay.
 */
package com.dormelio.agent.demo;

import com.dormelio.api.local.BweClientApi;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractAgent;
import com.dormelio.templ.pub.I_RuntimePropChangeListener;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class DemoAgent extends AbstractAgent
{
	public static Log log=LogFactory.getLog("demoagent","demoagent-log.properties");

	public DemoConfig cfg;
	public DemoWorkSpace container;
	public DemoAgent(){
		log.setStackLogLevel(PubConfig.getConfig().getLogLevelsForStackPrinting());
		//base init.
		super.sinit();
		//load config
		cfg=DemoConfig.getConfig();
		//logger lib enable,(hibernate and log4j)
		log.setLibLogsEnable(cfg.isHibernateSqlLogEnabled);
	}

	@Override
	public String getAppName() {
		return "demoagent";
	}
	
	public static void main(String[] args) {
		SGlobal.parseConfigArgs(args);
		DemoAgent app= new DemoAgent();
		
		log.info("demoagent agent start.");
		
		//connect to bwe
		app.bweClientApi = new BweClientApi();
		// bweClientApi must be set here, before the workspace is built, because the DemoWorkSpace
		// constructor passes app.bweClientApi to its base class.
		if(!app.bweClientApi.connectServer().isRetSuccess()){
			//if connect to bwe failed, then agent cannot run.
			log.fatal("bweClientApi.connectBWE()  failed. demoagent cannot work. please check the base and bwe process and the config.");
			return;
		}else{
			//connect to bwe ok.
			log.info("bweClientApi.connectBWE()  ok. ");
		}
		app.loadEmbededBcaPersistEngine();
		app.loadEmbededLogPersistEngine();
		// The workspace's sleep length comes from config and defaults to 100 when the key is
		// absent.
		app.container=new DemoWorkSpace(app, app.cfg.sleepLen);
		
		//start service.
		if(!app.container.startService()){
			log.error("%s.startService() error, demoagent system hated.",app.getClass().getSimpleName());
			// A failed start schedules exit with status 1 after 5000 ms.
			Toolfunc.SystemDelayExit(5000, 1);
		}
		
		log.info("demoagent has been started.");
		// runningTipsMask is static, and it is copied from config just before the main loop
		// starts.
		runningTipsMask=app.cfg.runningTipsMask;
		//main loop.	 
		app.mainRunningLoop();
		
		//at last: when shutdown, unregister.
		Toolfunc.sleep(2000);
		// The workspace is stopped before the process unregisters.
		app.container.stopService();
		app.unregProcess();

		//exit
		log.info(app.getClass().getName() + " shutdown.\n");
		Toolfunc.SystemDelayExit(5000, 0); 
	}

	@Override protected void prepareShutdown() { }
	@Override public Log getLog() {	return log; }
	@Override protected void mainLoopProc() { }


	@Override
	public String getRmiName() {
		return DemoConfig.demoAgentJnidName;
	}

	@Override
	protected String[] getEmbededPoClasses() {
		return new String[0];
	}

	/**
	 * Rereads the config file and reports true in every case.
	 */
	@Override public boolean reloadConfig() {
		cfg.reloadConfig();
		return true;
	}

	@Override
	protected void initAppRuntimeProperties() {
		// Registers the runtime property RuntimeLog.tempLogEnable with the value false and a
		// listener that does nothing on change.
		super.runtimePropPool.initProp("RuntimeLog.tempLogEnable", false, new I_RuntimePropChangeListener(){
			public void onPropChange(String prop, Object val) { }});
	}
}
