/*
 * Log record for a daily activity statistic, carrying a yyyymmdd date string and an interval-type
 * string; with PROPERTY access, JAXB binds it through its getter and setter pairs.
 */
package com.dormelio.agent.qinbi.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MtAct_DayStat_LogBean implements I_BlogBean
{
    @Override
    public String summary()
    {
        // String.format with an empty pattern yields an empty summary.
        return String.format("");
    }

    private String yyyymmdd;

    public String getYyyymmdd()
    {
        return yyyymmdd;
    }

    public void setYyyymmdd(String yyyymmdd)
    {
        this.yyyymmdd = yyyymmdd;
    }

    private String statIntervalType;

    public String getStatIntervalType()
    {
        return statIntervalType;
    }

    public void setStatIntervalType(String statIntervalType)
    {
        this.statIntervalType = statIntervalType;
    }

}
