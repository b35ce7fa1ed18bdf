/*
 * Reads bca-weixin-config.xml through BcaXmlConfiguration and copies its basic settings into the
 * shared BcaWeixinCfgBean. getConfig builds the singleton once: it loads the file, applies the
 * Hibernate log flag and saves. If it gets a ConfigurationException, it logs it and calls
 * writeInitialConfig. loadConfigEx is the hook in which this class reads its values.
 */
package com.dormelio.agent.weixin;

import com.dormelio.pub.cfg.BcaXmlConfiguration;
import com.dormelio.pub.tools.Toolfunc;

import org.apache.commons.configuration.ConfigurationException;

public class BcaWeixinConfig extends BcaXmlConfiguration
{
	public int sleepLen = 100;
	
	public static final String bcaweixinJnidName = "bcaweixin";
    private static BcaWeixinConfig inst=null;
    /**
     * This flag is separate from cfgBean.isHibernateSqlLogEnabled; loadBasicSettings copies the
     * bean's value into it.
     */
    public boolean isHibernateSqlLogEnabled = false;
    
    private BcaWeixinConfig() throws ConfigurationException {
        super("bca-weixin-config.xml");
    }
    
    /**
     * This is the same bean object that BcaWeixinCfgBean.getInst returns everywhere else.
     */
    private final BcaWeixinCfgBean cfgBean = BcaWeixinCfgBean.getInst();
    public static synchronized BcaWeixinConfig getConfig(){
        if(inst==null){
            try {
                inst = new BcaWeixinConfig();
                inst.loadConfig();
                // The library log switch follows the loaded flag before the file is saved back.
                log.setLibLogsEnable(inst.isHibernateSqlLogEnabled);
                inst.save();
            } catch (ConfigurationException ex) {
                log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
                inst.writeInitialConfig();
            }
        }
        return inst;
    }
    
    protected boolean loadConfigEx(){
        loadBasicSettings();
        return false;
    }
    
    protected void prepareSave(){
        
    }
    

    private void loadBasicSettings(){
        // The boolean settings fall back to literal defaults. The URLs fall back to the bean's
        // current value, so an absent key keeps the value already in the bean.
        cfgBean.isHibernateSqlLogEnabled = getBoolean("BasicSettings.isHibernateSqlLogEnabled", false);
        isHibernateSqlLogEnabled = cfgBean.isHibernateSqlLogEnabled;
        cfgBean.killInstOnSessionInterrupt = getBoolean("BasicSettings.killInstOnSessionInterrupt", true);
        cfgBean.killRecursionInstOnSessionInterrupt 
                = getBoolean("BasicSettings.killParentInstOnSessionInterrup",true);
        cfgBean.wxApiUrl = getString("BasicSettings.wxApiUrl", cfgBean.wxApiUrl);
        cfgBean.wxMpUrl = getString("BasicSettings.wxMpUrl", cfgBean.wxMpUrl);
        cfgBean.wxFileApiUrl = getString("BasicSettings.wxFileApiUrl", cfgBean.wxFileApiUrl);
        
    }

    
    private void setComments(){
        
    }
    
    
    /**
     * Saves, reloads and saves again. Any ConfigurationException is logged, not thrown.
     */
    public void writeInitialConfig() {
        try {
            super.save();
            super.loadConfig();
            super.save();
        } catch (ConfigurationException ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
        }
    }

    public BcaWeixinCfgBean getCfgBean() {
        return cfgBean;
    }

    
}
