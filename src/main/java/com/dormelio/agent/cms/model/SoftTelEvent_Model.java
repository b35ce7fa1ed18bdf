/*
 * JAXB root element whose only property is a ring bean; with property access JAXB reads it through
 * the getter, which creates an empty bean on first use, so it never returns null.
 */
package com.dormelio.agent.cms.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class SoftTelEvent_Model {
    private SoftTelModelBean_Ring bean_Ring = null;

    public SoftTelModelBean_Ring getBean_Ring(){
        if (this.bean_Ring == null) this.bean_Ring = new SoftTelModelBean_Ring();
        return bean_Ring;
    }

    public void setBean_Ring(SoftTelModelBean_Ring bean_Ring) {
        this.bean_Ring = bean_Ring;
    }
}
