/*
 * Callback contract for asynchronous CSTA results. An implementation is registered with the invoke
 * pool to get an invoke id for a request. Call events then arrive keyed by call id, and device,
 * universal and agent-state events by invoke id.
 */
package com.dormelio.agent.ivr.dev.avaya;

/**
 *    I_AvayaInvokeUnit
 *    每次不同的CSTA请求需要注册一个AvayaInvokeUnit实例来异步接收会话中的返回事件
 */
public interface I_AvayaInvokeUnit
{
	public void onCallEvent(int callID, int eventClass, int eventType, int cause, int devIDType, String actionDevice,
			String callingDevice, String calledDevice, String lastRedirectionDevice, int localConnectionState);	
	public void onDeviceEvent(int invokeId, int eventClass, int eventType, String text);
	public void onUniversalEvent(int invokeId, int eventClass, int eventType);
	
	public void onAgentStateEvent(int invokeId, int agentState);
}
