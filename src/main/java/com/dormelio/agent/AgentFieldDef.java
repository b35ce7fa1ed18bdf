package com.dormelio.agent;

import com.dormelio.api.pub.Ret;

/**
 * 代理业务编码定义的基类：各代理的 FieldDef 在子类中定义业务类型、环节和变量名。
 */
public class AgentFieldDef {
	/** 按调用结果给出活动的 runRet："success" 或 "failure" */
	public static String getNormalActRetVal(Ret ret) {
		return ret.isRetSuccess() ? "success" : "failure";
	}
}
