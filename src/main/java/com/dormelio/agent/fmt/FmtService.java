/*
 * Runs the format-conversion service as an RMI server. The constructor loads fmt-config.xml, sets
 * library logging from it and builds the FmtWorkSpace. main then calls startService, which gets
 * the registry for the bca-fmt host and initialises the workspace's TIFF printer. Next it calls
 * startRmiServer, which binds an I_FmtService_Impl and registers the app with the base service.
 * After mainRunningLoop returns, stopRmiServer unregisters and unbinds. The workspace must exist
 * before the remote object is built, because the impl copies it in its constructor.
 */
package com.dormelio.agent.fmt;

import com.dormelio.api.pub.Ret;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.service.AbstractService;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.rmi.Naming;
import java.rmi.registry.Registry;

import javax.swing.JFrame;

import org.apache.commons.configuration.ConfigurationException;

/**
 * 格式转换器 服务应用。
 *
 */
public class FmtService extends AbstractService{
    public static Log log = LogFactory.getLog("fmtservice", "fmt-log.properties");
    @Override
    public Log getLog() {return log;}
    /* 配置参数 */
    public final FmtServiceConfig cfg = FmtServiceConfig.getConfig();
    
    /**
     * Set once in the constructor and shared with the remote object and with shutdown.
     */
    final FmtWorkSpace ws;

    @Override
    protected String[] getEmbededPoClasses() {
        return new String[]{
        };
    }
    public FmtService() {
        log.setStackLogLevel(PubConfig.getConfig().getLogLevelsForStackPrinting());
        super.sinit();
        // 读配置
        try {
            // If loading fails, the error is logged, the current content is saved back as the
            // initial file, and construction goes on with whatever the config holds.
            this.cfg.loadConfig();
        } catch (ConfigurationException ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            log.fatal("connot read config, system cannot work.");
            this.cfg.writeInitialConfig();
        }
        log.setLibLogsEnable(cfg.isHibernateSqlLogEnabled);

        // 初始化数据
        ws = new FmtWorkSpace(this);
    }
    public boolean startService() {
        String url= PubConfig.getConfig().getActiveServerHost("bca-fmt");
        Nettool.getRmiRegistry(url);
        // The whole URL is the bca-fmt host, a slash and the app's RMI name.
        String wholeURL = url +"/"+ app.getRmiName()  ;
        Nettool.findUrl_exitSysOnAlreadyReady(wholeURL, app.getAppName());

        ws.init();
        return true;
    }
    public boolean stopService() {
        if(this.wfBaseClientApi.isReady()){
            wfBaseClientApi.unregProcess(getAppName());
        }else{
            log.warn("wfBaseClientApi 未就绪，注销进程被忽略。");
        }
        return false;
    }

    @Override
    public String getAppName() { return "fmt-service"; }

    /** 重新加载配置数据 */
    @Override
    public boolean reloadConfig() {
        cfg.reloadConfig();
        /* 重新加载配置参数， 相关数据控制可在workspace中实现 */
        return true;
    }

// <editor-fold defaultstate="collapsed" desc="rmi-registry和rmi处理">
    public String getRmiName() { return "bcafmt"; }
    I_FmtService_Impl fmt_Impl;
    
    public boolean startRmiServer() {
        try {
            this.shutdownOnSysFlag(); // 监听系统标志文件

            String url= PubConfig.getConfig().getActiveServerHost("bca-fmt");
            Registry reg = Nettool.getRmiRegistry(url);
            // Without a registry nothing is bound and false is returned, so main calls
            // SystemDelayExit with code 1.
            if(reg==null) { return false;}
            String wholeURL = url +"/"+ getRmiName() ;
            this.fmt_Impl = new I_FmtService_Impl(this, wholeURL);
            log.info("wf-fmt 远程对象绑定开始：<%s>....",wholeURL);
            // rebind replaces any object already bound under the same name instead of failing.
            Naming.rebind(wholeURL, fmt_Impl);
            log.info("wf-fmt 远程对象绑定成功：<%s>:%s\n....FMT服务就绪。",wholeURL, fmt_Impl);

            regMyAppToBcaBase(url);
            
            return true;
        } catch (Exception ex) {
            String s = String.format("rmi错误:%s", ex.getMessage());
            log.fatal(s, ex);
        }
        return false;
    }

    public boolean stopRmiServer() {
        try {
            if(this.wfBaseClientApi.isReady()){
                wfBaseClientApi.unregProcess(getAppName());
            }else{
                log.warn("wfBaseClientApi 未就绪，注销进程被忽略。");
            }

            // The name is rebuilt from config, so it matches the bound name only while the bca-fmt
            // host is unchanged. An unbind failure is logged and gives false.
            String jndiName = PubConfig.getConfig().getActiveServerHost("bca-fmt") +"/"+ getRmiName();
            Naming.unbind(jndiName);
            log.info("wf-fmt 远程对象绑定已释放:<%s>。", jndiName);
            return true;
        } catch (Exception ex) {
            log.error("%s : %s", ex.getClass().getName(), ex.toString());
        }
        return false;
    }
// </editor-fold>

    @Override
    protected void prepareShutdown() {
        // Closing the workspace closes its TIFF printer.
        ws.close();
    }
    @Override
    protected void mainLoopProc() {
    }

    /** 服务程序入口 */
    public static void main(String[] args) {
        SGlobal.parseConfigArgs(args);
        FmtService appx = new FmtService();

        if (appx.startService()==false) {
            Toolfunc.SystemDelayExit(5000, 1);
        }

        if (appx.startRmiServer() == false) {
            Toolfunc.SystemDelayExit(5000, 1);
        }
        appx.mainRunningLoop();

        appx.stopRmiServer();
        Toolfunc.SystemDelayExit(5000, 0);
    }

    @Override
    public JFrame getMainFrame() {
        return null;
    }

}
