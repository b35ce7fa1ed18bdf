/*
 * Ties one party device to the conference it joined. It also holds two vox devices, one on the
 * conference side and one on the party side, plus that party's conference parameters. These three
 * stay null until their setters are called, since the constructor sets only the conference bean
 * and party device.
 */
package com.dormelio.agent.ivr.dev.keygoe.conf;

import com.dormelio.agent.ivr.dev.keygoe.KeygoeDevice;
import com.dormelio.agent.ivr.dev.keygoe.c.CmdParamData_Conf_t;

public class KeygoeConfParty {
	private final KeygoeConfBean confBean;
	private final KeygoeDevice partyDev;
	
	private KeygoeDevice voxDev_confSide;
	private KeygoeDevice voxDev_partySide; 
	
	private CmdParamData_Conf_t confData;
	
	public KeygoeConfParty(KeygoeConfBean confBean, KeygoeDevice partyDev) {
		this.confBean = confBean;
		this.partyDev = partyDev;
	}

	public KeygoeConfBean getConfBean() {
		return confBean;
	}

	public KeygoeDevice getPartyDev() {
		return partyDev;
	}

	public KeygoeDevice getVoxDev_confSide() {
		return voxDev_confSide;
	}

	public void setVoxDev_confSide(KeygoeDevice voxDev_confSide) {
		this.voxDev_confSide = voxDev_confSide;
	}

	public KeygoeDevice getVoxDev_partySide() {
		return voxDev_partySide;
	}

	public void setVoxDev_partySide(KeygoeDevice voxDev_partySide) {
		this.voxDev_partySide = voxDev_partySide;
	}

	/**
	 * This value is the key KeygoeConfBean.addParty stores the party under, so it must stay fixed
	 * while the party is in a conference.
	 */
	public String getChannelName() {
		return partyDev.channelName;
	}

	public CmdParamData_Conf_t getConfData() {
		return confData;
	}

	public void setConfData(CmdParamData_Conf_t confData) {
		this.confData = confData;
	}

}
