/*
 * Looks up the host's public IP address through Nettool, using a URL supplied by the workflow, and
 * stores the result in the variable myWanIP. fetchRequestVars only copies "url" into a field;
 * runInWorkThread performs the lookup and sets success or failure from the returned Ret status. No
 * log bean is involved: getBLogBean returns null and the run never calls blogActStart or
 * blogActFinish.
 */
package com.dormelio.agent.wfutil.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.wfutil.WfUtilConfig;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class UtilAct_MyInternetIP_Impl extends AbstractThreadRuntimeActivity {

	//该活动将要使用的公用的系统配置参数，如不使用，可删除
	public static final WfUtilConfig cfg = WfUtilConfig.getConfig();
	
	/**
	 * Replaced by fetchRequestVars before the run and passed unchanged to Nettool.getMyInternetIP.
	 */
	String url = "";
	
	@Override
	protected void runInWorkThread(){
		WfUtilWorkspace ws = (WfUtilWorkspace)super.workSpace;
		try{
			String wanIP;
			Ret r = new Ret();
			wanIP = Nettool.getMyInternetIP(url ,r);
			// The variable is written before the status is checked, so myWanIP receives whatever
			// the lookup returned even when it failed.
			updateVarList.setProp("myWanIP", wanIP);
			if (r.isRetSuccess()) {
				//执行成功
				runRet = "success";
				// On success runInfo is emptied, discarding any text appended earlier.
				runInfo.setLength(0);
			}else {
				//执行失败
				runRet = "failure";
				// On failure the lookup's own message is passed on to the engine.
				runInfo.append(r.getInfo());
			}
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			//执行失败
			runRet = "failure";
			runInfo.append(ex.toString());
		}finally{
		}
	}

	@Override
	public void setRequestVars() {
		requestVarList.add("url");
	}

	protected int getBLogParserId() {
		// This activity has no log parser, so the id is fixed at 0.
		return 0;
	}

	protected I_BlogBean getBLogBean() {
		return null;
	}

	public boolean fetchRequestVars() {
		url = responsedVarList.getPropValAsString("url");
		return true;
	}

	private void regLogBean() {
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

	protected Jaxbtool getBLogJaxbtool() {
		return null;
	}

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
	}
	
	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return ws instanceof WfUtilWorkspace;
	}
	
	private String getStrNotNull(String s) {
		if (s == null) {
			return "";
		}else {
			return s;
		}
	}
	
}
