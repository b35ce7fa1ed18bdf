package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.api.I_STelJavaScript;
import com.dormelio.agent.cms.api.I_SoftTelStateListner;
import com.dormelio.agent.cms.api.I_SoftTelTool;
import com.dormelio.agent.cms.api.I_SofttelThreadContainer;
import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.cfg.I_CstaConfigBean;
import com.dormelio.agent.ivr.po.IvrAgclient;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.SipAgentBindingInfo;
import com.dormelio.agent.ivr.util.Siptool;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.applet.SofttelApplet;
import com.dormelio.guix.console.ivr.softtel.confmem.I_ConfNotifyToGui;
import com.dormelio.guix.console.ivr.softtel.monitor.SoftTelPressBean;
import com.dormelio.guix.console.ivr.softtel.sip.I_BcaSipPhone;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.sock.BcaSockLink;
import com.dormelio.pub.sock.I_hasBcaSockLink;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.MultiCounterBean;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class BcaSoftTelTool implements Runnable, I_SoftTelTool, I_hasBcaSockLink{

    static public enum BridgeType {OrigChannel, BridgeLogic, BridgeCircuit}

    protected IvrConst.Call_OutIn_State callDirState = IvrConst.Call_OutIn_State.Hangup;
	
	public long callSerial = 0;
	
	protected String lastInfo = "";
	protected static BcaSoftTelTool inst;
	protected BridgeType bridgeType;
	public BcaCmsClientApi api;
	protected SofttelApplet applet;
	
	protected int cntr_4_pullAgentState = 2;
	protected boolean threadEndFlag = false;

	protected final AtomicBoolean loginReady = new AtomicBoolean(false);
	
	private IvrAgclient myIvrAgclient = null;


	protected SoftTelScriptBean softTelScriptBean = null;


	

	
	protected Log log = LogFactory.getLog();
    public final static Queue<BcaSoftTelTool> activeTools = new ConcurrentLinkedQueue<BcaSoftTelTool>();
	


	protected BcaCmsConfigBean cmsCfgBean = new BcaCmsConfigBean();
	
	protected String ccdcSocketURI = "";
	protected I_CstaConfigBean myCstaConfigBean = null;
	
	protected I_BcaSipPhone bcaSipPhone = null;

	
	protected BcaSoftTelTool stool_4_Bridge = null;
	protected BcaSoftTelTool parentSTel = null;

	
	protected boolean ccdcSockLinkEnable = false;
	protected BcaSockLink ccdcSockLink = null;
	
	protected String myIpAtServer = "";
	



	private I_SofttelThreadContainer threadContainer = null;

	
	static public enum SoftTelLoginMode {ByIp, ByExtNumber, BySiptool, ByChannelName, BySipPhoneAA, ByPstnAA};
	protected boolean thread_active = true;
	
	protected final I_BcaSoftTelForm comp;
	
	protected String cmsServer = "";

	public String myLoginId = "";
	public String myPassEncryption = "";
	public String myIpAddr = "";
	public String channelName = "";
	public String myExtNumber = "";

	protected SoftTelLoginMode loginMode = SoftTelLoginMode.ByIp;
	
	public IvrConst.CallSignalling channslSignalling = IvrConst.CallSignalling.Extension;

	protected boolean exportObjEnable = false;

	protected CmsRingBean recentRingBean = null;
	
	protected final Map<String, AcdUserGrpMapRt> mappedGroups = new TreeMap<String, AcdUserGrpMapRt>();
	protected final List<String> nowLoginedAcdGrps = new ArrayList<String>();
	
	/**
	 * A ConcurrentSkipListSet with no comparator orders its elements by their natural ordering, so
	 * every listener added must implement Comparable.
	 */
	protected final Set<I_SoftTelStateListner> softTelInfoListeners = new ConcurrentSkipListSet<I_SoftTelStateListner>();
	
	protected final Ret ret = new Ret();

	protected String steltool_id = "steltool";

	public final static MultiCounterBean stelMultiCounter = new MultiCounterBean("stel");

	public boolean processBarEnable = false; 
	
	protected String myBindingPhone = "";

	private SoftTelPressBean pressBean = new SoftTelPressBean();
	
	public static BcaSoftTelTool getInst(){return inst;}
	
	/**
	 * Joins binding phone, login id and channel name, e.g. "8001", "a1" and "" give "8001,a1,".
	 */
	public String getWholeIds(){return myBindingPhone + ',' + myLoginId+ ',' + channelName;};
	
	public boolean isThreadEndFlag() {
		return threadEndFlag;
	}
	
	public boolean isCcdcSockLinkEnable() {
		return ccdcSockLinkEnable;
	}

	
	public void setCcdcSockLinkEnable(boolean ccdcSockLinkEnable) {
		this.ccdcSockLinkEnable = ccdcSockLinkEnable;
	}


	public void setMyBindingPhone(String myBindingPhone) {
		if(SGlobal.traceLogEnable) log.debug("<%s>setMyBindingPhone(%s) at:%s", getWholeIds(), myBindingPhone, Toolfunc.getCallStack());
		this.myBindingPhone = myBindingPhone;
	}


	
	public String getMyBindingPhone() {
		return myBindingPhone;
	}

	private I_STelJavaScript jsImpl;
	
	public I_STelJavaScript getJsImpl() {
		return jsImpl;
	}


	@Override
	public void setJsImpl(I_STelJavaScript jsImpl) {
		this.jsImpl = jsImpl;
	}


	public IvrAgclient getMyIvrAgclient() {
		return myIvrAgclient;
	}
	
	public void setChannelName(String channelName) {
		log.debug("setChannelName:(%s)->(%s) at:%s", this.channelName, channelName, Toolfunc.getCallStack());
		this.channelName = channelName;
	}

	public void setStool_4_Bridge(BcaSoftTelTool stool_4_Bridge) {	
		log.debug("(%s) setStool_4_Bridge:(%s)->(%s) at:%s", myBindingPhone, this.stool_4_Bridge, stool_4_Bridge, Toolfunc.getCallStack());	
		this.stool_4_Bridge = stool_4_Bridge;
	}
	

	public void setSofttelThreadContainer(I_SofttelThreadContainer tcontainer) {
		log.info("(%s) setSofttelThreadContainer:(%s)->(%s) at:%s", myBindingPhone, this.threadContainer, tcontainer, Toolfunc.getCallStack());
		this.threadContainer = tcontainer;
	}

	/**
	 * The formatted text is kept in lastInfo as well as logged, so callers can show the latest
	 * problem.
	 */
	private void logWarnX(String format, Object ...args){
		String s = new Formatter().format(format,args).toString();
		lastInfo = s;
		log.warn(s);
	}
	private void logErrorX(String format, Object ...args){
		String s = new Formatter().format(format,args).toString();
		lastInfo = s;
		log.error(s);
	}
	public List<String> getNowLoginedAcdGrps() {
		return nowLoginedAcdGrps;
	}
	public BcaCmsConfigBean getCmsCfgBean() {
		return cmsCfgBean;
	}
	

	
	/**
	 * These three modes reach the server through a bridge phone instead of their own channel.
	 */
	protected boolean isBridgeLoginMode(){
		switch(loginMode){
		case BySiptool:
		case BySipPhoneAA:
		case ByPstnAA:
			return true;
		}
		return false;
	}
	

	/**
	 * Updates the container binding before changing the field, then passes the id up so a parent
	 * tool keeps the same login id as its bridge child.
	 */
	public void setMyLoginId(String myLoginId) {
		log.debug("BcaSoftTelTool.%d(%s).setMyLoginId(%s) at: %s", this.hashCode(), bridgeType, myLoginId, Toolfunc.getCallStack());
		if(threadContainer != null){
			threadContainer.rebindAUserSTel(myLoginId, myBindingPhone);
		}
		this.myLoginId = myLoginId;
		if(parentSTel != null){
			parentSTel.setMyLoginId(myLoginId);
		}
	}


	private I_ConfNotifyToGui confNotify;
	
	public I_ConfNotifyToGui getConfNotify() {
		return confNotify;
	}


	public void setConfNotify(I_ConfNotifyToGui confNotify) {
		this.confNotify = confNotify;
	}


	public SoftTelPressBean getPressBean() {
		return pressBean;
	}


	public void setPressBean(SoftTelPressBean pressBean) {
		this.pressBean = pressBean;
	}


	/**
	 * A tool with a bridge child forwards the call to the child. Otherwise a failure leaves the
	 * server's reason in lastInfo.
	 */
	@Override
	public boolean commitConfInvite(String callSerial) {
		if(stool_4_Bridge!=null){
			return stool_4_Bridge.commitConfInvite(callSerial);
		}
		
		Ret rdu = api.commitConfInvite(Numtool.parseLong(callSerial));
		if(!rdu.isRetSuccess()){
			lastInfo = rdu.getInfoString();
			return false;
		}
		return true;
	}

	@Override
	public boolean cancelConfInvite(String callSerial) {
		if(stool_4_Bridge!=null){
			return stool_4_Bridge.cancelConfInvite(callSerial);
		}
		
		Ret rdu = api.cancelConfInvite(Numtool.parseLong(callSerial));
		if(!rdu.isRetSuccess()){
			lastInfo = rdu.getInfoString();
			return false;
		}
		return true;	
	}


	private void setParentSTel(BcaSoftTelTool p){
		parentSTel = p;
	}



	/**
	 * For outgoing calls the trunk is the called channel, for incoming calls the caller channel.
	 * In any other state the result is "".
	 */
	protected String getMyUsingTrunk(){
		Ret retx = new Ret();
		switch(callDirState){
		case CallOut:
			return (String) api.getActiveCallProp(callSerial, "calledChannel", retx);
		case CallIn:
			return (String) api.getActiveCallProp(callSerial, "callerChannel", retx);
		default:
			return "";
		}
	}

	protected Ret linkBridgePhoneAA(String loginProcessSerial, IvrAgclient agClient, String loginId, boolean isSipBridge){
		if((agClient== null) || agClient.getBindingPhone().isEmpty()){
			return Ret.getFailureRet("坐席电话号码（或sip帐号）未绑定。请设置sip帐号才可以登录。");
		}
		// Only BySipPhoneAA and ByPstnAA create a phone here. Any other mode goes on with whatever
		// bcaSipPhone already holds.
		SipAgentBindingInfo binfo;
		switch(loginMode){
        case BySipPhoneAA:
    		binfo = Siptool.parseSipUrl(agClient.getBindingPhone());
    		bcaSipPhone = createBcaSipPhone(binfo, processBarEnable);
    		if(bcaSipPhone == null){
    			return Ret.getFailureRet("createBcaSipPhone null. 请检查cms配置。");
    		}
    		bcaSipPhone.setLoginId(loginId);
        	break;
        case ByPstnAA:
        	// Every "pstn:" in the binding is removed, e.g. "pstn:88001234" becomes "88001234".
        	String remotePhone = agClient.getBindingPhone().replace("pstn:", "");
        	
    		bcaSipPhone = createBcaPstnPhone(remotePhone,  processBarEnable);
    		if(bcaSipPhone == null){
    			return Ret.getFailureRet("createBcaPstnPhone null. 请检查cms配置。");
    		}
    		bcaSipPhone.setLoginId(loginId);
        	break;
		}
		try{
			//注销当前注册的sip插件
			api.unregSipBridge("", loginId, "linkBridgePhoneAA:" + loginId);

	
			if(threadContainer != null){
				threadContainer.rebindAUserSTel(myLoginId, myBindingPhone);
			}
		
			// Each step returns its failure at once. A failed binding check also unlinks the
			// remote phone before returning.
			Ret r = bcaSipPhone.linkToRemotePhone(loginProcessSerial);
			log.debug("%s: bcaSipPhone.linkToRemotePhone()=(%s)  bcaSipPhone.dynSipBridgeChannel=(%s)", loginProcessSerial, r, bcaSipPhone.getDynSipBridgeChannel());
			if(!r.isRetSuccess()) return r;
			
			r = bcaSipPhone.checkAsteriskBindingLink();
			log.debug("%s: bcaSipPhone.checkAsteriskBindingLink()=(%s)", loginProcessSerial, r); 
			if(r.isRetSuccess()){	//登录成功
				if(stool_4_Bridge == null){	//通道sip电话(针对sip注册服务器），登录为重走stool_4_Bridge的agentLogin流程
					// Reuses an existing child tool if there is one; only the first successful
					// link builds a new BridgeLogic child and copies this tool's listeners,
					// binding phone, log, container and script bean into it.
					setStool_4_Bridge(new BcaSoftTelTool(comp, BridgeType.BridgeLogic));
					
					stool_4_Bridge.setParentSTel(this);
					stool_4_Bridge.ccdcSockLinkEnable = ccdcSockLinkEnable;					
					stool_4_Bridge.softTelInfoListeners.addAll(softTelInfoListeners);	//状态侦听
					stool_4_Bridge.setMyBindingPhone(myBindingPhone);
					stool_4_Bridge.log = log;
					stool_4_Bridge.threadContainer = threadContainer;
					if(softTelScriptBean != null){
						stool_4_Bridge.softTelScriptBean = softTelScriptBean;
					}else{
						stool_4_Bridge.loadSoftTelScriptBean();
					}
					
					

					
					log.debug("new BcaSoftTelTool, parent is :%d", this.hashCode());
				}
				// From here on this tool acts only as the circuit to the remote phone, and the
				// child carries the agent session over the dynamic bridge channel.
				bridgeType = BridgeType.BridgeCircuit;



				
				log.debug("%s: stool_4_Bridge.initSoftTel_byChannel(%s, %s)", loginProcessSerial, cmsServer, bcaSipPhone.getDynSipBridgeChannel());
				stool_4_Bridge.initSoftTel_byChannel(cmsServer, bcaSipPhone.getDynSipBridgeChannel());
				stool_4_Bridge.setMyLoginId(myLoginId);

				startLoginLenDaemon();
				
				
				// The child takes loginReady and mappedGroups from this tool, so
				// agentLoginX_byBridgePhone must set loginReady before calling here. The groups
				// are replaced as a whole, not merged.
				stool_4_Bridge.loginReady.set(loginReady.get());
				stool_4_Bridge.mappedGroups.clear();
				stool_4_Bridge.mappedGroups.putAll(mappedGroups);
				
				stool_4_Bridge.setApplet(applet);
				stool_4_Bridge.setJsImpl(jsImpl);
				// Hands over to the child: this tool's thread is marked inactive and flagged to
				// end once the child is connected. agentLogoff_byBridgePhone reverses this.
				thread_active = false;

				
				stool_4_Bridge.setPressBean(pressBean);
				
				stool_4_Bridge.connect();
				
				bcaSipPhone.setLinkNecessary(true);
				setThreadEndFlag(true);
				log.info("stool_4_Bridge线程启动，applet主线程退出：" + Timetool.getSysTimeString());
				return r;
			}else{	//登录失败
				bcaSipPhone.unlinkToRemotePhone("linkToRemotePhone err:" + r.getInfoString());
				return r;
			}
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			return Ret.getFailureRet(ex.toString());
		}
	}



	protected boolean agentLoginX_byBridgePhone(String loginProcessSerial, String loginId, String passEncryption, String restrictedAcdGrps ){

		// Logging off first clears any earlier session for this id, so the login starts from a
		// clean state on the server.
		api.agentLogoff(loginId, Toolfunc.getCurrentFunctionName()); //每次登录连到pbx应该先清理一下全部信息，然后重新登录，
		
		// Must be set before linkBridgePhoneAA, which copies this flag into the bridge child.
		loginReady.set(true);

		// Lowers the counter to at most 1 and never raises it.
		cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 1);
		activeTools.add(BcaSoftTelTool.this);

		Ret retx = new Ret();
		if(loginMode == SoftTelLoginMode.BySipPhoneAA || loginMode == SoftTelLoginMode.ByPstnAA){
			log.info("loginMode:%s, linkBridgePhoneAA....", loginMode);
			retx = linkBridgePhoneAA(loginProcessSerial, myIvrAgclient, loginId, false);
			log.info("loginMode:%s, linkBridgePhoneAA(%s,%s,false)=【%s】", loginMode, myIvrAgclient, loginId, retx);
		}else{
			log.warn("loginMode:%s, linkBriagentLoginX_byBridgePhone skipped!!", loginMode);
			SipAgentBindingInfo sipAgentBindingInfo = api.getSipAgentBindingInfo(loginId, retx);			
			if(!sipAgentBindingInfo.isSipReginfoReady()){
				log.error("sip reg info unready");
				retx = Ret.getFailureRet("尚未绑定sip注册信息");
			}else{
				switch(sipAgentBindingInfo.getSipAgentWorkMode()){
				default:
					// Every work mode falls back to BySiptool.
					loginMode = SoftTelLoginMode.BySiptool;
					break;
				}
			}
		}
		
		if(retx.isRetSuccess()){
			if(SGlobal.traceLogEnable) log.debug("loginProcessSerial：%s stool_4_Bridge=(%s)", loginProcessSerial, stool_4_Bridge);
			// A successful link always leaves stool_4_Bridge set. The null branch still logs the
			// agent off so no half-finished login stays on the server.
			assert(stool_4_Bridge!= null);
			if(stool_4_Bridge!= null){
				stool_4_Bridge.agentLoginX(loginId, passEncryption, restrictedAcdGrps);
				return true;
			}else{
				api.agentLogoff(loginId, Toolfunc.getCurrentFunctionName());
				lastInfo = "注册到sip服务器失败:stool_4_Bridge null (" + myBindingPhone +")";
				log.error(lastInfo);
				if(comp != null) comp.message(false, lastInfo);
				return false;
			}			
		}else{
			// On failure the agent is logged off again and the reason goes to lastInfo and, if a
			// form is attached, to the user.
			api.agentLogoff(loginId, Toolfunc.getCurrentFunctionName());
			lastInfo = "注册到sip服务器失败:" + retx.getInfoString() + "(" + myBindingPhone +")";
			log.error(lastInfo);
			if(comp != null) comp.message(false, lastInfo);
			return false;
		}
	}
	
	protected Ret agentLogoff_byBridgePhone(String cause){
		if(bcaSipPhone == null) return Ret.getFailureRet("agentLogoff_byBridgePhone fail: bcaSipPhone is null");
		assert(bcaSipPhone != null);
		try{

			// Cleared before hangup and unlink so the phone is no longer marked as needing its
			// link while it is torn down.
			bcaSipPhone.setLinkNecessary(false); 
			bcaSipPhone.agentHangup(cause);
			Ret r = bcaSipPhone.unlinkToRemotePhone("agentLogoff_byBridgePhone:" + cause);
			// Undoes the handover from linkBridgePhoneAA: the child logs off, its thread is
			// stopped, it is closed and dropped, and this tool's own thread becomes active again.
			if(stool_4_Bridge != null){
				stool_4_Bridge.agentLogoff();
				
				stool_4_Bridge.thread_active = false;
				stool_4_Bridge.closeSoftTel();
				setStool_4_Bridge(null);
				this.thread_active = true;
			}

			return r;
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			return Ret.getFailureRet(ex.toString());
		}
	}
	
	
	public IvrConst.Call_OutIn_State getCallDirState(){
		return this.callDirState;
	}
	
	
	/**
	 * With a bridge child present, listeners go only to the child, because the child is the one
	 * that reports state.
	 */
	public void addSoftTelInfoResponser(I_SoftTelStateListner r){
		if(stool_4_Bridge != null){
			stool_4_Bridge.addSoftTelInfoResponser(r);
			return ;
		}
		
		synchronized(softTelInfoListeners){
			softTelInfoListeners.add(r);
		}
		log.debug("----softTelInfoListeners.add(%s)    size:%d", r, softTelInfoListeners.size());
	}

	/**
	 * Unlike add, removal does not return after delegating. It also removes from this tool, which
	 * may still hold listeners copied into the child.
	 */
	public void removeSoftTelInfoResponser(I_SoftTelStateListner r){
		if(stool_4_Bridge != null){
			stool_4_Bridge.removeSoftTelInfoResponser(r);
		}
		
		synchronized(softTelInfoListeners){
			softTelInfoListeners.remove(r);
		}
		log.debug("----removeSoftTelInfoResponser.add(%s)    size:%d", r, softTelInfoListeners.size());
	}
	


	@Override
	public boolean hangupChannel(String channelName) {
		return hangupChannel(channelName, Toolfunc.getCurrentFunctionName());
	}


	@Override
	public boolean hangupChannel(String channelName, String cause) {
		boolean b = hangupChannel_a(channelName, cause);
		log.debug("hangupChannel(%s,%s)=%b : %s", channelName, cause, b, b ? "" : lastInfo);
		return b;
	}
	/**
	 * lastInfo is overwritten even on success. The caller logs it only when the hangup fails.
	 */
	private boolean hangupChannel_a(String channelName, String cause){
		Ret r = api.hangupChannel(channelName, cause);
		lastInfo = r.getInfoString();
		return r.isRetSuccess();
	}

}
