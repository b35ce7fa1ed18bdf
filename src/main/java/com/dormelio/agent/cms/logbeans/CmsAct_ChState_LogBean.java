package com.dormelio.agent.cms.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 通道状态查询活动的业务日志：所查询的通道。
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CmsAct_ChState_LogBean implements I_BlogBean {
	/**通道名 */
	private String channel;
	@Override
	public String summary() {
		return String.format("channel<%s>", channel);
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
}
