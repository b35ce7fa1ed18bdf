package com.dormelio.agent.cms.logbeans;

import com.dormelio.agent.I_BlogBean;

import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Log bean for a missed-call query. When unset, the booleans read false and serialPointer reads 0.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CmsAct_GetMissCall_LogBean implements I_BlogBean {
	/** 远端电话号码*/
	private String remotePhoneNumber;
	/** 流水号指针*/
	private long serialPointer;
	/** 是否包含通话记录*/
	private boolean includeTalkCdrs;
	/** 是否结果已经准备好*/
	private boolean resultReadyFlag;
	/** 分机号码*/
	private String extPhone;
	/** 呼叫时间*/
	private Timestamp callTime;
	/** 语音快递*/
	private String voiceExpress;
	@Override
	public String summary() {
		// Always returns an empty string.
		return String.format("");
	}
	/**
	 * @return the remotePhoneNumber
	 */
	public String getRemotePhoneNumber() {
		return remotePhoneNumber;
	}
	/**
	 * @param remotePhoneNumber the remotePhoneNumber to set
	 */
	public void setRemotePhoneNumber(String remotePhoneNumber) {
		this.remotePhoneNumber = remotePhoneNumber;
	}
	/**
	 * @return the serialPointer
	 */
	public long getSerialPointer() {
		return serialPointer;
	}
	/**
	 * @param serialPointer the serialPointer to set
	 */
	public void setSerialPointer(long serialPointer) {
		this.serialPointer = serialPointer;
	}
	/**
	 * @return the includeTalkCdrs
	 */
	public boolean isIncludeTalkCdrs() {
		return includeTalkCdrs;
	}
	/**
	 * @param includeTalkCdrs the includeTalkCdrs to set
	 */
	public void setIncludeTalkCdrs(boolean includeTalkCdrs) {
		this.includeTalkCdrs = includeTalkCdrs;
	}
	/**
	 * @return the resultReadyFlag
	 */
	public boolean isResultReadyFlag() {
		return resultReadyFlag;
	}
	/**
	 * @param resultReadyFlag the resultReadyFlag to set
	 */
	public void setResultReadyFlag(boolean resultReadyFlag) {
		this.resultReadyFlag = resultReadyFlag;
	}
	/**
	 * @return the extPhone
	 */
	public String getExtPhone() {
		return extPhone;
	}
	/**
	 * @param extPhone the extPhone to set
	 */
	public void setExtPhone(String extPhone) {
		this.extPhone = extPhone;
	}
	/**
	 * @return the callTime
	 */
	public Timestamp getCallTime() {
		// Returns the stored Timestamp itself, so a caller that changes it also changes this bean.
		return callTime;
	}
	/**
	 * @param callTime the callTime to set
	 */
	public void setCallTime(Timestamp callTime) {
		// Keeps the caller's Timestamp instance rather than a copy.
		this.callTime = callTime;
	}
	/**
	 * @return the voiceExpress
	 */
	public String getVoiceExpress() {
		return voiceExpress;
	}
	/**
	 * @param voiceExpress the voiceExpress to set
	 */
	public void setVoiceExpress(String voiceExpress) {
		this.voiceExpress = voiceExpress;
	}

}
