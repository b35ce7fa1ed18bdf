/*
 * Allocates a fresh call serial and hands it to the workflow as callSerial. Unlike the
 * thread-based activities here, runActivity does its work inline and commits success in the same
 * call. It requests no variables and has no log bean or Jaxbtool.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentRuntimeActivity;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.cdr.CdrBufferPool;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class CmsAct_NewCallSerial_Impl extends AbstractAgentRuntimeActivity {

	public void runActivity() { 
		// Each run takes the next serial from the shared CdrBufferPool instance.
		long callSerial = CdrBufferPool.getInst().getNextCallSerial();
		updateVarList.setProp("callSerial", callSerial); //用来指明这个呼叫流程的
		this.commitMeSuccess();
	}
		
	// **********  各类需要实现的回调 *******************
	@Override
	public void setRequestVars() {	
	}
    
	private static int myBLogParserId = 0;
	@Override
	protected int getBLogParserId() {
		return myBLogParserId;
	}
	@Override
	protected I_BlogBean getBLogBean() {
		return null;
	}
	@Override
	public boolean fetchRequestVars() {
		return true;
	}
	private void regLogBean() { }
	@Override
	public boolean checkEnvExceutable() {
		return true;
	}
		
	// **********  各类涉及到全局变量更新或者agent交接的回调 *******************
	protected boolean cancelCommand = false;
	@Override
	public boolean cancelRunning()
	{
		// Returns false while setting the flag; the work in runActivity is a single inline step.
		this.cancelCommand = true;
		return false;
	}
	@Override
	public void beforeCommit() { }
	public void afterCommit() { }
		
	@Override
	public void buildEnv() { }
	
	@Override
	protected Jaxbtool getBLogJaxbtool() {
		// null here matches getBLogBean returning null, as there is no bean to serialize.
		return null;
	}

	@Override
	public SRDU callBackProcedure( WfProperties vars, HashMap objects ) {
	        		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName()));
        }
    
    @Override
    public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
    	return ws instanceof BcaCmsWorkSpace;
    }

	@Override
	public void afterCommit(Ret commitRet) {
	}
}
