package com.dormelio.agent.qinbi.pool;
import com.dormelio.agent.qinbi.QinbiConfigBean;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.beans.QinbiGlobalBean;
import com.dormelio.agent.qinbi.beans.po.BnCardAppraiseInfo;
import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.po.MeituDraftManage;
import com.dormelio.agent.qinbi.beans.po.MtmxDraftCompDir;
import com.dormelio.agent.qinbi.beans.po.MtmxDraftCompDirMap;
import com.dormelio.agent.qinbi.beans.po.MtmxDraftComponent;
import com.dormelio.agent.qinbi.beans.po.MtmxSpecSubjDraft;
import com.dormelio.agent.qinbi.beans.po.MtmxSpecSubjReg;
import com.dormelio.agent.qinbi.beans.po.MtmxThemeDraftShortcut;
import com.dormelio.agent.qinbi.beans.po.QinbiComment;
import com.dormelio.agent.qinbi.beans.xo.BnCardAppraiseInfoX;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpActAutoCommentX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpActivityX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpRegX;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.agent.qinbi.beans.xo.MeituDraftManageX;
import com.dormelio.agent.qinbi.beans.xo.MeituThemeManageX;
import com.dormelio.agent.qinbi.beans.xo.MtmxDraftCompDirX;
import com.dormelio.agent.qinbi.beans.xo.MtmxSpecSubjRegX;
import com.dormelio.agent.qinbi.beans.xo.QinbiCommentX;
import com.dormelio.agent.qinbi.beans.xo.QinbiThemeRegX;
import com.dormelio.agent.qinbi.qcloud.QinbiQCloudTools;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class QinbiHotdataPool extends Thread {

    protected static Log log = LogFactory.getLog();
    private QinbiDAO dao;

//////////// 主题资料

    // 美图秀秀：全部主题/风格列表。 KEY=themeId
    private final Map<Integer, QinbiThemeRegX> themeMaps_qb = new ConcurrentHashMap<Integer, QinbiThemeRegX>();

    // 美图秀秀：所有草稿列表， KEY=styleId
    private final Map<Integer, MeituDraftManageX> allDraftMap = new ConcurrentHashMap<Integer, MeituDraftManageX>();


    // 专题专辑清单(以及一级的草稿清单). 这里缓存的是MtmxSpecSubjRegX (除了作为服务器全部清单, 也是作为系统内专题的标识).  Key= MtmxSpecSubjReg.getSpecSubjCode
    private final Map<String, MtmxSpecSubjRegX> spsubjMaps_mtmx = new ConcurrentHashMap<String, MtmxSpecSubjRegX>();
    // 这里缓存的是MtmxSpecSubjReg.getSpecSubjCode. Key= MtmxSpecSubjReg.getThemeType
    private final Map<String, List<String>> spsubj_byThemeType = new ConcurrentHashMap<String, List<String>>();

    // 工作室清单
    private final Map<String, BnEnpRegX> enpMaps = new ConcurrentHashMap<String, BnEnpRegX>();
    private final Map<Integer, BnEnpRegX> enpMaps_byQRC = new ConcurrentHashMap<Integer, BnEnpRegX>();


    // 用户资料.
    private I_DupKeyMap<Integer, String, BnMemberX> memberMap;

    // 用户的变化保存请求列表
    private final Queue<BnMemberX> memSaveReq = new ConcurrentLinkedQueue<BnMemberX>();


    // 模板元素清单。  key=MtmxDraftComponent.draftCompCode
    private final Map<String, MtmxDraftComponent> draftComponents = new ConcurrentHashMap<String, MtmxDraftComponent>();



    // 模板元素分组清单。 key=MtmxDraftCompDir.dirName
    private final Map<String, MtmxDraftCompDirX> draftCompDirs = new ConcurrentHashMap<String, MtmxDraftCompDirX>();


////////////////////////  系统运行优化


    // 自增id的头指针
    final AtomicLong hotKeyPtr_member = new AtomicLong(0);


    // 空用户列表：登录不存在的用户openid
    private final EmptyHotPool<String> emptyuserHotPool = new EmptyHotPool<String>("emptyuserHotPool", 100000);

    final QinbiConfigBean cfgBean;

    private long time_4_refresh_draft_size = 0;



    /** Ret: 刷新专题清单
     */
    public Ret reloadSpecSubj_mt() {
        SRDU r = new SRDU();
// 美图秀秀：清空以前的主题资料
        List<MtmxSpecSubjReg> list = dao.loadMtmxSpecSubjReg(r);
        if ( list != null ) {

            // Both maps are cleared only when the DAO returned a list; on a null result the
            // previous cache stays in place. Between these clears and the end of the first loop,
            // other threads can see empty or partial maps.
            spsubj_byThemeType.clear();
            spsubjMaps_mtmx.clear();
            log.debug("loadMtmxSpecSubjReg:"+list );

            for ( MtmxSpecSubjReg po : list ) {
                MtmxSpecSubjRegX x = new MtmxSpecSubjRegX(po);
                spsubjMaps_mtmx.put( po.getSpecSubjCode(), x );

                List<String> list2 = spsubj_byThemeType.get(x.getThemeType());
                if ( list2 == null ) {
                    list2 = new ArrayList<String>();
                    spsubj_byThemeType.put(x.getThemeType(), list2);
                }
                synchronized(list2) {
                    list2.add(po.getSpecSubjCode());
                }
                log.debug("--MtmxSpecSubjRegX::"+x);
            }
            // 需要2次循环，先完成主题对象的制造，然后才能进入更新草稿，这样才会发现列的主题草稿。
            for ( MtmxSpecSubjReg po : list ) {
                MtmxSpecSubjRegX x = spsubjMaps_mtmx.get(po.getSpecSubjCode());
                if ( x != null ) {
                    reloadMeituDraftManage( x );

                    if ( Stringtool.isStringNotEmpty( po.getParentCode() ) ) {// 这里形成专题的树形结构.
                        MtmxSpecSubjRegX px = spsubjMaps_mtmx.get( po.getParentCode() );
                        if ( px != null )
                            px.addChild( x.getPojo() );
                    }
                }
                log.debug( "--reloadMeituDraftManage:"+x );
            }
        }
        // Reset to 0 after every subject reload, including one where the DAO returned null.
        time_4_refresh_draft_size = 0;
        log.debug( "--spsubjMaps_mtmx::"+spsubjMaps_mtmx );
        SRDU r2 = refreshDraftNewFlags();
        log.debug("--refreshDraftNewFlags:"+r2);
        // Returns the load result; the result of refreshDraftNewFlags is only logged.
        return r;
    }


    /**
     * Ret=Object=void: 刷新Draft组件（元素）
     */
    public Ret reloadDraftComponents( ) {

        SRDU r = new SRDU();

        List<MtmxDraftComponent> list = dao.loadDraftComponents(r);
        if ( list != null ) {
            draftComponents.clear();
            for ( MtmxDraftComponent po : list ) {
                draftComponents.put( po.getDraftCompCode(), po);
            }
        }

        // Directories are linked against the components loaded just above, so this must run
        // second. A directory entry naming an unknown component code is dropped. If the component
        // load returned null, the previous components are used instead.
        List<MtmxDraftCompDir> dirlist = dao.loadDraftCompDirs(r);
        if ( dirlist != null ) {
            draftCompDirs.clear();
            for ( MtmxDraftCompDir po : dirlist ) {
                MtmxDraftCompDirX dirx = new MtmxDraftCompDirX(po);

                List<MtmxDraftCompDirMap> m = dao.loadDraftDirComponents( po.getDirName() );
                if ( m != null )
                    for ( MtmxDraftCompDirMap dm : m ) {
                        MtmxDraftComponent comp = draftComponents.get( dm.getDraftCompCode() );
                        if ( comp != null ) {
                            dirx.addComp(comp);
                        }
                    }

                draftCompDirs.put( po.getDirName(), dirx );
            }
        }

        return r;
    }




    final Queue<Integer> themeReqForImgSize = new ConcurrentLinkedQueue<Integer>();


    private void reloadMeituDraftManage( MtmxSpecSubjRegX x ) {

        SRDU r = new SRDU();

        List<MtmxSpecSubjDraft> shortcutList = dao.reloadMtmxSpecSubjDraft( x.getPojo().getSpecSubjCode(), r);
        if ( shortcutList != null ) {
            x.clearDraftShortcut();
            for ( MtmxSpecSubjDraft po : shortcutList ) {

                MeituDraftManageX dx = getDraftManageX( po.getStyleId() );
                if ( dx == null ) {
                    log.warn("MtmxSpecSubjDraft 引用的线稿<%d>不存在: %s", po.getStyleId(), po);
                    continue;
                }
                // Only drafts in state 0 are linked. A shortcut to a draft that is missing or not
                // in that state is skipped, and the shortcut itself is dropped.
                if ( dx.getPojo().getDraftState() == 0 ) {
                    x.addDraftShortcut(po);
                    x.addDraftX(dx);
                }
            }

        }

    }


    /**
     * 刷新主题的线稿及快捷线稿
     */
    private void reloadMeituDraftManage( MeituThemeManageX x ) {

        SRDU r = new SRDU();

        List<MeituDraftManage> list = dao.reloadMeituDraftManage(x.getPojo().getThemeId(), r);
        if ( list != null ) {

            x.clearDraft();

            for ( MeituDraftManage po : list ) {

                // 0:正常
                if ( po.getDraftState() == 0 ) {
                    MeituDraftManageX dmx = new MeituDraftManageX( po );
                    setDraftCompDir(dmx);

                    // This queue accepts duplicates; the same styleId is queued again on every
                    // reload while the refresh is still requested.
                    if ( dmx.isImgSizeRefreshReq() )
                        themeReqForImgSize.add( po.getStyleId() );

                    x.addDraftX( dmx );
                    // The theme's draft list is filled before the draft becomes visible in
                    // allDraftMap.
                    synchronized (allDraftMap) {
                        allDraftMap.put(po.getStyleId(), dmx);
                    }

                }
            }
        }

        // Runs after the draft loop. A shortcut draft is also added through addDraftX, but only
        // when it is in state 0.
        List<MtmxThemeDraftShortcut> shortcutList = dao.reloadMtmxThemeDraftShortcut(x.getPojo().getThemeId(), r);
        if ( shortcutList != null ) {

            x.clearDraftShortcut();

            for ( MtmxThemeDraftShortcut po : shortcutList ) {

                MeituDraftManageX dx = getDraftManageX( po.getStyleId() );
                if ( dx == null ) {
                    log.warn("MtmxThemeDraftShortcut 引用的线稿<%d>不存在: %s", po.getStyleId(), po);
                    continue;
                }
                if ( dx.getPojo().getDraftState() == 0 ) {
                    x.addDraftShortcut(po);
                    x.addDraftX(dx);
                }
            }

        }

    }



    /** 获取主题+属性的StyleId的字符分割列表
     */
    public String getStyleIdStr( int themeId ) {
        QinbiThemeRegX x = themeMaps_qb.get( themeId );
        // An unknown theme gives an empty string.
        return x == null ? "":x.getPojo().getStyleIdList();
    }

    /** 主题+属性的StyleId列表
     */
    private List<Integer> getStyleIdList( int themeid ) {
        QinbiThemeRegX x = themeMaps_qb.get( themeid );
        // An unknown theme gives a new empty list that the caller may modify.
        return x == null ? new ArrayList<Integer>() : x.getStyleIdList();
    }


    /** 扫码：新用户则建档，老用户则更新所属工作室
     */
    public SRDU onQrcScan( String openid, String sceneStr, String event ) {
        // A null or empty openid fails without any lookup.
        if ( openid != null && !openid.isEmpty() ) {
            // sceneStr is first tried as a studio code and then parsed as a numeric QR scene id.
            // If neither lookup matches, the scan fails and no member is created.
            BnEnpRegX enp = enpMaps.get( sceneStr );
            if ( enp == null )
                enp = enpMaps_byQRC.get( Numtool.parseInt(sceneStr) );
            if ( enp == null )
                return SRDU.getFailureRDU("enp null");

            BnMemberX x = getBnMemberX( openid );
            SRDU r = new SRDU();
            if ( x == null ) {
                // The member id comes from the shared serial pool, while the hot key below comes
                // from hotKeyPtr_member. These are two separate counters.
                BnMember newMem = new BnMember( QinbiSerialPool.getInst().ptr_BnMember.incrementAndGet() );
                newMem.setOriginOpenid(openid);
                newMem.setEnpCode( enp.getPojo().getEnpCode() );
                newMem.setForbiddenFlag(false);
                newMem.setSex(0);
                newMem.setVipType(0);
                // Starting quota is the global free quota plus the studio's gift count, e.g. 3
                // free + 2 gift = 5 templates.
                int initQuota = QinbiGlobalBean.getInst().getFreeUserTemplateQuota() + enp.getPojo().getGiftWtemplCnt();
                newMem.setTemplateQuota(initQuota);
                newMem.setTemplateUsed(0);
                x = new BnMemberX(newMem);
                x.setHotKeyByTimeSerial( hotKeyPtr_member.incrementAndGet() );
                x.setDbsaveReq(true);
                memSaveReq.add(x);
                memberMap.put(x);
                put_hotQueueByTimeSerial(x);
                r.setSuccess("");
                r.setRetObject( enp.getPojo() );
            }
            else {
                // A known member is moved to the scanned studio and queued for saving again, so
                // memSaveReq can hold the same object more than once.
                x.setEnpCode( enp.getPojo().getEnpCode() );
                x.setDbsaveReq(true);
                memSaveReq.add(x);
                r.setSuccess("");
                r.setRetObject( enp.getPojo() );
            }
            return r;
        }
        return SRDU.getFailureRDU("openid null");
    }


    public EmptyHotPool<String> getEmptyuserHotPool() {
        return emptyuserHotPool;
    }


    /**
     * Keys are compared with equals/hashCode, so SquareWorkCriteriaBean needs value-based versions
     * of both for cached entries to be found.
     */
    final Map<SquareWorkCriteriaBean, List<BnCardWorksTemplateX>> squareBuffer = new ConcurrentHashMap<SquareWorkCriteriaBean, List<BnCardWorksTemplateX>>();
    final Map<SquareWorkCriteriaBean, Long> squareBufferRefreshTimes = new ConcurrentHashMap<SquareWorkCriteriaBean, Long>();



    public SRDU isUserAppraised( int templateId, String userOpenId ) {

        BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
        if ( x == null )
            return SRDU.getFailureRDU("作品不存在！可能已经被作者删除。");
        BnMemberX memx = getBnMemberX( userOpenId );
        if ( memx == null )
            return SRDU.getFailureRDU("用户不存在："+ userOpenId);

        SRDU r = SRDU.getSuccessRDU();
        boolean b = x.isUserAppraised( memx.getMemberId() );
        r.setRetObject(b);
        return r;
    }



    private void autoRemarkWorks_atEnpAct(BnCardWorksTemplateX x, BnMemberX memx, BnEnpActivityX actx, BnEnpActAutoCommentX ac) {

        String text = ac.getCommentText();

        // With no comment text nothing is generated, not even the quota check.
        if ( text == null || text.isEmpty() )
            return;

        // 如果是红包类：要检查红包配额。
        if ( "RedPkg".equals( ac.getPojo().getCommentBcode() ) ) {
            // Generation stops only once released money is greater than the quota; when released
            // equals the total, one more red-packet comment is still made.
            if ( actx.getPojo().getRedPkgReleasedMoney() > actx.getPojo().getRedPkgQuotaTotal() ) {
                if ( SGlobal.traceLogEnable ) {
                    log.debug("autoRemarkWorks_atEnpAct：works=%d, user=%s, 红包配额已用完。不再生成红包评论", x.getWorksTemplateSerl(), memx.getPojo().getWxNickname());
                }
                return;
            }
        }

        // If the works' studio is not cached, no comment is made and nothing is reported.
        BnEnpRegX enpx = getEnpX( x.getEnpCode() );
        if ( enpx != null ) {

            assert ac != null;
            String autocommentId = getAutocommentId(memx.getMemberId(), x.getPojo().getActivityid(), x.getWorksTemplateSerl(), x.getPojo().getPraiseCount());
            autoRemarkWorks( enpx.getPojo().getPrivateAuxMemId(), x, text, ac.getPojo().getVisibleType(), autocommentId );

        }
    }



    public SRDU unappraiseWorks(int templateId, String userOpenId) {

        BnCardWorksTemplateX x = getBnCardWorksTemplateX( templateId );
        if ( x == null ) {
            return SRDU.getFailureRDU("作品不存在！可能已经被作者删除。");
        }

        BnMemberX memx = getBnMemberX( userOpenId );
        if ( memx == null )
            return SRDU.getFailureRDU("用户不存在："+ userOpenId);
        // Returns false when this member had not praised the works. In that case nothing is
        // deleted or decremented.
        boolean b = x.removeUserAppraiseFlag( memx.getMemberId() );
        if ( b ) {

            // 删除自动评论用的唯一ID对应的评论
            String autocommentId = getAutocommentId(memx.getMemberId(), x.getPojo().getActivityid(), x.getWorksTemplateSerl(), x.getPojo().getPraiseCount());
            dao.removeAutoCommentBy_autocommentId(templateId, autocommentId );
            x.decPraiseCount();
            // 看看是否要取消完美标签
            if ( x.getPojo().isIsPerfect() && x.getPojo().getPraiseCount() < QinbiGlobalBean.getInst().getMtmxPerfectGate() ) {
                x.getPojo().setIsPerfect(false);
                dao.setWorksIsPerfect( x );
            }
            return dao.unappraiseWorks( x, userOpenId);
        }
        else
            return SRDU.getFailureRDU("亲，未点赞何来取消...呵呵");
    }



    public SRDU getAppraiseMembers_byWorks(int templateId) {
        BnCardWorksTemplateX works = getBnCardWorksTemplateX( templateId );
        if ( works == null ) {
            return SRDU.getFailureRDU("作品不存在！可能已经被作者删除。");
        }

        SRDU r = new SRDU();

        Integer[] list = works.getAppraiseUsers();
        // With no praise list the fresh SRDU is returned without setSuccess being called.
        if ( list != null ) {
            // Each row holds memberId, openid, nickname and head image URL. A member not found
            // keeps its id and gets empty strings, so the row count always equals the praise
            // count.
            Object[][] oo = new Object[list.length][4];

            BnMemberX x;
            for (int i = 0, imax= list.length ; i < imax ; i++) {
                int memid = list[i];
                x = getBnMemberX(memid);
                if ( x == null ) {
                    oo[i][0] = memid;
                    oo[i][1] = "";
                    oo[i][2] = "";
                    oo[i][3] = "";
                }
                else {
                    oo[i][0] = memid;
                    oo[i][1] = x.getPojo().getOriginOpenid();
                    oo[i][2] = x.getPojo().getWxNickname();
                    oo[i][3] = x.getPojo().getHeadImgUrl();
                }
            }

            r.setRetObject(oo);
            r.setSuccess("");
        }

        return r;
    }



    public SRDU getNewAppriseCount(int memid, int worksState, int praisePointer) {

        BnMemberX x = getBnMemberX(memid);
        SRDU r = new SRDU();
        if ( x == null ) {
            r.setFailure("user null");
            return r;
        }

        return dao.getNewAppriseCount(x, worksState, praisePointer );
    }



    public SRDU getNewAppriseList(int memid, int worksState, int praisePointer) {
        BnMemberX memx = getBnMemberX( memid );
        SRDU r = new SRDU();
        if ( memx == null ) {
            r.setFailure("user null");
            return r;
        }
        List<BnCardAppraiseInfo> list = dao.getNewAppriseList( memx, worksState, praisePointer, r );
        // A failed DAO call is passed through unchanged; success implies a non-null list.
        if ( ! r.isRetSuccess() )
            return r;
        assert list != null;
        List<BnCardAppraiseInfoX> xlist = new ArrayList<BnCardAppraiseInfoX>();
        BnCardAppraiseInfoX x;
        for ( BnCardAppraiseInfo o : list ) {
            x = new BnCardAppraiseInfoX(o);

            BnMemberX mx2 = getBnMemberX( o.getUserOpenId() );
            if ( mx2 != null ) {
                x.setUserMemberId( mx2.getPojo().getMemberId() );
                x.setUserNickName( mx2.getPojo().getWxNickname() );
                x.setUserHeadImgUrl( mx2.getPojo().getHeadImgUrl() );
            }
            else {
                // A praiser not found gets member id 0 and empty name and head image; the
                // thumbnail stays unset when the works is not found.
                x.setUserMemberId(0);
                x.setUserNickName("");
                x.setUserHeadImgUrl("");
            }

            BnCardWorksTemplateX tx = getBnCardWorksTemplateX( o.getTemplateId() );
            if ( tx != null ) {
                x.setThumbnailUrl( tx.getPojo().getWorksTempUrl() );
            }

            xlist.add( x );
        }
        r.setRetObject( xlist );
        return r;
    }


    public SRDU getNewMarksCount(int memid, int worksState, int marksPointer) {

        BnMemberX x = getBnMemberX(memid);
        SRDU r = new SRDU();
        if ( x == null ) {
            r.setFailure("user null");
            return r;
        }

        return dao.getNewMarksCount(x, worksState, marksPointer );
    }



    public SRDU getNewMarksList(int memid, int worksState, int marksPointer) {
        BnMemberX memx = getBnMemberX( memid );
        SRDU r = new SRDU();
        if ( memx == null ) {
            r.setFailure("user null");
            return r;
        }
        List<QinbiComment> list = dao.getNewMarksList( memx, worksState, marksPointer, r );
        // A null list returns the SRDU exactly as the DAO left it.
        if ( list == null )
            return r;
        List<QinbiCommentX> listx = new ArrayList<QinbiCommentX>();
        QinbiCommentX x;
        for ( QinbiComment po : list ) {
            x = new QinbiCommentX(po);

            // 外层的作者就是自己
            x.setUserHeadImg(memx.getPojo().getHeadImgUrl());
            x.setUserNickname(memx.getPojo().getWxNickname());
            x.setUserOpenId(memx.getPojo().getOriginOpenid());

            // 被回复的评论
            if ( x.getCommentReplyId() != 0 ) {
                // The reply id is looked up as a member id; 0 means the comment is not a reply.
                BnMemberX m3 = getBnMemberX( x.getCommentReplyId() );
                if ( m3 != null ) {
                    x.setCommentReplyNickname( m3.getPojo().getWxNickname() );
                    x.setCommentReplyHead( m3.getPojo().getHeadImgUrl() );
                    x.setCommentReplyOpenId( m3.getPojo().getOriginOpenid() );
                }
            }

            // 评论的人员
            BnMemberX m2 = getBnMemberX( x.getCommentUserId() );
            if ( m2 != null ) {
                x.setCommentUserNickname( m2.getPojo().getWxNickname() );
                x.setCommentUserHead( m2.getPojo().getHeadImgUrl() );
                x.setCommentOpenId( m2.getPojo().getOriginOpenid() );
            }

            // 被评论的作品
            BnCardWorksTemplateX workx = getBnCardWorksTemplateX( x.getScrawlId() );
            if ( workx != null ) {
                x.setThumbnailUrl( workx.getPojo().getWorksTempUrl() );
            }

            listx.add(x);
        }
        r.setSuccess("");
        r.setRetObject(listx);
        return r;
    }


    public SRDU saveMediaFileCloud(String openid, final byte[] fileBytes, final String fileNo, final boolean autoDelete, boolean ansyncFlag) {

        // In async mode success and the URL (prefix + fileNo) are returned before the upload runs,
        // and the upload's own result is discarded. fileBytes is captured by reference, so the
        // caller must not change the array afterwards.
        if ( ansyncFlag ) {
            SRDU r = SRDU.getSuccessRDU();
            String url = cfgBean.getQclod_urlLeading()+fileNo;
            r.setRetObject(url);

            Wftool.invokeLater(new Runnable() {
                @Override
                public void run() {
                    QinbiQCloudTools.getQinbQCloudProxy().uploadQFile( fileBytes, fileNo, autoDelete );
                }
            });

            return r;
        }
        else  {
            // In sync mode the upload's own result is returned.
            return QinbiQCloudTools.getQinbQCloudProxy().uploadQFile( fileBytes, fileNo, autoDelete );
        }
    }


    public SRDU deleteMediaFileCloud( String fileNo ) {
        return QinbiQCloudTools.getQinbQCloudProxy().deleteQFile( fileNo );
    }


    /**
     * Returns the live queue, not a copy; whoever drains it takes the pending saves.
     */
    public Queue<BnMemberX> getMemSaveReq() {
        return memSaveReq;
    }

}
