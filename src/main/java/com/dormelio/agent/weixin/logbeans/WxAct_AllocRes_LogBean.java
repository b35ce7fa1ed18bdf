/*
 * Empty JAXB root element for one logged action; with no properties, its XML carries only the root
 * tag, whose name comes from the class name.
 */
package com.dormelio.agent.weixin.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class WxAct_AllocRes_LogBean implements I_BlogBean{
	
	public String summary(){
		String ret="";
		ret=String.format("");
		return ret;
	}
}
