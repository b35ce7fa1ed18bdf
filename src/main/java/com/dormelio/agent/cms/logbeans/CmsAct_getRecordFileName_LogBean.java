package com.dormelio.agent.cms.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Log bean for naming a recording file; each field is mapped through its accessor pair.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CmsAct_getRecordFileName_LogBean implements I_BlogBean {
	/**录音呼叫方向,0表示呼入、1表示呼出*/
	private int callDir;
	/**录音所属的座席loginId*/
	private String loginId;
	/**主叫号码*/
	private String callerNumber;
	/**被叫号码*/
	private String calledNumber;
	/**目标文件名称(无文件格式扩展名)*/
	private String targetHFileName;
	@Override
	public String summary() {
		return String.format("");
	}
	/**
	 * @return the callDir
	 */
	public int getCallDir() {
		return callDir;
	}
	/**
	 * @param callDir the callDir to set
	 */
	public void setCallDir(int callDir) {
		// Any int is accepted; nothing here limits callDir to 0 or 1.
		this.callDir = callDir;
	}
	/**
	 * @return the loginId
	 */
	public String getLoginId() {
		return loginId;
	}
	/**
	 * @param loginId the loginId to set
	 */
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	/**
	 * @return the callerNumber
	 */
	public String getCallerNumber() {
		return callerNumber;
	}
	/**
	 * @param callerNumber the callerNumber to set
	 */
	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}
	/**
	 * @return the calledNumber
	 */
	public String getCalledNumber() {
		return calledNumber;
	}
	/**
	 * @param calledNumber the calledNumber to set
	 */
	public void setCalledNumber(String calledNumber) {
		this.calledNumber = calledNumber;
	}
	/**
	 * @return the targetHFileName
	 */
	public String getTargetHFileName() {
		return targetHFileName;
	}
	/**
	 * @param targetHFileName the targetHFileName to set
	 */
	public void setTargetHFileName(String targetHFileName) {
		// Stored as given; no extension is stripped or checked here.
		this.targetHFileName = targetHFileName;
	}
}
