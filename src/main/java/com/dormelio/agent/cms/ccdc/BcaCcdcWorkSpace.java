/*
 * Connects incoming call-centre events to the components that process them: distributor
 * singletons, a socket pool, CDR post-process plugins and two JAX-WS endpoints. startService loads
 * the plugins and PO classes, caches the CMS config bean, starts the distributors and the socket
 * pool, adds an hourly trigger and publishes the web services last. Each event method queues a
 * Runnable through Wftool.invokeLater and returns success at once. The returned SRDU therefore
 * only means the event was queued, not that it was handled. Inside each queued task the handlers
 * run in a fixed order.
 */
package com.dormelio.agent.cms.ccdc;

import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.BcaccDAOH;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.cms.ccdc.api.STelOnWebRmiClient;
import com.dormelio.agent.cms.ccdc.sock.CcdcSockPool;
import com.dormelio.agent.cms.ccdc.tf.AUserDataDistributer;
import com.dormelio.agent.cms.ccdc.tf.CcdcLocalDistPool;
import com.dormelio.agent.cms.ccdc.tf.CdrDataDistributer_4_AcdGrpFact;
import com.dormelio.agent.cms.ccdc.tf.CdrDataDistributer_4_GeneralFact;
import com.dormelio.agent.cms.ccdc.tf.ChannelDataDistributer;
import com.dormelio.agent.cms.ccdc.ws.BcaCmsWS;
import com.dormelio.agent.cms.ccdc.ws.BcaSTelWS;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.po.TfAuserFact;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.pif.I_TimeTrigger_UnitChange;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.TimeConst;
import com.dormelio.pub.util.TimeTrigger;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.ArrayList;
import java.util.List;

import javax.xml.ws.Endpoint;

public class BcaCcdcWorkSpace {
  final Log log = LogFactory.getLog();
  
  public final BcaCCDC app;
  BcaCmsConfigBean  cmsConfigBean;
  
  CcdcSockPool sockpool;

  BcaCmsWS cmsWebService;
  BcaSTelWS stelWebService;
  Endpoint cmsEndpoint;
  Endpoint stelEndpoint;
  
  private final CdrDataDistributer_4_GeneralFact cdrDataDistrubuter_GeneralFact;
  
  private final AUserDataDistributer auserDataDistributer;
  private final ChannelDataDistributer channelDataDistributer;
  
  private final CdrDataDistributer_4_AcdGrpFact cdrDataDistrubuter_4_AcdGrpFact;
  private final CcdcLocalDistPool ccdcLocalDistPool ;
  
  /**
   * Filled once by loadConfigedPlugins during startService, before any distributor starts, and
   * then read by every queued CDR task.
   */
  final List<I_CdrPostProcess> cdrPostProcess = new ArrayList<>();

  final STelOnWebRmiClient stelOnWebClient = new STelOnWebRmiClient();  
  final BcaccDAOH dao ;
  
  public BcaCcdcWorkSpace(BcaCCDC app) {
    this.app = app;
    this.cdrDataDistrubuter_GeneralFact = CdrDataDistributer_4_GeneralFact.getInst();
    
    this.auserDataDistributer = AUserDataDistributer.getInst();
    this.cdrDataDistrubuter_4_AcdGrpFact = CdrDataDistributer_4_AcdGrpFact.getInst();
    this.ccdcLocalDistPool=CcdcLocalDistPool.getInst();
    this.channelDataDistributer = ChannelDataDistributer.getInst();
    
    this.sockpool = new CcdcSockPool(this);
    this.dao = BcaccDAOH.getInst();
  }

  private Ret runWebService() {
    CcdcConfigBean config = CcdcConfig.getConfig().getCfgBean();

    cmsWebService = new BcaCmsWS();
    stelWebService = new BcaSTelWS();

    String url = String.format("http://%s:%d/BcsCmsWS", config.getWsHost(), config.getWsPort());
    try {
      log.debug("publish:<%s>", url);
      cmsEndpoint =Endpoint.publish(url, cmsWebService);
      log.debug("publish ok:<%s>=%s", url,cmsEndpoint.getBinding());
      boolean b = cmsEndpoint.isPublished();
      log.info("cmsEndpoint.isPublished() = %b", b);
    } catch (Exception ex) {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
      return Ret.getFailureRet(ex.toString());
    }

    url = String.format("http://%s:%d/BcaSTelWS", config.getWsHost(), config.getWsPort());
    try {
      log.debug("publish:<%s>", url);
      stelEndpoint = Endpoint.publish(url, stelWebService);
      log.debug("publish ok:<%s>=%s", url,stelEndpoint.getBinding());
      boolean b = stelEndpoint.isPublished();
      log.info("stelEndpoint.isPublished() = %b", b);
    } catch (Exception ex) {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
      return Ret.getFailureRet(ex.toString());
    }
    return Ret.getSuccessRet();
  }

  /**
   * Each stop has its own try, so a failure, or a null endpoint after a failed publish, does not
   * skip the other stop; exceptions are ignored.
   */
  private void stopWebService() {
    try {
      cmsEndpoint.stop();
    } catch (Exception ex) {
    }
    try {
      stelEndpoint.stop();
    } catch (Exception ex) {
    }
  }

  public Ret startService() { 
    loadConfigedPlugins();
    loadPojoClass();
    
    BcaCmsClientApi cmsApi=this.app.checkCmsApiReady();
    Ret  r =new Ret();
    // The bean is fetched once here and served by getCmsConfigBean afterwards.
    this.cmsConfigBean =cmsApi.getCmsConfigBean(r);
    
    // Consumers are started before the web services are published. A publish failure is returned
    // to the caller, but the components started here keep running.
    this.cdrDataDistrubuter_GeneralFact.start();
    auserDataDistributer.start();
    this.cdrDataDistrubuter_4_AcdGrpFact.start();    
    ccdcLocalDistPool.start();
    sockpool.start();

    // The old and new unit values are ignored; every hour change just signals the agent-user
    // distributor.
    I_TimeTrigger_UnitChange timeTrigger = new I_TimeTrigger_UnitChange() {
      @Override
      public TimeConst.BcaTimeUnit getTriggerUnit() {
        return TimeConst.BcaTimeUnit.Hour;
      }
      @Override
      public void timeChanged(int oldUnit, int newUnit) {
        auserDataDistributer.onHourChanged();
      }
    };
    TimeTrigger.getDefaultTimeTrigger().addTrigger(timeTrigger);
    
    return runWebService();
  }

  public void stopService() {
    stopWebService();

  }

  /**
   * Queued handlers run in this order: general-fact CDR distributor, ACD-group distributor,
   * agent-user distributor, then plugins in their configured order.
   */
  public SRDU onCDR(TfCdr cdr) {
    Wftool.invokeLater(new Runnable() {
      @Override
      public void run() {
        cdrDataDistrubuter_GeneralFact.onCDR(cdr);
      
        cdrDataDistrubuter_4_AcdGrpFact.onCDR(cdr);
        auserDataDistributer.onCDR(cdr);
        
        for (I_CdrPostProcess p : cdrPostProcess) {
          p.onCDR(cdr);
        }
      }
    });

    return SRDU.getSuccessRDU();
  }

  public SRDU onAcdStateChange(final String acdUserLogigId, final IvrConst.AcdState oState, final IvrConst.AcdState nState, final String changeReason,final String acdGrp) {
    // Stage markers 1, 2 and 3 carry the system time, so the log shows the delay between the
    // caller's thread and the queued task.
    if (SGlobal.traceLogEnable)
      log.debug("--onAcdStateChange(%s,%s,%s,%s,%s)..1:%s",acdUserLogigId,oState,nState,changeReason,acdGrp,Timetool.getSysTimeString());
    Wftool.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (SGlobal.traceLogEnable)
          log.debug("--onAcdStateChange(%s,%s,%s,%s,%s)..2:%s",acdUserLogigId,oState,nState,changeReason,acdGrp,Timetool.getSysTimeString());
        sockpool.onAcdStateChange(acdUserLogigId, nState);
        
        if (SGlobal.traceLogEnable)
          log.debug("--onAcdStateChange(%s,%s,%s,%s,%s)..3:%s",acdUserLogigId,oState,nState,changeReason,acdGrp,Timetool.getSysTimeString());
        
        // A null or empty reason is replaced by a label for the new state; for example, a change
        // to Idle with reason "" gets the Idle label.
        auserDataDistributer.onAcdStateChange(acdUserLogigId, oState, nState, changeReason == null || changeReason.isEmpty() ? getDefaultChangeCause(nState) : changeReason, acdGrp);
      }

      // Any state not listed here falls to the default "unknown" label.
      private String getDefaultChangeCause(IvrConst.AcdState acdState) {
        switch (acdState) {
          case Blocked:
            return "闭塞";
          case Idle:
            return "置闲";
          case Pause:
            return "置忙";
          case Working:
            return "话务分配";
          case PostProcess:
            return "整理态";
          case Logoff:
            return "签出";
          default:
            return "未知";
        }      
      }
    });
    return SRDU.getSuccessRDU();
  }

  public SRDU onChannelCallStateChange(final String channelName,final String acdUserLogigId, final String callState) {
    if (SGlobal.traceLogEnable)
      log.debug("--onChannelCallStateChange(%s,%s,%s)..1:%s",channelName,acdUserLogigId,callState,Timetool.getSysTimeString());
    
    Wftool.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (SGlobal.traceLogEnable)
          log.debug("--onChannelCallStateChange(%s,%s,%s)..2:%s",channelName,acdUserLogigId,callState,Timetool.getSysTimeString());
        
        // The socket pool always gets the event, even with an empty channel name. The two
        // distributors below get it only when their key is non-empty.
        sockpool.onChannelCallStateChange(channelName, callState);
        
        if (SGlobal.traceLogEnable)
          log.debug("--onChannelCallStateChange(%s,%s,%s)..3:%s",channelName,acdUserLogigId,callState,Timetool.getSysTimeString());
        
        if (acdUserLogigId != null && !acdUserLogigId.isEmpty()) {
          auserDataDistributer.onAgentCallStateChange(acdUserLogigId, callState);
        }

        if (channelName != null && !channelName.isEmpty()) {
          channelDataDistributer.onChannelCallStateChange(channelName, callState);
        }
      }
    });
    return SRDU.getSuccessRDU();
  }
  
  SRDU ringChannel(final CmsRingBean bean) {
    Wftool.invokeLater(new Runnable() {
      @Override
      public void run() {
        // Ringing is the only queued socket-pool task that catches and logs its own exceptions.
        try {
          sockpool.ringChannel(bean);
        } catch (Exception ex) {
          log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }
      }
    });
    
    
    return SRDU.getSuccessRDU();
  }

  SRDU stopRingChannel(final String channel) {
    Wftool.invokeLater(new Runnable() {
      @Override
      public void run() {
       sockpool.stopRingChannel(channel);
      }
    });
    
    return SRDU.getSuccessRDU();
  }

  SRDU regSipBridge(final String sipChannel, final String loginId) {
    Wftool.invokeLater(new Runnable() {
      @Override
      public void run() {
        sockpool.regSipBridge(sipChannel, loginId);
      }
    });
    
    return SRDU.getSuccessRDU();
  }

  SRDU unregSipBridge(final String sipChannel, final String loginId) {
    Wftool.invokeLater(new Runnable() {
      @Override
      public void run() {
        sockpool.unregSipBridge(sipChannel, loginId);
      }
    });
    
    return SRDU.getSuccessRDU();
  }

  /**
   * The configured value is split on ';' and empty entries are skipped. "a.B;;c.D" yields two
   * class names, and the default "" yields none. Each class is instantiated through the app's
   * class pool. A plugin gets init() before it is added. Objects that do not implement
   * I_CdrPostProcess are logged and dropped.
   */
  private void loadConfigedPlugins() {
    CcdcConfigBean cfgBean = app.cfg.getCfgBean();
    String[] ss = cfgBean.getCdrFollowedStep().split(";");
    for (String s : ss) {
      if (s.isEmpty()) {
        continue;
      }

      Object o = app.getClassPool().getNewInstance(s, new StringBuffer());
      if (o instanceof I_CdrPostProcess) {
        I_CdrPostProcess plugin = (I_CdrPostProcess) o;
        plugin.init();
        cdrPostProcess.add(plugin);
        log.info("add cdrPostProcess:" + o);
      } else {
        log.error("add cdrPostProcess err, not impl I_CdrPostProcess:" + o);
      }
    }
  }
  
  
  public BcaCmsConfigBean getCmsConfigBean(){
    return this.cmsConfigBean;
  }
  public SRDU sendMessageToAcdUser(final String acdUserLogigId, final String message, final String paraText) {
    Wftool.invokeLater(new Runnable() {
      @Override
      public void run() {
       sockpool.sendMessageToAcdUser(acdUserLogigId, message, paraText);
      }
    });
    
    return SRDU.getSuccessRDU();
  }
  public BcaccDAOH getDao(){
    return this.dao;
  }
  
  /**
   * Makes sure the DAO has the TfAuserFact PO class loaded; the Ret outcome is not examined.
   */
  void loadPojoClass() {
    dao.checkPoClassLoaded(new String[]{TfAuserFact.class.getName(),}, new Ret());
  }
  
}
