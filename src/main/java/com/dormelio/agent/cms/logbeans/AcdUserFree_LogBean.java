/*
 * Log bean with no state of its own, marked for XML binding by property access; its summary is
 * always an empty string.
 */
package com.dormelio.agent.cms.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class AcdUserFree_LogBean implements I_BlogBean {
	
	@Override
	public String summary() {
		return String.format("");
	}
}
