package com.dormelio.agent.shell.activity;

/**
 * 执行系统命令的活动：ShellCommandExecuter 在命令结束后交回标准输出，再调用 onCommandFinish 提交。
 */
public abstract class AbstractCommandAct extends AbstractShellAct {
	protected String shellResponseText = "";

	public void setShellResponseText(String shellResponseText) {
		this.shellResponseText = shellResponseText;
	}

	public void onCommandFinish() {
		commitMe();
	}
}
