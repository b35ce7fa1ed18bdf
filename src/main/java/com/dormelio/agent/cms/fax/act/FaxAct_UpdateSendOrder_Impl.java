/*
 * Updates a fax send order as a workflow activity: fetchRequestVars copies three request variables
 * into a log bean, then runInWorkThread passes that bean to FaxManager.updateSendOrder and sets
 * runRet and runInfo from the result. The bean's parser is registered with the workspace blog tool
 * on the first run, and its id is kept in static fields that all instances share.
 */
package com.dormelio.agent.cms.fax.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.fax.FaxManager;
import com.dormelio.agent.cms.fax.logbeans.FaxAct_UpdateSendOrder_LogBean;
import com.dormelio.agent.cms.fax.logviews.FaxAct_UpdateSendOrder_LogViewForm;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class FaxAct_UpdateSendOrder_Impl extends AbstractThreadRuntimeActivity {
	public final static BcaCmsConfig cfg = BcaCmsConfig.getConfig();
	final FaxAct_UpdateSendOrder_LogBean logBean = new FaxAct_UpdateSendOrder_LogBean();
	/**
	 * Stays 0 until regLogBean has run once in this class.
	 */
	private static int myBLogParserId = 0;
	private static boolean logBeanRegFlag = false;
	
	@Override
	protected void runInWorkThread() {
		// The flag is static, so registration happens once per class, not once per instance.
		if (!logBeanRegFlag) {
			regLogBean();
			logBeanRegFlag = true;
		}
		// This cast sits outside the try block, so a workspace of another type throws here;
		// isAgentWorkspaceLegal admits only BcaCmsWorkSpace.
		BcaCmsWorkSpace ws = (BcaCmsWorkSpace) super.workSpace;
		try {
			this.blogActStart();
			// logBean holds whatever fetchRequestVars copied in; if a value was never set, the
			// ints stay 0 and the channel stays null.
			Ret ret = FaxManager.getInst().updateSendOrder(logBean);
			if (ret.isRetSuccess()) {
				runRet = "success";
			} else {
				runRet = "failure";
				runInfo.append(ret.getInfo());
			}
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			runRet = "failure";
			runInfo.append(ex.toString());
		} finally {
			// Runs after every outcome, including exceptions, and pairs with blogActStart.
			blogActFinish();
		}
	}

	@Override
	public void setRequestVars() {
		requestVarList.add("faxSendSerial");
		requestVarList.add("faxState");
		requestVarList.add("sendIvrChannel");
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
		// Reads the three names listed by setRequestVars: the serial and the state as ints, the
		// channel as a string.
		logBean.setFaxSendSerial(this.responsedVarList.getPropValAsInt("faxSendSerial"));
		logBean.setFaxState(this.responsedVarList.getPropValAsInt("faxState"));
		logBean.setSendIvrChannel(this.responsedVarList.getPropValAsString("sendIvrChannel"));
		return true;
	}

	private void regLogBean() {
		this.workSpace.getBlogTool().regLogBeanParser(
				this.ninfo, 
				FaxAct_UpdateSendOrder_LogBean.class.getName(), 
				FaxAct_UpdateSendOrder_LogBean.class.getPackage().getName(), 
				FaxAct_UpdateSendOrder_LogViewForm.class.getName());
		myBLogParserId = this.workSpace.getBlogTool().getLogParserId(this.ninfo);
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
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return ws instanceof BcaCmsWorkSpace;
	}

	@Override
	public void buildEnv() {
		
	}

	@Override
	protected Jaxbtool getBLogJaxbtool() {
		// Uses the same bean package name that regLogBean registers with the blog tool.
		return Jaxbtool.getJaxbtool(FaxAct_UpdateSendOrder_LogBean.class.getPackage().getName());
	}

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
	}
}
