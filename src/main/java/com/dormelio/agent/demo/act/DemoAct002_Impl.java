/*
 * Demo activity that runs on a worker thread. fetchRequestVars copies three response variables
 * into a log bean, then fetches this node's zipped JAXB data from BWE and unmarshals it to check
 * that a model can be built. runInWorkThread registers the log-bean parser once per class and
 * starts the business log. It then sleeps in one-second steps, checking cancelCommand each time.
 * The outcome is reported through runRet as success, canceled or failure, with detail in runInfo.
 */
package com.dormelio.agent.demo.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.demo.DemoConfig;
import com.dormelio.agent.demo.DemoFieldDef;
import com.dormelio.agent.demo.DemoWorkSpace;
import com.dormelio.agent.demo.logbeans.DemoAct002_LogBean;
import com.dormelio.agent.demo.logviews.DemoAct002_LogViewForm;
import com.dormelio.agent.demo.model.DemoAct002_Model;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class DemoAct002_Impl extends AbstractThreadRuntimeActivity 
{
	public static final DemoConfig cfg=DemoConfig.getConfig();
	//act var

	final DemoAct002_LogBean logBean=new DemoAct002_LogBean();
	
	/**
	 * Shared by every instance; it stays 0 until the first run has registered the parser.
	 */
	private static volatile int myBLogParserId=0;
	private static volatile boolean logBeanRegFlag=false;
	
	@Override
	protected void runInWorkThread() {
		// The flag is tested inside the class lock, so only the first thread registers, and it
		// does so with that instance's ninfo.
		synchronized(DemoAct002_Impl.class){ if(!logBeanRegFlag){ regLogBean();	logBeanRegFlag=true;	} }
		
		@SuppressWarnings("unused")
		DemoWorkSpace container=(DemoWorkSpace)super.workSpace;
		try {
			
			///start log bean
			blogActStart();
			//do
			{
				//为了测试cancelCommand，写大循环，如果是正常的业务，注意去掉。
				for(int j=0;j<10;j++){
					// Ten one-second steps make a full run last about 10 s, and a cancel is seen
					// within about one second.
					Toolfunc.sleep(1000);
					if(cancelCommand.get()) { 	//必须有，子类有可能判断子节点流程状态决定是否退出
						// Returning here skips the success assignment below, so a cancelled run
						// keeps canceled.
						runRet="canceled";
						return; 
					}
				}
			}
			runRet="success";
			runInfo.append("");
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace())+":"+e.getMessage(), e);
			runRet="failure";
			runInfo.append(e.toString());
		}
		return;
	}
	
	@Override
	public void setRequestVars( ) {
		// Only these three keys are requested; var01 and strProp02 are not.
		requestVarList.add(DemoFieldDef.VN_intProp01);
		requestVarList.add(DemoFieldDef.VN_intProp02);
		requestVarList.add(DemoFieldDef.VN_strProp01);
	}
	
	@Override
	protected int getBLogParserId() { return myBLogParserId; }

	@Override
	protected I_BlogBean getBLogBean() {
		return logBean;
	}
	@Override
	protected Jaxbtool getBLogJaxbtool() {
		return Jaxbtool.getJaxbtool(DemoAct002_LogBean.class.getPackage().getName());
	}

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName()));
	}
	
	@Override
	public boolean fetchRequestVars() {
	//对request变量赋值到逻辑变量中
		logBean.setIntProp01(responsedVarList.getPropValAsInt(DemoFieldDef.VN_intProp01));
		logBean.setIntProp02(responsedVarList.getPropValAsInt(DemoFieldDef.VN_intProp02));
		logBean.setStrProp01(responsedVarList.getPropValAsString(DemoFieldDef.VN_strProp01));

		/////////////////////////////////
		///下面是模拟：根据实例id,节点id来重新获得流程变量到模型数据中。
		/////////////////////////////////
		Ret ret0=new Ret();
		// Fetched by this node's instance ID and node ID; ret0 is not read afterwards.
		final byte[] bytes=workSpace.bweClientApi.getWfNodeJaxbZip(ninfo.instanceId, ninfo.nodeId, ret0);
		final Jaxbtool jx=Jaxbtool.getJaxbtool(DemoAct002_Model.class.getPackage().getName());
		// Fails with a message when no JAXB tool exists for the model's package.
		if(jx==null){
			runInfo.append("Jaxbtool not found.");
			return false;
		}
		final DemoAct002_Model model=(DemoAct002_Model) jx.unzipUnmarshal(bytes);
		// The model is checked only for null and is not used further.
		if(model==null){
			runInfo.append("DemoAct002_Model create failure.");
			return false;
		}
		
		return true;
	}

	@Override
	public boolean checkEnvExceutable() {
		return true;
	}
	@Override
	public void beforeCommit() { }
	@Override
	public void afterCommit(Ret commitRet) { }

	
	@Override
	public void buildEnv() { }
	
	private void regLogBean() {
		workSpace.getBlogTool().regLogBeanParser(ninfo
				, DemoAct002_LogBean.class.getName()//返回值的对象类型 className
				, DemoAct002_LogBean.class.getPackage().getName() //返回值的对象类型 jaxb.index package path
				, DemoAct002_LogViewForm.class.getName()
				);
		// The parser ID is looked up with the same ninfo that was used to register it.
		myBLogParserId = workSpace.getBlogTool().getLogParserId(ninfo);
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return ws instanceof DemoWorkSpace;
	}

}
