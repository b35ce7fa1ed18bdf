/*
 * Looks up one IVR channel by name and reports its phone number and its logged-in agent as update
 * variables. fetchRequestVars stores the channel name in logBean, and runInWorkThread resolves it
 * through the workspace's IVR pool and its channel-to-user login map. A missing channel ends the
 * run as a failure with no variables set; otherwise runRet becomes "success".
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.logbeans.CmsAct_ChState_LogBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class CmsAct_ChState_Impl extends AbstractCmsAct{
	public final BcaCmsConfig cfg=BcaCmsConfig.getConfig();
	

	//注册活动日志的实现类
	final CmsAct_ChState_LogBean logBean=new CmsAct_ChState_LogBean();
		
	@Override
	protected void runInWorkThread()
	{
		try{
			IvrChannelRt ch = getWS().getIvrPoolNT().getIvrChannel(logBean.getChannel());
			if(ch==null){
				runRet="failure";
				runInfo.append("IvrChannelRt not found:"+logBean.getChannel());
				return;
			}
			
			// phoneNumber is written before the agent lookup, so an exception there leaves it set
			// alongside runRet "failure".
			this.updateVarList.setProp("phoneNumber", ch.getAphoneNumber());
			AcdAuserRt agent = getWS().getChannelLoginUsers().get(logBean.getChannel());
			
			// An agent counts only when present in the login map and not in the Logoff state;
			// otherwise agentId and agentState are set to empty strings, so both variables are set
			// whenever the channel was found.
			if(agent!=null && IvrConst.AcdState.Logoff!=agent.getAcdState()) {
				this.updateVarList.setProp("agentId", agent.getLoginId());
				this.updateVarList.setProp("agentState", agent.getAcdState());
			} else {
				this.updateVarList.setProp("agentId", "");
				this.updateVarList.setProp("agentState", "");
			}
			
			runRet="success";
		}catch(Exception ex)
		{
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			runRet="failure";
			runInfo.append(ex.toString());
		}
		
	}
	
	//向父类返回本类的请求变量
	@Override
	public void setRequestVars()
	{
		this.requestVarList.add("channel");
	}
	
	// 下面是必须实现的抽象函数
	protected int getBLogParserId()
	{
		return 0;
	}

	protected I_BlogBean getBLogBean()
	{
		return logBean;
	}

	public boolean fetchRequestVars()
	{
		//获取流程发起服务所需要的参数
		logBean.setChannel(responsedVarList.getPropValAsString("channel"));
		return true;
	}

	private void regLogBean()
	{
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
		// The Jaxbtool is built from the package of CmsAct_ChState_LogBean, so it covers the
		// log-bean classes in that package.
		return Jaxbtool.getJaxbtool(CmsAct_ChState_LogBean.class.getPackage().getName());
	}

	// 处理关联交易回调的过程
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) 
	{
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws)
	{
		return ws instanceof BcaCmsWorkSpace; 
	}

	public void afterCommit(Ret commitRet)
	{
	}
}
