/*
 * Holds the state of one conference: its id, its main conference device, its parties and a
 * command-parameter object kept for binding vox. Parties go into a concurrent map keyed by channel
 * name through addParty.
 */
package com.dormelio.agent.ivr.dev.keygoe.conf;

import com.dormelio.agent.ivr.dev.keygoe.KeygoeDevice;
import com.dormelio.agent.ivr.dev.keygoe.c.CmdParamData_Conf_t;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class KeygoeConfBean {
	private int confId;
	private KeygoeDevice mainConfDev;
	/**
	 * Keyed by KeygoeConfParty.getChannelName(), so at most one party per channel name is kept.
	 */
	private final Map<String, KeygoeConfParty> confParties = new ConcurrentHashMap<String, KeygoeConfParty>();
	
	/**
	 * Public flag with no use in this class; any caller can set or read it directly.
	 */
	public final AtomicBoolean voxStopCommand = new AtomicBoolean(false); 
	
	private CmdParamData_Conf_t confData_forBindVox = null;
	
	public KeygoeConfBean(int confId, KeygoeDevice mainConfDev) {
		this.confId = confId;
		this.mainConfDev = mainConfDev;
	}
	
	public int getConfId() {
		return confId;
	}
	public KeygoeDevice getMainConfDev() {
		return mainConfDev;
	}
	public Map<String, KeygoeConfParty> getConfParties() {
		return confParties;
	}
	/**
	 * A party whose channel name is already present replaces the earlier entry.
	 */
	public void addParty(KeygoeConfParty confParty) {
		confParties.put(confParty.getChannelName(), confParty);
	}
	
	@Override
	public String toString() {
		String info = "KeygoeConfBean{" +
		"confId=" + confId + ", mainConfDev=" + mainConfDev + '}';
		return info;
	}
	public CmdParamData_Conf_t getConfData_forBindVox() {
		return confData_forBindVox;
	}
	public void setConfData_forBindVox(CmdParamData_Conf_t confData_forBindVox) {
		this.confData_forBindVox = confData_forBindVox;
	}

}
