/*
 * Carries a member's number, speak flag, channel and conference state, kept as a plain string, in
 * public mutable fields that the constructor fills, and is serializable.
 */
package com.dormelio.agent.cms.conf;

import java.io.Serializable;

/**
 * 会议成员信息类 <br>
 */
public class ConfMember_onCms implements Serializable {
	private static final long serialVersionUID = 20090527L;

	public String number;

	public boolean speakEnable;

	public String usedChannel;

	public String confState;

	public ConfMember_onCms(String number, boolean speakEnable,
			String usedChannel, String confState) {
		super();
		this.number = number;
		this.speakEnable = speakEnable;
		this.usedChannel = usedChannel;
		this.confState = confState;
	}

}
