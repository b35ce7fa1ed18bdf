/*
 * Drives a PCM telephony card from a standalone program. init counts the installed channels
 * (capped at 32), initializes the card, logs each channel's type and sets the call-out and
 * phone-in parameters. ringDetect then starts one polling thread per channel, and each thread logs
 * the incoming calls it detects. The card API is one shared instance used by the main thread and
 * every polling thread. init must run before ringDetect, because ringDetect reads the
 * channelsCount that init sets.
 */
package com.dormelio.agent.ivr.test;

import com.dormelio.agent.ivr.dev.tw.twa.pcm.TwA_PcmApi;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TestPcmPhoneIn {

	static Log log = LogFactory.getLog();
	public final TwA_PcmApi api;
	
	public TestPcmPhoneIn(){
		this.api = TwA_PcmApi.getInst();
	}
	
	int channelsCount = 0;
	private void init() {
		channelsCount = api.PCM7_Installed();
		if(SGlobal.debugLogEnable) log.debug("installed channel:" + channelsCount);
		
		// Caps the count so at most 32 channels get threads; for example, 40 installed channels
		// give 32.
		channelsCount = Math.min(channelsCount, 32);
		// With no channels, initialization and parameter setup are skipped, and channelsCount
		// stays 0, so ringDetect starts no threads.
		if(channelsCount == 0) {
			if(SGlobal.debugLogEnable) log.debug("channels not installed!");
			return;
		}
		
		int erroeCode = api.PCM7_Initialize();
		if(SGlobal.debugLogEnable) log.debug("PCM7_Initialize code: " + erroeCode);
		
		for(int i=0;i<channelsCount;i++) {
			int chtype = api.PCM7_GetChnType(i);
			if(SGlobal.debugLogEnable) log.debug("ch<%d>type:%d", i, chtype);
		}

		api.PCM7_CallOutPara(
				   (char)1,
				   (char)0x18,
				   0,
				   (char)0x0);
		
		api.PCM7_PhoneInPara(
				   (char)1,
				   (char)8,
                   (char)1,
                   (char)1,
                   (char)1,
                   (char)22);
	}
	
	private void ringDetect() {
		for(int i=0;i<channelsCount;i++) {
			RingDetectThread th = new RingDetectThread(i);
			th.start();
		}
	}
	
	private void unload() {
		api.PCM7_Disable();
	}
	
	public static void main(String[] args) {
		TestPcmPhoneIn t = new TestPcmPhoneIn();
		t.init();
		t.ringDetect();
		// The polling threads never end, so the card is disabled only when the program stops.
		Runtime.getRuntime().addShutdownHook(new Thread(t::unload));
	}
	
	class RingDetectThread extends Thread {

		final int chno;

		RingDetectThread(int chno) {
			this.chno = chno;
		}

		
		public void run() {

			if(SGlobal.debugLogEnable) log.debug("ch %d is run RingDetectThread.", chno);

			int time = 0;
			
			// Polls the channel every 25 ms and logs only positive detect results. An interrupt is
			// swallowed, so the loop keeps running.
			while(true) {
				try {
					sleep(25);

					int i = api.PCM7_PhoneInDetect(chno);
					if(i > 0) {
						log.info("ch %d phonein detected: %d", chno, i);
					}

					time++;
				} catch (InterruptedException e) {
				}
			}

		}

	}
	
	

}
