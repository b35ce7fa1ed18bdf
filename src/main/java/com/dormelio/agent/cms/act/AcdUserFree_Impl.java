/*
 * Releases an agent user, found by loginId, together with its device. runInWorkThread finds the
 * user in the IVR pool and calls freeUserDevice to put the working channel on hook and free it. It
 * then either runs the user's postProcess or frees the user directly, depending on
 * postProcessEnable. runRet is "success" only when that last call succeeds; failures while
 * releasing the channel are only logged as warnings or ignored.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class AcdUserFree_Impl extends AbstractAcdAct{

	@Override
	public void setRequestVars() {
		requestVarList.add("loginId");
		requestVarList.add("postProcessEnable");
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
		if(SGlobal.debugLogEnable)log.debug("runActivity: %s",this.getClass().getName());
		String loginId = responsedVarList.getPropValAsString("loginId");
		AcdAuserRt auser = getWS().getIvrPoolNT().getAUser(loginId);
		if(auser == null){
			runRet = "failure";
			runInfo.append("auser not found:"+loginId);
			return;
		}
		// The device is released before the user's own state changes, and its outcome does not
		// affect runRet.
		this.freeUserDevice(auser);
		boolean postProcessEnable = responsedVarList.getPropValAsBoolean("postProcessEnable");
		Ret ret = null;
		if(postProcessEnable){
			ret = auser.postProcess(ninfo);
		}else{
			// Without post-processing, the user is freed with a fixed reason text.
			ret = auser.free(ninfo, "座席释放(流程)");
		}
		if(ret.isRetSuccess()){
			runRet = "success";
			return;
		}else{
			runInfo.append(ret.getInfo());
			this.log.error("channel free failure on res <%s>:%s",loginId,runInfo.toString());
			runRet = "failure";
			return;
		}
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

	/**
	 * Does nothing when the user has no working channel. When an ACD group is bound, the device is
	 * freed under the group's channel owner name. Without a group it is force-freed under an owner
	 * string built from this method's name and the login id.
	 */
	private void freeUserDevice(AcdAuserRt auser){
		if(auser == null)
			return;
		String ch = auser.getWorkingChannelName();
		if(ch == null || ch.isEmpty())
			return;
		IvrClientApi usedCti = getWS().checkIvrApiReady(ch);
		// This is checked only when assertions are enabled.
		assert usedCti.isReady();		
		usedCti.setChannelSoftHook(auser.getWorkingChannelName(), IvrConst.HookStatus.OnHook, this.getClass().getSimpleName()+".freeUserDevice");
		AcdGroupRt grp = getAcdGroup();
		if(grp!=null){
			Ret ret = usedCti.freeDevice(auser.getWorkingChannelName(), grp.getChannelOwnerName());
			if(!ret.isRetSuccess()){
				this.log.warn("grp <%s> free user<%s> failure:%s",grp.getPojo().getAcdGrpName(),auser.getLoginId(),ret.getInfoString());
			}
		}else{
			this.log.warn("freeDevice <%s> forced because AcdGroupRt is null", auser.getWorkingChannelName());
			String forceOwner = "AcdUserFree_Impl.freeUserDevice: "+auser.getLoginId();
			usedCti.forceyFreeDevice(auser.getWorkingChannelName(), forceOwner);
			return;
		}
	}


	@Override
	public SRDU callBackProcedure(WfProperties params, HashMap attachedReqBody) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName()));
	}
}
