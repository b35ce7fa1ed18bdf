/*
 * Frees the device held by an owner on the channel, as one step of a workflow. fetchRequestVars
 * copies the ownerIdToFree request variable into the log bean. If a voice device is present,
 * runInWorkThread first swaps the literal "<bySubj>" for the subject's ownerId variable read from
 * the workflow engine, then calls freeDevice with that id and, on success, clears that ownerId
 * variable. Each outcome goes to runRet as "success" or "failure", with details in runInfo.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.I_VoiceDevice;
import com.dormelio.agent.ivr.logbeans.IvrAct_ChSeize_LogBean;
import com.dormelio.agent.ivr.logbeans.IvrAct_Free_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class IvrAct_ChUnseize_Impl extends AbstractIvrAct{
	public static final IvrConfig cfg = IvrConfig.getConfig();

	/**
	 * Carries the owner id from fetchRequestVars to runInWorkThread; runInWorkThread may replace
	 * it with the owner it resolves for the subject.
	 */
	final IvrAct_Free_LogBean logBean = new IvrAct_Free_LogBean();

	@Override
	public void setRequestVars() {
		requestVarList.add("ownerIdToFree");
	}

	protected int getBLogParserId() {
		return 0;
	}

	protected I_BlogBean getBLogBean() {
		return null;
	}

	@Override
	public boolean fetchRequestVars() {
		logBean.setOwnerIdToFree(responsedVarList
				.getPropValAsString("ownerIdToFree"));
		return true;
	}
	private void regLogBean()
	{
	}
	protected boolean cancelCommand = false;
	
	public void beforeCommit() {
	}
	
	public void afterCommit() {
	}
	
	@Override
	public void buildEnv() {
		
	}

	protected Jaxbtool getBLogJaxbtool() {
		return Jaxbtool.getJaxbtool(IvrAct_ChSeize_LogBean.class.getPackage().getName());
	}

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return (ws instanceof IvrWorkSpace);
	}

	public void afterCommit(Ret commitRet) {
		
	}

	@Override
	public int showChannelStatePriority() {
		return 100;
	}

	@Override
	protected void runInWorkThread() {
		IvrWorkSpace ws = (IvrWorkSpace) super.workSpace;
		try {
			//检查语音通道设备是否正确。
			I_VoiceDevice vd = this.getVoiceDevice();
			if (vd != null) {
				// "<bySubj>" is a marker, not an id: the owner is read from the variable
				// "<subjectName>.ownerId" at the current flow, instance, path and node. For
				// subject "caller" the variable read is "caller.ownerId".
				if ("<bySubj>".equals(logBean.getOwnerIdToFree())) {
					SRDU rdu = new SRDU();
					String varName = String.format("%s.%s", ninfo.subjectName, "ownerId");
					Object o = super.getBweClientApi().getVarValue(ninfo.flowId, 
							ninfo.instanceId, ninfo.pathID, ninfo.nodeId, varName, rdu);
					// A failed lookup ends the step before freeDevice is called, so no device is
					// freed.
					if (!rdu.isRetSuccess()) {
						this.runRet = "failure";
						this.runInfo.append(rdu.getInfo());
						return;
					}
					logBean.setOwnerIdToFree((String) o);
				}
				SRDU rdu = this.getChannel().freeDevice(logBean.getOwnerIdToFree());
				if (rdu.isRetSuccess()) {
					// On success the subject's ownerId is set to an empty string, so the workflow
					// variable no longer names the owner just freed.
					updateVarList.setProp(ninfo.subjectName + "." + "ownerId", "");
					this.runRet = "success";
					return;
				}
				this.runRet = "failure";
				this.runInfo.append(rdu.getInfo());
				return;
			}
			this.runInfo.append("Voice device not found.");
			this.runRet = "failure";
			return;
				
		} catch(Exception ex) {
			// Any exception is logged with its call location and turned into a "failure" result
			// instead of being propagated.
			this.log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			this.runInfo.append(ex.toString());
			this.runRet = "failure";
		}
	}	
	
}
