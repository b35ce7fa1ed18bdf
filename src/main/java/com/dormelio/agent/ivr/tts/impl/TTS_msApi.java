/*
 * Lazily creates one shared instance whose construction loads the mstts_javaapi native library.
 */
package com.dormelio.agent.ivr.tts.impl;

public class TTS_msApi {

	private static TTS_msApi inst = null;
	public static synchronized TTS_msApi getInst(){
		if ( inst == null){
			inst = new TTS_msApi();
		}
		return inst;
	}

	private TTS_msApi(){

		System.loadLibrary("mstts_javaapi");

	}
}
