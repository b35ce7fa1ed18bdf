/*
 * Workspace of the shell agent. Its constructor saves the config file, creates the notify handler
 * and sizes the FTP connection pool from the config bean. startService then binds a ShellApi_Impl
 * in the RMI registry, starts the workspace thread and registers the notify handler with the bwe
 * server; stopService unbinds and unregisters. HTTP and FTP client subjects are cached in
 * two-level maps keyed by instance id, then subject id. They are created on first use and dropped
 * when a node is cancelled or an instance is destroyed.
 */
package com.dormelio.agent.shell;

import com.dormelio.agent.AbstractAgentRuntimeSubject;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.shell.subj.BcaFtpConnectPool;
import com.dormelio.agent.shell.subj.FtpClientSubj;
import com.dormelio.agent.shell.subj.HttpClientSubj;
import com.dormelio.api.remote.AgentNotifyHandler;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.NInfo;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.HashMap;
import java.util.Map;

/**
 * shell代理的工作空间。
 */
public class ShellContainer extends AbstractAgentWorkspace {

	/**
	 * 所属的shell应用
	 */
	public Shell shellApp;

	private ShellApi_Impl api_Impl;
	
	private AgentNotifyHandler notifyHandler;

	/**
	 * @param app workflow 应用程序
	 * @param sleepLen 默认运行休眠时长。
	 */
	public ShellContainer(Shell app,int sleepLen) {
		super(app, app.bweClientApi, app.notifyMsgPool, false, false, sleepLen);
		this.shellApp = app;
		this.app = app;
		app.cfg.writeFile(); //保存下新的配置文件。
		try {
			// If this fails, notifyHandler stays null and startService returns false.
			notifyHandler = new AgentNotifyHandler(this);
		} catch (RemoteException ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"	+ ex.getMessage(), ex);
		}
		
		// The pool field is initialized before this constructor body runs, so it is ready here.
		ftpConnectPool.setCfgBean(app.cfg.getCfgBean());
		ftpConnectPool.setMaxActive(app.cfg.getCfgBean().getDefaultFtpPoolActiveSize());
	}


	/**
	 * 启动本对象。本方法在main()函数中进行首次调用。
	 *
	 * @return 是否启动成功。
	 */
	public boolean startService() {
		if (notifyHandler == null) {
			return false;
		}
		String url = PubConfig.getConfig().getActiveServerHost("bca-shell");
		/**
		 * 找到远程Rmi服务器。
		 */
		Nettool.getRmiRegistry(url);
		// This is the same URL that startRmiService later binds: the registry host for "bca-shell"
		// plus "/shell".
		String wholeURL = url + "/" + this.app.getRmiName();
		Nettool.findUrl_exitSysOnAlreadyReady(wholeURL,this.app.getAppName());
	
		/*
		 * 如果是服务型程序，需要绑定rmiservice地址。脚本型程序不用
		 */
		if (!startRmiService()) {
			return false;
		}

		// The workspace thread starts only after the remote object is bound.
		start();
		
		// Cleared so that errInfo holds only text from this registration.
		errInfo.setLength(0);
		notifyHandler.init(app.localInfo.getMyIpAddr(),app.getAppName(),app.notifyMsgPool);
		app.bweClientApi.regNotifyParty_byUrl(notifyHandler, app.getNotifyRmiName(), errInfo);
		
		return true;
	}


	/**
	 * 关闭本对象。绑定在rmi中的远程对象。
	 */
	public boolean stopService() {
		// Returns true even when unbinding fails; closeRmiServer only logs that case.
		closeRmiServer();
		log.info("Shell stopped.");
		app.unregProcess();
		return true;
	}

	boolean startRmiService() {
		try {
			/*
			 * 检测是否启动了shutdownOnSysFlag，如果是，则应用程序立刻退出！
			 */
			app.shutdownOnSysFlag();

			String url = PubConfig.getConfig().getActiveServerHost(
					"bca-shell");
			/**
			 * 找到远程Rmi服务器。
			 */
			Registry reg = Nettool.getRmiRegistry(url);

			// A null registry fails the start before anything is bound.
			if (reg == null) {
				return false;
			} else {
				String wholeURL = url + "/" + this.app.getRmiName();
				api_Impl = new ShellApi_Impl(this,wholeURL);
				log.info("wf-shell 远程对象绑定开始：<%s>....", wholeURL);
				// rebind replaces any object already bound under this name.
				Naming.rebind(wholeURL, api_Impl);
				log.info(
						"wf-shell 远程对象绑定成功：<%s>:%s\n....Shell代理就绪。",
						wholeURL, api_Impl);

				// Registration with the base happens only after a successful bind.
				this.app.regMyAppToBcaBase(url);
				return true;
			}
		} catch (Exception ex) {
			String s = String.format("rmi错误:%s", ex.getMessage());
			log.fatal(s, ex);
			return false;
		}

	}

	public boolean closeRmiServer() {
		try {
			// Same URL that startRmiService() binds.
			String jndiName = PubConfig.getConfig().getActiveServerHost("bca-shell") + "/" + this.app.getRmiName();
			Naming.unbind(jndiName);
			log.info("wf-shell 远程对象绑定已释放:<%s>。", jndiName);
			return true;
		} catch (Exception ex) {
			log.fatal("%s on run<%s.stopBaseService> : %s.。", ex
					.getClass().getSimpleName(), this.getClass().getSimpleName(),
					ex.toString());
			return false;
		}
	}

	@Override
	protected AbstractAgentRuntimeSubject prepareSubject(NInfo ninfo) {
		return null;
	}

	@Override
	public String getAgentWorkSpaceName() {
		return "ShellContainer";
	}
	@Override
	protected void onThreadStart() {
	}

	@Override
	protected void onThreadEnd() {
	}

	/**
	 * 当ninfo对应的实例被析构时被调用。
	 */
	@Override
	protected void onInstanceDestroyed(NInfo ninfo) {
		// Drops every subject of the instance, not only one subject id.
		this.httpClientSubjects.remove(ninfo.instanceId);
		this.ftpClientSubjects.remove(ninfo.instanceId);

	}

	/**
	 * 当路径对应的线程组被销毁时，本方法被调用。
	 */
	@Override
	protected void onRuntimePathDestroyed(NInfo ninfo) {
	}

	@Override
	public String getBLogBeanPackageName() {
		return "com.dormelio.agent.shell.logbeans";
	}

	@Override
	protected void processCancelRunningNode(NInfo ninfo) {
		// Removes only this node's subject entries; the per-instance maps stay until the instance
		// is destroyed.
		removeHttpClient(ninfo);
		removeFtpClient(ninfo);
	}


	/*--------------------------------------------------
	 * HTTP访问对象相关的方法
	 */

	final Map<Integer,Map<Integer,HttpClientSubj>> httpClientSubjects = new HashMap<Integer,Map<Integer,HttpClientSubj>>();

	/**
	 * Creates on demand. The first call for instance 7, subject 3 adds both map levels and a new
	 * subject; later calls with the same ids return that same object.
	 */
	public HttpClientSubj getHttpClient(NInfo ninfo) {
		Map<Integer,HttpClientSubj> s = httpClientSubjects.get(ninfo.instanceId);
		if(s==null){
			s = new HashMap<Integer,HttpClientSubj>();
			httpClientSubjects.put(ninfo.instanceId, s);
		}
		HttpClientSubj subj = s.get(ninfo.subjectId);
		if(subj==null){
			subj = new HttpClientSubj(this,ninfo.instanceId, ninfo.subjectId); 
			s.put(ninfo.subjectId,subj);
		}
		return subj;
	}

	/**
	 * Returns the removed subject, or null when the instance or the subject has no entry.
	 */
	public HttpClientSubj removeHttpClient(NInfo ninfo) {
		Map<Integer,HttpClientSubj> s = httpClientSubjects.get(ninfo.instanceId);
		if(s!=null){
			return s.remove(ninfo.subjectId);
		}else{
			return null;
		}
	}



	/*--------------------------------------------------
	 * FTP访问对象相关的方法
	 */

	final Map<Integer,Map<Integer,FtpClientSubj>> ftpClientSubjects = new HashMap<Integer,Map<Integer,FtpClientSubj>>();

	public FtpClientSubj getFtpClientSubj(NInfo ninfo) {
		Map<Integer,FtpClientSubj> s = ftpClientSubjects.get(ninfo.instanceId);
		if(s==null){
			s = new HashMap<Integer,FtpClientSubj>();
			ftpClientSubjects.put(ninfo.instanceId, s);
		}
		FtpClientSubj subj = s.get(ninfo.subjectId);
		if(subj==null){
			// The pool flag is read at creation, so a changed setting only affects subjects
			// created later.
			subj = new FtpClientSubj(this,ninfo, shellApp.cfg.getCfgBean().isFtpPoolEnable());
			s.put(ninfo.subjectId,subj);
		}
		return subj;
	}

	public FtpClientSubj removeFtpClient(NInfo ninfo) {
		Map<Integer,FtpClientSubj> s = ftpClientSubjects.get(ninfo.instanceId);
		if(s!=null){
			return s.remove(ninfo.subjectId);
		}else{
			return null;
		}
	}

	/*----------------------------------------------------
	 * FTP连接池。
	 */

	private final BcaFtpConnectPool ftpConnectPool = new BcaFtpConnectPool();

	/**
	 * @return the ftpConnectPool
	 */
	public BcaFtpConnectPool getFtpConnectPool() {
		return ftpConnectPool;
	}

	@Override
	protected String getWsLogInfo_onAgent() {
		return "";
	}


}
