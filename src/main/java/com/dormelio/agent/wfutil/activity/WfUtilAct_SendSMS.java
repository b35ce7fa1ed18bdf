/*
 * Workflow activity that sends one SMS through the shared SmsProxy_onUtil instance, using request
 * variables for the recipient, text, sender, charged phone, signature and priority, then commits
 * success or failure according to the send result.
 */
package com.dormelio.agent.wfutil.activity;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.wfutil.activity.sms.SmsProxy_onUtil;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class WfUtilAct_SendSMS extends AbstractWfUtilAct{

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap stateMachine) {
		return SRDU.getFailureRDU(
			String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName())
		);
	}

	@Override
	public void runActivity() {
		String called=responsedVarList.getPropValAsString("called");
		String content=responsedVarList.getPropValAsString("content");
		String senderID=responsedVarList.getPropValAsString("senderID");
		String chargePhone=responsedVarList.getPropValAsString("chargePhone");
		String sign=responsedVarList.getPropValAsString("sign");
		// Priority is the only request value read as an int.
		int priority=responsedVarList.getPropValAsInt("priority");
		
		// errInfo is cleared before the send and again before the commit, so the committed
		// activity carries no error text; failure detail goes into runInfo instead.
		errInfo.setLength(0);
		SmsProxy_onUtil sms=SmsProxy_onUtil.getInst();
		Ret sendRet =sms.sendSms(called, content, senderID, chargePhone, sign, priority);
		// On failure the proxy's info text is appended to whatever runInfo already holds rather
		// than replacing it.
		if(sendRet.isRetSuccess()){
			runRet="success";
		}else{
			runRet="failure";
			runInfo.append(sendRet.getInfo());
		}
		
		errInfo.setLength(0);
		workSpace.commitAct(this);
	}

	@Override
	public void setRequestVars() {
		requestVarList.add("called");
		requestVarList.add("content");
		requestVarList.add("senderID");
		requestVarList.add("chargePhone");
		requestVarList.add("sign");
		requestVarList.add("priority");
	}

	@Override
	protected int getBLogParserId() {
		return 0;
	}

	@Override
	protected I_BlogBean getBLogBean() {
		return null;
	}

	@Override
	public boolean fetchRequestVars() {
		return true;
	}

	@Override
	public boolean checkEnvExceutable() {
		return true;
	}

	@Override
	public boolean cancelRunning() {
		return false;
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

}
