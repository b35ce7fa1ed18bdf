/*
 * Client-side proxy for a remote I_Qinbi service reached over Java RMI. It also routes file work
 * to per-user storage nodes. Most public methods make one call on rapi, report the reply's status
 * either through a caller-supplied Ret or as the returned Ret, and cast the payload to the
 * expected type. An exception is logged and turned into a failure result. rapi is set by
 * reconnectServer, by loopbackConnect or by the loopback constructor, and disconnectServer clears
 * it. File operations map the last character of an owner's openid to a QinbiFileClientApi, and
 * those tables are first loaded lazily by getQbFileApi through loadFileNodeMaps.
 */
package com.dormelio.agent.qinbi.api;

import com.dormelio.agent.qinbi.QinbiAgentApi_Impl;
import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.Qinbitools;
import com.dormelio.agent.qinbi.beans.QinbiGlobalBean;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.BnEnpActivity;
import com.dormelio.agent.qinbi.beans.po.BnEnpReg;
import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.po.MeituThemeManage;
import com.dormelio.agent.qinbi.beans.po.MtmxMemberFinance;
import com.dormelio.agent.qinbi.beans.po.MtmxNotifyBoard;
import com.dormelio.agent.qinbi.beans.po.MtmxPartnersStaffVerify;
import com.dormelio.agent.qinbi.beans.po.MtmxRedPackage;
import com.dormelio.agent.qinbi.beans.po.MtmxShareRedpkgReg;
import com.dormelio.agent.qinbi.beans.po.MtmxSpecSubjReg;
import com.dormelio.agent.qinbi.beans.po.MtmxUserShareInfo;
import com.dormelio.agent.qinbi.beans.po.MtpMemFinDetail;
import com.dormelio.agent.qinbi.beans.po.QinbiComment;
import com.dormelio.agent.qinbi.beans.po.QinbiFileNodeReg;
import com.dormelio.agent.qinbi.beans.po.QinbiQrcParser;
import com.dormelio.agent.qinbi.beans.u.UserActInfo;
import com.dormelio.agent.qinbi.beans.xo.BnCardAppraiseInfoX;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.MeituDraftManageX;
import com.dormelio.agent.qinbi.beans.xo.MtactVerifyTopicX;
import com.dormelio.agent.qinbi.beans.xo.MtpProductOrderX;
import com.dormelio.agent.qinbi.beans.xo.QinbiArtistX;
import com.dormelio.agent.qinbi.beans.xo.QinbiCommentX;
import com.dormelio.agent.qinbi.beans.xo.QinbiFansX;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.service.qinbi.api.local.QinbiFileClientApi;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The url field, the log field and setReady used below are inherited from AbstractLocalRmiApi;
 * they are not declared in this class.
 */
public class QinbiClientApi extends AbstractLocalRmiApi
{
    /**
     * Either an RMI stub from Naming.lookup or the in-process implementation in loopback mode.
     * While it is null, every delegating method hits a NullPointerException inside its try block
     * and reports a communication failure, or returns its false, -1 or null fallback.
     */
    public I_Qinbi rapi = null;

    /**
     * True once loadFileNodeMaps has completed with a successful Ret. getQbFileApi reads it to decide
     * whether to load the node maps first.
     */
    private boolean qinbiFileApiOK = false;
    /**
     * Registration of the node flagged as default. It is set only when that node connects in
     * initQinbiFileClientApi and stays null if no default node was reachable. getFileNodeReg falls
     * back to it for unmapped openid characters.
     */
    private QinbiFileNodeReg defualtFildNodeReg = null;
    /**
     * Client for the default node, paired with defualtFildNodeReg. getQbFileApi returns it when
     * the openid's last character has no entry in qinbiFileNodeMap. It can be null, and callers
     * treat that as "fapi null".
     */
    private QinbiFileClientApi defaultFileApi = null;
    /**
     * File-node id mapped to a connected client. It is a concurrent map because getQbFileApi reads
     * it without taking the lock that loadFileNodeMaps holds while writing.
     */
    final Map<Integer, QinbiFileClientApi> qinbiFileNodeApi = new ConcurrentHashMap<>();
    /**
     * Last character of a user openid mapped to a file-node id. This map is the only routing key
     * used by getQbFileApi and getFileNodeReg, and lookups are case-sensitive.
     */
    final Map<Character, Integer> qinbiFileNodeMap = new ConcurrentHashMap<>();
    /**
     * File-node id mapped to its registration, as last listed by the server. It is cleared and
     * refilled on each successful load, including nodes whose client failed to connect.
     */
    final Map<Integer, QinbiFileNodeReg> fileNodes = new ConcurrentHashMap<>();

    /**
     * Leaves rapi null, so reconnectServer or loopbackConnect must run before any remote method
     * works. traceLogEnable is set through the class name, so the call-stack logging it turns on
     * affects every instance in the process.
     */
    public QinbiClientApi()
    {
        super(false);
        SGlobal.traceLogEnable = true; // 默认追踪调试！！
        log.info("----SGlobal.traceLogEnable = true;----");
    }

    /**
     * With loopBack true, calls go straight to the given implementation object rather than over
     * RMI. The assert only runs when assertions are enabled. With loopBack false, rapi stays null.
     * Unlike loopbackConnect, this constructor does not call setReady.
     */
    public QinbiClientApi(boolean loopBack, QinbiAgentApi_Impl agentApi_Impl)
    {
        super(false);
        if(loopBack)
        {
            assert (agentApi_Impl != null);
            rapi = agentApi_Impl;
        }
    }

    // 可以获得一个远程连接
    public I_WfRemote getWfRemote()
    {
        // Returns null before a connection exists or after disconnectServer. In loopback mode it
        // returns the in-process implementation.
        return rapi;
    }

    @Override
    protected void disconnectServer()
    {
        // Only the reference is dropped here; the ready flag is not changed by this method.
        this.rapi = null;
        log.info("Qinbi connection is closed.");
    }

    @Override
    public Ret reconnectServer()
    {
        try
        {
            // The URL is resolved only once. Later reconnects reuse the stored value unless it was
            // empty, in which case it becomes the configured active host for "bca-qinbi" followed
            // by "/qinbi".
            if (this.url == null || this.url.isEmpty())
            {
                PubConfig.getConfig().printDirInfo();

                this.url = PubConfig.getConfig().getActiveServerHost("bca-qinbi") + "/qinbi";
            }
            if (SGlobal.debugLogEnable)
                log.debug("start Naming.lookup(%s).....", this.url);
            // Naming.lookup contacts the RMI registry and returns a stub. A bad URL, an unbound
            // name or a network error throws and is handled by the catch below.
            this.rapi = (I_Qinbi) Naming.lookup(url);
            assert (this.rapi != null);
            // Lookup alone only reaches the registry; heartBeat makes a real call on the service
            // object. The proxy is marked ready only after this call returns.
            this.rapi.heartBeat();
            log.info("Qinbi connection ready:<%s>.", this.url);
            this.setReady(true);

            return Ret.getSuccessRet();
        } catch (Exception ex)
        {
            // Every failure marks the proxy not ready. If lookup succeeded but heartBeat threw,
            // rapi still holds the stub that was looked up.
            log.fatal("QinbiClientApi：" + ex.toString(), ex);
            this.setReady(false);
            return Ret.getFailureRet(ex.toString());
        }
    }

    @Override
    public boolean loopbackConnect(I_WfRemote remote)
    {
        // Any I_WfRemote that is not an I_Qinbi causes a ClassCastException, which is not caught
        // here. A null remote is accepted and leaves the proxy not ready, and the method returns
        // true in both cases.
        this.rapi = (I_Qinbi) remote;
        this.setReady(remote != null);
        return true;
    }

    /**
     * 保存模板到数据库
     * @param template: 模板po
     * @param redtipNotifySwitch: 返回是否要做红点通知
     * @return
     */
    public Ret saveTemplate(BnCardWorksTemplate template, boolean[] redtipNotifySwitch)
    {
        // redtipNotifySwitch is an out-parameter and needs length of at least 1. Slot 0 gets the
        // server's Boolean payload on success and false on a failed reply or any exception. A null
        // payload fails to unbox, lands in the catch block and yields false with a communication
        // failure.
        try
        {
            // Logs the full call stack at info level for each save while tracing is on.
            if (SGlobal.traceLogEnable)
                log.info("----api stack:" + Toolfunc.getCallStack());

            SRDU rdu = rapi.saveTemplate(template);
            if (rdu.isRetSuccess())
            {
                redtipNotifySwitch[0] = (boolean) rdu.getRetObject();
            } else
                redtipNotifySwitch[0] = false;
            return rdu;
        } catch (Exception ex)
        {
            redtipNotifySwitch[0] = false;
            log.error("saveTemplate:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
        }
    }

    /**
     * 保存模板到数据库，并把轨迹和素材保存到文件组件
     * @param template - 模板po
     * @param jsonTrack - 轨迹json
     * @param jsonMaterial- 素材json
     * @param redtipNotifySwitch - 返回是否要做红点通知
     * @return
     */
    public Ret saveTemplate(BnCardWorksTemplate template, String jsonTrack, String jsonMaterial,
            boolean[] redtipNotifySwitch)
    {
        // The template's OS path is derived from its owner's openid and written onto the template
        // before the database save. The database save runs first. Files go to the owner's node
        // only when at least one JSON text is non-empty.
        try
        {
            if (SGlobal.traceLogEnable)
                log.info("----api stack:" + Toolfunc.getCallStack());

            template.setOsPath(Qinbitools.getFilePath(template.getUserOpenid()));
            SRDU rdu = rapi.saveTemplate(template);
            if (!rdu.isRetSuccess())
            {
                redtipNotifySwitch[0] = false;
                return rdu;
            } else
                redtipNotifySwitch[0] = (boolean) rdu.getRetObject();

            // Example: jsonTrack "" and jsonMaterial null skip the file step, so the database
            // reply is returned as is. jsonTrack "{}" alone still goes to the node, together with
            // the null material.
            if ((jsonTrack != null && !jsonTrack.isEmpty()) || (jsonMaterial != null && !jsonMaterial.isEmpty()))
            {
                // If no node client is found, the database record stays saved. The notify switch
                // is forced to false and a plain failure is returned.
                QinbiFileClientApi fapi = this.getQbFileApi(template.getUserOpenid());
                if (fapi == null)
                {
                    redtipNotifySwitch[0] = false;
                    return Ret.getFailureRet("fapi null");
                }
                
                // qbfileApi is the remote interface held inside the node client. If this file save
                // fails, its reply is returned instead of the database one, and the switch keeps
                // the value the server set.
                SRDU r2 = fapi.qbfileApi.saveTemplate(template, jsonTrack, jsonMaterial);
                if (!r2.isRetSuccess())
                    return r2;
            }
            return rdu;
        } catch (Exception ex)
        {
            log.error("saveTemplate:" + ex.getMessage(), ex);
            // Unlike the two-argument overload, this catch block does not reset
            // redtipNotifySwitch, so slot 0 keeps whatever was last written to it.
            return Ret.getCommFailureRet(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
        }
    }

    /**
     * 删除作品模板
     * @param templateId
     * @return
     */
    public Ret deleteTemplate(int templateId)
    {
        // Convenience form that forwards opMemid 0 and an empty openid to the three-argument
        // delete.
        return deleteTemplate(templateId, 0, "");
    }
    
    public Ret deleteTemplate(int templateId, int opMemid, String userOpenid)
    {
        try
        {
           // The server's payload, the deleted template, decides whether files are removed; the
           // success flag is not checked separately. File removal is skipped when the payload is
           // null.
           SRDU rdu = this.rapi.deleteTemplate(templateId, opMemid, userOpenid);
           BnCardWorksTemplate template = (BnCardWorksTemplate) rdu.getRetObject();
           if (template != null)
           {
               QinbiFileClientApi fapi = this.getQbFileApi(template.getUserOpenid());
               // When the owner's node cannot be found, files are left untouched without any
               // error. The removal call's own result is ignored, and the returned status is
               // always the database reply.
               if (fapi != null)
                   fapi.qbfileApi.removeTemplateFiles(template);
           }
            
           return  rdu;
        } catch (Exception ex)
        {
            log.error("deleteTemplate:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
        }
    }

    /**
     * 
     * @param templateId
     * @return
     */
    public BnCardWorksTemplate getTemplatePo(int templateId, Ret r)
    {
        // r always receives the status. On success the plain POJO inside the extended template
        // object is returned, and on a failed reply or exception the result is null.
        try
        {
            SRDU rdu = rapi.getTemplateXo(templateId);
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return null;
            
            BnCardWorksTemplateX x = (BnCardWorksTemplateX) rdu.getRetObject();
            return x.getPojo();
        } catch (Exception ex)
        {
            log.error("getTemplatePo:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return null;
        }
    }

    /**
     * Same remote call as getTemplatePo, but returns the whole extended object rather than only
     * its POJO.
     */
    public BnCardWorksTemplateX getTemplateXo(int templateId, Ret r)
    {
        try
        {
            SRDU rdu = rapi.getTemplateXo(templateId);
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return null;
            
            BnCardWorksTemplateX x = (BnCardWorksTemplateX) rdu.getRetObject();
            return x;
        } catch (Exception ex)
        {
            log.error("getTemplateXo:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return null;
        }
    }

    /**
     * Returns -1 on any failure, so callers must tell errors apart through r. The payload may be
     * any Number and is widened with longValue.
     */
    public long getNextSerial_long(QinbiConst.QinbiSerialType serialType, Ret r)
    {
        try
        {
            if (SGlobal.traceLogEnable)
                log.info("----api stack:" + Toolfunc.getCallStack());
            SRDU rdu = rapi.getNextSerial(serialType);
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return -1;
            
            return ((Number) rdu.getRetObject()).longValue();
        } catch (Exception ex)
        {
            log.error("getNextSerial_long:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return -1;
        }
    }

    /**
     * intValue keeps only the low 32 bits. For example, a server value of 2147483648L comes back
     * as -2147483648.
     */
    public int getNextSerial_int(QinbiConst.QinbiSerialType serialType, Ret r)
    {
        try
        {
            if (SGlobal.traceLogEnable)
                log.info("----api stack:" + Toolfunc.getCallStack());
            SRDU rdu = rapi.getNextSerial(serialType);
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return -1;
            
            return ((Number) rdu.getRetObject()).intValue();
        } catch (Exception ex)
        {
            log.error("getNextSerial_int:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return -1;
        }
    }

    public String getTemplateTrack(int templateId, int verId, Ret r)
    {
        // The template is fetched first to learn its owner, whose node holds the track file. A
        // missing template or node returns an empty string, while a failed file read or an
        // exception returns null, with r set in every case.
        try
        {
            SRDU rdu = rapi.getTemplateXo(templateId);
            if (!rdu.isRetSuccess())
            {
                r.copyFrom(rdu);
                return "";
            }
            BnCardWorksTemplateX template = (BnCardWorksTemplateX) rdu.getRetObject();
            QinbiFileClientApi fapi = this.getQbFileApi(template.getPojo().getUserOpenid());
            if (fapi == null)
            {
                r.setFailure("fapi null");
                return "";
            }

            // The file name is derived from the template POJO by Qinbitools, and the same rule is
            // used when the track is saved.
            String fn = Qinbitools.getTrackFilename(template.getPojo());
            rdu = fapi.qbfileApi.getFileText(fn);
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return null;
            return (String) rdu.getRetObject();
        } catch (Exception ex)
        {
            log.error("getTemplateTrack:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return null;
        }
    }
    
    public Object[] getTemplatePoTrack(int templateId, int verId, Ret r)
    {
        try
        {
            SRDU rdu = rapi.getTemplateXo(templateId);
            // Returns null only when the template lookup fails or an exception occurs.
            if (!rdu.isRetSuccess())
            {
                r.copyFrom(rdu);
                return null;
            }
            
            /*[0]=BnCardWorksTemplate, 1-track json, 2-material json */
            Object[] oo = new Object[3];
            
            BnCardWorksTemplateX template = (BnCardWorksTemplateX) rdu.getRetObject();
            
            oo[0] = template.getPojo();
            
            // When no node is found, the caller still gets the POJO in slot 0, with empty strings
            // in slots 1 and 2 and r marked as failed.
            QinbiFileClientApi fapi = this.getQbFileApi(template.getPojo().getUserOpenid());
            if (fapi == null)
            {
                r.setFailure("fapi null");
                oo[1] = "";
                oo[2] = "";
                return oo;
            }

            String trackFileName = Qinbitools.getTrackFilename(template.getPojo());
            String materialFileName = Qinbitools.getMaterialFilename(template.getPojo());

            // Both texts are read in one remote call. On a failed reply, slots 1 and 2 stay null
            // while r carries that failure.
            rdu = fapi.qbfileApi.getFilesText(trackFileName, materialFileName);
            r.copyFrom(rdu);
            if (rdu.isRetSuccess())
            {
                String[] textArray = (String []) rdu.getRetObject();
                // This check only runs with assertions enabled. Without them, a shorter array
                // throws ArrayIndexOutOfBoundsException, which becomes a communication failure.
                assert(textArray.length == 2);
                oo[1] = textArray[0];
                oo[2] = textArray[1];
            }
            
            return oo;
        } catch (Exception ex)
        {
            log.error("getTemplateTrack:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return null;
        }
    }

    /**
     * Rebuilds the file-node tables from the server. It is synchronized so that two loads cannot
     * interleave their clear and put steps. Readers such as getQbFileApi do not take this lock.
     * During a reload they can briefly see an emptied fileNodes.
     */
    public synchronized Ret loadFileNodeMaps()
    {
        // An exception thrown by initQinbiFileClientApi partway through leaves fileNodes already
        // refilled but qinbiFileNodeMap unchanged, and the loaded flag stays false.
        try
        {
            SRDU r = this.rapi.loadFileNodeMaps();
            // [0]=List<QinbiFileNodeReg> - 有限数组; [1]=Map<Character, Integer> - 映射关系;
            if (r.isRetSuccess())
            {
                Object[] oo = (Object[]) r.getRetObject();

                // The payload casts are unchecked. An element of another type only fails later,
                // when it is used as QinbiFileNodeReg.
                List<QinbiFileNodeReg> fnodes = (List<QinbiFileNodeReg>) oo[0];
                // fileNodes is cleared and refilled first. Clients are then created for every
                // listed node that can be reached. The character map is replaced last, so every
                // reachable id it names already has a freshly connected client.
                this.fileNodes.clear();
                for (QinbiFileNodeReg fr : fnodes)
                    this.fileNodes.put(fr.getFileNodeId(), fr);
                this.initQinbiFileClientApi(fnodes);
                
                Map<Character, Integer> m = (Map<Character, Integer>) oo[1];
                // The map is updated with putAll and then retainAll rather than clear and putAll,
                // so readers never see it empty. Example: old {a→1, b→2} and new {b→3, c→1} give
                // {a→1, b→3, c→1} after putAll, then {b→3, c→1} after retainAll.
                this.qinbiFileNodeMap.putAll(m);
                this.qinbiFileNodeMap.keySet().retainAll(m.keySet());
            }
            
            // 列出所有fileAPI
            this.log.info("loadFileNodeMaps:\n" + this.listFileApiList());
            
            // Set only when the remote call reports success. A failed Ret or an exception leaves
            // it false, which makes getQbFileApi try the load again on its next
            // call.
            if (r.isRetSuccess())
                this.qinbiFileApiOK = true;
            return r;
        } catch (Exception ex)
        {
            // On this path the success flag is not set, and listFileApiList is not logged.
            this.log.error("loadFileNodeMaps:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * Creates and connects one QinbiFileClientApi per node registration, using the node's LAN RMI
     * address. Clients are stored by file-node id and replace any client already held for that id.
     * An unreachable node keeps the client it had, if any. Entries for ids that no longer appear are
     * never removed.
     */
    private void initQinbiFileClientApi(List<QinbiFileNodeReg> fnodes) throws RemoteException
    {
        // Each load builds a fresh client for every node, even if a working one already exists. A
        // replaced client is not disconnected here.
        for (QinbiFileNodeReg r : fnodes)
        {
            QinbiFileClientApi api = new QinbiFileClientApi();
            api.setUrl(r.getLanRmi());
            // A node that cannot be reached gets no client, and the nodes after it still load.
            if (!api.reconnectServer().isRetSuccess())
                continue;
            // This is itself a remote call. A RemoteException from it ends the loop, so later
            // nodes get no new client, and it propagates to loadFileNodeMaps.
            api.qbfileApi.setMyQinbiFileNodeReg(r); // 文件组件要知道自己的身份
            this.qinbiFileNodeApi.put(r.getFileNodeId(), api);
            
            // If several reachable nodes are flagged default, the last one in list order wins.
            if(r.isIsDefaultNode())
            {
                this.defaultFileApi = api;
                this.defualtFildNodeReg = r;
            }
        }
    }
    
    public QinbiFileClientApi getQbFileApi(String userOpenid)
    {
        // A null or empty openid is rejected before any loading, because the routing needs at
        // least one character.
        if (userOpenid == null || userOpenid.length() < 1)
            return null;
        // While the flag is false, each call runs a full synchronized remote reload. If the server
        // keeps failing, every file operation pays for one attempt.
        if(!this.qinbiFileApiOK)
            this.loadFileNodeMaps();
        
        // Example: openid "ab7" gives '7'. If qinbiFileNodeMap maps '7' to 3, the client stored
        // under id 3 is returned. If node 3 never connected, the result is null, not the default
        // client. Only characters with no mapping fall back to defaultFileApi.
        char c = userOpenid.charAt(userOpenid.length()-1);
        Integer fnodeId = this.qinbiFileNodeMap.get(c);
        if(fnodeId != null)
            return this.qinbiFileNodeApi.get(fnodeId);
        
        return (this.defaultFileApi); 
    }
    
    public QinbiFileNodeReg getFileNodeReg(String userOpenid)
    {
        // Unlike getQbFileApi, this method never triggers a load, so before the first load it
        // returns null. It can also return a registration whose node failed to connect.
        if (userOpenid == null || userOpenid.length() < 1)
            return null;
        
        char c = userOpenid.charAt(userOpenid.length()-1);
        Integer fnodeId = this.qinbiFileNodeMap.get(c);
        if(fnodeId != null)
            return this.fileNodes.get(fnodeId);
        
        return (this.defualtFildNodeReg); 
    }
    
    
    /**
     * 是否免服务费用服务运营期
     * 
     * @return
     */
    public boolean isFreeUserServiceEnable()
    {
        // An exception is reported as false, the same answer as "not enabled".
        try
        {
            return this.rapi.isFreeUserServiceEnable();
        } catch (Exception ex)
        {
            log.error("isFreeUserServiceEnable:" + ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * 保存用户数据到数据库中
     * @param m - 用户po
     * @return
     */
    public Ret saveBnMember(BnMember m)
    {
        // The member object is sent over RMI, so it must be serializable. Status comes straight
        // from the server reply.
        try
        {
             if (SGlobal.traceLogEnable)
                 log.info("----api stack:" + Toolfunc.getCallStack());
            return this.rapi.saveBnMember(m);
        } catch (Exception ex)
        {
            log.error("saveBnMember:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * The payload is returned without checking success, so callers must read r to tell "no member"
     * from an error.
     */
    public BnMember getBnMember(int memid, Ret r)
    {
        try
        {
            SRDU rdu = this.rapi.getBnMember(memid);
            r.copyFrom(rdu);
             return (BnMember) rdu.getRetObject();
        } catch (Exception ex)
        {
            log.error("getBnMember:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
    /**
     * Same as the id lookup, but keyed by openid. On exception r records only the exception text,
     * without the call location.
     */
    public BnMember getBnMember(String openid, Ret r)
    {
        try
        {
            SRDU rdu = this.rapi.getBnMember(openid);
            r.copyFrom(rdu);
             return (BnMember) rdu.getRetObject();
        } catch (Exception ex)
        {
            log.error("getBnMember:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    /**
     * 用户是否被禁用
     * @param openid
     * @return
     */
    public boolean isUserForbidden(String openid)
    {
        // An exception yields false, which is the same as "not forbidden".
        try
        {
            return this.rapi.isUserForbidden(openid);
        } catch (Exception ex)
        {
            log.error("isUserForbidden:" + ex.getMessage(), ex);
            return false;
        }
    }
    
    /**
     * 用户能否创建模板
     * @param openid
     * @param message - 创建模板失败时，得到失败原因
     * @return
     */
    public boolean canUserCreateTemplate(String openid, StringBuffer message)
    {
        // Makes no server call and returns true for every input. The message buffer is never
        // written.
        return true;
    }

    /**
     * 给用户充钱
     * @param openid
     * @param money_fen
     * @param cause
     * @return
     */
    public Ret userAddMoney(String openid, int money_fen, String cause, String payOrderId)
    {
        // Money and cause are forwarded unchanged; payOrderId is passed through with them to the
        // server.
        try
        {
            return this.rapi.userAddMoney(openid, money_fen, cause, payOrderId);
        } catch (Exception ex)
        {
            log.error("userAddMoney:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }

    public int praiseTemplate(int templateId, String openid, Ret r)
    {
        // The praise record lives in a file on the template owner's node, not in the main service,
        // so the template is fetched first. The node's int payload is returned, and -1 covers
        // every failure.
        try
        {
            SRDU rdu = rapi.getTemplateXo(templateId);
            if (!rdu.isRetSuccess())
            {
                r.copyFrom(rdu);
                return -1;
            }
            BnCardWorksTemplateX template = (BnCardWorksTemplateX) rdu.getRetObject();
            QinbiFileClientApi fapi = this.getQbFileApi(template.getPojo().getUserOpenid());
            if (fapi == null)
            {
                r.setFailure("fapi null");
                return -1;
            }

            String fn = Qinbitools.getPraiseFilename(template.getPojo());
            rdu = fapi.qbfileApi.praiseTemplate(fn, openid);
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return -1;
            // The (int) cast unboxes an Integer payload. Any other type throws ClassCastException
            // and becomes -1 with a communication failure.
            return (int) rdu.getRetObject();
        } catch (Exception ex)
        {
            log.error("praiseTemplate:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return -1;
        }
    }

    public int unpraiseTemplate(int templateId, String openid, Ret r)
    {
        // Mirror of praiseTemplate: it resolves the same praise file name and calls the node's
        // unpraise operation.
        try
        {
            SRDU rdu = rapi.getTemplateXo(templateId);
            if (!rdu.isRetSuccess())
            {
                r.copyFrom(rdu);
                return -1;
            }
            BnCardWorksTemplateX template = (BnCardWorksTemplateX) rdu.getRetObject();
            QinbiFileClientApi fapi = this.getQbFileApi(template.getPojo().getUserOpenid());
            if (fapi == null)
            {
                r.setFailure("fapi null");
                return -1;
            }

            String fn = Qinbitools.getPraiseFilename(template.getPojo());
            rdu = fapi.qbfileApi.unpraiseTemplate(fn, openid);
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return -1;
            return (int) rdu.getRetObject();
        } catch (Exception ex)
        {
            log.error("unpraiseTemplate:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return -1;
        }
    }

    public int getTemplatePraiseCount(int templateId, Ret r)
    {
        // Reads the praise file on the owner's node. A result of -1 signals failure and never
        // means an actual count.
        try
        {
            SRDU rdu = rapi.getTemplateXo(templateId);
            if (!rdu.isRetSuccess())
            {
                r.copyFrom(rdu);
                return -1;
            }
            BnCardWorksTemplateX template = (BnCardWorksTemplateX) rdu.getRetObject();

            QinbiFileClientApi fapi = this.getQbFileApi(template.getPojo().getUserOpenid());
            if (fapi == null)
            {
                r.setFailure("fapi null");
                return -1;
            }

            String fn = Qinbitools.getPraiseFilename(template.getPojo());

            rdu = fapi.qbfileApi.getTemplatePraiseCount(fn);
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return -1;
            return (int) rdu.getRetObject();
        } catch (Exception ex)
        {
            log.error("getTemplatePraiseCount:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return -1;
        }
    }

    /**
     * Package-private and without a Ret, so every failure, including a missing node, returns false
     * and cannot be told apart from "not praised".
     */
    boolean isTemplatePraisedByMe(int templateId, String myOpenid)
    {
        try
        {
            SRDU rdu = rapi.getTemplateXo(templateId);
            if (!rdu.isRetSuccess())
                return false;
            BnCardWorksTemplateX template = (BnCardWorksTemplateX) rdu.getRetObject();

            QinbiFileClientApi fapi = this.getQbFileApi(template.getPojo().getUserOpenid());
            if (fapi == null)
                return false;

            String fn = Qinbitools.getPraiseFilename(template.getPojo());

            return fapi.qbfileApi.isTemplatePraisedByMe(fn, myOpenid);
        } catch (Exception ex)
        {
            log.error("isTemplatePraisedByMe:" + ex.getMessage(), ex);
            return false;
        }
    }

    public Ret blackrepTemplate(int templateId, String openid)
    {
        try
        {
            // Straight pass-through. Any handling of repeated reports by the same openid is
            // decided by the server.
            return this.rapi.blackrepTemplate(templateId, openid);
        }catch(Exception ex)
        {
            log.error("blackrepTemplate:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }   
    }

    public Ret clearBlackrepTemplate(int templateId)
    {
        try
        {
            // Pass-through that reverses blackrepTemplate for the whole template; no openid is
            // involved.
            return this.rapi.clearBlackrepTemplate(templateId);
        }catch(Exception ex)
        {
            log.error("clearBlackrepTemplate:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }   
    }
    
    public String listFileApiList()
    {
        // Builds the text that loadFileNodeMaps logs: the registrations, then the
        // character-to-node entries, each separated by a newline and indent.
        StringBuilder sb = new StringBuilder();
        
        sb.append("fileNodes:\n").append(Toolfunc.listCollection(this.fileNodes.values(), "\n    "));
        sb.append("qinbiFileNodeMap:\n").append(Toolfunc.listCollection(this.qinbiFileNodeMap.entrySet(), "\n    "));
        
        return sb.toString();
    }
    
    /**
     * 获得我的模板列表
     * @param userOpenid
     * @param themeid
     * @return
     */
    public List<Integer> getMyTemplateList(String userOpenid, int themeid, Ret r)
    {
        // The theme filter is forwarded as given, and the payload is an unchecked cast to a list
        // of template ids.
        try
        {
            SRDU rdu = rapi.getMyTemplateList(userOpenid, themeid);
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return null;
            
            return (List<Integer>) rdu.getRetObject();
        } catch (Exception ex)
        {
            log.error("getMyTemplateList:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return null;
        }
    }
    
    /**
     * 获得我的模板列表
     * @param myopenid
     * @return
     */
    public List<Integer> getMyTemplateList(String myopenid, Ret r)
    {
        // Unfiltered variant of the previous method; it returns null on any failure.
        try
        {
            SRDU rdu = rapi.getMyTemplateList(myopenid);
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return null;
            
            return (List<Integer>) rdu.getRetObject();
        } catch (Exception ex)
        {
            log.error("getMyTemplateList:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return null;
        }
    }
    
    public String getAuthorEnpCode(int templateId)
    {
        // An exception yields an empty string, and no status is reported.
        try
        {
            return this.rapi.getAuthorEnpCode(templateId);
        } catch (Exception ex)
        {
            log.error("getAuthorEnpCode:" + ex.getMessage(), ex);
            return "";
        }
    }
        
    /**
     * 获得全局变量包
     * @param r
     * @return - 全局变量包
     */
    public QinbiGlobalBean getQinbiGlobalVars(Ret r)
    {
        // The bean is whatever the server currently holds. Compare reloadQinbiGlobalVarsFromDB,
        // which asks the server to re-read first.
        try
        {
            SRDU rdu = rapi.getQinbiGlobalVars();
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return null;
            
            return (QinbiGlobalBean) rdu.getRetObject();
        } catch (Exception ex)
        {
            log.error("getQinbiGlobalVars:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return null;
        }
    }
    
    /**
     * Same result shape as getQinbiGlobalVars, but calls the server's reload operation instead of
     * its plain getter.
     */
    public QinbiGlobalBean reloadQinbiGlobalVarsFromDB(Ret r)
    {
        try
        {
            SRDU rdu = rapi.reloadQinbiGlobalVarsFromDB();
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return null;
            
            return (QinbiGlobalBean) rdu.getRetObject();
        } catch (Exception ex)
        {
            log.error("reloadQinbiGlobalVarsFromDB:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return null;
        }
    }

    /**
     * 保存bnMember的一个成员变量
     * @param memid - 
     * @param propName - 成员变量名
     * @param val - 要保存的ORM对象类型
     */
    public Ret saveBnMemberProperty(int memid, String propName, Object val)
    {
        // Keyed by member id. val crosses RMI, so it must be serializable.
        try
        {
            return this.rapi.saveBnMemberProperty(memid, propName, val);
        } catch (Exception ex)
        {
            log.error("saveBnMemberProperty:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }
    
    /**
     * 保存bnMember的一个成员变量
     * @param openid - 
     * @param propName - 成员变量名
     * @param val - 要保存的ORM对象类型
     */
    public Ret saveBnMemberProperty(String openid, String propName, Object val)
    {
        // Same as the id-keyed form, but the member is identified by openid.
        try
        {
            return this.rapi.saveBnMemberProperty(openid, propName, val);
        } catch (Exception ex)
        {
            log.error("saveBnMemberProperty:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }
    
    /**
     * Sends several properties in one remote call, keyed by property name.
     */
    public Ret saveBnMemberProperty(String openid, Map<String, Object> propertyMap)
    {
        try
        {
            return this.rapi.saveBnMemberProperty(openid, propertyMap);
        } catch (Exception ex)
        {
            log.error("saveBnMemberProperty:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }

    /**
     * 读取bnMember的一个成员变量的json转object对象
     * @param openid
     * @param propName - 成员变量名
     * @return - String json or ORM Object
     */
    public Object getBnMemberProperty(String openid, String propName, Ret r)
    {
        // The payload type depends on the property, so callers cast it themselves. A failed reply
        // returns null.
        try
        {
            SRDU rdu = this.rapi.getBnMemberProperty(openid, propName);
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return null;
            return rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getBnMemberProperty:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return null;
        }
    }

    /**
     * 保存作品模板的一个成员变量
     * @param templateId
     * @param propName - 成员变量名
     * @param val - 要保存的值
     */
    public Ret saveTemplateProperty(int templateId, String propName, Object val)
    {
        // Call-stack tracing applies here as in the template saves.
        try
        {
            if (SGlobal.traceLogEnable)
                log.info("----api stack:" + Toolfunc.getCallStack());
            
            return this.rapi.saveTemplateProperty(templateId, propName, val);
        } catch (Exception ex)
        {
            log.error("saveTemplateProperty:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }
    
    /**
     * Batch form that sends all properties in one remote call.
     */
    public Ret saveTemplateProperty (int templateId,  Map<String, Object> propertyMap)
    {
        try
        {
            if (SGlobal.traceLogEnable)
                log.info("----api stack:" + Toolfunc.getCallStack());
            
            return this.rapi.saveTemplateProperty(templateId, propertyMap);
        } catch (Exception ex)
        {
            log.error("saveTemplateProperty:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }

    public Object getTemplateProperty(int templateId, String propName, Ret r)
    {
        try
        {
            // As with getBnMemberProperty, the payload is returned uncast.
            SRDU rdu = this.rapi.getTemplateProperty(templateId, propName);
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return null;
            return rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getTemplateProperty:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return null;
        }
    }

    /**
     * 获得我收过的模板id列表
     * @param openid
     * @param themeid
     * @return
     */
    public List<Integer> getMyStyleIds(String openid, int themeid, Ret r)
    {
        // Theme-filtered list of template ids, returned through an unchecked cast.
        try
        {
            SRDU rdu = this.rapi.getMyStyleIds(openid, themeid);
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return null;

            return (List<Integer>) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getMyStyleIds:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return null;
        }
    }

    public List<Integer> getMyStyleIds(String openid, Ret r)
    {
        try
        {
            // Unfiltered variant of the previous method.
            SRDU rdu = this.rapi.getMyStyleIds(openid);
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return null;

            return (List<Integer>) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getMyStyleIds:" + ex.getMessage(), ex);
            r.setCommFailure(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString());
            return null;
        }
    }
    
    public Ret initBnMemberData(int memberId)
    {
        try
        {
            // Pass-through keyed by member id.
            return this.rapi.initBnMemberData(memberId);
        } catch (Exception ex)
        {
            log.error("initBnMemberData:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }
    
    /**
     * 保存媒体文件
     * @param openid
     * @param fileBytes
     * @param suffix - 文件扩展名
     * @param sbUrlWan - 外网url地址
     * @param sbUrlLan - 组件上保存的文件名（supertype+subtype）
     * @return
     */
    public Ret saveMediaFile(String openid, byte[] fileBytes, String suffix, StringBuffer sbUrlWan, StringBuffer sbUrlLan)
    {
        // The bytes go to the owner's file node, not to rapi. On success the payload is a String
        // array whose slot 0 is appended to sbUrlLan and slot 1 to sbUrlWan. The buffers are
        // appended to, not cleared, so reused buffers end up holding concatenated values.
        try
        {
            if (fileBytes == null)
                return Ret.getFailureRet("fileBytes null");
            
            QinbiFileClientApi fapi = this.getQbFileApi(openid);
            if (fapi == null)
                return Ret.getFailureRet("fapi null");
            
            SRDU rdu = fapi.qbfileApi.saveMediaFile(openid, fileBytes, suffix);
            if(rdu.isRetSuccess())
            {
                String[] oo = (String[]) rdu.getRetObject();
                sbUrlLan.append(oo[0]);
                sbUrlWan.append(oo[1]);
            }
            return rdu;
        } catch (Exception ex)
        {
            log.error("saveMediaFile:" + ex.getMessage(), ex);
            // Unlike most methods, an exception becomes a plain failure rather than a
            // communication failure.
            return Ret.getFailureRet(ex.toString());
        }
    }
    
    public byte[] readMediaFile(String openid, String sbUrlWan, Ret r)
    {
        try
        {
            // Here sbUrlWan is a String naming a stored file. A null value or a missing node is
            // reported as a communication failure before any remote call.
            if (sbUrlWan == null)
            {
                r.setCommFailure("sbUrlWan null");
                return null;
            }
            
            QinbiFileClientApi fapi = this.getQbFileApi(openid);
            if (fapi == null)
            {
                r.setCommFailure("fapi null");
                return null;
            }
            
            SRDU rdu = fapi.qbfileApi.readMediaFile(openid, sbUrlWan);
            r.copyFrom(rdu);
            if (!rdu.isRetSuccess())
                return null;
            
            return (byte[])rdu.getRetObject();
        } catch (Exception ex)
        {
            // r is set first so that the log line reuses the same message text.
            r.setCommFailure("readMediaFile:" + ex.getMessage());
            log.error(r.getInfo(), ex);
            return null;
        }
    }

    /**
     * 保存媒体文件
     * @param openid
     * @param fileBytes
     * @param fileName - 指定带文件名后缀！！
     * @param sbUrlWan - 外网url地址
     * @param sbUrlLan - 组件上保存的文件名（supertype+subtype）
     * @return
     */
    public Ret saveMediaFileFN(String openid, byte[] fileBytes, String fileName, StringBuffer sbUrlWan, StringBuffer sbUrlLan)
    {
        // Same flow as saveMediaFile, except the caller supplies the file name, including its
        // extension, instead of a suffix.
        try
        {
             if (SGlobal.traceLogEnable)
                 log.info("----api stack:" + Toolfunc.getCallStack());
             if (fileBytes == null)
                return Ret.getFailureRet("fileBytes null");
            
            QinbiFileClientApi fapi = this.getQbFileApi(openid);
            if (fapi == null)
                return Ret.getFailureRet("fapi null");
            
            SRDU rdu = fapi.qbfileApi.saveMediaFileFN(openid, fileBytes, fileName);
            if(rdu.isRetSuccess())
            {
                String[] oo = (String[]) rdu.getRetObject();
                sbUrlLan.append(oo[0]);
                sbUrlWan.append(oo[1]);
            }
            return rdu;
        } catch (Exception ex)
        {
            log.error("saveMediaFileFN:" + ex.getMessage(), ex);
            return Ret.getFailureRet(ex.toString());
        }
    }
    
    /**
     * 保存媒体文件到云上
     *
     * @param openid
     * @param fileBytes
     * @param fileNo
     * @param sbUrlWan - 外网url地址
     * @return
     */
    public Ret saveMediaFileCloud(String openid, byte[] fileBytes, String fileNo, StringBuffer sbUrlWan)
    {
        // Defaults autoDelete to false. With tracing on, the call stack is logged twice, once here
        // and once in the overload.
        if (SGlobal.traceLogEnable)
            log.info("----api stack:" + Toolfunc.getCallStack());
        return this.saveMediaFileCloud(openid, fileBytes, fileNo, false, sbUrlWan);
    }

    /**
     * 保存媒体文件到云上
     *
     * @param openid
     * @param fileBytes
     * @param fileNo
     * @param autoDelete
     * @param sbUrlWan - 外网url地址
     * @return
     */
    public Ret saveMediaFileCloud(String openid, byte[] fileBytes, String fileNo, boolean autoDelete, StringBuffer sbUrlWan)
    {
        // Cloud saves go through rapi rather than a file node, with the async flag fixed to false.
        // On success the single String payload is appended to sbUrlWan.
        try
        {
             if (SGlobal.traceLogEnable)
                 log.info("----api stack:" + Toolfunc.getCallStack());
             if (fileBytes == null)
                return Ret.getFailureRet("fileBytes null");

            SRDU rdu = this.rapi.saveMediaFileCloud(openid, fileBytes, fileNo, autoDelete, false);
            if(rdu.isRetSuccess())
            {
                sbUrlWan.append((String)rdu.getRetObject());
            }
            return rdu;
        } catch (Exception ex)
        {
            log.error("saveMediaFileCloud:" + ex.getMessage(), ex);
            return Ret.getFailureRet(ex.toString());
        }
    }
    
    /**
     * Full form that forwards the caller's async flag. The result handling is the same as in the
     * five-argument overload.
     */
    public Ret saveMediaFileCloud(String openid, byte[] fileBytes, String fileNo, boolean autoDelete, boolean ansyncFlag, StringBuffer sbUrlWan)
    {
        try
        {
             if (SGlobal.traceLogEnable)
                 log.info("----api stack:" + Toolfunc.getCallStack());
             if (fileBytes == null)
                return Ret.getFailureRet("fileBytes null");

            SRDU rdu = this.rapi.saveMediaFileCloud(openid, fileBytes, fileNo, autoDelete, ansyncFlag);
            if(rdu.isRetSuccess())
            {
                sbUrlWan.append((String)rdu.getRetObject());
            }
            return rdu;
        } catch (Exception ex)
        {
            log.error("saveMediaFileCloud:" + ex.getMessage(), ex);
            return Ret.getFailureRet(ex.toString());
        }
    }

    /**
     * 删除云上的媒体文件
     *
     * @param fileNo
     * @return
     */
    public Ret deleteMediaFileCloud(String fileNo)
    {
        // Keyed only by fileNo; no user or node routing is done.
        try
        {
             if (SGlobal.traceLogEnable)
                 log.info("----api stack:" + Toolfunc.getCallStack());
             
            return this.rapi.deleteMediaFileCloud(fileNo);
        } catch (Exception ex)
        {
            log.error("deleteMediaFileCloud:" + ex.getMessage(), ex);
            return Ret.getFailureRet(ex.toString());
        }
    }

    /**
     * 批量删除文件
     * @param openid
     * @param fileUrls
     * @return
     */
    public Ret deleteMediaFiles(String openid, String...fileUrls)
    {
        try
        {
             if (SGlobal.traceLogEnable)
                 log.info("----api stack:" + Toolfunc.getCallStack());
             // A null openid or null array is rejected with both values in the message. An empty
             // varargs array passes through to the node.
             if(fileUrls == null || openid == null)
                 return Ret.getFailureRet("fileUrls:" + fileUrls + ", openid:" + openid);
             
             QinbiFileClientApi fapi = this.getQbFileApi(openid);
             if (fapi == null)
                 return Ret.getFailureRet("fapi null");
             
             SRDU rdu = fapi.qbfileApi.deleteMediaFiles(openid, fileUrls);
             return rdu;
        } catch (Exception ex)
        {
            log.error("deleteMediaFile:" + ex.getMessage(), ex);
            return Ret.getFailureRet(ex.toString());
        }
    }
    
    public Ret rechgUser(String openid, String cardpassword)
    {
        try
        {
            if (SGlobal.traceLogEnable)
                log.info("----api stack:" + Toolfunc.getCallStack());

            // Pass-through of the openid and the card password string.
            return this.rapi.rechgUser(openid, cardpassword);
        } catch (Exception ex)
        {
            log.error("rechgUser:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }

    public BnEnpReg onQrcScan(String openid, String sceneStr, String event, Ret r)
    {
        try
        {
            if (SGlobal.traceLogEnable)
                log.info("----api stack:" + Toolfunc.getCallStack());
            // The payload is returned whether or not the call succeeded, so r must be checked
            // before the result is trusted.
            SRDU rdu = this.rapi.onQrcScan(openid, sceneStr, event);
            r.copyFrom(rdu);
            return (BnEnpReg)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("onQrcScan:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
    /**
     * 返回是否已经评论过该作品档案号，没评论过返回false
     *
     * @param templateId - 作品档案号
     * @param userOpenId
     * @param r
     * @return
     */
    public boolean isUserAppraised(Integer templateId, String userOpenId, Ret r)
    {
        try
        {
            // Null arguments are replaced with 0 and "" so that the remote call can take
            // primitives. A null payload then fails to unbox and yields false with a communication
            // failure.
            if (templateId == null) templateId = 0;
            if (userOpenId == null) userOpenId = "";
            SRDU rdu = this.rapi.isUserAppraised(templateId, userOpenId);
            r.copyFrom(rdu);
            return (boolean)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("isUserAppraised:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return false;
        }
    }

    public Ret unappraiseWorks(Integer templateId, String userOpenId)
    {
        try
        {
            // The same null replacement as isUserAppraised is applied before the call.
            if (templateId == null) templateId = 0;
            if (userOpenId == null) userOpenId = "";
            return this.rapi.unappraiseWorks(templateId, userOpenId);
        }
        catch (Exception ex)
        {
            this.log.error("unappraiseWorks:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }

    public Object[][] getAppraiseMembers_byWorks(Integer templateId, Ret r)
    {
        try
        {
            // Unpaged form; the paged overload further down also reports whether more rows exist.
            if (templateId == null) templateId = 0;
            SRDU rdu = this.rapi.getAppraiseMembers_byWorks(templateId.intValue());
            r.copyFrom(rdu);
            return (Object[][])rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getAppraiseMembers_byWorks:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    public int getNewAppriseCount(Integer memberId, Integer worksState, Integer praisePointer, Ret r)
    {
        try
        {
            // All three nulls become 0. On exception this returns 0 rather than -1, so a zero
            // count must be checked against r.
            if (memberId == null) memberId = 0;
            if (praisePointer == null) praisePointer = 0;
            if (worksState == null) worksState = 0;
            SRDU rdu = this.rapi.getNewAppriseCount(memberId, worksState, praisePointer);
            r.copyFrom(rdu);
            return (Integer)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getNewAppriseCount:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return 0;
        }
    }

    public int getNewMarksCount(Integer memberId, Integer worksState, Integer marksPointer, Ret r)
    {
        try
        {
            // Same shape as getNewAppriseCount, but counts comments, using marksPointer as the
            // starting point.
            if (memberId == null) memberId = 0;
            if (marksPointer == null) marksPointer = 0;
            if (worksState == null) worksState = 0;
            SRDU rdu = this.rapi.getNewMarksCount(memberId, worksState, marksPointer);
            r.copyFrom(rdu);
            return (Integer)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getNewMarksCount:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return 0;
        }
    }

    public List<BnCardAppraiseInfoX> getNewAppriseList(Integer memberId, Integer worksState, Integer praisePointer, Ret r)
    {
        try
        {
            // List counterpart of getNewAppriseCount, with the same null replacement. The payload
            // is returned even on failure.
            if (memberId == null) memberId = 0;
            if (worksState == null) worksState = 0;
            if (praisePointer == null) praisePointer = 0;
            SRDU rdu = this.rapi.getNewAppriseList(memberId, worksState, praisePointer);
            r.copyFrom(rdu);
            return (List<BnCardAppraiseInfoX>)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getNewAppriseList:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    public List<QinbiCommentX> getNewMarksList(Integer memberId, Integer worksState, Integer marksPointer, Ret r)
    {
        try
        {
            // List counterpart of getNewMarksCount.
            if (memberId == null) memberId = 0;
            if (worksState == null) worksState = 0;
            if (marksPointer == null) marksPointer = 0;
            SRDU rdu = this.rapi.getNewMarksList(memberId, worksState, marksPointer);
            r.copyFrom(rdu);
            return (List<QinbiCommentX>)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getNewMarksList:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    public List<QinbiArtistX> getMySubscribe(Integer memberId, Ret r)
    {
        try
        {
            // A null member id becomes 0 before the call.
            if (memberId == null) memberId = 0;
            SRDU rdu = this.rapi.getMySubscribe(memberId);
            r.copyFrom(rdu);
            return (List<QinbiArtistX>)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getMySubscribe:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    public List<QinbiFansX> getMyFans(Integer memberId, Ret r)
    {
        try
        {
            // A null member id becomes 0 before the call.
            if (memberId == null) memberId = 0;
            SRDU rdu = this.rapi.getMyFans(memberId);
            r.copyFrom(rdu);
            return (List<QinbiFansX>)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getMyFans:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    public Ret subscribeQinbi(Integer memberId, Integer artistMemId)
    {
        try
        {
            // Both ids default to 0 when null, and the server decides what 0 means.
            if (memberId == null) memberId = 0;
            if (artistMemId == null) artistMemId = 0;
            return this.rapi.subscribeQinbi(memberId, artistMemId);
        }
        catch (Exception ex)
        {
            this.log.error("subscribeQinbi:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }
    
    public Ret unsubscribeQinbi(Integer memberId, Integer artistMemId)
    {
        try
        {
            // Reverse of subscribeQinbi, with the same null handling.
            if (memberId == null) memberId = 0;
            if (artistMemId == null) artistMemId = 0;
            return this.rapi.unsubscribeQinbi(memberId, artistMemId);
        }
        catch (Exception ex)
        {
            this.log.error("unsubscribeQinbi:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }
    
    public List<Integer> getMyThemeIdList(Integer memberId, Ret r)
    {
        try
        {
            // The payload is returned without a success check.
            if (memberId == null) memberId = 0;
            SRDU rdu = this.rapi.getMyThemeIdList(memberId);
            r.copyFrom(rdu);
            return (List<Integer>)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getMyThemeIdList:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
    public List<MeituDraftManageX> getDraftList(Integer themeId, Ret r)
    {
        try
        {
            // A null theme id becomes 0.
            if (themeId == null) themeId = 0;
            SRDU rdu = this.rapi.getDraftList(themeId);
            r.copyFrom(rdu);
            return (List<MeituDraftManageX>)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getDraftList:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
    public List<MeituDraftManageX> getDraftList2(int themeId, int rowWidth, int pageNo, boolean includePrePages, Ret r, AtomicBoolean hasMoreFlag)
    {
        try
        {
            // The payload is a two-slot array: slot 0 holds the page list and slot 1 a Boolean
            // more-pages flag. On a failed reply hasMoreFlag is left unchanged.
            SRDU rdu = this.rapi.getDraftList2(themeId, rowWidth, pageNo, includePrePages);
            r.copyFrom(rdu);
            Object[] oo = (Object[]) rdu.getRetObject();
            if (!rdu.isRetSuccess())
                    return null;
            
            hasMoreFlag.set((boolean) oo[1]);
            return (List<MeituDraftManageX>)oo[0];
        }
        catch (Exception ex)
        {
            this.log.error("getDraftList2:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
    public MeituDraftManageX getDraftManageX(Integer styleId, Ret r)
    {
        try
        {
            // A null style id becomes 0.
            if (styleId == null) styleId = 0;
            SRDU rdu = this.rapi.getDraftManageX(styleId);
            r.copyFrom(rdu);
            return (MeituDraftManageX)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getDraftManageX:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
    public boolean isFansRelation(Integer memid, Integer artistMemId, Ret r)
    {
        try
        {
            // Both ids default to 0. A null payload fails to unbox and yields false with a
            // communication failure.
            if (artistMemId == null) artistMemId = 0;
            if (memid == null) memid = 0;
            SRDU rdu = this.rapi.isFansRelation(memid, artistMemId);
            r.copyFrom(rdu);
            return (boolean)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("isFansRelation:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return false;
        }
    }
    
    public Ret prepareEnpActPrizeList(int activityId, String yyyymmdd)
    {
        try
        {
            // Forwards to the server's prepareEnpActPrize. The date travels as the caller's
            // string, unparsed.
            return this.rapi.prepareEnpActPrize(activityId, yyyymmdd);
        }
        catch (Exception ex)
        {
            this.log.error("prepareEnpActPrize:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }
    
    public Ret payEnpActPrize(
        int activityId, 
        int memberId, 
        String prizeType, 
        String opStaffId,
        String opStaffName,
        String opStaffOpenid,
        String opStaffHeadurl,
        String payAddr, 
        String note)
    {
        try
        {
            // Every staff field, the address and the note are forwarded as given; no checks are
            // made on this side.
            return this.rapi.payEnpActPrize(
                activityId, 
                memberId, 
                prizeType, 
                opStaffId, 
                opStaffName,
                opStaffOpenid,
                opStaffHeadurl,
                payAddr, 
                note);
        }
        catch (Exception ex)
        {
            this.log.error("fillActPrize:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }

    public Ret confirmEnpActPrizeList(int activityId, String opStaffId, String note)
    {
        try
        {
            // Pass-through of the activity, the operator and the note.
            return this.rapi.confirmEnpActPrizeList(activityId, opStaffId, note);
        }
        catch (Exception ex)
        {
            this.log.error("confirmEnpActPrizeList:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }

    public int setEnpMemberActivity(String enpCode, int activityId, Ret r)
    {
        try
        {
            // An exception returns -2. A failed reply whose payload is null also ends up as -2,
            // through the unboxing exception.
            SRDU rdu = this.rapi.setEnpMemberActivity(enpCode, activityId);
            r.copyFrom(rdu);
            return (Integer)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("setEnpMemberActivity:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return -2;
        }
    }

    public int getNextQrcId(char p_t, Ret r)
    {
        try
        {
            // Same -2 convention as setEnpMemberActivity.
            SRDU rdu = this.rapi.getNextQrcId(p_t);
            r.copyFrom(rdu);
            return (Integer) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getNextQrcId:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return -2;
        }
    }

    public Ret saveQrcParser(QinbiQrcParser parser)
    {
        try
        {
            // Parsers are keyed by the pair of p_t and qrcId, as the lookup and delete below show.
            return this.rapi.saveQrcParser(parser);
        }
        catch (Exception ex)
        {
            this.log.error("saveQrcParser:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }
    
    public QinbiQrcParser getQrcParser(char p_t, int qrcId, Ret r)
    {
        try
        {
            // Returns the payload without a success check.
            SRDU rdu = this.rapi.getQrcParser(p_t, qrcId);
            r.copyFrom(rdu);
            return (QinbiQrcParser)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getQrcParser:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    public Ret deleteQrcParser(char p_t, int qrcId)
    {
        try
        {
            // Uses the same key pair as getQrcParser.
            return this.rapi.deleteQrcParser(p_t, qrcId);
        }
        catch (Exception ex)
        {
            this.log.error("deleteQrcParser:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }
    
    public Ret reloadEnpActivity(int busiActId)
    {
        try
        {
            // Pass-through keyed by activity id.
            return this.rapi.reloadEnpActivity(busiActId);
        }
        catch (Exception ex)
        {
            this.log.error("reloadEnpActivity:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }
    
    public String onQrcScan_act(String openid, int actId, Ret r)
    {
        try
        {
            // The String payload is returned even on failure, so r must be read.
            SRDU rdu = this.rapi.onQrcScan_act(openid, actId);
            r.copyFrom(rdu);
            return (String) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("onQrcScan_act:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
    public String onQrcScan_enp(String openid, String enpCode, Ret r)
    {
        try
        {
            // Same as onQrcScan_act, keyed by enterprise code instead of activity id.
            SRDU rdu = this.rapi.onQrcScan_enp(openid, enpCode);
            r.copyFrom(rdu);
            return (String) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("onQrcScan_enp:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
    public Ret saveMtmxMarks(QinbiComment marks)
    {
        try
        {
            // Pass-through of the comment object.
            return this.rapi.saveMtmxMarks(marks);
        }
        catch (Exception ex)
        {
            this.log.error("saveMtmxMarks:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }
    
    public Ret deleteMtmxMarks(int commentId)
    {
        try
        {
            // Pass-through keyed by comment id.
            return this.rapi.deleteMtmxMarks(commentId);
        }
        catch (Exception ex)
        {
            this.log.error("deleteMtmxMarks:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }

    public Ret saveMtmxProductOrder(MtpProductOrderX orderX)
    {
        try
        {
            // The whole extended order object is sent over RMI.
            return this.rapi.saveMtmxProductOrder(orderX);
        }
        catch (Exception ex)
        {
            this.log.error("saveMtmxProductOrder:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }

    public MtpProductOrderX getMtmxProductOrder(long serial, boolean fillImgReq, Ret r)
    {
        try
        {
            // fillImgReq is forwarded so the server can decide whether to populate images.
            SRDU rdu = this.rapi.getMtmxProductOrder(serial, fillImgReq);
            r.copyFrom(rdu);
            return (MtpProductOrderX)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getMtmxProductOrder:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
    public Object[] getMtmxWorks(int memId, QinbiConst.QinbiSquareWorksOrderType qinbiSquareWorksOrderType, int hisMemid, int rowWidth, int pageNo, boolean includePrePages, Ret r)
    {
        try
        {
            // The status is checked on r after copying. The payload is a raw Object array whose
            // layout is set by the server.
            SRDU rdu = this.rapi.getMtmxWorks(memId, qinbiSquareWorksOrderType, hisMemid, rowWidth, pageNo, includePrePages);
            r.copyFrom(rdu);
            if (!r.isRetSuccess())
                return null;
            return (Object[]) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getMtmxWorks:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
    public Object[] getMtmxWorks2(
            int memId, 
            QinbiConst.QinbiSquareWorksOrderType orderType,
            char squareType,
            int hisMemid, 
            int rowWidth, 
            int pageNo, 
            boolean includePrePages, 
            Ret r)
    {
        try
        {
            // Adds squareType to the getMtmxWorks query; the result handling is identical.
            SRDU rdu = this.rapi.getMtmxWorks2(memId, orderType, squareType, hisMemid, rowWidth, pageNo, includePrePages);
            r.copyFrom(rdu);
            if (!r.isRetSuccess())
                return null;
            return (Object[]) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getMtmxWorks2:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    public int incWorksReadCount(int worksTemplateSerl, int readerMemId, Ret r)
    {
        try
        {
            // Returns -1 on failure. On success the payload Integer is returned.
            SRDU rdu = this.rapi.incWorksReadCount(worksTemplateSerl, readerMemId);
            r.copyFrom(rdu);
            if (!r.isRetSuccess())
                return -1;
            return (Integer) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("incWorksReadCount:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return -1;
        }
    }
    
    public int getMtmxWorksCount(int memId, QinbiConst.QinbiSquareWorksOrderType wtype, Ret r)
    {
        try
        {
            // Same -1 convention as incWorksReadCount.
            SRDU rdu = this.rapi.getMtmxWorksCount(memId, wtype);
            r.copyFrom(rdu);
            if (!r.isRetSuccess())
                return -1;
            return (Integer) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getMtmxWorksCount:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return -1;
        }
    }
    
    public String getDelayGifUrl(int memId, Ret r)
    {
        try
        {
            // Failure returns an empty string, not null.
            SRDU rdu = this.rapi.getDelayGifUrl(memId);
            r.copyFrom(rdu);
            if (!r.isRetSuccess())
                return "";
            return (String) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getDelayGifUrl:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return "";
        }
    }
    
    public String[] getDelayGifUrl_byEnp(String enpCode, Ret r)
    {
        try
        {
            // A null or empty code fails locally, without a remote call.
            if (enpCode == null || enpCode.isEmpty())
            {
                r.setFailure("enpCode null:");
                return null;
            }
            
            SRDU rdu = this.rapi.getDelayGifUrl_byEnp(enpCode);
            r.copyFrom(rdu);
            if (!r.isRetSuccess())
                return null;
            return (String[]) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getDelayGifUrl_byEnp:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }


    public BnCardWorksTemplateX getMtmxNextWorks(int memid, int worksid, QinbiConst.QinbiSquareWorksOrderType wtype, Ret r)
    {
        try
        {
            // Returns null when the reply fails, including when the server reports no further
            // works.
            SRDU rdu = this.rapi.getMtmxNextWorks(memid, worksid, wtype);
            r.copyFrom(rdu);
            if (!r.isRetSuccess())
                return null;

            return (BnCardWorksTemplateX)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getMtmxNextWorks:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    public BnCardWorksTemplateX getMtmxPreviousWorks(int memid, int worksid, QinbiConst.QinbiSquareWorksOrderType wtype, Ret r)
    {
        try
        {
            // Backward counterpart of getMtmxNextWorks.
            SRDU rdu = this.rapi.getMtmxPreviousWorks(memid, worksid, wtype);
            r.copyFrom(rdu);
            if (!r.isRetSuccess())
                return null;

            return (BnCardWorksTemplateX)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getMtmxPreviousWorks:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    public BnCardWorksTemplateX getMtmxNextWorks2(int memid, int worksid, QinbiConst.QinbiSquareWorksOrderType wtype,
            char squareType, Ret r)
    {
        try
        {
            // Same as getMtmxNextWorks, with an added square type.
            SRDU rdu = this.rapi.getMtmxNextWorks2(memid, worksid, wtype, squareType);
            r.copyFrom(rdu);
            if (!r.isRetSuccess())
                return null;
            
            return (BnCardWorksTemplateX)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getMtmxNextWorks2:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
    public BnCardWorksTemplateX getMtmxPreviousWorks2(int memid, int worksid, QinbiConst.QinbiSquareWorksOrderType wtype,
            char squareType, Ret r)
    {
        try
        {
            // Same as getMtmxPreviousWorks, with an added square type.
            SRDU rdu = this.rapi.getMtmxPreviousWorks2(memid, worksid, wtype, squareType);
            r.copyFrom(rdu);
            if (!r.isRetSuccess())
                return null;
            
            return (BnCardWorksTemplateX)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getMtmxPreviousWorks2:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
	public MtmxRedPackage requestUserRedPkg(int memid, QinbiConst.QinbiRedPkgReason redpkgReason, Object[] para, Ret r) {
		try
		{
			// The para array is forwarded unchanged, and its meaning depends on the reason value.
			SRDU rdu=this.rapi.requestUserRedPkg(memid, redpkgReason, para);
			r.copyFrom(rdu);
			if (!r.isRetSuccess())
				return null;
			return (MtmxRedPackage)rdu.getRetObject();
		}
		catch (Exception ex)
		{
			this.log.error("requestUserRedPkg:" + ex.getMessage(), ex);
			r.setCommFailure(ex.toString());
			return null;
		}

	}
	
	public Ret confirmRedPkg(long redPkgId) {
		try
		{
			// Pass-through keyed by the red package id.
			return this.rapi.confirmRedPkg(redPkgId);
		}catch(Exception ex)
		{
			log.error("confirmRedPkg:" + ex.getMessage(), ex);
			return Ret.getCommFailureRet(ex);
		}
	}

    public MtmxMemberFinance getUserBalance(int memid, Ret r)
    {
        try
        {
            // The balance object is returned only when the reply succeeds.
            SRDU rdu=this.rapi.getUserBalance(memid);
            r.copyFrom(rdu);
            if (!r.isRetSuccess())
                return null;
            return (MtmxMemberFinance)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getUserBalance:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    public List<MtpMemFinDetail> getUserFinDetail(int memid, Timestamp startTime, Timestamp endTime, Ret r)
    {
        try
        {
            // The time window is forwarded as Timestamps; how nulls are treated is up to the
            // server.
            SRDU rdu=this.rapi.getUserFinDetail(memid, startTime, endTime);
            r.copyFrom(rdu);
            if (!r.isRetSuccess())
                return null;
            return (List<MtpMemFinDetail>)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getUserFinDetail:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

	public MtpMemFinDetail userPickCash(int memid,double money, Ret r)
	{
		try
		{
			// The amount travels as a double.
			SRDU rdu=this.rapi.userPickCash(memid,money);
			r.copyFrom(rdu);
			if (!r.isRetSuccess())
				return null;
			return (MtpMemFinDetail) rdu.getRetObject();
		}
		catch (Exception ex)
		{
			this.log.error("userPickCash:" + ex.getMessage(), ex);
			r.setCommFailure(ex.toString());
			return null;
		}
	}

	public Ret confirmMemFinDetail(long mtpMemFinSerial) {
		try
		{
			// Pass-through keyed by the finance detail serial.
			return this.rapi.confirmMemFinDetail(mtpMemFinSerial);
		}catch(Exception ex)
		{
			log.error("confirmMemFinDetail:" + ex.getMessage(), ex);
			return Ret.getCommFailureRet(ex);
		}
	}


	public Ret rollbackMemFinDetail(long mtpMemFinSerial) {
		try
		{
			// Pass-through keyed by the same kind of serial as confirmMemFinDetail.
			return this.rapi.rollbackMemFinDetail(mtpMemFinSerial);
		}catch(Exception ex)
		{
			log.error("rollbackMemFinDetail:" + ex.getMessage(), ex);
			return Ret.getCommFailureRet(ex);
		}
	}

	public Ret clearBuffer() {
		try
		{
			// Pass-through with no arguments.
			return this.rapi.clearBuffer();
		}catch(Exception ex)
		{
			log.error("clearBuffer:" + ex.getMessage(), ex);
			return Ret.getCommFailureRet(ex);
		}
	}
	
    public MtmxNotifyBoard getCurrentNotifyBoard(Ret r)
    {
        try
        {
            // Null on failure, otherwise the current board from the server.
            SRDU rdu = this.rapi.getCurrentNotifyBoard();
            r.copyFrom(rdu);
            if (!r.isRetSuccess())
                return null;

            return (MtmxNotifyBoard)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getCurrentNotifyBoard:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
    public List<MeituThemeManage> getMyThemeList(Integer memberId, Ret r)
    {
        try
        {
            // A null member id becomes 0. The payload is returned without a success check.
            if (memberId == null) memberId = 0;
            SRDU rdu = this.rapi.getMyThemeList(memberId);
            r.copyFrom(rdu);
            return (List<MeituThemeManage>)rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getMyThemeList:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
	public Ret refreshDraftNewFlags() {
		try
		{
			// Pass-through with no arguments.
			return this.rapi.refreshDraftNewFlags();
		}catch(Exception ex)
		{
			log.error("refreshDraftNewFlags:" + ex.getMessage(), ex);
			return Ret.getCommFailureRet(ex);
		}
	}

	/**
	 * 保存用户分享图片信息
	 * @param shareInfo - 用户分享图片信息对象
	 * @return
	 */
	public Ret saveMtmxUserShareInfo(MtmxUserShareInfo shareInfo) {
		// Pass-through of the share-info object.
		try
		{
			return this.rapi.saveMtmxUserShareInfo(shareInfo);
		}catch(Exception ex)
		{
			log.error("saveMtmxUserShareInfo:" + ex.getMessage(), ex);
			return Ret.getCommFailureRet(ex);
		}
	}

	/**
	 * 读取用户的分享信息
	 * @param memberId - 用户id
	 * @param styleId - 作品id
	 * @return - 用户分享图片信息对象
	 */
	public MtmxUserShareInfo getMtmxUserShareInfoBean(int memberId, int styleId,Ret r) {
		try
		{
			// Returns the payload even on failure.
			SRDU rdu=this.rapi.getMtmxUserShareInfoBean(memberId,styleId);
			r.copyFrom(rdu);
			return (MtmxUserShareInfo) rdu.getRetObject();
		}
		catch (Exception ex)
		{
			this.log.error("getMtmxUserShareInfoBean:" + ex.getMessage(), ex);
			r.setCommFailure(ex.toString());
			return null;
		}
	}

	/**
	 * 根据用户id、作品id，返回分享逗趣及标题
	 * @param memberId - 用户id
	 * @param styleId - 作品id
	 * @param r
	 * @return - 分享逗趣及标题数组
	 */
	public String[] getMtmxUserShareInfoText(int memberId, int styleId, Ret r) {
		try
		{
			// Returns the server's String array as is; its length and order are set by the server.
			SRDU rdu=this.rapi.getMtmxUserShareInfoText(memberId,styleId);
			r.copyFrom(rdu);
			return (String[]) rdu.getRetObject();
		}
		catch (Exception ex)
		{
			this.log.error("getMtmxUserShareInfoText:" + ex.getMessage(), ex);
			r.setCommFailure(ex.toString());
			return null;
		}
	}

	public Ret testQinbi() {
		try
		{
			// Pass-through with no arguments.
			return this.rapi.testQinbi();
		}catch(Exception ex)
		{
			log.error("testQinbi:" + ex.getMessage(), ex);
			return Ret.getCommFailureRet(ex);
		}
	}

    public boolean isUserCollected(int templateId, int memid, Ret r)
    {
        try
        {
            SRDU rdu=this.rapi.isUserCollected(templateId, memid);
            r.copyFrom(rdu);
            // The payload is unboxed only after success, so a failed reply gives false without an
            // unboxing exception.
            return r.isRetSuccess() ? (boolean) rdu.getRetObject() : false;
        }
        catch (Exception ex)
        {
            this.log.error("isUserCollected:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return false;
        }
    }

    public Ret collectWorks(int templateId, int memid)
    {
        try
        {
            // Pass-through keyed by template and member.
            return this.rapi.collectWorks(templateId, memid);
        }catch(Exception ex)
        {
            log.error("collectWorks:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }

    public Ret uncollectWorks(int templateId, int memid)
    {
        try
        {
            // Reverse of collectWorks.
            return this.rapi.uncollectWorks(templateId, memid);
        }catch(Exception ex)
        {
            log.error("uncollectWorks:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }

    public int[] getMyCollectedWorks(int memid, Ret r)
    {
        try
        {
            // The payload is a primitive int array.
            SRDU rdu=this.rapi.getMyCollectedWorks(memid);
            r.copyFrom(rdu);
            return (int[]) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getMyCollectedWorks:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    public int[] getCollectMembers_byWorks(int templateId, Ret r)
    {
        try
        {
            // Template-keyed counterpart of getMyCollectedWorks, returning member ids.
            SRDU rdu=this.rapi.getCollectMembers_byWorks(templateId);
            r.copyFrom(rdu);
            return (int[]) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getCollectMembers_byWorks:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
    public List<MtpProductOrderX> getMyProductOrdersByState(int memid,QinbiConst.MtmxOrderState[] targetStates,
            boolean fillImgReq, Ret r)
    {
        try
        {
            // The array of target states is forwarded unchanged.
            SRDU rdu = this.rapi.getMyProductOrdersByState(memid, targetStates, fillImgReq);
            r.copyFrom(rdu);
            return ((List<MtpProductOrderX>) rdu.getRetObject());
        } catch (Exception ex)
        {
            this.log.error("getMyProductOrdersByState:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    public Ret payProductOrder(long mtdPorderSerial)
    {
        try
        {
            // Pass-through keyed by order serial.
            return this.rapi.payProductOrder(mtdPorderSerial);
        } catch (Exception ex)
        {
            this.log.error("payProductOrder:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }

    public Ret abortProductOrder(long mtdPorderSerial)
    {
        try
        {
            // Same key as payProductOrder.
            return this.rapi.abortProductOrder(mtdPorderSerial);
        } catch (Exception ex)
        {
            this.log.error("abortProductOrder:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }
    
    public MtactVerifyTopicX getNextVerifyTopic(int worksid, int appraiseMemId, Ret r)
    {
        try
        {
            // Returns the payload without a success check.
            SRDU rdu = this.rapi.getNextVerifyTopic(worksid, appraiseMemId);
            r.copyFrom(rdu);
            return (MtactVerifyTopicX) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getNextVerifyTopic:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    public Ret commitVerifyOption(int mtactVerifyTopicId, int[] optionKeys)
    {
        try
        {
            // The chosen option keys are forwarded as an int array.
            return this.rapi.commitVerifyOption(mtactVerifyTopicId, optionKeys);
        } catch (Exception ex)
        {
            this.log.error("commitVerifyOption:" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }

    public BnEnpActivity getBnEnpActivity(int actid, Ret r)
    {
        try
        {
            // Returns the payload without a success check.
            SRDU rdu = this.rapi.getBnEnpActivity(actid);
            r.copyFrom(rdu);
            return (BnEnpActivity) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getBnEnpActivity:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
    public Object [] appraiseWorks2(int templateId, int memid, String userOpenid, String userIP, Ret r)
    {
        try
        {
            // Returns the server's Object array as is.
            SRDU rdu = this.rapi.appraiseWorks2(templateId, memid, userOpenid, userIP);
            r.copyFrom(rdu);
            return (Object [])rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("appraiseWorks2:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }    
    }
    
    public Object [] appraiseWorks2(int templateId, int memid,  String userIP, Ret r)
    {
        // Variant without an openid, which forwards an empty string.
        return this.appraiseWorks2(templateId, memid, "", userIP, r);
    }
    
    public Object[][] getAppraiseMembers_byWorks(int templateId, int pageNo, Ret r, AtomicBoolean hasMore)
    {
        try
        {
            // The payload is a two-slot array: slot 0 holds the Object[][] rows and slot 1 a
            // Boolean more flag. A failed reply sets hasMore to false, but an exception leaves it
            // unchanged.
            SRDU rdu = this.rapi.getAppraiseMembers_byWorks(templateId, pageNo);
            r.copyFrom(rdu);
            if (r.isRetSuccess())
            {
                Object[] arLevel1 = (Object[])rdu.getRetObject();
                hasMore.set((boolean)arLevel1[1]);
                return (Object[][])arLevel1[0];
            }
            else
            {
                hasMore.set(false);
                return null;
            }
        }
        catch (Exception ex)
        {
            this.log.error("getAppraiseMembers_byWorks:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

	public MtmxShareRedpkgReg requestShareRedPkg(int memid, String openid, QinbiConst.QinbiRedPkgReason reson,
			Object[] paras, Ret r) {
		try
		{
			// reson is forwarded as given, and so are the paras.
			SRDU rdu = this.rapi.requestShareRedPkg(memid, openid, reson, paras);
			r.copyFrom(rdu);
			return (MtmxShareRedpkgReg) rdu.getRetObject();
		}
		catch (Exception ex)
		{
			this.log.error("requestShareRedPkg:" + ex.getMessage(), ex);
			r.setCommFailure(ex.toString());
			return null;
		}
	}

	public Ret canGrabShareRedPkg(int memid, String openid, int mtmxShareRedpkgId,AtomicLong myGrabbedRedPkgSerial) {
		try
		{
			// The long payload is stored only on success. A plain failure leaves
			// myGrabbedRedPkgSerial unchanged, while an exception sets it to 0. A non-Long payload
			// throws in the cast and also ends with 0.
			SRDU rdu = this.rapi.canGrabShareRedPkg(memid, openid, mtmxShareRedpkgId);
			if(rdu.isRetSuccess())
			{
				myGrabbedRedPkgSerial.set((long)rdu.getRetObject());
			}
			return rdu;
		}
		catch (Exception ex)
		{
			this.log.error("canGrabShareRedPkg:" + ex.getMessage(), ex);
			myGrabbedRedPkgSerial.set((long)0);
			return Ret.getCommFailureRet(ex);
		}
	}

	public MtmxRedPackage grabRedpkg_fromShare(int memid, String openid, int mtmxShareRedpkgId, String authorOpenid,
			Ret r) {
		try
		{
			// Returns the payload without a success check.
			SRDU rdu = this.rapi.grabRedpkg_fromShare(memid, openid, mtmxShareRedpkgId, authorOpenid);
			r.copyFrom(rdu);
			return (MtmxRedPackage) rdu.getRetObject();
		}
		catch (Exception ex)
		{
			this.log.error("grabRedpkg_fromShare:" + ex.getMessage(), ex);
			r.setCommFailure(ex.toString());
			return null;
		}
	}

	public Object[][] queryShareRedpkg_LuckyList(int memid, String openid, int mtmxShareRedpkgId, Ret r,AtomicInteger packsCount,
			AtomicInteger pickedCount,AtomicInteger useLen_secs) {
		try
		{
			// The payload has four slots: slot 0 holds the rows, then the pack count, picked count
			// and seconds used. All three counters are set to 0 on a failed reply and on an
			// exception.
			SRDU rdu = this.rapi.queryShareRedpkg_LuckyList(memid, openid, mtmxShareRedpkgId);
			r.copyFrom(rdu);
			if (r.isRetSuccess())
			{
				Object[] arLevel1 = (Object[])rdu.getRetObject();
				packsCount.set((int)arLevel1[1]);
				pickedCount.set((int)arLevel1[2]);
				useLen_secs.set((int)arLevel1[3]);
				return (Object[][])arLevel1[0];
			}
			else
			{
				packsCount.set(0);
				pickedCount.set(0);
				useLen_secs.set(0);
				return null;
			}
		}
		catch (Exception ex)
		{
			this.log.error("queryShareRedpkg_LuckyList:" + ex.getMessage(), ex);
			r.setCommFailure(ex.toString());
			packsCount.set(0);
			pickedCount.set(0);
			useLen_secs.set(0);
			return null;
		}
	}

	public MtmxShareRedpkgReg getShareRedPkg(int memid, String openid, int mtmxShareRedpkgId, Ret r) {
		try
		{
			// Returns the payload without a success check.
			SRDU rdu = this.rapi.getShareRedPkg(memid, openid, mtmxShareRedpkgId);
			r.copyFrom(rdu);
			return (MtmxShareRedpkgReg) rdu.getRetObject();
		}
		catch (Exception ex)
		{
			this.log.error("getShareRedPkg:" + ex.getMessage(), ex);
			r.setCommFailure(ex.toString());
			return null;
		}
	}

	public MtmxPartnersStaffVerify getEnpStaffVerifyBean(int memid, String openid, Ret r) {
		try
		{
			// Returns the payload without a success check.
			SRDU rdu = this.rapi.getEnpStaffVerifyBean(memid, openid);
			r.copyFrom(rdu);
			return (MtmxPartnersStaffVerify) rdu.getRetObject();
		}
		catch (Exception ex)
		{
			this.log.error("getEnpStaffVerifyBean:" + ex.getMessage(), ex);
			r.setCommFailure(ex.toString());
			return null;
		}
	}

	public MtmxPartnersStaffVerify commitEnpStaffVerify(int memid, String openid, Map<String, Object> verifyProperties,
			Ret r) {
		try
		{
			// The verify properties map is sent in one call.
			SRDU rdu = this.rapi.commitEnpStaffVerify(memid, openid, verifyProperties);
			r.copyFrom(rdu);
			return (MtmxPartnersStaffVerify) rdu.getRetObject();
		}
		catch (Exception ex)
		{
			this.log.error("commitEnpStaffVerify:" + ex.getMessage(), ex);
			r.setCommFailure(ex.toString());
			return null;
		}
	}

	public Ret canWorksRelease(BnCardWorksTemplate template) {
		try
		{
		    // This logs at info level with the call stack whether or not tracing is on.
		    log.info("----canWorksRelease(%s) at: %s",template,Toolfunc.getCallStack());
			return this.rapi.canWorksRelease(template);
		}catch(Exception ex)
		{
			log.error("canWorksRelease:" + ex.getMessage(), ex);
			return Ret.getCommFailureRet(ex);
		}
	}
	
    public List<BnEnpActivity> getEnpActList_byState(int[] states, Ret r)
    {
        try
        {
            // The state codes are forwarded as an int array.
            SRDU rdu = this.rapi.getEnpActList_byState(states);
            r.copyFrom(rdu);
            return (List<BnEnpActivity>) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getEnpActList_byState:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }
    
    public UserActInfo getUserActInfo(int memid, String openid,Ret r)
    {
        try
        {
            // Returns the payload without a success check.
            SRDU rdu = this.rapi.getUserActInfo(memid, openid);
            r.copyFrom(rdu);
            return (UserActInfo) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getUserActInfo:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }    
    }
    
    public List<MtmxSpecSubjReg> getMySpecSubjList(int memberId, String openid, Ret r)
    {
        try
        {
            // Returns the payload without a success check.
            SRDU rdu = this.rapi.getMySpecSubjList(memberId, openid);
            r.copyFrom(rdu);
            return (List<MtmxSpecSubjReg>) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getMySpecSubjList:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }    
    }

    public List<MeituDraftManageX> getDraftList_bySpecSubj(String specsubjId, int rowWidth, int pageNo,
            boolean includePrePages, Ret r, AtomicBoolean hasMoreFlag)
    {
        try
        {
            // Same two-slot payload as getDraftList2, keyed by special subject id.
            SRDU rdu = this.rapi.getDraftList_bySpecSubj(specsubjId, rowWidth, pageNo, includePrePages);
            r.copyFrom(rdu);
            Object[] oo = (Object[]) rdu.getRetObject();
            if (!rdu.isRetSuccess())
                    return null;
            
            hasMoreFlag.set((boolean) oo[1]);
            return (List<MeituDraftManageX>)oo[0];
        }
        catch (Exception ex)
        {
            this.log.error("getDraftList_bySpecSubj:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }
    }

    public List<MtmxSpecSubjReg> getSpecSubjChildren(String specsubjId, Ret r)
    {
        try
        {
            // Returns the child list without a success check.
            SRDU rdu = this.rapi.getSpecSubjChildren(specsubjId);
            r.copyFrom(rdu);
            return (List<MtmxSpecSubjReg>) rdu.getRetObject();
        }
        catch (Exception ex)
        {
            this.log.error("getSpecSubjChildren:" + ex.getMessage(), ex);
            r.setCommFailure(ex.toString());
            return null;
        }    
    }
}
