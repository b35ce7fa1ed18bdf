package com.dormelio.agent.wfutil.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 收取邮件活动的业务日志：邮箱账户名和发件人匹配式（* 为通配符）。
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class UtilAct_RecvMail_LogBean implements I_BlogBean {
	private String mailAccountName;
	private String senderPattern;

	@Override
	public String summary() {
		return String.format("mailAccountName=%s,senderPattern=%s", mailAccountName, senderPattern);
	}

	public String getMailAccountName() {
		return mailAccountName;
	}

	public void setMailAccountName(String mailAccountName) {
		this.mailAccountName = mailAccountName;
	}

	public String getSenderPattern() {
		return senderPattern;
	}

	public void setSenderPattern(String senderPattern) {
		this.senderPattern = senderPattern;
	}
}
