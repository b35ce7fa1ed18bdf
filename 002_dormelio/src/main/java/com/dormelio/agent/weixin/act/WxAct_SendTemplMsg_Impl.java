package com.dormelio.agent.weixin.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.weixin.BcaWeixinConfig;
import com.dormelio.agent.weixin.BcaWeixinWorkspace;
import com.dormelio.agent.weixin.logbeans.WxAct_SendTemplMsg_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

/**
 * Workflow activity that copies the template message fields into its log bean. The base class runs
 * it on a worker thread.
 */
public class WxAct_SendTemplMsg_Impl extends AbstractThreadRuntimeActivity {

	public static final BcaWeixinConfig cfg = BcaWeixinConfig.getConfig();

	final WxAct_SendTemplMsg_LogBean logBean = new WxAct_SendTemplMsg_LogBean();

	public WxAct_SendTemplMsg_Impl() {
		super();
	}

	@Override
	protected void runInWorkThread() {
		// This cast relies on isAgentWorkspaceLegal, which accepts only a BcaWeixinWorkspace.
		BcaWeixinWorkspace ws = (BcaWeixinWorkspace)super.workSpace;

		try {
			blogActStart();
			
			

			runRet = "success";
			runInfo.append("");
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			runRet = "failure";
			runInfo.append(ex.toString());
		} finally {
			// blogActFinish sits in finally, so the activity log is closed after success and after
			// an exception alike.
			blogActFinish();
		}
	}

	@Override
	public void setRequestVars() {
		// These names must match the keys read back in fetchRequestVars.
		requestVarList.add("templateId");
		requestVarList.add("url");
		requestVarList.add("topColor");
		requestVarList.add("title");
	}

	@Override
	protected int getBLogParserId() {
		return 0;
	}

	@Override
	protected I_BlogBean getBLogBean() {
		return logBean;
	}

	@Override
	public boolean fetchRequestVars() {
		
		logBean.setTemplateId(responsedVarList.getPropValAsString("templateId"));
		logBean.setUrl(responsedVarList.getPropValAsString("url"));
		logBean.setTopColor(responsedVarList.getPropValAsString("topColor"));
		logBean.setTitle(responsedVarList.getPropValAsString("title"));
		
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
	public void buildEnv() {
	}

	@Override
	protected Jaxbtool getBLogJaxbtool() {
		return Jaxbtool.getJaxbtool(WxAct_SendTemplMsg_LogBean.class
				.getPackage().getName());
	}

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format(
				"callBackProcedure has not been implemented here: %s.",
				getClass().getName()));
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		// Only Weixin workspaces pass, and the run methods cast to that type without a further
		// check.
		return ws instanceof BcaWeixinWorkspace;
	}
}
