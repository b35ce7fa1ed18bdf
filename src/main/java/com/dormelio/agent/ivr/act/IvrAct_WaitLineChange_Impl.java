/*
 * Waits on a persistent-act thread until the channel line reaches a target condition, then
 * commits. The condition is one of four: the line voltage crossing a gate value, the CSTA channel
 * reaching a talking state, or the device physical state or spy state matching one of a set of
 * integers. runInWorkThread parses the wait type and gate value that fetchRequestVars stored in
 * logBean, fills gate, waitLineChangeLogicSymbol or targetPStates, and only then registers the
 * act. runPersistentAct dispatches on the type to a monitor method. A monitor that sees its
 * condition met sets runRet and "lineRealValue" and closes the act; otherwise it returns, so the
 * act is polled again.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.csta.I_CstaChannel;
import com.dormelio.agent.ivr.logbeans.IvrAct_WaitLineChange_LogBean;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public class IvrAct_WaitLineChange_Impl extends AbstractIvrAct implements I_IvrPersistentAct {

	public static final IvrConfig cfg = IvrConfig.getConfig();
	final IvrAct_WaitLineChange_LogBean logBean = new IvrAct_WaitLineChange_LogBean();
	private static int myBLogParserId =0;
	private static boolean logBeanRegFlag = false;
//  线程相关.保留目标通讯用变量.
	
	final Set<Integer> targetPStates = new TreeSet<Integer>();
	IvrConst.WaitLineChangeLogicSymbol waitLineChangeLogicSymbol;
	/**
	 * An integer threshold compared against the float line voltage. It is parsed with 0 given as
	 * the default value.
	 */
	int gate;
	
	@Override
	protected void runInWorkThread() {
 
		try{
			// The type is stored in a field because runPersistentAct switches on it later.
			waitLineChangeType = IvrConst.parseWaitLineChangeType(logBean.getWaitLineChangeType());
			
			switch( waitLineChangeType ){
			case VoltageChange: {
				
			 
				waitLineChangeLogicSymbol = IvrConst.parseWaitLineChangeLogicSymbol(logBean.getLogicSymbol());
				gate = Numtool.parseInt(logBean.getGateValue(),0);
			 
				initPersistentAct();
				myThread = ws.regPersistentAct(this);
			}
				break;
			case WaitCstaTalked:{
				
				initPersistentAct();
				myThread = ws.regPersistentAct(this);
				
			}
				break;	
			case PStateWait:
			case SpyStateWait:{ 
				String ss = logBean.getGateValue();
				if(ss == null) ss = "";
				// gateValue is a comma list of integers. Tokens are trimmed and empty tokens are
				// skipped. A token that does not parse, or an empty set, fails the act.
				String[] sss = ss.split(",");
				// For example, "3, 5,,7" yields {3, 5, 7}, while "3,x" fails the act at the token
				// "x".
				for(String s : sss){
					s = s.trim();
					if(s.isEmpty()) continue;
					try{
						Integer i = Integer.parseInt(s); 
						if(i!= null){
							targetPStates.add(i);
						}
					}catch(Exception ex){ runRet="failure"; runInfo.append("Invalid gateValue:").append(logBean.getGateValue());commitMe(); return; }
				}	
				if(targetPStates.isEmpty()){ runRet="failure"; runInfo.append("Empty gateValue:").append(logBean.getGateValue());commitMe(); return; }
				 
				// Registration happens after the set is filled, so the monitor methods never see a
				// partial set.
				initPersistentAct();
				myThread = ws.regPersistentAct(this);
				
			}
				break;	
			default:{ runRet="failure"; runInfo.append("Unknown WaitLineChangeType:").append(logBean.getWaitLineChangeType());commitMe(); return; }
			
			}
			// After a successful registration the method returns here, and blogActFinish still
			// runs in the finally block.
			if(myThread !=null) return; 
			log.error("myThread is null at regPersistentAct(%s). act cannot run!",this);
			runRet = "failure";
		    runInfo.append("regPersistentAct null");
		    // "lineRealValue" is emptied on this failure path, as it is on the other failure paths
		    // in the monitors.
		    updateVarList.setProp("lineRealValue", "");
			closePersistentAct("regPersistentAct null:"+this.getClass().getSimpleName());
		 	
		}
		catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
			runRet = "failure";
			runInfo.append(e.toString());
			commitMe();
		}
		finally{
			// Runs on every exit from the try block, including the early returns after commitMe.
			blogActFinish(); 
		}
	}

	@Override
	public void setRequestVars() { 
		requestVarList.add("waitLineChangeType");
		requestVarList.add("logicSymbol");
		requestVarList.add("gateValue");
	}


	protected int getBLogParserId() {
		return myBLogParserId;
	}

	protected I_BlogBean getBLogBean() {
		return logBean;
	}
	
	IvrPersistentActThread myThread;

	@Override
	public boolean fetchRequestVars() {
	  
	 	logBean.setWaitLineChangeType(responsedVarList.getPropValAsString("waitLineChangeType"));
	 	logBean.setLogicSymbol(responsedVarList.getPropValAsString("logicSymbol"));
		logBean.setGateValue(responsedVarList.getPropValAsString("gateValue"));
		 
		return true;
	}

	private void monitorVoltageChange() {
		
		// An application shutdown ends the voltage wait as "canceled".
		if(isAppShutdown()){
			
			runRet="canceled"; 
			runInfo.append("ivr shutdown");
			updateVarList.setProp("lineRealValue", "");
			closePersistentAct();
			return;
		}	
				
		// Both comparisons are strict. For example, with a gate of 10 a voltage of 10.0 keeps
		// waiting, while 10.5 commits "LineChanged" with "10.5" stored.
		switch(waitLineChangeLogicSymbol){
		
		case GreaterThan:
			
			
			if( getVoiceDevice().getLineVoltage() > gate ){
				runRet = "LineChanged";
				runInfo.append(getVoiceDevice().getLineVoltage());
				updateVarList.setProp("lineRealValue", Float.toString(getVoiceDevice().getLineVoltage()));
				closePersistentAct();
			}
				
			return;
		case LessThan:
 
			if( getVoiceDevice().getLineVoltage() < gate	){
				runRet = "LineChanged";
				runInfo.append(getVoiceDevice().getLineVoltage());
				updateVarList.setProp("lineRealValue", Float.toString(getVoiceDevice().getLineVoltage()));
				closePersistentAct();
			
			}
				
			return;
		default:{ runRet="failure"; runInfo.append("unknown WaitLineChangeLogicSymbol:").append(logBean.getLogicSymbol());updateVarList.setProp("lineRealValue", "");closePersistentAct(); return; }

		}// end of switch
		
	}
	
	public void beforeCommit() {
		 

	}

	public void afterCommit(Ret commitRet) {
		 
	 

	}

	@Override
	public void buildEnv() {
	 
	}
//  工具
	private void regLogBean(){
		 
	}

	protected Jaxbtool getBLogJaxbtool() {
		return Jaxbtool.getJaxbtool(IvrAct_WaitLineChange_LogBean.class.getPackage().getName());
	}

 

	@Override
	public SRDU callBackProcedure(WfProperties vars,HashMap objects) {
	 
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName()));
	 
	}

	@Override 
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws){
		return ws instanceof IvrWorkSpace;
	}

	@Override
	public int showChannelStatePriority() {
		return 0;
	}
 
 
	@Override
	public IvrPersitentActType getPersistentActType() {
		 
		return IvrPersitentActType.Slow;
	}

	IvrConst.WaitLineChangeType waitLineChangeType;
	
	@Override
	public void initPersistentAct() {
		 
	}

	@Override
	public void runPersistentAct() {
		 
		// There is no default case, because runInWorkThread rejects any other type before
		// registering.
		switch(waitLineChangeType){
		case VoltageChange:
			monitorVoltageChange();break;
		case WaitCstaTalked:
			monitorTargetCallStates();break;		
		case PStateWait:
			monitorTargetPhysicStates();break;
		case SpyStateWait:
			monitorTargetSpyStates();break;		
					
		}
	}

	@Override
	public void closePersistentAct(String cause) {
		if( myThread!= null ) myThread.remove(this,cause);
		else log.warn("closePersistentAct but myThread is null....");
		this.commitMe();
	}
	
	
	final Ret ret = new Ret();
	private void monitorTargetCallStates(){
	 
		if(isAppShutdown()){
			
			runRet="canceled"; 
			runInfo.append("ivr shutdown");
			closePersistentAct();
			return;
		}	
		
		// A channel without a CSTA bean fails at once. While CSTA state monitoring is disabled,
		// the method returns without committing and waits for the next poll.
		I_CstaChannel csta = channel.getCstaBean();
		if(csta !=null){
			
			if( ! channel.isCstaStateMonEnable()) return;
		 
			if(csta.isChannelTalking_4_rec()){
				runRet="success"; 
				StringBuffer calling = new StringBuffer();
				StringBuffer called =  new StringBuffer();
				StringBuffer origCalled =  new StringBuffer();
				
				// getTeleNo fills the three buffers, and runInfo records them as
				// "calling,called,origCalled".
				csta.getTeleNo(calling, called, origCalled);
				runInfo.append(calling).append(',').append(called).append(',').append(origCalled);
			 
				updateVarList.setProp("lineRealValue", "talked");
				closePersistentAct();
				return;
			}	
			
		 
		}
		else{
			runRet="failure"; 
			runInfo.append("not csta");
			updateVarList.setProp("lineRealValue", "");closePersistentAct(); return; 
		}

	}
	
	private void monitorTargetPhysicStates(){
		// The act succeeds only when the device state exactly equals a member of targetPStates.
		// The matched state is then stored as "lineRealValue".
		int pstate = channel.getChDevice().getChannelStateOnDev();
		if( targetPStates.contains( pstate) 	){
			updateVarList.setProp("lineRealValue", Integer.toString(pstate));
			runRet = "success";
			runInfo.append(pstate);
			closePersistentAct();
			return;
		}
		
	}
	
	private void monitorTargetSpyStates(){
		// Uses the same targetPStates set as monitorTargetPhysicStates, but compares it against
		// the device spy state.
		int pstate = channel.getChDevice().getSpyStateOnDev();
		if( targetPStates.contains( pstate) 	){
			updateVarList.setProp("lineRealValue", Integer.toString(pstate));
			runRet = "success";
			runInfo.append(pstate);
			closePersistentAct();
			return;
		}
		
	}
	
}
