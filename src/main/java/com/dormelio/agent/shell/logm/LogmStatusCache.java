/*
 * Lazily created singleton XML configuration backed by ./cache/LogmStatus.xml, loaded once when
 * first requested. Its load and save hooks add no work of their own.
 */
package com.dormelio.agent.shell.logm;

import com.dormelio.pub.cfg.BcaXmlConfiguration;
import com.dormelio.pub.tools.Toolfunc;

import org.apache.commons.configuration.ConfigurationException;

public class LogmStatusCache extends BcaXmlConfiguration {
	private static LogmStatusCache inst = null;

	public static LogmStatusCache getInst() {
		if (inst == null) {
			try {
				inst = new LogmStatusCache();
			}
			catch (ConfigurationException ex) {
			    // If construction fails, the error is logged and inst stays null, so this call
			    // returns null and the next call tries again.
			    log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			}
		}
		return inst;
	}

	private LogmStatusCache() throws ConfigurationException {
		super("./cache/LogmStatus.xml");
		load();
	}

	/**
	 * No parsing beyond the base load is needed, so success is reported at once.
	 */
	protected boolean loadConfigEx() {
		return true;
	}

	protected void prepareSave() {
	}

}
