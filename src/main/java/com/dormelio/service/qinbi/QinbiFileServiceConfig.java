/*
 * Lazily created singleton over the XML file qbfile-config.xml. Its only value is
 * isHibernateSqlLogEnabled, which QinbiFileService reads after calling loadConfig.
 */
package com.dormelio.service.qinbi;

import com.dormelio.pub.cfg.BcaXmlConfiguration;
import com.dormelio.pub.tools.Toolfunc;

import org.apache.commons.configuration.ConfigurationException;

public class QinbiFileServiceConfig extends BcaXmlConfiguration {

    private static QinbiFileServiceConfig inst = null;
    public static QinbiFileServiceConfig getConfig() {
        // If the constructor throws, the error is logged, null is returned and inst stays null, so
        // the next call tries again.
        if (inst == null) {
            try {
                inst = new QinbiFileServiceConfig();
            } catch (ConfigurationException ex) {
                log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            }
        }
        return inst;
    }

    //config contents:

    public boolean isHibernateSqlLogEnabled = false;


    public QinbiFileServiceConfig() throws ConfigurationException {
        super("qbfile-config.xml");
    }

    @Override
    public void writeInitialConfig() {
    }

    @Override
    protected boolean loadConfigEx() {
        // Writes the file back and reports success.
        super.writeFile();
        return true;
    }

    @Override
    protected void prepareSave() {
    }

}//end of class
