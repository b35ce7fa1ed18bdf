/*
 * Implements the I_BcaTTS load, ttsProc and unload cycle, with load obtaining the shared TTS_msApi
 * instance and ttsProc returning failure only when load has not run.
 */
package com.dormelio.agent.ivr.tts.impl;

import com.dormelio.agent.ivr.tts.I_BcaTTS;
import com.dormelio.agent.ivr.tts.TTS_reqUnit;
import com.dormelio.api.pub.Ret;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TTS_impl_MS implements I_BcaTTS {

	public static Log log =LogFactory.getLog();
	
	TTS_msApi api;


	@Override
	public Ret load(){
		log.debug("loading TTS_impl_jTTS....");
		api = TTS_msApi.getInst();

		return Ret.getSuccessRet();

	}
	@Override
	public Ret ttsProc (TTS_reqUnit req){
		Ret ret =null;
		try{			
			ret = this.ttsProc_a(req);
			return ret;
		}catch(Exception ex){
			return Ret.getCommFailureRet(ex);
		}
	}
	private Ret ttsProc_a(final TTS_reqUnit req){
		
		if ( api == null){
			return Ret.getFailureRet("jTTS null");
		}

		return Ret.getSuccessRet();
	}
	@Override
	public void unload(){
		if ( api != null){
		}
		
	}
}
