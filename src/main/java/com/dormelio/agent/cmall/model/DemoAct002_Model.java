/*
 * JAXB root element class with no properties, so instances marshal to an empty element.
 */
package com.dormelio.agent.cmall.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class DemoAct002_Model {

}
