package com.dormelio.agent.cmall;

import java.io.Serializable;

public class CmagentCfgBean implements Serializable {
	private static final long serialVersionUID = 20090527L;

	private static CmagentCfgBean inst = null;
	
	/**
	 * Creates the single instance on first call. Synchronized so concurrent first calls share one
	 * object.
	 */
	public static synchronized CmagentCfgBean getInst() {
		if (inst == null)
			inst = new CmagentCfgBean();
		return inst;
	}
	
}
