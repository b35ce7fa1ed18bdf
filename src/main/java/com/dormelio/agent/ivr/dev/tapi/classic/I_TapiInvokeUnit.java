/*
 * Receiver contract for TAPI events, with separate methods for call, device, universal and
 * agent-state events, each carrying the device id involved.
 */
package com.dormelio.agent.ivr.dev.tapi.classic;

public interface I_TapiInvokeUnit {
	void onCallEvent(int msgId,int callId,int devId,int state,int reason,String cs,String ringNo,String calledNo,String lastSatateReason,int callingDevClass);
	void onDeviceEvent(int msgId,int devId,int callId,String ringNo);
	void onUniversalEvent(int msgId,int devId,int callId);
	void onAgentStateEvent(int devId,int state);
}//~interface
