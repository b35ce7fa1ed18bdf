/*
 * A workflow activity that sends a USSD menu through the shared implementation and stores the key
 * sent back. fetchRequestVars copies phoneNumber, message, codeScheme and maxWaitLen from the
 * responded variables into the log bean. runInWorkThread passes that bean to ussdMenu and maps the
 * Ret onto runRet, runInfo and the receivedKey variable.
 */
package com.dormelio.agent.wfutil.ussd.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.agent.wfutil.ussd.logbeans.UssdAct_Menu_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class UssdAct_Menu_Impl extends UssdAct{
	
	final UssdAct_Menu_LogBean logBean = new UssdAct_Menu_LogBean();
	
	@Override
	protected void runInWorkThread() {
		// Cleared first, so every failure path leaves receivedKey empty rather than holding an
		// earlier value.
		updateVarList.setProp("receivedKey", "");
		WfUtilWorkspace ws = (WfUtilWorkspace)workSpace;

		try{
			blogActStart();
			// Returning here still runs the finally block, so blogActFinish always pairs with
			// blogActStart.
			if(ussdtool==null){
				runRet = "failure";
				runInfo.append("ussdtool null");
				return;
			}
			

			Ret ret = ussdtool.ussdMenu(logBean);
			runRet = ret.isRetSuccess() ? "success" : "failure" ;
			runInfo.append(ret.getInfo());
			if(ret.isRetSuccess()){
				// Only a successful Ret sets receivedKey, using its info string.
				updateVarList.setProp("receivedKey", ret.getInfoString());
			}
			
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
		// These names must match the ones read in fetchRequestVars.
		requestVarList.add("phoneNumber");
		requestVarList.add("message");
		requestVarList.add("codeScheme");
		requestVarList.add("maxWaitLen");
	}

	protected int getBLogParserId() {
		return 0;
	}
	
	protected I_BlogBean getBLogBean(){
		return logBean;
	}

	public boolean fetchRequestVars() {

		logBean.setPhoneNumber(responsedVarList.getPropValAsString("phoneNumber"));
		logBean.setMessage(responsedVarList.getPropValAsString("message"));
		logBean.setCodeScheme(responsedVarList.getPropValAsString("codeScheme"));
		logBean.setMaxWaitLen(responsedVarList.getPropValAsInt("maxWaitLen"));
		
		new Ret();
		
		return true;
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
		return Jaxbtool.getJaxbtool(UssdAct_Menu_LogBean.class.getPackage().getName());
	}

	/**
	 * Callbacks are not supported here, so this always returns a failure result that names the
	 * concrete class.
	 */
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.
		getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName()));
	}

	/**
	 * Accepts only WfUtilWorkspace, which matches the cast made in runInWorkThread.
	 */
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return (ws instanceof WfUtilWorkspace);
	}

	
	

}
