/*
 * Runs the bcacms agent process. main parses the config arguments, builds the agent, and connects
 * the BWE client, returning early if that fails. It then loads the embedded bca and bcacc
 * persistence engines, starts the BcaCmsWorkSpace and runs the inherited main loop. Afterwards it
 * stops the workspace, unregisters the process and exits. The class also lazily supplies a CCDC
 * client and a BcaCC connection pool, and it binds a runtime property to LogSwitch_cms.
 */
package com.dormelio.agent.cms;

import com.dormelio.agent.cms.ccdc.api.local.CcdcClientApi;
import com.dormelio.agent.cms.cdr.CdrBufferPool;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.api.local.BweClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.C3p0_onBca;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PersistWorkSpace_embeded;
import com.dormelio.templ.pub.AbstractAgent;
import com.dormelio.templ.pub.I_RuntimePropChangeListener;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Properties;

public class BcaCms extends AbstractAgent {
    /**
     * Static so that main can log before and after the instance exists.
     */
    static final Log log = LogFactory.getLog("bcacms", "bcacms-log.properties");
    final public BcaCmsConfig cfg = BcaCmsConfig.getConfig();

    public BcaCmsWorkSpace ws;

    /**
     * Exceptions from sinit or log setup are only logged, so construction still returns an object.
     */
    public BcaCms() {
        try {
            log.setStackLogLevel( PubConfig.getConfig().getLogLevelsForStackPrinting() );
            super.sinit();


            log.setLibLogsEnable(cfg.getCfgBean().isIsHibernateSqlLogEnabled());
        } catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) +":"+ ex.getMessage(), ex);
        }

    }

    /**
     * Casts the inherited app field; this holds only while the running app is a BcaCms.
     */
    public static BcaCms getApp() {
        return (BcaCms) app;
    }

    @Override
    public String getAppName() {
        return "bcacms";
    }

    /**
     * Opens the bcacc session manager, then borrows a handle to check that the embedded PO classes
     * are loaded, and frees it. Returns false if the persist client is not ready. Otherwise it
     * returns the success of the one Ret shared by getHandle, checkPoClassLoaded and freeHandle.
     */
    public boolean loadEmbededCcPersistEngine() {
        Nettool.initSocketFactory();
        PersistWorkSpace_embeded persistWorkSpace = Wftool.getPersistWorkSpace();
        persistWorkSpace.openSessionManager("bcacc", "./config/bcacc-hibernate.properties");//启动嵌入式持久化对象
        psApi = Wftool.getEmbededPersistClientApi();
        assert psApi != null;
        if (!psApi.isReady())
            return false;

        Ret ret = new Ret();
        int handle = psApi.getHandle("bcacc", ret);
        // Checked only when assertions are enabled; otherwise any handle value goes on to
        // checkPoClassLoaded.
        assert handle > 0;
        String[] poClasses = IvrConst.getCcEmbededPoClasses();
        psApi.checkPoClassLoaded(handle, poClasses, ret);
        psApi.freeHandle(handle, ret);

        return ret.isRetSuccess();

    }

    public static void main(String[] args) {
        SGlobal.parseConfigArgs(args);

        BcaCms cms = new BcaCms();
        log.info("bcacms agent start.");
        cms.bweClientApi = new BweClientApi();
        if (!cms.bweClientApi.connectServer().isRetSuccess()) {
            log.fatal("bweClientApi.connectBWE()  failed. bcacms cannot work. please check the base and bwe process and the config.");
            return;
        }
        log.info("bweClientApi.connectBWE() ok.");

        // The results of both engine loads are ignored, so startup continues whether or not they
        // succeed.
        cms.loadEmbededBcaPersistEngine();

        cms.loadEmbededCcPersistEngine();


        cms.ws = new BcaCmsWorkSpace(cms, cms.cfg.getCfgBean().getSleepLen());
        if (!cms.ws.startService()) {
            log.error("BcaCms.startService() error, bcacms system hated.");
            Toolfunc.SystemDelayExit(5000, 1); //强制退出，不需要任何处理
        }
        log.info("bcacms has been started.");

        runningTipsMask = cms.cfg.runningTipsMask;
        // After mainRunningLoop returns, main sleeps 2000 ms, then stops the workspace,
        // unregisters and exits.
        cms.mainRunningLoop();
        Toolfunc.sleep(2000);

        cms.ws.stopService();

        cms.unregProcess();
        log.info(cms.getClass().getName() + " shutdown.\n");
        Toolfunc.SystemDelayExit(5000, 0); //强制退出，不需要任何处理
    }

    public Log getLog() {
        return log;
    }

    /**
     * Relies on ws, which main assigns before the main loop starts.
     */
    protected void prepareShutdown() {
        //强制保存所有没有保存的cdr
        CdrBufferPool.getInst().close();
        ws.logoffAllUsers();
    }

    protected void mainLoopProc() {

    }

    @Override
    public String getRmiName() {
        return "bcacms";
    }

    protected String[] getEmbededPoClasses() {
        //BCAL3可不使用持久对象
        return new String[]{};
    }


    private CcdcClientApi ccdcClientApi = null;

    /**
     * Creates the client once and reconnects it when it is not ready. It returns null instead of a
     * client that is still disconnected, so callers must check for null. Unlike getBcaccC3p0, it
     * is not synchronized.
     */
    public CcdcClientApi checkCcdcClientApiReady() {
        if (ccdcClientApi == null) {
            ccdcClientApi = new CcdcClientApi();
        }
        if (!ccdcClientApi.isReady()) {
            ccdcClientApi.connectServer();
        }
        return ccdcClientApi.isReady() ? ccdcClientApi : null;
    }
    private C3p0_onBca c3p0 = null;

    /**
     * Caches the pool only after a successful load. If getC3p0 gives null or loading throws, it
     * returns null and leaves the cache empty, so a later call tries again.
     */
    public synchronized C3p0_onBca getBcaccC3p0() {
        if (c3p0 != null) {
            return c3p0;
        }

        Ret ret = new Ret();
        c3p0 = C3p0_onBca.getC3p0("BcaCC");
        if (c3p0 != null) {
            //使用嵌入式的bcacc配置
            try {
                Properties p = PropertyTool.loadPropertiesFromFile("config/bcacc-hibernate.properties", ret);
                c3p0.loadByHibernateArgs(p);
                return c3p0;
            } catch (Exception ex) {
                log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
                c3p0 = null;
                return null;
            }
        }
        return null;
    }


    /**
     * Always returns true; the reloaded config bean is logged.
     */
    public boolean reloadConfig() {
        cfg.reloadConfig();
        log.info("reloadConfig:" + cfg.getCfgBean());
        return true;
    }

    /**
     * 运行态属性组件初始化
     */
    protected void initAppRuntimeProperties() {
        // Registers RuntimeLog.stateEnable with a default of false. Each change is parsed by
        // Numtool.parseBooleanEx into LogSwitch_cms.stateEnable.
        super.runtimePropPool.initProp("RuntimeLog.stateEnable", false, new I_RuntimePropChangeListener() {//runtime控制
            public void onPropChange(String prop, Object val) {
                LogSwitch_cms.stateEnable = Numtool.parseBooleanEx(val);
            }
        });
    }
}
