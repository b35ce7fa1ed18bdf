/*
 * Runs the WeChat gateway workspace: it takes in WeChat message XML, sends each message to the
 * enterprise it belongs to, and makes token-authenticated calls to the WeChat server. startService
 * first loads enterprise, menu, command-flow, quick-reply and openid-mapping records into
 * concurrent maps. It then binds the RMI objects, registers for workflow notifications and seeds
 * access tokens, and only after that starts its threads. An inbound message is resolved in two
 * steps, receiving account openid to enterprise code and then enterprise code to enterprise
 * object, and its log records are queued for the saver thread. Token calls read wxTokenMap and
 * refresh it through the web API when a token is empty or reported expired.
 */
package com.dormelio.agent.weixin;

import com.dormelio.agent.AbstractAgentRuntimeActivity;
import com.dormelio.agent.AbstractAgentRuntimeSubject;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.weixin.api.WeixinBca_2_WebApi;
import com.dormelio.agent.weixin.bo.WxEnpMitemBo;
import com.dormelio.agent.weixin.bo.WxEnpRegBo;
import com.dormelio.agent.weixin.bo.WxLocationBean;
import com.dormelio.agent.weixin.bo.WxMessageLogBo;
import com.dormelio.agent.weixin.bo.WxMsgWaiterDaemon;
import com.dormelio.agent.weixin.bo.WxNewsItem;
import com.dormelio.agent.weixin.bo.WxReplyDictBo;
import com.dormelio.agent.weixin.logbeans.WxAct_Reply_or_Kefu_LogBean;
import com.dormelio.agent.weixin.logbeans.WxAct_WaitMsg_LogBean;
import com.dormelio.agent.weixin.po.WxCmdFlowMap;
import com.dormelio.agent.weixin.po.WxEnpMapReq;
import com.dormelio.agent.weixin.po.WxEnpMitem;
import com.dormelio.agent.weixin.po.WxEnpReg;
import com.dormelio.agent.weixin.po.WxMessageLog;
import com.dormelio.agent.weixin.po.WxOpenidEnpMap;
import com.dormelio.agent.weixin.po.WxReplyDict;
import com.dormelio.agent.weixin.session.I_WxMessageWaiter;
import com.dormelio.agent.weixin.toolkit.Wxtools;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.local.WfBaseClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.AgentNotifyHandler;
import com.dormelio.api.remote.SRDU;
import com.dormelio.kernel.LocalMetaDataContainer;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.service.ps.PoUpdateAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.sf.json.JSONObject;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.PosixParser;
import org.hibernate.Hibernate;

/**
 * Workspace for the gateway agent. The enterprise objects held in enpBoMap do the per-enterprise
 * work; this class finds the right one and handles shared tokens, serial numbers and RMI exposure.
 */
public class BcaWeixinWorkspace extends AbstractAgentWorkspace {

    /**
     * Alias passed to the embedded persistence API's getHandle before every HQL query in this
     * class; each handle taken with it is freed in a finally block.
     */
    public final static String wxalias = "bcawx";
    public BcaWeixinApp bcaweixinApp;

    public final BcaWeixinCfgBean cfgBean;
    private BcaWeixinApi_Impl api_Impl;      //工作流系统提供的远程接口
    private I_wxgateUtils_Impl utilsApi_Impl;      //工作流系统提供的远程接口
    private AgentNotifyHandler notifyHandler;      //工作流系统提供的远程接口
    
    final Thread channelWatchdogThread;
    final BcaWeixinSaverThread logSaverThread;
    /**
     * Serial source for openid mapping requests. It is seeded from the largest stored
     * enpBindReqSrl and incremented once per request, including requests whose save then fails.
     */
    final AtomicLong mapReqPtr = new AtomicLong(0);
    /**
     * Serial source for message log records. It is seeded from the largest stored wxlogMsgSerial,
     * and getNextLogSerial increments it before returning, so after a restart with max 500 the
     * next serial is 501.
     */
    final AtomicLong logSerialPtr = new AtomicLong(0);
    private final WeixinBca_2_WebApi apiToWeb;      //连接到后台WEB
    /**
     * Keyed by the openid of the receiving enterprise account, which is the ToUserName of inbound
     * messages. The bulk load and reloadOpenidMap put only mappings whose isMapEnable is true.
     */
    final Map<String,WxOpenidEnpMap> openidEnpMap = new ConcurrentHashMap();        //openid->企业映射表
    /**
     * An entry is replaced as a whole when loadEnpInfo builds a fresh object, and removed when the
     * enterprise record no longer exists.
     */
    final Map<String,WxEnpRegBo> enpBoMap = new ConcurrentHashMap();        //企业信息表 ， enpCode->WxEnpRegBo
    /**
     * Entries are removed, and the enterprise told, in onInstanceDestroyed.
     */
    public final Map<Integer,WxEnpRegBo> instid_enp_map = new ConcurrentHashMap();        //实例id->WxEnpRegBo
    private LocalMetaDataContainer localMetaDataContainer = LocalMetaDataContainer.getLocalMetaDataContainer();
    public final WxMsgWaiterDaemon msgWaiterDaemon;
    /**
     * Despite the label, getToken_byEnpCode_a looks tokens up by the enterprise's own openid
     * (getMyWxOpenId). The map is seeded in startService and updated only by a successful
     * refreshToken.
     */
    public final Map<String,String> wxTokenMap = new ConcurrentHashMap();     //<wxOpenId,token>
    private final BcaWxDAO dao;

    /**
     * Builds the components but starts no thread; startService starts them in the right order. If
     * creating the notify handler throws RemoteException, the error is logged and notifyHandler
     * stays null, which later makes startService return false.
     */
    public BcaWeixinWorkspace(BcaWeixinApp app, int sleepLen) {
        super(app, app.bweClientApi, app.notifyMsgPool, false, false, sleepLen);         
        this.bcaweixinApp = app;
        // Points the inherited app field at the same object, so the cast to BcaWeixinApp in
        // startService holds.
        this.app = this.bcaweixinApp;
        this.cfgBean = app.cfg.getCfgBean();
        msgWaiterDaemon = new WxMsgWaiterDaemon();
        this.apiToWeb = app.getApiToWeb();
        try {
            notifyHandler = new AgentNotifyHandler(this);
        } catch (RemoteException ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }
        dao = BcaWxDAO.getInst();
        logSaverThread = new BcaWeixinSaverThread(this);
        // Runs only while app.isRunning() is true. An InterruptedException during sleep is
        // swallowed, so the pass still goes on to its checks.
        channelWatchdogThread = new Thread() {
            @Override public void run(){                
                // Each pass sleeps about one second. runPerMinute fires every 60 passes, and
                // thread info is logged every 300 passes, about five minutes.
                int cntr_4_min = 60;
                int cntr_4_logThreadInfo = 300;
                while (app.isRunning()) {
                    try {
                        sleep(1000);
                    } catch (InterruptedException ex) {
                    }
                    channelWatchdog();
                    if(--cntr_4_min==0){
                        cntr_4_min = 60;
                        runPerMinute();
                    }
                    if(--cntr_4_logThreadInfo==0){
                        cntr_4_logThreadInfo = 300;
                        getIvrWorkThreadsInfo();
                        log.debug(getIvrWorkThreadsInfo());
                    }
                }
            }
        };
    }

    private void channelWatchdog(){
        
    }
    private void runPerMinute() {
    
    }

    private String getIvrWorkThreadsInfo() {
        return "";
    }

    @Override
    public boolean startService() {

        // Cast of the inherited app field; the constructor assigned it a BcaWeixinApp.
        BcaWeixinApp appx = (BcaWeixinApp) super.app;

        //装载所有企业信息
        loadAllEnpInfo();
        
        // The bca-util registry must be reachable before anything is bound; a null registry stops
        // startup, and at that point the enterprise data is already loaded but no thread is
        // running.
        String url = PubConfig.getConfig().getActiveServerHost("bca-util");
        Registry reg = Nettool.getRmiRegistry(url);
        if (reg == null) {
            return false;
        }
        // Full RMI name under the bca-util host, built from this app's RMI name.
        String wholeURL = url + "/" + app.getRmiName();
        Nettool.findUrl_exitSysOnAlreadyReady(wholeURL, app.getAppName());

        // A null notifyHandler, left by a failed constructor, short-circuits before
        // startRmiService, so nothing is bound in that case.
        if (notifyHandler == null || !startRmiService()) {
            return false;
        }

        // Cleared so errInfo holds only messages from notify registration and the metadata
        // readiness check that follow.
        errInfo.setLength(0);
        //把自己注册为根节点通知接口的实现者，以便有工作流消息可以通知到本微信工作空间
        notifyHandler.init(app.localInfo.getMyIpAddr(), app.getAppName(), app.notifyMsgPool);
        // Registration lets workflow notifications reach this workspace through the handler
        // initialised on the line above.
        app.bweClientApi.regNotifyParty_byUrl(notifyHandler, app.getNotifyRmiName(), errInfo);

        boolean success = localMetaDataContainer.checkReady(errInfo); //检查元数据系统是否就绪
        if (!success) {
            log.error("连接元数据服务器失败.\n请检查引擎是否启动,并检查JNDI配置.");
            return false;
        }
        Ret ret = new Ret(); 
        // Seeds wxTokenMap with every stored WeChat token. Entries with a null key or value are
        // skipped because ConcurrentHashMap rejects nulls.
        Map<String,String> allTokens = appx.getApiToWeb().getAllTokens(WxConst.ImType.wx, ret);
        if(allTokens != null){
            for (Map.Entry<String, String> e  : allTokens.entrySet()){
                if(e.getKey() !=null && e.getValue() !=null){
                    this.wxTokenMap.put(e.getKey(), e.getValue());
                }
            }
        }
        // Every false return above comes before this point, so on failure none of the four threads
        // has been started.
        start();
        channelWatchdogThread.start();
        logSaverThread.start();
        msgWaiterDaemon.start();
        
        return true;
    }

    @Override
    public boolean stopService() {
        // Stops by closing RMI, logging, and unregistering the process from the app.
        closeRmiServer();
        log.info("BcaWeixin stopped.");
        app.unregProcess();
        return true;
    }

    /**
     * Binds two remote objects under the bca-wxgate host: the gateway API under this app's RMI
     * name and the utils API under the fixed name WxGateUtils. Naming.rebind replaces any object
     * already bound under each name. The app registers with the base service only after both
     * bindings succeed, and any exception is logged as fatal and returns false.
     */
    boolean startRmiService() {
        try {
            // Called on the app before any RMI binding.
            app.shutdownOnSysFlag();
            String url = PubConfig.getConfig().getActiveServerHost("bca-wxgate");
            Registry reg = Nettool.getRmiRegistry(url);
            if (reg == null) {
                return false;
            }
        
            String wholeURL = url + "/" + app.getRmiName();
            api_Impl = new BcaWeixinApi_Impl(this, wholeURL);
            log.info("bcaweixin 远程对象绑定开始：<%s>....", wholeURL);
            Naming.rebind(wholeURL, api_Impl);
            log.info("bcaweixin 远程对象绑定成功："
                    + "<%s>:%s\n"
                    + "....微信网关服务就绪。", 
                    wholeURL, api_Impl);
        
            wholeURL = url + "/" + "WxGateUtils";
            utilsApi_Impl = new I_wxgateUtils_Impl(this, wholeURL);
            log.info("I_wxgateUtils_Impl 远程对象绑定开始：<%s>....", wholeURL);
            Naming.rebind(wholeURL, utilsApi_Impl);
            log.info("I_wxgateUtils_Impl 远程对象绑定成功："
                    + "<%s>:%s\n"
                    + "....微信网关:utilsApi就绪。", 
                    wholeURL, utilsApi_Impl);

            // Reached only when both rebinds succeeded.
            app.regMyAppToBcaBase(url);     //注册到BCA_BASE      
            
            return true;
        }        
        catch(Exception ex){
            String s = String.format("rmi错误:%s", ex.getMessage());
            log.fatal(s, ex);
            return false;
        }
    }

    public boolean closeRmiServer() {
        return true;
    }

    public String getAgentWorkSpaceName() {
        return "BcaWeixinContainer";
    }

    /**
     * Returns null when the base class does, and otherwise initialises the activity with this
     * workspace, a null second argument and the node info.
     */
    @Override
    protected AbstractAgentRuntimeActivity prepareActivity(NInfo ninfo) {
        AbstractAgentRuntimeActivity act = super.prepareActivity(ninfo);
        if (act == null) {
            return null;
        }
        act.init(this, null, ninfo);
        return act;
    }

    @Override
    protected void onThreadStart() {
    }

    @Override
    protected void onThreadEnd() {
    }

    /**
     * Because the instance is removed from the map before the enterprise is notified, an
     * enterprise is told about a given instance id at most once; ids not in the map are ignored.
     */
    @Override
    protected void onInstanceDestroyed(NInfo ninfo) {
        WxEnpRegBo enp = instid_enp_map.remove(ninfo.instanceId);
        if(enp!=null){
            enp.onInstanceDestroyed(ninfo);
        }
    }

    @Override
    protected void onRuntimePathDestroyed(NInfo ninfo) {
    }

    @Override
    public String getBLogBeanPackageName() {
        // Returns the package of this class, so log beans are looked up next to it, as with the
        // logbeans imports.
        return this.getClass().getPackage().getName();
    }

    @Override
    protected void processCancelRunningNode(NInfo ninfo) {
        if (SGlobal.debugLogEnable) {
            log.debug("processCancelRunningNode is not implemented on %s", this.getClass().getName());
        }
    }

    @Override
    protected String getWsLogInfo_onAgent() {
        return "";
    }

    @Override
    protected AbstractAgentRuntimeSubject prepareSubject(NInfo ninfo) {
        return null;
    }

    /**
     * Used at startup. Serial counters load first, then each distinct enterprise code is loaded
     * through loadEnpInfo, which takes its own persistence handle. Enabled openid mappings are
     * loaded last so they can set each enterprise's own openid. The asserts take effect only with
     * -ea. Any exception is logged and stops the rest of the load, but startService goes on
     * regardless.
     */
    private void loadAllEnpInfo() {
        PersistClientApi api = Wftool.getEmbededPersistClientApi();
        assert api != null;
        assert api.isReady();
        Ret ret = new Ret();
        int handle = api.getHandle(wxalias, ret);
        assert handle > 0;

        try {
            //加载各执行序列号
            loadPointers(api, handle);
            String hql;

            //获取所有的企业号
            hql = String.format("select distinct t.enpCode from %s t",
                    WxEnpReg.class.getName());
            List<String> enpCodeList = api.hqlQuery(handle, hql, ret);
            assert enpCodeList != null;
            // Each code is rebuilt with all its menus, command-flow maps and quick replies, the
            // same way as a single reload.
            for (String enpCode : enpCodeList) {
                loadEnpInfo(enpCode);
            }

            //获取所有的openid映射
            hql = String.format("from %s t",
                    WxOpenidEnpMap.class.getName());
            List<WxOpenidEnpMap> openidEnp = api.hqlQuery(handle, hql, ret);
            assert openidEnp != null;
            StringBuilder sb = new StringBuilder();
            // Disabled mappings are left out of both openidEnpMap and the enterprise's own openid.
            // If two enabled mappings share an enterprise code, the one read last sets its openid.
            for (WxOpenidEnpMap po : openidEnp) {
                if (po.isMapEnable()) {
                    openidEnpMap.put(po.getWxOpenId(), po);
                    WxEnpRegBo bo = enpBoMap.get(po.getEnpCode());
                    if (bo != null) {
                        bo.setMyWxOpenId(po.getWxOpenId());
                    }
                    sb.append(po.getWxOpenId()).append("->").append(po.getEnpCode()).append('\n');
                }
            }
            log.debug("装载的openid映射:" + sb.toString());
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        } finally {
            api.freeHandle(handle, ret);
        }
    }
    private void loadAllEnpInfo_old() {
        PersistClientApi api = Wftool.getEmbededPersistClientApi();
        assert api != null;
        assert api.isReady();
        Ret ret = new Ret();
        int handle = api.getHandle(wxalias, ret);
        assert handle > 0;

        try {
            //加载各执行序列号
            loadPointers(api, handle);

            //获取所有的企业信息根节点
            String hql = String.format("from %s t",
                    WxEnpReg.class.getName());
            List<WxEnpReg> enps = api.hqlQuery(handle, hql, ret);
            assert enps != null;
            for (WxEnpReg po : enps) {
                WxEnpRegBo bo = new WxEnpRegBo(this, po);
                enpBoMap.put(bo.po.getEnpCode(), bo);
            }
            //列出所有的企业菜单
            hql = String.format("from %s t",
                    WxEnpMitem.class.getName());
            List<WxEnpMitem> mitems = api.hqlQuery(handle, hql, ret);
            assert mitems != null;
            for (WxEnpMitem po : mitems) {
                WxEnpMitemBo bo = new WxEnpMitemBo(po);
                WxEnpRegBo enpBo = enpBoMap.get(po.getEnpCode());
                if (enpBo != null) {
                    enpBo.putMenu(bo);
                } else {
                    log.warn("忽略菜单，未找到客户<%s> : %s", po.getEnpCode(), po);
                }
            }

            //列出所有的快速应答文本
            hql = String.format("from %s t",
                    WxReplyDict.class.getName());
            List<WxReplyDict> fmsgReplies = api.hqlQuery(handle, hql, ret);
            assert fmsgReplies != null;
            for (WxReplyDict po : fmsgReplies) {
                WxReplyDictBo bo = new WxReplyDictBo(po);
                WxEnpRegBo enpBo = enpBoMap.get(po.getEnpCode());
                if (enpBo != null) {
                    enpBo.putFmsgReply(bo);
                } else {
                    log.warn("忽略快速应答项，未找到客户<%s> : %s", po.getEnpCode(), po);
                }
            }

            //获取所有的openid映射
            hql = String.format("from %s t",
                    WxOpenidEnpMap.class.getName());
            List<WxOpenidEnpMap> openidEnp = api.hqlQuery(handle, hql, ret);
            assert openidEnp != null;
            StringBuffer sb = new StringBuffer();
            for (WxOpenidEnpMap po : openidEnp) {
                if (po.isMapEnable()) {
                    openidEnpMap.put(po.getWxOpenId(), po);
                    WxEnpRegBo bo = enpBoMap.get(po.getEnpCode());
                    if (bo != null) {
                        bo.setMyWxOpenId(po.getWxOpenId());
                    }
                    sb.append(po.getWxOpenId()).append("->").append(po.getEnpCode()).append('\n');
                }
            }
            log.debug("装载的openid映射:" + sb.toString());
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        } finally {
            api.freeHandle(handle, ret);
        }
    }

    /**
     * Each max query returns null on an empty table, and the counter then keeps its current value.
     * The same Ret is reused for both queries, so each success check sees only its own query.
     */
    private void loadPointers(PersistClientApi api, int handle) {
        Ret ret = new Ret();
        String hql = String.format("Select max(t.enpBindReqSrl) from %s t",
                WxEnpMapReq.class.getName());
        Number n = (Number) api.hqlQuery_uniqueResult(handle, hql, ret);
        if (ret.isRetSuccess() && n != null) {
            mapReqPtr.set(n.longValue());
        }
        hql = String.format("Select max(t.wxlogMsgSerial) from %s t",
                WxMessageLog.class.getName());
        n = (Number) api.hqlQuery_uniqueResult(handle, hql, ret);
        if (ret.isRetSuccess() && n != null) {
            logSerialPtr.set(n.longValue());
        }
    }

    /**
     * Entry point for one inbound message. For a reply marked for the customer-service API, the
     * reply is posted to WeChat as JSON and an empty passive reply is returned; otherwise the
     * reply is returned as passive XML. A null reply also gives empty text. Only the reply log
     * record is queued here; onWeixinMessage_a queues the inbound one.
     */
    public SRDU onWeixinMessage(WxConst.ImType imType, String xml) {
        //微信消息入口
        long start = System.currentTimeMillis();
        if (LogSwitch_wx.wxTraceEnable) {
            log.debug("onWeixinMessage:start=%s，in=【%s】....",
                    Timetool.getTimeString(start),
                    xml);
        }
        WxMessageLogBo replyBo = onWeixinMessage_a(xml);
        long end = System.currentTimeMillis();
        String replyText;
        if (replyBo == null) {
            replyText = "";
        } else {
            // The customer-service path posts with the enterprise token, and postToWeixinServer
            // refreshes and retries once if the token has expired.
            if (replyBo.isIsReplyKefuApi()) {
                replyText = Wxtools.getWeixinJson(replyBo);
                String access_token = getToken_byEnpCode(replyBo.getEnpCode());
                String retJson_txt = postToWeixinServer(replyBo.getEnpCode(), WxConst.msg_url_head, access_token, "", replyText);
                log.debug("postToWeixinServer....response:" + retJson_txt);
                replyText = "";
            } else {
                replyText = Wxtools.getWeixinXml(replyBo);
            }
        }
        if (LogSwitch_wx.wxTraceEnable) {
            log.debug("onWeixinMessage:start=%s,end=%s,timelen=%s,in=【%s】,out=【%s】",
                    Timetool.getTimeString(start),
                    Timetool.getTimeString(end),
                    Timetool.getDiffTimeLenUnit(start, end),
                    xml, replyText
            );
        }
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(replyText);
        
        if(replyBo!=null){
            logSaverThread.logQueue.add(replyBo.po);
        }
        
        return rdu;
    }
    /**
     * Each inbound message takes one log serial, and any reply built here takes another. The
     * finally block queues the inbound record on every return and on exceptions raised inside the
     * try.
     */
    public WxMessageLogBo onWeixinMessage_a(String xml) {
        //微信消息入口
        WxMessageLogBo inMsgBO = Wxtools.parseWxMessage(getNextLogSerial(),xml);
        String enpOpenId = inMsgBO.getToUserName();
        try{
        WxOpenidEnpMap oeMap = openidEnpMap.get(enpOpenId);
        // For an unknown receiving account, only a text message that is an openid mapping request
        // gets handled; anything else gets a fixed not-registered text reply.
        if (oeMap == null) {
            if(inMsgBO.getWxMsgType()==WxConst.WxMsgType.text
                        && inMsgBO.isOpenidMapReq()){
                return onOpenidMapReq(inMsgBO);
            }
            else{
                return Wxtools.getTextMsgReplyBo(getNextLogSerial(), inMsgBO, 
                    "企业未登记:"+enpOpenId+"。登记企业请发邮件:service@mail.example "
                            + "非常感谢您的支持");
            }
        }
        WxEnpRegBo enp = enpBoMap.get(oeMap.getEnpCode());
        if (enp == null) {
            return Wxtools.getTextMsgReplyBo(getNextLogSerial(), inMsgBO, 
                "企业未登记:"+oeMap.getEnpCode()+"。登记企业请发邮件:service@mail.example "
                        + "非常感谢您的支持");
        }
        // Stamps the inbound log record with the enterprise code before the enterprise handles it,
        // so the queued record carries it.
        inMsgBO.po.setEnpCode(enp.po.getEnpCode());
        WxMessageLogBo replyBo = enp.onWeixinMessage(inMsgBO);
        return replyBo;
        }
        finally{
            if(inMsgBO!=null){
                logSaverThread.logQueue.add(inMsgBO.po);
            }
        }
    }
    /**
     * myUserName is looked up as a key of enpBoMap, so it must be an enterprise code. An unknown
     * code returns a failure Ret without calling anything.
     */
    public Ret sendReply(String myUserName, String remoteUserName, WxMessageLogBo info) {
        WxEnpRegBo enp = enpBoMap.get(myUserName);
        if (enp == null) {
            return Ret.getFailureRet("企业未登记:" + myUserName
                    + "。如果您认为这是个系统bug，请反馈到:service@mail.example "
                            + "非常感谢您的支持");
        }
        return enp.sendReply(myUserName, remoteUserName, info);
    }
    /**
     * Same lookup as the overload above; isKefuApi is passed through to the enterprise object.
     */
    public Ret sendReply(String myUserName, String remoteUserName, WxAct_Reply_or_Kefu_LogBean logBean, boolean isKefuApi) {
        WxEnpRegBo enp = enpBoMap.get(myUserName);
        if (enp == null) {
            return Ret.getFailureRet("企业未登记:" + myUserName
                    + "。如果您认为这是个系统bug，请反馈到:service@mail.example "
                            + "非常感谢您的支持");
        }
        return enp.sendReply(myUserName, remoteUserName, logBean, isKefuApi);
    }

    /**
     * Same enterprise-code lookup; the news items and node info go to the enterprise unchanged.
     */
    public Ret sendReplyNews(String myUserName, String remoteUserName, List<WxNewsItem> newsItems, boolean isKefuApi, NInfo ninfo) {
        WxEnpRegBo enp = enpBoMap.get(myUserName);
        if (enp == null) {
            return Ret.getFailureRet("企业未登记:" + myUserName
                    + "。如果您认为这是个系统bug，请反馈到:service@mail.example "
                            + "非常感谢您的支持");
        }
        return enp.sendReplyNews(myUserName, remoteUserName, newsItems, isKefuApi, ninfo);
    }
    /**
     * Same enterprise-code lookup, with a shorter failure message. The waiter and instance id go
     * to the enterprise, which holds the wait.
     */
    public Ret waitMsg(String myUserName, String remoteUserName, int instid, WxAct_WaitMsg_LogBean logBean, I_WxMessageWaiter waiter) {
        WxEnpRegBo enp = enpBoMap.get(myUserName);
        if (enp == null) {
            return Ret.getFailureRet("企业未登记:" + myUserName);
        }
        return enp.waitMsg(myUserName, remoteUserName, instid, logBean, waiter);
    }
    /**
     * Atomic, so concurrent message threads never get the same serial.
     */
    public long getNextLogSerial(){
        return logSerialPtr.incrementAndGet();
    }
    /**
     * 重新装载企业信息
     */
    public SRDU reloadEnp(String enpCode){
        return loadEnpInfo(enpCode);
    }
    /**
     * Builds a complete new enterprise object and swaps it into enpBoMap only at the end. Readers
     * see the old object until then, and after an exception the old entry stays. A missing
     * enterprise record removes the entry and still counts as success, with a message. The one
     * HqlParameters object is reused because every query binds only the enterprise code.
     */
    private SRDU loadEnpInfo(String enpCode) {
        PersistClientApi api = Wftool.getEmbededPersistClientApi();
        assert api != null;
        assert api.isReady();
        Ret ret = new Ret();
        int handle = api.getHandle(wxalias, ret);
        assert handle > 0;
        try{
            String hql;
            WxEnpReg enpPO; 
            //获取企业信息根节点
            hql = String.format("from %s t where t.enpCode=?",
                    WxEnpReg.class.getName());
            HqlParameters p = new HqlParameters();
            p.addParameter(Hibernate.STRING, enpCode);
            enpPO = (WxEnpReg) api.hqlQuery_uniqueResult(handle, hql, p, ret);
            if(enpPO==null){
                enpBoMap.remove(enpCode);
                SRDU rdu = SRDU.getSuccessRDU("enp不存在:" +enpCode);
                log.info("loadEnpInfo:%s",rdu);
                return rdu;
            }
            assert enpPO != null;
            WxEnpRegBo enpBO = new WxEnpRegBo(this, enpPO);
            //列出所有的企业菜单
            hql = String.format("from %s t where t.enpCode=?",
                    WxEnpMitem.class.getName());
            List<WxEnpMitem> mitems = api.hqlQuery(handle, hql, p, ret);
            assert mitems != null;
            for (WxEnpMitem po : mitems) {
                WxEnpMitemBo bo = new WxEnpMitemBo(po);
                enpBO.putMenu(bo);
            }
            //装载openid映射
            hql = String.format("from %s t where t.enpCode=?",
                    WxOpenidEnpMap.class.getName());
            // Sets the new object's own openid from this enterprise's mapping record; openidEnpMap
            // itself is not changed here.
            WxOpenidEnpMap openidMap = (WxOpenidEnpMap) api.hqlQuery_uniqueResult(handle, hql, p, ret);
            if (openidMap != null) {
                enpBO.setMyWxOpenId(openidMap.getWxOpenId());
            }
            //列出所有的指令->流程映射项
            hql = String.format("from %s t where t.enpCode=?",
                    WxCmdFlowMap.class.getName());
            List<WxCmdFlowMap> cmdMap = api.hqlQuery(handle, hql, p, ret);
            // Unlike the other lists, a null result is tolerated here and just leaves the
            // command-flow map empty.
            if (cmdMap != null) {
                for(WxCmdFlowMap fm : cmdMap)
                enpBO.putCmdFlowMap(fm);
            }
            log.info("企业<%s>命令->流程(映射关系):%s",
                    enpCode,
                    enpBO.getCmdFlowMap()
            );

            //列出所有的快速应答文本
            hql = String.format("from %s t where t.enpCode=?",
                    WxReplyDict.class.getName());
            List<WxReplyDict> fmsgReplies = api.hqlQuery(handle, hql, p, ret);
            assert fmsgReplies != null;
            for (WxReplyDict po : fmsgReplies) {
                WxReplyDictBo bo = new WxReplyDictBo(po);
                enpBO.putFmsgReply(bo);
            }


            // Keyed by the code stored on the loaded record, which the query matched to enpCode.
            enpBoMap.put(enpBO.po.getEnpCode(), enpBO);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return SRDU.getFailureRDU(ex.toString());
        } finally {
            api.freeHandle(handle, ret);
        }
        return SRDU.getSuccessRDU();
    }

    public LocalMetaDataContainer getLocalMetaDataContainer() {
        return localMetaDataContainer;
    }

    /**
     * Builds a text reply to inmsg and gives it the next log serial.
     */
    public WxMessageLogBo getTextMsgReplyBo(WxMessageLogBo inmsg, String text) {
        return Wxtools.getTextMsgReplyBo(getNextLogSerial(), inmsg, text);
    }

    /**
     * 重新装载openid映射
     */
    public SRDU reloadOpenidMap(WxConst.ImType imType,String openId) {
        PersistClientApi api = Wftool.getEmbededPersistClientApi();
        assert api != null;
        assert api.isReady();
        Ret ret = new Ret();
        int handle = api.getHandle(wxalias, ret);
        assert handle > 0;
        try{
            String hql;
            WxOpenidEnpMap mapPO; 
            //获取openid映射
            hql = String.format("from %s t where t.wxOpenId=?",
                    WxOpenidEnpMap.class.getName());
            HqlParameters p = new HqlParameters();
            p.addParameter(Hibernate.STRING, openId);
            // A mapping no longer in the database, or disabled there, is removed from the cache
            // and reported as success.
            mapPO = (WxOpenidEnpMap) api.hqlQuery_uniqueResult(handle, hql, p, ret);
            if(mapPO==null || !mapPO.isMapEnable()){
                // Only openidEnpMap changes; the own openid held by any enterprise object is left
                // as it was.
                openidEnpMap.remove(openId);
                return SRDU.getSuccessRDU("openId 不存在:" +openId);
            }
            assert mapPO != null;
            openidEnpMap.put(openId,mapPO);
            return SRDU.getSuccessRDU("%s->%s(%s)", 
                    openId,mapPO.getEnpCode(),mapPO.getEnpName());
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return SRDU.getFailureRDU(ex.toString());
        } finally {
            api.freeHandle(handle, ret);
        }
    }

    /**
     * Handles a mapping request from an unregistered account. The message text is split into
     * arguments, argument 1 and argument 2 go into a new request record, and the record is saved.
     * With no options defined, every token becomes a plain argument. For content "X abc def",
     * argument 1 is "abc" and argument 2 is "def", and absent arguments become empty strings.
     * Parse or save errors come back as a text reply, not an exception.
     */
    public WxMessageLogBo onOpenidMapReq(WxMessageLogBo inmsg) {
        //获取到openid映射请求，尝试做映射
        PersistClientApi api = Wftool.getEmbededPersistClientApi();
        assert api != null;
        assert api.isReady();
        Ret ret = new Ret();
        int handle = api.getHandle(wxalias, ret);
        assert handle > 0;
        try{
            String[] ss = Stringtool.splitCommandToArgs(inmsg.getContent());
            Options cliOpt = new Options();
            CommandLineParser parser = new PosixParser();
            CommandLine cl = parser.parse(cliOpt, ss);
            String[] args = cl.getArgs();
            
            // The request serial is taken before the save, so a failed save leaves a gap in the
            // serials.
            WxEnpMapReq req = new WxEnpMapReq(
                    mapReqPtr.incrementAndGet(),
                    getArgX(args,1),inmsg.getToUserName(),
                    inmsg.getFromUserName(),
                    Timetool.getSysTimestamp(),getArgX(args,2),
                    "0",null,"","");
            api.updatePo(handle, PoUpdateAction.Save, req, ret);
            if (!ret.isRetSuccess()) {
                return getTextMsgReplyBo(inmsg, "onOpenidMapReq err:" + ret);
            }
            String s = String.format("%s->%s", req.getEnpOpenid(), req.getEnpCode());
            return getTextMsgReplyBo(inmsg, s);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return getTextMsgReplyBo(inmsg,"onOpenidMapReq err:"+ex.toString());
        } finally {
            api.freeHandle(handle, ret);
        }
    }
    /**
     * Returns "" when index i is past the end, so short commands still build a request.
     */
    private String getArgX(String[] args,int i){
        return args.length > i? args[i]: "";
    }

    /**
     * Returns the live concurrent map, not a copy, so callers see and affect later reloads.
     */
    public Map<String, WxEnpRegBo> getEnpBoMap() {
        return enpBoMap;
    }

    SRDU createBcaFlowByTemplate(String templateFlowName, String newFlowName, String newFlowLabel, boolean deleteAtExist, WfProperties args) {
        // Asks the app for the workflow base connection with false and passes the call straight
        // on.
        WfBaseClientApi wfbase = app.checkWfBaseConnection(false);
        return wfbase.createBcaFlowByTemplate(templateFlowName, newFlowName, newFlowLabel, deleteAtExist, args);
    }

    /**
     * Never null, because the lookup returns "" on any miss. The trace log shows only "***" or "",
     * never the token itself.
     */
    public String getToken_byEnpCode(String enpCode) {
        String access_token = getToken_byEnpCode_a(enpCode);
        if (SGlobal.traceLogEnable) {
            log.debug("getToken_byEnpCode(%s)=【%s】", enpCode, access_token.isEmpty() ? "" : "***");
        }
        return access_token;
    }

    /**
     * On an empty token, refreshes through the web API using the enterprise's own openid and reads
     * the map again. If the refresh fails, the result stays "".
     */
    public String getToken_byEnpCode_autoRefresh(String enpCode) {
        String access_token = getToken_byEnpCode_a(enpCode);
        if (access_token==null || access_token.isEmpty()) {
            //token为空，需要先刷新，再用
            Ret r = new Ret();
            this.refreshToken(WxConst.ImType.wx, this.getEnpOpenId(enpCode), r);
            access_token = getToken_byEnpCode_a(enpCode);
        }
        if (SGlobal.traceLogEnable) {
            log.debug("getToken_byEnpCode(%s)=【%s】", enpCode, access_token.isEmpty() ? "" : "***");
        }
        return access_token;
    }

    /**
     * Two lookups: enterprise code to enterprise object, then its own openid to the token. A
     * missing enterprise or token gives "".
     */
    private String getToken_byEnpCode_a(String enpCode) {
        WxEnpRegBo bo = this.enpBoMap.get(enpCode);
        if( bo ==null)
            return "";
        String s = this.wxTokenMap.get(bo.getMyWxOpenId());
        return s ==null? "": s;
    }
    public String getToken_byEnpOpenId(String openId) {
        String s = this.wxTokenMap.get(openId);
        return s ==null? "": s;
    }

    /**
     * Returns "" for an unknown enterprise code; refreshToken then refuses that empty openid.
     */
    public String getEnpOpenId(String enpCode){
        WxEnpRegBo bo = this.enpBoMap.get(enpCode);
        if( bo ==null)
            return "";
        return bo.getMyWxOpenId();
    }

    /**
     * Stores the new token only when ret reports success, but returns whatever the web API gave in
     * either case. An empty or null openid is logged and returns "".
     */
    public String refreshToken(WxConst.ImType imType, String enpOpenId, Ret ret) {
        if( enpOpenId ==null || enpOpenId.isEmpty()){
            log.error("enpOpenId is empty, refreshToken failed.");
            return "";
        }
        String newToken = this.apiToWeb.refreshToken(imType, enpOpenId, ret);
        if(ret.isRetSuccess()){
            this.wxTokenMap.put(enpOpenId, newToken);
            log.debug("putToken(%s) : %s",enpOpenId, Timetool.getSysTimeString());
        }
        else{
            log.error("refreshToken(%s) error: %s : %s",enpOpenId, ret, Timetool.getSysTimeString());
        }
        return newToken;
    }

    /**
     * 创建二维码
     * @param sceneType 'P'或'p'为永久二维码，其他为临时二维码
     * @return 二维码图片地址，解码失败返回空
     */
    public String generateQR_SCENE(String enpCode, char sceneType, int scene_id, int expire_seconds, Ret ret){
        // Gets the token with auto refresh, so an empty cached token is refreshed before the first
        // attempt.
        String access_token = getToken_byEnpCode_autoRefresh(enpCode);
        /*
        POST数据例子：
            {"expire_seconds": 1800, "action_name": "QR_SCENE", "action_info": {"scene": {"scene_id": 123}}}
        **/
        JSONObject json = new JSONObject();
        Map<String,Object> map_action_info = new HashMap();
        Map<String,Object> map_scene = new HashMap();
        // Only a temporary code carries expire_seconds. For sceneType 't', scene_id 123 and expire
        // 1800, the body matches the example above. For 'P', the body has action_name
        // QR_LIMIT_SCENE and no expiry.
        switch(sceneType){
            case 'P':
            case 'p':
                json.put("action_name", "QR_LIMIT_SCENE");
                break;
            default:
                json.put("action_name", "QR_SCENE");
                json.put("expire_seconds",expire_seconds);
                break;
        }
        map_scene.put("scene_id",scene_id);
        
        map_action_info.put("scene",map_scene);
        json.put("action_info",map_action_info);
        
        String jsonStr = json.toString();
        //创建二维码ticket
        int[] errCode_ar = {0};
        String ticket = createQrcTicket(enpCode,WxConst.qrc_url_head, access_token, jsonStr, errCode_ar, ret);
        // Per the error example in createQrcTicket, 42001 means the token expired; the token is
        // refreshed and the ticket request is retried once with the same body.
        if(errCode_ar[0] == 42001){
            //access_token expired
            access_token = this.refreshToken(WxConst.ImType.wx, this.getEnpOpenId(enpCode), ret);
            ticket = createQrcTicket(enpCode,WxConst.qrc_url_head, access_token, jsonStr, errCode_ar, ret);
        }
        if(ticket.isEmpty()){
            return "";
        }
        //通过ticket换取二维码
        String ticketUrl = WxConst.ticket_url_head + ticket;
        // Success is set before decoding, so earlier failure text in ret is replaced once a ticket
        // exists.
        ret.setSuccess("");
        try { 
            ticketUrl = URLDecoder.decode(ticketUrl, "utf-8");
        } 
        catch (UnsupportedEncodingException ex) { 
            ret.setFailure(ex.toString()); 
            return "";
        } 
        return ticketUrl;
    }

    /**
     * Returns the ticket text, or "" with ret set to failure. If there is no ticket, the errcode
     * is written to errCode_ar[0] and errmsg, when present, becomes the failure text.
     */
    private String createQrcTicket(String enpCode,String qrc_url_head, String access_token, String jsonStr, int[] errCode_ar, Ret ret) {
        String retJson_txt = postToWeixinServer(enpCode, qrc_url_head, access_token, "", jsonStr);
        JSONObject retJson = Toolfunc.jsonFromObject(retJson_txt);
        log.info("genderate qr_scene microcode result:"+retJson);

        if(retJson ==null){
            ret.setFailure("JSONObject.fromObject(retJson_txt) null");
            log.error("generateQR_SCENE: retJson null. retJson_txt is :"+retJson_txt);
            return "";
        }
        Object ticketObj = retJson.get("ticket");
        if(ticketObj ==null){
            errCode_ar[0] = retJson.getInt("errcode");
            /*
            {"errcode":42001,
             "errmsg":"access_token expired"}
            **/
            String errMsg = retJson.getString("errmsg");
            if(errMsg !=null && !errMsg.isEmpty()){
                ret.setFailure(errMsg);
            }
            else{
                ret.setFailure("ticketObj null");
            }
            log.error("generateQR_SCENE: ticketObj null. retJson_txt is :"+retJson_txt);
            return "";
            
        }
        return ticketObj.toString();
    }
    /**
     * Builds the URL as head + token + tail. If the raw response contains the 40001 errcode text,
     * it refreshes the enterprise token and posts once more, returning that second response
     * whatever it says. The match is a plain substring test on the JSON text.
     */
    public String postToWeixinServer(String enpCode, String url_head, String access_token, String url_tail, String jsonStr) {
        //返回以下内容表示access_token失效，需要重新刷新。
        final String ss_accessTokenExpt = "\"errcode\":40001";
        String s;
        String url = url_head+access_token+url_tail;
        s = Wxtools.postToWeixinServer(url, jsonStr);
        if(s.contains(ss_accessTokenExpt)){
            //access_token失效，刷新之
            log.info("postToWeixinServer(%s,...):access_token失效，刷新之....",enpCode);
            String enpOpenId = this.getEnpOpenId(enpCode);
            Ret ret = new Ret();
            access_token = this.refreshToken(WxConst.ImType.wx, enpOpenId, ret);
            s = Wxtools.postToWeixinServer(url_head+access_token+url_tail, jsonStr);
        }
        return s;
    }

    /**
     * 下载媒体文件到本地
     */
    public Ret downMediaFile(String enpCode, String mediaId, String localFileName) {
        // Reads the cached token with no refresh first; any failed download is then treated as an
        // expired token and retried once.
        String access_token = getToken_byEnpCode(enpCode);
        Ret r = Wxtools.downloadMediaFile(access_token, mediaId, localFileName);
        if(!r.isRetSuccess()){
            //access_token失效，刷新之
            log.info("postToWeixinServer(%s,...):access_token失效，刷新之....",enpCode);
            String enpOpenId = this.getEnpOpenId(enpCode);
            Ret ret = new Ret();
            // Uses a fresh Ret, so the Ret returned is always from a download attempt.
            access_token = this.refreshToken(WxConst.ImType.wx, enpOpenId, ret);
            r = Wxtools.downloadMediaFile(access_token, mediaId, localFileName);
        }
        return r;
    }

    /**
     * 获取用户信息
     * @param enpCode 单位
     * @param remoteOpenId 用户openId
     * @return 成功返回json格式的 用户描述，否则空串
     */
    public String getUserInfo(String enpCode, String remoteOpenId, Ret r) {
        // An empty token, even after the automatic refresh, fails at once. Otherwise ret is set to
        // success whatever the server returns, so callers must check the JSON for an errcode.
        String access_token = getToken_byEnpCode_autoRefresh(enpCode);
        if(Stringtool.isStringEmpty(access_token)){
            r.setFailure("access_token null");
            return "";
        }
        String urlTail = "&openid=" + remoteOpenId;
        String retJson_txt = postToWeixinServer(enpCode, WxConst.uinfo_url_head, access_token, urlTail, null);
        log.debug("postToWeixinServer....response:" + retJson_txt);
        r.setSuccess("");
        return retJson_txt;
    }

    /**
     * 将本地文件上传至微信公众号。
     */
    public String upMediaFile(String enpCode, String type, String localFileName, Ret ret) {
        // A failed upload is retried once after a refresh. The same ret is passed to refreshToken
        // and then to the second upload, so the final ret reflects the last upload.
        String access_token = getToken_byEnpCode_autoRefresh(enpCode);
        String mediaId = Wxtools.uploadMediaFile(access_token, type, localFileName, ret);
        if(!ret.isRetSuccess()){
            //access_token失效，刷新之
            log.info("postToWeixinServer(%s,...):access_token失效，刷新之....",enpCode);
            String enpOpenId = this.getEnpOpenId(enpCode);
            access_token = this.refreshToken(WxConst.ImType.wx, enpOpenId, ret);
            mediaId = Wxtools.uploadMediaFile(access_token, type, localFileName, ret);
        }
        return mediaId;
    }

    /**
     * Unknown enterprise codes return null and set r to failure; otherwise the enterprise object
     * answers.
     */
    public WxLocationBean getUserLocation(String myEnpCode, String remoteOpenId, Ret r){
        WxEnpRegBo enp = enpBoMap.get(myEnpCode);
        if (enp == null) {
            r.setFailure("企业未登记:" + myEnpCode
                    + "。如果您认为这是个系统bug，请反馈到:service@mail.example "
                            + "非常感谢您的支持");
            return null;
        }
        return enp.getUserLocation(remoteOpenId,r);
    }

    /**
     * Resolves the enterprise from the receiving account openid in two steps. Each step gives its
     * own failure message, which shows which map lacked the key.
     */
    SRDU createDynSession(WxConst.ImType imtype, String enpOpenId, String userOpenId, String flowName,String ancestorUrl) {
        WxOpenidEnpMap oeMap = openidEnpMap.get(enpOpenId);
        if (oeMap == null) {
            return  SRDU.getFailureRDU("openid未定义:"+enpOpenId);
        }
        WxEnpRegBo enp = enpBoMap.get(oeMap.getEnpCode());
        if (enp == null) {
            return  SRDU.getFailureRDU("企业未定义:"+oeMap.getEnpCode());
        }
        return enp.createDynSession(imtype, userOpenId,flowName,ancestorUrl);
    }

    /**
     * Same two-step resolution as createDynSession; the enterprise openid is passed on as well.
     */
    SRDU getDynHtlmlResponse(WxConst.ImType imtype, String enpOpenId, String userOpenId) {
        WxOpenidEnpMap oeMap = openidEnpMap.get(enpOpenId);
        if (oeMap == null) {
            return  SRDU.getFailureRDU("openid未定义:"+enpOpenId);
        }
        WxEnpRegBo enp = enpBoMap.get(oeMap.getEnpCode());
        if (enp == null) {
            return  SRDU.getFailureRDU("企业未定义:"+oeMap.getEnpCode());
        }
        return enp.getDynHtlmlResponse(imtype, enpOpenId, userOpenId);
    }

    SRDU postDynHtlmKey(WxConst.ImType imtype, String enpOpenId, String userOpenId, String key, String clickUrl, Properties p) {
        WxOpenidEnpMap oeMap = openidEnpMap.get(enpOpenId);
        if (oeMap == null) {
            return  SRDU.getFailureRDU("openid未定义:"+enpOpenId);
        }
        WxEnpRegBo enp = enpBoMap.get(oeMap.getEnpCode());
        if (enp == null) {
            return  SRDU.getFailureRDU("企业未定义:"+oeMap.getEnpCode());
        }
        // Passes p before clickUrl, the reverse of this method's parameter order.
        return enp.postDynHtlmKey(imtype, enpOpenId, userOpenId,key,p,clickUrl);
    }

    /**
     * Returns the DAO instance taken from BcaWxDAO.getInst() in the constructor.
     */
    public BcaWxDAO getDao(){
        return this.dao;
    }
}
