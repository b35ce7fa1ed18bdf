package com.dormelio.agent.wfutil;

import com.dormelio.agent.wfutil.mail.po.MailAccount;
import com.dormelio.agent.wfutil.mail.po.MailRecvBox;
import com.dormelio.agent.wfutil.ussd.BcaUssdFactory;
import com.dormelio.api.local.BweClientApi;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractAgent;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * Agent process for "wfutil" (邮件、短信、USSD、web服务等小工具). main() connects to bwe, loads the
 * embedded persist engine, starts the workspace and runs the main loop. It then stops the
 * workspace and the USSD implementation and exits.
 */
public class BcaUtil extends AbstractAgent {

	public static Log log = LogFactory.getLog("wfutil", "wfutil-log.properties");
	public WfUtilConfig cfg = WfUtilConfig.getConfig();

	public WfUtilWorkspace container;

	public BcaUtil() {
		// 设置日志里的“记录程序调用栈”功能的启用级别
		log.setStackLogLevel(PubConfig.getConfig().getLogLevelsForStackPrinting());
		log.setLibLogsEnable(cfg.getCfgBean().isHibernateSqlLogEnabled);
		super.sinit();
	}

	@Override
	public String getAppName() {
		return "wfutil";
	}

	/**
	 * 启动本进程的主程序。
	 * @param args 程序参数。
	 */
	public static void main(String[] args) {
		SGlobal.parseConfigArgs(args);
		BcaUtil app = new BcaUtil();

		log.info("wfutil agent start.");

		//本应用需要先连接bwe进程。
		app.bweClientApi = new BweClientApi();
		if (!app.bweClientApi.connectServer().isRetSuccess()) {
			log.fatal("bweClientApi.connectBWE()  failed. wfutil cannot work. please check the base and bwe process and the config.");
			return;
		} else {
			log.info("bweClientApi.connectBWE() ok. ");
		}

		//加载嵌入式的本地库
		app.loadEmbededBcaPersistEngine();

		//创建工作空间
		app.container = new WfUtilWorkspace(app, 10);
		if (!app.container.startService()) {
			log.error("wfutil.startService() error, wfutil system hated.");
			Toolfunc.SystemDelayExit(5000, 1);
		}
		log.info("wfutil has been started.");

		//进入主运行循环
		runningTipsMask = app.cfg.runningTipsMask;
		app.mainRunningLoop();

		Toolfunc.sleep(2000);

		app.container.stopService();
		BcaUssdFactory.onSysShutdown();

		log.info(app.getClass().getName() + " shutdown.\n");

		//等5秒，以确保能够把之前的错误信息写入磁盘。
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
		return WfUtilConfig.wfutilJndiName;
	}

	/**
	 * 邮箱账户和收件箱存放在嵌入式的 bca 库中。
	 */
	@Override
	protected String[] getEmbededPoClasses() {
		return new String[] { MailAccount.class.getName(), MailRecvBox.class.getName() };
	}

	@Override
	public boolean reloadConfig() {
		cfg.reloadConfig();
		return true;
	}
}
