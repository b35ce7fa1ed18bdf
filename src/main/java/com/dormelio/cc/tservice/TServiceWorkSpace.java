/*
 * The runtime core of the TService agent. startService finds the local RMI registry on port 1099
 * and binds a TServiceAgentApi_Impl under the app's RMI name. It then opens a Hibernate session
 * manager for the tservice alias and registers the TssInfoCustomer mapping through the embedded
 * persistence API. Remote calls then reach pickBatchCustomers, which queries customers through
 * that API. psApi is set only inside startService, so that call must succeed first.
 */
package com.dormelio.cc.tservice;

import com.dormelio.agent.AbstractAgentRuntimeSubject;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.local.PsApiUnit;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.AgentNotifyHandler;
import com.dormelio.api.remote.SRDU;
import com.dormelio.cc.tservice.po.TssInfoCustomer;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.NInfo;
import com.dormelio.service.ps.PersistWorkSpace_embeded;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.rmi.Naming;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.List;

public class TServiceWorkSpace {
	static final Log log = LogFactory.getLog();

	public TServiceApp app;
	public AgentNotifyHandler notifyHandler; // 通知行动的处理对象
	private TServiceAgentApi_Impl api_Impl;
	private final String tsAlias = TServiceConfig.tserviceJnidName;
	private PersistClientApi psApi;

	public TServiceWorkSpace(TServiceApp app, int sleepLen) {
		this.app = app;
	}

	/**
	 * 启动程序，准备各类资源、数据
	 */
	public boolean startService() {
		String url = "//127.0.0.1:1099";
		Nettool.getRmiRegistry(url);

		String wholeURL = url + "/" + app.getRmiName();
		// The full URL is checked here, before startRmiService rebinds it.
		Nettool.findUrl_exitSysOnAlreadyReady(wholeURL, app.getAppName());
		if (!this.startRmiService()) {
			return false;
		}
		PersistWorkSpace_embeded persistWorkSpace = Wftool
				.getPersistWorkSpace();
		persistWorkSpace.openSessionManager(tsAlias,
				"./config/tservice-hibernate.properties");

		psApi = Wftool.getEmbededPersistClientApi();
		assert psApi != null;
		// If the pool is not ready, startService returns false and main logs the failure.
		if (!psApi.isReady()) {// 检查连接池是否就绪
			return false;
		}

		Ret ret = new Ret();
		// A handle is borrowed only to register the PO classes and is freed straight after. The
		// assert is checked only with assertions enabled.
		int handle = psApi.getHandle(tsAlias, ret);
		assert handle > 0;
		psApi.checkPoClassLoaded(handle, getTserviceEmbededPoClasses(), ret); // 加载映射
		psApi.freeHandle(handle, ret);
		return true;
	}

	/**
	 * 停止服务。
	 */
	public boolean stopService() {
		closeRmiService();
		
		log.info("tservice stopped.");
		return true;
	}

	/**
	 * 绑定本接口的远程对象。
	 */
	boolean startRmiService() {
		// Returns false if the registry is null or if building or rebinding the remote object
		// throws; exceptions are logged with their message. Naming.rebind replaces any existing
		// binding under that URL.
		try {
			String url = "//127.0.0.1:1099";
			Registry reg = Nettool.getRmiRegistry(url);
			if (reg == null) {
				return false;
			}
			String wholeURL = url + "/" + app.getRmiName();
			api_Impl = new TServiceAgentApi_Impl(this, wholeURL);
			log.info("wf-tservice 远程对象绑定开始：<%s>....", wholeURL);
			Naming.rebind(wholeURL, api_Impl);
			log
					.info(
							"wf-tservice 远程对象绑定成功：<%s>:%s\n....tservice代理就绪。",
							wholeURL, api_Impl);
			return true;
		} catch (Exception ex) {
			String s = String.format("rmi错误:%s", ex.getMessage());
			log.error(s, ex);
			return false;
		}
	}

	protected AbstractAgentRuntimeSubject prepareSubject(NInfo ninfo) {
		return null;
	}

	public String getAgentWorkSpaceName() {
		return "tserviceContainer";
	}

	protected void onThreadStart() {

	}

	protected void onThreadEnd() {

	}

	protected void onInstanceDestroyed(NInfo ninfo) {

	}

	protected void onRuntimePathDestroyed(NInfo ninfo) {

	}

	public String getBLogBeanPackageName() {
		// Uses the runtime class, so a subclass reports its own package.
		return this.getClass().getPackage().getName();
	}

	protected void processCancelRunningNode(NInfo ninfo) {
		// TODO:如果agent容器支持仿真（多个agent共享一个顶层流程）的情况下，必须实现这个功能。选择性地cancel对应的node，而不是所有节点。
		if (SGlobal.debugLogEnable) {
			log.debug("processCancelRunningNode is not implemented on %s",
					this.getClass().getName());
		}
	}

	private void closeRmiService() {
	}
	
	private String[] getTserviceEmbededPoClasses() {
		// TssInfoCustomer is the only class given to checkPoClassLoaded, so it is the only mapping
		// the pick query relies on.
		String[] csArray = new String[] { TssInfoCustomer.class.getName() };
		return csArray;
	}

	public synchronized PsApiUnit allocApiUnit() {
		// Each call wraps the shared psApi in a new unit for the tservice alias. The caller must
		// call freeHandle on it, as pickBatchCustomers does in its finally block.
		return new PsApiUnit(psApi, TServiceConfig.tserviceJnidName);
	}

	/**
	 * Synchronized on the workspace, so only one pick runs at a time. Success returns the query's
	 * SRDU holding the customer list, and any exception returns a failure SRDU.
	 */
	public synchronized SRDU pickBatchCustomers(String loginId, String acdGrpName, int numberToPick) {
		PsApiUnit u = allocApiUnit();
		try {
			// Picks the first numberToPick customers ordered by customerId; loginId and acdGrpName
			// are not applied to the query.
			String hql = String.format("from %s t order by t.customerId", TssInfoCustomer.class.getName());
			HqlParameters p = new HqlParameters();
			SRDU rdu = new SRDU();
			List<TssInfoCustomer> datas;
			datas = psApi.hqlQuery(u.getHandle(), hql, p, rdu);
			// Example: with 10 rows and numberToPick 3, a new list holding the first 3 rows is
			// returned; with 3 rows or fewer the list is returned whole. If numberToPick is 0, an
			// empty list is returned. A negative value makes subList throw, which ends in the
			// failure result.
			if (datas != null && datas.size() > numberToPick) {
				datas = new ArrayList<TssInfoCustomer>(datas.subList(0, numberToPick));
			}
			// If the query returned null, the result object is null.
			rdu.setRetObject(datas);
			return rdu;
		} catch (Exception ex) {
			log.error("pickBatchCustomers error:" + ex.getMessage(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
		finally {
			// Runs on both the success and the failure path, so the handle taken in allocApiUnit
			// is always returned.
			u.freeHandle();
		}
	}
}
