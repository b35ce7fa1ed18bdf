package com.dormelio.pub;

import com.dormelio.pub.cfg.BcaXmlConfiguration;
import com.dormelio.pub.tools.Toolfunc;

import java.io.File;

import org.apache.commons.configuration.ConfigurationException;

/**
 * 各程序共用的配置 config/pub-config.xml：各服务的RMI地址（ActiveServerHost.键名，缺省 //127.0.0.1:1099）、
 * IP映射（IpMap.ipMapList，如 "10.0.0.5-127.0.0.1;10.0.0.6-127.0.0.1"）、打印异常堆栈的日志级别和密码工厂类名。
 */
public class PubConfig extends BcaXmlConfiguration {
	public static final String defaultServerHost = "//127.0.0.1:1099";
	private static PubConfig inst;

	private String logLevelsForStackPrinting = "error,fatal";
	private String passwordFactory = "";

	private PubConfig() throws ConfigurationException {
		super("pub-config.xml");
	}

	public static synchronized PubConfig getConfig() {
		if (inst == null) {
			try {
				inst = new PubConfig();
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
		logLevelsForStackPrinting = getString("LogLevelsForStackPrinting", logLevelsForStackPrinting);
		passwordFactory = getString("PasswordFactory", passwordFactory);
		getString("IpMap.ipMapList", "");
		return true;
	}

	@Override
	protected void prepareSave() {
	}

	/** key 如 "bca-bwe"，答 "//主机:端口"，没有配置时为 //127.0.0.1:1099 */
	public String getActiveServerHost(String key) {
		String host = super.getString("ActiveServerHost." + key, null);
		return host == null || host.trim().isEmpty() ? defaultServerHost : host.trim();
	}

	/** 映射后的IP；没有映射时为 srcIP 本身 */
	public String getIpMap(String srcIP) {
		for (String pair : super.getString("IpMap.ipMapList", "").split(";")) {
			String[] ips = pair.split("-", 2);
			if (ips.length == 2 && ips[0].trim().equals(srcIP))
				return ips[1].trim();
		}
		return srcIP;
	}

	/** 如 "error,fatal"，交给 Log.setStackLogLevel */
	public String getLogLevelsForStackPrinting() {
		return logLevelsForStackPrinting;
	}

	/** 密码工厂的类名，空串为不用 */
	public String getPasswordFactory() {
		return passwordFactory;
	}

	public void printDirInfo() {
		log.info("user.dir=%s, config=%s", new File("").getAbsolutePath(), getFile().getAbsolutePath());
	}
}
