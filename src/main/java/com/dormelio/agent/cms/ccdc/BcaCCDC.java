/*
 * Runs the service process and exposes it over RMI. main parses config arguments and builds the
 * app; its constructor loads config, the embedded BCA persistence engine and the workspace. main
 * then opens the embedded "bcacc" persistence session, starts the workspace, binds the RMI object,
 * runs the main loop and finally tears down in reverse order. startService has to run before
 * startRmiServer, because the RMI object is built around the already started workspace. The C3p0
 * pool and the CMS client are created on first use, kept in fields and reused on later calls.
 */
package com.dormelio.agent.cms.ccdc;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.C3p0_onBca;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.AbstractService;
import com.dormelio.service.ps.PersistWorkSpace_embeded;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.rmi.Naming;
import java.rmi.registry.Registry;
import java.util.Properties;

import javax.swing.JFrame;

public class BcaCCDC extends AbstractService {
  static public Log log = LogFactory.getLog("bca-ccdc", "bcaccdc-log.properties");
  
  public final CcdcConfig cfg;
  final StringBuffer errInfo = new StringBuffer();
  final BcaCcdcWorkSpace workspace;

  public BcaCCDC() {
    super();
    log.setStackLogLevel(PubConfig.getConfig().getLogLevelsForStackPrinting());
    super.sinit();
    
    this.cfg = CcdcConfig.getConfig();
    // cfg is assigned on the line above because this flag is read from it.
    log.setLibLogsEnable(cfg.isHibernateSqlLogEnabled);
    
    super.loadEmbededBcaPersistEngine(); 
    // Created last and handed this instance, so the workspace can later read app.cfg and call back
    // into the app once it is started.
    workspace = new  BcaCcdcWorkSpace(this);
  }

  public String getAppName() {
    return "bcaccdc";
  }
  
  I_CCDC_Impl ccdcImpl;
  public boolean startRmiServer() {
    try {
      errInfo.setLength(0);
      shutdownOnSysFlag();
      
      String url = PubConfig.getConfig().getActiveServerHost("bca-ccdc");
      
      Registry reg = Nettool.getRmiRegistry(url);
      // Without a registry nothing is bound, and main then requests a delayed exit with status 1.
      if (reg == null) {
        return false;
      }

      String wholeURL = url + "/" + getRmiName();

      ccdcImpl = new I_CCDC_Impl(this.workspace, wholeURL);
      log.info("bca-ccdc 远程对象绑定开始：<%s>....", wholeURL); 

      // rebind replaces any object already bound under this name instead of failing.
      Naming.rebind(wholeURL, ccdcImpl);

      log.info("bca-ccdc 远程对象绑定成功：<%s>:%s\n"
              + "....BCA - 数据&WebService 发布中心-就绪。", wholeURL, ccdcImpl);

      // The app is registered only after the binding has succeeded.
      regMyAppToBcaBase(url);
      return true;
    } catch (Exception ex) {
      String s = String.format("rmi错误:%s", ex.getMessage());
      log.fatal(s, ex);
      return false;
    }
  }

  public boolean stopRmiServer() {
    try {
      // The name is built the same way as in startRmiServer, so the unbind hits the same binding;
      // the host is looked up again rather than kept from the start.
      String jndiName = PubConfig.getConfig().getActiveServerHost("bca-ccdc") + "/" + getRmiName();
      unregProcess();
      Naming.unbind(jndiName);
      log.info("bca-ccdc 远程对象绑定已释放:<%s>。", jndiName);
      return true;
    } catch (Exception ex) {
      log.error("%s : %s", ex.getClass().getName(), ex.toString());
      return false;
    }
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String[] args) {
    SGlobal.parseConfigArgs(args);

    BcaCCDC appx = new BcaCCDC();

    // The persistence session has to be open before startService, because the workspace loads PO
    // classes through its DAO while it starts.
    appx.loadEmbededCcPersistEngine();

    if (!appx.startService()) {
      Toolfunc.SystemDelayExit(5000, 1);
    }

    if (!appx.startRmiServer()) {
      Toolfunc.SystemDelayExit(5000, 1);
    }

    appx.mainRunningLoop();

    // Runs once mainRunningLoop returns: the RMI binding is released first, then the workspace's
    // web services are stopped.
    appx.stopRmiServer();
    appx.stopService();
    Toolfunc.SystemDelayExit(5000, 0);
  }

  @Override
  public Log getLog() {
    return log;
  }

  public boolean startService() {
    shutdownOnSysFlag();

    String url = PubConfig.getConfig().getActiveServerHost("bca-ccdc");

    Nettool.getRmiRegistry(url);
    String wholeURL = url + "/" + getRmiName();
    Nettool.findUrl_exitSysOnAlreadyReady(wholeURL, getAppName());

    return this.workspace.startService().isRetSuccess();
  }

  public boolean stopService() {
    this.workspace.stopService();
    // Returns false whatever the workspace did.
    return false;
  }

  @Override
  public JFrame getMainFrame() {
    return null;
  }

  @Override
  protected void prepareShutdown() {
  }

  @Override
  protected void mainLoopProc() {
  }

  @Override
  public String getRmiName() {
    return "bcaccdc";
  }

  @Override
  protected String[] getEmbededPoClasses() {
    String[] classes = {
    };

    return classes;
  }
  
  private  C3p0_onBca c3p0=null;
  /**
   * Synchronized, so concurrent first callers share one pool. A null from getC3p0 is returned
   * without being cached, and a failure while loading the properties resets the field, so the next
   * call tries again.
   */
  public synchronized C3p0_onBca getBcaccC3p0(){
    if (c3p0!=null)
      return c3p0;
    
    Ret ret=new Ret();
    c3p0 = C3p0_onBca.getC3p0("BcaCC");
    if (c3p0!=null){
      try {
        Properties p = PropertyTool.loadPropertiesFromFile("config/bcacc-hibernate.properties", ret);
        c3p0.loadByHibernateArgs(p);
      } catch (Exception ex) {
        log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        c3p0=null;
        return null;
      }
    }else
      return null;
    
    return c3p0;
  }
  
  protected BcaCmsClientApi cmsApi=null;
  /**
   * Creates one client and reuses it. If the client is not ready it tries connectServer once, and
   * returns null if it is still not ready, so callers have to handle null.
   */
  public BcaCmsClientApi checkCmsApiReady(){
    if (cmsApi==null)
      cmsApi=new BcaCmsClientApi();
    
    if (cmsApi.isReady()){
      return cmsApi;
    }
    
    cmsApi.connectServer();
    if (cmsApi.isReady()){
      return cmsApi;
    }else{
      return null;
    }
  }
  
  public boolean reloadConfig() {
    cfg.reloadConfig();
    return true;
  }
  
  /**
   * Opens the "bcacc" session from its properties file, then checks it by taking and freeing one
   * handle. The result reflects the Ret after freeHandle. The asserts only take effect when
   * assertions are enabled.
   */
  public boolean loadEmbededCcPersistEngine(){
    Nettool.initSocketFactory();
    PersistWorkSpace_embeded persistWorkSpace = Wftool.getPersistWorkSpace();
    persistWorkSpace.openSessionManager("bcacc", "./config/bcacc-hibernate.properties");
    
    psApi = Wftool.getEmbededPersistClientApi();
    assert psApi != null;
    if (!psApi.isReady()){
      return false;
    }
    
    Ret ret = new Ret();
    int handle = psApi.getHandle("bcacc", ret);
    assert handle > 0;
    psApi.freeHandle(handle, ret);
    return ret.isRetSuccess();
  }
}
