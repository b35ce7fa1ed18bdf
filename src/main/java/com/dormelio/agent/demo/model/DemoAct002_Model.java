package com.dormelio.agent.demo.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * demo_act002 活动的配置模型。 <br/>
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class DemoAct002_Model {

}
