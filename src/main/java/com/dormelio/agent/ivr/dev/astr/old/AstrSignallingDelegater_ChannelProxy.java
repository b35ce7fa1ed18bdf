/*
 * Adapts one voice device to the signalling-delegate channel interface, holding only that device,
 * the owning pool and a channel name. Detection, dialing, answer and hangup pass straight to the
 * device. Hold and retrieve only report failure, and the two flag-clearing methods do nothing, so
 * callers must check the returned Ret rather than expect an exception.
 */
package com.dormelio.agent.ivr.dev.astr.old;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.csta.I_SignallingDelegateChannel;
import com.dormelio.agent.ivr.dev.I_VoiceDevice;
import com.dormelio.api.pub.Ret;

/**
 * Forwards signalling to the channel's voice device. Transfers go through the main IVR's client
 * API instead.
 */
public class AstrSignallingDelegater_ChannelProxy implements
		I_SignallingDelegateChannel {

	final I_VoiceDevice chDevice;
	final AstrSignallingDelegater pool;
	/**
	 * Final and set by its initializer, so every transfer passes this same value to callForward.
	 */
	final String channelName_atAstrIvr = "";
	public AstrSignallingDelegater_ChannelProxy(I_VoiceDevice chDevice, AstrSignallingDelegater ws){
		this.chDevice = chDevice;	pool = ws;
		// Java assertions run only with -ea; otherwise null arguments are accepted here.
		assert chDevice != null;	assert pool !=null;		
	}
	
	@Override
	public int ringDetect() {
		return chDevice.ringDetect();
	}

	@Override
	public boolean getTeleNo(final StringBuffer calling, final StringBuffer called, final StringBuffer origCalled) {
		return chDevice.getTeleNo(calling, called, origCalled);
	}

	@Override
	public boolean hangupDetect() {
		return chDevice.hangupDetect();
	}

	@Override
	public Ret call(final String callingNumber, final String calledNumber, final String origCaller, final Object privateObj) {
		// The device's fourth argument is always true here; callers cannot choose it.
		return this.chDevice.call(callingNumber, calledNumber, origCaller, true, privateObj);
	}

	@Override
	public IvrConst.AnsWaitResult checkRemoteAnswered() {
		return this.chDevice.checkRemoteAnswered();
	}

	@Override
	public IvrConst.CallProcState continueCall(final StringBuffer succFlag, final StringBuffer errorInfo, final StringBuffer callStatus) {
		return this.chDevice.continueCall(succFlag, errorInfo, callStatus);
	}

	@Override
	public Ret transferCall(final String extPhone, final String origCaller, final String destCalled, final StringBuffer sbRetCode) {
		try {
			// Only destCalled is forwarded. The remote call's exceptions become a
			// communication-failure Ret instead of propagating.
			return pool.getIvr().callForward(this.channelName_atAstrIvr, 0L, destCalled, true);
		}
		catch (Exception ex) {
			return Ret.getCommFailureRet(ex);
		}
		
	}

	@Override
	public Ret holdCurrentCall() {
		 
		// Nothing is attempted: the same failure Ret is returned on every call, and the device is
		// never touched.
		return Ret.getCommFailureRet("未支持");
	}

	@Override
	public Ret retrieHeldCall() {
		 
		return Ret.getCommFailureRet("未支持");
	}

	@Override
	public void clearTalkedFlag() {
 		
	}

	@Override
	public void clearCstaHangupDetectFlag() {
		 
		
	}

	/**
	 * Always false.
	 */
	@Override
	public boolean singStepTransferEnabled() {
		 
		return false;
	}

	/**
	 * Always false.
	 */
	@Override
	public boolean isHardAlwaysOffhook() {
		 
		return false;
	}

	@Override
	public void hangup(String cause) {
		chDevice.hangup(cause);
	}

	@Override
	public void answer() { 
		// Always answers with true, matching the fixed flag used in call.
		chDevice.answer(true);
	}

}
