package com.dormelio.agent.cmall;

import com.dormelio.agent.AgentFieldDef;

/**
 * Names of the instance fields the activities request and update. The strings must match the field
 * names used by the process.
 */
public class CardmallFieldDef extends AgentFieldDef {
	public static final String VN_teleOperatorId = "teleOperatorId";
	public static final String VN_provCode = "provCode";
	public static final String VN_vorderID = "vorderID";
	
	public static final String VN_phoneNumber = "phoneNumber";
	public static final String VN_faceVal = "faceVal";

	public static final String VN_goodsCode = "goodsCode";
	public static final String VN_cardNumber = "cardNumber";
	public static final String VN_cardCipher = "cardCipher";
	
	public static final String VN_rechargeType = "rechargeType";  
	public static final String VN_errCode = "errCode"; 
	
	// 供应商
	public static final String VN_supplier =  "supplier";
	// 供应商密码
	public static final String VN_supplierPWD =  "PWD";  
	// 供应等级 注册还是正式
	public static final String VN_regLevel =  "regLevel";
}
