/*
 * Runtime container for the demo agent. The constructor hands the agent's BWE client and notify
 * message pool to the base workspace and creates the notify handler. startService looks up the
 * local RMI registry, binds DemoAgentApi_Impl under the agent's RMI name and starts the base
 * threads. Only after that does it initialise the notify handler and register it with BWE by URL.
 * Most base-class hooks here do nothing, and prepareSubject returns null.
 */
package com.dormelio.agent.demo;

import com.dormelio.agent.AbstractAgentRuntimeSubject;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.api.remote.AgentNotifyHandler;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.NInfo;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;

public class DemoWorkSpace extends AbstractAgentWorkspace  
{	
	public DemoAgent demoApp;

	public AgentNotifyHandler notifyHandler;
	
	public DemoWorkSpace(DemoAgent app, int sleepLen) {
		super(app, app.bweClientApi, app.notifyMsgPool, false, true, sleepLen);
		demoApp=app;
		// Sets the base class's app field to this agent, since startService and startRmiService
		// read getRmiName, getAppName and localInfo from it.
		super.app=app;
		try {
			// If this throws RemoteException, notifyHandler stays null and startService later
			// returns false without binding anything.
			notifyHandler=new AgentNotifyHandler(this);
		} catch (RemoteException e) { log.error(Toolfunc.getCallLocation(e.getStackTrace())+":"+e.getMessage(), e); }
	}

//////////////////////
///////打开服务、会话和停止服务的函数//////
/////////////////////
	/** 启动所有服务 */
	public boolean startService() {
		// ******** 获取RMI主服务器端的连接 ********
		String url = "//127.0.0.1:1099";
		Nettool.getRmiRegistry(url);
		String wholeURL = url + "/" + app.getRmiName();
		Nettool.findUrl_exitSysOnAlreadyReady(wholeURL, app.getAppName());

		// ******** 提供远程对象 ********
		if(notifyHandler==null || !startRmiService()) return false;

		//启动各线程
		start();

		//注册接口
		errInfo.setLength(0);
		// The handler is initialised with the local IP, the app name and the message pool before
		// it is registered with BWE; registration errors collect in errInfo.
		notifyHandler.init(app.localInfo.getMyIpAddr(), app.getAppName(), app.notifyMsgPool);
		app.bweClientApi.regNotifyParty_byUrl(notifyHandler, app.getNotifyRmiName(), errInfo);
		
		return true;
	}

	/** 停止所有服务 */
	public boolean stopService() {
		//关闭服务
		closeRmiService();
		
		log.info("demo stopped.");
		return true;
	}
	
	/** 提供RMI客户端调用 */
	boolean startRmiService() {
		try {
			//判断是否已经提供回调函数了，如果有提供，退出程序。
			app.shutdownOnSysFlag();				
			
			//1）如果本地未启动RMI服务，则启动服务。
			String url = "//127.0.0.1:1099";
			Registry reg=Nettool.getRmiRegistry(url);
			// With no registry, nothing is registered or bound and the start fails.
			if(reg==null) return false;
			
			 //2）绑定远程对象到本机RMI服务
			String wholeURL=url + "/"+ app.getRmiName();
			// The app is registered with the base before the remote object is created and bound.
			app.regMyAppToBcaBase(url);
			api_Impl = new DemoAgentApi_Impl(this, wholeURL);
			
			log.info("wf-demo 远程对象绑定开始：<%s>....",wholeURL);
			// Naming.rebind replaces any object already bound under this name.
			Naming.rebind(wholeURL, api_Impl);//注册
			log.info("wf-demo 远程对象绑定成功：<%s>:%s\n....demo代理就绪。", wholeURL, api_Impl);

			return true;
		} catch (Exception e) {
			// Any exception while binding is logged and turned into false, so startService returns
			// false before threads start.
			String s=String.format("rmi错误:%s", e.getMessage());
			log.error(s,e);
			return false;
		}
	}
	
	private void closeRmiService(){
	}
	private DemoAgentApi_Impl api_Impl;

/////////////////////////////
/////////////////////////////
////下面是覆盖父类的函数///////////
/////////////////////////////
	@Override public String getAgentWorkSpaceName() { return "DemoAgentContainer"; }
	@Override protected void onThreadStart() { }
	@Override protected void onThreadEnd() { }
	@Override protected void onInstanceDestroyed(NInfo ninfo) { }
	@Override protected void onRuntimePathDestroyed(NInfo ninfo) { }
	
	@Override
	protected AbstractAgentRuntimeSubject prepareSubject(NInfo ninfo) {
		// Returns null; no runtime subject is prepared for any node.
		return null;
	}

	@Override
	protected String getWsLogInfo_onAgent() {
		return "";
	}

	@Override
	public String getBLogBeanPackageName() {
		// Gives this class's own package, com.dormelio.agent.demo.
		return this.getClass().getPackage().getName();
	}

	@Override
	protected void processCancelRunningNode(NInfo ninfo) {
		if(SGlobal.debugLogEnable)	log.debug("processCancelRunningNode is not implemented on %s", getClass().getName());
	}

}
