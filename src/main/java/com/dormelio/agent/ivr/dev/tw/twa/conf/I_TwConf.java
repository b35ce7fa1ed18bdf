/*
 * Declares conference calls: install check, startup, shutdown, group allocation and release,
 * joining, quitting and talk mode.
 */
package com.dormelio.agent.ivr.dev.tw.twa.conf;

public interface I_TwConf {
	
	int TWC_Installed();
	
	int TWC_Initialize(int nBoardNumber);
	
	void TWC_End();
	
	int TWC_AllocGroup();
	int TWC_FreeGroup(int nGroupID);
	int TWC_JoinGroup(int nChannelID, int nGroupID, int nTalkMode);
	int TWC_QuitGroup(int nChannelID,int nGroupId);
	int TWC_SetTalk(int nChannelID, int nTalkMode);
}
