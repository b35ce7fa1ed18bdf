/*
 * Workflow activity that adds a channel to a conference group with the requested listen and speak
 * rights. fetchRequestVars copies the conference id, channel name, both flags and confSID into the
 * log bean, and keeps the flow serial in a field. runInWorkThread first fills a zero conference id
 * from the CMS conference registration for that serial. It then calls channelJoinGrp on the
 * workspace conference manager and turns the result into runRet and runInfo.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.logbeans.ConfAct_Join_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class ConfAct_Join_Impl extends AbstractThreadRuntimeActivity{


  public static final IvrConfig cfg = IvrConfig.getConfig();

	final ConfAct_Join_LogBean logBean = new ConfAct_Join_LogBean();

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
		return logBean;
	}


  /**
   * Flow serial from "flow.bserial", the key for the CMS registration lookup when no conference id
   * was supplied.
   */
  long callSerial = 0;
  @Override
	public boolean fetchRequestVars() {
		this.logBean.setConferenceId(responsedVarList.getPropValAsInt("conferenceId"));
		this.logBean.setChannel(responsedVarList.getPropValAsString("channel"));
		// The speak and listen flags set the channel's rights inside the group; both go unchanged
		// to channelJoinGrp.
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
		return Jaxbtool.getJaxbtool(ConfAct_Join_LogBean.class.getPackage().getName());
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
    // Zero marks a missing conference id. If no registration exists for callSerial, the error is
    // logged and the join is still attempted with id zero.
    if(this.logBean.getConferenceId() == 0){
      ConfReg_onCms creg = ws.checkCmsApiReady().getConfReg_onCms(this.callSerial,ret);
      if(creg != null){
        this.logBean.setConferenceId(creg.confid);
      }else{
        log.error("ConfReg_onCms on <%d> is null. fix confid failure!",this.callSerial);
      }
    }

    // channelJoinGrp takes listen before speak, the reverse of the order in which the flags were
    // requested and fetched.
    ret = ws.getConferenceManager().channelJoinGrp(this.logBean.getChannel(),
            this.logBean.getConferenceId(),
            this.logBean.isListenEnable(),
            this.logBean.isSpeakEnable());
    
    // The full result text goes to the debug log only when the global debug switch is on; runInfo
    // gets just getInfo().
    if(SGlobal.debugLogEnable){
      this.log.debug(ret.getInfoString());
    }
    this.runRet = ret.isRetSuccess()?"success":"failure";
    this.runInfo.append(ret.getInfo());
  }



}
