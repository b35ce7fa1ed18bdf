/*
 * Waits for the allocation state of a user request in the bound ACD group. runInWorkThread reads
 * the request serial and the wait length, resolves the group, then polls it. A known state is
 * stored as acdState with runRet "success"; otherwise runRet is "timeout" and acdState is empty.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.TimeLenUnit;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class AcdAct_GetUserReqState_Impl extends AbstractAcdAct{
	long requestSerial;
	long maxWaitLen_ms;

	@Override
	public void setRequestVars() {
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
		errInfo.setLength(0);
		runInfo.setLength(0);
		AcdGroupRt grp = getAcdGroup();
		if(grp==null){
			this.runRet = "failure";
			return;
		}
		// poll the request state every 100 ms until it is known or the wait time is used up
		for(int i=0;i<this.maxWaitLen_ms;i+=100){
			// Because the sleep comes before each query, the first check happens after 100 ms.
			// With the 10 000 ms default the loop runs 100 times, and time spent inside
			// getAUserReqState is not counted.
			Toolfunc.sleep(100);
			CmsConst.AcdAllocState result = grp.getAUserReqState(requestSerial);
			if(result!=null){
				runRet = "success";
				updateVarList.setProp("acdState", result.toString());
				return;
			}
		}
		// On timeout acdState is written as an empty string rather than left unset.
		runRet = "timeout";
		updateVarList.setProp("acdState", "");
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
