/*
 * Holds one connection: the target device, a direction character, this side's and the target's
 * volume in dB, and a chairman flag.
 */
package com.dormelio.agent.ivr.dev.keygoe;

public class KeygoeConnectInfo {
	
	KeygoeDevice targetDev;
	char direction;
	int myVol_db;
	int targetChVol_db;
	boolean chairmanFlag;
	public KeygoeConnectInfo(KeygoeDevice targetDev, char direction, int myVol_db, int targetChVol_db, boolean chairmanFlag) {
		super();
		this.targetDev = targetDev;
		this.direction = direction;
		this.myVol_db = myVol_db;
		this.targetChVol_db = targetChVol_db;
		this.chairmanFlag = chairmanFlag;
	}
}
