package com.dormelio.agent.qinbi.pool;
import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.Qinbitools;
import com.dormelio.agent.qinbi.beans.QinbiGlobalBean;
import com.dormelio.agent.qinbi.beans.po.BnCardAppraisePrepare;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.MtmxMemberFinance;
import com.dormelio.agent.qinbi.beans.po.MtmxRedPackage;
import com.dormelio.agent.qinbi.beans.po.MtpMemFinDetail;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpActivityX;
import com.dormelio.agent.qinbi.beans.xo.BnEnpRegX;
import com.dormelio.agent.qinbi.beans.xo.BnMemberX;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.db.ParaBindedHql;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.service.ps.PoUpdateQueue;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.sql.Timestamp;
import java.util.List;
import org.hibernate.Hibernate;

public class QinbiHotdataPool extends Thread {
	protected static Log log = LogFactory.getLog();
	private QinbiDAO dao;

	/**
	 * 对用户预存的点赞逐条执行点赞，并从预存表中删除
	 */
	private void confirmPrepareAppraise(BnMemberX x, int[] appraiseConfirmTypes) {
		List<BnCardAppraisePrepare> myPrepareAppraise = dao.getMyPrepareAppraises(x, appraiseConfirmTypes);
		// A null list skips everything. An empty list still calls updatePojos with an empty queue.
		if (myPrepareAppraise != null) {
			PoUpdateQueue q = new PoUpdateQueue();
			Ret r = new Ret();
			for (BnCardAppraisePrepare p : myPrepareAppraise) {
				r = appraiseWorks2(p.getTemplateId(), x.getMemberId(), x.getOriginOpenid(), p.getUserIp(), false);
				// del from prepare
				String hql = String.format("delete %s t where t.templateId=%d and t.userMemId=%d",
						BnCardAppraisePrepare.class.getName(), p.getTemplateId(), x.getMemberId());
				// The deletes are only queued here and run together in one updatePojos after the
				// loop. Each delete matches every prepare row for this template and member, so
				// duplicate rows go in the first delete.
				q.add(PoUpdateAction.ParaBindedHql, new ParaBindedHql(hql, null));
			}
			// r holds only the result of the last appraiseWorks2 call.
			dao.updatePojos(q, r);
		}
	}

	// /////////////////////////////////////////

	/**
	 * 取企业的gif-delay属性，用轮询策略
	 * 
	 * @param memId
	 * @return
	 */
	public SRDU getDelayGifUrl(int memId) {
		SRDU rdu = new SRDU();
		rdu.setRetObject("");
		BnMemberX memx = getBnMemberX(memId);
		if (memx == null) {
			rdu.setFailure("mem null"); // for log
			return rdu;
		}

		BnEnpRegX enpx = getEnpX(memx.getEnpCode());
		if (enpx == null) {
			// A member whose enterprise is missing still gets success, with the empty url set
			// above.
			rdu.setSuccess("enp null"); // for log
			return rdu;
		}

		rdu.setSuccess("");
		rdu.setRetObject(enpx.getNextDelayGifUrl());
		return rdu;
	}

	/**
	 * 取企业的全部gif-delay地址
	 * 
	 * @param enpCode
	 * @return
	 */
	public SRDU getDelayGifUrl_byEnp(String enpCode) {
		SRDU rdu = new SRDU();
		BnEnpRegX enpx = getEnpX(enpCode);
		if (enpx == null) {
			rdu.setSuccess("enp null"); // for log
			return rdu;
		}

		rdu.setSuccess("");
		rdu.setRetObject(enpx.getDelayGifUrlList());
		return rdu;
	}

	/**
	 * 
	 * @param memId
	 * @param worksid
	 *            当前展示的作品
	 * @param wtype
	 * @param n_p
	 * @return
	 */
	public SRDU getMtmxWorks_NextPrevious(int memId, int worksid, QinbiConst.QinbiSquareWorksOrderType wtype,
			QinbiConst.PreviousNext n_p) {
		BnMemberX memx = getBnMemberX(memId);
		if (memx == null) {
			return SRDU.getFailureRDU("\u7528\u6237\u4e0d\u5b58\u5728:" + memId);
		}

		int targetWorksId = 0;
		switch (wtype) {
		// 企业内公有的全局数据
		case ByNew:
		case ByPriority:
		case PerfectGallery: {
			// This assert runs only when the JVM has assertions enabled.
			BnEnpRegX enpx = getEnpX_byMemId(memId);
			assert (enpx != null);

			targetWorksId = enpx.getMtmxWorks_NextPrevious(memId, worksid, wtype, n_p);
		}
			break;

		// 个人自己的数据
		case Sketch:
			// The member's works lists are loaded on first use and guarded by per-list flags, so
			// later calls use the loaded data.
			if (!memx.isLoadMyWorksFlag_sketch()) {
				loadBnMemberWorks_sketch(memx);
			}
			targetWorksId = memx.getMyWorks_NextPrevious(memId, worksid, wtype, n_p);
			break;
		case MyWorks:
			if (!memx.isLoadMyWorksFlag_myWorksAll()) {
				loadBnMemberWorks_myWorksAll(memx);
			}
			targetWorksId = memx.getMyWorks_NextPrevious(memId, worksid, wtype, n_p);
			break;
		case HisWorks: {
			// check mem
			BnCardWorksTemplateX worksx = getBnCardWorksTemplateX(worksid);
			if (worksx == null) {
				return SRDU.getFailureRDU("\u5f53\u524d\u4f5c\u54c1\u4e3a\u627e\u5230");
			}
			BnMemberX hisMemx = getBnMemberX(worksx.getPojo().getMemberId());
			if (hisMemx == null) {
				return SRDU.getFailureRDU("his\u7528\u6237\u4e0d\u5b58\u5728:" + worksx.getPojo().getMemberId());
			}
			if (!hisMemx.isLoadMyWorksFlag_myWorksPub()) {
				loadBnMemberWorks_myWorksPub(hisMemx);
			}
			targetWorksId = hisMemx.getMyWorks_NextPrevious(memId, worksid, wtype, n_p);
		}
			break;
		default:
			return SRDU.getFailureRDU("error wtype:" + wtype);
		}
		// A result of 0 means the list is empty or the walk has reached its end in the requested
		// direction.
		if (targetWorksId == 0) {
			return SRDU.getFailureRDU("\u6570\u636e\u7a7a\uff0c\u6216\u5230\u8fbe\u7ed3\u5c3e");
		}
		BnCardWorksTemplateX worksx = getBnCardWorksTemplateX(targetWorksId);
		if (worksx == null) {
			return SRDU.getFailureRDU("\u4f5c\u54c1id\u672a\u627e\u5230\uff1a" + targetWorksId);
		}

		SRDU rdu = SRDU.getSuccessRDU();
		rdu.setRetObject(worksx);
		return rdu;
	}

	// //////////////////////////////////
	public SRDU requestUserRedPkg(int memid, QinbiConst.QinbiRedPkgReason redpkgReason, Object[] para) {
		BnMemberX memx = getBnMemberX(memid);
		if (memx == null) {
			return SRDU.getFailureRDU("\u7528\u6237\u4e0d\u5b58\u5728:" + memid);
		}
		if (memx.getPojo().isForbiddenFlag()) {
			return SRDU.getFailureRDU("\u9ed1\u540d\u5355\u7528\u6237");
		}
		// Members without the attention flag are refused before any reason-specific handling.
		if (!memx.getPojo().isIsAttentionFlag()) {
			// 未关注的用户，不发红包
			return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onNotAttension());
		}

		switch (redpkgReason) {
		case RedPkg_byWorks:
			return requestUserRedPkg_byWorks(memx, para);

		default:
			return SRDU.getFailureRDU("\u975e\u6cd5\u53c2\u6570:" + redpkgReason);
		}
	}

	private SRDU requestUserRedPkg_byWorks(BnMemberX memx, Object[] para) {
		if (para == null || para.length < 1) {
			return SRDU.getFailureRDU("para\u7f3a\u5931");
		}
		int worksId = Numtool.parseInt(para[0]);
		if (worksId == 0) {
			return SRDU.getFailureRDU("\u4f5c\u54c1id\u9519\u8bef:" + para[0]);
		}

		BnCardWorksTemplateX worksx = getBnCardWorksTemplateX(worksId);
		if (worksx == null) {
			return SRDU.getFailureRDU("\u4f5c\u54c1\u4e0d\u5b58\u5728:" + worksId);
		}
		// auth
		if (worksx.getPojo().getMemberId() != memx.getMemberId()) {
			return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onNotAuthor());
		}
		// query
		SRDU rdu = new SRDU();
		// A positive serial points at a package already issued for this works. A Ready package is
		// returned again instead of creating a new one; any other state refuses a new request.
		if (worksx.getPojo().getRedPkgSerial() > 0l) {
			// 已经发过红包，取之前的
			MtmxRedPackage rp = dao.queryRedPkg(worksx.getPojo().getRedPkgSerial(), rdu);
			if (rp == null) {
				return SRDU.getFailureRDU("\u67e5\u8be2\u7ea2\u5305\u5931\u8d25:" + worksx.getPojo().getRedPkgSerial());
			}
			QinbiConst.QinbiRedPkgState state = Qinbitools.parseRedPkgState(rp.getRedPkgState());
			if (state == QinbiConst.QinbiRedPkgState.Ready) {
				rdu.setRetObject(rp);
				rdu.setSuccess("");
				return rdu;
			} else {
				return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onReqAgain());
			}
		} else {// 未发过红包：serial<=0，其负数为已尝试次数
			// An activity id of 0 means the works joined no activity.
			if (worksx.getPojo().getActivityid() == 0) {
				return SRDU.getFailureRDU("\u4f5c\u54c1\u672a\u53c2\u52a0\u4efb\u4f55\u6d3b\u52a8:" + worksId);
			}
			BnEnpActivityX actx = getEnpActX(worksx.getPojo().getActivityid());
			if (actx == null) {
				return SRDU.getFailureRDU("\u6d3b\u52a8\u672a\u627e\u5230:" + worksx.getPojo().getActivityid());
			}
			if (!actx.isRedPkgOngoingNow(rdu)) {
				return rdu;
			}
			QinbiConst.QinbiRedPkgType redpkgType = actx.getRedPkgType();
			if (redpkgType != QinbiConst.QinbiRedPkgType.Cash) {
				return SRDU.getFailureRDU("\u6d3b\u52a8\u7ea2\u5305\u79cd\u7c7b\u4e0d\u652f\u6301:" + redpkgType);
			}
			if (worksx.getPojo().getPraiseCount() < actx.getPojo().getRedPkgPraiseGate()) {
				return SRDU.getFailureRDU(
						QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onAppraiseTooFew() + actx.getPojo().getRedPkgPraiseGate());
			}
			// The serial counts misses as negative numbers, so with redMaxTryTimes 3 a serial of
			// -3 or lower refuses before any draw is made.
			if (worksx.getPojo().getRedPkgSerial() <= -actx.getPojo().getRedMaxTryTimes()) {
				return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onTimesOver());
			}
			// The quota is checked against money already released before this draw, so the last
			// package granted can push the released total past the quota.
			if (actx.getPojo().getRedPkgReleasedMoney() > actx.getPojo().getRedPkgQuotaTotal()) {
				return SRDU.getFailureRDU(QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onQuotaOverflow());
			}

			// The activity's redShootRate decides whether this attempt may win at all. Only a win
			// draws an amount from the activity's project code.
			boolean shootFlag = Numtool.nextRandomBoolean((float) actx.getPojo().getRedShootRate());
			double redMoney = 0d;
			if (shootFlag) {
				redMoney = getRandomRedMoney(actx.getPojo().getRedpkgProjCode());
			} else {
				redMoney = 0d;
			}
			// This threshold treats both a lost draw and a drawn amount under one cent as a miss,
			// so such amounts never create a package.
			if (redMoney < 0.01d) {
				// The miss is recorded before timesLeft is computed, so the count already includes
				// this attempt: max 3, serial 0 becomes -1, giving 2 chances left, and at serial
				// -3 it gives 0.
				worksx.getPojo().setRedPkgSerial(worksx.getPojo().getRedPkgSerial() - 1);

				// 未中标，尝试更新作品
				long timesLeft = actx.getPojo().getRedMaxTryTimes() + worksx.getPojo().getRedPkgSerial();
				String text = QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onNoRedThisTime() + "\n\n";
				if (timesLeft > 0) {
					text += "\u60a8\u8fd8\u6709" + timesLeft + "\u6b21\u673a\u4f1a\u54c8";
				} else {
					text += QinbiGlobalBean.getInst().getMsgRedPkgRefuse_onRedTryTimesOverflow();
				}

				// update
				String hql = String.format("update %s t set t.redPkgSerial=%d where t.worksTemplateSerl=%d",
						BnCardWorksTemplate.class.getName(), worksx.getPojo().getRedPkgSerial(), worksId);
				dao.hqlUpdate2(hql, null);
				return SRDU.getFailureRDU(text);
			}
			// 中标！

			// create new-redpkg

			long serial = QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtmxRedPackage).longValue();
			// The package is created Ready and expires one day after its creation time.
			MtmxRedPackage rp = new MtmxRedPackage(serial, redpkgType.toString(), memx.getPojo().getMemberId(),
					memx.getPojo().getWxNickname(), redMoney, QinbiConst.QinbiRedPkgState.Ready.toString(), Integer.toString(worksId),
					Timetool.getSysTimestamp(), Timetool.addDays(Timetool.getSysTimestamp(), 1), actx.getPojo().getActivityid(),
					actx.getPojo().getActivityname(), 0, 0, false, Timetool.getSysTimestamp(), 0, "", 0);
			// The activity pojo is queued as an Update below, so the new released total is written
			// in the same batch as the new package and the works serial.
			actx.incRedPkgReleasedData(redMoney);
			worksx.getPojo().setRedPkgSerial(serial);
			String hql = String.format("update %s t set t.redPkgSerial=%d where t.worksTemplateSerl=%d",
					BnCardWorksTemplate.class.getName(), serial, worksId);

			// update
			PoUpdateQueue q = new PoUpdateQueue();
			q.add(PoUpdateAction.Save, rp);
			q.add(PoUpdateAction.Update, actx.getPojo());
			q.add(PoUpdateAction.ParaBindedHql, new ParaBindedHql(hql, null));
			dao.updatePojos(q, rdu);
			rdu.setRetObject(rp);
			rdu.setSuccess("");
		}
		return rdu;
	}

	/**
	 * 用户拆红包：红包金额加入用户余额，记一笔收支明细，红包状态改为PayOK
	 * 
	 * @param redPkgId
	 * @return
	 */
	public SRDU confirmRedPkg(long redPkgId) {
		SRDU rdu = new SRDU();
		MtmxRedPackage rp = dao.queryRedPkg(redPkgId, rdu);
		if (rp == null) {
			return SRDU.getFailureRDU("\u7ea2\u5305\u4e0d\u5b58\u5728:" + redPkgId);
		}
		QinbiConst.QinbiRedPkgState state = Qinbitools.parseRedPkgState(rp.getRedPkgState());

		if (state != QinbiConst.QinbiRedPkgState.Ready) {
			return SRDU.getFailureRDU("\u62c6\u7ea2\u5305\u72b6\u6001\u5f02\u5e38:" + state);
		}

		// 加钱
		BnMemberX memx = getBnMemberX(rp.getMemId());
		if (memx == null) {
			return SRDU.getFailureRDU("\u7528\u6237\u4e0d\u5b58\u5728:" + rp.getMemId());
		}
		MtmxMemberFinance mfin = checkAndLoadMemberFin(memx, rdu);
		if (mfin == null) {
			log.warn("confirmRedPkg checkAndLoadMemberFin err:" + rdu);
			return null;
		}
		double oldBanlance = memx.getFinBalance();
		// The balance is raised before the detail row is built because the row records both the
		// old and the new balance; it is lowered again below if the write fails.
		memx.incBalance(rp.getMoney());
		MtpMemFinDetail finDetail = new MtpMemFinDetail(
				QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtpMemFinDetail).longValue(), memx.getMemberId(), 0l, "",
				1, QinbiConst.QinbiFinBusiType.RedPkg.toString(), rp.getMoney(), QinbiConst.QinbiFinTargetType.User.toString(), "",
				oldBanlance, memx.getFinBalance(), Timetool.getSysTimestamp(),
				"",
				QinbiConst.QinbiFinActState.Finish.toString());

		PoUpdateQueue q = new PoUpdateQueue();
		q.add(PoUpdateAction.SaveOrUpdate, memx.getMemberFin());
		q.add(PoUpdateAction.Save, finDetail);
		// The package is set to PayOK in the same batch as the balance, so once written the Ready
		// check above refuses a second confirm of it.
		String hql = String.format("update %s t set t.redPkgState='%s' where t.redPkgSerial=%d",
				MtmxRedPackage.class.getName(), QinbiConst.QinbiRedPkgState.PayOK, redPkgId);
		q.add(PoUpdateAction.ParaBindedHql, new ParaBindedHql(hql, null));

		dao.updatePojos(q, rdu);
		if (!rdu.isRetSuccess()) {
			// 回滚
			memx.decBalance(rp.getMoney());
			log.warn("\u786e\u8ba4\u7ea2\u5305<%d>\u9047\u5230sql\u9519\u8bef\uff1a%s. \u56de\u6eda\u539f\u6570\u503c:%.2f", redPkgId, rdu, memx.getFinBalance());
		}
		// 返回
		return rdu;
	}

	/**
	 * 给用户账户加钱（单位：分），增加一笔mem_fin_detail
	 * 
	 * @param openid
	 * @return
	 */
	public SRDU userAddMoney(String openid, int money_fen, String cause, String payOrderId) {
		BnMemberX memx = getBnMemberX(openid);
		if (memx == null) {
			return SRDU.getFailureRDU("\u7528\u6237\u4e0d\u5b58\u5728:" + openid);
		}
		SRDU rdu = new SRDU();
		MtmxMemberFinance mfin = checkAndLoadMemberFin(memx, rdu);
		if (mfin == null) {
			log.warn("userAddMoney checkAndLoadMemberFin err:" + rdu);
			return null;
		}

		double oldBanlance = memx.getFinBalance();
		// The amount arrives in fen and is stored in yuan: 150 fen becomes 1.5.
		double money = money_fen / 100d;
		// As in confirmRedPkg, the in-memory balance changes first and is lowered again if
		// updatePojos reports failure.
		memx.incBalance(money);
		MtpMemFinDetail finDetail = new MtpMemFinDetail(
				QinbiSerialPool.getInst().getNextSerial(QinbiConst.QinbiSerialType.MtpMemFinDetail).longValue(), memx.getMemberId(), 0l, "",
				1, QinbiConst.QinbiFinBusiType.AddMoney.toString(), money, QinbiConst.QinbiFinTargetType.User.toString(), "", oldBanlance,
				memx.getFinBalance(), Timetool.getSysTimestamp(), payOrderId, QinbiConst.QinbiFinActState.Finish.toString());

		PoUpdateQueue q = new PoUpdateQueue();
		q.add(PoUpdateAction.SaveOrUpdate, memx.getMemberFin());
		q.add(PoUpdateAction.Save, finDetail);
		dao.updatePojos(q, rdu);
		if (!rdu.isRetSuccess()) {
			// 回滚
			memx.decBalance(money);
			log.warn("\u7528\u6237<%d,%s>\u52a0\u6b3e<%.2f>\u9047\u5230sql\u9519\u8bef\uff1a%s. \u56de\u6eda\u539f\u6570\u503c:%.2f", memx.getMemberId(), memx.getPojo().getWxNickname(), money, rdu,
					memx.getFinBalance());
		}
		// 返回
		return rdu;
	}

	/**
	 * 用户查自己余额
	 * 
	 * @param memid
	 * @return Ret.value为MtmxMemberFinance
	 */
	public SRDU getUserBalance(int memid) {
		BnMemberX memx = getBnMemberX(memid);
		if (memx == null) {
			return SRDU.getFailureRDU("\u7528\u6237\u4e0d\u5b58\u5728:" + memid);
		}
		SRDU rdu = new SRDU();
		MtmxMemberFinance mfin = checkAndLoadMemberFin(memx, rdu);
		// Here failure is judged by rdu rather than by a null result, unlike the other callers of
		// checkAndLoadMemberFin.
		if (!rdu.isRetSuccess()) {
			log.warn("getUserBalance checkAndLoadMemberFin err:" + rdu);
			return null;
		}
		rdu.setRetObject(mfin);
		return rdu;
	}

	/**
	 * 用户查自己收支明细，查mtp_mem_fin_detail
	 * 
	 * @param memid
	 * @return List of MtpMemFinDetail
	 */
	public SRDU getUserFinDetail(int memid, Timestamp startTime, Timestamp endTime) {
		BnMemberX memx = getBnMemberX(memid);
		if (memx == null) {
			return SRDU.getFailureRDU("\u7528\u6237\u4e0d\u5b58\u5728:" + memid);
		}
		SRDU rdu = new SRDU();

		// A null bound leaves that side of the range open: the start falls back to epoch 0 and the
		// end to Long.MAX_VALUE. The end bound is exclusive.
		if (startTime == null) {
			startTime = new Timestamp(0l);
		}
		if (endTime == null) {
			endTime = new Timestamp(Long.MAX_VALUE);
		}
		// 查库
		String hql = String.format(
				"from %s t where t.memberId=%d and t.finActState='%s' and t.finFactTime>=? and t.finFactTime<? order by t.mtpMemFinSerial desc",
				MtpMemFinDetail.class.getName(), memid, QinbiConst.QinbiFinActState.Finish);
		HqlParameters p = new HqlParameters();
		p.addParameter(Hibernate.TIMESTAMP, startTime);
		p.addParameter(Hibernate.TIMESTAMP, endTime);

		List<MtpMemFinDetail> datas = dao.hqlQuery(hql, p, rdu);
		if (!rdu.isRetSuccess()) {
			log.warn("getUserFinDetail hqlQuery err:" + rdu);
			return null;
		}
		rdu.setRetObject(datas);
		return rdu;
	}
}
