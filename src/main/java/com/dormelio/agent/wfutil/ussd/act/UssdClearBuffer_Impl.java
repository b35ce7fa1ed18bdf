/*
 * A workflow activity that reads a phoneNumber into its log bean. When run, it marks start and
 * finish on the log bean and sets runRet to success with empty info.
 */
package com.dormelio.agent.wfutil.ussd.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.agent.wfutil.ussd.logbeans.UssdClearBuffer_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class UssdClearBuffer_Impl extends UssdAct{
	
	final UssdClearBuffer_LogBean logBean = new UssdClearBuffer_LogBean();
	private static int myBLogParserId = 0;
	private static boolean logBeanRegFlag = false;

	@Override
	protected void runInWorkThread() {
		// 日志bean只在首次运行时注册
		if(!logBeanRegFlag){
			regLogBean();
			logBeanRegFlag = true;
		}
		
		WfUtilWorkspace ws = (WfUtilWorkspace)super.workSpace;

		try{
			blogActStart();
			

			runRet = "success";
			runInfo.append("");
			
		} catch (Exception ex) {
			log.error(Toolfunc.
					getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(),
					ex);
			runRet = "failure";
			runInfo.append(ex.toString());
			return;
		} finally {
			blogActFinish();
		}


		
		}

	
	@Override
	public void setRequestVars() {
		// This is the only requested variable, and fetchRequestVars reads it under the same name.
		requestVarList.add("phoneNumber");
	}

	/**
	 * Returns the static id, which stays 0 because nothing in this class assigns it.
	 */
	protected int getBLogParserId() {
		return myBLogParserId;
	}
	
	protected I_BlogBean getBLogBean(){
		return logBean;
	}

	public boolean fetchRequestVars() {

		// The value is stored as returned and is not checked.
		logBean.setPhoneNumber(responsedVarList.getPropValAsString("phoneNumber"));
		
		return true;
	}

	private void regLogBean() {
	}

	public boolean checkEnvExceutable() {
		return true;
	}

	public void beforeCommit() {
		
	}

	public void afterCommit(Ret commitRet) {
		
	}

	@Override
	public void buildEnv() {
	}
	
	protected Jaxbtool getBLogJaxbtool(){
		return Jaxbtool.getJaxbtool(UssdClearBuffer_LogBean.class.getPackage().getName());
	}

	/**
	 * Callbacks are not supported, so this always returns a failure result that names the class.
	 */
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.
		getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName()));
	}

	/**
	 * Only WfUtilWorkspace passes, matching the cast at the start of the run.
	 */
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return (ws instanceof WfUtilWorkspace);
	}

	
	

}
