package com.dormelio.agent.ivr.sr;

import com.dormelio.api.pub.Ret;

public interface I_SpeechRecognization {
	
	//initialize speech recog device
	public Ret init();
	
	//start in-channel speech recog and callback with results
	public Ret startStreamRecog(int channelNo, String reqString, I_RecgCallback callback);
	/**
	 * Stops the recognition started by startStreamRecog on the same channel number.
	 */
	public Ret stopStreamRegcog(int channelNo);

	//speech to text
	public Ret toText(String srBeanUriString);
	
	//close device
	public Ret close();
}
