/*
 * Per-agent accumulator for one time key: it wraps a TfAuserFact row and adds a login counter to
 * the counters inherited from AUserLoginDwFact. onAcdStateChange adds to that login count after
 * the superclass handling, fillDynDatas copies every counter into the pojo before it is read, and
 * clearCounts or initFromPojo start the period over from zero.
 */
package com.dormelio.agent.cms.ccdc.tf;

import com.dormelio.agent.cms.acdnt.AUserLoginDwFact;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.po.TfAuserFact;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.cfg.SGlobal;

import java.util.concurrent.atomic.AtomicInteger;

public class AUserTfFactAtom extends AUserLoginDwFact implements I_HasPojo<TfAuserFact> {
	
	final TfAuserFact pojo;
	/**
	 * Counts transitions out of Logoff into any other state, which makes it a count of logins
	 * within this period.
	 */
	public final AtomicInteger loginLogoutTimes = new AtomicInteger(0);
	
	public AUserTfFactAtom(TfAuserFact poj,String timeKey) {
		super(poj.getAcdLoginId(),timeKey);
		this.pojo = poj;
		if(SGlobal.traceLogEnable) log.debug("--new AUserTfFactAtom:"+poj);
	}
	
	/**
	 * True when no ACD state has been seen yet or the agent is logged off; an agent in any other
	 * state keeps its entry.
	 */
	public boolean canRemoveFromBuffer() {
		boolean b = currentAcdState == null || currentAcdState == IvrConst.AcdState.Logoff;
		return b;
	}
	
	@Override
	public	TfAuserFact	getPojo(){
		return pojo;
	}

	/**
	 * getPojo returns the same object without refreshing it, so the pojo carries stale numbers
	 * until this runs.
	 */
	public	void	fillDynDatas(){
		pojo.setLoginLogoutTimes(loginLogoutTimes.get());
		pojo.setOcalls(ocalls.get());
		pojo.setOpreCalls(opreCalls.get());
		pojo.setOtrunkWaitLen(otrunkWaitLen.get());
		pojo.setOcallActLen(ocallActLen.get());
		pojo.setOcallSuccessTimes(ocallSuccessTimes.get());
		pojo.setOanswaitLen(oanswaitLen.get());
		pojo.setOtalkedCalls(otalkedCalls.get());
		pojo.setOtalkLen(otalkLen.get());
		pojo.setIcalls(icalls.get());
		pojo.setIrefuseTimes(irefuseTimes.get());
		pojo.setIringTimeoutTimes(iringTimeoutTimes.get());
		pojo.setItalkedCalls(italkedCalls.get());
		pojo.setIacdRingLen(iacdRingLen.get());
		pojo.setItalkLen(italkLen.get());
		pojo.setInternalCallTimes(internalCallTimes.get());
		// durations are kept in milliseconds, stored in seconds
		pojo.setPostProcessLen(postProcessLen.get() / 1000);
		// Integer division truncates: 2500 ms of pause is stored as 2, and anything under 1000 ms
		// is stored as 0.
		pojo.setPauseLen(pauseLen.get() / 1000);
		pojo.setIdleLen(idleLen.get() / 1000);
		pojo.setLoginTimeLen(loginTimeLen.get() / 1000);
		// listenLen and monitoredLen are copied as-is, without the /1000 applied to the four
		// lengths above.
		pojo.setListenLen(listenLen.get());
		pojo.setMonitoredLen(monitoredLen.get());
		pojo.setIringAbortTimes(super.iringAbortTimes.get());

	}

	@Override
	public void	onAcdStateChange(IvrConst.AcdState oldState,IvrConst.AcdState newState){
		super.onAcdStateChange(oldState, newState);
		// Only a move away from Logoff counts; a repeated Logoff to Logoff report adds nothing,
		// and the superclass handler has already run either way.
		if(IvrConst.AcdState.Logoff == oldState && oldState != newState) {
			loginLogoutTimes.incrementAndGet();
		}
	}

	/**
	 * Zeroes the same 23 counters that fillDynDatas reads; currentAcdState is not touched, so
	 * canRemoveFromBuffer gives the same answer afterwards.
	 */
	public void clearCounts(){
		loginLogoutTimes.set(0);

		ocalls.set(0);
		opreCalls.set(0);
		otrunkWaitLen.set(0);
		ocallActLen.set(0);
		ocallSuccessTimes.set(0);
		oanswaitLen.set(0);
		otalkedCalls.set(0);
		otalkLen.set(0);
		icalls.set(0);
		irefuseTimes.set(0);
		iringTimeoutTimes.set(0);
		italkedCalls.set(0);
		iacdRingLen.set(0);
		italkLen.set(0);
		internalCallTimes.set(0);
		postProcessLen.set(0);
		pauseLen.set(0);
		idleLen.set(0);
		loginTimeLen.set(0);
		listenLen.set(0);
		monitoredLen.set(0);
		iringAbortTimes.set(0);
	}
	@Override
	public void	onChannelCallStateChange(String chCallState){

	}

	/**
	 * oldPojo feeds only the trace log; none of its values are copied back, so the atom restarts
	 * from zero counts before resetToNowTime is called on the superclass.
	 */
	void	initFromPojo(TfAuserFact oldPojo){
		if(SGlobal.traceLogEnable) log.debug("--AUserTfFactAtom<%s>.initFromPojo:%s", super.loginid, oldPojo);
		clearCounts();
		super.resetToNowTime();
	}
}
