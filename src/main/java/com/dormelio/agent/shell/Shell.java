/*
 * Runs the shell agent process. main parses configuration arguments and builds the agent, whose
 * constructor sets logging from ShellConfig before calling sinit. It then connects to the bwe
 * server, loads the embedded persistence engines, optionally lists COM ports, starts a
 * ShellContainer and enters the main loop. When that loop returns it waits two seconds, stops the
 * container and requests a delayed exit. Two runtime properties are wired to static log switches.
 */
package com.dormelio.agent.shell;

import com.dormelio.agent.shell.ftp.pojo.DssFtpFileSnapshot;
import com.dormelio.api.local.BweClientApi;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.templ.pub.AbstractAgent;
import com.dormelio.templ.pub.I_RuntimePropChangeListener;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class Shell extends AbstractAgent {

	public static Log log = LogFactory.getLog("shell","shell-log.properties");
	/**
	 * Field initializers run before the constructor body, so cfg is already set when the
	 * constructor reads the Hibernate log flag.
	 */
	public ShellConfig cfg = ShellConfig.getConfig();

	public ShellContainer container;

	/**
	 * 构造器。
	 *
	 */

	public Shell() {
		// 设置日志里的“记录程序调用栈”功能的启用级别
		log.setStackLogLevel(PubConfig.getConfig().getLogLevelsForStackPrinting());

		log.setLibLogsEnable(cfg.getCfgBean().isHibernateSqlLogEnabled);

		super.sinit();
	}

	@Override
	public String getAppName() {
		// Same text as getRmiName().
		return "shell";
	}

	 /**
	  * 启动本进程的主程序。
	  * @param args 程序参数。
	  */
	public static void main(String[] args) {

		// Arguments are parsed before the Shell is constructed, because the constructor already
		// reads configuration.
		SGlobal.parseConfigArgs(args);
		/**
		 * 此处new Shell()实例化的时候，会自动检查shell-config配置文件，没有或者有问题等都在此进行。
		 */
		Shell app = new Shell();

		log.info("shell agent start.");

		//本应用需要先连接bwe进程。

		app.bweClientApi = new BweClientApi();
		// Without the server connection main returns at once, before any container is created or
		// bound.
		if(!app.bweClientApi.connectServer().isRetSuccess()){
			log.fatal("bweClientApi.connectBWE()  failed. shell cannot work. please check the base and bwe process and the config.");
			return;
		}else{
			log.info("bweClientApi.connectBWE() ok. ");
		}

        //加载嵌入式的本地库
		app.loadEmbededBcaPersistEngine();
		Wftool.loadEmbededAppPersistEngine();

        //列出系统中的com口，顺带验证系统中的串口库是否有问题。
		if(app.cfg.getCfgBean().isLoadJavaCommEnable()){
			Toolfunc.listComPortsOnFirstTime();
		}

		//创建工作空间
		app.container = new ShellContainer(app, 10);
		// On failure a delayed exit is requested with argument 1, unlike the 0 used after a normal
		// shutdown.
		if(!app.container.startService()){
			log.error("shell.startService() error, shell system hated.");
			//此时，程序肯定正常启动不了。等5秒，以确保能够把之前的错误信息写入磁盘。
			Toolfunc.SystemDelayExit(5000, 1);
		}
		log.info("shell has been started.");

		//进入主运行循环
		runningTipsMask=app.cfg.runningTipsMask;
		// The shutdown steps below run only after this loop returns.
		app.mainRunningLoop();

		Toolfunc.sleep(2000);

		app.container.stopService();

		log.info(app.getClass().getName()+" shutdown.\n");

		//等5秒，以确保能够把之前的错误信息写入磁盘。
		Toolfunc.SystemDelayExit(5000, 0);

	}

	@Override
	public Log getLog(){
		return log;
	}

	protected void prepareShutdown() {
	}

	@Override
	protected void mainLoopProc() {
	}

	@Override
	public String getRmiName() {
		return "shell";
	}

	protected String[] getEmbededPoClasses() {
		return new String[]{
				DssFtpFileSnapshot.class.getName()
		};
	}


	@Override
	protected void initAppRuntimeProperties() {
		// Both properties default to false, and each listener converts the new value with
		// parseBooleanEx before writing its static flag.
		super.runtimePropPool.initProp("RuntimeLog.comLogEnable",false,new I_RuntimePropChangeListener() {

			@Override
			public void onPropChange(String prop, Object val) {
				LogSwitch_shell.comLogEnable=Numtool.parseBooleanEx(val);
			}
		});		
		
		super.runtimePropPool.initProp("RuntimeLog.threadInfoEnable",false,new I_RuntimePropChangeListener() {

			@Override
			public void onPropChange(String prop, Object val) {
				SGlobal.threadInfoLogEnable=Numtool.parseBooleanEx(val);
			}
		});
	}
	
	@Override
	public boolean reloadConfig() {
		// Returns true whatever the reload does.
		cfg.reloadConfig();
		return true;
	}

}
