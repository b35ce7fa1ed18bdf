/*
 * Sets up and runs the qinbi agent workspace, and answers lookups of card works together with
 * their template's track file. The constructor points the shared DAO and hot-data pool back at
 * this workspace and loads both pools. It also builds the notify handler, a loopback client aimed
 * at the local RMI registry, a web client and a task thread. startService then makes the working
 * directories and the cloud proxy and binds the remote object, and only after that connects the
 * loopback client to it. Finally it starts the hot-data pool and the task thread.
 */
package com.dormelio.agent.qinbi;

import com.dormelio.agent.AbstractAgentRuntimeSubject;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.qinbi.api.QinbiClientApi;
import com.dormelio.agent.qinbi.beans.po.BnCardWork;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.agent.qinbi.pool.QinbiSerialPool;
import com.dormelio.agent.qinbi.qcloud.QinbiQCloudTools;
import com.dormelio.agent.qinbi.task.MtmxTaskThread;
import com.dormelio.agent.weixin.api.WeixinBca_2_WebApi;
import com.dormelio.api.remote.AgentNotifyHandler;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Ziptool;
import com.dormelio.pub.util.NInfo;
import com.dormelio.service.ps.PoUpdateAction;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;

public class QinbiWorkSpace extends AbstractAgentWorkspace{
    public QinbiAgent qinbiApp;

    //=======================================
    public AgentNotifyHandler notifyHandler;
    /**
     * Stays null until startRmiService binds it. startService hands it to the loopback client
     * afterwards.
     */
    private QinbiAgentApi_Impl api_Impl;
    /**
     * DAO and both pools are process-wide instances from getInst(). The constructor points dao and
     * hotdataPool back at this workspace before use.
     */
    final QinbiDAO dao;
    final QinbiSerialPool serialPool;
    final QinbiHotdataPool hotdataPool;
    final MtmxTaskThread taskThread;
    public final QinbiClientApi qbLoopApi;
    private final WeixinBca_2_WebApi apiToWeb;
    //=======================================

    public QinbiWorkSpace(QinbiAgent app, int sleepLen) {
        super(app, app.bweClientApi, app.notifyMsgPool, false, false, sleepLen);
        qinbiApp = app;
        super.app = app;


        dao = QinbiDAO.getInst();
        dao.setWs(this);

        serialPool = QinbiSerialPool.getInst();
        serialPool.loadAll();

        hotdataPool = QinbiHotdataPool.getInst();
        hotdataPool.setWorkspace(this);
        // Pools are loaded during construction, so their data is present before startService runs.
        hotdataPool.loadAll();

        //////////////////////////////////////////////
        try {
            // If construction throws, the error is only logged and notifyHandler stays null, so
            // startService returns false.
            notifyHandler = new AgentNotifyHandler(this);
        } catch (RemoteException ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
        }

        ////////////////////////////////////////////////
        qbLoopApi = new QinbiClientApi();
        assert qbLoopApi != null;
        // The loopback client reaches the remote object only if qinbiApp.getRmiName() returns
        // "qinbi". startRmiService binds under url + "/" + getRmiName().
        qbLoopApi.setUrl("//127.0.0.1:1099/qinbi");

        apiToWeb = new WeixinBca_2_WebApi();

        taskThread = new MtmxTaskThread();
    }

    @Override
    public boolean startService() {
        if (notifyHandler == null) {
            return false;
        }
        checkDir();

        //////////////////////////////////
        QinbiQCloudTools.initQinbQCloudProxy();


        String url = "//127.0.0.1:1099";
        // The returned registry is ignored here. startRmiService fetches it again and returns
        // false if it is null.
        Nettool.getRmiRegistry(url);//just startup

        String wholeURL = url + "/" + qinbiApp.getRmiName();
        // The check uses the same full URL that startRmiService later rebinds.
        Nettool.findUrl_exitSysOnAlreadyReady(wholeURL, qinbiApp.getAppName());

        //####################################################
        //start the net service
        if (!startRmiService()) {
            return false;
        }

        //////////////////////////////////////////////////////////////
        assert apiToWeb!=null;
        apiToWeb.connectServer();


        // The web client connects and the workspace thread starts only after the RMI bind has
        // succeeded.
        start();//this is the private start of workspace thread

        //------------------------------------------------------
        errInfo.setLength(0);
        notifyHandler.init(qinbiApp.localInfo.getMyIpAddr(), qinbiApp.getAppName(), qinbiApp.notifyMsgPool);
        qinbiApp.bweClientApi.regNotifyParty_byUrl(notifyHandler, qinbiApp.getNotifyRmiName(), errInfo);

        // Must follow startRmiService, which creates api_Impl. The result is only logged, not
        // checked.
        boolean loopBack =qbLoopApi.loopbackConnect(api_Impl);
        log.info("qbLoopApi.loopbackConnect = %s : %s",loopBack,api_Impl);
        // File node maps are loaded through the loopback client right after it connects.
        qbLoopApi.loadFileNodeMaps();

        //------------------------------------------------------
        hotdataPool.startService();

        // Hot-data pool service and the task thread start last, after the remote object and notify
        // registration exist.
        taskThread.start();
        // true is returned only after startRmiService succeeded.
        return true;
    }


    @Override
    public boolean stopService() {
        closeRmiService();
        log.info("demo stopped.");
        return true;
    }


    /**
     * Registers the app with the registry, then creates api_Impl and binds it with Naming.rebind,
     * which replaces any object already bound under that name. Returns false when no registry is
     * obtained. Any exception is logged and also gives false, and in that case api_Impl may be
     * left unassigned.
     */
    boolean startRmiService() {
        try {
            qinbiApp.shutdownOnSysFlag();

            String url = "//127.0.0.1:1099";
            Registry reg = Nettool.getRmiRegistry(url);
            if (reg == null) {
                return false;
            }
            String wholeURL = url + "/" + qinbiApp.getRmiName();
            qinbiApp.regMyAppToBcaBase(url);
            //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
            api_Impl = new QinbiAgentApi_Impl(this, wholeURL);
            log.info("qinbi 远程对象绑定开始：<%s>....", wholeURL);
            Naming.rebind(wholeURL, api_Impl);

            log.info("qinbi 远程对象绑定成功：<%s>:%s\n....qinbi代理就绪。", wholeURL,api_Impl);
            //////////////////////////////////////////////////////////
            return true;

        } catch (Exception ex) {
            String s = String.format("rmi错误:%s",ex.getMessage());
            log.error(s,ex);
            return false;
        }
    }


    //--------------------------------------------------------------------------
    @Override
    protected AbstractAgentRuntimeSubject prepareSubject(NInfo ninfo) {
        return null;
    }


    @Override
    public String getAgentWorkSpaceName() {
        return "QinbiWorkSpace";
    }


    @Override
    protected void onThreadStart() {
        ;
    }

    @Override
    protected void onThreadEnd() {
        ;
    }

    @Override
    protected void onInstanceDestroyed(NInfo ninfo) {
    }

    @Override
    protected void onRuntimePathDestroyed(NInfo ninfo) {
    }


    @Override
    public String getBLogBeanPackageName() {
        // Resolves to this class's own package, com.dormelio.agent.qinbi.
        return this.getClass().getPackage().getName();
    }


    @Override
    protected void processCancelRunningNode(NInfo ninfo) {
        if (SGlobal.debugLogEnable) log.debug("processCancelRunningNode is not implemented on %s",this.getClass().getName());
    }


    private void closeRmiService() {
         ;
    }

    @Override
    protected String getWsLogInfo_onAgent() {
        return "";
    }


    /**
     * Relative to the working directory. "qinbi/usrfile" is the same root that
     * Qinbitools.getUsrFileHome returns.
     */
    private void checkDir() {
        Filetool.createPaths("qinbi/track");
        Filetool.createPaths("qinbi/usrfile");
    }

    //=========================================#
    //           方法
    //=========================================#
    SRDU saveWorks(PoUpdateAction poUpdateAction, BnCardWork po) {
        // Fails for every input without touching the DAO.
        return SRDU.getFailureRDU("不再支持");
    }


    /**
     * The result object is Object[]{work, trackText}. An unknown work gives {null, ""}. A work
     * whose template is not in the hot-data pool gets a fresh failure result that carries no work.
     * When the track file cannot be read, r keeps the read's failure state but still carries the
     * work and "".
     */
    SRDU getWorksPoTrack(int worksId) {
        SRDU r = new SRDU();
        BnCardWork po = dao.loadBnCardWork(worksId, r);
        if (po != null) {
            BnCardWorksTemplateX x = hotdataPool.getBnCardWorksTemplateX(po.getTemplateId());
            if (x == null) {
                return SRDU.getFailureRDU("模版null");
            }
            // The track file belongs to the template, so every work sharing a template reads the
            // same file.
            String fn = Qinbitools.getTrackFilename(x.getPojo());
            byte[] bb = Filetool.readByteArrayFromFile(fn, r);
            if (!r.isRetSuccess()) {
                r.setRetObject(new Object[]{po, ""});
                return r;
            }

            // The file holds zipped bytes, which are expanded into the text returned.
            r.setRetObject(new Object[]{po, Ziptool.unzipByteArrayToString(bb)});
        } else {
            r.setRetObject(new Object[]{null, ""});
        }
        return r;
    }


    /**
     * The result object is null when the work is not found. Success or failure is whatever
     * loadBnCardWork recorded in r.
     */
    SRDU getWorksPo(int worksId) {
        SRDU r = new SRDU();
        BnCardWork po = dao.loadBnCardWork(worksId, r);
        r.setRetObject(po);
        return r;
    }

    /**
     * Same lookup as getWorksPoTrack, but returns only the text. On a read failure no result
     * object is set, and an unknown work yields "".
     */
    SRDU getWorksTrack(int worksId) {
        SRDU r = new SRDU();
        BnCardWork po = dao.loadBnCardWork(worksId, r);
        if (po != null) {
            BnCardWorksTemplateX x = hotdataPool.getBnCardWorksTemplateX(po.getTemplateId());
            if (x == null) {
                return SRDU.getFailureRDU("模版null");
            }
            String fn = Qinbitools.getTrackFilename(x.getPojo());
            byte[] bb = Filetool.readByteArrayFromFile(fn, r);
            if (!r.isRetSuccess()) {
                return r;
            }

            r.setRetObject(Ziptool.unzipByteArrayToString(bb));
        } else {
            r.setRetObject("");
        }
        return r;
    }


    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    public QinbiHotdataPool getHotdataPool() {
        return hotdataPool;
    }

    public WeixinBca_2_WebApi getApiToWeb(){
        return apiToWeb;
    }

}
