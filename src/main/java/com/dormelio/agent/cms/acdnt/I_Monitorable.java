package com.dormelio.agent.cms.acdnt;

public interface I_Monitorable {
	/**
	 * periodical check states.
	 */
	void monProc(); 
}
