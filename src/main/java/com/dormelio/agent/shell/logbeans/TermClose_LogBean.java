/*
 * JAXB root element marking a terminal close event; it has no fields, and its summary carries no
 * detail.
 */
package com.dormelio.agent.shell.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class TermClose_LogBean implements I_BlogBean {

	public String summary() {
		return String.format("");
	}

}
