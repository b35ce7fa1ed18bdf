/*
 * Requests a trunk channel from the node's route and reports the assigned channel back to the
 * flow. runInWorkThread reads the wait limit, priority, serial, target subject name and invoker
 * channel from responsedVarList, then asks the route to assign a resource unit. On success it
 * writes the channel details into updateVarList; on failure it sets runRet to "failure" and
 * records the route's reason. The assigned unit is kept in a field so that afterCommit, running
 * later on the same instance, can free it if the commit fails.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrUtil;
import com.dormelio.agent.ivr.rt.AcdAchRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.util.TimeLenUnit;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class Rou_TrunkReq_Impl extends AbstractRouteAct{
	/**
	 * Wait limit in milliseconds, converted from the "maxWaitLen" time-length text by TimeLenUnit.
	 */
	long maxWaitLen_ms;
	int  priority  ;
	long requestSerial   ;//请求
	/**
	 * targetSubjName is the prefix for the per-subject result keys, such as
	 * "<targetSubjName>.channel".
	 */
	private String	targetSubjName
	, invokerChannel
	;//请求方

	
	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",	this.getClass().getName() ));
	} 


	@Override
	public void setRequestVars() {
		// Each name listed here is read back from responsedVarList in runInWorkThread, so the two
		// lists must use the same keys.
		requestVarList.add("maxWaitLen");
		requestVarList.add("priority");
		requestVarList.add("requestSerial");
		requestVarList.add("targetSubjName");
		requestVarList.add("invokerChannel"); 

	}

	@Override
	protected int getBLogParserId() {
		return 0;
	}

	@Override
	protected I_BlogBean getBLogBean() {
		return null;
	}

	@Override
	public boolean fetchRequestVars() {
		return true;
	}

	@Override
	public boolean checkEnvExceutable() {
		return true;
	}

	@Override
	public void buildEnv() {
	}

	/**
	 * Set by runInWorkThread and read by afterCommit; it stays null when the route assigns
	 * nothing.
	 */
	AcdAchRt assignedResUnit=null;
	 
	@Override
	protected void runInWorkThread() {
		String maxWaitLenStr = responsedVarList.getPropValAsString("maxWaitLen");
		this.maxWaitLen_ms=TimeLenUnit.parseTimeLenUnit(maxWaitLenStr, errInfo).getTotalMilliSeconds();
		this.priority=responsedVarList.getPropValAsInt("priority");
		this.requestSerial=responsedVarList.getPropValAsLong("requestSerial");
		this.targetSubjName=responsedVarList.getPropValAsString("targetSubjName");
		this.invokerChannel = responsedVarList.getPropValAsString("invokerChannel");
		// Tags the assignment with the instance id and node name, for example instance 42 on node
		// "n1" gives "i:42,n:n1".
		String cause=String.format("i:%d,n:%s", ninfo.instanceId,ninfo.nodeName);
		errInfo.setLength(0);
		runInfo.setLength(0);
		CmsRouteRt routeRt = this.getRoute();
		// Without a route there is nothing to assign from, so the act fails and adds no runInfo
		// text.
		if(routeRt==null){
			this.runRet="failure";
			return;
		}
		
		Ret ret=new Ret();
		StringBuffer errCode=new StringBuffer();
		if(SGlobal.debugLogEnable) log.debug("Trunk request (%d) start: %s, %s",requestSerial , routeRt.getPojo().getRouteName() , Timetool.getSysTimestamp());
		// The route fills ret and errCode; a null result means no unit was assigned.
		assignedResUnit=routeRt.assign(invokerChannel, requestSerial,priority, maxWaitLen_ms ,this, cause,ret ,errCode);
		if(SGlobal.debugLogEnable) log.debug("Trunk assign (%d) <%s>: ret=%s, %s", requestSerial,assignedResUnit==null?null:assignedResUnit.getChRt().getPojo().getChannelName(),ret, Timetool.getSysTimestamp() );
		routeRt.logPoolInfo();

		// errCode is written in both outcomes, so later nodes can read it whether or not a trunk
		// was assigned.
		this.updateVarList.setProp("errCode", errCode.toString());
		if(assignedResUnit!=null){
			this.trunkAssigned();
			// For example, with targetSubjName "agent" this writes "agent.ownerId" and
			// "agent.channel" alongside the unprefixed channel and extNumber set by trunkAssigned.
			this.updateVarList.setProp(targetSubjName+"."+ "ownerId", routeRt.getChannelOwnerName());
			this.updateVarList.setProp(targetSubjName+"."+ "channel", assignedResUnit.getChRt().getPojo().getChannelName());
			IvrUtil.setChannelPropValues(this.getWS().getIvrPoolNT(), targetSubjName, assignedResUnit.getChRt(), updateVarList);
		}else{
			// The unprefixed "channel" is set to an empty string here, and the route's info text
			// explains the failure.
			updateVarList.setProp("channel", "");
			runInfo.append(ret.getInfo());
			runRet="failure";
		}
	}


	/**
	 * Requires assignedResUnit to be non-null; it writes the unprefixed channel name and number
	 * and marks the run as successful.
	 */
	private void trunkAssigned(){
		updateVarList.setProp("channel", assignedResUnit.getChRt().getPojo().getChannelName());
		updateVarList.setProp("extNumber", assignedResUnit.getChRt().getAphoneNumber());
		this.runRet="success";
	}
 

	@Override
	public void beforeCommit() {
	}

	@Override
	public void afterCommit(Ret commitRet) {
		// The unit is freed only when the commit failed and a unit was actually assigned; after a
		// successful commit it stays held.
		if(!commitRet.isRetSuccess() && assignedResUnit!=null){
			log.info("Because commit failure, assignedResUnit <%s> is forcely freed.", assignedResUnit.getK2() );
			assignedResUnit.free();
		}
	}
	

}
