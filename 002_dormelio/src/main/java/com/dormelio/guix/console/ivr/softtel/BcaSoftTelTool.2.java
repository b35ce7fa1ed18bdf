package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.api.I_STelJavaScript;
import com.dormelio.agent.cms.api.I_SoftTelStateListner;
import com.dormelio.agent.cms.api.I_SoftTelTool;
import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.cms.ccdc.sock.CcdcAgentMsgBean;
import com.dormelio.agent.cms.ccdc.sock.CcdcSockObj;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.rt.dyn.IvrDynAcdGrpStateBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.applet.SofttelApplet;
import com.dormelio.guix.console.ivr.softtel.sip.I_BcaSipPhone;
import com.dormelio.pub.sock.BcaSockLink;
import com.dormelio.pub.sock.BcaSockPackage;
import com.dormelio.pub.sock.I_hasBcaSockLink;
import com.dormelio.pub.tools.BcaRmiSocketFactory_onApplet;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.wfconst.BcaVersionInfo;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class BcaSoftTelTool implements Runnable, I_SoftTelTool, I_hasBcaSockLink{
	protected Log log = LogFactory.getLog();
	protected BcaCmsConfigBean cmsCfgBean = new BcaCmsConfigBean();
	protected I_BcaSipPhone bcaSipPhone = null;
	protected BcaSoftTelTool stool_4_Bridge = null;
	/**
	 * 所有应用都必须有 ccdcSockLink，而且是唯一的 
	 */
	protected BcaSockLink ccdcSockLink = null;
	protected String myIpAtServer = "";
	public enum SoftTelLoginMode{
		ByIp,ByExtNumber,BySiptool,ByChannelName,BySipPhoneAA,ByPstnAA
	}
	protected final I_BcaSoftTelForm comp;
	
	protected String cmsServer = "";
	public String myLoginId = "";
	public String myIpAddr = "";
	public String channelName = "";
	public String myExtNumber = "";
	protected SoftTelLoginMode loginMode = SoftTelLoginMode.ByIp;
	public IvrConst.CallSignalling channslSignalling = IvrConst.CallSignalling.Extension ;
	protected boolean exportObjEnable = false;
	protected CmsRingBean recentRingBean = null;
	
	protected final List<String> nowLoginedAcdGrps = new ArrayList<String>();

	
	protected final Set<I_SoftTelStateListner> softTelInfoListeners = new ConcurrentSkipListSet<I_SoftTelStateListner>();

	protected final Ret ret = new Ret();
	public boolean processBarEnable = false;
	
	protected SoftTelScriptBean softTelScriptBean = null;
	
	@Override
	public long holdLine(){
		Ret retx;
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
	
	protected String stelPropFile = "";
	protected final BcaSoftTelSettings settings = new BcaSoftTelSettings(this);
	protected Properties settingProperties = new Properties();
	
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
	
	protected void saveSettings(){
		String dir = "c:\\bca_stel";
		Filetool.createPaths(dir);
		
		log.info("saveSettings to :%s",stelPropFile);
		PropertyTool.savePropertiesToFile(settingProperties,stelPropFile);
	}
	
	protected void loadStelSettings_1(){
		String dir = "c:\\bca_stel";
		String fn = dir+"\\bca-stel.properties";
		Filetool.isDirExist(dir,true);
		stelPropFile = fn;		
		loadStelSettings();
	}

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
	
	/** BridgeType:
	 * OrigChannel 原始话机通道
	 * BridgeLogic 逻辑桥
	 * BridgeCircuit 模拟电路的桥
	 */
	public enum BridgeType{
		OrigChannel,BridgeLogic,BridgeCircuit
	};
	protected IvrConst.Call_OutIn_State callDirState = IvrConst.Call_OutIn_State.Hangup; //CallIn oe CallOut
	public long callSerial = 0;
	public int myRmiPort = 0;
	protected String lastInfo = "";
	protected static BcaSoftTelTool inst = null;
	
	
	protected BridgeType bridgeType = BridgeType.OrigChannel ;
	boolean postProcessStateEnable = true;
	public BcaCmsClientApi api;
	protected SofttelApplet applet;
	private I_STelJavaScript jsImpl;
	public BcaSoftTelTool(I_BcaSoftTelForm comp,BridgeType bridgeType){
		this.comp = comp;
		inst = this;
		this.bridgeType = bridgeType;
		if(!isBridgeToolFlag()){
			loadStelSettings_1();	
		}
	}
	public void setApplet(SofttelApplet applet){
		this.applet = applet;
		if(applet!=null){
			jsImpl = applet;
			processBarEnable=true;
		}
	}
	
	public boolean isBridgeToolFlag(){
		return bridgeType == BridgeType.BridgeLogic;
	}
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
			api.setHidePhoneEnable(cmsCfgBean.isHidePhoneEnable());
		}
		return api.isReady();
	}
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
	
	protected int cntr_4_pullAgentState = 2;
	protected int cntr_4_pullChannelState = 2;
	protected int cntr_4_10s = 10;
	
	protected Thread myThread;
	protected boolean threadEndFlag = false;
	@Override
	public void run() {
		myThread = Thread.currentThread();
		log.info("--channel<%s>(hash:0x%x): BcaSoftTelTool 线程开始:%s", channelName,this.hashCode(), Timetool.getSysTimestamp());
		
		AbstractApp app = AbstractApp.getApp();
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
				Thread.sleep(Math.max(sleepLen, 1));
			}catch(Exception e){
			}
		}
	}
	
	public void run_from_ex(){
			if(threadEndFlag==true){
				log.info("channel<%s>(hash:0x%x): BcaSoftTelTool 线程终止:%s",this.channelName,this.hashCode(),Timetool.getSysTimestamp());
				return;
			}		
	}	
	protected boolean ringFlag = false;
	protected String recentCallState = "";
	protected IvrConst.AcdState recentAcdState = null;
	protected int counter_4_AutoAnswer = 1;
	protected int counter_4_autoFree = 0;
	protected int counter_4_AutoTransfer = 1;
	protected int counter_4_AutoConf = 1;
	protected boolean cstaStateScanEnable = false;
	protected int cstaStateScanWaitLen = 5;
	
	protected final AtomicBoolean brokenFlag = new AtomicBoolean(false);
	protected final AtomicBoolean sockRelinkReq = new AtomicBoolean(false);
	
	public void onCcdcSockObj(CcdcSockObj sockObj){
		if(stool_4_Bridge!=null){
			stool_4_Bridge.onCcdcSockObj(sockObj);
			return;
		}
		switch(sockObj.sockAction){
		case ChannelState:
			String nstate = (String)sockObj.val;
			if(channelName.equals(sockObj.key)){
				if(recentCallState.equals(nstate)) break;
				onCallStateChanged(nstate);
			}
			break;
		case AgentState:
			IvrConst.AcdState nacdState = (IvrConst.AcdState)sockObj.val;
			if(nacdState==null)return;
			if(myLoginId.equals(sockObj.key)){
				if(recentAcdState==nacdState)break;
				onAcdStateChanged(nacdState);
			}
			break;
		case Ring:
			CmsRingBean ringBean = (CmsRingBean)sockObj.val;
			onNewRingComming(ringBean);
			break;
		case StopRing:
			onRingStopped();
			break;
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
		case ConfigInfo:
			cmsCfgBean = (BcaCmsConfigBean)sockObj.val;
			break;
		case FinalGateIpInfo:
			myIpAtServer = (String)sockObj.val;
			BcaRmiSocketFactory_onApplet rmiFactory=this.getBcaRmiSocketFactory_onApplet_onPossable();
			if(rmiFactory!=null){
				rmiFactory.setMyIpAtServer(myIpAtServer);
			}
			break;
		case AgentMessage:
			CcdcAgentMsgBean msgBean = (CcdcAgentMsgBean)sockObj.val;
			if(msgBean!=null && softTelScriptBean!=null){
				String script = softTelScriptBean.getAcdNotifyScript(msgBean.message, msgBean.paraText);
				callJavaScript(script,null);
			}
			break;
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
		if(ccdcSockLink==null){return;}
		
		brokenFlag.set(false);
		try{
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
				ccdcSockLink.setOrderedTime_4_sockHeartBeatDeadLine(60000);
			}
		}catch(Exception ex){
			log.error("run_per_hms:"+ex.getMessage(),ex);
		}
		if(brokenFlag.get()){
		}		
	}
	String acdGrpQueueSizes="";
	/**
	 * 每5秒执行一次的执行过程
	 * 呼叫队列要查询
	 */
	public void run_per_5sec(){
		if(cmsCfgBean.isAcdQueueSizeNotifyEnable()){	
			String queueSizes;
			
			if(nowLoginedAcdGrps==null || nowLoginedAcdGrps.isEmpty()){
				queueSizes = "";
			}else{
				List<Integer> grpQSizes = api.getAcdGrpQueueSizes(nowLoginedAcdGrps,ret);
				queueSizes = Toolfunc.listArray(grpQSizes,",");
				if(queueSizes==null) queueSizes = "";
			}			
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
	int second_idx = 0;
}
