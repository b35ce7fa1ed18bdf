/*
 * String name constants for the tservice subject, activity and variables, added to those of
 * AgentFieldDef. Each value is written as a literal, for example VN_intProp01 is "intProp01".
 */
package com.dormelio.cc.tservice;

import com.dormelio.agent.AgentFieldDef;

/**
 * 字段定义
 */
public class TServiceFieldDef extends AgentFieldDef {

	//SubjectID
	/**
	 * 跟踪对象定义
	 */
	public static final String SubjectID_TService = "shell";

	/*
	 * 活动定义
	 */
	/**
	 * 演示活动
	 */
	public static final String AC_Act01 = "Act01";

	public static final String VN_var01 = "var01";

	/**
	 * 整型属性
	 */
	public static final String VN_intProp01 = "intProp01";
	public static final String VN_intProp02 = "intProp02";
	
	/**
	 * 字符串属性
	 */
	public static final String VN_strProp01 = "strProp01";
	public static final String VN_strProp02 = "strProp02";

}
