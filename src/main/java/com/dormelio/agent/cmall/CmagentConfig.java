package com.dormelio.agent.cmall;

import com.dormelio.kernel.util.GeorageRegister;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.BcaXmlConfiguration;
import com.dormelio.pub.pif.I_BcaPassCoder;

import org.apache.commons.configuration.ConfigurationException;

/**
 * cmagent 配置文件。对应cmagent-config.xml文件。
 */
public class CmagentConfig extends BcaXmlConfiguration {
	

	
	
	private static CmagentConfig inst = null;
	
	/**
	 * 获取系统配置参数
	 */
	public synchronized static CmagentConfig getConfig(){
		// The first call creates, loads and writes the configuration. Later calls return the
		// cached instance.
		if(inst == null){
			try {
				inst = new CmagentConfig();
				inst.loadConfig();
				inst.writeFile(); 
			} catch (ConfigurationException ex) {
				log.error("CmagentConfig.getConfig:" + ex.getMessage(), ex);
				if (inst != null) {
					inst.writeFile(); 
				}
			}
		}
		return inst;
	}

	
	/**
	 * 次数范围:[0-,]   1秒意味着每秒检测一次消息队列
	 */
	public int sleepLen = 100;	
	
	/**
	 * agent代理名称
	 */
	public static final String demoAgentJnidName = "demoagent";
	public boolean isHibernateSqlLogEnabled = false;  
	
	
	// 供充值卡的服务器地址
	public String chgServerAddr = "192.168.1.23:8082";
	// 供充值的用户名
	public String ghs = "demo_user";
	// 供充值的密码
	public String pwd = "CHANGE_ME";
	// cc 根据phoneNumber 获取teleOperatorId
	// dx 
	// lt 
	
	
	public String teleOperatorId = "cc"; 
	
	

	/**
	 * 构造器
	 * @throws ConfigurationException
	 */
	public CmagentConfig() throws ConfigurationException{
		super("cmagent-config.xml");
	}
	
	@Override
	protected boolean loadConfigEx() {
		
		// 扫描间隔时间
		sleepLen = super.getInt("BasicSettings.sleepLen", 100);
		isHibernateSqlLogEnabled = super.getBoolean("BasicSettings.isHibernateSqlLogEnabled", false); 
		
		// Defaults repeat the field initializers, so a missing key gives the same value as an
		// unloaded field.
		chgServerAddr = super.getString("cmall.chgServerAddr", "192.168.1.23:8082");
		ghs = super.getString("cmall.ghs", "demo_user");
		pwd = super.getString("cmall.pwd", "CHANGE_ME");
		
		// pwd is decoded only when a pass coder is registered for the configured factory.
		// Otherwise the configured text is used unchanged.
		I_BcaPassCoder pc = GeorageRegister.getPassCoder(PubConfig.getConfig().getPasswordFactory());
		if (pc != null) {
			try {
				pwd = pc.getOrigText(pwd);
			} catch (Exception ex) {
				// If decoding throws, pwd becomes empty, and orders cannot be fetched with it.
				log.error("密码解密异常！系统将无法获取订单。");
				pwd = "";
			}
		}
		// Returns true even when decoding failed.
		return true;
	}
	
	
	@Override
	protected void prepareSave() {
		
	}


}
