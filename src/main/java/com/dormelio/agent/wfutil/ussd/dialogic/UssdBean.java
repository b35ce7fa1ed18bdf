/*
 * Holds the fields parsed from a gateway reply: the subscriber number, the ussdString text treated
 * as the pressed key, and the session id, which analysisXmlToBean sets after construction.
 */
package com.dormelio.agent.wfutil.ussd.dialogic;

public class UssdBean {
	private String mobile;
	private String pressKey;
	private String sessionId;
	
	public UssdBean(String mobile,String pressKey){
		this.mobile=mobile;
		this.pressKey=pressKey;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPressKey() {
		return pressKey;
	}

	public void setPressKey(String pressKey) {
		this.pressKey = pressKey;
	}

	public String getSessionId(){
		return sessionId;
	}
	
	public void setSessionId(String sessionId){
		this.sessionId = sessionId;
	}

}
