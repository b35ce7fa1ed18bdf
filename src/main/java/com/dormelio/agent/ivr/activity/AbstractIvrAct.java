/*
 * Base class for IVR activities bound to an IvrWorkSpace and one IvrChannelRuntime. runActivity
 * hands the work to the workspace's invokeLater. The worker thread records itself, runs
 * runInWorkThread, turns any exception into a "failure" result, and commits unless the act
 * implements I_IvrPersistentAct. commitMe unregisters the act from its channel before the base
 * commit. Persistent acts also carry a state: cancelRunning calls runPersistentAct while that
 * state is Running, and closePersistentAct hands a cause string to the interface method.
 */
package com.dormelio.agent.ivr.activity;

import com.dormelio.agent.AbstractAgentRuntimeSubject;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.I_VoiceDevice;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.impl.BcaLogWithLeadingStr;

import java.util.HashMap;

public abstract class AbstractIvrAct extends AbstractThreadRuntimeActivity{

	protected IvrWorkSpace ws;
	protected IvrChannelRuntime channel;
	protected int status;
	
	/**
	 * Fixed at construction from the runtime type; when true, runActivity leaves committing to the
	 * act itself.
	 */
	protected final boolean isSlowAct;
	public AbstractIvrAct(){
		this.isSlowAct = this instanceof I_IvrPersistentAct;
	}
	
	public void init(IvrWorkSpace devContainer, IvrChannelRuntime	ch, NInfo actInfo) {
		this.ws = devContainer;
		this.channel = ch;
		// A null channel is only logged here; init still completes, and checkEnvExceutable later
		// reports it as not executable.
		if(channel==null){
			log.error("\u9519\u8bef\u7684channel\uff1a%s",actInfo.toString());
		}
		super.init(devContainer,ch,actInfo);
	}
	
	
	public String getChannelName(){
		// An act without a channel reports an empty name, which also appears in its log prefix.
		return channel==null?"":channel.getChannelBean().getChannelName();
	}

	public I_VoiceDevice getChDevice(){
		return channel==null?null:channel.getChDevice();
	}
	
	public boolean isListenerAct() {
		return false;
	}

	protected Log createPrivateLog(AbstractAgentRuntimeSubject devContainer,
			NInfo actInfo) {
		// For channel "ch1", flow "f", instance 7 and node "n", the prefix is
		// "[c=ch1,f=f,i=7,n=n]:".
		return new BcaLogWithLeadingStr(String.format(
				"[c=%s,f=%s,i=%d,n=%s]:",
				this.getChannelName(),
				actInfo.flowName,actInfo.instanceId,actInfo.nodeName));
	}
	
	public I_VoiceDevice getVoiceDevice(){
		if(channel==null){
			log.error("\u9519\u8bef\u7684channel\uff1a%s",this);
			return null;
		} else return channel.getChDevice();
	}
	public void setChannel(IvrChannelRuntime channel){
		// Rebinding re-runs the full init with the new channel's workspace and the act's existing
		// ninfo.
		this.init(channel.ws,channel,ninfo);

	}
	
	public abstract int showChannelStatePriority() ;

	
	
	
	protected boolean isAppShutdown() {
		return ws.appx.shutdownFlag.get();
	}
	

	public boolean fetchRequestVars() {
		return true;
	}
	
	public final boolean checkEnvExceutable() {
		if(channel==null){
			// The reason is added to runInfo so that it travels with the act's result text.
			runInfo.append("checkEnvExceutable false: channel == null");
			log.error(runInfo.toString());
		}
		return channel!=null;
	}
	
	
	public SRDU callBackProcedure(WfProperties vars,HashMap hmSystemVars){
		// The default returns a failure result naming the concrete class; subclasses that accept
		// callbacks override it.
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName()));
	}


	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return ws instanceof IvrWorkSpace;
		
	}

	@Override
	public boolean commitMe(String runRet,String runInfo){
		// The act is removed from the channel's running-act table by its runtime id before the
		// base commit runs.
		this.channel.removeRunningAct(this.runtimeActId);
		return super.commitMe(runRet, runInfo);
	}
	
	/**
	 * 判断通道是否被其他对象征用
	 * @param myOwnerId
	 * @return
	 */
	protected boolean isChannelSeizedByOther(String myOwnerId,StringBuffer logInfo){
		
		boolean b = channel.isChannelSeizedByOther(myOwnerId,logInfo);
		return b;
	}
	
	/**
	 * 提示某一业务逻辑已经被调用。
	 */
	protected void activeTipper(String currentFunctionName){
		if(SGlobal.debugLogEnable){
			log.debug("ch <%s> run: %s",channel.getChannelReg().channelName,currentFunctionName);
		}
	}
	public Object getActDescBean(){
		return Integer.toString(ninfo.instanceId)+'.'+ninfo.nodeName;
	}
	
	public IvrChannelRuntime getChannel() {
		return channel;
	}
	
	
	public final void runActivity(){
		Runnable r = new Runnable(){

			@Override
			public void run() {
				try{
					// activityThread is set from inside the worker, so it is the pool thread, not
					// the caller of runActivity.
					activityThread = Thread.currentThread();
					runInWorkThread();
				}
				catch(Exception ex){
					log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
					// Exceptions become a "failure" result with their text appended to runInfo
					// instead of reaching the workspace's executor.
					runRet = "failure";
					runInfo.append(ex.toString());
				}
				// Persistent acts stay uncommitted here and commit on their own close path.
				if(!isSlowAct){
					commitMe();
				}
				
			}};
			// Execution is asynchronous, so runActivity returns before runInWorkThread starts.
			ws.invokeLater(r);

	}
	@Override
	public boolean cancelRunning() {
		boolean b = super.cancelRunning();
		
		if(this instanceof I_IvrPersistentAct){
			I_IvrPersistentAct act = (I_IvrPersistentAct)this;
			// After the base cancel, a persistent act still in the Running state has
			// runPersistentAct invoked once more.
			if(I_IvrPersistentAct.IvrPersitentActState.Running == persitentActState){
				if(SGlobal.traceLogEnable){
					log.debug("ch<%s> act<%s> runPersistentAct by cancelRunning",getChannelName(),
							ninfo);
				}
				act.runPersistentAct();
			}
			
		}
		
		return b;
		
	}
	protected final void onActEnded() {

	}
	/**
	 * Null until setPersitentActState is first called; cancelRunning compares it with Running, so
	 * null counts as not running.
	 */
	private I_IvrPersistentAct.IvrPersitentActState persitentActState = null;
	
	public I_IvrPersistentAct.IvrPersitentActState getPersitentActState() {
		return persitentActState;
	}
	public void setPersitentActState(I_IvrPersistentAct.IvrPersitentActState newState,String cause) {
		if(SGlobal.traceLogEnable){
			log.debug("ch<%s> setPersitentActState:%s->%s (cause:%s)",
					getChannelName(),
					this.persitentActState,newState,cause);
		}
		this.persitentActState = newState;
	}
	public void closePersistentAct() {
		if(this instanceof I_IvrPersistentAct){
			I_IvrPersistentAct pact = (I_IvrPersistentAct)this;
			// The cause joins runRet and runInfo with a slash, so "failure" and "timeout" give
			// "failure/timeout".
			pact.closePersistentAct(runRet+'/'+runInfo.toString());
		}
	}
	
}
