/*
 * Keeps fax send orders in the persistence store behind a lazily created singleton.
 * appendSendOrder saves a new Waiting order. getNextSendOrder claims the oldest-serial due Waiting
 * order by marking it Sending and counting a try. updateSendOrder rewrites an order's state,
 * channel and send time by serial. init must run first: it binds the workspace that allocApiUnit
 * reads, checks the order class is loaded, seeds the serial counter from the stored maximum, and
 * loads the TIFF converter, falling back to a dummy when the configured class cannot be built.
 */
package com.dormelio.agent.cms.fax;

import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.fax.logbeans.FaxAct_AppendSendOrder_LogBean;
import com.dormelio.agent.cms.fax.logbeans.FaxAct_UpdateSendOrder_LogBean;
import com.dormelio.agent.fmt.tiff.TiffPrinter_Dummy;
import com.dormelio.agent.fmt.tiff.pub.I_TiffPrinter;
import com.dormelio.agent.ivr.po.CmsFaxSendOrder;
import com.dormelio.api.local.PsApiUnit;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.hibernate.Hibernate;

public class FaxManager {
    final Log log = LogFactory.getLog();
    
    /**
     * Returns null until init has run; after init it is not null, because a failed converter load
     * is replaced by the dummy.
     */
    public I_TiffPrinter getTiffPrinter() {
		return tiffPrinter;
	}


    /**
     * The constant names are what the faxState column holds, and updateSendOrder also maps an int
     * to a state by ordinal (0 is Waiting, 3 is Failure, 5 is Expired), so reordering these
     * constants changes what incoming codes mean.
     */
    public static enum FaxSendOrderState {
    	Waiting, //等待发送
    	Sending, //发送中
    	Finished, //结束已发送
    	Failure, //发送失败
    	Canceled, //取消
    	Expired, //过期
    }
    
    public static enum FaxRecvOrderState {
    	Arrived, //收到
    	Fetched, //取回
    }
    
    private static FaxManager inst = null;
    BcaCmsWorkSpace cms;
    /**
     * Holds the last serial handed out; after loadPointers sets it to a stored maximum of, say,
     * 41, the next incrementAndGet gives 42.
     */
    final private AtomicInteger sendSerialPointer = new AtomicInteger(0);
    final private AtomicInteger recvSerialPointer = new AtomicInteger(0);
    
    
    private I_TiffPrinter tiffPrinter;

    public static FaxManager getInst() {
        if (inst == null) {
            inst = new FaxManager();
        }
        return inst;
    }

    private FaxManager() {
    	
    }
    
    /**
     * activity用例接口.
     * @param logBean
     * @return
     */
    public Ret appendSendOrder(FaxAct_AppendSendOrder_LogBean logBean) {
    	if(logBean.getCalled()== null || logBean.getCalled().length() == 0) {return Ret.getFailureRet("called empty");}
    	if(logBean.getFaxFileName()== null || logBean.getFaxFileName().length() == 0) {return Ret.getFailureRet("faxFileName empty");}
    	
    	// The counter is not rolled back if the save below fails, so such a failure leaves a gap
    	// in serials.
    	int serial = sendSerialPointer.incrementAndGet();
    	// New orders always start in the Waiting state, stamped with the current system time.
    	CmsFaxSendOrder pojo = new CmsFaxSendOrder(
    			serial,
    			logBean.getCalled(),
    			logBean.getCalling(),
    			logBean.getFaxFileName(),
    			logBean.getTitle(),
    			logBean.getBusinessLabel(),
    			FaxSendOrderState.Waiting.toString(),
    			Timetool.getSysTimestamp(),
    			logBean.getOrderedSendTime(),
    			logBean.getExpiredTime(),
    			logBean.getMaxTryTimes(),
    			0,
    			null,
    			""
    			);
    	final PsApiUnit u = allocApiUnit();
    	// The save outcome is written into u.getRet(), which is returned as is after the handle is
    	// freed; a failed save is reported only through that Ret.
    	u.getApi().updatePo(u.getHandle(), PoUpdateAction.Save, pojo, u.getRet());
    	
    	u.freeHandle();
    	return u.getRet();
    }
    
    /**
     * activity用例接口.
     * 获取下一个需要发送的订单。
     * 没有的话返回retVal=1.
     * @param businessLabel
     * @param ret
     * @return
     */
    public synchronized CmsFaxSendOrder getNextSendOrder(String businessLabel, Ret ret) {
    	String hql = null;
    	final HqlParameters p = new HqlParameters();
    	// A null, empty or "<all>" label matches orders of every business label; otherwise the
    	// label is bound first, because parameters must be added in the order their ? marks
    	// appear.
    	if(businessLabel == null || businessLabel.length() == 0 || "<all>".equals(businessLabel)) {
    		// An order is due when it has no ordered send time or that time is already past; due
    		// orders are sorted by serial.
    		hql = String.format("from %s t where t.faxState=? and (t.orderedSendTime is null or ? > t.orderedSendTime) order by t.faxSendSerial", CmsFaxSendOrder.class.getName() );
    	}
    	else {
    		hql = String.format("from %s t where t.businessLabel = ? and t.faxState=? and (t.orderedSendTime is null or ? > t.orderedSendTime) order by t.faxSendSerial", CmsFaxSendOrder.class.getName() );
    		p.addParameter(Hibernate.STRING, businessLabel);
    	}
    	final PsApiUnit u = allocApiUnit();
    	// State and current time are added after the optional label so they line up with the last
    	// two placeholders in either query form.
    	p.addParameter(Hibernate.STRING, FaxSendOrderState.Waiting.toString());
    	p.addParameter(Hibernate.TIMESTAMP, Timetool.getSysTimestamp());
    	final CmsFaxSendOrder po = (CmsFaxSendOrder)u.getApi().hqlQuery_uniqueResult(u.getHandle(), hql, p, u.getRet());
    	
    	// With no due order, retVal 1 tells the caller there is nothing to send, while a failed
    	// query is copied into ret instead.
    	if(po == null) {
    		u.freeHandle();
    		if(u.getRet().isRetSuccess()) {
    			ret.setRetVal(1);
    		}
    		else {
    			ret.copyFrom(u.getRet());
    		}
    		return null;
    	}
    	
    	// Moving the order to Sending and bumping its try count, while holding this method's lock,
    	// keeps a second caller in this process from receiving the same order.
    	po.setFaxState(FaxSendOrderState.Sending.toString());
    	po.setTryTimes(po.getTryTimes()+1);
    	u.getApi().updatePo(u.getHandle(), PoUpdateAction.Update, po, u.getRet());
    	
    	u.freeHandle();
    	ret.copyFrom(u.getRet());
    	if(po == null && ret.isRetSuccess()) {ret.setRetVal(1);}
    	return po;
    }
    
    /**
     * activity用例接口.
     * @param logBean
     * @return
     */
    public Ret updateSendOrder(FaxAct_UpdateSendOrder_LogBean logBean) {
    	final PsApiUnit u = allocApiUnit();
    	final String hql = String.format("update %s t set t.faxState=?,t.sendIvrChannel=?,t.sendTime=? where t.faxSendSerial=?", CmsFaxSendOrder.class.getName());
    	final HqlParameters p = new HqlParameters();
    	// faxState is an ordinal into FaxSendOrderState, so 2 stores Finished; a value outside
    	// 0..5 throws ArrayIndexOutOfBoundsException before any update runs.
    	p.addParameter(Hibernate.STRING, FaxSendOrderState.values()[logBean.getFaxState()].toString());
    	p.addParameter(Hibernate.STRING, logBean.getSendIvrChannel());
    	p.addParameter(Hibernate.TIMESTAMP, Timetool.getSysTimestamp());
    	p.addParameter(Hibernate.INTEGER, logBean.getFaxSendSerial());
    	// Rows are matched by faxSendSerial, and sendTime is overwritten with the current time on
    	// every update.
    	u.getApi().hqlUpdate(u.getHandle(), hql, p, u.getRet());
    	u.freeHandle();
    	return u.getRet();
    }
    
    /**
     * Must run before any other method, since allocApiUnit reads cms.
     */
    public void init(BcaCmsWorkSpace ws) {
    	this.cms = ws;
    	
    	loadFaxPojos();
    	
    	// Seeding must come before orders are appended, or new serials would restart from 1 and
    	// repeat serials already stored.
    	loadPointers();
    	
    	final StringBuffer errInfo = new StringBuffer();
    	// The converter is created from the class name in the workspace configuration.
    	tiffPrinter = (I_TiffPrinter)ws.app.getClassPool().getNewInstance(ws.cfg.getFaxFmtConverter_cls(), errInfo);
    	
    	if(tiffPrinter == null) {
    		log.warn("装载传真转换器失败: %s", ws.cfg.getFaxFmtConverter_cls());
    		tiffPrinter = new TiffPrinter_Dummy();
    	}
    	
    	log.info("装载传真转换器: %s", tiffPrinter);
    	tiffPrinter.init();
    }
    
    private void loadFaxPojos() {
    	final PsApiUnit u = allocApiUnit();
    	u.getApi().checkPoClassLoaded(u.getHandle(), CmsFaxSendOrder.class.getName(), u.getRet());
    	u.freeHandle();
    }
    
    /** 发送订单号从库中已有的最大号接着分配 */
    private void loadPointers() {
    	final PsApiUnit u = allocApiUnit();
    	final Number max = (Number)u.getApi().hqlQuery_uniqueResult(u.getHandle(),
    			String.format("select max(t.faxSendSerial) from %s t", CmsFaxSendOrder.class.getName()), u.getRet());
    	u.freeHandle();
    	// An empty table gives a null max, leaving the counter at 0, so the first serial handed
    	// out is 1.
    	if(max != null) {
    		sendSerialPointer.set(max.intValue());
    	}
    }
    
    /**
     * Each call builds a fresh unit on the embedded API under the fixed name "bcacc"; the caller
     * frees its handle.
     */
    private synchronized PsApiUnit allocApiUnit() {
    	return new PsApiUnit(cms.getApp().getEmbededPsApi(), "bcacc");
    }
}
