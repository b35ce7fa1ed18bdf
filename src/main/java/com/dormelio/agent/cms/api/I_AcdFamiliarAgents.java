/*
 * Initialised with a group name and login ids, it yields a Queue of strings per call serial and
 * number pair, follows logins and logoffs, then unloads.
 */
package com.dormelio.agent.cms.api;

import com.dormelio.api.pub.Ret;

import java.util.List;
import java.util.Queue;

public interface I_AcdFamiliarAgents {

	Ret init(String groupName, List<String> loginUserIds);
	
	boolean isFamiliarAgentEnable();
	
	Queue<String> getFamiliarAgents(long callSerial, String strCaller, String strCalled);
	
	void onAgentLogin(String agentLoginId);

	void onAgentLogoff(String agentLoginId);
	
	Ret unload();
	
}
