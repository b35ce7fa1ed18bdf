/*
 * Plain bean that records a command, its text and a case-sensitivity flag for logging.
 */
package com.dormelio.agent.wfutil.logbeans;

import com.dormelio.agent.I_BlogBean;

/**
 * 意为“命令行接口”
 */
public class UtilAct_CLI_LogBean implements I_BlogBean {
	private String mainCmd;
	private String cmdText;
	/**
	 * Stays false until setCaseSensitiveFlag is called.
	 */
	private boolean caseSensitiveFlag;

	@Override
	public String summary() {
		return String.format("");
	}

	/**
	 * Returns an empty string while mainCmd is null, so callers never get null; getCmdText works
	 * the same way.
	 */
	public String getMainCmd() {
		return mainCmd == null ? "" : mainCmd;
	}

	public void setMainCmd(String mainCmd) {
		this.mainCmd = mainCmd;
	}

	public String getCmdText() {
		return cmdText == null ? "" : cmdText;
	}

	public void setCmdText(String cmdText) {
		this.cmdText = cmdText;
	}

	public boolean isCaseSensitiveFlag() {
		return caseSensitiveFlag;
	}

	public void setCaseSensitiveFlag(boolean caseSensitiveFlag) {
		this.caseSensitiveFlag = caseSensitiveFlag;
	}
}
