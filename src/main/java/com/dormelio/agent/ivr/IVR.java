/*
 * Runs the IVR agent. main parses the arguments and builds the agent, which sets up logging and
 * reads the configuration. loadIvrApp then does the ordered startup: RMI registration, the BWE
 * check, and loading and starting the workspace devices. main then blocks in mainRunningLoop;
 * after the loop it stops all devices, unregisters the process and exits. Runtime properties are
 * bound to static log and control switches through listeners that parse each new value as a
 * boolean.
 */
package com.dormelio.agent.ivr;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.avaya.AvayaBoard;
import com.dormelio.agent.ivr.dev.avaya.AvayaSignallingDelegater_4_LineSideE1;
import com.dormelio.agent.ivr.dev.keygoe.KeygoeBoard;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractAgent;
import com.dormelio.templ.pub.I_RuntimePropChangeListener;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class IVR extends AbstractAgent {
	public Log log;
	public IvrWorkSpace ws;
	public final IvrConfig cfg;

	/**
	 * The log is created before sinit runs, and ver is set to this running instance.
	 */
	public IVR() {
		super();
		log = LogFactory.getLog("ivr", "ivr-log.properties");
		log.setStackLogLevel(PubConfig.getConfig().getLogLevelsForStackPrinting());
		super.sinit();
		ver = this;
		cfg = IvrConfig.getConfig();
		log.setLibLogsEnable(cfg.getCfgBean().isIsHibernateSqlLogEnabled());
		log.debug("Known plugins:" + getKnownPlugins());

	}

	@Override
	public String getAppName() {
		return "ivr";
	}

	/**
	 * Casts the shared app field inherited from AbstractAgent, so it is only valid once an IVR has
	 * been constructed.
	 */
	public static IVR getApp() {
		return (IVR) app;
	}

	public IvrWorkSpace getWS() {
		return ws;
	}

	/**
	 * Startup order matters: the RMI registry is obtained before the full URL (configured URL plus
	 * "/ivr") is checked, and the process exits if that URL is already served. A missing BWE
	 * client also causes a delayed exit with status 1. The workspace is created only after these
	 * checks. A false return from device loading or starting makes main exit.
	 */
	public boolean loadIvrApp() {

		shutdownOnSysFlag();

		loadEmbededBcaPersistEngine();


		if (cfg.getCfgBean().isLoadJavaCommEnable()) {
			Toolfunc.listComPortsOnFirstTime();
		}
		String url = cfg.getCfgBean().getMyIvrUrl();
		Nettool.getRmiRegistry(url);
		String wholeURL = url + "/" + this.getRmiName();
		Nettool.findUrl_exitSysOnAlreadyReady(wholeURL, app.getAppName());

		if (checkBweClientReady() == null) {
			log.fatal("bweClientApi.connectBWE()  failed. IVR cannot work. please check the base and bwe process and the config.");
			Toolfunc.SystemDelayExit(5000, 1);
		}

		ws = new IvrWorkSpace(this);

		log.info("BONCIVR agent start.");

		ws.checkNecessaryDirs();
		log.info("loading all device.....");
		if (!ws.loadAllDevice()) {
			log.fatal("Load device failed. Please check the config and lookup the running log.\n");
			return false;
		}
		log.info("starting all device.....");
		if (!ws.startService()) {
			log.fatal("devContainer.startService() == false, " + "IVR agent start failed. Please check the config and lookup the running log.\n");
			return false;
		}
		ws.start();
		return true;
	}

	/**
	 * After mainRunningLoop returns, it pauses, stops devices, unregisters the process and exits
	 * with status 0.
	 */
	public static void main(String[] args) {
		SGlobal.parseConfigArgs(args);
		IVR app = new IVR();

		if (!app.loadIvrApp()) {
			Toolfunc.SystemDelayExit(5000, 1);
		}

		app.mainRunningLoop();

		Toolfunc.sleep(2000);
		app.getWS().stopAllDevice();

		app.log.info("BCA-IVR shutdown:%s\n", new Object[] { Toolfunc.getCurrentFunctionName() });
		app.unregProcess();
		app.log.info("BCA-IVR shutdown.\n");
		Toolfunc.SystemDelayExit(5000, 0);
	}

	public Log getLog() {
		return log;
	}

	/**
	 * Static switch updated by the "IvrControl.recordOnCallout" runtime property.
	 */
	public static boolean recordOnCallout = false;
	/** 运行中的 IVR 程序（程序名等取自它） */
	public static IVR ver;

	protected void prepareShutdown() {
	}

	protected void mainLoopProc() {
	}

	@Override
	public String getRmiName() {
		return "ivr";
	}

	protected String[] getEmbededPoClasses() {
		return new String[] {};
	}

	protected BcaCmsClientApi cmsApi = null;

	/**
	 * Creates the client lazily and tries one reconnect when it is not ready; returns null if it
	 * is still not ready.
	 */
	public BcaCmsClientApi checkCmsApiReady() {
		if (cmsApi == null) {
			cmsApi = new BcaCmsClientApi();
		}
		if (cmsApi.isReady())
			return cmsApi;
		cmsApi.connectServer();
		if (cmsApi.isReady())
			return cmsApi;
		return null;
	}



	/*
	 * ---------------------------------------------------------------------
	 * IVR Runtime property change Routines
	 */
	protected void initAppRuntimeProperties() {
		// Each property is registered with default false. The jni switch is also pushed to
		// whichever of the two board APIs exist.
		super.runtimePropPool.initProp("RuntimeLog.jniLogEnable", false, new I_RuntimePropChangeListener() {

			public void onPropChange(String prop, Object val) {
				LogSwitch_ivr.jniLogEnable = Numtool.parseBooleanEx(val);
				AvayaBoard b = AvayaBoard.getInst();
				if (b != null)
					b.getApi().setLogEnable(LogSwitch_ivr.jniLogEnable);
				// 科商存在的话设置上log
				KeygoeBoard k = KeygoeBoard.getInst();
				if (k != null)
					k.getApi().setLogEnable(LogSwitch_ivr.jniLogEnable);
			}
		});
		super.runtimePropPool.initProp("RuntimeLog.comLogEnable", false, new I_RuntimePropChangeListener() {

			public void onPropChange(String prop, Object val) {
				LogSwitch_ivr.comLogEnable = Numtool.parseBooleanEx(val);
			}
		});
		super.runtimePropPool.initProp("IvrControl.recordOnCallout", false, new I_RuntimePropChangeListener() {

			public void onPropChange(String prop, Object val) {
				recordOnCallout = Numtool.parseBooleanEx(val);
			}
		});
		super.runtimePropPool.initProp("RuntimeLog.logChannelStateChange", false, new I_RuntimePropChangeListener() {

			public void onPropChange(String prop, Object val) {
				LogSwitch_ivr.logChannelStateChange = Numtool.parseBooleanEx(val);
			}
		});
		super.runtimePropPool.initProp("RuntimeLog.tempLogEnable", false, new I_RuntimePropChangeListener() {

			public void onPropChange(String prop, Object val) {
				// This also sets the Avaya board's log flag, the same setter the jni switch uses,
				// so the last property changed decides it.
				LogSwitch_ivr.tempLogEnable = Numtool.parseBooleanEx(val);
				AvayaBoard b = AvayaBoard.getInst();
				if (b != null)
					b.getApi().setLogEnable(LogSwitch_ivr.tempLogEnable);
			}
		});
		super.runtimePropPool.initProp("RuntimeLog.lockLogEnable", false, new I_RuntimePropChangeListener() {

			public void onPropChange(String prop, Object val) {
				SGlobal.lockLogEnable = Numtool.parseBooleanEx(val);
			}
		});
		// Resets the static flag directly after its property is registered, leaving it false at
		// this point.
		LogSwitch_ivr.tempLogEnable = false;
		super.runtimePropPool.initProp("RuntimeLog.threadInfoEnable", false, new I_RuntimePropChangeListener() {

			public void onPropChange(String prop, Object val) {
				SGlobal.threadInfoLogEnable = Numtool.parseBooleanEx(val);
			}
		});
	}

	/**
	 * Builds a one-line list of the known signalling delegater class names for the startup log.
	 */
	private String getKnownPlugins() {
		StringBuffer sb = new StringBuffer();
		sb.append("known signallingDelegater:").append(getClassNames(new Class[] {
										AvayaSignallingDelegater_4_LineSideE1.class,
						}
						)).append('\n');
		return sb.toString();
	}

	/**
	 * Joins class names with commas and drops the trailing one; an empty array gives an empty
	 * string.
	 */
	private String getClassNames(Class[] cc) {
		StringBuffer sb = new StringBuffer();
		for (Class c : cc) {
			sb.append(c.getName()).append(',');
		}
		if (sb.length() > 0)
			sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * Always reports success; it does not look at the outcome of cfg.reloadConfig().
	 */
	public boolean reloadConfig() {
		cfg.reloadConfig();
		return true;
	}
}
