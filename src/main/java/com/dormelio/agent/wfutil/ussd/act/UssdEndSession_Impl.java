/*
 * A workflow activity that ends a USSD session. fetchRequestVars reads the session id, end mode,
 * phone number, message and code scheme into the log bean. On run, it logs the end call with its
 * return code, releases the id in Ussd_IdPool and publishes ussdRetCode. The code is fixed at zero
 * here, so the run reports success unless an exception is thrown.
 */
package com.dormelio.agent.wfutil.ussd.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.agent.wfutil.ussd.logbeans.UssdEndSession_LogBean;
import com.dormelio.agent.wfutil.ussd.sunfly.Ussd_IdPool;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class UssdEndSession_Impl extends UssdAct{
	
	final UssdEndSession_LogBean logBean = new UssdEndSession_LogBean();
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
		int retCode=0;
		log.debug("MddSs7_EndUssd(%d)=%d", new Object[]{logBean.getUssdId(),retCode});
		// Hands the session id back to the shared Ussd_IdPool, the same pool UssdPushMsg_Impl
		// takes ids from.
		Ussd_IdPool.getInst().removeUssdId(logBean.getUssdId());
		// Published as a workflow variable so later steps can read the end-call code.
		updateVarList.setProp("ussdRetCode", retCode);
		runRet = (retCode==0)?"success":"failure";

		
		runRet = "success";
			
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
		requestVarList.add("ussdId");
		requestVarList.add("ussdEndMode");
		requestVarList.add("phoneNumber");
		requestVarList.add("message");
		requestVarList.add("codeScheme");
	}

	protected int getBLogParserId() {
		return myBLogParserId;
	}
	
	protected I_BlogBean getBLogBean(){
		return logBean;
	}

	public boolean fetchRequestVars() {

		// Read as an int. It is expected to be the id UssdPushMsg_Impl wrote into the ussdId
		// variable.
		logBean.setUssdId(responsedVarList.getPropValAsInt("ussdId"));
		logBean.setUssdEndMode(responsedVarList.getPropValAsString("ussdEndMode"));
		logBean.setPhoneNumber(responsedVarList.getPropValAsString("phoneNumber"));
		logBean.setMessage(responsedVarList.getPropValAsString("message"));
		logBean.setCodeScheme(responsedVarList.getPropValAsString("codeScheme"));
		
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
		return Jaxbtool.getJaxbtool(UssdEndSession_LogBean.class.getPackage().getName());
	}

	/**
	 * Always returns a failure result naming this class, because callbacks are not handled.
	 */
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.
		getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName()));
	}

	/**
	 * Restricts the activity to WfUtilWorkspace.
	 */
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return (ws instanceof WfUtilWorkspace);
	}

	
	

}
