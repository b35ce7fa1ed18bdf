/*
 * Adapts one TapiDevice to I_SignallingDelegateChannel for the line-side delegate that owns it,
 * forwarding most calls straight to the device.
 */
package com.dormelio.agent.ivr.dev.tapi;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.csta.I_SignallingDelegateChannel;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Toolfunc;

public class TapiSignallingDelegater_ChannelProxy implements I_SignallingDelegateChannel {
	final TapiDevice tapiDev;
	final TapiSignallingDelegater_4_LineSideE1	pool;
	
	public TapiSignallingDelegater_ChannelProxy(
			TapiDevice cstaChannel,
			TapiSignallingDelegater_4_LineSideE1 ws) {
		this.tapiDev=cstaChannel;
		this.pool=ws;
		assert cstaChannel!=null;
		assert pool!=null;
	}

	public int ringDetect() {
		return tapiDev.ringDetect();
	}

	public boolean getTeleNo(StringBuffer calling, StringBuffer called,
			StringBuffer origCalled) {
		return tapiDev.getTeleNo(calling, called, origCalled);
	}

	public boolean hangupDetect() {
		return tapiDev.hangupDetect();
	}

	public Ret call(String origCallerNumber,String callerDisplayNumber,
			String calledNumber, Object privateObj) {
		// privateObj is ignored, and the device always gets false and null for its last two
		// arguments.
		return tapiDev.call(origCallerNumber,callerDisplayNumber, calledNumber,false,null);
	}

	public IvrConst.AnsWaitResult checkRemoteAnswered() {
		IvrConst.AnsWaitResult res=this.tapiDev.checkRemoteAnswered();
		return res;
	}

	public IvrConst.CallProcState continueCall(StringBuffer succFlag,
			StringBuffer errorInfo, StringBuffer callStatus) {
		return tapiDev.continueCall(succFlag, errorInfo, callStatus);
	}

	public Ret transferCall(String targetNumber, String fellowHookId,
			String AUUIData, StringBuffer transferReason) {
		// After a successful transfer the local leg is hung up, with the current function name as
		// the cause. A failed transfer leaves the call in place.
		Ret r = this.tapiDev.transferCall(targetNumber, fellowHookId, AUUIData,
				transferReason);
		if (r.isRetSuccess())
			this.tapiDev.hangup(Toolfunc.getCurrentFunctionName());
		return r;
	}

	public Ret holdCurrentCall() {
		boolean b=this.tapiDev.holdCall();
		// The device returns only a boolean, so the Ret carries an empty message either way.
		return Ret.getRet(b, "");
	}

	public Ret retrieHeldCall() {
		boolean b=this.tapiDev.unholdCall();
		return Ret.getRet(b, "");
	}

	public void clearTalkedFlag() {
	}

	public void clearCstaHangupDetectFlag() {
	}

	/**
	 * Fixed answers: single-step transfer is always reported as enabled, and the hardware as
	 * always off-hook.
	 */
	public boolean singStepTransferEnabled() {
		return true;
	}

	public boolean isHardAlwaysOffhook() {
		return true;
	}

	public void hangup(String cause) {
		this.tapiDev.hangup(cause);
	}

	public void answer() {
		this.tapiDev.offhook();
	}

}//~class
