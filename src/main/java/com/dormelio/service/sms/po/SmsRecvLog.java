package com.dormelio.service.sms.po;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 短信服务收到的一条短信：主叫、被叫、内容和发送时间。
 */
public class SmsRecvLog implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String caller;
	private final String called;
	private final String content;
	private final Timestamp sendTime;

	public SmsRecvLog(String caller, String called, String content, Timestamp sendTime) {
		this.caller = caller;
		this.called = called;
		this.content = content;
		this.sendTime = sendTime;
	}

	public String getCaller() {
		return caller;
	}

	public String getCalled() {
		return called;
	}

	public String getContent() {
		return content;
	}

	public Timestamp getSendTime() {
		return sendTime;
	}
}
