/*
 * Log record naming the IVR plugin that was invoked; JAXB binds the name through its accessor
 * pair.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class IvrAct_PlugIn_LogBean implements I_BlogBean {
	private String ivrPluginName;

	public String summary() {
		return String.format("");
	}

	public String getIvrPluginName() {
		return ivrPluginName;
	}

	public void setIvrPluginName(String ivrPluginName) {
		this.ivrPluginName = ivrPluginName;
	}
}
