package com.dormelio.agent.cms.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Log bean for a channel listener activity. All four fields are private and mapped through their
 * accessor pairs.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CmsAct_ChListenerAct_LogBean implements I_BlogBean {
	/**渠道名称 */
	private String channelName;
	/**活动类型 */
	private String actType;
	/**flow名称 */
	private String flowName;
	/**实例id */
	private int instId;

	@Override
	public String summary() {
		return String.format("");
	}

	/**
	 * @return the channelName
	 */
	public String getChannelName() {
		return channelName;
	}

	/**
	 * @param channelName the channelName to set
	 */
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	/**
	 * @return the actType
	 */
	public String getActType() {
		return actType;
	}

	/**
	 * @param actType the actType to set
	 */
	public void setActType(String actType) {
		this.actType = actType;
	}

	/**
	 * @return the flowName
	 */
	public String getFlowName() {
		return flowName;
	}

	/**
	 * @param flowName the flowName to set
	 */
	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	/**
	 * @return the instId
	 */
	public int getInstId() {
		// Returns 0 when never set, which cannot be told apart from an explicit 0.
		return instId;
	}

	/**
	 * @param instId the instId to set
	 */
	public void setInstId(int instId) {
		this.instId = instId;
	}

}
