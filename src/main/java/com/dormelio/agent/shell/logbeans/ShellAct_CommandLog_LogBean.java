/*
 * JAXB log record for one shell command run: the command and start directory, a shell-file flag,
 * limits on run and response length, and the response text with its real length. With PROPERTY
 * access, JAXB reads and writes each value through its getter/setter pair, so an element's name
 * follows the property name, and a field without both accessors is left out.
 */
package com.dormelio.agent.shell.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ShellAct_CommandLog_LogBean implements I_BlogBean {

	  /**
	   * Returns text with none of the fields in it, so this record's summary carries no detail.
	   */
	  public String summary() {
		return String.format("");
	}

	private String command;
	  private String startDir;
	  private boolean createShellFile;
	  private int maxRunLen;
	  private int maxResponseLen;
	  private String response;
	  /**
	   * This is kept apart from maxResponseLen and response; nothing here ties it to either, so it
	   * holds whatever the caller sets.
	   */
	  private int realResponseLen;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getStartDir() {
		return startDir;
	}

	public void setStartDir(String startDir) {
		this.startDir = startDir;
	}

	public boolean isCreateShellFile() {
		return createShellFile;
	}

	public void setCreateShellFile(boolean createShellFile) {
		this.createShellFile = createShellFile;
	}

	public int getMaxRunLen() {
		return maxRunLen;
	}

	public void setMaxRunLen(int maxRunLen) {
		this.maxRunLen = maxRunLen;
	}

	public int getMaxResponseLen() {
		return maxResponseLen;
	}

	public void setMaxResponseLen(int maxResponseLen) {
		this.maxResponseLen = maxResponseLen;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public int getRealResponseLen() {
		return realResponseLen;
	}

	public void setRealResponseLen(int realResponseLen) {
		this.realResponseLen = realResponseLen;
	}

}
