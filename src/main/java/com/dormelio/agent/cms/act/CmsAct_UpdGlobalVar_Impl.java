/*
 * Runs as a cancellable timed step: after opening the business log it waits about ten seconds in
 * one-second slices. It ends "canceled" if a cancel arrives and "success" otherwise.
 * fetchRequestVars stores varName and varValue in fields, and beforeCommit removes this activity
 * from the workspace's running list by its runtime id.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class CmsAct_UpdGlobalVar_Impl extends AbstractThreadRuntimeActivity  {
	
	public static final BcaCmsConfig cfg = BcaCmsConfig.getConfig();
	
	//**********  参数定义 *******************
    private String varName;
    private String varValue;
    
    @Override
	protected void runInWorkThread() {   	
    	BcaCmsWorkSpace ws = (BcaCmsWorkSpace) super.workSpace;
    	try
        {
            this.blogActStart();
        	// 等待约10秒，期间每秒检查一次是否被取消
        	for(int i=0;i<10;i++) {
        	    Toolfunc.sleep(1000);
                if(cancelCommand.get()) {
                	runRet = "canceled";
                    // Returning here still runs the finally block, so the log is closed on cancel.
                    return;
                }
        	}
    		runRet = "success";
    		runInfo.append("");
        } catch (Exception ex) {
            log.error( Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            runRet = "failure";
    		runInfo.append(ex.toString());
            return;
        }
        finally {
            // Runs on success, cancel and exception alike, pairing every blogActStart.
            this.blogActFinish();
        }
	}
	
	@Override
	public void setRequestVars() {
		requestVarList.add("varName");
		requestVarList.add("varValue");
	}
    
	/**
	 * Private and static, shared by all instances, and always 0 in this class.
	 */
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
		varName = responsedVarList.getPropValAsString("varName");
		varValue = responsedVarList.getPropValAsString("varValue");
		return true;
	}
	private static boolean logBeanRegFlag = false;
	@Override
	public boolean checkEnvExceutable() {
		return true;
	}
		
	@Override
	public void beforeCommit() {
		BcaCmsWorkSpace ws = (BcaCmsWorkSpace) super.workSpace;
		// Done before commit so the workspace no longer lists this activity by its runtime id.
		ws.removeRunningAct( this.runtimeActId ); //标记为已经置空
	}
	@Override
	public void afterCommit( Ret autoCommitRet ) { }
    
    @Override
	public void buildEnv() { }
		
	@Override
	protected Jaxbtool getBLogJaxbtool() {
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
}
