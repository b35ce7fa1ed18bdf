/*
 * Handle for an asynchronous channel task, giving its id, action name and a close operation.
 */
package com.dormelio.agent.ivr;

public interface I_AsyncChannelTask {

	int getTaskId();

	String getActName();

	void closeAsynTask();

}
