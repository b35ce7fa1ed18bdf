/*
 * Routes events from the ACS event poll to the objects that handle them. Agent-state and universal
 * events go to the unit registered under their invoke id in AvayaInvokePool. Device events go to
 * the CSTA channel whose number equals the device id. Call events go to the channels of the
 * devices named in the event. Events with no target are dropped, with a debug line when tracing is
 * on. Call events also update the board's map from call id to calling number.
 */
package com.dormelio.agent.ivr.dev.avaya;

import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.HashSet;
import java.util.Set;

public class AvayaEventCallback{
	protected static Log log = LogFactory.getLog();
	public static AvayaEventCallback getInst(){
		return inst;
	}
	private static final AvayaEventCallback inst = new AvayaEventCallback();
	/**
	 * Both references are taken once, when the eager singleton is built, and every dispatch method
	 * below shares them.
	 */
	final AvayaBoard board = AvayaBoard.getInst();
	final AvayaInvokePool avayaInvokePool = AvayaInvokePool.getInst();
	private AvayaEventCallback(){
	}
	/**
	 * The invoke id is the key issued by AvayaInvokePool, so a reply arriving after its unit was
	 * registered reaches that unit, and an unregistered id is ignored.
	 */
	public void onAgentStateEvent(int invokeId, int agentState){
		I_AvayaInvokeUnit u = avayaInvokePool.getInvoke(invokeId);
		if (u == null){
			if(SGlobal.traceLogEnable)
			log.debug("-------------avaya:invoke %d not reg, onAgentStateEvent %d ignored.",
					new Object[]{invokeId,agentState});
			return;
		}
		u.onAgentStateEvent(invokeId, agentState);
	}
	public void onUniversalEvent(int invokeId,int eventClass,int eventType){
		if(SGlobal.traceLogEnable)
		log.debug("-------------onUniversalEvent(%d,%d,%d)",
				new Object[]{invokeId,eventClass,eventType});
		I_AvayaInvokeUnit u = avayaInvokePool.getInvoke(invokeId);
		if (u == null){
			if(SGlobal.traceLogEnable)
			log.debug("-------------avaya:invoke %d not reg, event %d,%d ignored.",
					new Object[]{invokeId,eventClass,eventType});
			return;
		}
		u.onUniversalEvent(invokeId, eventClass, eventType);
		
	}
	public void onDeviceEvent(int invokeId,int eventClass,int eventType, String deviceID){
		if(SGlobal.traceLogEnable)
		log.debug("-------------onDeviceEvent(%d,%d,%d,%s)",
				new Object[]{invokeId,eventClass,eventType, deviceID});
		// Device events are looked up by device number, not by invoke id, so here invokeId appears
		// only in the log lines.
		AvayaCstaChannel u = board.getCstaChannelByNumber(deviceID);
		if (u == null){
			if(SGlobal.traceLogEnable)
			log.debug("-------------avaya:invoke %d not reg, event %d,%d,%s ignored.",
					new Object[]{invokeId,eventClass,eventType, deviceID});
			return;
		}
		u.onDeviceEvent(invokeId, eventClass, eventType,deviceID);
	}
	/**
	 * Dispatches a call event to the channels of the action, calling and called devices,
	 * each at most once; falls back to the channel found by call id.
	 */
	public void onCallEvent(int callID,int eventClass,int eventType,
			int cause,int devIDType,String actionDevice,
			String callingDevice,String calledDevice,String lastRedirectionDevice,
			int localConnectionState){
		if(SGlobal.traceLogEnable)
		log.debug("-------------onCallEvent(%d,%d,%d,%d,%d,%s,%s,%s,%d)",
				new Object[]{
			callID,eventClass,eventType,cause,devIDType,
			actionDevice,callingDevice,calledDevice,localConnectionState});
		// Holds the units already notified, so a channel that matches two of the device numbers
		// gets the event only once; membership relies on the units' equals and hashCode.
		Set<I_AvayaInvokeUnit> invokedUnitSet = new HashSet<I_AvayaInvokeUnit>();
		I_AvayaInvokeUnit u;
		u = board.getCstaChannelByNumber(actionDevice);
		if (u != null){
			u.onCallEvent(callID, eventClass, eventType, 
					cause, devIDType, actionDevice, callingDevice, calledDevice,
					lastRedirectionDevice, localConnectionState);
			invokedUnitSet.add(u);
		}
		
		
		// A null callingDevice or calledDevice is skipped here, so the fallback below still
		// runs.
		if (callingDevice != null && !callingDevice.equals(actionDevice)){
			u = board.getCstaChannelByNumber(callingDevice);
			if (u != null && (!invokedUnitSet.contains(u))){
				u.onCallEvent(callID, eventClass, eventType, 
						cause, devIDType, actionDevice, callingDevice, calledDevice,
						lastRedirectionDevice, localConnectionState);
				invokedUnitSet.add(u);
			}
		}
		// Example: action "2001", calling "2001", called "2002". The 2001 channel is notified at
		// the action step, the calling branch is skipped because it equals the action, and only
		// 2002 is looked up here.
		if (calledDevice != null && !calledDevice.equals(actionDevice) && (!calledDevice.equals(callingDevice))){
			u = board.getCstaChannelByNumber(calledDevice);
			if (u != null && (!invokedUnitSet.contains(u))){
				u.onCallEvent(callID, eventClass, eventType, 
						cause, devIDType, actionDevice, callingDevice, calledDevice,
						lastRedirectionDevice, localConnectionState);
				invokedUnitSet.add(u);
			}
		}
		// The call-id lookup runs only when none of the three numbers matched a channel, for
		// example when both parties are outside numbers.
		if (invokedUnitSet.isEmpty()){
			u = board.getCstaChannelByCallId(callID);
			if (u != null){
				log.warn("----getCstaChannelByCallId(%d)发起的调用....%s",
						new Object[]{callID,Timetool.getSysTimeString()});
				u.onCallEvent(callID, eventClass, eventType, 
						cause, devIDType, actionDevice, callingDevice, calledDevice,
						lastRedirectionDevice, localConnectionState);
				invokedUnitSet.add(u);
			}
		}
		//处理Map_CallId_CallingNumber
		switch(eventType){
		// An established event stores the calling number only when it is non-empty, and a
		// clear-call event removes the entry, so the map holds only calls that are still live.
		case AvayaConst.AvayaCstaEvent.CSTA_ESTABLISHED:
			if (callingDevice!=null && !callingDevice.isEmpty()){
				board.putMap_CallId_Calling(callID, callingDevice);
			}
			break;
		case AvayaConst.AvayaCstaEvent.CSTA_CLEAR_CALL:
			board.removeMap_CallId_Calling(callID);
			break;
		}//case
	}
}
