/*
 * A serializable singleton holding the bcaweixin basic settings. BcaWeixinConfig.loadBasicSettings
 * fills its package-private fields, and other code reads them through the getters. Until the
 * config is loaded, the field initialisers below apply.
 */
package com.dormelio.agent.weixin;

import java.io.Serializable;

public class BcaWeixinCfgBean implements Serializable{
    private static final long serialVersionUID = 20090527L;
    private static BcaWeixinCfgBean inst = null;
    public static synchronized BcaWeixinCfgBean getInst(){
       if(inst==null){
           inst = new BcaWeixinCfgBean();
       }
       return inst;
   }
    boolean isHibernateSqlLogEnabled = false;
    
    boolean killInstOnSessionInterrupt = true;
    /**
     * Filled from the config key "BasicSettings.killParentInstOnSessionInterrup".
     */
    boolean killRecursionInstOnSessionInterrupt = true;///是否递归终止其父实例的所有子Session
    /**
     * 微信服务器的地址（接口、二维码显示、媒体文件），缺省为微信的正式地址
     */
    String wxApiUrl = "https://api.weixin.qq.com";
    String wxMpUrl = "https://mp.weixin.qq.com";
    String wxFileApiUrl = "http://file.api.weixin.qq.com";
    
    
    
    public boolean isIsHibernateSqlLogEnabled() {
        return isHibernateSqlLogEnabled;
    }
    public boolean isKillInstOnSessionInterrupt() {
        return killInstOnSessionInterrupt;
    }
    public boolean isKillRecursionInstOnSessionInterrupt() {
        return killRecursionInstOnSessionInterrupt;
    }
}
