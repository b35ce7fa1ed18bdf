/*
 * Cancels a queued user request in the ACD group bound to the notify message. runInWorkThread
 * reads the request serial and a wait length from the responded variables and resolves the group
 * through getAcdGroup. It then asks the group to cancel the request within that wait. The outcome
 * sets runRet to "success" or "failure", and the group's info text is added to runInfo.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.util.TimeLenUnit;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class AcdAct_CancelReq_Impl extends AbstractAcdAct{
	long requestSerial;
	long maxWaitLen_ms;

	@Override
	public void setRequestVars() {
		// Both names are read back from responsedVarList in runInWorkThread.
		requestVarList.add("requestSerial");
		requestVarList.add("maxWaitLen");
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
	public void beforeCommit() {
	}

	@Override
	public void afterCommit(Ret commitRet) {
	}

	@Override
	protected void runInWorkThread() {
		requestSerial = responsedVarList.getPropValAsLong("requestSerial");
		String maxWaitLen = responsedVarList.getPropValAsString("maxWaitLen");
		maxWaitLen_ms  = TimeLenUnit.parseTimeLenUnit(maxWaitLen,errInfo).getTotalMilliSeconds();
		// A parsed length of zero or less falls back to 10 000 ms.
		if(maxWaitLen_ms<=0)
			maxWaitLen_ms = 10*1000;
		// Clears any parse messages so that errInfo and runInfo hold only the results of the
		// lookup and the cancel.
		errInfo.setLength(0);
		runInfo.setLength(0);

		AcdGroupRt grp = getAcdGroup();
		if(grp==null){
			runRet = "failure";
			return;
		}
		StringBuffer errInfo =new StringBuffer();
		if(SGlobal.debugLogEnable)log.debug("ACD request cancel: %s,%s,%s",grp.getPojo().getAcdGrpName(),ninfo.sum_in(),Timetool.getSysTimestamp());
		Ret ret = grp.cancelAUserReq(requestSerial,maxWaitLen_ms);
		runRet = ret.isRetSuccess()?"success":"failure";
		runInfo.append(ret.getInfoString());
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
	public void buildEnv() {

	}
	@Override
	public SRDU callBackProcedure(WfProperties params, HashMap attachedReqBody) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName()));
	}
}
