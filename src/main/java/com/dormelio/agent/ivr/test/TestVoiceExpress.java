/*
 * Parses a one-tag voice expression with IvrVoice and logs the overview of the first item it
 * yields; main runs this once.
 */
package com.dormelio.agent.ivr.test;

import com.dormelio.agent.ivr.voice.IvrVoice;
import com.dormelio.agent.ivr.voice.VoiceItem;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TestVoiceExpress {

	static Log log = LogFactory.getLog();

	public void test()
	{
		String voice = "<ttsch>";
		
		IvrVoice v = new IvrVoice (voice, null);
		VoiceItem vi = v.getNextVoiceItem() ;
		
		log.info(vi.overview());
	}

	public static void main(String[] args) {

		TestVoiceExpress t = new TestVoiceExpress();
		t.test();

	}

}
