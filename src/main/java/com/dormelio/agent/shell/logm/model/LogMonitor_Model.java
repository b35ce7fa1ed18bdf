package com.dormelio.agent.shell.logm.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * MODEL bean
 */
@XmlRootElement
@XmlAccessorType( XmlAccessType.PROPERTY)
public class LogMonitor_Model {

}
