package com.dormelio.agent.cms.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Log bean for an ACD user request. PROPERTY access maps getter/setter pairs, so every field here
 * reaches the XML through its accessors.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class AcdUserReq_LogBean implements I_BlogBean {
	private int requestSerial;
	/**
	 * maxWaitLen is kept as text here, while CmsAct_AUserReqP_LogBean holds it as a long. Moving a
	 * value between the two needs a conversion.
	 */
	private String maxWaitLen;
	private int priority;
	private String agentID;
	private String channel;
	private String extNumber;
	private String errCode;

	/**
	 * Always returns an empty string; none of the fields are included.
	 */
	@Override
	public String summary() {
		return String.format("");
	}

	/**
	 * @return the requestSerial
	 */
	public int getRequestSerial() {
		return requestSerial;
	}

	/**
	 * @param requestSerial the requestSerial to set
	 */
	public void setRequestSerial(int requestSerial) {
		this.requestSerial = requestSerial;
	}

	/**
	 * @return the maxWaitLen
	 */
	public String getMaxWaitLen() {
		return maxWaitLen;
	}

	/**
	 * @param maxWaitLen the maxWaitLen to set
	 */
	public void setMaxWaitLen(String maxWaitLen) {
		this.maxWaitLen = maxWaitLen;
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

}
