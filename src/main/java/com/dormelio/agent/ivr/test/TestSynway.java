/*
 * Exercises a Synway telephony board through SynwayApi. main starts the CTI layer from two config
 * files and logs the start result with the last error code and message. It then reports the board
 * counts, runs an outbound SIP call test on channel 0 and closes the CTI layer. The other methods
 * are further call scenarios on the same api instance. Each picks up or registers a channel, polls
 * a status call in a sleep loop until the value changes, and hangs up at the end.
 */
package com.dormelio.agent.ivr.test;

import com.dormelio.agent.ivr.dev.synway.SynwayApi;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TestSynway {
	
	final Log log = LogFactory.getLog();
	
	final SynwayApi api = SynwayApi.getInst();
	
	public static void main(String[] args) {
		TestSynway t = new TestSynway();
		t.test();
	}

	private void test() {
		
		
		// The paths are passed as bytes in the platform default charset.
		int nIsSsmStartCtiOK = api.SsmStartCti("C:\\ShCti\\ShConfig.ini".getBytes(), "C:\\ShCti\\ShIndex.ini".getBytes());
		int errCode  = api.SsmGetLastErrCode();
		byte[] szErrMsgBuf = new byte[300];
		api.SsmGetLastErrMsg(szErrMsgBuf );
		// The 300-byte buffer becomes the String with unused zero bytes trimmed off before
		// logging.
		if(SGlobal.debugLogEnable) log.debug("nIsSsmStartCtiOK:%d,SsmGetLastErrCode:%d, SsmGetLastErrMsg:%s", 
				nIsSsmStartCtiOK, errCode, new String(szErrMsgBuf).trim());
		
		int maxUsableBoard = api.SsmGetMaxUsableBoard();

		int maxCfgBoard = api.SsmGetMaxCfgBoard();
		if(SGlobal.debugLogEnable) log.debug("maxUsableBoard:%d,maxCfgBoard:%d", maxUsableBoard, maxCfgBoard);
		
		testVoip_out(0, "sip:0100000000@203.0.113.10");
		
		api.SsmCloseCti();
	}
	
	private void testConference() {
	
		int ch = 1;
		api.SsmPickup(ch);
		Toolfunc.sleep(1000);
		
		api.SsmAutoDial(ch, "12345678".getBytes());
		
		int chkDial = api.SsmChkAutoDial(ch);
		// Waits while the dial status is 1 or 2, checking every 200 ms. Any other value ends the
		// wait and is logged.
		while(chkDial == 1 || chkDial == 2) { 
			Toolfunc.sleep(200);
			chkDial = api.SsmChkAutoDial(ch);
		}
		if(SGlobal.debugLogEnable) log.debug("chkDial:%d", chkDial);
		
		// Connects ch with channel 122 for about 9 s and stops that link before the conference is
		// built.
		int talk = api.SsmTalkWith(ch, 122);
		if(SGlobal.debugLogEnable) log.debug("talk:%d", talk);
		
		Toolfunc.sleep(9*1000);
		
		int stopTalk = api.SsmStopTalkWith(ch, 122);
		if(SGlobal.debugLogEnable) log.debug("stopTalk:%d", stopTalk);
		
		// The returned group id is used for three joins: channels 121, 122 and ch. The group is
		// held for 30 s and then freed. The join results are only logged, not checked.
		int confId = api.SsmCreateConfGroup(-1, -1, -1, -1);
		
		int join121 = api.SsmJoinConfGroup(confId, 121, 0, 0, 0, 1 );
		int join122 = api.SsmJoinConfGroup(confId, 122, 0, 0, 0, 1 );
		int join1 = api.SsmJoinConfGroup(confId, ch, 0, 0, 0, 1 );
		
		if(SGlobal.debugLogEnable) log.debug("SsmCreateConfGroup: %d, %d,%d,%d", 
				confId, join1, join121, join122);
		
		
		Toolfunc.sleep(30*1000);
		
		
		int free = api.SsmFreeConfGroup(confId);
		if(SGlobal.debugLogEnable) log.debug("free:%d", free);
		
		api.SsmHangup(ch);
		
	}
	
	private void testPickup() {
		
		int ch = 2;
		api.SsmPickup(ch);
		
		
		Toolfunc.sleep(1000);
		
		api.SsmTxDtmf(ch, "123456798798764532165498789".getBytes());
		
		int i2;
		// The do-while sleeps 200 ms before the first check and keeps polling while the DTMF send
		// status is positive.
		do {
			Toolfunc.sleep(200);
			i2 = api.SsmChkTxDtmf(ch);
		} while(i2 > 0); 
		
		if(SGlobal.debugLogEnable) log.debug("send dtmf finished:" + i2);
		
		api.SsmHangup(ch);
	}

	
	private void testVoip_out() {
		
		int ch = 0;
		byte[] buf = new byte[200];
		
		// The last error message is logged at error level whatever the registration result.
		int i = api.SsmSipChRegister(ch, "192.168.0.9".getBytes(), "3102".getBytes(),
				"3102".getBytes(), "".getBytes(), 1000 );
		log.debug("SsmSipChRegister=%d", i);
		String s = api.getLastErrMsg();
		log.error(s);
		Toolfunc.sleep(1000);
		
		i = api.SsmAutoDial(ch, "3101@192.168.0.9".getBytes());
		// Waits in two phases. It makes up to 10 one-second checks for status 7, then keeps
		// polling each second while the status stays 7. Hangup comes once it leaves 7, or at once
		// if 7 was never reached.
		for(int j=0; j < 10; j++) {
			Toolfunc.sleep(1000);
			i = api.SsmChkAutoDial(ch);
			log.debug("SsmChkAutoDial=%d", i);
			if(i == 7) break;
		}
		
		i = api.SsmChkAutoDial(ch);
		while(7 == i) {
			Toolfunc.sleep(1000);
			i = api.SsmChkAutoDial(ch);
			log.debug("SsmChkAutoDial=%d", i);
		}
		
		api.SsmHangup(ch);
	}
	
	private void testVoip_in(int ch, String extNum) {
		
		int i = api.SsmSipChRegister(ch, "192.168.0.9".getBytes(), extNum.getBytes(),
				extNum.getBytes(), "".getBytes(), 1000 );
		log.debug("SsmSipChRegister=%d", i);
		String s = api.getLastErrMsg();
		log.error(s);
		Toolfunc.sleep(1000);

		boolean ringFlag = false;
		// Gives the call up to 10 one-second checks to reach channel state 2. Otherwise the method
		// returns without reading numbers or hanging up.
		for(int j=0; j < 10; j++) {
			Toolfunc.sleep(1000);
			i = api.SsmGetChState(ch);
			log.debug("SsmGetChState=%d", i);
			if(i == 2) {
				log.debug("ring comming...");
				ringFlag = true;
				break;
			}
		}
		if(false == ringFlag) {
			log.debug("ring not comming, sys down.");
			return;
		}
		
		StringBuffer calling = new StringBuffer();
		StringBuffer called = new StringBuffer();
		StringBuffer origCalled = new StringBuffer();
		
		byte[] szCallerIdEx = new byte[100];
		byte[] szCalled = new byte[100];
		byte[] szOrigCalled = new byte[100];
		// The zero fill makes any unwritten tail end the text, because numLen stops at the first
		// non-positive byte.
		Toolfunc.fillByteArray(szCallerIdEx, (byte) 0);
		Toolfunc.fillByteArray(szCalled, (byte) 0);
		Toolfunc.fillByteArray(szOrigCalled, (byte) 0);
		
		api.SsmGetCallerId(ch, szCallerIdEx) ;
		// Only the leading run of positive bytes becomes the string; for example,
		// '5','5','1',0,... gives "551".
		calling.append(new String(szCallerIdEx, 0, numLen(szCallerIdEx)));
		
		api.SsmGetPhoNumStr( ch, szCalled ) ;
		called.append(new String(szCalled, 0, numLen(szCalled)));
		
		api.SsmGet1stPhoNumStr( ch, szOrigCalled ) ;
		origCalled.append(new String(szOrigCalled, 0, numLen(szOrigCalled)));
		log.debug("ring:%s,%s,%s", calling, called, origCalled);
		
		i = api.SsmPickup(ch);
		log.debug("SsmPickup=%d", i);
		
		String[] voices = new String[] {
				"ask_fax_mode.v",
				"ask_fax_msg_self.v",
				"ask_fax_ok.v",
				"ask_newpass1.v",
				"ask_start_date.v"					
		};
		// Picks the prompt by channel modulo 5; for example, ch 7 gives index 2, "ask_fax_ok.v".
		String fileName = "c:\\e\\bca\\bin\\ivrres\\voice\\chinese\\" + voices[ch % voices.length];
		
		i = api.SsmPlayFile(ch, fileName.getBytes(), 6 , 0, 120000000 );
		log.debug("SsmPlayFile(%s)=%d", fileName, i);
		
		i = api.SsmCheckPlay(ch);
		// Checks once a second while playback reports 0. Any other value ends the wait, and the
		// channel is hung up.
		while(i == 0) {
			Toolfunc.sleep(1000);
			i = api.SsmCheckPlay(ch);
			log.debug("SsmCheckPlay=%d", i);
		}
		i = api.SsmHangup(ch);
		log.debug("SsmHangup=%d", i);
	}
	
	
	/**
	 * Follows the same steps as testVoip_in but dials out and waits for an answer instead of a
	 * ring.
	 */
	private void testVoip_out(int ch, String extNum) {
		
		int i = api.SsmSipChRegister(ch, "203.0.113.10".getBytes(), "SIP_USER".getBytes(),
				"SIP_PASSWORD".getBytes(), "".getBytes(), 1000 );
		log.debug("SsmSipChRegister=%d", i);
		String s = api.getLastErrMsg();
		log.error(s);
		Toolfunc.sleep(1000);

		i = api.SsmAutoDial(ch, extNum.getBytes());
		log.debug("SsmAutoDial(%s)=%d", extNum, i);
		boolean ringFlag = false;
		// Waits for the dialled side to answer (status 7) in 20 half-second checks, about 10 s in all.
		for(int j=0; j < 20; j++) {
			Toolfunc.sleep(500);
			i = api.SsmChkAutoDial(ch);
			log.debug("SsmChkAutoDial=%d", i);
			if(i == 7) {
				log.debug("answered...");
				ringFlag = true;
				break;
			}
		}
		// When no answer comes in the window, the method returns without reading numbers or
		// hanging up.
		if(false == ringFlag) {
			log.debug("not answered, sys down.");
			return;
		}
		
		StringBuffer calling = new StringBuffer();
		StringBuffer called = new StringBuffer();
		StringBuffer origCalled = new StringBuffer();
		
		byte[] szCallerIdEx = new byte[100];
		byte[] szCalled = new byte[100];
		byte[] szOrigCalled = new byte[100];
		Toolfunc.fillByteArray(szCallerIdEx, (byte) 0);
		Toolfunc.fillByteArray(szCalled, (byte) 0);
		Toolfunc.fillByteArray(szOrigCalled, (byte) 0);
		
		api.SsmGetCallerId(ch, szCallerIdEx) ;
		calling.append(new String(szCallerIdEx, 0, numLen(szCallerIdEx)));
		
		api.SsmGetPhoNumStr( ch, szCalled ) ;
		called.append(new String(szCalled, 0, numLen(szCalled)));
		
		api.SsmGet1stPhoNumStr( ch, szOrigCalled ) ;
		origCalled.append(new String(szOrigCalled, 0, numLen(szOrigCalled)));
		log.debug("ring:%s,%s,%s", calling, called, origCalled);
		
		i = api.SsmPickup(ch);
		log.debug("SsmPickup=%d", i);
		
		String[] voices = new String[] {
				"ask_fax_mode.v",
				"ask_fax_msg_self.v",
				"ask_fax_ok.v",
				"ask_newpass1.v",
				"ask_start_date.v"					
		};
		String fileName = "c:\\e\\bca\\bin\\ivrres\\voice\\chinese\\" + voices[ch % voices.length];
		
		i = api.SsmPlayFile(ch, fileName.getBytes(), 6 , 0, 120000000 );
		log.debug("SsmPlayFile(%s)=%d", fileName, i);
		
		i = api.SsmCheckPlay(ch);
		while(i == 0) {
			Toolfunc.sleep(1000);
			i = api.SsmCheckPlay(ch);
			log.debug("SsmCheckPlay=%d", i);
		}
		i = api.SsmHangup(ch);
		log.debug("SsmHangup=%d", i);
	}
	
	// length of the leading run of positive bytes
	private int numLen(byte[] bytes) {
		int len = 0;
		// Bytes of 0x80 and above are negative in Java and also end the run. For example,
		// {'1','2',0,'9'} gives 2, an all-positive array gives its full length, and an empty one
		// gives 0.
		for(byte b : bytes) {
			if(b <= 0) return len;
			len++;
		}
		return len;
	}
}
