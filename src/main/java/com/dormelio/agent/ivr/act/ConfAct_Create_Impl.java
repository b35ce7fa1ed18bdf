/*
 * Workflow activity that creates a conference group for the owner channel and publishes its id to
 * the flow. fetchRequestVars puts the owner channel name into the log bean and keeps the flow
 * serial in a field. runInWorkThread runs on the work thread. When no conference id is set, it
 * first tries to take one from the CMS conference registration for that serial. It then asks the
 * workspace conference manager for a new group and stores the returned id. The outcome is
 * "success" only for an id above zero, and the id is written back as "conferenceId".
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.logbeans.ConfAct_Create_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class ConfAct_Create_Impl extends AbstractThreadRuntimeActivity{

	public final IvrConfig cfg = IvrConfig.getConfig();

	/**
	 * Log bean that carries the owner channel and the resulting conference id, returned by
	 * getBLogBean as this activity's business log bean.
	 */
	final ConfAct_Create_LogBean logBean = new ConfAct_Create_LogBean();

	@Override
	protected void runInWorkThread() {
		IvrWorkSpace ws = (IvrWorkSpace)super.workSpace;
		// Looks up the owner channel runtime by the name set in fetchRequestVars; it is the
		// channel handed to createConferenceGroup.
		IvrChannelRuntime ch = ws.getChannel(this.logBean.getOwnerChannel());
		Ret ret = new Ret();

		// Zero means no conference id is known yet. A CMS registration found for callSerial
		// supplies one; a missing registration is only logged and the run continues.
		if(this.logBean.getConferenceId() == 0){
			ConfReg_onCms creg = ws.checkCmsApiReady().getConfReg_onCms(this.callSerial,ret);
			if(creg != null){
				this.logBean.setConferenceId(creg.confid);
			}else{
				log.error("ConfReg_onCms on <%d> is null. fix confid failure!",this.callSerial);
			}
		}

		boolean ivrJoinEnable = false;
		String password = "";
		// Creates the group with IVR joining disabled and an empty password. The returned id
		// replaces any id set by the CMS lookup above.
		this.logBean.setConferenceId(ws.getConferenceManager().createConferenceGroup(ch,ivrJoinEnable,password,ret));
		updateVarList.setProp("conferenceId",this.logBean.getConferenceId());
		// Only a positive id counts as success: 7 gives "success", while 0 or -1 give "failure"
		// plus a note in runInfo.
		this.runRet = (this.logBean.getConferenceId() > 0)?"success":"failure";
		if(this.logBean.getConferenceId() <= 0){
			runInfo.append("createConferenceGroup failure.");
		}
	}

	public ConfAct_Create_Impl() {
		super();
	}

	@Override
	public void setRequestVars() {
		requestVarList.add("ownerChannel");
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
	 * Flow serial read from "flow.bserial", used as the key for the CMS conference registration
	 * lookup.
	 */
	long callSerial = 0;
	@Override
	public boolean fetchRequestVars() {
		this.logBean.setOwnerChannel(responsedVarList.getPropValAsString("ownerChannel"));
		callSerial = responsedVarList.getPropValAsLong("flow.bserial");
		return true;
	}

	private void regLogBean() {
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
		return Jaxbtool.getJaxbtool(ConfAct_Create_LogBean.class.getPackage().getName());
	}

  @Override
  public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
    // Callbacks are not handled by this activity; it always answers with a failure result naming
    // the concrete class.
    return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",getClass().getName()));
  }

  @Override
  public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
    // Accepts only IVR workspaces, matching the cast of workSpace to IvrWorkSpace in
    // runInWorkThread.
    return ws instanceof IvrWorkSpace;
  }

  @Override
  public void afterCommit(Ret commitRet) {
  }

}
