/*
 * Cancels an outstanding trunk request on the current route. runInWorkThread reads requestSerial
 * and maxWaitLen itself and turns the length into milliseconds. It passes both to the route's
 * cancelTrunkReq, whose success flag becomes runRet and whose info text becomes runInfo.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.util.TimeLenUnit;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class RouAct_CancelReq_Impl extends AbstractRouteAct {

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
	            return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName()));
	}
    
	long requestSerial;
	long maxWaitLen_ms;
	
	@Override
	public void setRequestVars() {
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
		// Nothing is copied here; both inputs are read at the start of runInWorkThread.
		return true;
	}

	@Override
	public boolean checkEnvExceutable() {
		return true;
	}
	
	@Override
	public void beforeCommit() {}

	@Override
	public void afterCommit( Ret autoCommitRet ) { }
	
	@Override
	public void buildEnv() { }
	
	@Override
	protected void runInWorkThread() {
		requestSerial = responsedVarList.getPropValAsLong("requestSerial");
		String s = responsedVarList.getPropValAsString("maxWaitLen");
		// A total of zero or less falls back to 10000 ms; a length that parses to 0 waits ten
		// seconds.
		maxWaitLen_ms = TimeLenUnit.parseTimeLenUnit(s, errInfo).getTotalMilliSeconds();
		// 未指定或无效时默认等待10秒
		if(maxWaitLen_ms <= 0)
			maxWaitLen_ms = 10*1000L;

		// Both buffers are cleared after parsing, so text the parser put in errInfo does not carry
		// into the result.
		errInfo.setLength(0);
		runInfo.setLength(0);
		CmsRouteRt routeRt = getRoute();
		// No route means nothing to cancel; runInfo stays empty in this case.
		if(routeRt == null) {
			runRet = "failure";
			return;
		}
	
        StringBuffer info = new StringBuffer();
        if(SGlobal.debugLogEnable)
        	log.debug("Trunk request cancel: %s,%s,%s", routeRt.getPojo().getRouteName(), this.ninfo.sum_in(), Timetool.getSysTimestamp() );
        Ret ret = routeRt.cancelTrunkReq(requestSerial, maxWaitLen_ms);
		runRet = ret.isRetSuccess() ? "success" : "failure";
		runInfo.append(ret.getInfoString());
	}
}
