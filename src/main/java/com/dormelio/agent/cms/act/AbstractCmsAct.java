/*
 * Base for activities that run in a CMS workspace. It binds the activity to a BcaCmsWorkSpace,
 * accepts only that workspace type, and removes the activity from the workspace's running set when
 * it commits.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.pub.util.NInfo;

public abstract class AbstractCmsAct extends AbstractThreadRuntimeActivity{
	public void init(BcaCmsWorkSpace cws,NInfo ninfo){
		super.init(cws, null, ninfo);
		assert cws != null;
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return ws instanceof BcaCmsWorkSpace;
	}
	protected BcaCmsWorkSpace getWS(){
		return (BcaCmsWorkSpace) this.workSpace;
	}

	@Override
	public boolean commitMe(String p_runRet, String p_runInfo) {
		// Unregisters by runtime id before the base commit runs.
		this.getWS().removeRunningAct(this.runtimeActId);
		return super.commitMe(p_runRet, p_runInfo);
	}
	
	
	
}
