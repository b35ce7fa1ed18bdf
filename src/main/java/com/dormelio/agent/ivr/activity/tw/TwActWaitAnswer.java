package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Timetool;

/**
 * Waits for the far end to answer. runPersistentAct is called repeatedly and returns without
 * closing while nothing is decided.
 */
public class TwActWaitAnswer extends AbstractIvrAct implements I_IvrPersistentAct {

	int waitLen;
	long startTime;
	long deadLine;
	IvrPersistentActThread myThread;
	
	// 运行线程主体
	protected void runInWorkThread() {
		// waitLen arrives in seconds and is stored in milliseconds. For example, "2.5" becomes
		// 2500.
		waitLen = (int)(Numtool.parseFloat(responsedVarList.getPropValAsString("waitLen"), 1.0f, 120.0f, 30.0f) * 1000.0f);
		
		if(SGlobal.debugLogEnable) {
			log.debug(" wait answer. waitLen:" + waitLen + "ms.");
		}
		
		startTime = Timetool.nowTime;
		// This uses the same millisecond clock as startTime, so a waitLen of 30000 puts deadLine
		// 30 s after startTime. It is set before registration, since the act thread checks it at once.
		deadLine = startTime + waitLen;
		getVoiceDevice().startWaitAnswer();
		
		initPersistentAct();
		
		// If registration fails, the act commits at once with "failure".
		myThread = ws.regPersistentAct(this);
		if(myThread == null) {
			log.error("myThread is null at regPersistentAct(%s). act cannot run!", this);
			runRet = "failure";
			runInfo.append("regPersistentAct null");
			closePersistentAct("regPersistentAct null:" + getClass().getSimpleName());
			return;
		}
	}
	
	// 注册当前动作需要响应的请求返回值
	public void setRequestVars() {
		requestVarList.add("waitLen");
	}
	
	// 获取业务解析器ID，如果不做业务解析，则返回0即可
	protected int getBLogParserId() {
		return 0;
	}

	// 如果需要做业务日志收集，则从本方法返回业务日志收集数据
	protected I_BlogBean getBLogBean() {
		return null;
	}
	
	public void beforeCommit() {
	}
	
	public void afterCommit(Ret commitRet) {
	}
	
	// inner call. do nothing now.
	public void buildEnv() {
	}	

	public int showChannelStatePriority() {
		return 84;
	}
	
	private void setRealWaitTime() {
		// Whole seconds, truncated, so a wait of 4999 ms is reported as 4.
		updateVarList.setProp("realWaitLen", (int)((Timetool.nowTime - startTime) / 1000));
	}

	public IvrPersitentActType getPersistentActType() {
		return IvrPersitentActType.Fast;
	}
	
	public void initPersistentAct() {
	}

	public void runPersistentAct() {
		// The deadline is checked first, so an answer seen after it still ends as "timeout".
		if(Timetool.nowTime > deadLine) {
			runRet = "timeout";
			closePersistentAct();
			return;
		}
		
		if(cancelCommand.get()) {
			runRet = "canceled";
			closePersistentAct();
			return;
		}
		
		switch(channel.checkRemoteAnswered()) {
		case Answered:
			// 检查到远端摘机
			runRet = "remote-answered";
			closePersistentAct();
			return;

		case Refused:
			// 检测到远端拒绝
			runRet = "remote-refused";
			closePersistentAct();
			return;

		case Busy:
			// 检测到远端忙音
			runRet = "remote-busy";
			closePersistentAct();
			return;

		// Failure reports "remote-refused", the same result as Refused.
		case Failure:
			// 检测远端接听失败
			runRet = "remote-refused";
			closePersistentAct();
			return;
			
		default:
			// With no definite answer state, busy is judged against a configured minimum count.
			if(channel.checkRemoteBusy(ws.cfg.getCfgBean().getMinBusyDecideCounts())) {
				runRet = "remote-busy";
				closePersistentAct();
				return;
			}
			// This ends without setting runRet, so the act commits with whatever runRet already
			// held.
			if(isAppShutdown()) {
				closePersistentAct("isAppShutdown");
				return;
			}			
			// 继续等待
			return;
		}		
	}
	
	public void closePersistentAct(String cause) {
		// realWaitLen is set before commitMe so it goes out with the commit, and the commit
		// happens even when myThread is null.
		setRealWaitTime();
		if(myThread != null) {
			myThread.remove(this, cause);
		} else {
			log.warn("closePersistentAct but myThread is null....");
		}
		commitMe();
	}
}
