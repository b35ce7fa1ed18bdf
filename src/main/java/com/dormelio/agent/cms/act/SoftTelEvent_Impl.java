/*
 * Passes a soft-phone ring or hook event for a channel to the workspace and to that channel's
 * soft-tel controller. fetchRequestVars fills logBean from the request variables. For ring events,
 * it also loads the node's zipped JAXB model and resolves the bound caller and called flow
 * variables. runInWorkThread then dispatches on the event type. A ring event updates the workspace
 * even when no controller is registered for the channel, but a hook event needs the controller.
 * Any failure sets runRet to "failure" and leaves its reason in runInfo.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.cms.api.I_BcaSoftTelControler;
import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.cms.logbeans.SoftTelEvent_LogBean;
import com.dormelio.agent.cms.logviews.SoftTelEvent_LogViewForm;
import com.dormelio.agent.cms.model.SoftTelEvent_Model;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.rmi.RemoteException;
import java.util.HashMap;

public class SoftTelEvent_Impl extends AbstractCmsAct{
	/**
	 * One config instance is shared by all instances of this act.
	 */
	public static final BcaCmsConfig cfg=BcaCmsConfig.getConfig();
	/**
	 * logBean holds the parsed request, and every dispatch decision below is read from it.
	 */
	final                       SoftTelEvent_LogBean logBean=new SoftTelEvent_LogBean();
	/**
	 * The parser id is static and so shared by all instances; it stays 0 until regLogBean stores
	 * the id looked up from the blog tool.
	 */
	private static int myBLogParserId=0;
	private static boolean logBeanRegFlag=false;

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",	this.getClass().getName() ));
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) { return ws instanceof BcaCmsWorkSpace;	}

	@Override
	protected void runInWorkThread() {
		try{
	        blogActStart();
			// The event type comes from the values set on logBean in fetchRequestVars; any type
			// other than ring or hook fails with the type in runInfo.
			switch(logBean.getSoftTelEventType()){
			case EventTypeRing:
				this.fireRingEvent();
				break;
			case EventTypeHook:
				this.fireHookEvent();
				break;
			default:
				runRet="failure";
				runInfo.append("unknownSoftTelEventType:").append(logBean.getSoftTelEventType());
				break;
			}
			

		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
			runRet="failure";
			runInfo.append(ex.toString());
		}
	}

	@Override
	public void afterCommit(Ret commitRet) {
	}

	@Override
	public void beforeCommit() {
	}

 
	@Override
	public void setRequestVars() {
		// These names must match the keys read from responsedVarList in fetchRequestVars.
		requestVarList.add("channel");
		requestVarList.add("eventType");
		requestVarList.add("event");
		requestVarList.add("auxiInfo");
		requestVarList.add("waitLen");	
	}

 


	@Override
	public boolean fetchRequestVars() {
		logBean.setChannel     ( responsedVarList.getPropValAsString("channel") ) ;
		logBean.setEventType   ( responsedVarList.getPropValAsString("eventType") ) ;
		logBean.setEvent       ( responsedVarList.getPropValAsString("event") ) ;
		logBean.setAuxiInfo    ( responsedVarList.getPropValAsString("auxiInfo") ) ;
		logBean.setWaitLen     ( responsedVarList.getPropValAsString("waitLen") ) ; 
		Ret ret=new Ret();
		// Fetches the node's model as zipped JAXB bytes, identified by instance id and node id.
		byte[] bytes=workSpace.bweClientApi.getWfNodeJaxbZip(ninfo.instanceId, ninfo.nodeId	, ret	);
		// The JAXB tool is looked up by the model's package name; if no tool is found, or
		// unmarshalling yields null, fetchRequestVars returns false.
		Jaxbtool jaxbTool = Jaxbtool.getJaxbtool(SoftTelEvent_Model.class.getPackage().getName());
		if(jaxbTool==null){
			this.runInfo.append("Jaxbtool not found.");
			return false;
		}
		SoftTelEvent_Model model=(SoftTelEvent_Model) jaxbTool.unzipUnmarshal(bytes);
		if(model==null){
			this.runInfo.append("SoftTelEvent_Model create failure.");
			return false;
		}
		
		// Only ring events need caller and called; they come from flow variables bound in the
		// model and are converted to strings by toStringX.
		if(CmsConst.SoftTelEventType.EventTypeRing==logBean.getSoftTelEventType()){
			String called=Toolfunc.toStringX(super.fetchBindingFlowVar(model.getBean_Ring().getCalled()  ));
			String caller=Toolfunc.toStringX(super.fetchBindingFlowVar(model.getBean_Ring().getCaller()  ));
			logBean.getRingBean().setCalled(called);
			logBean.getRingBean().setCaller(caller);//这里就填充了
		}
		return true;
	}
	


	private void fireHookEvent(){
	    try{
			BcaCmsWorkSpace ws=(BcaCmsWorkSpace)super.workSpace;
			// Controllers are keyed by channel name; a missing entry fails the hook event, and the
			// message suggests no user is logged in on that channel.
			I_BcaSoftTelControler stel=ws.softTelControlers.get(logBean.getChannel());
			if(stel==null){
				runRet="failure";
				this.runInfo.append("SoftTel on channel <").append(logBean.getChannel()).append("> not found. perhaps user not login.");
				log.error(this.runInfo.toString());
				return;
			}
			if(logBean.getEventHook()==null){
				this.runRet="failure";
				runInfo.append("getEventHook null.");
				log.error(this.runInfo.toString());
				return;
			}
			
			// Each recognised hook event returns right after notifying the controller; anything
			// else falls through to the shared failure tail.
			switch(logBean.getEventHook()){
			case OnhookNotify: stel.onhookNotify();return;
			case OffhookNotify:stel.offhookNotify(); return;
			case ClearHookNotify:stel.clearHookNotify();  return;
			default:
				runInfo.append("Unknown eventRing: "+ logBean.getEventRing() );
				break;
			}
	    }catch(RemoteException ex){
	    	runInfo.append(ex.toString());
	    }
		log.error(this.runInfo.toString());
		runRet="failure";

	}
	private void fireRingEvent(){
	    try{
			BcaCmsWorkSpace ws=(BcaCmsWorkSpace)super.workSpace;
			// Tracks whether a controller exists, because a ring event still updates the workspace
			// without one.
			boolean stelAvailable=true;
			I_BcaSoftTelControler stel=ws.softTelControlers.get(logBean.getChannel());
			if(stel==null){
				stelAvailable=false;
			}
			if(logBean.getEventRing()==null){
				this.runRet="failure";
				runInfo.append("getEventRing null.");
				log.error(this.runInfo.toString());
				stelAvailable=false;
				return;
			}
			
			switch(logBean.getEventRing()){
			case Ring:
				// Builds an inbound ring (callin) from the channel, the instance id and the caller
				// and called resolved in fetchRequestVars.
				CmsRingBean ringBean = new CmsRingBean(logBean.getChannel(), ninfo.instanceId, logBean.getRingBean().getCallSerial()
						, IvrConst.RingBusinessType.callin, logBean.getRingBean().getCaller(), logBean.getRingBean().getCalled(), logBean.getRingBean().getOrigCalled());
				// The workspace is told first, and the controller is told afterwards only if one
				// is registered.
				ws.ringChannel(ringBean);
		    	if(stelAvailable) stel.ring( ringBean );
				return;
			case StopRing:
				// The current function name is passed along with the channel to stopRingChannel.
				ws.stopRingChannel(this.logBean.getChannel(), Toolfunc.getCurrentFunctionName());
		    	if(stelAvailable) stel.stopRing();
		    	return;
			default:
				runInfo.append("Unknown eventRing: "+ logBean.getEventRing() );
				break;
			}
	    }catch(RemoteException ex){
	    	runInfo.append(ex.toString());
	    }
		// Reached only for an unknown ring event or after a RemoteException.
		log.error(this.runInfo.toString());
		runRet="failure";
	}
	

	@Override
	protected int getBLogParserId() { return myBLogParserId; }

	@Override	protected I_BlogBean getBLogBean() {return null;	}
	/**
	 * Registers the log bean class, its package and the view form for this node, then stores the
	 * resulting parser id in the static field used by every instance.
	 */
	private void regLogBean(){
		workSpace.getBlogTool().regLogBeanParser(ninfo, SoftTelEvent_LogBean.class.getName() ,SoftTelEvent_LogBean.class.getPackage().getName()
				,SoftTelEvent_LogViewForm.class.getName() );
		myBLogParserId= workSpace.getBlogTool().getLogParserId(ninfo);	
	}
	@Override
	public boolean checkEnvExceutable() {
		return true;
	}
	@Override
	public void buildEnv() {

	}
	@Override
	protected Jaxbtool getBLogJaxbtool() {
		// Builds the JAXB tool from the log bean's package, which is the same package regLogBean
		// registers.
		return Jaxbtool.getJaxbtool( SoftTelEvent_LogBean.class.getPackage().getName());
	}
 
	

}
