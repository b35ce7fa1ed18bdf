package com.dormelio.agent.qinbi.pool;
import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.QinbiWorkSpace;
import com.dormelio.agent.qinbi.Qinbitools;
import com.dormelio.agent.qinbi.beans.po.MeituDraftManage;
import com.dormelio.agent.qinbi.beans.po.MeituThemeManage;
import com.dormelio.agent.qinbi.beans.po.MtmxMemberFinance;
import com.dormelio.agent.qinbi.beans.po.MtmxNotifyBoard;
import com.dormelio.agent.qinbi.beans.po.MtmxUserShareInfo;
import com.dormelio.agent.qinbi.beans.po.MtpMemFinDetail;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.agent.qinbi.beans.xo.MeituDraftManageX;
import com.dormelio.agent.qinbi.beans.xo.MeituThemeManageX;
import com.dormelio.agent.qinbi.beans.xo.MtmxRedpkgProjX;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.db.ParaBindedHql;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.service.ps.PoUpdateQueue;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class QinbiHotdataPool extends Thread{
	protected static Log log = LogFactory.getLog();

    private QinbiWorkSpace ws;
    private QinbiDAO dao;				// 内部组件
	
    /**
     * 用户提现
     * @param memid
     * @param money
     * @return
     */
    public SRDU userPickCash(int memid, double money) {
    	BnMemberX memx = getBnMemberX(memid);
    	if (memx == null)
    		return SRDU.getFailureRDU("用户不存在:" + memid);
    	if (memx.getPojo().isForbiddenFlag())
    		return SRDU.getFailureRDU("黑名单用户");
    	if (!memx.getPojo().isIsAttentionFlag())
    		return SRDU.getFailureRDU("关注示例画坊的用户才可以提现");
    	// Any amount below 0.999 is rejected, negatives included. An amount of 1.00 still passes
    	// if the double comes in slightly under it.
    	if (money < 0.999)
    		return SRDU.getFailureRDU("提现金额太小");
    	SRDU rdu = new SRDU();
    	MtmxMemberFinance mfin = this.checkAndLoadMemberFin(memx, rdu);
    	if (!rdu.isRetSuccess()) {
    		log.warn("userPickCash checkAndLoadMemberFin err:" + rdu);
    		return rdu;
    	}
    	assert(mfin != null);
    	if (mfin.getFinBalance() < money)
    		return SRDU.getFailureRDU("钱包金额不足");
    	// The balance is read before the deduction so the detail can record both the before and
    	// the after value.
    	double oldBanlance = memx.getFinBalance();
    	// The cached balance is lowered before anything is persisted. If the database write fails,
    	// the balance is raised again below so the cache keeps matching the database.
    	memx.decBalance(money);
    	// The detail starts in Ready state. It stays pending until confirmMemFinDetail finishes it
    	// or rollbackMemFinDetail refunds it.
    	MtpMemFinDetail finDetail = new MtpMemFinDetail(QinbiSerialPool.getInst().getNextSerial(
    			QinbiConst.QinbiSerialType.MtpMemFinDetail).longValue(),
    			memx.getMemberId(),
    			0L, 
    			"", 
    			2, 
    			QinbiConst.QinbiFinBusiType.PickCash.toString(), 
    			money, 
    			QinbiConst.QinbiFinTargetType.User.toString(),
    			"", 
    			oldBanlance, 
    			memx.getFinBalance(), 
    			Timetool.getSysTimestamp(), 
    			"", 
    			QinbiConst.QinbiFinActState.Ready.toString());
    	// The finance row and the new detail go into one queue and are written by a single
    	// updatePojos call.
    	PoUpdateQueue q = new PoUpdateQueue();
    	q.add(PoUpdateAction.SaveOrUpdate, memx.getMemberFin());
    	q.add(PoUpdateAction.Save, finDetail);
    	dao.updatePojos(q, rdu);
    	if (!rdu.isRetSuccess()) {
    		// 退回金额
    		memx.incBalance(money);
    		log.warn("用户<%d>提现<%.2f>遇到sql错误：%s. 回滚原数值:%.2f",
    				memid,
    				money,
    				rdu,
    				memx.getFinBalance());
    	} else {
    		// The caller receives the detail, and its serial is the key for a later confirm or
    		// rollback.
    		rdu.setRetObject(finDetail);
    	}
    		
    	
    	return rdu;
    }
    
    /**
     * 确认一笔流水的结算
     * @param mtpMemFinSerial
     * @return
     */
    public SRDU confirmMemFinDetail(long mtpMemFinSerial) {
    	String hql = String.format("from %s t where t.mtpMemFinSerial=%d", 
    			MtpMemFinDetail.class.getName(), 
    			mtpMemFinSerial);
    	SRDU rdu = new SRDU();
    	// A null result with success means there is no such row. A null result with failure keeps
    	// the query error in rdu.
    	MtpMemFinDetail finDetail = dao.hqlQuery_uniqueResult(hql, null, rdu);
    	if (finDetail == null) {
    		if (rdu.isRetSuccess())
    			rdu.setFailure("错误的财务明细:" + mtpMemFinSerial);
    		return rdu;
    	}
    	QinbiConst.QinbiFinActState finState = Qinbitools.parseFinActState(finDetail.getFinActState());
    	// Only Ready details can be finished. A detail already in Finish or Abort is refused, so a
    	// second confirm fails.
    	if (finState != QinbiConst.QinbiFinActState.Ready)
    		return SRDU.getFailureRDU("错误的状态:" + finDetail.getFinActState());
    	hql = String.format("update %s t set t.finActState='%s' where t.mtpMemFinSerial=%d", 
    			MtpMemFinDetail.class.getName(),
    			QinbiConst.QinbiFinActState.Finish,
    			mtpMemFinSerial);
    	// Confirming changes only the state. The money already left the balance when the pick was
    	// made.
    	dao.hqlUpdate(hql, null, rdu);
    	return rdu;
    }
    
    /**
     * 撤消、回滚一笔流水,并回退余额
     * @param mtpMemFinSerial
     * @return
     */
    public SRDU rollbackMemFinDetail(long mtpMemFinSerial) {
    	String hql = String.format("from %s t where t.mtpMemFinSerial=%d", 
    			MtpMemFinDetail.class.getName(), 
    			mtpMemFinSerial);
    	SRDU rdu = new SRDU();
    	MtpMemFinDetail finDetail = dao.hqlQuery_uniqueResult(hql, null, rdu);
    	if (finDetail == null) {
    		if (rdu.isRetSuccess())
    			rdu.setFailure("错误的财务明细:" + mtpMemFinSerial);
    		return rdu;
    	}
    	QinbiConst.QinbiFinActState finState = Qinbitools.parseFinActState(finDetail.getFinActState());
    	// Only Ready details are refunded. A detail already aborted or finished is refused, so the
    	// same serial is not refunded through this path twice.
    	if (finState != QinbiConst.QinbiFinActState.Ready)
    		return SRDU.getFailureRDU("错误的状态:" + finDetail.getFinActState());
    	BnMemberX memx = getBnMemberX(finDetail.getMemberId());
    	if (memx == null)
    		return SRDU.getFailureRDU("用户不存在:" + finDetail.getMemberId());
    	MtmxMemberFinance mfin = this.checkAndLoadMemberFin(memx, rdu);
    	if (mfin == null) {
    		log.warn("rollbackMemFinDetail checkAndLoadMemberFin err:" + rdu);
    		return rdu;
    	}
    	hql = String.format("update %s t set t.finActState='%s' where t.mtpMemFinSerial=%d", 
    			MtpMemFinDetail.class.getName(),
    			QinbiConst.QinbiFinActState.Abort,
    			mtpMemFinSerial);
    	// The refund is applied in memory first. It is queued together with the Abort state update
    	// so both are written in one updatePojos call.
    	memx.incBalance(finDetail.getMoney());
    	PoUpdateQueue q = new PoUpdateQueue();
    	q.add(PoUpdateAction.SaveOrUpdate, memx.getMemberFin());
    	q.add(PoUpdateAction.ParaBindedHql, new ParaBindedHql(hql, null));
    	dao.updatePojos(q, rdu);
    	if (!rdu.isRetSuccess()) {
    		// 撤销回退的金额
    		memx.decBalance(finDetail.getMoney());
    		log.warn("rollbackMemFinDetail<%d>遇到sql错误：%s. 回滚原数值:%.2f",
    				mtpMemFinSerial,
    				rdu,
    				memx.getFinBalance());
    	}
    	return rdu;
    }

    /**
     * 检查和加载用户的财务信息
     * @param memx
     * @param r
     * @return
     */
    private MtmxMemberFinance checkAndLoadMemberFin(BnMemberX memx, Ret r) {
    	assert(memx != null);
    	MtmxMemberFinance mfin = memx.getMemberFin();
    	// A finance row already cached on the member is reused. r is set to success because
    	// callers test r, not the return value.
    	if (mfin != null) {
    		r.setSuccess("");
    		return mfin;
    	}
    	String hql = String.format("from %s t where t.memberId=%d", 
    			MtmxMemberFinance.class.getName(), memx.getMemberId());
    	mfin = dao.hqlQuery_uniqueResult(hql, null, r);
    	// On a query error this returns null and leaves the failure in r.
    	if (!r.isRetSuccess())
    		return null;
    	// A member with no finance row gets a new one with a zero balance. The result of the save
    	// is left in r.
    	if (mfin == null) {
    		// 自动创建
    		mfin = new MtmxMemberFinance(
    				memx.getPojo().getMemberId(), 
    				0.0,
    				Timetool.getSysTimestamp(),
    				null);
    		dao.saveEx(PoUpdateAction.Save, mfin, r);
    	}
    	memx.setMemberFin(mfin);
    	return mfin;
    }
    
    private MtmxNotifyBoard currentNotifyBoard = null;
    public SRDU getCurrentNotifyBoard() {
    	SRDU rdu = SRDU.getSuccessRDU();
    	rdu.setRetObject(currentNotifyBoard);
    	return rdu; 
    }
    
    // 更新当前生效的通知
    private void refreshNotifyBean() {
    	// This picks the highest id among boards whose window contains the database's current
    	// time. It yields null when no board is active.
    	String hql = String.format("select max(t.notifyBoardId) from %s t where t.notifyStart <= sysdate and t.notifyEnd>=sysdate", 
    			MtmxNotifyBoard.class.getName());
    	Ret r = new Ret();
    	Number n = dao.hqlQuery_uniqueResult(hql, null, r);
    	if (n == null) {
    		currentNotifyBoard = null;
    	} else {
	    	hql = String.format("from %s t where t.notifyBoardId=%d", 
				MtmxNotifyBoard.class.getName(), n.intValue());
	    	MtmxNotifyBoard nb = (MtmxNotifyBoard)dao.hqlQuery_uniqueResult(hql, null, r);
	    	if (nb != null && nb.getActEstimateTime() != null) {
	    		long left_ms = nb.getActEstimateTime().getTime() - System.currentTimeMillis();
	    		// The remaining time is floored to whole minutes, e.g. 150,000 ms left gives 2. An
	    		// estimate already in the past gives 0.
	    		nb.setLeftMinutes(left_ms > 0 ? (int)(left_ms/(60*1000)) : 0);
	    	}
	    	currentNotifyBoard = nb;
    	}
    	log.info("refreshNotifyBean:【%s】: %s ", 
    			currentNotifyBoard, 
    			Timetool.getSysTimeString());
    }
    
    public SRDU getMyThemeList(int memberId) {
    	SRDU rdu = this.getMyThemeIdList(memberId);
    	if (!rdu.isRetSuccess())
    		return rdu;
    	@SuppressWarnings(value={ "unchecked" })
		List<Integer> idlist = (List<Integer>)rdu.getRetObject();
    	// A member with no themes of their own gets the list stored under "_public_".
    	if (idlist.isEmpty()) {
    		List<Integer> idlist2 = theme_byThemeType.get("_public_");
    		if (idlist2 != null)
    			idlist = idlist2;
    		else
    			log.error("getMyThemeList: idlist2 null: _public_");
    	}
    	// 输出结果
    	Integer[] listi = new Integer[idlist.size()];
    	// The loop iterates a copied array rather than the list, which may be the shared public
    	// list.
    	listi = idlist.toArray(listi);
    	List<MeituThemeManage> themeList = new ArrayList<MeituThemeManage>();
    	for(Integer id : listi) {
    		assert(id != null);
    		// Ids with no loaded theme are skipped with a warning, so the result can be shorter
    		// than the id list.
    		MeituThemeManageX mx = themeMaps_mtmx.get(id);
    		if (mx != null)
    			themeList.add(mx.getPojo());
    		else
    			log.warn("getMyThemeList: themeMaps_mt.get(%d) null!", id);
    	}
    	rdu = SRDU.getSuccessRDU();
    	rdu.setRetObject(themeList);
    	return rdu;
    }
    
    
    private final Map<Integer, MeituThemeManageX> themeMaps_mtmx = new ConcurrentHashMap<Integer, MeituThemeManageX>();
    private final Map<String, List<Integer>> theme_byThemeType = new ConcurrentHashMap<String, List<Integer>>();
    private final Map<Integer, MeituDraftManageX> allDraftMap = new ConcurrentHashMap<Integer, MeituDraftManageX>();	// 整个主题池所有的线稿
    private final Map<String, MtmxRedpkgProjX> redpkgProjects = new ConcurrentHashMap<String, MtmxRedpkgProjX>();
    
    public Integer[] getAllDraftKeySet() {
    	// ConcurrentHashMap needs no lock for toArray. This block only excludes other code that
    	// synchronizes on the same map.
    	synchronized (allDraftMap) {
        	Set<Integer> set = allDraftMap.keySet();
        	Integer[] integers = set.toArray(new Integer[set.size()]);
        	return integers;
		}
    }
    
    public Integer[] getThemeMapsKey_mt() {
    	synchronized (themeMaps_mtmx) {
        	Set<Integer> set = themeMaps_mtmx.keySet();
        	Integer[] integers = set.toArray(new Integer[set.size()]);
        	return integers;
		}
    }
    
    public  MeituThemeManageX getTheme_mt(int tkey) {
    	return themeMaps_mtmx.get(tkey);
    }
    
    public Map<Integer, MeituDraftManageX> getAllDraftMap() {
    	return this.allDraftMap;
    }
    
 // 刷新每个线稿的new标记和新稿个数
    public SRDU refreshDraftNewFlags() {
    	QinbiHotdataPool hpool = ws.getHotdataPool();
    	Integer[] dkeys = hpool.getAllDraftKeySet();
    	for(Integer dkey : dkeys) {
    		MeituDraftManageX x = hpool.getDraftManageX(dkey);
    		if (x == null) {
    			log.warn("refreshDraftNewFlags null : " + dkey);
    			continue;
    		}
    		AtomicBoolean shouldNewFlag = new AtomicBoolean();
    		// The flag is written only when it should change now. The cached draft is updated
    		// first, then the database, and the update result is only logged.
    		if (x.isNewFlagShouldChangeNow(shouldNewFlag)) {
    			// 刷新线稿new状态
    			x.getPojo().setNewFlag(shouldNewFlag.get());
    	    	// %b renders the flag as the literal true or false inside the HQL.
    	    	String hql = String.format("update %s t set t.newFlag=%b where t.styleId=%d", 
    	    			MeituDraftManage.class.getName(), 
    	    			x.getPojo().isNewFlag(), 
    	    			x.getPojo().getStyleId());
    	    	Ret r2 = dao.hqlUpdate2(hql, null);
    	    	log.debug("hql:%s ret:%s", hql, r2);
    		}
    	}
    	// 开始对主题做刷新
    	Integer[] tkeys = hpool.getThemeMapsKey_mt();
    	for(Integer tkey : tkeys) {
    		MeituThemeManageX tx = hpool.getTheme_mt(tkey);
    		if (tx == null) {
    			log.warn("refreshDraftNewFlags : hpool.getTheme_mt(%d) null", tkey);
    			continue;
    		}
    		// The theme's draft list is snapshotted before counting.
    		Object[] drafts = tx.getDraftList().toArray();
    		int newDraftCount = 0;
    		for(Object draft : drafts) {
    			MeituDraftManageX dmx = (MeituDraftManageX)draft;
    			// Each draft is looked up again in allDraftMap so the count uses the pooled
    			// draft's current flag. Drafts no longer in the pool are not counted.
    			dmx = hpool.getAllDraftMap().get(dmx.getPojo().getStyleId());
    			if (dmx == null) {
    				log.warn("refreshDraftNewFlags : hpool.getAllDraftMap.get()from(%s) null", draft);
        			continue;
    			}
    			if (dmx.getPojo().isNewFlag())
    				newDraftCount += 1;
    		}
    		// The theme is saved only when the count changed. updSerial is raised by one and
    		// updTime is set on each such save.
    		if (newDraftCount != tx.getPojo().getNewDraftCount()) {
    			// 标记发生变化，保存到数据库
    			log.info("主题(%s) 新线稿数量发生变化:%d->%d %s", 
    					tx.getPojo().getThemeName(),tx.getPojo().getNewDraftCount(), newDraftCount, Timetool.getSysTimeString());
    			tx.getPojo().setNewDraftCount(newDraftCount);
    			tx.getPojo().setUpdTime(Timetool.getSysTimestamp());
    			tx.getPojo().setUpdSerial(tx.getPojo().getUpdSerial()+1);
    			Ret r = new Ret();
    			dao.saveEx(PoUpdateAction.Update, tx.getPojo(), r);
    		}
    	}
    	SRDU rdu = SRDU.getSuccessRDU();
    	rdu.setRetObject("");
    	return rdu;
    }
    // ============= 分享相关 ================
    
    /**
     * 保存用户的分享信息
     * @param shareInfo
     * @return
     */
    public SRDU saveMtmxUserShareInfo(MtmxUserShareInfo shareInfo) {
    	SRDU rdu = new SRDU();
    	dao.saveEx(PoUpdateAction.SaveOrUpdate, shareInfo, rdu);
    	return rdu;
    }
    
    public SRDU getMtmxUserShareInfoBean(int memberId, int styleId) {
    	String hql = String.format("from %s t where t.memberId=%d and t.styleId=%d", 
    			MtmxUserShareInfo.class.getName(), 
    			memberId,
    			styleId);
    	SRDU rdu = new SRDU();
    	MtmxUserShareInfo sinfo = dao.hqlQuery_uniqueResult(hql, null, rdu);
    	if (!rdu.isRetSuccess()) {
    		return rdu;
    	}
    	// A missing row is reported as success with "not found" and no object, which keeps it
    	// distinct from a query error.
    	if (sinfo == null) {
    		return SRDU.getSuccessRDU("not found");
    	}
    	rdu.setRetObject(sinfo);
    	return rdu;
    }
        
    public SRDU getMtmxUserShareInfoText(int memberId, int styleId) {
    	String hql = String.format("from %s t where t.memberId=%d and t.styleId=%d", 
    			MtmxUserShareInfo.class.getName(), 
    			memberId,
    			styleId);
    	SRDU rdu = new SRDU();
    	MtmxUserShareInfo sinfo = dao.hqlQuery_uniqueResult(hql, null, rdu);
    	// Stored share text takes precedence. Otherwise defaults come from the draft and the
    	// member's nickname.
    	if (sinfo != null) {
    		rdu.setRetObject(new String[]{sinfo.getShareTitle(), sinfo.getShareDesc()});
    		return rdu;
    	}
    	// 返回默认文本
    	BnMemberX memx = getBnMemberX(memberId);
    	if (memx == null)
    		return SRDU.getFailureRDU("mem null:" + memberId);
    	MeituDraftManageX draftx = allDraftMap.get(styleId);
    	if (draftx != null) {
    		// This resets rdu to success, so an earlier query failure does not reach the caller
    		// when defaults are found.
    		rdu.setSuccess("");
    		rdu.setRetObject(new String[]{
    				draftx.getShareTitle(), 
    				draftx.getShareMoodText(memx.getPojo().getWxNickname())});
    		return rdu;
    	}
    	return SRDU.getFailureRDU("未知线稿");
    }
   
    /**
     * 随机产生一笔红包钱,项目不存在时返回0
     * 
     * @param redpkgProjCode
     */
    private double getRandomRedMoney(String redpkgProjCode) {
    	// A null or unknown project code yields 0.
    	if (redpkgProjCode == null)
    		return 0;
    	MtmxRedpkgProjX proj = redpkgProjects.get(redpkgProjCode);
    	return proj == null ? 0 : proj.getRandomRedMoney();
    }
    
    public Map<String, MtmxRedpkgProjX> getRedpkgProjects() {
    	return this.redpkgProjects;
    }

    // ============= 测试专用接口 =================
    public SRDU testQinbi() {
    	MtmxRedpkgProjX proj = redpkgProjects.get("mtmx");
    	assert(proj != null);
    	StringBuilder sb = new StringBuilder();
    	// This draws 1000 samples from the "mtmx" project and logs each one with its allocation
    	// range.
    	for(int i=0; i<1000; i++) {
    		double money = proj.getRandomRedMoney();
    		String alloc = proj.findAllocRange(money);
    		sb.append(money).append(",").append(alloc).append("\n");
    	}
    	log.debug("testQinbi:\n" + sb.toString());
    	return SRDU.getSuccessRDU();
    }

	// 判断用户是否已经收藏了作品
	public SRDU isUserCollected(int templateId, int memid){
		BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
		if( x == null )
			return SRDU.getFailureRDU("作品不存在！可能已经被作者删除。");
		SRDU r = SRDU.getSuccessRDU();
		r.setRetObject(x.isUserCollected(memid));
		return r;
	}

	//收藏
	public SRDU collectWorks(int templateId, int memid){
		BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
		if( x == null )
			return SRDU.getFailureRDU("作品不存在！可能已经被作者删除。");
		if( x.isUserCollected(memid) )
			return SRDU.getFailureRDU("亲，你已经收藏过了哦。实在喜欢，就另选一幅作品收藏吧...");
		// The collect is written to the database first. The in-memory collector set and count
		// change only after it succeeds.
		SRDU rdu = dao.collectWorks(x, memid);
		if( rdu.isRetSuccess() ){
			x.addCollectUser(memid);
			x.incCollectCount();

			dao.addPo(PoUpdateAction.Update, x.getPojo());
		}
		return rdu;
	}

	// 取消收藏
	public SRDU uncollectWorks(int templateId, int memid){
		BnCardWorksTemplateX x = getBnCardWorksTemplateX(templateId);
		if( x == null )
			return SRDU.getFailureRDU("作品不存在！可能已经被作者删除。");
		// The in-memory flag is cleared before the database delete. The count drops and the delete
		// runs only if the user had collected the work.
		boolean b = x.removeUserCollectFlag(memid);
		if( b ){
			x.decCollectCount();
			dao.addPo(PoUpdateAction.Update, x.getPojo());
			return dao.uncollectWorks(x, memid);
		}
		else
			return SRDU.getFailureRDU("亲，未收藏何来取消...呵呵");
	}

	// 取本人收藏的作品
	public SRDU getMyCollectedWorks(int memid){
		SRDU r = new SRDU();
		int[] list = dao.getMyCollectedWorks(memid, r);
		if( !r.isRetSuccess() )
			return r;
		assert(list != null);
		r.setRetObject(list);
		return r;
	}

	// 取作品的收藏用户
	public SRDU getCollectMembers_byWorks(int templateId){
		SRDU r = new SRDU();
		int[] list = dao.getCollectMembers_byWorks(templateId, r);
		if( !r.isRetSuccess() )
			return r;
		assert(list != null);
		r.setRetObject(list);
		return r;
	}
	
}
