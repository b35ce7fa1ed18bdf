/*
 * A JAXB root-element log bean that implements I_BlogBean. Its only XML property is
 * invokeFuncName, which is reached through the getter and setter because the access type is
 * PROPERTY. summary returns an empty string.
 */
package com.dormelio.agent.wfutil.wsc.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class WsAct_Invoke_LogBean implements I_BlogBean {

	public String summary() {
		// TODO:根据属性定义发送内容
		return String.format("");
	}

	/* 属性定义 */
	private String invokeFuncName;

	public String getInvokeFuncName() {
		return invokeFuncName;
	}

	public void setInvokeFuncName(String invokeFuncName) {
		this.invokeFuncName = invokeFuncName;
	}

}
