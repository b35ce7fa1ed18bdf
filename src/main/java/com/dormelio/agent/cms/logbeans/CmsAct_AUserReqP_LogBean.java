package com.dormelio.agent.cms.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Log bean for a user request. JAXB maps only getter/setter pairs here, so callSerial, which has
 * neither, is not written to or read from XML. The public fields can also be assigned directly,
 * without going through the setters.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CmsAct_AUserReqP_LogBean implements I_BlogBean {
	/**呼叫流水号 */
	public long callSerial;
	/**请求流水号 */
	public long requestSerial;
	/**最大等待时长 */
	public long maxWaitLen_ms;
	/**优先等级 */
	public int priority;
	/**目标CTI渠道 */
	public String targetSubjName;
	/**外呼主叫号码 */
	private String callingNumber;
	/**被叫号码 */
	private String calledNumber;
	/**等待播放欢迎语音 */
	public String welcomeFile;
	/**代理id */
	public String agentID;
	/**渠道 */
	public String channel;
	/**分机号码 */
	public String extNumber;
	/**ipAddr */
	public String ipAddr;
	/**渠道所属组织机构id */
	public String chOwnerId;
	/**错误代码 */
	public String errCode;
	/**
	 * The field is package-private, but its public accessor pair still puts loginId in the XML.
	 */
	String loginId;
	
	@Override
	public String summary() {
		// Always returns an empty string; none of the fields are included.
		return String.format("");
	}

	/**
	 * @return the requestSerial
	 */
	public long getRequestSerial() {
		return requestSerial;
	}

	/**
	 * @param requestSerial the requestSerial to set
	 */
	public void setRequestSerial(long requestSerial) {
		this.requestSerial = requestSerial;
	}

	/**
	 * @return the maxWaitLen
	 */
	public long getMaxWaitLen() {
		// The XML property is named maxWaitLen after the accessors, while the field is
		// maxWaitLen_ms. Renaming either accessor changes the element name.
		return maxWaitLen_ms;
	}

	/**
	 * @param maxWaitLen the maxWaitLen to set
	 */
	public void setMaxWaitLen(long maxWaitLen) {
		this.maxWaitLen_ms = maxWaitLen;
	}

	/**
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * @param priority the priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * @return the targetSubjName
	 */
	public String getTargetSubjName() {
		return targetSubjName;
	}

	/**
	 * @param targetSubjName the targetSubjName to set
	 */
	public void setTargetSubjName(String targetSubjName) {
		this.targetSubjName = targetSubjName;
	}

	/**
	 * @return the callingNumber
	 */
	public String getCallingNumber() {
		return callingNumber;
	}

	/**
	 * @param callingNumber the callingNumber to set
	 */
	public void setCallingNumber(String callingNumber) {
		this.callingNumber = callingNumber;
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
	 * @return the welcomeFile
	 */
	public String getWelcomeFile() {
		return welcomeFile;
	}

	/**
	 * @param welcomeFile the welcomeFile to set
	 */
	public void setWelcomeFile(String welcomeFile) {
		this.welcomeFile = welcomeFile;
	}

	/**
	 * @return the agentID
	 */
	public String getAgentID() {
		return agentID;
	}

	/**
	 * @param agentID the agentID to set
	 */
	public void setAgentID(String agentID) {
		this.agentID = agentID;
	}

	/**
	 * @return the channel
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * @param channel the channel to set
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * @return the extNumber
	 */
	public String getExtNumber() {
		return extNumber;
	}

	/**
	 * @param extNumber the extNumber to set
	 */
	public void setExtNumber(String extNumber) {
		this.extNumber = extNumber;
	}

	/**
	 * @return the ipAddr
	 */
	public String getIpAddr() {
		return ipAddr;
	}

	/**
	 * @param ipAddr the ipAddr to set
	 */
	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	/**
	 * @return the chOwnerId
	 */
	public String getChOwnerId() {
		return chOwnerId;
	}

	/**
	 * @param chOwnerId the chOwnerId to set
	 */
	public void setChOwnerId(String chOwnerId) {
		this.chOwnerId = chOwnerId;
	}

	/**
	 * @return the errCode
	 */
	public String getErrCode() {
		return errCode;
	}

	/**
	 * @param errCode the errCode to set
	 */
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

}
