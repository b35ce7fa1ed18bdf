package com.dormelio.agent.cms.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Log bean for route location. Until clear() or the setters run, the string fields are null.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CmsAct_LocateRoute_LogBean implements I_BlogBean {
	/**被叫号码*/
	private String calledNumber;
	/**主叫号码*/
	private String callerNumber;
	/**定位得到路由名称*/
	private String locatedRouteName;
	/**自动截断长度*/
	private int autoTruncLen;
	/**自动添加号码前缀*/
	private String autoAddPrefix;
	@Override
	public String summary() {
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
	 * @return the locatedRouteName
	 */
	public String getLocatedRouteName() {
		return locatedRouteName;
	}
	/**
	 * @param locatedRouteName the locatedRouteName to set
	 */
	public void setLocatedRouteName(String locatedRouteName) {
		this.locatedRouteName = locatedRouteName;
	}
	/**
	 * @return the autoTruncLen
	 */
	public int getAutoTruncLen() {
		return autoTruncLen;
	}
	/**
	 * @param autoTruncLen the autoTruncLen to set
	 */
	public void setAutoTruncLen(int autoTruncLen) {
		this.autoTruncLen = autoTruncLen;
	}
	/**
	 * @return the autoAddPrefix
	 */
	public String getAutoAddPrefix() {
		return autoAddPrefix;
	}
	/**
	 * @param autoAddPrefix the autoAddPrefix to set
	 */
	public void setAutoAddPrefix(String autoAddPrefix) {
		this.autoAddPrefix = autoAddPrefix;
	}
	
	/**
	 * Resets the bean for reuse. Strings become "" rather than null and autoTruncLen becomes 0, so
	 * after clear() no getter returns null.
	 */
	public void clear()
	{
		this.calledNumber="";
		this.callerNumber="";
		this.locatedRouteName="";
		this.autoTruncLen = 0;
		this.autoAddPrefix = "";
	}
}
