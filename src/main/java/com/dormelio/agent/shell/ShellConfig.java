/*
 * Lazily created singleton that reads shell-config.xml and copies its settings into one
 * ShellCfgBean. getConfig builds the instance and calls loadConfig. Loading reads the file, fills
 * the bean and writes the file back. On a load error it instead fills the bean from defaults and
 * writes an initial file.
 */
package com.dormelio.agent.shell;

import com.dormelio.pub.cfg.BcaXmlConfiguration;
import com.dormelio.pub.tools.Toolfunc;

import org.apache.commons.configuration.ConfigurationException;

/**
 * 读取wf-shell配置参数的类
 */
public class ShellConfig extends BcaXmlConfiguration {

	/**
	 * 此服务在rmiregistry中注册的名字。
	 */
	public static final String shellJndiName = "shell";
	private final ShellCfgBean cfgBean;
	static private ShellConfig inst = null;

	private ShellConfig() throws ConfigurationException {
		super("shell-config.xml");
		cfgBean = new ShellCfgBean();
	}

	/**
	 * If the constructor throws, inst stays null and null is returned. If the failure comes after
	 * construction, an initial config is written and the instance is kept.
	 */
	public static ShellConfig getConfig() {
		if (inst == null) {
			try {
				inst = new ShellConfig();
				inst.loadConfig();
			} catch (ConfigurationException ex) {
				log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
				if (inst != null) {
					inst.writeInitialConfig();
				}
			}
		}
		return inst;
	}

	@Override
	protected boolean loadConfigEx() {
		try{
			this.load();
			loadBasicSettings();
			writeFile();
			return true;
		}catch(ConfigurationException ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			writeInitialConfig();
			return false;
		}
	}

	@Override
	public void writeInitialConfig() {
		loadBasicSettings();
		writeFile();
	}

	/**
	 * 只读取系统正常运行所必须的最小内容。
	 */
	private void loadBasicSettings() {
		// Each getter falls back to its default when the key is absent; for example, a missing
		// BasicSettings.maxLinesOnTxtReader gives 10000. The bean keeps the same instance, so
		// holders of getCfgBean see the new values.
		cfgBean.isHibernateSqlLogEnabled=getBoolean("BasicSettings.isHibernateSqlLogEnabled", false);
		cfgBean.removeTempShellFile=getBoolean("BasicSettings.removeTempShellFile", false);
		cfgBean.maxLinesOnTxtReader=getInt("BasicSettings.maxLinesOnTxtReader", 10000);
		cfgBean.setFtpPoolEnable(getBoolean("Ftp.ftpPoolEnable", false));
		cfgBean.setDefaultFtpPoolActiveSize(getInt("Ftp.defaultFtpPoolActiveSize", 20));
		cfgBean.setDefaultFtpConnectLossText(getString("Ftp.defaultFtpConnectLossText","Can't build data connection"));
		cfgBean.loadJavaCommEnable=getBoolean("BasicSettings.loadJavaCommEnable", false);
	}

	final StringBuffer errInfo = new StringBuffer();

	public ShellCfgBean getCfgBean() {
		return cfgBean;
	}

	@Override
	protected void prepareSave() {
	}



}
