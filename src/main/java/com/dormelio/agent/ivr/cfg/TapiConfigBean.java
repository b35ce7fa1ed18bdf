package com.dormelio.agent.ivr.cfg;

import java.io.Serializable;

/**
 * ivr-config.xml 的 tapi 组：监听和会议的拨号串（${tel} 为对方号码），以及是否盲转。
 */
public class TapiConfigBean implements Serializable, I_CstaConfigBean {
	private static final long serialVersionUID = 20090527L;

	String dialCode_onListen = "*71*${tel}#";
	String dialCode_onConference = "*72*${tel}#";
	boolean blindeTransferEnable = true;

	@Override
	public String getDialCode_onListen() {
		return dialCode_onListen;
	}

	@Override
	public String getDialCode_onConference() {
		return dialCode_onConference;
	}

	public boolean isBlindeTransferEnable() {
		return blindeTransferEnable;
	}
}
