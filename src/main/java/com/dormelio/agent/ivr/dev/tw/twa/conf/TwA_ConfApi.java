/*
 * Binds the conference calls to native methods in the twa_conf_javaapi library through one shared
 * instance created on first use. It adds SLIC variants of join, quit and talk mode that I_TwConf
 * does not declare.
 */
package com.dormelio.agent.ivr.dev.tw.twa.conf;

import com.dormelio.tools.log.LogFactory;

public class TwA_ConfApi implements I_TwConf {
	private static TwA_ConfApi inst = null;
	
	/**
	 * On the first call this creates the instance and loads the library. A load failure is logged
	 * and the instance is still returned, so its native methods would throw UnsatisfiedLinkError
	 * when called.
	 */
	public static TwA_ConfApi getInst() {
		if (inst==null) {
			inst = new TwA_ConfApi();
			try{
				System.loadLibrary("twa_conf_javaapi");
			}catch(Exception | UnsatisfiedLinkError e){
				LogFactory.getLog().error(e.getMessage(), e);
			}
		}
		return inst;
	}
	
	public native int TWC_Installed();
	public native int TWC_Initialize(int nBoardNumber);
	
	public native void TWC_End();
	
	@Override
	public native int TWC_AllocGroup();
	@Override
	public native int TWC_FreeGroup(int nGroupID);
	@Override
	public native int TWC_JoinGroup(int nChannelID, int nGroupID, int nTalkMode);
	@Override
	public native int TWC_QuitGroup(int nChannelID,int nGroupId);
	/**
	 * Twa_ConferenceDevice calls this in place of TWC_JoinGroup for channels that are not PCM
	 * channels.
	 */
	public native int TWC_SLICJoinGroup(int nChannelID, int nGroupID, int nTalkMode);
	
	public native int TWC_SLICQuitGroup(int nChannelID,int nGroupId);
	@Override
	public native int TWC_SetTalk(int nChannelID, int nTalkMode);
	
	public native int TWC_SLICSetTalk(int nChannelID, int nTalkMode);
	
}
