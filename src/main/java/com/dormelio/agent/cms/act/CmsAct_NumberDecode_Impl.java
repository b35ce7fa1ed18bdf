/*
 * Decodes a called number into its final number and resource details for the workflow.
 * fetchRequestVars copies calledNumber and callerNumber into the log bean. runInWorkThread passes
 * that bean to the IVR pool's locateCalled, which fills the result fields and reports whether the
 * number was recognised. The five result fields are then published through updateVarList, with
 * runRet carrying the outcome and runInfo the reason on failure.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.logbeans.CmsAct_DecodeNumber_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

/**
 * 召叫号码定位
 */
public class CmsAct_NumberDecode_Impl extends AbstractCmsAct {

	public static final BcaCmsConfig cfg = BcaCmsConfig.getConfig();
	
	//**********  参数定义 *******************
    final CmsAct_DecodeNumber_LogBean logBean = new CmsAct_DecodeNumber_LogBean();
    
    
    @Override
	protected void runInWorkThread() {   	
    	// The cast is outside the try, so a workspace of another type propagates instead of
    	// becoming "failure"; isAgentWorkspaceLegal admits only this type.
    	BcaCmsWorkSpace ws = (BcaCmsWorkSpace) super.workSpace;
    	try {

    		boolean b = ws.getIvrPoolNT().locateCalled(logBean);
    		
    		// == 3、放置本地运行变量    		
    		runRet = b ? "success" : "failure";
    		if(!b) {
    			// Both the original and the decoded number are logged, joined by '/': calledNumber
    			// 8001 with finalCalledNumber 68001 gives "unknown phone number:8001/68001".
    			runInfo.append("unknown phone number:").append(logBean.getCalledNumber()).append('/').append(logBean.getFinalCalledNumber());
    		}
    		
    		// == 4、放置全局变量更新
    		updateVarList.setProp("finalCalledNumber", logBean.getFinalCalledNumber());
    		updateVarList.setProp("numberResType", logBean.getNumberResType());
    		updateVarList.setProp("numberResName", logBean.getNumberResName());
    		updateVarList.setProp("orgName", logBean.getOrgName());
    		updateVarList.setProp("scoreFlowName", logBean.getScoreFlowName());
    		
    	} catch (Exception ex) {
            // A throw skips the five updates, so none of these variables is changed by this run.
            log.error( Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            runRet = "failure";
    		runInfo.append(ex.toString());
            return;
    	}
	}

	// **********  各类需要实现的回调 *******************
	@Override
	public void setRequestVars() {
		requestVarList.add("calledNumber");
		requestVarList.add("callerNumber");
	}

	@Override
	protected int getBLogParserId() {
		return 0;
	}

	@Override
	protected I_BlogBean getBLogBean() {
		return logBean;
	}

	@Override
	public boolean fetchRequestVars() {
		// 对输入变量集合填充到logBean
		logBean.setCalledNumber(responsedVarList.getPropValAsString("calledNumber"));
		logBean.setCallerNumber(responsedVarList.getPropValAsString("callerNumber"));		 
		return true;
	}

	@Override
	public boolean checkEnvExceutable() {
		return true;
	}
		
	@Override
	public void beforeCommit() { }
	
	@Override
	public void afterCommit( Ret autoCommitRet ) { }
		
	@Override
	public void buildEnv() { }
		
	@Override
	protected Jaxbtool getBLogJaxbtool() {
		return Jaxbtool.getJaxbtool( CmsAct_DecodeNumber_LogBean.class.getPackage().getName() );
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
