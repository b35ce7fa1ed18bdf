/*
 * Serializable holder for a latitude, longitude and precision, stamped with the construction time
 * in milliseconds.
 */
package com.dormelio.agent.weixin.bo;

import com.dormelio.pub.tools.Timetool;

import java.io.Serializable;

public class WxLocationBean implements Serializable {
    
    private static final long serialVersionUID = 20090527L; 
    
    public double latitude;
    public double longitude;
    public double precision;
    public long updateTime;
    
    public WxLocationBean(double latitude, double longitude, double precision) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.precision = precision;
        // The stamp is taken only here; assigning the public coordinate fields later leaves
        // updateTime unchanged.
        this.updateTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // updateTime is formatted through Timetool rather than printed as a raw millisecond count.
        return "WxLocationBean{" + "latitude=" + latitude + ", longitude=" + longitude + ", precision=" + precision + ", updateTime="+ Timetool.getTimeString(updateTime) +'}';
    }
    
    
}
