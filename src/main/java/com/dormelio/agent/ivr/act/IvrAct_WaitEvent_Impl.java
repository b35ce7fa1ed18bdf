/*
 * Waits on a persistent-act thread for either a hold-related event on one call or the end of
 * ringing on the channel, then commits an outcome. fetchRequestVars parses the event type, the
 * maximum wait and callSerial, and fixes deadLine. runInWorkThread checks these values and
 * registers the act through ws.regPersistentAct, which returns the thread held in myThread. Each
 * runPersistentAct call polls once: it returns without committing while nothing has happened, and
 * it finishes through closePersistentAct, which removes the act from myThread and then commits.
 * deadLine, hangupDetectTime, runRet and updateVarList are shared by these steps.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrEventConst;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.ch.IvrHoldEventDataBean;
import com.dormelio.agent.ivr.logbeans.IvrAct_WaitEvent_LogBean;
import com.dormelio.agent.ivr.rt.dyn.IvrDynChannelStateBean;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.TimeLenUnit;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

/**
 * 等待物理事件.并取走它.
 */
public class IvrAct_WaitEvent_Impl extends  AbstractIvrAct implements I_IvrPersistentAct{
	   
	public static IvrConfig cfg = IvrConfig.getConfig();
	
	final IvrAct_WaitEvent_LogBean logBean = new IvrAct_WaitEvent_LogBean();
	

	@Override
	protected void runInWorkThread(){
		 
		
		// Cleared at the start, so a stale value from an earlier run cannot show when no event
		// arrives.
		updateVarList.setProp("eventArrived", "");
		
		// The field stays null when fetchRequestVars could not parse the type name.
		if(eventTyprForWaiting == null){ 
			runRet="failure"; 
			runInfo.append("eventForWaiting is null");
			commitMe(); 
			return;
		}
		
		try {
		 
			switch(eventTyprForWaiting){
			case EventType_Hold:{
				 
				// Hold events are looked up by callSerial in the channel's hold-event map, so a
				// zero serial is rejected before registration.
				if(callSerial ==0) {runRet="failure"; runInfo.append("callSerial error");commitMe(); return;}
				 
				initPersistentAct();
				// The returned thread is kept in myThread so that closePersistentAct can later
				// remove this act from it.
				myThread = ws.regPersistentAct(this);
				
			}
				break;
			case Event_Ring:
				
				initPersistentAct();
				myThread = ws.regPersistentAct(this);
				 
				break;	
			default:{ runRet="failure"; runInfo.append("unknown eventForWaiting:").append(eventTyprForWaiting);commitMe(); return; }
			
			}
			
			
			// On a failed registration, closePersistentAct only logs a warning because myThread is
			// null, but it still commits the failure.
			if(myThread == null){
				log.error("myThread is null at regPersistentAct(%s). act cannot run!",this);
				runRet = "failure";
			    runInfo.append("regPersistentAct null");
				closePersistentAct("regPersistentAct null:"+this.getClass().getSimpleName());
				return;
			}
			
		} catch (Exception e) {
			// Any exception thrown while registering commits a failure that carries the exception
			// text.
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
			runRet = "failure";
			runInfo.append(e.toString());
			commitMe();
		} 
		 
		 
	}
	/**
	 * Millisecond time of the first poll in the current unbroken run of hangup detections. A value
	 * of 0 means no run is under way.
	 */
	private long hangupDetectTime=0;

	private void waitEvent_Hold() {
		 
		// deadLine was computed from the same Timetool.nowTime clock in fetchRequestVars.
		if(Timetool.nowTime>deadLine) {
			 
			runRet="timeout"; 
		 
			 
			closePersistentAct(runRet);
		 
			return;
		 
		}
		
		// On cancel, the seize owner is restored from the hold owner when one is recorded, and the
		// hold instance id and hold owner are cleared before committing "canceled".
		if(cancelCommand.get()){
			
			IvrDynChannelStateBean b = channel.getDynChannelStateBean(); 
			log.debug("waitEvent_Hold:任务被取消。必须激活被保持的呼叫:%s",b.holdChannelSeizeOwner);
			if(b.holdChannelSeizeOwner != null && b.holdChannelSeizeOwner.length()>0 ) b.setChannelSeizeOwner(b.holdChannelSeizeOwner);
			b.setHoldChannelInstId(0);
			b.holdChannelSeizeOwner = ""; 
			 
			runRet="canceled"; 
			closePersistentAct(runRet);
			return;
	 
		}
	  
		// remove takes the event out of the map, so each hold event is used once. A null result
		// means no event has arrived yet.
		IvrHoldEventDataBean bean = getChannel().getHoldEventByCallSerial().remove(callSerial);
		if(bean == null) {
			// 尚无hold事件时主动检测挂机.持续超过5秒则视为挂机事件.
			boolean hangupFlag = channel.hangupDetect();
			if(hangupFlag){
				if(hangupDetectTime == 0) {
					log.debug("ch<%s> hangupDetect now...%s",getChannelName(),Timetool.getSysTimeString());
					hangupDetectTime = System.currentTimeMillis();
				}
				else if(System.currentTimeMillis() - hangupDetectTime > 5000L) {
					
					log.debug("ch<%s> hangupDetect 超过5s. restOwnerWordFromHold...%s",getChannelName(),Timetool.getSysTimeString());
					channel.restOwnerWordFromHold(); 
				 
					updateVarList.setProp("eventArrived", "Hangup");  
					runRet = "EventComming";
					closePersistentAct(runRet+":Hangup"); 
				}
			}
			else hangupDetectTime = 0;
			// Every no-event path returns without committing, so the thread polls again.
			return;
		}
		 
		if(SGlobal.debugLogEnable)
		  log.debug("path<"+ninfo.pathID+">HoldEventBean comming:"+bean.toString()+":"+Timetool.getSysTimestamp());
		 
		updateVarList.setProp("eventArrived", bean.getEvent().toString()); 
		IvrDynChannelStateBean b = channel.getDynChannelStateBean();
		
		// The assert only runs when assertions are enabled. The code below expects datas[1] to
		// hold the new owner String and datas[2] to hold a Boolean.
		assert bean.getDatas()!= null && bean.getDatas().length == 3;
		
		// The cast unboxes a Boolean. A different type throws ClassCastException, and null throws
		// NullPointerException.
		boolean stopPlayHoldMusic = (boolean) bean.getDatas()[2];
	
		updateVarList.setProp("stopPlayHoldMusic", stopPlayHoldMusic);
		 
		// CallFwdFinished and CallFwdFailure both restore the owner from hold. ActivateHoldCall
		// hands the seize to datas[1] and clears the hold state. Unknown events are logged but
		// still end the act.
		switch( bean.getEvent() ){
		
		case CallFwdFinished:
			 
			channel.restOwnerWordFromHold();	
			 
			break;
		case CallFwdFailure:
	 		
			channel.restOwnerWordFromHold();	
			 
			break;	
			
		case ActivateHoldCall: 
			b.setChannelSeizeOwner( (String)bean.getDatas()[1]); // datas[1] 即hold方。新的Owner
			b.setHoldChannelInstId(0);
			b.holdChannelSeizeOwner = "";
			break;
		default:{
			log.error("unknown event:"+bean.getEvent());
		}	
		
		}
		// Every consumed event ends the act with "EventComming", and the commit cause includes the
		// event name.
		runRet = "EventComming";
		closePersistentAct(runRet+":"+bean.getEvent());
		
		 
	
	}

	
 
	
	private void waitEvent_RingStop() {
		
		if(Timetool.nowTime > deadLine) {
			
			runRet = "timeout";  
			 
			closePersistentAct(runRet);
			return;
		}
	
		if(cancelCommand.get()){
			 
			runRet="canceled"; 
			 
			closePersistentAct(runRet);
			return;
			
		}
	 
		
		// A value of zero or less counts as ringing having stopped. Positive values keep the act
		// polling until the deadline passes or the act is canceled.
		int ring = getChannel().ringDetect();
		if(ring <=0){
			 
			updateVarList.setProp("eventArrived", IvrEventConst.IvrSoftEvent_Ring.RingStopped.toString()); 
			runInfo.append("RingStopped on ch:").append(this.getChannelName());
			runRet = "EventComming";
			closePersistentAct(runRet+':'+runInfo.toString());
			return;
		}
		
	}
	
	
//	  各种属性.
	
	IvrEventConst.IvrSoftEventType eventTyprForWaiting;
	/**
	 * The wait length in milliseconds, set in fetchRequestVars.
	 */
	long waitLen_ms;
	long deadLine;
	
 
	
	@Override
	public void setRequestVars() {
		requestVarList.add("ivrEventTypeForWait");
		requestVarList.add("maxWaitTime");
		requestVarList.add("callSerial");
	}

	protected int getBLogParserId() {
		return 0;
	}

	protected I_BlogBean getBLogBean() {
		return logBean;
	}

	@Override
	public boolean fetchRequestVars() {
	  
	 	logBean.setIvrEventTypeForWait(responsedVarList.getPropValAsString("ivrEventTypeForWait"));
		logBean.setMaxWaitTime(responsedVarList.getPropValAsString("maxWaitTime"));
		 
		 
		// callSerial is read before the type is parsed, so it is stored even when fetchRequestVars
		// later returns false.
		callSerial = responsedVarList.getPropValAsLong("callSerial");
		try{
		 // valueOf throws on a null or unknown name. The act then logs the error, and
		 // fetchRequestVars returns false.
		 eventTyprForWaiting = IvrEventConst.IvrSoftEventType.valueOf(logBean.getIvrEventTypeForWait());
		}
		catch(Exception ex){
			String s = String.format("IvrSoftEventType.valueOf(%s) failure:%s",logBean.getIvrEventTypeForWait(),ex.getMessage());
			log.error(s,ex);
			return false;

		}
		TimeLenUnit waitLen = TimeLenUnit.parseTimeLenUnit(logBean.getMaxWaitTime(),errInfo);
		// With no usable wait length the default is 3,600,000 ms, so deadLine becomes nowTime +
		// 3600000.
		waitLen_ms = (waitLen == null)? 60 * 60 * 1000:waitLen.getTotalMilliSeconds(); //如果未设置等待长度.则默认为1个小时.
		deadLine = Timetool.nowTime + waitLen_ms;
		// Clears whatever parseTimeLenUnit wrote into errInfo.
		errInfo.setLength(0);
		return true;
	}

	 
 
 
	public void beforeCommit() {

	}

	public void afterCommit(Ret commitRet) {
		// A failed commit forces the channel to free its device.
		if ( ! commitRet.isRetSuccess() ) {
			// 提交失败时强制释放设备.
			String cause  ="IvrAct_WaitEvent_Impl.afterCommit. ";
			channel.forcelyFreeDevice(cause);
		}

	}


	@Override
	public void buildEnv() {}
	//  工具
	protected Jaxbtool getBLogJaxbtool(){
		return Jaxbtool.getJaxbtool(IvrAct_WaitEvent_LogBean.class.getPackage().getName());
	}
	
 

	@Override
	public SRDU callBackProcedure(WfProperties vars,HashMap objects) {
 
		// Always returns a failure SRDU naming this class.
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName()));
 
	}

	@Override 
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws){
		return ws instanceof IvrWorkSpace;
	}

	@Override
	public int showChannelStatePriority() {
		return 10;
	}


 
	@Override
	public IvrPersitentActType getPersistentActType() {
		 return IvrPersitentActType.Fast;
	}

	@Override
	public void initPersistentAct() {
 
	}
	IvrPersistentActThread myThread;
	long callSerial;

	@Override
	public void runPersistentAct() {
		  
		// The same switch as in runInWorkThread, so only types that registered a thread reach the
		// two wait methods.
		switch(this.eventTyprForWaiting){
		
		case EventType_Hold :
			
			this.waitEvent_Hold();
			break;
		case Event_Ring:
			
			this.waitEvent_RingStop();
			break;
			
		default:{
		 
			this.runRet = "failure";
			this.runInfo.append("unknown eventForWaiting:").append(eventTyprForWaiting);		
			this.closePersistentAct(this.runInfo.toString());
			return;
		}	
		}// end of switch
		
		 	
		
	}

	 

	@Override
	public void closePersistentAct(String cause) {
		// commitMe runs even when myThread is null, so closing always commits.
		if( myThread!= null ) myThread.remove(this,cause);
		else log.warn("closePersistentAct but myThread is null....");
		this.commitMe();
	}

}
