/*
 * Shared base for the workflow-utility activities: init hands setup to the parent, then keeps the
 * container as a WfUtilWorkspace in uws, and isAgentWorkspaceLegal accepts only that workspace
 * type.
 */
package com.dormelio.agent.wfutil.activity;

import com.dormelio.agent.AbstractAgentRuntimeActivity;
import com.dormelio.agent.AbstractAgentRuntimeSubject;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.wfutil.WfUtilConfig;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.pub.util.NInfo;

public abstract class AbstractWfUtilAct extends AbstractAgentRuntimeActivity{

	protected WfUtilWorkspace uws;
	static final WfUtilConfig cfg=WfUtilConfig.getConfig();
	
	@Override
	public void init(AbstractAgentWorkspace container,
			AbstractAgentRuntimeSubject agentRuntimeSubject, NInfo ninfo) {
		super.init(container, agentRuntimeSubject, ninfo);
		// The cast throws ClassCastException if another workspace type is passed; subclasses reach
		// the SMS API through uws.
		this.uws=(WfUtilWorkspace) container;
		assert uws!=null;
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return ws instanceof WfUtilWorkspace;
	}

}
