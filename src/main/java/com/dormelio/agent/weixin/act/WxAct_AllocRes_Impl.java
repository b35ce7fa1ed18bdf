/*
 * Runs as a threaded activity that waits in one-second steps for up to ten seconds, then reports
 * success. It stops early if cancelCommand is set during the wait. runInWorkThread brackets the
 * work with blogActStart and blogActFinish and sets runRet to "success", "canceled" or "failure".
 * The request-variable and commit hooks do nothing, and callBackProcedure always returns a failure
 * SRDU.
 */
package com.dormelio.agent.weixin.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.weixin.BcaWeixinConfig;
import com.dormelio.agent.weixin.BcaWeixinWorkspace;
import com.dormelio.agent.weixin.logbeans.WxAct_AllocRes_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

/**
 * 使用外部微信资源
 */
public class WxAct_AllocRes_Impl extends
		AbstractThreadRuntimeActivity {

	public static final BcaWeixinConfig cfg = BcaWeixinConfig.getConfig();

	final WxAct_AllocRes_LogBean logBean = new WxAct_AllocRes_LogBean();

	private static int myBLogParserId = 0;
	private static boolean logBeanRegFlag = false;

	public  void setRequestVars() {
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
	public boolean fetchRequestVars() {
		Ret ret = new Ret();
		return true;
	}

	@Override
	public boolean checkEnvExceutable() {
		return true;
	}

	@Override
	public void beforeCommit() {
	}

	@Override
	public void afterCommit(Ret commitRet) {
	}

	@Override
	protected void runInWorkThread() {
		BcaWeixinWorkspace ws = (BcaWeixinWorkspace) super.workSpace;
		try {
			blogActStart();
			//耗时操作
			for (int i = 0; i < 10; i++) {
				Toolfunc.sleep(1000);
				if (cancelCommand.get()) {
					runRet = "canceled";
					return;
				}
			}
			runInfo.append("");
			runRet = "success";
		} catch (Exception ex) {
			// Any exception is logged with its call location and becomes runRet "failure", with
			// the exception text appended to runInfo.
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
					+ ex.getMessage(), ex);
			runRet = "failure";
			runInfo.append(ex.toString());
		} finally {
			blogActFinish();
		}
	}

	@Override
	public void buildEnv() {
	}

	@Override
	protected Jaxbtool getBLogJaxbtool() {
		return Jaxbtool.getJaxbtool(WxAct_AllocRes_LogBean.class.getPackage()
				.getName());
	}

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format(
				"callBackProcedure has not been implemented here: %s.",
				getClass().getName()));
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		// Only a BcaWeixinWorkspace is accepted, because runInWorkThread casts workSpace to that
		// type.
		return ws instanceof BcaWeixinWorkspace;
	}
}
