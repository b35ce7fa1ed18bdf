package com.dormelio.agent.ivr.dev.keygoe;

import com.dormelio.agent.cms.CmsConst;

/** Keygoe的通用回调*/
public interface I_KeygoeInvokeUnit {

	/** 呼叫事件 */
	void onCallEvent(int srcDevType, int srcDevId, int eventType,
			int chType, int chId, String caller,String called,
			CmsConst.CallerCalled callerCalled, int reason);
	
	/**设备事件, 如Play等的回调...*/
	void onDeviceEvent(int devType, int devId, int eventType, String data);
}
