package com.dormelio.agent.cms.api;

/**
 * 业务代理接口,监听底层的信息
 */
public interface I_SoftTelStateListner {
	/**
	 * 来电
	 * @param callSerial
	 * @param callerId
	 * @param calledId
	 * @param channel
	 */
	void ring(long callSerial, String callerId, String calledId, String channel);
	
	/**
	 * 停止振铃
	 */
	void stopRing();
	
	/**
	 * 座席状态
	 * @param status
	 */
	void showAcdState(String status);
	
	/**
	 * 电话状态
	 * @param status
	 */
	void showCallState(String status);

	/**
	 * 座席技能组及等待队列情况
	 * @param groupState
	 */
	void showAcdQueueSizes(String groupState);
	
	/**
	 * 显示后处理时间
	 * @param second
	 */
	void showPostProces(int second);
}
