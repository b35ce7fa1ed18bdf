/*
 * Records one product order across its whole life as a serializable bean. It holds who ordered
 * what from which supplier, the price figures and status strings, and the times of payment,
 * dispatch and receipt. It also holds the amounts owed to the supplier, the draft author, the
 * graffitorDue party, the second-level agency and the salesperson, along with the profit figure
 * and delivery details. Every setter assigns as given; no amount, time or state is computed,
 * checked or kept in step with another field, so callers must set related fields together.
 * Equality, hashing and toString all take in the 38 fields through the Commons Lang builders.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Mutable and without synchronization; every field is private and reached only through its getter
 * and setter pair.
 */
public class MtpProductOrder implements Serializable {
	/**
	 * 流水号
	 */
	private long mtdPorderSerial; 
	/**
	 * 供应商ID
	 */
	private String mtpSupplierId; 
	/**
	 * 会员编号
	 */
	private int memberId; 
	/**
	 * 制品类型
	 */
	private String mtpProdTypeCode; 
	/**
	 * 成品模板流水
	 */
	private String worksTemplateSerl; 
	/**
	 * 产品id
	 */
	private int mtpProdId; 
	/**
	 * 产品名字
	 */
	private String prodName; 
	/**
	 * 产品价格
	 */
	private double prodPrice; 
	/**
	 * 折扣
	 */
	private double discount; 
	/**
	 * 最终单价
	 */
	private double unitPrice; 
	/**
	 * 销售数量
	 */
	private int count; 
	/**
	 * 总价
	 */
	private double total; 
	/**
	 * 创建时间
	 */
	private Timestamp createTime; 
	/**
	 * 订单状态
	 */
	private String orderState; 
	/**
	 * 作品参数字符串HTML混合数据[paraNEW][srcNEW][picNEW]
	 */
	private String prodParaStr; 
	/**
	 * 好评级别
	 */
	private int scoreByCust; 
	/**
	 * 客户付款时间
	 */
	private Timestamp custPayTime; 
	/**
	 * 发货时间
	 */
	private Timestamp despatchTime; 
	/**
	 * 客户收货时间
	 */
	private Timestamp receiveTime; 
	/**
	 * 供应商结算费用
	 */
	private double supplierDue; 
	/**
	 * 供应商资金转账标志
	 */
	private int supplierPayState; 
	/**
	 * 草图设计的应得金额
	 */
	private double draftAuthorDue; 
	/**
	 * 奖金总额
	 */
	private double bonusTotal; 
	/**
	 * 奖金转账标志
	 */
	private int bonusPayState; 
	/**
	 * 奖金转账时间
	 */
	private Timestamp bonusPayTime; 
	/**
	 * 绘稿师佣金
	 */
	private double graffitorDue; 
	/**
	 * 二级代理公司
	 */
	private String enpCode; 
	/**
	 * 二级代理公司佣金
	 */
	private double enpDue; 
	/**
	 * 销售员会员ID
	 */
	private int salesMemId; 
	/**
	 * 销售员销售佣金
	 */
	private double salesDue; 
	/**
	 * unitPrice-dueA-dueB-dueC-draftAuthoDue-graffitorDue-supDue
	 */
	private double mtmxProfit; 
	/**
	 * 发货登记状态
	 */
	private String freightState; 
	/**
	 * 收货地址
	 */
	private String recvAddr; 
	/**
	 * 收货人
	 */
	private String recvName; 
	/**
	 * 收货人电话
	 */
	private String recvPhone; 
	/**
	 * 承运物流公司
	 */
	private String freightEnpName; 
	/**
	 * 发货物流编号
	 */
	private String freightOrderId; 
	/**
	 * 备注
	 */
	private String note; 

	/**
	 * default constructor
	 */
	public MtpProductOrder() {
	}

	/**
	 * Sets only the serial number: every reference field stays null and every numeric field 0, so
	 * the instance carries just the key. It does not equal a fully loaded order with the same
	 * serial, since equals compares all fields.
	 */
	public MtpProductOrder(long mtdPorderSerial){
		this.mtdPorderSerial = mtdPorderSerial; 
	}
	/**
	 * Takes all 38 values positionally, in field order. Many neighbours share a type, such as the
	 * doubles prodPrice, discount and unitPrice or the Strings recvAddr, recvName and recvPhone,
	 * so the compiler cannot catch two swapped arguments.
	 */
	public MtpProductOrder(long mtdPorderSerial, String mtpSupplierId, int memberId, String mtpProdTypeCode, String worksTemplateSerl, int mtpProdId, String prodName, double prodPrice, double discount, double unitPrice, int count, double total, Timestamp createTime, String orderState, String prodParaStr, int scoreByCust, Timestamp custPayTime, Timestamp despatchTime, Timestamp receiveTime, double supplierDue, int supplierPayState, double draftAuthorDue, double bonusTotal, int bonusPayState, Timestamp bonusPayTime, double graffitorDue, String enpCode, double enpDue, int salesMemId, double salesDue, double mtmxProfit, String freightState, String recvAddr, String recvName, String recvPhone, String freightEnpName, String freightOrderId, String note) {
		this.mtdPorderSerial = mtdPorderSerial;
		this.mtpSupplierId = mtpSupplierId;
		this.memberId = memberId;
		this.mtpProdTypeCode = mtpProdTypeCode;
		this.worksTemplateSerl = worksTemplateSerl;
		this.mtpProdId = mtpProdId;
		this.prodName = prodName;
		this.prodPrice = prodPrice;
		this.discount = discount;
		this.unitPrice = unitPrice;
		this.count = count;
		this.total = total;
		// Keeps the passed Timestamp reference itself, so later changes made to that object
		// through its own setters show up in this order and in its equals and hashCode.
		this.createTime = createTime;
		this.orderState = orderState;
		this.prodParaStr = prodParaStr;
		this.scoreByCust = scoreByCust;
		this.custPayTime = custPayTime;
		this.despatchTime = despatchTime;
		this.receiveTime = receiveTime;
		this.supplierDue = supplierDue;
		this.supplierPayState = supplierPayState;
		this.draftAuthorDue = draftAuthorDue;
		this.bonusTotal = bonusTotal;
		this.bonusPayState = bonusPayState;
		this.bonusPayTime = bonusPayTime;
		this.graffitorDue = graffitorDue;
		this.enpCode = enpCode;
		this.enpDue = enpDue;
		this.salesMemId = salesMemId;
		this.salesDue = salesDue;
		this.mtmxProfit = mtmxProfit;
		this.freightState = freightState;
		this.recvAddr = recvAddr;
		this.recvName = recvName;
		this.recvPhone = recvPhone;
		this.freightEnpName = freightEnpName;
		this.freightOrderId = freightOrderId;
		this.note = note;
	}
	/**
	 * 流水号
	 */
	public void setMtdPorderSerial(long mtdPorderSerial) {
		// The serial is a long, unlike the int ids memberId, mtpProdId and salesMemId.
		this.mtdPorderSerial = mtdPorderSerial;
	}

	/**
	 * 流水号
	 */
	public long getMtdPorderSerial() {
		return mtdPorderSerial;
	}
	/**
	 * 供应商ID
	 */
	public void setMtpSupplierId(String mtpSupplierId) {
		this.mtpSupplierId = mtpSupplierId;
	}

	/**
	 * 供应商ID
	 */
	public String getMtpSupplierId() {
		return mtpSupplierId;
	}
	/**
	 * 会员编号
	 */
	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	/**
	 * 会员编号
	 */
	public int getMemberId() {
		return memberId;
	}
	/**
	 * 制品类型
	 */
	public void setMtpProdTypeCode(String mtpProdTypeCode) {
		this.mtpProdTypeCode = mtpProdTypeCode;
	}

	/**
	 * 制品类型
	 */
	public String getMtpProdTypeCode() {
		return mtpProdTypeCode;
	}
	/**
	 * 成品模板流水
	 */
	public void setWorksTemplateSerl(String worksTemplateSerl) {
		this.worksTemplateSerl = worksTemplateSerl;
	}

	/**
	 * 成品模板流水
	 */
	public String getWorksTemplateSerl() {
		return worksTemplateSerl;
	}
	/**
	 * 产品id
	 */
	public void setMtpProdId(int mtpProdId) {
		this.mtpProdId = mtpProdId;
	}

	/**
	 * 产品id
	 */
	public int getMtpProdId() {
		return mtpProdId;
	}
	/**
	 * 产品名字
	 */
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	/**
	 * 产品名字
	 */
	public String getProdName() {
		return prodName;
	}
	/**
	 * 产品价格
	 */
	public void setProdPrice(double prodPrice) {
		this.prodPrice = prodPrice;
	}

	/**
	 * 产品价格
	 */
	public double getProdPrice() {
		return prodPrice;
	}
	/**
	 * 折扣
	 */
	public void setDiscount(double discount) {
		this.discount = discount;
	}

	/**
	 * 折扣
	 */
	public double getDiscount() {
		return discount;
	}
	/**
	 * 最终单价
	 */
	public void setUnitPrice(double unitPrice) {
		// Stored independently: changing prodPrice or discount does not touch unitPrice, so a
		// caller that alters either must set this too.
		this.unitPrice = unitPrice;
	}

	/**
	 * 最终单价
	 */
	public double getUnitPrice() {
		return unitPrice;
	}
	/**
	 * 销售数量
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 销售数量
	 */
	public int getCount() {
		return count;
	}
	/**
	 * 总价
	 */
	public void setTotal(double total) {
		// Not recomputed from unitPrice and count. For example, changing count from 2 to 3 on an
		// order with unitPrice 10.0 and total 20.0 leaves total at 20.0 until this setter is
		// called.
		this.total = total;
	}

	/**
	 * 总价
	 */
	public double getTotal() {
		return total;
	}
	/**
	 * 创建时间
	 */
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	/**
	 * 创建时间
	 */
	public Timestamp getCreateTime() {
		return createTime;
	}
	/**
	 * 订单状态
	 */
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	/**
	 * 订单状态
	 */
	public String getOrderState() {
		return orderState;
	}
	/**
	 * 作品参数字符串HTML混合数据[paraNEW][srcNEW][picNEW]
	 */
	public void setProdParaStr(String prodParaStr) {
		// The mixed parameter and HTML text is held as one String; nothing here splits it by its
		// bracketed markers.
		this.prodParaStr = prodParaStr;
	}

	/**
	 * 作品参数字符串HTML混合数据[paraNEW][srcNEW][picNEW]
	 */
	public String getProdParaStr() {
		return prodParaStr;
	}
	/**
	 * 好评级别
	 */
	public void setScoreByCust(int scoreByCust) {
		this.scoreByCust = scoreByCust;
	}

	/**
	 * 好评级别
	 */
	public int getScoreByCust() {
		return scoreByCust;
	}
	/**
	 * 客户付款时间
	 */
	public void setCustPayTime(Timestamp custPayTime) {
		// Null until set, like every Timestamp field when the short constructors are used, so this
		// getter can return null.
		this.custPayTime = custPayTime;
	}

	/**
	 * 客户付款时间
	 */
	public Timestamp getCustPayTime() {
		return custPayTime;
	}
	/**
	 * 发货时间
	 */
	public void setDespatchTime(Timestamp despatchTime) {
		this.despatchTime = despatchTime;
	}

	/**
	 * 发货时间
	 */
	public Timestamp getDespatchTime() {
		return despatchTime;
	}
	/**
	 * 客户收货时间
	 */
	public void setReceiveTime(Timestamp receiveTime) {
		this.receiveTime = receiveTime;
	}

	/**
	 * 客户收货时间
	 */
	public Timestamp getReceiveTime() {
		return receiveTime;
	}
	/**
	 * 供应商结算费用
	 */
	public void setSupplierDue(double supplierDue) {
		this.supplierDue = supplierDue;
	}

	/**
	 * 供应商结算费用
	 */
	public double getSupplierDue() {
		return supplierDue;
	}
	/**
	 * 供应商资金转账标志
	 */
	public void setSupplierPayState(int supplierPayState) {
		// A plain int with no range check: any value is accepted, and 0 is the default.
		this.supplierPayState = supplierPayState;
	}

	/**
	 * 供应商资金转账标志
	 */
	public int getSupplierPayState() {
		return supplierPayState;
	}
	/**
	 * 草图设计的应得金额
	 */
	public void setDraftAuthorDue(double draftAuthorDue) {
		this.draftAuthorDue = draftAuthorDue;
	}

	/**
	 * 草图设计的应得金额
	 */
	public double getDraftAuthorDue() {
		return draftAuthorDue;
	}
	/**
	 * 奖金总额
	 */
	public void setBonusTotal(double bonusTotal) {
		this.bonusTotal = bonusTotal;
	}

	/**
	 * 奖金总额
	 */
	public double getBonusTotal() {
		return bonusTotal;
	}
	/**
	 * 奖金转账标志
	 */
	public void setBonusPayState(int bonusPayState) {
		// The bonus state and bonusPayTime are separate fields; setting the state does not stamp
		// the time.
		this.bonusPayState = bonusPayState;
	}

	/**
	 * 奖金转账标志
	 */
	public int getBonusPayState() {
		return bonusPayState;
	}
	/**
	 * 奖金转账时间
	 */
	public void setBonusPayTime(Timestamp bonusPayTime) {
		this.bonusPayTime = bonusPayTime;
	}

	/**
	 * 奖金转账时间
	 */
	public Timestamp getBonusPayTime() {
		return bonusPayTime;
	}
	/**
	 * 绘稿师佣金
	 */
	public void setGraffitorDue(double graffitorDue) {
		this.graffitorDue = graffitorDue;
	}

	/**
	 * 绘稿师佣金
	 */
	public double getGraffitorDue() {
		return graffitorDue;
	}
	/**
	 * 二级代理公司
	 */
	public void setEnpCode(String enpCode) {
		this.enpCode = enpCode;
	}

	/**
	 * 二级代理公司
	 */
	public String getEnpCode() {
		return enpCode;
	}
	/**
	 * 二级代理公司佣金
	 */
	public void setEnpDue(double enpDue) {
		this.enpDue = enpDue;
	}

	/**
	 * 二级代理公司佣金
	 */
	public double getEnpDue() {
		return enpDue;
	}
	/**
	 * 销售员会员ID
	 */
	public void setSalesMemId(int salesMemId) {
		this.salesMemId = salesMemId;
	}

	/**
	 * 销售员会员ID
	 */
	public int getSalesMemId() {
		return salesMemId;
	}
	/**
	 * 销售员销售佣金
	 */
	public void setSalesDue(double salesDue) {
		this.salesDue = salesDue;
	}

	/**
	 * 销售员销售佣金
	 */
	public double getSalesDue() {
		return salesDue;
	}
	/**
	 * unitPrice-dueA-dueB-dueC-draftAuthoDue-graffitorDue-supDue
	 */
	public void setMtmxProfit(double mtmxProfit) {
		// Only stores the given profit. The formula in the field comment is not applied here, so
		// the value stays fixed when unitPrice or any amount owed changes.
		this.mtmxProfit = mtmxProfit;
	}

	/**
	 * unitPrice-dueA-dueB-dueC-draftAuthoDue-graffitorDue-supDue
	 */
	public double getMtmxProfit() {
		return mtmxProfit;
	}
	/**
	 * 发货登记状态
	 */
	public void setFreightState(String freightState) {
		// freightState and orderState are separate Strings; updating one leaves the other as it
		// was.
		this.freightState = freightState;
	}

	/**
	 * 发货登记状态
	 */
	public String getFreightState() {
		return freightState;
	}
	/**
	 * 收货地址
	 */
	public void setRecvAddr(String recvAddr) {
		this.recvAddr = recvAddr;
	}

	/**
	 * 收货地址
	 */
	public String getRecvAddr() {
		return recvAddr;
	}
	/**
	 * 收货人
	 */
	public void setRecvName(String recvName) {
		this.recvName = recvName;
	}

	/**
	 * 收货人
	 */
	public String getRecvName() {
		return recvName;
	}
	/**
	 * 收货人电话
	 */
	public void setRecvPhone(String recvPhone) {
		this.recvPhone = recvPhone;
	}

	/**
	 * 收货人电话
	 */
	public String getRecvPhone() {
		return recvPhone;
	}
	/**
	 * 承运物流公司
	 */
	public void setFreightEnpName(String freightEnpName) {
		this.freightEnpName = freightEnpName;
	}

	/**
	 * 承运物流公司
	 */
	public String getFreightEnpName() {
		return freightEnpName;
	}
	/**
	 * 发货物流编号
	 */
	public void setFreightOrderId(String freightOrderId) {
		this.freightOrderId = freightOrderId;
	}

	/**
	 * 发货物流编号
	 */
	public String getFreightOrderId() {
		return freightOrderId;
	}
	/**
	 * 备注
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * 备注
	 */
	public String getNote() {
		return note;
	}

	/**
	 * To string
	 */	
	public String toString() {
		// Prints all 38 fields in declaration order, including recvAddr, recvName, recvPhone and
		// the full prodParaStr. The text can therefore be long, and it carries the recipient's
		// details wherever it is written.
		return new ToStringBuilder(this)
			.append("mtdPorderSerial", mtdPorderSerial)
			.append("mtpSupplierId", mtpSupplierId)
			.append("memberId", memberId)
			.append("mtpProdTypeCode", mtpProdTypeCode)
			.append("worksTemplateSerl", worksTemplateSerl)
			.append("mtpProdId", mtpProdId)
			.append("prodName", prodName)
			.append("prodPrice", prodPrice)
			.append("discount", discount)
			.append("unitPrice", unitPrice)
			.append("count", count)
			.append("total", total)
			.append("createTime", createTime)
			.append("orderState", orderState)
			.append("prodParaStr", prodParaStr)
			.append("scoreByCust", scoreByCust)
			.append("custPayTime", custPayTime)
			.append("despatchTime", despatchTime)
			.append("receiveTime", receiveTime)
			.append("supplierDue", supplierDue)
			.append("supplierPayState", supplierPayState)
			.append("draftAuthorDue", draftAuthorDue)
			.append("bonusTotal", bonusTotal)
			.append("bonusPayState", bonusPayState)
			.append("bonusPayTime", bonusPayTime)
			.append("graffitorDue", graffitorDue)
			.append("enpCode", enpCode)
			.append("enpDue", enpDue)
			.append("salesMemId", salesMemId)
			.append("salesDue", salesDue)
			.append("mtmxProfit", mtmxProfit)
			.append("freightState", freightState)
			.append("recvAddr", recvAddr)
			.append("recvName", recvName)
			.append("recvPhone", recvPhone)
			.append("freightEnpName", freightEnpName)
			.append("freightOrderId", freightOrderId)
			.append("note", note)
			.toString();
	}

	/**
	 * Object compare
	 */
	public boolean equals(Object other) {
		// Null or any other type fails here and returns false; subclass instances pass the test
		// and are then compared field by field.
		if ( !(other instanceof MtpProductOrder) ) return false; 
		MtpProductOrder castOther = (MtpProductOrder) other;
			// Compares every field in order: ints and longs by value, and doubles by bit pattern,
			// so 0.0 differs from -0.0. Strings and Timestamps use their own equals, and two nulls
			// count as equal. Timestamp.equals also checks nanoseconds, so two times that match to
			// the millisecond but differ below it are unequal.
			return new EqualsBuilder()
				.append(mtdPorderSerial, castOther.mtdPorderSerial)
				.append(mtpSupplierId, castOther.mtpSupplierId)
				.append(memberId, castOther.memberId)
				.append(mtpProdTypeCode, castOther.mtpProdTypeCode)
				.append(worksTemplateSerl, castOther.worksTemplateSerl)
				.append(mtpProdId, castOther.mtpProdId)
				.append(prodName, castOther.prodName)
				.append(prodPrice, castOther.prodPrice)
				.append(discount, castOther.discount)
				.append(unitPrice, castOther.unitPrice)
				.append(count, castOther.count)
				.append(total, castOther.total)
				.append(createTime, castOther.createTime)
				.append(orderState, castOther.orderState)
				.append(prodParaStr, castOther.prodParaStr)
				.append(scoreByCust, castOther.scoreByCust)
				.append(custPayTime, castOther.custPayTime)
				.append(despatchTime, castOther.despatchTime)
				.append(receiveTime, castOther.receiveTime)
				.append(supplierDue, castOther.supplierDue)
				.append(supplierPayState, castOther.supplierPayState)
				.append(draftAuthorDue, castOther.draftAuthorDue)
				.append(bonusTotal, castOther.bonusTotal)
				.append(bonusPayState, castOther.bonusPayState)
				.append(bonusPayTime, castOther.bonusPayTime)
				.append(graffitorDue, castOther.graffitorDue)
				.append(enpCode, castOther.enpCode)
				.append(enpDue, castOther.enpDue)
				.append(salesMemId, castOther.salesMemId)
				.append(salesDue, castOther.salesDue)
				.append(mtmxProfit, castOther.mtmxProfit)
				.append(freightState, castOther.freightState)
				.append(recvAddr, castOther.recvAddr)
				.append(recvName, castOther.recvName)
				.append(recvPhone, castOther.recvPhone)
				.append(freightEnpName, castOther.freightEnpName)
				.append(freightOrderId, castOther.freightOrderId)
				.append(note, castOther.note)
				.isEquals();
	}

	/**
	 * HashCode value
	 */
	public int hashCode() {
		// Folds the 38 fields in the same order as equals, starting at 17 and multiplying by 37 at
		// each step. A long such as mtdPorderSerial adds (int)(v ^ (v >> 32)), so serial 42 gives
		// 17*37+42 = 671 after the first step. Timestamp hashes come from their millisecond time,
		// so times differing only below a millisecond hash alike while equals keeps them apart.
		return new HashCodeBuilder()
			.append(mtdPorderSerial)
			.append(mtpSupplierId)
			.append(memberId)
			.append(mtpProdTypeCode)
			.append(worksTemplateSerl)
			.append(mtpProdId)
			.append(prodName)
			.append(prodPrice)
			.append(discount)
			.append(unitPrice)
			.append(count)
			.append(total)
			.append(createTime)
			.append(orderState)
			.append(prodParaStr)
			.append(scoreByCust)
			.append(custPayTime)
			.append(despatchTime)
			.append(receiveTime)
			.append(supplierDue)
			.append(supplierPayState)
			.append(draftAuthorDue)
			.append(bonusTotal)
			.append(bonusPayState)
			.append(bonusPayTime)
			.append(graffitorDue)
			.append(enpCode)
			.append(enpDue)
			.append(salesMemId)
			.append(salesDue)
			.append(mtmxProfit)
			.append(freightState)
			.append(recvAddr)
			.append(recvName)
			.append(recvPhone)
			.append(freightEnpName)
			.append(freightOrderId)
			.append(note)
			.toHashCode();
	}
}
