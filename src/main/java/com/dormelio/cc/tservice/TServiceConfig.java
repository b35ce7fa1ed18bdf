/*
 * A lazily created singleton that holds TService settings from tservice.xml. loadConfigEx reads
 * BasicSettings.sleepLen and BasicSettings.isHibernateSqlLogEnabled, and falls back to 100 and
 * false when a key is missing.
 */
package com.dormelio.cc.tservice;

import com.dormelio.pub.cfg.BcaXmlConfiguration;

import org.apache.commons.configuration.ConfigurationException;

public class TServiceConfig extends BcaXmlConfiguration {

	private static TServiceConfig inst;

	/**
	 * Synchronized so that concurrent first calls build only one instance. If loadConfig throws,
	 * the error is logged, writeFile is called and the instance is still returned. If the
	 * constructor throws, inst stays null and null is returned.
	 */
	public static synchronized TServiceConfig getConfig() {
		if (inst == null) {
			try {
				TServiceConfig.inst = new TServiceConfig();
				inst.loadConfig();
			} catch (ConfigurationException ex) {
				log.error("TServiceConfig.getConfig:" + ex.getMessage(), ex);
				if (inst != null) {
					inst.writeFile();
				}
			}
		}
		return inst;
	}

 
	/*
	 * ====================================变量开始============================================
	 */
	public int sleepLen = 100;
	
	/**
	 * JNID名称定义
	 */
	public static final String tserviceJnidName = "tservice";
	/**
	 * 是否记录hibernate日志
	 */
	public boolean isHibernateSqlLogEnabled;

	/*
	 * =======================================变量结束=========================================
	 */

	public TServiceConfig() throws ConfigurationException {
		super("tservice.xml");
	}

	protected boolean loadConfigEx() {
		sleepLen = super.getInt("BasicSettings.sleepLen", 100);
		isHibernateSqlLogEnabled=super.getBoolean("BasicSettings.isHibernateSqlLogEnabled", false);
		return true;
	}

	protected void prepareSave() {
	}

}
