package com.dormelio.agent.qinbi.pool;
import com.dormelio.agent.qinbi.QinbiConfigBean;
import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.QinbiGlobal;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.MtmxMemEnpChangeLog;
import com.dormelio.agent.qinbi.beans.po.MtpOrderPlugImgList;
import com.dormelio.agent.qinbi.beans.po.MtpProductOrder;
import com.dormelio.agent.qinbi.beans.po.QinbiComment;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpRegX;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.agent.qinbi.beans.xo.MtpProductOrderX;
import com.dormelio.agent.qinbi.qcloud.QCloudProxy;
import com.dormelio.agent.qinbi.qcloud.QinbiQCloudTools;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.service.ps.PoUpdateQueue;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves comments, works lists and product orders from in-memory X objects and writes each change
 * through the DAO so memory and database stay in step.
 */
public class QinbiHotdataPool extends Thread {
	protected static Log log=LogFactory.getLog();
	private QinbiDAO dao;
	public final BnEnpRegX pubVirEnpx;
	final QinbiDaemon_HotUser daemon_hotUser;
	final QinbiConfigBean cfgBean;

	private SRDU onMtmxCmd(QinbiComment marks, BnCardWorksTemplateX wx) {
		//==】=】=====权限判定====
		BnMemberX cmemx = getBnMemberX(marks.getCommentUserId());
		// Only the configured handler member or a member with the debug flag may run commands;
		// everyone else fails here before any parsing.
		if (cfgBean.getHandlerUseMemId() != marks.getCommentUserId() &&
			(cmemx==null || !cmemx.getPojo().isDebugUserFlag())	) {
			return SRDU.getFailureRDU("一般用户不能发送命令...");
		}
		// The "[mtmxiu]" prefix is not stripped, so it stays in the first key; "cmd" is found only
		// after a ';'. Example: "[mtmxiu];cmd:offline;text:hi" gives keys "[mtmxiu]", "cmd" and
		// "text". A segment without ':' maps to an empty value, a repeated key keeps its last
		// value, and a value is cut at its next ':', so "text:a:b" yields "a".
		String[] ss = marks.getContent().split(";");
		Map<String,String> m=new HashMap<>();
		for(String linetext : ss) {
			String[] liness = linetext.split(":");
			String key = liness.length>0?liness[0]:"";
			String val = liness.length>1?liness[1]:"";
			m.put(key, val);
		}
		
		//==】=】======命令解析=====
		Ret r=new Ret();
		boolean refrehSquareFlag=false;
		boolean cmdOK = false;
		String cmd = m.get("cmd");
		String text = m.get("text");
		int visibleType = Numtool.parseInt(m.get("visibleType"));
		// cmd holds one value, so at most one of these case-insensitive branches runs.
		if("superstar".equalsIgnoreCase(cmd)) {
			//设置超级明星值
			int score = Numtool.parseInt(m.get("score"));
			wx.getPojo().setSuperStarValue(score);
			dao.saveEx(PoUpdateAction.Update, wx.getPojo(), r);
			
			refrehSquareFlag = true;
			cmdOK = true;
		}
		if("offline".equalsIgnoreCase(cmd)) {
			//移出小程序
			wx.getPojo().setWorksVisib(-1);
			dao.saveEx(PoUpdateAction.Update, wx.getPojo(), r);
			
			//各类可以看到作品的列表都要调整
			refrehSquareFlag = true;
			cmdOK = true;
		}
		if("pubvisible".equalsIgnoreCase(cmd)) {
			wx.getPojo().setPubSquareVisible(visibleType!=0);
			dao.saveEx(PoUpdateAction.Update, wx.getPojo(), r);
			
			//各类可以看到作品的列表都要调整
			refrehSquareFlag = true;
			cmdOK = true;
		}
		
		//==】=】======各任务命令解析========
		if("praisetask".equalsIgnoreCase(cmd)) {
			onMtmxTask_praise(wx, cmd, m);
			cmdOK = true;
		}
		if("clonetask".equalsIgnoreCase(cmd)) {
			onMtmxTask_clone(wx, cmd, m);
			cmdOK = true;
		}

		//==】=】=====命令回复============
		if(!cmdOK) {
			return SRDU.getFailureRDU("非法命令:"+cmd);
		}
		// The reply is posted only when text is non-empty. "【昵称】" becomes the work author's
		// nickname, and the reply is posted with the same visibleType.
		if(text!=null && text.length()>0) {
			text = text.replace("【昵称】", wx.getPojo().getUserNickname());
			autoRemarkWorks(0, wx, text, visibleType, "");
		}
		
		//==】=】=====刷新列表============
		if(refrehSquareFlag) {
			BnEnpRegX enpx = getEnpX(wx.getEnpCode());
			if(enpx!=null && enpx.getSquareType()==QinbiConst.EnpSquareType.PrivateSquare) {
				enpx.setReloadSquareWorksRequest(true);
			}
			pubVirEnpx.setReloadSquareWorksRequest(true);
		}
		
		return SRDU.getSuccessRDU("系统命令");
	}

	
	
	/**
	 * 保存用户在作品上点赞或评论的标记。
	 * @param marks
	 * @return
	 */
	public SRDU saveMtmxMarks(QinbiComment marks) {
		BnCardWorksTemplateX wx = getBnCardWorksTemplateX(marks.getScrawlId());
		if(wx==null)
			return SRDU.getFailureRDU("作品不存在！可能作者已删除：" + marks.getScrawlId());
		if(marks.getContent()==null) {
			return SRDU.getFailureRDU("评论内容空！");
		}
		// Commands return before the robot identity swap and the save, so command text is never
		// stored as a comment and never raises commentTimes.
		if(marks.getContent().startsWith("[mtmxiu]")) {
			//==】=】========管理员命令处理==========
			return onMtmxCmd(marks, wx);
		}
		// Only the handler or a debug user with a known member record clones. Anyone else falls
		// through, and the text is saved as an ordinary comment.
		if("[微笑][微笑]".equals(marks.getContent())) {
			//克隆作品
			BnMemberX cmemx = getBnMemberX(marks.getCommentUserId());
			if(cmemx!=null && (cfgBean.getHandlerUseMemId() == marks.getCommentUserId() || cmemx.getPojo().isDebugUserFlag())) {
				SRDU rdu = new SRDU();
				cloneWorks(wx, marks.getCommentUserId(), rdu);
				return rdu;
			}
		}
		
		// The handler's marks are stored under a virtual member. If none is found, they stay under
		// the handler's own id.
		if(cfgBean.getHandlerUseMemId()==marks.getCommentUserId()) {
			// Robot点赞, 换成虚拟号
			BnMemberX vmx = getMemberx_forVirWorks(marks.getCommentUserId());
			if(vmx!=null) {
				marks.setCommentUserId(vmx.getPojo().getMemberId());
				marks.setCommentUserHead(vmx.getPojo().getHeadImgUrl());
				marks.setCommentUserNickname(vmx.getPojo().getWxNickname());
			}
		}
		
		//==】=】===================正常用户点赞
		SRDU rdu = SRDU.getSuccessRDU();
		// The count is raised in memory and by an in-place HQL increment, so the cached work need
		// not be reloaded.
		dao.saveEx(PoUpdateAction.Save, marks, rdu);
		if(wx!=null) {
			wx.incCommentTimes();
			//直接更新数据库
			String hql = String.format("update %s t set t.commentTimes=t.commentTimes+1 where t.worksTemplateSerl=%d",
					BnCardWorksTemplate.class.getName(),wx.getWorksTemplateSerl());
			dao.hqlUpdate2(hql, null);
		}
		
		return rdu;
	}

	/**
	 * 删除用户在作品上点赞或评论的标记。
	 * @param commentId
	 * @return
	 */
	public SRDU deleteMtmxMarks(int commentId) {
		SRDU r=new SRDU();
		// 先查出评论
		String hql = String.format("from %s t where t.commentId=%d", QinbiComment.class.getName(),commentId);
		// The comment is read first because its image URLs and work serial are needed after the
		// row is gone.
		QinbiComment comment = (QinbiComment) dao.hqlQuery_uniqueResult(hql, null, r);
		if (comment==null) {
			return SRDU.getFailureRDU("评论不存在:"+commentId);
		}
		
		QCloudProxy qcloud = QinbiQCloudTools.getQinbQCloudProxy();
		qcloud.deleteMtmxMarksImages(comment.getCommentId(), comment.getCommentImagesUrl());
		
		hql = String.format("delete %s t where t.commentId=%d", QinbiComment.class.getName(),commentId);
		dao.hqlUpdate2(hql, null);
		
		//更新作品的评论数目
		BnCardWorksTemplateX wx = getBnCardWorksTemplateX(comment.getScrawlId());
		// The count is lowered only when the work is still found; otherwise only the comment row
		// is removed.
		if(wx!=null) {
			wx.decCommentTimes();
			//直接更新数据库
			hql = String.format("update %s t set t.commentTimes=t.commentTimes-1 where t.worksTemplateSerl=%d",
					BnCardWorksTemplate.class.getName(),wx.getWorksTemplateSerl());
			dao.hqlUpdate2(hql, null);
		}
		return SRDU.getSuccessRDU();
	}
	
	/**
	 * 保存产品订单基本信息
	 * @param x
	 * @return
	 */
	public SRDU saveMtmxProductOrder(MtpProductOrderX x) {
		BnMemberX memx = getBnMemberX(x.getPojo().getMemberId());
		if(memx == null) {
			return SRDU.getFailureRDU("会员记录未找到："+x.getPojo().getMemberId());
		}
		x.setHotPool(this);
		x.setBonusData();
		SRDU rdu = new SRDU();
		PoUpdateQueue q = new PoUpdateQueue();
		q.add(PoUpdateAction.Save, x.getPojo());
		q.add(PoUpdateAction.Save, x.getPlugImages().values());
		dao.updatePojos(q, rdu);
		return rdu;
	}
	
	
	/**
	 * 获得产品订单
	 * @param fillImgReq 填充订单图片列表。
	 * @return
	 */
	public SRDU getMtmxProductOrder(long serial, boolean fillImgReq) {
		SRDU rdu = new SRDU();
		MtpProductOrder order = dao.getMtmxProductOrder(serial, rdu);
		// A DAO failure is returned as is. A missing row becomes a failure naming the serial.
		if(!rdu.isRetSuccess())
			return rdu;
		if(order==null) {
			rdu.setFailure("没有该订单:"+serial);
			return rdu;
		}
		MtpProductOrderX x = new MtpProductOrderX(order);
		if(fillImgReq) {
			Ret r=new Ret();
			// The outcome of the image query is not checked, so a failed lookup returns the order
			// without images instead of failing the call.
			List<MtpOrderPlugImgList> imgList = dao.getOrderPlugImgList(serial, r);
			if(imgList !=null) {
				for(MtpOrderPlugImgList img : imgList) {
					x.putPlugImage(img);
				}
			}
		}
		rdu.setRetObject(x);
		return rdu;
	}
	
	/**
	 * 返回指定页码的作品。
	 * @param memId
	 * @param wtype
	 * @param hisMemid
	 * @param rowWidth
	 * @param pageNo
	 * @param includePrePages
	 * @return
	 */
	public SRDU getMtmxWorks(int memId, QinbiConst.QinbiSquareWorksOrderType wtype, int hisMemid, int rowWidth, int pageNo, boolean includePrePages) {
		// Any exception becomes a failure SRDU, so callers always get a result object.
		try {
			SRDU rdu = getMtmxWorks_a(memId, wtype, hisMemid,rowWidth, pageNo, includePrePages);
			log.debug("----getMtmxWorks_a(%d,%s,%d,%d,%d,%b=%s",memId, wtype, hisMemid,rowWidth, pageNo, includePrePages,rdu);
			return rdu;
		} catch(Exception ex) {
			log.error("getMtmxWorks:"+ex.getMessage(), ex);
			return SRDU.getFailureRDU(ex.getMessage());
		}
	}
	
	/**
	 * 分页返回广场/我的作品/他的作品/草稿箱中指定页码的作品。
	 * @param memId
	 * @param wtype
	 * @param hisMemid
	 * @param rowWidth
	 * @param pageNo
	 * @param includePrePages
	 * @return Ret.rdu{object=new Object[]{List<BnCardWorksTemplateX>, 是否还有更多}}
	 */
	private SRDU getMtmxWorks_a(int memId, QinbiConst.QinbiSquareWorksOrderType wtype, int hisMemid, int rowWidth, int pageNo, boolean includePrePages) {
		BnMemberX memx = getBnMemberX(memId);
		if(memx==null) {
			return SRDU.getFailureRDU("用户不存在:"+memId);
		}
		
		int[] worksSerialList = new int[0];
		AtomicBoolean hasMoreFlag = new AtomicBoolean(false);//是否还有更多作品
		switch(wtype) {
		case ByNew:
		case ByPriority:
		// The three square orders page through the enterprise square of the requesting member, not
		// a personal list.
		case PerfectGallery: {
			//作品广场
			BnEnpRegX enpx = getEnpX_byMemId(memId);
			assert(enpx!=null);boolean myWorksFlag=false;
			worksSerialList = enpx.getSquareWorks_byPage(myWorksFlag,wtype,rowWidth, pageNo, includePrePages,hasMoreFlag);
			} break;
		case Sketch: 
			//草稿箱
			if(!memx.isLoadMyWorksFlag_sketch()) {
				loadBnMemberWorks_sketch(memx);
			}
			worksSerialList = memx.getMyWorks_byPage(wtype, rowWidth, pageNo, includePrePages, hasMoreFlag);
			break;
		case MyWorks: 
			//我的作品清单-全部
			if(!memx.isLoadMyWorksFlag_myWorksAll()) {
				loadBnMemberWorks_myWorksAll(memx);
			}
			worksSerialList = memx.getMyWorks_byPage(wtype, rowWidth, pageNo, includePrePages, hasMoreFlag);
			break;
		case HisWorks: 
			//他的作品清单-全部公开的
			BnMemberX hisMemx = getBnMemberX(hisMemid);
			if(hisMemx==null) {
				return SRDU.getFailureRDU("his用户不存在:"+hisMemid);
			}
			if(!hisMemx.isLoadMyWorksFlag_myWorksPub()) {
				loadBnMemberWorks_myWorksPub(hisMemx);
			}
			worksSerialList = hisMemx.getMyWorks_byPage(wtype, rowWidth, pageNo, includePrePages, hasMoreFlag);
			break;
		default:
			return SRDU.getFailureRDU("error wtype:"+wtype);
		}
		assert(worksSerialList!=null);
		List<BnCardWorksTemplateX> worksList = new ArrayList<>();//结果清单
		// Serials with no work object are logged and skipped, so a page can hold fewer items than
		// rowWidth implies. hasMoreFlag comes from the index, not from this filtered list.
		for(Integer serial : worksSerialList) {
			BnCardWorksTemplateX worksX = getBnCardWorksTemplateX(serial);
			if(worksX==null) {
				log.warn("getSquareWorks: 作品%d未查到，索引与作品不匹配。",serial);
				continue;
			}
			worksList.add(worksX);
		}
		SRDU rdu=SRDU.getSuccessRDU("size:"+worksList.size());
		// The result shape is Object[]{List<BnCardWorksTemplateX>, Boolean hasMore}.
		rdu.setRetObject(new Object[] {worksList,hasMoreFlag.get()});
		return rdu;
	}

	/**
	 * 提高查看计数
	 * @param worksTemplateSerl
	 * @param readerMemId
	 * @return Ret.rdu
	 */
	public SRDU incWorksReadCount(int worksTemplateSerl, int readerMemId) {
		//查询数据
		BnCardWorksTemplateX wx = getBnCardWorksTemplateX(worksTemplateSerl);
		if(wx==null) {
			log.warn("作品不存在:"+worksTemplateSerl);
			return SRDU.getFailureRDU("作品不存在:"+worksTemplateSerl);
		}
		dao.incWorksReadTimes(wx);
		SRDU rdu=SRDU.getSuccessRDU();
		rdu.setRetObject(wx.getPojo().getReadTimes());
		
		return rdu;
	}

	
	
	/**
	 * 载入用户的作品（就是草稿箱）。
	 * @param memx 已经校验不为null
	 */
	public void loadBnMemberWorks_sketch(BnMemberX memx) {
		assert(memx!=null);
		Ret r=new Ret();
		// Drafts are worksType=1, newest operation first. Whole-list and public loads use
		// worksType=0 by serial descending.
		String hql = String.format("select t.worksTemplateSerl from %s t where t.memberId=%d and t.worksType=1 and delFlag=0 order by t.opratorTime desc",
				BnCardWorksTemplate.class.getName(), memx.getPojo().getMemberId());
		List<Number> datas = dao.hqlQuery(hql, null,1024,  r);
		if(QinbiGlobal.pageDataLogEnable)
			log.debug("loadBnMemberWorks_sketch :mem<%s> hql<%s> datasize=%d r:%s",memx.getMemberId(),hql,datas==null?0:datas.size(),r);
		// When the query returns null, the sketch flag stays false and the next request queries
		// again.
		if(datas!=null) {
			int[] workSerilsPage_sketch=new int[datas.size()];
			for(int i=0; i<datas.size(); i++) {
				Number n = datas.get(i);
				workSerilsPage_sketch[i] = n.intValue();
			}
			memx.refillSquareWorksId_sketchBox(workSerilsPage_sketch);
			memx.setLoadMyWorksFlag_sketch(true);
		}
	}

	
	/**
	 * 载入 此用户 的 全部 作品
	 * @param memx
	 */
	private void loadBnMemberWorks_myWorksAll(BnMemberX memx) {
		Ret r=new Ret();
		String hql = String.format("select t.worksTemplateSerl from %s t where t.memberId=%d and t.worksType=0 and delFlag=0 order by t.worksTemplateSerl desc",
				BnCardWorksTemplate.class.getName(), memx.getPojo().getMemberId());
		List<Number> datas = dao.hqlQuery(hql, null,1024,  r);
		if(QinbiGlobal.pageDataLogEnable)
			log.debug("loadBnMemberWorks_myWorksAll :mem<%s> hql<%s> datasize=%d r:%s",memx.getMemberId(),hql,datas==null?0:datas.size(),r);
		if(datas!=null) {
			int[] workSerilsPage_myWorksAll=new int[datas.size()];
			for(int i=0; i<datas.size(); i++) {
				Number n = datas.get(i);
				workSerilsPage_myWorksAll[i] = n.intValue();
			}
			memx.refillSquareWorksId_myWorksAll(workSerilsPage_myWorksAll);
		}
		daemon_hotUser.rehotMemberWorks_byAll(memx);
		// Unlike the draft load, this flag is set even when the query returned null, so the list
		// is not loaded again.
		memx.setLoadMyWorksFlag_myWorksAll(true);
	}
	
	
	/**
	 * 载入 此用户 的 已公开 作品
	 * @param memx
	 */
	private void loadBnMemberWorks_myWorksPub(BnMemberX memx) {
		Ret r=new Ret();
		// worksVisib=0 excludes works the offline command set to -1, but only from the next load
		// of this list onward.
		String hql = String.format("select t.worksTemplateSerl from %s t where t.memberId=%d and t.worksVisib=0 and t.worksType=0 and delFlag=0 order by t.worksTemplateSerl desc",
				BnCardWorksTemplate.class.getName(), memx.getPojo().getMemberId());
		List<Number> datas = dao.hqlQuery(hql, null, 1024,r);
		if(QinbiGlobal.pageDataLogEnable)
			log.debug("loadBnMemberWorks_myWorksPub :mem<%s> hql<%s> datasize=%d r:%s",memx.getMemberId(),hql,datas==null?0:datas.size(),r);
		if(datas!=null) {
			int[] workSerilsPage_myWorksPub=new int[datas.size()];
			for(int i=0; i<datas.size(); i++) {
				Number n = datas.get(i);
				workSerilsPage_myWorksPub[i] = n.intValue();
			}
			memx.refillSquareWorksId_myWorksPub(workSerilsPage_myWorksPub);
		}
		daemon_hotUser.rehotMemberWorks_byPub(memx);
		memx.setLoadMyWorksFlag_myWorksPub(true);
	}
	
	
	/**
	 * 返回会员自己的作品计数
	 * @param memId
	 * @param wtype 作品类型
	 * @return
	 */
	public SRDU getMtmxWorksCount(int memId, QinbiConst.QinbiSquareWorksOrderType wtype) {
		BnMemberX memx = getBnMemberX(memId);
		if(memx==null) {
			return SRDU.getFailureRDU("用户不存在:"+memId);
		}
		int worksCount = 0;
		SRDU rdu = SRDU.getSuccessRDU();
		switch(wtype) {
		case Sketch: 
			//草稿箱
			if(!memx.isLoadMyWorksFlag_sketch()) {
				loadBnMemberWorks_sketch(memx);
			}
			worksCount = memx.getMtmxWorksCount(wtype, rdu);
			break;
		case MyWorks: 
			if(!memx.isLoadMyWorksFlag_myWorksAll()) {
				loadBnMemberWorks_myWorksAll(memx);
			}
			worksCount = memx.getMtmxWorksCount(wtype, rdu);
			break;
		// Here HisWorks counts memId's own public works, whereas getMtmxWorks reads hisMemid's
		// list.
		case HisWorks: 
			if(!memx.isLoadMyWorksFlag_myWorksPub()) {
				loadBnMemberWorks_myWorksPub(memx);
			}
			worksCount = memx.getMtmxWorksCount(wtype, rdu);
			break;
		default:
			return SRDU.getFailureRDU("error wtype:"+wtype);
		}
		rdu.setRetObject(worksCount);
		return rdu;
	}
	
	
	/**
	 * 运行中修改会员的enpCode之后，记录变更日志并调整会员的业务活动ID
	 */
	private void onChangeEnpCode(String oldEnpCode,BnMemberX x) {
		// oldEnpCode must be non-null. An unchanged code writes no log and leaves busiActId as it
		// is.
		if(oldEnpCode.equals(x.getPojo().getEnpCode())) {
			return;
		}
		long srl = QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtmxMemEnpChangeLog).longValue();
		MtmxMemEnpChangeLog logpo = new MtmxMemEnpChangeLog(srl, x.getPojo().getMemberId(), x.getPojo().getWxNickname(),
			oldEnpCode, x.getPojo().getEnpCode(), Timetool.getSysTimestamp(),
			"","","");
		dao.addPo(PoUpdateAction.Save, logpo);
		// The change log is saved first. An empty or unknown enterprise code then resets busiActId
		// to 0.
		if(x.getEnpCode().isEmpty()) {
			x.getPojo().setBusiActId(0);
			return;
		}
		BnEnpRegX enpx = getEnpX(x.getEnpCode());
		if(enpx==null) {
			log.warn("onChangeEnpCode:mem=%d, enp null:%s", x.getK1(), x.getEnpCode());
			x.getPojo().setBusiActId(0);;
			return;
		}
		x.getPojo().setBusiActId(enpx.getPojo().getActivityid());
	}

	private void onChangeAttensionFlag(boolean oldAttensioState,BnMemberX x) {
		// Only a member who now follows triggers confirmation; unfollowing does nothing.
		if(x.getPojo().isIsAttentionFlag()) {
			confirmPrepareAppraise(x,new int[] {1,2});
		}
	}
	
	private void onChangeHeadUrl(String oldHeadUrl, BnMemberX x) {
		// Only a non-empty head image URL triggers confirmation.
		if(!Stringtool.isStringEmpty(x.getPojo().getHeadImgUrl()))
			confirmPrepareAppraise(x,new int[] {1});
	}
}
