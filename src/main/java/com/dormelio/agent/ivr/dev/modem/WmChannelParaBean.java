/*
 * Serializable holder of per-group SMS channel parameters: a group id fixed at construction and a
 * minimum send interval that starts at 0 and can be changed later; toString prints both.
 */
package com.dormelio.agent.ivr.dev.modem;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class WmChannelParaBean implements Serializable {
	private static final long serialVersionUID = 20090527L;
	private final int grpId;
	private int minSmsSendPeriod = 0;   // 发短信的间隔时间.
	
	public WmChannelParaBean(int grpId) {
		this.grpId = grpId;
	}
	public int getGrpId() {
		return grpId;
	}
	public int getMinSmsSendPeriod() {
		return minSmsSendPeriod;
	}

	public void setMinSmsSendPeriod(int minSmsSendPeriod) {
		this.minSmsSendPeriod = minSmsSendPeriod;
	}
	@Override
	public String toString() {
		return new ToStringBuilder(this).
		append("grpId", grpId).
		append("minSmsSendPeriod", minSmsSendPeriod).
		toString();
	}
}
