/*
 * Wraps a product order record with its plug images, keyed by position code, and a typed order
 * state. The typed state is parsed from the record's state string at construction, and
 * setMtmxOrderState writes both values together so they agree. setBonusData zeroes the bonus
 * fields on the order and on every image, and it runs only inside a QinbiAgent app.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.QinbiAgent;
import com.dormelio.agent.qinbi.QinbiConst;
import com.dormelio.agent.qinbi.Qinbitools;
import com.dormelio.agent.qinbi.beans.po.MtpOrderPlugImgList;
import com.dormelio.agent.qinbi.beans.po.MtpProductOrder;
import com.dormelio.agent.qinbi.pool.QinbiHotdataPool;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 注意：子类成员要新增到setBonusData中
 */
public class MtpProductOrderX implements I_HasPojo<MtpProductOrder> {
	protected static Log log = LogFactory.getLog();

	final MtpProductOrder po;

    public MtpProductOrderX(MtpProductOrder po){
        this.po = po;
		this.mtmxOrderState = Qinbitools.parseOrderState(po.getOrderState());
    }

    @Override
    public MtpProductOrder getPojo() {
        return po;
    }

	/**
	 * Field initializers run before the constructor body, so the parsed state replaces this
	 * default.
	 */
	private QinbiConst.MtmxOrderState mtmxOrderState = QinbiConst.MtmxOrderState.Unknown;

	private final Map<String,MtpOrderPlugImgList> plugImages = new ConcurrentHashMap<>();
	public void putPlugImage(MtpOrderPlugImgList img){
		// An image whose position code is already present replaces the earlier image.
		plugImages.put(img.getImgPlugPosCode(),img);
	}
	public Map<String,MtpOrderPlugImgList> getPlugImages(){
		return this.plugImages;
	}

	private transient QinbiHotdataPool hpool;
	/**需要改单个订单的pool指针，需要调用本函数*/
	public void setHotPool(final QinbiHotdataPool hdpool) {
		this.hpool = hdpool;
	}

	/**
	 * 将当前订单中的分享、返利数据设置到0，准备重新计算
	 */
	public void setBonusData() {
		// Any other app, or no app at all, falls through to the exception below.
		final AbstractApp app = AbstractApp.getApp();
		if(app!=null && app instanceof QinbiAgent) {
			this.po.setBonusPayState(0);
			this.po.setBonusTotal(0);
			for (MtpOrderPlugImgList pimg : this.plugImages.values()) {
				pimg.setDraftAuthorDue(0);
				pimg.setGraffitorDue(0);
			}
			return;
		}
		throw new RuntimeException("不适合的调用。需要在QinbiAgent中进行");
	}

	@Override
	public String toString() {
		return "MtpProductOrderX{" +
				"po=" + po +
				", plugImages=" + plugImages +
				'}';
	}

	public void refillMtpOrderPlugImgList(List<MtpOrderPlugImgList> imgs) {
		synchronized (this.plugImages) {
			// Clears the map first so that images missing from the new list do not linger.
			this.plugImages.clear();
			for (MtpOrderPlugImgList img : imgs) {
				this.plugImages.put(img.getImgPlugPosCode(), img);
			}
		}
	}

	public void setMtmxOrderState(QinbiConst.MtmxOrderState newOrderState) {
		// An unchanged state returns early, so no trace line is written.
		if(this.mtmxOrderState==newOrderState)return;
		// Logged before the assignment, so the line shows the old state string, the new state and
		// the caller's stack.
		if(SGlobal.traceLogEnable)log.debug("order<%s) setMtmxOrderState:%s->%s at:%s",this.po.getMtdPorderSerial(),this.po.getOrderState(),newOrderState, Toolfunc.getCallStack());
		this.mtmxOrderState=newOrderState;
		this.po.setOrderState(newOrderState.toString());
	}
	public QinbiConst.MtmxOrderState getMtmxOrderState() {
		return this.mtmxOrderState;
	}

	public long getMtdPorderSerial() {
		return this.po.getMtdPorderSerial();
	}
}
