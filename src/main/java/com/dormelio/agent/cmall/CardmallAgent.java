package com.dormelio.agent.cmall;

import com.dormelio.api.local.BweClientApi;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractAgent;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 充值系统代理应用。
 */
public class CardmallAgent extends AbstractAgent {

	public static Log log = LogFactory.getLog("cmagent","cmagent-log.properties");
	public CmagentConfig cfg;
	public CmagentWorkSpace container;
	
	
	/**
	 * 构造器
	 */
	public CardmallAgent(){
		//最基本的debug日志打印控制
		log.setStackLogLevel(PubConfig.getConfig().getLogLevelsForStackPrinting());
		// The stack log level is set before super.sinit() so that the level is already in effect
		// while sinit runs.
		super.sinit();
		cfg = CmagentConfig.getConfig();
		log.setLibLogsEnable( cfg.isHibernateSqlLogEnabled); 		
	}
	
	
	@Override
	public String getAppName(){
		// Also used as the RMI name. The workspace appends getRmiName() to the host to form the
		// URL it binds.
		return "cmagent";
	}
	
	
	
	
	public static void main(String[] args) {
		SGlobal.parseConfigArgs(args);
		CardmallAgent app = new CardmallAgent();
		log.info("cmagent agent start.");
		// 建立远程访问的客户端
		app.bweClientApi = new BweClientApi();      	
		// If connecting fails, main returns before any persistence engine or workspace is created,
		// so there is nothing to stop.
		if (!app.bweClientApi.connectServer().isRetSuccess()) {
			log.fatal("bweClientApi.connectBWE()  failed. cmagent cannot work. " +
					"please check the base and bwe process and the config.");
			return;
		}
		log.info("bweClientApi.connectBWE()  ok. ");
		// 加载持久层
    	app.loadEmbededBcaPersistEngine();
		app.loadEmbededLogPersistEngine();
		
		// 创建容器并启动
		app.container= new  CmagentWorkSpace(app, app.cfg.sleepLen);
		boolean is = app.container.startService(); 
		if (!is) 
		{
			// On a failed start the process is asked to exit with code 1 after 5000 ms. Normal
			// shutdown below uses code 0.
			log.error("%s.startService() error, cmagent system hated.", app.getClass().getSimpleName() );
			Toolfunc.SystemDelayExit(5000, 1);
		}		
		// 系统已经准备就绪
		log.info("cmagent has been started.");
		// Must be set before mainRunningLoop starts.
		runningTipsMask = app.cfg.runningTipsMask;  // 初始化主机的运行态掩码
		app.mainRunningLoop();
		// agent正常退出时候的资源清理工作
		Toolfunc.sleep(2000);
		app.container.stopService();
		app.unregProcess();	
		log.info(app.getClass().getName() + " shutdown.\n" );
		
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
		// 此处是agent特有的主运行任务
	}

	@Override
	public String getRmiName() {
		return "cmagent";
	}

	@Override
	protected String[] getEmbededPoClasses() {
		return new String[]{};
	}

	@Override
	public boolean reloadConfig() {
		cfg.reloadConfig();	
		return true;
	}

}
