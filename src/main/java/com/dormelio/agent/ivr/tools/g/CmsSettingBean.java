/*
 * Serializable holder of two public mutable settings, with defaults of false and 0.5f.
 */
package com.dormelio.agent.ivr.tools.g;

import java.io.Serializable;

public class CmsSettingBean
	implements Serializable
{
	private static final long serialVersionUID = 20090527l;

	public boolean rouRedirectEnable = false;

	public float sipVoiceGain_db = 0.5f;
	
}
