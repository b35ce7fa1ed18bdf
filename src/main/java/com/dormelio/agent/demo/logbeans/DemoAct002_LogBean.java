/*
 * Log bean for the demo_act002 activity, carrying two int and two String parameters. The JAXB root
 * element uses PROPERTY access, so the getter and setter pairs, not the private fields, are what
 * gets bound to XML. Renaming an accessor therefore changes the XML element name.
 */
package com.dormelio.agent.demo.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * demo_act002 活动日志bean定义。
 * demio 活动中，对各种动词的不同参数定义。
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class DemoAct002_LogBean implements I_BlogBean {


    // 参数属性 1
    private int intProp01;
    // 参数属性 2
    private int intProp02;
    // 字符串属性 1
    private String strProp01;
    // 字符串属性 2
    private String strProp02;
    // 要求实现的方法/*----------------------------------------------------------*/

    // 生成日志摘要。
    @Override
    public String summary() {
        // No property is put into the summary; the result is an empty string.
        String s = String.format("");
        return s;
    }


    // getter and setter -----------------------------------------------
    public int getIntProp01() {
        // Unset int properties read as 0, and unset strings read as null.
        return intProp01;
    }

    public void setIntProp01(int intProp01) {
        this.intProp01 = intProp01;
    }

    public int getIntProp02() {
        return intProp02;
    }

    public void setIntProp02(int intProp02) {
        this.intProp02 = intProp02;
    }

    public String getStrProp01() {
        return strProp01;
    }

    public void setStrProp01(String strProp01) {
        this.strProp01 = strProp01;
    }

    public String getStrProp02() {
        return strProp02;
    }

    public void setStrProp02(String strProp02) {
        this.strProp02 = strProp02;
    }

}
