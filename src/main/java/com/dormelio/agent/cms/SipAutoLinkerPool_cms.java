/*
 * Binds a logged-in agent to a remote phone. It takes a free channel from a call route, asks that
 * channel's IVR to link a bridge to the phone, and then registers the bridge in the workspace. The
 * SIP-phone path uses the route named in configuration, while the PSTN path locates a route from
 * the phone number. loginid_RouAA_map remembers which route each login's channel came from, so
 * unlinkSipToPhone can hang up the channel and free it on that same route. On the failures checked
 * after a channel is assigned, the channel is handed back to its route before returning.
 */
package com.dormelio.agent.cms;

import com.dormelio.agent.cms.bridge.SipBridgeBean;
import com.dormelio.agent.cms.cdr.CdrBufferPool;
import com.dormelio.agent.cms.logbeans.CmsAct_LocateRoute_LogBean;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.agent.ivr.rt.AcdAchRt;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理坐席, sipPhone(分机)与Bridge之间的绑定关系.<br>
 * 
 */
public class SipAutoLinkerPool_cms {

	Log log;
	final BcaCmsWorkSpace ws;
	/**
	 * Maps each loginId to the route name of its channel. It is written on a successful link and
	 * read and removed on unlink, and its single put, get and remove calls need no outside lock.
	 */
	final Map<String, String> loginid_RouAA_map = new ConcurrentHashMap<>();

	SipAutoLinkerPool_cms(BcaCmsWorkSpace ws) {
		this.log = LogFactory.getLog();
		this.ws = ws;
	}

	/**
	 * Dispatches on the login mode of the bind info. Any mode other than BySipPhoneAA or ByPstnAA
	 * returns a failure naming that mode, without touching a route.
	 */
	SRDU linkBridgeToRemotePhone(long apiSerial, String loginId, I_RemotePhoneBindInfo binfo) {
		switch (binfo.getLoginMode()) {
		case BySipPhoneAA:
			return this.linkBridgeToRemotePhone_sipPhone(apiSerial, loginId, binfo);
		case ByPstnAA:
			return this.linkBridgeToRemotePhone_pstnPhone(apiSerial, loginId, binfo);
		default:
			return SRDU.getFailureRDU("unknown loginmode:" + binfo.getLoginMode());
		}
	}

	/**
	 * 为SIP Phone 分配Channel和注册SIP Bridge.
	 * 
	 * @param apiSerial
	 * @param loginId
	 * @param binfo
	 */
	SRDU linkBridgeToRemotePhone_sipPhone(long apiSerial, final String loginId, I_RemotePhoneBindInfo binfo) {
		if(SGlobal.traceLogEnable){}

		// A login that already holds a registered bridge is refused, so a second link is rejected
		// before another channel is assigned.
		SipBridgeBean bean = ws.getSipBridgeRegPool().getByLoginId(loginId);
		if (bean != null) {
			String s = String.format("linkBridgeToRemotePhone_sipPhone: auser<%s> is current in (%s), cannot link now!",
					loginId, bean);
			log.warn(s);
			return SRDU.getFailureRDU(s);
		}

		// >>>step1. 查找没有使用的编号
		CmsRouteRt route = ws.getIvrPoolNT().getCallRoute(ws.cfg.getRou_4_sipPhoneAA());
		if (route == null) {
			return SRDU.getFailureRDU_L(
					"Rou_4_sipPhoneAA <" + ws.cfg.getRou_4_sipPhoneAA() + "> not exist.");
		}
		// A new call serial from the CDR pool is passed to assign as the user call serial.
		long callSerial = CdrBufferPool.getInst().getNextCallSerial();
		SRDU rdu = new SRDU();
		StringBuffer errInfo = new StringBuffer();
		if(SGlobal.traceLogEnable){}
		String cause = "linkBridgeToRemotePhone_sipPhone:" + loginId;
		// Requests a channel with zero queue seconds and a 5000 ms maximum wait; rdu and errInfo
		// go in as the ret and retErrorInfo arguments, but only the returned achrt is inspected.
		AcdAchRt achrt = route.assign("", //ceserAapNumber 
				callSerial, //userCallSerial 
				0, //waitInQueueSeconds 
				5000, //maxWaitMs 
				null, //acdCancelStepRd 
				cause, //reason 
				rdu, //ret 
				errInfo //retErrorInfo 
				);
		if(SGlobal.traceLogEnable){}

		// A null assignment, or one without a channel runtime, counts as assign failure and is
		// reported with the route's K2 value.
		if (achrt == null || achrt.getChRt()==null) {
			if(SGlobal.traceLogEnable){}
			return SRDU.getFailureRDU_L("route assign <" + route.getK2() + "> failure.");
		}


		// >>>step2. 判断目标是否就绪;
		String channelName = achrt.getChRt().getChannelName();
		
		if(SGlobal.traceLogEnable){}
		// The assigned channel is usable only if its IVR client is ready; if not, the channel is
		// freed on the route so it is not left allocated.
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if(SGlobal.traceLogEnable){}
		if (api == null) {
			route.freeChannel(channelName, "ivr is null at linkBridgeToRemotePhone_sipPhone");
			if(SGlobal.traceLogEnable){}
			return SRDU.getFailureRDU_L("IvrClientApi not ready:ch=" + channelName);
		}
		assert (api != null && api.isReady());
		if(SGlobal.traceLogEnable){}

		if(SGlobal.traceLogEnable)log.debug("linkSipToPhone_stack:%s", Toolfunc.getCallStack());

		// >>>step3. 开始注册
		rdu = new SRDU(api.linkBridgeToRemotePhone(channelName, loginId, binfo));
		if(SGlobal.traceLogEnable)log.debug("linkBridgeToRemotePhone(%s,%s,%s)=(%s)", channelName, loginId, binfo.getRemotePhone(), rdu);
		// If the link fails, the channel is hung up on the IVR and freed on the route, and the
		// IVR's own failure result goes back to the caller.
		if (!rdu.isRetSuccess()) {
			api.hangupChannel(channelName, cause);
			route.freeChannel(channelName, "linkBridgeToRemotePhone:" + rdu);
			if(SGlobal.traceLogEnable){}
			return rdu;
		}

		try {
			// Stores the remote phone on the channel runtime as its aphone number.
			achrt.getChRt().setAphoneNumber(binfo.getRemotePhone());

			// *. 记录Sip分机的最新绑定状态
			// *. 登记坐席绑定状态
			loginid_RouAA_map.put(loginId, route.getPojo().getRouteName());
			// *. 最重要的: 在本地注册Sip Bridge.
			SRDU r = ws.regSipBridge(channelName, loginId);
			// A failed local registration undoes the IVR link by hanging up and freeing the
			// channel, and returns regSipBridge's result instead of the link result.
			if(!r.isRetSuccess())
			{
				log.warn("linkBridgeToRemotePhone_sipPhone(%s,%s): linkBridgeToRemotePhone ok, but regSipBridge null. hangup and free...", channelName, loginId);
				api.hangupChannel(channelName, cause);
				route.freeChannel(channelName, "linkBridgeToRemotePhone: regSipBridge null");
				return r;
			}
			if(SGlobal.traceLogEnable){}
			return rdu;
		} catch (Exception ex) {
			api.hangupChannel(channelName, cause);
			route.freeChannel(channelName, Toolfunc.getCurrentFunctionName() + " : " + ex.toString());
			if(SGlobal.traceLogEnable){}
			return SRDU.getFailureRDU(ex.toString() + " at: " + Toolfunc.getCallStackText(ex.getStackTrace(), 0, 4));
		}
	}
	/**
	 * Runs the same three steps as the SIP-phone path, with two differences: the route is located
	 * from the remote phone number, and binfo's number is rewritten by fixCalledNumber before the
	 * IVR link.
	 */
	SRDU linkBridgeToRemotePhone_pstnPhone(long apiSerial, final String loginId, I_RemotePhoneBindInfo binfo) {
		if(SGlobal.traceLogEnable){}
		if(SGlobal.traceLogEnable)log.debug("linkBridgeToRemotePhone_pstnPhone<%012d>",apiSerial, Toolfunc.getCurrentFunctionName());

		//所以自动拨打电话，之前都应该判断route的合法性，并初始化相关属性
		CmsAct_LocateRoute_LogBean bean = new CmsAct_LocateRoute_LogBean();
		// The bean is cleared and given the remote phone as its called number. When
		// locateCallRoute returns true, the bean supplies the located route name that is read
		// below.
		bean.clear();
		bean.setCalledNumber(binfo.getRemotePhone());
		boolean b = ws.getIvrPoolNT().locateCallRoute(bean);
		
		if(!b){
			if(SGlobal.traceLogEnable)log.debug("linkBridgeToRemotePhone_pstnPhone<%012d>",apiSerial, Toolfunc.getCurrentFunctionName());
			return SRDU.getFailureRDU("route not found at:" + binfo.getRemotePhone());
		}
		// A located name is still looked up in the route pool, and a null route fails before any
		// channel is assigned.
		CmsRouteRt route = ws.getIvrPoolNT().getCallRoute(bean.getLocatedRouteName());
		if (route == null) {
			if(SGlobal.traceLogEnable)log.debug("linkBridgeToRemotePhone_pstnPhone<%012d>",apiSerial, Toolfunc.getCurrentFunctionName());
			return SRDU.getFailureRDU_L("Rou_4_sipPhoneAA <" + ws.cfg.getRou_4_sipPhoneAA() + "> not exist.");
		}

		
		// >>>step1. 查找没有使用的通道!!!
		long callSerial = CdrBufferPool.getInst().getNextCallSerial();
		SRDU rdu = new SRDU();
		StringBuffer errInfo = new StringBuffer();
		if(SGlobal.traceLogEnable){}
		String cause = "linkBridgeToRemotePhone_pstnPhone:" + loginId;
		if(SGlobal.traceLogEnable)log.debug("linkBridgeToRemotePhone_pstnPhone<%012d>",apiSerial, Toolfunc.getCurrentFunctionName());
		AcdAchRt achrt = route.assign("", //ceserAapNumber 
				callSerial, //userCallSerial 
				0, //waitInQueueSeconds 
				5000, //maxWaitMs 
				null, //acdCancelStepRd 
				cause, //reason 
				rdu, //ret 
				errInfo //retErrorInfo 
				);
		if(SGlobal.traceLogEnable){}

		if (achrt == null || achrt.getChRt()==null) {
			if(SGlobal.traceLogEnable){}
			if(SGlobal.traceLogEnable)log.debug("linkBridgeToRemotePhone_pstnPhone<%012d>",apiSerial, Toolfunc.getCurrentFunctionName());
			return SRDU.getFailureRDU_L("route assign <" + route.getK2() + "> failure.");
		}


		// >>>step2. 判断目标是否就绪;
		String channelName = achrt.getChRt().getChannelName();
		
		if(SGlobal.traceLogEnable){}
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		if(SGlobal.traceLogEnable){}
		if (api == null) {
			if(SGlobal.traceLogEnable)log.debug("linkBridgeToRemotePhone_pstnPhone<%012d>",apiSerial, Toolfunc.getCurrentFunctionName());
			// As in the SIP path, a channel whose IVR is not ready is freed before returning.
			route.freeChannel(channelName, "ivr is null at linkBridgeToRemotePhone_sipPhone");
			if(SGlobal.traceLogEnable){}
			return SRDU.getFailureRDU_L("IvrClientApi not ready:ch=" + channelName);
		}
		assert (api != null && api.isReady());
		if(SGlobal.traceLogEnable){}

		// Unlike the SIP path, this call stack is logged at debug whether or not traceLogEnable is
		// set.
		log.debug("linkSipToPhone_stack:%s", Toolfunc.getCallStack());

		// >>>step3. 开始注册
		// 修改binfo号码
		binfo.fixCalledNumber(bean, ws.cfg);
		if(SGlobal.traceLogEnable)log.debug("linkBridgeToRemotePhone_pstnPhone<%012d>",apiSerial, Toolfunc.getCurrentFunctionName());

		rdu = new SRDU(api.linkBridgeToRemotePhone(channelName, loginId, binfo));
		log.debug("linkBridgeToRemotePhone(<%012d>, %s,%s,%s)=(%s)", apiSerial, channelName, loginId, binfo.getRemotePhone(), rdu);
		if (!rdu.isRetSuccess()) {
			if(SGlobal.traceLogEnable)log.debug("linkBridgeToRemotePhone_pstnPhone<%012d>",apiSerial, Toolfunc.getCurrentFunctionName());
			api.hangupChannel(channelName, cause);
			route.freeChannel(channelName, "linkBridgeToRemotePhone:" + rdu);
			if(SGlobal.traceLogEnable){}
			return rdu;
		}

		try {
			if(SGlobal.traceLogEnable)log.debug("linkBridgeToRemotePhone_pstnPhone<%012d>",apiSerial, Toolfunc.getCurrentFunctionName());
			achrt.getChRt().setAphoneNumber(binfo.getRemotePhone());

			// *. 记录Sip分机的最新绑定状态
			// *. 登记坐席绑定状态
			loginid_RouAA_map.put(loginId, route.getPojo().getRouteName());
			// *. 最重要的: 在本地注册Sip Bridge.
			SRDU r = ws.regSipBridge(channelName, loginId);
			if(!r.isRetSuccess())
			{
				log.warn("linkBridgeToRemotePhone_pstnPhone(%s,%s): linkBridgeToRemotePhone ok, but regSipBridge null. hangup and free...", channelName, loginId);
				api.hangupChannel(channelName, cause);
				route.freeChannel(channelName, "linkBridgeToRemotePhone: regSipBridge null");
				return r;
			}
			
			if(SGlobal.traceLogEnable){}
			if(SGlobal.traceLogEnable)log.debug("linkBridgeToRemotePhone_pstnPhone<%012d>",apiSerial, Toolfunc.getCurrentFunctionName());
			return rdu;
		} catch (Exception ex) {
			api.hangupChannel(channelName, cause);
			route.freeChannel(channelName, Toolfunc.getCurrentFunctionName() + " : " + ex.toString());
			if(SGlobal.traceLogEnable){}
			if(SGlobal.traceLogEnable)log.debug("linkBridgeToRemotePhone_pstnPhone<%012d>",apiSerial, Toolfunc.getCurrentFunctionName());
			// Unlike the SIP path, the failure text here carries only the exception, with no stack
			// excerpt.
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * 该调用必须确认坐席与分机编号对上.<br>
	 * 
	 * @param loginId
	 * @param cause
	 */
	SRDU unlinkSipToPhone(String loginId, String cause) {
		// Starts from the bridge registry: the login's channel name is looked up first, and a null
		// or empty name means nothing is linked and nothing is changed.
		String channelName = ws.getSipBridgeRegPool().getChanneName_by_LoginId(loginId);
		if (channelName == null || channelName.isEmpty()) {
			return SRDU.getFailureRDU("sipBridge on <" + loginId + "> not exist.");
		}

		// The local bridge is unregistered first, so the login no longer maps to this channel even
		// if the IVR steps below fail.
		ws.getSipBridgeRegPool().unregSipBridge(channelName, loginId, cause);

		// 释放IVR
		IvrClientApi api = ws.ivrApiProxy.checkIvrApiReady(channelName);
		// IVR cleanup runs only when the channel's IVR is ready; an exception from the remote
		// unregister is logged, and the channel is still hung up.
		if (api != null && api.isReady()) {
			try {
				api.getWfRemote().unregSipBridge(channelName, loginId);
			} catch (Exception ex) {
				Log log = LogFactory.getLog();
				log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			}
			api.hangupChannel(channelName, cause);
		}

		// 释放Channel && 路由
		String rouName = loginid_RouAA_map.get(loginId);
		if (rouName == null)
			rouName = "";
		loginid_RouAA_map.remove(loginId);

		// 移除ChannelLoginUserPool中的登陆坐席
		AcdAuserRt urt = ws.getIvrPoolNT().getChannelLoginUsers().remove(channelName);
		if (SGlobal.debugLogEnable)
			log.debug("remove ChannelLoginUser:%s,%s", channelName, urt==null?"":urt.getLoginId());
		CmsRouteRt route = ws.getIvrPoolNT().getCallRoute(rouName);
		// When no route matches the saved name, the channel is not freed and this is only logged.
		if (route != null) {
			String s = String.format("unlinkSipToPhone(%s,%s)", loginId, cause);
			route.freeChannel(channelName, s);
		} else {
			log.error("getCallRoute(%s) null at unlinkSipToPhone(%s,cause=%s). freeChannel(%s) skippedl!!", rouName,
					loginId, cause, channelName);
		}

		// Reports success once a bridge was found for the login, whatever the IVR readiness or
		// route lookup turned out to be.
		return SRDU.getSuccessRDU();
	}

}
