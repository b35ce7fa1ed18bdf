/*
 * Simulates one call-centre agent on top of a softphone tool. The ACD state is polled through
 * stool. Each state change arms a random deadline, and when a deadline expires the agent moves on:
 * Idle goes to Pause, Pause and PostProcess go back to ready, Working is hung up, and Logoff logs
 * in again with a user borrowed from the runner's pool. While the agent is Idle, Pause or Working,
 * call states are checked: it dials a random called number, gives each call a random talk deadline
 * and hangs up failed or finished calls. Durations come from the shared runner.settings.
 * mainLoop_sip instead hands the bound user and the settings to the tool, so bindingAcdUser must
 * be set before it is called.
 */
package com.dormelio.guix.console.ivr.simu;

import com.dormelio.agent.ivr.IvrConst.AcdState;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Timetool;

import java.sql.Timestamp;

import static com.dormelio.agent.ivr.IvrConst.parseAcdState;
import static com.dormelio.pub.tools.Timetool.logSysTimeFmt;
import static com.dormelio.pub.tools.Timetool.nowTime;

public class CallSimulateUnit {

	final BcaSoftTelTool stool;
	final CallSimulatorRunner runner;
	/**
	 * User borrowed from runner's pool; it goes back to the pool on logoff by login overtime or on
	 * a failed login.
	 */
	AcdAuserRt bindingAcdUser;

	public CallSimulateUnit(BcaSoftTelTool stool, CallSimulatorRunner runner) {
		 
		this.stool = stool;
		this.runner = runner;
	}

 

	/**
	 * State starts as Logoff with a deadline of construction time, so once time moves on, the
	 * first timeout check tries a login.
	 */
	AcdState currentAcdState = AcdState.Logoff;
	long currentStateStartTime = nowTime;  //当前状态开始时间戳
	long currentStateDeadLine = nowTime;
	/**
	 * Whole seconds spent in the current state; integer division truncates, e.g. 2500 ms gives 2.
	 */
	int getAcdPassedLen() {
		return (int) ((Timetool.nowTime-currentStateStartTime)/1000);
		
	}
	
	
	/**
	 * One polling step. The state change is handled before the timeout check so that a fresh state
	 * gets its new deadline first. Dialing is skipped in PostProcess and Logoff.
	 */
	void mainLoop() {
		/*
		 * 获取当前状态并处理状态变化
		 */
		AcdState acdState = parseAcdState(stool.getAUserStatus());
		if(acdState!=currentAcdState) {
			onAcdStateChange(acdState);
		}
		
		/*
		 * 超时状态处理
		 */
		if(Timetool.nowTime>currentStateDeadLine) 
			onAcdStateTimeout();
		
		
		/*
		 * 处理电话
		 */
		switch (currentAcdState) {
		case Idle:
		case Pause:
		case Working:
			checkCallState();    
			break;
		default:
			break;
		}
		
		
	}
	/**
	 * Records the new state as current and arms its deadline; onAcdStateTimeout also re-reads
	 * currentAcdState.
	 */
	private void onAcdStateChange(AcdState acdState) {
		currentAcdState = acdState;
		switch (acdState) {
		case Idle:   //空闲状态 改变 超时期限
			setStateDeadLineAfter(runner.settings.getRandomIdleTimeLen());
			// The second argument comes from Numtool.nextRandom(1, 19) on each entry to Idle,
			// while the runner passes 2 at start.
			stool.setAutoAnswer(true,Numtool.nextRandom(1, 19));
			break;
		case Pause:
			setStateDeadLineAfter(runner.settings.getRandomPauseTimeLen());
			break;
		case Working:
			setStateDeadLineAfter(runner.settings.getRandomWorkingTimeLen());
			break;
		case PostProcess:
			setStateDeadLineAfter(runner.settings.getRandomPostProcessTimeLen());
			break;
		case Logoff:
			setStateDeadLineAfter(runner.settings.getRandomLogoffTimeLen());
		default:
			break;
		}
		
	}
	/**
	 * End of the current login session, set on a successful login; before any login it equals
	 * construction time.
	 */
	long currentLoginDeadline  = nowTime;
	/**
	 * The status is re-read at the end without calling onAcdStateChange, so the deadline for the
	 * next state is the one armed in these branches. No branch re-arms it for Working or a failed
	 * login, so while the old deadline stays past, every later poll re-enters here for whatever
	 * state is current.
	 */
	private void onAcdStateTimeout() {
		
		switch (currentAcdState) {
		case Idle:
			/*
			 * 检查在线时间是否到时，如果在线时长到了，logoff，否则carry to切换Pause
			 */
			if(! logoffOnCurrentLoginOvertime()) {
				stool.agentSetPause("午餐");
				setStateDeadLineAfter(runner.settings.getRandomPauseTimeLen());
			}
			currentStateStartTime = nowTime;
			break;		
			
		case Pause:
			if(! logoffOnCurrentLoginOvertime()) {
				stool.agentSetReady();
				setStateDeadLineAfter(runner.settings.getRandomIdleTimeLen());
			}
			currentStateStartTime = nowTime;
			break;

		case Working:
			stool.agentHangup("CallSimulateUnit.onAcdStateTimeout:"+currentAcdState);
			if(logoffOnCurrentLoginOvertime()) 
				currentStateStartTime = nowTime;			
			break;
			
		case PostProcess:
			if(! logoffOnCurrentLoginOvertime()) {
				stool.agentSetReady();
				setStateDeadLineAfter(runner.settings.getRandomIdleTimeLen());
			}
				currentStateStartTime = nowTime;
			break;

		case Logoff:
			// An empty pool leaves the deadline past, so the login is tried again on the next
			// poll.
			bindingAcdUser = runner.borrowAcdUser();
			if(bindingAcdUser!=null) {
				boolean b = stool.agentLogin(bindingAcdUser.getLoginId(), bindingAcdUser.getPojo().getPassword());
				if(b)  
					{
						currentStateStartTime = nowTime;
						currentLoginDeadline = nowTime+runner.settings.getRandomLoginTimeLen();
					}					
					else 
						runner.returnAcdUser(bindingAcdUser);
				}
			break;


		default:
			break;
		}
		
		currentAcdState = parseAcdState(stool.getAUserStatus());
		
	}
	/**
	 * Returns true when the session deadline has passed, after logging off, returning the user and
	 * arming a 2 s deadline; callers then skip their usual transition.
	 */
	private boolean logoffOnCurrentLoginOvertime() {
		boolean b = Timetool.nowTime>currentLoginDeadline;
		if(b) {
			stool.agentLogoff();
			runner.returnAcdUser(bindingAcdUser);
			setStateDeadLineAfter(2000);
		}
		return b;
	}
 
	
	String currentCallState = "";
	long thisTalkingDeadline = nowTime;
	/**
	 * True once the current call has a talk deadline; cleared after each dial or forced hangup so
	 * the next call gets a fresh one.
	 */
	boolean lastTalkingState = false;  //如果正在通话 ，看通话计时到期了未，没有则标准通话，要设置通话结束期限。
	private void checkCallState() {
		
		/*
		 * 获取对象电话状态，并进行恰当处理
		 */
		String callState = stool.getMyCallState();
		if(isCallStateFree(callState)) {
			// forbiddenCallingTime throttles redialing: 1 s after a failed dial (serial -1), 5 s
			// after a placed one.
			if(Timetool.nowTime>forbiddenCallingTime) {
				String called = runner.settings.getNextCalled();
				// An empty string from getNextCalled means no numbers are configured, so nothing
				// is dialed.
				if(!called.isEmpty()) {
					long serial = stool.agentCall(called,"95566",true,"");
					if(serial==-1) {
						stool.agentHangup("CallSimulateUnit.checkCallState:serial="+serial);
						logSysTimeFmt("--##--ch<%s> agentHangup", stool.getMyExtNumber());
						forbiddenCallingTime  = Timetool.nowTime + 1000;
						lastTalkingState = false;
					} else
						// Each successful dial attempt blocks redialing for 5 s while the call is set up.
						forbiddenCallingTime  = Timetool.nowTime + 5000;
					logSysTimeFmt("--##--ch<%s> agentCall:%s", stool.getMyExtNumber(),called);
					lastTalkingState = false;	
				}			
			}
		}else
		if(isNowShouldHangup(callState)) {
			stool.agentHangup("CallSimulateUnit.checkCallState.isNowShouldHangup:"+callState);
			logSysTimeFmt("--##--ch<%s> agentHangup", stool.getMyExtNumber());
			lastTalkingState = false;
		}else
		if(isCallOrTalking(callState)) {
			// The first poll that sees a call arms the deadline, and later polls hang up once it
			// passes. With talk gates 1 and 20 the length is nextRandom(1, 19)*1000 ms.
			if(lastTalkingState) {
				if(Timetool.nowTime>thisTalkingDeadline)
					{
					logSysTimeFmt("--##--ch<%s> thisTalkingDeadline reashed, hangup.", stool.getMyExtNumber());
					stool.agentHangup("CallSimulateUnit.checkCallState.thisTalkingDeadline:"+thisTalkingDeadline);
					}
			}
			else
			{
				int rtalkLen = runner.settings.getRandomTalkLen();
				thisTalkingDeadline = Timetool.nowTime+rtalkLen;
				logSysTimeFmt("--##--ch<%s> thisTalkingDeadline:<%s>,rtalkLen=<%s>", stool.getMyExtNumber(),new Timestamp(thisTalkingDeadline),rtalkLen);
				lastTalkingState = true;
			}
		}
	}
	
	private boolean isCallStateFree(String callState) {
		// An empty call state counts as free.
		return callState.isEmpty()||callState.equals("Idle");
	}
	private boolean isCallOrTalking(String callState) {
		return callState.startsWith("Call")||callState.equals("Talking")||callState.equals("Answait");
	}

	void free() {
		stool.agentHangup("CallSimulateUnit.free");
		stool.agentLogoff();
		
	}
	/**
	 * timeLen is in milliseconds. In onAcdStateChange the log shows the new state, because
	 * currentAcdState is assigned before the switch.
	 */
	private void setStateDeadLineAfter(int timeLen) {
		currentStateDeadLine = Timetool.nowTime+timeLen;
		logSysTimeFmt("ch<%s> state<%s>deadline at <%s>", stool.getMyExtNumber(),currentAcdState,new Timestamp(currentStateDeadLine));
		
	}
	/**
	 * Zero allows dialing on the first free poll.
	 */
	long forbiddenCallingTime = 0;
	private boolean isNowShouldHangup(String callState) {
		// BusyTone is matched without regard to case; the other states must match exactly.
		return "HangupWait".equals(callState)||"BusyTone".equalsIgnoreCase(callState)||"Failure".equals(callState);
	}
	void mainLoop_sip() {
		stool.setMyLoginId(bindingAcdUser.getLoginId());
		stool.myPassEncryption = bindingAcdUser.getPojo().getPassword();
		stool.callSimulater(runner.settings);
		
	}


}
