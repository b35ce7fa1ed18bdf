/*
 * Log record for a QRC step: a type text, a scene id, a file name and a real file name, and a
 * validity length, all written to XML by JAXB through the getter and setter pairs.
 */
package com.dormelio.agent.weixin.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class WxAct_QRC_LogBean  implements I_BlogBean {
	/**
	 * Held as free text, so the setter accepts any string, not only enum names.
	 */
	private String qrcType; // enum
	private int sceneId;
	private String qrcFileName;
	/**
	 * The XML element takes the getter's spelling, qrcValidiyLen, so changing that name stops
	 * stored records from reading back into this property.
	 */
	private int qrcValidiyLen;
	private String realQrcFileName;
	
	public String summary() {
		String ret = "";
		ret = String.format("");
		return ret;
	}

	public String getQrcType() {
		return qrcType;
	}

	public void setQrcType(String qrcType) {
		this.qrcType = qrcType;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public String getQrcFileName() {
		return qrcFileName;
	}

	public void setQrcFileName(String qrcFileName) {
		this.qrcFileName = qrcFileName;
	}

	public int getQrcValidiyLen() {
		return qrcValidiyLen;
	}

	public void setQrcValidiyLen(int qrcValidiyLen) {
		this.qrcValidiyLen = qrcValidiyLen;
	}

	public String getRealQrcFileName() {
		return realQrcFileName;
	}

	public void setRealQrcFileName(String realQrcFileName) {
		this.realQrcFileName = realQrcFileName;
	}
	
	
}
