/*
 * Drives one agent seat's soft phone against a CMS server: an init method picks the server and how
 * the seat's channel is found, connect starts a worker thread and the CMS connection, and
 * agentLogin signs the agent in. The worker loop reads pushed packages from the CCDC socket link
 * about every 100 ms and runs timed jobs every second and every five seconds. Those jobs poll CMS,
 * keep the socket alive, detect ringing and run the optional auto-answer, transfer and conference
 * press test. Pushed and polled changes go through onCallStateChanged, onAcdStateChanged,
 * onNewRingComming and onRingStopped into refreshState and refreshAcdState. These update the form,
 * the JavaScript side through softTelScriptBean and the registered listeners. In the SIP-phone and
 * PSTN bridge modes a child tool (stool_4_Bridge) is created on the dynamic bridge channel, most
 * calls forward to it, and the parent's own loop ends.
 */
package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.api.I_BcaCallRecordPolicy;
import com.dormelio.agent.cms.api.I_STelJavaScript;
import com.dormelio.agent.cms.api.I_SoftTelStateListner;
import com.dormelio.agent.cms.api.I_SoftTelTool;
import com.dormelio.agent.cms.api.I_SofttelThreadContainer;
import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.cms.ccdc.sock.CcdcAgentMsgBean;
import com.dormelio.agent.cms.ccdc.sock.CcdcSockObj;
import com.dormelio.agent.cms.conf.ConfMemberBean;
import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IvrConst.AcdState;
import com.dormelio.agent.ivr.IvrConst.CallSignalling;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.bean.CallStateSummary;
import com.dormelio.agent.ivr.bean.IvrChannelStateSummary;
import com.dormelio.agent.ivr.cfg.I_CstaConfigBean;
import com.dormelio.agent.ivr.dev.avaya.AvayaConst;
import com.dormelio.agent.ivr.po.IvrAgclient;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrSetting;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.SipAgentBindingInfo;
import com.dormelio.agent.ivr.rt.SipChannelInfo;
import com.dormelio.agent.ivr.rt.dyn.IvrDynAcdGrpStateBean;
import com.dormelio.agent.ivr.util.Siptool;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.guix.console.ivr.BcaCcConsole_global;
import com.dormelio.guix.console.ivr.applet.SofttelApplet;
import com.dormelio.guix.console.ivr.simu.CallSimulatorSettings;
import com.dormelio.guix.console.ivr.softtel.confmem.ConfStateListener_onSTel;
import com.dormelio.guix.console.ivr.softtel.confmem.I_ConfNotifyToGui;
import com.dormelio.guix.console.ivr.softtel.monitor.SoftTelPressBean;
import com.dormelio.guix.console.ivr.softtel.sip.I_BcaSipPhone;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.sock.BcaSockLink;
import com.dormelio.pub.sock.BcaSockPackage;
import com.dormelio.pub.sock.I_BcaSockObject;
import com.dormelio.pub.sock.I_hasBcaSockLink;
import com.dormelio.pub.tools.BcaRmiSocketFactory_onApplet;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.ProgressbarWindow;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.MultiCounterBean;
import com.dormelio.pub.util.WfNativeInfo;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.pub.wfconst.BcaVersionInfo;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.dormelio.tools.log.impl.BcaLogWithLeadingStr;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.server.RMISocketFactory;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Softphone control for one agent seat, acting either directly on a CMS channel or through a
 * bridge tool or SIP phone, depending on loginMode.
 *
 * Per-second driver of one soft phone: it polls the CMS, keeps the CCDC socket link alive, detects
 * ringing and runs the optional auto-answer, transfer and conference press test.
 */
public class BcaSoftTelTool implements Runnable, I_SoftTelTool, I_hasBcaSockLink{

	/** BridgeType:
	 * OrigChannel 原始话机通道
	 * BridgeLogic 逻辑桥
	 * BridgeCircuit 模拟电路的桥
	 */
    static public enum BridgeType {OrigChannel, BridgeLogic, BridgeCircuit}

    /**
     * Direction of the current call. It becomes CallIn on ring or answer and CallOut after a
     * successful agentCall. It returns to Hangup in agentHangup and when the channel reports Idle;
     * getMyUsingTrunk, getCallingNumber and holdLine choose their branch by it.
     */
    protected IvrConst.Call_OutIn_State callDirState = IvrConst.Call_OutIn_State.Hangup; //CallIn oe CallOut
	
	/**
	 * CMS serial of the current call, taken from the ring bean, from agentCall's result or from
	 * channelListen; -1 after a failed call, and the key-record setters ignore -1.
	 */
	public long callSerial = 0;
	
	/**
	 * Text of the most recent result or error, returned by getLastInfo; most API wrappers
	 * overwrite it, so read it right after the call of interest.
	 */
	protected String lastInfo = "";
	/**
	 * Last instance constructed; every constructor call overwrites it, so once linkBridgePhoneAA
	 * creates the bridge child, getInst returns the child.
	 */
	protected static BcaSoftTelTool inst = null;
	
	
    //默认情况下，我的电话和我的工作机的信息是独立的。当把我的电话指向我的工作机的时候，我的工作机的信息无效，而是同步我的电话的信息。
	protected BridgeType bridgeType = BridgeType.OrigChannel ;
	/**
	 * CMS client; created lazily by checkCmsClientApi or connect_rmi, and set to null by
	 * disConnect until checkCmsClientApi builds a new one.
	 */
	public BcaCmsClientApi api;
	protected SofttelApplet applet;
	
	/**
	 * Seconds left before the next agent-state poll; handlers lower it with Math.min(x, 1 or 2) so
	 * a poll comes soon without delaying one already due, e.g. a value of 5 becomes 2.
	 */
	protected int cntr_4_pullAgentState = 2;
	/**
	 * Checked at the top of every pass of run; once true the loop breaks, so set it through
	 * setThreadEndFlag to stop the worker.
	 */
	protected boolean threadEndFlag = false;

	/**
	 * 登录完成?
	 */
	protected final AtomicBoolean loginReady = new AtomicBoolean(false);
	
	/**
	 * Binding record for this client host, loaded in connect_rmi's default branch; its binding
	 * phone decides whether the seat switches to a bridge login mode.
	 */
	private IvrAgclient myIvrAgclient = null;


	/**
	 * Builds the JavaScript snippets for events; while null, events reach only the form and
	 * listeners, and refreshState logs a warning.
	 */
	protected SoftTelScriptBean softTelScriptBean = null;


	

	
	/**
	 * Replaced by regMyBindingPhone with a logger that prefixes the binding phone; the bridge
	 * child is given this same logger.
	 */
	protected Log log = LogFactory.getLog();
    /**
     * Tools currently logged in, shared by all instances; added on successful login and removed
     * after logoff or a failed bridge login.
     */
    public final static Queue<BcaSoftTelTool> activeTools = new ConcurrentLinkedQueue<BcaSoftTelTool>();
	


	/**
	 * Server configuration read by many flags here; replaced in connect_rmi and whenever a
	 * ConfigInfo package arrives.
	 */
	protected BcaCmsConfigBean cmsCfgBean = new BcaCmsConfigBean();
	
	/**
	 * CCDC socket address as "host:port"; setDefaultSockURI derives it from the CMS address, and
	 * connect_rmi overwrites it from the server's named property when the socket link is enabled.
	 */
	protected String ccdcSocketURI = "";
	/**
	 * Loaded at login only for CSTA channels; playVoice2 takes its conference dial code from it,
	 * otherwise a built-in prefix.
	 */
	protected I_CstaConfigBean myCstaConfigBean = null;
	
	/**
	 * Bridge phone built by reflection in linkBridgePhoneAA; RegSipBridge and unRegSipBridge
	 * pushes are passed to it.
	 */
	protected I_BcaSipPhone bcaSipPhone = null;

	
	/**
	 * Child tool that owns the dynamic bridge channel after a bridge login; while non-null, most
	 * operations and pushes are forwarded to it.
	 */
	protected BcaSoftTelTool stool_4_Bridge = null;
	/**
	 * Back-reference set on the bridge child so setMyLoginId on the child also updates the parent.
	 */
	protected BcaSoftTelTool parentSTel = null;

	
	/**
	 * Gate for opening the CCDC socket; while false no link is made and state comes only from the
	 * per-second CMS polling.
	 */
	protected boolean ccdcSockLinkEnable = false;
	/**
	 * 所有应用都必须有 ccdcSockLink，而且是唯一的 
	 */
	protected BcaSockLink ccdcSockLink = null;
	
	/**
	 * This client's address as reported by a FinalGateIpInfo package; waitConfigInfo waits for it
	 * to become non-empty.
	 */
	protected String myIpAtServer = "";
	



	/**
	 * When set, connect hands this tool to the container instead of starting its own thread; login
	 * and logoff also report to it.
	 */
	private I_SofttelThreadContainer threadContainer = null;

	
	/**
	 * How the seat's channel is found: ByIp and ByExtNumber ask CMS, ByChannelName uses a fixed
	 * channel, and BySiptool, BySipPhoneAA and ByPstnAA are the bridge modes.
	 */
	static public enum SoftTelLoginMode {ByIp, ByExtNumber, BySiptool, ByChannelName, BySipPhoneAA, ByPstnAA};
	/**
	 * Set false on the parent when the bridge child takes over and true again after
	 * agentLogoff_byBridgePhone drops the child.
	 */
	protected boolean thread_active = true;
	
	/**
	 * GUI form for this seat; may be null, and every use is guarded by a null check.
	 */
	protected final I_BcaSoftTelForm comp;
	
	protected String cmsServer = "";

	/**
	 * Agent login id; setMyLoginId also rebinds it in the thread container and copies it to the
	 * parent tool.
	 */
	public String myLoginId = "";
	/**
	 * Encrypted password from getPassEncryption, kept for status queries, the test loops and
	 * re-login.
	 */
	public String myPassEncryption = "";
	public String myIpAddr = "";
	public String channelName = ""; //AGT2000 // 分机号码
	public String myExtNumber = "";

	/**
	 * Starts as ByIp; init methods set it, and connect_rmi may switch it to BySipPhoneAA or
	 * ByPstnAA according to the binding phone.
	 */
	protected SoftTelLoginMode loginMode = SoftTelLoginMode.ByIp;
	
	/**
	 * Signalling of the seat's channel, read from CMS at connect; Csta and Tapi change how hold
	 * and activate work and enable the CSTA state polling.
	 */
	public IvrConst.CallSignalling channslSignalling = IvrConst.CallSignalling.Extension;

	/**
	 * Only stored by the init methods and reported by isExportObjEnable.
	 */
	protected boolean exportObjEnable = false;

	/**
	 * Last ring received; holdLine takes the inbound serial from it, and agentHangup clears it.
	 */
	protected CmsRingBean recentRingBean = null;
	
	/**
	 * Groups the agent is mapped to, keyed by the group's getK2 value; copied into the bridge
	 * child when it is created.
	 */
	protected final Map<String, AcdUserGrpMapRt> mappedGroups = new TreeMap<String, AcdUserGrpMapRt>();
	/**
	 * Ids of the ACD groups the agent is currently logged into; cleared at each login and logoff,
	 * it drives queue-size polling and the agentCallByAcdGrp check.
	 */
	protected final List<String> nowLoginedAcdGrps = new ArrayList<String>();
	
	/**
	 * Copy-on-write set whose iterations are also synchronized on the set, so adding or removing a
	 * listener waits for a running notification to finish.
	 */
	protected final Set<I_SoftTelStateListner> softTelInfoListeners = new CopyOnWriteArraySet<I_SoftTelStateListner>();
	
	/**
	 * Shared result holder reused by many query methods; after a call it holds that call's outcome
	 * until the next call that uses it.
	 */
	protected final Ret ret = new Ret();

	/**
	 * Tag passed to Timetool.logCodePointX; callSimulater renames it per login id.
	 */
	protected String steltool_id = "steltool";

	/**
	 * Counter shared by all tools that tracks running background jobs by name; printed while the
	 * call simulator runs.
	 */
	public final static MultiCounterBean stelMultiCounter = new MultiCounterBean("stel");

	/**
	 * Passed to the bridge phone constructors; setApplet turns it on and callSimulater turns it
	 * off.
	 */
	public boolean processBarEnable = false; 
	
	/**
	 * Phone registered for this host; it prefixes logs, is the first argument of every JavaScript
	 * evaluation and tags each socket request.
	 */
	protected String myBindingPhone = "";

	/**
	 * Press-test settings: auto-answer, auto-transfer and auto-conference with their delays and
	 * targets.
	 */
	private SoftTelPressBean pressBean = new SoftTelPressBean();
	
	public static BcaSoftTelTool getInst(){return inst;}
	
	/**
	 * Joins binding phone, login id and channel with commas for log lines.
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


	/**
	 * Logs the caller's stack only when trace logging is on.
	 */
	public void setMyBindingPhone(String myBindingPhone) {
		if(SGlobal.traceLogEnable) log.debug("<%s>setMyBindingPhone(%s) at:%s", getWholeIds(), myBindingPhone, Toolfunc.getCallStack());
		this.myBindingPhone = myBindingPhone;
	}


	
	public String getMyBindingPhone() {
		return myBindingPhone;
	}

	/**
	 * Evaluates the scripts built by softTelScriptBean; setApplet makes the applet this evaluator.
	 */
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
	
	/**
	 * Logs old and new channel with the caller's stack, since the channel changes in several
	 * places.
	 */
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
	 * Formats the message once, keeps it in lastInfo and logs it as a warning.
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
	 * True for the three bridge modes; in these modes this tool skips its own per-second polling
	 * and ring detection because the bridge child does them.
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
	 * The container is rebound with the new id before the field changes, and the parent, if any,
	 * receives the same id so both tools stay in step.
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
	 * Forwards to the bridge child when there is one; otherwise the serial text is parsed with
	 * Numtool.parseLong and the server's failure text is kept in lastInfo.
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
	 * Finds the far end of the current call: for an outbound call the called channel, for an
	 * inbound call the caller channel, both read from the active call's properties; no call gives
	 * "".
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

	/**
	 * Sets up a bridge login: builds the bridge phone, links it to the remote phone, checks the
	 * binding, then creates and starts the child tool on the dynamic bridge channel. On success
	 * the parent's own loop ends.
	 */
	protected Ret linkBridgePhoneAA(String loginProcessSerial, IvrAgclient agClient, String loginId, boolean isSipBridge){
		// A bridge login needs a binding phone on the host record; without one it fails before
		// anything is created.
		if((agClient== null) || agClient.getBindingPhone().isEmpty()){
			return Ret.getFailureRet("坐席电话号码（或sip帐号）未绑定。请设置sip帐号才可以登录。");
		}
		SipAgentBindingInfo binfo;
		// SIP mode builds the phone from the parsed SIP URL; PSTN mode strips the "pstn:" prefix,
		// so "pstn:8001" dials "8001"; any other mode keeps the current bcaSipPhone.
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

	
			// The bridge previously registered for this login id is dropped first, and the
			// container rebind follows it, so the server does not keep an older bridge while the
			// new one links.
			if(threadContainer != null){
				threadContainer.rebindAUserSTel(myLoginId, myBindingPhone);
			}
		
			// Linking the remote phone must succeed before the binding can be checked; a failure
			// returns its result unchanged.
			Ret r = bcaSipPhone.linkToRemotePhone(loginProcessSerial);
			log.debug("%s: bcaSipPhone.linkToRemotePhone()=(%s)  bcaSipPhone.dynSipBridgeChannel=(%s)", loginProcessSerial, r, bcaSipPhone.getDynSipBridgeChannel());
			if(!r.isRetSuccess()) return r;
			
			// A successful binding check means the bridge channel exists and the agent can be
			// signed in on it.
			r = bcaSipPhone.checkAsteriskBindingLink();
			log.debug("%s: bcaSipPhone.checkAsteriskBindingLink()=(%s)", loginProcessSerial, r); 
			if(r.isRetSuccess()){	//登录成功
				// The child is created only once and reused on later links; only its channel,
				// login state and groups are refreshed below.
				if(stool_4_Bridge == null){	//通道sip电话(针对sip注册服务器），登录为重走stool_4_Bridge的agentLogin流程
					// BridgeLogic makes the child skip loading the settings file in its
					// constructor, and constructing it also makes it the instance getInst returns.
					setStool_4_Bridge(new BcaSoftTelTool(comp, BridgeType.BridgeLogic));
					
					stool_4_Bridge.setParentSTel(this);
					// The child inherits the socket flag, a snapshot of the listeners, the binding
					// phone, the logger and the thread container so it reports exactly as the
					// parent did.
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
				// Marks the parent as the circuit side; the state-push requests and the
				// heartbeat-deadline relink are skipped for that type.
				bridgeType = BridgeType.BridgeCircuit;



				
				log.debug("%s: stool_4_Bridge.initSoftTel_byChannel(%s, %s)", loginProcessSerial, cmsServer, bcaSipPhone.getDynSipBridgeChannel());
				// Puts the child in ByChannelName mode on the channel the bridge phone reported,
				// so its own login binds that channel.
				stool_4_Bridge.initSoftTel_byChannel(cmsServer, bcaSipPhone.getDynSipBridgeChannel());
				stool_4_Bridge.setMyLoginId(myLoginId);

				// Also copies the configuration and the login-length warning flag to the child.
				startLoginLenDaemon();
				
				
				// loginReady was set true by the caller before this link, so the child starts in
				// the logged-in state; the groups copied here may be empty and are refilled by the
				// child's own login.
				stool_4_Bridge.loginReady.set(loginReady.get());
				stool_4_Bridge.mappedGroups.clear();
				stool_4_Bridge.mappedGroups.putAll(mappedGroups);
				
				stool_4_Bridge.setApplet(applet);
				stool_4_Bridge.setJsImpl(jsImpl);
				// Marks the parent inactive now that the child holds the channel.
				thread_active = false;

				
				stool_4_Bridge.setPressBean(pressBean);
				
				// Starts the child's worker and its CMS connection; it must run after the channel
				// and login id above are set.
				stool_4_Bridge.connect();
				
				// Marks the bridge link as needed, then ends the parent's loop; from here the
				// child drives polling and ring detection.
				bcaSipPhone.setLinkNecessary(true);
				setThreadEndFlag(true);
				log.info("stool_4_Bridge线程启动，applet主线程退出：" + Timetool.getSysTimeString());
				return r;
			}else{	//登录失败
				// On a failed binding check the remote phone is unlinked so no half-built bridge
				// stays open.
				bcaSipPhone.unlinkToRemotePhone("linkToRemotePhone err:" + r.getInfoString());
				return r;
			}
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			return Ret.getFailureRet(ex.toString());
		}
	}



	/**
	 * Login path for the bridge modes. Afterwards the child (stool_4_Bridge) performs the real
	 * agentLoginX; this method returns true once it has delegated.
	 */
	protected boolean agentLoginX_byBridgePhone(String loginProcessSerial, String loginId, String passEncryption, String restrictedAcdGrps ){

		// Logs the id off on the server first so the new bridge login starts from a clean server
		// state.
		api.agentLogoff(loginId, Toolfunc.getCurrentFunctionName()); //每次登录连到pbx应该先清理一下全部信息，然后重新登录，
		
		// Set before linkBridgePhoneAA because that method copies this flag into the child.
		loginReady.set(true);

		cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 1);
		// Registered as active now and removed again below on either failure path.
		activeTools.add(BcaSoftTelTool.this);

		Ret retx = new Ret();
		// Only the SIP-phone and PSTN modes link a bridge here; other modes only check the SIP
		// registration info and, when it is ready, set BySiptool.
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
					loginMode = SoftTelLoginMode.BySiptool;
					break;
				}
			}
		}
		
		// Success requires both the link result and a created child; the child then logs in with
		// the same credentials and group restriction.
		if(retx.isRetSuccess()){
			if(SGlobal.traceLogEnable) log.debug("loginProcessSerial：%s stool_4_Bridge=(%s)", loginProcessSerial, stool_4_Bridge);
			assert(stool_4_Bridge!= null);
			if(stool_4_Bridge!= null){
				stool_4_Bridge.agentLoginX(loginId, passEncryption, restrictedAcdGrps);
				return true;
			}else{
				api.agentLogoff(loginId, Toolfunc.getCurrentFunctionName());
				activeTools.remove(BcaSoftTelTool.this);
				lastInfo = "注册到sip服务器失败:stool_4_Bridge null (" + myBindingPhone +")";
				log.error(lastInfo);
				if(comp != null) comp.message(false, lastInfo);
				return false;
			}			
		}else{
			api.agentLogoff(loginId, Toolfunc.getCurrentFunctionName());
			activeTools.remove(BcaSoftTelTool.this);
			lastInfo = "注册到sip服务器失败:" + retx.getInfoString() + "(" + myBindingPhone +")";
			log.error(lastInfo);
			if(comp != null) comp.message(false, lastInfo);
			return false;
		}
	}
	
	/**
	 * Tears down a bridge login: the link is marked unneeded first so it is not re-established,
	 * then the call is hung up and the phone unlinked. The child is then logged off, stopped and
	 * closed, and the parent becomes active again.
	 */
	protected Ret agentLogoff_byBridgePhone(String cause){
		if(bcaSipPhone == null) return Ret.getFailureRet("agentLogoff_byBridgePhone fail: bcaSipPhone is null");
		assert(bcaSipPhone != null);
		try{

			bcaSipPhone.setLinkNecessary(false); 
			bcaSipPhone.agentHangup(cause);
			Ret r = bcaSipPhone.unlinkToRemotePhone("agentLogoff_byBridgePhone:" + cause);
			// The unlink result is returned even when the child's logoff or close fail silently.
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
	 * While a child exists the listener is added only to the child, which is the tool sending
	 * notifications.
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
	 * Unlike adding, removal is applied to both the child and this tool, so a listener registered
	 * before the bridge existed is also dropped.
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


	/**
	 * Logs the cause and, on failure, the server's text kept in lastInfo.
	 */
	@Override
	public boolean hangupChannel(String channelName, String cause) {
		boolean b = hangupChannel_a(channelName, cause);
		log.debug("hangupChannel(%s,%s)=%b : %s", channelName, cause, b, b ? "" : lastInfo);
		return b;
	}
	private boolean hangupChannel_a(String channelName, String cause){
		Ret r = api.hangupChannel(channelName, cause);
		lastInfo = r.getInfoString();
		return r.isRetSuccess();
	}
	
	/**
	 * Puts the current call on hold and returns its serial, or -1 when refused.
	 */
	@Override
	public long holdLine(){
		Ret retx;
		// CSTA and TAPI channels hold whatever is active, with serial 0, and the method then
		// returns 0 whatever the server answered.
		switch(channslSignalling){
		case Csta:
		case Tapi:
			retx = api.holdLine(channelName,0L);
			lastInfo = retx.getInfoString();
			return 0;
		default:
			if(stool_4_Bridge!=null){
				return stool_4_Bridge.holdLine();
			}
			// Other channels must be in Talking; an inbound call's serial comes from the last ring
			// bean and an outbound call's from callSerial.
			if(!"Talking".equals(getMyCallState())){
				lastInfo="座席未处于通话状态，不能转移。";
				return -1;
			}
			long serial = 0;
			if(IvrConst.Call_OutIn_State.CallIn == callDirState){
				CmsRingBean ringBean = recentRingBean;
				if(ringBean==null){
					lastInfo="呼叫已释放。";
					return -1;
				}
				serial = ringBean.getCallSerial();
			}else{
				serial = callSerial;
			}
			retx = api.holdLine(channelName,serial);
			lastInfo = retx.getInfoString();
			return serial;
		}
	}	
	
	/**
	 * Same split as holdLine: CSTA and TAPI activate with serial 0, other channels use the given
	 * serial, forwarded to the child when there is one.
	 */
	@Override
	public boolean activateCall(long callSerial){
		Ret retx;
		switch(channslSignalling){
		case Csta:
		case Tapi:
			retx = api.activeCall(channelName, 0L);
			lastInfo = retx.getInfoString();
			return retx.isRetSuccess();
		default:
			if(stool_4_Bridge!=null){
				return stool_4_Bridge.activateCall(callSerial);
			}
			retx = api.activeCall(channelName, callSerial);
			lastInfo = retx.getInfoString();
			return retx.isRetSuccess();
		}
	}
	
	
	
	/**
	 * Returns the group names joined with commas, or "" when CMS returns no list.
	 */
	@Override
	public String getAcdGroupsByLoginId(String loginId){
		List<String> groups = api.getAcdGroupsByLoginId(loginId, ret);
		lastInfo = ret.getInfoString();
		return groups==null ? "" : Stringtool.getAllStringsInList(groups,",");
	}
	@Override
	public String getMyAcdGroups(){
		return getAcdGroupsByLoginId(myLoginId);
	}
	@Override
	public String getMyLoginedAcdGroups(){
		return getLoginAcdGroups(myLoginId);
	}
	@Override
	public String getAcdGrpState(String grpName){
		IvrDynAcdGrpStateBean state = api.getDynAcdGrpState(grpName, ret);
		lastInfo = ret.getInfoString();
		return ret.isRetSuccess() ? state.toString() : "";
	}
	
	/**
	 * The idle, paused, seized and waiting lists are joined with ";", whereas group lists
	 * elsewhere use ",".
	 */
	@Override
	public String getAcdIdleUsers(String grpName){
		List<String> list = api.getAcdIdleUsers(grpName, ret);
		return Stringtool.getAllStringsInList(list,";");
	}
	@Override
	public String getAcdPausedUsers(String grpName){
		List<String> list = api.getAcdPausedUsers(grpName, ret);
		return Stringtool.getAllStringsInList(list,";");
	}
	@Override
	public String getAcdSeizedUsers(String grpName){
		List<String> list = api.getAcdSeizedUsers(grpName, ret);
		return Stringtool.getAllStringsInList(list,";");
	}
	@Override
	public String getAcdWaitingCalls(String grpName){
		List<String> list = api.getAcdWaitingCalls(grpName, ret);
		return Stringtool.getAllStringsInList(list,";");
	}
	
	protected boolean loadChannelAttr(){
		return true;
	}
	
	/**
	 * Path of the settings file; bare file names are placed in the default directory.
	 */
	protected String stelPropFile = "";
	/**
	 * Applies settings by key; it is constructed with this tool as its owner.
	 */
	protected final BcaSoftTelSettings settings = new BcaSoftTelSettings(this);
	/**
	 * Copy of every value passed to setSetting, written back by saveSettings; the stored client ID
	 * is read from it.
	 */
	protected Properties settingProperties = new Properties();
	
	/**
	 * Rejects null or empty names; a name without a path separator is put under the default
	 * directory, so "a.properties" becomes "c:\bca_stel\a.properties", and the file is loaded at
	 * once.
	 */
	@Override
	public boolean setMySTelPropFile(String stelPropFileName) {
		if(stelPropFileName==null || stelPropFileName.isEmpty()){
			log.error("setMySTelPropFile error: filename null");
			return false;
		}
		if(!stelPropFileName.contains("\\")&&!stelPropFileName.contains("/")){
			stelPropFileName = "c:\\bca_stel\\" + stelPropFileName;
		}
		stelPropFile = stelPropFileName;
		loadStelSettings();
		return true;
	}
	
	/**
	 * Stores the string form before applying it, null as "", so even a value the settings reject
	 * is saved by saveSettings.
	 */
	@Override
	public boolean setSetting(String key,Object val){
		log.debug("BcaSoftTelTool.setSetting(%s,%s)",key,val);
		settingProperties.setProperty(key, val==null?"":val.toString()); //备份
		Ret retSet = settings.setSetting(key, val);
		if(!retSet.isRetSuccess()){
			lastInfo = retSet.getInfoString();
		}
		return retSet.isRetSuccess();
	}
	
	/**
	 * Creates the default directory and writes all backed-up properties to stelPropFile.
	 */
	protected void saveSettings(){
		String dir = "c:\\bca_stel";
		Filetool.createPaths(dir);
		
		log.info("saveSettings to :%s",stelPropFile);
		PropertyTool.savePropertiesToFile(settingProperties,stelPropFile);
	}
	
	/**
	 * Points stelPropFile at the default file, creating the directory when missing, then loads it;
	 * the constructor uses this for non-bridge tools.
	 */
	protected void loadStelSettings_1(){
		String dir = "c:\\bca_stel";
		String fn = dir+"\\bca-stel.properties";
		Filetool.isDirExist(dir,true);
		stelPropFile = fn;		
		loadStelSettings();
	}

	/**
	 * Normalizes the path the same way as setMySTelPropFile, creates an empty file when none
	 * exists and replays every stored key through setSetting.
	 */
	public void loadStelSettings(){
		log.info("BcaVersion:"+ BcaVersionInfo.verText + ":" +BcaVersionInfo.releaseTime);
		log.info("loadStelSettings:%s",stelPropFile);
		if(stelPropFile==null || stelPropFile.isEmpty()){
			stelPropFile = "c:\\bca_stel\\bca-stel.properties";
		}
		if(!stelPropFile.contains("\\")&&!stelPropFile.contains("/")){
			stelPropFile = "c:\\bca_stel\\" + stelPropFile;
		}
		
		if(!Filetool.isFileExist(stelPropFile)){
			Filetool.savePropertiesToFile(new Properties(), stelPropFile,"");
		}
		
		Properties props = PropertyTool.loadPropertiesFromFile(stelPropFile,ret);
		log.debug("loadPropertiesFromFile(%s):%s",stelPropFile,props);
		if(props!=null){
			for(Object key:props.keySet()){
				setSetting((String)key,props.getProperty((String)key));
			}
		}
	}
	
	/**
	 * 通过dial string 来确定服务器的座席通道
	 * @param cmsServer
	 * @param channelName
	 */
	protected void initSoftTel_byChannel(String cmsServer,String channelName){
		// Used for the bridge child: the IP address, RMI port and extension are cleared because
		// the channel is given directly.
		this.cmsServer = cmsServer;
		this.myIpAddr = "";
		this.myRmiPort = 0;
		this.exportObjEnable = false;
		this.setChannelName(channelName);		
		this.myExtNumber = "";
		this.loginMode = SoftTelLoginMode.ByChannelName;
	}
	
	/**
	 * 通过分机号登录
	 */
	@Override
	public boolean initSoftTel_byExtNumber(String cmsServer,String myExtNumber) {
		// Clears the IP and RMI port; connect_rmi resolves the channel from this extension.
		this.cmsServer = cmsServer;
		this.myIpAddr = "";
		this.myRmiPort = 0;
		this.exportObjEnable = false;
		this.myExtNumber = myExtNumber;
		this.loginMode = SoftTelLoginMode.ByExtNumber;
		return true;
	}
	
	/**
	 * 使用SIP Phone拨打电话，IP地址+端口
	 */
	@Override
	public boolean initSoftTel_bySipPhone(String cmsServer,String myIpAddr,int myRmiPort) {
		// The channel is set to a placeholder name; the real bridge channel is set later on the
		// child.
		this.cmsServer = cmsServer;
		this.myIpAddr = myIpAddr;
		this.myRmiPort = myRmiPort;
		this.exportObjEnable = false;
		this.myExtNumber = "";
		this.setChannelName("_SIP_PHONE_");		
		this.loginMode = SoftTelLoginMode.BySiptool;
		log.info("loginMode=%s, channelName=%s",loginMode,channelName);
		return true;
	}	
	/**
	 * RMI port given to the init methods; the channel-based init methods reset it to 0.
	 */
	public int myRmiPort = 0;
	/**
	 * When false and the agent enters PostProcess, onAcdStateChanged sets the agent ready at once.
	 * Ringing, answering and a Talking state set it true; an outbound call takes it from
	 * isPostProcessAll.
	 */
	boolean postProcessStateEnable = true;
	/**
	 * Registers itself as the static instance; non-bridge tools also load the default settings
	 * file, creating it when missing.
	 */
	public BcaSoftTelTool(I_BcaSoftTelForm comp,BridgeType bridgeType){
		this.comp = comp;
		inst = this;
		this.bridgeType = bridgeType;
		// BridgeLogic children skip the settings file, so only the seat's own tool reads and
		// writes it.
		if(!isBridgeToolFlag()){
			loadStelSettings_1();	
		}
	}
	/**
	 * A non-null applet becomes the JavaScript evaluator and enables the progress bar for bridge
	 * phones.
	 */
	public void setApplet(SofttelApplet applet){
		this.applet = applet;
		if(applet!=null){
			jsImpl = applet;
			processBarEnable=true;
		}
	}
	
	/**
	 * True only for the child created in linkBridgePhoneAA, not for the parent, which is
	 * BridgeCircuit.
	 */
	public boolean isBridgeToolFlag(){
		return bridgeType == BridgeType.BridgeLogic;
	}
	/**
	 * Creates the client when missing and connects when not ready; returns readiness, with a
	 * failure message in lastInfo.
	 */
	public boolean checkCmsClientApi(){
		if(api==null){
			api = new BcaCmsClientApi(true);
		}
		assert(api!=null);
		if(!api.isReady()){
			api.connectServer(cmsServer);
		}
		if(!api.isReady()){
			lastInfo = "连接CMS失败。请检查CTI服务器是否就绪。";
		}else if(cmsCfgBean!=null){
			// Only a ready connection receives the hide-phone flag from the current configuration.
			api.setHidePhoneEnable(cmsCfgBean.isHidePhoneEnable());
		}
		return api.isReady();
	}
	/**
	 * Adds a live heartbeat on top of checkCmsClientApi, since a client can look ready over a
	 * dropped connection; a failed heartbeat or a failed check leads to a reconnect.
	 */
	protected void checkCmsClientApiX(){
		if(checkCmsClientApi()){
			try{
				api.getWfRemote().heartBeat();//测试连接是否可用
			}catch(Exception ex){
				log.warn("checkCmsClientApiX : %s",ex.getMessage());				
				api.connectServer(cmsServer);//重连			
			}			
		}else{
			api.connectServer(cmsServer);//连接			
		}
	}
	/**
	 * Seconds left before the next channel-state poll; reloaded from the configured interval.
	 */
	protected int cntr_4_pullChannelState = 2;
	/**
	 * Counts down from 10 so the CMS heartbeat runs every tenth second.
	 */
	protected int cntr_4_10s = 10;
	
	/**
	 * Kept so disConnect can interrupt the worker out of its sleep.
	 */
	protected Thread myThread;
	/**
	 * Worker loop: every pass reads socket packages, then runs the per-second and per-five-second
	 * jobs when their deadlines have passed.
	 */
	@Override
	public void run() {
		myThread = Thread.currentThread();
		log.info("--channel<%s>(hash:0x%x): BcaSoftTelTool 线程开始:%s", channelName,this.hashCode(), Timetool.getSysTimestamp());
		
		AbstractApp app = AbstractApp.getApp();
		// Without an application object the loop runs until threadEndFlag is set.
		boolean always = app==null;
		long next_per_second=System.currentTimeMillis();
		long next_per_5sec=next_per_second;
		while(always||app.isRunning()){
			if(threadEndFlag==true){
				log.info("!!channel<%s>(hash:0x%x): BcaSoftTelTool 线程终止:%s",this.channelName,this.hashCode(),Timetool.getSysTimestamp());
				break;
			}
			try{
				long startTime = System.currentTimeMillis();
				run_per_hms();
				
				// The next deadline is set from the current time, so a slow pass delays the
				// following jobs instead of running them twice.
				if(System.currentTimeMillis()>next_per_second){
					next_per_second = System.currentTimeMillis() + 1000;
					run_per_second();
				}
				if(System.currentTimeMillis()>next_per_5sec){
					next_per_5sec = System.currentTimeMillis() + 5000;
					run_per_5sec();
				}
				// 每轮约100ms，至少休眠1ms
				long sleepLen = 100 - (System.currentTimeMillis() - startTime); 
				// A pass that took 30 ms sleeps 70 ms; one that took 150 ms computes -50 and
				// sleeps 1 ms.
				Thread.sleep(Math.max(sleepLen, 1));
			}catch(Exception e){
				log.error("run:" + e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Only reports termination when the end flag is set; it does no other work.
	 */
	public void run_from_ex(){
			if(threadEndFlag==true){
				log.info("channel<%s>(hash:0x%x): BcaSoftTelTool 线程终止:%s",this.channelName,this.hashCode(),Timetool.getSysTimestamp());
				return;
			}		
	}	
	/**
	 * True from a ring until the ring stops; drives the auto-answer countdown and the first-ring
	 * flag sent to the form.
	 */
	protected boolean ringFlag = false;
	/**
	 * Last call state handled; pushed states equal to it are ignored, and the press test and
	 * auto-free read it.
	 */
	protected String recentCallState = "";
	protected IvrConst.AcdState recentAcdState = null;
	/**
	 * The counters below count seconds, decremented by run_per_second_auser.
	 */
	protected int counter_4_AutoAnswer = 1;
	/**
	 * Seconds left before auto-hangup after a busy tone, hangup-wait or failure state; 0 means not
	 * armed.
	 */
	protected int counter_4_autoFree = 0;
	protected int counter_4_AutoTransfer = 1;
	protected int counter_4_AutoConf = 1;
	/**
	 * After an Idle state on a CSTA channel the agent state is queried 5 seconds later, then every
	 * 30 seconds.
	 */
	protected boolean cstaStateScanEnable = false;
	protected int cstaStateScanWaitLen = 5;
	
	/**
	 * Passed to socket reads and writes to record a broken link; reset before each read pass.
	 */
	protected final AtomicBoolean brokenFlag = new AtomicBoolean(false);
  /**
   * 用于通知本类重连ccdc server.
   */
	protected final AtomicBoolean sockRelinkReq = new AtomicBoolean(false);
	
	/**
	 * Handles one package pushed on the CCDC socket by its action; a bridge parent forwards all of
	 * them to the child.
	 */
	public void onCcdcSockObj(CcdcSockObj sockObj){
		if(stool_4_Bridge!=null){
			stool_4_Bridge.onCcdcSockObj(sockObj);
			return;
		}
		switch(sockObj.sockAction){
		case ChannelState:
			String nstate = (String)sockObj.val;
			// Channel states apply only to this seat's channel, and a repeat of the last state is
			// dropped.
			if(channelName.equals(sockObj.key)){
				if(recentCallState.equals(nstate)) break;
				onCallStateChanged(nstate);
			}
			break;
		case AgentState:
			IvrConst.AcdState nacdState = (IvrConst.AcdState)sockObj.val;
			// Agent states apply only to this login id, and a null state is ignored.
			if(nacdState==null)return;
			if(myLoginId.equals(sockObj.key)){
				if(recentAcdState==nacdState)break;
				onAcdStateChanged(nacdState);
			}
			break;
		// Ring packages are handled without checking a key.
		case Ring:
			CmsRingBean ringBean = (CmsRingBean)sockObj.val;
			onNewRingComming(ringBean);
			break;
		case StopRing:
			onRingStopped();
			break;
		// RegSipBridge and RegSipBridge2 carry the same two values in swapped key/value positions,
		// so the arguments are swapped back here.
		case RegSipBridge:
			if(bcaSipPhone!=null){
				bcaSipPhone.onRegSipBridge(sockObj.key,(String)sockObj.val);
			}else{
				log.warn("sobj.sockAction=%s but bcaSipPhone is null",sockObj.sockAction);
			}
			break;
		case RegSipBridge2:
			if(bcaSipPhone!=null){
				bcaSipPhone.onRegSipBridge((String)sockObj.val,sockObj.key);
			}else{
				log.warn("sobj.sockAction=%s but bcaSipPhone is null",sockObj.sockAction);
			}
			break;
		// Passes the unregister to the child, then drops the child; the bridge phone is told and
		// this seat's channel is cleared when it is the one removed.
		case unRegSipBridge:
			if(stool_4_Bridge!=null){
				stool_4_Bridge.onCcdcSockObj(sockObj);
				stool_4_Bridge = null;
			}
			if(bcaSipPhone!=null){
				bcaSipPhone.onUnRegSipBridge(sockObj.key,(String)sockObj.val);				
				if(channelName.equals(sockObj.key)){
					this.setChannelName("");
				}				
			}else{
				log.warn("sobj.sockAction=%s but bcaSipPhone is null",sockObj.sockAction);
			}
			break;
		// Replaces the whole configuration with the pushed bean.
		case ConfigInfo:
			cmsCfgBean = (BcaCmsConfigBean)sockObj.val;
			break;
		case FinalGateIpInfo:
			myIpAtServer = (String)sockObj.val;
			// The RMI socket factory learns the address only when the installed factory is of that
			// type.
			BcaRmiSocketFactory_onApplet rmiFactory=this.getBcaRmiSocketFactory_onApplet_onPossable();
			if(rmiFactory!=null){
				rmiFactory.setMyIpAtServer(myIpAtServer);
			}
			break;
		// Agent messages are turned into a notify script; they are skipped without a script bean.
		case AgentMessage:
			CcdcAgentMsgBean msgBean = (CcdcAgentMsgBean)sockObj.val;
			if(msgBean!=null && softTelScriptBean!=null){
				String script = softTelScriptBean.getAcdNotifyScript(msgBean.message, msgBean.paraText);
				callJavaScript(script,null);
			}
			break;
		// The pushed value is run as JavaScript as it stands.
		case AgentScript:
			String script = (String)sockObj.val;
			callJavaScript(script,null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 不需要按秒刷新的内容：读取并处理ccdcSockLink上的所有包
	 */
	public void run_per_hms(){
		// Without a socket link there is nothing to read; state then comes from the polling jobs.
		if(ccdcSockLink==null){return;}
		
		// Reset so a break seen in an earlier pass does not count again.
		brokenFlag.set(false);
		try{
			// Reads until the link returns null; command -1 marks the link broken, command 1
			// carries a CcdcSockObj and other commands are ignored.
			for(BcaSockPackage sockPackage = ccdcSockLink.readObject(brokenFlag);sockPackage!=null;sockPackage = ccdcSockLink.readObject(brokenFlag)){
				switch(sockPackage.getSockCommand()){
				case -1:
					brokenFlag.set(true);
					break;
				case 1:
					Object obj = sockPackage.getSockObj();
					onCcdcSockObj((CcdcSockObj)obj);
					break;
				default:
					break;
				}
				// Every package received moves the heartbeat deadline 60 seconds ahead, so traffic
				// of any kind keeps the link from being relinked.
				ccdcSockLink.setOrderedTime_4_sockHeartBeatDeadLine(60000);
			}
		}catch(Exception ex){
			log.error("run_per_hms:"+ex.getMessage(),ex);
		}
		if(brokenFlag.get()){
		}		
	}
	/**
	 * Last queue-size string sent; only a changed string is passed on.
	 */
	String acdGrpQueueSizes="";
	/**
	 * 每5秒执行一次的执行过程
	 * 呼叫队列要查询
	 */
	public void run_per_5sec(){
		// Runs only when the configuration enables queue-size notices.
		if(cmsCfgBean.isAcdQueueSizeNotifyEnable()){	
			String queueSizes;
			
			// No logged-in groups gives ""; otherwise sizes are joined in group order, e.g. groups
			// g1 and g2 with 3 and 0 calls give "3,0".
			if(nowLoginedAcdGrps==null || nowLoginedAcdGrps.isEmpty()){
				queueSizes = "";
			}else{
				List<Integer> grpQSizes = api.getAcdGrpQueueSizes(nowLoginedAcdGrps,ret);
				queueSizes = Toolfunc.listArray(grpQSizes,",");
				if(queueSizes==null) queueSizes = "";
			}			
			// An unchanged string returns here, so JavaScript and listeners hear only changes.
			if(acdGrpQueueSizes.equals(queueSizes) ) return;
			acdGrpQueueSizes = queueSizes;
			
			if(softTelScriptBean!=null){
				String script = softTelScriptBean.getAcdQueueSizesScript(acdGrpQueueSizes);
				callJavaScript(script,null);
			}

			synchronized (softTelInfoListeners) {
				for(I_SoftTelStateListner listener:softTelInfoListeners){
					listener.showAcdQueueSizes(acdGrpQueueSizes);
				}	
			}
		}
	}
	/**
	 * Two-bit counter that cycles 0 to 3 through sockLinkPerSecond's "&= 3".
	 */
	int second_idx = 0;
    
    /**
     * Runs once a second. The order is the login-length warning, the socket relink or
     * registration, the simulator counters, CMS polling, ring detection, the CSTA state scan and
     * then the socket hello and heartbeat.
     */
    public void run_per_second() {
        loginlenDaemon_persecond();
        sockLinkPerSecond();
        if (BcaCcConsole_global.isCallSimulaterRunning) {
            stelMultiCounter.printInfoAtNecessary(log);
        }
        run_per_second_auser();
        run_per_second_ringDect();

        // Counts down to 0 only once per arming, queries the agent state and reschedules 30
        // seconds; negative query results leave the state unchanged.
        if (cstaStateScanEnable) {
            --cstaStateScanWaitLen;
            if (cstaStateScanWaitLen == 0) {
                int i = api.queryCstaAgentState_byChannel(channelName, ret);
                if (i >= 0) {
                    IvrConst.AcdState as = AvayaConst.getBcaAgentState_byAvayaAgentState(i);
                    refreshAcdState(as);
                }
                cstaStateScanWaitLen = 30;
            }
        }
        // Without a CCDC link (not yet connected, or disabled) there is no hello or heartbeat to check.
        if (ccdcSockLink == null) {
            return;
        }
        // Sends a hello once the link's hello time has passed.
        if (Timetool.nowTime > ccdcSockLink.orderedTime_4_sendHello) {
            assert ccdcSockLink != null;
            AtomicBoolean brokenFlag = new AtomicBoolean(false);
            ccdcSockLink.sendHello(brokenFlag);
        }
        // The circuit-side parent never relinks on a missed heartbeat.
        if (bridgeType != BridgeType.BridgeCircuit && Timetool.nowTime > ccdcSockLink.orderedTime_4_sockHeartBeatDeadLine) {
            log.info("ccdcSockLink=%s, now=%d,deadline=%d, systime=%d, bridgeType=%s", ccdcSockLink, Timetool.nowTime, ccdcSockLink.orderedTime_4_sockHeartBeatDeadLine, System.currentTimeMillis(), bridgeType);
            // The deadline is moved 60 seconds on before relinking, so if the relink fails the
            // next attempt comes a minute later.
            ccdcSockLink.setOrderedTime_4_sockHeartBeatDeadLine(60000);

            log.warn("心跳超过60秒，ccdcSockLink重新连接:%s (bridgeType=%s)", Timetool.getSysTimestamp(), bridgeType);
            relinkCcdcSocket();
            // After a relink the server must be told again which channel and agent this link
            // follows.
            requestChannelStatePush(CcdcSockObj.CcdcSockAction.RegChannel);
            requestAcdStatePush(CcdcSockObj.CcdcSockAction.RegAgent);
        }
    }

    /**
     * Runs only while logged in; either honours a relink request or takes one step of the
     * registration cycle.
     */
    private void sockLinkPerSecond() {
        if (!loginReady.get()) {
            return;
        }
        // A requested relink reopens the link, re-registers channel and agent and clears the
        // request.
        if (sockRelinkReq.get()) {
            log.warn("sockRelinkReq，ccdcSockLink重新连接:%s", Timetool.getSysTimestamp());
            relinkCcdcSocket();
            requestChannelStatePush(CcdcSockObj.CcdcSockAction.RegChannel);
            requestAcdStatePush(CcdcSockObj.CcdcSockAction.RegAgent);
            sockRelinkReq.set(false);
            // The state is read fresh after the relink so a change missed while the link was down
            // is still handled.
            String nstate = getMyCallState();
            if (!recentCallState.equals(nstate)) {
                onCallStateChanged(nstate);
            }
        } else {
            // The index runs 1, 2, 3, 0, 1…; channel registration is re-sent at 0 and agent
            // registration at 1, each once every four seconds.
            ++second_idx;
            second_idx &= 3;
            switch (second_idx) {
                case 0:
                    requestChannelStatePush(CcdcSockObj.CcdcSockAction.RegChannel);
                    break;
                case 1:
                    requestAcdStatePush(CcdcSockObj.CcdcSockAction.RegAgent);
                    break;
            }
        }
    }
    /**
     * 负责检测振铃
     */
    private void run_per_second_ringDect() {
        // Bridge modes skip ring detection here; the child does it on the bridge channel.
        if (isBridgeLoginMode()) {
            if (stool_4_Bridge != null) {
                return;
            }
            return;
        }
        boolean newRingFlag = agentRingDetect();
        // CMS keeps a stopped ring about 2.5 s for pollers; with the CCDC link, whose push has rung and stopped it, it is no new call.
        if (!ringFlag && newRingFlag && ccdcSockLink != null && recentRingBean.getDelayRemoveTime() != 0) {
            return;
        }
        if (ringFlag != newRingFlag) {
            log.info("ringFlag : %b->%b:%s", ringFlag, newRingFlag, Timetool.getSysTimeString());
        }
        // Ringing to not ringing fires onRingStopped after one more detect call; not ringing to
        // ringing fires onNewRingComming with the bean just found.
        if (ringFlag) {
            if (!newRingFlag) {
                agentRingDetect();
                onRingStopped();
            }
        } else if (newRingFlag) {
            onNewRingComming(recentRingBean);
        }
    }
    /**
     * These keep the last log line of each poll so a repeated result is logged only once.
     */
    private String last_loadChannelStateFromCms = "";
    private String last_loadLoginStateFromCms = "";
    private String last_heartBeat = "";
    /**
     * Per-second CMS polling and press test; in bridge modes the child does this work.
     */
    protected void run_per_second_auser() {
        if(isBridgeLoginMode()){
            if (stool_4_Bridge != null) {
                return;
            }
            return;
        }
        // When the countdown reaches 0 the agent state is loaded and the countdown is reset to the
        // configured interval.
        --cntr_4_pullAgentState;
        if (cntr_4_pullAgentState <= 0) {
            IvrConst.AcdState state = loadLoginStateFromCms();
            String str_loadLoginStateFromCms = String.format("loadLoginStateFromCms(%s)=%s", myLoginId, state);
            if (!str_loadLoginStateFromCms.equals(last_loadLoginStateFromCms)) {
                log.info(str_loadLoginStateFromCms + ":" + Timetool.getSysTimeString());
                last_loadLoginStateFromCms = str_loadLoginStateFromCms;
            }
            cntr_4_pullAgentState = cmsCfgBean.getPullAUserStateInterval();
        }
        // Same countdown scheme for the channel's call state.
        --cntr_4_pullChannelState;
        if (cntr_4_pullChannelState <= 0) {
            String state = loadChannelStateFromCms();
            String str_loadChannelStateFromCms = String.format("loadChannelStateFromCms(%s)=%s", channelName, state);
            if (!str_loadChannelStateFromCms.equals(last_loadChannelStateFromCms)) {
                log.info(str_loadChannelStateFromCms + ":" + Timetool.getSysTimeString());
                last_loadChannelStateFromCms = str_loadChannelStateFromCms;
            }
            cntr_4_pullChannelState = cmsCfgBean.getPullChannelStateInterval();
        }
        // Heartbeat, auto-answer, press test and auto-free run only while logged in on a ready
        // client; otherwise the ring flag is cleared.
        if (loginReady.get() && api != null && api.isReady()) {
            --cntr_4_10s;
            // Every tenth second the heartbeat result and the agent's block reason go to the form.
            if (cntr_4_10s == 0) {
                Ret r = api.heartBeat(channelName);
                String s = String.format("heartBeat(%s)=【%s】", channelName, r);
                if (!s.equals(last_heartBeat)) {
                    log.debug(s + ":" + Timetool.getSysTimeString());
                    last_heartBeat = s;
                }

                String blockReason = loginReady.get() ? getAgentBlockReason() : "";
                if (comp != null) {
                    comp.notifyRmiOK(r.isRetSuccess());
                    comp.showBlockReason(blockReason);
                }
                cntr_4_10s = 10;
            }

            // While ringing with auto-answer on, the delay counts down each second; at 0 the call
            // is answered and the transfer and conference delays are armed.
            if (ringFlag && pressBean.isAutoAnswer()) {
                --counter_4_AutoAnswer;
                if (counter_4_AutoAnswer <= 0) {
                    agentAnswer();
                    if (pressBean.isAutoTransferEnable()) {
                        counter_4_AutoTransfer = pressBean.getDelayLen_onTransfer();
                    }
                    if(pressBean.isAutoConference()){
                        counter_4_AutoConf = pressBean.getDelayLen_onConference();
                    }

                }
            }
            // Press-test actions run only in Talking, each after its own countdown.
            if ("Talking".equals(recentCallState)) {
                if (pressBean.isAutoTransferEnable()) {
                    --counter_4_AutoTransfer;
                    if (counter_4_AutoTransfer <= 0) {
                        callForward(pressBean.getTransferTarget(), false);
                        // Hangs up 5 seconds after the transfer, on a separate task so the worker
                        // is not blocked.
                        Wftool.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                Toolfunc.sleep(5000);
                                agentHangup("BcaSoftTelTool.压力测试：呼叫转移");
                            }
                        });
                    }
                }
                // Creates a conference, invites every configured target, then a separate task
                // closes it after 8 seconds and hangs up one second later.
                if(pressBean.isAutoConference()){
                    --counter_4_AutoConf;
                    if(counter_4_AutoConf <= 0){
                        createConference(false,"1234");
                        Toolfunc.sleep(1000);
                        for(String dest : pressBean.getConfTargetList()){
                            inviteToConference(Long.toString(callSerial),dest,true);
                        }
                        Wftool.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                Toolfunc.sleep(8000);
                                closeConference(Long.toString(callSerial));
                                Toolfunc.sleep(1000);
                                agentHangup("BcaSoftTelTool.压力测试：会议");
                            }
                        });

                    }
                }
            }
            // Counts down to 0 and hangs up only if the state is still one of the three busy-like
            // states, matched ignoring case.
            if (counter_4_autoFree != 0) {
                --counter_4_autoFree;
                if (counter_4_autoFree == 0 && Stringtool.isStringInList_ncase(recentCallState, "BusyTone", "HangupWait", "Failure")) {
                    agentHangup("BcaSoftTelTool.counter_4_autoFree：" + recentCallState);
                }
            }
        } else {
            // Not logged in or no ready client means no ring can be pending.
            ringFlag = false;
        }
    }
    /**
     * Handles a new call state from a push, a poll or a relink and updates direction, counters,
     * form buttons and notifications.
     */
    public void onCallStateChanged(String nstate) {
        if (SGlobal.debugLogEnable) {
            log.debug("callState:%s->%s,callDirState=%s", recentCallState, nstate, callDirState);
        }
        // Idle ends the call: outbound calls are held back for the minimum interval, the direction
        // is cleared and a CSTA channel arms its state scan.
        if (nstate.equalsIgnoreCase("Idle")) {
            psetCalloutSafeTime();
            callDirState = IvrConst.Call_OutIn_State.Hangup;
            cstaStateScanEnable = channslSignalling == IvrConst.CallSignalling.Csta;
            if (cstaStateScanEnable) {
                cstaStateScanWaitLen = 5;
            }
        } else if (settings.maxBusytoneLen_toAutoFree != 0 && Stringtool.isStringInList_ncase(nstate,
                "BusyTone", "HangupWait", "Failure")) {
            // Busy-like states arm the auto-hangup countdown when the configured length is
            // non-zero.
            counter_4_autoFree = settings.maxBusytoneLen_toAutoFree;
        }
        // Forwarding is offered only in Talking; hold also in Hold, so a held call can be taken
        // back.
        if (comp != null) {
            comp.callFwdVisible(nstate.equalsIgnoreCase("Talking"));
            comp.callHoldVisible(nstate.equalsIgnoreCase("Talking")
                    || nstate.equalsIgnoreCase("Hold"));
        }
        // OR-ed in, so once a call reaches Talking the flag stays true until something clears it.
        postProcessStateEnable |= nstate.equalsIgnoreCase("Talking");
        refreshState(nstate);
        recentCallState = nstate;
        // recentCallState is updated after refreshState, and an agent poll is asked for within 2
        // seconds.
        cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 2);

    }
    /**
     * Records the new agent state; a post-processing state without a talked call is ended at once.
     */
    protected void onAcdStateChanged(IvrConst.AcdState nacdState) {
        if (SGlobal.debugLogEnable) {
            log.debug("AcdState:%s->%s", recentAcdState, nacdState);
        }
        refreshAcdState(nacdState);
        recentAcdState = nacdState;
        cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 2);
        // agentSetReady is called only when postProcessStateEnable is false, i.e. no call reached
        // Talking.
        if (nacdState == IvrConst.AcdState.PostProcess) {
            if (!postProcessStateEnable) {
                agentSetReady();
            }
        }
    }
    /**
     * Sends a named event with its parameter to JavaScript when a script bean exists.
     */
    public void notifyEvent_toJS(String event, String para) {
        if (softTelScriptBean != null) {
            String script = softTelScriptBean.getEventScript(event, para);
            callJavaScript(script, null);
        }
    }
    /**
     * Starts handling an inbound call: direction, serial and ring bean are set, mirrored to the
     * child, and shown on the form, in JavaScript and to every listener.
     */
    public void onNewRingComming(CmsRingBean ringBean) {
        IvrConst.Call_OutIn_State callDirState = this.callDirState;
        this.callDirState = IvrConst.Call_OutIn_State.CallIn;
        postProcessStateEnable = true;
        recentRingBean = ringBean;
        callSerial = ringBean.getCallSerial();
        // The child needs the same ring and serial because hold, answer and hangup may be
        // forwarded to it.
        if (stool_4_Bridge != null) {
            stool_4_Bridge.recentRingBean = ringBean;
            stool_4_Bridge.callSerial = callSerial;
        }
        // The last argument is true only for the first ring, since ringFlag is set true only at
        // the end of this method.
        if (comp != null) {
            comp.ring(callSerial, ringBean.getBusitype(), ringBean.getInstId(),
                    ringBean.getPushCalledString(), ringBean.getCaller(),
                    !ringFlag);
        }
        if (softTelScriptBean != null) {
            String script = softTelScriptBean.getRingScript(callSerial, ringBean.getBusitype(),
                    ringBean.getPushCalledString(), ringBean.getCaller());
            // With hidden phones the log copy has the caller replaced by stars of the same length,
            // e.g. "12345" becomes "*****"; the script itself keeps the number.
            String logText = cmsCfgBean.isHidePhoneEnable()
                    ? script.replace(ringBean.getCaller(), Stringtool.getFixCharString('*', ringBean.getCaller().length()))
                    : null;
            callJavaScript(script, logText);
        }
        synchronized (softTelInfoListeners) {
            for (I_SoftTelStateListner r : softTelInfoListeners) {
                r.ring(callSerial, ringBean.getCaller(), ringBean.getCalled(), 
                        ringBean.getOrigCalled());
                log.debug("r.ring(%d,%s,%s,%s)", callSerial,ringBean.getCaller(), ringBean.getCalled(), 
                        ringBean.getOrigCalled());
            }
        }
        cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 2);
        ringFlag = true;
        // Arms the auto-answer countdown with the configured delay.
        if (pressBean.isAutoAnswer()) {
            counter_4_AutoAnswer = pressBean.getDelayTime_4_AutoAnswer();
        }
    }

    /**
     * Ends a ring: the CSTA state buffer for the channel is cleared and the form, JavaScript and
     * listeners are told.
     */
    public void onRingStopped() {
        // Calls api without a null check, so the client must exist when a ring stops.
        api.clearCstaAStateBuf(channelName);
        if (comp != null) {
            comp.stopRing();
        }
        if (softTelScriptBean != null) {
            String script = softTelScriptBean.getStopRingScript();
            callJavaScript(script,null);
        }
        synchronized (softTelInfoListeners) {
            for (I_SoftTelStateListner r : softTelInfoListeners) {
                r.stopRing();
            }
        }
        cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 2);
        ringFlag = false;
    }
    @Override
    public String getMyCallState() {
        String s = getMyCallState_a();
        if(SGlobal.traceLogEnable){
            log.debug("getMyCallState()=%s", s);
        }
        return s;
    }
    /**
     * Uses the child's channel when bridged; a seat without a channel reports "".
     */
    private String getMyCallState_a() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.getMyCallState();
        }
        return channelName.isEmpty() ? "" : api.getCallState(channelName, new Ret());
    }
    @Override
    public String getMyPState() {
        String s = getMyPState_a();
        if(SGlobal.traceLogEnable){
            log.debug("getMyPState()=%s", s);
        }
        return s;
    }
    /**
     * Physical channel state, with the same child and empty-channel rules as the call state.
     */
    private String getMyPState_a() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.getMyPState_a();
        }
        return channelName.isEmpty() ? "" : api.getChannelPhysicState(channelName, new Ret());
    }
    @Override
    public String getChannelCallState(String otherChannel) {
        return api.getCallState(otherChannel, new Ret());
    }
    /**
     * The form must be a JComponent, since it is cast to one as the dialog owner.
     */
    public void messageDialog(boolean success, String msg) {
        if (comp != null) {
            int messageType = success ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE;
            String title = success ? "信息" : "错误";
            JOptionPane.showMessageDialog((JComponent) comp, msg, title, messageType);
        }
    }
    /**
     * Same as the four-argument form with object export off.
     */
    @Override
    public boolean initSoftTel(String cmsServer, String myIpAddr, int myRmiPort) {
        return initSoftTel(cmsServer, myIpAddr, myRmiPort, false);
    }
    /**
     * Record naming policy loaded by reflection in connect_rmi; without it outbound recordings use
     * only the given file name.
     */
    protected I_BcaCallRecordPolicy recordPolicy = null;
    /**
     * Record file name, directory and root plus directory of the last outbound call;
     * getRecordFileName joins the first two.
     */
    protected String recordFileName = "";
    protected String recordDir = "";
    protected String wholeDir = "";
    /**
     * Opens the CCDC link only when none exists.
     */
    protected void checkCcdcSocket() {
        if (ccdcSockLink != null) {
            return;
        }
        if (ccdcSockLink == null) {
            relinkCcdcSocket();
        }
    }
    /**
     * Reopens the CCDC link: any old link is shut down, the host is mapped through the applet or
     * the global configuration, and the heartbeat deadline is set 60 seconds ahead.
     */
    protected void relinkCcdcSocket() {
        if (!ccdcSockLinkEnable) {
            return;
        }
        log.info("relinkCcdcSocket:%s", Toolfunc.getCallStack());

        if (ccdcSockLink != null) {
            ccdcSockLink.shutdown();
        }
        try {
            Object[] oo = ccdcSocketURI.split(":");
            String ip;
            if (applet != null) {
                ip = applet.getIpMap((String) oo[0]);
            } else {
                ip = PubConfig.getConfig().getIpMap((String) oo[0]);
            }
            int port = Numtool.parseInt(oo[1], 0);
            log.debug("link to %s:%d....(bridgeType=%s)", ip, port, bridgeType);
            Socket socket = new Socket(ip, port);
            log.debug("link to %s:%d ok.", ip, port);
            ccdcSockLink = new BcaSockLink(socket, this);
            // A fresh link gets a full minute before the heartbeat check in run_per_second may
            // relink it.
            ccdcSockLink.setOrderedTime_4_sockHeartBeatDeadLine(60*1000);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }
    }

    /**
     * CMS call-listener instance of this channel; -1 means unknown, and it is fetched at login or
     * on first need.
     */
    protected int myLineListenerInstId = -1;

    /**
     * Starts the shared clock, then the worker, own or container-held, then the CMS connection.
     */
    @Override
    public boolean connect() {
        log.info("--connect...." + Timetool.getSysTimeString());

        // The per-second jobs and call deadlines read Timetool.nowTime, which this engine keeps
        // updated.
        Timetool.startNowTimeEngine();
        setThreadEndFlag(false);
        if (this.threadContainer == null) {
            Thread th = new Thread(this, "BcaSoftTelTool");
            th.start();
        } else {
            this.threadContainer.add(this);
        }
        // Every branch ends in connect_rmi; the CCDC link itself is opened inside connect_rmi when
        // enabled.
        if (settings.ccdcSocketURI.isEmpty() || this.isBridgeToolFlag()) {
            return connect_rmi();
        } else if (connect_ccdc(settings.ccdcSocketURI) == true) {
            return connect_rmi();
        } else {
            return connect_rmi();
        }
    }

    /**
     * Opens the link to the host exactly as written in the address, without IP mapping or a
     * heartbeat deadline.
     */
    protected void linkCcdcSocket_1st() {
        if (!this.ccdcSockLinkEnable)
            return;
        log.info("linkCcdcSocket_1st<%s>:%s", ccdcSocketURI, Toolfunc.getCallStack());
        if (ccdcSockLink != null)
            ccdcSockLink.shutdown();
        try {
            Object[] oo = ccdcSocketURI.split(":");
            String ip = (String) oo[0];
            int port = Numtool.parseInt(oo[1], 0);
            log.debug("link to %s:%d....", ip, port);
            Socket socket = new Socket(ip, port);
            log.debug("link to %s:%d ok.", ip, port);
            ccdcSockLink = new BcaSockLink(socket, this);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }
    }

    /**
     * Reports false here; callers then fall back to connect_rmi.
     */
    protected boolean connect_ccdc(String ccdcSocketURI) {
        return false;
    }

    /**
     * Returns the JVM-wide RMI socket factory only when it is the applet variant, else null.
     */
    protected BcaRmiSocketFactory_onApplet getBcaRmiSocketFactory_onApplet_onPossable() {
        RMISocketFactory rsf = RMISocketFactory.getSocketFactory();
        if (rsf instanceof BcaRmiSocketFactory_onApplet) {
            BcaRmiSocketFactory_onApplet brsf = (BcaRmiSocketFactory_onApplet) rsf;
            return brsf;
        }
        return null;
    }

    /**
     * Polls 30 times 100 ms, about three seconds, until both the configuration and the server-side
     * address are known; a timeout leaves a warning in lastInfo.
     */
    protected boolean waitConfigInfo() {
        log.info("waitConfigInfo start...%s", Timetool.getSysTimestamp());
        for (int i = 0; i < 30; i++) {
            Toolfunc.sleep(100);
            if (cmsCfgBean == null || myIpAtServer.isEmpty()) {
                continue;
            } else {
                log.info("waitConfigInfo ok.%s", Timetool.getSysTimestamp());
                log.info("myFinalGateIP=%s, cmsCfgBean=%s", myIpAtServer, cmsCfgBean);
                return true;
            }
        }
        lastInfo = String.format("warn: waitConfigInfo timeout.%s", Timetool.getSysTimestamp());
        log.info(lastInfo);

        log.info("myFinalGateIP=%s, cmsCfgBean=%s", myIpAtServer, cmsCfgBean);
        return false;
    }

    /**
     * Connects to CMS, loads configuration, opens the CCDC link when enabled, resolves the seat's
     * channel for the login mode and loads the record policy and scripts.
     */
    protected boolean connect_rmi() {
        if (api == null) {
            api = new BcaCmsClientApi(true);
        }
        try {
            api.connectServer(cmsServer);
            if (api.isReady()) {
            } else {
                lastInfo = "连接CMS失败。请检查CTI服务器是否就绪。";
                return api.isReady();
            }
            // Version and configuration are read first because the mode resolution below depends
            // on configuration flags.
            api.checkVersionInfo();
            Ret sub = new Ret();
            cmsCfgBean = api.getCmsConfigBean(sub);
            assert (cmsCfgBean != null);
            log.info("cmsCfgBean:" + cmsCfgBean);
            // The socket address is taken from the server before the link is opened.
            if (ccdcSockLinkEnable) {
                ccdcSocketURI = (String) api.getNamedProperty("ccdcSocketURI", sub);
                checkCcdcSocket();
            }
            // BySiptool and ByChannelName already have their channel; ByExtNumber and ByIp ask CMS
            // for it.
            switch (loginMode) {
                case BySiptool:
                case ByChannelName:
                    break;
                // Extension lookup: a failure shows a dialog, clears the channel and aborts the
                // connect.
                case ByExtNumber:
                    setChannelName(api.getAgentChannelName_ByExtNumber(myExtNumber, sub));
                    if (sub.isRetSuccess()) {
                        channslSignalling = api.getAgentChannelSignalling(channelName, sub);
                        log.info("ip地址绑定：%s->%s,%s", myIpAddr, channelName, myExtNumber);
                    } else {
                        messageDialog(false, "获取通道失败:" + sub.toString() + "。\n请检查" + myExtNumber + "对应的通道是否存在。");
                        setChannelName("");
                        return false;
                    }
                    break;
                // ByIp: the host record comes from the saved client ID for applets, otherwise from
                // the binding phone.
                default:
                    if (applet == null) {
                        myIvrAgclient = getMyBindingAgentClientHostInfo2();
                    } else {
                        myIvrAgclient = getMyBindingAgentClientHostInfo();
                    }

                    log.debug("----stel<%s>: myIvrAgclient=(%s)", myBindingPhone, myIvrAgclient);

                    // A binding phone may switch the seat to a bridge mode, and then the IP lookup
                    // below is skipped.
                    if(myIvrAgclient != null && !Stringtool.isStringEmpty(myIvrAgclient.getBindingPhone(), true) ) {
                        myExtNumber = myIvrAgclient.getBindingPhone();
                        log.info("ip地址绑定：%s->%s,%s", myIpAddr, channelName, myExtNumber);
                        if (cmsCfgBean.isPureSoftChangeMode() == false && myExtNumber.contains("@")) {
                            loginMode = SoftTelLoginMode.BySipPhoneAA;
                            break;
                        } else if (myExtNumber.startsWith("pstn:")) {
                            loginMode = SoftTelLoginMode.ByPstnAA;
                            break;
                        }
                    }

                    // Otherwise the channel is looked up by IP address, and its phone number and
                    // signalling are read from CMS.
                    setChannelName(api.getAgentChannelName(myIpAddr, sub));
                    if (sub.isRetSuccess()) {
                        myExtNumber = api.getAgentChannelTelNumber(channelName, sub);
                        channslSignalling = api.getAgentChannelSignalling(channelName, sub);
                        log.info("ip地址绑定：%s->%s,%s", myIpAddr, channelName, myExtNumber);
                    } else {
                        messageDialog(false, "获取通道失败:" + sub.toString() + "。\n请检查" + myIpAddr + "对应的通道是否存在。");
                        setChannelName("");
                        myExtNumber = "";
                        return false;
                    }
            }
            String recordPolicyName = api.getRecordPolicyClass(sub);
            // The error is only logged; an empty class name skips loading, and any exception
            // loading raises is handled by the catch below.
            if (!sub.isRetSuccess() || Stringtool.isStringEmpty(recordPolicyName)) {
                log.error("getRecordPolicyClass error:%s, recordPolicyName=%s", sub.getInfo(), recordPolicyName);
            }
            // The policy class must implement I_BcaCallRecordPolicy; it is then configured with
            // the server's record properties.
            if (!Stringtool.isStringEmpty(recordPolicyName)) {
                Class<?> c = Class.forName(recordPolicyName);
                Object p = c.newInstance();
                if (p instanceof I_BcaCallRecordPolicy) {
                    recordPolicy = (I_BcaCallRecordPolicy) p;
                    Properties recordPRops = api.getRecordPolicyProperties(ret);
                    recordPolicy.loadProperties(recordPRops);
                } else {
                    log.error("recordPolicyName is not instanceof %s: %s", I_BcaCallRecordPolicy.class.getName(), p);
                }
            }

            // Scripts are loaded here only for applet forms; the bridge child and the login-length
            // warning load them when needed.
            if (comp != null && comp.isIsApplet()) {
                loadSoftTelScriptBean();
            }
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }
        // Returns client readiness, so a connect whose later steps threw can still report true.
        return api.isReady();
    }

    protected SipChannelInfo mySipChannelInfo = null;

    /**
     * Disconnects and always reports success.
     */
    @Override
    public boolean closeSoftTel() {
        this.disConnect();
        return true;
    }

    @Override
    public boolean agentLogin(String loginId, String pass) {
        boolean result;
        try {
            result = this.agentLogin(loginId, pass, "");
        } catch (Throwable e) {
            throw e;
        }
        return result;
    }

    @Override
    public boolean agentLogin(String loginId, String pass, String restrictedAcdGrps) {
        // The password is encrypted by CMS; if that fails the login goes on with "".
        String passEncryption = getPassEncryption(pass);
        return this.agentLoginX(loginId, passEncryption, restrictedAcdGrps);
    }

    @Override
    public boolean agentLoginX(String loginId, String passEncryption) {
        return this.agentLoginX(loginId, passEncryption, "");
    }
    protected final AtomicInteger loginSerial = new AtomicInteger(0);
    /**
     * Static, so once one tool has warned about clock difference no tool checks again.
     */
    static protected boolean timeDiffWarnEnable = true;
  /**
   * 签入信息, 用于agentLoginAgain重新签入.
   */
    private STelLoginInfo stelLoginInfo = null;
    /**
     * Set true by agentSetReady and false by agentSetPause.
     */
    boolean autoSetIdleRequest_atLoginAgain = false;

    /**
     * Process-wide counter numbering bridge login attempts, e.g. "loginProcess_801_00000007".
     */
    static final AtomicInteger loginProcessSerial_ptr = new AtomicInteger(0);

    /**
     * Synchronized so two logins on the same tool cannot interleave.
     */
    @Override
    public synchronized boolean agentLoginX(String loginId, String passEncryption, String restrictedAcdGrps) {
        boolean loginResult = agentLoginX_a(loginId, passEncryption, restrictedAcdGrps);
        // the encrypted password is masked in the log
        log.debug("agentLoginX(%s,%s,%s)=%b : %s", loginId, "***", restrictedAcdGrps, loginResult, (loginResult ? "" : lastInfo));
        return loginResult;
    }

    /**
     * Checks the agent is logged off, records the credentials, then logs in either through the
     * bridge path or directly on the channel.
     */
    private synchronized boolean agentLoginX_a(String loginId, String passEncryption, String restrictedAcdGrps) {
        if (!checkCmsClientApi()) {
            return false;
        }

        // Only a Logoff state, or no state at all, allows a login; any other state is refused with
        // a message.
        IvrConst.AcdState state = api.getAcdState(loginId, ret);
        if (state != null) {
            switch (state) {
                case Logoff:
                    break;
                default:
                    lastInfo = "当前状态:" + state + ", 不可登录。";
                    return false;
            }
        }

        // Saved so agentLoginAgain can repeat this login.
        stelLoginInfo = new STelLoginInfo(loginId, passEncryption, restrictedAcdGrps);
        // The login-length counters restart for the new session, on the child too.
        loginLen = 0;
        if (stool_4_Bridge != null) {
            stool_4_Bridge.loginLen = 0;
        }
        log.info("--agentLoginX: loginMode=%s, channelName=%s", loginMode, channelName);

        Timetool.logCodePointX(steltool_id);
        // Compares the local clock with the server's until the first warning.
        if (timeDiffWarnEnable) {
            checkTimeDiff();
        }
        // Rebinds under the old id; setMyLoginId then rebinds again under the new one.
        if(threadContainer != null)
            threadContainer.rebindAUserSTel(myLoginId, myBindingPhone);
        setMyLoginId(loginId);
        myPassEncryption = passEncryption;
        nowLoginedAcdGrps.clear();
        // Registers the agent for pushes before the login so the first state change is not missed.
        this.requestAcdStatePush(CcdcSockObj.CcdcSockAction.RegAgent);
        switch (loginMode) {
            case BySiptool:
            case BySipPhoneAA:
            case ByPstnAA:
                Timetool.logCodePointX(steltool_id);
                setMyLoginId(loginId);
                myPassEncryption = passEncryption;
                nowLoginedAcdGrps.clear();
                // Bridge-phone modes log in without a channel; the rest of the login runs in
                // agentLoginX_byBridgePhone and this method returns its result.
                Ret sub = api.agentLoginE(myLoginId, myPassEncryption);

                // Groups are cleared because the child fills its own during its login.
                mappedGroups.clear();
                if (!sub.isRetSuccess()) {
                    lastInfo = sub.getInfoString();
                    loginReady.set(false);
                    cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 1);
                    Timetool.logCodePointX(steltool_id);
                    return false;
                }
                if(threadContainer != null)
                    threadContainer.rebindAUserSTel(myLoginId, myBindingPhone);

                // Tags the log lines of this bridge login attempt.
                String loginProcessSerial = String.format("loginProcess_%s_%08d", myBindingPhone, loginProcessSerial_ptr.incrementAndGet());
                if(SGlobal.debugLogEnable)
                    log.debug("---agentLoginX(%s...) at:%s", loginId, Toolfunc.getCallStack());
                // The bridge path returns its own result and the default branch is not reached.
                boolean bridgeLoginOk = agentLoginX_byBridgePhone(loginProcessSerial, loginId, passEncryption, restrictedAcdGrps);

                Timetool.logCodePointX(steltool_id);
                return bridgeLoginOk;

            default:
                // Default path: log in on the seat's channel with the group restriction.
                sub = api.agentLogin(myLoginId, myPassEncryption, channelName, restrictedAcdGrps, true, Toolfunc.getCurrentFunctionName());
                lastInfo = sub.getInfoString();

                mappedGroups.clear();
                if (sub.isRetSuccess()) {
                    // The listener id is needed later for outbound calls, record names and flow
                    // messages.
                    myLineListenerInstId = api.getCallListenerInstId(channelName, sub);

                    mappedGroups.clear();
                    // Each mapping gets its group and user resolved, then is keyed by the group's
                    // K2; mappings whose group is not found are skipped.
                    Map<Integer, AcdUserGrpMapRt> groupMaps = api.getAgentMappedGroups(myLoginId, new Ret());
                    assert (groupMaps != null);
                    for (AcdUserGrpMapRt mrt : groupMaps.values()) {
                        mrt.setGrp(api.getAcdGroup(mrt.getPojo().getAcdGrpId(), sub));
                        mrt.setUser(api.getAcdAUser(mrt.getPojo().getAcdUserId(), sub));
                        AcdGroupRt grt = mrt.getGrp();
                        if (grt != null) {
                            mappedGroups.put(grt.getK2(), mrt);
                        }
                    }

                    // Logged-in groups drive the queue-size job and the group outbound check.
                    List<String> ids = api.getLoginedAcdGroups(loginId, sub);
                    nowLoginedAcdGrps.addAll(ids);
                    loginReady.set(true);

                    cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 1);
                    activeTools.add(this);
                    // Only CSTA channels load the CSTA configuration.
                    switch (channslSignalling) {
                        case Csta:
                            myCstaConfigBean = api.getCstaConfigBean(channelName, ret);
                            break;
                    }
                    // Registers the channel only after a successful login.
                    requestChannelStatePush(CcdcSockObj.CcdcSockAction.RegChannel);
                    return true;
                } else {
                    // A failed login unregisters both channel and agent pushes, and asks for an
                    // agent poll within a second.
                    loginReady.set(false);
                    cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 1);
                    requestChannelStatePush(CcdcSockObj.CcdcSockAction.unRegChannel);
                    this.requestAcdStatePush(CcdcSockObj.CcdcSockAction.unRegAgent);
                    return false;
                }
        }
    }

    /**
     * Estimates the clock offset from one remote call; beyond five minutes it shows and logs a
     * warning and reports it to the server.
     */
    protected void checkTimeDiff() {
        try {
            long start = System.currentTimeMillis();
            long remoteTime = api.cms.getRemoteTime();
            long localTime = System.currentTimeMillis();
            // Half the round trip is taken as the one-way delay: start 1000, local 1200 and remote
            // 400000 give 100 and an offset of 400000 + 100 − 1200 = 398900 ms, which warns.
            long travelLen_ret = (localTime - start) / 2;
            long timeDiffLen = remoteTime + travelLen_ret - localTime;

            if (Math.abs(timeDiffLen) > 300000) {
                SRDU rduip = api.cms.getRemoteIp();
                String localIP = Nettool.getMyHostIp();
                String serverIP;
                if (rduip.isRetSuccess()) {
                    serverIP = (String) rduip.getRetObject();
                } else {
                    serverIP = api.getUrl();
                }
                String s = String.format("本机<%s>与服务器<%s>时间误差过大，可能会影响系统的运行!\n本机时间：%s，服务器时间：%s。\n\n如果您发现服务器时间不正确，请通知系统管理员将系统时间调整到正确时间。", localIP, serverIP, new Timestamp(localTime), new Timestamp(remoteTime));
                Wftool.messageDialog(false, s);
                log.warn(s);
                api.cms.logTimeDiffWarn(remoteTime, localTime, localIP, myIpAtServer);
                // Turns the check off for every tool after one warning.
                timeDiffWarnEnable = false;
            } else {
                log.info("时间差:【服务器】-【本机】＝%,dms, api调用耗时:%,dms", timeDiffLen, localTime - start);
            }
        } catch (RemoteException ex) {
            log.error(ex.toString(), ex);
        }
    }

    /**
     * Seconds logged in, counted by loginlenDaemon_persecond; reduced by 300 after each warning.
     */
    int loginLen = 0;

	/**
	 * Last state passed to refreshState; agentCall treats "Idle" here as proof that a stale call
	 * direction can be cleared.
	 */
	protected String ostate="";
	/**
	 * Last called and caller numbers, reused by the test loops.
	 */
	protected final String[] recentCall_4_test={"", ""};
	
	/**
	 * Asks CMS whether this agent is a monitor; false when no client is ready.
	 */
	public boolean isAgentMonitor(Ret retx){
		if (!checkCmsClientApi()) return false;
		return api.isAgentMonitor(myLoginId, retx);
	}
	
	/**
	 * Logs the given id off on any channel without touching this tool's own state.
	 */
	@Override
	public boolean agentLogoff(String loginid, String cause){
		boolean b =agentLogoff_a(loginid, cause);
		log.debug("agentLogoff(%s,%s)="+"%b : %s",loginid, cause, b, b?"":lastInfo);
		return b;
	}
	private boolean agentLogoff_a(String loginid, String cause){
		log.debug("<%s> agentLogoff_a at:"+"%s", this.getWholeIds(), Toolfunc.getCallStack());
		if (!checkCmsClientApi()) return false;
		// "<any>" as channel logs the id off wherever it is logged in.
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
	/**
	 * Logs this tool's agent off: bridge modes tear down the bridge first, other modes log off on
	 * the seat's channel; both then run afterLogoff and clear the login id.
	 */
	private boolean agentLogoff_a(String cause){
		log.debug("<%s> agentLogoff_a at:"+"%s", this.getWholeIds(),Toolfunc.getCallStack());
		if (!checkCmsClientApi()) return false;
		// Bridge modes also clear the channel, because it belonged to the bridge.
		switch(loginMode){
		case BySiptool:
		case BySipPhoneAA:
		case ByPstnAA:
			stelMultiCounter.incCntr("agentLogoff");
			Ret r=agentLogoff_byBridgePhone(cause);
			afterLogoff(r);
			setChannelName("");
			this.setMyLoginId("");
			stelMultiCounter.decCntr("agentLogoff");
			return r.isRetSuccess();
		default:
			// Logs off with the channel so the server releases the binding.
			Ret retx=api.agentLogoff(myLoginId, channelName, Toolfunc.getCurrentFunctionName());
            afterLogoff(retx);
            this.setMyLoginId("");
			return retx.isRetSuccess();
		}
	}
	
	/**
	 * Common cleanup after a logoff: stops the login-length warning, unregisters pushes, reloads
	 * and clears state, and leaves the active list.
	 */
	protected void afterLogoff(Ret retx){
		stopLoginLenDaemon();
		// Unregistering must come while the login id and channel are still set, since the requests
		// carry them.
		this.requestChannelStatePush(CcdcSockObj.CcdcSockAction.unRegChannel);
		this.requestAcdStatePush(CcdcSockObj.CcdcSockAction.unRegAgent);
		nowLoginedAcdGrps.clear();
		// Still logged in here, so CMS is asked for the agent state and the form shows what the
		// server now reports.
		loadLoginStateFromCms();
		// Cleared after that final query; later polls then show the logged-out state.
		loginReady.set(false);
		refreshState("");
		activeTools.remove(this);
		if (comp!=null) comp.showBlockReason("");
		lastInfo=retx.getInfoString();
		this.cntr_4_pullAgentState=Math.min(cntr_4_pullAgentState, 1);
		// With a container the identity fields are cleared directly, bypassing the setters so no
		// rebind happens, and the child is cleared too.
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
	
	/**
	 * Numbers of the last outbound call, returned by getCallingNumber and getCalledNumber.
	 */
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
	 * Outbound call as a group: the agent must be logged into the group and mapped to it, and the
	 * group's outbound number becomes the caller.
	 */
	@Override
	public long agentCallByAcdGrp(String calledNumber, String acdGrpName, boolean recordEnable, String recordFileName){
		if (!this.nowLoginedAcdGrps.contains(acdGrpName)){
			this.lastInfo="\u672a\u767b\u5f55\u5230ACD\u7ec4\uff1a"+acdGrpName;
			return -1;
		}
		// mappedGroups is keyed by K2, so a group name given here must match that key.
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
	 * Earliest time in ms an outbound call may start; set ahead by psetCalloutSafeTime after a
	 * call and capped by checkCalloutSafeTime.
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
	 * Places an outbound call and returns its serial; -1 means refused or failed, -2 means too
	 * soon or no configuration, which callSimulater retries.
	 */
	private long agentCall_a(String areaCode, String calledNumber, String callerNumber, String acdGrpName, boolean recordEnable, String fn){
		this.recentCall_4_test[0]=calledNumber;
		recentCall_4_test[1]=callerNumber;
		if (this.stool_4_Bridge!=null){
			// A bridge seat calls through the child, but only after CMS confirms the child's login
			// id and channel still match.
			if (this.stool_4_Bridge.checkBridgeMatches(ret)){
				return stool_4_Bridge.agentCall(areaCode, calledNumber, callerNumber, acdGrpName, recordEnable, fn);
			} else {
				this.lastInfo=String.format("\u7528\u6237\u540d(%s)\u3001\u901a\u9053(%s)\u4e0d\u5339\u914d\u3002\u4e0d\u5141\u8bb8\u547c\u53eb\u3002\u8bf7\u91cd\u65b0\u767b\u5f55:%s", 
						stool_4_Bridge.myLoginId, stool_4_Bridge.channelName, ret);
				log.error(lastInfo);
				return -1;
			}
		}
		// Caps the wait first, so a safe time far in the future cannot block calls for long.
		this.checkCalloutSafeTime();
		// With now 10000 and a safe time of 10800 the call is refused with -2; 800 ms later it is
		// allowed.
		if (Timetool.nowTime<calloutSafeTime){
			lastInfo="\u547c\u53eb\u76ee\u524d\u4e0d\u5141\u8bb8\uff1a"+Timetool.nowTime+" < "+calloutSafeTime;
			return -2;
		}
		
		// No configuration also returns -2, the retryable code.
		if (this.cmsCfgBean==null){
			lastInfo="cmsCfgBean null";
			return -2;
		}
		// With hidden phones only stars of the same length reach the log.
		String calledForLog=cmsCfgBean.isHidePhoneEnable()
				?Stringtool.getFixCharString('*',calledNumber.length())
				:calledNumber;
		log.debug("agentCall(%s,%s,%s,%b,%s)"
				, areaCode, calledForLog, callerNumber, recordEnable, fn);
		// A direction left set while the last shown state is Idle is stale and is cleared; any
		// other direction means a call is still up.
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
		// Direct channel calls need the listener instance; bridge modes skip it.
		if (!isBridgeLoginMode()){
			if (this.myLineListenerInstId==-1){
				myLineListenerInstId=api.getCallListenerInstId(channelName, retx);
			}
			if (myLineListenerInstId==-1){
				this.lastInfo="getLineListenerInstId for channel("+channelName+") "
						+"failure:"+retx.toString();
				return -1;
			}
		}
		// With recording on and no name given, the policy names the file by direction 'o', login
		// id, server time and both numbers.
		if (recordEnable){
			if (fn==null||fn.length()==0){
				if (recordPolicy!=null){
					Timestamp ts=api.getRemoteTimestamp(ret);
					recordDir=recordPolicy.getRecordDir('o',myLoginId,ts,callerNumber,calledNumber);
					recordFileName = recordPolicy.getRecordFileName('o',myLoginId,ts,callerNumber,calledNumber);
					log.debug("create record:recordDir=%s,recordFileName=%s", recordDir, recordFileName);
				}
			} else recordFileName=fn;
			// The full directory is the policy's record root plus the directory, or just the
			// directory without a policy.
			wholeDir=recordPolicy!=null 
					        ? recordPolicy.getRecordFileRoot()+recordDir
							: recordDir;
			if (SGlobal.debugLogEnable) 
				log.debug("wholeDir:"+"%s",wholeDir);
		} else {
			recordFileName="";
			recordDir="";
		}

		// A bridge mode without a child cannot call, so the serial becomes -1 with a message.
		if (this.isBridgeLoginMode()){
			lastInfo="channel("+channelName+") loginMode:"+this.loginMode+", stool_4_Bridge == null at:"+Toolfunc.getCurrentFunctionName();
			callSerial=-1;
		} else {
			callSerial = api.agentCall(
					channelName, areaCode, calledNumber, callerNumber,
					myLoginId, acdGrpName, recordEnable,
					wholeDir, recordFileName, retx);
			lastInfo=retx.getInfoString();
			// On failure the serial is reset and the direction restored only when the channel
			// still reports an active call.
			if (!retx.isRetSuccess()){
				// check active call info for the channel
				IvrChannelStateSummary sum=api.getChannelState(channelName, new Ret());
				if (sum!=null && sum.ninfo!=null){
					this.callSerial=-1;
					callDirState = this.recentCallDir;
				}
				return -1;
			} else {
                // Success marks an outbound call, and whether post-processing is kept follows the
                // configuration.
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



	/**
	 * Direction restored after a failed outbound call while the channel still has a call.
	 */
	protected IvrConst.Call_OutIn_State recentCallDir=IvrConst.Call_OutIn_State.Hangup;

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
	 * Ends the current call: a ringing call is refused on the trunk, bridge modes hang up through
	 * the phone, and other modes put the channel on hook.
	 */
	private boolean agentHangup_a(String cause){
		log.info("agentHangup_a(" + "%s)" + " at:"+"%s"+": %s",cause,Timetool.getSysTimeString(),Toolfunc.getCallStack2());
		// The two returns before the try skip the finally block; only the paths inside it clear
		// the direction and the ring bean.
		if (stool_4_Bridge!=null){return stool_4_Bridge.agentHangup(cause);}
		// A call still ringing is refused on its trunk rather than hung up on this channel.
		if (recentCallState.equals("Ring")) return this.refuseCallOnTrunk();
		// Leaving a non-idle state holds back the next outbound call for the minimum interval.
		if (!recentCallState.equals("Idle")){
			this.psetCalloutSafeTime();
		};
		try{
			if (!checkCmsClientApi()) return false;
			Ret retx;
			// Bridge modes hang up through the bridge phone, others put the channel on hook with
			// the cause.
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
			// Always runs for paths inside the try, so the tool shows no call even when the hangup
			// failed.
			callDirState = IvrConst.Call_OutIn_State.Hangup;
			recentRingBean=null;
			this.cntr_4_pullAgentState=Math.min(this.cntr_4_pullAgentState, 2);
		}
	}
	
	/**
	 * Refuses the ringing call on its trunk channel; without a trunk it returns false.
	 */
	private boolean refuseCallOnTrunk(){
		if (!checkCmsClientApi()) return false;
		// During ringing the direction is CallIn, so the trunk is the caller channel.
		String trkChannel=getMyUsingTrunk();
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
	
	/**
	 * Answers a ringing call: bridge modes through the child or the phone, other modes on the
	 * channel.
	 */
	private boolean agentAnswer_a(){
		log.info("agentAnswer:%s",Timetool.getSysTimestamp());
		Ret retx;
		// In bridge modes the child answers when present, else the phone accepts the call.
		switch(this.loginMode){
		case BySiptool:
		case BySipPhoneAA:
		case ByPstnAA:
			if (stool_4_Bridge!=null){return stool_4_Bridge.agentAnswer();}
			if (bcaSipPhone==null){
				lastInfo="bcaSipPhone null";
				return false;
			}
			retx=bcaSipPhone.acceptCall();
			return retx.isRetSuccess();
		default:
			if (!checkCmsClientApi()) return false;
			// Without a ring serial there is nothing to answer.
			if (callSerial<=0){
				lastInfo="没有活动呼入";
				return false;}
			// The safe answer names the call serial; otherwise the channel just goes off hook.
			if (settings.saftlyAnswer)
				retx = api.agentAnswer(callSerial, channelName);
			else retx=api.agentOffhook(channelName);
			lastInfo=retx.getInfoString();
			if (retx.isRetSuccess()){
				// Success marks an inbound call and keeps post-processing for it.
				callDirState=IvrConst.Call_OutIn_State.CallIn;
				postProcessStateEnable=true;
				// When configured, the trunk is also answered with charging on, so the caller side
				// is billed as answered.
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
	
	/**
	 * Sets the agent ready and asks for an agent poll within a second.
	 */
	private boolean agentSetReady_a(){
		log.debug("agentSetReady: %s", this);
		// Recorded as the last request, true for ready and false for pause.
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

/**
 * Asks the CCDC server to start or stop pushing this channel's state; sent only over a ready link.
 */
protected void requestChannelStatePush(CcdcSockObj.CcdcSockAction act){
	// The circuit-side parent never sends these; its child registers the bridge channel.
	if (bridgeType==BridgeType.BridgeCircuit) return;
	if (ccdcSockLink!=null&&ccdcSockLink.isReady()){
		BcaSockPackage pack=new BcaSockPackage();
		// Command 1 is the object-carrying command that run_per_hms dispatches, and the package
		// carries the binding phone, the action and the channel.
		pack.setSockCommand(1);
		I_BcaSockObject obj=new CcdcSockObj(myBindingPhone,act, channelName, "");
		pack.setSockObj(obj);
		ccdcSockLink.writeObject(pack,this.brokenFlag);
	}
}

/**
 * Same as the channel request but keyed by the login id, so it must be sent before the id is
 * cleared.
 */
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

    /**
     * When false, scripts still run but are not logged.
     */
    protected boolean jsLogEnable = true;

    /**
     * Pauses the agent with an optional reason; an agent poll follows within a second.
     */
    @Override
    public boolean agentSetPause(String restReason) {
        this.autoSetIdleRequest_atLoginAgain = false;
        Ret retx = api.agentSetPause(myLoginId, restReason);
        lastInfo = retx.getInfoString();
        cntr_4_pullAgentState = Math.min(cntr_4_pullAgentState, 1);
        return retx.isRetSuccess();
    }

    /**
     * Returns 1 on success and 0 on failure, unlike the boolean siblings below.
     */
    public int agentPlayFile(String fn) {
        Ret ret = api.agentPlayFile(channelName, fn);
        lastInfo = ret.getInfoString();
        return ret.isRetSuccess() ? 1 : 0;
    }

    public boolean agentPlayStop() {
        Ret ret = api.agentPlayPause(channelName);
        lastInfo = ret.getInfoString();
        return ret.isRetSuccess();
    }

    public boolean agentRecordFile(String fn) {
        Ret ret = api.agentRecordFile(channelName, fn);
        lastInfo = ret.getInfoString();
        return ret.isRetSuccess();

    }

    public boolean agentRecordStop() {
        Ret ret = api.agentRecordStop(channelName);
        lastInfo = ret.getInfoString();
        return ret.isRetSuccess();
    }

    @Override
    public String getLastInfo() {
        return lastInfo;
    }

    /**
     * Stops everything: the client is dropped, the socket shut down, the loop flagged to end and
     * its thread interrupted so it wakes from sleep.
     */
    @Override
    public boolean disConnect() {
        log.info("!!disConnect...." + Timetool.getSysTimeString());
        api = null;
        this.shutdownCcdcSockLink();
        this.setThreadEndFlag(true);
        if (myThread != null) {
            myThread.interrupt();
        }
        return true;
    }

    protected void shutdownCcdcSockLink() {
        if (ccdcSockLink == null) {
            return;
        }
        ccdcSockLink.shutdown();
    }

    /**
     * Also makes the given id this tool's login id before asking CMS for its status; null when no
     * client is ready or no status comes back.
     */
    @Override
    public String agentGetAcdStatus(String loginId, String pass) {
        if (!checkCmsClientApi()) {
            return null;
        }
        this.setMyLoginId(loginId);
        String passEncryption = getPassEncryption(pass);
        IvrConst.AcdState status = api.agentGetAcdStatus(myLoginId, passEncryption, ret);
        lastInfo = ret.getInfoString();
        return status == null ? null : status.toString();
    }

    /**
     * Root directory of recordings, or null with a message when no record policy is loaded.
     */
    @Override
    public String getRecordRootPath() {
        if (recordPolicy != null) {
            return recordPolicy.getRecordFileRoot();
        } else {
            lastInfo = "recordPolicy is null";
            return null;
        }
    }

    /**
     * Gives the record path only for the current call and only once that call was talked; other
     * serials return "".
     */
    @Override
    public String getRecordFileName(long callSerial) {
        if (this.callSerial == callSerial) {
            if (!checkCmsClientApi()) {
                return null;
            }
            // A failed query refreshes the listener instance id, which may be outdated after a
            // relink.
            boolean b = api.isCallTalked(myLineListenerInstId, ret);
            if (!ret.isRetSuccess()) {
                myLineListenerInstId = api.getCallListenerInstId(channelName, ret);
            }
            // Directory and file name are joined with the platform separator.
            return b ? recordDir + File.separator + recordFileName : "";
        } else {
            lastInfo = "callSerial is overtime:" + callSerial;
            return "";
        }
    }
    protected String currentMonitorTargetChannel = "";

    /**
     * Starts listening to another channel; the listen session's serial replaces callSerial.
     */
    @Override
    public boolean listenToChannel(String targetCh, boolean speakEnable, boolean alwaysListenFlag) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.listenToChannel(targetCh, speakEnable, alwaysListenFlag);
        }

        if (!checkCmsClientApi()) {
            return false;
        }
        // The target is remembered only on success so stopListen clears the right state.
        callSerial = api.channelListen(channelName, targetCh, speakEnable, alwaysListenFlag, ret);
        if (ret.isRetSuccess()) {
            currentMonitorTargetChannel = targetCh;
        }
        lastInfo = ret.getInfoString();
        log.info("channelListen(%s,%s,%b,%b)=%d,%s", channelName, targetCh, speakEnable, alwaysListenFlag, callSerial, ret);
        return ret.isRetSuccess();
    }

    /**
     * Joins another channel's call by listening with speaking on or off; returns that call's
     * serial, 0 without a summary, or -1 on failure.
     */
    @Override
    public long agentConference(String targetCh, boolean speakEnable) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.agentConference(targetCh, speakEnable);
        }

        boolean b = listenToChannel(targetCh, speakEnable, false);
        if (b) {
            CallStateSummary sum = api.getChannelCallStateSummary(targetCh, new Ret());
            return sum == null ? 0 : sum.getCallSerial();
        } else {
            return -1;
        }
    }

    @Override
    public boolean stopAgentConference() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.stopAgentConference();
        }
        return stopListen();
    }

    /**
     * Ends listening or a joined conference by freeing every connection of this seat's channel.
     */
    @Override
    public boolean stopListen() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.stopListen();
        }

        if (!checkCmsClientApi()) {
            return false;
        }
        Ret ret = api.freeAllConnections(channelName);
        currentMonitorTargetChannel = "";
        lastInfo = ret.getInfoString();
        return ret.isRetSuccess();
    }

    /**
     * IP-based setup: stores the server and address, resolves "__auto__" to this host's address,
     * selects ByIp and derives the default socket address.
     */
    @Override
    public boolean initSoftTel(String cmsServer,
            String myIpAddr, int myRmiPort, boolean exportObjEnable
    ) {
        this.cmsServer = cmsServer;
        this.myIpAddr = myIpAddr;
        this.myRmiPort = myRmiPort;
        this.exportObjEnable = exportObjEnable;

        log.debug("--initSoftTel--(%s,%s,%d,%b)", cmsServer, myIpAddr, myRmiPort, exportObjEnable);
        if ("__auto__".equals(myIpAddr)) {
            this.myIpAddr = WfNativeInfo.getInstance().getMyIpAddr();
            log.debug("myIpAddr: %s->%s", myIpAddr, this.myIpAddr);
        }
        // ByIp lets connect_rmi later switch to a bridge mode when a binding phone is set.
        loginMode = SoftTelLoginMode.ByIp;
        this.setDefaultSockURI();

        return true;
    }

    // Takes the first dotted IPv4 part of the CMS server address and points the CCDC socket at it
    protected void setDefaultSockURI() {
        String server = cmsServer;
        server = server.replace("rmi:", "").replace("//", "");
        String ss[] = server.split(":");
        for (String s : ss) {
            // A host name without three dots leaves the socket address unchanged.
            if (Stringtool.countChars(s, '.') == 3) {
                ccdcSocketURI = String.format("%s:%d", s, 1572);
                this.setSetting("ccdcSocketURI", ccdcSocketURI);
                log.info("setDefaultSockURI:%s", ccdcSocketURI);
                return;
            }
        }
    }

    /**
     * Asks CMS whether this channel is ringing; a found ring stores its bean and serial and marks
     * the call inbound.
     */
    @Override
    public boolean agentRingDetect() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.agentRingDetect();
        }

        if (api == null) {
            return false;
        }

        // Returns false when no client exists, so detection before connect is harmless.
        CmsRingBean ringBean = api.agentRingDetect(channelName, ret);
        lastInfo = ret.getInfoString();
        if (ret.isRetSuccess() && ringBean != null) {
            callSerial = ringBean.getCallSerial();
            recentRingBean = ringBean;

            if (stool_4_Bridge != null) {
                stool_4_Bridge.recentRingBean = ringBean;
                stool_4_Bridge.callSerial = callSerial;
            }

            // A detected ring keeps post-processing for the call.
            callDirState = IvrConst.Call_OutIn_State.CallIn;
            postProcessStateEnable = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Outbound calls report the caller number used; inbound calls the ring's caller; no call gives
     * "".
     */
    @Override
    public String getCallingNumber() {
        switch (callDirState) {
            case CallOut:
                return out_callerNumber;
            case CallIn:
                return recentRingBean == null ? "" : recentRingBean.getCaller();
            default:
                return "";
        }
    }

    /**
     * Outbound calls report the dialled number; inbound calls the called string pushed with the
     * ring.
     */
    @Override
    public String getCalledNumber() {
        switch (callDirState) {
            case CallOut:
                return out_calledNumber;
            case CallIn:
                return recentRingBean == null ? "" : recentRingBean.getPushCalledString();
            default:
                return "";
        }
    }

    @Override
    public String getMyChannelName() {
        return channelName;
    }

    @Override
    public String getMyExtNumber() {
        return myExtNumber;
    }

    /**
     * Forces an agent off by login id, naming the calling method as the cause.
     */
    public boolean kickAgentOff(String loginId) {
        Ret ret = api.kickAgentOff(loginId, Toolfunc.getUpFunctionName());
        lastInfo = ret.getInfoString();
        return ret.isRetSuccess();
    }

    public boolean kickAgentOnChannelOff(String channelName) {
        Ret retx = api.kickAgentOnChannelOff(channelName, Toolfunc.getUpFunctionName());
        lastInfo = retx.getInfoString();
        return retx.isRetSuccess();
    }

    /**
     * Status with the stored credentials; "" when they are missing or CMS returns nothing.
     */
    public String getAUserStatus() {
        if (myLoginId == null || myPassEncryption == null) {
            return "";
        }
        IvrConst.AcdState s = api.agentGetAcdStatus(myLoginId, myPassEncryption, ret);
        return s == null ? "" : s.toString();
    }

    /**
     * Returns the live map, not a copy; changes made by the caller affect this tool.
     */
    public Map<String, AcdUserGrpMapRt> getAgentMappedGroups(Ret ret) {
        ret.setSuccess("");
        return mappedGroups;
    }

    /**
     * Lists mapped group names joined with ";"; when the configuration restricts listening, groups
     * without the monitor flag are left out.
     */
    @Override
    public String getMyMonitorableGroups() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.getMyMonitorableGroups();
        }
        StringBuffer sb = new StringBuffer();
        for (AcdUserGrpMapRt mrt : mappedGroups.values()) {
            // Mappings whose group could not be resolved are logged and skipped.
            if (!mrt.getPojo().isMonitorFlag() && cmsCfgBean.isOnlyMonitorCanListen()) {
                continue;
            }
            AcdGroupRt grt = mrt.getGrp();
            if (grt == null) {
                log.warn("AcdGroupRt(%d) is null. monitor skipped.", mrt.getPojo().getAcdGrpId());
                continue;
            }
            sb.append(grt.getPojo().getAcdGrpName()).append(";");
        }
        // Removes the trailing ";", so groups A and B give "A;B".
        Stringtool.reduceLength(sb, 1);
        return sb.toString();
    }

    /**
     * Groups the given id is logged into, joined with ",".
     */
    protected String getLoginAcdGroups(String loginId) {
        StringBuffer sb = new StringBuffer();
        List<String> ids = api.getLoginedAcdGroups(loginId, ret);
        return Stringtool.getAllStringsInList(ids, ",");
    }

    /**
     * Login ids of a group's members joined with ";"; users CMS cannot find are skipped.
     */
    @Override
    public String getAcdGrpMembers(String grpName) {
        AcdGroupRt grt = api.getAcdGroup(grpName, ret);
        if (grt == null) {
            lastInfo = "群组未找到：" + grpName + ". " + ret.toString();
            return "";
        }
        StringBuffer sb = new StringBuffer();

        // Mappings are fetched by the group's K1.
        Map<Integer, AcdUserGrpMapRt> m = api.getAcdUserGrpMaps(grt.getK1(), ret);
        assert ret.isRetSuccess();
        for (AcdUserGrpMapRt mrt : m.values()) {
            AcdAuserRt urt = api.getAcdAUser(mrt.getPojo().getAcdUserId(), ret);
            if (urt == null) {
                continue;
            }
            sb.append(urt.getLoginId()).append(";");
        }
        Stringtool.reduceLength(sb, 1);
        return sb.toString();
    }

    @Override
    public String getGroupsMembers(String grpName) {
        return getAcdGrpMembers(grpName);
    }

    /**
     * Builds "key=value;" pairs for one user, including working channel, host, phone and call
     * state.
     */
    @Override
    public String getAcdUserState(String loginId) {
        AcdAuserRt urt = api.getAcdAUser(loginId, ret);
        if (urt == null) {
            lastInfo = "用户未找到：" + loginId + ". " + ret.toString();
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("acdLoginId=").append(urt.getPojo().getAcdLoginId()).append(";");
        sb.append("acdUserName=").append(urt.getPojo().getAcdUserName()).append(";");
        sb.append("acdState=").append(urt.getAcdState()).append(";");
        sb.append("workingChannelName=").append(urt.getWorkingChannelName()).append(";");
        IvrChannelRt chrt = urt.getWorkingChannel();
        IvrChannel ch = chrt == null ? null : chrt.getPojo();
        sb.append("ahostIp=").append(ch == null ? "" : ch.getAhostIp()).append(";");
        // ch is checked instead of chrt, and ch is null whenever chrt is null, so chrt is non-null
        // here.
        sb.append("aphoneNumber=").append(ch == null ? "" : chrt.getAphoneNumber()).append(";");

        String callState = ch == null ? "" : api.getCallState(ch.getChannelName(), ret);
        sb.append("callState=").append(callState).append(";");
        // when the line is idle, the ACD state describes the user better than the call state
        String integrateState = "Idle".equals(callState) ? urt.getAcdState().toString() : callState;
        sb.append("integrateState=").append(integrateState);
        return sb.toString();
    }

    @Override
    public String getAcdUserStates_byGrp(String grpName) {
        return api.getAcdUserStates_byGrp(grpName, ret);
    }

    public boolean isExportObjEnable() {
        return exportObjEnable;
    }

    /**
     * Builds a fresh script bean from the server's "SoftTelSettings" group, or from its defaults
     * when that group is missing, then builds its templates.
     */
    public void loadSoftTelScriptBean() {
        softTelScriptBean = new SoftTelScriptBean();
        assert softTelScriptBean != null;
        Map<String, Map<String, IvrSetting>> settingsOnDb = api.getIvrSettings(ret);
        assert ret.isRetSuccess();
        final String groupName = "SoftTelSettings";
        // settingsOnDb must be non-null here; the next line dereferences it.
        Map<String, IvrSetting> m = settingsOnDb.get(groupName);
        if (m != null) {
            softTelScriptBean.loadProperties(m);
        } else {
            log.warn("IvrSettings has not group (" + groupName + "). loadSoftTelScriptBean use default script.");
        }
        softTelScriptBean.buildTemplate();

        log.debug(groupName + ":%s", m);
        log.debug("softTelScriptBean:%s", softTelScriptBean.printAllScript());
    }

    /**
     * Script errors are logged and swallowed so a failing script cannot break the caller, often
     * the worker loop.
     */
    protected void callJavaScript(String script, String scriptForLog) {
        try {
            this.callJavaScript_a(script, scriptForLog);
        } catch (Exception ex) {
            log.error("callJavaScript:" + ex.toString());
        }
    }

    /**
     * Runs a script through jsImpl; scriptForLog, when given, is logged instead of the script so
     * hidden numbers stay hidden.
     */
    private void callJavaScript_a(String script, String scriptForLog) {
        // Null or empty scripts are skipped, so a template that builds nothing sends nothing.
        if (script == null || script.isEmpty()) {
            return;
        }
        if (jsImpl != null) {
            if (jsLogEnable) {
                if (scriptForLog != null && !scriptForLog.isEmpty()) {
                    log.info("js:<" + scriptForLog + ">");
                } else {
                    log.info("js:<" + script + ">");
                }
            }
            // The binding phone tells the evaluator which seat the script belongs to.
            jsImpl.evalJS(myBindingPhone, script);

        } else {
            if (scriptForLog != null && !scriptForLog.isEmpty()) {
                log.error("jsImpl is null. callJavaScript skipped:#%s#", scriptForLog);
            } else {
                log.error("jsImpl is null. callJavaScript skipped:#%s#", script);
            }
        }
    }

    public int getCallListenerInstId(String channelName, Ret ret) {
        return api.getCallListenerInstId(channelName, ret);
    }

    /**
     * Returns "" when encryption fails.
     */
    public String getPassEncryption(String pass) {
        String s = api.getPassEncryption(pass, ret);
        return ret.isRetSuccess() ? s : "";
    }

    /**
     * Shows a call state: the form every time, JavaScript and listeners only when it differs from
     * the last one.
     */
    protected synchronized void refreshState(String nstate) {
        if (comp != null) {
            comp.status(true, nstate);
        }

        // Unchanged states stop here, so a poll that repeats the state sends nothing further.
        if (ostate.equals(nstate)) {
            return;
        }
        log.debug("----softTelInfoListeners.size: %d", softTelInfoListeners.size());

        ostate = nstate;

        if (softTelScriptBean != null) {
            String script = softTelScriptBean.getCallStateScript(nstate, "");
            this.callJavaScript(script, null);
        } else {
            log.warn(myBindingPhone + ":softTelScriptBean null");
        }

        // change ui
        synchronized (softTelInfoListeners) {
            for (I_SoftTelStateListner r : softTelInfoListeners) {
                r.showCallState(nstate);
                log.debug("----r.showCallState(%s)", nstate);
            }
        }
    }
    /**
     * Last agent state shown; it starts as Blocked, so a first state other than Blocked is always
     * announced, and agentLoginAgain reads it.
     */
    protected IvrConst.AcdState oacdState = IvrConst.AcdState.Blocked;

    /**
     * Shows an agent state on the form every time, and for a change also starts the
     * post-processing countdown, clears a logged-off circuit parent and notifies JavaScript and
     * listeners.
     */
    protected void refreshAcdState(AcdState acdState) {
        if (comp != null) {
            comp.acdStatus(acdState);
        }//do..Later不能在comp为null的时候做。

        // Same change filter as refreshState; a null state counts as a state too.
        if (oacdState == acdState) {
            return;//落得个耳根清静
        }
        oacdState = acdState;

        // PostProcess starts a background countdown that shows the seconds left until the
        // configured length passes or the state changes.
        if (acdState == AcdState.PostProcess) {
            Wftool.invokeLater(new Runnable() {
                @Override
                public void run() {
                    stelMultiCounter.incCntr("refreshAcdState");
                    waitPostProcess();
                    stelMultiCounter.decCntr("refreshAcdState");
                }
                protected void waitPostProcess() {
                    int postProcessLen = api.getAcdPostProcessLen(myLoginId, ret);
                    // The length is in seconds: 30 gives a deadline 30000 ms ahead.
                    long deadline = Timetool.nowTime + postProcessLen * 1000;
                    while (Timetool.nowTime < deadline) {
                        if (oacdState != AcdState.PostProcess) {
                            refreshAcdPostProcessLen(0);
                            return;//落得个耳根清静
                        }
                        // Every 250 ms the whole seconds left are shown, e.g. 29500 ms left shows
                        // 29; at 0 or on a state change 0 is shown and the task ends.
                        int leftTimeLen = (int) ((deadline - Timetool.nowTime) / 1000);
                        if (leftTimeLen <= 0) {
                            refreshAcdPostProcessLen(0);
                            return;//落得个耳根清静
                        }

                        refreshAcdPostProcessLen(leftTimeLen);
                        Toolfunc.sleep(250);
                    }
                    refreshAcdPostProcessLen(0);
                }
            });
        }
        // A logged-off circuit parent clears its channel and login id.
        if (acdState == AcdState.Logoff) {
            if (bridgeType == BridgeType.BridgeCircuit) {
                setChannelName("");
                setMyLoginId("");
            }
            if (bridgeType == BridgeType.BridgeLogic) {
                if (SGlobal.traceLogEnable) {//否则凡登录, 都有多余日志
                    log.debug("bridgeType == BridgeType.BridgeLogic "
                            + "对channelName loginID 的清除已经取消，"
                            + " 因在linkBridgePhoneAA和login之间因本函数会丢失通道。");
                }
            }
        }
        // The script and listeners hear only real changes because of the check above.
        if (softTelScriptBean != null) {
            String script = softTelScriptBean.getAcdStateScript(acdState);
            callJavaScript(script, null);
        }

        synchronized (softTelInfoListeners) {
            for (I_SoftTelStateListner r : softTelInfoListeners) {
                r.showAcdState(Toolfunc.toStringX(acdState));
            }
        }
    }

    /**
     * Last countdown value shown; -1 at start, so the first 0 is still sent.
     */
    protected int opostProcessLen = -1;

    /**
     * Wrapper that logs any exception from the countdown display so the background task continues.
     */
    protected void refreshAcdPostProcessLen(int postProcessLen) {
        try{
            refreshAcdPostProcessLen_a(postProcessLen);
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) +":"+ ex.getMessage(), ex);
        }
    }
    /**
     * The form gets every value; JavaScript and listeners only changed ones.
     */
    protected void refreshAcdPostProcessLen_a(int postProcessLen) {
        if (comp != null) {
            comp.acdPostProcessLen(postProcessLen);
        }//do..Later不能在comp为null的时候做。
        if (opostProcessLen == postProcessLen) {
            return;//落得个耳根清静
        }

        opostProcessLen = postProcessLen;
        if (softTelScriptBean != null) {
            String script = softTelScriptBean.getPostProcessScript(postProcessLen);
            callJavaScript(script, null);
        }
        synchronized (softTelInfoListeners) {
            for (I_SoftTelStateListner r : softTelInfoListeners) {
                r.showPostProces(postProcessLen);
            }
        }
    }
    /**
     * Sends a message to the flow attached to this channel, fetching the listener instance id
     * first when it is unknown.
     */
    @Override
    public boolean sendFlowMessage(String message, String parameters) {
        if (myLineListenerInstId == -1) {
            myLineListenerInstId = api.getCallListenerInstId(channelName, ret);
        }
        Ret retx = api.sendFlowMessage(myLineListenerInstId, message, parameters);
        lastInfo = retx.getInfoString();
        return retx.isRetSuccess();
    }

    
    /**
     * Polls the call state, through the child when bridged.
     */
    private String loadChannelStateFromCms() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.loadChannelStateFromCms();
        }
        String state = loadChannelStateFromCms_a();
        return state;
    }
    
    /**
     * Polls CMS for the channel's call summary and shows its state.
     */
    private String loadChannelStateFromCms_a() {
        assert (api.isReady());
        // Not logged in clears the shown state and returns null.
        if (!loginReady.get()) {
            refreshState("");
            return null;//todo logout status
        }
        // A missing summary is logged and shown as an empty state.
        CallStateSummary status = api.getChannelCallStateSummary(channelName, ret);
        lastInfo = ret.getInfoString();
        if(status != null){
            refreshState(status.getCallState());
            return status.getCallState();
        }else{
            log.warn("getChannelCallStateSummary(%s):%s", channelName, ret);
            refreshState("");
            return "";
        }
    }
        
    /**
     * Polls the agent state, through the child when bridged.
     */
    public AcdState loadLoginStateFromCms() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.loadLoginStateFromCms();
        }
        AcdState state = loadLoginStateFromCms_a();
        return state;
    }//UI界面操作是这个函数触发load的。检查有没有登录账户用户的身份为了UI上微调。    
    /**
     * Polls and shows the agent state; CSTA channels use the switch's agent-state code, others ask
     * CMS directly.
     */
    protected AcdState loadLoginStateFromCms_a() {
        assert (api.isReady());
        // Not logged in shows a null state and returns null.
        if (!loginReady.get()) {
            refreshAcdState(null);
            return null;//null = logout status
        }
        // CSTA channels read the agent-state code from the switch; a negative code leaves the
        // shown state unchanged and returns null.
        if(channslSignalling == CallSignalling.Csta){
            int avayaState = api.queryCstaAgentState_byChannel(channelName, ret);
            log.info("--queryCstaAgentState_byChannel--"+ channelName +"="+avayaState+","+ "【"+ret+"】");
            if(avayaState >= 0){
                AcdState status = AvayaConst.getBcaAgentState_byAvayaAgentState(avayaState);
                refreshAcdState(status);
                return status;
            }
            return null;
        }
        // Other channels ask CMS with the stored credentials.
        AcdState status = api.agentGetAcdStatus(myLoginId, myPassEncryption, ret);
        lastInfo = ret.getInfoString();
        refreshAcdState(status);
        // Any state other than PostProcess clears the countdown display.
        if (status != AcdState.PostProcess) {
            refreshAcdPostProcessLen(0);
        }
        return status;
    }
    /**
     * Updates the press settings and repeats the call on the child.
     */
    @Override
    public void setAutoAnswer(boolean autoAnswer, int delayTime) {
        log.info("【%s】setAutoAnswer(%b,%d)", getWholeIds(), autoAnswer, delayTime);
        pressBean.setAutoAnswer(autoAnswer);
        pressBean.setDelayTime_4_AutoAnswer(delayTime);
        // The child normally holds the same press bean after linking, so this call only keeps a
        // separately set bean in step.
        if (stool_4_Bridge != null) {
            stool_4_Bridge.setAutoAnswer(autoAnswer, delayTime);
        }
    }
    @Override
    public boolean isAutoAnswer() {
        return pressBean.isAutoAnswer();
    }
    /**
     * Transfers the call to another number; forwarded to the child when bridged.
     */
    @Override
    public boolean callForward(String destCalled, boolean singleStepForward) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.callForward(destCalled, singleStepForward);
        }
        try {
            // Refused only for an inbound call that is not Talking; outbound calls pass this
            // check.
            if (!"Talking".equals(getMyCallState())
                    && IvrConst.Call_OutIn_State.CallIn == callDirState) {
                lastInfo = "座席未处于被叫通话状态，不能转移。";
                return false;
            }
            // An empty destination is refused before contacting CMS.
            if (destCalled.length() == 0) {
                lastInfo = "转移号码不能为空。";
                return false;
            }

            Ret ret = api.callForward(channelName, callSerial, destCalled, singleStepForward);
            lastInfo = ret.getInfoString();
            return ret.isRetSuccess();
        } finally {
            log.info("ch=%s, callForward(%s,%b), info=%s",
                    channelName, destCalled, singleStepForward, lastInfo);
        }
    }

    /**
     * Same checks as callForward, using the external forward request.
     */
    @Override
    public boolean callForwardExternal(String destCalled, boolean singleStepForward) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.callForwardExternal(destCalled, singleStepForward);
        }
        try {
            if (!"Talking".equals(getMyCallState())
                    && IvrConst.Call_OutIn_State.CallIn == callDirState) {
                lastInfo = "座席未处于被叫通话状态，不能转移。";
                return false;
            }
            if (destCalled.length() == 0) {
                lastInfo = "转移号码不能为空。";
                return false;
            }

            Ret retx = api.callForwardExternal(channelName, callSerial, destCalled, singleStepForward);
            lastInfo = retx.getInfoString();
            return retx.isRetSuccess();
        } finally {
            log.info("ch=%s, callForward(%s,%b), info=%s",
                    channelName, destCalled, singleStepForward, lastInfo);
        }
    }
    /**
     * Sends a break with its parameter on this channel; the outcome is logged in all cases.
     */
    @Override
    public boolean sendAgentBreak(String breakPara) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.sendAgentBreak(breakPara);
        }
        try {
            Ret retx = api.sendAgentBreak(channelName, breakPara);
            lastInfo = retx.getInfoString();
            return retx.isRetSuccess();
        } finally {
            log.info("ch=%s, sendAgentBreak(%s), info=%s",
                    channelName, breakPara, lastInfo);
        }
    }    
    
    /**
     * Returns the value's text, or "<null>" when the property is missing.
     */
    @Override
    public String getActiveCallProp(long callSerial, String key) {
        Ret retx = new Ret();
        Object o = api.getActiveCallProp(callSerial, key, retx);
        // The result holder is local, so lastInfo is left as it was.
        return o == null ? "<null>" : o.toString();
    }    
    
    @Override
    public String answerOnTrunk(long callSerial, String trunkChannelName, boolean chargeEnable) {
        //将主叫摘机的EXT的callSerial和转到的TRUNK的channName摘机，
        //CALL_SERIAL, DIR_IN, .chargeEnable = chargeEnable, callerID = calledNumber;
        Ret r = api.answerOnTrunk(callSerial, trunkChannelName, chargeEnable);
        // Returns "OK" or "Error:" followed by the server's text.
        return r.isRetSuccess() ? "OK" : "Error:" + r.getInfoString();
    }    

    /**
     * Serial of the channel's active call, or -1 when CMS has none.
     */
    protected long getChannelActiveCallSerial(String channelName) {
        Ret retx = new Ret();
        Object o = api.getActiveChannelProp(channelName, "activeCallSerial", retx);
        // The property value is expected to be a Long.
        return o == null ? -1 : ((Long) o).longValue();
    }

    @Override
    public void setJsLogEnable(boolean logEnabled) {
        this.jsLogEnable = logEnabled;
    }

    /**
     * Plays a voice expression on the trunk of the current call, so the far party hears it.
     */
    @Override
    public String playVoice(String voiceExpr) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.playVoice(voiceExpr);
        }
        // No trunk, i.e. no call, gives an error string instead of calling CMS.
        String trkChannel = getMyUsingTrunk();
        if(trkChannel.isEmpty()){
            return "err:trkChannel=null";
        }
        Ret retx = api.playVoice(trkChannel, voiceExpr);
        return retx.isRetSuccess() ? "OK" : retx.getInfoString();
    }

    @Override
    public String stopPlay() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.stopPlay();
        }
        String trkChannel = getMyUsingTrunk();
        if(trkChannel.isEmpty()){
            return "err:trkChannel=null";
        }
        Ret retx = api.stopPlay(trkChannel);
        return retx.isRetSuccess() ? "OK" : retx.getInfoString();
    }

    /**
     * Records on this seat's own channel, unlike playVoice, which uses the trunk.
     */
    @Override
    public String recordVoice(String voiceFileName, int maxRecLen) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.recordVoice(voiceFileName, maxRecLen);
        }
        Ret retx = api.recordVoice(channelName, voiceFileName, maxRecLen);
        return retx.isRetSuccess() ? "OK" : retx.getInfoString();
    }

    @Override
    public String stopRecord() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.stopRecord();
        }
        Ret retx = api.stopRecord(channelName);
        return retx.isRetSuccess() ? "OK" : retx.getInfoString();
    }

    /**
     * Takes over the target channel's call on this channel; the failure text goes to lastInfo.
     */
    @Override
    public boolean takeOverTalk(String targetCh) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.takeOverTalk(targetCh);
        }
        Ret retx = api.takeOverTalk(channelName, targetCh);
        if (!retx.isRetSuccess()) {
            lastInfo = retx.getInfoString();
        }
        return retx.isRetSuccess();
    }

    /**
     * The reason is the success info text; failures give "".
     */
    @Override
    public String getAgentBlockReason() {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.getAgentBlockReason();
        }
        Ret retx = api.getAgentBlockReason(channelName);
        return retx.isRetSuccess() ? retx.getInfoString() : "";
    }
    /**
     * Conference last created here; cleared by closeConference, and getMyConfSID reports its
     * serial.
     */
    protected ConfReg_onCms myConfReg_onCms = null;

    /**
     * Creates a conference from the current call and starts a watcher that sends its changes to
     * JavaScript; returns the conference serial, or "" on failure.
     */
    @Override
    public String createConference(boolean ivrJoinEnable, String password) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.createConference(ivrJoinEnable, password);
        }
        // Uses the current call serial and this seat's channel; a failure leaves the server's text
        // in lastInfo.
        myConfReg_onCms = api.createConference(callSerial, channelName, ivrJoinEnable, password, ret);
        if(!ret.isRetSuccess()){
            lastInfo = ret.getInfoString();
            return "";
        }
        // The default notifier is built once and reused for later conferences; a notifier set
        // through setConfNotify is kept.
        if (confNotify == null) {
            confNotify = new I_ConfNotifyToGui() {
                @Override
                public void onConfDestroyed(long callSerial) {
                    if (softTelScriptBean != null) {
                        String script = softTelScriptBean.getConfDestroyScript(callSerial);
                        callJavaScript(script, null);
                    }
                }

                @Override
                public void onChannelState(long callSerial, ConfMemberBean mbean) {
                    if (softTelScriptBean != null) {
                        log.info("onChannelState:%s,%s ", callSerial, mbean);
                        String script = softTelScriptBean.getConfMemberChangeScript(callSerial, 
                                mbean.getPhoneNumber(), mbean.getChannelName(), mbean.getState().toString(), mbean.getCallState());
                        callJavaScript(script, null);
                    }
                }

                @Override
                public void onMemberQuit(long callSerial, ConfMemberBean mbean) {
                    if (softTelScriptBean != null) {
                        String script = softTelScriptBean.getConfMemberQuitScript(callSerial, 
                                mbean.getPhoneNumber(), mbean.getChannelName());
                        callJavaScript(script, null);
                    }
                }
            };
        }
        // Watch the conference state and pass its changes on to confNotify.
        ConfStateListener_onSTel confLis
                = new ConfStateListener_onSTel(this, myConfReg_onCms, confNotify);
        // The watcher runs as a separate task, so this method returns at once.
        Wftool.invokeLater(confLis);
        // The serial text is what inviteToConference and closeConference expect back.
        return Long.toString(myConfReg_onCms.callSerial);
    }

    /**
     * Invites with no calling number and with listening on.
     */
    @Override
    public boolean inviteToConference(String callSerial, String number, boolean speakEnable) {
        return inviteToConference(callSerial, number, "", speakEnable, true);
    }

    @Override
    public boolean inviteToConference(String callSerial, String number, String callingNumber, boolean speakEnable, boolean listenEnable) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.inviteToConference(callSerial, number, callingNumber, speakEnable, listenEnable);
        }
        Ret rdu = api.inviteToConference(Numtool.parseLong(callSerial), number, callingNumber, speakEnable, listenEnable);
        if (!rdu.isRetSuccess()) {
            lastInfo = rdu.getInfoString();
            return false;
        }
        return true;
    }

    @Override
    public boolean setConfMemberListenable(String callSerial, String channelName, boolean listenEnable) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.setConfMemberListenable(callSerial, channelName, listenEnable);
        }
        Ret rdu = api.setConfMemberListenable(Numtool.parseLong(callSerial), channelName, listenEnable);
        if (!rdu.isRetSuccess()) {
            lastInfo = rdu.getInfoString();
            return false;
        }
        return true;
    }

    @Override
    public boolean setConfMemberSpeakable(String callSerial, String channelName, boolean speakEnable) {
        if (stool_4_Bridge != null) {
            return stool_4_Bridge.setConfMemberSpeakable(callSerial, channelName, speakEnable);
        }
        Ret rdu = api.setConfMemberSpeakable(Numtool.parseLong(callSerial), channelName, speakEnable);
        if (!rdu.isRetSuccess()) {
            lastInfo = rdu.getInfoString();
            return false;
        }
        return true;
    }

    /**
     * Removes the given channel from its conference.
     */
    @Override
    public boolean quitConference(String channelName) {
        Ret rdu = api.quitConference(channelName);
        if (!rdu.isRetSuccess()) {
            lastInfo = rdu.getInfoString();
            return false;
        }
        return true;
    }

    /**
     * A successful close also forgets the stored conference, so getMyConfSID then gives "".
     */
    @Override
    public boolean closeConference(String callSerial) {
        Ret rdu = api.closeConference(Numtool.parseLong(callSerial));
        if (!rdu.isRetSuccess()) {
            lastInfo = rdu.getInfoString();
            return false;
        }
        myConfReg_onCms = null;
        return true;
    }

    /**
     * Member list joined with commas, or "" on failure.
     */
    @Override
    public String getConferenceMembers(String callSerial) {
        List<String> members = api.getConferenceMembers(Numtool.parseLong(callSerial), ret);
        if (!ret.isRetSuccess()) {
            lastInfo = ret.getInfoString();
            return "";
        }
        return Toolfunc.listArray(members, ",");
    }

    /**
     * Serials of all conferences on the system, joined with commas.
     */
    @Override
    public String getSysConferenceList() {
        List<Long> members = api.getConferenceList(ret);
        if (!ret.isRetSuccess()) {
            lastInfo = ret.getInfoString();
            return "";
        }
        return Toolfunc.listArray(members, ",");
    }

    /**
     * Conference serial for a channel, or "" when it is in none.
     */
    @Override
    public String getConfSID_byChannelName(String channelName) {
        ConfReg_onCms reg = api.getConfSID_byChannelName(channelName, ret);
        if (!ret.isRetSuccess()) {
            lastInfo = ret.getInfoString();
            return "";
        }
        return Long.toString(reg.callSerial);
    }

	/**
	 * Test loops run while this is true; "stop_test" clears it.
	 */
	protected boolean testRunningFlag = false;
	/**
	 * While true, the test login loop keeps each call up instead of hanging up.
	 */
	protected boolean keepTalkFlag = false;
	

	/**
	 * 查询自己的坐席状态
	 */
	public int queryMyCstaAgentState(){
		// Non-CSTA channels give -1 without asking the switch.
		if(channslSignalling==IvrConst.CallSignalling.Csta){
			return api.queryCstaAgentState_byChannel(channelName, ret) ;
		}else{
			return -1;
		}
	}
	
	
	/**
	 * ping CMS服务器
	 */
	public int pingCmsServer(int bytesToSend, int bytesRequired){
		// lastInfo is set in finally, so it is updated even when the ping throws.
		try{
			return api.pingCmsServer(bytesToSend, bytesRequired,ret);
		}finally{
			lastInfo = ret.getInfoString();
		}
	}
	/**
	 * A bridged seat reports the child's login state.
	 */
	public boolean isLoginReady() {
		if(stool_4_Bridge!=null){
			return stool_4_Bridge.isLoginReady();
		}else{
			return loginReady.get();
		}
	}
	
	/**
	 * 根据agent工号查找通道号
	 */
	public String getAgentWorkingChannel(String loginId){
		// Working channel of any agent by login id, with the result holder discarded.
		Ret r = new Ret();
		return api.getAgentWorkingChannel(loginId,r);
	}
	
	
	/**
	 * 查询会议成员状态
	 */
	public String getConfMemberState(String callSerial, String channel){
		// On success every bean property is written into a properties string.
		ConfMemberBean mem = api.getConfMemberBean(Numtool.parseLong(callSerial), channel, ret);
		if(ret.isRetSuccess()){
			Properties p  =new Properties();
			PropertyTool.fillPropertiesFromBean(mem, "", p);
			return PropertyTool.getPropertiesString(p);
		}else{
			lastInfo = ret.getInfoString();
			return "";
		}
	}
	
	/**
	 * 查询会议属性
	 */
	public String getConferenceProperties(String callSerial){
		// Conference properties as a properties string, or "" with lastInfo on failure.
		ConfReg_onCms reg = api.getConfReg_onCms(Numtool.parseLong(callSerial), ret);
		if(!ret.isRetSuccess()){
			lastInfo = ret.getInfoString();
			return "";
		}
		Properties p  =new Properties();
		PropertyTool.fillPropertiesFromBean(reg, "", p);
		return PropertyTool.getPropertiesString(p);
	}
	
	/**
	 * 获得最近一次调用的会议号（注册值，不过是否已挂机）
	 */
	public String getMyConfSID() {
		// Reports the child's conference when bridged.
		if(stool_4_Bridge!=null){
			return stool_4_Bridge.getMyConfSID();
		}else{
			return this.myConfReg_onCms==null?"":Long.toString(this.myConfReg_onCms.callSerial);
		}
	}
	
	/**
	 * Flow instance started by playVoice2; 0 means none started.
	 */
	protected int myPlayVoice2InstID = 0;

	/**
	 * 由后端流程呼叫本分机并放音；上次放音未结束时不再启动。
	 */
	public boolean playVoice2(String voiceURL, int startPoint) {
		// Starts a backend flow that calls this extension and plays a voice file from a start
		// point; forwarded to the child when bridged.
		if(stool_4_Bridge!=null){
			return stool_4_Bridge.playVoice2(voiceURL, startPoint);
		}else{
			// A flow still alive from an earlier call refuses a new one.
			if(myPlayVoice2InstID!=0 && api.isInstanceAlive(myPlayVoice2InstID, ret)){
				lastInfo = "\u4e0a\u6b21\u653e\u97f3\u5c1a\u672a\u7ed3\u675f:instid="+myPlayVoice2InstID;
				return false;
			}
			// Both the extension and the voice address must be non-empty.
			if(!Stringtool.isStringsNotEmpty(new String[]{myExtNumber,voiceURL})){
				lastInfo = "myExtNumber or voiceURL null";
				return false;
			}
			WfProperties inArgs = new WfProperties();
			
			{
				// The called number is a dial prefix plus the extension, e.g. "*71" and "801" give
				// "*71801"; CSTA seats take the prefix from their configuration.
				String lisPrefix = this.myCstaConfigBean==null?"*71":this.myCstaConfigBean.getDialCode_onConference();
				inArgs.setProp("called", lisPrefix+myExtNumber);		//后端javaFlow放音的电话
				inArgs.setProp("ivrRouName", cmsCfgBean.getFreeIvrRouName());		//空闲IVR路由名称
				
			}
			inArgs.setProp("voiceFileName", voiceURL);
			// The start point is passed as an Integer property of the flow.
			inArgs.setProp("startpoint", Integer.valueOf(startPoint));
			List<String> failedVarList = new ArrayList<String>();
			StringBuffer info = new StringBuffer();
			// The flow name comes from the configuration; a positive instance id means it started.
			myPlayVoice2InstID = api.createTopInstance(cmsCfgBean.getCallAndPlayFlowName(),
				0, 0, inArgs, failedVarList, info);
			return myPlayVoice2InstID>0;
		}
		
	}
	
	@Override
	public boolean stopPlayVoice2() {
		if(stool_4_Bridge!=null){
			return stool_4_Bridge.stopPlayVoice2();
		}else{
			// The flow variable gives the channel the flow is playing on.
			Object playCh = api.getFlowVarValue(myPlayVoice2InstID,"ivr.channel",ret);
			log.info("stopPlayVoice2:myPlayVoice2InstID=%d, playCh=%s, ret=%s",
				myPlayVoice2InstID, playCh, ret);
			if(!ret.isRetSuccess()){
				lastInfo = ret.getInfoString();
				return false;
			}
			// The hangup result is not checked; the method reports true once the channel was
			// found.
			api.hangupChannel((String)playCh, "stel:stopPlayVoice2" );
			return true;
		}
	}
	
	/**
	 * Per-call runtime values kept on the server, read and written by key.
	 */
	public String getCallRuntimeValue(long callSerial, String key){
		return api.getCallRuntimeValue(callSerial, key, ret);
	}
	public boolean setCallRuntimeValue(long callSerial, String key, String val){
		return  api.setCallRuntimeValue(callSerial, key, val).isRetSuccess();
	}
	
	/**
	 * Whether a queue to the given group, group number or user is currently allowed.
	 */
	public boolean canAcdQueue(String acdGrpName){
		boolean b  = api.canAcdQueue(acdGrpName, ret);
		return b;
	}
	
	public boolean canAcdQueue_byNumber(String acdGrpNumber){
		return  api.canAcdQueue_byNumber(acdGrpNumber, ret);
	}
	public boolean canAcdUserQueue(String loginid){
		return  api.canAcdUserQueue(loginid, ret);
	}
	
	
	/**
	 * Applet set by setApplet; null for non-applet forms.
	 */
	public SofttelApplet getApplet() {
		return applet;
	}


	/**
	 * Whether a ring is currently being handled.
	 */
	public boolean isRingFlag() {
		return ringFlag;
	}


	/**
	 * app中忽略, 映射在bca-config.xml中定义。
	 */
	@Override
	public void addIpMap(String srcIP, String destIP){
		log.info("app \u4e2d\u5ffd\u7565: addIpMap(\u5728bca-config.xml\u4e2d\u5b9a\u4e49.)");	
	};

	
	/**
	 * Sends DTMF digits on the trunk of the current call; a bridged seat with a child forwards to
	 * it.
	 */
	@Override
	public boolean playDtmf(String dtmf) {
		log.info("playDtmf:%s", dtmf);
		Ret retx = new Ret();
		// Bridge modes without a child fall through and send on this tool's own trunk.
		switch(this.loginMode){
		case BySiptool:
		case BySipPhoneAA:
		case ByPstnAA:
			if(this.stool_4_Bridge!=null){
				return stool_4_Bridge.playDtmf(dtmf);
			}
			break;
		default:
		}
		{
			if(!this.checkCmsClientApi()){
				return false;
			}
			// No trunk means no call, and nothing is sent.
			String trkChannel = this.getMyUsingTrunk();
			if(trkChannel.isEmpty()){
				return false;
			}
			retx = api.playDtmf(trkChannel, dtmf);
		}

		if(!retx.isRetSuccess()){
			this.lastInfo = retx.getInfoString();
		}
		return retx.isRetSuccess();
	}

	/**
	 * 在CMS上注册本机绑定的电话,成功时返回客户端ID
	 */
	@Override
	public String regMyBindingPhone(String cmsServer, String myBindingPhone, String myWanIP){
		// Logs the arguments and the result, either the client ID or an error text.
		String s = regMyBindingPhone_a(cmsServer, myBindingPhone, myWanIP);
		log.info("regMyBindingPhone(%s,%s,%s)=%s", cmsServer, myBindingPhone, myWanIP, s);
		return s;
	}
	
	/**
	 * Registers this host and its binding phone on CMS through a separate client, so it works
	 * before connect.
	 */
	private String regMyBindingPhone_a(String cmsServer, String myBindingPhone, String myWanIP){
		setMyBindingPhone(myBindingPhone);
		// From here on every log line carries the binding phone as a prefix.
		log = new BcaLogWithLeadingStr("["+myBindingPhone+"]");
		// A separate client is used, so the tool's own api is neither needed nor changed.
		BcaCmsClientApi apix = new BcaCmsClientApi(true);
		assert apix!=null;
		if(!apix.isReady()){
			apix.connectServer(cmsServer);
		}
		if(!apix.isReady()){
			return "ERROR:\u8fde\u63a5CMS\u5931\u8d25\u3002\u8bf7\u68c0\u67e5CTI\u670d\u52a1\u5668\u662f\u5426\u5c31\u7eea\u3002";
		}
		String myIP = Nettool.getMyHostIp();
		//与本机IP相同时不再单独登记外网IP
		if(myIP.equals(myWanIP)){
			myWanIP = "";
		}
		// An external address equal to the local one is sent as "", so only a differing address is
		// registered.
		int myClientID = apix.regMyBindingPhone(myBindingPhone, myIP, myWanIP, this.ret);
		// On success the client ID and phone are saved to the settings file, where
		// getMyBindingAgentClientHostInfo reads the ID later.
		if(this.ret.isRetSuccess()){
			setSetting("myClientID", myClientID);
			setSetting("myBindingPhone", myBindingPhone);
			saveSettings();
			return Integer.toString(myClientID);
		}
		return this.ret.getInfoString();
	}
	
	/**
	 * 在CMS上删除电话的绑定登记
	 */
	@Override
	public String removeBindingPhoneReg(String cmsServer, String targetPhone){
		String s = removeBindingPhoneReg_a(cmsServer, targetPhone);
		log.info("removeBindingPhoneReg(%s,%s)=%s", cmsServer, targetPhone, s);
		return s;
	}
	
	/**
	 * Removes a phone's binding registration through a separate client; returns "OK" or the
	 * server's text.
	 */
	private String removeBindingPhoneReg_a(String cmsServer, String targetPhone){
		BcaCmsClientApi apix = new BcaCmsClientApi(true);
		assert apix!=null;
		if(!apix.isReady()){
			apix.connectServer(cmsServer);
		}
		if(!apix.isReady()){
			return "ERROR:\u8fde\u63a5CMS\u5931\u8d25\u3002\u8bf7\u68c0\u67e5CTI\u670d\u52a1\u5668\u662f\u5426\u5c31\u7eea\u3002";
		}
		Ret ret = apix.removeBindingPhoneReg(targetPhone);
		if(ret.isRetSuccess()){
			return "OK";
		}
		return ret.getInfoString();
	}
	
	/**
	 * 根据保存的客户端ID查询本机的绑定信息
	 */
	public IvrAgclient getMyBindingAgentClientHostInfo(){
		// The client ID saved by regMyBindingPhone; a missing or unparsable value gives 0, meaning
		// this host is not registered.
		int myClientHostID = Numtool.parseInt(settingProperties.getProperty("myClientID"), 0);
		log.info("getMyBindingAgentClientHostInfo: myClientHostID"+myClientHostID);
		if(myClientHostID==0){
			return null;
		}
		// Also null when the client is not ready.
		if(api!=null && api.isReady()){
			return api.getAgentClientHostInfo(myClientHostID, ret);
		}
		return null;
	}
	
	/**
	 * 根据绑定电话查询本机的绑定信息
	 */
	public IvrAgclient getMyBindingAgentClientHostInfo2(){
		// Looks up the host record by binding phone; null when there is no phone or no ready
		// client.
		log.info("----getMyBindingAgentClientHostInfo2(%s..)", myBindingPhone);
		if(myBindingPhone!=null && !myBindingPhone.isEmpty()){
			if(api!=null && api.isReady()){
				IvrAgclient agc = api.getAgentClientHostInfo(myBindingPhone, ret);
				log.info("----getMyBindingAgentClientHostInfo2(%s..)=%s:%s", myBindingPhone, agc, ret);
				return agc;
			}
			return null;
		}
		return null;
	}
	
	/**
	 * Phone bound to this host, read through a separate client; an error string when CMS cannot be
	 * reached.
	 */
	@Override
	public String getMyHostBindingPhone(String cmsServer){
		BcaCmsClientApi apix = new BcaCmsClientApi(true);
		assert apix!=null;
		if(!apix.isReady()){
			apix.connectServer(cmsServer);
		}
		if(!apix.isReady()){
			return "ERROR:\u8fde\u63a5CMS\u5931\u8d25\u3002\u8bf7\u68c0\u67e5CTI\u670d\u52a1\u5668\u662f\u5426\u5c31\u7eea\u3002";
		}
		// Without a saved client ID the result is null; a missing host record gives "".
		int myClientHostID = Numtool.parseInt(settingProperties.getProperty("myClientID"), 0);
		if(myClientHostID==0){
			return null;
		}
		if(apix!=null && apix.isReady()){
			IvrAgclient c = apix.getAgentClientHostInfo(myClientHostID, this.ret);
			// apix is ready here, since the method has already returned otherwise.
			return c==null?"":c.getBindingPhone();
		}
		return null;
	}
	
	/**
	 * Uses the tool's own client; "" when no record is found.
	 */
	@Override
	public String getMyHostBindingPhone() {
		IvrAgclient c = getMyBindingAgentClientHostInfo();
		return c==null?"":c.getBindingPhone();
	}
	
	/**
	 * Dispatches test commands: login loops, socket relink test, stop, keep-talk and a
	 * progress-window test; unknown commands give "unknown cmd".
	 */
	@Override
	public String testCmd(String cmd){
		if("test_login".equals(cmd)){
			keepTalkFlag = false;
			return testLoginLogoff();
		}else if("random_test".equals(cmd)){
			keepTalkFlag = false;
			return testLoginLogoff_random();
		}else if("ccdclink_test".equals(cmd)){
			return testCcdcLink();
		}else if("stop_test".equals(cmd)){
			this.testRunningFlag=false;
			keepTalkFlag = false;
			return "stopped.";
		}else if("keep_talk".equals(cmd)){
			keepTalkFlag = true;
			return "keepTalkFlag.";
		}else if("temp_test".equals(cmd)){
			return tempTest();
		}else{
			return "unknown cmd";
		}
		
	}
	
	/**
	 * Shows a progress window for 12 seconds on a background task.
	 */
	protected String tempTest(){
		Wftool.invokeLater(new Runnable(){
			@Override
			public void run() {
				stelMultiCounter.incCntr("tempTest");
				ProgressbarWindow bar = new ProgressbarWindow("tempTest....", null);
				bar.setMaximum(12);
				bar.setVisible(true);
				bar.setAlwaysOnTop(true);
				for(int i=0;i<12;i++){
					Toolfunc.sleep(1000);
					bar.setValue(i);					
				}
				bar.close();
				stelMultiCounter.decCntr("tempTest");
			}
		});
		return "temp_test";
	}
	
	
	/**
	 * Repeats login, a few test calls and logoff in the background until stopped; it needs one
	 * earlier manual login for the id and password.
	 */
	protected String testLoginLogoff(){
		// Turns on trace logging for the whole process.
		SGlobal.traceLogEnable = true;
		if(myLoginId==null || myLoginId.isEmpty()){
			return "\u8bf7\u5148\u624b\u5de5\u767b\u5f55\u4e00\u6b21";
		}else{
			Wftool.invokeLater(new Runnable(){
				@Override
				public void run() {
					stelMultiCounter.incCntr("testLoginLogoff");
					log.debug("recentCall_4_test[0]=%s",
						recentCall_4_test[0]);
					testRunningFlag = true;
					int loginoffTimes = 0;
					int callTestTimes = 0;
					// Each round logs in, waits up to 10 seconds for Pause, makes calls to the
					// last dialled number when there is one, and logs off.
					while(testRunningFlag){
						loginoffTimes++;
						log.debug("\n----testLoginLogoff times:%d", loginoffTimes);
						int randomInt = Numtool.nextRandom(800, 800);
						Toolfunc.sleep(randomInt);
						agentLogin(myLoginId, myPassEncryption,"");
						// Calls are made only after the agent reached Pause; otherwise the round
						// is logged as failed.
						if(waitState(IvrConst.AcdState.Pause,10)){
							if(!Stringtool.isStringEmpty(recentCall_4_test[0])){
								int callTimesPerLogin = Numtool.nextRandom(4, 6);
								// Between 4 and 6 calls per login as drawn by Numtool.nextRandom,
								// stopping early if the test is stopped.
								for(int j=0;j<callTimesPerLogin && testRunningFlag;j++){
									callTestTimes++;
									log.debug("\n----callTestTimes times:%d", callTestTimes);
									Toolfunc.sleep(500);
									agentCall(recentCall_4_test[0], recentCall_4_test[1],true,"");
									randomInt = Numtool.nextRandom(9000, 6000);;
									Toolfunc.sleep(randomInt);
									// With keepTalkFlag set the call is held until the flag
									// clears.
									while(keepTalkFlag){
										Toolfunc.sleep(2400);
									}
									agentHangup("BcaSoftTelTool.testLoginLogoff\uff1a"+j);
									Toolfunc.sleep(500);
								}
							}
						}else{
							log.error("\n\n<%s>\u7b7e\u5165\u5931\u8d25:\u72b6\u6001\u672a\u8fdb\u5165pause! \u5f53\u524d\u72b6\u6001\u662f:<%s>",myLoginId, getRecentAcdState());
						}
						agentLogoff();
					}
					stelMultiCounter.decCntr("testLoginLogoff");
				}
				// Checks the last known state once a second for up to len seconds.
				protected boolean waitState(IvrConst.AcdState targetState, int len){
					for(int i=0;i<len;i++){
						if(targetState.equals(getRecentAcdState())){
							return true;
						}else{
							Toolfunc.sleep(1000);
						}
					}
					return false;
				}
				// A bridged seat tracks its state on the child.
				protected IvrConst.AcdState getRecentAcdState(){
					if(stool_4_Bridge!=null){
						return stool_4_Bridge.recentAcdState;
					}else{
						return recentAcdState;
					}
				}
			});
			return "started...";
		}
		
	}	
	
	/**
	 * Performs a random action every second until stopped.
	 */
	protected String testLoginLogoff_random(){
		if(myLoginId==null || myLoginId.isEmpty()){
			return "\u8bf7\u5148\u624b\u5de5\u767b\u5f55\u4e00\u6b21";
		}else{
			Wftool.invokeLater(new Runnable(){

				@Override
				public void run() {
					stelMultiCounter.incCntr("testLoginLogoff_random");
					testRunningFlag = true;
					int i=0;
					while(testRunningFlag){
						i++;
						log.debug("\n-----testLoginLogoff times:%d-----", i);
						// A draw modulo 4 chooses the action: 0 and 1 log in, 2 makes a 9-second
						// call when a number is known, 3 logs off.
						int r = Numtool.nextRandom(0, 10000)%4;
						switch(r){
						case 0:
							agentLogin(myLoginId, myPassEncryption,"");
							break;
						case 1:
							agentLogin(myLoginId, myPassEncryption,"");
							break;
						case 2:
							if(!Stringtool.isStringEmpty(recentCall_4_test[0])){
								agentCall(recentCall_4_test[0], recentCall_4_test[1],true,"");
								Toolfunc.sleep(9000);
								agentHangup("BcaSoftTelTool.testLoginLogoff_random");
								Toolfunc.sleep(1200);
							}
							break;
						case 3:
							agentLogoff();
							break;
						default:
						}
						Toolfunc.sleep(1000);
					}
					stelMultiCounter.decCntr("testLoginLogoff_random");
				}
			});
			return "started...";
		}		
	}

  // 测试专用
  protected String testCcdcLink() {
    // Logs in once, then drops and reopens the CCDC link every 100 ms until stopped, then logs
    // off.
    if (myLoginId == null || myLoginId.isEmpty()) {
      return "请先手工登录一次";
    }

    Wftool.invokeLater(new Runnable() {
      @Override
      public void run() {
        stelMultiCounter.incCntr("testCcdcLink");
        testRunningFlag = true;
        Toolfunc.sleep(1000);
        agentLogin(myLoginId, myPassEncryption, "");
        int i = 0;
        while (testRunningFlag) {
          i++;
          log.debug("\n----testCcdcLink times:%d", i);
          Toolfunc.sleep(100);
          // Clearing the field makes relinkCcdcSocket open a new link without shutting down the
          // old one.
          ccdcSockLink = null;
          relinkCcdcSocket();
        }
        Toolfunc.sleep(1000);
        agentLogoff();
        stelMultiCounter.decCntr("testCcdcLink");
      }
    });
    return "started...";
  }

  /**
   * Marks a key start point in the current call's recording with the given offset; forwarded to
   * the child when bridged.
   */
  @Override
  public void setKeyRecStart(int offsetLen) {
    if (stool_4_Bridge != null) {
      stool_4_Bridge.setKeyRecStart(offsetLen);
      return;
    }
    // A serial of -1 means no call, and the mark is dropped with a warning.
    if (callSerial == -1L) {
      log.warn("callSerial=%d, setKeyRecStart ignored.", callSerial);
      return;
    }
    api.setKeyRecStart(callSerial, offsetLen);
  }

  /**
   * Same as setKeyRecStart for the end mark.
   */
  @Override
  public void setKeyRecEnd(int offsetLen) {
    if (stool_4_Bridge != null) {
      stool_4_Bridge.setKeyRecEnd(offsetLen);
      return;
    }
    if (callSerial == -1L) {
      log.warn("callSerial=%d, setKeyRecEnd ignored.", callSerial);
      return;
    }
    api.setKeyRecEnd(callSerial, offsetLen);
  }

  /**
   * Asks the worker to relink the CCDC socket on its next per-second pass while logged in.
   */
  public void prepareRelink() {
    sockRelinkReq.set(true);
  }

  public String getMyIpAtServer() {
    return myIpAtServer;
  }

  /**
   * 此功能用作极限测试座席签入签出的稳定性.
   */
  public String callSimulater(final CallSimulatorSettings settings) {
    // Runs login, random calls and logoff in a background loop while the simulator flag is set;
    // the loop needs a logged-in id to start from.
    SGlobal.traceLogEnable = true;
    processBarEnable = false;
    Wftool.invokeLater(new Runnable() {
      // Captured when the simulation starts, so every round logs in with that id.
      final String simuLoginId = myLoginId;

      @Override
      public void run() {
        stelMultiCounter.incCntr("callSimulater");
        run_a();
        stelMultiCounter.decCntr("callSimulater");
      }

      protected void run_a() {
        // Tags this run's code-point logs with the login id.
        steltool_id = "CallSimu_" + myLoginId;

        int loginoffTimes = 0;
        int callTestTimes = 0;
        long longflowlyLoginProcedure_deadline = Timetool.nowTime + 30000L;
        Timetool.logCodePointX(steltool_id);
        // Each round checks the client and socket, logs in, waits for Pause, makes 2 to 8 random
        // calls and logs off.
        while (BcaCcConsole_global.isCallSimulaterRunning) {
          loginoffTimes++;
          Timetool.logCodePointX(steltool_id);
          checkCmsClientApiX();
          checkCcdcSocket();
          log.debug("\n[%s]:----testLoginLogoff times:%d", steltool_id, loginoffTimes);

          int randomInt = Numtool.nextRandom(800, 800);
          try {
            Thread.sleep(randomInt);
          } catch (final InterruptedException ex) {
          }
          longflowlyLoginProcedure_deadline = Timetool.nowTime + (30 * 1000L);

          /**
           * 简化处理,不支持座席登录后修改座席号后再登录.
           */
          clearRecentAcdState();
          setMyLoginId(simuLoginId);

          boolean b = agentLoginX(myLoginId, myPassEncryption, "");
          // A failed login logs off, waits 2 seconds and starts the next round.
          if (!b) {
            Timetool.logCodePointX(steltool_id);
            log.error("<%s> login error:%s", myLoginId, getLastInfo());
            agentLogoff();
            try {
              Thread.sleep(2 * 1000L);
            } catch (final InterruptedException ex) {
            }
            continue;
          }

          Timetool.logCodePointX(steltool_id);
          // Calls run only when Pause is reached within about 10 seconds.
          if (waitState(IvrConst.AcdState.Pause, 10)) {
            Timetool.logCodePointX(steltool_id);
            final int callTimesPerLogin = Numtool.nextRandom(2, 8);
            for (int j = 0; j < callTimesPerLogin; j++) {
              if (!BcaCcConsole_global.isCallSimulaterRunning) {
                break;
              }
              callTestTimes++;
              log.debug("\n[%s]:----callTestTimes times:%d", steltool_id, callTestTimes);
              try {
                Thread.sleep(1200L);
              } catch (final InterruptedException ex) {
              }
              Timetool.logCodePointX(steltool_id);

              // Picks a called number from the list; the caller is built as called plus "_" plus
              // login id, e.g. "801_1001".
              int calledIdx = Numtool.nextRandom(0, settings.calledNumber.size());
              Timetool.logCodePointX(steltool_id);
              String called = settings.calledNumber.get(calledIdx);
              String caller = called + '_' + myLoginId;
              Timetool.logCodePointX(steltool_id);
              // Retries only the "too soon" result of agentCall, -2.
              long callSerial = agentCall_c_at_neg2(called, caller);

              if (callSerial > 0) {
                log.debug("[%s]:callSerial(%s,%s)=%d", steltool_id, called, caller,
                    callSerial);
                Timetool.logCodePointX(steltool_id);
                randomInt = Numtool.nextRandom(6000, 3000);
                try {
                  Thread.sleep(randomInt);
                } catch (final InterruptedException ex) {
                }
                Timetool.logCodePointX(steltool_id);
                agentHangup("BcaSoftTelTool.callSimulater=" + Toolfunc.getLineNumberInSource());
                try {
                  Thread.sleep(1000L);
                } catch (final InterruptedException ex) {
                }
                Timetool.logCodePointX(steltool_id);
              } else {
                log.error("[%s]:callSerial(%s,%s)=%d(%s)", steltool_id, called, caller,
                    callSerial, getLastInfo());
                agentHangup("BcaSoftTelTool.callSimulater:callSerial=" + callSerial);
              }

            }
          } else {
            Timetool.logCodePointX(steltool_id);
            log.error("\n\n[%s]:签入失败:状态未进入pause!", steltool_id);
          }
          Timetool.logCodePointX(steltool_id);
          agentLogoff();
        }
      }

      // After len one-second checks, one direct CMS query is shown and compared before giving up.
      protected boolean waitState(IvrConst.AcdState targetState, int len) {
        Timetool.logCodePointX(steltool_id);
        for (int i = 0; i < len; i++) {
          if (targetState.equals(getRecentAcdState())) {
            Timetool.logCodePointX(steltool_id);
            return true;
          }
          try {
            Thread.sleep(1000L);
          } catch (final InterruptedException ex) {
          }
        }
        Timetool.logCodePointX(steltool_id);
        // The direct query catches a state whose push or poll was missed.
        final IvrConst.AcdState s =
            api.agentGetAcdStatus(myLoginId, myPassEncryption, ret);
        Timetool.logCodePointX(steltool_id);
        refreshAcdState(s);
        Timetool.logCodePointX(steltool_id);
        if (targetState.equals(s)) {
          Timetool.logCodePointX(steltool_id);
          return true;
        }
        Timetool.logCodePointX(steltool_id);
        return false;
      }

      // A bridged seat tracks its state on the child.
      protected IvrConst.AcdState getRecentAcdState() {
        if (stool_4_Bridge != null) {
          return stool_4_Bridge.recentAcdState;
        }
        return recentAcdState;
      }

      // Resets both tools, since either may hold the state that waitState reads.
      protected void clearRecentAcdState() {
        recentAcdState = IvrConst.AcdState.Logoff;
        if (stool_4_Bridge != null) {
          stool_4_Bridge.recentAcdState = IvrConst.AcdState.Logoff;
        }
      }

      // Up to 5 retries 500 ms apart while agentCall returns -2, at most 6 attempts in about 2.5
      // seconds; other results return at once.
      protected long agentCall_c_at_neg2(String called, String caller) {
        long callSerial = agentCall(called, caller, true, "");
        int cnt = 0;
        while (callSerial == -2 && cnt < 5) {// 只处理-2的情况
          Toolfunc.sleep(500);
          callSerial = agentCall(called, caller, true, "");
          cnt++;
        }
        return callSerial;
      }
    });
    return "started...";
  }

  /**
   * 设置外呼安全时间, 超过该时间才允许外呼.
   */
  public void psetCalloutSafeTime() {
    // Outbound calls are held back for the configured minimum interval, or 1000 ms without
    // configuration.
    calloutSafeTime =
        Timetool.nowTime + (cmsCfgBean == null ? 1000 : cmsCfgBean.getMinCallInterval_ms());
    log.debug("psetCalloutSafeTime at:%s", Toolfunc.getCallStack());
  }

  /**
   * Asks CMS whether this login id is still bound to this channel; used before a bridged outbound
   * call.
   */
  private boolean checkBridgeMatches(Ret r) {
    checkCmsClientApi();
    final boolean b = api.checkBridgeMatches(myLoginId, channelName, r);
    return b;
  }

  /**
   * Plays a voice expression into the conference of the current call; the failure text goes to
   * lastInfo.
   */
  @Override
  public boolean confPlay(final String voiceExpr, final int startSec) {
    checkCmsClientApi();
    final Ret r = api.confPlay(callSerial, channelName, voiceExpr, startSec);
    if (!r.isRetSuccess()) {
      lastInfo = r.getInfoString();
    }
    return r.isRetSuccess();
  }

  /**
   * Stops the conference playback of the current call.
   */
  @Override
  public boolean stopConfPlay() {
    checkCmsClientApi();
    final Ret r = api.stopConfPlay(callSerial, channelName);
    if (!r.isRetSuccess()) {
      lastInfo = r.getInfoString();
    }
    return r.isRetSuccess();
  }

  /**
   * Turns the per-second login-length counter on or off.
   */
  boolean loginLenDaemon_enable = false;

  /**
   * Restarts the login-length count; it is enabled only when the configured warning length is
   * positive.
   */
  private void startLoginLenDaemon() {
    loginLen = 0;
    // The child is given the same configuration and flag so it can warn after it takes over.
    loginLenDaemon_enable = (cmsCfgBean.getLoginTimeLen_warning() > 0);
    if (stool_4_Bridge != null) {
      stool_4_Bridge.cmsCfgBean = cmsCfgBean;
      stool_4_Bridge.loginLenDaemon_enable = loginLenDaemon_enable;
    }
    log.info(
        "loginLenDaemon_enable:%b,  cmsCfgBean.getLoginTimeLen_warning():%d, loginLen:%d",
        loginLenDaemon_enable, cmsCfgBean.getLoginTimeLen_warning(), loginLen);
  }

  /**
   * Stops counting and resets the length.
   */
  private void stopLoginLenDaemon() {
    loginLen = 0;
    loginLenDaemon_enable = false;
  }

  /**
   * Loads the script bean only when none exists.
   */
  private void checkScriptBean() {
    if (softTelScriptBean != null) {
      return;
    }
    loadSoftTelScriptBean();
  }

  /**
   * 座席登录报警,每登录300秒报警一次.
   */
  private void loginlenDaemon_persecond() {
    if (!loginLenDaemon_enable) {
      return;
    }
    // With a warning length of 3600 the first warning comes at 3601 seconds; the count drops to
    // 3301, so the next comes 300 seconds later.
    loginLen++;
    if (loginLen > cmsCfgBean.getLoginTimeLen_warning()) {
      checkScriptBean();
      if (softTelScriptBean != null) {
        String script = softTelScriptBean.getloginTimeWarningScript(loginLen);
        callJavaScript(script, null);
      }
      // Subtracting 300 instead of resetting keeps later warnings every 300 seconds.
      loginLen = loginLen - 300;
    }
  }

  /**
   * Synchronized like agentLoginX so a repeated login cannot overlap another login.
   */
  @Override
  public synchronized boolean agentLoginAgain() {
    final boolean b = agentLoginAgain_a();
    log.debug("--agentLoginAgain--:%s,%s", b, b ? "" : lastInfo);
    return b;
  }

  /**
   * Repeats the last login with the saved credentials, logging off first when the agent is still
   * logged in.
   */
  private boolean agentLoginAgain_a() {
    if (stelLoginInfo == null || Stringtool.isStringEmpty(stelLoginInfo.loginId)) {
      lastInfo = "stelLoginInfo is null, agentLoginAgain failure.";
      return false;
    }
    // The state is taken from the child when bridged, since it tracks the agent there.
    IvrConst.AcdState nowState = stool_4_Bridge != null ? stool_4_Bridge.oacdState : oacdState;
    if (nowState != null) {
      switch (nowState) {
        case Logoff: // 原来已经退出,就不需要退出
        case Blocked: // 没有签入,也就不需要退出
          break;
        default: // 原来已经签入,需要退出
          agentLogoff();
          try {
            // The configured pause gives the server time to finish the logoff before the new
            // login.
            Thread.sleep(cmsCfgBean.getSleepLenAtLoginAgain());
          } catch (final InterruptedException ex) {
          }
      }
    }
    return agentLoginX(stelLoginInfo.loginId, stelLoginInfo.passEncryption,
        stelLoginInfo.restrictedAcdGrps);
  }

  /**
   * Channels in the given call state, as returned by CMS.
   */
  @Override
  public String getChannelsByCallState(String state) {
    return api.getChannelsByCallState(state, new Ret());
  }

  /**
   * Picks up a ring from another channel onto this one; without an own channel it returns 0 with a
   * warning.
   */
  @Override
  public long pickupRing(String srcChannel) {
    if (channelName == null || channelName.isEmpty()) {
      logWarnX("pickupRing(%s) err: my channelName is null", srcChannel);
      return 0L;
    }
    return api.pickupRing(channelName, srcChannel, new Ret());
  }

  /**
   * Builds the SIP bridge phone from the class named in the configuration; any failure is logged
   * and gives null.
   */
  private I_BcaSipPhone createBcaSipPhone(final SipAgentBindingInfo binfo, boolean processBarEnable) {
    try {
      final Class c = Class.forName(cmsCfgBean.getSipBridgeClass());
      log.info("createBcaSipPhone:" + cmsCfgBean.getSipBridgeClass());
      // The class must have a public constructor taking this tool, the SIP binding info and the
      // progress-bar flag.
      final Constructor constructor =
          c.getConstructor(new Class[]{BcaSoftTelTool.class, SipAgentBindingInfo.class, boolean.class});
      return (I_BcaSipPhone) constructor.newInstance(new Object[]{this, binfo, processBarEnable});
    } catch (final Exception ex) {
      log.error("createBcaSipPhone:" + ex.getMessage(), ex);
    }
    return null;
  }

  /**
   * Builds the PSTN bridge phone from the configured class, passing the remote number and the
   * configured calling number; null on failure.
   */
  private I_BcaSipPhone createBcaPstnPhone(String remotePhone, boolean processBarEnable) {
    try {
      final Class c = Class.forName(cmsCfgBean.getPstnBridgeClass());
      log.info("createBcaPstnPhone:" + cmsCfgBean.getPstnBridgeClass());
      // The class must have a public constructor taking this tool, two strings and the
      // progress-bar flag.
      final Constructor constructor =
          c.getConstructor(new Class[]{BcaSoftTelTool.class, String.class, String.class, boolean.class});
      return (I_BcaSipPhone) constructor
          .newInstance(new Object[]{this, remotePhone, cmsCfgBean.getPstnCallingNum(), processBarEnable});
    } catch (final Exception ex) {
      log.error("createBcaPstnPhone:" + ex.getMessage(), ex);
    }
    return null;
  }

  /**
   * A safe time more than 2.5 seconds ahead is pulled in to 0.5 seconds ahead: now 10000 and safe
   * 20000 exceed 12500, so it becomes 10500.
   */
  private void checkCalloutSafeTime() {
    if (calloutSafeTime > (Timetool.nowTime + 2500L)) {
      log.warn("calloutSafeTime (%d) 超过极限！ 设置为500ms后。", calloutSafeTime);
      calloutSafeTime = Timetool.nowTime + 500L;
    }
  }

  /**
   * Setting the same value again does nothing; a change is logged with the caller's stack.
   */
  public void setThreadEndFlag(boolean threadEndFlag) {
    if (this.threadEndFlag == threadEndFlag) {
      return; // .重复设置,不再提示.
    }
    log.info("BcaSoftTelTool(%s).setThreadEndFlag: %b->%b at:%s", this, this.threadEndFlag,
        threadEndFlag, Toolfunc.getCallStack());
    this.threadEndFlag = threadEndFlag;

  }

  /**
   * One-line summary of channel, bridge type, mode, login, states and whether a bridge child
   * exists.
   */
  @Override
  public String toString() {
    return "ch=" + channelName + ",bridgeType=" + bridgeType + ",loginMode=" + loginMode + ",LoginId=" +
        myLoginId + ",AcdState=" + recentAcdState + ",CallState+" + recentCallState + ",stool_4_Bridge_OK=" +
        (stool_4_Bridge != null);
  }
}
