/*
 * Declares a CMS activity that takes a cmsVarGrp request variable, while runInWorkThread ends at
 * once with runRet "failure" and "skipped" in runInfo. beforeCommit removes this act from the
 * workspace's running acts by runtimeActId. getGlobalVars holds the lookup of the group's global
 * variables. It loads them through Cmstool and reads the current node's properties from the BWE
 * client. It then writes each variable that the node declares into updateVarList, converted to the
 * node's declared type.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCms;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.Cmstool;
import com.dormelio.agent.ivr.po.CmsGlobalVar;
import com.dormelio.api.local.BweClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.kernel.WfRuntimeJavaShell;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfPropUnit;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;
import java.util.List;

public class CmsAct_GetGlobalVars_Impl extends AbstractThreadRuntimeActivity
{
	public CmsAct_GetGlobalVars_Impl()
	{
		// The constructor logs the system timestamp at debug level each time an instance is made.
		log.debug(Timetool.getSysTimestamp());
	}

	@Override
	protected void runInWorkThread()
	{
		runRet="failure";
		runInfo.append("skipped");
	}
	
	//向父类返回本类的请求变量
	@Override
	public void setRequestVars()
	{
		this.requestVarList.add("cmsVarGrp");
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
	
	/**
	 * Empty until fetchRequestVars replaces it with the cmsVarGrp response value.
	 */
	String cmsVarGrp = "";
	
	public boolean fetchRequestVars()
	{
		//请求逻辑变量取值
		cmsVarGrp=responsedVarList.getPropValAsString("cmsVarGrp");
		return true;
	}

	public boolean checkEnvExceutable()
	{
		return true;
	}
	
	public void beforeCommit()
	{
		//重要:移除当前业务流程
		BcaCmsWorkSpace ws=(BcaCmsWorkSpace)super.workSpace;
		ws.removeRunningAct(runtimeActId);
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
	
	private String getGlobalVars(){
		try{
			Ret ret = new Ret();
			List<CmsGlobalVar> list = Cmstool.getGlobalCmsVars(cmsVarGrp, ret);
			if(ret.isRetSuccess()){
				BweClientApi bweApi=BcaCms.getApp().bweClientApi;
				// The same Ret is reused, so after this call its state reflects the node-property
				// request rather than the group load.
				WfProperties propOnBwe=bweApi.getNodeProperties(ninfo.flowId, 
						ninfo.nodeId, ret);
				if(!ret.isRetSuccess()){
					runInfo.append("bweApi.getNodeProperties:"+ret.getInfo());
					log.error(runInfo.toString());
					return "failure";
				}
				StringBuffer skipped = new StringBuffer();
				for(CmsGlobalVar v : list){
					WfPropUnit p=propOnBwe.getPropUnit(v.getCmsVarName());
					// A variable the node does not declare has no type to convert to, so it is
					// only recorded as skipped.
					if(p==null){
						skipped.append(v.getCmsVarName()).append(",");
						continue;
					}
					
					Object val=WfRuntimeJavaShell.getObjectFromStringVal(v.getVarValue(), 
							p.getVarType());
					this.updateVarList.setProp(v.getCmsVarName(), val);
				}
				if(skipped.length()>0){
					// Drops the trailing comma; for vars a and b the text becomes "skipped
					// vars:a,b".
					Stringtool.reduceLength(skipped, 1);
					skipped.insert(0, "skipped vars:");
					log.warn(skipped.toString());
					runInfo.append(skipped);
				}
				return "success";
			}
			
			runInfo.append(ret.getInfo());
			return "failure";
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			runInfo.append(ex.toString());
			return "failure";
		}
		
	}
}
