/*
 * Log record for a location step, holding a wait length, a validity flag, coordinates with a
 * precision, the update time and a text label. JAXB writes and reads it through its getter and
 * setter pairs.
 */
package com.dormelio.agent.weixin.logbeans;

import com.dormelio.agent.I_BlogBean;

import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class WxAct_Location_LogBean implements I_BlogBean {
	/**
	 * Stored as given, with no range or unit check; an unset value reads 0.
	 */
	private int acceptTimeLen;
	private boolean locationValidFlag;
	/**
	 * Unset coordinates and precision read 0.0, the same as a stored zero, and the setters do no
	 * range check on latitude or longitude.
	 */
	private double latitude;
	private double longitude;
	private double precision;
	private Timestamp updateTime;
	private String locationLabel ;
	
	public String summary(){
		String ret="";
		ret=String.format("");
		return ret;		
	}

	public int getAcceptTimeLen() {
		return acceptTimeLen;
	}

	public void setAcceptTimeLen(int acceptTimeLen) {
		this.acceptTimeLen = acceptTimeLen;
	}

	/**
	 * The is-prefixed getter is the boolean read side that JAXB pairs with the setter, so the
	 * element is named locationValidFlag.
	 */
	public boolean isLocationValidFlag() {
		return locationValidFlag;
	}

	public void setLocationValidFlag(boolean locationValidFlag) {
		this.locationValidFlag = locationValidFlag;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getPrecision() {
		return precision;
	}

	public void setPrecision(double precision) {
		this.precision = precision;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}

	public String getLocationLabel() {
		return locationLabel;
	}

	public void setLocationLabel(String locationLabel) {
		this.locationLabel = locationLabel;
	} 
}
