/*
 * Lazily created singleton that reads "bcaccdc-config.xml" into a CcdcConfigBean. loadConfigEx
 * reads the basic, web service and CDR sections with defaults, adds a Note naming the known CDR
 * plugin classes and writes the file back. If any step fails, it falls back to writeInitialConfig,
 * which writes only the basic and web service settings.
 */
package com.dormelio.agent.cms.ccdc;

import com.dormelio.agent.cms.ccdc.tf.HotContactSetter;
import com.dormelio.agent.cms.ccdc.tf.RecordMatter_CDR_Trunk;
import com.dormelio.pub.cfg.BcaXmlConfiguration;
import com.dormelio.pub.tools.Toolfunc;

import org.apache.commons.configuration.ConfigurationException;

public class CcdcConfig extends BcaXmlConfiguration{
  private static CcdcConfig inst = null;
  private final CcdcConfigBean cfgBean=new CcdcConfigBean();
  
  /**
   * Not synchronized. A ConfigurationException from loadConfig comes after inst is assigned, so
   * writeInitialConfig runs on that instance and saves the defaults.
   */
  public static CcdcConfig getConfig(){
    if(inst==null){
      try {
        inst=new CcdcConfig();
        inst.loadConfig();
      } catch (ConfigurationException ex) {
        log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
        inst.writeInitialConfig();
      }
    }
    
    return inst;
  }

  public boolean isHibernateSqlLogEnabled=false;
  
  public CcdcConfig() throws ConfigurationException {
    super("bcaccdc-config.xml");
  }
  
  @Override
  public void writeInitialConfig() {
    // Read errors are ignored so the file is still written.
    try {
      loadBasicSettings();
      loadWebServiceSettings();
    } catch (Exception ex) {
    }

    writeFile();
  }

  @Override
  protected boolean loadConfigEx() {
    try {
      loadBasicSettings();
      loadWebServiceSettings();
      loadCdrSettings();
      writeNotes();

      writeFile();
    } catch (Exception ex) {
      log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
      writeInitialConfig();
      return false;
    }

    return true;
  }
  @Override
  protected void prepareSave() {
  }

  /**
   * @return the cfgBean
   */
  public CcdcConfigBean getCfgBean() {
    return cfgBean;
  }

  private void loadBasicSettings() {
    // The XML key "sleepLenOnDistCdrInfo" differs from the field name. The defaults (60000 ms,
    // ports 1572 and 1573) match the bean's initial values.
    cfgBean.sleepLenOnDistTrafficData = getInt("BasicSettings.sleepLenOnDistCdrInfo", 60 * 1000);
    cfgBean.sockPort = getInt("BasicSettings.sockPort", 1572);
    
    cfgBean.postMsgNullWarning=getBoolean("BasicSettings.postMsgNullWarning", false);
  }

  private void loadWebServiceSettings() {
    cfgBean.wsHost = getString("WebService.wsHost", "0.0.0.0");
    cfgBean.wsPort = getInt("WebService.wsPort", 1573);
  }

  private void loadCdrSettings() {
    // The default "" gives the workspace no CDR plugins.
    cfgBean.cdrFollowedStep = getString("cdr.FollowedStep", "");
  }

  private void writeNotes() {
    super.setProperty("Note", "known cdr.FollowedStep: " + RecordMatter_CDR_Trunk.class.getName()+", "+HotContactSetter.class.getName());
  }
 

}
