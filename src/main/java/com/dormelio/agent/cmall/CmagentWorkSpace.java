package com.dormelio.agent.cmall;

import com.dormelio.agent.AbstractAgentRuntimeSubject;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.cmall.order.CmallRechgOrderPool;
import com.dormelio.api.remote.AgentNotifyHandler;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.util.NInfo;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;

/**
 充值代理的主工作空间。它起到对整个代理系统的包容作用.<br>
 */
public class CmagentWorkSpace extends AbstractAgentWorkspace {
	
	public AgentNotifyHandler notifyHandler;


	private CardmallAgentApi_Impl api_Impl;
	
	public CardmallAgent cmApp;
	
	/**
	 * Shared pool from CmallRechgOrderPool.getInst(), assigned once in the constructor.
	 */
	final CmallRechgOrderPool orderpool;
	
	public CmallRechgOrderPool getOrderpool() {
		log.debug("testuserx4------------------------------------------------" + "orderpool " + orderpool);
		return orderpool;
	}

	

	/**
	 * 初始化容器.<br>
	 * 
	 * @param app
	 *            上级代理
	 * @param sleepLen
	 *            扫描间隔时间
	 */
	public CmagentWorkSpace(CardmallAgent app, int sleepLen) 
	{
		super(app, app.bweClientApi, app.notifyMsgPool, false, false, sleepLen);
		this.cmApp = app;
		// cmApp and the inherited app refer to the same agent; cmApp keeps the concrete
		// CardmallAgent type.
		this.app = app;
		try {
			this.notifyHandler =  new AgentNotifyHandler( this);
		} catch (RemoteException e) {
			log.error( e.getMessage(), e);
		}
		orderpool = CmallRechgOrderPool.getInst();
	}

	
	public boolean startService()
	{
		if (notifyHandler == null) {
			return false;
		}
		//step 1 .2 注册rmi
		String url = PubConfig.getConfig().getActiveServerHost("bca-cmagent");
		// The URL is resolved and checked here before the remote object is bound under it.
		Nettool.getRmiRegistry(url);  
		String wholeURL = url + "/" + app.getRmiName();
		Nettool.findUrl_exitSysOnAlreadyReady(wholeURL, app.getAppName());
		// startService returns false when RMI binding fails, and true regardless of the
		// outcome of notify registration.
		if (!startRmiService()) {
			return false;
		}

		//step 2. 启动容器
		start();  

		// Cleared so that errInfo only holds messages from regNotifyParty_byUrl below.
		errInfo.setLength(0);
		//初始化bwe的消息接收器
		notifyHandler.init(app.localInfo.getMyIpAddr(), app.getAppName(), app.notifyMsgPool);


		//注册bwe的消息接收方式
		app.bweClientApi.regNotifyParty_byUrl(notifyHandler,   
				app.getNotifyRmiName(), errInfo);
		
		
		return true;
	}

	public boolean stopService() {
		
		// 关闭rmi服务
		closeRmiService();
		log.info("cm stopped.");
		return true;
	}


	
	
	/**
	 * Order: shutdown flag, registry lookup, registration with the base, then create and bind the
	 * remote object. Returns false when no registry is found or any step throws.
	 */
	boolean startRmiService() 
	{
		try {
			app.shutdownOnSysFlag();

			String url = PubConfig.getConfig().getActiveServerHost("bca-cmagent");
			Registry reg = Nettool.getRmiRegistry( url);
			if( reg == null){
				return false;
			}
			String wholeURL = url + "/" + app.getRmiName();

			//向bca base注册应用
			app.regMyAppToBcaBase( url);
	        // 启动远程对象
			api_Impl = new CardmallAgentApi_Impl(this, wholeURL);

			log.info("wf-cmagent 远程对象绑定开始：<%s>....", wholeURL);
			// rebind replaces any object already bound under this name.
			Naming.rebind(wholeURL, api_Impl );
			log.info("wf-cmagent 远程对象绑定成功：<%s>:%s\n....cm代理就绪。", wholeURL, api_Impl );
			return true;
		}catch (Exception ex) {
			String s = String.format("rmi错误:%s", ex.getMessage());
			log.error(s,ex);
			return false;
		}		
	}


	/**
	 * 创建并返回非本地协议交互用的，但是与代理相关联的流程实例
	 */
	@Override
	protected AbstractAgentRuntimeSubject prepareSubject(NInfo ninfo) {
		// No agent-specific subject is created; callers receive null.
		return null;
	}


	/**
	 * The WorkSpace name for presenting to user.<br>
	 * @return
	 */
	@Override
	public String getAgentWorkSpaceName() {
		return "DemoAgentContainer";
	}


	/**
	 * 线程启动后，将会调用该回调函数。<br>
	 */
	@Override
	protected void onThreadStart() {

	}


	/**
	 * 工作线程停止前，回调该函数进行善后处理。<br>
	 */
	@Override
	protected void onThreadEnd() {
	
	}


	/**
	 * 若有需要，由子类实现特殊的结束处理<br>
	 * 
	 * @param ninfo
	 */
	@Override
	protected void onInstanceDestroyed(NInfo ninfo) 
	{
	}



	@Override
	protected void onRuntimePathDestroyed(NInfo ninfo) {
		
	}


	

	@Override
	protected void processCancelRunningNode(NInfo ninfo) {
		// 假如支持withdraw动作，那么在此进行处理
	
		if( SGlobal.debugLogEnable)
			log.debug( "processCancelRunningNode is not implemented on %s",  this.getClass().getName());
	}


	@Override
	public String getBLogBeanPackageName() {
		// Log bean classes are looked up in this class's package, com.dormelio.agent.cmall.
		return this.getClass().getPackage().getName();
	}


	private void closeRmiService() {
	}


	

	@Override
	protected String getWsLogInfo_onAgent() {
		return "";
	}


}
