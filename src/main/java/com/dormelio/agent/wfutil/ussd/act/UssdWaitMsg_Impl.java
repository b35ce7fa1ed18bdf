/*
 * Waits on a worker thread for one inbound USSD message and publishes its phone number, text and
 * return code as workflow output variables. fetchRequestVars loads ussdId and maxWaitLen into
 * logBean. runInWorkThread then resets the outputs and polls once a second until one of three
 * things happens: the app shuts down, the deadline passes, or onUssdMsgArrived, called from
 * another thread, sets recvFinishFlag. The two threads share updateVarList, runRet, recvFinishFlag
 * and myThread.
 */
package com.dormelio.agent.wfutil.ussd.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.agent.wfutil.ussd.logbeans.UssdWaitMsg_LogBean;
import com.dormelio.agent.wfutil.ussd.sunfly.I_UssdRecvListener;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class UssdWaitMsg_Impl extends UssdAct implements I_UssdRecvListener {

	final UssdWaitMsg_LogBean logBean = new UssdWaitMsg_LogBean();
	private static int myBLogParserId=0;
	private static boolean logBeanRegFlag=false;
	
	/**
	 * Recorded by runInWorkThread so that onUssdMsgArrived can interrupt the waiting thread; it
	 * stays null until a wait has started.
	 */
	Thread myThread=null;
	@Override
	protected void runInWorkThread() {
		if(!logBeanRegFlag){
			regLogBean();
			logBeanRegFlag=true;
		}
		
		WfUtilWorkspace ws=(WfUtilWorkspace) this.workSpace;
		myThread=Thread.currentThread();
		try{
			//first fetch var
			blogActStart();
			
			//back var
			updateVarList.setProp("phoneNumber", "");
			updateVarList.setProp("msgReceived", "");
			updateVarList.setProp("ussdRetCode", -1);
			
			// wait until onUssdMsgArrived sets the flag, the app shuts down or the deadline passes
			long deadLine=Timetool.nowTime+(logBean.getMaxWaitLen()*1000);
			// maxWaitLen is in seconds, so a value of 30 puts the deadline 30000 ms after nowTime.
			// Shutdown is tested before the deadline, and the received flag only after each
			// one-second sleep.
			while(true){
				if(ws.app.shutdownFlag.get()){
					runRet = "failure";
					runInfo.append("app shutdown");
					return;
				}
				if(Timetool.nowTime>deadLine){
					runRet = "timeout";
					return;
				}
				Toolfunc.sleep(1000);
				if(recvFinishFlag.get()){
					// runRet was already set to success by onUssdMsgArrived before the flag was
					// raised.
					return;
				}
			}
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			runRet = "failure";
			runInfo.append(ex.toString());
			return;
		}finally{
			// Runs on every exit path, including the early returns from inside the loop.
			blogActFinish();
		}
	}

	@Override
	public void setRequestVars() {
		requestVarList.add("ussdId");
		requestVarList.add("maxWaitLen");
		requestVarList.add("msgReceived");
	}

	protected int getBLogParserId() {
		return myBLogParserId;
	}

	protected I_BlogBean getBLogBean() {
		return logBean;
	}

	/**
	 * The maxWaitLen read here sets the deadline used by runInWorkThread.
	 */
	public boolean fetchRequestVars() {
		//build logBean's var
		logBean.setUssdId(responsedVarList.getPropValAsInt("ussdId"));
		logBean.setMaxWaitLen(responsedVarList.getPropValAsInt("maxWaitLen"));
		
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
		return Jaxbtool.getJaxbtool(UssdWaitMsg_LogBean.class.getPackage().getName());
	}

	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU("callBackProcedure has not been implemented here: "+this.getClass().getName()+".");
	}
	/**
	 * Accepts only WfUtilWorkspace, the type that runInWorkThread casts workSpace to.
	 */
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws){
		if(ws instanceof WfUtilWorkspace){
			return true;
		}else{
			return false;
		}
	}

	final AtomicBoolean recvFinishFlag=new AtomicBoolean(false);
	@Override
	public void onUssdMsgArrived(UssdWaitMsg_LogBean msg) {
		updateVarList.setProp("phoneNumber", msg.getPhoneNumber());
		updateVarList.setProp("msgReceived", msg.getMsgReceived());
		updateVarList.setProp("ussdRetCode", msg.getUssdRetCode());
		this.runRet = "success";
		recvFinishFlag.set(true);
		Thread t=myThread;
		if(t!=null){
			t.interrupt();
		}
	}
	
}
