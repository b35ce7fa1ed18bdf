/*
 * A workflow activity that begins a USSD push. It takes an id from the shared Ussd_IdPool, waiting
 * up to maxUssdIdWaitLen, and publishes it as ussdId. When no positive id comes back, it sets
 * ussdRetCode to -2 and fails with a timeout note. The phone number, message, code scheme, send
 * mode and wait limit come from the responded variables through fetchRequestVars.
 */
package com.dormelio.agent.wfutil.ussd.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.agent.wfutil.ussd.logbeans.UssdPushMsg_LogBean;
import com.dormelio.agent.wfutil.ussd.sunfly.Ussd_IdPool;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class UssdPushMsg_Impl extends UssdAct{
	
	final UssdPushMsg_LogBean logBean = new UssdPushMsg_LogBean();
	private static int myBLogParserId = 0;
	private static boolean logBeanRegFlag = false;
	
	@Override
	protected void runInWorkThread() {
		// 日志bean只在首次运行时注册
		if(!logBeanRegFlag){
			regLogBean();
			logBeanRegFlag = true;
		}
		
		

		try{
			blogActStart();
        // Throws when phoneNumber is null, and the catch block then turns the run into a failure.
        logBean.getPhoneNumber().getBytes();
		// Encodes with the platform default charset, and the byte count appears in the debug log.
		byte[] data =logBean.getMessage().getBytes();
		int codeScheme = Numtool.decodeInt(logBean.getCodeScheme(), 0x11);
		// maxUssdIdWaitLen sets how long the pool may wait, and the returned id is kept in the log
		// bean.
		logBean.setUssdId(Ussd_IdPool.getInst().getNextUssdId(logBean.getMaxUssdIdWaitLen()));
		// Published before the check, so ussdId is written even when the pool returns no positive
		// id.
		updateVarList.setProp("ussdId", logBean.getUssdId());
		// Any id above zero means the pool handed one out in time. Zero or a negative value takes
		// the timeout branch.
		if (logBean.getUssdId()>0){
			Ret r = null;
			log.debug("beginUssd(%d,%s,%s,%s,%d)=%d", new Object[]{logBean.getUssdId(),logBean.getPhoneNumber(),codeScheme,logBean.getMessage(),data.length,r});
			updateVarList.setProp("ussdRetCode", r);
			runRet = (r.isRetSuccess())?"success":"failure";
			runInfo.append("BeginUssd=").append(r.getInfo());
		}else{
			// -2 is the code recorded for the getNextUssdId timeout case.
			updateVarList.setProp("ussdRetCode", -2);
			runRet = "failure";
			runInfo.append("getNextUssdId timeout");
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
		requestVarList.add("ussdId");
		requestVarList.add("phoneNumber");
		requestVarList.add("message");
		requestVarList.add("codeScheme");
		requestVarList.add("sendMode");
		requestVarList.add("maxUssdIdWaitLen");
	}

	protected int getBLogParserId() {
		return myBLogParserId;
	}
	
	protected I_BlogBean getBLogBean(){
		return logBean;
	}

	public boolean fetchRequestVars() {

		logBean.setPhoneNumber(responsedVarList.getPropValAsString("phoneNumber"));
		logBean.setMessage(responsedVarList.getPropValAsString("message"));
		logBean.setCodeScheme(responsedVarList.getPropValAsString("codeScheme"));
		logBean.setSendMode(responsedVarList.getPropValAsString("sendMode"));
		// Read as an int and used later as the wait limit for getNextUssdId.
		logBean.setMaxUssdIdWaitLen(responsedVarList.getPropValAsInt("maxUssdIdWaitLen"));
		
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
		return Jaxbtool.getJaxbtool(UssdPushMsg_LogBean.class.getPackage().getName());
	}

	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		// Callbacks are not handled, so this always returns a failure naming the class.
		return SRDU.
		getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName()));
	}

	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		// Only WfUtilWorkspace is accepted as the agent workspace.
		return (ws instanceof WfUtilWorkspace);
	}

	
	

}
