/*
 * Hands out per-entity serial numbers from in-memory atomic counters, one counter per key column,
 * with each counter seeded from the largest value already stored. getInst yields the one shared
 * instance. loadAll asks QinbiDAO for each column's maximum and writes it into the matching
 * counter. getNextSerial then maps a QinbiSerialType to its counter and increments it. The
 * counters are shared by all callers. Permanent and temporary QR codes share one column but draw
 * from separate ranges, and product-order numbers skip a random run of values.
 */
package com.dormelio.agent.qinbi.pool;

import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.beans.po.BnCardAppraiseInfo;
import com.dormelio.agent.qinbi.beans.po.BnCardCollectInfo;
import com.dormelio.agent.qinbi.beans.po.BnCardWork;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.po.CimgLog;
import com.dormelio.agent.qinbi.beans.po.MeituDraftManage;
import com.dormelio.agent.qinbi.beans.po.MeituThemeManage;
import com.dormelio.agent.qinbi.beans.po.MtAttensionPrizeOrder;
import com.dormelio.agent.qinbi.beans.po.MtWorksFwdLog;
import com.dormelio.agent.qinbi.beans.po.MtmxMemEnpChangeLog;
import com.dormelio.agent.qinbi.beans.po.MtmxNotifyBoard;
import com.dormelio.agent.qinbi.beans.po.MtmxRedPackage;
import com.dormelio.agent.qinbi.beans.po.MtmxShareRedpkgReg;
import com.dormelio.agent.qinbi.beans.po.MtmxTaskQueue;
import com.dormelio.agent.qinbi.beans.po.MtpMemFinDetail;
import com.dormelio.agent.qinbi.beans.po.MtpProdFinList;
import com.dormelio.agent.qinbi.beans.po.MtpProductOrder;
import com.dormelio.agent.qinbi.beans.po.MtpSupplierFinList;
import com.dormelio.agent.qinbi.beans.po.QinbiComment;
import com.dormelio.agent.qinbi.beans.po.QinbiQrcParser;
import com.dormelio.agent.qinbi.beans.po.QinbiTemplRechgLog;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Numtool;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 亲笔应用的序列号池对象
 * 
 */
public class QinbiSerialPool {

	/**
	 * Single shared instance. Each counter holds the last value it issued, so the next call
	 * returns that value plus one.
	 */
	private static QinbiSerialPool inst = null;

	/**
	 * Set only inside loadAll; getNextSerial never reads it, so it stays null until loadAll runs.
	 */
	private QinbiDAO dao;

	/**
	 * AtomicInteger counters are seeded through getMaxSerial_int and hand out Integer values; past
	 * Integer.MAX_VALUE, incrementAndGet wraps to a negative number.
	 */
	final AtomicInteger ptr_BnMember = new AtomicInteger(0);

	final AtomicInteger ptr_BnCardWorksTemplate = new AtomicInteger(0);

	final AtomicInteger ptr_BnCardWork = new AtomicInteger(0);

	final AtomicInteger ptr_QinbiTemplRechgLog = new AtomicInteger(0);

	/**
	 * AtomicLong counters are seeded through getMaxSerial_long and hand out Long values, so these
	 * keys have 64-bit range.
	 */
	final AtomicLong ptr_BnCardAppraiseInfo = new AtomicLong(0);

	final AtomicLong ptr_CimgLog = new AtomicLong(0);

	/**
	 * Counter for permanent QR codes, seeded only from rows whose qrcTypePT is 'p'.
	 */
	final AtomicInteger ptr_QinbiQrcPermParser = new AtomicInteger(0);
	/** 临时二维码编码的最小值 */
	static final int MIN_TEMP_QRD_ID = 10000000;
	/**
	 * Temporary QR code IDs start above this floor. They stay apart from permanent IDs as long as
	 * permanent IDs remain at or below 10000000.
	 */
	final AtomicInteger ptr_QinbiQrcTempParser = new AtomicInteger(MIN_TEMP_QRD_ID);

	final AtomicLong ptr_MtAttensionPrizeOrder = new AtomicLong(0);

	final AtomicInteger ptr_MeituThemeManage = new AtomicInteger(0);
	final AtomicInteger ptr_MeituDraftManage = new AtomicInteger(0);

	final AtomicInteger ptr_MtWorksFwdLog = new AtomicInteger(0);

	final AtomicInteger ptr_QinbiComment = new AtomicInteger(0);

	final AtomicLong ptr_MtpMemFinDetail = new AtomicLong(0);
	final AtomicLong ptr_MtpProdFinList = new AtomicLong(0);
	/**
	 * Unlike the other counters, this one advances by more than one per call, because
	 * getNextSerial skips values for product orders.
	 */
	final AtomicLong ptr_MtpProductOrder = new AtomicLong(0);
	final AtomicLong ptr_MtpSupplierFinList = new AtomicLong(0);
	final AtomicLong ptr_MtmxMemEnpChangeLog = new AtomicLong(0);
	final AtomicLong ptr_MtmxRedPackage = new AtomicLong(0);
	final AtomicInteger ptr_MtmxNotifyBoard = new AtomicInteger(0);

	final AtomicInteger ptr_BnCardCollectInfo = new AtomicInteger(0);
	final AtomicInteger ptr_MtmxShareRedpkgReg = new AtomicInteger(0);
	final AtomicLong ptr_MtmxTaskQueue = new AtomicLong(0);

	/**
	 * The lazy check runs under the class lock, so threads racing on first use still get a single
	 * instance. A fresh instance's counters are still at their initial values until loadAll is
	 * called on it.
	 */
	public static synchronized QinbiSerialPool getInst() {
		if (null == inst) {
			inst = new QinbiSerialPool();
		}
		return inst;
	}

	/**
	 * Must run before getNextSerial. Without it, each counter starts from its initial value and
	 * would reissue IDs already stored.
	 */
	public void loadAll() {
		dao = QinbiDAO.getInst();
		// init
		ptr_BnMember.set(dao.getMaxSerial_int(BnMember.class.getName(), "memberId"));

		ptr_BnCardWorksTemplate.set(dao.getMaxSerial_int(BnCardWorksTemplate.class.getName(), "worksTemplateSerl"));

		ptr_BnCardWork.set(dao.getMaxSerial_int(BnCardWork.class.getName(), "worksId"));

		ptr_QinbiTemplRechgLog.set(dao.getMaxSerial_int(QinbiTemplRechgLog.class.getName(), "templRechgSrl"));

		ptr_BnCardAppraiseInfo.set(dao.getMaxSerial_long(BnCardAppraiseInfo.class.getName(), "apprizeInfoId"));

		ptr_CimgLog.set(dao.getMaxSerial_long(CimgLog.class.getName(), "cimgSerial"));

		// Permanent and temporary codes share the qrcCodeId column, so each type's maximum is read
		// with its own qrcTypePT filter.
		String hql = String.format("select max(t.qrcCodeId) from %s t where t.qrcTypePT='p'", QinbiQrcParser.class.getName());//在有二维码之前最大返回null，需有容错处理
		// One Ret is reused for both QR queries, and its contents are not inspected afterward.
		Ret ret = new Ret();
		// The aggregate result is read as Number so intValue works whichever numeric type the
		// query returns.
		Number ptr = (Number) dao.hqlQuery_uniqueResult(hql, null, ret);
		// On null the counter stays at 0, so the first permanent code is 1.
		if (null != ptr) {
			ptr_QinbiQrcPermParser.set(ptr.intValue());
		}

		hql = String.format("select max(t.qrcCodeId) from %s t where t.qrcTypePT='t'", QinbiQrcParser.class.getName());//在有二维码之前最大返回null，需有容错处理
		ptr = (Number) dao.hqlQuery_uniqueResult(hql, null, ret);
		if (null != ptr) {
			// For example, a stored maximum of 10000005 is kept and the next temporary code is
			// 10000006. A stored maximum of 9000 is dropped and the counter stays at the floor,
			// giving 10000001.
			int iptr = ptr.intValue();
			// A stored maximum at or below the floor is ignored, so the first temporary code is
			// never below 10000001.
			if (iptr > MIN_TEMP_QRD_ID) {
				ptr_QinbiQrcTempParser.set(ptr.intValue());
			}
		}

		// The remaining counters are seeded the same way, each from its own entity and key
		// property.
		ptr_MtAttensionPrizeOrder.set(dao.getMaxSerial_long(MtAttensionPrizeOrder.class.getName(), "attensionPrizeSerial"));

		ptr_MeituThemeManage.set(dao.getMaxSerial_int(MeituThemeManage.class.getName(), "themeId"));
		ptr_MeituDraftManage.set(dao.getMaxSerial_int(MeituDraftManage.class.getName(), "styleId"));

		ptr_MtWorksFwdLog.set(dao.getMaxSerial_int(MtWorksFwdLog.class.getName(), "mtWorksFwdSrl"));

		ptr_QinbiComment.set(dao.getMaxSerial_int(QinbiComment.class.getName(), "commentId"));

		ptr_MtpMemFinDetail.set(dao.getMaxSerial_long(MtpMemFinDetail.class.getName(), "mtpMemFinSerial"));

		ptr_MtpProdFinList.set(dao.getMaxSerial_long(MtpProdFinList.class.getName(), "mtpProdFinSerial"));

		ptr_MtpProductOrder.set(dao.getMaxSerial_long(MtpProductOrder.class.getName(), "mtdPorderSerial"));

		ptr_MtpSupplierFinList.set(dao.getMaxSerial_long(MtpSupplierFinList.class.getName(), "mtpSupplierFinSerial"));

		ptr_MtmxMemEnpChangeLog.set(dao.getMaxSerial_long(MtmxMemEnpChangeLog.class.getName(), "memEnpChgSerial"));
		ptr_MtmxRedPackage.set(dao.getMaxSerial_long(MtmxRedPackage.class.getName(), "redPkgSerial"));

		ptr_MtmxNotifyBoard.set(dao.getMaxSerial_int(MtmxNotifyBoard.class.getName(), "notifyBoardId"));

		ptr_BnCardCollectInfo.set(dao.getMaxSerial_int(BnCardCollectInfo.class.getName(), "collectId"));

		ptr_MtmxShareRedpkgReg.set(dao.getMaxSerial_int(MtmxShareRedpkgReg.class.getName(), "mtmxShareRedpkgId"));

		ptr_MtmxTaskQueue.set(dao.getMaxSerial_long(MtmxTaskQueue.class.getName(), "mtmxTaskSerial"));

	}
	/**
	 * 根据序列号类型，获取序列号
	 * 对于未列出的类型返回null
	 */
	public Number getNextSerial(QinbiConst.QinbiSerialType serialType) {
		// A null serialType makes this enum switch throw NullPointerException instead of reaching
		// the default branch.
		switch (serialType) {

			case BnMember:
				// Each return boxes the counter's value, so callers get an Integer from int
				// counters and a Long from long counters. Callers should read the result with
				// intValue or longValue rather than casting to a specific wrapper.
				return ptr_BnMember.incrementAndGet();

			case BnCardWorksTemplate:
				return ptr_BnCardWorksTemplate.incrementAndGet();

			case BnCardWork:
				return ptr_BnCardWork.incrementAndGet();

			case QinbiTemplRechgLog:
				return ptr_QinbiTemplRechgLog.incrementAndGet();

			case BnCardAppraiseInfo:
				return ptr_BnCardAppraiseInfo.incrementAndGet();

			case CimgLog:
				return ptr_CimgLog.incrementAndGet();

			case QinbiQrcParser_p:
				return ptr_QinbiQrcPermParser.incrementAndGet();
			case QinbiQrcParser_t:
				return ptr_QinbiQrcTempParser.incrementAndGet();

			case MtAttensionPrizeOrder:
				return ptr_MtAttensionPrizeOrder.incrementAndGet();

			case MeituThemeManage:
				return ptr_MeituThemeManage.incrementAndGet();
			case MeituDraftManage:
				return ptr_MeituDraftManage.incrementAndGet();
			case MtWorksFwdLog:
				return ptr_MtWorksFwdLog.incrementAndGet();

			case QinbiComment:
				return ptr_QinbiComment.incrementAndGet();

			case MtpProductOrder:
				/* 跳过随机个数的序列号，使订单号不连续 */
				int randomLoops = Numtool.nextRandom(1, 25);
				// One value plus randomLoops more are consumed per order. For example, with the
				// counter at 100 and randomLoops 3, the call returns 104 and leaves 101 to 103
				// unused. Each increment is atomic, so concurrent callers still get distinct
				// values.
				long ptr = ptr_MtpProductOrder.incrementAndGet();
				// Other threads can increment the same counter between these steps, so the skipped
				// values are not always one contiguous block. The returned value is still unique.
				for(int i=0;i<randomLoops;i++){
					ptr = ptr_MtpProductOrder.incrementAndGet();
				}
				// Only the last value drawn is returned. Skipped values are never handed out again
				// in this run, and after a restart loadAll seeds the counter from the stored
				// maximum.
				return ptr;
			case MtpMemFinDetail:
				return ptr_MtpMemFinDetail.incrementAndGet();
			case MtpProdFinList:
				return ptr_MtpProdFinList.incrementAndGet();
			case MtpSupplierFinList:
				return ptr_MtpSupplierFinList.incrementAndGet();
			case MtmxMemEnpChangeLog:
				return ptr_MtmxMemEnpChangeLog.incrementAndGet();
			case MtmxRedPackage:
				return ptr_MtmxRedPackage.incrementAndGet();
			case MtmxNotifyBoard:
				return ptr_MtmxNotifyBoard.incrementAndGet();

			case BnCardCollectInfo:
				return ptr_BnCardCollectInfo.incrementAndGet();
			case MtmxShareRedpkgReg:
				return ptr_MtmxShareRedpkgReg.incrementAndGet();
			case MtmxTaskQueue:
				return ptr_MtmxTaskQueue.incrementAndGet();

			/** 如上列表不包括的PO，返回null */
			default:
				// Every caller has to check for null here, since no exception signals an
				// unsupported serial type.
				return null;
		}
	}
}
