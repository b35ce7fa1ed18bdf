/*
 * Carries the fields logged for an order commit (order id, phone, face value, goods code, card
 * number, error code, supplier) as a JAXB root element. Marshalling goes through the getter/setter
 * pairs below. summary() always returns an empty string, and toString gives a readable form of all
 * seven fields.
 */
package com.dormelio.agent.cmall.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CmAct_CommitOrder_LogBean implements I_BlogBean {
	
	private String vorderID;
	private String phoneNumber;
	/**
	 * Primitive, so an unset face value reads and marshals as 0.0 rather than being absent.
	 */
	private double faceVal;
	private String goodsCode;
	private String cardNumber;
	private String errCode;
	private String supplier;

	@Override
	public String summary() {
		// Formatting an empty pattern gives an empty string, so summary carries no field data.
		return String.format("");
	}
	
	

	public String getSupplier() {
		return supplier;
	}



	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}



	public String getVorderID() {
		return vorderID;
	}

	public void setVorderID(String vorderID) {
		this.vorderID = vorderID;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public double getFaceVal() {
		return faceVal;
	}

	public void setFaceVal(double faceVal) {
		this.faceVal = faceVal;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}



	@Override
	public String toString() {
		// Lists the fields alphabetically rather than in declaration order; unset string fields
		// print as null.
		return "CmAct_CommitOrder_LogBean [cardNumber=" + cardNumber
				+ ", errCode=" + errCode + ", faceVal=" + faceVal
				+ ", goodsCode=" + goodsCode + ", phoneNumber=" + phoneNumber
				+ ", supplier=" + supplier + ", vorderID=" + vorderID + "]";
	}

}
