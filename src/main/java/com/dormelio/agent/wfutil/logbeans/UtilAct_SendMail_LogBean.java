package com.dormelio.agent.wfutil.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 发送邮件活动的业务日志。
 */
@XmlRootElement
public class UtilAct_SendMail_LogBean implements I_BlogBean {

	@Override
	public String summary() {
		return "";
	}
}
