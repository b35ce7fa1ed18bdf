package com.dormelio.agent.ivr.sr;

/**
 * Callback given to startStreamRecog, invoked with each new recognition result for a call.
 */
public interface I_RecgCallback {
	
	//return true=go on recog.
	boolean onNewRecog(int callBeanId, String paramStr);
}
