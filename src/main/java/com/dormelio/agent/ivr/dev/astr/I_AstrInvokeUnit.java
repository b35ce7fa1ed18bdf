package com.dormelio.agent.ivr.dev.astr;

/**
 * Astr设备输出回调接口
 *
 */
public interface I_AstrInvokeUnit
{
	/**
	 * 通道事件
	 * @param chNo 通道号
	 */
	public void onCallEvent(int eventType, int callId, int chNo, int srcType, int dstType,
		String callerId, String calleeId, String callerData, String calleeData, int ret);

	/**
	 * 设备事件
	 * @param deviceNo 设备号
	 * @param state 设备状态
	 * @param info 相关描述
	 */
	public void onDeviceEvent(int deviceType, int deviceNo, int state, String info);

	public void onUniversalEvent(int eventCode, int arg1, int arg2);

	public void onAgentStateEvent(int agentId, int state);
}
