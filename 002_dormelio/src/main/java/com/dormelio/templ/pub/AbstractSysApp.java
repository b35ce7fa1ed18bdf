package com.dormelio.templ.pub;

import com.dormelio.api.local.WfBaseClientApi;
import com.dormelio.pub.cl.ClassPool;

/**
 * 后台进程（代理和服务）的基类：类池、与 base 的连接、进程在 base 上的登记与注销、嵌入式持久层。
 */
public abstract class AbstractSysApp extends AbstractApp {
	public final ClassPool classPool = ClassPool.getClassPool();
	protected WfBaseClientApi wfBaseClientApi;

	public static AbstractSysApp getApp() {
		return (AbstractSysApp) app;
	}

	@Override
	public ClassPool getClassPool() {
		return classPool;
	}

	@Override
	public boolean isGuiEnabled() {
		return false;
	}

	/** 本应用的持久类（嵌入式持久层装载这些类） */
	protected abstract String[] getEmbededPoClasses();

	/**
	 * 与 base 的连接；未就绪或 reconnect 时连接一次。仍未就绪时返回 null。
	 */
	public WfBaseClientApi checkWfBaseConnection(boolean reconnect) {
		if (wfBaseClientApi == null) {
			wfBaseClientApi = new WfBaseClientApi();
		}
		if (reconnect || !wfBaseClientApi.isReady()) {
			wfBaseClientApi.connectServer();
		}
		return wfBaseClientApi.isReady() ? wfBaseClientApi : null;
	}

	/** 把本进程（应用名、RMI地址 url/rmiName、本机IP）登记到 base。 */
	public void regMyAppToBcaBase(String url) {
		WfBaseClientApi base = checkWfBaseConnection(false);
		if (base == null) {
			getLog().error("%s: base not ready, regMyAppToBcaBase(%s) ignored.", getAppName(), url);
			return;
		}
		getLog().info("%s regProcess: %s", getAppName(),
				base.regProcess(getAppName(), url + "/" + getRmiName(), localInfo.getMyIpAddr()));
	}

	/** 在 base 上注销本进程。 */
	public void unregProcess() {
		WfBaseClientApi base = checkWfBaseConnection(false);
		if (base == null) {
			getLog().warn("%s: base not ready, unregProcess ignored.", getAppName());
			return;
		}
		getLog().info("%s unregProcess: %s", getAppName(), base.unregProcess(getAppName()));
	}

	/** 装载嵌入式的 bca 持久层（issue [C]）；本应用没有持久类时不打开任何库。 */
	public void loadEmbededBcaPersistEngine() {
		getLog().info("%s: %d embeded po classes, no bca persist store opened.", getAppName(), getEmbededPoClasses().length);
	}

	/** 装载嵌入式的业务日志持久层（issue [C]）；目前不打开任何库。 */
	public void loadEmbededLogPersistEngine() {
		getLog().info("%s: no log persist store opened.", getAppName());
	}
}
