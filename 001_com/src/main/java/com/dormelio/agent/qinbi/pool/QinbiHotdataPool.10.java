package com.dormelio.agent.qinbi.pool;
import com.dormelio.agent.qinbi.QinbiConfigBean;
import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.QinbiWorkSpace;
import com.dormelio.agent.qinbi.beans.QinbiGlobalBean;
import com.dormelio.agent.qinbi.beans.po.BnCardAppraisePrepare;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.MtmxMemberFinance;
import com.dormelio.agent.qinbi.beans.po.MtpMemFinDetail;
import com.dormelio.agent.qinbi.beans.po.MtpOrderPlugImgList;
import com.dormelio.agent.qinbi.beans.po.MtpProductOrder;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpActAutoCommentX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpActivityX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpRegX;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.agent.qinbi.beans.xo.MtactVerifyProjX;
import com.dormelio.agent.qinbi.beans.xo.MtactVerifyTopicX;
import com.dormelio.agent.qinbi.beans.xo.MtpProductOrderX;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Httptool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.service.ps.PoUpdateQueue;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class QinbiHotdataPool extends Thread {
    public final BnEnpRegX pubVirEnpx;

    protected static Log log = LogFactory.getLog();

    private QinbiWorkSpace ws;

    private QinbiDAO dao;

    private final Map<String, MtactVerifyProjX> verifyProjects = new ConcurrentHashMap<>();
    private final Map<Integer, MtactVerifyTopicX> verifyTopics = new ConcurrentHashMap<>();


    final QinbiConfigBean cfgBean;

    //全局公用虚拟用户
    private BnMemberX lastVirMem = null;

    /**
     * 获取用户指定的产品订单列表
     */
    public SRDU getMyProductOrdersByState(int memid, QinbiConst.MtmxOrderState[] targetStates, boolean fillImgReq) {
        SRDU r = new SRDU();
        List<MtpProductOrder> list = dao.getMyProductOrdersByState(memid, targetStates, r);
        if (list != null) {
            List<MtpProductOrderX> listx = new ArrayList<>();
            for (MtpProductOrder o : list) {
                MtpProductOrderX x = new MtpProductOrderX(o);

                if (fillImgReq) {
                    List<MtpOrderPlugImgList> imgs = dao.getOrderPlugImgList(o.getMtdPorderSerial(), r);
                    if (imgs != null) {
                        x.refillMtpOrderPlugImgList(imgs);
                    }
                }

                listx.add(x);
            }


            r.setRetObject(listx);
        } else {
            if (r.isRetSuccess()) {
                r.setFailure("dao.getMyProductOrdersByState null");
            }
        }

        return r;
    }

    /**
     * 支付指定产品订单
     */
    public SRDU payProductOrder(long mtdPorderSerial) {
        SRDU rdu = new SRDU();

        //尝试读取订单详情
        MtpProductOrder order = dao.getMtmxProductOrder(mtdPorderSerial, rdu);
        if (order == null) {
            if (rdu.isRetSuccess()) {
                rdu.setFailure("order null:" + mtdPorderSerial);
            }
            return rdu;
        }

        //订单没定价，不能支付
        if (order.getTotal() < 0.099) {
            return SRDU.getFailureRDU("订单尚未生成价格，不可以支付");
        }

        //订单状态不对不能支付
        MtpProductOrderX x = new MtpProductOrderX(order);
        if (x.getMtmxOrderState() != QinbiConst.MtmxOrderState.Ready) {
            return SRDU.getFailureRDU("错误的状态：" + order.getOrderState());
        }

        //获取用户信息
        BnMemberX memx = getBnMemberX(order.getMemberId());
        if (memx == null) {
            return SRDU.getFailureRDU("用户未找到:" + order.getMemberId());
        }

        MtmxMemberFinance mfin = checkAndLoadMemberFin(memx, rdu);
        if (mfin == null) {
            log.warn("payProductOrder checkAndLoadMemberFin err:" + rdu);
            if (rdu.isRetSuccess()) {
                rdu.setFailure("MtmxMemberFinance null");
            }
            return rdu;
        }

        if (mfin.getFinBalance() < order.getTotal()) {
            return SRDU.getFailureRDU("订单付款失败：账户余额不足");
        }

        //可以支付该订单了。
        double oldBanlance = memx.getFinBalance();

        memx.decBalance(order.getTotal());

        //构建金流明细POJO
        MtpMemFinDetail finDetail = new MtpMemFinDetail(QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtpMemFinDetail).longValue(),
                memx.getMemberId(),
                order.getMtdPorderSerial(),
                "",
                2,
                QinbiConst.QinbiFinBusiType.Order.toString(),
                order.getTotal(),
                QinbiConst.QinbiFinTargetType.User.toString(),
                "",
                oldBanlance,
                memx.getFinBalance(),
                Timetool.getSysTimestamp(),
                "",
                QinbiConst.QinbiFinActState.Finish.toString());


        //更新产品状态为 已付款
        x.setMtmxOrderState(QinbiConst.MtmxOrderState.Payok);

        //更新数据库
        PoUpdateQueue q = new PoUpdateQueue();
        q.add(PoUpdateAction.SaveOrUpdate, memx.getMemberFin());
        q.add(PoUpdateAction.Save, finDetail);
        q.add(PoUpdateAction.Update, x.getPojo());

        dao.updatePojos(q, rdu);
        if (rdu.isRetSuccess()) {
            log.info("订单<%d>(用户%d,%s, 金额%.2f)支付OK : %s",
                    order.getMtdPorderSerial(),
                    memx.getMemberId(),
                    memx.getPojo().getWxNickname(),
                    order.getTotal(),
                    Timetool.getSysTimeString());

        } else {
            //回滚内存上的操作
            memx.incBalance(order.getTotal());

            x.setMtmxOrderState(QinbiConst.MtmxOrderState.Ready);


            //支付失败
            log.warn("用户<%d>支付订单<%d> 费用：<%.2f>遇到sql错误：%s. 回滚原数值:%.2f",
                    memx.getMemberId(),
                    order.getMtdPorderSerial(),
                    order.getTotal(),
                    rdu,
                    memx.getFinBalance());
        }

        return rdu;
    }

    /**
     * 放弃指定未支付的产品订单
     */
    public SRDU abortProductOrder(long mtdPorderSerial) {
        SRDU rdu = new SRDU();

        //尝试读取订单详情
        MtpProductOrder order = dao.getMtmxProductOrder(mtdPorderSerial, rdu);
        if (order == null) {
            if (rdu.isRetSuccess()) {
                rdu.setFailure("order null:" + mtdPorderSerial);
            }
            return rdu;
        }

        //订单状态不对不能放弃
        MtpProductOrderX x = new MtpProductOrderX(order);
        if (x.getMtmxOrderState() != QinbiConst.MtmxOrderState.Ready) {
            return SRDU.getFailureRDU("错误的状态：" + order.getOrderState());
        }

        //更新状态为已放弃
        x.setMtmxOrderState(QinbiConst.MtmxOrderState.Abort);
        dao.saveEx(PoUpdateAction.Update, x.getPojo(), rdu);

        return rdu;
    }

    private void procImgAtCloneWorks(BnCardWorksTemplate wt) {
        //从URL下载图片
        byte[] fileBytes = Httptool.getImageFromNetByUrl(wt.getWorksTempImage());

        if (fileBytes != null) {
            //文件下载成功，转存媒体文件
            wt.setWorksType(1);//先改成图片作品
            String suffix = "jpg";
            StringBuffer sbUrlWan = new StringBuffer();
            StringBuffer sbUrlLan = new StringBuffer();
            ws.qbLoopApi.saveMediaFile(wt.getUserOpenid(), fileBytes, suffix, sbUrlWan, sbUrlLan);

            //更新为转存后的URL
            wt.setWorksTempImage(sbUrlWan.toString());
            wt.setWorksTempUrl(sbUrlWan.toString());
            wt.setOrigWorksId(0);
            wt.setDelFlag(false);

            //输出日志
            if (SGlobal.traceLogEnable) {
                log.debug("克隆作品：mem=%d, 作品%d进入草稿箱:【%s】",
                        wt.getMemberId(),
                        wt.getWorksTemplateSerl(),
                        wt);
            }
        } else {
            //文件下载失败
            log.error("克隆作品：mem=%d, 作品%d图片下载失败，未能进入草稿箱:【%s】",
                    wt.getMemberId(),
                    wt.getWorksTemplateSerl(),
                    wt);
        }
    }

    public Map<String, MtactVerifyProjX> getVerifyProjects() {
        return verifyProjects;
    }

    public Map<Integer, MtactVerifyTopicX> getVerifyTopics() {
        return verifyTopics;
    }

    public SRDU getNextVerifyTopic(int worksid, int appraiseMemId) {
        List<MtactVerifyTopicX> list = new ArrayList<>(verifyTopics.values());
        if (list.isEmpty()) {
            return SRDU.getFailureRDU("题目未找到：" + 0);
        }
        int idx = Math.abs(new Random().nextInt()) % list.size();

        MtactVerifyTopicX tx = list.get(idx);
        if (tx != null) {
            SRDU rdu = SRDU.getSuccessRDU();
            rdu.setRetObject(tx);
            return rdu;
        } else {
            return SRDU.getFailureRDU("题目未找到：" + idx);
        }
    }

    public SRDU commitVerifyOption(int topicId, int[] optionKeys) {
        MtactVerifyTopicX tx = verifyTopics.get(topicId);
        if (tx == null) {
            return SRDU.getFailureRDU("题目不存在：" + topicId);
        }

        boolean ok = tx.isSelectOK(optionKeys);
        if (ok) {
            return SRDU.getSuccessRDU();
        } else {
            return SRDU.getFailureRDU("选择错误");
        }
    }

    public SRDU getBnEnpActivity(int actid) {
        BnEnpActivityX actx = getEnpActX(actid);
        if (actx == null) {
            return SRDU.getFailureRDU("活动未找到:" + actid);
        }

        //构建返回
        SRDU rdu = SRDU.getSuccessRDU();
        rdu.setRetObject(actx.getPojo());

        return rdu;
    }

    /**
     * 为作品点赞
     */
    public SRDU appraiseWorks2(int templateId /*作品id*/,
                               int memid /*点赞者的id*/,
                               String userOpenid /*点赞者的openid*/,
                               String userIP,
                               boolean isVirUser) {

        BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
        if (x == null) {
            return SRDU.getFailureRDU("作品不存在！可能已经被作者删除。");
        }

        BnMemberX memx = getBnMemberX(memid);
        if (memx == null) {
            return SRDU.getFailureRDU("用户不存在：" + memid);
        }
        //验证OPENID
        if (QinbiGlobalBean.getInst().isVerifyMemidAndOpenid()) {
            if (!memx.getOriginOpenid().equals(userOpenid)) {
                return SRDU.getFailureRDU("用户点赞被拒绝：" + memid);
            }
        }

        //虚假点赞的问题解决
        boolean virFlag = false;
        if (cfgBean.getHandlerUseMemId() == memid) {
            //如果点赞者是小助手，那么替换为尚未点赞过该作品的虚拟用户（最多尝试100次）
            BnMemberX vmx = getMemberx_forVirWorks(0);
            for (int i = 0; i < 100 && !virFlag; i++) {
                if (vmx != null) {
                    //虚假用户尚未点赞过该作品
                    if (!x.isUserAppraised(vmx.getMemberId())) {
                        memx = vmx;
                        virFlag = true;
                        //找到合适的虚拟用户了，跳出循环
                        break;
                    } else {
                        //虚假用户已经点赞过该作品了，那么清除存储者，再尝试一次
                        lastVirMem = null;
                        vmx = getMemberx_forVirWorks(0);
                    }
                }
            }//try to reget vir users at max 100 times
        }

        virFlag |= isVirUser;

        boolean currentAppraiseFlag = x.isUserAppraised(memx.getMemberId());
        if (currentAppraiseFlag) {
            return SRDU.getFailureRDU("不可重复点赞");
        }

        BnEnpActivityX actx = x.getPojo().getActivityid() == 0 ? null : getEnpActX(x.getPojo().getActivityid());

        //测试作品点赞是否开放
        if (actx != null) {
            Ret r = actx.isOngoingNow2();
            if (!r.isRetSuccess()) {
                String s = String.format("亲,活动<%s>%s，不能点赞了哈。请关注画意空间动态，下次活动再继续吧。谢谢您的参与哈",
                        actx.getPojo().getActivityname(),
                        r.getInfoString());
                return SRDU.getFailureRDU(s);
            }
        }

        SRDU rdu = SRDU.getSuccessRDU();

        boolean userAttensionOrAuthed;
        String replyText;
        Object[] retObjs = new Object[5];
        retObjs[1] = 0;
        retObjs[2] = "";
        retObjs[3] = "";

        if (actx != null) {
            switch (actx.getPojo().getAppraiseConfirmType()) {
                case 1://关注或者授权
                    userAttensionOrAuthed = memx.getPojo().isIsAttentionFlag()
                            || !memx.getHeadImgUrl().isEmpty();
                    break;
                case 2://必须关注
                    userAttensionOrAuthed = memx.getPojo().isIsAttentionFlag();
                    break;
                default://无需判定
                    userAttensionOrAuthed = true;
                    break;
            }

            retObjs[1] = actx.getPojo().getPraiseConditionMode();
            retObjs[2] = actx.getAttensionQrcUrl();
        } else {
            userAttensionOrAuthed = true;
            retObjs[1] = 0;
            retObjs[2] = "";
        }

        if (userAttensionOrAuthed) {
            //作品点赞
            rdu = dao.appraiseWorks(x, memx, userIP, virFlag);
            if (rdu.isRetSuccess()) {
                //修改缓存
                x.addAppraiseUser(memx.getMemberId());
                x.incPraiseCount();
                x.incWorksReadCount();//点赞累加浏览量

                //精品画廊判断
                if (!x.getPojo().isIsPerfect() &&
                        x.getPojo().getPraiseCount() >= QinbiGlobalBean.getInst().getMtmxPerfectGate()) {
                    x.getPojo().setIsPerfect(true);

                    //数据库
                    dao.setWorksIsPerfect(x);

                    //如果超过阈值，那么立刻评论!!!
                    final String autocommentId = getAutocommentId(memx.getMemberId(),
                            x.getPojo().getActivityid(), x.getWorksTemplateSerl(), x.getPojo().getPraiseCount());
                    //发起自动评论
                    Wftool.invokeLater(new Runnable() {
                        @Override
                        public void run() {

                            autoRemarkWorks(0,
                                    x,
                                    "恭喜！本作品欣赏者众多，已经被选入精品画廊。请再接再厉哦[真棒]",
                                    0,
                                    autocommentId);
                        }
                    });//end invokeLater

                    //广场作品重排
                    BnEnpRegX enpx = getEnpX(x.getEnpCode());
                    if (enpx != null && enpx.getSquareType() == QinbiConst.EnpSquareType.PrivateSquare) {
                        enpx.setReloadSquareWorksRequest(true);
                    }
                    pubVirEnpx.setReloadSquareWorksRequest(true);
                }

                if (actx != null) {
                    //返回活动的感谢点赞文案
                    if (actx.isOngoingNow()) {
                        //如果活动正在进行中，那么应该找到对应的评论点赞配置<actcomment>，插入到作品的评论区中

                        //找到当前点赞数量对应的评论配置
                        BnEnpActAutoCommentX ac
                                = actx.getBnEnpActAutoComment(x.getPojo().getPraiseCount());
                        if (ac != null) {
                            //插入评论
                            autoRemarkWorks_atEnpAct(x, memx, actx, ac);
                        }
                        rdu.setInfo(actx.getThankspraise());
                    }
                    replyText = actx.getPojo().getThankspraise();
                } else {
                    replyText = "";
                }
            } else {
                replyText = "抱歉，点赞出现错误：" + rdu.getInfoString();
            }
        } else {
            //未关注或未授权：记录待确认的点赞，返回关注引导文案
            if (actx != null) {
                BnCardAppraisePrepare apre = new BnCardAppraisePrepare(templateId,
                        memid,
                        userIP,
                        Timetool.getSysTimestamp(),
                        new Timestamp(Timetool.nowTime + 86400000L),
                        actx.getPojo().getAppraiseConfirmType()
                );
                //写入数据库
                dao.addPo(PoUpdateAction.SaveOrUpdate, apre);

                //控制返回
                replyText = actx.getPojo().getAttensionGuideText();
            } else {
                replyText = "活动不存在！";
            }
        }

        if (replyText == null) {
            replyText = "";
        }
        retObjs[3] = replyText
                .replace("[gxr]", x.getUserNickname())
                .replace("[bgxr]", memx.getWxNickname());
        retObjs[0] = userAttensionOrAuthed;
        retObjs[4] = "";
        rdu.setRetObject(retObjs);

        return rdu;
    }


    /**
     * 获取指定作品的点赞用户列表(100个用户为一页),并告诉调用者是否还有后续点赞用户。
     * <p>
     * 返回结果：
     * 1. retObj[]:Object[][] 二维数组，最外侧为点赞用户的列表，其中里面的Object[]为该用户的信息：
     * 0-int 用户id;
     * 1-String openid
     * 2-String nickname
     * 3-String headImgUrl
     * 2. retObj[]:boolean 是否还有后续点赞用户
     */
    public SRDU getAppraiseMembers_byWorks(int templateId, int pageNo) {
        BnCardWorksTemplateX works = getBnCardWorksTemplateX(templateId);
        if (works == null) {
            return SRDU.getFailureRDU("作品不存在！可能已经被作者删除。");
        }

        SRDU r = new SRDU();
        Integer[] list = works.getAppraiseUsers();
        if (list != null) {
            int startIdx = (pageNo - 1) * 100;
            int endIdx = Math.min(pageNo * 100, list.length);

            if (endIdx <= startIdx) {
                //起始位置超过边界
                Object[][] users = new Object[0][4];
                r.setRetObject(new Object[]{users, false});
            } else {
                int pageSize = endIdx - startIdx;
                Object[][] oo = new Object[pageSize][4];
                for (int i = startIdx, idxAtPage = 0; i < endIdx; i++, idxAtPage++) {
                    int memid = list[i];
                    BnMemberX x = getBnMemberX(memid);
                    if (x == null) {
                        oo[idxAtPage][0] = memid;
                        oo[idxAtPage][1] = "";
                        oo[idxAtPage][2] = "";
                        oo[idxAtPage][3] = "";
                    } else {
                        oo[idxAtPage][0] = memid;
                        oo[idxAtPage][1] = x.getPojo().getOriginOpenid();
                        oo[idxAtPage][2] = x.getPojo().getWxNickname();
                        oo[idxAtPage][3] = x.getPojo().getHeadImgUrl();
                    }
                }

                //数组中新增一个元素：最后一个元素表示是否还有数据
                r.setRetObject(new Object[]{oo, list.length > endIdx});
                r.setSuccess("");
            }
        } else {
            r.setFailure("清单空");
        }
        return r;
    } //end of getAppraiseMembers_byWorks

    /**
     * 检查用户身份，并做一些处理：
     * a. 用户是否处于黑名单中
     * b. 检查openid和memid是否一致（防止有人玩非法）
     * <p>
     * 如果校验通过，返回BnMemberX对象
     * 如果校验不通过，r的值为error，此时返回null
     *
     * @param msgOnNotAttension 在attensionReq==true时才有效
     */
    private BnMemberX checkMember(int memid, String openid, boolean attensionReq, String msgOnNotAttension, Ret ret) {
        BnMemberX memx = getBnMemberX(memid);
        if (memx == null) {
            ret.setFailure("用户不存在:" + memid);
            return null;
        }

        if (memx.getPojo().isForbiddenFlag()) {
            ret.setFailure("黑名单用户");
            return null;
        }

        //需要关注，那么就必须判定是否关注了，未关注的话返回错误
        if (attensionReq && !memx.getPojo().isIsAttentionFlag()) {
            ret.setFailure(msgOnNotAttension);
            return null;
        }

        //openid不对
        if (!memx.getOriginOpenid().equals(openid)) {
            ret.setFailure("被拒绝");
            return null;
        }

        //用户ok
        ret.setSuccess("");
        return memx;
    }

    /**
     * 检查分享红包的用户身份：不在黑名单中、已关注、openid一致，才可以进行
     */
    private BnMemberX checkMember_forShareRed(int memid, String openid, Ret ret) {
        BnMemberX memx = getBnMemberX(memid);
        if (memx == null) {
            ret.setFailure("用户不存在:" + memid);
            return null;
        }

        if (memx.getPojo().isForbiddenFlag()) {
            ret.setFailure("黑名单用户");
            return null;
        }
        if (!memx.getPojo().isIsAttentionFlag()) {
            ret.setFailure(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onNotAttension());
            return null;
        }
        //openid不对
        if (!memx.getOriginOpenid().equals(openid)) {
            ret.setFailure("被拒绝");
            return null;
        }

        //用户ok
        ret.setSuccess("");
        return memx;
    }
}
