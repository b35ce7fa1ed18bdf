/*
 * Runtime record of one ACD agent. It wraps the persisted agent bean and runs its state machine:
 * login enters Pause, setReady enters Idle, seizeMe enters Working, postProcess enters
 * PostProcess, and free returns to Idle. Every change goes through setAcdState, which updates the
 * traffic counter, schedules a CCDC notification and tells the daemon thread; fireStateToMyGrp
 * then reports the new state to each logged-in group. A private queue holds call requests aimed at
 * this agent, kept in two maps guarded by pQueueLock and drained by tryAllocPrivateQueue.
 * Transient members are rebuilt by readObject or taken over from a replaced instance by
 * copyTransientFrom.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.cms.BcaCcdcClientTool;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.CmsConst.AssignErrCode;
import com.dormelio.agent.cms.LogSwitch_cms;
import com.dormelio.agent.cms.acdnt.AUserLoginTrafficCounter;
import com.dormelio.agent.cms.acdnt.AcdAUserDaemonThread;
import com.dormelio.agent.cms.acdnt.IvrPoolNT;
import com.dormelio.agent.cms.api.I_CmsResChecker;
import com.dormelio.agent.ivr.IvrConst.AcdState;
import com.dormelio.agent.ivr.IvrConst.SeizeDevErrCode;
import com.dormelio.agent.ivr.po.AcdAuser;
import com.dormelio.agent.ivr.po.AcdAuserPara;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.pif.I_DupKey;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Templtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.PxzReentrantLock;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keyed by acdUserId (K1) and acdLoginId (K2); compareTo orders agents by how long they have been
 * idle.
 */
public class AcdAuserRt implements I_DupKey<Integer,String>,Serializable,I_HasPojo<AcdAuser>,I_hasCtiPara,Comparable{
	private final static long serialVersionUID=20090527L;
	public static final Log log = LogFactory.getLog();
	private final AcdAuser bean;
	/**
	 * Every group this agent is mapped to, keyed by group id; fireStateToMyGrp and onIdleDaemon
	 * use it to find the mapping passed to a group.
	 */
	private final Map<Integer,AcdUserGrpMapRt> mappedAcdGrps=new ConcurrentHashMap<Integer,AcdUserGrpMapRt>();
	/**
	 * Groups joined in the current login, keyed by group id; filled by loginChannnel and emptied
	 * by reset or the next login.
	 */
	private final Map<Integer,AcdGroupRt> currentLoginAcdGrps=new ConcurrentHashMap<Integer,AcdGroupRt>();
	/**
	 * Names of the current login groups joined with ';', sent with each CCDC state notification.
	 */
	private String currentLoginAcdGrpsStr="";
	private AcdState acdState=AcdState.Logoff;
	/**
	 * A pause asked for during a call or seize, applied by processDelayedState at the start of the
	 * next free or postProcess.
	 */
	private AcdState delayedState=null;
	private String delayedStateCause="";
	private IvrChannelRt workingChannel;
	/**
	 * 本次签入的起始时间
	 */
	private long loginStartTime=0;
	/**
	 * 空闲开始时间
	 */
	private long idleStartTime=0;
	
	//以下是瞬时变量，不需要持久化
	private transient IvrPoolNT poolNT=null;
	/**
	 * poolNT, the counter and resChecker are not rebuilt by readObject, so they stay null until
	 * set or copied by copyTransientFrom.
	 */
	private transient AUserLoginTrafficCounter currentAUserLoginTrafficCounter=null;
	private transient BcaCcdcClientTool ccdcTool;
	
	private transient PxzReentrantLock pQueueLock;
	/**
	 * Both maps index the same pending requests, one by queue start time (earliest first) and one
	 * by request serial; every change to them takes pQueueLock so they stay in step.
	 */
	private transient TreeMap<Long,I_PQueueRequest> pQueueByQStartTime=new TreeMap<Long,I_PQueueRequest>();
	private transient Map<Long,I_PQueueRequest> pQueueByRequestSerial=new ConcurrentHashMap<Long, I_PQueueRequest>();;
	private transient I_CmsResChecker resChecker;

	public AcdAuserRt(AcdAuser bean){
		this.bean=bean;
		pQueueLock=new PxzReentrantLock("auser@"+bean.getAcdLoginId());
		this.ccdcTool=BcaCcdcClientTool.getInst();
	}

	/** 经RMI传来的座席（如控制台新建的）没有瞬时成员：同构造函数补上 */
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		pQueueLock=new PxzReentrantLock("auser@"+bean.getAcdLoginId());
		pQueueByQStartTime=new TreeMap<Long,I_PQueueRequest>();
		pQueueByRequestSerial=new ConcurrentHashMap<Long, I_PQueueRequest>();
		ccdcTool=BcaCcdcClientTool.getInst();
	}
	
	public void addAcdMap(AcdUserGrpMapRt m){
		this.mappedAcdGrps.put(m.getPojo().getAcdGrpId(), m);
	}
	/**
	 * Any logged-in state may log off; only Logoff itself refuses.
	 */
	public boolean canLogoff(){
		switch(this.acdState){
		case Logoff: return false;
		default: return true;
		}
	}

	public SRDU free(NInfo ninfo,String cause) {
		// A pending delayed pause wins: the agent goes to Pause instead of Idle and success is
		// returned at once.
		boolean b=processDelayedState();
		if(b) return SRDU.getSuccessRDU();
		switch(this.acdState){
		case Working:
		case PostProcess:
			setAcdState(AcdState.Idle,ninfo,cause);
			SRDU r=SRDU.getSuccessRDU();
			r.setRetObject(acdState);
			this.fireStateToMyGrp();
		 	return r;
		default: return SRDU.getFailureRDU("state error:"+acdState);
		}
	}

	public List<String> getLoginedAcdGroups(){
		Set<String> ss=new TreeSet<String>();
		for(AcdGroupRt rt:this.currentLoginAcdGrps.values()){
			ss.add(rt.getK2());
		}
		return new ArrayList<String>(ss);
	}
	public String getLoginId(){
		return bean.getAcdLoginId();
	}
	public AcdAuser getPojo() {
		return bean;
	}

	public Integer getK1() {
		return bean.getAcdUserId();
	}

	public String getK2() {
		return bean.getAcdLoginId();
	}
	public Map<Integer,AcdUserGrpMapRt> getMappedAcdGrps(){
		return this.mappedAcdGrps;
	}

	
	public IvrChannelRt getWorkingChannel() {
		return workingChannel;
	}

	public String getWorkingChannelName(){
		String s=workingChannel==null?"":workingChannel.getChannelName();
		return s==null?"":s;
	}
	public String getWorkingChannelNumber(){
		String s=workingChannel==null?"":workingChannel.getAphoneNumber();
		return s==null?"":s;
	}
	public String getWorkingIp(){
		String s=workingChannel==null?"":workingChannel.getPojo().getAhostIp();
		return s==null?"":s;
	}
	public boolean isMonitor(){
		return false;
	}

	public boolean isPasswordMatch(String password){
		return password!=null&&password.equals(Toolfunc.toStringX(bean.getPassword()));
	}
	/**
	 * Only a Logoff agent may log in. It enters Pause, not Idle, so it takes no calls until
	 * setReady.
	 */
	public SRDU loginChannnel(IvrChannelRt bean,String restrictedAcdGrps){
		switch(this.acdState){
		case Logoff: 
			StringBuffer warning=new StringBuffer();
			workingChannel=bean;
			loginStartTime=Timetool.nowTime;
			setAcdState(AcdState.Pause,null,"签入");
			SRDU r=SRDU.getSuccessRDU();
			r.setRetObject(acdState);
			currentLoginAcdGrps.clear();
			StringBuffer currentLoginAcdGrpsSB=new StringBuffer();
			// Null, empty or "<all>" joins every mapped group; a mapping whose group object is
			// missing is recorded in the warning instead.
			if(restrictedAcdGrps==null||restrictedAcdGrps.isEmpty()||restrictedAcdGrps.equals("<all>")){
				for(AcdUserGrpMapRt mrt:this.mappedAcdGrps.values()){
					if(mrt.getGrp()==null){
						warning.append(mrt.bean.getAcdGrpId()).append(',');
					}else{
						this.currentLoginAcdGrps.put(mrt.bean.getAcdGrpId(), mrt.getGrp());
						currentLoginAcdGrpsSB.append(mrt.getGrp().getK2()).append(';');
					}
				}
			}else{
				// Otherwise a list split by ';' or ',' is looked up by name in poolNT. For example
				// "a;b" with b unknown joins only a and records "b" in the warning.
				restrictedAcdGrps=restrictedAcdGrps.replace(';', ',');
				for(String grp:restrictedAcdGrps.split(",")){
					AcdGroupRt grt=poolNT==null?null:poolNT.getAcdGrp(grp);
					if(grt==null) 
						warning.append(grp).append(',');
					else{
						currentLoginAcdGrps.put(grt.getK1(),grt);
						currentLoginAcdGrpsSB.append(grt.getK2()).append(';');
					}
				}				
			}
			Stringtool.reduceLength(currentLoginAcdGrpsSB, 1);
			currentLoginAcdGrpsStr=currentLoginAcdGrpsSB.toString();
			this.fireStateToMyGrp();
			// Unknown groups do not undo the login: the state stays Pause, but retVal becomes 1
			// and the failure text lists the groups.
			if(warning.length()>1){
				Stringtool.reduceLength(warning,1);
				r.setRetVal(1);
				r.setFailure("登录失败的组:"+warning.toString());
			} 
			// A fresh login starts with an empty private queue, so requests left over from a
			// previous session are dropped without callbacks.
			this.clearPrivateQueue();
		 	return r;
		default: return SRDU.getFailureRDU("state cannot login:"+acdState);
		}

	}
	
	/**
	 * Runs in any state with no check; groups are told before loginStartTime is zeroed.
	 */
	public SRDU logoff(){
		setAcdState(AcdState.Logoff,null,"签出");
		this.workingChannel=null;
		SRDU r=SRDU.getSuccessRDU();
		r.setRetObject(acdState);
		this.fireStateToMyGrp();
		this.loginStartTime=0;
	 	return r;
	}
	
	/**
	 * Remaining post-processing time in seconds, counted down by onPostProcessTimePass.
	 */
	private int postProcessTimeLen=0;
	/**
	 * Subtracts the elapsed seconds and frees the agent once the count reaches zero or below, e.g.
	 * 10 left minus 15 passed gives -5 and ends post-processing.
	 */
	public void onPostProcessTimePass(int s){
		postProcessTimeLen-=s;
		if(postProcessTimeLen<=0){
			this.free(null,"整理态结束");
		}
	}
	
	public Ret postProcess(NInfo ninfo){
		// With a delayed pause pending, a Working agent goes straight to Pause and skips
		// PostProcess.
		boolean b=processDelayedState();
		if(b) return SRDU.getSuccessRDU();
		switch(this.acdState){
		case Working:
			this.setAcdState(AcdState.PostProcess, ninfo, "");
			// Values over 600 seconds are treated as misconfiguration: 900, for example, is logged
			// and replaced by 10.
			if(postProcessTimeLen>600){
				log.warn("ACD用户<%s> postProcessTimeLen <%d> 超过10分钟。可能是配置错误。",bean.getAcdLoginId(),postProcessTimeLen);
				postProcessTimeLen=10;
			}
			SRDU r=SRDU.getSuccessRDU();
			r.setRetObject(acdState);
			this.fireStateToMyGrp();
			return r;
		default: return SRDU.getFailureRDU("state error:"+acdState);
		}
	}
	public SRDU setPause(boolean forcelyPause,String restReason) {
		// Idle and PostProcess pause at once; Working pauses at once only when forced.
		if(acdState==AcdState.Idle||acdState==AcdState.PostProcess||(forcelyPause&&acdState==AcdState.Working)){
			setAcdState(AcdState.Pause,null,restReason);
			SRDU r=SRDU.getSuccessRDU();
			r.setRetObject(acdState);
			this.fireStateToMyGrp();
		 	return r;
		}else if(acdState==AcdState.Working||acdState==AcdState.PostProcess){
			//在话中，记下暂停请求，稍后再处理
			SRDU r1=SRDU.getSuccessRDU();
			r1.setRetObject(acdState);
			delayedState=AcdState.Pause;
			delayedStateCause=restReason;
		 	return r1;
		}else return SRDU.getFailureRDU("state error:"+acdState);
	}
	
	public SRDU setReady(NInfo ninfo) {
		if(SGlobal.traceLogEnable) log.debug("auser <%s> setready from <%s> at: %s",getLoginId(),acdState,Toolfunc.getCallStack());
		SRDU r=SRDU.getSuccessRDU();
		// The check and the change share seizeMe's monitor; groups are told outside it, as they
		// lock their user maps before this monitor.
		synchronized(this){
			switch(this.acdState){
			case PostProcess:
			case Pause:
				setAcdState(AcdState.Idle, ninfo,"");
				r.setRetObject(acdState);
				break;
			case Idle:return SRDU.getSuccessRDU();
			default: return SRDU.getFailureRDU("state error:"+acdState);
			}
		}
		this.fireStateToMyGrp();
		return r;
	}

	/**
	 * Synchronized with setReady's block so a check-then-change on acdState is not interleaved
	 * with a seize.
	 */
	public synchronized Ret seizeMe(NInfo ninfo,boolean forcelySeizeFlag,String seizeCause){
		switch(this.acdState){
		case PostProcess:
			// A PostProcess agent is taken only by a forced seize.
			if(forcelySeizeFlag){
				setAcdState(AcdState.Working, ninfo,seizeCause);
				this.fireStateToMyGrp();
				return Ret.getSuccessRet();
			}else{
				return Ret.getFailureRet("state error:"+acdState+", cannot seize.");
			}
		// A paused agent can be seized, but a delayed Pause is recorded so it returns to Pause
		// when the call ends; groups are not notified here.
		case Pause:
			setAcdState(AcdState.Working, ninfo,seizeCause);
			this.delayedState=AcdState.Pause;
			this.delayedStateCause="呼叫结束";
			return Ret.getSuccessRet();
		case Idle:
			setAcdState(AcdState.Working, ninfo,seizeCause);
			this.fireStateToMyGrp();
			return Ret.getSuccessRet();
		default: return Ret.getFailureRet("state error:"+acdState+", cannot seize.");
		}
	}
	public long getIdleStartTime() {
		return idleStartTime;
	}
	public void setIdleStartTime(long idleTime) {
		this.idleStartTime = idleTime;
		if(SGlobal.traceLogEnable) log.debug("auser<%s> setIdleStartTime: %d, %s at :%s",getLoginId(),idleStartTime,Timetool.getSysTimestamp(),Toolfunc.getCallStack());
	}
	private long recentStateStart=Timetool.nowTime;	
	static final AcdAUserDaemonThread auserDaemonThread=AcdAUserDaemonThread.getInst();
	
	/**
	 * Does nothing when the state is unchanged, so repeated calls trigger no counter, CCDC or
	 * daemon work.
	 */
	public synchronized void setAcdState(final AcdState state,NInfo ninfo,final String changeReason){
		if(this.acdState==state) return;
		if(state==AcdState.Idle)
			this.setIdleStartTime(System.currentTimeMillis());
		if(LogSwitch_cms.stateEnable) log.debug("AcdUser %s state:%s->%s ninfo(i=%d,n=%s) %s at:%s",this.getLoginId(),this.acdState,state,ninfo==null?0:ninfo.instanceId,ninfo==null?"":ninfo.nodeName,Timetool.getSysTimestamp(),Toolfunc.getCallStack());
		// The counter is updated before acdState is overwritten, so it receives both the old and
		// the new state.
		AUserLoginTrafficCounter s=this.currentAUserLoginTrafficCounter;
		if(s!=null){
			s.onAcdStateChange(this.acdState, state);
		}
		// The old state is captured for the deferred task, which runs after acdState has changed;
		// the group string is read when the task runs.
		final AcdState ostate=this.acdState;
		Wftool.invokeLater(new Runnable(){
			public void run() {
				AcdAuserRt.this.getCcdcTool().onAcdStateChange(bean.getAcdLoginId(), ostate, state,changeReason,AcdAuserRt.this.getCurrentLoginAcdGrpsStr());
			}});
		recentStateStart=Timetool.nowTime;
		this.acdState=state;
		auserDaemonThread.onAUserStateChanged(this);
	}
	
	public AcdState getAcdState(){
		return acdState;
	}
	/**
	 * Whole seconds in the current state, e.g. 125000 ms since the last change gives 125.
	 */
	public int getAcdStateLen(){
		return (int)((Timetool.nowTime-recentStateStart)/1000);
	}
	public void fireStateToMyGrp() {
		for(AcdGroupRt g:this.currentLoginAcdGrps.values()){
			AcdUserGrpMapRt m=mappedAcdGrps.get(g.getK1());
			// A logged-in group without a matching mapping, possible after a restricted login, is
			// skipped.
			if(m==null) continue;
			switch(this.acdState){
			case Logoff:g.onUserLogoff(m);break;
			case Working:g.onUserSeized(m);break;
			case PostProcess:g.onUserPostProcess(m);break;
			case Pause:g.onUserPause(m);break;
			case Idle:g.onUserIdle(m);break;
			default:log.warn("user <%s> in unprocessed state <%s> when fireStateToMyGrp.",this.bean.getAcdLoginId(),this.acdState);
			}
		}
	}

	/**
	 * Returns true only when a delayed Pause was applied; any other delayed value is cleared and
	 * false is returned so the caller continues normally.
	 */
	private boolean processDelayedState() {
		if(this.delayedState!=null){
			synchronized(this.delayedState){
				switch(delayedState){
				case Pause:
					this.setPause(true,this.delayedStateCause);
					this.delayedState=null;
					this.delayedStateCause="";
					return true;
				default:
					this.delayedState=null;
					this.delayedStateCause="";
					break;
				}
				return false;
			}
			
		}else return false;
	}

	public int getPostProcessTimeLen() {
		return postProcessTimeLen;
	}
	public void setPostProcessTimeLen(int postProcessTimeLen) {
		this.postProcessTimeLen = postProcessTimeLen;
	}
	public IvrPoolNT getPoolNT() {
		return poolNT;
	}
	public void setPoolNT(IvrPoolNT poolNT) {
		this.poolNT = poolNT;
	}
	public Map<Integer,AcdGroupRt> getCurrentLoginAcdGrps(){
		return this.currentLoginAcdGrps;
	}
	public AUserLoginTrafficCounter getCurrentAUserLoginTrafficCounter() {
		return currentAUserLoginTrafficCounter;
	}

	/**
	 * The counter is first told of a change from Logoff to the current state, so it starts in step
	 * with the agent.
	 */
	public void setCurrentAUserTrafficCounter(AUserLoginTrafficCounter currentAUserLoginState) {
		this.currentAUserLoginTrafficCounter = currentAUserLoginState;
		assert currentAUserLoginState!=null;
		currentAUserLoginState.onAcdStateChange(AcdState.Logoff, acdState);
	}

	String defaultHello="";
	boolean defaultHelloInitFlag=false;
	/**
	 * Uses the group's welcome, then the agent's welcome file, then a default built once from the
	 * login id and cached, even when empty.
	 */
	public String getWelcomeVoice(int grpid) {
		String s=getWelcomeVoice_p(grpid);
		if(s!=null&&(!s.isEmpty())) return s;
		if(!this.defaultHelloInitFlag){
			String logidNumber="";
			// With keep-only-digit set, digits are taken from the login id; otherwise an all-digit
			// id such as "8001" is used whole, while "A01" gives no default and a warning.
			if(BcaCmsConfig.getConfig().getCfgBean().isKeepOnlyDigit_atWelcome()){
				logidNumber=Stringtool.keepOnlyDigit(bean.getAcdLoginId(), false);
			}else{
				//只要坐席号全部是数字，则直接使用该数字
				if(isStringDigits(bean.getAcdLoginId())){
					logidNumber=bean.getAcdLoginId();
				}
			}
			if(!logidNumber.isEmpty()){
				Map<String,Object> m=new HashMap<String,Object>();
				StringBuffer errInfo=new StringBuffer();
				m.put("acdLoginId", logidNumber);
				this.defaultHello=Templtool.createCodeByTemplate(BcaCmsConfig.getConfig().getCfgBean().getDefaultAgentWelcome(), m, errInfo);
				if(defaultHello==null) this.defaultHello="";
				log.warn("auser <%s> default welcom expression is:<%s>.",this.bean.getAcdLoginId(),this.defaultHello);
				
			}else{
				log.warn("auser <%s> isStringDigits == false. default voice expression failure.",this.bean.getAcdLoginId());
			}
			this.defaultHelloInitFlag=true;
		}
		return this.defaultHello;
	}
	private String getWelcomeVoice_p(int grpid) {
		AcdUserGrpMapRt ugm=this.mappedAcdGrps.get(grpid);
		if(ugm==null) return bean.getWelcomeFile();
		String s=ugm.bean.getWelcomeG();
		if(s==null||s.isEmpty()){
			return bean.getWelcomeFile();
		}else return s;
	}

	public BcaCcdcClientTool getCcdcTool() {
		return ccdcTool;
	}

	public String getCurrentLoginAcdGrpsStr() {
		return currentLoginAcdGrpsStr;
	}

	/**
	 * Character.isDigit accepts every Unicode decimal digit, not only ASCII 0-9.
	 */
	private boolean isStringDigits(String s) {
		if(s==null||s.isEmpty()) return false;
		for(char c:s.toCharArray()){
			if(Character.isDigit(c)==false) return false;
		}
		return true;
	}
	/**
	 * 空闲超过1分钟后，通知所在组检查该空闲坐席
	 */
	public void onIdleDaemon(){
		switch(acdState){
		case Idle:
			// Idle for more than 60000 ms: each logged-in group with a mapping is asked to check
			// this agent.
			if((Timetool.nowTime-this.idleStartTime)>1*60*1000 ){
				for(AcdGroupRt g:this.currentLoginAcdGrps.values()){
					AcdUserGrpMapRt m=mappedAcdGrps.get(g.getK1());
					if(m==null) continue;
					g.checkIdleAUser(m);
				}
			}
			break;
		default:break;
		}
	}
	
	/**
	 * Sets the idle start to the current time when it has never been set, so ordering by compareTo
	 * has a real time.
	 */
	public synchronized long checkIdleStartTime(){
		if(this.idleStartTime==0){
			this.setIdleStartTime(System.currentTimeMillis());
		}
		return this.idleStartTime;
	}

	/**
	 * Earlier idle start sorts first; equal times fall back to acdUserId, e.g. starts 1000 and
	 * 2000 give -1, and equal starts with ids 7 and 9 give -2.
	 */
	public int compareTo(Object o) {
		AcdAuserRt other=(AcdAuserRt)o;
		long c=this.idleStartTime-other.idleStartTime;
		if(c==0) return this.bean.getAcdUserId()-other.bean.getAcdUserId();
		return c<0?-1:1;
	}
	public void tryAllocPrivateQueue() {
		try{
		pQueueLock.lock();
		// Only the oldest request is handled per call.
		Map.Entry<Long, I_PQueueRequest> f=pQueueByQStartTime.firstEntry();
		if(f==null) return;
		I_PQueueRequest req=f.getValue();
		switch(this.acdState){
		// A busy agent keeps the request unless its deadline has passed, in which case it fails
		// with Timeout and leaves both maps.
		case Working:
		case PostProcess:
			if(Timetool.nowTime>req.getQueueDeadline()){
				req.onQueueFailure(AssignErrCode.Timeout,"timeout");
				this.pQueueByQStartTime.remove(f.getKey());
				this.pQueueByRequestSerial.remove(req.getRequestSerial());
			}
			return;
		case Idle:
			// The device is seized before the agent; if the agent seize then fails, the device is
			// released again below.
			SRDU rdu=this.resChecker.seizeDevice(this.getWorkingChannelName(), "call@"+req.getCallSerial());
			if(rdu.isRetSuccess() == false) return;
			log.debug("seizeDevice<%s> call@%d at : tryAllocPrivateQueue: %s",this.getWorkingChannelName(),req.getCallSerial(),rdu);
			if(this.seizeMe(req.getNinfo(), false, "acd:私有队列").isRetSuccess()){
				if(SGlobal.debugLogEnable) log.debug("Assign ACD resource: <%s> to call<%s> on %s",getK2(),req.getCallSerial(),Timetool.getSysTimestamp());
				if(this.resChecker!=null){
					if(rdu.isRetSuccess()==false){
						Object[] retParts= (Object[]) rdu.getRetObject();
						assert retParts.length==2;
						SeizeDevErrCode errCode=(SeizeDevErrCode) retParts[0];
						switch(errCode){
						case DevBusy:
						case DevBlocked:return;
						default:this.free(req.getNinfo(),"占用失败"); return;
						}
					}
				}
				// Success removes the request from both maps only after onAllocOK.
				req.onAllocOK();
				this.pQueueByQStartTime.remove(f.getKey());
				this.pQueueByRequestSerial.remove(req.getRequestSerial());
			}else{	//SEIZE坐席失败，这时释放设备资源
				this.resChecker.freeDevice(this.getWorkingChannelName(), "call@"+req.getCallSerial());
			}
			return;
		// Pause and Logoff fail the head request as offline with ResEmpty.
		default: 
			req.onQueueFailure(AssignErrCode.ResEmpty, "offline");
			this.pQueueByQStartTime.remove(f.getKey());
			this.pQueueByRequestSerial.remove(req.getRequestSerial());
			return;
		}
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return;
		}finally{
			pQueueLock.unlock();
		}
	}
	
	/**
	 * 从私有队列中移除请求。
	 */
	public void removePQueue(I_PQueueRequest pqReq) {
		try{
			this.pQueueLock.lock();
			// Removal uses the request's stored start time, which appendPrivateReq may have moved.
			this.pQueueByQStartTime.remove(pqReq.getQueueStartTime());
			this.pQueueByRequestSerial.remove(pqReq.getRequestSerial());
		}catch(Exception ex){
			
		}finally{
			this.pQueueLock.unlock();
		}
		log.debug("--tryAllocPrivateQueue--"+Toolfunc.getCallStack());
	}
	
	public void appendPrivateReq(I_PQueueRequest pqReq) {
		try{
			this.pQueueLock.lock();
			// Start times are map keys, so a taken time is moved up by one: two requests at 5000
			// are stored at 5000 and 5001, and the request keeps the new time.
			long stime=pqReq.getQueueStartTime();
			while(this.pQueueByQStartTime.containsKey(stime)) stime++;
			pqReq.setQueueStartTime(stime);
			this.pQueueByQStartTime.put(stime, pqReq);
			this.pQueueByRequestSerial.put(pqReq.getRequestSerial(), pqReq);
		}catch(Exception ex){
			
		}finally{
			this.pQueueLock.unlock();
		}
	}
	
	/**
	 * Reads emptiness under the lock; an exception is reported as empty.
	 */
	public boolean isPQueueEmpty_safely(){
		try{
			this.pQueueLock.lock();
			return this.pQueueByQStartTime.isEmpty();
		}catch(Exception ex){
			return true;
		}finally{
			this.pQueueLock.unlock();
		}
	}
	public SRDU cancelPrivateAUserReq(long reqSerial){
		try{
			this.pQueueLock.lock();
			// Found by serial, then removed by its start time and told it was cancelled with
			// Cancelled.
			I_PQueueRequest req=this.pQueueByRequestSerial.remove(reqSerial);
			if(req!=null){
				this.pQueueByQStartTime.remove(req.getQueueStartTime());
				req.onQueueFailure(AssignErrCode.Cancelled, "");
				return SRDU.getSuccessRDU();
			}else return SRDU.getFailureRDU("req not found:"+reqSerial);
		}catch(Exception ex){
			return SRDU.getFailureRDU(ex.toString());
		}finally{
			this.pQueueLock.unlock();
			// After unlocking, whether or not the request was found, the manager may drop this
			// agent from its queue.
			AUserAllocP_Manager m=AUserAllocP_Manager.getInst();
			m.removeAUserFromQueueIfEmpty(this);
		}
	}
	public void setResChecker(I_CmsResChecker resChecker) {
		this.resChecker = resChecker;
	}

	private void clearPrivateQueue() {
		try{
			this.pQueueLock.lock();
			pQueueByQStartTime.clear();
			pQueueByRequestSerial.clear();
		}catch(Exception ex){
			
		}finally{
			this.pQueueLock.unlock();
		}
		
	}

	public boolean isActive() {
		return bean.isActiveFlag();
	}

	public long getLoginStartTime(){
		return this.loginStartTime;
	}

	/**
	 * For a new instance replacing old: it takes old's transient state and queues, rebinds every
	 * mapping to this agent and to the group poolNT holds, then merges old's login groups.
	 * old.poolNT must not be null.
	 */
	public void copyTransientFrom(AcdAuserRt old) {
		poolNT = old.poolNT;
		currentAUserLoginTrafficCounter =old.currentAUserLoginTrafficCounter;
		ccdcTool=old.ccdcTool;
		pQueueLock=old.pQueueLock;
		pQueueByQStartTime=old.pQueueByQStartTime;
		pQueueByRequestSerial=old.pQueueByRequestSerial;
		resChecker=old.resChecker;
		for(AcdUserGrpMapRt m:mappedAcdGrps.values()){
			m.setUser(this);
			m.setGrp(poolNT.getAcdGrp(m.getPojo().getAcdGrpId()));
		}
		this.currentLoginAcdGrps.putAll(old.currentLoginAcdGrps);
	}

	/**
	 * Only logged-in, unpaused agents accept queued calls.
	 */
	public boolean canAcdQueue() {
		switch(this.acdState){
		case Working:
		case PostProcess:
		case Idle:return true;
		default: return false;
		}
	}
	public String getParaClassName() {
		return AcdAuserPara.class.getName();
	}
	public String getParaKeyFieldName() {
		return "acdUserId";
	}
	/**
	 * One parameter row per extended property, with key and value cast to String.
	 */
	public List createParaPojos() {
		List<AcdAuserPara> list=new ArrayList<AcdAuserPara>();
		for(Map.Entry e:this.bean.getExtendProperties().entrySet()){
			AcdAuserPara p=new AcdAuserPara(this.getK1(),(String)e.getKey(),(String)e.getValue());
			list.add(p);
		}
		return list;
	}

	/**
	 * 清除状态为缺省状态。队列清空，排队上下文空，ACD用户在线组清空。
	 */
	public void reset(){
		// Queues and login groups are cleared first, so the Logoff change below reaches no groups;
		// it has no effect if the agent is already Logoff.
		try{
			this.pQueueLock.lock();
			pQueueByQStartTime.clear();
			pQueueByRequestSerial.clear();
			this.currentLoginAcdGrps.clear();
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
		}finally{
			this.pQueueLock.unlock();
		}
		setAcdState(AcdState.Logoff,null,"签出");
		this.workingChannel=null;
		this.loginStartTime=0;
	}

	/**
	 * Swaps in a new group object with the same id only if a different one is already logged in; a
	 * group not yet present is not added.
	 */
	public void checkGrp(AcdGroupRt g) {
		AcdGroupRt g_old=this.currentLoginAcdGrps.get(g.getK1());
		if(g!=g_old&&g_old!=null){
			log.info("replace grp <%s> by id<%d> at user<%s>",g.getK2(),g.getK1(),getLoginId());
			currentLoginAcdGrps.put(g.getK1(), g);
		}
	}
}
