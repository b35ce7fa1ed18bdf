/*
 * Holds a lazily created single instance of the listener config bound to ivr-listener-config.xml.
 * Each group under "Instance" has a flow name, a ';'-separated list of channel names and an
 * enabled flag. On first use the file is loaded and written back. If loading fails, a default
 * layout of one agent line and one disabled trunk line is written instead. The main method
 * rebuilds the file from scratch with a 16-agent, 120-trunk layout.
 */
package com.dormelio.guix.console.ivr.classic;

import com.dormelio.pub.cfg.BcaXmlConfiguration;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;

import org.apache.commons.configuration.ConfigurationException;

/**
 * 说明：
 *      IVR Listener系列工具的配置信息载体（ivr-listener-config.xml），保存各组监听实例的流程名、线路名列表及启用状态.
 */
public class IvrListenerCfg extends BcaXmlConfiguration
{
    /**
     * Private so that instances come only from getConfig or main.
     */
    private IvrListenerCfg() throws ConfigurationException
    {
        super("ivr-listener-config.xml");
    }
    
    /**
     * Also assigned by main, so a later getConfig call returns that instance.
     */
    private static IvrListenerCfg inst = null;

    /***
     * 获取配置单例，首次调用时加载配置文件
     * @return 配置实例
     */
    public static IvrListenerCfg getConfig()
    {
        if( inst == null )
        {            
            try 
            {
                inst = new IvrListenerCfg();
                inst.loadConfig();
            } 
            catch (ConfigurationException ex) 
            {
                log.error(Toolfunc.getCallLocation( ex.getStackTrace() )+":"+ex.getMessage(), ex );
                inst.writeInitialConfig();
            }
        }
        
        return inst;
    }
    
    /**
     * Loads the file and saves it back. On a ConfigurationException it logs the error, writes the
     * default layout and returns false.
     */
    protected boolean loadConfigEx() 
    {
        try
        {
            load();
            loadBasicSettings();
            
            writeFile();
        }
        catch (ConfigurationException ex) 
        {
            log.error(Toolfunc.getCallLocation( ex.getStackTrace() )+":"+ex.getMessage(), ex );
            
            writeInitialConfig();
            return false;
        }
        
        return true;
    }

    /**
     * The default layout written here is the single-line one from writeTwu2InitialConfig.
     */
    public void writeInitialConfig() 
    {
        writeTwu2InitialConfig();
    }

    /**
     * Called before each layout is written. It currently reads nothing.
     */
    private void loadBasicSettings() 
    {
        
    }
    
    /**
     * Writes an AgentListener group of 16 channels, enabled, and a TrunkListener group of 120
     * channels, disabled. Both use the same flow name.
     */
    private void writeAgent16Config()
    {
        loadBasicSettings();
        
        StringBuffer sb = new StringBuffer();
        
        //写入接入线路列表
        final int AiCC_Agent_Buffered = 16;//坐席数量
        // Each pass appends a zero-padded name with a separator. For example, i = 7 appends
        // "shin_007;", and the last pass appends "shin_015;".
        for(int i=0; i < AiCC_Agent_Buffered; ++i )
        {
            sb.append(String.format("shin_%03d;", i) );
        }
        
        // Shortens the buffer by one to drop the separator left after the last name.
        Stringtool.reduceLength(sb, 1);
        
        saveProperty("Instance.AgentListener.flowName", "org.bca.ivr.ExchangeNT");
        saveProperty("Instance.AgentListener.channelNames", sb.toString() );
        saveProperty("Instance.AgentListener.enabled", "true" );
        
        
        // Reuses the buffer for the trunk list.
        sb.setLength(0);
        
        final int AiCC_Trunk_Buffered = 120;//中继数量
        // Produces shex_000 through shex_119 in the same way.
        for(int i=0; i < AiCC_Trunk_Buffered; ++i )
        {
            sb.append(String.format("shex_%03d;", i) );
        }
        
        Stringtool.reduceLength(sb, 1);
        saveProperty("Instance.TrunkListener.flowName", "org.bca.ivr.ExchangeNT");
        saveProperty("Instance.TrunkListener.channelNames", sb.toString() );
        saveProperty("Instance.TrunkListener.enabled", "false" );
        
        writeFile();
    }
    
    /**
     * Same structure as writeAgent16Config, but each group holds one channel: twuin_000 for agents
     * and twuex_000 for trunks.
     */
    private void writeTwu2InitialConfig()
    {
        loadBasicSettings();
        
        StringBuffer sb = new StringBuffer();
        
        //写入接入线路列表
        final int AiCC_Agent_Buffered = 1;//坐席数量
        for(int i=0; i < AiCC_Agent_Buffered; ++i )
        {
            sb.append(String.format("twuin_%03d;", i) );
        }
        
        Stringtool.reduceLength(sb, 1);
        
        saveProperty("Instance.AgentListener.flowName", "org.bca.ivr.ExchangeNT");
        saveProperty("Instance.AgentListener.channelNames", sb.toString() );
        saveProperty("Instance.AgentListener.enabled", "true" );
        
        
        sb.setLength(0);
        
        final int AiCC_Trunk_Buffered = 1;//中继数量
        for(int i=0; i < AiCC_Trunk_Buffered; ++i )
        {
            sb.append(String.format("twuex_%03d;", i) );
        }
        
        Stringtool.reduceLength(sb, 1);
        saveProperty("Instance.TrunkListener.flowName", "org.bca.ivr.ExchangeNT");
        saveProperty("Instance.TrunkListener.channelNames", sb.toString() );
        saveProperty("Instance.TrunkListener.enabled", "false" );
        
        writeFile();
    }
    
    /**
     * Deletes any existing file first, so the written layout does not merge with old entries.
     */
    public static void main( String [] args ) 
    {
        Filetool.deleteFile("ivr-listener-config.xml");
        
        try 
        {
            inst = new IvrListenerCfg();      
            inst.writeAgent16Config();
        } 
        catch (ConfigurationException ex) 
        {
            log.error(Toolfunc.getCallLocation( ex.getStackTrace() )+":"+ex.getMessage(), ex );
        }
    }

    protected void prepareSave() 
    {        
    }
}
