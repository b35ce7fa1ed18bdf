/*
 * Workflow activity that removes a channel from a conference group. fetchRequestVars loads the
 * conference id and channel name into the log bean and keeps the flow serial. runInWorkThread
 * fills a zero id from the CMS registration for that serial, then asks the conference manager to
 * take the channel out of the group. Next it removes the channel from the CMS registration,
 * passing a cause string taken from ninfo. Only a successful group quit clears the channel
 * runtime's connected-channels registration, and that same result sets runRet and runInfo.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.logbeans.ConfAct_Quit_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class ConfAct_Quit_Impl extends AbstractThreadRuntimeActivity{

  public static final IvrConfig cfg = IvrConfig.getConfig();

	final ConfAct_Quit_LogBean logBean = new ConfAct_Quit_LogBean();

	@Override
	public void setRequestVars() {
		requestVarList.add("conferenceId");
		requestVarList.add("channel");
		requestVarList.add("flow.bserial");
	}


	@Override
	protected int getBLogParserId() {
		return 0;
	}

	@Override
	protected I_BlogBean getBLogBean() {
		return logBean;
	}

	/**
	 * Flow serial from "flow.bserial", the key for both the registration lookup and the CMS
	 * removal.
	 */
	long callSerial = 0;
	@Override
	public boolean fetchRequestVars() {
		this.logBean.setConferenceId(responsedVarList.getPropValAsInt("conferenceId"));
		this.logBean.setChannel(responsedVarList.getPropValAsString("channel"));
		callSerial = responsedVarList.getPropValAsLong("flow.bserial");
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
	public void afterCommit() {
	}

	@Override
	public void buildEnv() {
	}

	@Override
	protected Jaxbtool getBLogJaxbtool(){
		return Jaxbtool.getJaxbtool(ConfAct_Quit_LogBean.class.getPackage().getName());
	}

  @Override
  public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
    // Callbacks are not handled here; the result is always a failure naming the concrete class.
    return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",getClass().getName()));
  }

  @Override
  public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
    // Only IVR workspaces qualify, matching the cast in runInWorkThread.
    return ws instanceof IvrWorkSpace;
  }

  @Override
  public void afterCommit(Ret commitRet) {
  }


  @Override
  protected void runInWorkThread() {
    IvrWorkSpace ws = (IvrWorkSpace)super.workSpace;
    Ret ret = new Ret();
    // A zero id is replaced from the CMS registration. A missing registration is only logged, and
    // the quit proceeds with id zero.
    if(this.logBean.getConferenceId() == 0){
      ConfReg_onCms creg = ws.checkCmsApiReady().getConfReg_onCms(this.callSerial,ret);
      if(creg != null){
        this.logBean.setConferenceId(creg.confid);
      }else{
        log.error("ConfReg_onCms on <%d> is null. fix confid failure!",this.callSerial);
      }
    }

    // The quit result is kept for the outcome. The CMS removal below runs whether or not the quit
    // succeeded.
    ret = ws.getConferenceManager().channelQuitGrp(this.logBean.getChannel(), this.logBean.getConferenceId());
    // also remove the channel from the CMS conference registration, passing the cause
    String cause = ninfo.sum_in();
    ws.checkCmsApiReady().removeChannelFromConf(callSerial,this.logBean.getChannel(),cause);

    // Connected-channel cleanup happens only after a successful quit. A channel name with no
    // runtime in the workspace is skipped silently.
    if(ret.isRetSuccess()){
      IvrChannelRuntime runtime = ws.getChannel(this.logBean.getChannel());
      if(runtime != null){
        runtime.clearConnectedChannelsReg();
      }
    }
    this.runRet = ret.isRetSuccess()?"success":"failure";
    this.runInfo.append(ret.getInfo());
  }
}
