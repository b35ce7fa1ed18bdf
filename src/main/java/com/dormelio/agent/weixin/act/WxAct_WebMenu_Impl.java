/*
 * A workflow activity that builds a web menu page for one user and pushes it to that user's web
 * session. fetchRequestVars reads the enterprise code, user id and wait length, and restores a
 * serialized menu model stored for this instance and node. runInWorkThread fills the model's
 * variables from the workflow, renders the HTML and hands it to the enterprise business object. If
 * a wait length is set, the worker thread then blocks on this instance until postDynHtlmKey or
 * cancelRunning notifies it or the timeout ends. logBean carries the wait length and the received
 * key between these threads.
 */
package com.dormelio.agent.weixin.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.weixin.BcaWeixinConfig;
import com.dormelio.agent.weixin.BcaWeixinWorkspace;
import com.dormelio.agent.weixin.WxConst;
import com.dormelio.agent.weixin.bo.WxEnpRegBo;
import com.dormelio.agent.weixin.logbeans.WxAct_WebMenu_LogBean;
import com.dormelio.agent.weixin.model.WeixinWebMenuHtmlFactory;
import com.dormelio.agent.weixin.model.WxAct_WebMenu_Model;
import com.dormelio.agent.weixin.model.WxDynHtmlModel;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Serialtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class WxAct_WebMenu_Impl extends AbstractThreadRuntimeActivity implements
		I_DynHtmlKeyWaiter {

	final public static BcaWeixinConfig cfg = BcaWeixinConfig.getConfig();

	/**
	 * Shared between threads: fetchRequestVars stores the wait length here, and postDynHtlmKey
	 * stores the received key, which runInWorkThread reads after its wait.
	 */
	final WxAct_WebMenu_LogBean logBean = new WxAct_WebMenu_LogBean();
	private static int myBLogParserId = 0;
	private static boolean logBeanRegFlag = false;

	/**
	 * Stays null until fetchRequestVars restores it; createHtmlByModel and cancelRunning both
	 * check for null.
	 */
	WxAct_WebMenu_Model model = null;

	/* 定义内部变量，保存运行时信息 */
	public String enpCode = "";
	public String userOpenId = "";

	WxEnpRegBo myEnpBO = null;

	/* requestVarsList : 定义需要获取的外部变量 */
	@Override
	public void setRequestVars() {
		// 第一个nodeVarList, 从nodeVar中获取变量, 并赋值到 class 的变量上.
		requestVarList.add(ninfo.subjectName + '.' + "enpCode");
		// Both keys carry the subject-name prefix, and fetchRequestVars must read them back with
		// exactly the same prefixed names.
		requestVarList.add(ninfo.subjectName + '.' + "userOpenId");
		// This key has no prefix; its value is a wait time in seconds, and only a value above 0
		// makes runInWorkThread wait.
		requestVarList.add("inpKeyWaitLen"); // 是否要等待用户输入
	}

	@Override
	protected int getBLogParserId() {
		return myBLogParserId;
	}

	@Override
	protected I_BlogBean getBLogBean() {
		return logBean;
	}

	@Override
	public boolean checkEnvExceutable() {
		return true;
	}

	/* 从client租来的变量, 复制到成员变量中 */
	@Override
	public boolean fetchRequestVars() {
		enpCode = responsedVarList
				.getPropValAsString(ninfo.subjectName + '.' + "enpCode");

		userOpenId = responsedVarList.getPropValAsString(ninfo.subjectName + '.'
				+ "userOpenId");

		// A value of 0 or less means the menu is pushed without waiting for a key.
		logBean.setInpKeyWaitLen(responsedVarList.getPropValAsInt("inpKeyWaitLen"));

		// 获取, 按节点存储的二进制zip, 解析为model
		Ret wfRet = new Ret();
		final byte[] bytes = workSpace.bweClientApi.getWfNodeJaxbZip(
				ninfo.instanceId, ninfo.nodeId, wfRet);

		if (bytes != null) {
			Object res = Serialtool.popObject(bytes);
			// Any payload that is not a WxAct_WebMenu_Model leaves model null, so null bytes and a
			// wrong type both end in the failure below.
			if (res != null && res instanceof WxAct_WebMenu_Model) {
				model = (WxAct_WebMenu_Model) res;
			}
		}

		if (model == null) {
			runInfo.append("model bytes null.");
			return false;
		}

		return true;
	}

	/* 在业务处理之前，需要做些什么变量的赋值操作。 */
	public void buildEnv() {
	}

	@Override
	protected void runInWorkThread() {
		Ret ret = new Ret();

		try {

			final BcaWeixinWorkspace ws = (BcaWeixinWorkspace) workSpace;

			// An enterprise code not found in the workspace map fails the run before any HTML is
			// built.
			myEnpBO = ws.getEnpBoMap().get(enpCode);
			if (myEnpBO == null) {
				runInfo.append("enp null:").append(enpCode);
				runRet = "failure";
				return;
			}

			// runtimeHTML and inputKey are written before ret is checked, so a failed build still
			// sets runtimeHTML to "" and clears inputKey.
			WxDynHtmlModel dynModel = createHtmlByModel(ret);
			updateVarList.setProp("runtimeHTML",
					(dynModel == null) ? "" : dynModel.getMainHtmlSrc());
			updateVarList.setProp("inputKey", ""); // 每次清空

			if (!ret.isRetSuccess()) {
				runRet = "failure";
				runInfo.append(ret.getInfo());
				return;
			}

			// For example, inpKeyWaitLen 30 means the thread waits up to 30 seconds, and 0 means
			// it succeeds right after the push.
			final boolean waitInputKey = (logBean.getInpKeyWaitLen() > 0);

			//向web界面推送菜单.
			dynModel.keyWaiter = this;
			ret = myEnpBO.waitHtmlSession(userOpenId, dynModel, waitInputKey);

			if (!ret.isRetSuccess()) {
				runRet = "failure";
				runInfo.append(ret.getInfo());
				return;
			}

			if (waitInputKey) { // 若需要等待输入，则等待web前端发送的key
				final int waitLen = logBean.getInpKeyWaitLen();
				synchronized(this) {
					// With a wait length of 30 this is wait(30000). It returns on a notify or at
					// timeout, and nothing rechecks whether a key actually arrived.
					wait(waitLen*1000); // 等待web前端发送的key通知。
				}

				// After a timeout this is whatever key logBean already held.
				updateVarList.setProp("inputKey", logBean.getInputKey());

				// A timeout also counts as success; only exceptions and earlier failures set
				// failure.
				runRet = "success";
				runInfo.setLength(0);
			} else { // 若不需要等待，则可以继续。
				runRet = "success";
				runInfo.setLength(0);
			}

		} catch (Exception ex) {
			// Any exception, including an InterruptedException from the wait, ends the run as
			// failure with the exception text in runInfo.
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
					+ ex.getMessage(), ex);
			runRet = "failure";
			runInfo.append(ex.toString());
		}
	}

	public void afterCommit(Ret commitRet) {
	}

	public void beforeCommit() {
	}

	@Override
	protected Jaxbtool getBLogJaxbtool() {
		return Jaxbtool.getJaxbtool(WxAct_WebMenu_LogBean.class.getPackage()
				.getName());
	}

	/* 回调函数， 预留接口*/
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format(
				"callBackProcedure has not been implemented here: %s.",
				getClass().getName()));
	}

	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws_in) {
		// runInWorkThread casts workSpace to BcaWeixinWorkspace, so only that type is accepted.
		if (ws_in instanceof BcaWeixinWorkspace)
			return true;
		return false;

	}


	private WxDynHtmlModel createHtmlByModel(Ret r) {
		if(model == null){
			r.setFailure("model null");
			return null;
		}

		WeixinWebMenuHtmlFactory fact = new WeixinWebMenuHtmlFactory(model);

		final Map<String, Object> env = new HashMap<String, Object>();
		// For each variable the model uses, its value is fetched for this flow, instance, path and
		// node and stored with dots turned into underscores; for example "order.total" becomes
		// "order_total". All fetches share r.
		for (String vn : model.getUsedVarsList()) {
			Object val = workSpace.bweClientApi.getVarValue(ninfo.flowId, ninfo.instanceId, ninfo.pathID,
					ninfo.nodeId, vn, r);
			env.put(vn.replace('.','_'), val);//所有变量中的.，转换为_类
		}
		model.setRuntimeText(env);
		WxDynHtmlModel s = fact.createRuntimeHtmlModel(r);
		return s;
	}

	@Override
	public SRDU postDynHtlmKey(WxConst.ImType imtype, String enpOpenId,
			String userOpenId, String key, Properties props, String clickUrl) { //接收到key的通知
		// The key is stored before the notify, so the woken thread sees it.
		logBean.setInputKey(key); //将key写入logBean
		// notify needs this monitor held, and it wakes the thread blocked in runInWorkThread.
		synchronized (this) {
			this.notify();
		}
		return SRDU.getSuccessRDU();
	}

	@Override
	public boolean cancelRunning() {
		super.cancelRunning();

		// Wakes any thread waiting on the model as well as the key wait, then reports true in
		// every case.
		if(model != null)
			synchronized(model){
				model.notify();
			}

		synchronized(this) {
			this.notify();
		}
		return true;
	}
}
