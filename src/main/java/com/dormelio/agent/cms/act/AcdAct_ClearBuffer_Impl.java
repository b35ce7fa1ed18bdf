/*
 * Clears the buffer kept for one request serial in the ACD group bound to the notify message.
 * runInWorkThread reads requestSerial from the responded variables, resolves the group through
 * getAcdGroup and calls its clearBuffer. runRet is "failure" when the group is missing or
 * clearBuffer returns false, and "success" otherwise.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class AcdAct_ClearBuffer_Impl extends AbstractAcdAct{
	long requestSerial;
	@Override
	public void setRequestVars() {
		requestVarList.add("requestSerial");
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
		// Both buffers are emptied before the lookup, so a failed lookup leaves only the
		// getAcdGroup message in runInfo.
		errInfo.setLength(0);
		runInfo.setLength(0);

		AcdGroupRt grp = getAcdGroup();
		if(grp==null){
			runRet = "failure";
			return;
		}
		StringBuffer errInfo =new StringBuffer();
		if(SGlobal.debugLogEnable)log.debug("ACD request cancel: %s,%s,%s",grp.getPojo().getAcdGrpName(),ninfo.sum_in(),Timetool.getSysTimestamp());
		// This path adds no info text to runInfo; the boolean alone decides runRet.
		boolean ret = grp.clearBuffer(requestSerial);
		runRet = ret?"success":"failure";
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
