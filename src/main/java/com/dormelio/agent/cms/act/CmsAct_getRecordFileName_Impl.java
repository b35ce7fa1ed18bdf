/*
 * Builds the target file names for a call recording and publishes them as targetHFileName and
 * targetRFileName. fetchRequestVars loads direction, login id and both numbers into the log bean.
 * runInWorkThread reads the call serial straight from flow.bserial, asks the workspace's
 * getRecordFileName for a three-part result, and joins the parts in two ways. beforeCommit then
 * removes this activity from the workspace's running list.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.logbeans.CmsAct_getRecordFileName_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.io.File;
import java.util.HashMap;

public class CmsAct_getRecordFileName_Impl extends AbstractThreadRuntimeActivity  {
	
	public static final BcaCmsConfig cfg = BcaCmsConfig.getConfig();
	
	//**********  参数定义 *******************
    final CmsAct_getRecordFileName_LogBean logBean = new CmsAct_getRecordFileName_LogBean();
    
    @Override
	protected void runInWorkThread() {   	
    	BcaCmsWorkSpace ws = (BcaCmsWorkSpace) super.workSpace;
    	try
        {
            // flow.bserial is in the request list but is read here rather than in
            // fetchRequestVars, so it never passes through the log bean.
            long callSerial = responsedVarList.getPropValAsLong("flow.bserial");
            // Indexes 0 to 2 are used below; a shorter array throws and is reported as "failure"
            // by the catch.
            String[] fileNames = ws.getRecordFileName(callSerial, logBean.getCallDir() ,
            		logBean.getLoginId(), logBean.getCallerNumber(), logBean.getCalledNumber());
    		// Part 1 is joined to part 2 with no separator, so any separator must already end part
    		// 1, while part 0 gets File.separator; parts "d0", "d1/" and "f" on a '/' system yield
    		// "d1/f" and "d0/f".
    		updateVarList.setProp("targetHFileName", fileNames[1] + fileNames[2]); 		
    		updateVarList.setProp("targetRFileName", fileNames[0] + File.separator + fileNames[2]);
    		runRet = "success";
    		runInfo.append("");
        } catch (Exception ex) {
            log.error( Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            runRet = "failure";
    		runInfo.append(ex.toString());
            return;
        }
	}
	
	@Override
	public void setRequestVars() {
		requestVarList.add("callDir");
		requestVarList.add("loginId");
		requestVarList.add("callerNumber");
		requestVarList.add("calledNumber");
		requestVarList.add("flow.bserial");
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
		logBean.setCallDir( responsedVarList.getPropValAsInt("callDir") );
		logBean.setLoginId( responsedVarList.getPropValAsString("loginId") );
		logBean.setCallerNumber( responsedVarList.getPropValAsString("callerNumber") );
		logBean.setCalledNumber( responsedVarList.getPropValAsString("calledNumber") );
		return true;
	}
	
	@Override
	public boolean checkEnvExceutable() {
		return true;
	}
		
	@Override
	public void beforeCommit() {
		BcaCmsWorkSpace ws = (BcaCmsWorkSpace) super.workSpace;
		// Runs before commit so the workspace drops its entry for this runtime id.
		ws.removeRunningAct( this.runtimeActId ); //标记为已经置空
	}
	
	@Override
	public void afterCommit( Ret autoCommitRet ) { }
		
	@Override
	public void buildEnv() { }
		
	@Override
	protected Jaxbtool getBLogJaxbtool() {
		return Jaxbtool.getJaxbtool( CmsAct_getRecordFileName_LogBean.class.getPackage().getName() );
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
