/*
 * Data-access singleton for the qinbi database. Most public methods build an HQL string over one
 * of the entity classes named in getOpClasses, run it through the inherited BcaDaoNew query,
 * update or save helpers, and hand back rows or an SRDU/Ret carrying success, failure text and a
 * result object. getInst builds the shared instance and runs init, which must finish before any
 * insert that takes a key from the serial pool. Works counters for reads, forwards and praise are
 * changed both on the in-memory X wrapper and in the database, some at once and some through the
 * queued update path. The shared-red-package methods work as one chain: a per-user guard set, a
 * conditional claim update, and a completion check that picks the lucky winner.
 */
package com.dormelio.agent.qinbi;

import com.dormelio.agent.qinbi.beans.QinbiGlobalBean;
import com.dormelio.agent.qinbi.beans.po.BnCardAppraiseInfo;
import com.dormelio.agent.qinbi.beans.po.BnCardAppraisePrepare;
import com.dormelio.agent.qinbi.beans.po.BnCardCollectInfo;
import com.dormelio.agent.qinbi.beans.po.BnCardStyle;
import com.dormelio.agent.qinbi.beans.po.BnCardStyleElement;
import com.dormelio.agent.qinbi.beans.po.BnCardWork;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.BnEnpActAutoComment;
import com.dormelio.agent.qinbi.beans.po.BnEnpActPrizeLevel;
import com.dormelio.agent.qinbi.beans.po.BnEnpActResultList;
import com.dormelio.agent.qinbi.beans.po.BnEnpActStat;
import com.dormelio.agent.qinbi.beans.po.BnEnpActivity;
import com.dormelio.agent.qinbi.beans.po.BnEnpReg;
import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.po.CimgLog;
import com.dormelio.agent.qinbi.beans.po.MeituDraftManage;
import com.dormelio.agent.qinbi.beans.po.MeituThemeManage;
import com.dormelio.agent.qinbi.beans.po.MtAttensionPrizeOrder;
import com.dormelio.agent.qinbi.beans.po.MtWorksFwdLog;
import com.dormelio.agent.qinbi.beans.po.MtactVerifyOption;
import com.dormelio.agent.qinbi.beans.po.MtactVerifyProj;
import com.dormelio.agent.qinbi.beans.po.MtactVerifyTopic;
import com.dormelio.agent.qinbi.beans.po.MtmxDraftCompDir;
import com.dormelio.agent.qinbi.beans.po.MtmxDraftCompDirMap;
import com.dormelio.agent.qinbi.beans.po.MtmxDraftComponent;
import com.dormelio.agent.qinbi.beans.po.MtmxEnpDelayGifUrl;
import com.dormelio.agent.qinbi.beans.po.MtmxMemEnpChangeLog;
import com.dormelio.agent.qinbi.beans.po.MtmxMemberFinance;
import com.dormelio.agent.qinbi.beans.po.MtmxNotifyBoard;
import com.dormelio.agent.qinbi.beans.po.MtmxPartnersAttension;
import com.dormelio.agent.qinbi.beans.po.MtmxPartnersStaffVerify;
import com.dormelio.agent.qinbi.beans.po.MtmxRedPackage;
import com.dormelio.agent.qinbi.beans.po.MtmxRedpkgAlloc;
import com.dormelio.agent.qinbi.beans.po.MtmxRedpkgProj;
import com.dormelio.agent.qinbi.beans.po.MtmxShareRedpkgReg;
import com.dormelio.agent.qinbi.beans.po.MtmxSpecSubjDraft;
import com.dormelio.agent.qinbi.beans.po.MtmxSpecSubjReg;
import com.dormelio.agent.qinbi.beans.po.MtmxTaskQueue;
import com.dormelio.agent.qinbi.beans.po.MtmxThemeDraftShortcut;
import com.dormelio.agent.qinbi.beans.po.MtmxUserShareInfo;
import com.dormelio.agent.qinbi.beans.po.MtpLogisticsTrace;
import com.dormelio.agent.qinbi.beans.po.MtpMemFinDetail;
import com.dormelio.agent.qinbi.beans.po.MtpOrderPlugImgList;
import com.dormelio.agent.qinbi.beans.po.MtpProdDemoImage;
import com.dormelio.agent.qinbi.beans.po.MtpProdFinList;
import com.dormelio.agent.qinbi.beans.po.MtpProdReg;
import com.dormelio.agent.qinbi.beans.po.MtpProductOrder;
import com.dormelio.agent.qinbi.beans.po.MtpProductType;
import com.dormelio.agent.qinbi.beans.po.MtpShopType;
import com.dormelio.agent.qinbi.beans.po.MtpSupllierReg;
import com.dormelio.agent.qinbi.beans.po.MtpSupplierFinList;
import com.dormelio.agent.qinbi.beans.po.MtpSupplierFinance;
import com.dormelio.agent.qinbi.beans.po.MtpSupplierStaff;
import com.dormelio.agent.qinbi.beans.po.QinbiComment;
import com.dormelio.agent.qinbi.beans.po.QinbiFileNodeMap;
import com.dormelio.agent.qinbi.beans.po.QinbiFileNodeReg;
import com.dormelio.agent.qinbi.beans.po.QinbiGlobalSetting;
import com.dormelio.agent.qinbi.beans.po.QinbiPartnerStyle;
import com.dormelio.agent.qinbi.beans.po.QinbiQrcParser;
import com.dormelio.agent.qinbi.beans.po.QinbiRechgCardBatch;
import com.dormelio.agent.qinbi.beans.po.QinbiRechgCardList;
import com.dormelio.agent.qinbi.beans.po.QinbiSubscribe;
import com.dormelio.agent.qinbi.beans.po.QinbiTemplRechgLog;
import com.dormelio.agent.qinbi.beans.po.QinbiThemeReg;
import com.dormelio.agent.qinbi.beans.po.TmpUserEditEnable;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.agent.qinbi.pool.QinbiSerialPool;
import com.dormelio.agent.qinbi.pool.SquareWorkCriteriaBean;
import com.dormelio.agent.qinbi.qcloud.QinbiQCloudTools;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.BcaDaoNew;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.db.ParaBindedHql;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.service.ps.PoUpdateQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Hibernate;

public class QinbiDAO extends BcaDaoNew{
	/**
	 * Lazily created shared instance. It is written and read only inside the synchronized getInst.
	 */
	private static QinbiDAO inst= null;

	/**
	 * 线程同步获取单例
	 */
	public static synchronized QinbiDAO getInst() {
		// Construction and init run together under the class lock, so no caller ever sees an
		// instance whose serial pool has not yet been assigned.
		if(inst == null) {
			inst = new QinbiDAO();
			inst.init();
		}
		return inst;
	}
	

	/**
	 * Configuration bean fetched once in the constructor and kept for the life of the singleton.
	 */
	final QinbiConfigBean cfgBean;
	public QinbiDAO() {
		// Passes the schema name and the Hibernate properties path to BcaDaoNew. The session setup
		// itself happens later in init, not here.
		super("qinbi", "./config/qinbi-hibernate.properties");
		cfgBean = QinbiConfigBean.getConfig();
	}
	
	/**
	 * Workspace reference that is injected from outside through setWs. Nothing in this class reads
	 * it.
	 */
	private QinbiWorkSpace ws;

	public QinbiWorkSpace getWs() {
		return ws;
	}

	public void setWs(QinbiWorkSpace ws) {
		this.ws = ws;
	}
	
	
	/**
	 * Stays null until init runs. appraiseWorks and collectWorks call QinbiSerialPool.getInst()
	 * directly instead of using this field.
	 */
	QinbiSerialPool serialPool = null;
	
	@Override
	protected boolean init(){
		// The base init must run first. Its boolean result is returned unchanged, even after the
		// serial pool has been fetched.
		boolean b=super.init();
		serialPool = QinbiSerialPool.getInst();
		return b;
	}


	/**
	 * Returns the fully qualified names of the entity classes handled by this DAO. A new array is
	 * built on every call. The order is the order listed, with related tables kept next to each
	 * other.
	 */
	public String[] getOpClasses() {
		return new String[]{
				BnCardWorksTemplate.class.getName(),
				BnCardWork.class.getName(),
				BnCardStyleElement.class.getName(),
				BnCardStyle.class.getName(),
				TmpUserEditEnable.class.getName(),
				BnMember.class.getName(),
				QinbiFileNodeMap.class.getName(),
				QinbiFileNodeReg.class.getName(),
				QinbiGlobalSetting.class.getName(),
				//机构表
				BnEnpReg.class.getName(),
				//充值卡批次
				QinbiRechgCardBatch.class.getName(),
				//充值卡列表
				QinbiRechgCardList.class.getName(),   
				QinbiPartnerStyle.class.getName(),   
				QinbiThemeReg.class.getName(),   
				//用户充值模卷历史 
				QinbiTemplRechgLog.class.getName(),   
				//定义用户对作品的赞
				BnCardAppraiseInfo.class.getName(), 
				//用户对作品的留言
				QinbiComment.class.getName(),
				MeituDraftManage.class.getName(),
				//美图主题管理
				MeituThemeManage.class.getName(),
				//用户关注关系
				QinbiSubscribe.class.getName(),
				CimgLog.class.getName(),  
				BnEnpActivity.class.getName(),
				BnEnpActPrizeLevel.class.getName(),
				BnEnpActStat.class.getName(), 
				BnEnpActResultList.class.getName(),
				QinbiQrcParser.class.getName(),
				MtAttensionPrizeOrder.class.getName(),
				MtWorksFwdLog.class.getName(),
				MtmxMemberFinance.class.getName(),
				MtpLogisticsTrace.class.getName(),
				MtpMemFinDetail.class.getName(),
				MtpProdDemoImage.class.getName(),
				MtpProdFinList.class.getName(),
				MtpProdReg.class.getName(),
				MtpProductOrder.class.getName(),
				MtpProductType.class.getName(),
				MtpShopType.class.getName(),
				MtpSupllierReg.class.getName(),
				MtpSupplierFinance.class.getName(),
				MtpSupplierFinList.class.getName(),
				MtpSupplierStaff.class.getName(),
				MtmxMemEnpChangeLog.class.getName(),
				MtmxEnpDelayGifUrl.class.getName(),
				BnEnpActAutoComment.class.getName(),
				MtmxRedPackage.class.getName(),
				MtmxShareRedpkgReg.class.getName(),
				MtmxNotifyBoard.class.getName(),
				MtmxUserShareInfo.class.getName(),
				MtmxThemeDraftShortcut.class.getName(),
				MtmxRedpkgProj.class.getName(),
				MtmxRedpkgAlloc.class.getName(),
				BnCardCollectInfo.class.getName(),
				MtpOrderPlugImgList.class.getName(),
				MtactVerifyProj.class.getName(),
				MtactVerifyTopic.class.getName(),
				MtactVerifyOption.class.getName(),
				BnCardAppraisePrepare.class.getName(),
				MtmxPartnersStaffVerify.class.getName(),
				MtmxPartnersAttension.class.getName(),
				MtmxSpecSubjDraft.class.getName(),
				MtmxSpecSubjReg.class.getName(),
				MtmxTaskQueue.class.getName(),
				MtmxDraftComponent.class.getName(),
				MtmxDraftCompDir.class.getName(),
				MtmxDraftCompDirMap.class.getName()
		};
	}
	
	
	
	
	
	/**
	 * 如果 save 成功将会设置 模板数据 的主键号 (worksTemplateSerl) 
	 */
	public SRDU saveTemplate(PoUpdateAction poUpdateAction, BnCardWorksTemplate template) {
		// saveEx writes the outcome into r. With PoUpdateAction.Save the generated
		// worksTemplateSerl is set on the template object that was passed in.
		SRDU r=new SRDU();
		super.saveEx(poUpdateAction, template, r);
		return r;
	}
	
	public BnCardWorksTemplate loadTemplate(int templateId,Ret r) {
		// The id is bound as an INTEGER parameter. A missing row gives null, and query errors are
		// reported only through r.
		String hql=String.format("from %s t where t.worksTemplateSerl=?",BnCardWorksTemplate.class.getName());
		HqlParameters p=new HqlParameters();
		p.addParameter(Hibernate.INTEGER, templateId);
		BnCardWorksTemplate po=(BnCardWorksTemplate)super.hqlQuery_uniqueResult(hql, p, r);
		return po;
	}

	/**
	 * Removes a works in one of three ways, then schedules removal of its praise and comment rows
	 * in the background. The returned SRDU reports only the synchronous step.
	 */
	public SRDU deleteTemplate(BnCardWorksTemplateX x) {
		SRDU r=new SRDU();
		int templateId=x.getWorksTemplateSerl();
		
		//由于之后的操作是异步的，所以可能的日志信息先保存下来，以免之后对象已经不存在了
		r.setRetObject(x.getPojo());
		// A non-original works is a forward, so its row can be deleted outright. No cloud files
		// are touched.
		if(!x.isOrigWorks()) {//非原创作品直接删除
			if(SGlobal.traceLogEnable)
				log.debug("dao...deleteTemplate(%d): 非原创，直接删除。", templateId);
			String hql=String.format("delete %s t where t.worksTemplateSerl=%d", 
					BnCardWorksTemplate.class.getName(), templateId);
			super.hqlUpdate(hql, null, r);
		}
		else {//原创作品，统计是否有转发
			// Counts works whose origWorksId points at this template, that is, forwards of it.
			String hql=String.format("select count(*) from %s t where t.origWorksId=%d",
					BnCardWorksTemplate.class.getName(), templateId);
			Number fwdCnt = (Number) super.hqlQuery_uniqueResult(hql, null, r);
			// A null count means the count query failed. The method returns at once, so the
			// asynchronous cleanup below is never scheduled.
			if(fwdCnt == null)
				return r;
			// With no forwards the row is deleted physically. The image file and the URL file are
			// then removed from cloud storage, each key derived from its URL by getFileNoFromUrl.
			if(fwdCnt.intValue() <= 0){//无转发，直接删除
				if(SGlobal.traceLogEnable)
					log.debug("dao...deleteTemplate(%d): 原创作品，无人转发，物理删除。并删除云端文件:(%s)(%s)", 
							templateId, x.getPojo().getWorksTempImage(), x.getPojo().getWorksTempUrl());
				hql=String.format("delete %s t where t.worksTemplateSerl=%d", 
						BnCardWorksTemplate.class.getName(), templateId);
				super.hqlUpdate(hql, null, r);
				//删除云端文件
				QinbiQCloudTools.getQinbQCloudProxy().deleteQFile(Qinbitools.getFileNoFromUrl(x.getPojo().getWorksTempImage()));
				QinbiQCloudTools.getQinbQCloudProxy().deleteQFile(Qinbitools.getFileNoFromUrl(x.getPojo().getWorksTempUrl()));
			}
			else {//原创作品，有转发，打上删除标记
				if(SGlobal.traceLogEnable)
					log.debug("dao...deleteTemplate(%d): 转发数量:%d， 只打标记，不做物理删除。", 
							templateId, fwdCnt.intValue());
				x.getPojo().setDelFlag(true);
				hql=String.format("update %s t set t.delFlag=1 where t.worksTemplateSerl=%d", 
						BnCardWorksTemplate.class.getName(), templateId);
				super.hqlUpdate(hql, null, r);
			}
		}
		
		//异步执行，删除相关的数据： 给赞和留言
		Wftool.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The deletes report to this local Ret, which nothing reads. Their failures never
				// reach the caller.
				Ret r = new Ret();
				String hql=String.format("delete %s t where t.templateId=%d",BnCardAppraiseInfo.class.getName(),templateId);
				// Qualified super call, because inside the anonymous Runnable a plain super would
				// refer to Runnable's parent, not to BcaDaoNew on the outer DAO.
				QinbiDAO.super.hqlUpdate(hql, null, r);
				hql=String.format("delete %s t where t.scrawlId=%d",QinbiComment.class.getName(),templateId);
				QinbiDAO.super.hqlUpdate(hql, null, r);
			}
		
		});
		
		return r;
	}


	public SRDU saveWorks(PoUpdateAction poUpdateAction, BnCardWork po) {
		// Same pattern as saveTemplate: the save action is chosen by the caller and the outcome
		// goes into the returned SRDU.
		SRDU r=new SRDU();
		super.saveEx(poUpdateAction, po, r);
		return r;
	}
	
	public BnCardWork loadBnCardWork(int worksId,SRDU r) {
		// The works id is formatted straight into the HQL, because it is an int.
		String hql=String.format("from %s t where t.worksId=%d", BnCardWork.class.getName(), worksId);
		BnCardWork po=(BnCardWork)super.hqlQuery_uniqueResult(hql, null, r);
		return po;
	}

	public SRDU isUserEditEnable(String userOpenid){
		// Starts from a success result. Only a query failure changes its state.
		SRDU r=SRDU.getSuccessRDU();
		String hql=String.format("from %s t where t.userOpenid=?",TmpUserEditEnable.class.getName());
		HqlParameters p=new HqlParameters();
		p.addParameter(Hibernate.STRING, userOpenid);
		TmpUserEditEnable po=(TmpUserEditEnable)super.hqlQuery_uniqueResult(hql, p, r);
		// The result object is true only when a row exists and its editEnable flag is set. A
		// missing row gives false, not a failure.
		r.setRetObject((po!= null&&po.isEditEnable()));
		
		return r;
		
	}
	
	public BnMember queryBnMember(int memid,Ret r) {
		// Member id 0 is rejected with failure text "0" without touching the database, and null is
		// returned.
		if(memid == 0) {
			r.setFailure("0");
			return null;
		}
		String hql=String.format("from %s t where t.memberId=%d",BnMember.class.getName(), memid);
		BnMember m=(BnMember)super.hqlQuery_uniqueResult(hql, null, r);
		// Members loaded here pass through checkFixOpenidNotNull, so callers can rely on the
		// openid being filled. The openid overload below does not do this.
		if(m != null) //防止用户的openid为空
			Qinbitools.checkFixOpenidNotNull(m);
		return m;
	}
	
	
	public BnMember queryBnMember(String openid,Ret r) {
		// Looks the member up by originOpenid through a bound STRING parameter. There is no zero
		// or empty check here.
		String hql=String.format("from %s t where t.originOpenid=?",BnMember.class.getName());
		HqlParameters p=new HqlParameters();
		p.addParameter(Hibernate.STRING, openid);
		return (BnMember)super.hqlQuery_uniqueResult(hql, p, r);
	}


	
	/**
	 * 装载分区映射表  QinbiFileNodeReg.class
	 * @return   项0：List<QinbiFileNodeReg> ； 项1： Map<Character,Integer> 
	 */
	public SRDU loadFileNodeMaps(){
		// Rows are ordered by isDefaultNode, so the default node or nodes come last in the list at
		// index 0.
		String hql=String.format("from %s t order by t.isDefaultNode",QinbiFileNodeReg.class.getName());
		SRDU r=new SRDU();
		Object[] oo=new Object[2];
		List<QinbiFileNodeReg> fnodes= super.hqlQuery(hql, null, r);
		// On failure r is returned without a result object. Callers must check success before
		// casting getRetObject to Object[].
		if(!r.isRetSuccess())
			return r;
		
		oo[0]=fnodes;
		hql=String.format("from %s t", QinbiFileNodeMap.class.getName());
		List<QinbiFileNodeMap> fnodeMaps= super.hqlQuery(hql, null, r);
		if(!r.isRetSuccess())
			return r;
		Map<Character,Integer> m=new HashMap<Character, Integer>();
		// Builds the letter-to-node map from the last character of each openidKeyLetter. For
		// example "ab" maps 'b' to that row's fileNodeId. Null or empty keys are skipped. Two rows
		// ending in the same letter leave the later row's node id in the map.
		for(QinbiFileNodeMap nm:fnodeMaps){
			String key = nm.getOpenidKeyLetter();
			if(key != null && !key.isEmpty())
				m.put(key.charAt(key.length()-1), nm.getFileNodeId());
		}
		oo[1]=m;
		
		r.setRetObject(oo);
		return r;
	}
	
	public List<Number> queryBnCardWorksTemplate_byUser(int memberId,Ret r) {
		// Returns only the template ids of the member's works, newest opratorTime first.
		String hql=String.format("select t.worksTemplateSerl from %s t where t.memberId=%d order by t.opratorTime desc",
				BnCardWorksTemplate.class.getName(), memberId);
		return super.hqlQuery(hql, null, r);
	}
	
	public int loadMemid_byTemplate(int templateId,Ret r) {
		String hql=String.format("select t.memberId from %s t where t.worksTemplateSerl=%d",
				BnCardWorksTemplate.class.getName(), templateId);
		Number n=(Number)super.hqlQuery_uniqueResult(hql, null, r);
		// Returns 0 both when the template does not exist and when the query fails. Callers cannot
		// tell the two apart without checking r.
		return n==null?0: n.intValue();
	}

	
	public SRDU reloadQinbiGlobalVarsFromDB() {
		// The doubled percent sign comes out of String.format as a single LIKE wildcard, so only
		// settings whose name starts with "Qinbi." are loaded.
		String hql=String.format("from %s t where t.varName like 'Qinbi.%%'",QinbiGlobalSetting.class.getName());
		SRDU r=new SRDU();
		List<QinbiGlobalSetting> fnodes= super.hqlQuery(hql, null, r);
		if(!r.isRetSuccess())
			return r;
		Properties p=new Properties();
		for(QinbiGlobalSetting s:fnodes){
			//注意： 由于数据库的VAR_VALUE字段可以null，所以需要 toStringX 
			p.setProperty(Toolfunc.toStringX(s.getVarName()), Toolfunc.toStringX(s.getVarValue()));
		}
		//新的变量赋值到 QinbiGlobal , QinbiHotdataPool
		QinbiGlobalBean gbean = QinbiGlobalBean.getInst();
		// Fills the global bean from the properties, stripping the "Qinbi." prefix. This must
		// happen before the static copies below, because they read from the bean.
		PropertyTool.parsePropertiesAndFillBean(p, gbean,"Qinbi.");
		QinbiGlobal.freeUserServiceEnable = gbean.isFreeUserServiceEnable();
		QinbiGlobal.HOT_USERS_CAPACITY = gbean.getHotUsersCapacity();
		QinbiGlobal.HOT_TEMPLATE_CAPACITY = gbean.getHotTemplateCapacity();
		QinbiGlobal.quotaWarningGate = gbean.getQuotaWarningGate();
		// HTML line breaks stored in the database become newline characters in the quota warning
		// and exhaustion messages.
		QinbiGlobal.msgOnQuotaWarning = gbean.getMsgOnQuotaWarning().replace("<br>", "\n");
		QinbiGlobal.msgOnQuotaExhaust = gbean.getMsgOnQuotaExhaust().replace("<br>", "\n");
		
		//空用户缓存池是否启用
		QinbiHotdataPool.getInst().getEmptyuserHotPool().setEmptyHotPoolEnable(gbean.isEmptyHotPoolEnable());
		
		r.setRetObject(QinbiGlobalBean.getInst());
		log.info("dao...reloadQinbiGlobalVarsFromDB: %s : %s", QinbiGlobalBean.getInst(),
				Timetool.getSysTimeString());
		return r;
	}

	public void saveQinbiGlobalVarsToDB(){
		Properties p=new Properties();
		// The reverse of the reload: the bean's fields become "Qinbi."-prefixed properties, and
		// each one is written as its own QinbiGlobalSetting row.
		PropertyTool.fillPropertiesFromBean(QinbiGlobalBean.getInst(),"Qinbi.",p);
		QinbiGlobalSetting set;
		Ret r=new Ret();
		for(Map.Entry<Object, Object> s:p.entrySet()){
			set=new QinbiGlobalSetting((String)s.getKey(),(String)s.getValue());
			// SaveOrUpdate inserts new names and overwrites existing ones. All saves share one Ret
			// that is never checked, so a failed row is silent.
			super.saveEx(PoUpdateAction.SaveOrUpdate, set, r);
		}
	}
	
	/**
	 * 将所有用户的今日展示次数重置
	 */
	public void clearTodayShowedCounter() {
		// The filter on todayShowCount<>0 limits the update to rows that actually need resetting.
		// The Ret returned by hqlUpdate2 is discarded.
		String hql=String.format("update %s t set t.todayShowCount=0 where t.todayShowCount<>0",
				BnMember.class.getName());
		super.hqlUpdate2(hql, null);
	}

	
	public List<BnEnpReg> loadBnEnpRegs(SRDU r){
		String hql=String.format("from %s t", BnEnpReg.class.getName());
		// The finally block runs after hqlQuery has filled r, so failures are logged while the
		// list, or null, is still returned unchanged. The other load methods with try/finally
		// below work the same way.
		try{
			return super.hqlQuery(hql, null, r);
		}finally{
			if(!r.isRetSuccess())
				log.error("dao...loadBnEnpRegs:"+r.toString());
		}
	}

	public BnEnpReg loadBnEnpReg(String enpCode,SRDU r){
		// The enterprise code is bound as a STRING parameter, and a unique result is expected.
		String hql=String.format("from %s t where t=?", BnEnpReg.class.getName());
		HqlParameters p=new HqlParameters();
		p.addParameter(Hibernate.STRING, enpCode);
		try{
			return (BnEnpReg)super.hqlQuery_uniqueResult(hql, p, r);
		}finally{
			if(!r.isRetSuccess())
				log.error("dao...loadBnEnpReg:"+r.toString());
		}
	}

	/**
	 * 使用充值卡为用户充值
	 */
	public SRDU rechgUser(BnMemberX x,String cardpassword) {
		// Finds the recharge card by its password through a bound parameter.
		String hql=String.format("from %s t where t.password=?",QinbiRechgCardList.class.getName());
		HqlParameters p=new HqlParameters();
		p.addParameter(Hibernate.STRING, cardpassword);
		// A fresh SRDU is used here, as the existing comment on this line requires.
		SRDU r=new SRDU();//别用SRDU.getSuccessRDU()
		QinbiRechgCardList card=(QinbiRechgCardList)super.hqlQuery_uniqueResult(hql, p, r);
		if(!r.isRetSuccess())
			return r;
		// A missing card and a card whose state is not 1 both fail before anything is written. The
		// failure text carries the actual state value.
		if(card==null) {
			r.setFailure("card null");
			return r;
		}
		if(card.getState()!=1) {
			r.setFailure("card state err:"+card.getState());
			return r;
		}
		
		// The card update and the member update go into one PoUpdateQueue, so updatePojos writes
		// the card state and the new quota together.
		PoUpdateQueue q=new PoUpdateQueue();
		//保存充值卡状态
		hql=String.format("update %s t set t.state=2, t.memberId=%d, t.rechgedTime=? where t.password=?",
				QinbiRechgCardList.class.getName(), x.getPojo().getMemberId());
		p=new HqlParameters();
		p.addParameter(Hibernate.TIMESTAMP, Timetool.getSysTimestamp());
		p.addParameter(Hibernate.STRING, cardpassword);
		ParaBindedHql ph=new ParaBindedHql(hql, p);
		q.add(PoUpdateAction.ParaBindedHql, ph);
		//增加用户的模板配额，与充值卡状态一起写库
		x.getPojo().setTemplateQuota(x.getPojo().getTemplateQuota()+card.getRechgTemplCount());
		x.setDbsaveReq(false);
		q.add(PoUpdateAction.Update, x.getPojo());
		super.updatePojos(q,r);
		
		r.setRetObject(x.getPojo().getTemplateQuota());
		return r;
	}

	public List<QinbiThemeReg> loadQinbiThemeRegs(SRDU r){
		String hql=String.format("from %s t", QinbiThemeReg.class.getName());
		try{
			return super.hqlQuery(hql, null, r);
		}finally{
			if(!r.isRetSuccess())
				log.error("dao...loadQinbiThemeRegs:"+r.toString());
		}
	}
	
	public List<MeituThemeManage> loadMeituThemeManage(SRDU r){
		// Themes come back in displayIndex order.
		String hql=String.format("from %s t order by t.displayIndex", MeituThemeManage.class.getName());
		try{
			return super.hqlQuery(hql, null, r);
		}finally{
			if(!r.isRetSuccess())
				log.error("dao...loadMeituThemeManage:"+r.toString());
		}
	}
	
	public MeituThemeManage loadMeituThemeManage(int themeId,SRDU r){
		String hql=String.format("from %s t where t.themeId=%d", MeituThemeManage.class.getName(), themeId);
		try{
			return (MeituThemeManage) super.hqlQuery_uniqueResult(hql, null, r);
		}finally{
			if(!r.isRetSuccess())
				log.error("dao...loadMeituThemeManage:"+r.toString());
		}
	}
	
	public MeituDraftManage loadMeituDraftManage(int styleId,Ret r){
		String hql=String.format("from %s t where t.styleId=%d", MeituDraftManage.class.getName(), styleId);
		try{
			return (MeituDraftManage) super.hqlQuery_uniqueResult(hql, null, r);
		}finally{
			if(!r.isRetSuccess())
				log.error("dao...loadMeituDraftManage:"+r.toString());
		}
	}
	
	public List<QinbiPartnerStyle> loadPartnerStyle(String enpCode,SRDU r){
		String hql=String.format("from %s t where t.enpCode=?", QinbiPartnerStyle.class.getName());
		HqlParameters p=new HqlParameters();
		p.addParameter(Hibernate.STRING, enpCode);
		try{
			return super.hqlQuery( hql, p, r);
		}finally{
			if(!r.isRetSuccess())
				log.error("dao...loadPartnerStyle:"+r.toString());
		}
	}
	
	/**
	 * 查询广场的作品列表
	 * @param maxRows  大于等于0，表示结果集最大条数；小于0，表示不限制
	 */
	public List<BnCardWorksTemplate> querySquareWorks(
			SquareWorkCriteriaBean criteria,int maxRows,Ret r) {

		HqlParameters p=new HqlParameters();
		// The criteria bean writes the HQL and fills p with its bind values in the same call. The
		// two must stay paired.
		String hql=criteria.getSql(p);
		
		try{
			// Passes maxRows through. Under the method's existing Javadoc, a negative value means
			// no row limit.
			return super.hqlQuery(hql, p, maxRows,r);
		}finally{
			if(!r.isRetSuccess())
				log.error("dao...querySquareWorks:"+r.toString());
		}
	}
	
	
	/**
	 * 作品点赞
	 * @param x  不能为空
	 * @param memx
	 */
	public SRDU appraiseWorks(BnCardWorksTemplateX x,BnMemberX memx, String userIP, boolean virFlag) {
		// The assert is only checked when assertions are enabled. memx is dereferenced without a
		// check, so it must be non-null as well.
		assert x != null;
		
		SRDU r=new SRDU();
		
		// The appraisal key comes from the serial pool, not from the database, so it rises with
		// each praise. The newer-than-pointer queries below depend on this.
		int serial=QinbiSerialPool.getInst().getNextSerial(
				QinbiConst.QinbiSerialType.BnCardAppraiseInfo).intValue();

		BnCardAppraiseInfo a = new BnCardAppraiseInfo(serial, x.getPojo().getWorksTemplateSerl(),
				memx.getPojo().getOriginOpenid(), 1, 
				Timetool.getSysTimestamp(), //apprizeTime
				x.getPojo().getMemberId(), //autherMemId
				x.getPojo().getWorksState(), //worksState
				virFlag, //是否脚本刷赞
				memx.getPojo().getMemberId(),
				userIP
		);
		// The praise record is saved first. The works counter is raised only after that save
		// succeeds.
		super.saveEx(PoUpdateAction.Save, a, r);
		
		if(r.isRetSuccess()) {
			// Increments praiseCount in the database directly, rather than writing a value
			// computed in memory, so concurrent praises are not lost.
			String hql = String.format("update %s t set t.praiseCount=t.praiseCount+1 where t.worksTemplateSerl=%d", 
					BnCardWorksTemplate.class.getName(), x.getPojo().getWorksTemplateSerl());
			Ret r2 = super.hqlUpdate2(hql, null);
			if(SGlobal.traceLogEnable)
				log.debug("dao...appraiseWorks(%d,%d):hql=(%s) :%s",
						x.getPojo().getWorksTemplateSerl(), memx.getMemberId(), hql, r2);
			// A failed counter update is only logged. The returned r still reports the successful
			// save.
			if(!r2.isRetSuccess())
				log.error("dao...appraiseWorks:hql=(%s) err:%s", hql, r2.getInfo());
		}
		return r;
	}
	
	/**
	 * 作品取消点赞
	 * @param x  不能为null ， 要取消点赞的作品
	 * @param userOpenId  点赞用户的openid
	 */
	public SRDU unappraiseWorks(BnCardWorksTemplateX x,String userOpenId) {
		SRDU r=new SRDU();
		// Deletes every praise row for this works and openid pair, using bound parameters.
		String hql = String.format("delete %s t where t.templateId=? and t.userOpenId=?", 
				BnCardAppraiseInfo.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.INTEGER, x.getWorksTemplateSerl());
		p.addParameter(Hibernate.STRING, userOpenId);
		int rows = super.hqlUpdate(hql, p, r);
		// The counter is decremented only when a row was actually deleted. If several rows were
		// deleted, it still drops by just one.
		if(r.isRetSuccess() && rows > 0) {
			// The guard praiseCount>0 keeps the counter from going below zero.
			hql = String.format("update %s t set t.praiseCount=t.praiseCount-1 where t.worksTemplateSerl=%d and t.praiseCount>0", 
					BnCardWorksTemplate.class.getName(), x.getWorksTemplateSerl());
			Ret r2 = super.hqlUpdate2(hql, null);
			
			if(SGlobal.traceLogEnable)
				log.debug("dao...unappraiseWorks(%d,%s):hql=(%s) :%s",
						x.getWorksTemplateSerl(), userOpenId, hql, r2);
			if(!r2.isRetSuccess())
				log.error("dao...unappraiseWorks:hql=(%s) err:%s", hql, r2.getInfo());
		}
		return r;
	}
	
	public List<Integer> getAppraiseMembers_byWorks(BnCardWorksTemplateX works,SRDU r){
		// Member ids of the praisers, in appraisal id order, oldest first.
		String hql = String.format("select t.userMemId from %s t where t.templateId=? order by t.apprizeInfoId",
				BnCardAppraiseInfo.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.INTEGER, works.getPojo().getWorksTemplateSerl());
		List<Number> list = super.hqlQuery(hql, p, r);
		// Converts the Number rows to Integer. A null list from a failed query returns null.
		if(list != null){
			List<Integer> list2 = new ArrayList<>();
			for(Number n : list) 
				list2.add(n.intValue());
			return list2;
		}
		return null;
	}
	
	public SRDU getNewAppriseCount(BnMemberX x,int worksState,int praisePointer) {
		SRDU r = new SRDU();
		// Counts praises newer than praisePointer on the given works state. The author is matched
		// against x.getK1(). For example, with pointer 100, only rows with apprizeInfoId 101 and
		// above are counted.
		String hql= String.format("select count(*) from %s t where t.autherMemId=? and t.worksState=? and t.apprizeInfoId>?",
				BnCardAppraiseInfo.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.INTEGER, x.getK1());
		p.addParameter(Hibernate.INTEGER, worksState);
		p.addParameter(Hibernate.INTEGER, praisePointer);
		Number n1 = (Number) super.hqlQuery_uniqueResult(hql, p, r);
		// The result object is 0 when the query returns nothing or fails.
		r.setRetObject(n1!=null?n1.intValue():0);
		return r;
	}
	
	
	public List<BnCardAppraiseInfo> getNewAppriseList(BnMemberX x,int worksState,int praisePointer,SRDU r) {
		// Same filter as getNewAppriseCount, returning the rows newest first.
		String hql= String.format("from %s t where t.autherMemId=? and t.worksState=? and t.apprizeInfoId>? order by t.apprizeInfoId desc",
				BnCardAppraiseInfo.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.INTEGER, x.getK1());
		p.addParameter(Hibernate.INTEGER, worksState);
		p.addParameter(Hibernate.INTEGER, praisePointer);
		
		return super.hqlQuery(hql, p, r);
	}
	
	public SRDU getNewMarksCount(BnMemberX x,int worksState,int marksPointer) {
		SRDU r = new SRDU();
		// x.getK1() is bound twice, so a comment counts when it matches either userId or
		// commentReplyId. Only comments with commentId above marksPointer are counted.
		String hql= String.format("select count(*) from %s t where (t.userId=? or t.commentReplyId=?) and t.worksState=? and t.commentId>?",
				QinbiComment.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.INTEGER, x.getK1());
		p.addParameter(Hibernate.INTEGER, x.getK1());
		p.addParameter(Hibernate.INTEGER, worksState);
		p.addParameter(Hibernate.INTEGER, marksPointer);
		Number n1 = (Number) super.hqlQuery_uniqueResult(hql, p, r);
		r.setRetObject(n1!=null?n1.intValue():0);
		return r;
	}
	
	public List<QinbiComment> getNewMarksList(BnMemberX x,int worksState,int marksPointer,SRDU r) {
		// Row version of getNewMarksCount. The parameters must be bound in the same four-value
		// order as the placeholders.
		String hql= String.format("from %s t where (t.userId=? or t.commentReplyId=?) and t.worksState=? and t.commentId>? order by t.commentId desc",
				QinbiComment.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.INTEGER, x.getK1());
		p.addParameter(Hibernate.INTEGER, x.getK1());
		p.addParameter(Hibernate.INTEGER, worksState);
		p.addParameter(Hibernate.INTEGER, marksPointer);
		
		return super.hqlQuery(hql, p, r);
	}
	
	public List<QinbiSubscribe> getArtistList(int fansMemId,SRDU r){
		// Subscriptions in which the given member is the fan, newest first.
		String hql= String.format("from %s t where t.fansMemberId=? order by t.subscribeTime desc",
				QinbiSubscribe.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.INTEGER, fansMemId);
		return super.hqlQuery(hql, p, r);
	}
	
	public List<QinbiSubscribe> getFansList(int artistMemId,SRDU r){
		// Subscriptions in which the given member is the artist, newest first.
		String hql= String.format("from %s t where t.artistMemberId=? order by t.subscribeTime desc",
				QinbiSubscribe.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.INTEGER, artistMemId);
		return super.hqlQuery(hql, p, r);
	}
	
	public List<MeituDraftManage> reloadMeituDraftManage( int themeId,SRDU r ){
		// Drafts of one theme, ordered by displayIndex.
		String hql= String.format("from %s t where t.themeId=? order by t.displayIndex",
				MeituDraftManage.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.INTEGER, themeId);
		return super.hqlQuery(hql, p, r);
	}
	
	public List<MtmxThemeDraftShortcut> reloadMtmxThemeDraftShortcut( int themeId,SRDU r ){
		// Shortcuts of one theme, ordered by sortNo. The theme id is formatted in, not bound.
		String hql= String.format("from %s t where t.themeId=%d order by t.sortNo",
				MtmxThemeDraftShortcut.class.getName(), themeId);
		return super.hqlQuery(hql, null, r);
	}
	
	/**
	 * 根据给赞或阅读量查询活动作品
	 * @param act  不能为空，不验证
	 * @param p_r  排序：  A:praiseCount,    R： readTimes
	 * @param r
	 * @return
	 */
	public List<BnCardWorksTemplate> qryWorksOnActivityBy_AppriseOrReadtimes(
			BnEnpActivity act, char p_r, Ret r )
	{
		// Only the fixed literals "praiseCount" or "readTimes" can reach the ORDER BY. Any other
		// character, including the default case, sorts by praise.
		String orderField = "praiseCount";
		switch(p_r)
		{
		case 'A':
		case 'a':
			orderField = "praiseCount";
			break;
		case 'R':
		case 'r':
			orderField = "readTimes";
			break;
			default:
				 orderField = "praiseCount";
		}
		// Only works with at least one praise are listed, even when sorting by readTimes. Ties are
		// broken by worksTemplateSerl.
		String hql = String.format(
				"from %s t where t.activityid = %d and t.praiseCount > 0 order by t.%s desc, t.worksTemplateSerl",
				BnCardWorksTemplate.class.getName(),
				act.getActivityid(),
				orderField
			);
		// The result is capped at 10000 rows.
		return super.hqlQuery(hql, null, 10000, r);
	}
	
	public BnEnpActivity queryBnEnpActivity(int busiActId,Ret r) {
		String hql=String.format("from %s t where t.activityid = %d", 
				BnEnpActivity.class.getName(), busiActId);
		return (BnEnpActivity)super.hqlQuery_uniqueResult( hql, null, r);
	}
	public List<BnEnpActivity> qryEnpActivity_byState(String statIntervalType,
			int[] states,Ret r) {
		// A null or empty state array returns null without touching r. Callers must allow for null
		// even when r looks successful.
		if(states==null || states.length == 0)
			return null;
		// Builds an OR group over the states. For example, {1,3} becomes "t.statIntervalType=? and
		// (t.activityState=1 or t.activityState=3)" once the trailing " or " is cut.
		StringBuilder sb = new StringBuilder();
		sb.append("t.statIntervalType=? and (");
		for(int state : states) 
			sb.append("t.activityState=").append(state).append(" or ");
		Stringtool.reduceLength(sb, 4);
		sb.append(")");
		String hql = String.format(
				"from %s t where %s order by t.activityid", 
				BnEnpActivity.class.getName() ,
				sb.toString()
			);
		HqlParameters p=new HqlParameters();
		p.addParameter(Hibernate.STRING, statIntervalType);
		if(SGlobal.traceLogEnable)
			log.info("dao...qryEnpActivity_byState:hql="+hql+":"+Timetool.getSysTimeString());
		return super.hqlQuery(hql, p, r);
	}

	public void incWorksFwdTimes(BnCardWorksTemplateX origWorksX) {
		// The in-memory counter is raised at once. The database increment is only queued through
		// addPo, so the stored value can lag behind the cached works.
		origWorksX.incWorksFwdTimes();
		String hql = String.format(
				"update %s t set t.worksFwdTimes=t.worksFwdTimes+1 where t.worksTemplateSerl=%d",
				BnCardWorksTemplate.class.getName(), origWorksX.getPojo().getWorksTemplateSerl()
				);
		super.addPo(PoUpdateAction.ParaBindedHql, new ParaBindedHql(hql, null));
		if(SGlobal.traceLogEnable)
			log.debug("dao...incWorksFwdTimes(%d):hql=(%s)",
					origWorksX.getPojo().getWorksTemplateSerl(), hql);
	}
	
	public void checkOrigDelCondition(BnCardWorksTemplateX x) {
		// The logCodePoint calls all use the same tag and mark each stage of the check.
		Timetool.logCodePoint("--checkOrigDelCondition_"+x.getWorksTemplateSerl());
		// Meant only for works already soft-deleted by deleteTemplate. The assert is checked only
		// when assertions are enabled.
		assert x.getPojo().isDelFlag();
		int templateId=x.getWorksTemplateSerl();
		
		//统计转发数量，有则不可物理删除  
		Ret r = new Ret();
		String hql=String.format("select count(*) from %s t where t.origWorksId=%d",
				BnCardWorksTemplate.class.getName(), templateId);
		Number fwdCnt = (Number) super.hqlQuery_uniqueResult(hql, null, r);
		// A null count means the query failed, and the method quits without deleting anything.
		if(fwdCnt == null)
			return;
		// Forwards still exist, so the row stays flagged and only a log entry is written.
		if(fwdCnt.intValue() > 0){//有转发，不能物理删除
			Timetool.logCodePoint("--checkOrigDelCondition_"+x.getWorksTemplateSerl());
			if(SGlobal.traceLogEnable)
				log.debug("dao...checkOrigDelCondition(%d): 转发数量:%d， 不能物理删除。", 
						templateId, fwdCnt.intValue());
		}
		else {//无转发，可以删除，并且删除云端文件
			Timetool.logCodePoint("--checkOrigDelCondition_"+x.getWorksTemplateSerl());
			if(SGlobal.traceLogEnable)
				log.debug("dao...deleteTemplate(%d): 原创作品，转发记录0，物理删除。并删除云端文件:(%s)(%s)", 
						templateId, x.getPojo().getWorksTempImage(), x.getPojo().getWorksTempUrl());
			// No forwards remain. The row is deleted and both cloud files are removed, the same as
			// the no-forward branch of deleteTemplate.
			hql=String.format("delete %s t where t.worksTemplateSerl=%d", 
					BnCardWorksTemplate.class.getName(), templateId);
			super.hqlUpdate(hql, null, r);
			//删除云端文件
			QinbiQCloudTools.getQinbQCloudProxy().deleteQFile(Qinbitools.getFileNoFromUrl(x.getPojo().getWorksTempImage()));
			QinbiQCloudTools.getQinbQCloudProxy().deleteQFile(Qinbitools.getFileNoFromUrl(x.getPojo().getWorksTempUrl()));
		}
		Timetool.logCodePoint("--checkOrigDelCondition_"+x.getWorksTemplateSerl());
	}
	
	/**
	 * 阅读数加1
	 * @param wx
	 */
	public void incWorksReadTimes(BnCardWorksTemplateX wx) {
		// Same split as incWorksFwdTimes: the cache is raised now and the database increment is
		// queued.
		wx.incWorksReadCount();
		String hql = String.format(
				"update %s t set t.readTimes=t.readTimes+1 where t.worksTemplateSerl=%d",
				BnCardWorksTemplate.class.getName(), wx.getPojo().getWorksTemplateSerl()
				);
		super.addPo(PoUpdateAction.ParaBindedHql, new ParaBindedHql(hql, null));
		if(SGlobal.traceLogEnable)
			log.debug("dao...incWorksReadTimes(%d):hql=(%s)",
				wx.getPojo().getWorksTemplateSerl(), hql);
	
	} 
	
	/**
	 * 加载的列表中包含 isUsed == false 的数据
	 * @param enpCode
	 * @param r
	 * @return
	 */
	public List<MtmxEnpDelayGifUrl> loadMtmxEnpDelayGifUrl(String enpCode,SRDU r){
		// Returns every gif row of the enterprise in sortNo order, including unused ones. Callers
		// have to filter on isUsed.
		String hql=String.format("from %s t where t.enpCode=? order by t.sortNo", 
				MtmxEnpDelayGifUrl.class.getName());
		HqlParameters p=new HqlParameters();
		p.addParameter(Hibernate.STRING, enpCode);
		try{
			return super.hqlQuery( hql, p, r);
		}finally {
			if(!r.isRetSuccess())
				log.error("dao...loadMtmxEnpDelayGifUrl:"+r.toString());
		}
	}
	public List<BnEnpActAutoComment> queryBnEnpActAutoComment(
			int busiActId, SRDU rdu) 
	{
		// Auto-comment rows of one activity, in no defined order.
		String hql = String.format("from %s t where t.activityid = %d", 
				BnEnpActAutoComment.class.getName(),  busiActId);
		return super.hqlQuery(hql, null, rdu);	
	}
	/**
	 * 获取活动的奖品等级表
	 * @param activityid
	 * @param r
	 * @return
	 */
	public List<BnEnpActPrizeLevel> getBnEnpActPrizeLevel(int activityid,Ret r) {
		// Prize levels are returned in prizeLevelOrder.
		String hql = String.format("from %s t where t.activityid=%d order by t.prizeLevelOrder", 
				BnEnpActPrizeLevel.class.getName(), activityid);
		return super.hqlQuery(hql, null, r);
	}
	/**
	 * 查询红包流水
	 * @param redPkgSerial
	 * @param r
	 * @return
	 */
	public MtmxRedPackage queryRedPkg(long redPkgSerial,Ret r) {
		// %d formats the long serial directly into the HQL.
		String hql = String.format("from %s t where t.redPkgSerial=%d", MtmxRedPackage.class.getName(), redPkgSerial);
		return (MtmxRedPackage)super.hqlQuery_uniqueResult(hql, null, r);
	}
	/**
	 * 获取所有红包项目配置
	 * @param r
	 * @return
	 */
	public List<MtmxRedpkgProj> loadRedpkgProjects(Ret r)
	{
		// All red-package projects in sortNo order. Failures are logged in finally.
		String hql = String.format("from %s t order by t.sortNo", 
				MtmxRedpkgProj.class.getName());
		try{
			return super.hqlQuery(hql, null, r);
		} finally{
			if(!r.isRetSuccess())
				log.error("dao...loadRedpkgProjects:"+r.toString());
		}
	}
	/**
	 * 根据项目code，重新加载
	 * @param redpkgProjCode
	 * @return
	 */
	public List<MtmxRedpkgAlloc> reloadRepkgProjAllocs(
			String redpkgProjCode, Ret r) {
		// Only the bound parameter is used by the query. The extra format argument has no
		// placeholder in the pattern and does not appear in the HQL.
		String hql = String.format(
				"from %s t where t.redpkgProjCode=? order by t.sortNo",
				MtmxRedpkgAlloc.class.getName(),
				redpkgProjCode
			);
		HqlParameters p=new HqlParameters();
		p.addParameter(Hibernate.STRING, redpkgProjCode);
		return super.hqlQuery(hql, p, r);
	}
	/**
	 * 用户收藏作品
	 * @param x
	 * @param memid
	 * @return
	 */

	public SRDU collectWorks(BnCardWorksTemplateX x,int memid)
	{
		// The collection key comes from the serial pool, and its order is what the collect queries
		// below sort on.
		int serial = QinbiSerialPool.getInst().getNextSerial(
				QinbiConst.QinbiSerialType.BnCardCollectInfo).intValue();
		BnCardCollectInfo bean =new BnCardCollectInfo(
				serial,
				x.getWorksTemplateSerl(), 
				"", 
				Timetool.getSysTimestamp(),
				1, 
				memid);
		SRDU r = new SRDU();
		this.saveEx(PoUpdateAction.Save, bean, r);
		return r;
	}
	/**
	 * 用户取消收藏作品
	 * @param x
	 * @param memid
	 */
	public SRDU uncollectWorks(BnCardWorksTemplateX x,int memid)
	{
		SRDU r = new SRDU();
		// Removes every collection row for this works and member pair.
		String hql = String.format(
				"delete %s t where t.worksTemplateSerl=%d and t.userMemId=%d",
				BnCardCollectInfo.class.getName(),
				x.getWorksTemplateSerl(), memid);
		hqlUpdate( hql, null, r);
		return r;
	}
	/**
	 * 获取用户收藏的所有作品id
	 * @param memid
	 * @param r
	 * @return
	 */
	public int[] getMyCollectedWorks(int memid, SRDU r){
		// Works ids in collection order, oldest first.
		String hql = String.format("select t.worksTemplateSerl from %s t where t.userMemId=%d order by t.collectId", BnCardCollectInfo.class.getName(), memid);
		List<Number> list = super.hqlQuery(hql, null, r);
		// On success r is reset to success with empty info. A null list with r still successful
		// becomes the failure "hql null", so null is always paired with a failure result.
		if(list != null){
			int[] cworks = new int[list.size()];
			for(int i=0;i<cworks.length;i++)
				cworks[i] = list.get(i).intValue();
			r.setSuccess("");
			return cworks;
		} else if(r.isRetSuccess())
			r.setFailure("hql null");
		return null;
	}
	/**
	 * 获取收藏这个作品的所有用户id
	 * @param templateId
	 * @param r
	 * @return
	 */
	public int[] getCollectMembers_byWorks(int templateId, SRDU r){
		// Mirror of getMyCollectedWorks: the member ids that collected the works, in collection
		// order.
		String hql = String.format("select t.userMemId from %s t where t.worksTemplateSerl=%d order by t.collectId", BnCardCollectInfo.class.getName(), templateId);
		List<Number> list = super.hqlQuery(hql, null, r);
		if(list != null){
			int[] cmembers = new int[list.size()];
			for(int i=0;i<cmembers.length;i++)
				cmembers[i] = list.get(i).intValue();
			r.setSuccess("");
			return cmembers;
		} else if(r.isRetSuccess())
			r.setFailure("hql null");
		return null;
	}

	public MtpProductOrder getMtmxProductOrder(long serial, SRDU rdu) {
		// Loads one product order by its serial, formatted into the HQL.
		String hql = String.format("from %s t where t.mtdPorderSerial=%d", MtpProductOrder.class.getName(), serial);
		return (MtpProductOrder)hqlQuery_uniqueResult(hql, null, rdu);
	}

	public List<MtpProductOrder> getMyProductOrdersByState(int memid, QinbiConst.MtmxOrderState[] targetStates, SRDU r) {
		String hql;
		// An empty state array means no filter on state: all of the member's orders are returned
		// in serial order.
		if(targetStates.length == 0){
			hql = String.format("from %s t where t.memberId=%d order by t.mtdPorderSerial", MtpProductOrder.class.getName(), memid);
		} else{
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			// Each enum is written by its toString inside quotes. For example, two states A and B
			// give "(orderState='A' or orderState='B')".
			for(QinbiConst.MtmxOrderState state : targetStates)
				sb.append("orderState='").append(state).append("' or ");
			Stringtool.reduceLength(sb, 4);
			sb.append(")");
			hql = String.format("from %s t where t.memberId=%d and %s order by t.mtdPorderSerial", MtpProductOrder.class.getName(), memid, sb.toString());
		}
		return hqlQuery(hql, null, r);
	}
	
	/**
	 * 获取订单附图list
	 * @param mtpProdId
	 * @param r
	 * @return
	 */
	public List<MtpOrderPlugImgList> getOrderPlugImgList(long mtpProdId, Ret r){
		// Attached images of an order, sorted by sortNo.
		String hql = String.format("from %s t where t.mtdPorderSerial=%d order by t.sortNo", MtpOrderPlugImgList.class.getName(), mtpProdId);
		return hqlQuery(hql, null, r);
	}
	
	/**
	 * 更新作品的 isPerfect 字段
	 * @param x
	 */
	public void setWorksIsPerfect(BnCardWorksTemplateX x){
		// A null wrapper is ignored.
		if(x == null)
			return;
		// The boolean is stored as 1 or 0, taken from the cached pojo. The update runs at once,
		// and failures are only logged.
		String hql = String.format("update %s t set t.isPerfect=%d where t.worksTemplateSerl=%d", 
				BnCardWorksTemplate.class.getName(), x.getPojo().isIsPerfect()?1:0, x.getPojo().getWorksTemplateSerl());
		Ret r2 = super.hqlUpdate2(hql, null);
		if(SGlobal.traceLogEnable)
			log.debug("dao...setWorksIsPerfect(%d,%d):hql=(%s) :%s",
					x.getPojo().getWorksTemplateSerl(), 
					x.getPojo().isIsPerfect()?1:0,
					hql, r2);
		if(!r2.isRetSuccess())
			log.error("dao...setWorksIsPerfect:hql=(%s) err:%s", hql, r2.getInfo());
	}
	
	public List<MtactVerifyTopic> loadVerifyTopics(SRDU r){
		String hql=String.format("from %s t", MtactVerifyTopic.class.getName());
		try{
			return super.hqlQuery(hql, null, r);
		}finally{
			if(!r.isRetSuccess())
				log.error("dao...loadVerifyTopics:"+r.toString());
		}
	}
	
	public List<MtactVerifyProj> loadVerifyProjects(SRDU r){
		String hql=String.format("from %s t", MtactVerifyProj.class.getName());
		try{
			return super.hqlQuery(hql, null, r);
		}finally{
			if(!r.isRetSuccess())
				log.error("dao...loadVerifyProjects:"+r.toString());
		}
	}
	
	public List<MtactVerifyOption> loadVerifyOptions(int mtactVerifyTopicId,Ret r){
		// Options of one topic, sorted by sortNo.
		String hql=String.format("from %s t where t.mtactVerifyTopicId=%d order by t.sortNo", 
				MtactVerifyOption.class.getName(), mtactVerifyTopicId);
		try{
			return super.hqlQuery(hql, null, r);
		}finally{
			if(!r.isRetSuccess())
				log.error("dao...loadVerifyProjects:"+r.toString());
		}
	}
	public SRDU canGrabShareRedPkg( int memid, int mtmxShareRedpkgId) {
		String hql = String.format("select t.shareRedpkgState from %s t where t.mtmxShareRedpkgId=%d",
				MtmxShareRedpkgReg.class.getName(), mtmxShareRedpkgId);
		SRDU rdu = new SRDU();
		// Reads only the state column. A null value means either no such share package or a failed
		// query, and both give the same failure.
		String stateObj = (String) hqlQuery_uniqueResult(hql, null, rdu);
		if(stateObj == null) {
			return SRDU.getFailureRDU("错误的红包序列号");
		}
		QinbiConst.QinbiRedPkgState state = Qinbitools.parseRedPkgState(stateObj);
		long myGrabbedRedPkgSerial = 0L;
		switch (state) {
		// The package is paid out or fully picked. Success is returned only if this member already
		// holds a slice, with that slice's serial as the result object.
		case PayOK:
		case ShareFinish:
			myGrabbedRedPkgSerial = queryMyGrabbedRedPkgSerial(memid, mtmxShareRedpkgId);
			if(myGrabbedRedPkgSerial != 0) {
				rdu.setSuccess("");
				rdu.setRetObject(myGrabbedRedPkgSerial);
				return rdu;
			}
			return SRDU.getFailureRDU("手慢了，红包已抢完");
		// Ready falls through to ShareWait. Success is returned with the member's serial, which is
		// 0 when they have not grabbed yet.
		case Ready: // 创建了，无对应的成功支付流水
			//如果用户是重新进入，允许显示已创建时的id
		case ShareWait:
			myGrabbedRedPkgSerial = queryMyGrabbedRedPkgSerial(memid, mtmxShareRedpkgId);
			rdu.setSuccess("");
			rdu.setRetObject(myGrabbedRedPkgSerial);
			return rdu;
		case Unknown:
			return SRDU.getFailureRDU("未就绪");
		}
		// Reached by any other parsed state, with the raw state string in the message.
		return SRDU.getFailureRDU("错误状态:" + stateObj);
	}
	
	/**
	 * 查询分享红包的领取清单
	 * @param mtmxShareRedpkgId
	 * @param hpool
	 * @return
	 */
	public SRDU queryShareRedpkg_LuckyList( int mtmxShareRedpkgId, QinbiHotdataPool hpool) {
		// Lists slices in Ready or PayOK state, newest serial first. The enum names are quoted
		// into the HQL.
		String hql = String.format("from %s t where t.mtmxShareRedpkgId=%d and (t.redPkgState='%s' or t.redPkgState='%s') order by t.redPkgSerial desc", 
				MtmxRedPackage.class.getName(),
				mtmxShareRedpkgId,
				QinbiConst.QinbiRedPkgState.Ready,
				QinbiConst.QinbiRedPkgState.PayOK
			);
		SRDU rdu = new SRDU();
		List<MtmxRedPackage> list = super.hqlQuery(hql, null, rdu);
		if(!rdu.isRetSuccess()) {
			return rdu;
		} else if(list == null) 
			return SRDU.getFailureRDU("错误的红包序列号");
		// Each row holds five items: head image URL, nickname, money, grab time and the lucky
		// flag. Members missing from the hot pool get empty strings for the first two.
		Object[][] datas = new Object[list.size()][5];
		long timeLen_sec = 0;
		for(int i = 0; i < datas.length; i++) {
			MtmxRedPackage r = list.get(i);
			BnMemberX memx = hpool.getBnMemberX(r.getMemId());
			datas[i][0] = memx == null ? "" : memx.getHeadImgUrl();
			datas[i][1] = memx == null ? "" : memx.getWxNickname();
			datas[i][2] = r.getMoney();
			datas[i][3] = r.getGrabTime();
			datas[i][4] = r.isIsLucky();
			if(r.getUseTimeLen() > timeLen_sec)
				timeLen_sec = r.getUseTimeLen();
		}
		
		hql = String.format("from %s t where t.mtmxShareRedpkgId=%d", MtmxShareRedpkgReg.class.getName(), mtmxShareRedpkgId);
		MtmxShareRedpkgReg shareRed = (MtmxShareRedpkgReg) super.hqlQuery_uniqueResult(hql, null, rdu);
		
		// The SRDU is replaced with a fresh success. A failed lookup of the registration therefore
		// only shows up as the zero totals below.
		rdu = SRDU.getSuccessRDU();
		// The result is the row array plus the registration's redpkgCount, pickedCount and
		// usetimeLen, in that order. When the registration is missing these are 0, 0, 0.
		if(shareRed != null)
			rdu.setRetObject(new Object[]{datas, shareRed.getRedpkgCount(), shareRed.getPickedCount(), shareRed.getUsetimeLen()});
		else
			rdu.setRetObject(new Object[]{datas, 0, 0, 0});
		return rdu;
	}
	
	/**
	 * Keys of the grabs in progress, in the form "grab_<memid>_<shareId>". Every access
	 * synchronizes on the set itself, and callers using the getter must do the same.
	 */
	private final Set<String> protectGrabFromShare = new HashSet<>();
	public Set<String> getProtectGrabFromShare() {
		return protectGrabFromShare;
	}
	
	/**
	 * 线程保护
	 * @param memid
	 * @param openid
	 * @param mtmxShareRedpkgId
	 * @param authorOpenid
	 * @param hpool
	 * @return
	 */
	public SRDU grabRedpkg_fromShare(int memid, String openid, int mtmxShareRedpkgId, String authorOpenid,
			QinbiHotdataPool hpool) {
		String grab_id = "grab_" + memid + "_" + mtmxShareRedpkgId;
		// A second concurrent grab for the same member and package is refused at once, not queued.
		synchronized (protectGrabFromShare) {
			if(protectGrabFromShare.contains(grab_id))
				return SRDU.getFailureRDU("线程拒绝");
			protectGrabFromShare.add(grab_id);
		}
		// The claim runs outside the lock, so different members can grab from the same package in
		// parallel. The database update guards each slice.
		SRDU rdu = grabRedpkg_fromShare_a(memid, openid, mtmxShareRedpkgId, authorOpenid, hpool, grab_id);
		// The key is removed after the grab, so a later retry by the same member is accepted.
		synchronized (protectGrabFromShare) {
			protectGrabFromShare.remove(grab_id);
		}
		return rdu;
	}
	private SRDU grabRedpkg_fromShare_a( int memid, String openid, int mtmxShareRedpkgId, String authorOpenid,  QinbiHotdataPool hpool, String grab_id) {
		SRDU rdu = new SRDU();
		String hql = String.format("select t.shareMemOpenid from %s t where t.mtmxShareRedpkgId=%d", 
				MtmxShareRedpkgReg.class.getName(), mtmxShareRedpkgId);
		String shareOpenid2 = (String)super.hqlQuery_uniqueResult(hql, null, rdu);
		// The author openid sent by the client must equal the share registration's shareMemOpenid.
		// A missing registration also fails this check.
		if(authorOpenid == null || authorOpenid.isEmpty())
			return SRDU.getFailureRDU("作者参数缺失");
		else if(shareOpenid2 == null || ! authorOpenid.equals(shareOpenid2))
			return SRDU.getFailureRDU("错误的作者参数");
		
		hql = String.format("from %s t where t.mtmxShareRedpkgId=%d and t.memId=%d", MtmxRedPackage.class.getName(), mtmxShareRedpkgId, memid);
		MtmxRedPackage rp0 = (MtmxRedPackage) super.hqlQuery_uniqueResult(hql, null, rdu);
		if(SGlobal.traceLogEnable)
			log.debug("cp_%s,hql=<%s>, rp0=%s", grab_id, hql, rp0);
		// A member who already holds a slice gets that slice back, so a repeated grab returns the
		// same package.
		if(rp0 != null) {
			rdu.setRetObject(rp0);
			return rdu;
		}
		
		// Candidates are unclaimed ShareWait slices (memId 0) in serial order.
		hql = String.format("from %s t where t.mtmxShareRedpkgId=%d and t.memId=0 and t.redPkgState='%s' order by t.redPkgSerial", 
				MtmxRedPackage.class.getName(),
				mtmxShareRedpkgId,
				QinbiConst.QinbiRedPkgState.ShareWait
			);
		List<MtmxRedPackage> list = super.hqlQuery(hql, null, rdu);
		if(!rdu.isRetSuccess()){
			return rdu; 
		} else if(list == null) 
			return SRDU.getSuccessRDU("没有红包清单");
		
		BnMemberX memx = hpool.getBnMemberX(memid);
		for(MtmxRedPackage rp2 : list) {
			// Seconds from slice creation to now. For example, 90 000 ms elapsed gives 90. A
			// missing createTime gives 0.
			long useTimeLen = rp2.getCreateTime() == null ? 0 : (Timetool.nowTime - rp2.getCreateTime().getTime()) / 1000;
			// The condition memId=0 makes this a claim. If another member took the slice first, no
			// row changes and rows is 0.
			hql = String.format("update %s t set t.memId=?, t.redPkgState=?,t.nickname=?, "
					+ "t.grabTime=?, t.useTimeLen=? where t.redPkgSerial=%d and t.memId=0", 
					MtmxRedPackage.class.getName(), rp2.getRedPkgSerial());
			HqlParameters p = new HqlParameters();
			p.addParameter(Hibernate.INTEGER, memid);
			p.addParameter(Hibernate.STRING, QinbiConst.QinbiRedPkgState.Ready.toString());
			p.addParameter(Hibernate.STRING, memx == null ? "" : memx.getWxNickname());
			p.addParameter(Hibernate.TIMESTAMP, Timetool.getSysTimestamp());
			p.addParameter(Hibernate.LONG, useTimeLen);
			int rows = super.hqlUpdate(hql, p, rdu);
			// A lost race moves on to the next candidate slice instead of failing.
			if(rows == 0)
				continue;
			// 更新大红包的字段
			Ret r3 = new Ret();
			// %.2f writes the money with two decimals, for example 1.5 as 1.50. usetimeLen
			// subtracts RELEASE_TIME from sysdate, a difference in days, and multiplies by 86400
			// to get seconds, so half a day gives 43200.
			hql = String.format(
					"update %s t set t.pickedCount=t.pickedCount+1, t.pickedMoney=t.pickedMoney+%.2f,"
							+ " t.usetimeLen=(sysdate-RELEASE_TIME)*86400 where t.mtmxShareRedpkgId=%d", 
					MtmxShareRedpkgReg.class.getName(), rp2.getMoney(), mtmxShareRedpkgId);
			super.hqlUpdate(hql, null, r3);
			
			// 获取要返回的红包
			hql = String.format("from %s t where t.redPkgSerial=%d", MtmxRedPackage.class.getName(), rp2.getRedPkgSerial());
			MtmxRedPackage rp3 = (MtmxRedPackage) super.hqlQuery_uniqueResult(hql, null, r3);
			assert rp3 != null;
			
			rdu.setRetObject(rp3);
			// 判断是否已抢完，计算运气王
			this.checkMtmxShareRedpkgReg_state( mtmxShareRedpkgId);
			return rdu;
		}
		return SRDU.getFailureRDU("手慢了，红包抢完了");
	}

	public MtmxShareRedpkgReg queryShareRedPkg(long mtmxShareRedpkgId,SRDU rdu){
		String hql=String.format("from %s t where t.mtmxShareRedpkgId=%d", 
				MtmxShareRedpkgReg.class.getName(),  mtmxShareRedpkgId);
		return (MtmxShareRedpkgReg)super.hqlQuery_uniqueResult( hql, null, rdu);
	}
	/**
	 * 检查和设置分享红包的状态
	 * @param mtmxShareRedpkgId
	 */
	private void checkMtmxShareRedpkgReg_state(	int mtmxShareRedpkgId) {
		String hql= String.format("from %s t where t.mtmxShareRedpkgId=%d",
				MtmxShareRedpkgReg.class.getName(), mtmxShareRedpkgId);
		Ret r = new Ret();
		MtmxShareRedpkgReg sred = (MtmxShareRedpkgReg)super.hqlQuery_uniqueResult(hql, null, r);
		// Does nothing when the registration is missing or already in ShareFinish, so finalizing
		// happens at most once per successful pass.
		if(sred == null || QinbiConst.QinbiRedPkgState.ShareFinish.toString().equals(sred.getShareRedpkgState()))
			return;
		
		// The package is complete once pickedCount reaches redpkgCount.
		if(sred.getPickedCount() >= sred.getRedpkgCount()) {
			// 查询最大的红包，同时遍历时间
			hql = String.format("from %s t where t.mtmxShareRedpkgId=%d order by t.redPkgSerial desc", MtmxRedPackage.class.getName(), mtmxShareRedpkgId);
			SRDU rdu = new SRDU();
			List<MtmxRedPackage> list = super.hqlQuery(hql, null, rdu);
			MtmxRedPackage luckyBean = null;
			int timelen = 0;
			if(list != null) {
				for(MtmxRedPackage rp : list) {
					// Strict less-than keeps the first of equal amounts. In newest-serial-first
					// order, ties go to the slice with the higher serial. The longest useTimeLen
					// is tracked in the same pass.
					if(luckyBean == null || luckyBean.getMoney() < rp.getMoney())
						luckyBean = rp;
					if(timelen < rp.getUseTimeLen())
						timelen = rp.getUseTimeLen();
				}
			}
			
			// 更新shareRed
			hql = String.format("update %s t set t.shareRedpkgState=?, t.usetimeLen=?, t.grabFinishTime=?, "
					+ "t.luckyMemId=?, t.luckyNickname=?, t.luckyMoney=? where t.mtmxShareRedpkgId=%d", 
					MtmxShareRedpkgReg.class.getName(), mtmxShareRedpkgId);
			HqlParameters p = new HqlParameters();
			p.addParameter(Hibernate.STRING, QinbiConst.QinbiRedPkgState.ShareFinish.toString());
			p.addParameter(Hibernate.INTEGER, timelen);
			p.addParameter(Hibernate.TIMESTAMP, Timetool.getSysTimestamp());
			p.addParameter(Hibernate.INTEGER, luckyBean == null ? 0 : luckyBean.getMemId());
			p.addParameter(Hibernate.STRING, luckyBean == null ? "" : luckyBean.getNickname());
			// With no slices, the lucky fields are written as 0, an empty string and 0.
			p.addParameter(Hibernate.DOUBLE, luckyBean == null ? 0 : luckyBean.getMoney());
			int rows = super.hqlUpdate(hql, p, r);
			if(SGlobal.traceLogEnable)
				log.debug("checkMtmxShareRedpkgReg_state...2:"+ rows);
			// 设置最大红包为运气王
			if(luckyBean != null) {
				// Marks only the winning slice as lucky.
				hql = String.format("update %s t set t.isLucky=1 where t.redPkgSerial=%d", MtmxRedPackage.class.getName(), luckyBean.getRedPkgSerial());
				rows = super.hqlUpdate(hql, null, r);
				if(SGlobal.traceLogEnable)
					log.debug("checkMtmxShareRedpkgReg_state...3:"+ rows);
			}
		}
		
	}
	/**
	 * 
	 * @param mtmxShareRedpkgId
	 * @return rg: success 时 retObject放 MtmxShareRedpkgReg
	 */
	public SRDU getShareRedPkg(int mtmxShareRedpkgId) {
		SRDU rdu = new SRDU();
		String hql = String.format("from %s t where t.mtmxShareRedpkgId=%d", MtmxShareRedpkgReg.class.getName(), mtmxShareRedpkgId);
		// The result object can be null while the SRDU still reports success, so callers must
		// check it.
		MtmxShareRedpkgReg sred = (MtmxShareRedpkgReg)super.hqlQuery_uniqueResult(hql, null, rdu);
		rdu.setRetObject(sred);
		return rdu;
	}
	/**
	 * 取员工的验证信息（包含上次验证）
	 * @param memx
	 * @return
	 */
	public SRDU getEnpStaffVerifyBean(BnMemberX memx) {
		SRDU rdu = new SRDU();
		// Only verified records (verifyFlag=1) of this member are considered.
		String hql = String.format("from %s t where t.memberId=%d and t.verifyFlag=1", 
				MtmxPartnersStaffVerify.class.getName(),  memx.getMemberId());
		MtmxPartnersStaffVerify sred = (MtmxPartnersStaffVerify)super.hqlQuery_uniqueResult(hql, null, rdu);
		rdu.setRetObject(sred);
		if(sred == null)
			rdu.setFailure("无验证信息");
		//如果用户的机构代码为空，就用验证信息中的机构代码修改
		if(sred != null && (Stringtool.isStringEmpty(memx.getEnpCode()) || "null".equals(memx.getEnpCode()))) {
			log.info("mem<%d,%s> setEnpCode:%s->%s....commitEnpStaffVerify..1 : %s", 
					memx.getMemberId(), memx.getWxNickname(),  memx.getEnpCode(), sred.getEnpCode(), Timetool.getSysTimeString());
			memx.setEnpCode(sred.getEnpCode());
			super.saveEx(PoUpdateAction.Update, memx.getPojo(), new Ret());
		}
		return rdu;
	}
	/**
	 * 提交员工验证信息，其中name和workId是键值对
	 * @param memx
	 * @param verifyProperties
	 */
	public SRDU commitEnpStaffVerify( BnMemberX memx, Map<String, Object> verifyProperties) {
		SRDU rdu = new SRDU();
		String workId = (String)  verifyProperties.get("workId");
		// Both workId and name are required. An empty string counts as missing.
		if(workId == null || workId.isEmpty())
			return SRDU.getFailureRDU("参数缺失");
		String name = (String) verifyProperties.get("name");
		if(name == null || name.isEmpty())
			return SRDU.getFailureRDU("参数缺失");
		
		// 查询工号是否存在
		String hql = String.format("from %s t where t.workId=?", 
				MtmxPartnersStaffVerify.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.STRING, workId);
		MtmxPartnersStaffVerify sred = (MtmxPartnersStaffVerify)super.hqlQuery_uniqueResult(hql, p, rdu);
		if(sred == null) 
			return SRDU.getFailureRDU("无此工号:%s/%s", memx.getEnpCode(), workId);
		// 验证姓名
		if(!name.equals(sred.getName())) 
			return SRDU.getFailureRDU("认证失败");
		// 判断是否已被验证
		if(sred.isVerifyFlag() && sred.getMemberId() != 0 && sred.getMemberId() != memx.getMemberId())
			return SRDU.getFailureRDU("工号已被其他微信帐号绑定。如果工号为您所有，请发送邮件到:admin@mail.example，由系统管理员跟您联系处理（务必请留下联系电话）");
		
		// 遍历set验证对象所有属性
		for(Map.Entry<String, Object> e : verifyProperties.entrySet()) {
			// enpCode, workId, regTime and impBatchId come from the import and cannot be
			// overwritten from the submitted map. Every other key is copied by property name.
			if(Stringtool.isStringInList(e.getKey(), new String[]{"enpCode","workId","regTime","impBatchId"}))
				continue; 
			try {
				PropertyUtils.setProperty(sred, e.getKey(), e.getValue());
			} catch (Exception ex) {
				log.error("commitEnpStaffVerify:" + e.toString() +":" + ex.getMessage(), ex);
			} 
		}
		
		// These fields are set after the copy loop, so the map cannot override the flag, the
		// member binding, the nickname or the verify time.
		sred.setVerifyFlag(true);
		sred.setMemberId(memx.getMemberId());
		sred.setWxNickname(memx.getWxNickname());
		sred.setVerifyTime(Timetool.getSysTimestamp());
		super.saveEx(PoUpdateAction.Update, sred, rdu);
		//如果用户的机构代码为空，就用验证信息中的机构代码修改
		if(Stringtool.isStringEmpty(memx.getEnpCode()) || "null".equals(memx.getEnpCode())) {
			log.info("mem<%d,%s> setEnpCode:%s->%s....commitEnpStaffVerify..1 : %s", 
					memx.getMemberId(), memx.getWxNickname(),  memx.getEnpCode(), sred.getEnpCode(), Timetool.getSysTimeString());
			memx.setEnpCode(sred.getEnpCode());
			super.saveEx(PoUpdateAction.Update, memx.getPojo(), new Ret());
		}
	
		rdu.setRetObject(sred);
		return rdu;
	}
	/**
	 * 根据微信用户和大红包，查询红包序列号
	 * @param memid
	 * @param mtmxShareRedpkgId
	 * @return 0 ： 表示没抢
	 */
	private long queryMyGrabbedRedPkgSerial(int memid, int mtmxShareRedpkgId) {
		String hql = String.format("select t.redPkgSerial from %s t where t.mtmxShareRedpkgId=%d and t.memId=%d",
				MtmxRedPackage.class.getName(), mtmxShareRedpkgId, memid);
		// Uses a throwaway Ret, so a failed query and no grab both return 0.
		Number rp =  (Number) super.hqlQuery_uniqueResult(hql, null, new Ret());
		return rp == null ? 0 : rp.longValue();
	}
	
	public boolean isWhiteUser(String enpCode,int memberId) {
		// The member is whitelisted when at least one attention row exists for this enterprise. A
		// failed query counts as false.
		String hql= String.format("select count(0) from %s t where t.memberId=%d and t.enpCode=?", 
				MtmxPartnersAttension.class.getName(), memberId);
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.STRING, enpCode);
		Number rp =  (Number) super.hqlQuery_uniqueResult(hql, p, new Ret());
		return rp == null ? false : rp.intValue() > 0;
	}
	
	public boolean isWhiteStaff(String enpCode,int memberId) {
		// Like isWhiteUser, but only staff verification rows with verifyFlag=1 count.
		String hql= String.format("select count(*) from %s t where t.memberId=%d and t.enpCode=? and t.verifyFlag=1", 
				MtmxPartnersStaffVerify.class.getName(), memberId);
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.STRING, enpCode);
		Number rp =  (Number) super.hqlQuery_uniqueResult(hql, p, new Ret());
		return rp == null ? false : rp.intValue() > 0;
	}

	public List<Number> qryEnpActivity_byShareRedTodayUsed(Ret r) {
		// The threshold 0.009 leaves out floating-point residue near zero, so only amounts of at
		// least about one cent match.
		String hql = String.format("select t.activityid from %s t where t.shareRedTodayUsed > 0.009", BnEnpActivity.class.getName()); 
		return super.hqlQuery(hql, null, r);
	}

	/**
	 * @param x
	 * @param appraiseConfirmTypes : 为空时返回null
	 * @return
	 */
	public List<BnCardAppraisePrepare> getMyPrepareAppraises(BnMemberX x, int[] appraiseConfirmTypes) {
		// An empty type array returns null before any query. A null array would not reach this
		// check.
		if(appraiseConfirmTypes.length < 1)
			return null;
		
		StringBuilder sb = new StringBuilder();
		for(int t : appraiseConfirmTypes)
			sb.append("t.appraiseConfirmType=").append(t).append(" or ");
		sb.setLength(sb.length() - 4);
		// Brackets are added only when there are several types. For example, {2} gives
		// "t.appraiseConfirmType=2", while {2,5} gives "(t.appraiseConfirmType=2 or
		// t.appraiseConfirmType=5)". The grouping stops the OR from escaping the AND clauses.
		if(appraiseConfirmTypes.length > 1)
			sb.insert(0, "(").append(")");
		
		
		// deadLine>sysdate keeps only entries that have not yet expired. Query failures stay in a
		// local Ret and give a null or empty list.
		String hql = String.format("from %s t where t.userMemId=%d and %s and t.deadLine>sysdate", 
				BnCardAppraisePrepare.class.getName(),  x.getMemberId(), sb.toString());
		Ret r = new Ret();
		List<BnCardAppraisePrepare> datas = super.hqlQuery(hql, null, r);
		if(SGlobal.traceLogEnable)
			log.debug("getMyPrepareAppraises:hql<%s> datas<%s>", hql, datas);
		
		return datas;
	}
	
	public void removeAutoCommentBy_autocommentId(int templateId,String autocommentId) {
		// Deletes only the auto-comment rows with the given autocommentId on this works.
		String hql= String.format("delete %s t where t.scrawlId=%d and t.autocommentId=?", 
				QinbiComment.class.getName(),  templateId);
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.STRING, autocommentId);
		super.hqlUpdate2(hql, p); 
	}

	//按状态查询活动
	public SRDU getEnpActList_byState(int[] states) {
		// An empty state list is a failure rather than an unfiltered query.
		if(states.length < 1)
			return SRDU.getFailureRDU("状态清单空");
		
		StringBuilder sb = new StringBuilder();
		for(int t : states)
			sb.append("t.activityState=").append(t).append(" or ");
		// No brackets are needed, because the OR chain is the whole WHERE clause.
		sb.setLength(sb.length() - 4);
		
		String hql = String.format("from %s t where %s order by t.activityid",
				BnEnpActivity.class.getName(),
				sb.toString()
			);
		SRDU r = new SRDU();
		List<BnEnpActivity> datas = super.hqlQuery(hql, null, r);
		if(SGlobal.traceLogEnable)
			log.debug("getMyPrepareAppraises:hql<%s> datas<%s>", hql, datas);
		r.setRetObject(datas);
		return r;
	}

	/**
	 * 查询所有专题清单
	 * @param r
	 * @return
	 */
	public List<MtmxSpecSubjReg> loadMtmxSpecSubjReg(SRDU r){
		// All special subjects, ordered by themeType and then sortNo.
		String hql=String.format("from %s t order by t.themeType, t.sortNo", MtmxSpecSubjReg.class.getName());
		try{
			return super.hqlQuery(hql, null, r);
		}finally{
			if(!r.isRetSuccess())
				log.error("dao...loadMtmxSpecSubjReg:"+r.toString());
		}
	}
	/**
	 * 查询指定专题的作品清单
	 * @param specSubjCode 
	 * @param r
	 * @return
	 */
	public List<MtmxSpecSubjDraft> reloadMtmxSpecSubjDraft( String specSubjCode, SRDU r ){
		// Drafts of one subject code in sortNo order.
		String hql= String.format("from %s t where t.specSubjCode=? order by t.sortNo", 
				MtmxSpecSubjDraft.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.STRING, specSubjCode);
		return super.hqlQuery(hql, p, r);
	}
	/**
	 * 查询指定专题信息
	 * @param specsubjId
	 * @param r
	 * @return
	 */
	public MtmxSpecSubjReg loadMtmxSpecSubjReg( String specsubjId,
			SRDU r ){
		// The parameter named specsubjId is matched against specSubjCode.
		String hql= String.format("from %s t where t.specSubjCode=?", 
				MtmxSpecSubjReg.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.STRING, specsubjId);
		return (MtmxSpecSubjReg)super.hqlQuery_uniqueResult(hql, p, r);
	}
	
	public List<MtmxTaskQueue> getMtmxTaskToRunNow(Ret r){
		// Tasks whose execution time is already past, in serial order. Reading them does not
		// remove them from the queue.
		String hql= String.format("from %s t where t.timeToExec<? order by t.mtmxTaskSerial", 
				MtmxTaskQueue.class.getName());
		HqlParameters p=new HqlParameters();
		p.addParameter(Hibernate.TIMESTAMP, Timetool.getSysTimestamp());
		return super.hqlQuery(hql, p, r);
	}

	public List<MtmxDraftComponent> loadDraftComponents(SRDU r){
		String hql = String.format("from %s t order by t.sortNo", MtmxDraftComponent.class.getName());
		return super.hqlQuery(hql, null, r);
	}
	public List<MtmxDraftCompDir> loadDraftCompDirs(SRDU r){
		String hql = String.format("from %s t order by t.sortNo", MtmxDraftCompDir.class.getName());
		return super.hqlQuery(hql, null, r);
		
	}
	public List<MtmxDraftCompDirMap> loadDraftDirComponents( String dirname ){
		// Components mapped to one directory name, sorted by sortNo.
		String hql = String.format("from %s t where t.dirName=? order by t.sortNo", MtmxDraftCompDirMap.class.getName());
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.STRING, dirname);
		// Failures go to a local Ret, so callers only see the returned list.
		Ret r = new Ret();
		return super.hqlQuery(hql, p, r );
	}
}
