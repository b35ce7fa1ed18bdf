package com.dormelio.agent.qinbi;

import com.dormelio.api.local.BweClientApi;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractAgent;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 亲笔（微信书写应用后台）代理应用。
 */
public class QinbiAgent extends AbstractAgent {

	public static Log log = LogFactory.getLog("qinbi", "qinbi-log.properties");
	public QinbiConfig cfg;
	public QinbiWorkSpace container;

	/**
	 * 构造器
	 */
	public QinbiAgent() {
		log.setStackLogLevel(PubConfig.getConfig().getLogLevelsForStackPrinting());
		super.sinit();
		cfg = QinbiConfig.getConfig();
		log.setLibLogsEnable(cfg.isHibernateSqlLogEnabled);
	}

	@Override
	public String getAppName() {
		return "qinbi";
	}

	public static void main(String[] args) {
		SGlobal.parseConfigArgs(args);
		QinbiAgent app = new QinbiAgent();
		log.info("qinbi agent start.");
		// 建立远程访问的客户端
		app.bweClientApi = new BweClientApi();
		if (!app.bweClientApi.connectServer().isRetSuccess()) {
			log.fatal("bweClientApi.connectBWE()  failed. qinbi cannot work. " +
					"please check the base and bwe process and the config.");
			return;
		}
		log.info("bweClientApi.connectBWE()  ok. ");
		// 加载持久层
		app.loadEmbededBcaPersistEngine();
		app.loadEmbededLogPersistEngine();

		// 创建容器并启动
		app.container = new QinbiWorkSpace(app, app.cfg.sleepLen);
		if (!app.container.startService()) {
			log.error("%s.startService() error, qinbi system hated.", app.getClass().getSimpleName());
			Toolfunc.SystemDelayExit(5000, 1);
		}
		log.info("qinbi has been started.");
		runningTipsMask = app.cfg.runningTipsMask;
		app.mainRunningLoop();
		// agent正常退出时候的资源清理工作
		Toolfunc.sleep(2000);
		app.container.stopService();
		app.unregProcess();
		log.info(app.getClass().getName() + " shutdown.\n");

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
	public String getRmiName() {
		return "qinbi";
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
