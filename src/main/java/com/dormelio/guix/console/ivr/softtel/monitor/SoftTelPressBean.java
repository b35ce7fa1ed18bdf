package com.dormelio.guix.console.ivr.softtel.monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 软电话压力测试的设置：振铃后自动应答，通话后自动转移或自动开会议。
 */
public class SoftTelPressBean {

	private boolean autoAnswer = false;
	private int delayTime_4_AutoAnswer = 2; // 振铃后多少秒自动应答
	private boolean autoTransferEnable = false;
	private int delayLen_onTransfer = 10; // 通话多少秒后转移
	private String transferTarget = "";
	private boolean autoConference = false;
	private int delayLen_onConference = 10; // 通话多少秒后开会议
	private final List<String> confTargetList = new ArrayList<String>(); // 会议邀请的号码

	public boolean isAutoAnswer() {
		return autoAnswer;
	}

	public void setAutoAnswer(boolean autoAnswer) {
		this.autoAnswer = autoAnswer;
	}

	public int getDelayTime_4_AutoAnswer() {
		return delayTime_4_AutoAnswer;
	}

	public void setDelayTime_4_AutoAnswer(int delayTime_4_AutoAnswer) {
		this.delayTime_4_AutoAnswer = delayTime_4_AutoAnswer;
	}

	public boolean isAutoTransferEnable() {
		return autoTransferEnable;
	}

	public int getDelayLen_onTransfer() {
		return delayLen_onTransfer;
	}

	public String getTransferTarget() {
		return transferTarget;
	}

	public boolean isAutoConference() {
		return autoConference;
	}

	public int getDelayLen_onConference() {
		return delayLen_onConference;
	}

	public List<String> getConfTargetList() {
		return confTargetList;
	}
}
