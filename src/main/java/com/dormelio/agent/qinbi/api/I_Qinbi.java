/*
 * Declares the remote service contract for a card-works platform. It covers templates and works,
 * member accounts and key/value properties, QR code scans and parser records, likes, comments,
 * follows and collections, enterprise activities and prizes, red packets, balances and payouts,
 * product orders, staff verification, special-subject lists and maintenance commands. Only three
 * methods return plain values: two return boolean and getAuthorEnpCode returns String. Every other
 * method wraps its result in an SRDU. Members are addressed in several forms across the methods:
 * an int memberId or userId, a String logUserCode, or a String userId.
 */
package com.dormelio.agent.qinbi.api;

import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.po.MtmxUserShareInfo;
import com.dormelio.agent.qinbi.beans.po.QinbiComment;
import com.dormelio.agent.qinbi.beans.po.QinbiQrcParser;
import com.dormelio.agent.qinbi.beans.xo.MtpProductOrderX;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Map;

/**
 * Every method declares java.rmi.RemoteException, so each call can fail in transport as well as in
 * logic, and callers must handle both. Several names are overloaded by parameter type, so the
 * argument type picks the lookup: getBnMember takes an int id or a String user code, and
 * saveBnMemberProperty takes a whole property map or a single key under either form of id. Paged
 * lists take leftCol and pageSize. The new-like and new-comment queries take a beginId to endId
 * window for one member, and the count and list methods use the same window.
 */
public interface I_Qinbi extends I_WfRemote {

    // 删除模板
    SRDU deleteTemplate(int templateId, int memberId, String logUserCode) throws RemoteException;

    // 获取模板对象
    SRDU getTemplateXo(int templateId) throws RemoteException;

    // 保存模板基本信息
    SRDU saveTemplate(BnCardWorksTemplate xt) throws RemoteException;

    // 加载文件节点列表映射
    SRDU loadFileNodeMaps() throws RemoteException;

    // 获得下一个序号（指定类型）
    SRDU getNextSerial(QinbiConst.QinbiSerialType type) throws RemoteException;

    // 是否有可用的免费赠送服务
    boolean isFreeUserServiceEnable() throws RemoteException;

    // 保存会员账号
    SRDU saveBnMember(BnMember xm) throws RemoteException;

    // 获得会员对象（按编号）
    SRDU getBnMember(int memberId) throws RemoteException;

    // 获得会员对象（按用户码）
    SRDU getBnMember(String logUserCode) throws RemoteException;

    // 判断用户是否被系统禁用了
    boolean isUserForbidden(String userId) throws RemoteException;

    // 判断用户是否能创建模板
    SRDU canUserCreateTemplate(String userId) throws RemoteException;

    // 给用户充值
    SRDU userAddMoney(String userId, int addCostRate, String sn, String orderCode) throws RemoteException;

    // 禁用模板
    SRDU blackrepTemplate(int id, String reason) throws RemoteException;

    // 撤销模板禁用
    SRDU clearBlackrepTemplate(int id) throws RemoteException;

    // 获取自己的模板列表
    SRDU getMyTemplateList(String logUserCode) throws RemoteException;

    // 获取作者企业码
    String getAuthorEnpCode(int templateId) throws RemoteException;

    // 获取琴碧系统全局变量
    SRDU getQinbiGlobalVars() throws RemoteException;

    // 从DB重新读取全局参数
    SRDU reloadQinbiGlobalVarsFromDB() throws RemoteException;

    // 保存用户属性（对象）
    SRDU saveBnMemberProperty(String logUserCode, Map<String, Object> propertyMap) throws RemoteException;

    // 保存用户属性（单个）
    SRDU saveBnMemberProperty(String logUserCode, String key, Object nodeValue) throws RemoteException;

    // 保存模板属性（单个）
    SRDU saveTemplateProperty(int templateId, String key, Object nodeValue) throws RemoteException;

    // 保存模板属性（对象）
    SRDU saveTemplateProperty(int templateId, Map<String, Object> propertyMap) throws RemoteException;

    // 获得用户属性
    SRDU getBnMemberProperty(String logUserCode, String key) throws RemoteException;

    // 获得模板属性
    SRDU getTemplateProperty(int templateId, String key) throws RemoteException;

    // 获取已选择的用户的样式Id（模板）列表
    SRDU getMyStyleIds(String logUserCode) throws RemoteException;

    // 新用户注册完成，初始化用户数据
    SRDU initBnMemberData(int memberId) throws RemoteException;

    // 给用户充值
    SRDU rechgUser(String logUserCode, String rechgAmount) throws RemoteException;

    // 获取已选择的用户的样式Id（模板）列表，按位置
    SRDU getMyStyleIds(String logUserCode, int posCode) throws RemoteException;

    // 根据不同的类型获取我的模板信息
    SRDU getMyTemplateList(String logUserCode, int listType) throws RemoteException;

    // 处理二维码扫描
    SRDU onQrcScan(String qrcType, String qrcId, String logUserCode) throws RemoteException;

    // 判断作品是否已被当前用户赞过
    SRDU isUserAppraised(int worksId, String logUserCode) throws RemoteException;

    // 取消作品被某人赞的记录
    SRDU unappraiseWorks(int worksId, String logUserCode) throws RemoteException;

    // 获得赞过某作品的人员列表
    SRDU getAppraiseMembers_byWorks(int worksId) throws RemoteException;

    // 获得新的赞的数量
    SRDU getNewAppriseCount(int memberId, int beginId, int endId) throws RemoteException;

    // 获得新的评论数量
    SRDU getNewMarksCount(int memberId, int beginId, int endId) throws RemoteException;

    // 获得新的赞的列表
    SRDU getNewAppriseList(int memberId, int beginId, int endId) throws RemoteException;

    // 获得新的评论列表
    SRDU getNewMarksList(int memberId, int beginId, int endId) throws RemoteException;

    // 保存多媒体文件到云存储
    SRDU saveMediaFileCloud(String uploadFileName, byte[] fileData, String mimeContentType, boolean useTxCos, boolean saveDB) throws RemoteException;

    // 删除云存储中的媒体类文件
    SRDU deleteMediaFileCloud(String uploadFileName) throws RemoteException;

    // 获取我关注的人列表
    SRDU getMySubscribe(int memberId) throws RemoteException;

    // 获取关注我的人列表
    SRDU getMyFans(int memberId) throws RemoteException;

    // 我关注某人
    SRDU subscribeQinbi(int memberId, int subscribedId) throws RemoteException;

    // 我取消关注某人
    SRDU unsubscribeQinbi(int memberId, int subscribedId) throws RemoteException;

    // 判断用户之间的关注关系状态
    SRDU isFansRelation(int memberId, int subFansId) throws RemoteException;

    // 获取我主题清单
    SRDU getMyThemeIdList(int memberId) throws RemoteException;

    // 获取草稿列表
    SRDU getDraftList(int memberId) throws RemoteException;

    // [企业活动] 准备支付某二维码领取的奖品
    SRDU prepareEnpActPrize(int actId, String qrcId) throws RemoteException;

    // [企业活动] 用户支付奖品领取酬金
    SRDU payEnpActPrize(int actId, int userId, String actRecordId,
                        String logName, String logMobile, String logAddr,
                        String logPost, String logEmail, String payExtra) throws RemoteException;

    // [企业活动] 企业用户确认奖品已领取
    SRDU confirmEnpActPrizeList(int actId, String actRecordlIds, String logUserCode) throws RemoteException;

    // [企业活动] 我进入某企业的活动清单
    SRDU setEnpMemberActivity(String logUserCode, int actId) throws RemoteException;

    // 获得下个功能二维码Id（编号）
    SRDU getNextQrcId(char qrcCode) throws RemoteException;

    // 保存二维码解析记录
    SRDU saveQrcParser(QinbiQrcParser xqp) throws RemoteException;

    // 获取二维码解析记录
    SRDU getQrcParser(char qrcCode, int qrcSid) throws RemoteException;

    // 删除二维码解析记录
    SRDU deleteQrcParser(char qrcCode, int qrcSid) throws RemoteException;

    // 重载企业活动
    SRDU reloadEnpActivity(int bnEnpActivityId) throws RemoteException;

    // 活动二维码扫描
    SRDU onQrcScan_act(String qrcId, int parserId) throws RemoteException;

    // 获得企业二维码扫码结果
    SRDU onQrcScan_enp(String qrcId, String currUserId) throws RemoteException;

    // 获得用户草稿列表，基础数据
    SRDU getDraftManageX(int memberId) throws RemoteException;

    // 保存用户评论
    SRDU saveMtmxMarks(QinbiComment xqc) throws RemoteException;

    // 删除用户评论
    SRDU deleteMtmxMarks(int commentId) throws RemoteException;

    // 保存产品订单
    SRDU saveMtmxProductOrder(MtpProductOrderX order) throws RemoteException;

    // 获得产品订单
    SRDU getMtmxProductOrder(long orderId, boolean needX) throws RemoteException;

    // 琴碧展示榜
    SRDU getMtmxWorks(int memberId, QinbiConst.QinbiSquareWorksOrderType topType, int leftCol, int pageSize, int newDays, boolean needX) throws RemoteException;

    // 琴碧展示榜
    SRDU getMtmxWorks2(int memberId, QinbiConst.QinbiSquareWorksOrderType topType, char monthFlag, int leftCol, int pageSize, int newDays, boolean needX) throws RemoteException;

    // 给作品增加赏玩人数
    SRDU incWorksReadCount(int worksId, int subRank) throws RemoteException;

    // 琴碧展示榜作品数
    SRDU getMtmxWorksCount(int memberId, QinbiConst.QinbiSquareWorksOrderType topType) throws RemoteException;

    // 获取正式作品动画URL
    SRDU getDelayGifUrl(int worksId) throws RemoteException;

    // 获取正式作品动画URL（企业码模式)
    SRDU getDelayGifUrl_byEnp(String enpCode) throws RemoteException;

    // 下一个作品
    SRDU getMtmxNextWorks(int worksId, int memberId, QinbiConst.QinbiSquareWorksOrderType topType) throws RemoteException;

    // 上一个作品
    SRDU getMtmxPreviousWorks(int worksId, int memberId, QinbiConst.QinbiSquareWorksOrderType topType) throws RemoteException;

    // 请求用户红包
    SRDU requestUserRedPkg(int memberId, QinbiConst.QinbiRedPkgReason gameId, Object[] sampleRecord) throws RemoteException;

    // 确认红包
    SRDU confirmRedPkg(long redPkgId) throws RemoteException;

    // 获得用户余额
    SRDU getUserBalance(int memberId) throws RemoteException;

    // 查看用户资金明细
    SRDU getUserFinDetail(int memberId, Timestamp tbegin, Timestamp tend) throws RemoteException;

    // 提交提现申请
    SRDU userPickCash(int memberId, double pickupCash) throws RemoteException;

    // 管理员确认款项
    SRDU confirmMemFinDetail(long finDetailId) throws RemoteException;

    // 管理员回滚款项
    SRDU rollbackMemFinDetail(long finDetailId) throws RemoteException;

    // 清除缓冲
    SRDU clearBuffer() throws RemoteException;

    // 获取当前通知榜
    SRDU getCurrentNotifyBoard() throws RemoteException;

    // 获取自己的主题列表
    SRDU getMyThemeList(int memberId) throws RemoteException;

    // 刷新草稿新消息旗标
    SRDU refreshDraftNewFlags() throws RemoteException;

    // 保存用户的当前传播消息
    SRDU saveMtmxUserShareInfo(MtmxUserShareInfo x) throws RemoteException;

    // 获得传播方案对象
    SRDU getMtmxUserShareInfoBean(int memberId, int worksId) throws RemoteException;

    // 获得传播方案文本
    SRDU getMtmxUserShareInfoText(int memberId, int userId) throws RemoteException;

    // 日常测试
    SRDU testQinbi() throws RemoteException;

    // 判断用户是否已收藏了作品
    SRDU isUserCollected(int userId, int worksId) throws RemoteException;

    // 设置用户收藏作品
    SRDU collectWorks(int userId, int worksId) throws RemoteException;

    // 反收藏作品
    SRDU uncollectWorks(int userId, int worksId) throws RemoteException;

    // 我的收藏品列表
    SRDU getMyCollectedWorks(int userId) throws RemoteException;

    // 某作品的收藏用户列表
    SRDU getCollectMembers_byWorks(int worksId) throws RemoteException;

    // 获取用户指定状态的订单列表
    SRDU getMyProductOrdersByState(int memberId, QinbiConst.MtmxOrderState[] states, boolean needX) throws RemoteException;

    // 用户支付订单
    SRDU payProductOrder(long orderId) throws RemoteException;

    // 取消订单
    SRDU abortProductOrder(long orderId) throws RemoteException;

    // 保存单个用户属性
    SRDU saveBnMemberProperty(int memberId, String key, Object objVal) throws RemoteException;

    // 获取下一个验证问题
    SRDU getNextVerifyTopic(int verifyId, int currTopicId) throws RemoteException;

    // 获取企业员工验证对象
    SRDU getEnpStaffVerifyBean(int verifyId, String userKey) throws RemoteException;

    // 提交企业员工验证结果
    SRDU commitEnpStaffVerify(int verifyId, String mobile, Map<String, Object> valueMap) throws RemoteException;

    // 提交选择题答案
    SRDU commitVerifyOption(int verifyId, int[] optionValues) throws RemoteException;

    // 按编号获得企业活动结构
    SRDU getBnEnpActivity(int actId) throws RemoteException;

    // 赞作品
    SRDU appraiseWorks2(int memberId, int worksId, String extra, String appraiseParams) throws RemoteException;

    // 获得赞过某作品的人员列表（按布局）
    SRDU getAppraiseMembers_byWorks(int worksId, int layoutFlag) throws RemoteException;

    // 请求分享红包
    SRDU requestShareRedPkg(int userId, String shareMask, QinbiConst.QinbiRedPkgReason redpkgFlag, Object[] params) throws RemoteException;

    // 检查用户可以抢分享红包
    SRDU canGrabShareRedPkg(int userId, String cmd, int rpType) throws RemoteException;

    // 抢红包（分享红包)
    SRDU grabRedpkg_fromShare(int userId, String cmd, int rpType, String shareToken) throws RemoteException;

    // 检查用户抢到的分享红包数据
    SRDU queryShareRedpkg_LuckyList(int userId, String cmd, int rpType) throws RemoteException;

    // 获得分享红包实体
    SRDU getShareRedPkg(int userId, String cmd, int rpType) throws RemoteException;

    // 上一个作品（按标记）
    SRDU getMtmxPreviousWorks2(int memberId, int threadId, QinbiConst.QinbiSquareWorksOrderType topType, char newFlag) throws RemoteException;

    // 下一个作品（按标记）
    SRDU getMtmxNextWorks2(int memberId, int threadId, QinbiConst.QinbiSquareWorksOrderType topType, char newFlag) throws RemoteException;

    // 判断作品是否可以发布
    SRDU canWorksRelease(BnCardWorksTemplate xt) throws RemoteException;

    // 获取活动清单列表（状态在参数中指定）
    SRDU getEnpActList_byState(int[] actStateNos) throws RemoteException;

    // 获取用户参加活动详情清单
    SRDU getUserActInfo(int memberId, String userIdCode) throws RemoteException;

    // 获取草稿列表（分页）
    SRDU getDraftList2(int memberId, int leftCol, int pageSize, boolean needX) throws RemoteException;

    // 获取我订阅的专题列表
    SRDU getMySpecSubjList(int memberId, String keyId) throws RemoteException;

    // 获取专题列表作品
    SRDU getDraftList_bySpecSubj(String parentId, int leftCol, int pageSize, boolean needX) throws RemoteException;

    // 获取专题子节点
    SRDU getSpecSubjChildren(String parentId) throws RemoteException;

    // 运行维护命令（args[0]为命令名，见 QinbiCommander）
    SRDU runCommand(String[] args) throws RemoteException;
}
