/*
 * Runs the file service as its own process. The constructor loads the shared config, sets up
 * logging and gets a session manager. main then calls startService, startRmiServer,
 * mainRunningLoop and stopRmiServer in that order, and a failure at either start step is handed to
 * SystemDelayExit with status 1. startService restores an image serial counter from
 * status/qb_img.ptr. getNextImgVerSerial advances that counter and writes it back to the same file
 * on every call. The remote object is bound under the active "bca-qbfile" host plus "/qbfile".
 */
package com.dormelio.service.qinbi;

import com.dormelio.api.pub.Ret;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.WfSessionManager;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Htool;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.service.AbstractService;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.rmi.Naming;
import java.rmi.registry.Registry;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JFrame;

import org.apache.commons.configuration.ConfigurationException;

public class QinbiFileService extends AbstractService {
    /**
     * A single static logger is shared by all instances, and getLog returns it.
     */
    public static Log log = LogFactory.getLog("qbfileservice", "qbfile-log.properties");
    /**
     * This is the same singleton that reloadConfig reloads, so a reload is visible through this
     * field.
     */
    public final QinbiFileServiceConfig cfg = QinbiFileServiceConfig.getConfig();

    I_QinbiFileService_Impl qbfile_Impl;
    public final WfSessionManager wfSessionManager;
    /**
     * Passed to Htool.getBcaSessionManager and emptied again at the start of startRmiServer.
     */
    StringBuffer errInfo = new StringBuffer();
    /**
     * AtomicLong gives concurrent callers distinct serials; it starts at 0 and is overwritten once
     * in startService.
     */
    private final AtomicLong imageNamePtr = new AtomicLong(0);//图片名称标号
    public QinbiFileService() {
        log.setStackLogLevel(PubConfig.getConfig().getLogLevelsForStackPrinting());

        super.sinit();

        try {
            cfg.loadConfig();
        } catch (ConfigurationException ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            log.fatal("connot read config, system cannot work.");
            // After a load failure the constructor continues with the current field values,
            // including isHibernateSqlLogEnabled at false.
            cfg.writeInitialConfig();
        }

        // Read only after loadConfig, so it reflects the loaded file when loading succeeds.
        log.setLibLogsEnable(cfg.isHibernateSqlLogEnabled);

        wfSessionManager = Htool.getBcaSessionManager(errInfo);

    }

    @Override
    public String getAppName() {
        return "qbfile-service";
    }

    //----------------------="X server RMI API实现"----------------------
    @Override
    public boolean startRmiServer() {
        try {
            errInfo.setLength(0);
            String host = PubConfig.getConfig().getActiveServerHost("bca-qbfile");
            // When there is no registry, the method returns false before any object is created or
            // bound.
            Registry reg = Nettool.getRmiRegistry(host);
            if (reg == null) {
                return false;
            }

            // The same host + "/qbfile" string that QinbiFileClientApi builds as its default
            // lookup URL.
            String wholeURL = host + "/" + getRmiName();
            qbfile_Impl = new I_QinbiFileService_Impl(this, wholeURL);
            log.info("wf-qbfile 远程对象绑定开始：<%s>....", wholeURL);
            // rebind replaces any object already bound under this name instead of failing.
            Naming.rebind(wholeURL, qbfile_Impl);
            log.info("wf-qbfile 远程对象绑定成功：<%s>:%s\n"
                            + "....QinbiFile服务就绪。",
                    wholeURL, qbfile_Impl);

            // Registration runs only after a successful bind, so a failed bind leaves nothing
            // registered.
            regMyAppToBcaBase(host);
            return true;
        } catch (Exception ex) {
            String s = String.format("rmi错误:%s", ex.getMessage());
            log.fatal(s, ex);
            return false;
        }

    }

    @Override
    public boolean stopRmiServer() {
        try {
            String host = PubConfig.getConfig().getActiveServerHost("bca-qbfile");
            String jndiName = host + "/" + getRmiName();
            // When unbind throws, control jumps to the catch block, so unregProcess is skipped and
            // false is returned.
            Naming.unbind(jndiName);
            log.info("wf-qbfile 远程对象绑定已释放:<%s>。", jndiName);

            unregProcess();
            return true;
        } catch (Exception ex) {
            log.error("%s : %s", ex.getClass().getName(), ex.toString());
            return false;
        }
    }

    public static void main(String[] args) {
        //1.初始化
        SGlobal.parseConfigArgs(args);
        QinbiFileService appx = new QinbiFileService(); //创建模块的实例
        //2.启动本地服务
        if (!appx.startService()) {//启动本模块的服务
            Toolfunc.SystemDelayExit(5000, 1);
        }
        //3.向本地服务映射远程服务：启动rmi server，提供api到JNDI
        if (!appx.startRmiServer()) {
            Toolfunc.SystemDelayExit(5000, 1);
        }
        //4.本模块的自身所有初始化完毕，进入模块主运行循环
        appx.mainRunningLoop();//进入主循环，在这里等待停止信号的到来
        //5.清理释放本模块的资源，释放rmi satub
        appx.stopRmiServer();
        Toolfunc.SystemDelayExit(5000, 0);
    }

    @Override
    public Log getLog() {
        return log;
    }

    @Override
    public boolean startService() {
        String host = PubConfig.getConfig().getActiveServerHost("bca-qbfile");
        Nettool.getRmiRegistry(host);

        // Builds the same URL that startRmiServer binds later and checks it before anything is
        // bound.
        String wholeURL = host + "/" + app.getRmiName();
        Nettool.findUrl_exitSysOnAlreadyReady(wholeURL, app.getAppName());

        Ret r = new Ret();
        // If the file is missing or unreadable the result is null and the counter stays 0; a
        // non-AtomicLong object is ignored the same way.
        Object qbfileObj = Filetool.restoreObjFromSerialzeFile("status"+File.separator+"qb_img.ptr", r);
        if(qbfileObj != null){
            if(qbfileObj instanceof AtomicLong){
                // Copies the value into the existing final counter, because the field cannot be
                // reassigned.
                imageNamePtr.set(((AtomicLong) qbfileObj).longValue());
                log.info("imageNamePtr set to:%d", imageNamePtr.get());
            }
        }

        return true;
    }

    @Override
    public boolean stopService() {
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
        return "qbfile";
    }

    @Override
    protected String[] getEmbededPoClasses() {
        // The empty array means no embedded PO classes are declared.
        return new String[]{};
    }

    @Override
    public boolean reloadConfig() {
        QinbiFileServiceConfig.getConfig().reloadConfig();
        return true;
    }

    public long getNextImgVerSerial() {
        // Increments first and then saves, so the file always holds the last serial handed out.
        // For example, a restored 41 returns 42 and saves 42, and after a restart the next call
        // returns 43.
        long serial = imageNamePtr.incrementAndGet();
        Filetool.saveSerializeFile("status"+File.separator+"qb_img.ptr", imageNamePtr);
        return serial;
    }
}//end of class
