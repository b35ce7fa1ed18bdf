/*
 * Carries the three fields logged for an order return: order id, goods code and error code. JAXB
 * maps them through the getter/setter pairs, and summary() always returns an empty string.
 */
package com.dormelio.agent.cmall.logbeans;

import com.dormelio.agent.I_BlogBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CmAct_ReturnOrder_LogBean implements I_BlogBean {

	private String vorderID;
	private String goodsCode;
	private String errCode;

	@Override
	public String summary() {
		return String.format("");
	}
	
	public String getVorderID() {
		return vorderID;
	}

	public void setVorderID(String vorderID) {
		this.vorderID = vorderID;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

}
