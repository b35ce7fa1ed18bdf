package com.dormelio.agent.shell.activity;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.shell.ShellContainer;

/**
 * shell代理的活动：在 ShellContainer 的线程池中执行 runInWorkThread，结束后提交 runRet 和 runInfo。
 */
public abstract class AbstractShellAct extends AbstractThreadRuntimeActivity {

	public ShellContainer getShellContainer() {
		return (ShellContainer) workSpace;
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return ws instanceof ShellContainer;
	}
}
