/*
 * Runs one channel-listener command on a worker thread: fetchRequestVars copies the channel name,
 * act type and flow name into logBean, and runInWorkThread reads them back from there. The act
 * type is parsed into ChListenerAct. Create and ReCreate ask the BcaCmsWorkSpace to start a
 * line-listener flow instance for the channel, with ReCreate passing true as the last argument.
 * Shutdown asks the workspace to stop the channel's listener instance. The result becomes runRet
 * "success" or "failure" with the workspace's info appended to runInfo, and a successful create
 * also publishes the new instance id as the instId update variable.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.logbeans.CmsAct_ChListenerAct_LogBean;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class CmsAct_ChListenerAct_Impl extends AbstractThreadRuntimeActivity
{
	public final static BcaCmsConfig cfg=BcaCmsConfig.getConfig();
	
	/**
	 * Command names accepted in the actType variable; Enum.valueOf matches them by exact,
	 * case-sensitive name.
	 */
	enum ChListenerAct
	{
		Create,
		ReCreate,
		Shutdown
	};
	
	//注册活动日志的实现类
	final CmsAct_ChListenerAct_LogBean logBean=new CmsAct_ChListenerAct_LogBean();
	
	private static int myBLogParserId=0;
	/**
	 * Static, so regLogBean is attempted only by the first run of any instance in this class
	 * loader.
	 */
	private static boolean logBeanRegFlag=false;
	private void regLogBean()
	{
	}
		
	@Override
	protected void runInWorkThread()
	{
		//注册活动日志的项目定义信息
		if(!logBeanRegFlag)
		{
			regLogBean();
			logBeanRegFlag=true;
		}
		
		BcaCmsWorkSpace ws=(BcaCmsWorkSpace)super.workSpace;
		try
		{
			ChListenerAct act=parseChListenerAct(logBean.getActType());
			SRDU rdu;
			switch(act)
			{
			case Create:
			case ReCreate:
				// no flow given: use the listener flow of the channel's group
				if(logBean.getFlowName().isEmpty()||logBean.getFlowName().equals("<default>"))
				{
					// The group is looked up by channel name; without a group there is no default
					// flow to fall back on, so the run ends as a failure before any listener is
					// created.
					IvrChannelGrpRt grp=ws.getIvrPoolNT().getChGrp_byChName(logBean.getChannelName());
					if(grp==null)
					{
						this.runRet="failure";
						runInfo.append("IvrChannelGrpRt not found, missing listener flow.").append(act);
						return; 
					}
					logBean.setFlowName(grp.getPojo().getChListenerFlowName());
				}
				rdu=ws.createLineListenerInstance(logBean.getFlowName(),logBean.getChannelName(),act==ChListenerAct.ReCreate);
				if(rdu.isRetSuccess())
					updateVarList.setProp("instId", (Integer)rdu.getRetObject());
				break;
			case Shutdown:
				rdu=ws.shutdownListenerInstance(logBean.getChannelName());
				break; 
			default:
				this.runRet="failure";
				runInfo.append("error ChListenerAct:").append(act);
				return;
			}

			this.runRet=rdu.isRetSuccess()?"success":"failure";
			runInfo.append(rdu.getInfo());
		}
		catch(Exception ex)
		{
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			this.runRet="failure";
			runInfo.append(ex.toString());
		}
		finally
		{
			// blogActFinish runs on every path, including the early returns and the exception
			// branch.
			this.blogActFinish();
		}
	}
	
	//向父类返回本类的请求变量
	@Override
	public void setRequestVars()
	{
		this.requestVarList.add("channelName");
		this.requestVarList.add("actType");
		this.requestVarList.add("flowName");
	}
	
	// 下面是必须实现的抽象函数
	protected int getBLogParserId()
	{
		return myBLogParserId;
	}

	protected I_BlogBean getBLogBean()
	{
		return logBean;
	}

	public boolean fetchRequestVars()
	{
		logBean.setChannelName(responsedVarList.getPropValAsString("channelName"));
		logBean.setActType(responsedVarList.getPropValAsString("actType"));
		logBean.setFlowName(responsedVarList.getPropValAsString("flowName"));
		return true;
	}

	public boolean checkEnvExceutable()
	{
		return true;
	}
	
	public void beforeCommit()
	{
	}
	
	public void afterCommit(Ret commitRet)
	{
	}

	@Override
	public void buildEnv()
	{
	}
	// 必须实现区结束

	protected Jaxbtool getBLogJaxbtool()
	{
		return null;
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

	// unknown act types fall back to ReCreate
	private ChListenerAct parseChListenerAct(String actType)
	{
		try
		{
			return ChListenerAct.valueOf(actType);
		}
		catch(Exception ex)
		{
			log.error("error ChListenerAct:"+actType+":"+ex.getMessage(), ex);
		}
		return ChListenerAct.ReCreate;
	}
}
