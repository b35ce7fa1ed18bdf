/*
 * Base for demo activities that run inside a DemoWorkSpace. init passes the workspace to the base
 * init with a null second argument and keeps a typed reference. isAgentWorkspaceLegal accepts only
 * DemoWorkSpace instances, including subclasses.
 */
package com.dormelio.agent.demo.act;

import com.dormelio.agent.AbstractAgentRuntimeActivity;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.demo.DemoWorkSpace;
import com.dormelio.pub.util.NInfo;

public abstract class AbstractDemoAct extends AbstractAgentRuntimeActivity {
	protected DemoWorkSpace demoContainer;
	/**
	 * 初始化，
	 */
	public void init( DemoWorkSpace demoContainer, NInfo ninfo) {
		super.init(demoContainer, null, ninfo);
		this.demoContainer = demoContainer;
		assert demoContainer!=null;
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return ws instanceof DemoWorkSpace;
	}
}
