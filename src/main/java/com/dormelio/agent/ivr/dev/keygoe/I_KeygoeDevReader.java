/*
 * Callback contract for a device query: it is started with onQueryDevice, fed one device at a time
 * through addDeviceRes, and closed with onQueryDeviceEnd. waitQueryEnd takes a limit in
 * milliseconds.
 */
package com.dormelio.agent.ivr.dev.keygoe;

import com.dormelio.agent.ivr.dev.keygoe.c.Dev_Head;
import com.dormelio.agent.ivr.dev.keygoe.c.DeviceID_t;

/**
 * 支持初始化查询所有的Device
 *
 */
public interface I_KeygoeDevReader {

	void clear();
	
	/** 开始查询资源, 主要用于开始查询的时候, 做一些清理工作*/
	void onQueryDevice(Dev_Head devhead);
	
	/** 收到一个设备资源*/
	void addDeviceRes(Dev_Head devhead,DeviceID_t deviceId);
	
	boolean isDevQueryEndFlag();
	
	/**设置资源读取完毕*/
	void onQueryDeviceEnd();
	
	void setDevQueryEndFlag(boolean  endFlag);
	/**等待资源查询完毕*/
	boolean waitQueryEnd(int waitMsMax);
}
