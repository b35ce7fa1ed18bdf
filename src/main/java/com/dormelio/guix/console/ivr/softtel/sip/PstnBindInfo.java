/*
 * Holds the PSTN number and login calling number of a remote-phone binding, reported as login mode
 * ByPstnAA. fixCalledNumber rewrites them from route and configuration settings, and Serializable
 * lets the binding be serialized as a value.
 */
package com.dormelio.guix.console.ivr.softtel.sip;

import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.logbeans.CmsAct_LocateRoute_LogBean;
import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.pub.tools.Stringtool;

import java.io.Serializable;

public class PstnBindInfo implements I_RemotePhoneBindInfo, Serializable
{
	private static final long serialVersionUID = 20090527L;
	String pstnNumber;
	String callingNumberAtLogin = "";

	public PstnBindInfo(String remotePhone, String callingNumber)
	{
		this.pstnNumber = remotePhone;
		this.callingNumberAtLogin = callingNumber;
	}

	@Override
	public String getRemotePhone()
	{
		return pstnNumber;
	}

	@Override
	public BcaSoftTelTool.SoftTelLoginMode getLoginMode()
	{
		return BcaSoftTelTool.SoftTelLoginMode.ByPstnAA;
	}

	//截去前导位数并加前缀; 主叫号为空时取配置的默认值
	@Override
	public void fixCalledNumber(CmsAct_LocateRoute_LogBean bean, BcaCmsConfigBean cfg)
	{
		// Example: trunc length 1, prefix "9" and number "01234" give "1234", then "91234". Each
		// call applies truncation and prefix again.
		if (bean.getAutoTruncLen() > 0)
		{
			pstnNumber = Stringtool.removeLeadingString(pstnNumber, bean.getAutoTruncLen());
		}
		pstnNumber = bean.getAutoAddPrefix() + pstnNumber;
		// The configured default is used only when no calling number was given at login, and a
		// supplied value is kept.
		if (callingNumberAtLogin == null || callingNumberAtLogin.isEmpty())
		{
			callingNumberAtLogin = cfg.getDefaultCallingNum_onPstnBinding();
		}
	}

	@Override
	public String getCallingNumberAtLogin()
	{
		return callingNumberAtLogin;
	}

	@Override
	public String toString()
	{
		return "PstnBindInfo{" + pstnNumber + ", " + callingNumberAtLogin + '}';
	}
}
