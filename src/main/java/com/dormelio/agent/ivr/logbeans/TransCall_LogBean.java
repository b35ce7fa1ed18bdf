/*
 * Collects the settings and outcome of a call transfer step as a JAXB root element read and
 * written through its getters and setters: a channel binding, calling and called numbers, DTMF
 * length limits, dial tone and dialing wait values, and an error code with its text. The fields
 * only store values, so nothing here checks that minDtmfLen is at most maxDtmfLen or that a number
 * holds only digits. summary() returns an empty string.
 */
package com.dormelio.agent.ivr.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class TransCall_LogBean implements I_BlogBean {
	
	private String bindTargetCh;
	private String callingNum;
	/**
	 * A primitive, so it reads false until set; JAXB property access pairs the is-prefixed getter
	 * with its setter.
	 */
	private boolean clearDtmfBuffer;
	
	// dtmf length of called number
	private int minDtmfLen;
	/**
	 * The int fields default to 0 when unset, so a logged 0 looks the same as a value that was
	 * never set.
	 */
	private int maxDtmfLen;
	private String dialtoneFile;
	private int nextDialWait;
	private String preparedDtmf;
	private String dialLenGrp;
	private String dtmfEndKey;
	
	private String calledPrefix;
	private int maxCallLen;
	private String calledNum;
	/**
	 * origCalled is a separate field beside calledNum; nothing here derives one from the other.
	 */
	private String origCalled;
	
	/**
	 * errCode and errInfo both start null, and this class gives a null errCode no meaning of its
	 * own.
	 */
	private String errCode;
	private String errInfo;
	
	/**
	 * Returns "" in every case, whatever the fields hold.
	 */
	public String summary(){
		return String.format("");
	}


	public String getBindTargetCh() {
		return bindTargetCh;
	}


	public void setBindTargetCh(String bindTargetCh) {
		this.bindTargetCh = bindTargetCh;
	}


	public String getCallingNum() {
		return callingNum;
	}


	public void setCallingNum(String callingNum) {
		this.callingNum = callingNum;
	}


	public boolean isClearDtmfBuffer() {
		return clearDtmfBuffer;
	}


	public void setClearDtmfBuffer(boolean clearDtmfBuffer) {
		this.clearDtmfBuffer = clearDtmfBuffer;
	}


	public int getMinDtmfLen() {
		return minDtmfLen;
	}


	public void setMinDtmfLen(int minDtmfLen) {
		this.minDtmfLen = minDtmfLen;
	}


	public int getMaxDtmfLen() {
		return maxDtmfLen;
	}


	public void setMaxDtmfLen(int maxDtmfLen) {
		this.maxDtmfLen = maxDtmfLen;
	}

	public String getDialtoneFile() {
		return dialtoneFile;
	}


	public void setDialtoneFile(String dialtoneFile) {
		this.dialtoneFile = dialtoneFile;
	}


	public int getNextDialWait() {
		return nextDialWait;
	}


	public void setNextDialWait(int nextDialWait) {
		this.nextDialWait = nextDialWait;
	}


	public String getPreparedDtmf() {
		return preparedDtmf;
	}


	public void setPreparedDtmf(String preparedDtmf) {
		this.preparedDtmf = preparedDtmf;
	}


	public String getDialLenGrp() {
		return dialLenGrp;
	}


	public void setDialLenGrp(String dialLenGrp) {
		this.dialLenGrp = dialLenGrp;
	}


	public String getDtmfEndKey() {
		return dtmfEndKey;
	}


	public void setDtmfEndKey(String dtmfEndKey) {
		this.dtmfEndKey = dtmfEndKey;
	}


	public String getCalledPrefix() {
		return calledPrefix;
	}


	public void setCalledPrefix(String calledPrefix) {
		this.calledPrefix = calledPrefix;
	}


	public int getMaxCallLen() {
		return maxCallLen;
	}


	public void setMaxCallLen(int maxCallLen) {
		this.maxCallLen = maxCallLen;
	}


	public String getCalledNum() {
		return calledNum;
	}


	public void setCalledNum(String calledNum) {
		this.calledNum = calledNum;
	}


	public String getErrCode() {
		return errCode;
	}


	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}


	public String getErrInfo() {
		return errInfo;
	}


	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}


	public String getOrigCalled() {
		return origCalled;
	}


	public void setOrigCalled(String origCalled) {
		this.origCalled = origCalled;
	}

}
