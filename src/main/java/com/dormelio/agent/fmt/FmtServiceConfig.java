/*
 * Holds the fmt-config.xml settings for the FMT service as a lazily created single instance
 * returned by getConfig.
 */
package com.dormelio.agent.fmt;

import com.dormelio.pub.cfg.BcaXmlConfiguration;
import com.dormelio.pub.tools.Toolfunc;

import org.apache.commons.configuration.ConfigurationException;

/**
 * FMT服务的应用配置文件 fmt-config.xml 定义。
 *
 */
public class FmtServiceConfig extends BcaXmlConfiguration {

    // single instance constructor... ***************
    private static FmtServiceConfig inst = null;

    public static FmtServiceConfig getConfig() {
        // The instance is made on the first call. If the constructor throws, the error is logged,
        // null is returned, and the next call tries again.
        if (inst == null) {
            try {
                inst = new FmtServiceConfig();
            } catch (ConfigurationException ex) {
                log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            }
        }
        return inst;
    }


    public boolean isHibernateSqlLogEnabled = false;

    public FmtServiceConfig() throws ConfigurationException {
        super("fmt-config.xml");
    }

    @Override
    protected void prepareSave() {
    }

    @Override
    protected boolean loadConfigEx() {
        // No values are read beyond what the base class loads.
        return true;
    }

    public void writeInitialConfig() {
        try {
            // Save errors are only logged, so callers cannot tell whether the file was written.
            this.save();
        } catch (ConfigurationException ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        }
    }
}
