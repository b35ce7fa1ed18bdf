/*
 * Routes an incoming CMS message to the workspace by its group and word. fetchRequestVars stores
 * msgGrp, msgWord and parameter as strings in the log bean. runInWorkThread turns the group, and
 * for calls the word, into enum constants and passes them with ninfo and the raw parameter to
 * onCmsCallMessage. Only the Call group is dispatched; other groups end as "failure" with the
 * group logged.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.cms.logbeans.CmsAct_Message_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

/**
 * 按消息组将CMS消息分发给工作区处理
 */
public class CmsAct_Message_Impl extends AbstractCmsAct {

	//**********  参数定义 *******************
	final CmsAct_Message_LogBean logBean = new CmsAct_Message_LogBean();
	public final BcaCmsConfig cfg = BcaCmsConfig.getConfig();
    
    @Override
	protected void runInWorkThread() {   	
    	try {
    		// Enum valueOf is exact and case-sensitive: a group of "Call" selects the call branch,
    		// while "call", an unknown name or a null throws and lands in the catch as "failure",
    		// not in the default branch.
    		CmsConst.CmsMsgGrp g = CmsConst.CmsMsgGrp.valueOf(logBean.getMsgGrp());
    		switch(g) {
            case Call:
                CmsConst.CmsMsgWord_Call word = CmsConst.CmsMsgWord_Call.valueOf(logBean.getMsgWord());
                // runRet is set only after onCmsCallMessage returns, so an exception from the
                // handler or from parsing msgWord still yields "failure".
                getWS().onCmsCallMessage(ninfo, word, logBean.getParameter());
                runRet = "success";
                break;
            // Reached only for a valid group constant other than Call.
            default:
            	runRet = "failure";
        		runInfo.append("Unknown CmsMsgGrp : " + g);
        		log.error(runInfo.toString());
                break;
    		}
    	} catch (Exception ex) {
    		runRet = "failure";
    		runInfo.append(ex.toString());
            log.error( Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
    	}
	}

	// **********  各类需要实现的回调 *******************
	@Override
	public void setRequestVars() {
		requestVarList.add("msgGrp");
		requestVarList.add("msgWord");
		requestVarList.add("parameter");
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
		logBean.setMsgGrp( responsedVarList.getPropValAsString("msgGrp") );
		logBean.setMsgWord( responsedVarList.getPropValAsString("msgWord") );
		logBean.setParameter( responsedVarList.getPropValAsString("parameter") );
		return true;
	}

	@Override
	public boolean checkEnvExceutable() {
		return true;
	}
		
	// **********  各类涉及到全局变量更新或者agent交接的回调 *******************
	@Override
	public void beforeCommit() { }
	
	public void afterCommit() { }
		
	@Override
	public void buildEnv() { }
		
	@Override
	protected Jaxbtool getBLogJaxbtool() {
		return Jaxbtool.getJaxbtool( CmsAct_Message_LogBean.class.getPackage().getName() );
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
