/*
 * Declares an empty JAXB root element with property access; it has no fields or methods.
 */
package com.dormelio.agent.ivr.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class TransCall_Model {
}
