package com.dormelio.templ.pub;

import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.local.WfBaseClientApi;
import com.dormelio.pub.cl.ClassPool;
import com.dormelio.pub.db.WfSessionManager;
import com.dormelio.pub.tools.Wftool;

/**
 * 后台进程（代理和服务）的基类：类池、与 base 的连接、进程在 base 上的登记与注销、嵌入式持久层。
 */
public abstract class AbstractSysApp extends AbstractApp {
	public final ClassPool classPool = ClassPool.getClassPool();
	protected WfBaseClientApi wfBaseClientApi;
	/** 从 base 取得的流程资源 */
	public final LocalResContainer localResContainer = new LocalResContainer(this);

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

	/** 本进程的嵌入式持久化客户端接口，装载嵌入式持久层时设置 */
	protected PersistClientApi psApi;

	public PersistClientApi getEmbededPsApi() {
		return psApi;
	}

	/** 装载嵌入式的平台库 "bca"（config/bca-hibernate.properties），映射本应用的持久类 getEmbededPoClasses() */
	public void loadEmbededBcaPersistEngine() {
		StringBuffer errInfo = new StringBuffer();
		boolean b = Wftool.getPersistWorkSpace().openSessionManager("bca", WfSessionManager.getArgsFileName("bca"))
				&& WfSessionManager.getWfSessionManager("bca").checkPoClassLoaded(getEmbededPoClasses(), errInfo);
		psApi = Wftool.getEmbededPersistClientApi();
		getLog().info("%s: embeded bca persist engine %s, %d po classes. %s", getAppName(), b ? "ready" : "failure",
				getEmbededPoClasses().length, errInfo);
	}

	/** 装载嵌入式的日志库 "bcalog"（config/bcalog-hibernate.properties） */
	public void loadEmbededLogPersistEngine() {
		boolean b = Wftool.getPersistWorkSpace().openSessionManager("bcalog", WfSessionManager.getArgsFileName("bcalog"));
		getLog().info("%s: embeded log persist engine %s.", getAppName(), b ? "ready" : "failure");
	}
}
