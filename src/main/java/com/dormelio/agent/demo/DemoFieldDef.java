/*
 * Business codes for the demo agent: the subject ID, the activity code, and the variable keys that
 * activities use when they exchange request and response variables with the workflow.
 */
package com.dormelio.agent.demo;

import com.dormelio.agent.AgentFieldDef;

public class DemoFieldDef extends AgentFieldDef {
////////////////////////////////////////////////////////
	// 下面的各种定义，都是业务编码
	// **************************************
	// 业务类型
	// **************************************
	public static final String SubjectID_Demo = "shell";

	// **************************************
	// 业务环节
	// **************************************
	public static final String AC_Act01="Act01";

	// **************************************
	// 业务环节请求和响应变量清单，代理调用WF的接口时用的变量key
	// (前缀一般是VN，名称item一般是流程xml图中对应的变量的英文名，按名字一对一的照着写吧）
	// **************************************
	public static final String VN_var01="var01"; 
	/**
	 * DemoAct002_Impl requests intProp01, intProp02 and strProp01 by these keys and copies them
	 * into its log bean.
	 */
	public static final String VN_intProp01="intProp01"; 
	public static final String VN_intProp02="intProp02"; 
	public static final String VN_strProp01="strProp01"; 
	public static final String VN_strProp02="strProp02"; 

}
