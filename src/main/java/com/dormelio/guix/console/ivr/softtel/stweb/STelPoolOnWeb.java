/*
 * Runs a single pool of soft-telephone tools for web agents and routes CCDC events to them.
 * regMyBindingPhone creates or reuses a BcaSoftTelTool for each binding phone in stels.
 * startService binds an STelPoolRmiServer under the first free ccdcwebNNN name and announces that
 * URL to the CCDC server. Events then arrive through the RMI server at onCcdcSockObj and reach a
 * tool either through the login-id index or the channel index, which rebindAUserSTel, the SIP
 * bridge events and afterLogoff keep up to date. add spreads tools over 16 runner threads kept in
 * runnerMap, which mapLock guards.
 */
package com.dormelio.guix.console.ivr.softtel.stweb;

import com.dormelio.agent.cms.api.I_SofttelThreadContainer;
import com.dormelio.agent.cms.ccdc.api.local.CcdcClientApi;
import com.dormelio.agent.cms.ccdc.sock.CcdcSockObj;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.rmi.Naming;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class STelPoolOnWeb implements I_SofttelThreadContainer{
	final static Log log = LogFactory.getLog();
	/**
	 * Created lazily by the synchronized getInst.
	 */
	private static STelPoolOnWeb inst = null;
	/**
	 * RMI服务
	 */
	private STelPoolRmiServer rmiS;
	
	/**
	 * stels is keyed by binding phone. stels_byLoginID maps a login id to a binding phone.
	 * stels_byChannel maps a bridge channel to a bean.
	 */
	final Map<String,STelUnitBean> stels = new ConcurrentHashMap<>();
	final Map<String,String> stels_byLoginID = new ConcurrentHashMap<>();
	final Map<String,STelUnitBean> stels_byChannel = new ConcurrentHashMap<>();
	/**
	 * Guards runnerMap, a TreeMap that is not thread-safe. Its entries are keyed by each runner's
	 * getMapKey, and add picks the lowest key.
	 */
	final Lock mapLock = new ReentrantLock();
	final TreeMap<Long,STelRunnerUnit> runnerMap = new TreeMap<>();
	public static synchronized STelPoolOnWeb getInst(){
		if (inst == null) {
			inst = new STelPoolOnWeb();
		}
		return inst;
	}
	
	private STelPoolOnWeb(){
		// All 16 runner threads are created and started when the pool is built.
		for(int i=0;i<16;i++){
			STelRunnerUnit u = new STelRunnerUnit(this);
			runnerMap.put(u.getMapKey(), u);
			u.start();
		}
		log.debug("----newSTelPoolOnWeb at:"+Toolfunc.getCallStack());
	}

	protected String myRmiUrl = 	"//127.0.0.1:1099";
	protected String myWholeURL = "";
	protected String ctiServer = "//127.0.0.1:1099";
	String ccdcServer = "//127.0.0.1:1099";
	public void startService(){
		try{
			// The host IP is put in before the registry lookup and binding, so the bound URL names
			// this host rather than loopback.
			changeDefaultIP();

			Nettool.getRmiRegistry(myRmiUrl);
			rmiS = new STelPoolRmiServer(this,"");
			rmiS = new STelPoolRmiServer(this,"");
			
			boolean rmiRebindOK = false;
			// Names ccdcweb001 to ccdcweb199 are tried in order, e.g. "<myRmiUrl>/ccdcweb001", and
			// the first bind wins. Naming.bind fails on an existing binding, so a later name is
			// tried when the name is taken or the call throws.
			for(int i=1;i<200;i++){
				myWholeURL =  String.format("%s/ccdcweb%03d", myRmiUrl,i); 
				rmiRebindOK = tryBindMyRmiServer();
				if(rmiRebindOK){
					break;
				}
			}
			// When no name could be bound the method returns before the CCDC client is created,
			// leaving ccdcapi null.
			if(!rmiRebindOK){
				log.fatal("rmi rebind 失败:%s 系统无法工作！",myRmiUrl);
				return;
			}
			
			ccdcapi = new CcdcClientApi();
			ccdcapi.setUrl(ccdcServer+"/bcaccdc");
			ccdcapi.connectServer();
			// Announcing the bound URL lets the CCDC server send events to this pool.
			if(ccdcapi.isReady()){
				ccdcapi.onBcaccWebStarted(myWholeURL);
			}else{
				log.error("ccdcapi is not ready!!!");
			}
		}catch(Exception ex){
			log.error("startService err:"+ex.getMessage(), ex);
		}
	}
	public void stopService(){
		try{
			// If startService never created ccdcapi, the null dereference here is caught and
			// logged by the catch below.
			if(ccdcapi.isReady()){
				ccdcapi.onBcaccWebStopped(myWholeURL);
			}else{
				log.error("onBcaccWebStopped(%s):ccdcapi is not ready!!!",myWholeURL);
			}
		}catch(Exception ex){
			log.error("stopService err:"+ex.getMessage(), ex);
		}
	}
	private boolean tryBindMyRmiServer() {
		try{
			log.info("ccdcweb 远程对象绑定开始：<%s>....", myWholeURL);
			// Naming.bind throws when the name is already bound. Any exception returns false so
			// that startService tries the next name.
			Naming.bind(myWholeURL,rmiS);
			log.info("ccdcweb 远程对象绑定成功：<%s>:%s\n....ccdcweb服务就绪。", myWholeURL, rmiS);
			return true;
		}catch(Exception ex){
			log.error("startService err:" + ex.getMessage(), ex);
			return false;
		}
	}
	
	void stop(){
		
	}
	
	/**
	 * The tool is looked up by binding phone. An unknown id is treated as already closed;
	 * otherwise the tool hangs up and then logs off.
	 */
	public boolean closeSoftTel(String extid){
		log.info("closeSoftTel(%s):%s",extid,Timetool.getSysTimeString());
		if(SGlobal.traceLogEnable){
			log.debug("closeSoftTel(%s) at:%s",extid,Toolfunc.getCallStack());
		}
		STelUnitBean bean = stels.get(extid);
		if(bean==null){
			return true;
		}
		BcaSoftTelTool tool = bean.getStool();
		assert tool!=null;
		tool.agentHangup("STelPoolOnWeb.closeSoftTel");
		tool.agentLogoff();
		return true;
	}
	
	public String regMyBindingPhone(String myBindingPhone,String agentHostIP){
		if(SGlobal.traceLogEnable){
			log.debug("regMyBindingPhone(%s,%s) at:%s",myBindingPhone,agentHostIP,Toolfunc.getCallStack());
		}
		// An existing bean is reused. A new tool gets this pool as its thread container and has
		// its CCDC socket link disabled, since its events reach it through this pool's
		// onCcdcSockObj.
		STelUnitBean bean = stels.get(myBindingPhone);
		BcaSoftTelTool tool;
		if(bean==null){
			tool = new BcaSoftTelTool(null, BcaSoftTelTool.BridgeType.OrigChannel);
			tool.setSofttelThreadContainer(this);
			tool.setCcdcSockLinkEnable(false);
			bean = new STelUnitBean(tool,this);
			stels.put(myBindingPhone, bean);
		}else{
			tool = bean.getStool();
		}
		assert tool!=null;
		Filetool.createPaths("config/stel");
		tool.setMySTelPropFile(String.format("config/stel/%s.properties", myBindingPhone).replace('@', '_').replace(':', '_'));
		tool.initSoftTel(ctiServer,agentHostIP,1099);
		String s = tool.regMyBindingPhone(ctiServer, myBindingPhone,"");
		// A failed connect is only logged. The script bean is still loaded and the registration
		// string is still returned.
		boolean ready = tool.connect();
		if(!ready){
			log.error("myBindingPhone connect:"+tool.getLastInfo());
		}
		tool.loadSoftTelScriptBean();
		return s;
	}
	
	public BcaSoftTelTool getSTelTool(String extid){
		// The channel index is checked first and the binding-phone map second, so extid may be
		// either a channel or a binding phone.
		STelUnitBean bean = stels_byChannel.get(extid);
		if(bean==null){
			bean = stels.get(extid);
		}
		return bean==null?null:bean.getStool();
	}
	@Override
	public void add(BcaSoftTelTool tool) {
		// The runner with the lowest key is read under the lock, and the tool is added to it
		// outside the lock. The runner is then removed by identity and put back under its updated
		// key so the order reflects its new load.
		Map.Entry<Long, STelRunnerUnit> me = null;
		try{
			mapLock.lock();
			me = runnerMap.firstEntry();
		}finally{
			mapLock.unlock();
		}
		if(me!=null){
			STelRunnerUnit u = me.getValue();
			u.add(tool);
			try{
				mapLock.lock();
				runnerMap.values().remove(u);
				runnerMap.put(u.getMapKey(), u);
			}finally{
				mapLock.unlock();
			}
		}else{
			log.error("BcaSoftTelTool 加执行线程错误: runnerMap.firstEntry() null!");
		}
	}
	
	@Override
	public void afterLogoff(BcaSoftTelTool tool) {
		log.debug("----STelPoolOnWeb----%x" + hashCode()+", stels_byLoginID:"+stels_byLoginID+" at:"+Toolfunc.getCurrentFunctionName());
		// The login and channel indexes are dropped, but the stels entry stays, so
		// regMyBindingPhone can reuse the bean later.
		stels_byLoginID.remove(tool.myLoginId);
		stels_byChannel.remove(tool.channelName);
		List<STelRunnerUnit> list ;
		mapLock.lock();
		try {
			// A copy of the runners is taken under the lock, so the loop below does not hold
			// mapLock while it edits each runner's stelMap.
			list = new ArrayList<STelRunnerUnit>(runnerMap.values());
		} finally {
			mapLock.unlock();
		}
		int removeCntr = 0;
		for(STelRunnerUnit u:list){
			if(u.stelMap.containsKey(tool.getMyBindingPhone())){
				u.stelMap.remove(tool.getMyBindingPhone());
				removeCntr++;
			}
		}
		log.info("remove BcaSoftTelTool(%s)(%s,%s): removeCntr=%d at:%s", 
				tool.getWholeIds(),tool.myLoginId,tool.channelName,removeCntr, Toolfunc.getCallStack());
	}
	
	public void onCcdcSockObj(CcdcSockObj sobj) 
	{
		if(SGlobal.traceLogEnable){
			log.debug("----onCcdcSockObj(" + Timetool.getSysTimeString() +"):"+sobj);
			String s = sobj.toString();
			if(s.contains("sip_") && s.contains("ChannelState")){
				log.debug("sip:"+s);
			}
		}
		
		// These actions are routed by their own lookups and return; the others reach the clientid
		// lookup below.
		switch(sobj.sockAction){
		// ChannelState is routed by channel. AgentState, AgentScript and the bridge events are
		// routed by login id.
		case ChannelState:{
			onChannelState(sobj);
		}return;
		case AgentState:{
			onAgentState(sobj);
		}return;
		case RegSipBridge:
			onRegSipBridge(sobj);
			return;
		case RegSipBridge2:
			onRegSipBridge2(sobj);
			return;
		case unRegSipBridge:
			onUnRegSipBridge(sobj);
			return;
		case AgentScript:
			onAgentScript(sobj);
			return;
		default:
			break;
		}
		// All other actions are routed by clientid, which may be a channel or a binding phone.
		BcaSoftTelTool stelTool = getSTelTool(sobj.clientid);
		if(stelTool==null){
			log.warn("getSTelTool(%s) is null. onCcdcSockObj skipped:%s ",sobj.clientid,sobj);
			return;
		}
		stelTool.onCcdcSockObj(sobj);
	}

	public String getMyRmiUrl() {
		return myRmiUrl;
	}

	public void setMyRmiUrl(String myRmiUrl) {
		this.myRmiUrl = myRmiUrl;
	}

	public void setCtiServers(String ctiServer,String ccdcServer) {
		this.ctiServer = ctiServer;
		// A null or empty CCDC server falls back to the CTI server.
		this.ccdcServer = (ccdcServer==null||ccdcServer.isEmpty())?ctiServer:ccdcServer;
	}

	private void onRegSipBridge(CcdcSockObj sobj) {
		// RegSipBridge carries the channel in key and the login id in val; RegSipBridge2 swaps
		// them. The tool is notified first, then the channel is indexed.
		String channel = sobj.key;
		String loginid = (String)sobj.val;
		STelUnitBean bean = getSTelByLoginid(loginid);
		if(bean==null){
			log.warn("onRegSipBridge(%s): getSTelByLoginid(%s) is null!",sobj,loginid);
			return;
		}
		bean.getStool().onCcdcSockObj(sobj);
		stels_byChannel.put(channel, bean);
	}

	private void onRegSipBridge2(CcdcSockObj sobj) {
		String loginid = sobj.key;
		String channel = (String)sobj.val;
		STelUnitBean bean = getSTelByLoginid(loginid);
		if(bean==null){
			log.warn("onRegSipBridge2(%s): getSTelByLoginid(%s) is null! stels_byLoginID=【%s】 stels=【%s】",
					sobj,loginid,stels_byLoginID,stels);
			log.debug("----STelPoolOnWeb----%x" + hashCode()+", stels_byLoginID:"+stels_byLoginID+" at:"+Toolfunc.getCurrentFunctionName());
			return;
		}
		bean.getStool().onCcdcSockObj(sobj);
		stels_byChannel.put(channel, bean);
		// Unlike RegSipBridge, this event also tells the CCDC server that the channel is served at
		// this pool's URL.
		ccdcapi.rebindChannel_WebUrl(channel,myWholeURL);
	}

	@Override
	public void rebindAUserSTel(String myLoginId, String myBindingPhone) {
		// A null or empty login id is ignored, so it can never be indexed.
		if(myLoginId==null||myLoginId.isEmpty()){
			return;
		}
		stels_byLoginID.put(myLoginId, myBindingPhone);
		log.debug("----STelPoolOnWeb----%x" + hashCode()+", stels_byLoginID:"+stels_byLoginID+" at:"+Toolfunc.getCurrentFunctionName());
		if(SGlobal.traceLogEnable){
			log.debug("rebindAUserSTel(%s,%s) at:%s",myLoginId,myBindingPhone,Toolfunc.getCallStack());
		}
		// Tells the CCDC server that events for this login id should be routed to this pool's URL.
		ccdcapi.rebindLoginid_WebUrl(myLoginId,myWholeURL);
	}

	private STelUnitBean getSTelByLoginid(String loginid) {
		String stelid = stels_byLoginID.get(loginid);
		log.debug("----STelPoolOnWeb----%x" + hashCode()+", stels_byLoginID:"+stels_byLoginID+" at:"+Toolfunc.getCurrentFunctionName());
		// Resolves in two steps, login id to binding phone to bean. A missing or empty binding
		// phone gives null.
		return stelid==null||stelid.isEmpty()?null:stels.get(stelid);
	}

	private void onUnRegSipBridge(CcdcSockObj sobj) {
		String channel = sobj.key;
		String loginid = (String)sobj.val;
		STelUnitBean bean = getSTelByLoginid(loginid);
		if(bean==null){
			return;
		}
		bean.getStool().onCcdcSockObj(sobj);
		// The tool sees the unregister event before the channel index entry is removed.
		stels_byChannel.remove(channel);
	}

	private void onAgentState(CcdcSockObj sobj) {
		String loginid = sobj.key;
		STelUnitBean bean = getSTelByLoginid(loginid);
		// Events for an unknown login id are dropped without logging.
		if(bean==null){
			return;
		}
		bean.getStool().onCcdcSockObj(sobj);
	}

	private void onAgentScript(CcdcSockObj sobj) {
		String loginid = sobj.key;
		STelUnitBean bean = getSTelByLoginid(loginid);
		if(bean==null){
			return;
		}
		bean.getStool().onCcdcSockObj(sobj);
	}
	private void onChannelState(CcdcSockObj sobj) {
		String channel = sobj.key;
		STelUnitBean bean = stels_byChannel.get(channel);
		if(bean==null){
			return;
		}
		bean.getStool().onCcdcSockObj(sobj);
	}
	private CcdcClientApi ccdcapi = null;

	private void changeDefaultIP() {
		if(myRmiUrl.contains("127.0.0.1")){
			myRmiUrl = myRmiUrl.replace("127.0.0.1", Nettool.getMyHostIp());
		}
	}

}
