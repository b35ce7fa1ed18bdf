/*
 * Carries the fields logged when an order is fetched: the commit bean's fields plus operator id,
 * province code, card cipher, PWD and regLevel. JAXB maps them through the getter/setter pairs.
 * summary() always returns an empty string, and with no toString override an instance prints only
 * its class name and hash.
 */
package com.dormelio.agent.cmall.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CmAct_GetOrder_LogBean implements I_BlogBean {

	private String teleOperatorId;
	private String provCode;
	private String vorderID;
	private String phoneNumber;
	private double faceVal;
	private String goodsCode;
	private String cardNumber;
	private String cardCipher;
	private String errCode;
	private String supplier;
	/**
	 * The JavaBeans naming rule keeps a name that starts with two capitals as is, so getPWD/setPWD
	 * bind to a property named PWD, not pWD.
	 */
	private String PWD;
	/**
	 * Primitive, so it reads and marshals as 0 when never set.
	 */
	private int regLevel;

	@Override
	public String summary() {
		// An empty format pattern, so summary is always the empty string whatever the fields hold.
		return String.format("");
	}
	
	

	public String getSupplier() {
		return supplier;
	}



	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}



	public String getPWD() {
		return PWD;
	}



	public void setPWD(String pWD) {
		// No this. prefix is needed because the parameter is spelled pWD and does not shadow the
		// field.
		PWD = pWD;
	}



	public int getRegLevel() {
		return regLevel;
	}



	public void setRegLevel(int regLevel) {
		this.regLevel = regLevel;
	}



	public String getTeleOperatorId() {
		return teleOperatorId;
	}

	public void setTeleOperatorId(String teleOperatorId) {
		this.teleOperatorId = teleOperatorId;
	}

	public String getProvCode() {
		return provCode;
	}

	public void setProvCode(String provCode) {
		this.provCode = provCode;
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

	public String getCardCipher() {
		return cardCipher;
	}

	public void setCardCipher(String cardCipher) {
		this.cardCipher = cardCipher;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

}
