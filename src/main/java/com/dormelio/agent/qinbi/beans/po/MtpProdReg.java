/*
 * Describes one product offered by a supplier as a serializable bean: its id, type code, supplier
 * id, name, price, discount, an on-sale flag, a supplier-enabled flag and a note. Values go in
 * through the constructors or setters and come back out of the getters unchanged. No field is
 * derived from another, so discount is kept beside prodPrice rather than applied to it. Equality,
 * hashing and text output cover all nine fields through the Commons Lang builders.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class MtpProdReg implements Serializable {
	/**
	 * 产品ID
	 */
	private int mtpProdId; 
	/**
	 * 制品类别编码
	 */
	private String mtpProdTypeCode; 
	/**
	 * 制品供应商
	 */
	private String mtpSupplierId; 
	/**
	 * 制品名称
	 */
	private String prodName; 
	/**
	 * 价格
	 */
	private double prodPrice; 
	/**
	 * 折扣
	 */
	private double discount; 
	/**
	 * 在售关键
	 */
	private boolean onSellingFlag; 
	/**
	 * 供应商开通标志
	 */
	private boolean supplierEnableFlag; 
	/**
	 * 供应商备注
	 */
	private String productNote; 

	/**
	 * default constructor
	 */
	public MtpProdReg() {
	}

	/**
	 * Sets only the id: the Strings stay null, both doubles 0.0 and both flags false. Such an
	 * instance equals only another one with the same id and the same defaults.
	 */
	public MtpProdReg(int mtpProdId){
		this.mtpProdId = mtpProdId; 
	}
	public MtpProdReg(int mtpProdId, String mtpProdTypeCode, String mtpSupplierId, String prodName, double prodPrice, double discount, boolean onSellingFlag, boolean supplierEnableFlag, String productNote) {
		this.mtpProdId = mtpProdId;
		this.mtpProdTypeCode = mtpProdTypeCode;
		this.mtpSupplierId = mtpSupplierId;
		this.prodName = prodName;
		this.prodPrice = prodPrice;
		this.discount = discount;
		this.onSellingFlag = onSellingFlag;
		this.supplierEnableFlag = supplierEnableFlag;
		this.productNote = productNote;
	}
	/**
	 * 产品ID
	 */
	public void setMtpProdId(int mtpProdId) {
		this.mtpProdId = mtpProdId;
	}

	/**
	 * 产品ID
	 */
	public int getMtpProdId() {
		return mtpProdId;
	}
	/**
	 * 制品类别编码
	 */
	public void setMtpProdTypeCode(String mtpProdTypeCode) {
		this.mtpProdTypeCode = mtpProdTypeCode;
	}

	/**
	 * 制品类别编码
	 */
	public String getMtpProdTypeCode() {
		return mtpProdTypeCode;
	}
	/**
	 * 制品供应商
	 */
	public void setMtpSupplierId(String mtpSupplierId) {
		this.mtpSupplierId = mtpSupplierId;
	}

	/**
	 * 制品供应商
	 */
	public String getMtpSupplierId() {
		return mtpSupplierId;
	}
	/**
	 * 制品名称
	 */
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	/**
	 * 制品名称
	 */
	public String getProdName() {
		return prodName;
	}
	/**
	 * 价格
	 */
	public void setProdPrice(double prodPrice) {
		// Held as a double, so an amount such as 0.1 is stored as the nearest binary value; no
		// rounding happens here.
		this.prodPrice = prodPrice;
	}

	/**
	 * 价格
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
	 * 在售关键
	 */
	public void setOnSellingFlag(boolean onSellingFlag) {
		this.onSellingFlag = onSellingFlag;
	}

	/**
	 * 在售关键
	 */
	public boolean isOnSellingFlag() {
		// The boolean properties use the bean is- prefix for their getters, so bean introspection
		// reports the property as onSellingFlag.
		return onSellingFlag;
	}
	/**
	 * 供应商开通标志
	 */
	public void setSupplierEnableFlag(boolean supplierEnableFlag) {
		this.supplierEnableFlag = supplierEnableFlag;
	}

	/**
	 * 供应商开通标志
	 */
	public boolean isSupplierEnableFlag() {
		return supplierEnableFlag;
	}
	/**
	 * 供应商备注
	 */
	public void setProductNote(String productNote) {
		this.productNote = productNote;
	}

	/**
	 * 供应商备注
	 */
	public String getProductNote() {
		return productNote;
	}

	/**
	 * To string
	 */	
	public String toString() {
		return new ToStringBuilder(this)
			.append("mtpProdId", mtpProdId)
			.append("mtpProdTypeCode", mtpProdTypeCode)
			.append("mtpSupplierId", mtpSupplierId)
			.append("prodName", prodName)
			.append("prodPrice", prodPrice)
			.append("discount", discount)
			.append("onSellingFlag", onSellingFlag)
			.append("supplierEnableFlag", supplierEnableFlag)
			.append("productNote", productNote)
			.toString();
	}

	/**
	 * Object compare
	 */
	public boolean equals(Object other) {
		if ( !(other instanceof MtpProdReg) ) return false; 
		MtpProdReg castOther = (MtpProdReg) other;
			// Doubles are compared by their bit patterns, so 0.0 and -0.0 differ while two NaN
			// values count as equal. Strings are compared with equals, and two nulls count as
			// equal.
			return new EqualsBuilder()
				.append(mtpProdId, castOther.mtpProdId)
				.append(mtpProdTypeCode, castOther.mtpProdTypeCode)
				.append(mtpSupplierId, castOther.mtpSupplierId)
				.append(prodName, castOther.prodName)
				.append(prodPrice, castOther.prodPrice)
				.append(discount, castOther.discount)
				.append(onSellingFlag, castOther.onSellingFlag)
				.append(supplierEnableFlag, castOther.supplierEnableFlag)
				.append(productNote, castOther.productNote)
				.isEquals();
	}

	/**
	 * HashCode value
	 */
	public int hashCode() {
		// Each append multiplies the running total by 37 and adds the field's part. A boolean adds
		// 0 when true and 1 when false, a double adds the folded bits of doubleToLongBits (0 for
		// 0.0), and a null String adds 0. For example, id 1 with everything else at its default
		// gives 17*37+1 = 630 before the remaining eight steps, the two false flags each adding 1.
		return new HashCodeBuilder()
			.append(mtpProdId)
			.append(mtpProdTypeCode)
			.append(mtpSupplierId)
			.append(prodName)
			.append(prodPrice)
			.append(discount)
			.append(onSellingFlag)
			.append(supplierEnableFlag)
			.append(productNote)
			.toHashCode();
	}
}
