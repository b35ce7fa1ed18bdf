/*
 * Workflow activity that, once its inputs and node model have been fetched, waits about ten
 * seconds on the worker thread and then reports success, stopping early as "canceled" if a cancel
 * arrives. fetchRequestVars copies the three requested variables into the log bean and unmarshals
 * the node's zipped JAXB model. It fails if no JAXB tool or no model is obtained; the model is
 * only checked for null. runInWorkThread wraps its work in blogActStart and blogActFinish, so both
 * calls happen on success, cancel and exception alike.
 */
package com.dormelio.agent.wfutil.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.wfutil.WfUtilConfig;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.agent.wfutil.logbeans.TextCreator2_LogBean;
import com.dormelio.agent.wfutil.model.TextCreator2_Model;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class TextCreator2_Impl extends AbstractThreadRuntimeActivity {

	//该活动将要使用的公用的系统配置参数，如不使用，可删除
	public static final WfUtilConfig cfg = WfUtilConfig.getConfig();
	
	/**
	 * Filled by fetchRequestVars and handed out through getBLogBean, so the values the node
	 * received travel with the activity log.
	 */
	final TextCreator2_LogBean logBean = new TextCreator2_LogBean();
	
	/**
	 * Nothing in this class assigns it, so getBLogParserId returns 0.
	 */
	private static int myBLogParserId = 0;
	
	@Override
	protected void runInWorkThread(){
		WfUtilWorkspace ws = (WfUtilWorkspace)super.workSpace;
		try{
			blogActStart();
			// Ten one-second sleeps give roughly a ten-second run, and checking cancelCommand
			// after each sleep means a cancel is noticed within about one second.
			for (int i = 0; i < 10; i ++) {
				Toolfunc.sleep(1000);
				if (cancelCommand.get()) {
					runRet = "canceled";
					// Returning from inside the try still runs the finally block, so blogActFinish
					// is called for cancelled runs too.
					return;
				}
			}
			//执行成功
			runRet = "success";
			runInfo.append("");
		}catch(Exception ex){
			// The log line is prefixed with the call location taken from the exception's stack,
			// and the exception text goes into runInfo for the engine.
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			//执行失败
			runRet = "failure";
			runInfo.append(ex.toString());
		}finally{
			blogActFinish();
		}
	}

	@Override
	public void setRequestVars() {
		// These names must match the keys read back from responsedVarList in fetchRequestVars.
		requestVarList.add("templatePickMode");
		requestVarList.add("sTemplate");
		requestVarList.add("templateComment");		
	}

	protected int getBLogParserId() {
		return myBLogParserId;
	}

	protected I_BlogBean getBLogBean() {
		return logBean;
	}
	
	@Override
	public boolean fetchRequestVars() {
		logBean.setTemplatePickMode(responsedVarList.getPropValAsString("templatePickMode"));
		logBean.setSTemplate(responsedVarList.getPropValAsString("sTemplate"));
		logBean.setTemplateComment(responsedVarList.getPropValAsString("templateComment"));		
		
		Ret ret = new Ret();
		// The status written into ret is not inspected; only the null checks below decide whether
		// the fetch fails.
		byte[] bytes = workSpace.bweClientApi.getWfNodeJaxbZip(ninfo.instanceId, ninfo.nodeId, ret);
		Jaxbtool jaxbtool = Jaxbtool.getJaxbtool(TextCreator2_Model.class.getPackage().getName());
		// The tool is looked up by the model's package name, so a model class moved to another
		// package needs a tool registered under that name.
		if (jaxbtool == null) {
			runInfo.append("Jaxbtool not found.");
			return false;
		}
		TextCreator2_Model model = (TextCreator2_Model)jaxbtool.unzipUnmarshal(bytes);
		if (model == null) {
			runInfo.append("TextCreator2_Model create failure.");
			return false;
		}
		return true;
	}

	@Override
	public boolean checkEnvExceutable() {
		return true;
	}

	@Override
	public void beforeCommit() {
		//在执行commit前被引擎调用
	}

	@Override
	public void afterCommit(Ret commitRet) {
		//在执行commit后被引擎调用
	}

	@Override
	public void buildEnv() {
		//如果节点在执行时需要构建大型的运行环境，请在此完成
	}
	
	protected Jaxbtool getBLogJaxbtool() {
		return Jaxbtool.getJaxbtool(TextCreator2_LogBean.class.getPackage().getName());
	}

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", 
				this.getClass().getName()));
	}
	
	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		// Only a WfUtilWorkspace is accepted, matching the cast at the top of runInWorkThread.
		return ws instanceof WfUtilWorkspace;
	}
	
}
