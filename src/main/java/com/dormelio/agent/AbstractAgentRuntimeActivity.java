package com.dormelio.agent;

import com.dormelio.api.local.BweClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.blog.po.WflogNodeBindI;
import com.dormelio.pub.blog.po.WflogNodeBindO;
import com.dormelio.pub.pif.I_Cancelable;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.tools.Ziptool;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.dormelio.tools.log.impl.BcaLogWithLeadingStr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 代理上运行的一个流程节点（活动）。工作区依次调用：init、setRequestVars、（征用节点取得请求变量）、fetchRequestVars、
 * checkEnvExceutable、buildEnv、runActivity；活动结束时 commitMe 把 runRet、runInfo 和 updateVarList 提交给引擎。
 * 每个活动只提交一次，再次提交被忽略。
 */
public abstract class AbstractAgentRuntimeActivity implements I_Cancelable {
	private static final AtomicInteger actIdPointer = new AtomicInteger(0);
	/** 业务日志 */
	static final Log blog = new Log("blog");

	protected Log log = LogFactory.getLog(getClass());
	public final int runtimeActId = actIdPointer.incrementAndGet();
	protected volatile Thread activityThread;

	protected AbstractAgentWorkspace workSpace;
	protected AbstractAgentRuntimeSubject agentRuntimeSubject;
	protected NInfo ninfo;

	/** 请求的流程变量名，征用后其值在 responsedVarList 中，取不到的在 failedVarList 中 */
	public final List<String> requestVarList = new ArrayList<String>();
	public final WfProperties responsedVarList = new WfProperties();
	public final List<String> failedVarList = new ArrayList<String>();
	/** 提交时更新到流程的变量 */
	protected final WfProperties updateVarList = new WfProperties();

	public volatile String runRet;
	public final StringBuffer runInfo = new StringBuffer();
	protected final StringBuffer errInfo = new StringBuffer();
	protected final AtomicBoolean cancelCommand = new AtomicBoolean(false);
	private final AtomicBoolean committed = new AtomicBoolean(false);

	protected final Map<String, RuntimeBindedPropValue_Input> runtimeBindedPropValues_input = new LinkedHashMap<String, RuntimeBindedPropValue_Input>();
	protected final Map<String, RuntimeBindedPropValue_Output> runtimeBindedPropValues_output = new LinkedHashMap<String, RuntimeBindedPropValue_Output>();
	/** 提交时写回流程的输出绑定值：变量名 -> 值 */
	protected Map<String, Object> runtimeBindedPropertyValues_toWriteBack;
	protected final Queue<WflogNodeBindI> blogNodeBindIs = new ConcurrentLinkedQueue<WflogNodeBindI>();
	protected final Queue<WflogNodeBindO> blogNodeBindOs = new ConcurrentLinkedQueue<WflogNodeBindO>();
	private volatile long blogStartTime;

	public void init(AbstractAgentWorkspace ws, AbstractAgentRuntimeSubject agentRuntimeSubject, NInfo ninfo) {
		this.workSpace = ws;
		this.agentRuntimeSubject = agentRuntimeSubject;
		this.ninfo = ninfo;
		this.log = createPrivateLog(agentRuntimeSubject, ninfo);
	}

	/** 本活动的日志：每条前加上流程、实例和节点 */
	protected Log createPrivateLog(AbstractAgentRuntimeSubject subject, NInfo ninfo) {
		return new BcaLogWithLeadingStr(String.format("[f=%s,i=%d,n=%s]:", ninfo.flowName, ninfo.instanceId, ninfo.nodeName));
	}

	public NInfo getNinfo() {
		return ninfo;
	}

	public AbstractAgentWorkspace getWorkspace() {
		return workSpace;
	}

	public BweClientApi getBweClientApi() {
		return workSpace.bweClientApi;
	}

	/** 节点模型中的一个值：绑定表达式（如 ${var}）取流程变量的值，其他的原样返回 */
	protected Object fetchBindingFlowVar(String express) {
		if (!Wftool.isBindingExpress(express)) {
			return express;
		}
		return workSpace.bweClientApi.getVarValue(ninfo.flowId, ninfo.instanceId, ninfo.pathID, ninfo.nodeId,
				Wftool.parsePropBindTarget(express), new Ret());
	}

	/** 本活动能否在工作区 ws 上运行 */
	public abstract boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws);

	/** 把要请求的变量名加入 requestVarList */
	public abstract void setRequestVars();

	/** 从 responsedVarList 取值；false 表示不能运行，原因在 runInfo 中 */
	public abstract boolean fetchRequestVars();

	public abstract boolean checkEnvExceutable();

	public abstract void buildEnv();

	public abstract void runActivity();

	/** 引擎撤销本节点时调用 */
	public abstract boolean cancelRunning();

	public boolean isCancelFlag() {
		return cancelCommand.get();
	}

	public abstract SRDU callBackProcedure(WfProperties vars, HashMap objects);

	public abstract void beforeCommit();

	public abstract void afterCommit(Ret commitRet);

	/** 提交之后，在 afterCommit(Ret) 之后调用 */
	public void afterCommit() {
	}

	protected abstract int getBLogParserId();

	protected abstract I_BlogBean getBLogBean();

	/** 业务日志bean所在包的 Jaxbtool */
	protected Jaxbtool getBLogJaxbtool() {
		I_BlogBean bean = getBLogBean();
		return bean == null ? null : Jaxbtool.getJaxbtool(bean.getClass().getPackage().getName());
	}

	/** 业务日志开始计时 */
	protected void blogActStart() {
		blogStartTime = System.currentTimeMillis();
	}

	/** 结束业务日志：日志bean转为 XML 记入业务日志；未开始或已结束时什么也不做 */
	protected void blogActFinish() {
		long start = blogStartTime;
		blogStartTime = 0;
		I_BlogBean bean = getBLogBean();
		if (start == 0 || bean == null) {
			return;
		}
		Jaxbtool jx = getBLogJaxbtool();
		byte[] bytes = jx == null ? null : jx.zipMarshal(bean);
		blog.info("parser=%d,%s,act=%d,ws=%s%s,timeLen=%dms,runRet=%s,summary=<%s>,bindI=%s,bindO=%s\n%s",
				getBLogParserId(), ninfo, runtimeActId, workSpace.getAgentWorkSpaceName(), workSpace.getWsLogInfo_onAgent(),
				System.currentTimeMillis() - start, runRet, bean.summary(), blogNodeBindIs, blogNodeBindOs,
				bytes == null ? "" : Ziptool.unzipByteArrayToString(bytes));
	}

	public boolean commitMe() {
		return commitMe(runRet, runInfo.toString());
	}

	public boolean commitMeSuccess() {
		runRet = "success";
		return commitMe();
	}

	public boolean commitMeFailure() {
		runRet = "failure";
		return commitMe();
	}

	/**
	 * 提交本活动：beforeCommit，结束业务日志，写回输出绑定，向引擎提交 runRet、runInfo、updateVarList，再 afterCommit。
	 * 已提交过时返回 false。
	 */
	public boolean commitMe(String runRet, String runInfo) {
		if (!committed.compareAndSet(false, true)) {
			log.debug("commitMe(%s) ignored: already committed.", runRet);
			return false;
		}
		try {
			beforeCommit();
			blogActFinish();
			if (runtimeBindedPropertyValues_toWriteBack != null) {
				for (Map.Entry<String, Object> e : runtimeBindedPropertyValues_toWriteBack.entrySet()) {
					updateVarList.setProp(e.getKey(), e.getValue());
				}
			}
			SRDU rdu = workSpace.bweClientApi.commitRemoteTask(ninfo, runRet, runInfo, updateVarList);
			if (rdu.isRetSuccess()) {
				log.info("committed: runRet=%s, runInfo=%s", runRet, runInfo);
			} else {
				log.error("commitRemoteTask(runRet=%s) failure: %s", runRet, rdu.getInfoString());
			}
			afterCommit(rdu);
			afterCommit();
			return rdu.isRetSuccess();
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			return false;
		} finally {
			workSpace.runningActs.remove(AbstractAgentWorkspace.getNodeKey(ninfo), this);
		}
	}
}
