/*
 * A JAXB root-element log bean that implements I_BlogBean and has no properties; summary returns
 * an empty string.
 */
package com.dormelio.agent.wfutil.wsc.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class WsAct_ChkLink_LogBean implements I_BlogBean {

	public String summary() {
		// TODO:根据属性定义发送内容
		return String.format("");
	}



}
