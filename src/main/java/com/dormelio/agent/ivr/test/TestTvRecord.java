/*
 * Drives a TV-series telephony card through TwA_NvidApi. main fills the per-run fields, checks how
 * many channels are installed and initializes the card only when there are some. It then runs
 * testSlap, which polls one channel's detectors. playFileProc and testRecord play or record a file
 * on a channel and poll the remaining amount in 100 ms steps. All methods share the one API
 * instance obtained in the constructor.
 */
package com.dormelio.agent.ivr.test;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.dev.tw.twa.nvid.TwA_NvidApi;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TestTvRecord {
	static Log log = LogFactory.getLog();
	static int iSerial = 0;

	int chNo;
	String dtmf;
	String voiceExpress;
	int maxSec;
	
	public final TwA_NvidApi api;

	
	public TestTvRecord(){
		this.api = TwA_NvidApi.getInst();
	}
	
	private void init() {
		int channelNum = api.TV_Installed();
		if(SGlobal.debugLogEnable) log.debug("installed channel:" + channelNum);

		if(channelNum == 0) {
			if(SGlobal.debugLogEnable) log.debug("channels not installed!");
			return;
		}

		int erroeCode = api.TV_Initialize();
		if(SGlobal.debugLogEnable) log.debug("TV_Initialize code: " + erroeCode);
	}

	private void playFileProc(String filename) {
		IvrWorkSpace dc = IVR.getApp().getWS();
		String wholeFile = dc.cfg.getCfgBean().getDefPlayDir_sepaEnd() + filename;
		long playTotal = api.TV_StartPlayFile(chNo, wholeFile, 0, 0);

		if(playTotal < 0) {
			if(SGlobal.debugLogEnable) log.debug("play error : file(" + wholeFile + ")");
			return ;
		}
			
		if(SGlobal.debugLogEnable) log.debug("start play: " + wholeFile);
		
		int i=0;
		
		long  playRest;
		
		// maxSec becomes a millisecond budget cut by 100 on each poll; for example, 3 s allows 30
		// polls. If maxSec is 0, the first poll stops playback.
		int milliSec = (maxSec * 1000);

		while((playRest = api.TV_PlayFileRest(chNo)) > 0) {
			// Logs only on every 255th poll (i = 0, 255, 510, ...).
			if(i++ % 255 == 0) {
				if(SGlobal.debugLogEnable) log.debug("TV_PlayFileRest:"  + api.TV_PlayFileRest(chNo));
			}
			
			try {
				Thread.currentThread().sleep(100);
				milliSec -= 100;
			} catch(InterruptedException e) {
			}
			
			// Stops early once the budget is spent. If the file ends first, the loop exits and
			// "finished" is logged.
			if(milliSec <= 0) {
				api.TV_StopPlayFile(chNo);
				if(SGlobal.debugLogEnable) log.debug("playing stopped.");
				
				return ;
			}
		}
		if(SGlobal.debugLogEnable) log.debug("playing finished.");
	}
	
	private void testSlap() {
		api.TV_PowerCtrl(chNo);
		api.TV_SetOcInterval(80, 500);
		// Every 100 ms, refreshes the watchdog and logs the two detector results for chNo.
		while(true) {
			Toolfunc.sleep(100);
			api.TV_SetWatchdog();
			int oc = api.TV_OcDetect(chNo);
			int hook = api.TV_OffHookDetect(chNo);
			if(SGlobal.debugLogEnable) log.debug("ch:%d,oc:%d,hook:%d", chNo, oc, hook);
		}
	}
	
	public void testRecord(int chNo) {
		if(SGlobal.debugLogEnable) log.debug("testRecord : " + chNo);
		
	
		String fn = "abc.v";
		long record = api.TV_StartRecordFile(chNo, fn, 0, 40000);
		if(SGlobal.debugLogEnable) log.debug("TV_StartRecordFile:%s,%d", fn, record);
		int i = 0;
		// Polls at most 1000 times, 100 ms apart (about 100 s), and leaves early when the
		// remaining amount is zero or less. The stop call runs either way.
		while(i++ < 1000) {
			Toolfunc.sleep(100);
			long r = api.TV_RecordFileRest(chNo);
			if(SGlobal.debugLogEnable) log.debug("TV_RecordFileRest:%d", r);
			if(r <= 0) break;
		}
		api.TV_StopRecordFile(chNo);
	}
	
	/**
	 * Returns def when args has no entry at idx; for example, with args.length 1, idx 1 gives def.
	 */
	String getArg(String[] args, int idx, String def) {
		if(args.length > idx) return args[idx];
		return def;
	}
	
	public static void main(String[] args) {
		TestTvRecord t = new TestTvRecord();
		int argIdx = 0;
		t.chNo = 0;
		String called = "67025020";
		String caller = "";
		t.dtmf = "1234567890";
		t.voiceExpress = "hs_AcceptOk.v";
		if(SGlobal.debugLogEnable) log.debug("called: " + called + " caller: " + caller + " dtmf: " + t.dtmf + " voiceExpress: " + t.voiceExpress);
		t.init();
		t.testSlap();
		t.unload();
	}
	private void unload() {
		api.TV_Disable();
	}
	
}
