package com.dormelio.agent.qinbi.pool;

import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.QinbiConst.PreviousNext;
import com.dormelio.agent.qinbi.QinbiConst.QinbiRedPkgReason;
import com.dormelio.agent.qinbi.QinbiConst.QinbiRedPkgState;
import com.dormelio.agent.qinbi.QinbiConst.QinbiRedPkgType;
import com.dormelio.agent.qinbi.QinbiConst.QinbiSerialType;
import com.dormelio.agent.qinbi.QinbiConst.QinbiSquareWorksOrderType;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.beans.QinbiGlobalBean;
import com.dormelio.agent.qinbi.beans.po.BnCardAppraisePrepare;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.MtmxRedPackage;
import com.dormelio.agent.qinbi.beans.po.MtmxShareRedpkgReg;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpActivityX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpRegX;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.agent.qinbi.beans.xo.MeituDraftManageX;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.db.ParaBindedHql;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.service.ps.PoUpdateQueue;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class QinbiHotdataPool extends Thread{
	protected static Log log = LogFactory.getLog();
	
	private QinbiDAO dao;
	public final BnEnpRegX pubVirEnpx;	//公共作品广场用
	
	public SRDU requestShareRedPkg(int memid,String openid,QinbiRedPkgReason redpkgReason,Object[] paras){
		SRDU rdu=new SRDU();
		// When it returns null, the member check has already put the failure reason into rdu.
		BnMemberX memx=this.checkMember_forShareRed(memid, openid,rdu); 
		if(memx==null)  {
			assert !rdu.isRetSuccess() ;
			return rdu;
		}
		// Only Share_byWorks is handled. Any other reason falls through to a failure.
		switch(redpkgReason){
		case Share_byWorks:
			return requestShareRedPkg_byWorks(memx,paras);
		}
		
		return SRDU.getFailureRDU("非法参数:"+redpkgReason);
	}
	private SRDU requestShareRedPkg_byWorks(BnMemberX memx,Object[] paras){
		// paras[0] carries the works id. A value that parses to 0 is refused.
		if(paras==null || paras.length<1) return SRDU.getFailureRDU("para缺失");
		int worksId=Numtool.parseInt(paras[0]);
		if(worksId==0) return SRDU.getFailureRDU("作品id错误:"+paras[0]);
		BnCardWorksTemplateX worksx=this.getBnCardWorksTemplateX(worksId);
		if(worksx==null) return SRDU.getFailureRDU("作品不存在:"+worksId);
		// Only the works' author may request a share package for it.
		if(worksx.getPojo().getMemberId() != memx.getMemberId()) 
			return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onNotAuthor());
		
		SRDU rdu=new SRDU();
		// A works that already carries a share-red serial gets its stored package back, so
		// repeated requests for one works never create a second package or count against the quota
		// again. A serial of 0 or less means no package was issued yet.
		if(worksx.getPojo().getShareRedSerial() > 0){
			//已发过新的分享红包
			MtmxShareRedpkgReg shareRed=dao.queryShareRedPkg(worksx.getPojo().getShareRedSerial(),rdu);
			if(shareRed==null) return SRDU.getFailureRDU("查询分享红包失败:"+worksx.getPojo().getShareRedSerial() );
			rdu.setRetObject(shareRed);
			rdu.setSuccess("");
			return rdu;		//返回原有的红包信息，实现幂等性
		}
		if(worksx.getPojo().getActivityid()==0) return SRDU.getFailureRDU("作品未参加任何活动:"+worksId );
		BnEnpActivityX actx=this.getEnpActX(worksx.getPojo().getActivityid()); 
		if(actx==null) return SRDU.getFailureRDU("活动未找到:"+worksx.getPojo().getActivityid());
		// These checks write their failure reason into rdu, so rdu is returned as it is.
		if(!actx.isRedPkgOngoingNow(rdu) ) return rdu;
		if(!this.canUserShareRedPkg(memx, actx,rdu) ) return rdu;
		
		QinbiRedPkgType redpkgType=actx.getRedPkgType();
		if(redpkgType != QinbiRedPkgType.ShareCash) return SRDU.getFailureRDU("活动红包种类不支持:"+redpkgType);
		if( worksx.getPojo().getPraiseCount() < actx.getPojo().getRedPkgPraiseGate() )
			return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onAppraiseTooFew()
					+actx.getPojo().getRedPkgPraiseGate());

		Ret r=actx.isOngoingNow2();
		if(!r.isRetSuccess() ){
			String s=String.format("亲,活动<%s>%s，不能抢红包哈。请关注米涂米秀动态，下次活动再继续吧。谢谢您的参与哈",
					actx.getPojo().getActivityname(), r.getInfoString());
			return SRDU.getFailureRDU(s);
		}
		// A request is refused only once released money already exceeds the quota total. Equal
		// amounts still pass.
		if(actx.getPojo().getRedPkgReleasedMoney() > actx.getPojo().getRedPkgQuotaTotal())
			return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onQuotaOverflow());
		
		//按活动的分割个数产生红包
		int redCount=actx.getPojo().getShareRedSplitMinTimes();		//分割个数
		// A negative split count is refused with the quota message, while zero passes.
		if(redCount<0)return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onQuotaOverflow());
		MtmxShareRedpkgReg shareRed=new MtmxShareRedpkgReg(
				QinbiSerialPool.getInst().getNextSerial(QinbiSerialType.MtmxShareRedpkgReg).intValue(),
				redpkgType.toString(), 
				memx.getOriginOpenid() , memx.getWxNickname(),
				redCount, 0.0d, //TotalMoney,
				actx.getPojo().getActivityid() ,actx.getPojo().getActivityname() , 	//活动id，活动名
				memx.getEnpCode(),		//起源公司
				QinbiConst.QinbiRedPkgState.Ready.toString() ,  //State,
				Timetool.getSysTimestamp() , 0, 0.0d,
				null ,0,0,"",0.0d,"");
		// Every write of this request goes into one queue handed to dao.updatePojos in a single
		// call: the red packages, the share register, the activity pojo and the works update.
		PoUpdateQueue q=new PoUpdateQueue();
		double shareTotalMoney=0.0d;
		// Each of the redCount packages gets its own random amount and serial, and the register's
		// TotalMoney is their sum. For example, 1.2 + 0.5 + 2.3 gives 4.0. With redCount 0 no
		// package is made and the total stays 0.0.
		for(int i=0;i<redCount;i++){
			double redMoney=getRandomRedMoney(actx.getPojo().getRedpkgProjCode()); 
			long serial=QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtmxRedPackage).longValue();
			// Packages start in ShareWait and expire one day after creation.
			MtmxRedPackage rp=new MtmxRedPackage(serial, 
					redpkgType.toString(), 0,"" , 
					redMoney , QinbiRedPkgState.ShareWait.toString(),   //红包金额，状态
					Integer.toString(worksId) , //产生红包的作品id
					Timetool.getSysTimestamp() 	//CreateTime,
					,Timetool.addDays( Timetool.getSysTimestamp() ,1)   //失效时间
					,actx.getPojo().getActivityid() , actx.getPojo().getActivityname(),
					shareRed.getMtmxShareRedpkgId(),0,false,null ,
					memx.getPojo().getMemberId(), memx.getPojo().getWxNickname(), actx.getPojo().getShareRedPayMode() );
			shareTotalMoney+=redMoney;
			q.add(PoUpdateAction.Save, rp);
		}
		shareRed.setTotalMoney(shareTotalMoney);
		// The activity's used amount for today rises in memory before the queue is written. The
		// activity pojo is queued for update below.
		actx.incShareRedTodayUsed(shareTotalMoney);
		
		//给作品打上红包id
		worksx.getPojo().setShareRedSerial(shareRed.getMtmxShareRedpkgId() );
		// Only shareRedSerial changes, so the works row is updated by HQL keyed on
		// worksTemplateSerl instead of saving the whole pojo.
		String hql=String.format("update %s t set t.shareRedSerial=%d where t.worksTemplateSerl=%d",
				BnCardWorksTemplate.class.getName(), shareRed.getMtmxShareRedpkgId(), worksId );
		
		q.add(PoUpdateAction.Save, shareRed);
		q.add(PoUpdateAction.Update, actx.getPojo());
		q.add(PoUpdateAction.ParaBindedHql,new ParaBindedHql(hql,null)) ;
		dao.updatePojos(q, rdu);
		rdu.setRetObject(shareRed);
		rdu.setSuccess("");
		return rdu;
	}
	public SRDU canGrabShareRedPkg(int memid,String openid,int mtmxShareRedpkgId){
		SRDU rdu=new SRDU();
		BnMemberX memx=this.checkMember_forShareRed(memid, openid,rdu); 
		if(memx==null)  {
			assert !rdu.isRetSuccess() ;
			return rdu;
		}

		return dao.canGrabShareRedPkg(memid,mtmxShareRedpkgId);
	}
	/** 返回最新幸运榜列表 */
	public SRDU queryShareRedpkg_LuckyList(int memid,String openid,int mtmxShareRedpkgId){
		SRDU rdu=new SRDU();
		BnMemberX memx=this.checkMember_forShareRed(memid, openid,rdu); 
		if(memx==null)  {
			assert !rdu.isRetSuccess() ;
			return rdu;
		}
		return dao.queryShareRedpkg_LuckyList(mtmxShareRedpkgId,this);
	}
	public SRDU grabRedpkg_fromShare(int memid,String openid,int mtmxShareRedpkgId,String authorOpenid){
		SRDU rdu=new SRDU();
		BnMemberX memx=this.checkMember_forShareRed(memid, openid,rdu); 
		if(memx==null)  {
			assert !rdu.isRetSuccess() ;
			return rdu;
		}
		return dao.grabRedpkg_fromShare(memid,openid,mtmxShareRedpkgId,authorOpenid,this);
	}
	public SRDU getShareRedPkg(int memid,String openid,int mtmxShareRedpkgId){
		SRDU rdu=new SRDU();
		BnMemberX memx=this.checkMember(memid, openid,false,"",rdu); 
		if(memx==null)  {
			assert !rdu.isRetSuccess() ;
			return rdu;
		}
		return dao.getShareRedPkg(mtmxShareRedpkgId);
	}
	/** 认证信息输入请求 */
	public SRDU commitEnpStaffVerify(int memid,String openid,Map<String,Object> verifyProperties){
		SRDU rdu=new SRDU();
		BnMemberX memx=this.checkMember(memid, openid,false,"",rdu); 
		if(memx==null)  {
			assert !rdu.isRetSuccess() ;
			return rdu;
		}
		return dao.commitEnpStaffVerify(memx,verifyProperties);
	}
	/** 返回认证信息 
	 */
	public SRDU getEnpStaffVerifyBean(int memid,String openid){
		SRDU rdu=new SRDU();
		BnMemberX memx=this.checkMember(memid, openid,false,"",rdu); 
		if(memx==null)  {
			assert !rdu.isRetSuccess() ;
			return rdu;
		}
		return dao.getEnpStaffVerifyBean(memx);
	}

	/** 分页获取作品广场中的作品，或我的作品中列表。
	 * @param memId
	 * @param wtype	作品排序/列表类型
	 * @param squareType = p:public
	 * @param hisMemid  HisWorks情况下，取其他人的作品id
	 * @param rowWidth  每页的行数
	 * @param pageNo	页数
	 * @param includePrePages 是否包括前页数据 
	 * @return SRDU: Ret.info= 作品数量；retObj=Object[3]{ArrayList<BnCardWorksTemplateX>, Boolean.hasMore, int[]作品id}
	 */
	public SRDU getMtmxWorks2(int memId,QinbiSquareWorksOrderType wtype,char squareType, int hisMemid,int rowWidth,int pageNo,boolean includePrePages){
		// Any exception becomes a failure result carrying its message, so callers always get an
		// SRDU.
		try{
			SRDU rdu=getMtmxWorks2_a(memId,wtype,squareType, hisMemid,rowWidth,pageNo,includePrePages);
			log.debug("----getMtmxWorks2_a(%d,%s,%c,%d,%d,%d,%b=%s"
					,memId,wtype,squareType,hisMemid,rowWidth,pageNo,includePrePages,rdu);
			return rdu;
		}catch(Exception ex){
			log.error("getMtmxWorks2:"+ex.getMessage(),ex);
			return SRDU.getFailureRDU(ex.getMessage());
		}
	}
	private SRDU getMtmxWorks2_a(int memId, QinbiSquareWorksOrderType wtype, char squareType, int hisMemid, int rowWidth, int pageNo, boolean includePrePages) {
		
		BnMemberX memx=getBnMemberX(memId);
		if(memx==null) return SRDU.getFailureRDU("用户不存在:"+memId);
		// The paging call sets this flag to tell the client whether more pages exist.
		AtomicBoolean hasMoreFlag=new AtomicBoolean(false);
		int[] worksSerialList;

		switch(wtype){
		case ByNew:
		case ByPriority:
		case PerfectGallery:
		case SuperStar:
			BnEnpRegX enpx;
			// 'p' selects the shared public enterprise. Any other char uses the member's own
			// enterprise.
			if(squareType=='p' ) enpx=pubVirEnpx;
			else enpx=this.getEnpX_byMemId(memId);
			assert enpx!=null;
			worksSerialList=enpx.getSquareWorks_byPage(true,wtype,rowWidth,pageNo,includePrePages,hasMoreFlag);
			break;
		case Sketch:
			// A member's work lists are loaded lazily, and the load runs only while its flag is
			// unset.
			if( ! memx.isLoadMyWorksFlag_sketch() ) this.loadBnMemberWorks_sketch(memx);
			worksSerialList=memx.getMyWorks_byPage(wtype, rowWidth, pageNo, includePrePages,hasMoreFlag);
			break;
		case MyWorks:
			if( ! memx.isLoadMyWorksFlag_myWorksAll() ) this.loadBnMemberWorks_myWorksAll(memx);
			worksSerialList=memx.getMyWorks_byPage(wtype, rowWidth, pageNo, includePrePages,hasMoreFlag);
			break;
		case HisWorks:
			BnMemberX hisMemx=this.getBnMemberX(hisMemid);
			if(hisMemx==null) return SRDU.getFailureRDU("his用户不存在:"+hisMemid);
			if( ! hisMemx.isLoadMyWorksFlag_myWorksPub() ) this.loadBnMemberWorks_myWorksPub(hisMemx);
			worksSerialList=hisMemx.getMyWorks_byPage(wtype, rowWidth, pageNo, includePrePages,hasMoreFlag);
			break;
		default:
			return SRDU.getFailureRDU("error wtype:"+wtype);
		}
		assert worksSerialList!=null;
		
		List<BnCardWorksTemplateX> worksList=new ArrayList<BnCardWorksTemplateX>();
		// Ids whose works is not found are skipped with a warning but stay in worksSerialList. The
		// third returned element can therefore be longer than the works list.
		for(Integer serial:worksSerialList){ 
			BnCardWorksTemplateX worksX=this.getBnCardWorksTemplateX(serial);
			if(worksX==null) {
				log.warn("getMtmxWorks2: 作品%d未查到，索引与作品不匹配。", serial);
				continue;
			}
			worksList.add(worksX);
		}
		SRDU rdu=SRDU.getSuccessRDU("size:"+worksList.size());
		rdu.setRetObject(new Object[]{worksList,hasMoreFlag.get(),worksSerialList });
		return rdu;
	}
	
	
	/**  返回指定作品的前一个或后一个作品
	 * @param memId
	 * @param worksid 当前作品id
	 * @param wtype 作品排序
	 * @param squareType = p:public ; 
	 * @param n_p
	 * @return retObj=目标作品BnCardWorksTemplateX; 无目标作品时fail
	 */
	public SRDU getMtmxWorks_NextPrevious2(int memId,int worksid,QinbiSquareWorksOrderType wtype,char squareType, PreviousNext n_p){
		BnMemberX memx=this.getBnMemberX(memId);
		if(memx==null) return SRDU.getFailureRDU("用户不存在:"+memId);
		int targetWorksId=0;
		switch(wtype){
		case ByNew:
		case ByPriority:
		case PerfectGallery:
		case SuperStar:
			BnEnpRegX enpx;
			if(squareType=='p' ) enpx=pubVirEnpx;
			else enpx=this.getEnpX_byMemId(memId);
			assert enpx!=null;
			targetWorksId=enpx.getMtmxWorks_NextPrevious(memId, worksid,wtype,n_p);
			break;
		case Sketch:
			if( ! memx.isLoadMyWorksFlag_sketch() ) this.loadBnMemberWorks_sketch(memx);
			targetWorksId=memx.getMyWorks_NextPrevious(memId, worksid,wtype,n_p);
			break;
		case MyWorks:
			if( ! memx.isLoadMyWorksFlag_myWorksAll() ) this.loadBnMemberWorks_myWorksAll(memx);
			targetWorksId=memx.getMyWorks_NextPrevious(memId, worksid,wtype,n_p);
			break;
		case HisWorks:
			// For HisWorks the owner comes from the current works, not from a member id parameter.
			BnCardWorksTemplateX worksx=this.getBnCardWorksTemplateX(worksid);
			if(worksx==null) return SRDU.getFailureRDU("当前作品为找到");
			BnMemberX hisMemx=this.getBnMemberX(worksx.getPojo().getMemberId());
			if(hisMemx==null) return SRDU.getFailureRDU("his用户不存在:"+worksx.getPojo().getMemberId());
			if( ! hisMemx.isLoadMyWorksFlag_myWorksPub() ) this.loadBnMemberWorks_myWorksPub(hisMemx);
			targetWorksId=hisMemx.getMyWorks_NextPrevious(memId, worksid,wtype,n_p);
			break;
		default:
			return SRDU.getFailureRDU("error wtype:"+wtype);
		}
		
		// 0 means the list is empty or the end was reached in the requested direction.
		if(targetWorksId==0) { 
			return SRDU.getFailureRDU("数据空，或到达结尾");
		}
		BnCardWorksTemplateX worksx=this.getBnCardWorksTemplateX(targetWorksId);
		if(worksx==null) return SRDU.getFailureRDU("作品id未找到："+targetWorksId);	
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(worksx);
		return rdu;
	}
	
	/** 返回作品能否发布：着色区域数须达到草稿规定的最少数。 无需用户有关注 */
	public SRDU canWorksRelease(BnCardWorksTemplate po){
		MeituDraftManageX draftx=this.getDraftManageX(po.getStyleId());
		if(draftx==null) {
			return SRDU.getSuccessRDU();
		}
		// A coloredCountAccumulate of 0 is checked against the release minimum, and any other
		// value against the modify minimum. A works with no draft found is always allowed.
		if(po.getColoredCountAccumulate() == 0){
			if(po.getColoredAreaCount() < draftx.getMinColoredCount_toReleaseWorks() ){
				log.debug("canWorksRelease (%d) refuse...1: %d < %d"
						, po.getWorksTemplateSerl() ,po.getColoredAreaCount(),draftx.getMinColoredCount_toReleaseWorks() );
				return SRDU.getFailureRDU("亲，你还没有完成作品。请认真些哦，艺术达人不可以偷懒的哈");
			}
		}else{
			if(po.getColoredAreaCount() < draftx.getMinColoredCount_toModifyWorks() ){
				log.debug("canWorksRelease (%d) refuse...2: %d < %d"
						,po.getWorksTemplateSerl(), po.getColoredAreaCount(),draftx.getMinColoredCount_toModifyWorks() );
				return SRDU.getFailureRDU("亲，你还没有完成作品。请认真些啦，艺术达人不可以偷懒的哈");
			}
		}
		return SRDU.getSuccessRDU();
	
	}
	/**
	 * rdu is set to success first, so a mode not listed in the switch lets the user through. The
	 * returned boolean matches the state left in rdu.
	 */
	private boolean canUserShareRedPkg(BnMemberX memx,BnEnpActivityX actx,SRDU rdu){
		rdu.setSuccess("");
		switch(actx.getShareRedEnableMode()){
		case MtmxUser://须关注公众号
			if( !memx.getPojo().isIsAttentionFlag() ) rdu.setFailure("亲，请先关注米涂米秀");
			break;
		case WhiteUser://须为公司白名单用户
			boolean b1=dao.isWhiteUser(actx.getEnpCode(),memx.getMemberId());
			if(!b1) rdu.setFailure("亲，请先关注"+actx.getEnpCode());
			break;
		case WhiteStaff://须完成员工认证
			boolean b2=dao.isWhiteStaff(actx.getEnpCode(),memx.getMemberId());
			if(!b2) rdu.setFailure("亲，请先输入工号信息，完成员工认证： (底部菜单)我-设置-员工认证");
			break;
		}
		return rdu.isRetSuccess();
	}
	
	public void clearOvertimeData(){
		// Rows are matched when their deadLine is earlier than the database's sysdate.
		String hql=String.format( "from %s t where t.deadLine<sysdate" , BnCardAppraisePrepare.class.getName());
		Ret r=new Ret();
		int rows=dao.hqlUpdate(hql,null,r);
		log.info("clearOvertimeData:hql<%s> rows:%d, r:%s", hql,rows,r);
	}
	
}
