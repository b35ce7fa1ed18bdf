/*
 * Workflow activity that releases a conference. fetchRequestVars copies the "conferenceId" and
 * "confSID" request values into the log bean. runInWorkThread passes only the id to the workspace
 * conference manager's freeConference. It maps the result to "success" or "failure" and appends
 * the result info to runInfo.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.logbeans.ConfAct_Free_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class ConfAct_Free_Impl extends AbstractThreadRuntimeActivity{

	public static final IvrConfig cfg = IvrConfig.getConfig();

	final ConfAct_Free_LogBean logBean = new ConfAct_Free_LogBean();

	@Override
	public void setRequestVars() {
		requestVarList.add("conferenceId");
		requestVarList.add("confSID");
	}

	@Override
	protected int getBLogParserId() {
		return 0;
	}

	@Override
	protected I_BlogBean getBLogBean() {
		return this.logBean;
	}

	@Override
	public boolean fetchRequestVars() {
		// Read as an int and used exactly as given; unlike the other conference activities, a zero
		// id triggers no CMS registration lookup.
		this.logBean.setConferenceId(responsedVarList.getPropValAsInt("conferenceId"));
		// confSID is only recorded in the log bean; freeConference does not receive it.
		this.logBean.setConfSID(responsedVarList.getPropValAsString("confSID"));
		return true;
	}

	private void regLogBean() {
	}

	@Override
	public boolean checkEnvExceutable() {
		return true;
	}

	@Override
	protected void runInWorkThread() {
		IvrWorkSpace ws = (IvrWorkSpace)super.workSpace;
		// The Ret comes straight from the conference manager, so its success flag and info text
		// alone decide this activity's outcome.
		Ret ret = ws.getConferenceManager().freeConference(logBean.getConferenceId());
		this.runRet = ret.isRetSuccess()?"success":"failure";
		this.runInfo.append(ret.getInfo());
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
		return Jaxbtool.getJaxbtool(ConfAct_Free_LogBean.class.getPackage().getName());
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

}
