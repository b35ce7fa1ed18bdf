package com.dormelio.agent.wfutil;

import java.io.Serializable;

/**
 * 配置数据（wfutil-config.xml），由 WfUtilConfig 读入。
 */
public class WfUtilCfgBean implements Serializable {

	private static final long serialVersionUID = 20090527L;

	/**
	 * hibernate的日志开关
	 */
	boolean isHibernateSqlLogEnabled;

	/**
	 * 是否启动邮件接收线程。配置为：Mail.mailThreadEnable
	 */
	boolean mailThreadEnable = true;
	/**
	 * 邮件附件的存放目录。配置为：Mail.mailAttachDir
	 */
	String mailAttachDir = "./mail/attach";
	/**
	 * 两次收取邮件之间的间隔（毫秒）。配置为：Mail.mailRecvSleepLen
	 */
	int mailRecvSleepLen = 60000;

	/**
	 * 发送短信的实现类（I_SendSMS）及其数据库连接、SQL模板。配置组：Sms
	 */
	String sms_className;
	String sms_dbalias;
	String sms_sql_driver_class;
	String sms_sql_url;
	String sms_sql_username;
	String sms_sql_sql_password;
	int sms_sql_poolsize;
	String sms_sql;

	/**
	 * USSD的实现类（I_BcaUssd），空时不加载。配置为：ussd.ussdImplClass
	 */
	String ussdImplClass;
	/**
	 * USSD会话号的最大值。配置为：ussd.maxUssdId
	 */
	int maxUssdId;

	/**
	 * web服务客户端存根的工作文件夹。配置为：Wsc.stubDefaultPkg
	 */
	String wscStub_defaultPkg;

	WfUtilCfgBean() {
	}

	public static WfUtilCfgBean getInst() {
		return WfUtilConfig.getConfig().getCfgBean();
	}

	public boolean isIsHibernateSqlLogEnabled() {
		return isHibernateSqlLogEnabled;
	}

	public String getMailAttachDir() {
		return mailAttachDir;
	}

	public int getMailRecvSleepLen() {
		return mailRecvSleepLen;
	}

	public String getSms_className() {
		return sms_className;
	}

	public String getSms_dbalias() {
		return sms_dbalias;
	}

	public String getSms_sql_driver_class() {
		return sms_sql_driver_class;
	}

	public String getSms_sql_url() {
		return sms_sql_url;
	}

	public String getSms_sql_username() {
		return sms_sql_username;
	}

	public String getSms_sql_sql_password() {
		return sms_sql_sql_password;
	}

	public int getSms_sql_poolsize() {
		return sms_sql_poolsize;
	}

	public String getSms_sql() {
		return sms_sql;
	}

	public String getUssdImplClass() {
		return ussdImplClass;
	}

	public int getMaxUssdId() {
		return maxUssdId;
	}

	public String getWscStub_defaultPkg() {
		return wscStub_defaultPkg;
	}
}
