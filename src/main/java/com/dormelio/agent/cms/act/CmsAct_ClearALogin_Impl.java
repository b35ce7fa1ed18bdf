/*
 * Asks the CMS workspace to log off its users through logoffAllUsers, and takes no request
 * variables. runInWorkThread makes the single call; an exception is caught, logged with its call
 * location, and turned into runRet "failure" with the exception text in runInfo.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.logbeans.CmsAct_Message_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class CmsAct_ClearALogin_Impl extends AbstractCmsAct
{
	public final BcaCmsConfig cfg=BcaCmsConfig.getConfig();

	public CmsAct_ClearALogin_Impl()
	{
		// The constructor logs its own function name only when the global debug flag is on.
		if(SGlobal.debugLogEnable)
			log.debug(Toolfunc.getCurrentFunctionName());
	}
	
	@Override
	protected void runInWorkThread()
	{
		try
		{
			getWS().logoffAllUsers();
		}
		catch(Exception ex)
		{
			runRet="failure";
			runInfo.append(ex.toString());
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
		}
	}
	//向父类返回本类的请求变量
	@Override
	public void setRequestVars()
	{
	}
	
	// 下面是必须实现的抽象函数
	protected int getBLogParserId()
	{
		return 0;
	}
	protected I_BlogBean getBLogBean()
	{
		return null;
	}
	public boolean fetchRequestVars()
	{
		return true;
	}

	public boolean checkEnvExceutable()
	{
		return true;
	}
	
	public void beforeCommit()
	{
	}
	
	public void afterCommit()
	{
	}

	@Override
	public void buildEnv()
	{
	}
	// 必须实现区结束

	protected Jaxbtool getBLogJaxbtool()
	{
		// The Jaxbtool is taken from the package that holds CmsAct_Message_LogBean.
		return Jaxbtool.getJaxbtool(CmsAct_Message_LogBean.class.getPackage().getName());
	}

	// 处理关联交易回调的过程
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) 
	{
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws)
	{
		// Only a BcaCmsWorkSpace is accepted, the workspace type whose logoffAllUsers this act
		// calls.
		return ws instanceof BcaCmsWorkSpace; 
	}

	public void afterCommit(Ret commitRet)
	{
	}
}
