package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.api.I_BcaCallRecordPolicy;
import com.dormelio.agent.cms.api.I_SoftTelTool;
import com.dormelio.agent.cms.api.I_SofttelThreadContainer;
import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.cms.ccdc.sock.CcdcSockObj;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.bean.IvrChannelStateSummary;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.softtel.sip.I_BcaSipPhone;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.sock.BcaSockLink;
import com.dormelio.pub.sock.BcaSockPackage;
import com.dormelio.pub.sock.I_BcaSockObject;
import com.dormelio.pub.sock.I_hasBcaSockLink;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.MultiCounterBean;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Softphone control for one agent seat, acting either directly on a CMS channel or through a
 * bridge tool or SIP phone, depending on loginMode.
 */
public class BcaSoftTelTool 
	implements Runnable,I_SoftTelTool,I_hasBcaSockLink
{
	protected Log log=LogFactory.getLog();
	
	/**
	 * Shared across threads; a tool is removed from it when it logs off.
	 */
	public static final Queue<BcaSoftTelTool> activeTools=new ConcurrentLinkedQueue<>();
	
	protected BcaCmsConfigBean cmsCfgBean=new BcaCmsConfigBean();
	protected I_BcaSipPhone bcaSipPhone=null;
	protected BcaSoftTelTool stool_4_Bridge=null;
	protected final I_BcaSoftTelForm comp;
	public String myLoginId="";
	public String channelName="";
	protected SoftTelLoginMode loginMode=SoftTelLoginMode.ByIp;
	protected CmsRingBean recentRingBean=null;
	protected final Map<String, AcdUserGrpMapRt> mappedGroups=new TreeMap<>();
	protected final List<String> nowLoginedAcdGrps=new ArrayList<>();
	protected final Ret ret=new Ret();
	public static final MultiCounterBean stelMultiCounter=new MultiCounterBean("stel");
	protected String myBindingPhone="";
	protected final BcaSoftTelSettings settings=new BcaSoftTelSettings(this);
	
	public static enum BridgeType{
		OrigChannel, BridgeLogic, BridgeCircuit
	}

	protected IvrConst.Call_OutIn_State callDirState=IvrConst.Call_OutIn_State.Hangup;
	public long callSerial=0;
	protected String lastInfo="";
	protected BridgeType bridgeType;
	boolean postProcessStateEnable=true;
	public BcaCmsClientApi api;

	/**
	 * Countdown for pulling agent state. Every update uses Math.min, so an action can lower it but
	 * never raise it, e.g. 2 becomes 1 and 0 stays 0.
	 */
	protected int cntr_4_pullAgentState=2;
	protected String recentCallState="";
	protected final AtomicBoolean brokenFlag=new AtomicBoolean(false);

	protected I_BcaCallRecordPolicy recordPolicy=null;
	protected String recordFileName="";
	protected String recordDir="";
	protected String wholeDir="";

	protected final AtomicBoolean loginReady=new AtomicBoolean(false);
	boolean autoSetIdleRequest_atLoginAgain=false;

	protected String ostate="";
	/**
	 * Index 0 holds the last called number and index 1 the last caller number.
	 */
	protected final String[] recentCall_4_test={"", ""};
	
	public boolean isAgentMonitor(Ret retx){
		if (!checkCmsClientApi()) return false;
		return api.isAgentMonitor(myLoginId, retx);
	}
	
	@Override
	public boolean agentLogoff(String loginid, String cause){
		boolean b =agentLogoff_a(loginid, cause);
		log.debug("agentLogoff(%s,%s)="+"%b : %s",loginid, cause, b, b?"":lastInfo);
		return b;
	}
	private boolean agentLogoff_a(String loginid, String cause){
		log.debug("<%s> agentLogoff_a at:"+"%s", this.getWholeIds(), Toolfunc.getCallStack());
		if (!checkCmsClientApi()) return false;
		Ret retx=api.agentLogoff(loginid, "<any>", cause);
		log.debug("agentLogoff(%s,%s):"+""+"\u3010%s\u3011", loginid, cause, retx);
		return retx.isRetSuccess();
	}

	@Override
	public boolean agentLogoff(){
		boolean b =agentLogoff_a("web:agentLogoff");
		log.debug("agentLogoff()="+"%b : %s",b,b?"":lastInfo);
		return b;
	}
	private boolean agentLogoff_a(String cause){
		log.debug("<%s> agentLogoff_a at:"+"%s", this.getWholeIds(),Toolfunc.getCallStack());
		if (!checkCmsClientApi()) return false;
		// Bridge modes log off through the bridge phone. The counter tracks how many such logoffs
		// are in progress.
		switch(loginMode){
		case BySiptool:
		case BySipPhoneAA:
		case ByPstnAA:
			stelMultiCounter.incCntr("agentLogoff");
			Ret r=agentLogoff_byBridgePhone(cause);
			afterLogoff(r);
			// Must come after afterLogoff, because the unregister pushes sent there still read
			// channelName and myLoginId.
			setChannelName("");
			this.setMyLoginId("");
			stelMultiCounter.decCntr("agentLogoff");
			return r.isRetSuccess();
		default:
			Ret retx=api.agentLogoff(myLoginId, channelName, Toolfunc.getCurrentFunctionName());
            afterLogoff(retx);
            this.setMyLoginId("");
			return retx.isRetSuccess();
		}
	}
	
	/**
	 * The unregister pushes must run before any ids are cleared below, since both requests are
	 * built from channelName, myLoginId and myBindingPhone.
	 */
	protected void afterLogoff(Ret retx){
		stopLoginLenDaemon();
		this.requestChannelStatePush(CcdcSockObj.CcdcSockAction.unRegChannel);
		this.requestAcdStatePush(CcdcSockObj.CcdcSockAction.unRegAgent);
		nowLoginedAcdGrps.clear();
		loadLoginStateFromCms();
		loginReady.set(false);
		refreshState("");
		activeTools.remove(this);
		if (comp!=null) comp.showBlockReason("");
		lastInfo=retx.getInfoString();
		this.cntr_4_pullAgentState=Math.min(cntr_4_pullAgentState, 1);
		// The ids, including the bridge tool's ids, are only cleared here when a thread container
		// is attached.
		if (this.threadContainer!=null){
			log.info("<%s><%s><%s>"+": clear stel! at:"+"%s",this.myBindingPhone,this.myLoginId, this.channelName, Toolfunc.getCurrentFunctionName());
			threadContainer.afterLogoff(this);
			myLoginId="";
			channelName="";
			if (this.stool_4_Bridge!=null){
				stool_4_Bridge.myLoginId="";
				stool_4_Bridge.setMyBindingPhone("");
				stool_4_Bridge.channelName="";
			}
		}
	}
	
	protected String out_calledNumber="";
	protected String out_callerNumber="";

	@Override
	@Deprecated
	public long agentCallOut(String calledNumber, String callerNumber, boolean recordEnable, String recordFileName){
		return agentCall(calledNumber, callerNumber, recordEnable, recordFileName);
	}
	
	@Override
	@Deprecated
	public long agentCallOut(String areaCode, String calledNumber, String callerNumber, boolean recordEnable, String recordFileName){
		return this.agentCall(areaCode, calledNumber, callerNumber, recordEnable, recordFileName);
	}
	
	@Override
	public long agentCall(String calledNumber, String callerNumber, boolean recordEnable, String recordFileName){
		return this.agentCall("", calledNumber, callerNumber, recordEnable, recordFileName);
	}
	
	/**
	 * Refuses with -1 unless the agent is logged into the group and the group is mapped. The
	 * caller number then comes from the group's call-out number.
	 */
	@Override
	public long agentCallByAcdGrp(String calledNumber, String acdGrpName, boolean recordEnable, String recordFileName){
		if (!this.nowLoginedAcdGrps.contains(acdGrpName)){
			this.lastInfo="\u672a\u767b\u5f55\u5230ACD\u7ec4\uff1a"+acdGrpName;
			return -1;
		}
		AcdUserGrpMapRt mrt=this.mappedGroups.get(acdGrpName);
		if (mrt==null){
			this.lastInfo="ACD\u7ec4\u5b9a\u4f4d\u5931\u8d25\uff1a"+acdGrpName;
			return -1;
		}
		String callerNumber=mrt.getGrp().getPojo().getPhoneNumCallOut();
		return this.agentCall(calledNumber, callerNumber, recordEnable, recordFileName);
	}
	
	
	@Override
	public long agentCall(String areaCode, String calledNumber, String callerNumber, boolean recordEnable, String fn){
		return this.agentCall(areaCode, calledNumber, callerNumber, "", recordEnable, fn);
	}
	/**
	 * No call-out is allowed while Timetool.nowTime is below this value.
	 */
	protected long calloutSafeTime=0;
	@Override
	public long agentCall(
			String areaCode
			, String calledNumber
			, String callerNumber
			, String acdGrpName
			, boolean recordEnable
			, String fn){
		long serial=agentCall_a(areaCode, calledNumber, callerNumber, acdGrpName, recordEnable, fn);
		log.debug("agentCall(%s,%s,%s,%s,%b,%s)="+"%d, lastInfo=%s"
				, areaCode, calledNumber, callerNumber, acdGrpName, recordEnable, fn, serial, this.lastInfo);
		return serial;
	}
	/**
	 * Returns the call serial on success. It returns -1 on a refusal or API failure, and -2 while
	 * call-out is held off or no config is present.
	 */
	private long agentCall_a(String areaCode, String calledNumber, String callerNumber, String acdGrpName, boolean recordEnable, String fn){
		this.recentCall_4_test[0]=calledNumber;
		recentCall_4_test[1]=callerNumber;
		// With a bridge tool, the call is placed only by that tool, and only if its login and
		// channel still match.
		if (this.stool_4_Bridge!=null){
			if (this.stool_4_Bridge.checkBridgeMatches(ret)){
				return stool_4_Bridge.agentCall(areaCode, calledNumber, callerNumber, recordEnable, fn);
			} else {
				this.lastInfo=String.format("\u7528\u6237\u540d(%s)\u3001\u901a\u9053(%s)\u4e0d\u5339\u914d\u3002\u4e0d\u5141\u8bb8\u547c\u53eb\u3002\u8bf7\u91cd\u65b0\u767b\u5f55:%s", 
						stool_4_Bridge.myLoginId, stool_4_Bridge.channelName, ret);
				log.error(lastInfo);
				return -1;
			}
		}
		this.checkCalloutSafeTime();
		if (Timetool.nowTime<calloutSafeTime){
			lastInfo="\u547c\u53eb\u76ee\u524d\u4e0d\u5141\u8bb8\uff1a"+Timetool.nowTime+" < "+calloutSafeTime;
			return -2;
		}
		
		if (this.cmsCfgBean==null){
			lastInfo="cmsCfgBean null";
			return -2;
		}
		// When hiding is enabled, the number is logged as stars of the same length, e.g. "12345"
		// becomes "*****".
		String calledForLog=cmsCfgBean.isHidePhoneEnable()
				?Stringtool.getFixCharString('*',calledNumber.length())
				:calledNumber;
		log.debug("agentCall(%s,%s,%s,%b,%s)"
				, areaCode, calledForLog, callerNumber, recordEnable, fn);
		// The local direction can go stale. If the observed state is Idle, it is treated as hung
		// up so a new call is not blocked.
		if (this.callDirState!=IvrConst.Call_OutIn_State.Hangup
				&& "Idle".equals(this.ostate)){
			this.callDirState=IvrConst.Call_OutIn_State.Hangup;
		}
		if (this.callDirState!=IvrConst.Call_OutIn_State.Hangup) {
			lastInfo="agentCallState busy:<"+callDirState+">. Please hangup first.";
			return -1;
		}
		if (!checkCmsClientApi()) return -1;
		out_calledNumber=calledNumber;
		out_callerNumber=callerNumber;
		Ret retx=new Ret();
		if (!isBridgeLoginMode()){
			// The listener instance id is fetched once and cached; -1 means it is not resolved
			// yet.
			if (this.myLineListenerInstId==-1){
				myLineListenerInstId=api.getCallListenerInstId(channelName, retx);
			}
			if (myLineListenerInstId==-1){
				this.lastInfo="getLineListenerInstId for channel("+channelName+") "
						+"failure:"+retx.toString();
				return -1;
			}
		}
		if (recordEnable){
			if (fn==null||fn.length()==0){
				if (recordPolicy!=null){
					Timestamp ts=api.getRemoteTimestamp(ret);
					recordDir=recordPolicy.getRecordDir('o',myLoginId,ts,callerNumber,calledNumber);
					recordFileName = recordPolicy.getRecordFileName('o',myLoginId,ts,callerNumber,calledNumber);
					log.debug("create record:recordDir=%s,recordFileName=%s", recordDir, recordFileName);
				}
			} else recordFileName=fn;
			// The record policy root is prepended to the directory, e.g. root "/rec/" plus dir
			// "a/" gives "/rec/a/".
			wholeDir=recordPolicy!=null 
					        ? recordPolicy.getRecordFileRoot()+recordDir
							: recordDir;
			if (SGlobal.debugLogEnable) 
				log.debug("wholeDir:"+"%s",wholeDir);
		} else {
			recordFileName="";
			recordDir="";
		}

		// A bridge login mode with no bridge tool cannot place the call here, so the result is -1.
		if (this.isBridgeLoginMode()){
			lastInfo="channel("+channelName+") loginMode:"+this.loginMode+", stool_4_Bridge == null at:"+Toolfunc.getCurrentFunctionName();
			callSerial=-1;
		} else {
			callSerial = api.agentCall(
					channelName, areaCode, calledNumber, callerNumber,
					myLoginId, acdGrpName, recordEnable,
					wholeDir, recordFileName, retx);
			lastInfo=retx.getInfoString();
			if (!retx.isRetSuccess()){
				// check active call info for the channel
				IvrChannelStateSummary sum=api.getChannelState(channelName, new Ret());
				if (sum!=null && sum.ninfo!=null){
					this.callSerial=-1;
					callDirState = this.recentCallDir;
				}
				return -1;
			} else {
                callDirState = IvrConst.Call_OutIn_State.CallOut;
                postProcessStateEnable=cmsCfgBean.isPostProcessAll();
                if (cmsCfgBean.isHidePhoneEnable()){
                    log.info("ch<%s> agentCallOut <%s> callSerial:<%d> ret:%s", channelName
                        , Stringtool.getHideSymbolStr(calledNumber, '*')
                        ,callSerial, retx);
                } else {
                    log.info("ch<%s> agentCallOut <%s> callSerial:<%d> ret:%s", channelName
                            ,calledNumber,callSerial, retx);
                }
			}
		}
		return callSerial;
	}



	protected IvrConst.Call_OutIn_State recentCallDir=IvrConst.Call_OutIn_State.Hangup;
	/**
	 * -1 means the listener id has not been resolved.
	 */
	protected int myLineListenerInstId=-1;

	@Override
	public boolean agentHangup(){
		boolean b=agentHangup_a("--web--:agentHangup");
		log.debug("agentHangup()="+"%b : %s",b,b?"":lastInfo);
		return b;
	}

	@Override
	public boolean agentHangup(String cause){
		boolean b = agentHangup_a(cause);
		log.debug("agentHangup("+"%s)="+"%b : %s",cause,b,b?"":lastInfo);
		return b;
	}
	
	/**
	 * Bridge delegation comes first. A ringing call is refused on the trunk, and that return
	 * happens before the try, so callDirState and recentRingBean are left unchanged.
	 */
	private boolean agentHangup_a(String cause){
		log.info("agentHangup_a(" + "%s)" + " at:"+"%s"+": %s",cause,Timetool.getSysTimeString(),Toolfunc.getCallStack2());
		if (stool_4_Bridge!=null){return stool_4_Bridge.agentHangup(cause);}
		if (recentCallState.equals("Ring")) return this.refuseCallOnTrunk();
		// Any hangup outside Idle applies the call-out hold-off before the next call.
		if (!recentCallState.equals("Idle")){
			this.psetCalloutSafeTime();
		};
		try{
			if (!checkCmsClientApi()) return false;
			Ret retx;
			switch(loginMode){
			case BySiptool:
			case BySipPhoneAA:
			case ByPstnAA:
				if (bcaSipPhone!=null){
					retx=bcaSipPhone.agentHangup(cause);
				} else {
					log.error("agentHangup:bcaSipPhone null:"+myBindingPhone);
					retx=Ret.getFailureRet("bcaSipPhone null");
				}
				break;
			default:
				retx= api.agentOnhook(channelName, "stel:"+cause);
				lastInfo=retx.getInfoString();
			}
			return retx.isRetSuccess();
		} finally {
			callDirState = IvrConst.Call_OutIn_State.Hangup;
			recentRingBean=null;
			this.cntr_4_pullAgentState=Math.min(this.cntr_4_pullAgentState, 2);
		}
	}
	
	private boolean refuseCallOnTrunk(){
		if (!checkCmsClientApi()) return false;
		String trkChannel=getMyUsingTrunk();
		// With no trunk in use, this returns false and leaves lastInfo untouched.
		if (trkChannel.isEmpty()) return false;
		Ret r=api.refuseCall(trkChannel);
		if (!r.isRetSuccess()) lastInfo=r.getInfoString();
		return r.isRetSuccess();
		
	}

	@Override
	public boolean agentAnswer(){
		boolean b = agentAnswer_a();
		log.debug("agentAnswer()=" + "%b" + " : %s", b, b ? "" : lastInfo);
		return b;
	}
	
	private boolean agentAnswer_a(){
		log.info("agentAnswer:%s",Timetool.getSysTimestamp());
		Ret retx;
		switch(this.loginMode){
		case BySiptool:
		case BySipPhoneAA:
		case ByPstnAA:
			if (stool_4_Bridge!=null){return stool_4_Bridge.agentAnswer();}
			retx=bcaSipPhone.acceptCall();
			return retx.isRetSuccess();
		default:
			if (!checkCmsClientApi()) return false;
			// A serial of 0 or below means there is no inbound call to answer.
			if (callSerial<=0){
				lastInfo="没有活动呼入";
				return false;}
			// Answering by serial targets that specific call; otherwise the channel is simply
			// taken off hook.
			if (settings.saftlyAnswer)
				retx = api.agentAnswer(callSerial, channelName);
			else retx=api.agentOffhook(channelName);
			lastInfo=retx.getInfoString();
			if (retx.isRetSuccess()){
				callDirState=IvrConst.Call_OutIn_State.CallIn;
				postProcessStateEnable=true;
				// Answering on the caller's trunk is best effort; its result is only logged.
				if (settings.autoSendChargeOnTrunk){
					String callerChannel=(String)api.getActiveCallProp(callSerial, "callerChannel", retx);
					if (!retx.isRetSuccess()) lastInfo=retx.getInfoString();
					if (callerChannel!=null && !callerChannel.isEmpty()){
						Ret r=api.answerOnTrunk(callSerial, callerChannel, true);
						log.info("api.answerOnTrunk(%d, %s, true)=%s"
								, callSerial, callerChannel, r);
					}
				}
			}
			cntr_4_pullAgentState=Math.min(cntr_4_pullAgentState, 1);
			return retx.isRetSuccess();
		}
	}

	/// agentSetReady
	@Override
	public boolean agentSetReady(){
		boolean s=agentSetReady_a();
		log.debug("agentSetReady()="+"%s,lastInfo=%s", s, this.lastInfo);
		return s;
	}
	
	private boolean agentSetReady_a(){
		log.debug("agentSetReady: %s", this);
		// Records that the agent asked to go idle, so it can be requested again at the next login.
		autoSetIdleRequest_atLoginAgain=true;
		Ret retx=api.agentSetReady(myLoginId);
		lastInfo=retx.getInfoString();
		this.cntr_4_pullAgentState=Math.min(this.cntr_4_pullAgentState, 1);
		return retx.isRetSuccess();
	}
	
	@Override
	public boolean agentSetPause(){
		return agentSetPause("");
	}
	
protected BcaSockLink ccdcSockLink=null;
private I_SofttelThreadContainer threadContainer=null;

/**
 * Never sent for circuit bridges. If the link is missing or not ready, the request is dropped
 * without notice.
 */
protected void requestChannelStatePush(CcdcSockObj.CcdcSockAction act){
	if (bridgeType==BridgeType.BridgeCircuit) return;
	if (ccdcSockLink!=null&&ccdcSockLink.isReady()){
		BcaSockPackage pack=new BcaSockPackage();
		pack.setSockCommand(1);
		I_BcaSockObject obj=new CcdcSockObj(myBindingPhone,act, channelName, "");
		pack.setSockObj(obj);
		ccdcSockLink.writeObject(pack,this.brokenFlag);
	}
}

protected void requestAcdStatePush(CcdcSockObj.CcdcSockAction act){
	if (bridgeType==BridgeType.BridgeCircuit) return;
	if (ccdcSockLink!=null&&ccdcSockLink.isReady()){
		BcaSockPackage pack=new BcaSockPackage();
		pack.setSockCommand(1);
		I_BcaSockObject obj=new CcdcSockObj(myBindingPhone,act, myLoginId, "");
		pack.setSockObj(obj);
		ccdcSockLink.writeObject(pack,this.brokenFlag);
	}
}

}
