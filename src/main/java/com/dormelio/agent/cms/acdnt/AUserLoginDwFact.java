/*
 * Accumulates one agent login's traffic statistics: call counts and lengths taken from call detail
 * records, and milliseconds spent in each ACD state while signed in. Time is charged from a single
 * time point. Each call-state or ACD-state change first calls countCurrentStateLen, which credits
 * the time since that point to the still-current state's counters and moves the point to now, and
 * only then switches state. CDRs enter through onCDR, which counts the call by direction and
 * passes inbound and outbound ones to their own handlers. All counters are AtomicInteger fields
 * that subclasses read and reset.
 */
package com.dormelio.agent.cms.acdnt;

import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 客户端登录的话务计数基类(基本计数)
 */
public abstract class AUserLoginDwFact
{
	static protected final Log log = LogFactory.getLog();

	final public String loginid; 
	final public String timeKey; 
	///////////////////////////==话务统计相关数据=== ////////////////////////////////////////////////////////
	/** 主叫计呼 */
	final public AtomicInteger ocalls = new AtomicInteger(0);
	public final AtomicInteger opreCalls = new AtomicInteger(0);
	public final AtomicInteger otrunkWaitLen = new AtomicInteger(0);
	public final AtomicInteger ocallActLen = new AtomicInteger(0);
	public final AtomicInteger ocallSuccessTimes = new AtomicInteger(0);
	public final AtomicInteger oanswaitLen = new AtomicInteger(0);
	public final AtomicInteger otalkedCalls = new AtomicInteger(0);
	public final AtomicInteger otalkLen = new AtomicInteger(0);
	
	/** 呼入: 呼入计数 */
	final public AtomicInteger icalls = new AtomicInteger(0);
	final public AtomicInteger irefuseTimes = new AtomicInteger(0);
	final public AtomicInteger iringTimeoutTimes = new AtomicInteger(0);
	public final AtomicInteger italkedCalls = new AtomicInteger(0);
	/**
	 * Summed from every inbound CDR's answer-wait length, whatever its ACD result.
	 */
	public final AtomicInteger iacdRingLen = new AtomicInteger(0);
	final public AtomicInteger italkLen = new AtomicInteger(0);
	
	
	

	/** 内部呼叫次数计数 */
	final public AtomicInteger internalCallTimes = new AtomicInteger(0);
	//////////////////////////==签入后的各状态时间==
	final public AtomicInteger postProcessLen = new AtomicInteger(0);
	/**
	 * These state durations, from postProcessLen to loginTimeLen, are milliseconds added by
	 * countCurrentStateLen.
	 */
	final public AtomicInteger pauseLen = new AtomicInteger(0);
	final public AtomicInteger idleLen = new AtomicInteger(0);
	final public AtomicInteger loginTimeLen = new AtomicInteger(0);
	final public AtomicInteger listenLen = new AtomicInteger(0);
	final public AtomicInteger monitoredLen = new AtomicInteger(0);
	final public AtomicInteger iringAbortTimes=new AtomicInteger(0);
	////////////////////////////// 系统计数相关属性 /////////////////////////////////////
	/** 呼叫状态 */
	protected String chCallState="Idle";
	/** 前次进入acdState状态的时间点-用以计时( System.currentTimeMillis()的时间) **/
	private long lastTimePoint_4_acdState=System.currentTimeMillis();
	/** 前次进入callState状态的时间点-用以计时**/
	protected long lastTimePoint_4_callState=System.currentTimeMillis();
	
	/////////////////////////////////////////////////////////////////////////////
	public AUserLoginDwFact(String loginid,String timeKey) {
		super( );
		this.loginid=loginid;
		this.timeKey=timeKey;
	}
	
 
	public void onChannelCallStateChange(String newState){
		//-- 若状态没变化则不处理
		if(chCallState.equals(newState)) return;
		
		// Must run before chCallState changes, because elapsed time is judged under the old call
		// state: an agent in Pause whose call state leaves "Idle" after 8,000 ms still gets those
		// 8,000 ms in pauseLen.
		countCurrentStateLen();
		chCallState=newState;
	}
	
	/*-- ////////////////////////////////////////////////////////////////////////////////////////// 
	    处理acd状态变化后的联动操作
	  -- ////////////////////////////////////////////////////////////////////////////////////////// */
	
	
	/** (acd)状态：Idle,Pause,PostProcess,Working,Logoff */
	protected IvrConst.AcdState currentAcdState=IvrConst.AcdState.Logoff;
	
	 
	public void onAcdStateChange(IvrConst.AcdState oldState,IvrConst.AcdState newState){
		// Charges elapsed time to the outgoing ACD state first; swapping these two steps would
		// credit that time to the new state.
		countCurrentStateLen();
		//-- 处理状态信息
    	setCurrentAcdState(newState);
 
	}
	
	/** 按当前acd状态累计各状态时长(毫秒)及签入时长 */
	public void countCurrentStateLen()
	{
		final long nowTime=System.currentTimeMillis();
		final boolean callIdleFlag= "Idle".equals(chCallState);
		// Elapsed milliseconds are narrowed to int, which holds gaps up to Integer.MAX_VALUE ms,
		// about 24.8 days.
		int timeDurLen = (int) (nowTime-lastTimePoint_4_acdState);
		// Example: state Pause, call state "Idle", point 10,000 ms ago, so pauseLen and
		// loginTimeLen each gain 10,000. With any other call state only loginTimeLen gains. Logoff
		// matches no case, so nothing is added.
		switch (currentAcdState)
		{
		case Idle:
			if(callIdleFlag) idleLen.addAndGet( timeDurLen);
			loginTimeLen.addAndGet(timeDurLen );
			break;
		case Pause:
			if(callIdleFlag) pauseLen.addAndGet(timeDurLen);
			loginTimeLen.addAndGet(timeDurLen);
			break;
		case PostProcess:
			if(callIdleFlag) postProcessLen.addAndGet(timeDurLen);
			loginTimeLen.addAndGet(timeDurLen);
			break;
		case Working:
			loginTimeLen.addAndGet(timeDurLen);
			break;
		}
		if(SGlobal.traceLogEnable)
		log.debug("--AUserLoginDwFact_timeDurLen("+timeDurLen+")--:"+this.toString()+":" +Timetool.getSysTimeString()+" at:"+Toolfunc.getCallStack());
		// Moving the point to now after each count keeps any interval from being charged twice.
		setLastTimePoint_4_acdState(nowTime);
	}


	/** 按呼叫方向(1:呼出,2:呼入,3:内部呼叫)统计话单 */
	synchronized public void onCDR(TfCdr cdr ) {
		// The method is synchronized, so one CDR's updates never interleave with another onCDR
		// call. Directions other than the three handled are ignored.
		final int callDir = cdr.getCallDir();  
		switch (callDir){
		case CmsConst.CALL_DIR.CALL_OUT:
			ocalls .incrementAndGet();
			onOutCDR(cdr);
			break; 
		case CmsConst.CALL_DIR.CALL_IN:
			icalls.incrementAndGet();
			onInCDR(cdr);
			break;
		case CmsConst.CALL_DIR.INTERNAL:
			internalCallTimes .incrementAndGet();
			break;
		default:	 
			break;
		}
	}
	

	private void onInCDR(TfCdr cdr) {
		// Added before the result is checked, so refused, timed-out and abandoned rings also count
		// toward ring length.
		iacdRingLen.addAndGet(cdr.getAnswerWaitLen());
		switch(cdr.getAcdResult())
		{ 
		case CmsConst.ACD_RESULT.RING_ABORT:
			iringAbortTimes.incrementAndGet();
			break;
		case CmsConst.ACD_RESULT.RING_TIMEOUT:
			iringTimeoutTimes.incrementAndGet();
			break;
		case CmsConst.ACD_RESULT.RING_REFUSED: 
			irefuseTimes.incrementAndGet();
			break; 
		}
		switch(cdr.getCommResult())
		{ 
		case CmsConst.COMM_RESULT.TALKED:
			italkedCalls.incrementAndGet();
			italkLen.addAndGet(  cdr.getTalkLen());
			break; 
		} 
	}

	private void onOutCDR(TfCdr cdr) {
		//呼叫统计信息
		otrunkWaitLen.addAndGet(cdr.getTrunkWaitLen());
		ocallActLen.addAndGet( cdr.getCallActLen() );
		
		oanswaitLen.addAndGet(cdr.getAnswerWaitLen());

		// TALKED and NO_ANSWER both count as a successful attempt, but only TALKED adds talked
		// calls and talk length. Other results add only the wait and activity lengths above.
		switch(cdr.getCommResult()){ 
		case CmsConst.COMM_RESULT.TALKED:
			ocallSuccessTimes.incrementAndGet();
			otalkedCalls.incrementAndGet();
			otalkLen.addAndGet(cdr.getTalkLen());
			break;
		case CmsConst.COMM_RESULT.NO_ANSWER:
			ocallSuccessTimes.incrementAndGet();
			break; 
		}	 
	}

	public IvrConst.AcdState getCurrentAcdState() {
		return currentAcdState;
	}


	/**
	 * Only swaps the state and charges no elapsed time, so the interval since the last point is
	 * later credited to newAcdState.
	 */
	public void setCurrentAcdState(final IvrConst.AcdState newAcdState) {
		if(SGlobal.traceLogEnable)	
		log.debug("AUserLoginDwFact<%s>.setCurrentAcdState:%s->%s:%s:%s",loginid,currentAcdState,newAcdState
				,Timetool.getSysTimeString(),Toolfunc.getCallStack());
		this.currentAcdState = newAcdState;
	}

 

	/** acdState不变时重启累计计时的lastTimePoint_4_acdState. */
	public void resetToNowTime() {
		// The point moves to now first, so the countCurrentStateLen that follows adds about 0 ms.
		// Time since the previous point is dropped rather than credited.
		setLastTimePoint_4_acdState(System.currentTimeMillis());
		if (SGlobal.traceLogEnable)
			log.debug("%s.resetToNowTime:auser<%s> : %s at:%s",getClass().getSimpleName(), loginid, Timetool.getSysTimeString(),Toolfunc.getCallStack());
		countCurrentStateLen();
	}
 
	//===================================================================================================

	@Override
	public String toString() {
		return getClass().getSimpleName()+"{" +
				"loginid=" + loginid +
				", timeKey=" + timeKey +
				", ocalls=" + ocalls.get() +
				", opreCalls=" + opreCalls.get() +
				", otrunkWaitLen=" + otrunkWaitLen.get() +
				", ocallActLen=" + ocallActLen.get() +
				", ocallSuccessTimes=" + ocallSuccessTimes.get() +
				", oanswaitLen=" + oanswaitLen.get() +
				", otalkedCalls=" + otalkedCalls.get() +
				", otalkLen=" + otalkLen.get() +
				
				", icalls=" + icalls.get() +
				", irefuseTimes=" + irefuseTimes.get() +
				", iringTimeoutTimes=" + iringTimeoutTimes.get() +
				", italkedCalls=" + italkedCalls.get() +
				", iacdRingLen=" + iacdRingLen.get() +
				", italkLen=" + italkLen.get() +
				
				", internalCallTimes=" + internalCallTimes.get() +
				", postProcessLen=" + postProcessLen.get() +
				", pauseLen=" + pauseLen.get() +
				", idleLen=" + idleLen.get() +
				", loginTimeLen=" + loginTimeLen.get() +
				", listenLen=" + listenLen.get() +
				", monitoredLen=" + monitoredLen.get() +
				", iringAbortTimes=" + iringAbortTimes.get() +
				", chCallState=" + chCallState +
				", lastTimePoint_4_acdState=" + lastTimePoint_4_acdState+
				"("+Timetool.getChineseTimeStr(lastTimePoint_4_acdState)+")"+
				", lastTimePoint_4_callState=" + lastTimePoint_4_callState +
				
				
				", currentAcdState=" + currentAcdState +
				 
				
				'}';
	}

 
 
	/**
	 * Apart from its initializer, this is the only writer of the private ACD time point.
	 */
	public void setLastTimePoint_4_acdState(long newTime) { 
		if(SGlobal.traceLogEnable)
			log.debug("[%s:%s] setLastTimePoint_4_acdState:%d-%d(%s->%s) at:%s",loginid,timeKey, this.lastTimePoint_4_acdState, newTime,
					Timetool.getTimeString(this.lastTimePoint_4_acdState),Timetool.getTimeString(newTime),Toolfunc.getCallStack());
		this.lastTimePoint_4_acdState = newTime;
	}
	
}
