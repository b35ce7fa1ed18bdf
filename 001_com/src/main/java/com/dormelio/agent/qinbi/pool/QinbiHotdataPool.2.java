package com.dormelio.agent.qinbi.pool;
import com.dormelio.agent.qinbi.QinbiConfigBean;
import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.QinbiGlobal;
import com.dormelio.agent.qinbi.Qinbitools;
import com.dormelio.agent.qinbi.beans.QinbiGlobalBean;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.MtWorksFwdLog;
import com.dormelio.agent.qinbi.beans.po.QinbiComment;
import com.dormelio.agent.qinbi.beans.po.QinbiTemplRechgLog;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpActivityX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpRegX;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.agent.qinbi.beans.xo.MeituDraftManageX;
import com.dormelio.agent.qinbi.qcloud.QCloudProxy;
import com.dormelio.agent.qinbi.qcloud.QinbiQCloudTools;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.TimeUnitsBean;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.beanutils.PropertyUtils;

public class QinbiHotdataPool extends Thread {
    protected static Log log = LogFactory.getLog();

    private QinbiDAO dao;
    final QinbiGlobalBean globalBean;
    public final BnEnpRegX pubVirEnpx;
    private I_DupKeyMap<Integer, String, BnMemberX> memberMap;

    //用户分区
    public Map<Long, BnMemberX> getHotUsersByTimeSerial() {
        return hotUsersByTimeSerial;
    }
    private final Map<Long,BnMemberX> hotUsersByTimeSerial = new ConcurrentHashMap<Long, BnMemberX>(250000);
    private final Queue<BnMemberX> memSaveReq = new ConcurrentLinkedQueue<BnMemberX>();

    //作品站,所有作品的分区
    //分表key:一级key是作品id的分区号，二级key 是作品的id
    //每一个分表中的任何作品，都只可能是同一个分区号中的
    private final
    Map<Integer, Map<Integer, BnCardWorksTemplateX>> templateMap =
            new ConcurrentHashMap<Integer, Map<Integer, BnCardWorksTemplateX>>();

    //作品站,最热门作品的分区
    //一级key,分区号
    private final
    Map<Integer, Map<Long, BnCardWorksTemplateX>> hotTemplatesByTimeSerial =
            new ConcurrentHashMap<Integer, Map<Long, BnCardWorksTemplateX>>();
    private final Queue<BnCardWorksTemplateX> worksSaveReq = new ConcurrentLinkedQueue<BnCardWorksTemplateX>();

    //生成key的序列号
    final AtomicLong hotKeyPtr_template=new AtomicLong(0);

    final QinbiDaemon_HotUser daemon_hotUser;
    final QinbiDaemon_HotTemplate daemon_hotTemplate;
    final QinbiConfigBean cfgBean;

    public I_DupKeyMap<Integer, String, BnMemberX> getMemberMap() {
        return memberMap;
    }

    public boolean isAllDirtySavedOK() {
        return daemon_hotUser.isDirtySavedOK() && daemon_hotTemplate.isDirtySavedOK();
    }

    //把一个作品置为最热门的作品
    //只需要对作品调用这一个方法，里边会把作品放到正确的分区号中
    private void rehotBnTemplate(BnCardWorksTemplateX x) {

        if (x.getHotKeyByTimeSerial() != 0) {//已经是最热门了，需要把原先的key移除
            int mapkey2 = (int) (x.getHotKeyByTimeSerial() & 0x3f);
            Map<Long, BnCardWorksTemplateX> m2 = hotTemplatesByTimeSerial.get(mapkey2);
            assert m2 != null;
            m2.remove(x.getHotKeyByTimeSerial());
        }

        //重新关联到最热门
        long newTimeSerial = hotKeyPtr_template.incrementAndGet();
        x.setHotKeyByTimeSerial(newTimeSerial);
        int mapkey2 = (int) (newTimeSerial & 0x3f);
        Map<Long, BnCardWorksTemplateX> m2 = hotTemplatesByTimeSerial.get(mapkey2);
        m2.put(newTimeSerial, x);
    }

    public Map<Integer, Map<Long, BnCardWorksTemplateX>> getHotTemplatesByTimeSerial() {
        return hotTemplatesByTimeSerial;
    }

    public Map<Integer, Map<Integer, BnCardWorksTemplateX>> getTemplateMap() {
        return templateMap;
    }

    //保存作品：刷新作品的冗余属性后，放入存盘队列
    public SRDU saveTemplate(BnCardWorksTemplate po) {
        if (po.getOpratorTime() == null) {
            po.setOpratorTime(Timetool.getSysTimestamp());
        }
        if (Stringtool.isAnyStringEmpty(new String[]{po.getWorksTempImage(), po.getWorksTempUrl()})) {
            return SRDU.getFailureRDU("图片上传失败。网络不给力？请稍后再试");
        }

        //把草稿属性，刷新到作品属性
        MeituDraftManageX draftx = getDraftManageX(po.getStyleId());
        if (draftx != null) {
            po.setImgW(draftx.getPojo().getImgWidth());
            po.setImgH(draftx.getPojo().getImgHeight());
        }

        //把po加入到hotbase,userbase
        BnCardWorksTemplateX x = getBnCardWorksTemplateX(po.getWorksTemplateSerl());
        if (x == null) {
            x = new BnCardWorksTemplateX(po);
            //作品被评审过？
            List<Integer> appraiseList = dao.getAppraiseMembers_byWorks(x, new SRDU());
            if (appraiseList != null) {
                x.refillAppraiseUsers(appraiseList);
            }

            putBnTemplateX(x);
            rehotBnTemplate(x);
        } else {
            try {
                //尝试删除云存储上被替换的文件
                if (!Toolfunc.isObjectEquals(x.getPojo().getWorksTempImage(),po.getWorksTempImage(),true)) {
                    QinbiQCloudTools.getQinbQCloudProxy().deleteQFile(Qinbitools.getFileNoFromUrl(x.getPojo().getWorksTempImage()));
                }
                if (!Toolfunc.isObjectEquals(x.getPojo().getWorksTempUrl(),po.getWorksTempUrl(),true)) {
                    QinbiQCloudTools.getQinbQCloudProxy().deleteQFile(Qinbitools.getFileNoFromUrl(x.getPojo().getWorksTempUrl()));
                }
                PropertyUtils.copyProperties(x.getPojo(), po);

            } catch (Exception ex) {
            }
        }

        //作品是否进广场的控制
        po.setPubSquareVisible(true);
        //重新填充作者的冗余属性
        BnMemberX memx = getBnMemberX(po.getMemberId());
        if (memx != null) {
            po.setUserNickname(memx.getPojo().getWxNickname());
            po.setUserHeadImg(memx.getPojo().getHeadImgUrl());
            po.setEnpCode(memx.getEnpCode());

            if (draftx != null) {
                po.setPubSquareVisible(draftx.getPojo().isApubSquareVisible());
            }

            //未关注的用户，自动评论提醒关注
            if (!memx.getPojo().isIsAttentionFlag()) {
                autoRemarkWorks(0, x,
                        QinbiGlobalBean.getInst().getMsgOnAttensionNotify_onSaveWorks(),
                        1, "attensionNotify");
            }


            //参加了活动，就需要刷新作品的活动相关信息，并且关联到活动
            if (memx.getPojo().getBusiActId() != 0) {
                BnEnpActivityX actx = getEnpActX(memx.getPojo().getBusiActId());
                if (actx != null && actx.isOngoingNow()
                        && actx.isThemeInAction(po.getThemeId())) {
                    po.setActivityid(memx.getPojo().getBusiActId());
                    //刷新作品的活动属性
                    refillWorksActProp(x);

                    if (po.getWorksType() == 0
                            && !actx.getWorksAutoComment().isEmpty()
                            ) {
                        BnEnpRegX enpx = getEnpX(memx.getEnpCode());

                        //只有普通作品才自动评审
                        if (enpx != null) {
                            //自动评审的id
                            String autocommentId = getAutocommentId(memx.getMemberId(),
                                    x.getPojo().getActivityid(), x.getWorksTemplateSerl(), x.getPojo().getPraiseCount());
                            autoRemarkWorks(enpx.getPojo().getPrivateAuxMemId(), x,
                                    actx.getWorksAutoComment(),
                                    actx.getPojo().getAutoCommentVistype(),
                                    autocommentId);
                        }
                    }
                }
            }
        }

        //不论如何，非虚拟作品
        x.getPojo().setVirtualFlag(false);
        if (po.getOrigWorksId() !=0) {//转发,或者克隆的作品
            if (cfgBean.getHandlerUseMemId() == x.getPojo().getMemberId()) {//就是虚拟用户客服
                BnMemberX vmx = getMemberx_forVirWorks(memx.getPojo().getMemberId());
                if (vmx != null) {
                    x.getPojo().setMemberId(vmx.getPojo().getMemberId());
                    x.getPojo().setUserOpenid(vmx.getPojo().getOriginOpenid());
                    x.getPojo().setUserNickname(vmx.getPojo().getWxNickname());
                    x.getPojo().setUserHeadImg(vmx.getPojo().getHeadImgUrl());

                    x.getPojo().setWorksVisib(0);
                    x.getPojo().setVirtualFlag(true);
                    x.getPojo().setDelFlag(false);//虚假作品不删除
                }
            }
            else if (memx != null && memx.getPojo().isDebugUserFlag()) {
                //测试用户的克隆作品处理图片
                procImgAtCloneWorks(x.getPojo());
            }

            //转发引发额外的动作:记录原作品的转发次数和转发日志
            if (x.getPojo().getOrigWorksId() !=0) {
                final BnCardWorksTemplate wt = po;
                Wftool.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        onFwdWorks(wt);
                    }
                });
            }
        }//end if(po.getOrigWorksId() !=0)

        x.setDbsaveReq(true);
        worksSaveReq.add(x);


        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(false);

        //公开作品要刷新广场
        if (po.getWorksVisib() == 0) {
            BnEnpRegX enpx = memx == null ? null : getEnpX(memx.getEnpCode());
            if (enpx != null &&
                    enpx.getSquareType() == QinbiConst.EnpSquareType.PrivateSquare) {
                enpx.setReloadSquareWorksRequest(true);
            }
            pubVirEnpx.setReloadSquareWorksRequest(true);//公共广场
        }


        //刷新用户我的作品的列表
        if (memx != null) {
            switch (po.getWorksType()) {
                case 0:
                    memx.setLoadMyWorksFlag_myWorksAll(false);
                    if (po.getWorksVisib() == 0) {
                        memx.setLoadMyWorksFlag_myWorksPub(false);
                    }
                    break;
                case 1:
                    //直接加载到内存缓存
                    loadBnMemberWorks_sketch(memx);

                    break;
            }

        }

        return rdu;
    }

    /**
     *  作品被转发的后续处理
     */
    private void onFwdWorks(BnCardWorksTemplate po) {
        assert po.getOrigWorksId() !=0;
        BnCardWorksTemplateX ox = getBnCardWorksTemplateX(po.getOrigWorksId());
        if (ox == null) {
            log.warn("onFwdWorks:(%d->%d), origworks null!",
                    po.getWorksTemplateSerl(),
                    po.getOrigWorksId());
            return;
        }

        //有人通过po转发了作品，记录原作品的转发次数
        BnMemberX omem = getBnMemberX(ox.getPojo().getMemberId());
        dao.incWorksFwdTimes(ox);

        //有人通过po转发了作品
        MtWorksFwdLog fwdLog = new MtWorksFwdLog(
                QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtWorksFwdLog).intValue(),
                ox.getWorksTemplateSerl(),
                po.getWorksTemplateSerl(),
                ox.getPojo().getMemberId(),
                po.getMemberId(),
                omem == null ? 0.0 : omem.getPojo().getWorksFwdPrizePrice(),
                0.0,
                false,false,
                Timetool.getSysTimestamp(),
                Timetool.getSysTimeString_yyyymmdd(),
                null,null,"");
        Ret r = new Ret();
        dao.saveEx(PoUpdateAction.Save, fwdLog, r);

    }

    /**
     * 删除作品
     * @param templateId 作品id
     * @param opMemid 操作用户id
     * @param userOpenid 操作用户openid
     * @return
     */
    public SRDU deleteTemplate(int templateId, int opMemid, String userOpenid) {
        BnMemberX memx = getBnMemberX(opMemid);
        if (memx == null) {
            return SRDU.getFailureRDU("用户不存在：" + opMemid);
        }

        Map<Integer, BnCardWorksTemplateX> map1 = //
                templateMap.get(templateId & 0x3f);
        assert map1 != null;
        BnCardWorksTemplateX x = map1.get(templateId);
        if (x == null) {//作品不在缓存中
            memx.moveTemplateID(templateId);
            return SRDU.getSuccessRDU("作品不存在:" + templateId);
        }

        //验证用户作品删除权限
        if (QinbiGlobalBean.getInst().isVerifyMemidAndOpenid()
                && (x.getPojo().getMemberId() != opMemid || !memx.getOriginOpenid().equals(userOpenid))) {
            return SRDU.getFailureRDU("删除作品被拒绝，用户：" + opMemid);
        }

        map1.remove(templateId);
        removehotBnTemplate(x);

        //查出所有评论，删除评论的标记图片
        String hql = String.format("from %s t where t.scrawlId=%d",QinbiComment.class.getName(),templateId);
        List<QinbiComment> commentList = dao.hqlQuery(hql,null,new Ret());
        if (commentList != null) {
            QCloudProxy qcloud = QinbiQCloudTools.getQinbQCloudProxy();
            for (QinbiComment comment : commentList) {
                qcloud.deleteMtmxMarksImages(comment.getCommentId(), comment.getCommentImagesUrl());
            }
        }

        //删除这个作品的所有评论
        hql = String.format("delete %s t where t.scrawlId=%d",QinbiComment.class.getName(),templateId);
        dao.hqlUpdate2(hql,null);

        SRDU r = dao.deleteTemplate(x);
        if (r.getRetObject() == null) {
            r.setRetObject(x.getPojo());//返回被删除的作品
        }

        if (!x.isOrigWorks()) {//被删除的是转发副本作品
            //检查原作品是否可以回收
            final BnCardWorksTemplateX wt = x;
            Wftool.invokeLater(new Runnable() {
                @Override
                public void run() {
                    onDeleteFwdWorks(wt);
                }
            });
        }

        //广场作品有变
        if (0 == x.getPojo().getWorksVisib()) {
            BnEnpRegX enpx = getEnpX(memx.getEnpCode());
            if (enpx != null &&
                    enpx.getSquareType() == QinbiConst.EnpSquareType.PrivateSquare) {
                enpx.setReloadSquareWorksRequest(true);
            }
            pubVirEnpx.setReloadSquareWorksRequest(true);//公共广场
        }

        //刷新用户我的作品的列表
        switch (x.getPojo().getWorksType()) {
            case 0:
                memx.setLoadMyWorksFlag_myWorksAll(false);
                if (x.getPojo().getWorksVisib() == 0) {
                    memx.setLoadMyWorksFlag_myWorksPub(false);
                }
                break;
            case 1:
                //直接加载到内存缓存
                loadBnMemberWorks_sketch(memx);

                break;
        }


        return r;
    }
    private void onDeleteFwdWorks(BnCardWorksTemplateX x) {
        Timetool.logCodePoint("--deleteTemplate_" + x.getWorksTemplateSerl());
        assert !x.isOrigWorks();
        BnCardWorksTemplateX ox = getBnCardWorksTemplateX(x.getPojo().getOrigWorksId());
        if (SGlobal.traceLogEnable) {
            log.debug("--onDeleteFwdWorks--:x=(%s) ox=(%s)",x,ox);
        }

        //原作品已不存在
        if (ox == null) {
            Timetool.logCodePoint("--deleteTemplate_" + x.getWorksTemplateSerl());
            return;
        }


        Timetool.logCodePoint("--deleteTemplate_" + x.getWorksTemplateSerl());
        if (ox.getPojo().isDelFlag()) {//原作品已标记为删除，检查是否可以回收
            Timetool.logCodePoint("--deleteTemplate_" + x.getWorksTemplateSerl());
            dao.checkOrigDelCondition(ox);
        }
        Timetool.logCodePoint("--deleteTemplate_" + x.getWorksTemplateSerl());
    }
    //取得一个作品的xo
    public SRDU getTemplateXo(int templateId) {
        BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
        SRDU r = SRDU.getRDU(x != null);
        r.setRetObject(x);
        return r;
    }

    /**获得作品的所有活动事件（描摹详情）,只在文件服务器上提供
     */
    public SRDU getTemplateTrack(int templateId) {
        return SRDU.getFailureRDU("请到文件服务器调用");
    }

    /**获得作品的事件描摹数据结构,只在文件服务器上提供
     */
    public SRDU getTemplatePoTrack(int templateId) {
        return SRDU.getFailureRDU("请到文件服务器调用");
    }


    private void putBnTemplateX(BnCardWorksTemplateX x) {
        Map<Integer, BnCardWorksTemplateX> map1 =
                templateMap.get(x.getPojo().getWorksTemplateSerl() & 0x3f);
        assert map1 != null;

        map1.put(x.getPojo().getWorksTemplateSerl(), x);
    }

    public boolean isUserForbidden(String openid) {
        if (openid == null || openid.isEmpty()) {
            return true;
        }
        //检查用户是否被封禁
        BnMemberX x = getBnMemberX(openid);
        return x == null ? false : x.getPojo().isForbiddenFlag();
    }
    public SRDU canUserCreateTemplate(String openid) {
        if (openid == null || openid.isEmpty()) {
            return SRDU.getFailureRDU("openid null");
        }
        //检查用户是否被封禁
        BnMemberX x = getBnMemberX(openid);
        if (x == null) {
            return SRDU.getFailureRDU("用户不存在");
        }

        if (x.getPojo().isForbiddenFlag()) {
            return SRDU.getFailureRDU("被禁止");
        }

        //检查用户还有多少配额
        int leftQutoa = x.getPojo().getTemplateQuota()-x.getPojo().getTemplateUsed();
        SRDU r = new SRDU();
        //提醒用户充钱
        if (leftQutoa > globalBean.getQuotaWarningGate()) {
            r.setSuccess("");
            r.setRetObject(true);
        }
        else if (leftQutoa > 0) {
            r.setSuccess("您还有"+leftQutoa+"个作品可以书写。\n"+QinbiGlobal.msgOnQuotaWarning);
            r.setRetObject(true);
        }
        else {
            r.setSuccess(QinbiGlobal.msgOnQuotaExhaust);
            r.setRetObject(false);//不足1, 不能去创建作品
        }
        return r;
    }

    private void removehotBnTemplate(BnCardWorksTemplateX x) {
        if (x.getHotKeyByTimeSerial() != 0) {//已经是最热门了，需要把原先的key移除
            int mapkey2 = (int) (x.getHotKeyByTimeSerial() & 0x3f);
            Map<Long, BnCardWorksTemplateX> m2 = hotTemplatesByTimeSerial.get(mapkey2);
            assert m2 != null;
            m2.remove(x.getHotKeyByTimeSerial());
        }
    }

    /**
     * 加充用户账户上的钱，增加作品配额
     * @param money_fen 金额，单位分
     * @param cause 加充原因
     * @param payOrderId 支付订单号
     * @return
     */
    public SRDU userAddMoney_old(String openid, int money_fen,String cause,String payOrderId) {
        BnMemberX x = getBnMemberX(openid);
        if (x == null) {
            return SRDU.getFailureRDU("user null");
        }

        QinbiTemplRechgLog rechglog = new QinbiTemplRechgLog(
                QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.QinbiTemplRechgLog).intValue());
        rechglog.setMemberId(x.getPojo().getMemberId());
        rechglog.setUserOpenid(openid);
        rechglog.setInMoney(money_fen/100);//元
        rechglog.setRechgTime(Timetool.getSysTimestamp());
        TimeUnitsBean tu = new TimeUnitsBean(rechglog.getRechgTime());
        rechglog.setDimDd(tu.getDay());
        rechglog.setDimMm(tu.getMonth());
        rechglog.setDimYyyy(tu.getYear());
        rechglog.setFinOrderno(payOrderId);
        rechglog.setIncomeType(Stringtool.getLeftSubstr(cause, 8));
        rechglog.setQuotaBefore(x.getPojo().getTemplateQuota());
        //入账
        int addQuota = money_fen/10;
        rechglog.setQuotaBefore(x.getPojo().getTemplateQuota());
        rechglog.setQuotaAfter(x.getPojo().getTemplateQuota() + addQuota);
        rechglog.setRechgedTemplCount(addQuota);
        x.getPojo().setTemplateQuota(x.getPojo().getTemplateQuota() + addQuota);

        //配额VIP
        if ("1".equals(cause)) {
            if (money_fen >= 100) {
                x.getPojo().setRedtipFlag(true);
            }
        } else if ("2".equals(cause)) {
            if (money_fen >= 1000) {
                x.getPojo().setVipType(QinbiConst.QinbiVipType.golden.value());
                x.getPojo().setVipDeadline(Timetool.addDays(Timetool.getSysTimestamp(),365));
            } else if (money_fen >= 200) {
                x.getPojo().setVipType(QinbiConst.QinbiVipType.vip.value());
                x.getPojo().setVipDeadline(Timetool.addDays(Timetool.getSysTimestamp(),365));
            }
        }

        x.setDbsaveReq(false);
        SRDU r = SRDU.getSuccessRDU();
        dao.saveEx(PoUpdateAction.SaveOrUpdate, x.getPojo(), r);
        dao.saveEx(PoUpdateAction.Save,rechglog, r);
        memSaveReq.add(x);
        r.setSuccess("");
        r.setRetObject(x.getPojo().getTemplateQuota());//返回最新配额数
        return r;
    }

    /**把用户openid加入作品的黑名单
     * @param templateId
     * @return
     */
    public SRDU blackrepTemplate(int templateId,String openid) {
        SRDU r = new SRDU();
        BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
        if (x != null) {
            x.blackrepTemplate(openid);
        }

        r.setRetObject(x);
        return r;
    }
    //取消所有黑名单
    public SRDU clearBlackrepTemplate(int templateId) {
        BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
        if (x != null) {
            x.clearBlackrepTemplate();
        }
        return SRDU.getSuccessRDU();
    }
}
