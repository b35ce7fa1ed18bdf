/*
 * An IVR activity that, on its work thread, hands the workspace's IVR pool, the node's subject
 * name, the current channel's bean and updateVarList to IvrUtil.setChannelPropValues, then reports
 * success or failure through runRet and runInfo. Its other hooks do nothing or return fixed
 * values.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrUtil;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

/**
 * 该活动是将一个服务对象的属性加载到其附着的Channel身上。
 * */
public class Ivr_LoadIvrSubjProp_Impl extends AbstractIvrAct{
	public static final IvrConfig cfg = IvrConfig.getConfig();
	
	@Override
	protected void runInWorkThread() {
		// The cast depends on isAgentWorkspaceLegal admitting only IvrWorkSpace; it sits outside
		// the try, so a wrong type would escape as ClassCastException.
		IvrWorkSpace ws = (IvrWorkSpace)super.workSpace;
		try{
			IvrUtil.setChannelPropValues(ws.getIvrPoolNT(), ninfo.subjectName, getChannel().getChannelBean(),updateVarList);
			super.runRet = "success";
			super.runInfo.append("");
		}catch(Exception ex){
			// Any exception is logged with its call location and becomes a failure result carrying
			// the exception text, instead of propagating.
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			super.runRet = "failure";
			super.runInfo.append(ex.toString());
		}
	}

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		// Callbacks are unsupported, so every call gets a failure result naming the concrete
		// class.
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", 
				this.getClass().getName()));
	}

	protected int getBLogParserId() {
		return 0;
	}
	
	protected I_BlogBean getBLogBean() {
		return null;
	}
	
	protected Jaxbtool getBLogJaxbtool() {
		return null;
	}
	
	@Override
	public int showChannelStatePriority() {
		return 0;
	}
	
	@Override
	public void buildEnv() {
		
	}
	
	@Override
	public void setRequestVars() {
		
	}
	
	@Override
	public boolean fetchRequestVars() {
		return true;
	}
	
	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		// A null workspace yields false, because instanceof is false for null; subclasses of
		// IvrWorkSpace pass.
		if(ws instanceof IvrWorkSpace){return true;}else{return false;}
	}
	
	private void regLogBean(){
		
	}
	
	public void beforeCommit() {
		
	}	
	
	public void afterCommit(Ret commitRet) {
		
	}
}
