/*
 * Container for BcaSoftTelTool instances, with hooks for a newly created instance and for one
 * after it logs off.
 */
package com.dormelio.agent.cms.api;

import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;

public interface I_SofttelThreadContainer {
	void add(BcaSoftTelTool pNewCreatedSofttel);
	void afterLogoff(BcaSoftTelTool bcaSoftTelTool);
	/**
	 * 此方法主要用于处理未完成登陆，但是使用端却要求超时而终止，则剥离该分机，等待重新登陆
	 * @param phoneNumber
	 * @param hostAddr
	 */
	void rebindAUserSTel(String phoneNumber, String hostAddr);
}
