package com.dormelio.agent.qinbi.pool;

import com.dormelio.agent.qinbi.I_QinbiTask;
import com.dormelio.agent.qinbi.QinbiConfigBean;
import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.MeituThemeManage;
import com.dormelio.agent.qinbi.beans.po.MtmxSpecSubjReg;
import com.dormelio.agent.qinbi.beans.po.MtmxTaskQueue;
import com.dormelio.agent.qinbi.beans.u.UserActInfo;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpActivityX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpRegX;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.agent.qinbi.beans.xo.MeituDraftManageX;
import com.dormelio.agent.qinbi.beans.xo.MeituThemeManageX;
import com.dormelio.agent.qinbi.beans.xo.MtmxDraftCompDirX;
import com.dormelio.agent.qinbi.beans.xo.MtmxSpecSubjRegX;
import com.dormelio.agent.qinbi.task.MtmxTask_CloneWorks;
import com.dormelio.agent.qinbi.task.MtmxTask_Praise;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.util.UniqueArrayList;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONObject;

import org.apache.commons.beanutils.PropertyUtils;

public class QinbiHotdataPool extends Thread {
    protected static Log log = LogFactory.getLog();

    private QinbiDAO dao;
    private final Map<Integer, MeituThemeManageX> themeMaps_mtmx = new ConcurrentHashMap<Integer, MeituThemeManageX>();
    private final Map<String, List<Integer>> theme_byThemeType = new ConcurrentHashMap<String, List<Integer>>();
    private final Map<String, MtmxSpecSubjRegX> spsubjMaps_mtmx = new ConcurrentHashMap<String, MtmxSpecSubjRegX>();
    private final Map<String, List<String>> spsubj_byThemeType = new ConcurrentHashMap<String, List<String>>();
    private final Map<String, BnEnpRegX> enpMaps = new ConcurrentHashMap<String, BnEnpRegX>();
    private final Map<String, MtmxDraftCompDirX> draftCompDirs = new ConcurrentHashMap<String, MtmxDraftCompDirX>();



    /**
     * The id is built only from actid and appraiseCount, so every member and works in the same
     * activity with the same count gets the same id; actid 7 with count 3 gives
     * "act:7,appraise:3".
     */
    private String getAutocommentId(final int memid, final int actid, final long worksid, final int appraiseCount) {
        return String.format("act:%d,appraise:%d", actid, appraiseCount);
    }


    final QinbiConfigBean cfgBean;

    /**
     * 获取用户的活动信息状态
     */
    public SRDU getUserActInfo(final int memid, final String openid) {
        SRDU rdu = new SRDU();
        BnMemberX memx = checkMember(memid, openid, false, "", rdu);
        if(memx==null) {
            // checkMember is expected to leave a failure in rdu whenever it returns null; this
            // holds only as far as the assert is enabled.
            assert(rdu.isRetSuccess()==false);
            return rdu;
        }

        BnEnpActivityX actx = getEnpActX(memx.getPojo().getBusiActId());
        BnEnpRegX enpx = getEnpX(memx.getEnpCode());
        if(actx==null || enpx==null) {
            return SRDU.getSuccessRDU("没有活动");
        }
        // Only activity states 1, 2 and 3 carry on. Any other state returns success with a message
        // and no UserActInfo, just like a missing activity or enterprise.
        switch (actx.getPojo().getActivityState()) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            default:
                return SRDU.getSuccessRDU("活动不在进行中："+actx.getPojo().getActivityState());
        }
        UserActInfo uainfo = new UserActInfo();
        uainfo.setActId(actx.getPojo().getActivityid());
        uainfo.setActState(actx.getPojo().getActivityState());
        uainfo.setEnpCode(memx.getEnpCode());
        uainfo.setSquareTitle(enpx.getPrivateSquareTitle());
        uainfo.setIcon_light(enpx.getPojo().getPrivateSquareLogoUrl());
        uainfo.setIcon_gray(enpx.getPojo().getPrivateSquareLogoUrlGray());
        uainfo.setSuperStarViewEnable(enpx.isSuperStarViewEnable());
        // rdu comes from checkMember and is switched to success here before the info object is
        // attached.
        rdu.setSuccess("");
        rdu.setRetObject(uainfo);

        return rdu;
    }

    /**
     * 站内广场: 获取指定主题的草稿列表
     */
    public SRDU getDraftList2(final int themeId, int rowWidth, int pageNo, boolean includePrePages) {
        SRDU r = new SRDU();
        // On a cache miss, the theme is loaded, registered under its type and has its drafts
        // reloaded before the list is read.
        MeituThemeManageX x = this.themeMaps_mtmx.get(themeId);
        if(x==null) {
            MeituThemeManage po = this.dao.loadMeituThemeManage(themeId, r);
            if(po!=null) {
                x = new MeituThemeManageX(po);
                themeMaps_mtmx.put(po.getThemeId(), x);

                List<Integer> list2 = theme_byThemeType.get(x.getThemeType());
                if(list2==null) {
                    list2 = new ArrayList<Integer>();
                    theme_byThemeType.put(x.getThemeType(), list2);
                }
                // The per-type lists are plain ArrayLists shared through a concurrent map, so
                // every add is done under the list's own monitor.
                synchronized(list2) {
                    list2.add(po.getThemeId());
                }

                reloadMeituDraftManage(x);
                log.debug("--MeituThemeManageX::"+x);
            }
        }

        if(x==null) {
            r.setFailure("theme null");
            return r;
        }
        return x.getDraftList2(rowWidth, pageNo, includePrePages);
    }

    public Map<String, List<String>> getSpsubj_byThemeType() {
        return spsubj_byThemeType;
    }

    /**
     * 返回 memx 所在企业的专题：有活动时合并活动专题与企业专题，否则返回企业专题；
     * 企业未加载时返回公共专题。
     */
    private List<String> getMySpecSubjCodeList(BnMemberX memx) {
        // If the member's enterprise is not cached, the public topic list is used, which may
        // itself be null.
        BnEnpRegX enpx = this.enpMaps.get(memx.getEnpCode());
        if(enpx==null) {
            return this.spsubj_byThemeType.get("_public_");
        }
        log.debug("--getMySpecSubjCodeList) ...1: memx=%s, enpx=%s", memx, enpx);

        // A busiActId of 0 means the member has no activity, so only enterprise topics apply.
        if(memx.getPojo().getBusiActId()==0) {
            return enpx.getSpsubjIdList_mt();
        }
        //取企业和活动专题

        BnEnpActivityX actx = this.getEnpActX(memx.getPojo().getBusiActId());
        if(actx!=null) {
            // The activity is refreshed before its topic list is read.
            rehotBnEnpActivity(actx);

            // Activity topics come first and enterprise topics follow in one combined list.
            List<String> specsubjIdList_mt = new UniqueArrayList();
            specsubjIdList_mt.addAll(actx.getSpsubjIdList_mt());
            specsubjIdList_mt.addAll(enpx.getSpsubjIdList_mt());

            if (SGlobal.traceLogEnable) {
                log.debug("用户<%d>: 活动专题<%s>, 企业专题<%s>, 返回专题<%s>",
                        memx.getMemberId(), actx.getSpsubjIdList_mt(), enpx.getSpsubjIdList_mt(),
                        specsubjIdList_mt);
            }

            return specsubjIdList_mt;
        }

        return enpx.getSpsubjIdList_mt();
    }


    /**
     * 获取用户参与的专题列表，无专题时使用公共专题
     */
    public SRDU getMySpecSubjList(int memberId, String openid) {
        SRDU rdu = new SRDU();
        BnMemberX memx = checkMember(memberId, openid, false, "", rdu);
        if(memx==null) {
            assert(rdu.isRetSuccess()==false);
            return rdu;
        }

        List<String> idlist = getMySpecSubjCodeList(memx);
        // A null or empty topic list falls back to "_public_". If that is missing too, an empty
        // result is returned instead of failing.
        if(idlist==null || idlist.isEmpty()) {
            //无专题名单，使用公共专题
            List<String> idlist2 = this.spsubj_byThemeType.get("_public_");
            if(idlist2!=null) {
                idlist = idlist2;
            }
            else {
                log.error("getMySpecSubjList: idlist2 null: _public_");
                if(idlist==null) {
                    idlist = new ArrayList<String>();
                }
            }
        }

        // The loop runs over an array copy of the list, because the same list object may be shared
        // through spsubj_byThemeType, where loadMtmxSpecSubjReg can append to it.
        String[] listi = new String[idlist.size()];
        listi = idlist.toArray(listi);

        List<MtmxSpecSubjReg> spsubjList = new ArrayList<MtmxSpecSubjReg>();
        for(String id : listi) {
            assert(id!=null);

            // Ids not present in the cache are skipped with a warning and are not loaded here.
            MtmxSpecSubjRegX mx = this.spsubjMaps_mtmx.get(id);
            if(mx!=null) {
                spsubjList.add(mx.getPojo());
            }
            else {
                log.warn("getMySpecSubjList: spsubjMaps_mtmx.get(%s) null!", id);
            }
        }
        // A fresh success result replaces the one from checkMember.
        rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(spsubjList);
        return rdu;
    }



    /**
     * 站内广场:获取指定专题的草稿列表
     * @param specsubjId : 专题
     */
    public SRDU getDraftList_bySpecSubj(String specsubjId, int rowWidth, int pageNo, boolean includePrePages) {
        SRDU r = new SRDU();
        MtmxSpecSubjRegX x = this.spsubjMaps_mtmx.get(specsubjId);
        if(x==null) {
            x = loadMtmxSpecSubjReg(specsubjId, r);
        }

        if(x==null) {
            r.setFailure("specsubj null");
            return r;
        }
        return x.getDraftList2(rowWidth, pageNo, includePrePages);
    }

    public SRDU getSpecSubjChildren(String specsubjId) {
        SRDU r = new SRDU();
        MtmxSpecSubjRegX x = this.spsubjMaps_mtmx.get(specsubjId);
        if(x==null) {
            x = loadMtmxSpecSubjReg(specsubjId, r);
        }

        if(x==null) {
            r.setFailure("specsubj null");
            return r;
        }

        r.setRetObject(x.getChildren());
        return r;
    }

    private MtmxSpecSubjRegX loadMtmxSpecSubjReg(String specsubjId, SRDU r) {
        MtmxSpecSubjReg po = this.dao.loadMtmxSpecSubjReg(specsubjId, r);
        if(po==null) {
            r.setFailure("null");
            return null;
        }
        MtmxSpecSubjRegX x = new MtmxSpecSubjRegX(po);

        // The cache key is the code from the loaded row, not the id passed in.
        this.spsubjMaps_mtmx.put(po.getSpecSubjCode(), x);

        List<String> list2 = this.spsubj_byThemeType.get(x.getThemeType());
        if(list2==null) {
            list2 = new ArrayList<String>();
            this.spsubj_byThemeType.put(x.getThemeType(), list2);
        }
        synchronized(list2) {
            list2.add(po.getSpecSubjCode());
        }

        // Drafts are reloaded only after the topic is registered in both maps.
        reloadMeituDraftManage(x);
        log.debug("--MtmxSpecSubjRegX::"+x);

        r.setSuccess("");
        return x;
    }

    /**
     * 模拟大量用户点赞
     * @param wx
     * @param cmd :命令
     * @param m :para string map
     */
    private void onMtmxTask_praise(final BnCardWorksTemplateX wx, final String cmd, Map<String,String> m) {
        int count_avg = Numtool.parseInt(m.get("count"));
        int count = (int) Numtool.nextRandom(count_avg*0.6, count_avg*0.8);
        int timeLenMin = Numtool.parseInt(m.get("timeLenMin"));
        long timeLen_ms = timeLenMin * 60*1000;

        Ret ret = new Ret();
        for(int i=0; i<count; i++) {
            // Each praise is scheduled at its own random offset inside the window; timeLenMin 1440
            // gives a window of 86,400,000 ms, a full day.
            long delay = Numtool.nextRandom(0L, timeLen_ms);
            long execTime = Timetool.nowTime+delay;

            I_QinbiTask exec = new MtmxTask_Praise();
            exec.setWorksId(wx.getWorksTemplateSerl());
            exec.setParaFromMap(m);

            // Each queued task takes its own serial from the shared pool.
            MtmxTaskQueue task = new MtmxTaskQueue(QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtmxTaskQueue).longValue());
            task.setExecClass(exec.getClass().getName());
            task.setTimeToExec(new Timestamp(execTime));
            JSONObject json =  exec.getParaJson();

            task.setParaJson(json.toString());
            task.setCreatorId("api");
            // Each queued task starts with no deadline, return code 0 and state 0, created by
            // "api", with cmd stored as its task type.
            task.setDeadline(null);
            task.setExecRetCode(0);
            task.setTaskState(0);
            task.setTaskType(cmd);

            // One ret is reused for every save in the loop, and no single save result is checked.
            this.dao.saveEx(PoUpdateAction.Save, task, ret);
        }
    }

    /**
     * 设定一个执行时间， 触发 模拟clone
     * @param wx
     * @param cmd : 命令
     * @param m : 参数
     */
    private void onMtmxTask_clone(final BnCardWorksTemplateX wx, final String cmd, Map<String,String> m) {
        int delayMin = Numtool.parseInt(m.get("delayMin"));
        boolean randomTimeFlag = Numtool.parseBoolean(m.get("randomTimeFlag"));
        long delay_ms = delayMin * 60*1000;
        if(randomTimeFlag) {
            // With randomTimeFlag set, the delay is drawn starting from 300,000 ms, which is five
            // minutes.
            delay_ms = Numtool.nextRandom(300*1000L, delay_ms);
        }
        Ret ret = new Ret();
        long execTime = Timetool.nowTime+delay_ms;

        I_QinbiTask exec = new MtmxTask_CloneWorks();
        exec.setWorksId(wx.getWorksTemplateSerl());
        exec.setParaFromMap(m);

        MtmxTaskQueue task = new MtmxTaskQueue(QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtmxTaskQueue).longValue());
        task.setExecClass(exec.getClass().getName());
        task.setTimeToExec(new Timestamp(execTime));
        JSONObject json =  exec.getParaJson();

        task.setParaJson(json.toString());
        task.setCreatorId("api");
        task.setDeadline(null);
        task.setExecRetCode(0);
        task.setTaskState(0);
        task.setTaskType(cmd);

        this.dao.saveEx(PoUpdateAction.Save, task, ret);
    }

    /**
     * 任务: 给指定作品点赞，找不到合适的虚拟用户时放弃
     */
    public void runTask_Praise(int worksId, int praiseMemid) {
        BnCardWorksTemplateX wx = this.getBnCardWorksTemplateX(worksId);
        if(wx==null) {
            log.error("mtmxTask_Praise(%d,%d):作品不存在！可能作者已删除",
                    worksId, praiseMemid);
            return ;
        }

        BnMemberX vmx = this.getMemberx_forVirWorks(praiseMemid);
        // At most 99 candidates are tried: first the member for praiseMemid, then random virtual
        // members. If none qualifies, the task ends silently without a praise.
        for(int i=1; i<100; i++) {
            // A candidate needs a head image and must not have appraised this works yet, so the
            // same member never praises it twice.
            if(vmx!=null && !Stringtool.isStringEmpty(vmx.getPojo().getHeadImgUrl())
                    && !wx.isUserAppraised(vmx.getMemberId())) {
                if(SGlobal.traceLogEnable) {
                    log.debug("--mtmxTask_Praise：(%d)->(%d)  searchTimes:%d",
                            praiseMemid, vmx.getPojo().getMemberId(), i);
                }
                this.appraiseWorks2(worksId, vmx.getMemberId(), vmx.getOriginOpenid(), "", true);
                return;
            }

            int virMemId = Numtool.nextRandom(cfgBean.getVirMemId_min(), cfgBean.getVirMemId_max()-cfgBean.getVirMemId_min());
            vmx = getBnMemberX(virMemId);
        }
    }

    /**
     * 随机查找一个有头像的虚拟用户
     * @param origMemid
     * @return 找不到时返回 null
     */
    private BnMemberX getNextVirMemberx(int origMemid) {
        // Up to 99 random ids are tried; ids with no member or no head image are skipped.
        final int maxSearchTimes = 100;
        for(int i=1; i<maxSearchTimes; i++) {
            int virMemId = Numtool.nextRandom(cfgBean.getVirMemId_min(), cfgBean.getVirMemId_max()-cfgBean.getVirMemId_min());
            BnMemberX x = getBnMemberX(virMemId);
            if(x==null) continue;
            if(Stringtool.isStringEmpty(x.getPojo().getHeadImgUrl())) continue;

            if(SGlobal.traceLogEnable) {
                log.debug("--getMemberx_forVirWorks：(%d)->(%d)  searchTimes:%d",
                        origMemid, x.getPojo().getMemberId(), i);
            }
            return x;
        }
        return null;
    }
    /**
     * 任务: 克隆指定作品，并按需为新作品安排点赞任务
     */
    public void runTask_Clone(int worksId, int praiseCount) {
        BnCardWorksTemplateX wx = this.getBnCardWorksTemplateX(worksId);
        if(wx==null) {
            log.error("runTask_Clone(%d):作品不存在！可能作者已删除",
                    worksId);
            return ;
        }

        Ret ret = new Ret();

        BnCardWorksTemplate wt = cloneWorks(wx, cfgBean.getHandlerUseMemId(), ret);
        if(ret.isRetSuccess() && wt!=null) {
            log.info("runTask_Clone:%d-%d", worksId, wt.getWorksTemplateSerl());

            BnCardWorksTemplateX wtx = this.getBnCardWorksTemplateX(wt.getWorksTemplateSerl());
            // Praise tasks are queued only when the clone can be loaded back and praiseCount is
            // positive; 24*60 is passed on as a window length in minutes.
            if(wtx!=null && praiseCount>0) {
                int praseLenMin = Numtool.nextRandom(24*60, 24*60);
                Map<String,String> m = new HashMap<String,String>();
                m.put("timeLenMin", Integer.toString(praseLenMin));
                m.put("count", Integer.toString(praiseCount));
                onMtmxTask_praise(wtx, "praisetask", m);
            }
        }
        else {
            log.error("runTask_Clone:%d :%s", worksId, ret.getInfoString());
        }
    }

    /**
     * 复制作品，新作品归属于调试用户或虚拟用户
     * @param wx : 原始作品
     * @param handlerMemId
     * @return 新作品，失败时返回 null
     */
    private BnCardWorksTemplate cloneWorks(BnCardWorksTemplateX wx, int handlerMemId, Ret ret) {
        BnMemberX cmemx = this.getBnMemberX(handlerMemId);
        if(cmemx==null) {
            ret.setFailure("cloneWorks:handlerMemId %d to null", handlerMemId);
            return null;
        }

        BnMemberX vmx2 = getMemberx_forVirWorks(handlerMemId);
        if(vmx2!=null) {
            BnCardWorksTemplate wt = new BnCardWorksTemplate();
            try {
                //复制建立新的作品对象
                PropertyUtils.copyProperties(wt, wx.getPojo());
            }
            catch (Exception ex) {
            }

            // A debug user owns the clone directly; otherwise the clone goes to the virtual member
            // found above.
            BnMemberX newWorksMem = cmemx.getPojo().isDebugUserFlag() ? cmemx : vmx2;

            //重设置主键后保存
            wt.setWorksTemplateSerl(QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.BnCardWorksTemplate).intValue());
            wt.setMemberId(newWorksMem.getPojo().getMemberId());
            wt.setUserOpenid(newWorksMem.getPojo().getOriginOpenid());
            wt.setUserNickname(newWorksMem.getPojo().getWxNickname());
            wt.setUserHeadImg(newWorksMem.getPojo().getHeadImgUrl());
            wt.setVirtualFlag(true);
            wt.setDelFlag(false);
            wt.setIsPerfect(false);

            // The counters copied from the source are reset, so the clone starts with no praise,
            // reads, collects, forwards or red packet.
            wt.setPraiseCount(0);
            wt.setReadTimes(0);
            wt.setRedPkgSerial(0L);
            wt.setCollectCount(0);
            wt.setWorksFwdTimes(0);
            wt.setOpratorTime(Timetool.getSysTimestamp());

            // Only the configured handler member gets a clone that records its source with
            // visibility 0, while the source is set to 1. Any other handler gets processed images
            // and visibility 1.
            if(cfgBean.getHandlerUseMemId()==handlerMemId) {
                wt.setOrigWorksId(wx.getWorksTemplateSerl());

                wt.setWorksVisib(0);

                // 确保源作品为隐藏状态
                if(wx.getPojo().getWorksVisib()!=1) {
                    wx.getPojo().setWorksVisib(1);

                    // This update shares ret with the clone; ret is set to success at the end
                    // regardless of how this save went.
                    this.dao.saveEx(PoUpdateAction.Update, wx.getPojo(), ret);

                    log.debug("cloneWorks:强制隐藏作品:%d", wx.getWorksTemplateSerl());
                }
            }
            else {
                // 处理克隆作品的图片
                procImgAtCloneWorks(wt);
                wt.setWorksVisib(1);
            }

            saveTemplate(wt);
            ret.setSuccess("");
            return wt;
        }
        else {
            ret.setFailure("getMemberx_forVirWorks: null");
            return null;
        }
    }

    private void setDraftCompDir(MeituDraftManageX draftx) {
        String compDirName = draftx.getPojo().getCompDirName();
        // A null or empty directory name clears the link. A name not present in draftCompDirs also
        // leaves the link null.
        if(compDirName==null || compDirName.isEmpty()) {
            draftx.setCompDirx(null);
        }
        else {
            draftx.setCompDirx(this.draftCompDirs.get(compDirName));
        }
    }
}
