package com.dormelio.agent;

import com.dormelio.pub.tools.Toolfunc;

/**
 * 在工作区线程池中运行的活动：runActivity 把 runInWorkThread 交给线程池，其结束后提交。
 * 运行中应检查 cancelCommand，被撤销时以 "canceled" 结束。
 */
public abstract class AbstractThreadRuntimeActivity extends AbstractAgentRuntimeActivity {

	protected abstract void runInWorkThread();

	@Override
	public void runActivity() {
		workSpace.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					activityThread = Thread.currentThread();
					runInWorkThread();
				} catch (Throwable ex) {
					log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
					runRet = "failure";
					runInfo.append(ex.toString());
				}
				commitMe();
			}
		});
	}

	@Override
	public boolean cancelRunning() {
		cancelCommand.set(true);
		return true;
	}
}
