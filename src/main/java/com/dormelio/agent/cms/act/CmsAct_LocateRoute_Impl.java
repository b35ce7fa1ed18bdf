/*
 * Resolves which call route serves a called number and publishes it to the workflow.
 * fetchRequestVars copies calledNumber and callerNumber from the responded variables into the log
 * bean. runInWorkThread then hands that same bean to the workspace's IVR pool, whose
 * locateCallRoute fills in the route fields and returns whether a route was found. The found flag
 * becomes runRet "success" or "failure", and the bean's route name, prefix and truncation length
 * are written to updateVarList.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.logbeans.CmsAct_LocateRoute_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class CmsAct_LocateRoute_Impl extends AbstractCmsAct {

	public static final BcaCmsConfig cfg = BcaCmsConfig.getConfig();
	
	//**********  参数定义 *******************
    final CmsAct_LocateRoute_LogBean logBean = new CmsAct_LocateRoute_LogBean();
    
    
    @Override
	protected void runInWorkThread() {   	
    	// The cast sits before the try, so a cast error is not turned into a "failure" result;
    	// isAgentWorkspaceLegal accepts only this type.
    	BcaCmsWorkSpace ws = (BcaCmsWorkSpace) super.workSpace;
    	try {

            // == 1、定位呼叫路由
    		boolean b = ws.getIvrPoolNT().locateCallRoute(logBean);

    		// == 3、放置本地运行变量    		
    		runRet = b ? "success" : "failure";
    		// A miss is not an exception: the variables below are still written from whatever the
    		// bean holds after the lookup.
    		if(!b) {
    			runInfo.append("unknown phone number:" + logBean.getCalledNumber());
    		}
    		
    		// == 4、放置全局变量更新
    		updateVarList.setProp("locatedRouteName", logBean.getLocatedRouteName());
    		updateVarList.setProp("autoAddPrefix", logBean.getAutoAddPrefix());
    		updateVarList.setProp("autoTruncLen", logBean.getAutoTruncLen());
    		
    	} catch (Exception ex) {
            // If the lookup throws, the setProp calls are skipped, so no route variables are
            // published for this run.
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
		
	// **********  各类涉及到全局变量更新或者agent交接的回调 *******************
	@Override
	public void beforeCommit() { }
	
	@Override
	public void afterCommit( Ret autoCommitRet ) { }
		
	@Override
	public void buildEnv() { }
		
	@Override
	protected Jaxbtool getBLogJaxbtool() {
		return Jaxbtool.getJaxbtool( CmsAct_LocateRoute_LogBean.class.getPackage().getName() );
	}

	@Override
	public SRDU callBackProcedure( WfProperties vars, HashMap objects ) {
	        		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName()));
        }
    
    @Override
    public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
    	// Must agree with the cast in runInWorkThread.
    	return ws instanceof BcaCmsWorkSpace;
    }
}
