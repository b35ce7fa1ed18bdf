/*
 * Runs the wfutil agent's workspace. startService finds the RMI registry at the configured
 * bca-util host, binds a WfUtilApi_Impl there and registers the base app. It then initializes the
 * notify handler made in the constructor and registers it with bweClientApi, calls start(), and
 * starts mail threads when the config asks for them. WsClientSubj objects are cached per instance
 * id and subject id in a two-level map; every shown access to that map goes through wcClientLock.
 * The SMS client is connected lazily by checkSmsApiReady.
 */
package com.dormelio.agent.wfutil;

import com.dormelio.agent.AbstractAgentRuntimeActivity;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.wfutil.mail.MailHandler;
import com.dormelio.agent.wfutil.pub.FileMonitorInfo;
import com.dormelio.agent.wfutil.wsc.WsClientSubj;
import com.dormelio.api.local.SmsClientApi;
import com.dormelio.api.remote.AgentNotifyHandler;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.PxzReentrantLock;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;

public class WfUtilWorkspace extends AbstractAgentWorkspace
{
    /**
     * The app is kept with its concrete BcaUtil type so that startService can read the
     * mailThreadEnable setting from cfg.
     */
    public BcaUtil wfutilApp;
    private WfUtilApi_Impl api_Impl;
    /**
     * Keyed by an Integer. getFileMonitorList hands out this same map, not a copy.
     */
    private HashMap<Integer, FileMonitorInfo>  fileMonitorList = new HashMap<Integer, FileMonitorInfo>();
    private AgentNotifyHandler notifyHandler;
    /**
     * Created unconnected; the first connection attempt happens in checkSmsApiReady.
     */
    public final SmsClientApi smsApi = new SmsClientApi();
    final Thread channelWatchdogThread;


    public WfUtilWorkspace(BcaUtil app,int sleepLen)
    {
        super(app, app.bweClientApi, app.notifyMsgPool, false,false, sleepLen);

        wfutilApp = app;
        // The inherited app field is set to the same object, so base-class code and this class
        // work on one app.
        super.app = app;

        // A failure here is only logged; notifyHandler then remains null and startService fails.
        try
        {
            notifyHandler = new AgentNotifyHandler(this);
        } catch (RemoteException ex)
        {
           
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);

        }

        // Once running, each pass sleeps about 1 s and calls channelWatchdog. cntr_4_min counts 60
        // passes before runPerMinute, and cntr_4_logThreadInfo counts 300 passes before a debug
        // log. Because the sleep is per pass, these periods are roughly one and five minutes plus
        // work time. An interrupt is swallowed, and the loop ends only when app.isRunning() turns
        // false.
        channelWatchdogThread = new Thread()
        {
            @Override
            public void run()
            {
                int cntr_4_min = 60;
                int cntr_4_logThreadInfo = 5 * 60;

                while (app.isRunning())
                {
                    try
                    {
                        this.sleep(1000);
                    } catch (InterruptedException ex)
                    {
                    }
                    channelWatchdog();
                    if (--cntr_4_min == 0)
                    {
                        cntr_4_min = 60;
                        runPerMinute();
                    }
                    if (--cntr_4_logThreadInfo == 0)
                    {
                        cntr_4_logThreadInfo = 5 * 60;
                        getIvrWorkThreadsInfo();
                        log.debug(getIvrWorkThreadsInfo());
                    }
                }
            }
        };
    }

    /**
     * channelWatchdog, runPerMinute and the empty-string thread info below do no work, so the
     * watchdog ticks only move its counters and log empty text.
     */
    private void channelWatchdog()
    {
    }


    private void runPerMinute()
    {
    }

    private String getIvrWorkThreadsInfo()
    {
        return "";
    }

    public boolean startService()
    {
        String url = PubConfig.getConfig().getActiveServerHost("bca-util");
        Registry reg = Nettool.getRmiRegistry(url);
        if (reg == null)
        {
            return false;
        }

        String wholeURL = url + "/" + app.getRmiName();
        Nettool.findUrl_exitSysOnAlreadyReady(wholeURL, app.getAppName());

        // The null check comes first, so no RMI binding is tried when the notify handler could not
        // be built.
        if (notifyHandler == null || !startRmiService())
        {
            return false;
        }

        // errInfo is cleared so that after regNotifyParty_byUrl it holds only text from that call.
        errInfo.setLength(0);

        // init runs before the handler is registered, so it already carries the IP address, app
        // name and message pool when it is handed over.
        notifyHandler.init(app.localInfo.getMyIpAddr(), app.getAppName(), app.notifyMsgPool);

        app.bweClientApi.regNotifyParty_byUrl(notifyHandler, app.getNotifyRmiName(), errInfo);

        start();

        // Mail receiving starts only when the config flag is set, through the MailHandler instance
        // returned by getInst.
        if(wfutilApp.cfg.getCfgBean().mailThreadEnable)
        {
            MailHandler h = MailHandler.getInst();
            h.init();
            h.startRecvThreads();
        }
        
        return true;
    }

    /**
     * This always returns true. closeRmiServer only returns true, so the binding made in
     * startRmiService is not removed here before unregProcess runs.
     */
    public boolean stopService()
    {
        closeRmiServer();

        log.info("WfUtil stopped.");

        app.unregProcess();

        return true;
    }

    boolean startRmiService()
    {
        try
        {
            app.shutdownOnSysFlag();

            String url = PubConfig.getConfig().getActiveServerHost("bca-util");
            Registry reg = Nettool.getRmiRegistry(url);
            if (reg == null)
            {
                return false;
            }

            String wholeURL = url + "/" + app.getRmiName();

            api_Impl = new WfUtilApi_Impl(this, wholeURL);
            log.info("bca-util 远程对象绑定开始：<%s>....", wholeURL);
            // rebind replaces any object already bound at wholeURL rather than failing.
            // regMyAppToBcaBase is reached only if it does not throw; any exception ends up logged
            // as fatal and the method returns false.
            Naming.rebind(wholeURL, api_Impl);
            log.info("wfutil 远程对象绑定成功：<%s>:%s\n....小工具服务就绪。", wholeURL, api_Impl);

            app.regMyAppToBcaBase(url);

        } catch (Exception ex)
        {
            String s = String.format("rmi错误:%s", ex.getMessage());
            log.fatal(s, ex);
            return false;
        }

        return true;
    }

    public boolean closeRmiServer()
    {
        return true;
    }

       
    @Override
    protected WsClientSubj prepareSubject(NInfo ninfo)
    {
        // The constant comes first in the comparison, so a null subjectTemplateId gives false
        // instead of throwing. Any template other than "wsclient" gets a null subject.
        if ("wsclient".equals(ninfo.subjectTemplateId))
        {
            return  getWsClientSubj(ninfo);
        }
        return null;
    }

    @Override
    public String getAgentWorkSpaceName()
    {
        return "WfUtilContainer";
    }

    @Override
    protected AbstractAgentRuntimeActivity prepareActivity(NInfo ninfo)
    {
       // A null from the base class is passed on as it is. Otherwise the activity is bound to this
       // workspace, with null as its second argument, before being returned.
       AbstractAgentRuntimeActivity act = super.prepareActivity(ninfo);
       if(act==null)
       {
           return null;
       }
       act.init(this, null, ninfo);
       return act;
    }
    
    public HashMap<Integer, FileMonitorInfo> getFileMonitorList()
    {
        return fileMonitorList;
    }

    protected void onThreadStart()
    {
    }

    protected void onThreadEnd()
    {
    }

    protected void onInstanceDestroyed(NInfo ninfo)
    {
    }

    @Override
    protected void onRuntimePathDestroyed(NInfo ninfo)
    {

    }

    @Override
    public String getBLogBeanPackageName()
    {
        // getClass() gives the runtime class, so a subclass in another package reports that
        // package instead of this one.
        return this.getClass().getPackage().getName();
    }

    @Override
    protected void processCancelRunningNode(NInfo ninfo)
    {
        
         if (SGlobal.debugLogEnable)
        {
            log.debug("processCancelRunningNode is not implemented on %s", this.getClass().getName());
        }
    }
    
    /**
     * Maps instanceId to subjectId to subject. HashMap is not thread-safe, which is why the get
     * and remove methods below take wcClientLock.
     */
    final  Map<Integer, Map<Integer, WsClientSubj>>  wsClientSubjects = new HashMap<Integer, Map<Integer, WsClientSubj>>();
    final Lock wcClientLock = new PxzReentrantLock("wcClientLock");
    
    /**
     * Any exception, including one from the WsClientSubj constructor, is logged and turns into a
     * null return; the lock is released in finally either way. For example, the first call for
     * instance 7 and subject 3 creates both the inner map and the subject, and a second call
     * returns that same object.
     */
    public WsClientSubj getWsClientSubj(NInfo ninfo)
    {
        try
        {
           wcClientLock.lock(); 
           return getWsClientSubj_a(ninfo);
        }
        catch(Exception ex)
        {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":" +ex.getMessage(), ex);
        }
        finally
        {
            wcClientLock.unlock();
        }
        return null;
    }


    private  WsClientSubj getWsClientSubj_a(NInfo ninfo)
    {
        Map<Integer, WsClientSubj> s = wsClientSubjects.get(ninfo.instanceId);
        
        if(s==null)
        {
            s = new HashMap<Integer, WsClientSubj>();
            wsClientSubjects.put(ninfo.instanceId, s);
        }
        
        WsClientSubj subj = s.get(ninfo.subjectId);
        
        if(subj==null)
        {
            subj = new WsClientSubj(this, ninfo);
            s.put(ninfo.subjectId, subj);
        }
        
       return subj; 
    }
    
    public WsClientSubj removeWsClient(NInfo ninfo)
    {
        try
        {
           wcClientLock.lock(); 
           return removeWsClient_a(ninfo);
        }
        catch(Exception ex)
        {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":" +ex.getMessage(), ex);
        }
        finally
        {
            wcClientLock.unlock();
        }
        return null;
    }

    /**
     * Removes one subject and, when its instance has none left, drops the inner map so the outer
     * map keeps no empty entries. It returns null if the instance or the subject is unknown.
     */
    private WsClientSubj removeWsClient_a(NInfo ninfo)
    {
        Map<Integer, WsClientSubj> s = wsClientSubjects.get(ninfo.instanceId);
        
        if(s!=null)
        {
            WsClientSubj subj = s.remove(ninfo.subjectId);
            if(s.isEmpty())
            {
                wsClientSubjects.remove(ninfo.instanceId);
            }
            return subj;
        }
        return null;
    }
    
    /**
     * This overload drops every subject of an instance at once. The int is boxed to Integer so
     * that it matches the map's keys.
     */
    public void removeWsClient(int instId)
    {
        try
        {
           wcClientLock.lock(); 
           wsClientSubjects.remove(instId);
        }
        catch(Exception ex)
        {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":" +ex.getMessage(), ex);
        }
        finally
        {
            wcClientLock.unlock();
        }
    }

    /**
     * When the client is not ready, each call makes a fresh connect attempt, so a caller that
     * polls this method retries on every call.
     */
    public boolean checkSmsApiReady()
    {
        if (smsApi.isReady())
        {
            return true;
        }
        // not connected yet: try once, then report the result
        smsApi.connectServer();
        return smsApi.isReady();
    }

    /**
     * Contributes no extra log text for this agent.
     */
    protected String getWsLogInfo_onAgent()
    {
        return "";
    }
}
