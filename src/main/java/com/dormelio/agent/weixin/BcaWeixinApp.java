/*
 * Entry point of the bcaweixin agent process. main parses the config arguments, builds the app and
 * connects BweClientApi, calling SystemDelayExit if that fails. It then loads the embedded
 * persistence engines, connects the web API, and creates and starts the workspace. Next it blocks
 * in mainRunningLoop; when that returns it waits 2 s, stops the workspace and calls
 * SystemDelayExit. initAppRuntimeProperties ties two runtime switches to static log flags.
 */
package com.dormelio.agent.weixin;

import com.dormelio.agent.weixin.api.WeixinBca_2_WebApi;
import com.dormelio.api.local.BweClientApi;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractAgent;
import com.dormelio.templ.pub.I_RuntimePropChangeListener;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 入口类
 */
public class BcaWeixinApp  extends AbstractAgent {

    /**
     * Static, so main and the anonymous listeners can log without an app instance.
     */
    public static Log log = LogFactory.getLog("bcaweixin","bcaweixin-log.properties");
    /**
     * Field initialisers run before the constructor body, so cfg is loaded before sinit and before
     * it is read on the lines below.
     */
    public BcaWeixinConfig cfg = BcaWeixinConfig.getConfig();
	
    public BcaWeixinWorkspace ws;//Workspace
    private final WeixinBca_2_WebApi apiToWeb;

	public BcaWeixinApp(){
	    // Stack log levels are set before sinit, so logging during setup already uses them.
	    log.setStackLogLevel(PubConfig.getConfig().getLogLevelsForStackPrinting());
	    super.sinit();
        log.setLibLogsEnable(cfg.isHibernateSqlLogEnabled);
        apiToWeb = new WeixinBca_2_WebApi();
	}

    @Override
    public String getAppName(){return "bcaweixin";}

	public static void main(String[] args) {
	    String startDir = System.getProperty("user.dir");//启动后的工作目录
	    SGlobal.parseConfigArgs(args);
	    //获得app对象实例
	    BcaWeixinApp appx = new BcaWeixinApp();
	    log.info("bcaweixin agent start.");

        appx.bweClientApi = new BweClientApi();
        if(!appx.bweClientApi.connectServer().isRetSuccess()){
            log.fatal("bweClientApi.connectBWE()  failed. bcaweixin cannot work. please check the base and bwe process and the config.");
            Toolfunc.SystemDelayExit(3000, 0);
        }
        log.info("bweClientApi.connectBWE()  ok. ");

        appx.loadEmbededBcaPersistEngine();
        appx.loadEmbededLogPersistEngine();
        assert appx.apiToWeb!=null;
        appx.apiToWeb.connectServer();
	    
        // The workspace gets this app and the configured sleepLen, which defaults to 100.
        appx.ws = new BcaWeixinWorkspace(appx,appx.cfg.sleepLen);
        if(!appx.ws.startService()){
            log.error("app.dataManager.startService() error, bcaweixin system hated.");
            Toolfunc.SystemDelayExit(3000, 0);
        }
        log.info("bcaweixin has been started.");
	    // The static mask from the superclass is set from config before the loop starts.
	    runningTipsMask = appx.cfg.runningTipsMask;
	    appx.mainRunningLoop();

	    Toolfunc.sleep(2000);
	    appx.ws.stopService();
	    log.info(appx.getClass().getName()+" shutdown.\n");
        Toolfunc.SystemDelayExit(3000, 0);
    }

    public Log getLog() {
        return log;
    }

    protected void prepareShutdown() {
        
    }

    protected void mainLoopProc() {
        
    }

    @Override
    public String getRmiName() {
        return BcaWeixinConfig.bcaweixinJnidName;
    }

    protected String[] getEmbededPoClasses() {
        return new String[]{};
    }

    protected void initAppRuntimeProperties() {
        // Both switches start false. Each listener converts the new value with parseBooleanEx and
        // stores it in a static flag, so a change takes effect while the process runs.
        this.runtimePropPool.initProp("RuntimeLog.wxTraceEnable", false, new I_RuntimePropChangeListener(){
        	public void onPropChange(String prop,Object val){
        		LogSwitch_wx.wxTraceEnable = Numtool.parseBooleanEx(val);
        	}
        });
        super.runtimePropPool.initProp("RuntimeLog.threadInfoEnable", false, new I_RuntimePropChangeListener(){
            public void onPropChange(String prop,Object val){
                SGlobal.threadInfoLogEnable = Numtool.parseBooleanEx(val);
            }
        });
    }

    /**
     * Returns true whatever cfg.reloadConfig does.
     */
    public boolean reloadConfig() {
        cfg.reloadConfig();
        return true;
    }


	public WeixinBca_2_WebApi getApiToWeb() {
		return apiToWeb;
	}
}
