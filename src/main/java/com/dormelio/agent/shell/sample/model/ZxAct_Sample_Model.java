/*
 * A JAXB-bound model holding one string, sampleModelVar, which the design form stores into and
 * restores from a node.
 */
package com.dormelio.agent.shell.sample.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * PROPERTY access means JAXB reads and writes through the getter/setter pair.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ZxAct_Sample_Model {
	// 这里定义需要保存的字典项。
	// 使用JAXB作为保存对象的IOC容器。
	private String sampleModelVar;

	public void setSampleModelVar(String sampleModelVar) {
		this.sampleModelVar = sampleModelVar;
	}

	public String getSampleModelVar() {
		return sampleModelVar;
	}
}
