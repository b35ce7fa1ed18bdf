package com.dormelio.agent.qinbi.pool;

import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.beans.po.BnEnpActAutoComment;
import com.dormelio.agent.qinbi.beans.po.BnEnpActivity;
import com.dormelio.agent.qinbi.beans.po.BnEnpReg;
import com.dormelio.agent.qinbi.beans.po.MtAttensionPrizeOrder;
import com.dormelio.agent.qinbi.beans.po.QinbiComment;
import com.dormelio.agent.qinbi.beans.po.QinbiPartnerStyle;
import com.dormelio.agent.qinbi.beans.po.QinbiQrcParser;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpActAutoCommentX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpActivityX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpRegX;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.agent.qinbi.beans.xo.MeituThemeManageX;
import com.dormelio.agent.qinbi.beans.xo.QinbiPartnerStyleX;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class QinbiHotdataPool extends Thread{
	protected static Log log = LogFactory.getLog();
	private QinbiDAO dao;
	
	/*********************  Member  *****************************/
	private I_DupKeyMap<Integer,String,BnMemberX> memberMap;
	private final Map<Long,BnMemberX> hotUsersByTimeSerial = new ConcurrentHashMap<Long,BnMemberX>(250000);
	private final Queue<BnMemberX> memSaveReq = new ConcurrentLinkedQueue<BnMemberX>();
	final AtomicLong hotKeyPtr_member = new AtomicLong(0);
	private final EmptyHotPool<String> emptyuserHotPool = new EmptyHotPool<String>("emptyuserHotPool", 100000);
	
	/*********************  Works template  *****************************/
	private final Map<Integer,Map<Integer,BnCardWorksTemplateX>> templateMap = new ConcurrentHashMap<Integer,Map<Integer,BnCardWorksTemplateX>>();
	private final Map<Integer,Map<Long,BnCardWorksTemplateX>> hotTemplatesByTimeSerial = new ConcurrentHashMap<Integer,Map<Long,BnCardWorksTemplateX>>();
	
	/*********************  ENP  *****************************/
	public BnEnpRegX getEnpX(String enpCode){
		// Returns null for a null or empty code, or when the enterprise has no stored row. Loaded
		// entries are cached by enterprise code and also by QRC scene id.
		if(enpCode==null || enpCode.isEmpty())
			return null;
		BnEnpRegX enpx = enpMaps.get(enpCode);
		if(enpx!=null)
			return enpx;
		SRDU r = new SRDU();
		BnEnpReg po = dao.loadBnEnpReg(enpCode, r);
		if(po==null){
			return null;
		}
		
		enpx = new BnEnpRegX(po);
		enpx.setHpool(this);
		enpx.parseStyleIdList_qb();//默认主题解析
		
		List<QinbiPartnerStyle> styleList = dao.loadPartnerStyle(po.getEnpCode(),r);
		if(styleList!=null){
			for(QinbiPartnerStyle stylePO : styleList){
				QinbiPartnerStyleX stylex = new QinbiPartnerStyleX(stylePO);
				enpx.putStyleX(stylex);
			}
		}
		
		// The theme and subject lists are parsed after all partner styles have been added to the
		// object.
		enpx.parseThemeIdList_mt();
		enpx.parseSusubjIdList_mt();
		enpx.parseAuxFields();
		enpMaps.put(po.getEnpCode(), enpx);
		enpMaps_byQRC.put(po.getQrcSceneId(), enpx);
		return enpx;
	}
	
	public final BnEnpRegX pubVirEnpx;
	private final Map<String,BnEnpRegX> enpMaps=new ConcurrentHashMap<String,BnEnpRegX>();
	private final Map<Integer,BnEnpRegX> enpMaps_byQRC=new ConcurrentHashMap<Integer,BnEnpRegX>();//key: qrc_scene_key
	
	@SuppressWarnings("unused")
	private BnEnpRegX getEnpX_byMemId(int memId){
		//根据member所属企业，得到memID对应的BnEnpRegX对象
		BnMemberX memx = getBnMemberX(memId);
		// Members that cannot be found, or whose enterprise cannot be found, fall back to the
		// shared virtual enterprise.
		if(memx==null){
			return pubVirEnpx;
		}
		BnEnpRegX enpx = getEnpX(memx.getEnpCode());
		if(enpx==null){
			log.error("用户<%d>绑定的企业<%s>不存在!(->pubVirEnpx)",memId,memx.getEnpCode());
			return pubVirEnpx;
		}
		return enpx;
	}
	
	/**
	 * Only 'P'/'p' and 'T'/'t' are accepted. Each draws from its own serial sequence, and any
	 * other character yields a failure result.
	 */
	public SRDU getNextQrcId(char p_t){
		SRDU rdu = SRDU.getSuccessRDU();
		switch(p_t){
		case 'P':
		case 'p':
			rdu.setRetObject(QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.QinbiQrcParser_p));
			break;
		case 'T':
		case 't':
			rdu.setRetObject(QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.QinbiQrcParser_t));
			break;
		default:
			rdu.setFailure("p_t err:"+p_t);
		}
		return rdu;
	}
	
	public SRDU saveQrcParser(QinbiQrcParser parser){
		SRDU rdu = new SRDU();
		dao.saveEx(PoUpdateAction.SaveOrUpdate, parser, rdu);
		return rdu;
	}
	
	public SRDU getQrcParser(char p_t,int qrcId){
		SRDU rdu = new SRDU();
		String hql = String.format("from %s t where t.qrcTypePT='%c' and t.qrcCodeId=%d", QinbiQrcParser.class.getName(),p_t,qrcId);
		QinbiQrcParser po = (QinbiQrcParser)dao.hqlQuery_uniqueResult(hql, null, rdu);
		rdu.setRetObject(po);
		// When no row matches, the result is a failure and its return object is null.
		if(po==null)
			rdu.setFailure("QinbiQrcParser null");
		return rdu;
	}
	
	public SRDU deleteQrcParser(char p_t,int qrcId){
		String hql = String.format("delete %s t where t.qrcTypePT='%c' and t.qrcCodeId=%d", QinbiQrcParser.class.getName(),p_t,qrcId);
		return new SRDU(dao.hqlUpdate2(hql, null));
	}
		
	/********************** Activity *********************/
	private final Map<Integer,BnEnpActivityX> enpActMap = new ConcurrentHashMap<Integer,BnEnpActivityX>();
	private final Map<Long,BnEnpActivityX> hotEnpActByTimeSerial = new ConcurrentHashMap<Long,BnEnpActivityX>();
	
	/**
	 * Hot keys come from a counter that only increases, so a larger key in hotEnpActByTimeSerial
	 * means the activity was used more recently. A cache hit re-keys the entry. A miss loads the
	 * activity, its themes, subjects and auto-comments, indexed by prize gate, before it is
	 * published.
	 */
	public BnEnpActivityX getEnpActX(int busiActId){
		SRDU rdu = SRDU.getSuccessRDU();	
		BnEnpActivityX x = enpActMap.get(busiActId);
		if(x!=null){
			rehotBnEnpActivity(x);
			return x;
		}
		BnEnpActivity po = dao.queryBnEnpActivity(busiActId,rdu);
		if(SGlobal.traceLogEnable)log.debug("dao.queryBnEnpActivity %d: 【%s】【%s】",busiActId,rdu,po);
		if(po==null)
			return null;
		x = new BnEnpActivityX(po);
		x.parseThemeIdList_mt(this);
		x.parseSusubjIdList_mt(this);
		List<BnEnpActAutoComment> autoCommentList = dao.queryBnEnpActAutoComment(busiActId, rdu);
		if(autoCommentList!=null){
			for(BnEnpActAutoComment ac : autoCommentList){
				BnEnpActAutoCommentX acx = new BnEnpActAutoCommentX(ac);
				x.getAutoCommentMap().put(acx.getPrizeGate(),acx); 
			}
		}
		// Assigning the key and putting into both maps happens under the object's lock, so rehot
		// and reload see a consistent key.
		synchronized(x){
			x.setHotKeyByTimeSerial(hotKeyPtr_enpAct.incrementAndGet());
			enpActMap.put(x.getPojo().getActivityid(), x);
			hotEnpActByTimeSerial.put(x.getHotKeyByTimeSerial(), x);
		}
		return x;
	}
	final AtomicLong hotKeyPtr_enpAct = new AtomicLong(0);
	
	/**
	 * Removes the old hot key before taking a new one, so each activity has at most one entry in
	 * the hot index.
	 */
	private void rehotBnEnpActivity(BnEnpActivityX x){
		if(x==null)
			return;
		synchronized(x){
			hotEnpActByTimeSerial.remove(x.getHotKeyByTimeSerial());
			x.setHotKeyByTimeSerial(hotKeyPtr_enpAct.incrementAndGet());
			hotEnpActByTimeSerial.put(x.getHotKeyByTimeSerial(), x);
		}
	}
	
	public SRDU reloadEnpActivity(int busiActId){
		// An id of 0 clears every cached activity. Any other id evicts that activity and loads it
		// again right away.
		if(busiActId==0){
			hotEnpActByTimeSerial.clear();
			enpActMap.clear();
		}else{
			BnEnpActivityX x = enpActMap.get(busiActId);
			if(x!=null){
				synchronized(x){
					hotEnpActByTimeSerial.remove(x.getHotKeyByTimeSerial());
					enpActMap.remove(busiActId);
				}
			}
			getEnpActX(busiActId);
		}
		return SRDU.getSuccessRDU();
	}
	
	public Map<Integer,BnEnpActivityX> getEnpActMap(){
		return enpActMap;
	}
	
	/*********** Theme *************/
	private final Map<Integer,MeituThemeManageX> themeMaps_mtmx=new ConcurrentHashMap<Integer,MeituThemeManageX>();
	
	public Map<Integer,MeituThemeManageX> getThemeMaps_mt(){
		return themeMaps_mtmx;
	}

	/********** qrc handler ***********/
	public SRDU onQrcScan_act(String openid,int busiActId){
		BnMemberX x = this.getBnMemberX(openid);
		if(x==null){
			return SRDU.getFailureRDU("用户不存在");
		}
		
		// A member locked to an enterprise cannot be rebound by scanning another one.
		if(x.getPojo().getEnpLockState()!=0 && x.getEnpCode()!=null && !x.getEnpCode().isEmpty() ){
			return SRDU.getFailureRDU("亲，您是<"+ x.getEnpCode() +">的客户，不要脚踩两只船哦");
		}
		
		BnEnpActivityX actx = getEnpActX(busiActId);
		if(actx==null)
			return SRDU.getFailureRDU("企业活动未登记："+busiActId);
		
		SRDU rdu = SRDU.getSuccessRDU();
		// State 0 means a first scan. Any other state is treated as a repeat scan and gets no
		// prize.
		switch(x.getPojo().getAttensionPrizeState()){
		case 0:
			// A prize order is only written when the activity's prize is above 0.01. The state
			// becomes 1 in either case, so the prize is granted at most once.
			if(actx.getPojo().getAttensionPrize()>0.01){
				long prizeSerial = QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtAttensionPrizeOrder).longValue();
				MtAttensionPrizeOrder order = new MtAttensionPrizeOrder(
						prizeSerial,
						busiActId,
						x.getPojo().getMemberId(),
						x.getPojo().getOriginOpenid(),
						x.getPojo().getWxNickname(),
						actx.getPojo().getAttensionPrize(),
						Timetool.getSysTimestamp(),
						Timetool.getSysTimeString_yyyymmdd(),
						false, null,
						"","",
						actx.getEnpCode()
				);
				
				dao.saveEx(PoUpdateAction.Save, order, new Ret());
				log.info("用户<%d,%s>首次关注，送关注奖金：%s",x.getPojo().getMemberId(),x.getPojo().getWxNickname(),order);
				rdu.setInfo("首次扫描，有关注奖");
			}else{
				log.info("用户<%d,%s>首次关注，无关注奖金.",x.getPojo().getMemberId(),x.getPojo().getWxNickname());
				rdu.setInfo("首次扫描，无关注奖");
			}
			x.getPojo().setAttensionPrizeState(1);
			rdu.setRetObject(actx.getAttensionReply()+" : "+Timetool.getSysTimeString());
			break;
		case 1:
			log.debug("用户<%d,%s>关注，无关注奖金: getAttensionPrizeState=%d",x.getPojo().getMemberId(),x.getPojo().getWxNickname(),x.getPojo().getAttensionPrizeState());
			rdu.setRetObject("米涂米秀欢迎您！");
			rdu.setInfo("重复扫描");
			break;
		default:
			log.debug("用户<%d,%s>关注，无关注奖金: getAttensionPrizeState=%d",x.getPojo().getMemberId(),x.getPojo().getWxNickname(),x.getPojo().getAttensionPrizeState());
			rdu.setRetObject("米涂米秀欢迎您！");
			rdu.setInfo("重复扫描");
		}
		
		// In every branch the member is bound to the activity and its enterprise, then queued for
		// a database save.
		x.getPojo().setBusiActId(busiActId);
		x.setEnpCode(actx.getEnpCode());
		x.setDbsaveReq(true);
		memSaveReq.add(x);
		return rdu;
	}
	
	public SRDU onQrcScan_enp(String openid,String enpCode){
		BnMemberX x = this.getBnMemberX(openid);
		if(x==null){
			return SRDU.getFailureRDU("未查到注册信息。试试重新关注一下。");
		}
		
		if(x.getPojo().getEnpLockState()!=0 && x.getEnpCode()!=null && !x.getEnpCode().isEmpty() ){
			return SRDU.getFailureRDU("亲，您是商家<"+ x.getEnpCode() +">的客户，不要脚踩两只船哦");
		}
		
		x.setEnpCode(enpCode);
		x.setDbsaveReq(true);
		memSaveReq.add(x);
		return SRDU.getSuccessRDU("谢谢您的关注！");
	}
	
	/**
	 * Nothing is posted for empty text. A helper id of 0 means member 1. With visibleType 1 the
	 * text carries an author-only note.
	 */
	private void autoRemarkWorks(int auxMemId,BnCardWorksTemplateX x,String commentText,int visibleType,String autocommentId){
		if(commentText==null || commentText.isEmpty())
			return;
		if(auxMemId==0)
			auxMemId=1;
		BnMemberX memx = getBnMemberX(auxMemId);
		if(memx==null){
			log.warn("自动回复助手 memid=(%d) 用户空，autoRemarkWorks放弃！",auxMemId);
			return;
		}
		Ret r = new Ret();
		int nextRemarksId = QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.QinbiComment).intValue();
		QinbiComment qc = new QinbiComment(nextRemarksId);
		qc.setCommentDate(Timetool.getSysTimestamp());
		qc.setCommentReplyId(0);
		qc.setCommentUserId(memx.getPojo().getMemberId());
		qc.setCommentUserNickname(memx.getPojo().getWxNickname());
		qc.setCommentUserHead(memx.getPojo().getHeadImgUrl());
		if(visibleType==1)
			commentText += "\n(本评论仅作者可见)";
		qc.setContent(commentText);
		qc.setReplyId(0);
		qc.setScrawlId(x.getPojo().getWorksTemplateSerl());
		qc.setUserId(x.getPojo().getMemberId());
		qc.setWorksState(1);///作品可见度：0-非公开，1-公开
		qc.setVisibleType(visibleType);///评论者可见度：0-公开，1-仅作者可见
		qc.setAutocommentId(autocommentId);
		dao.saveEx(PoUpdateAction.Save, qc, r);
		if(SGlobal.traceLogEnable) log.debug("--自动评论at(%d):【%s】【%s】",x.getWorksTemplateSerl(),qc,r);
	}
	
	/************* clearBuf *****************/
	
	public SRDU clearBuf(){
		// Besides dropping the caches, this flags every cached enterprise and the virtual
		// enterprise to reload their square works.
		memberMap.clear();
		hotUsersByTimeSerial.clear();
		// Clears template buckets 0 through 63 in both template maps. Each index is expected to
		// have a map in both.
		for(int i=0;i<64;i++){
			Map<Integer,BnCardWorksTemplateX> tmap = templateMap.get(i);
			Map<Long,BnCardWorksTemplateX> map = hotTemplatesByTimeSerial.get(i);
			tmap.clear();
			map.clear();
		}
		enpActMap.clear();
		hotEnpActByTimeSerial.clear();
		emptyuserHotPool.clear();
		for(Object o : enpMaps.keySet().toArray()){
			BnEnpRegX enpx = enpMaps.get(o);
			if(enpx!=null)
				enpx.setReloadSquareWorksRequest(true);
		}
		pubVirEnpx.setReloadSquareWorksRequest(true);
		SRDU r = SRDU.getSuccessRDU();
		r.setRetObject("cleared: memberMap hotUsersByTimeSerial templateMap hotTemplatesByTimeSerial enpActMap hotEnpActByTimeSerial emptyuserHotPool");
		return r;
	}
	
	/*************公共虚拟用户******** */
	private BnMemberX lastVirMem=null;
	private long lastVirMem_deadline=0;
	
	/**
	 * The chosen virtual member is reused for 300000 ms, which is five minutes. Otherwise up to 99
	 * lookups are tried. If all of them fail, null is returned and the cached member is left
	 * unchanged.
	 */
	public BnMemberX getMemberx_forVirWorks(int memberId){
		if(lastVirMem != null && Timetool.nowTime<=lastVirMem_deadline){
			return lastVirMem;
		}
		
		for(int i=1;i<100;i++){
			BnMemberX x = getNextVirMemberx(memberId);
			if(x != null){
				lastVirMem = x;
				lastVirMem_deadline = Timetool.nowTime + 300000;//5minutes
				return x;
			}
		}
        log.warn("getMemberx_forVirWorks 失败！ 使用原id："+ memberId);
        return null;
	}
}
