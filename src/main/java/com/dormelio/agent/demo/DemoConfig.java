/*
 * Single shared XML-backed configuration for the demo agent. loadConfigEx reads the sleep length
 * and the Hibernate SQL log flag. If loading throws ConfigurationException, the instance writes
 * its file instead and keeps the field defaults.
 */
package com.dormelio.agent.demo;

import com.dormelio.pub.cfg.BcaXmlConfiguration;

import org.apache.commons.configuration.ConfigurationException;

public class DemoConfig extends BcaXmlConfiguration
{
	private static DemoConfig inst;
	/**
	 * Synchronized, so callers racing on the first call still share one instance.
	 */
	public static synchronized DemoConfig getConfig (){
		if (inst==null){
			inst=new DemoConfig();
			try {
				inst.loadConfig();
			} catch (ConfigurationException e) {
				inst.writeFile();
			}
		}
		return inst;
	}
	
	///////////////////////////////////////////
	///////////////////////////////////////////
	//下面是用户根据配置文件在此定义的各个配置变量.
	/////////////////////////////////////////
	/////////////////////////////////////////

	//Basic properties
	public int			sleepLen=100;
	
	//Users Fields
	public static final String demoAgentJnidName = "demoagent";
	public boolean		isHibernateSqlLogEnabled;
	

	@Override protected void prepareSave() {}
	@Override protected boolean loadConfigEx() {
	///////////////////////////////////////
	//Load property
	///////////////////////////////////////
		sleepLen =super.getInt("BasicSettings.sleepLen",100);
		
		
		// Off unless the config turns it on; DemoAgent passes this value to log.setLibLogsEnable.
		isHibernateSqlLogEnabled=super.getBoolean("BasicSettings.isHibernateSqlLogEnabled", false);
		
		return true;
	}
}
