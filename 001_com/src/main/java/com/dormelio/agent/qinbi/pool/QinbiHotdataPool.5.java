package com.dormelio.agent.qinbi.pool;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.beans.po.BnEnpActPrizeLevel;
import com.dormelio.agent.qinbi.beans.po.BnEnpActResultList;
import com.dormelio.agent.qinbi.beans.po.BnEnpActStat;
import com.dormelio.agent.qinbi.beans.po.BnEnpActivity;
import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.po.MeituDraftManage;
import com.dormelio.agent.qinbi.beans.po.MeituThemeManage;
import com.dormelio.agent.qinbi.beans.po.QinbiSubscribe;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpActivityX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpRegX;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.agent.qinbi.beans.xo.MeituDraftManageX;
import com.dormelio.agent.qinbi.beans.xo.MeituThemeManageX;
import com.dormelio.agent.qinbi.beans.xo.QinbiArtistX;
import com.dormelio.agent.qinbi.beans.xo.QinbiFansX;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.UniqueArrayList;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QinbiHotdataPool extends Thread{
	protected   static Log  log = LogFactory.getLog();
	
	private     QinbiDAO    dao;

	/**
	 * Cache of themes by theme id, filled on demand by getDraftList.
	 */
	private     final Map<Integer,MeituThemeManageX> themeMaps_mtmx = new ConcurrentHashMap<Integer,MeituThemeManageX>();
	
	
	private     final Map<String,List<Integer>> theme_byThemeType = new ConcurrentHashMap<String,List<Integer>>(); // 按主题类型分类的主题列表

	public  Queue<BnCardWorksTemplateX> getWorkSaveReq(){return worksSaveReq;}
	
	/**
	 * Cache of drafts by style id, filled on demand by getDraftManageX.
	 */
	private     final Map<Integer,MeituDraftManageX> allDraftMap = new ConcurrentHashMap<Integer,MeituDraftManageX>();

	private     final Map<String, BnEnpRegX> enpMaps            = new ConcurrentHashMap<String, BnEnpRegX>(); // key=>企业号

	private     I_DupKeyMap<Integer, String, BnMemberX> memberMap;

	/**
	 * Initial capacity of 250000 entries.
	 */
	private     final Map<Long, BnMemberX> hotUsersByTimeSerial = new ConcurrentHashMap<Long, BnMemberX>(250000);


	public SRDU getMySubscribe(int memberId) 
	{
		SRDU	r=new SRDU();
		List<QinbiSubscribe> list = this.dao.getArtistList(memberId, r);
		// When the lookup fails, the result is returned with the status the DAO set and no list.
		if(list==null)
			return r;
		List<QinbiArtistX> listx = new ArrayList<QinbiArtistX>();
		for(QinbiSubscribe po : list){
			QinbiArtistX a = new QinbiArtistX(po);
			BnMemberX memx =getBnMemberX(po.getArtistMemberId());
			if(memx!=null)
			{a.setMem(memx.getPojo());}
			listx.add(a);
		}
		r.setRetObject(listx);
		return r;
	}
	public SRDU getMyFans(int memberId) 
	{
		SRDU	r=new SRDU();
		List<QinbiSubscribe> list = this.dao.getFansList(memberId, r);
		if(list==null)
			return r;
		List<QinbiFansX> listx = new ArrayList<QinbiFansX>();
		for(QinbiSubscribe po : list){
			QinbiFansX a = new QinbiFansX(po);
			BnMemberX memx =getBnMemberX(po.getFansMemberId());
			if(memx!=null)
			{a.setMem(memx.getPojo());}
			listx.add(a);
		}
		
		r.setRetObject(listx);
		return r;
	}
	public SRDU subscribeQinbi(int memberId, int artistMemId) {
		SRDU	r=new SRDU();
		QinbiSubscribe po = new QinbiSubscribe(artistMemId, memberId,Timetool.getSysTimestamp());
		this.dao.saveEx(PoUpdateAction.SaveOrUpdate, po, r);
		return r;
	}
	public SRDU unsubscribeQinbi(int memberId,int artistMemId) 
	{
		String	hql = String.format("delete from %s t where t.artistMemberId=%d and t.fansMemberId=%d",QinbiSubscribe.class.getName(),artistMemId,memberId);
		return new SRDU(this.dao.hqlUpdate2(hql, null));
		}
	public SRDU isFansRelation(int memberId,int artistMemId) 
	{
		SRDU	r=new SRDU();
		String	hql = String.format("select 1 from %s t where t.artistMemberId=%d and t.fansMemberId=%d",QinbiSubscribe.class.getName(),artistMemId,memberId);
		Number	n = (Number)this.dao.hqlQuery_uniqueResult(hql, null, r);
		
		// No subscription row gives a null result, which is reported as false.
		if( n != null){
			r.setRetObject(n.intValue()==1);
		}else{
			r.setRetObject(false);
		}
		return r;
	}
	
	public  SRDU getMyThemeIdList(int memberId)
	{
		BnMemberX memx = this.getBnMemberX(memberId);
		SRDU rdu = new SRDU();

		if(memx==null)
		{
			rdu.setFailure("user null"); 
			return rdu;
		}
		
		BnEnpRegX enpx = this.enpMaps.get(memx.getEnpCode());

		if(enpx==null)
		{
			rdu.setSuccess("enp nul"); 
			// Members without a cached enterprise get the public theme list; this is null if no
			// "_public_" type is cached.
			rdu.setRetObject(this.theme_byThemeType.get("_public_"));
			return rdu;
		}
		
		log.debug("--getMyThemeIdList(%d) ...1: memx=%s, enpx=%s",memberId,memx,enpx);

		rdu.setSuccess("");
		// busiActId 0 means no activity, so only the enterprise themes apply.
		if(memx.getPojo().getBusiActId()==0)
		{
			rdu.setRetObject(enpx.getThemeIdList()); 
		}else
		{
			BnEnpActivityX actx	=	this.getEnpActX(memx.getPojo().getBusiActId());
			
			if(actx!=null)
			{
				this.rehotBnEnpActivity(actx);
				// Activity themes come first, then enterprise themes; an unknown activity falls
				// back to enterprise themes only.
				List<Integer> themeIdList_mt = new UniqueArrayList<Integer>();
				themeIdList_mt.addAll(actx.getThemeIdList());
				themeIdList_mt.addAll(enpx.getThemeIdList());
				
				if(SGlobal.traceLogEnable)log.debug("用户<%d>: 活动主题<%s>, 企业主题<%s>, 返回主题<%s>",memberId,actx.getThemeIdList(),enpx.getThemeIdList(),themeIdList_mt);
				rdu.setRetObject(themeIdList_mt);
			}else{
				rdu.setRetObject(enpx.getThemeIdList()); 
				
			}
		}
		
		log.debug("--getMyThemeIdList(%d) ...2: (%s)==(%s)",memberId,enpx.getThemeIdList(), rdu.getRetObject());
		
		return rdu;
	}
	public SRDU getDraftList(int themeId)
	{
		SRDU	r = new SRDU();
		MeituThemeManageX x = this.themeMaps_mtmx.get(themeId);
		if(x==null)
		{
			MeituThemeManage po = this.dao.loadMeituThemeManage(themeId,r);
			if(po!=null)
			{
				x = new MeituThemeManageX(po);
				this.themeMaps_mtmx.put(po.getThemeId(), x);

				// A new theme type gets its own list, and the theme id is appended under the
				// list's lock because ArrayList is not thread-safe.
				List<Integer> list2 = this.theme_byThemeType.get(x.getThemeType());
				if(list2==null)
				{
					list2 = new ArrayList<Integer>();
					this.theme_byThemeType.put(x.getThemeType(), list2);
				}

				synchronized(list2)
				{
					list2.add(po.getThemeId());
				}

				// Drafts are loaded right after the theme is cached so getDraftList can return
				// them.
				this.reloadMeituDraftManage(x);
				log.debug("--MeituThemeManageX::"+x);
			}
		}

		if(x==null)
		{
			r.setFailure("theme null");
			return r;
		}

		r.setRetObject(x.getDraftList());
		r.setSuccess("");
		
		return r;
	}
	public MeituDraftManageX getDraftManageX(int styleId)
	{
		MeituDraftManageX draftx = this.allDraftMap.get(styleId);
		if(draftx==null)
		{
			Ret r = new Ret();
			MeituDraftManage po = this.dao.loadMeituDraftManage(styleId,r);
			if(po!=null)
			{
				draftx = new MeituDraftManageX(po);
				this.setDraftCompDir(draftx);
				// Drafts whose image size needs refreshing are queued for
				// run_for_refreshDraftSize.
				if(draftx.isImgSizeRefreshReq()) this.themeReqForImgSize.add(po.getStyleId());
				
				synchronized(allDraftMap)
				{
					this.allDraftMap.put(po.getStyleId(), draftx);
				}

				// A draft whose theme is not cached is still cached by style id but is not
				// attached to any theme.
				MeituThemeManageX tmx = this.themeMaps_mtmx.get(draftx.getPojo().getThemeId());
				if(tmx!=null)
				{
					tmx.addDraftX(draftx);
				}else
				{
					log.error("线稿<%d>(%s) 找不到主题！请检查数据是否需要重新装载...",styleId,po);
					draftx = new MeituDraftManageX(po);
					this.setDraftCompDir(draftx);
					if(draftx.isImgSizeRefreshReq()) this.themeReqForImgSize.add(po.getStyleId());
					
					synchronized(allDraftMap)
					{
						this.allDraftMap.put(po.getStyleId(), draftx);
					}
				}
			}
		}
		return draftx;
	}

	public SRDU getDraftManageX_r(int styleId)
	{
		SRDU	r = new SRDU();
		MeituDraftManageX x = this.getDraftManageX(styleId);
		if(x==null)
		{
			r.setFailure("Draft null");
			return r;
		}

		r.setRetObject(x);
		r.setSuccess("");
		
		return r;
	}
	public Map<String,List<Integer>> getTheme_byThemeState()
	{
		return this.theme_byThemeType;
	}
///以下 代码自动处理线稿图片大小
	
	private     long		time_4_refresh_draft_size=0;
	public void run_for_refreshDraftSize()
	{
		// Runs until shutdown is flagged, checking once a second whether a refresh is due; the
		// first check runs at once because the due time starts at 0.
		while(!AbstractApp.isShutdownFlag())
		{
			Toolfunc.sleep(1000);
			if(Timetool.nowTime>this.time_4_refresh_draft_size)
			{
				try
				{
					run_for_refreshDraftSize_a();
				}catch(Exception ex)
				{
					log.error("run_for_refreshDraftSize:"+ex.toString());
				}
				// The next pass is scheduled 300000 ms (5 minutes) later even when the pass threw,
				// so a failing pass is retried no sooner than that.
				this.time_4_refresh_draft_size = Timetool.nowTime+60*5*1000;//5分钟刷新一次
			}
		}
	}
	private     final Queue<BnCardWorksTemplateX> worksSaveReq = new ConcurrentLinkedQueue<BnCardWorksTemplateX>();
	
	final Queue<Integer> themeReqForImgSize = new ConcurrentLinkedQueue<Integer>(); // 待刷新图片大小的线稿id
	private void run_for_refreshDraftSize_a()
	{
		// The size is read once so styles re-queued at the end of this pass wait for the next
		// pass; polling until the queue is empty would never finish while a refresh keeps failing.
		int loopsize = themeReqForImgSize.size();

		for(int i=0;i<loopsize;i++)
		{
			Integer styleid = themeReqForImgSize.poll();
			if(styleid!=null)
			{
				MeituDraftManageX dmx = this.allDraftMap.get(styleid);
				if(dmx!=null && dmx.isImgSizeRefreshReq())
				{
					// Saves only when the check reports a change; a style that still needs a
					// refresh afterwards goes back on the queue.
					boolean saveReq = dmx.checkImgSizeProp();
					if(saveReq)dao.addPo(PoUpdateAction.Update, dmx.getPojo());
					if(dmx.isImgSizeRefreshReq()) 
					{
						log.warn("run_for_refreshDraftSize_a: 刷新size不成功，等待下次刷新:themeid:%d, styleid:%d",dmx.getPojo().getThemeId(),styleid);
						themeReqForImgSize.add(styleid);
					}
				}
			}
		}
	}

	/**
	 * 按奖项等级顺序和统计排名生成获奖清单
	 * */
	public SRDU prepareEnpActPrize(int activityId,String yyyymmdd)
	{
		// "yesterday" in any case becomes the date 86400000 ms before now; otherwise null or
		// anything but exactly 8 digits is rejected.
		if( "yesterday".equalsIgnoreCase(yyyymmdd) ){
			yyyymmdd = Timetool.timeFmt_yyyymmdd.format(new Date(System.currentTimeMillis()-86400000L));
		}else if(yyyymmdd==null || !yyyymmdd.matches("\\d{8}")){
			return SRDU.getFailureRDU(String.format("yyyymmdd(%s)格式不合法",yyyymmdd));
		}
		
		Ret	r = new Ret();

		String	hql = String.format("from %s t where t.activityid=%d",BnEnpActivity.class.getName(),activityId);
		BnEnpActivity	act	=	(BnEnpActivity)this.dao.hqlQuery_uniqueResult(hql, null, r);
		if(act==null)
		{
			return SRDU.getFailureRDU("BnEnpActivity null:"+act) ;
		}
		// Prize lists can be built only while the activity is in state 2.
		if(act.getActivityState()!=2)
		{
			return SRDU.getFailureRDU("活动状态："+act.getActivityState()+", 不可以更改奖励清单数据。");
		}


		hql = String.format("from %s t where t.activityid=%d order by t.prizeLevelOrder",BnEnpActPrizeLevel.class.getName(),activityId);
		List<BnEnpActPrizeLevel>	prizeLevels	=	this.dao.hqlQuery(hql, null, r);
		if(!r.isRetSuccess())
		{
			return new SRDU(r);
		}
		if(prizeLevels.isEmpty())
		{
			return SRDU.getFailureRDU("奖项清单空！活动id:"+activityId) ;
		}

		hql = String.format("from %s t where t.activityid=%d and t.yyyymmdd='%s' order by t.scoreOrder",BnEnpActStat.class.getName(),activityId,yyyymmdd);
		List<BnEnpActStat>	statList	=	this.dao.hqlQuery(hql, null, r);
		if(!r.isRetSuccess())
		{
			return new SRDU(r);
		}
		
		// Any earlier list for the activity is deleted first, so a rerun replaces it. This runs
		// only after both queries succeeded.
		hql = String.format("delete %s t where t.activityid=%d",BnEnpActResultList.class.getName(),activityId);
		this.dao.hqlUpdate2(hql, null);
		
		// 开始生成
		Queue<BnEnpActStat> q = new LinkedList<BnEnpActStat>(statList);

		
		// Levels are taken in prizeLevelOrder, and each takes the next getUsersToPrize() entries
		// in scoreOrder. With levels of 1 and 3 winners and 2 stat rows, the first level gets rank
		// 1, the second gets rank 2, and any later level gets none.
		for(BnEnpActPrizeLevel pl : prizeLevels)
		{
			for(int i=0;i<pl.getUsersToPrize();i++)
			{
				BnEnpActStat	stat = q.poll();
				// Stats are used up, so this and all later levels stay short.
				if(stat==null){break;}
				
				BnEnpActResultList	actReslut = new BnEnpActResultList(activityId,stat.getMemberId(),stat.getMemberName(),"",
						stat.getBestWorkId(),stat.getAppraiseCount(),stat.getScoreOrder(),stat.getStatTime(),
                        pl.getPrizeType(),pl.getPrizeNote(),pl.getPrizeAmount(),pl.getRefSelfcost(),0,
                        false,null,	"","","","","",			"",
                        pl.getPrizeLevelOrder(),pl.getPrizeLevelName(),stat.getScoreType(),stat.getReadTimes());
				this.dao.saveEx(PoUpdateAction.Save, actReslut, r);
			}
		}

		return SRDU.getSuccessRDU();
	}
	public SRDU payEnpActPrize(int activityId,int memberId,String prizeType,String opStaffId,String opStaffName,String opStaffOpenid,String opStaffHeadurl,String payAddr, String note)
	{
		Ret	r = new Ret();
		String	hql = String.format("from %s t where t.activityid=%d",BnEnpActivity.class.getName(),activityId);
		BnEnpActivity	act	=	(BnEnpActivity)this.dao.hqlQuery_uniqueResult(hql, null, r);
		if(act==null)
		{
			return SRDU.getFailureRDU("BnEnpActivity null:"+act) ;
		}
		// Payment is accepted only in state 3, which confirmEnpActPrizeList sets.
		if(act.getActivityState()!=3)
		{
			return SRDU.getFailureRDU("活动状态："+act.getActivityState()+", 拒绝兑付。");
		}

		hql = String.format("from %s t where t.activityid=%d and t.memberId=%d",BnEnpActResultList.class.getName(),activityId,memberId);
		BnEnpActResultList	myPrize	=	(BnEnpActResultList)this.dao.hqlQuery_uniqueResult(hql, null, r);
		if(!r.isRetSuccess())
		{
			return new SRDU(r);
		}

		if(myPrize==null )
		{
			return SRDU.getFailureRDU("用户未中奖："+memberId);
		}
		if(myPrize.isPayFlag())
		{
			return SRDU.getFailureRDU("用户(%d)已经领奖。时间:%s 操作人员:%s(%s) 备注:%s",memberId,myPrize.getPayTime(),myPrize.getOpStaffName(),myPrize.getOpStaffId(),myPrize.getNote());
		}

		// Only the listed states are refused; state 1, or any other value, goes on to payment.
		switch(myPrize.getPrizeState())
		{
		case 0: return SRDU.getFailureRDU("尚未开奖");
		case -2: return SRDU.getFailureRDU("已过期");
		case -1: return SRDU.getFailureRDU("奖项无效");
		case 2: return SRDU.getFailureRDU("已兑付。不可重复兑付");
		}

		myPrize.setPayFlag(true);
		myPrize.setPayTime(Timetool.getSysTimestamp());
		myPrize.setPrizeState(2); // 0=未开奖；1=已开奖；2=已领取
		myPrize.setOpStaffId(opStaffId);
		myPrize.setOpStaffName(opStaffName);
		myPrize.setOpStaffOpenid(opStaffOpenid);
		myPrize.setOpStaffHeadurl(opStaffHeadurl);
		myPrize.setPayAddr(payAddr);
		myPrize.setNote(note);

		int		rows		 = this.dao.saveEx(PoUpdateAction.Update, myPrize, r);
		if(r.isRetSuccess())
		{
			log.info("--兑奖--"+myPrize+"--"+r+"--rows:"+rows);
			hql = String.format("update %s t set t.activityState=3 where t.activityid=%d",BnEnpActivity.class.getName(),activityId);
			this.dao.hqlUpdate2(hql, null);
		}else
		{
			log.error("--兑奖错误！！--"+myPrize+"--"+r);
		}

		return new SRDU(r);
	}
	public SRDU confirmEnpActPrizeList(int activityId,String opStaffId,String note)
	{
		Ret	r = new Ret();

		String	hql = String.format("from %s t where t.activityid=%d",BnEnpActivity.class.getName(),activityId);
		BnEnpActivity	act	=	(BnEnpActivity)this.dao.hqlQuery_uniqueResult(hql, null, r);
		if(act==null)
		{
			return SRDU.getFailureRDU("BnEnpActivity null:"+act) ;
		}
		if(act.getActivityState()!=2)
		{
			return SRDU.getFailureRDU("活动状态："+act.getActivityState()+", 不可以更改奖励清单数据。");
		}

		// Only rows still in state 0 move to 1, so a second confirm, or a confirm with no prepared
		// list, updates 0 rows and fails below.
		hql = String.format("update %s t set t.prizeState=1 where t.activityid=%d and t.prizeState=0",BnEnpActResultList.class.getName(),activityId);
		int rows = this.dao.hqlUpdate(hql, null, r);
		if(!r.isRetSuccess())
		{
			return new SRDU(r);
		}

		if(rows<=0){
			return SRDU.getFailureRDU("尚未预备获奖清单：rows="+rows) ;
		}
		
		if(r.isRetSuccess())
		{
			// 直接转到兑奖状态
			hql = String.format("update %s t set t.activityState=3 where t.activityid=%d",BnEnpActivity.class.getName(),activityId);
			this.dao.hqlUpdate2(hql, null);


			//清空临时存储
			hql = String.format("delete %s t where t.activityid=%d",BnEnpActStat.class.getName(),activityId);
			this.dao.hqlUpdate2(hql, null);
		}

		return new SRDU(r);
	}
	public SRDU setEnpMemberActivity(String enpCode,int activityId)
	{
		BnEnpRegX	enp	=	this.getEnpX(enpCode);
		if(enp==null)
		{
			return SRDU.getFailureRDU("end null");
		}
		
		// Single quotes are doubled so the code stays one HQL string literal.
		String	hql = String.format("update %s t set t.busiActId=%d where t.enpCode='%s'",BnMember.class.getName(),activityId,enpCode.replace("'", "''"));
		
		SRDU	rdu = new SRDU();
		int		rows = this.dao.hqlUpdate(hql, null, rdu);

		rdu.setRetObject(rows);

		//重新装载
		this.hotUsersByTimeSerial.clear();
		this.memberMap.clear();

		return rdu;
	}
}
