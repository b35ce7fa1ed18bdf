/*
 * Cancels an earlier channel request in this node's search group, identified by its request
 * serial. runInWorkThread reads the serial and the wait limit from responsedVarList, uses 10
 * seconds when the limit is not positive, and asks the group to cancel. The group's Ret decides
 * between success and failure, and its info text is always added to runInfo.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.util.TimeLenUnit;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class SrhGrpAct_CancelReq_Impl extends AbstractChdAct{
	/**
	 * The serial of the earlier request that the group should cancel.
	 */
	long   requestSerial ;
	long   maxWaitLen_ms ;
	
	
	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",	this.getClass().getName() ));
	}
 
	

	@Override
	public void setRequestVars() {
		// These names must match the keys read from responsedVarList in runInWorkThread.
		requestVarList.add("requestSerial");
		requestVarList.add("maxWaitLen");
 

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
	public void afterCommit(Ret commitRet) {
		
	}

	@Override
	public void buildEnv() {
	}

	@Override
	protected void runInWorkThread() {
		 
		this.requestSerial = responsedVarList.getPropValAsLong("requestSerial");
		String maxWaitLenStr = responsedVarList.getPropValAsString("maxWaitLen");
		maxWaitLen_ms=TimeLenUnit.parseTimeLenUnit(maxWaitLenStr, errInfo).getTotalMilliSeconds();
 
		// A parsed length of zero or less, for example "0", is replaced by 10000 ms, that is 10
		// seconds.
		if(maxWaitLen_ms<=0) maxWaitLen_ms=10000;
		
 		errInfo.setLength(0);
 		runInfo.setLength(0);
		AcdSrhGrpRt grp=super.getSrhGroup();
		// Without a search group there is nothing to cancel, so the act fails and adds no runInfo
		// text.
		if(grp==null) { runRet="failure"; return;}
		StringBuffer errCode=new StringBuffer();
		
		if(SGlobal.debugLogEnable) log.debug("Srh request cancel: %s,%s,%s",grp.getPojo().getSrhGrpName() ,ninfo.sum_in() , Timetool.getSysTimestamp());
		// The group is given the wait limit for the cancel, and its result alone sets runRet; the
		// info string is appended on success as well as failure.
		Ret ret=grp.cancelChannelReq( requestSerial , maxWaitLen_ms);
		runRet=ret.isRetSuccess()?"success":"failure";
		runInfo.append(ret.getInfoString());
		
	}



	@Override
	public void beforeCommit() {
		
	}

}
