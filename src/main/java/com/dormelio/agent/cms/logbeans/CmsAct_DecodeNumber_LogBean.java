package com.dormelio.agent.cms.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CmsAct_DecodeNumber_LogBean implements I_BlogBean {
	/**被叫号 */
	private String calledNumber;
	/**主叫号 */
	private String callerNumber;
	/**最终被叫号码 */
	private String finalCalledNumber;
	
	/**
	 * numberResType and numberResName start as null, while orgName and scoreFlowName start as "".
	 * An unset org or score flow therefore reads back as "" rather than null.
	 */
	private String numberResType;
	private String numberResName;
	private String orgName="";
	private String scoreFlowName="";
	
	@Override
	public String summary() {
		// Always returns an empty string; none of the number fields are included.
		return String.format("");
	}

	/**
	 * @return the calledNumber
	 */
	public String getCalledNumber() {
		return calledNumber;
	}

	/**
	 * @param calledNumber the calledNumber to set
	 */
	public void setCalledNumber(String calledNumber) {
		this.calledNumber = calledNumber;
	}

	/**
	 * @return the callerNumber
	 */
	public String getCallerNumber() {
		return callerNumber;
	}

	/**
	 * @param callerNumber the callerNumber to set
	 */
	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}

	/**
	 * @return the finalCalledNumber
	 */
	public String getFinalCalledNumber() {
		return finalCalledNumber;
	}

	/**
	 * @param finalCalledNumber the finalCalledNumber to set
	 */
	public void setFinalCalledNumber(String finalCalledNumber) {
		this.finalCalledNumber = finalCalledNumber;
	}

	/**
	 * @return the numberResType
	 */
	public String getNumberResType() {
		return numberResType;
	}

	/**
	 * @param numberResType the numberResType to set
	 */
	public void setNumberResType(String numberResType) {
		this.numberResType = numberResType;
	}

	/**
	 * @return the numberResName
	 */
	public String getNumberResName() {
		return numberResName;
	}

	/**
	 * @param numberResName the numberResName to set
	 */
	public void setNumberResName(String numberResName) {
		this.numberResName = numberResName;
	}

	/**
	 * @return the scoreFlowName
	 */
	public String getScoreFlowName() {
		return scoreFlowName;
	}

	/**
	 * @param scoreFlowName the scoreFlowName to set
	 */
	public void setScoreFlowName(String scoreFlowName) {
		this.scoreFlowName = scoreFlowName;
	}

	/**
	 * @return the orgName
	 */
	public String getOrgName() {
		return orgName;
	}

	/**
	 * @param orgName the orgName to set
	 */
	public void setOrgName(String orgName) {
		// Passing null replaces the empty default with null.
		this.orgName = orgName;
	}

}
