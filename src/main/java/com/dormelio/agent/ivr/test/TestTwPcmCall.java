/*
 * Places one test call on a fixed PCM channel through the TwA_PcmApi singleton and, if the far end
 * answers, sends a DTMF string and plays a voice expression. main fills in the channel, DTMF and
 * expression fields, then calls init, hangup, testCall, hangup and unload in that order. testCall
 * polls the call status every 100 ms until it leaves the range 0 to 0x0f or the answer time runs
 * out. It then waits a bounded time while the status is SO_CONNECT, and only on SO_TALK runs
 * senddtmf and then playVoiceExpress. The playback helpers poll the amount left in 100 ms steps
 * and stop playback once maxSec has passed.
 */
package com.dormelio.agent.ivr.test;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.dev.tw.twa.pcm.TwA_PcmApi;
import com.dormelio.agent.ivr.dev.tw.twa.pcm.TwA_PcmDevice;
import com.dormelio.agent.ivr.voice.IvrVoice;
import com.dormelio.agent.ivr.voice.VoiceItem;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Arrays;

public class TestTwPcmCall {

	static Log log = LogFactory.getLog();

	static int iSerial = 0;

	int chNo; // channel

	String dtmf;// 要发送的按键串
	/**
	 * Voice expression that IvrVoice parses in playVoiceExpress; main sets it before testCall.
	 */
	String voiceExpress;

	/**
	 * Time limit in seconds for each file or sentence played; testCall sets it to 30 just before
	 * playVoiceExpress, and at 0 a playback loop stops after its first completed 100 ms sleep (0 -
	 * 100 <= 0).
	 */
	int maxSec;

	/**
	 * Shared driver singleton; every driver call in this class goes through it with chNo.
	 */
	public final TwA_PcmApi api = TwA_PcmApi.getInst();

	long silenceEndTime;// 静音时直到什么时间

	/**
	 * Hangs up the channel and then pauses 500 ms; an interrupt during the pause is ignored.
	 */
	public void hangup() {
		api.PCM7_HangUpCtrl(chNo);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Returns early when no channels are installed, so PCM7_Initialize and the call-out parameters
	 * are only set when at least one channel exists; each channel type is only logged.
	 */
	private void init() {
		int channelNum = api.PCM7_Installed();
		if (SGlobal.debugLogEnable)
			log.debug("installed channel:" + channelNum);

		if (channelNum == 0) {
			if (SGlobal.debugLogEnable)
				log.debug("channels not installed!");
			return;
		}

		int erroeCode = api.PCM7_Initialize();
		if (SGlobal.debugLogEnable)
			log.debug("PCM7_Initialize code: " + erroeCode);

		for (int i = 0; i < channelNum; i++) {
			int chtype = api.PCM7_GetChnType(i);
			if (SGlobal.debugLogEnable)
				log.debug("ch<%d>type:%d", i, chtype);
		}

		api.PCM7_CallOutPara((char) 1, (char) 24, 0, (char) 0);
	}

	/**
	 * The configured default play directory is joined directly with filename, with no separator
	 * added here. Returns when the driver reports nothing left to play, or stops playback after
	 * maxSec seconds.
	 */
	private void playFileProc(String filename) {
		IvrWorkSpace workSpace = IVR.getApp().getWS();

		String wholeFile = workSpace.cfg.getCfgBean().getDefPlayDir_sepaEnd() + filename;

		long playTotal = api.PCM7_StartPlayFile(chNo, wholeFile, 0, 0);
		// A negative start result means playback did not begin, so nothing is polled.
		if (playTotal < 0) {
			if (SGlobal.debugLogEnable)
				log.debug("play error : file(" + wholeFile + ")");
			return;
		} else
			if (SGlobal.debugLogEnable)
				log.debug("start play: " + wholeFile);

		long playRest;
		int i = 0;
		int milliSec = maxSec * 1000;

		while ((playRest = api.PCM7_PlayFileRest(chNo)) > 0) {
			// Logs the amount left on the first pass and then every 255 passes, about every 25.5 s
			// at 100 ms a pass.
			if (i++ % 0xff == 0) {
				if (SGlobal.debugLogEnable)
					log.debug("PCM7_PlayFileRest:" + api.PCM7_PlayFileRest(chNo));
			}
			try {
				Thread.sleep(100);
				// Only a completed sleep counts toward the limit; an interrupted sleep leaves
				// milliSec unchanged.
				milliSec -= 100;
			} catch (InterruptedException e) {
			}

			// Example: maxSec 30 gives 30000 ms, so after 300 completed sleeps playback is stopped
			// even if the driver still reports data left.
			if (milliSec <= 0) {
				api.PCM7_StopPlayFile(chNo);
				if (SGlobal.debugLogEnable)
					log.debug("playing stopped.");
				return;
			}
		}

		if (SGlobal.debugLogEnable)
			log.debug("playing finished.");
	}

	/**
	 * Same start, poll and stop steps as playFileProc, but for a byte sentence; the bytes are also
	 * printed to standard output before the start.
	 */
	private void playSentenceProc(byte[] sen) {
		if (SGlobal.debugLogEnable)
			log.debug("play sentence: " + Arrays.toString(sen));

		for (int i = 0; i < sen.length; i++) {
			System.out.print(sen[i] + "  ");
		}

		if (SGlobal.debugLogEnable)
			log.debug("\n");

		long playTotal = api.PCM7_StartPlaySentence(chNo, sen);

		if (playTotal < 0) {
			if (SGlobal.debugLogEnable)
				log.debug("play error : sen(" + Arrays.toString(sen) + ") ret:" + playTotal);
			return;
		} else if (SGlobal.debugLogEnable)
			log.debug("start play: " + Arrays.toString(sen) + ", ret: " + playTotal);


		long playRest;
		int i = 0;
		int milliSec = maxSec * 1000;

		while ((playRest = api.PCM7_PlaySentenceRest(chNo)) > 0) {
			if (i++ % 0xff == 0) {
				if (SGlobal.debugLogEnable)
					log.debug("PCM7_PlaySentenceRest:" + api.PCM7_PlaySentenceRest(chNo));
			}
			try {
				Thread.sleep(100);
				milliSec -= 100;
			} catch (InterruptedException e) {
			}

			if (milliSec <= 0) {
				api.PCM7_StopPlaySentence(chNo);
				if (SGlobal.debugLogEnable)
					log.debug("playing sentence stopped.");
				return;
			}
		}

		if (SGlobal.debugLogEnable)
			log.debug("playing sentence finished.");

	}

	/**
	 * Walks the parsed items in order: 'f' plays a file and 's' plays a sentence, each blocking
	 * until done or cut off by maxSec, while 'i' only records silenceEndTime; other item types are
	 * passed over.
	 */
	private void playVoiceExpress() {
		if (SGlobal.debugLogEnable)
			log.debug("playVoiceExpress: " + voiceExpress);
		IvrVoice v = new IvrVoice(voiceExpress, null);

		VoiceItem vi = null;
		vi = v.getNextVoiceItem();
		for (; vi != null; vi = v.getNextVoiceItem()) {
			if (vi.itemType == 'f') {
				playFileProc(vi.filename);

			} else if (vi.itemType == 's') {
				playSentenceProc(vi.sentence);

			} else if (vi.itemType == 'i') {
				silenceEndTime = System.currentTimeMillis() + vi.silcenceLen;

			}
		}
	}

	/**
	 * Sends the whole dtmf string as bytes in the platform default charset, then waits in 100 ms
	 * steps until the driver reports nothing left; this wait has no time limit.
	 */
	private void senddtmf() {
		if (SGlobal.debugLogEnable)
			log.debug("senddtmf");
		long playTotal = api.PCM7_SendDtmf(chNo, dtmf.getBytes());
		if (playTotal < 0) {
			if (SGlobal.debugLogEnable)
				log.debug("play error !");
			return;
		} else if (SGlobal.debugLogEnable)
			log.debug("senddtmf: " + dtmf);


		long playRest;
		int i = 0;

		while ((playRest = api.PCM7_SendDtmfRest(chNo)) > 0) {
			if (i++ % 0xff == 0) {
				if (SGlobal.debugLogEnable)
					log.debug("PCM7_SendDtmfRest:" + api.PCM7_SendDtmfRest(chNo));
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		if (SGlobal.debugLogEnable)
			log.debug("PCM7_SendDtmfRest finished.");

	}

	/**
	 * Blocking call test on chNo; waitAnsSec bounds the first status wait only, and the hang-up
	 * afterwards is left to the caller.
	 */
	public void testCall(String calling, String called, int waitAnsSec) {
		if (SGlobal.debugLogEnable)
			log.debug("PCM7_GetCallOutChn : " + chNo);

		int callout = api.PCM7_StartCallOut(chNo, called, calling);
		if (SGlobal.debugLogEnable)
			log.debug("start call:  " + called + " / " + calling + " :" + callout);

		int chStatus;

		int i = 0;
		chStatus = api.PCM7_CallOutStatus(chNo);
		if (SGlobal.debugLogEnable)
			log.debug("channel:" + chNo + "   status: " + chStatus);
		int waitAnsMilli = waitAnsSec * 1000;

		//wait answer
		for (;;) {
			// Status values from 0 to 0x0f keep the loop polling; a negative value or one of 0x10
			// and above ends the wait.
			if ((chStatus < 0) || (chStatus >= 0x10))
				break;

			// Prints the status on the first pass and on every 16th pass after that.
			if ((i++ & 0xf) == 0) {
				System.out.print("  " + api.PCM7_CallOutStatus(chNo));
			}

			try {
				Thread.sleep(100);
				waitAnsMilli -= 100;
			} catch (InterruptedException e) {
			}

			chStatus = api.PCM7_CallOutStatus(chNo);
			// The timeout check comes after the status refresh; with waitAnsSec 30 the method
			// returns after 300 completed sleeps without hanging up.
			if (waitAnsMilli <= 0) {
				if (SGlobal.debugLogEnable)
					log.debug("-- call timeout --");
				return;
			}

		}

		chStatus = api.PCM7_CallOutStatus(chNo);
		// A negative status is logged as an error and ends the test.
		if (chStatus < 0) {
			log.error("PCM7_CallOutStatus<%d>:%d", chNo, chStatus);
			return;
		}

		if (chStatus == TwA_PcmDevice.CnStatus.SO_CONNECT) {
			if (SGlobal.debugLogEnable)
				log.debug("wait answer....");
			int c = 0;
			// While the status stays SO_CONNECT, polls up to 100 times at 100 ms (about 10 s
			// more), printing the counter every 64 passes.
			for (; c < 100; c++) {
				chStatus = api.PCM7_CallOutStatus(chNo);
				if (chStatus != TwA_PcmDevice.CnStatus.SO_CONNECT)
					break;

				if ((c & 0x3f) == 0) {
					System.out.print("  " + c);
				}

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}

		chStatus = api.PCM7_CallOutStatus(chNo);

		// Only a call in SO_TALK gets the DTMF string and then the voice expression; maxSec is set
		// first so that each playback item is capped at 30 s.
		if (chStatus == TwA_PcmDevice.CnStatus.SO_TALK) {
			senddtmf();

			maxSec = 30;

			playVoiceExpress();
		} else {
			if (SGlobal.debugLogEnable)
				log.debug(" -- timeout: " + api.PCM7_CallOutStatus(chNo));
		}
	}

	/**
	 * Returns args[idx] when the array is long enough, else def; an empty array always yields def.
	 */
	String getArg(String[] args, int idx, String def) {
		if (args.length > idx)
			return args[idx];
		return def;
	}

	public static void main(String[] args) {
		TestTwPcmCall t = new TestTwPcmCall();

		int argIdx = 0;
		// Fixed channel; init does not check it against the installed channel count.
		t.chNo = 5;

		String called = "67025020";
		String caller = "";
		t.dtmf = "1234567890";
		t.voiceExpress = "hs_AcceptOk.v";

		if (SGlobal.debugLogEnable)
			log.debug("called: " + called + " caller: " + caller + " dtmf: " + t.dtmf + " voiceExpress: " + t.voiceExpress);

		t.init();
		t.hangup();
		t.testCall(caller, called, 30);
		t.hangup();

		for (int i = 0; i < 0; i++) {
			int iCalling = 2588 + i;
			int iCalled = 6666102 + i % 4;

			t.testCall("" + iCalling, Integer.toString(iCalled), 5);
			t.hangup();
		}

		// Releases the driver after all calls and hang-ups.
		t.unload();

	}

	private void unload() {
		api.PCM7_Disable();
	}
}
