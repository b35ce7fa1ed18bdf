/*
 * Takes settings through loadProperties and maps a call's direction char, caller, time, agent
 * login id and channel name to a record directory and file name, plus a root.
 */
package com.dormelio.agent.cms.api;

import java.sql.Timestamp;
import java.util.Properties;

public interface I_BcaCallRecordPolicy {

	void loadProperties(Properties props);

	String getRecordDir(char direction, String caller, Timestamp callTime,
			String agentLoginId, String channelName);

	String getRecordFileName(char direction, String agentLoginId,
			Timestamp callTime, String caller, String channelName);

	String getRecordFileRoot();
	
}
