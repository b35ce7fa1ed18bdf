/*
 * Workflow activity that waits for an incoming SMS in a function group and writes its caller,
 * called number, content and send time into the update variables. runActivity tries one immediate
 * read and otherwise starts a thread on run(), which polls each second until a message arrives or
 * the wait length runs out; each path commits the activity once.
 */
package com.dormelio.agent.wfutil.activity;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.TimeLenUnit;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.service.sms.po.SmsRecvLog;

import java.sql.Timestamp;
import java.util.HashMap;

public class WfUtilAct_RecvSMS extends AbstractWfUtilAct implements Runnable{

	int smsFuncGrpId;
	TimeLenUnit waitLenTimeUnit;

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap stateMachine) {
		return SRDU.getFailureRDU(
			String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName())
		);
	}

	@Override
	public void runActivity() {
		if(SGlobal.debugLogEnable)
			log.debug("runActivity: %s",this.getClass().getName());
		
		String smsFuncGrp=responsedVarList.getPropValAsString("smsFuncGrp");
		// A group given as the literal text <null>, or one without a colon, ends the activity as a
		// failure.
		if("<null>".equals(smsFuncGrp)){
			commitMeFailure();
			return;
		}
		
		int colonIndex=smsFuncGrp.indexOf(":");
		if(colonIndex==-1){
			commitMeFailure();
			return;
		}
		
		// For example "12:alerts" gives group id 12.
		this.smsFuncGrpId=Numtool.parseInt(smsFuncGrp.substring(0,colonIndex),0);
		
		String waitLen=this.responsedVarList.getPropValAsString("waitLen");
		waitLenTimeUnit=TimeLenUnit.parseTimeLenUnit(waitLen, errInfo);
		
		if(getOneMessage())
			return;
		else{
			Thread thread=new Thread(this);
			thread.start();
		}
	}
	
	/**
	 * Returns true once it has committed, with success on a message or failure when the SMS API is
	 * not ready; returns false without committing when nothing is waiting, so polling goes on.
	 */
	boolean getOneMessage(){
		if(uws.checkSmsApiReady()){
			SmsRecvLog msg=uws.smsApi.getNewReceivedSms(smsFuncGrpId, errInfo);
			if(msg==null)
				return false;
			String caller=msg.getCaller();
			String called=msg.getCalled();
			String content=msg.getContent();
			Timestamp arriveTime=msg.getSendTime();

			updateVarList.setProp("caller", caller);
			updateVarList.setProp("called", called);
			updateVarList.setProp("content", content);
			updateVarList.setProp("arriveTime", arriveTime);
			
			runRet="success";
		}else{
			runRet="failure";
			updateVarList.setProp("status", "smsApi unready");
		}
		workSpace.commitAct(this);
		return true;
	}

	@Override
	public void setRequestVars() {
		requestVarList.add("smsFuncGrp");
		requestVarList.add("waitLen");
	}

	@Override
	public void run() {
		int channelSleepLen=1000;
		
		// Counts the wait down in 1000 ms steps: a 3500 ms wait polls at 3500, 2500, 1500 and 500
		// ms left, four polls, before timing out.
		for(long i=waitLenTimeUnit.getTotalMilliSeconds();i>0;i-=channelSleepLen){
			if(getOneMessage())
				return;
			Toolfunc.sleep(channelSleepLen);
		}
		
		runRet="timeout";
		runInfo.setLength(0);
		workSpace.commitAct(this);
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
