/*
 * Process-wide mutable settings kept in static fields: an authorization check flag (off) and one
 * CmsSettingBean.
 */
package com.dormelio.agent.ivr.tools;

import com.dormelio.agent.ivr.tools.g.CmsSettingBean;

public class ccglobal {

	public static boolean callAuthCheckEnable = false;

	public static CmsSettingBean cms = new CmsSettingBean();

	public ccglobal()
	{
	}
	
}
