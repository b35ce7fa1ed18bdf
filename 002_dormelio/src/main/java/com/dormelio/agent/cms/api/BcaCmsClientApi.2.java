package com.dormelio.agent.cms.api;
import com.dormelio.agent.cms.ChannelListenerBean;
import com.dormelio.agent.cms.logbeans.CmsAct_LocateRoute_LogBean;
import com.dormelio.agent.ivr.po.CmsGlobalVar;
import com.dormelio.agent.ivr.po.CmsInCallIvrFlowReg;
import com.dormelio.agent.ivr.po.CmsInternalDialLen;
import com.dormelio.agent.ivr.po.CmsTrancallDialLen;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.CmsCityLocalNetRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.RouMemberState;
import com.dormelio.agent.ivr.rt.dyn.IvrDynAcdGrpStateBean;
import com.dormelio.agent.ivr.rt.dyn.IvrDynRouteStateBean;
import com.dormelio.agent.ivr.rt.dyn.IvrDynSrhGrpStateBean;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Client-side wrapper over the remote I_BcaCms service. Every call catches its own exceptions and
 * logs them, then reports the outcome through a Ret argument, a returned Ret or a fallback value,
 * so callers never see an exception.
 */
public class BcaCmsClientApi extends AbstractLocalRmiApi {

	/**
	 * Must be assigned before any call. While it is null, each call throws NullPointerException,
	 * which is caught and reported like any other remote failure.
	 */
	public I_BcaCms cms=null;
	
	public I_DupKeyMap<Integer,String,CmsRouteRt> getCallRoutes(Ret ret){
		try {
			SRDU rdu=cms.getCallRoutes();						
			// The remote result is copied into ret before the success check, so a caller that gets
			// null back can still read the remote failure code and message.
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			// The casts are unchecked. A payload of another type fails here or later in the
			// caller; a ClassCastException raised here is caught and reported as a communication
			// failure.
			I_DupKeyMap<Integer,String,CmsRouteRt> m = (I_DupKeyMap<Integer,String,CmsRouteRt>)rdu.getRetObject();
			// Every route gets checkLog() before the map is handed out, the same as a single route
			// in reloadRoute.
			for(CmsRouteRt r:m.values()){
				r.checkLog();
			}
			return m;
		}catch(Exception ex){
			// Error text is the exception plus only the first 4 stack frames, which keeps the Ret
			// message short.
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));	
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);			
		}			
		return null;
	}
	
	public I_DupKeyMap<Integer,String,CmsCityLocalNetRt> getCityLocalNets(Ret ret){
		try {
			SRDU rdu=cms.getCityLocalNets();						
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (I_DupKeyMap<Integer,String,CmsCityLocalNetRt>)rdu.getRetObject();
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}
	
	public Properties getDiyFlowProperties(String calledNumber,Ret ret){
		try {
			SRDU rdu=cms.getDiyFlowBean(calledNumber);			
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			CmsInCallIvrFlowReg bean = (CmsInCallIvrFlowReg)rdu.getRetObject();
			// Properties rejects null values, so the string fields fall back to "" and the flags
			// are written as "true" or "false".
			Properties p = new Properties();
			p.setProperty("diySubFlowName",Stringtool.getString(bean.getDiySubFlowName(),""));
			p.setProperty("enableFlag",Boolean.toString(bean.isEnableFlag()));
			p.setProperty("tranInternalEnable",Boolean.toString(bean.isTranInternalEnable()));
			p.setProperty("tranExternalEnable",Boolean.toString(bean.isTranExternalEnable()));
			p.setProperty("cdrSaveEnable",Boolean.toString(bean.isCdrSaveEnable()));
			p.setProperty("busiLabel",Stringtool.getString(bean.getBusiLabel(),""));
			return p;
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}	
	
	public Map<String,CmsInCallIvrFlowReg> getDiyIvrFlows(Ret ret){
		try {
			SRDU rdu=cms.getDiyIvrFlows();						
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (Map<String,CmsInCallIvrFlowReg>)rdu.getRetObject();
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}
	
	
	
	public IvrDynAcdGrpStateBean getDynAcdGrpState(int acdGrpId,Ret ret){
		try {
			SRDU rdu=cms.getDynAcdGrpState(acdGrpId);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (IvrDynAcdGrpStateBean)rdu.getRetObject();			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}
	
	public IvrDynAcdGrpStateBean getDynAcdGrpState(String grpName,Ret ret){
		try {
			SRDU rdu=cms.getDynAcdGrpState(grpName);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (IvrDynAcdGrpStateBean)rdu.getRetObject();			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}	
	
	public IvrDynRouteStateBean getDynRouteState(int routeId,Ret ret){
		try {
			SRDU rdu=cms.getDynRouteState(routeId);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (IvrDynRouteStateBean)rdu.getRetObject();			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}	
	
	
	public List<String> getGlobalCmsGrps(Ret ret){
		try {
			SRDU rdu=cms.getGlobalCmsGrps();
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (List<String>)rdu.getRetObject();			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}	
	
	
	public List<CmsGlobalVar> getGlobalCmsVars(String cmsVarGrp,Ret ret){
		try {
			SRDU rdu=cms.getGlobalCmsVars(cmsVarGrp);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (List<CmsGlobalVar>)rdu.getRetObject();			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}	
	
	public Map<Long,CmsInternalDialLen> getInternalDialLenMaps(Ret ret){
		try {
			SRDU rdu=cms.getInternalDialLenMaps();						
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (Map<Long,CmsInternalDialLen>)rdu.getRetObject();
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}
	
	public ChannelListenerBean getListenerInfo(String channelName,Ret ret){
		try {
			SRDU rdu = cms.getCallListenerInfo(channelName);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (ChannelListenerBean)rdu.getRetObject();
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
		}
		return null;
	}
	
	
	/**
	 * Unlike most calls here, an exception is reported with setFailure, not setCommFailure.
	 */
	public List<String> getAcdGroupsByLoginId(String loginId,Ret ret){
		try {
			SRDU rdu=cms.getAcdGroupsByLoginId(loginId);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (List<String>)rdu.getRetObject();
		}catch(Exception ex){
			ret.setFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
		}		
		return null;
	}
	
	
	public List<String> getLoginedAcdGroups(String loginId,Ret ret){
		try {
			SRDU rdu=cms.getLoginedAcdGroups(loginId);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (List<String>)rdu.getRetObject();
		}catch(Exception ex){
			ret.setFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
		}		
		return null;
	}	
	
	
	/**
	 * There is no Ret and the remote success flag is not checked: the remote payload is returned
	 * as is, and "" comes back only when an exception is thrown.
	 */
	public String getNumberMap_ex2in(String phoneNumber){
		try{
			SRDU r= cms.getNumberMap_ex2in(phoneNumber);	
			return (String)r.getRetObject();
		}catch(Exception ex){			
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
		}
		return "";
	}
	
	public String getNumberMap_in2ex(String phoneNumber){
		try {
			SRDU r= cms.getNumberMap_in2ex(phoneNumber);	
			return (String)r.getRetObject();
		}catch(Exception ex){			
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
		}
		return "";
	}	
	
	/**
	 * ret is filled, but the payload is returned whether or not the remote call succeeded. Callers
	 * must check ret themselves.
	 */
	public RouMemberState getRouteMemberState(int routeId,int ivrChannelId,Ret ret) {
		try {
			SRDU r=cms.getRouteMemberState(routeId, ivrChannelId);
			ret.copyFrom(r);
			return (RouMemberState)r.getRetObject();
		}catch(Exception ex) {			
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(),4));
			return null;
		}
	}
	
	/**
	 * Result is keyed first by an Integer and then by a Long, each inner entry holding a
	 * CmsTrancallDialLen.
	 */
	public Map<Integer,Map<Long,CmsTrancallDialLen>> getTrancallDialLenMaps(Ret ret){
		try{
			SRDU rdu = cms.getTrancallDialLens();
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (Map<Integer,Map<Long,CmsTrancallDialLen>>)rdu.getRetObject();			
		}catch(Exception ex){
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));			
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);				
		}			
		return null;			
	}
	
	public Ret hangupChannel(String channelName,String cause){
		try {		
			return  cms.hangupChannel(channelName,cause);
		}catch(Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return SRDU.getCommFailureRet(ex.toString());
		}
	}
	
	
	public Ret hangupDetect(String channelName){
		try {		
			return  cms.hangupDetect(channelName);
		}catch(Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return SRDU.getCommFailureRet(ex.toString());
		}
	}	
	
	/**
	 * On failure the channel name and a timestamp are logged a second time, next to the failure
	 * Ret.
	 */
	public Ret heartBeat(String channelName){
		try {			
			Ret r = cms.heartBeat(channelName);
			return r;
		}catch(Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			Ret r = SRDU.getCommFailureRet(ex.toString());			
			log.error("heartBeat(%s)=%s at %s",
					channelName,r,Timetool.getSysTimestamp());					
			return r;
		}		
	}

	
	public Ret holdLine(String channelName,long callSerial){
		try {	
			return  cms.holdLine(channelName, callSerial);
		}catch(Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return SRDU.getCommFailureRet(ex.toString());
		}
	}
	
	
	public Ret isChannelHookBySoft(String channelName){
		try {
			return  cms.isChannelHookBySoft(channelName);
		}catch(Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return Ret.getCommFailureRet(ex);
		}
	}	
	
	
	/**
	 * The remote success flag is the answer. An exception also yields false, so "not movable" and
	 * "service unreachable" look the same to the caller.
	 */
	public boolean isNumberMovable(String phoneNumber){		
		try {				
			return cms.isNumberMovable(phoneNumber).isRetSuccess();
		}catch(Exception ex) {			
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
		}	
		return false;
	}
	
	/**
	 * Same rule as isNumberMovable: an exception reads as "not internal".
	 */
	public boolean isNumberInternal(String phoneNumber){
		try {
			return cms.isNumberInternal(phoneNumber).isRetSuccess();
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
		}
		return false;
	}
	
	/**
	 * Returns -1 both when the remote call fails and on any exception, including a null payload
	 * that fails to unbox. Callers must treat -1 as "no call serial".
	 */
	public long locateCallSerialByInst(int instanceId){
		try {
			SRDU rdu = cms.locateCallSerialByInst(instanceId);
			if(!rdu.isRetSuccess()) {
				return -1;
			}
			return (Long)rdu.getRetObject();			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);		
		}			
		return -1;		
	}
	
	public Properties locateRoute(String callerChannel,String callerNumber,String calledNumber,Ret ret){
		try{
			SRDU rdu=cms.locateRoute(callerChannel, callerNumber, calledNumber);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			// Only three fields of the located route are passed on. autoTruncLen becomes a decimal
			// string, for example 3 becomes "3", and the names fall back to "" when null.
			CmsAct_LocateRoute_LogBean bean = (CmsAct_LocateRoute_LogBean)rdu.getRetObject();			
			Properties p = new Properties();
			p.setProperty("locatedRouteName",Stringtool.getString(bean.getLocatedRouteName(),""));
			p.setProperty("autoAddPrefix",Stringtool.getString(bean.getAutoAddPrefix(),""));
			p.setProperty("autoTruncLen",Integer.toString(bean.getAutoTruncLen()));
			return p;			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));				
		}
		return null;
	}
	
	/**
	 * The SRDU is returned directly as the Ret, so its code and message are the remote ones.
	 */
	public Ret onChannelReset(int ivrHostId,String channelName){
		try{
			SRDU rdu =  cms.onChannelReset(ivrHostId,channelName);
			return rdu;			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(),4));
		}
	}
	
	public IvrDynSrhGrpStateBean getDynSrhGrpState(int srhGrpId,Ret ret){
		try {
			SRDU rdu=cms.getDynSrhGrpState(srhGrpId);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			return (IvrDynSrhGrpStateBean)rdu.getRetObject();			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}			
		return null;		
	}
	public Ret putInstCallMap(int instId,long callSerial){
		try {
			return cms.putInstCallMap(instId, callSerial);
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}	
	}
	
	public AcdAuserRt reloadAUser(int auserId,Ret ret) {
		try {
			SRDU rdu = cms.reloadAUser(auserId);
			ret.copyFrom(rdu);	
			return rdu.isRetSuccess()?(AcdAuserRt)rdu.getRetObject():null;
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));	
			return null;			
		}
	}

	
	/**
	 * Unlike the int overload, the failure text here is the call location and the exception,
	 * without the 4-frame stack excerpt.
	 */
	public AcdAuserRt reloadAUser(String auserName,Ret r) {
		try {
			SRDU rdu=cms.reloadAUser(auserName);
			r.copyFrom(rdu);	
			return rdu.isRetSuccess()?(AcdAuserRt)rdu.getRetObject():null;
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.toString());
			return null;
		}
	}
	
	/**
	 * An exception becomes a plain failure Ret, not a communication failure, so callers cannot
	 * tell it apart from a remote refusal by its kind.
	 */
	public Ret reloadAcdUsers(){
		try{
			return cms.reloadAcdUsers();
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return Ret.getFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(),4));
		}
	}
	
	public Ret reloadAcdGroups(){
		try{
			return cms.reloadAcdGroups();
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return Ret.getFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(),4));
		}
	}
	
	public IvrChannelRt reloadChannel(int chid,Ret ret){
		try {
			SRDU rdu = cms.reloadChannel(chid);
			ret.copyFrom(rdu);	
			return rdu.isRetSuccess()?(IvrChannelRt)rdu.getRetObject():null;			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));	
			return null;
		}			
	}
	

	
	/**
	 * The payload type depends on resName and is returned as a bare Object, or null when the call
	 * fails.
	 */
	public Object reloadOneResource(String resName,Ret ret){
		try {
			SRDU rdu = cms.reloadOneResource(resName);
			ret.copyFrom(rdu);	
			return rdu.isRetSuccess()?rdu.getRetObject():null;	
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));	
			return null;
		}
			
	}
	
	/**
	 * checkLog() runs on the reloaded route before it is returned, matching getCallRoutes.
	 */
	public CmsRouteRt reloadRoute(int routeId,Ret ret) {		
		try {
			SRDU rdu=cms.reloadRoute(routeId);
			ret.copyFrom(rdu);	
			if(!rdu.isRetSuccess()) {
				return null;
			}
			CmsRouteRt r = (CmsRouteRt)rdu.getRetObject();
			r.checkLog();
			return r;			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			ret.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
		}
		return null;
	}
	
	
	public Ret removeInstCallMap(int instId){
		try {
			return cms.removeInstCallMap(instId);
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}	
	}
	
	/**
	 * Like onChannelReset, the remote SRDU itself is the result.
	 */
	public Ret resetRoute(int routeId) {
		try {
			SRDU rdu = cms.resetRoute(routeId);
			return rdu;			
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
			return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));					
		}		
	}
				

}
