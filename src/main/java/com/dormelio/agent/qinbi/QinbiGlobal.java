package com.dormelio.agent.qinbi;

/**
 * 亲笔应用的全局变量：由 QinbiDAO.reloadQinbiGlobalVarsFromDB 从 QinbiGlobalBean 赋值（初值同其缺省值）。
 */
public class QinbiGlobal {
	public static boolean freeUserServiceEnable = true;
	public static int HOT_USERS_CAPACITY = 200000;
	public static int HOT_TEMPLATE_CAPACITY = 1000000;
	public static int quotaWarningGate = 3;
	public static String msgOnQuotaWarning = "请节约";
	public static String msgOnQuotaExhaust = "亲，";
	/** 分页数据的调试日志 */
	public static boolean pageDataLogEnable = false;
}
