/*
 * Text-to-speech backend for the jTTS library. load initialises the engine and applies the
 * configured voice, ttsProc writes the request text to the request's file, and unload ends the
 * engine. All three share the field set in load, so ttsProc fails with a message until load has
 * run.
 */
package com.dormelio.agent.ivr.tts.impl;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.tts.I_BcaTTS;
import com.dormelio.agent.ivr.tts.TTS_reqUnit;
import com.dormelio.api.pub.Ret;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.sinovoice.jTTS.JTTS_CONFIG;
import com.sinovoice.jTTS.jTTS_ML;

public class TTS_impl_jTTS implements I_BcaTTS {

	public static Log log =LogFactory.getLog();
	
	jTTS_ML jTTS;


	@Override
	public Ret load(){
		log.debug("loading TTS_impl_jTTS....");
		jTTS = new jTTS_ML();

		// A non-zero code ends load here with a failure Ret naming the code, and the configuration
		// is not read.
		int nErr = jTTS.jTTS_Init("","");
		if (nErr != 0) {
			return Ret.getFailureRet("jTTS_Init = "+JttsUtil.getErrCodeStr(nErr));
		}
		JTTS_CONFIG jcConfig = new JTTS_CONFIG();

		//get sdk default configration
		nErr = jTTS.jTTS_Get(jcConfig);
		if (nErr != 0) {
			return Ret.getFailureRet("jTTS_Get = "+JttsUtil.getErrCodeStr(nErr));
		}
		// Collects the defaults just read into one multi-line log entry before the voice and code
		// page are overridden below.
		StringBuffer info = new StringBuffer();
		info.append("\njcConfig.wVersion = "+jcConfig.wVersion);
		info.append("\njcConfig.nCodePage = "+jcConfig.nCodePage);
		info.append("\njcConfig.szVoiceID = "+jcConfig.szVoiceID);
		info.append("\njcConfig.nDomain = "+jcConfig.nDomain);
		info.append("\njcConfig.nPitch = "+jcConfig.nPitch);
		info.append("\njcConfig.nVolume = "+jcConfig.nVolume);
		info.append("\njcConfig.nSpeed = "+jcConfig.nSpeed);
		info.append("\njcConfig.nPuncMode = "+jcConfig.nPuncMode);
		info.append("\njcConfig.nDigitMode = "+jcConfig.nDigitMode);
		info.append("\njcConfig.nEngMode = "+jcConfig.nEngMode);
		info.append("\njcConfig.nTagMode = "+jcConfig.nTagMode);
		info.append("\njcConfig.nTryTimes = "+jcConfig.nTryTimes);
		info.append("\njcConfig.nIdleTime = "+jcConfig.nIdleTime);
		info.append("\njcConfig.nPuncMode = "+jcConfig.nPuncMode);
		info.append("\njcConfig.bLoadBalance = "+jcConfig.bLoadBalance);
		info.append("\njcConfig.nVoiceStyle = "+jcConfig.nVoiceStyle);
		info.append("\njcConfig.nBackAudio = "+jcConfig.nBackAudio);
		info.append("\njcConfig.nBackAudioVolume = "+jcConfig.nBackAudioVolume);
		info.append("\njcConfig.wBackAudioFlag = "+jcConfig.wBackAudioFlag);
		info.append("\njcConfig.nPuncMode = "+jcConfig.nPuncMode);
		info.append("\njcConfig.nVoiceBufSize = "+jcConfig.nVoiceBufSize);
		info.append("\njcConfig.nInsertInfoSize = "+jcConfig.nInsertInfoSize);
		// Only the voice and code page change; every other field keeps the default read by
		// jTTS_Get.
		jcConfig.szVoiceID = IVR.getApp().cfg.getCfgBean().getJttsVoiceID();

		jcConfig.nCodePage = -535;
		log.info(info.toString());
		//set config
		nErr = jTTS.jTTS_Set(jcConfig);

		// The result of jTTS_Set is logged but not checked, so load returns success whatever it
		// reports.
		log.info("jTTS_Set=%s",JttsUtil.getErrCodeStr(nErr));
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
		
		if ( jTTS == null){
			return Ret.getFailureRet("jTTS null");
		}
		
		int nFormat = 3;
		int dwFlag = 8194;
		// Writes the synthesized audio for the request text straight to the request's file name;
		// the Ret carries only success or the error code.
		int nErr = jTTS.jTTS_PlayToFile(req.getText(), req.getFilenName(), nFormat, null, dwFlag, null, 0L);
		if ( nErr != 0){
			return Ret.getFailureRet("jTTS_PlayToFile = "+JttsUtil.getErrCodeStr(nErr));
		}

		return Ret.getSuccessRet();
	}
	@Override
	public void unload(){
		if ( jTTS != null){
			// A failed end is only logged; unload reports nothing to its caller.
			int	nErr = jTTS.jTTS_End();
			if ( nErr != 0){
				log.error("jTTS_End = "+JttsUtil.getErrCodeStr(nErr));
			}
		}
		
	}
}
