/*
 * Singleton that stores picked log text as RmLogPickReport records. getInst creates it and runs
 * load once. load connects the remote persistence client, opens a remote handle, makes sure the
 * report class is loaded there, gets a serial generator, and loads the same class in the agent's
 * embedded persistence service. insertPickItem then compresses the text, takes the next serial
 * from the remote generator and saves the report in the embedded service. unload frees the remote
 * handle, so it belongs after the last insert.
 */
package com.dormelio.agent.shell.logm.act;

import com.dormelio.agent.shell.logm.pojo.RmLogPickReport;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.db.HqlFieldValuePairList;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Ziptool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.templ.pub.AbstractAgent;

public class LogMonitorManager {
	private static LogMonitorManager inst;
	/**
	 * Set up by load. Until getInst has run load, this client, the handle and the serial-generator
	 * key are unset, and insertPickItem cannot work.
	 */
	private PersistClientApi persistClientApi_remote = null;
	AbstractAgent app;
	int handle_remotePersist;
	String shandle_serial;

	/**
	 * The client is created only once, but connectServer runs on every call, even when a
	 * connection already exists.
	 */
	public boolean checkPersistClientReady() {
		if (persistClientApi_remote == null) { //若未经初始化, 先初始化.
			persistClientApi_remote = new PersistClientApi();
		}
		persistClientApi_remote.connectServer();
		return persistClientApi_remote.isReady();
	}

	public PersistClientApi getPersistClientApi() {
		return persistClientApi_remote;
	}

	
	public static LogMonitorManager getInst() {
		if (inst == null) {
			inst = new LogMonitorManager();
			inst.load();
		}
		return inst;
	}

	public void load() {
		checkPersistClientReady();
		Ret ret = new Ret();

		//申请远端句柄.
		handle_remotePersist = persistClientApi_remote.getHandle("bcaapp", ret);
		HqlFieldValuePairList pairs = new HqlFieldValuePairList();
		persistClientApi_remote.checkPoClassLoaded(handle_remotePersist, RmLogPickReport.class.getName(), ret);

		//获取序号生成器.
		shandle_serial = persistClientApi_remote.requestSerialGenerator(handle_remotePersist,
				RmLogPickReport.class.getName(), "logPickSerial", pairs, 1, ret);

		//在本地持久化服务中加载同一个类.
		app = AbstractAgent.getApp();
		// This handle is opened only to register the class locally and is freed at once; each
		// insert opens its own.
		PersistClientApi localPersistApi = app.getEmbededPsApi();
		int handle = localPersistApi.getHandle("bcaapp", ret);
		localPersistApi.checkPoClassLoaded(handle, RmLogPickReport.class.getName(), ret);
		localPersistApi.freeHandle(handle, ret);
	}

	public void unload() {
		if (persistClientApi_remote != null && persistClientApi_remote.isReady()) {
			persistClientApi_remote.freeHandle(handle_remotePersist, new Ret());
		}
	}

	private LogMonitorManager() {
	}

	public void insertPickItem(String s, int row, int flowId, int nodeId, String wholeFileName) {
		byte[] bytes = Ziptool.zipStringToByteArray(s, new StringBuffer());

		Ret ret = new Ret();
		
		// Serials come from the remote generator even though the record is saved in the embedded
		// service.
		int serial = persistClientApi_remote.getNextSerial(handle_remotePersist, shandle_serial, ret);
		RmLogPickReport pojo = new RmLogPickReport(serial, flowId, nodeId, Timetool.getSysTimestamp(), bytes, 0, row, AbstractAgent.getApp().localInfo.getMyIpAddr(), wholeFileName);
		PersistClientApi api = app.getEmbededPsApi();
		int handle = api.getHandle("bcaapp", ret);
		// This check runs only when assertions are enabled.
		assert handle > 0;
		api.updatePo(handle, PoUpdateAction.Save, pojo, ret);
		// Each insert frees its embedded handle, so no local handle stays open between calls.
		api.freeHandle(handle, ret);
	}

}
