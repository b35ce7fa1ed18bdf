/*
 * Holds the single stel-config.xml configuration and copies its values into an STelConfigBean that
 * callers read. getConfig builds the instance on its first call and then loads it. Loading reads
 * BasicSettings.BcaccURL into the bean and writes the file back, so a missing key is saved with
 * its default value.
 */
package com.dormelio.guix.console.ivr;

import com.dormelio.pub.cfg.BcaXmlConfiguration;
import com.dormelio.pub.tools.Toolfunc;

import org.apache.commons.configuration.ConfigurationException;

public class STelConfig extends BcaXmlConfiguration {

    private final STelConfigBean cfgBean;

    private static STelConfig inst = null;

    private STelConfig() throws ConfigurationException {
        super("stel-config.xml");
        cfgBean = new STelConfigBean();
    }

    public static STelConfig getConfig() {
        if (null == inst) {
            try {
                inst = new STelConfig();
                // loadConfig is called only once the object is fully built, so cfgBean already
                // exists when settings are copied into it.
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
        try {
            loadBasicSettings();

            writeFile();

            return true;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            // On any failure while reading or writing, the settings are read again, the file is
            // rewritten, and false is returned.
            writeInitialConfig();
            return false;
        }
    }

    @Override
    protected void prepareSave() {
    }

    public void writeInitialConfig(
            boolean pcm7boardEnable,
            boolean modemBoardEnable,
            boolean a16vBoardEnable,
            boolean twuEnable) {
        loadBasicSettings();
        writeFile();
    }

    private void loadBasicSettings() {
        cfgBean.myBcaccURL = getString("BasicSettings.BcaccURL", "//127.0.0.1:1099");
    }

    final StringBuffer errInfo = new StringBuffer();

    public void writeInitialConfig() {
        writeInitialConfig(false, false, false, true);
    }

    public STelConfigBean getCfgBean() {
        return cfgBean;
    }

}
