/*
 * Record for one registered SMS device: an id, a name, an implementation class name and serial
 * settings held in a ComSettingBean, given either as four numbers or as one settings string parsed
 * by Wftool. Equality and hashCode use only id, name and class name, so two records that differ
 * only in serial settings are equal. The primary-key hash methods use the id alone, and the static
 * form lets a key hash be computed from an id without an instance.
 */
package com.dormelio.agent.ivr.dev.modem;

import com.dormelio.pub.ComSettingBean;
import com.dormelio.pub.I_WfPojo;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Wftool;

import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class SmsDeviceReg implements I_WfPojo {
	// fields
	protected int smsDevId; // pk
	protected String devName;
	protected String implementClass;
	/**
	 * Starts as a fresh bean, so the no-arg and id-only constructors leave the serial getters
	 * reading this bean's defaults.
	 */
	private ComSettingBean comSettingBean = new ComSettingBean(); // comSettings 被处理成了 baudRate, dataBits, stopBits, parity

	// constructors
	public SmsDeviceReg() {
		;
	}

	public SmsDeviceReg(int smsDevId) {
		this.smsDevId = smsDevId;
	}

	/**
	 * Note the argument order: baud rate, data bits, stop bits, then parity.
	 */
	public SmsDeviceReg(int smsDevId, String devName, String implementClass,
			int baudRate, int dataBits, int stopBits, int parity) {
		this.smsDevId = smsDevId;
		this.devName = devName;
		this.implementClass = implementClass;
		comSettingBean = new ComSettingBean();
		comSettingBean.setBaudRate(baudRate);
		comSettingBean.setDataBits(dataBits);
		comSettingBean.setParity(parity);
		comSettingBean.setStopBits(stopBits);
	}

	/**
	 * The default bean is replaced by whatever Wftool.parseComSettingBean returns for the settings
	 * string.
	 */
	public SmsDeviceReg(int smsDevId, String devName, String implementClass,
			String comSettings) {
		this.smsDevId = smsDevId;
		this.devName = devName;
		this.implementClass = implementClass;
		comSettingBean = Wftool.parseComSettingBean(comSettings);
	}

	public int getSmsDevId() {
		return smsDevId;
	}

	public void setSmsDevId(int smsDevId) {
		this.smsDevId = smsDevId;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getImplementClass() {
		return implementClass;
	}

	public void setImplementClass(String implementClass) {
		this.implementClass = implementClass;
	}

	/**
	 * The four serial getters read through to comSettingBean, so they reflect changes made on the
	 * bean returned by getComSettingBean.
	 */
	public int getBaudRate() {
		return comSettingBean.getBaudRate();
	}

	public int getDataBits() {
		return comSettingBean.getDataBits();
	}

	public int getStopBits() {
		return comSettingBean.getStopBits();
	}

	public int getParity() {
		return comSettingBean.getParity();
	}

	/**
	 * Serial settings are left out here, matching equals.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(smsDevId).append(devName).append(implementClass).toHashCode();
	}

	@Override
	public boolean equals(final Object other) {
		if (!(other instanceof SmsDeviceReg))
			return false;
		SmsDeviceReg castOther = (SmsDeviceReg) other;
		return new EqualsBuilder().append(this.smsDevId, castOther.smsDevId).append(this.devName, castOther.devName)
				.append(this.implementClass, castOther.implementClass).isEquals();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("smsDevId", this.getSmsDevId()).append("devName", this.getDevName())
				.append("implementClass", this.getImplementClass()).append("baudRate", this.getBaudRate())
				.append("dataBits", this.getDataBits()).append("stopBits", this.getStopBits())
				.append("parity", this.getParity()).toString();
	}

	/**
	 * getStaticPkHashCode builds the same value from an id, so both agree for the same smsDevId.
	 */
	public int getPkHashCode() {
		return new HashCodeBuilder().append(smsDevId).toHashCode();
	}

	/**
	 * Reads smsDevId from a criteria string through Stringtool; a missing or non-numeric value
	 * falls back to 0, giving the same hash as id 0.
	 */
	public int getPkHashCode(String criteria) {
		Map<String, String> criteriaMap = Stringtool.getCriteriaMapFromString(criteria);
		int smsDevId = Numtool.parseInt(criteriaMap.get("smsDevId"), 0);
		return getStaticPkHashCode(smsDevId);
	}

	public static int getStaticPkHashCode(int smsDevId) {
		return new HashCodeBuilder().append(smsDevId).toHashCode();
	}

	/**
	 * Returns the field itself, so changes to it alter this record's serial settings.
	 */
	public ComSettingBean getComSettingBean() {
		return comSettingBean;
	}
}
