/*
 * Serves a remote CMS interface for call-center clients by passing each request to the workspace
 * ws, its resource pool from getIvrPoolNT(), the per-channel IVR client proxy, or singletons such
 * as CdrBufferPool, ConferencePool_onCMS and FaxManager. Every result goes back as an SRDU that
 * carries a success flag, info text and an optional return object, and Ret values from lower
 * layers are wrapped into one. Many channel operations share one pattern: resolve the IvrClientApi
 * for the channel with checkIvrApiReady, return a failure when it is null, and otherwise forward.
 * Several methods read and write the workspace's shared maps: activeCalls and
 * callRuntimeProperties keyed by call serial, and activeChannelStates keyed by channel name. When
 * trace logging is on, some calls draw a transient API serial so that their request and result log
 * lines can be paired.
 */
package com.dormelio.agent.cms;

import com.dormelio.agent.cms.acdnt.AUserLoginTrafficCounter;
import com.dormelio.agent.cms.api.I_BcaCms;
import com.dormelio.agent.cms.api.I_BcaSoftTelControler;
import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.cms.cdr.CdrBufferPool;
import com.dormelio.agent.cms.cmd.BcaCmsCommander;
import com.dormelio.agent.cms.conf.ConfMemberBean;
import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.cms.conf.ConferencePool_onCMS;
import com.dormelio.agent.cms.fax.FaxManager;
import com.dormelio.agent.cms.logbeans.CmsAct_DecodeNumber_LogBean;
import com.dormelio.agent.cms.logbeans.CmsAct_LocateRoute_LogBean;
import com.dormelio.agent.fmt.tiff.pub.I_TiffPrinter;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.agent.ivr.call.ActiveCallBean;
import com.dormelio.agent.ivr.call.ActiveChannelPropBean;
import com.dormelio.agent.ivr.po.CmsGlobalVar;
import com.dormelio.agent.ivr.po.CmsInCallIvrFlowReg;
import com.dormelio.agent.ivr.po.IvrSetting;
import com.dormelio.agent.ivr.po.TfRouFact;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.CmsChRouMapRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.agent.ivr.rt.CstaChBindInfo;
import com.dormelio.agent.ivr.rt.I_AcdQueueRequest;
import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.agent.ivr.rt.SipChannelInfo;
import com.dormelio.agent.ivr.rt.dyn.IvrDynAcdGrpStateBean;
import com.dormelio.agent.ivr.rt.dyn.IvrDynRouteStateBean;
import com.dormelio.agent.ivr.rt.dyn.IvrDynSrhGrpStateBean;
import com.dormelio.api.pub.ApiSerialPool;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.TimeDimUnit;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.beanutils.PropertyUtils;

public class BcaCmsApi_Impl extends WfUnicastRemoteObject implements I_BcaCms{

	/**
	 * Workspace that the delegating methods forward to. It is final and set once in the
	 * constructor, so every call on this remote object reaches the same pools, active-call maps
	 * and IVR proxies.
	 */
	final private BcaCmsWorkSpace ws; //cms容器
	/**
	 * Source of transient serials. They tag the paired before and after log lines of one
	 * invocation so concurrent calls can be matched in the log. agentCall and
	 * linkBridgeToRemotePhone also pass the serial down.
	 */
	final ApiSerialPool apiSerialPool=ApiSerialPool.getInst();
	
	/**
	 * Passes wholeURL to the superclass constructor before storing the workspace. The assert only
	 * fires when assertions are enabled, so otherwise a null container is accepted here and fails
	 * later on first use.
	 */
	public BcaCmsApi_Impl(BcaCmsWorkSpace container,String wholeURL)throws RemoteException{
		super(wholeURL);
		this.ws=container;
		assert container!=null;
	}
	
	/**
	 * Places an outbound call from an agent channel. It draws a transient serial, hands every
	 * argument plus the serial to ws.agentCall, and returns its result unchanged. The request line
	 * is gated by traceLogEnable but the result line by debugLogEnable, so either can appear
	 * without the other.
	 */
	@Override
	public SRDU agentCall(final String agentChannel, final String areaCode, String calledNumber,
			final String callerNumber,final String acdLoginId, final String acdGrpName, final boolean recordEnable, final String recordPath,
			String recordFileName) throws RemoteException {
		long apiSerial=apiSerialPool.getTransientApiSerial();
		if(SGlobal.traceLogEnable){
			log.debug("agentCall<%012d>(%s,%s,%s,%s,%s,%s,%b,%s,%s) : %s",new Object[]{
					apiSerial,agentChannel,areaCode,calledNumber,callerNumber,acdLoginId,acdGrpName,recordEnable,recordPath,recordFileName,
					Timetool.getSysTimeString()
					});
		}
		SRDU rdu=ws.agentCall(apiSerial,agentChannel, areaCode, calledNumber, callerNumber, acdLoginId, acdGrpName, recordEnable, recordPath, recordFileName);
		if(SGlobal.debugLogEnable){
			log.debug("agentCall<%012d>(%s,%s,%s,%s,%s,%s,%b,%s,%s)=【%s】 : %s",new Object[]{
					apiSerial,agentChannel,areaCode,calledNumber,callerNumber,acdLoginId,acdGrpName,recordEnable,recordPath,recordFileName,
					rdu,
					Timetool.getSysTimeString()
					});
		}
		return rdu;
	}

	@Override
	public SRDU getCallState(final int instId) throws RemoteException {
		return ws.getCallState(instId);
	}


	public BcaCmsWorkSpace getWs(){return ws;}

	@Override
	public SRDU getChannelState(String channel) throws RemoteException {
		return ws.getChannelState(channel);
	}

	/**
	 * The four agentPlay* methods are not supported through this interface. Each returns the
	 * shared unsupported-failure result without touching the channel.
	 */
	@Override
	public SRDU agentPlayContinue(String channel) throws RemoteException {
		return SRDU._FAILURE_UNSURPPORTED_RDU_;
	}
	@Override
	public SRDU agentPlayFile(String channel, String fileName) throws RemoteException {
		return SRDU._FAILURE_UNSURPPORTED_RDU_;
	}

	@Override
	public SRDU agentPlayPause(String channel) throws RemoteException {
		return SRDU._FAILURE_UNSURPPORTED_RDU_;
	}

	@Override
	public SRDU agentPlayStop(String channel) throws RemoteException {
		return SRDU._FAILURE_UNSURPPORTED_RDU_;
	}

	/**
	 * Maps an agent workstation IP to its configured channel name through the pool's IP index. A
	 * null ip fails before the lookup, and an IP missing from the index fails with "ip is not
	 * configed.". On success the return object is the channel name String taken from the channel's
	 * pojo.
	 */
	@Override
	public SRDU getAgentChannelName(String ipAddr) throws RemoteException {
		if(ipAddr==null)return SRDU.getFailureRDU("ip null");
		IvrChannelRt ch=ws.getIvrPoolNT().getIvrChannelsByAgentIp().get(ipAddr);
		if(SGlobal.debugLogEnable){
			log.debug("getAgentChannelName:ip=%s,ch=%s"
					,ipAddr
					,ch==null?"":ch.getPojo().getChannelName());
		}
		if(ch!=null){
			SRDU rdu=SRDU.getSuccessRDU();
			rdu.setRetObject(ch.getPojo().getChannelName());
			return rdu;
		}else{
			return SRDU.getFailureRDU("ip is not configed.");
		}
	}

	/**
	 * Returns the channel's A-side phone number from getAphoneNumber. An unknown channel name
	 * gives a failure, not a success with a null object.
	 */
	@Override
	public SRDU getAgentChannelTelNumber(String channelName)
			throws RemoteException {
		IvrChannelRt ch=ws.getIvrPoolNT().getIvrChannel(channelName);
		if(ch!=null){
			SRDU rdu=SRDU.getSuccessRDU();
			rdu.setRetObject(ch.getAphoneNumber());
			return rdu;
		}else{
			return SRDU.getFailureRDU("channel is not configed.");
		}
	}

	/**
	 * Wraps ws.agentLogin with trace logging that masks the password as "******". Any exception
	 * from the workspace becomes a failure SRDU carrying the exception message, so the remote
	 * caller gets a result instead of a thrown exception.
	 */
	@Override
	public SRDU agentLogin(String loginId
			, String password
			, String channelName
			, String restrictedAcdGrps
			, boolean softhookEnable
			, String cause) throws RemoteException {
		long apiSerial=apiSerialPool.getTransientApiSerial();
		if(SGlobal.traceLogEnable){
			log.debug("agentLogin<%012d>(%s,%s,%s,%s,%b,%s):%s...."
					, apiSerial
					,loginId, "******", channelName, restrictedAcdGrps
					,softhookEnable
					,cause
					, Timetool.getSysTimeString()
					);
		}
		SRDU rdu=null;
		try {
			rdu=ws.agentLogin(loginId,password,channelName,restrictedAcdGrps
					,softhookEnable
					,cause);
		} catch (Exception ex) {
			log.error("agentLogin:"+ex.getMessage(),ex);
			rdu=SRDU.getFailureRDU(ex.getMessage());
		}
		if(SGlobal.traceLogEnable){
			log.debug("agentLogin<%012d>(%s,%s,%s,%s,%b,%s)=【%s】:%s...."
					, apiSerial
					,loginId, "******", channelName, restrictedAcdGrps
					,softhookEnable,cause,
					rdu
					, Timetool.getSysTimeString()
					);
		}
		return rdu;
	}

	/**
	 * Non-forced logoff. It forwards to the four-argument overload with forceyOff=false, which
	 * does its own paired trace logging, then logs the result a third time with the original
	 * arguments.
	 */
	@Override
	public SRDU agentLogoff(String loginId, String agentChannelName
			, String cause)
			throws RemoteException {
		SRDU r=agentLogoff(loginId,agentChannelName,false,cause);
		if(SGlobal.traceLogEnable){
			log.debug("agentLogoff(%s,%s,%s)=【%s】",loginId,agentChannelName,cause,r);
		}
		return r;
	}
	/**
	 * Forced or normal logoff, chosen by forceyOff. Unlike agentLogin, exceptions from
	 * ws.agentLogoff are not caught here and reach the RMI caller.
	 */
	@Override
	public SRDU agentLogoff(String loginId, String agentChannelName
			, boolean forceyOff
			, String cause)
			throws RemoteException {
		long apiSerial=apiSerialPool.getTransientApiSerial();
		if(SGlobal.traceLogEnable){
			log.debug("agentLogoff<%012d>(%s,%s,%b,%s):%s...."
					, apiSerial
					,loginId, agentChannelName, forceyOff, cause
					, Timetool.getSysTimeString()
					);
		}
		SRDU rdu=ws.agentLogoff(loginId,agentChannelName,forceyOff,cause);
		if(SGlobal.traceLogEnable){
			log.debug("agentLogoff<%012d>(%s,%s,%b,%s))=【%s】:%s...."
					, apiSerial
					,loginId, agentChannelName, forceyOff, cause
					, rdu
					, Timetool.getSysTimeString()
					);
		}
		return rdu;
	}


	@Override
	public SRDU agentSetPause(String loginId,String restReason) throws RemoteException {
		
		return ws.agentSetPause(loginId,restReason);
	}

	@Override
	public SRDU agentSetReady(String loginId) throws RemoteException {
		return ws.agentSetReady(loginId);
	}

	/**
	 * The three agentRecord* methods are not supported here and return the shared
	 * unsupported-failure result.
	 */
	@Override
	public SRDU agentRecordFile(String channelName, String fileName)
			throws RemoteException {
		return SRDU._FAILURE_UNSURPPORTED_RDU_;
	}

	@Override
	public SRDU agentRecordPause(String channelName) throws RemoteException {
		return SRDU._FAILURE_UNSURPPORTED_RDU_;
	}

	@Override
	public SRDU agentRecordStop(String channelName) throws RemoteException {
		return SRDU._FAILURE_UNSURPPORTED_RDU_;
	}

	/**
	 * Registers a remote soft-phone controller for a channel. It resolves url through the RMI
	 * registry, casts the stub to I_BcaSoftTelControler, and stores it in ws.softTelControlers
	 * under channelName. Any exception is logged with its call location and returned as a failure
	 * whose info is ex.toString(). That includes a lookup failure, an unbound name, or a
	 * ClassCastException when the bound object is of another type.
	 */
	@Override
	public SRDU exportSoftTelObject(String channelName, String url) throws RemoteException {
		try {
					if(SGlobal.debugLogEnable){
						log.debug("start Naming.lookup(%s).....",url);
					}
					Naming.lookup(url);
					
					I_BcaSoftTelControler stControl=(I_BcaSoftTelControler) Naming.lookup(url);
					assert stControl!=null;
					ws.softTelControlers.put(channelName, stControl);
					log.info("I_BcaSoftTelControler connection ready:<%s>.",url);
			return SRDU.getSuccessRDU();
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
		
	}

	@Override
	public SRDU agentGetAcdStatus(String myLoginId, String password) throws RemoteException {
		return ws.agentGetAcdStatus(myLoginId,password);
	}

	/**
	 * This and getRecordPolicyProperties return configuration values from ws.cfg inside a success
	 * result; neither can report failure.
	 */
	@Override
	public SRDU getRecordPolicyClass()throws RemoteException{
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(ws.cfg.getRecordPolicyClass());
		return rdu;
	}
	@Override
	public SRDU getRecordPolicyProperties()throws RemoteException{
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(ws.cfg.getRecordPolicyParameters());
		return rdu;
	}
	/**
	 * ws.getRecordFileName returns a String array, and the result is element 1 followed by element
	 * 2; element 0 is not used here. For example, an array {x, "dir/", "f.wav"} yields
	 * "dir/f.wav". An array shorter than three elements throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public SRDU getRecordFileName(
	long callSerial
	, int callDir
	, String loginId
	, String callerNumber
	, String calledNumber
	)throws RemoteException{
		String[] fileNames=ws.getRecordFileName(callSerial, callDir, loginId, callerNumber, calledNumber);
		SRDU r=SRDU.getSuccessRDU();
		r.setRetObject(fileNames[1]+fileNames[2]);
		return r;
	}

	@Override
	public SRDU isCallTalked(int instId) throws RemoteException {
		return ws.isCallTalked(instId);
	}

	@Override
	public SRDU isAgentMonitor(String loginId) throws RemoteException {
		return ws.isAgentMonitor(loginId);
	}

	/**
	 * Returns the workspace's view of channels indexed by phone number as the list of internal
	 * channels.
	 */
	@Override
	public SRDU getCmsInternalChannels() throws RemoteException {
		return ws.getIvrChannelsByPhoneNumber();
	}
	@Override
	public SRDU stopVoiceListen(String channelName) throws RemoteException {
		return ws.stopVoiceListen(channelName);
	}

	@Override
	public SRDU channelVoiceListen(String channelName,String targetCh,boolean speakEnable,boolean alwaysListenFlag) throws RemoteException {
		return ws.channelListen(channelName, targetCh,speakEnable,alwaysListenFlag);
	}
	/**
	 * Wraps the workspace's channel-to-user data in a success result; a failure is never reported
	 * here.
	 */
	@Override
	public SRDU getChannelLoginUsers() throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(ws.getChannelLoginUsers());
		return rdu;
	}
	@Override
	public SRDU getAllLoginIds() throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(ws.getAllLoginIds());
		return rdu;
	}

	/**
	 * Looks up the user currently logged in on the channel in the pool's channel-to-user map. No
	 * entry means nobody is logged in, which is reported as a failure naming the channel.
	 */
	@Override
	public SRDU getChannelLoginUser(String channelName) throws RemoteException {
		AcdAuserRt u=ws.getIvrPoolNT().getChannelLoginUsers().get(channelName);
		if(u==null){
			return SRDU.getFailureRDU("not login:"+channelName);
		}
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(u);
		return rdu;
	}


	/**
	 * The group map is indexed by id (K1) and name (K2), as getByK2(acdGrpName) elsewhere shows.
	 * Copying its name keys into a TreeSet gives a sorted snapshot instead of the live key view.
	 */
	@Override
	public SRDU getAcdGrpNames() throws RemoteException {
		Set<String> set=new TreeSet<String>(ws.getIvrPoolNT().getAcdGrps().getMapByK2().keySet());
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(set);
		return rdu;
	}


	@Override
	public SRDU getAcdGroups() throws RemoteException {
		return ws.getAcdGroups();
	}


	@Override
	public SRDU getSrhGroups() throws RemoteException {
		return ws.getSrhGroups();
	}


	@Override
	public SRDU getSrhGrpChannelMap(int acdGrpId) throws RemoteException {
		return ws.getSrhGrpChannelMap(acdGrpId);
	}


	@Override
	public SRDU getAcdUserGrpMaps(int acdGrpId) throws RemoteException {
		return ws.getAcdUserGrpMap(acdGrpId);
	}


	@Override
	public SRDU getAcdAUsers() throws RemoteException {
		return ws.getAcdAUsers();
	}


	@Override
	public SRDU getIvrHosts() throws RemoteException {
		return ws.getIvrHosts();
	}


	@Override
	public SRDU getIvrBoardss() throws RemoteException {
		return ws.getIvrBoardss();
	}


	/**
	 * Success is returned unconditionally once the pool reload returns; any exception it throws
	 * reaches the caller instead.
	 */
	@Override
	public SRDU reloadAllOnRemote() throws RemoteException {
		ws.getIvrPoolNT().reloadAllOnRemote();
		return SRDU.getSuccessRDU();
	}
	/**
	 * The same rdu is passed into getNextId so that the pool can mark it failed. The id is still
	 * set as the return object, so callers must check the status before trusting the number.
	 */
	@Override
	public SRDU getNextId(String className) throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		int i=ws.getIvrPoolNT().getNextId(className,rdu);
		rdu.setRetObject(i);
		return rdu;
	}


	/**
	 * Copies the pool's Ret (status and info) into a fresh SRDU.
	 */
	@Override
	public SRDU saveIvrResObj_toRemote(I_HasPojo obj, PoUpdateAction act) throws RemoteException {
		Ret r=ws.getIvrPoolNT().saveIvrResObj(obj, act);
		SRDU rdu=new SRDU();
		rdu.copyFrom(r);
		return rdu;
	}


	/**
	 * Returns the whole IvrHostRt found by its numeric id (K1); an unknown id gives a failure
	 * naming it.
	 */
	@Override
	public SRDU getChannelGrps(int ivrHostId) throws RemoteException {
		IvrHostRt h=this.ws.getIvrPoolNT().getIvrHosts().getByK1(ivrHostId);
		if(h==null)return SRDU.getFailureRDU("IvrHost not found:"+ivrHostId);
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(h);
		return rdu;
	}


	@Override
	public SRDU getIvrChannels() throws RemoteException {
		return ws.getIvrChannels();
	}

	@Override
	public SRDU agentRingDetect(String channelName) throws RemoteException {
		return ws.agentRingDetect(channelName);
	}


	/**
	 * Forwards to the workspace and logs the result when trace logging is on.
	 */
	@Override
	public SRDU kickAgentOff(String loginId,String cause) throws RemoteException {
		SRDU r=ws.kickAgentOff(loginId,cause);
		if(SGlobal.traceLogEnable){
			log.debug("kickAgentOff(%s,%s)=【%s】",loginId,cause,r);
		}
		return r;
	}


	@Override
	public SRDU kickAgentOnChannelOff(String channelName,String cause) throws RemoteException {
		SRDU r=ws.kickAgentOnChannelOff(channelName);
		if(SGlobal.traceLogEnable){
			log.debug("kickAgentOnChannelOff(%s,%s)=【%s】",channelName,cause,r);
		}
		return r;
	}


	/**
	 * Success is returned as soon as ws.ringChannel returns. Whatever it does with the bean is not
	 * reflected in the result. The same holds for stopRingChannel below.
	 */
	@Override
	public SRDU ringChannel(CmsRingBean ringBean) throws RemoteException {
		ws.ringChannel(ringBean);
		return SRDU.getSuccessRDU();
	}


	@Override
	public SRDU stopRingChannel(String channelName,String cause) throws RemoteException {
		ws.stopRingChannel(channelName,cause);
		return SRDU.getSuccessRDU();
	}
	/**
	 * The cause is prefixed with "api:agentOffhook/" to mark where the off-hook came from. For
	 * example, a cause of "btn" reaches the workspace as "api:agentOffhook/btn".
	 */
	@Override
	public SRDU agentOffhook(String channelName,String cause) throws RemoteException {
		long apiSerial=apiSerialPool.getTransientApiSerial();
		if(SGlobal.traceLogEnable){
			log.debug("agentOffhook<%012d>(%s):%s....", apiSerial,channelName, Timetool.getSysTimeString());
		}
		SRDU rdu=ws.agentOffhook(channelName,"api:agentOffhook/"+cause);
		if(SGlobal.traceLogEnable){
			log.debug("agentOffhook<%012d>(%s)=【%s】:%s....", apiSerial, channelName 
					,rdu,Timetool.getSysTimeString());
		}
		return rdu;
	}

	/**
	 * The cause is prefixed the same way, "api:agentAnswer/" + cause. This method draws no
	 * transient serial and logs the call serial instead.
	 */
	@Override
	public SRDU agentAnswer(long callSerial,String channelName,String cause)throws RemoteException {
		if(SGlobal.traceLogEnable){
			log.debug("agentAnswer(%d,%s):%s....",callSerial,channelName
					,Timetool.getSysTimeString());
		}
		SRDU rdu=ws.agentAnswer(callSerial,channelName,"api:agentAnswer/"+cause);
		if(SGlobal.traceLogEnable){
			log.debug("agentAnswer(%d,%s)=【%s】:%s....", callSerial, channelName 
					, rdu,Timetool.getSysTimeString());
		}
		return rdu;
		
	} 
	/**
	 * Unlike agentOffhook and agentAnswer, the cause is passed to the workspace unchanged.
	 */
	@Override
	public SRDU agentOnhook(String channelName,String cause)throws RemoteException {
		long apiSerial=apiSerialPool.getTransientApiSerial();
		if(SGlobal.traceLogEnable){
			log.debug("agentOnhook<%012d>(%s,%s):%s....", apiSerial,channelName, cause
					, Timetool.getSysTimeString());
		}
		SRDU rdu=ws.agentOnhook(channelName,cause);
		if(SGlobal.traceLogEnable){
			log.debug("agentOnhook<%012d>(%s,%s)=【%s】:%s....", apiSerial, channelName, cause
					, rdu,Timetool.getSysTimeString());
		}
		return rdu;
	}


	/**
	 * Starts or kills the line-listener flow instance bound to a channel; both calls are handled
	 * entirely by the workspace.
	 */
	@Override
	public SRDU createLineListenerInstance(String flowName, String channel,boolean restartOnExist) throws RemoteException {
		return ws.createLineListenerInstance(flowName,channel, restartOnExist);
	}


	@Override
	public SRDU killLineListenerInstance(String channelName,boolean clearBufferOnFailure) throws RemoteException {
		return ws.killLineListenerInstance(channelName,clearBufferOnFailure);
	}

	/**
	 * Only a positive serial from CdrBufferPool counts as success. Zero or a negative value gives
	 * a failure that embeds it; for example, -1 yields "callSerial error:-1".
	 */
	@Override
	public SRDU getNextCallSerial() throws RemoteException {
		long callSerial=CdrBufferPool.getInst().getNextCallSerial();
		if(callSerial>0){
			SRDU rdu=SRDU.getSuccessRDU();
			rdu.setRetObject(callSerial);
			return rdu;
		}else{
			return SRDU.getFailureRDU("callSerial error:"+callSerial);
		}
	}

	@Override
	public SRDU getAgentMappedGroups(String myLoginId)	throws RemoteException {
		return ws.getAgentMappedGroups(myLoginId);
	}

	/**
	 * Returns the groups the user is currently logged into; an unknown login id fails with "AUser
	 * NULL".
	 */
	@Override
	public SRDU getLoginedAcdGroups(String loginId) throws RemoteException {
		AcdAuserRt urt=ws.getIvrPoolNT().getAUser(loginId);
		if(urt==null){
			return SRDU.getFailureRDU("AUser NULL");
		}
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(urt.getLoginedAcdGroups());
		return rdu;
	}

	/**
	 * The int and String overloads of getAcdAUser and getAcdGroup look up by numeric id or by
	 * login id or name; both are resolved by the workspace.
	 */
	@Override
	public SRDU getAcdAUser(int acdUserId) throws RemoteException {
		return this.ws.getAcdAUser(acdUserId);
	}
	
	@Override
	public SRDU getAcdAUser(String acdLoginId) throws RemoteException {
		return this.ws.getAcdAUser(acdLoginId);
	}
	
	@Override
	public SRDU getAcdGroup(int acdGrpId) throws RemoteException {
		return this.ws.getAcdGroup(acdGrpId);
	}
	@Override
	public SRDU getAcdState(String acdUserLoginId) throws RemoteException {
		return this.ws.getAcdState(acdUserLoginId);
	}

	@Override
	public SRDU getAcdGroup(String grpName) throws RemoteException {
		return this.ws.getAcdGroup(grpName);
	}
	@Override
	public SRDU getCallState(String channelName) throws RemoteException {
		return ws.getCallState(channelName);
	}
	/**
	 * Call forwardings are the pool's call-transfer settings, returned as they are.
	 */
	@Override
	public SRDU getCallForwardings() throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(ws.getIvrPoolNT().getCallTransfers());
		return rdu;
	}

	

	@Override
	public SRDU getIvrSettings() throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(ws.getIvrPoolNT().getIvrSettings());
		return rdu;
	}

	@Override
	public SRDU getMovableNumRanges() throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(ws.getIvrPoolNT().getMovableNumRange());
		return rdu;
	}

	/**
	 * The initial success is overwritten by copyFrom with the pool's result, so the final status
	 * is that of deleteProp. saveProp below works the same way.
	 */
	@Override
	public SRDU deleteProp_Remote(IvrSetting val) throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.copyFrom(ws.getIvrPoolNT().deleteProp(val));
		return rdu;
	}

	@Override
	public SRDU saveProp_Remote(IvrSetting val) throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.copyFrom(ws.getIvrPoolNT().saveProp(val));
		return rdu;
	}






	@Override
	public SRDU getCallListenerInstId(String channelName)
			throws RemoteException {
		return ws.getCallListenerInstId(channelName);
	}

	@Override
	public SRDU getPassEncryption(String pass) throws RemoteException{
		return ws.getIvrPoolNT().getPassEncryption(pass);
	}

	@Override
	public SRDU getChannelCallStateSummary(String channelName)
			throws RemoteException {
		return ws.getChannelCallStateSummary(channelName);
	}

	@Override
	public SRDU sendFlowMessage(int instId, String message, String parameters)
			throws RemoteException {
		return ws.sendFlowMessage(instId,message,parameters);
	}

	@Override
	public SRDU onChannelReset(int ivrHostId, String channelName) throws RemoteException {
		return ws.onChannelReset(ivrHostId, channelName);
	}

	/**
	 * An unknown search-group id gives a failure naming the id. Otherwise the return object is the
	 * group's dynamic state bean.
	 */
	@Override
	public SRDU getDynSrhGrpState(int srhGrpId) throws RemoteException {
		AcdSrhGrpRt grt=ws.getIvrPoolNT().getSrhGrp(srhGrpId);
		if(grt==null) return SRDU.getFailureRDU("getSrhGrp failure:"+srhGrpId);
		IvrDynSrhGrpStateBean s=grt.getDynSrhGrpState();
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(s);
		return rdu;
	}

	/**
	 * Same lookup and failure pattern for a route, returning its dynamic state bean.
	 */
	@Override
	public SRDU getDynRouteState(int routeId)throws RemoteException {
		CmsRouteRt rrt=ws.getIvrPoolNT().getCallRoute(routeId);
		if(rrt==null) return SRDU.getFailureRDU("getCallRoute failure:"+routeId);
		IvrDynRouteStateBean s=rrt.getDynRouteState();
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(s);
		return rdu;
	}

	/**
	 * Resets the search group's runtime state in place; an unknown id fails before anything is
	 * reset.
	 */
	@Override
	public SRDU resetSrhGrp(int srhGrpId) throws RemoteException {
		AcdSrhGrpRt grt=ws.getIvrPoolNT().getSrhGrp(srhGrpId);
		if(grt==null) return SRDU.getFailureRDU("getSrhGrp failure:"+srhGrpId);
		grt.reset();
		return SRDU.getSuccessRDU();
	}
	/**
	 * Resets the route's runtime state in place; an unknown id fails before anything is reset.
	 */
	@Override
	public SRDU resetRoute(int routeId) throws RemoteException {
		CmsRouteRt rrt=ws.getIvrPoolNT().getCallRoute(routeId);
		if(rrt==null) return SRDU.getFailureRDU("getCallRoute failure:"+routeId);
		rrt.reset();
		SRDU rdu=SRDU.getSuccessRDU();
		return rdu;
	}

	/**
	 * The group can be looked up by id here or by name in the next overload; both return the
	 * group's dynamic state bean.
	 */
	@Override
	public SRDU getDynAcdGrpState(int acdGrpId) throws RemoteException {
		AcdGroupRt grt=ws.getIvrPoolNT().getAcdGrp(acdGrpId);
		if(grt==null) return SRDU.getFailureRDU("getAcdGrp failure:"+acdGrpId);
		IvrDynAcdGrpStateBean s=grt.getDynAcdGrpState();
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(s);
		return rdu;
	}

	@Override
	public SRDU getDynAcdGrpState(String grpName) throws RemoteException {
		AcdGroupRt grt=ws.getIvrPoolNT().getAcdGrp(grpName);
		if(grt==null) return SRDU.getFailureRDU("getAcdGrp failure:"+grpName);
		IvrDynAcdGrpStateBean s=grt.getDynAcdGrpState();
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(s);
		return rdu;
	}


	@Override
	public SRDU restartChannelListener(String channelName)throws RemoteException {
		return ws.restartChannelListener(channelName);
	}

	@Override
	public SRDU getCallListenerInfo(String channelName)throws RemoteException {
		return ws.getCallListenerInfo(channelName);
	}

	/**
	 * The dial-length, route-select, route, local-net and internal dial-length getters below wrap
	 * pool data in a success result and never fail.
	 */
	@Override
	public SRDU getTrancallDialLens() throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(ws.getIvrPoolNT().getTrancallDialLenMaps());
		return rdu;
	}

	@Override
	public SRDU getDefaultRouteSelectMaps() throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(ws.getIvrPoolNT().getDefaultRouteSelectMaps());
		return rdu;
	}


	@Override
	public SRDU getCallRoutes()throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(ws.getIvrPoolNT().getCallRoutes());
		return rdu;
	}


	@Override
	public SRDU getCityLocalNets() throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(ws.getIvrPoolNT().getCityLocalNets());
		return rdu;
	}
	
	@Override
	public SRDU getInternalDialLenMaps()throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(ws.getIvrPoolNT().getInternalDialLenMaps());
		return rdu;
	}
	/**
	 * The SRDU is built from the pool's Ret, so status and info are those of the number change.
	 */
	@Override
	public SRDU changeChannelDynPhoneNumber(
			String channelName, String newPhoneNumber) throws RemoteException {
		Ret ret=ws.getIvrPoolNT().changeChannelDynPhoneNumber(channelName, newPhoneNumber);
		SRDU rdu=new SRDU(ret);
		return rdu;
		
	}
	
	/**
	 * Cmstool writes the status into rdu. The list is attached only when that status is success,
	 * so on failure the return object stays at whatever new SRDU() set.
	 */
	@Override
	public SRDU getGlobalCmsVars(String cmsVarGrp) throws RemoteException{
		SRDU rdu=new SRDU();
		List<CmsGlobalVar> datas=Cmstool.getGlobalCmsVars(cmsVarGrp,rdu);
		if(rdu.isRetSuccess()){
			rdu.setRetObject(datas);
		}
		return rdu;
	}
	
	/**
	 * Same pattern as getGlobalCmsVars, for the list of variable group names.
	 */
	@Override
	public SRDU getGlobalCmsGrps() throws RemoteException{
		SRDU rdu=new SRDU();
		List<String> datas=Cmstool.getGlobalCmsGrps(rdu);
		if(rdu.isRetSuccess()){
			rdu.setRetObject(datas);
		}
		return rdu;
		
	}

	@Override
	public SRDU shutdownListenerInstance(String channelName,int[] instIds) throws RemoteException {
		return ws.shutdownListenerInstance(channelName);
	}

	@Override
	public SRDU getChannelBindings() throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(ws.getIvrPoolNT().getChannelBindings());
		return rdu;
	}

	/**
	 * The pool returns an empty string when no channel owns the number, and that case becomes a
	 * failure.
	 */
	@Override
	public SRDU getChannelByPhoneNumber(String phoneNumber) throws RemoteException {
		String ch=ws.getIvrPoolNT().getChannelByPhoneNumber(phoneNumber);
		if(ch.length()>0){
			SRDU rdu=SRDU.getSuccessRDU();
			rdu.setRetObject(ch);
			return rdu;
		}else{
			return SRDU.getFailureRDU("ch by phone number not found.");
		}
	}

	@Override
	public SRDU getAcdPostProcessLen(String loginId) throws RemoteException {
		return ws.getAcdPostProcessLen(loginId);
	}

	/**
	 * Internal and external forwarding of a call from a channel are both resolved by the
	 * workspace; singleStepForward is passed through.
	 */
	@Override
	public SRDU callForward(String channelName, long callSerial,String destCalled, boolean singleStepForward)throws RemoteException {
		return ws.callForward(channelName,callSerial,destCalled,singleStepForward);
	}

	@Override
	public SRDU callForwardExternal(String channelName, long callSerial,
			String destCalled, boolean singleStepForward) throws RemoteException {
		return ws.callForwardExternal(channelName,callSerial,destCalled,singleStepForward);
	}

	@Override
	public SRDU getAcdIdleUsers(int acdGrpId) throws RemoteException {
		return ws.getAcdIdleUsers(acdGrpId);
	}
	@Override
	public SRDU getAcdPausedUsers(int acdGrpId) throws RemoteException {
		return ws.getAcdPausedUsers(acdGrpId);
	}

	@Override
	public SRDU getAcdSeizedUsers(int acdGrpId) throws RemoteException {
		return ws.getAcdSeizedUsers(acdGrpId);
	}

	@Override
	public SRDU getAcdWaitingCalls(int acdGrpId) throws RemoteException {
		return ws.getAcdWaitingCalls(acdGrpId);
	}

	/**
	 * Declares no RemoteException, unlike its neighbours; the group is resolved by name inside the
	 * workspace.
	 */
	@Override
	public SRDU getAcdIdleUserSize(String acdGrpName)  {
		return ws.getAcdIdleUserSize(acdGrpName);
	}

	@Override
	public SRDU holdLine(String channelName, long callSerial)
			throws RemoteException {
		return ws.holdLine(channelName, callSerial);
	}

	@Override
	public SRDU activeCall(String channelName,long callSerial) throws RemoteException {
		return 	ws.activeCall(channelName, callSerial);
	}

	/**
	 * Heartbeats are recorded only when soft-phone heartbeat checking is enabled in ws.cfg.
	 * Otherwise the caller gets a failure with info "disable" and nothing is recorded.
	 */
	@Override
	public SRDU heartBeat( String channelName) throws RemoteException {
		if(ws.cfg.isCheckSoftTelHeartEnable()){
			ws.softTelHeartBeat(channelName);
			return SRDU.getSuccessRDU();
		}else{
			return SRDU.getFailureRDU("disable");
		}
	}

	/**
	 * Reloads the user from storage, then re-reads it from the pool so that the return object is
	 * the refreshed runtime object. On failure the result carries only the reload status.
	 */
	@Override
	public SRDU reloadAUser(int auserId) throws RemoteException {
		
		Ret r=ws.getIvrPoolNT().reloadAUser(auserId);
		SRDU rdu=new SRDU(r);
		if(r.isRetSuccess()){
			rdu.setRetObject(ws.getIvrPoolNT().getAUser(auserId));
		}
		return rdu;
	}

	@Override
	public SRDU agentLoginE(String loginId, String password) throws RemoteException {
		return ws.agentLoginE(loginId,password);
	}

	@Override
	public SRDU getAgentChannelSignalling(String channelName) throws RemoteException {
		IvrChannelRt ch=ws.getIvrPoolNT().getIvrChannel(channelName);
		if(ch!=null){
			SRDU rdu=SRDU.getSuccessRDU();
			rdu.setRetObject(ch.getSignalling());
			return rdu;
		}else{
			return SRDU.getFailureRDU("channel is not configed.");
		}
	}

	@Override
	public SRDU reloadAUser(String auserName) throws RemoteException {

		Ret r=ws.getIvrPoolNT().reloadAUser(auserName);
		SRDU rdu=new SRDU(r);
		if(r.isRetSuccess()){
			rdu.setRetObject(ws.getIvrPoolNT().getAUser(auserName));
		}
		return rdu;
	}
	/**
	 * Same reload-then-fetch pattern for a channel, fetched by numeric id (K1) from the channel
	 * map.
	 */
	@Override
	public SRDU reloadChannel(int chid) throws RemoteException {
		Ret r=ws.getIvrPoolNT().reloadChannel(chid);
		SRDU rdu=new SRDU(r);
		if(r.isRetSuccess()){
			rdu.setRetObject(ws.getIvrPoolNT().getIvrChannels().getByK1(chid));
		}
		return rdu;
	}
	/**
	 * Both group and user reloads convert the pool's Ret directly to an SRDU, with no return
	 * object.
	 */
	@Override
	public SRDU reloadAcdUsers() throws RemoteException {
		return new SRDU(ws.getIvrPoolNT().reloadAcdUsers());
	}
	@Override
	public SRDU reloadAcdGroups() throws RemoteException {
		return new SRDU(ws.getIvrPoolNT().reloadAcdGroupsX());
	}

	@Override
	public SRDU getDiyIvrFlows() throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(ws.getIvrPoolNT().getDiyFlowByPhoneNumber());
		return rdu;
	}
	

	/**
	 * Returns the route runtime object itself, not just its state; an unknown id gives a failure.
	 */
	@Override
	public SRDU getRoute(int routeId) throws RemoteException {
		CmsRouteRt rrt=ws.getIvrPoolNT().getCallRoute(routeId);
		if(rrt==null) return SRDU.getFailureRDU("getCallRoute failure:"+routeId);
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(rrt);
		return rdu;
	}

	@Override
	public SRDU reloadOneResource(String resName) throws RemoteException {
		return ws.getIvrPoolNT().reloadOneResource(resName);
	}

	/**
	 * getRDU(b) succeeds only when the channel exists. The return object is set even when it is
	 * null.
	 */
	@Override
	public SRDU getChannel(String channelName) throws RemoteException {
		IvrChannelRt chrt=ws.getIvrPoolNT().getIvrChannel(channelName);
		SRDU rdu=SRDU.getRDU(chrt!=null);
		rdu.setRetObject(chrt);
		return rdu;
	}
	/**
	 * Sets the channel's call state and spreads the change. If a user is logged in, the user's
	 * current traffic counter is told, when one exists. In every branch the CCDC client tool is
	 * notified, with the user's login id or an empty string when no user is logged in or the
	 * channel is unknown. An unknown channel still notifies CCDC but returns failure "ch null".
	 */
	@Override
	public SRDU updateChannelCallState(String channelName, String state)
			throws RemoteException {
		BcaCcdcClientTool ccdcTool=BcaCcdcClientTool.getInst();
		IvrChannelRt chrt=ws.getIvrPoolNT().getIvrChannel(channelName);
		if(chrt!=null){
			chrt.setCallState(state);
			AcdAuserRt user=ws.getIvrPoolNT().getChannelLoginUsers().get(channelName);
			if(user!=null){
				AUserLoginTrafficCounter s=user.getCurrentAUserLoginTrafficCounter();
				if(s!=null){
					s.onChannelCallStateChange(state);
				}
				ccdcTool.onChannelCallStateChange(channelName, user.getLoginId(), state);
				return SRDU._SUCCESS_RDU_;
			}
			ccdcTool.onChannelCallStateChange(channelName, "", state);
			return SRDU._SUCCESS_RDU_;
		}else{
			ccdcTool.onChannelCallStateChange(channelName, "", state);
			return SRDU.getFailureRDU("ch null");
		}
		
	}
	/**
	 * 号码是否列表在可移动号码之中
	 */
	@Override
	public SRDU isNumberMovable(String phoneNumber) throws RemoteException {
		boolean b=ws.getIvrPoolNT().isNumberMovable(phoneNumber);
		return SRDU.getRDU(b);
	}
	/**
	 * 从A网号码（分机号码），获取B网号码（群呼号码）
	 */
	@Override
	public SRDU getNumberMap_ex2in(String phoneNumber) throws RemoteException {
		String s=ws.getIvrPoolNT().getNumberMap_Ex_2_In().get(phoneNumber);
		// Success is returned even when no mapping exists; the absence shows as an empty string
		// rather than null.
		SRDU r=SRDU.getSuccessRDU();
		r.setRetObject(s==null?"":s);
		return r;
	}
	/**
	 * 从B网号码（群呼号码），获得A网号码（分机号码）
	 */
	@Override
	public SRDU getNumberMap_in2ex(String phoneNumber) throws RemoteException {
		String s=ws.getIvrPoolNT().getNumberMap_In_2_Ex().get(phoneNumber);
		// Same as the reverse mapping: a missing entry gives success with an empty string.
		SRDU r=SRDU.getSuccessRDU();
		r.setRetObject(s==null?"":s);
		return r;
	}
	
	/**
	 * 获取路由成员的“路由运行时状态”
	 */
	@Override
	public SRDU getRouteMemberState(int routeId, int ivrChannelId)throws RemoteException {
		// Two-level lookup: first the route by id, then the channel by ivrChannelId among the
		// route's mapped channels. Each miss has its own failure text.
		CmsRouteRt r=ws.getIvrPoolNT().getCallRoute(routeId);
		if(r==null) return SRDU.getFailureRDU("route not found");
		CmsChRouMapRt m=r.getMappedChannels().get(ivrChannelId);
		if(m==null) return SRDU.getFailureRDU("ch not mapped");
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(m.getRouMemberState());
		return rdu;
	}

	@Override
	public SRDU destroyActiveCall(long callSerial) throws RemoteException {
		return ws.destroyActiveCall(callSerial);
	}
	/**
	 * Reads a bean property by name with Commons BeanUtils PropertyUtils, so key may be a simple,
	 * nested (a.b) or indexed name. An unknown property or a failing getter becomes a failure with
	 * the exception text. A null value is returned as success.
	 */
	@Override
	public SRDU getActiveCallProp(long callSerial,String key) throws RemoteException {
		ActiveCallBean bean=ws.activeCalls.get(callSerial);
		if(bean==null){
			return SRDU.getFailureRDU("call not found.");
		}
		try {
			Object val=PropertyUtils.getProperty(bean, key);
			SRDU rdu=SRDU.getSuccessRDU();
			rdu.setRetObject(val);
			return rdu;
		} catch (Exception ex) {
			return SRDU.getFailureRDU(ex.toString());
		}
	}
	/**
	 * After the property is set, writing calledChannel or callerChannel also records callSerial
	 * against that channel through setChannelCallSerial. This keeps the channel-to-call index in
	 * step with the bean. val is turned into text with String.valueOf, so a null val registers
	 * under the name "null".
	 */
	@Override
	public SRDU updateActiveCallProp(long callSerial,String key, Object val) throws RemoteException {
		ActiveCallBean bean=ws.activeCalls.get(callSerial);
		if(bean==null){
			return SRDU.getFailureRDU("call not found.");
		}
		try {
			PropertyUtils.setProperty(bean, key, val);
			if(Toolfunc.isObjectInList(key,"calledChannel","callerChannel") ){
				ws.setChannelCallSerial(String.valueOf(val), callSerial);
			}
			return SRDU.getSuccessRDU();
		} catch (Exception ex) {
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Creates a bean for the serial and stores it in activeCalls before setting its caller
	 * channel. It then indexes the caller channel to the serial so channel-based lookups find the
	 * call.
	 */
	@Override
	public SRDU regActiveCall(long callSerial,int instId,String callerChannel) throws RemoteException {
		ActiveCallBean bean=new ActiveCallBean(callSerial,instId);
		ws.activeCalls.put(callSerial, bean);
		bean.setCallerChannel(callerChannel);
		ws.setChannelCallSerial(callerChannel,callSerial);
		return SRDU.getSuccessRDU();
	}
	/**
	 * Returns the workspace's activeCalls object itself. Over RMI the caller receives a serialized
	 * copy, not a live view.
	 */
	@Override
	public SRDU getActiveCalls() throws RemoteException {
		SRDU r=SRDU.getSuccessRDU();
		r.setRetObject(ws.activeCalls);
		return r;
	}

	/**
	 * Same as getAgentChannelName but keyed by extension number. A null or empty number fails
	 * before the lookup.
	 */
	@Override
	public SRDU getAgentChannelName_ByExtNumber(String extNumber) throws RemoteException {
		if(extNumber==null||extNumber.isEmpty()) 
			return SRDU.getFailureRDU("number null");
		IvrChannelRt ch=ws.getIvrPoolNT().getIvrChannelsByPhoneNumber().get(extNumber);
		if(SGlobal.debugLogEnable){
			log.debug("getIvrChannelsByPhoneNumber:extNumber=%s,ch=%s"
					,extNumber
					,ch==null?"":ch.getPojo().getChannelName());
		}
		if(ch!=null){
			SRDU rdu=SRDU.getSuccessRDU();
			rdu.setRetObject(ch.getPojo().getChannelName());
			return rdu;
		}else{
			return SRDU.getFailureRDU("extNumber is not configed.");
		}
	}
	/**
	 * The member count is the number of user mappings of the group, whatever the users' login
	 * state.
	 */
	@Override
	public SRDU getAcdGrpMemberSize(int acdGrpId) throws RemoteException {
		AcdGroupRt grt=ws.getIvrPoolNT().getAcdGrp(acdGrpId);
		if(grt==null) return SRDU.getFailureRDU("getAcdGrp failure:"+acdGrpId);
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(grt.getMappedAUsers().size());
		return rdu;
	}
	/**
	 * The name-based overloads resolve the group by name and then call the id-based overload with
	 * its K1 id. An unknown name fails here, before the workspace is asked.
	 */
	@Override
	public SRDU getAcdIdleUsers(String grpName) throws RemoteException {
		AcdGroupRt grt=ws.getIvrPoolNT().getAcdGrp(grpName);
		if(grt==null) return SRDU.getFailureRDU("getAcdGrp failure:"+grpName);
		return getAcdIdleUsers(grt.getK1());
	}
	@Override
	public SRDU getAcdPausedUsers(String grpName) throws RemoteException {
		AcdGroupRt grt=ws.getIvrPoolNT().getAcdGrp(grpName);
		if(grt==null) return SRDU.getFailureRDU("getAcdGrp failure:"+grpName);
		return getAcdPausedUsers(grt.getK1());
	}
	@Override
	public SRDU getAcdSeizedUsers(String grpName) throws RemoteException {
		AcdGroupRt grt=ws.getIvrPoolNT().getAcdGrp(grpName);
		if(grt==null) return SRDU.getFailureRDU("getAcdGrp failure:"+grpName);
		return getAcdSeizedUsers(grt.getK1());
	}
	@Override
	public SRDU getAcdWaitingCalls(String grpName) throws RemoteException {
		AcdGroupRt grt=ws.getIvrPoolNT().getAcdGrp(grpName);
		if(grt==null) return SRDU.getFailureRDU("getAcdGrp failure:"+grpName);
		return getAcdWaitingCalls(grt.getK1());
	}

	@Override
	public SRDU getAcdGroupsByLoginId(String myLoginId) throws RemoteException {
		AcdAuserRt urt=ws.getIvrPoolNT().getAUser(myLoginId);
		if(urt==null){
			return SRDU.getFailureRDU("AUser NULL");
		}
		//过滤重复的 acd group
		Set<String> ss=new TreeSet<String>();
		// Mappings whose group reference is null are skipped. The TreeSet keeps one entry per name
		// in alphabetical order before it is copied into an ArrayList.
		for(AcdUserGrpMapRt mrt:urt.getMappedAcdGrps().values()){
			AcdGroupRt grt=mrt.getGrp();
			if(grt!=null){
				ss.add(grt.getK2());
			}
		}
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(new ArrayList<String>(ss));
		return rdu;
	}

	/**
	 * Brackets hangupChannel_a with paired trace log lines sharing one transient serial.
	 */
	@Override
	public SRDU hangupChannel(String channelName,String cause) throws RemoteException {
		long apiSerial=apiSerialPool.getTransientApiSerial();
		if(SGlobal.traceLogEnable){
			log.debug("hangupChannel<%012d>(%s,%s):%s....", apiSerial,channelName,cause
					,Timetool.getSysTimeString());
		}
		SRDU rdu=hangupChannel_a(channelName,cause);
		if(SGlobal.traceLogEnable){
			log.debug("hangupChannel<%012d>(%s,%s)=【%s】:%s....", apiSerial,channelName,cause,rdu
					,Timetool.getSysTimeString());
		}
		return rdu;
	}
	/**
	 * Pattern shared by most channel-control methods below. checkIvrApiReady resolves the IVR
	 * client for the channel and returns null when it is not ready. The asserts restate the
	 * non-null, ready condition and run only with assertions enabled. The IVR's Ret is wrapped
	 * into an SRDU.
	 */
	private SRDU hangupChannel_a(String channelName,String cause) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null)
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="
					+ channelName);
		assert api != null;
		assert api.isReady();
		return new SRDU(api.agentHangup(channelName,cause));
	}

	@Override
	public SRDU freeAllConnections(String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null)
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="
					+ channelName);
		assert api != null;
		assert api.isReady();
		return new SRDU(api.freeAllConnections(channelName));
	}

	@Override
	public SRDU putInstCallMap(int instId, long callSerial)
			throws RemoteException {
		return ws.putInstCallMap(instId,callSerial)	;
	}

	@Override
	public SRDU removeInstCallMap(int instId) throws RemoteException {
		return ws.removeInstCallMap(instId);
	}

	@Override
	public SRDU locateCallSerialByInst(int instId) throws RemoteException {
		Long callSerial=ws.getCallSerialByInst(instId);
		SRDU rdu=SRDU.getRDU(callSerial!=null);
		rdu.setRetObject(callSerial);
		return rdu;
	}

	@Override
	public SRDU fireChannelEvent(String channelName,String evetType, String eventName, String paraString, long targetCallSerial) throws RemoteException {
		return ws.fireChannelEvent(channelName,evetType, eventName, paraString,targetCallSerial);
	}

	@Override
	public SRDU isChannelHookBySoft(String channelName) throws RemoteException {
		return ws.isChannelHookBySoft(channelName);
	}

	@Override
	public SRDU changeChannelOwnerId(String channelName,String ownerId) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null)
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		assert api != null;
		assert api.isReady();
		return new SRDU(api.changeChannelOwnerId(channelName,ownerId));
	}
	/**
	 * When the IVR client is unavailable, the failure's return object is {DevNotExist, ""}. A
	 * caller reading an error code from the return object then gets DevNotExist. On the ready path
	 * the IVR's SRDU is returned as it is.
	 */
	@Override
	public SRDU seizeChannel(final String channelName, final String ownerId)throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			SRDU rdu=SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
			rdu.setRetObject(new Object[]{IvrConst.SeizeDevErrCode.DevNotExist,""});
			return rdu;
		}
		assert api != null;
		assert api.isReady();
		return api.seizeChannel(channelName,ownerId);
	}
	@Override
	public SRDU unseizeChannel(final String channelName, final String ownerId)throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return new SRDU(api.unseizeChannel(channelName,ownerId));
	}

	@Override
	public SRDU hangupDetect(String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return new SRDU(api.hangupDetect(channelName));
	}

	@Override
	public SRDU getChannelLoginInfo(String channelName) throws RemoteException {
		return ws.getChannelLoginInfo(channelName);
	}

	/**
	 * Fills a log bean with the caller and called numbers. locateCallRoute writes its findings
	 * into the bean and returns whether a route was found. The bean is returned either way, so
	 * callers can inspect it even on failure.
	 */
	@Override
	public SRDU locateRoute(String callerChannel, String callerNumber,
			String calledNumber) throws RemoteException {
		CmsAct_LocateRoute_LogBean bean=new CmsAct_LocateRoute_LogBean();//登记使用情况
		bean.setCalledNumber(calledNumber);
		bean.setCallerNumber(callerNumber);
		boolean b=ws.getIvrPoolNT().locateCallRoute(bean);
		SRDU r = SRDU.getRDU(b);
		r.setRetObject(bean);
		return r;
	}

	/**
	 * Looks up the custom IVR flow registered for the called number; success only when one exists.
	 */
	@Override
	public SRDU getDiyFlowBean(String calledNumber) throws RemoteException {
		CmsInCallIvrFlowReg f=ws.getIvrPoolNT().getDiyFlowByPhoneNumber().get(calledNumber);
		SRDU r = SRDU.getRDU(f!=null);
		r.setRetObject(f);
		return r;
	}

	@Override
	public SRDU getChannelSeizer(String channelName)throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getChannelSeizer(channelName);
	}

	/**
	 * Returns a sorted copy of the channel-name keys (K2) of the channel map.
	 */
	@Override
	public SRDU getIvrChannelNames()
			throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(new TreeSet<String>(ws.getIvrPoolNT().getIvrChannels().getMapByK2().keySet()));
		return rdu;
	}

	/**
	 * These queries go through api.ivrApi, which already returns an SRDU, so no Ret wrapping is
	 * needed.
	 */
	@Override
	public SRDU getChannelPhysicState(String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.ivrApi.getChannelPhysicState(channelName);
	}

	@Override
	public SRDU getChannelVoltage(String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.ivrApi.getChannelVoltage(channelName);
	}

	@Override
	public SRDU isChannelBlocked( String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.ivrApi.isChannelBlocked(channelName);
	}

	@Override
	public SRDU isChannelFree( String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.ivrApi.isChannelFree(channelName);
	}

	@Override
	public SRDU handupDetect( String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.ivrApi.handupDetect(channelName);
	}

	/**
	 * The SRDU carries the reload status, with the route collection attached as it stands after
	 * the reload, whether or not the reload succeeded.
	 */
	@Override
	public SRDU reloadRoutes() throws RemoteException {
		SRDU rdu=new SRDU(ws.getIvrPoolNT().reloadRoutes());
		rdu.setRetObject(ws.getIvrPoolNT().getCallRoutes());
		return rdu;
	}

	/**
	 * Same as reloadRoutes for one route. The return object is null if the route doesn't exist
	 * after the reload.
	 */
	@Override
	public SRDU reloadRoute(int routeId) throws RemoteException {
		SRDU rdu=new SRDU(ws.getIvrPoolNT().reloadRoute(routeId));
		rdu.setRetObject(ws.getIvrPoolNT().getCallRoute(routeId));
		return rdu;
	}

	/**
	 * Checks run in order, each with its own failure message. The call must exist,
	 * trunkChannelName must equal the call's caller channel, the channel must be configured and
	 * flagged as a trunk, and its IVR client must be ready. Only then is the IVR asked to answer,
	 * with chargeEnable passed through.
	 */
	@Override
	public SRDU answerOnTrunk(long callSerial,String trunkChannelName, boolean chargeEnable) throws RemoteException {
		ActiveCallBean bean=ws.activeCalls.get(callSerial);
		if(bean==null){
			return SRDU.getFailureRDU("call not found:"+callSerial);
		}
		if(!bean.getCallerChannel().equals(trunkChannelName)){
			return SRDU.getFailureRDU("ch<%s> is not caller of <%d>",trunkChannelName,callSerial);
		}
		IvrChannelRt chrt = ws.getIvrPoolNT().getIvrChannel(trunkChannelName);
		if(chrt==null){
			return SRDU.getFailureRDU("channel not found:"+trunkChannelName);
		}
		if(!chrt.getPojo().isIsTrunk()){
			return SRDU.getFailureRDU("channel is not trunk:"+trunkChannelName);
		}
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(trunkChannelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ trunkChannelName);
		}
		assert api != null;
		assert api.isReady();
		return new SRDU(api.answerOnTrunk(trunkChannelName,chargeEnable));
	}

	@Override
	public SRDU isNumberInternal(String phoneNumber) throws RemoteException {
		boolean b=ws.getIvrPoolNT().isNumberInternal(phoneNumber);
		return SRDU.getRDU(b);
	}

	/**
	 * Creates the channel's property bean on first write and stores it in activeChannelStates. The
	 * bean stays registered even if setProperty then fails.
	 */
	@Override
	public SRDU updateActiveChannelProp(String channelName, String prop,Object val) throws RemoteException {
		ActiveChannelPropBean bean=ws.activeChannelStates.get(channelName);
		if(bean==null){
			bean=new ActiveChannelPropBean();
			ws.activeChannelStates.put(channelName,bean);
		}
		try {
			PropertyUtils.setProperty(bean, prop, val);
			return SRDU.getSuccessRDU();
		} catch (Exception ex) {
			return SRDU.getFailureRDU(ex.toString());
		}
	}



	/**
	 * Unlike getActiveCallProp, a null property value is reported as a failure, "prop on <key> not
	 * found.". Callers cannot tell an unset property from one explicitly set to null.
	 */
	@Override
	public SRDU getActiveChannelProp(String channelName, String key)
			throws RemoteException {
		ActiveChannelPropBean bean=ws.activeChannelStates.get(channelName);
		if(bean==null){
			return SRDU.getFailureRDU("ActiveChPropBean on <"+channelName+"> not found.");
		}
		try {
			Object val=PropertyUtils.getProperty(bean, key);
			if(val==null){ 
				return SRDU.getFailureRDU("prop on <"+key+"> not found.");  
			}
			SRDU r=SRDU.getSuccessRDU();
			r.setRetObject(val);
			return r;
		} catch (Exception ex) {
			return SRDU.getFailureRDU(ex.toString());
			
		}
	}


	@Override
	public SRDU savePojo(Object p, PoUpdateAction act) throws RemoteException {
		return new SRDU(ws.getIvrPoolNT().savePojo(p, act));
	}


	/**
	 * With onlyActive, only users whose isActive() is true are collected by login id. Otherwise
	 * every key of the user map's K2 index is taken. The TreeSet sorts and de-duplicates the
	 * result either way.
	 */
	@Override
	public SRDU getAcdUserList(boolean onlyActive)throws RemoteException {
		SRDU r=new SRDU();
		Set<String> s=new TreeSet<String>();
		if(onlyActive){
			for(AcdAuserRt u:ws.getIvrPoolNT().getAUsers().values()){
				if(u.isActive()){
					s.add(u.getLoginId());
				}
			}
		}else{
			s.addAll(ws.getIvrPoolNT().getAUsers().getMapByK2().keySet());
		}
		r.setRetObject(s);
		return r;
	}


	/**
	 * Collects the login ids of every user mapped to the named group into a sorted set; an unknown
	 * group fails with "grp null".
	 */
	@Override
	public SRDU getAcdUserList(String acdGrpName)throws RemoteException {
		AcdGroupRt g=ws.getIvrPoolNT().getAcdGrp(acdGrpName);
		if(g==null) return  SRDU.getFailureRDU("grp null");
		Set<String> s=new TreeSet<String>();
		for(AcdUserGrpMapRt m:g.getMappedAUsers().values()){
			s.add(m.getUser().getLoginId());
		}
		SRDU r=new SRDU();
		r.setRetObject(s);
		return r;
	}


	/**
	 * Each channel falls into one class, checked in order: agent, then trunk, then plain port. So
	 * a channel flagged both agent and trunk is listed only under includeAgent. Plain ports are
	 * listed only when their signalling is Fax and includeFax is set.
	 */
	@Override
	public SRDU getChannelNames(boolean includeTrunk, boolean includeAgent,boolean includeFax) throws RemoteException {
		SRDU r=new SRDU();
		Set<String> s=new TreeSet<String>();
		for(IvrChannelRt chrt:ws.getIvrPoolNT().getIvrChannels().values()){
			if(chrt.isAgent()){ //not使用signalling机制
				if(includeAgent){
					s.add(chrt.getChannelName());
				}
			}else if(chrt.getPojo().isIsTrunk()){
				if(includeTrunk){
					s.add(chrt.getChannelName());
				}
			}else{ //未设置“坐席”，也没有设置“中继”，即是“普通内线port”
				switch(chrt.getSignalling()){
				case Fax:
					if(includeFax){
						s.add(chrt.getChannelName());
					}
					break;
				default:
					break;
				}
			}
		}
		r.setRetObject(s);
		return r;
	}

	/**
	 * 显示所有排队总机的Prop属性。
	 */
	@Override
	public SRDU getQueueCallProperties() throws RemoteException {
		Properties table=new Properties();
		Properties p=new Properties();
		for(AcdGroupRt r:ws.getIvrPoolNT().getAcdGrps().values()){
			// Iterates a LinkedList copy of the group's live request queue rather than the queue
			// itself.
			Queue<I_AcdQueueRequest> waitingCalls=new LinkedList<I_AcdQueueRequest>(r.getAcdRequestQueue());
			for(I_AcdQueueRequest e: waitingCalls){
				// The same Properties object is reused for every request. It is cleared first and
				// then at once turned into a string by PropertyTool, so each table entry holds its
				// own text.
				p.clear();
				// A queued request whose call has no active bean still gets an entry, with empty
				// caller channel and numbers. The table is keyed by call serial, so a serial
				// queued in two groups keeps only the entry written last.
				ActiveCallBean cbean=ws.activeCalls.get(e.getCallSerial());
				String callSerial=Long.toString(e.getCallSerial());
				p.setProperty("callSerial", callSerial);
				p.setProperty("callerChannel",cbean==null?"":cbean.getCallerChannel());
				p.setProperty("callerNumber", cbean==null?"":cbean.getCallerNumber());
				p.setProperty("calledNumber", cbean==null?"":cbean.getCalledNumber());
				p.setProperty("acdGrpName",r.getPojo().getAcdGrpName());
				p.setProperty("startTime", new Timestamp(e.getQueueStartTime()).toString());
				table.put(callSerial, PropertyTool.getPropertiesString(p));
			}
		}
		SRDU r=SRDU.getSuccessRDU();
		r.setRetObject(table);
		return r;
	}

	/**
	 * 显示排队总机的Prop属性。
	 */
	@Override
	public SRDU getQueueCallProperties(String acdGrpName) throws RemoteException {
		// Single-group variant: the group is found by name through the K2 index, and each
		// request's text is built the same way as in the all-groups version.
		AcdGroupRt r=ws.getIvrPoolNT().getAcdGrps().getByK2(acdGrpName);
		if(r==null) return SRDU.getFailureRDU("grp null");
		Properties table=new Properties();
		Properties p=new Properties();
		Queue<I_AcdQueueRequest> waitingCalls=new LinkedList<I_AcdQueueRequest>(r.getAcdRequestQueue());
		for(I_AcdQueueRequest e: waitingCalls){
			p.clear();
			ActiveCallBean cbean=ws.activeCalls.get(e.getCallSerial());
			String callSerial=Long.toString(e.getCallSerial());
			p.setProperty("callSerial", callSerial);
			p.setProperty("callerChannel",cbean==null?"":cbean.getCallerChannel());
			p.setProperty("callerNumber", cbean==null?"":cbean.getCallerNumber());
			p.setProperty("calledNumber", cbean==null?"":cbean.getCalledNumber());
			p.setProperty("acdGrpName",r.getPojo().getAcdGrpName());
			p.setProperty("startTime", new Timestamp(e.getQueueStartTime()).toString());
			table.put(callSerial, PropertyTool.getPropertiesString(p));
		}
		SRDU rdr=SRDU.getSuccessRDU();
		rdr.setRetObject(table);
		return rdr;
	}

	@Override
	public SRDU getAcdGrpQueueSize(String acdGrpName) throws RemoteException {
		// An unknown group gives a failure here, whereas the list variant below reports 0 for it.
		AcdGroupRt grp=ws.getIvrPoolNT().getAcdGrp(acdGrpName);
		if(grp==null) return SRDU.getFailureRDU("grp not found.");
			SRDU rdu=SRDU.getSuccessRDU();
			rdu.setRetObject(grp.getAcdRequestQueue().size());
		return rdu;
	}

	@Override
	public SRDU getAcdGrpQueueSizes(List<String> acdGroups)
			throws RemoteException {
		// The output list matches the input in size and order. An unknown group contributes 0, so
		// ["A", "missing"] yields [size of A, 0].
		List<Integer> list=new  ArrayList<Integer>();
		for(String g:acdGroups){
			AcdGroupRt grp=ws.getIvrPoolNT().getAcdGrp(g);
			list.add(grp==null?0:grp.getAcdRequestQueue().size());
		}
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(list);
		return rdu;
	}

	@Override
	public SRDU getAcdGrpQueueSizes() throws RemoteException {
		// Maps each group name (K2) to its queue length as a decimal string, for example a group
		// with three waiting calls gives "3".
		Properties p=new Properties();
		for(AcdGroupRt r:ws.getIvrPoolNT().getAcdGrps().values()){
			p.put(r.getK2(),Integer.toString(r.getAcdRequestQueue().size()));
		}
		SRDU r=SRDU.getSuccessRDU();
		r.setRetObject(p);
		return r;
	}

	/**
	 * Builds one traffic fact per route for the current time. Each fact carries year, month, day
	 * and hour from Timetool.nowTime, the route's K1 and K2, and a sample count of 1. It also
	 * holds the route's mapped channel count and the idle, waiting, seized and blocked counters
	 * from its dynamic state. timeDesc joins the four-digit year, zero-padded month, day and hour,
	 * then "@" and the route's K2.
	 */
	@Override
	public SRDU fetchRouSampleDatas() throws RemoteException {
		Queue<TfRouFact> q=new LinkedList<TfRouFact>();
		for(CmsRouteRt rou:ws.getIvrPoolNT().getCallRoutes().values()){
			TimeDimUnit u=Timetool.getTimeDimensions(Timetool.nowTime);
			String timeDesc=String.format("%4d-%02d-%02d %02d@%s",u.dimYyyy,u.dimMm,u.dimDd,u.dimHh,rou.getK2());
			IvrDynRouteStateBean state=rou.getDynRouteState();
			TfRouFact frt=new TfRouFact(u.dimYyyy,u.dimMm,u.dimDd,u.dimHh
					,rou.getK1(),timeDesc,rou.getK2()
					,1,rou.getMappedChannels().size()
					,state.idleChannels
					,state.waitingCalls
					,state.seizeChannels
					,state.blockedChannels);
			q.add(frt);
		}
		SRDU r=SRDU.getSuccessRDU();
		r.setRetObject(q);
		return r;
	}
	
	
	/**
	 * channelName only selects which IVR client receives the request; fileName and removeEmptyDir
	 * are passed to that host.
	 */
	@Override
	public SRDU deleteFileOnIVR(String channelName,String fileName,boolean removeEmptyDir) throws RemoteException{
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return new SRDU(api.deleteFileOnIVR(fileName,removeEmptyDir));
	}
	
	
	
	public SRDU getProcessKeyDesc()throws RemoteException{
		return SRDU.getSuccessRDU("尚未实现");
	}

	@Override
	public SRDU playDtmf(String channelName, String dtmf)throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return new SRDU(api.playDtmf(channelName,dtmf));
	}
	@Override
	public SRDU playVoice(String channelName, String voiceExpr)
			throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return new SRDU(api.playVoice(channelName,voiceExpr));
	}

	/**
	 * Calls through getWfRemote() already return an SRDU and are passed back as they are. The
	 * Ret-returning calls such as playVoice and stopRecord are wrapped with new SRDU.
	 */
	@Override
	public SRDU stopPlay(String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getWfRemote().stopPlay( channelName);
	}
	@Override
	public SRDU recordVoice(String channelName, String voiceFileName,int maxRecLen)
			throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getWfRemote().recordVoice(channelName,voiceFileName,maxRecLen);
	}

	@Override
	public SRDU stopRecord(String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return new SRDU(api.stopRecord(channelName));
	}

	/**
	 * Forwards to the IVR client serving channelName; targetCh is passed on as given.
	 */
	@Override
	public SRDU takeOverTalk(String channelName, String targetCh)
			throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="
					+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return new SRDU(api.takeOverTalk(channelName, targetCh));
	}

	@Override
	public SRDU getTakeOverDestCh(String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="
					+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getWfRemote().getTakeOverDestCh(channelName);
	}


	/**
	 * Success only when the channel has SIP information; a configured non-SIP channel gives a
	 * failure with a null return object.
	 */
	@Override
	public SRDU getSipChannelInfo(String channelName) throws RemoteException {
		IvrChannelRt ch=ws.getIvrPoolNT().getIvrChannel(channelName);
		if(ch!=null){
			SipChannelInfo sinfo=ch.getSipChannelInfo();
			SRDU rdu=SRDU.getRDU(sinfo!=null);
			rdu.setRetObject(sinfo);
			return rdu;
		}else{
			return SRDU.getFailureRDU("channel is not configed.");
		}
		
	}

	@Override
	public SRDU sipRegister(String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getWfRemote().sipRegister(channelName);
	}

	@Override
	public SRDU isSipRegReady(String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getWfRemote().isSipRegReady(channelName);
	}

	@Override
	public SRDU getAgentBlockReason(String channelName)throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getWfRemote().getAgentBlockReason(channelName);
	}

	/**
	 * Forwards to the workspace with origin tag "api", so releases requested remotely can be told
	 * apart from the "ChDead" releases made by agentChannelActiveWait.
	 */
	@Override
	public SRDU freeAcdUser(String loginId, String ownerId,boolean postProcessEnable) throws RemoteException {
		return ws.freeAcdUser(loginId,ownerId,postProcessEnable,"api");
	}

	@Override
	public SRDU cancelPrivateAUserReq(String loginId, long reqSerial)throws RemoteException {
		return ws.cancelPrivateAUserReq(loginId,reqSerial);
	}

	/**
	 * A property missing from the channel's parameters still yields success, with a null return
	 * object.
	 */
	@Override
	public SRDU getChannelExProperty(String channelName, String propertyName)throws RemoteException {
		IvrChannelRt chrt = ws.getIvrPoolNT().getIvrChannel(channelName);
		if(chrt==null){
			return SRDU.getFailureRDU("ch not exist.");
		}
		String val = chrt.getChannelParameters().getProperty(propertyName);
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(val);
		return rdu;
	}

	/**
	 * Returns the workspace's configuration object ws.cfg; over RMI the caller gets a serialized
	 * copy.
	 */
	@Override
	public SRDU getCmsConfigBean() throws RemoteException {
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(ws.cfg);
		return rdu;
	}

	@Override
	public SRDU freeChannelConnections(String channelName)throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getWfRemote().freeChannelConnections(channelName);
	}

	/**
	 * On success the IVR returns the new conference id as an Integer. The CMS then builds a
	 * ConfReg_onCms from the call serial, that id, the IVR host from locateIvrHost, the chair
	 * channel, the join flag and the password. Each channel currently connected to the chair
	 * becomes a member in Conf state with speak and listen enabled, current timestamps and call
	 * state "Talking". The registration replaces the id as the return object.
	 */
	@Override
	public SRDU createConference(long callSerial,String channelName,boolean ivrJoinEnable,String password)throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
		}
		assert api != null;
		assert api.isReady();
		SRDU rdu = api.getWfRemote().createConference(callSerial,channelName,ivrJoinEnable,password);
		if(rdu.isRetSuccess()){
			int confid=(Integer)rdu.getRetObject();
			String host=ws.ivrApiProxy.locateIvrHost(channelName);
			ConfReg_onCms reg=new ConfReg_onCms(callSerial,confid,host,channelName,ivrJoinEnable,password);
			Ret r=new Ret();
			List<String> l=api.getConnectedChannels(channelName, r);
			for(String mch:l){
				String number=api.getChannelServedNumber(mch, r);
				reg.addMember(new ConfMemberBean(mch,number,IvrConst.ConfMemState.Conf,true,true
						,Timetool.getSysTimestamp()
						,Timetool.getSysTimestamp()
						,"Talking"
						,true
						));
			}
			ws.confPool_onCMS.putConfReg(reg);
			rdu.setRetObject(reg);
		}
		return rdu;
	}


	/**
	 * The conference operations below are resolved by the workspace, keyed mostly by the call
	 * serial that owns the conference.
	 */
	@Override
	public SRDU inviteToConference(long callSerial,String number,String callingNumber, boolean speakEnable,boolean listenEnable)throws RemoteException {
		return ws.createConfInviteInstance(callSerial,number,callingNumber,speakEnable, listenEnable);
	}

	@Override
	public SRDU setConfMemberSpeakable(long callSerial,String channelName, boolean speakEnable) throws RemoteException {
		return ws.setConfMemberSpeakable(callSerial,channelName, speakEnable);
	}

	@Override
	public SRDU setConfMemberListenable(long callSerial,String channelName, boolean listenEnable) throws RemoteException {
		return ws.setConfMemberListenable(callSerial,channelName, listenEnable);
	}

	@Override
	public SRDU quitConference(String channelName) throws RemoteException {
		return ws.quitConference(channelName);
	}

	@Override
	public SRDU closeConference(long callSerial) throws RemoteException {
		return ws.closeConference( callSerial);
	}

	@Override
	public SRDU getConferenceMembers(long callSerial) throws RemoteException {
		return ws.getConferenceMembers(callSerial);
	}

	@Override
	public SRDU getConferenceList() throws RemoteException {
		return ws.getConferenceList();
	}

	@Override
	public SRDU getConfReg_onCms(long callSerial) throws RemoteException {
		return ws.getConfReg_onCms(callSerial);
	}

	@Override
	public SRDU regChannelOnConfCall(long callSerial, String number,
			String channel) throws RemoteException {
		return ws.regChannelOnConfCall(callSerial,number,channel);
	}

	@Override
	public SRDU getConfMemberBean(long callSerial, String memChannel)
			throws RemoteException {
		return ws.getConfMemberBean(callSerial,memChannel);
	}

	@Override
	public SRDU setStateOnConfCall(long callSerial, String number,
			String channel, String confState,String callState) throws RemoteException {
		return ws.setStateOnConfCall(callSerial,number,channel,confState,callState);
	}

	@Override
	public SRDU getConfSID_byChannelName(String channelName)throws RemoteException {
		return ws.getConfSID_byChannelName(channelName);
	}

	/**
	 * Workflow requests skip channel routing and go straight to ws.bweClientApi's remote, with no
	 * readiness check, so an unavailable client shows up as an exception instead of a failure
	 * result.
	 */
	@Override
	public SRDU createTopInstance(String flowName, int saveSerial,int instanceId, WfProperties inArgs) throws RemoteException {
		return ws.bweClientApi.getWfRemote().createTopInstance(flowName,saveSerial,instanceId,inArgs);
	}

	@Override
	public SRDU getFlowVarValue(int instanceId, String globalVarName)throws RemoteException {
		return ws.bweClientApi.getWfRemote().getVarValue(instanceId,globalVarName);
	}

	@Override
	public SRDU getCstaConfigBean(String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getWfRemote().getCstaConfigBean(channelName);
	}

	@Override
	public SRDU isInstanceAlive(int instanceId) throws RemoteException {
		return ws.bweClientApi.getWfRemote().isInstanceAlive(instanceId);
	}

	@Override
	public SRDU queryCstaAgentState_byChannel(String channelName)throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getWfRemote().queryCstaAgentState_byChannelName(channelName);
	}

	@Override
	public SRDU clearCstaAStateBuf(String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getWfRemote().clearCstaAStateBuf(channelName);
	}

	@Override
	public SRDU getAgentExProperties(String loginId) throws RemoteException {
		return ws.getAgentExProperties(loginId);
	}

	@Override
	public SRDU getSipAgentBindingInfo(String loginId) throws RemoteException {
		return ws.getSipAgentBindingInfo(loginId);
	}

	@Override
	public SRDU setCstaStateMonEnable(String channelName,	boolean cstaStateMonEnable) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="	+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getWfRemote().setCstaStateMonEnable(channelName,cstaStateMonEnable);
	}

	@Override
	public SRDU clearCstaHangupDetectFlag(String channelName)throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getWfRemote().clearCstaHangupDetectFlag(channelName);
	}

	@Override
	public SRDU getCstaActiveCallInfo(String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getWfRemote().getCstaActiveCallInfo(channelName);
	}

	/**
	 * A channel without a CSTA binding reports recording mode NoRec instead of failing.
	 */
	@Override
	public SRDU getAgentRecordMode(String channelName)throws RemoteException {
		IvrChannelRt chrt=ws.getIvrPoolNT().getIvrChannel(channelName);
		if(chrt==null) return SRDU.getFailureRDU("ch null");
		SRDU rdu=SRDU.getSuccessRDU();
		CstaChBindInfo chBindInfo=chrt.getParaBean().getCstaChBindInfo();
		rdu.setRetObject(chBindInfo==null?IvrConst.CstaRecMode.NoRec:chBindInfo.getRecMode());
		return rdu;
	}

	@Override
	public SRDU getIvrConfigVal(String channelName, String configKey)throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getWfRemote().getIvrConfigVal(configKey);
	}

	@Override
	public SRDU canAcdQueue(String acdGrpName) throws RemoteException {
		return ws.canAcdQueue(acdGrpName);
	}

	/**
	 * Finds the group through the phone-number index; the result is whether that group can queue a
	 * call now.
	 */
	@Override
	public SRDU canAcdQueue_byNumber(String acdGrpNumber)throws RemoteException {
		AcdGroupRt grt=ws.getIvrPoolNT().getAcdGroupsByPhoneNumber().get(acdGrpNumber);
		if(grt==null){
			return SRDU.getFailureRDU("grp null");
		}
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(grt.canAcdQueue());
		return rdu;
	}

	/**
	 * The return object is the user's canAcdQueue() answer; an unknown login id fails with
	 * "acduser null".
	 */
	@Override
	public SRDU canAcdUserQueue(String loginid) throws RemoteException {
		AcdAuserRt urt=ws.getIvrPoolNT().getAUser(loginid);
		if(urt==null){
			return SRDU.getFailureRDU("acduser null");
		}
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(urt.canAcdQueue());
		return rdu;
	}

	@Override
	public SRDU regSipBridge(String sipChannel, String loginId)throws RemoteException {
		return ws.regSipBridge(sipChannel,loginId);
	}

	@Override
	public SRDU unregSipBridge(String sipChannel, String loginId,String cause)throws RemoteException {
		return ws.unregSipBridge(sipChannel,loginId,cause);
	}

	@Override
	public SRDU unregSipBridge_ifMatch(String sipChannel, String loginId,String cause) throws RemoteException {
		return ws.unregSipBridge_ifMatch(sipChannel,loginId,cause);
	}


	@Override
	public SRDU isChannelSipAgentBridge(String channel) throws RemoteException {
		IvrChannelRt chrt=ws.getIvrPoolNT().getIvrChannel(channel);
		if(chrt==null) return SRDU.getFailureRDU("ch null");
		SRDU rdu=SRDU.getSuccessRDU();
		// Only channels that can act as a bridge are checked for the SipAgentBridge work mode.
		// Every other channel gives success with false.
		if(chrt.canAsBridge()){//这里先判断，是sip的
			rdu.setRetObject(chrt.checkSipChannelInfo().getSipWorkMode()==IvrConst.SipWorkMode.SipAgentBridge);
			return rdu;
		}else{
			rdu.setRetObject(false);
			return rdu;
		}
	}
	
	/**
	 * Trace logging shows both the status and the return object, because success with an empty
	 * string means no bridge is registered.
	 */
	@Override
	public SRDU getDynSipBridgeCh_byLoginId(String loginId ) throws RemoteException{
		SRDU rdu=this.getDynSipBridgeCh_byLoginId_a( loginId );
		if(SGlobal.traceLogEnable){
			log.debug("getDynSipBridgeCh_byLoginId(%s)=【%s】【%s】:%s....",loginId,rdu,rdu.getRetObject()
					, Timetool.getSysTimeString()
					);
		}
		return rdu;
	}	
	private SRDU getDynSipBridgeCh_byLoginId_a(String loginId ) throws RemoteException{
	// A login id without a registered bridge channel gives success with an empty string instead of
	// a failure.
	String channelName=ws.getSipBridgeRegPool().getChanneName_by_LoginId(loginId);
	SRDU rdu=SRDU.getSuccessRDU();
	rdu.setRetObject(channelName==null?"":channelName);
	return rdu;
}

	@Override
	public SRDU releaseChannelSeizer(String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getWfRemote().releaseChannelSeizer(channelName);
	}

	@Override
	public SRDU isAgentBridgeWorkingFlag(String channelName)throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.getWfRemote().isAgentBridgeWorkingFlag(channelName);
	}

	/**
	 * Returns a zero-filled byte array of the size the caller asks for. A negative bytesRequired
	 * throws NegativeArraySizeException.
	 */
	@Override
	public SRDU pingCmsServer(byte[] info,int bytesRequired) throws RemoteException {
		byte[] data=new byte[bytesRequired];
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(data);
		return rdu;
	}

	/**
	 * Only the keys "ccdcSocketURI" and "ccdcURL" are recognised. Both are read from the
	 * application's CCDC client API; any other key gives failure "unknown key.".
	 */
	@Override
	public SRDU getNamedProperty(String key) throws RemoteException {
		
		SRDU rdu=SRDU.getSuccessRDU();
		if("ccdcSocketURI".equals(key)){
			rdu.setRetObject(this.ws.getApp().checkCcdcClientApiReady().getSocketURI(rdu));
			return rdu;
		}else if("ccdcURL".equals(key)){
			rdu.setRetObject(this.ws.getApp().checkCcdcClientApiReady().getUrl());
			return rdu;
		}else{
			return SRDU.getFailureRDU("unknown key.");
		}
	}


	@Override
	public SRDU reloadRouteSelectMap() throws RemoteException {
		return ws.getIvrPoolNT().reloadRouteSelectMap();
	}


	@Override
	public SRDU getAgentWorkingChannel(String loginId) throws RemoteException {
		AcdAuserRt urt=ws.getIvrPoolNT().getAUser(loginId);
		if(urt==null){
			return SRDU.getFailureRDU("AUser NULL");
		}
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(urt.getWorkingChannelName());
		return rdu;
	}


	/**
	 * A missing TIFF printer is a failure; otherwise the return object reports whether it is
	 * ready.
	 */
	@Override
	public SRDU isFaxFormatterReady() throws RemoteException {
        FaxManager fm=FaxManager.getInst();
		I_TiffPrinter  tiffPrinter=fm.getTiffPrinter();
		if(tiffPrinter==null){
			return SRDU.getFailureRDU("tiffPrinter null");
		}
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(tiffPrinter.isReady());
		return rdu;
	}
	/**
	 * Decodes a bare called number. The caller is empty and the final called number starts equal
	 * to the input, then locateCalled_a is called with a null second argument and 0. The bean is
	 * returned either way. On failure the info is set to a message saying the number does not
	 * exist.
	 */
	@Override
	public SRDU locateCalled(String number) throws RemoteException {
		CmsAct_DecodeNumber_LogBean bean=new CmsAct_DecodeNumber_LogBean();//登记使用情况
		bean.setCalledNumber(number);
		bean.setCallerNumber("");
		bean.setFinalCalledNumber(number);
		boolean b=ws.getIvrPoolNT().locateCalled_a(bean,null,0);
		SRDU rdu=SRDU.getRDU(b);
		rdu.setRetObject(bean);
		if(!b){
			rdu.setInfo("号码不存在.");
		}
		return  rdu;
	}


	/**
	 * A null or empty transfer target is reported as a failure with empty info. transferReason
	 * selects which transfer setting is consulted.
	 */
	@Override
	public SRDU getCallTransferTarget(String called, int transferReason)throws RemoteException {
		String s = ws.getIvrPoolNT().getCallTransferTarget(called,transferReason);
		if(s!=null&&!s.isEmpty()){
			SRDU rdu=SRDU.getSuccessRDU();
			rdu.setRetObject(s);
			return rdu;
		}else{
			return SRDU.getFailureRDU("");
		}
	}


	@Override
	public SRDU reloadCallTranfer(String srcNumber) throws RemoteException {
		return ws.getIvrPoolNT().reloadCallTranfer(srcNumber);
	}


	/**
	 * Unlike getCallRuntimeValue, the properties are obtained through getCallRuntimeProperties_a
	 * instead of a plain map lookup. Properties rejects a null key or value with
	 * NullPointerException, which is caught and returned as a failure.
	 */
	@Override
	public SRDU setCallRuntimeValue(long callSerial, String key, String val)throws RemoteException {
		Properties p=ws.getCallRuntimeProperties_a(callSerial);
		try {
			p.setProperty(key, val);
			return SRDU._SUCCESS_RDU_;
		} catch (Exception ex) {
			return SRDU.getFailureRDU(ex.toString());
		}
	}


	/**
	 * An unknown call fails with "call not found.". A known call without the key gives a failure
	 * with a null return object, through getRDU(false).
	 */
	@Override
	public SRDU getCallRuntimeValue(long callSerial, String key)throws RemoteException {
		Properties p=ws.callRuntimeProperties.get(callSerial);
		if(p==null){ return  SRDU.getFailureRDU("call not found.");	}
		try {
			String val=p.getProperty(key);
			SRDU rdu=SRDU.getRDU(val!=null);
			rdu.setRetObject(val);
			return rdu;
		} catch (Exception ex) {
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * The serial drawn here is also passed into the SIP auto-linker pool, so its own logs can be
	 * matched to these trace lines.
	 */
	@Override
	public SRDU linkBridgeToRemotePhone(String loginId,	I_RemotePhoneBindInfo binfo) throws RemoteException {
		long apiSerial=apiSerialPool.getTransientApiSerial();
		if(SGlobal.traceLogEnable){
			log.debug("linkBridgeToRemotePhone<%012d>(%s,%s):%s....", 
					apiSerial,
					loginId,
					binfo,
					Timetool.getSysTimeString()
					);
		}
		SRDU rdu=ws.getSipAutoLinkerPool().linkBridgeToRemotePhone(apiSerial,loginId,binfo);
		if(SGlobal.traceLogEnable){
			log.debug("linkBridgeToRemotePhone<%012d>(%s,%s)=【%s】:%s....", 
					apiSerial,
					loginId,
					binfo,
					rdu,
					Timetool.getSysTimeString()
					);
		}
		return rdu;
	}


	@Override
	public SRDU unlinkSipToPhone(String loginId, String cause)	throws RemoteException {
		long apiSerial=apiSerialPool.getTransientApiSerial();
		if(SGlobal.traceLogEnable){
			log.debug("unlinkSipToPhone<%012d>(%s,%s):%s....", 
					apiSerial,
					loginId,
					cause,
					Timetool.getSysTimeString()
					);
		}
		SRDU rdu=ws.getSipAutoLinkerPool().unlinkSipToPhone(loginId,cause);
		if(SGlobal.traceLogEnable){
			log.debug("unlinkSipToPhone<%012d>(%s,%s)=【%s】:%s....", 
					apiSerial,
					loginId,
					cause,
					rdu,
					Timetool.getSysTimeString()
					);
		}
		return rdu;
	}


	/**
	 * The id-based overload brackets the lookup with trace logging; the phone-based overload below
	 * does not.
	 */
	@Override
	public SRDU getAgentClientHostInfo(int myClientHostID) throws RemoteException {
		long apiSerial=apiSerialPool.getTransientApiSerial();
		if(SGlobal.traceLogEnable){
			log.debug("getAgentClientHostInfo<%012d>(%d):%s....", 
					apiSerial,
					myClientHostID,
					Timetool.getSysTimeString()
					);
		}
		SRDU rdu=ws.getIvrPoolNT().getClientHostInfo(myClientHostID);
		if(SGlobal.traceLogEnable){
			log.debug("getAgentClientHostInfo<%012d>(%d)=【%s】【%s】:%s....", 
					apiSerial,
					myClientHostID,
					rdu,
					rdu.getRetObject(),
					Timetool.getSysTimeString()
					);
		}
		return rdu;
	}


	@Override
	public SRDU getAgentClientHostInfo(String myBindingPhone)throws RemoteException {
		return ws.getIvrPoolNT().getClientHostInfo(myBindingPhone);
	}


	/**
	 * Opening and closing share setEchoSuppresor with a true or false flag. The varargs accept any
	 * number of channels, including none.
	 */
	@Override
	public SRDU openEchoSuppresor(String...channels)  throws RemoteException {
		return ws.setEchoSuppresor(true,channels);
	}


	@Override
	public SRDU closeEchoSuppresor(String...channels) throws RemoteException {
		return ws.setEchoSuppresor(false,channels);
	}


	@Override
	public SRDU freeSipAARouDevice(String channelName,String loginId, String cause) throws RemoteException {
		return ws.freeSipAARouDevice(channelName,cause);
	}


	/**
	 * Registers which workstation IP and WAN IP a binding phone belongs to; removeBindingPhoneReg
	 * below drops such a registration.
	 */
	@Override
	public SRDU regMyBindingPhone(String myBindingPhone
			,String myIP, String myWanIP) throws RemoteException {
		long apiSerial=apiSerialPool.getTransientApiSerial();
		if(SGlobal.traceLogEnable){
			log.debug("regMyBindingPhone<%012d>(%s,%s,%s):%s....", 
					apiSerial,
					myBindingPhone,myIP,myWanIP, 
					Timetool.getSysTimeString()
					);
		}
		SRDU rdu=ws.getIvrPoolNT().regMyBindingPhone(myBindingPhone, myIP, myWanIP);
		if(SGlobal.traceLogEnable){
			log.debug("regMyBindingPhone<%012d>(%s,%s,%s)=【%s】:%s....", 
					apiSerial,
					myBindingPhone,myIP,myWanIP, 					
					rdu,
					Timetool.getSysTimeString()
					);
		}
		return rdu;
	}


	@Override
	public SRDU removeBindingPhoneReg(String targetPhone) throws RemoteException {
		long apiSerial=apiSerialPool.getTransientApiSerial();
		if(SGlobal.traceLogEnable){
			log.debug("removeBindingPhoneReg<%012d>(%s):%s....", 
					apiSerial,
					targetPhone, 
					Timetool.getSysTimeString()
					);
		}
		SRDU rdu=ws.getIvrPoolNT().removeBindingPhoneReg(targetPhone);
		if(SGlobal.traceLogEnable){
			log.debug("removeBindingPhoneReg<%012d>(%s)=【%s】:%s....", 
					apiSerial,
					targetPhone, 
					rdu,
					Timetool.getSysTimeString()
					);
		}
		return rdu;
	}


	
	/**
	 * 若坐席工作通道在maxWaitLen秒内未进入Ring/Callout/AnsWait/Talking状态，则释放该acd用户。
	 */
	@Override
	public SRDU agentChannelActiveWait(final String loginId,final int maxWaitLen) throws RemoteException {
		AcdAuserRt urt=ws.getIvrPoolNT().getAUser(loginId);
		if(urt==null){
			return SRDU.getFailureRDU("AUser NULL");
		}
		// The user's working channel is looked up by name. If none is found, the user is freed at
		// once from all groups ("<all>") with cause "ChDead" and failure "ch null" is returned.
		final IvrChannelRt  chrt=ws.getIvrPoolNT().getIvrChannel(urt.getWorkingChannelName());
		if(chrt!=null){
			// Polls in a background task once a second for up to maxWaitLen seconds, and the
			// caller gets success immediately. For example, with maxWaitLen=5 the state is checked
			// at about 1 through 5 seconds; if none is Ring, Callout, AnsWait or Talking, the user
			// is freed from all groups with cause "ChDead". With 0 or less the loop never runs and
			// the user is freed at once.
			Wftool.invokeLater(new Runnable(){
				@Override
				public void run() {
					for(int i=0;i<maxWaitLen;++i){
						Toolfunc.sleep(1000);
						if(Stringtool.isStringInList(chrt.getCallState()
								,"Ring","Callout","AnsWait","Talking"
								)){
							log.debug("----agentChannelActiveWait ok:%s,%s,%s",loginId,chrt.getChannelName(),chrt.getCallState());
							return;
						}
					}
					log.error("agentChannelActiveWait timeout: channel "+chrt.getChannelName()+". freeAcdUser:"+loginId);
					ws.freeAcdUser(loginId, "<all>", false, "ChDead");
				}
			});
			return SRDU._SUCCESS_RDU_;
		}else{
			log.error("agentChannelActiveWait err: channel "+urt.getWorkingChannelName()+" null. freeAcdUser:"+loginId);
			ws.freeAcdUser(loginId, "<all>", false, "ChDead");
			return SRDU.getFailureRDU("ch null");
		}
	}


	@Override
	public SRDU getCallNumbers(String channelName)throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="	+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.ivrApi.getCallNumbers(channelName);
	}
	@Override
	public SRDU getCallDir(String channelName)throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch=" + channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.ivrApi.getCallDir(channelName);
	}


	/**
	 * Key-recording start and end offsets are recorded against the call serial by the workspace.
	 */
	@Override
	public SRDU setKeyRecStart(long callSerial,  int offsetLen)throws RemoteException {
		return ws.setKeyRecStart(callSerial,offsetLen);
	}


	@Override
	public SRDU setKeyRecEnd(long callSerial, int offsetLen) throws RemoteException {
		return ws.setKeyRecEnd(callSerial,offsetLen);
	}


	@Override
	public SRDU notifyRecStart(long callSerial)	throws RemoteException {
		return ws.notifyRecStart(callSerial);
	}


	@Override
	public SRDU getAcdUserByChannel(String channelName) throws RemoteException {
		AcdAuserRt auser=ws.getIvrPoolNT().getChannelLoginUsers().get(channelName);
		SRDU rdu=SRDU.getRDU(auser!=null);
		rdu.setRetObject(auser);
		return rdu;
	}


	/**
	 * An unlogged channel reports the Logoff state as a success rather than a failure.
	 * getAcdUserStateS below treats an unknown login id the same way.
	 */
	@Override
	public SRDU getAcdStateByChannel(String channelName) throws RemoteException {
		AcdAuserRt auser=ws.getIvrPoolNT().getChannelLoginUsers().get(channelName);
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(auser==null?IvrConst.AcdState.Logoff:auser.getAcdState());
		return rdu;
	}


	@Override
	public SRDU getAcdUserStateS(String loginId)	throws RemoteException {
		AcdAuserRt auser = ws.getIvrPoolNT().getAUser(loginId);
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(auser==null?IvrConst.AcdState.Logoff:auser.getAcdState());
		return rdu;
	}


	@Override
	public SRDU logTimeDiffWarn(long serverTime, long localTime, 	String stelIP,String finalGateIP) throws RemoteException {
		// The gateway suffix appears only when finalGateIP is non-empty and differs from stelIP.
		// For example, stelIP "a" and finalGateIP "b" log "<a>(vlan:b)", while equal values log
		// just "<a>".
		String g=(finalGateIP==null||finalGateIP.isEmpty()||finalGateIP.equals(stelIP))?"":"(vlan:"+finalGateIP+")";
		log.warn("stel <%s>%s time diff too large:  server<%s> client<%s> !!!"
				,stelIP,g,new Timestamp(serverTime),new Timestamp(localTime) );
		return SRDU._SUCCESS_RDU_;
	}
	
	/**
	 * Logs every result at info level, whatever the trace setting.
	 */
	@Override
	public SRDU copyCallRuntimeValues(long srcCallSerial, long destCallSerial) throws RemoteException {
		SRDU rdu=copyCallRuntimeValues_a(srcCallSerial,destCallSerial );
		log.info("copyCallRuntimeValues(%d,%d)=%s",srcCallSerial,destCallSerial,rdu);
		return rdu;
	}
	
	private SRDU copyCallRuntimeValues_a(long srcCallSerial, long destCallSerial) throws RemoteException {
		// The source call must already have runtime properties. putAll overwrites keys present in
		// both calls with the source values and keeps keys that only the destination has.
		Properties psrc=ws.callRuntimeProperties.get(srcCallSerial);
		if(psrc==null){ return SRDU.getFailureRDU("invalid src call:"+srcCallSerial);  }
		Properties pdest=ws.getCallRuntimeProperties_a(destCallSerial);
		if(pdest==null){ return SRDU.getFailureRDU("invalid dest call:"+destCallSerial);  }
		try {
			pdest.putAll(psrc);
			return SRDU._SUCCESS_RDU_;
		} catch (Exception ex) {
			return SRDU.getFailureRDU(ex.toString());
		}
	}


	@Override
	public SRDU retoreRecordSession(String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="
					+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.ivrApi.retoreRecordSession(channelName);
	}


	@Override
	public SRDU checkBridgeMatches(String loginId, String channelName) throws RemoteException {
		return ws.checkBridgeMatches(loginId,channelName);
	}


	@Override
	public SRDU resetAllCcRes() throws RemoteException {
		return ws.resetAllCcRes();
	}


	@Override
	public SRDU getRouRuntimeMembers(int routeId, String memType)throws RemoteException {
		// An unknown route fails. Otherwise memType selects which runtime members the route lists,
		// and the list is attached as returned.
		CmsRouteRt rrt=ws.getIvrPoolNT().getCallRoute(routeId);
		if(rrt==null) return SRDU.getFailureRDU("getCallRoute failure:"+routeId);
		List<String> list=rrt.getRouRuntimeMembers(memType);
		SRDU rdu=SRDU.getSuccessRDU(list!=null);
		rdu.setRetObject(list);
		return rdu;
	}


	@Override
	public SRDU refuseCall(String channelName) throws RemoteException {
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.ivrApi.refuseCall(channelName);
	}


	@Override
	public SRDU removeChannelFromConf(long callSerial, String channel,String cause) throws RemoteException {
		return ws.removeChannelFromConf( callSerial,  channel, cause);
	}


	/**
	 * The IVR client is chosen by the conference's chair channel, taken from the registration for
	 * callSerial. channelName and the registered conference id are passed as arguments.
	 */
	@Override
	public SRDU confPlay(long callSerial, String channelName,String voiceExpr, int startSec) throws RemoteException {
		ConferencePool_onCMS confPool_onCMS=ConferencePool_onCMS.getInst();
		ConfReg_onCms confReg=confPool_onCMS.getConfReg_byCallSerial(callSerial);
		if(confReg==null) return SRDU.getFailureRDU("conf not exist:"+callSerial);
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(confReg.chairChannel);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.ivrApi.confPlay(callSerial, confReg.confid,channelName,voiceExpr,startSec);
	}


	/**
	 * Stops conference playback using the same chair-channel routing as confPlay.
	 */
	@Override
	public SRDU stopConfPlay(long callSerial, String channelName)throws RemoteException {
		ConferencePool_onCMS confPool_onCMS=ConferencePool_onCMS.getInst();
		ConfReg_onCms confReg=confPool_onCMS.getConfReg_byCallSerial(callSerial);
		if(confReg==null) return SRDU.getFailureRDU("conf not exist:"+callSerial);
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(confReg.chairChannel);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		return api.ivrApi.stopConfPlay(callSerial,confReg.confid,channelName);
	}
	
	
	/**
	 * Diagnostic check. For each user's current login groups, it tests whether the group object is
	 * the same instance that the pool returns for that group name. Mismatches are listed with both
	 * hash codes (0 when the pool has no such group), followed by checked, matched and unmatched
	 * totals.
	 */
	public SRDU testApi(Object...args) throws RemoteException{
		StringBuilder sb=new StringBuilder();
		sb.append(String.format("users:%s, grps:%d"
				,ws.getIvrPoolNT().getAUsers().size()
				,ws.getIvrPoolNT().getAcdGrps().size()));
		int checked=0;
		int matched=0;
		int unmatched=0;
		for(AcdAuserRt u:ws.getIvrPoolNT().getAUsers().values()){
			for(AcdGroupRt g:u.getCurrentLoginAcdGrps().values()){
				++checked;
				AcdGroupRt g2=ws.getIvrPoolNT().getAcdGrp(g.getK2());
				if(g==g2){
					++matched;
				}else{
					++unmatched;
					sb.append(String.format("u(%s),g(%s) unmatched: %x & %x\n",u.getLoginId(),g.getK2(),g.hashCode(),g2==null?0:g2.hashCode()));
				}
			}
		}
		sb.append("\n").append(
				String.format("checked=%d,matched=%d, unmatched=%d",checked,matched,unmatched));
		return SRDU.getSuccessRDU(sb.toString());
	}


	@Override
	public SRDU getAcdUserStates_byGrp(String grpName)throws RemoteException {
		return ws.getAcdUserStates_byGrp(grpName);		
	}


	/**
	 * Before the IVR is asked, the time since the latest invite start is added to the conference's
	 * invite time, if an invite is running. For example, committing 3000 ms after the start adds
	 * 3000. The chair's listen and speak flags are also restored. Both local updates happen even
	 * if the IVR client then proves unavailable.
	 */
	@Override
	public SRDU commitConfInvite(long callSerial) throws RemoteException {
		ConferencePool_onCMS confPool_onCMS=ConferencePool_onCMS.getInst();
		ConfReg_onCms confReg=confPool_onCMS.getConfReg_byCallSerial(callSerial);
		if(confReg==null) return SRDU.getFailureRDU("conf not exist:"+callSerial);
		//修正时间记录
		if(confReg.recentInviteStartTime!=0){
			confReg.timeLen_onInvite+=System.currentTimeMillis()-confReg.recentInviteStartTime;
		}
		//修正listen、speak状态
		confReg.restoreChairman();
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(confReg.chairChannel);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ confReg.chairChannel);
		}
		assert api != null;
		assert api.isReady();
		return api.ivrApi.commitConfInvite(callSerial,confReg.confid, confReg.chairChannel);
	}


	/**
	 * Same local bookkeeping as commitConfInvite, followed by a cancel instead of a commit on the
	 * chair's IVR.
	 */
	@Override
	public SRDU cancelConfInvite(long callSerial)throws RemoteException {
		ConferencePool_onCMS confPool_onCMS=ConferencePool_onCMS.getInst();
		ConfReg_onCms confReg=confPool_onCMS.getConfReg_byCallSerial(callSerial);
		if(confReg==null) return SRDU.getFailureRDU("conf not exist:"+callSerial);
		//修正时间记录
		if(confReg.recentInviteStartTime!=0){
			confReg.timeLen_onInvite+=System.currentTimeMillis()-confReg.recentInviteStartTime;
		}
		//修正listen、speak状态
		confReg.restoreChairman();			
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(confReg.chairChannel);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ confReg.chairChannel);
		}
		assert api != null;
		assert api.isReady();
		return api.ivrApi.cancelConfInvite(callSerial,confReg.confid, confReg.chairChannel);
	}


	/**
	 * Lists channels whose call state equals state exactly; a null state is treated as "". Entries
	 * have the form number:channel:stateLength, joined by commas. The trailing comma is removed by
	 * reduceLength, so two matches give, for example, "101:chA:12,102:chB:3".
	 */
	@Override
	public SRDU getChannelsByCallState(String state) throws RemoteException {
		if(state==null)state="";
		StringBuffer sb=new StringBuffer();
		for(IvrChannelRt chrt:ws.getIvrPoolNT().getIvrChannels().values()){
			if(state.equals(chrt.getCallState())){
				sb.append(chrt.getAphoneNumber()).append(':').append(chrt.getChannelName()).append(':').append(chrt.getCallStateLen()).append(',');
			}
		}
		Stringtool.reduceLength(sb, 1);
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(sb.toString());	
		return	rdu;
	}


	/**
	 * The source channel must be in Ring state. The returned call serial is read from its active
	 * channel bean before the pickup, and is 0 when it has no bean.
	 */
	@Override
	public SRDU pickupRing(final String channelName, final String srcChannel)throws RemoteException {
		IvrChannelRt chrt=ws.getIvrPoolNT().getIvrChannel(srcChannel);
		if(chrt==null) return SRDU.getFailureRDU("ch null");
		String callState=chrt.getCallState();
		if(!"Ring".equals(callState)){
			return SRDU.getFailureRDU("srcChannel state:"+callState);
		}
		ActiveChannelPropBean bean=ws.activeChannelStates.get(srcChannel);
		final long callSerial=bean==null?0:bean.getActiveCallSerial();
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if (api == null) {
			return SRDU.getFailureRDU("IvrClientApi not ready:ch="+ channelName);
		}
		assert api != null;
		assert api.isReady();
		SRDU rdu=api.ivrApi.pickupRing(channelName, srcChannel);
		if(rdu.isRetSuccess()){
			rdu.setRetObject(callSerial);
			//模拟摘机
			Wftool.invokeLater(new Runnable(){
				@Override
				public void run() {
					// Polls the picking channel every 500 ms for up to 5 seconds. As soon as it
					// reports Ring, an off-hook with cause "pickupRing" is issued. Otherwise a
					// warning is logged and the call is not answered.
					long deadline=System.currentTimeMillis()+5000;
					IvrChannelRt chrt=ws.getIvrPoolNT().getIvrChannel(channelName);
					if(chrt==null)return;  //一般走不到这里
					while(System.currentTimeMillis()<deadline){
						Toolfunc.sleep(500);
						String callState=chrt.getCallState();
						if("Ring".equals(callState)){
							ws.agentOffhook(channelName,"pickupRing");
							return;
						}else{
							log.debug("ch<%s> callstate:%s",channelName,callState);
						}
					}
					log.warn("pickupRing(%s,%s):callState未到达Ring状态。自动应答放弃:%s",channelName,srcChannel,Timetool.getSysTimeString());
				}
			});
		}
		return rdu;
	}


	/**
	 * Sends through the workspace's CCDC tool to a single user.
	 */
	@Override
	public SRDU sendMessageToAcdUser(String loginId, String message,String paraText) throws RemoteException {
		return ws.ccdcTool.api.sendMessageToAcdUser(loginId,message,paraText);
	}


	@Override
	public SRDU sendMessageToAcdGrp(String acdGrpName, final String message,final String paraText) throws RemoteException {
		final AcdGroupRt grp=ws.getIvrPoolNT().getAcdGrp(acdGrpName);
		if(grp==null){
			return SRDU.getFailureRDU("grp null:"+acdGrpName);
		}
		// Messages are sent in a background task, so success here only means the send was
		// scheduled. Mappings without a user are skipped.
		Wftool.invokeLater(new Runnable(){
			@Override
			public void run(){
				for(AcdUserGrpMapRt m:grp.getMappedAUsers().values()){
					AcdAuserRt u=m.getUser();
					if(u!=null){
						ws.ccdcTool.api.sendMessageToAcdUser(u.getLoginId(),message,paraText);
					}
				}				
			}
		});
		return SRDU.getSuccessRDU();
	}


	@Override
	public SRDU getIvrResMaxIds() throws RemoteException {
		return ws.getIvrPoolNT().getIvrResMaxIds();
	}


	/**
	 * Success is returned once the pool returns.
	 */
	@Override
	public SRDU clearAllDev() throws RemoteException {
		ws.getIvrPoolNT().clearAllDev();
		return SRDU.getSuccessRDU();
	}


	@Override
	public SRDU reloadIvrHosts()throws RemoteException {
		return new SRDU(ws.getIvrPoolNT().reloadIvrHosts());
	}


	@Override	public SRDU fetchPreparedDtmf(String channelName)	throws RemoteException {		return ws.fetchPreparedDtmf(channelName);	}


	@Override
	public SRDU sendAgentBreak(String channelName, String breakPara) throws RemoteException {
		return ws.sendAgentBreak(channelName,breakPara);
	}


	/**
	 * Locking and unlocking ring detection to a node are both handled by the workspace, keyed by
	 * channel name.
	 */
	@Override
	public SRDU lockRingDetectToNode(String channelName,NInfo ninfo) throws RemoteException {
		return ws.lockRingDetectToNode(channelName,ninfo);
	}

	@Override
	public SRDU unlockRingDetectNode(String channelName) throws RemoteException {
		return ws.unlockRingDetectNode(channelName);
	}


	@Override
	public SRDU getNextChannelId() throws RemoteException {
		int nextChid=ws.getIvrPoolNT().getNextChannelId();
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(nextChid);
		return rdu;
	}


	/**
	 * Finds the IVR host serving the channel and returns its configured IP; an unknown channel
	 * gives failure "chu null".
	 */
	@Override
	public SRDU getChannelHostIp(String channelName) throws RemoteException {
		IvrHostRt host=ws.getIvrPoolNT().getIvrHost(channelName);
		if(host==null){
			return SRDU.getFailureRDU("chu null");
		}
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(host.getPojo().getHostIp());
		return rdu;
	}


	/**
	 * The agent SIP alloc and free calls and freeRouChannel below each draw a transient serial and
	 * bracket the workspace call with paired trace log lines.
	 */
	@Override
	public SRDU allocAgentSip(String loginid,I_RemotePhoneBindInfo binfo) throws RemoteException {
		long apiSerial=apiSerialPool.getTransientApiSerial();
		if(SGlobal.traceLogEnable){
			log.debug("allocAgentSip<%012d>(%s,%s):%s....", 
					apiSerial, loginid	,binfo
					, Timetool.getSysTimeString()
					);
		}
		SRDU rdu=ws.allocAgentSip(loginid, binfo);
		if(SGlobal.traceLogEnable){
			log.debug("allocAgentSip<%012d>(%s,%s)=【%s】:%s....", 
					apiSerial, loginid	,binfo
					,rdu, Timetool.getSysTimeString()
					);
		}
		return rdu;
	}


	@Override
	public SRDU freeAgentSip(String loginid,I_RemotePhoneBindInfo binfo,String cause) throws RemoteException {
		long apiSerial=apiSerialPool.getTransientApiSerial();
		if(SGlobal.traceLogEnable){
			log.debug("freeAgentSip<%012d>(%s,%s,%s):%s....", 
					apiSerial, loginid	,binfo,cause
					, Timetool.getSysTimeString()
					);
		}
		SRDU rdu=ws.freeAgentSip(loginid, binfo,cause);
		if(SGlobal.traceLogEnable){
			log.debug("freeAgentSip<%012d>(%s,%s,%s)=【%s】:%s....", 
					apiSerial, loginid	,binfo,cause
					,rdu, Timetool.getSysTimeString()
					);
		}
		return rdu;
	}


	@Override
	public SRDU freeRouChannel(int routeId,String channelName,String cause) throws RemoteException {
		long apiSerial=apiSerialPool.getTransientApiSerial();
		if(SGlobal.traceLogEnable){
			log.debug("freeRouChannel<%012d>(%d,%s,%s):%s....", 
					apiSerial, routeId, channelName,cause
					, Timetool.getSysTimeString()
					);
		}
		SRDU rdu=ws.freeRouChannel(routeId, channelName,cause);
		if(SGlobal.traceLogEnable){
			log.debug("freeRouChannel<%012d>(%d,%s,%s)=【%s】:%s....", 
					apiSerial, routeId, channelName,cause
					,rdu, Timetool.getSysTimeString()
					);
		}
		return rdu;
	}


	/**
	 * Not part of the remote interface; it passes command-line style arguments to the
	 * BcaCmsCommander singleton.
	 */
	public SRDU runCommand(String[] args) throws RemoteException {
		return BcaCmsCommander.getInst().runCommand(args);
	}


	@Override
	public SRDU getCmsCfgVal(String key) throws RemoteException {
		return ws.getCmsCfgVal(key);
	}


	@Override
	public SRDU evalAgentJS(String loginid,String script) throws RemoteException {
		return ws.evalAgentJS( loginid, script);
	}


	@Override
	public SRDU getActiveCallBean(String channelName)throws RemoteException {
		return ws.getActiveCallBean(channelName);
	}


	@Override
	public SRDU channelRingNotify(String channelName, String busitype,
			String callerSendMode,
			String callerNumber,
			String calledNumber, String origCalled, int instanceId,long callSerial) throws RemoteException {
		return ws.channelRingNotify( channelName, busitype, callerSendMode, callerNumber, calledNumber, origCalled, instanceId,callSerial);
	}


	/**
	 * Reuses stopRingChannel, so the result is success whenever the workspace call returns.
	 */
	@Override
	public SRDU channelStopRingNotify(String channelName,String cause) throws RemoteException {
		return stopRingChannel(channelName,cause);
	}


	@Override
	public SRDU setOffhookDetectEnable(String channelName,boolean decEnable,String cause) throws RemoteException {
		return ws.setOffhookDetectEnable( channelName, decEnable,cause);
	}


	/**
	 * Returns a raw boolean instead of an SRDU, and logs it when debug logging is on.
	 */
	@Override
	public boolean isCallExist(long callSerial) throws RemoteException {
		boolean b=ws.isCallExist(callSerial);
		if(SGlobal.debugLogEnable){
			log.debug("isCallExist<%d>=【%s】 : %s",callSerial,b,Timetool.getSysTimeString());
		}
		return b;
	}


	/**
	 * Debug logging shows both the status and the return object of the removal.
	 */
	@Override
	public SRDU removeChannelCallMap(String channelName)
			throws RemoteException {
		SRDU rdu=ws.removeChannelCallMap(channelName);
		if(SGlobal.debugLogEnable){
			log.debug("removeChannelCallMap<%s>=【%s】【%s】 : %s",channelName,rdu,rdu.getRetObject(),Timetool.getSysTimeString());
		}
		return rdu;
	}

	
}
