package com.dormelio.agent.shell.logm;

import com.dormelio.pub.cfg.BcaXmlConfiguration;
import com.dormelio.pub.tools.Toolfunc;

import org.apache.commons.configuration.ConfigurationException;

public class LogmStatusCache extends BcaXmlConfiguration {
	private static LogmStatusCache inst = null;

	/**
	 * Not synchronized. If reading the file fails, the error is logged and the cache starts empty.
	 */
	public static LogmStatusCache getInst() {
		if (inst == null) {
			try {
				inst = new LogmStatusCache();
				inst.load();
			}
			catch (ConfigurationException ex) {
			    log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			}
		}
		return inst;
	}

	private LogmStatusCache() throws ConfigurationException {
		// Relative to the process working directory.
		super("./cache/LogmStatus.xml");
	}

	protected boolean loadConfigEx() {
		return true;
	}

	protected void prepareSave() {
	}

}
