/*
 * Workflow activity that changes a conference member's listen and speak rights. fetchRequestVars
 * copies the conference id, channel, the two flags and confSID into the log bean, and keeps the
 * flow serial in a field. runInWorkThread fills a zero conference id from the CMS registration for
 * that serial. It then applies the listen flag and then the speak flag through the workspace
 * conference manager. The speak call's result is the one that sets runRet and runInfo.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.logbeans.ConfAct_Privilege_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class ConfAct_Privilege_Impl extends AbstractThreadRuntimeActivity{

	public static final IvrConfig cfg = IvrConfig.getConfig();

	final ConfAct_Privilege_LogBean logBean = new ConfAct_Privilege_LogBean();

	@Override
	public void setRequestVars() {
		requestVarList.add("conferenceId");
		requestVarList.add("channel");
		requestVarList.add("speakEnable");
		requestVarList.add("listenEnable");
		requestVarList.add("confSID");
		requestVarList.add("flow.bserial");
	}


	@Override
	protected int getBLogParserId() {
		return 0;
	}

	@Override
	protected I_BlogBean getBLogBean() {
		return this.logBean;
	}

	/**
	 * Flow serial from "flow.bserial", used to find the CMS conference registration when the
	 * request gives no conference id.
	 */
	long callSerial = 0;
	@Override
	public boolean fetchRequestVars() {
		this.logBean.setConferenceId(responsedVarList.getPropValAsInt("conferenceId"));
		this.logBean.setChannel(responsedVarList.getPropValAsString("channel"));
		// Both flags are applied as given. For example, speak false with listen true leaves the
		// channel hearing the conference without being heard.
		this.logBean.setSpeakEnable(responsedVarList.getPropValAsBoolean("speakEnable"));
		this.logBean.setListenEnable(responsedVarList.getPropValAsBoolean("listenEnable"));
		this.logBean.setConfSID(responsedVarList.getPropValAsString("confSID"));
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
		return Jaxbtool.getJaxbtool(ConfAct_Privilege_LogBean.class.getPackage().getName());
	}

  @Override
  public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
    // Callbacks are not handled here; the result is always a failure naming the concrete class.
    return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",getClass().getName()));
  }

  @Override
  public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
    // Only IVR workspaces qualify, since runInWorkThread casts workSpace to IvrWorkSpace.
    return ws instanceof IvrWorkSpace;
  }

  @Override
  public void afterCommit(Ret commitRet) {
  }

  @Override
  protected void runInWorkThread() {
    IvrWorkSpace ws = (IvrWorkSpace)super.workSpace;
    Ret ret = new Ret();
    // A zero id is replaced from the CMS registration. When none is found, the error is logged and
    // both rights changes still run with id zero.
    if(this.logBean.getConferenceId() == 0){
      ConfReg_onCms creg = ws.checkCmsApiReady().getConfReg_onCms(this.callSerial, ret);
      if(creg != null){
        this.logBean.setConferenceId(creg.confid);
      }else{
        log.error("ConfReg_onCms on <%d> is null. fix confid failure!",this.callSerial);
      }
    }
    
      // Listen is set first and its returned value is not stored, so the outcome below reflects
      // only the speak change.
      ws.getConferenceManager().setChannelListenEnable(
              this.logBean.getChannel(),
              this.logBean.getConferenceId(),
              this.logBean.isListenEnable());
      ret = ws.getConferenceManager().setChannelSpeakEnable(
              this.logBean.getChannel(),
              this.logBean.getConferenceId(),
              this.logBean.isSpeakEnable());
    // Success or failure and the info text both come from the setChannelSpeakEnable result held in
    // ret.
    this.runRet = ret.isRetSuccess()?"success":"failure";
    this.runInfo.append(ret.getInfo());
  }


}
