package com.dormelio.agent;

import com.dormelio.api.local.BweClientApi;
import com.dormelio.api.remote.AgentNotifyHandler;
import com.dormelio.pub.cl.ClassPool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.templ.pub.AbstractAgent;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 代理的工作区：工作区线程从通知池取引擎的通知（AgentNotifyHandler 放入），
 * 运行节点时建立主体（prepareSubject）和活动（prepareActivity，活动类随通知而来），经 init、setRequestVars、
 * 征用节点、fetchRequestVars、checkEnvExceutable、buildEnv 到 runActivity；撤销、实例和路径销毁的通知交给子类。
 * autoCommit 为 true 时，非线程活动在 runActivity 返回后即被提交。
 */
public abstract class AbstractAgentWorkspace {
	/** 通知中活动类名的键 */
	public static final String OK_ActivityClass = "wfNode.activityClass";
	/** 通知中节点的输入绑定（属性名 -> RuntimeBindedPropValue_Input）和输出绑定（属性名 -> RuntimeBindedPropValue_Output）的键 */
	public static final String OK_InputBindings = "wfNode.inputBindings";
	public static final String OK_OutputBindings = "wfNode.outputBindings";

	protected final Log log = LogFactory.getLog(getClass());
	public AbstractAgent app;
	public final BweClientApi bweClientApi;
	protected final LinkedBlockingQueue<NInfo> notifyMsgPool;
	protected final boolean daemon;
	protected final boolean autoCommit;
	protected final int sleepLen;
	protected final StringBuffer errInfo = new StringBuffer();
	protected final ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
	/** 运行中的活动：节点键 -> 活动 */
	final Map<String, AbstractAgentRuntimeActivity> runningActs = new ConcurrentHashMap<String, AbstractAgentRuntimeActivity>();
	private final BlogTool blogTool = new BlogTool();
	private final Map<String, AtomicInteger> actThreadCounters = new ConcurrentHashMap<String, AtomicInteger>();

	/**
	 * @param daemon 工作区线程是否为守护线程
	 * @param autoCommit 非线程活动在 runActivity 返回后是否自动提交
	 * @param sleepLen 工作区线程等待通知的时长（毫秒）
	 */
	public AbstractAgentWorkspace(AbstractAgent app, BweClientApi bweClientApi, LinkedBlockingQueue<NInfo> notifyMsgPool,
			boolean daemon, boolean autoCommit, int sleepLen) {
		this.app = app;
		this.bweClientApi = bweClientApi;
		this.notifyMsgPool = notifyMsgPool;
		this.daemon = daemon;
		this.autoCommit = autoCommit;
		this.sleepLen = sleepLen;
	}

	public abstract boolean startService();

	/** 停止服务：由子类停止各自的服务 */
	public boolean stopService() {
		return true;
	}

	public abstract String getAgentWorkSpaceName();

	/** 节点的运行主体；没有时返回 null */
	protected abstract AbstractAgentRuntimeSubject prepareSubject(NInfo ninfo);

	protected abstract void onThreadStart();

	protected abstract void onThreadEnd();

	protected abstract void onInstanceDestroyed(NInfo ninfo);

	protected abstract void onRuntimePathDestroyed(NInfo ninfo);

	public abstract String getBLogBeanPackageName();

	/** 引擎撤销运行中的节点 */
	protected abstract void processCancelRunningNode(NInfo ninfo);

	/** 业务日志中本工作区的附加信息 */
	protected abstract String getWsLogInfo_onAgent();

	/** 工作区线程每秒调用一次 */
	protected void runPerSecond() {
	}

	public AbstractAgent getApp() {
		return app;
	}

	public BlogTool getBlogTool() {
		return blogTool;
	}

	/** 在工作区线程池中执行 */
	public void invokeLater(Runnable r) {
		threadPool.execute(r);
	}

	public boolean commitAct(AbstractAgentRuntimeActivity act) {
		return act.commitMe();
	}

	/** 活动线程计数：sname 为线程的用途 */
	public void incActThreadCounter(String sname) {
		log.debug("act threads %s: %d", sname, actThreadCounters.computeIfAbsent(sname, k -> new AtomicInteger()).incrementAndGet());
	}

	public void decActThreadCounter(String sname) {
		log.debug("act threads %s: %d", sname, actThreadCounters.computeIfAbsent(sname, k -> new AtomicInteger()).decrementAndGet());
	}

	static String getNodeKey(NInfo ninfo) {
		return ninfo.instanceId + "." + ninfo.pathID + "." + ninfo.nodeId;
	}

	/** 创建通知中给出的活动类的实例，放入通知带来的输入、输出绑定；失败时返回 null，原因在 errInfo 中 */
	protected AbstractAgentRuntimeActivity prepareActivity(NInfo ninfo) {
		errInfo.setLength(0);
		Object o = ClassPool.getClassPool().getNewInstance(String.valueOf(ninfo.getObjMap().get(OK_ActivityClass)), errInfo, log);
		if (!(o instanceof AbstractAgentRuntimeActivity)) {
			if (o != null) {
				errInfo.append(String.format("%s is not an activity.", o.getClass().getName()));
			}
			return null;
		}
		AbstractAgentRuntimeActivity act = (AbstractAgentRuntimeActivity) o;
		act.ninfo = ninfo;
		Map<String, RuntimeBindedPropValue_Input> in = (Map<String, RuntimeBindedPropValue_Input>) ninfo.getObjMap().get(OK_InputBindings);
		Map<String, RuntimeBindedPropValue_Output> out = (Map<String, RuntimeBindedPropValue_Output>) ninfo.getObjMap().get(OK_OutputBindings);
		if (in != null) act.runtimeBindedPropValues_input.putAll(in);
		if (out != null) act.runtimeBindedPropValues_output.putAll(out);
		return act;
	}

	/** 启动工作区线程 */
	public void start() {
		Thread t = new Thread(getAgentWorkSpaceName()) {
			@Override
			public void run() {
				runWorkspace();
			}
		};
		t.setDaemon(daemon);
		t.start();
	}

	private void runWorkspace() {
		onThreadStart();
		long nextSecond = System.currentTimeMillis() + 1000;
		while (app.isRunning()) {
			try {
				NInfo ninfo = notifyMsgPool.poll(sleepLen, TimeUnit.MILLISECONDS);
				if (ninfo != null) {
					processNotify(ninfo);
				}
				if (System.currentTimeMillis() >= nextSecond) {
					nextSecond = System.currentTimeMillis() + 1000;
					runPerSecond();
				}
			} catch (InterruptedException ex) {
				break;
			} catch (Exception ex) {
				log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			}
		}
		onThreadEnd();
	}

	private void processNotify(NInfo ninfo) {
		log.debug("notify %d: %s", ninfo.notifyKey, ninfo);
		switch (ninfo.notifyKey) {
			case AgentNotifyHandler.NK_RunNode:
				runNode(ninfo);
				break;
			case AgentNotifyHandler.NK_CancelNode:
				AbstractAgentRuntimeActivity act = runningActs.get(getNodeKey(ninfo));
				if (act != null) {
					act.cancelRunning();
				}
				processCancelRunningNode(ninfo);
				break;
			case AgentNotifyHandler.NK_InstanceDestroyed:
				onInstanceDestroyed(ninfo);
				break;
			case AgentNotifyHandler.NK_PathDestroyed:
				onRuntimePathDestroyed(ninfo);
				break;
			default:
				log.warn("unknown notifyKey %d ignored: %s", ninfo.notifyKey, ninfo);
		}
	}

	/** 建立主体和活动；主体接管执行时交给主体，否则在线程池中运行 */
	private void runNode(NInfo ninfo) {
		AbstractAgentRuntimeSubject subj = prepareSubject(ninfo);
		final AbstractAgentRuntimeActivity act = prepareActivity(ninfo);
		String refused = act == null ? "activity create failure: " + errInfo
				: act.isAgentWorkspaceLegal(this) ? null
				: String.format("%s cannot run on %s.", act.getClass().getName(), getAgentWorkSpaceName());
		if (refused != null) {
			log.error("%s: %s", ninfo, refused);
			bweClientApi.commitRemoteTask(ninfo, "failure", refused, new WfProperties());
			return;
		}
		runningActs.put(getNodeKey(ninfo), act);
		if (subj != null && subj.activityProcessor) {
			subj.processActivity(act);
			return;
		}
		act.init(this, subj, ninfo);
		invokeLater(new Runnable() {
			@Override
			public void run() {
				runAct(act);
			}
		});
	}

	private void runAct(AbstractAgentRuntimeActivity act) {
		NInfo ninfo = act.ninfo;
		try {
			act.setRequestVars();
			StringBuffer seizeInfo = new StringBuffer();
			int seizeResult = seize(act, seizeInfo);
			if (seizeResult == -2) {
				// 服务器端断开，重连后再试一次
				bweClientApi.reconnectServer();
				seizeInfo.setLength(0);
				seizeResult = seize(act, seizeInfo);
			}
			if (seizeResult != 0) {
				log.error("seizeRemoteTask(%s) refused(%d): %s", ninfo, seizeResult, seizeInfo);
				runningActs.remove(getNodeKey(ninfo), act);
				return;
			}
			if (!act.fetchRequestVars() || !act.checkEnvExceutable()) {
				act.commitMe("failure", act.runInfo.toString());
				return;
			}
			act.buildEnv();
			act.runActivity();
			if (autoCommit && !(act instanceof AbstractThreadRuntimeActivity)) {
				act.commitMe();
			}
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			act.runInfo.append(ex.toString());
			act.commitMe("failure", act.runInfo.toString());
		}
	}

	private int seize(AbstractAgentRuntimeActivity act, StringBuffer seizeInfo) {
		NInfo ninfo = act.ninfo;
		return bweClientApi.seizeRemoteTask(ninfo.flowId, ninfo.instanceId, ninfo.pathID, ninfo.nodeId,
				app.localInfo.getMyIpAddr(), app.getAppName(), act.requestVarList, act.responsedVarList,
				act.failedVarList, null, null, seizeInfo);
	}
}
