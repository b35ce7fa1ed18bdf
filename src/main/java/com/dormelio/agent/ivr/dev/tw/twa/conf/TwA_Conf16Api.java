/*
 * Binds the conference calls to native methods in the twa_conf16_javaapi library. Callers reach it
 * through one shared instance that is created on first use, and Twa_ConferenceDevice16 wraps that
 * instance.
 */
package com.dormelio.agent.ivr.dev.tw.twa.conf;

import com.dormelio.tools.log.LogFactory;

public class TwA_Conf16Api implements I_TwConf{
	private static TwA_Conf16Api inst = null;
	/**
	 * Loads the library only on the first call, while inst is still null; every later call returns
	 * the same object without loading again.
	 */
	public static TwA_Conf16Api getInst() {
		if (inst==null) {
			inst = new TwA_Conf16Api();
			try{
				System.loadLibrary("twa_conf16_javaapi");
			}catch(Exception e){
				LogFactory.getLog().error(e.getMessage(), e);
			}
		}
		return inst;
	}

	@Override
	public native int TWC_Installed();
	@Override
	public native int TWC_Initialize(int nBoardNumber);
	@Override
	public native void TWC_End();
	@Override
	public native int TWC_AllocGroup();
	@Override
	public native int TWC_FreeGroup(int nGroupID);
	@Override
	public native int TWC_JoinGroup(int nChannelID, int nGroupID, int nTalkMode);
	@Override
	public native int TWC_QuitGroup(int nChannelID, int nGroupId);
	@Override
	public native int TWC_SetTalk(int nChannelID, int nTalkMode);
		
}
