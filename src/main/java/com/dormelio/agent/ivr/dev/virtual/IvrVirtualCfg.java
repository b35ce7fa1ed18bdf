/*
 * Loads ivr-virtual.xml into one shared IvrVirtualBean and hands it out through a lazily created
 * singleton. getConfig builds the instance and calls loadConfig. The overridden loadConfigEx reads
 * the basic settings, and the random rates only when random processing is on, then the channel
 * counts, and then calls writeFile. VirtualBoard and VirtualPhysicReader read their counts from
 * the bean returned by getCfgBean, which is filled in place and never replaced.
 */
package com.dormelio.agent.ivr.dev.virtual;

import com.dormelio.pub.cfg.BcaXmlConfiguration;
import com.dormelio.pub.tools.Toolfunc;

import org.apache.commons.configuration.ConfigurationException;

public class IvrVirtualCfg extends BcaXmlConfiguration {

    private final IvrVirtualBean cfgBean = new IvrVirtualBean();
    private static IvrVirtualCfg inst;

    private IvrVirtualCfg() throws ConfigurationException {
        super("ivr-virtual.xml");
    }

    /**
     * If the constructor throws, inst stays null, null is returned and the next call tries again.
     * If only loadConfig throws, the instance is kept and writeInitialConfig runs on it.
     */
    public static IvrVirtualCfg getConfig(){
        if(inst == null){
            try {
                inst = new IvrVirtualCfg();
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
        try {
            loadBasicSettings();
            loadChannelSettings();
            writeFile();
            return true;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            writeInitialConfig();
            return false;
        }
    }


    /**
     * 需要用到的参数
     */
    public void writeInitialConfig(boolean pcm7boardEnable, boolean modemBoardEnable, boolean a16vBoardEnable, boolean twuEnable) {
        // Repeats the load-then-write sequence of loadConfigEx but has no exception handling, so a
        // failure here reaches the caller.
        loadBasicSettings();
        loadChannelSettings();
        writeFile();
    }

    /**
     * When BasicSettings.randomProcessEnable is false, the rate fields keep the values they
     * already had, which on a first load are the bean's field initializers.
     */
    private void loadBasicSettings() {
        cfgBean.randomProcessEnable = getBoolean("BasicSettings.randomProcessEnable", true);
        if(cfgBean.isRandomProcessEnable()){
            loadRandomSettings();
        }
    }

    final StringBuffer errInfo = new StringBuffer();

    /**
     * 不带参数版本, 默认用最常规的配置未输出XML
     */
    public void writeInitialConfig() {
        writeInitialConfig(false, false, false, true);
    }

    public IvrVirtualBean getCfgBean() {
        return cfgBean;
    }

    @Override
    protected void prepareSave() {
    }

    private void loadChannelSettings(){
        // Absent keys give 512 channels of each type, so a file without these keys yields 1024
        // channels: trunks 0-511 and agents 512-1023.
        cfgBean.totalAgentChannels = getInt("Channel.totalAgentChannels", 512);
        cfgBean.totalTrunkChannels = getInt("Channel.totalTrunkChannels", 512);
    }

    private void loadRandomSettings(){
        // Absent keys fall back to 0.00005, which replaces the bean's own 0.0005 initializer.
        cfgBean.offhookRate = this.getFloat("Random.offhookRate", 0.00005f);
        cfgBean.hangupRate = this.getFloat("Random.hangupRate", 0.00005f);
        cfgBean.dtmfRate = this.getFloat("Random.dtmfRate", 0.00005f);
    }

}
