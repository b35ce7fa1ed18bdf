/*
 * Adapts one AvayaCstaChannel to I_SignallingDelegateChannel, so the IVR channel runtime places
 * and controls calls through CSTA while the audio stays on chDevice. Most methods forward directly
 * to the CSTA channel; call, transferCall, continueCall and clearTalkedFlag add their own steps.
 * The proxy reports no single-step transfer and a line that is not always off-hook.
 */
package com.dormelio.agent.ivr.dev.avaya;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.csta.I_SignallingDelegateChannel;
import com.dormelio.agent.ivr.dev.I_VoiceDevice;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Toolfunc;

public class AvayaSignallingDelegater_ChannelProxy implements I_SignallingDelegateChannel{
	final AvayaCstaChannel cstaChannel;
	final I_VoiceDevice chDevice;
	final AvayaSignallingDelegater_4_LineSideE1 pool;
	public AvayaSignallingDelegater_ChannelProxy(AvayaCstaChannel cstaChannel,I_VoiceDevice chDevice
			, AvayaSignallingDelegater_4_LineSideE1 pool) {
		this.cstaChannel = cstaChannel;
		this.chDevice = chDevice;
		this.pool = pool;
		
		assert(cstaChannel!=null);
		assert(chDevice!=null);
		assert(pool!=null);
		
	}
	
	@Override
	public int ringDetect() {
		return cstaChannel.ringDetect();
	}

	@Override
	public boolean getTeleNo(StringBuffer calling, StringBuffer called,
			StringBuffer origCalled) {
		return cstaChannel.getTeleNo(calling, called, origCalled);
	}

	@Override
	public boolean hangupDetect() {
		return cstaChannel.hangupDetect();
	}

	@Override
	public Ret call(String callingNumber, String calledNumber, String origCalled,Object privateObj) {
		// The voice device goes off-hook before the CSTA call is placed, so it is already on the
		// line when CSTA connects the call.
		this.chDevice.offhook();//先摘机
		
		Ret ret = cstaChannel.call(calledNumber, callingNumber);//先被叫,后主叫
		
		return ret;
	}

	@Override
	public IvrConst.AnsWaitResult checkRemoteAnswered() {
		return cstaChannel.isTalkedFlag();
	}

	@Override
	public IvrConst.CallProcState continueCall(StringBuffer succFlag,
			StringBuffer errorInfo, StringBuffer callStatus) {
		// errorInfo is cleared and then filled with the channel's failure text; succFlag and
		// callStatus are left unchanged.
		errorInfo.setLength(0);
		errorInfo.append(cstaChannel.callFailureInfo);
		
		return cstaChannel.getCurrentCallProcState();
	}

	
	@Override
	public Ret transferCall(String extPhone, String origCaller, String destCalled,StringBuffer sbRetCode) {
		// The voice device hangs up only after a successful transfer, so a failed transfer leaves
		// the call on this channel.
		Ret r = cstaChannel.transferCall(extPhone, origCaller, destCalled);
		if (r.isRetSuccess()){
			chDevice.hangup(Toolfunc.getCurrentFunctionName());
		}
		return r;
	}

	@Override
	public Ret holdCurrentCall() {
		return cstaChannel.holdCurrentCall();
	}

	@Override
	public Ret retrieHeldCall() {
		return cstaChannel.retrieHeldCall();
	}

	@Override
	public void clearTalkedFlag() {
		// Clearing sets the talked flag to false, so the next checkRemoteAnswered reflects only
		// answers that come after this call.
		cstaChannel.setTalkedFlag(false);
	}

	@Override
	public void clearCstaHangupDetectFlag() {
		cstaChannel.clearCstaHangupDetectFlag();
		
	}

	@Override
	public boolean singStepTransferEnabled() {
		return false;
	}

	@Override
	public boolean isHardAlwaysOffhook() {
		return false;
	}

	@Override
	public void hangup(String cause){
		cstaChannel.hangup(cause);
	}
	@Override
	public void answer(){
		cstaChannel.answer();
	}
}
