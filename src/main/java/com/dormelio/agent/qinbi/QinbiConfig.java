package com.dormelio.agent.qinbi;

import com.dormelio.pub.cfg.BcaXmlConfiguration;

import org.apache.commons.configuration.ConfigurationException;

/**
 * qinbi 代理的配置文件，对应 qinbi-config.xml：BasicSettings 组为代理的运行参数，Qinbi 组为 QinbiConfigBean。
 */
public class QinbiConfig extends BcaXmlConfiguration {

	private static QinbiConfig inst = null;

	/**
	 * 获取系统配置参数
	 */
	public synchronized static QinbiConfig getConfig() {
		if (inst == null) {
			try {
				inst = new QinbiConfig();
				inst.loadConfig();
				inst.writeFile();
			} catch (ConfigurationException ex) {
				log.error("QinbiConfig.getConfig:" + ex.getMessage(), ex);
				if (inst != null) {
					inst.writeFile();
				}
			}
		}
		return inst;
	}

	/**
	 * 主循环的间隔(ms)
	 */
	public int sleepLen = 100;
	public boolean isHibernateSqlLogEnabled = false;

	private final QinbiConfigBean cfgBean = new QinbiConfigBean();

	public QinbiConfig() throws ConfigurationException {
		super("qinbi-config.xml");
	}

	@Override
	protected boolean loadConfigEx() {
		sleepLen = super.getInt("BasicSettings.sleepLen", 100);
		isHibernateSqlLogEnabled = super.getBoolean("BasicSettings.isHibernateSqlLogEnabled", false);
		loadConfigGroup("Qinbi", cfgBean, "mtmxEnpOpenid", "handlerUserOpenId", "virMemId_min", "virMemId_max",
				"mtmxNewFlagDays", "draftUrlHome", "qclod_appIdV2", "qclod_secretIdV2", "qclod_secretKeyV2",
				"qclod_bucket", "qclod_urlLeading", "qclod_shortDomainEnable", "qclod_origDomain",
				"qclod_friendlyDomain");
		return true;
	}

	@Override
	protected void prepareSave() {
	}

	public QinbiConfigBean getCfgBean() {
		return cfgBean;
	}
}
