/*
 * Takes CSTA login parameters (service name, login, password and calling extension) into its log
 * bean and reports a result as a workflow step. runInWorkThread reads the channel's CSTA bean and
 * appends a message when it is null. It then builds a Ret from getFailureRet with a fixed message
 * and maps that Ret's success flag to runRet; the login fields are not passed to the channel here.
 * regLogBean registers the log bean parser with the workspace blog tool and stores the returned id
 * for getBLogParserId.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.csta.I_CstaChannel;
import com.dormelio.agent.ivr.logbeans.IvrAct_CstaLogin_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class IvrAct_CstaLogin_Impl extends AbstractIvrAct{
	public static final IvrConfig cfg = IvrConfig.getConfig();

	final IvrAct_CstaLogin_LogBean logBean = new IvrAct_CstaLogin_LogBean();

	@Override
	protected void runInWorkThread() {
		try {
			I_CstaChannel cstaCh = this.getChannel().getCstaBean();
			// A null CSTA bean appends its message but does not return, so the lines below still
			// run and set runRet again.
			if (cstaCh == null) {
				runRet = "failure";
				runInfo.append("csta channel null.");
			}
			Ret r = Ret.getFailureRet("过期任务");
			// runRet follows isRetSuccess of the Ret built just above, and runInfo receives its
			// info text after any earlier message.
			runRet = r.isRetSuccess()? "success" : "failure";
			runInfo.append(r.getInfo());
			
		} catch(Exception ex) {
			this.log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			runRet = "failure";
			runInfo.append(ex.toString());
		}
	}
	
	
	@Override
	public void setRequestVars() {
		requestVarList.add("serviceName");
		requestVarList.add("login");
		requestVarList.add("password");
		requestVarList.add("callingExt");
	}

	/**
	 * Static, so every instance of this activity shares one parser id; it stays 0 until regLogBean
	 * runs.
	 */
	private static int myBLogParserId = 0;
	protected int getBLogParserId() {
		return myBLogParserId;
	}
	protected I_BlogBean getBLogBean() {
		return logBean;
	}

	@Override
	public boolean fetchRequestVars() {
		logBean.setServiceName(responsedVarList
				.getPropValAsString("serviceName"));
		logBean.setLogin(responsedVarList
				.getPropValAsString("login"));
		logBean.setPassword(responsedVarList
				.getPropValAsString("password"));
		logBean.setCallingExt(responsedVarList
				.getPropValAsString("callingExt"));
		return true;
	}
	
	private static boolean logBeanRegFlag = false;
	private void regLogBean()
	{
		//注册本节点日志bean的解释器，并记下解释器id
		ws.getBlogTool().regLogBeanParser(ninfo, IvrAct_CstaLogin_LogBean.class.getName(), 
				IvrAct_CstaLogin_LogBean.class.getPackage().getName(), "");
		// The id is read back using the same ninfo that was used for the registration above, and
		// is kept in the static field.
		myBLogParserId = ws.getBlogTool().getLogParserId(ninfo);
	}
	
	public void beforeCommit() {
	}
	
	public void afterCommit(Ret commitRet) {
		
	}
	
	@Override
	public void buildEnv() {
		
	}

	protected Jaxbtool getBLogJaxbtool() {
		// The JAXB context is built from the log bean's package, the same package name passed to
		// regLogBeanParser.
		return Jaxbtool.getJaxbtool(IvrAct_CstaLogin_LogBean.class.getPackage().getName());
	}

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
	}


	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return (ws instanceof IvrWorkSpace);
	}


	@Override
	public int showChannelStatePriority() {
		return 100;
	}
}
