/*
 * Avaya dial codes for listen and conference, exposed through I_CstaConfigBean, with no setters.
 */
package com.dormelio.agent.ivr.cfg;

import java.io.Serializable;

public class AvayaConfigBean implements Serializable , I_CstaConfigBean {
	private static final long serialVersionUID = 20090527L;
	
	String dialCode_onListen = "*71";
	String dialCode_onConference = "*72";

	@Override
	public String getDialCode_onListen() {
		return dialCode_onListen;
	}
	
	@Override
	public String getDialCode_onConference() {
		return dialCode_onConference;
	}
}
