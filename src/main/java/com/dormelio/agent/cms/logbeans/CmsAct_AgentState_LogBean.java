package com.dormelio.agent.cms.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 座席状态查询活动的业务日志：座席登录号、座席状态、工作通道。
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CmsAct_AgentState_LogBean implements I_BlogBean {
	/**座席登录号 */
	private String agentLoginId;
	/**座席状态 */
	private String agentState;
	/**工作通道 */
	private String channel;
	@Override
	public String summary() {
		return String.format("agent<%s> state<%s> channel<%s>", agentLoginId, agentState, channel);
	}
	public String getAgentLoginId() {
		return agentLoginId;
	}
	public void setAgentLoginId(String agentLoginId) {
		this.agentLoginId = agentLoginId;
	}
	public String getAgentState() {
		return agentState;
	}
	public void setAgentState(String agentState) {
		this.agentState = agentState;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
}
