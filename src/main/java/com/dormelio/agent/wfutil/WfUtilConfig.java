package com.dormelio.agent.wfutil;

import com.dormelio.pub.cfg.BcaXmlConfiguration;
import com.dormelio.pub.tools.Toolfunc;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;

/**
 * 读取wfutil配置参数的类（config/wfutil-config.xml）
 */
public class WfUtilConfig extends BcaXmlConfiguration {

	/**
	 * 此服务在rmiregistry中注册的名字。
	 */
	public static final String wfutilJndiName = "wfutil";
	private final WfUtilCfgBean cfgBean = new WfUtilCfgBean();
	static private WfUtilConfig inst = null;

	private WfUtilConfig() throws ConfigurationException {
		super("wfutil-config.xml");
	}

	public static synchronized WfUtilConfig getConfig() {
		if (inst == null) {
			try {
				inst = new WfUtilConfig();
				inst.loadConfig();
			} catch (ConfigurationException ex) {
				log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
				inst.writeInitialConfig();
			}
		}
		return inst;
	}

	@Override
	protected boolean loadConfigEx() {
		cfgBean.isHibernateSqlLogEnabled = getBoolean("BasicSettings.isHibernateSqlLogEnabled", false);

		cfgBean.mailThreadEnable = getBoolean("Mail.mailThreadEnable", true);
		cfgBean.mailAttachDir = getString("Mail.mailAttachDir", "./mail/attach");
		cfgBean.mailRecvSleepLen = getInt("Mail.mailRecvSleepLen", 60000);

		cfgBean.sms_className = getString("Sms.className", "com.dormelio.agent.wfutil.activity.sms.SmsImpl_bySQL");
		cfgBean.sms_dbalias = getString("Sms.dbalias", "sms");
		cfgBean.sms_sql_driver_class = getString("Sms.sql_driver_class", "org.h2.Driver");
		//缺省为本机的H2库，表由 /schema/sms.sql 建立
		cfgBean.sms_sql_url = getString("Sms.sql_url",
				"jdbc:h2:./data/sms;MODE=Oracle;AUTO_SERVER=TRUE;INIT=RUNSCRIPT FROM 'classpath:/schema/sms.sql'");
		cfgBean.sms_sql_username = getString("Sms.sql_username", "sa");
		cfgBean.sms_sql_sql_password = getString("Sms.sql_password", "");
		cfgBean.sms_sql_poolsize = getInt("Sms.sql_poolsize", 10);
		cfgBean.sms_sql = getString("Sms.sql", "insert into SMS_SEND(CALLED,CONTENT,CALLER,CHARGE_PHONE,SIGN,PRIORITY,SUBMIT_TIME)"
				+ " values('$called','$content','$caller','$chargePhone','$sign',$priority,sysdate)");

		cfgBean.ussdImplClass = getString("ussd.ussdImplClass", "com.dormelio.agent.wfutil.ussd.dialogic.DialogicUssdImpl_g41");
		cfgBean.maxUssdId = getInt("ussd.maxUssdId", 255);

		cfgBean.wscStub_defaultPkg = getString("Wsc.stubDefaultPkg", "./wsc");
		return true;
	}

	@Override
	protected void prepareSave() {
	}

	public WfUtilCfgBean getCfgBean() {
		return cfgBean;
	}

	/**
	 * 多个收信号码以逗号分隔，去掉空白和空号码
	 */
	public List<String> parseSmsCalled(String called) {
		List<String> list = new ArrayList<String>();
		for (String s : (called == null ? "" : called).split(",")) {
			if (!s.trim().isEmpty()) {
				list.add(s.trim());
			}
		}
		return list;
	}
}
