package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * CSTA 登录节点的业务日志：服务名、登录名、密码和主叫分机。
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class IvrAct_CstaLogin_LogBean implements I_BlogBean {
	private String serviceName;
	private String login;
	private String password;
	private String callingExt;

	public String summary() {
		return String.format("");
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCallingExt() {
		return callingExt;
	}

	public void setCallingExt(String callingExt) {
		this.callingExt = callingExt;
	}
}
